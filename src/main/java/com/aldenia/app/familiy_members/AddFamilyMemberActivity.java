/*
 * Edits the form of one family member and sends it to the server. onCreate fills the fields from
 * the intent extras and wires the date picker, the picture chooser and the save button, and a
 * picked picture is Base64-encoded into a static field in onActivityResult. On save,
 * addFamilymember copies the form into the static fields that WebServiceClass reads, so they must
 * be set before AddFamilyMemberAsyncTask runs. The task's result then decides between a toast, the
 * points dialog and leaving the screen.
 */
package com.aldenia.app.familiy_members;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import com.aldenia.app.R;
import com.aldenia.app.agora.activities.BaseCallActivity;
import com.aldenia.app.tab_more.pointsSystem.EarnedPointsActivity;
import com.aldenia.app.utils.DateUtility;
import com.aldenia.app.utils.ImageViewUtility;
import com.aldenia.app.utils.ImagesUploadUtility;
import com.aldenia.app.utils.services.CheckInternetConnection;
import com.aldenia.app.utils.services.WebServiceClass;
import com.aldenia.app.widgets.AVUtils;
import com.aldenia.app.widgets.InternetFailureDialog;

import java.util.Calendar;

import org.json.JSONObject;

/**
 * Adds a family member (isFrom "new", POST) or edits one (isFrom "edit" from FamilyActivity or
 * "editFromDetails" from FamilyMemberDetailsActivity, PUT) from the member extras. Back returns
 * to the member list, or to the details screen that opened the edit.
 */
public class AddFamilyMemberActivity extends BaseCallActivity {

    /**
     * Request code of the picture chooser; onActivityResult acts only on results carrying it.
     */
    private static final int PICK_IMAGE = 1;
    /**
     * Progress dialog shown by the async task from its start until the finally block of
     * onPostExecute.
     */
    public Dialog dialog;
    /**
     * Shown instead of sending when no connection is found.
     */
    public Dialog internetFailureDialog;
    /**
     * Read by WebServiceClass.postFamilymembersDetails / putFamilymembersDetails. dob is sent in
     * yyyy-MM-dd; encodedFamilyProfilePic is sent only when a new picture was picked.
     */
    public static String familyMemberId, name, dob, gender, relationship, bloodgroup, encodedFamilyProfilePic = "";
    /**
     * The order sets the spinner positions; the chosen entry's text is sent as gender, and
     * position 0 stays selected when nothing matches.
     */
    String[] genders = {"Male", "Female", "Others"};
    String isFrom;
    Toolbar toolbar;
    ImageView familyMemberIV;
    EditText editTextMemberName, editTextRelationship, editTextBloodGroup;
    TextView editTextDob;
    Spinner spinnerGender;
    Button buttonAddFamilyMember;
    /**
     * Holds the moment the screen was created; the date picker always opens on this day.
     */
    Calendar myCalendar = Calendar.getInstance();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_family_member);
        toolbar = findViewById(R.id.toolbar);
        familyMemberIV = findViewById(R.id.familyMemberIV);
        editTextMemberName = findViewById(R.id.editTextMemberName);
        editTextDob = findViewById(R.id.editTextDob);
        spinnerGender = findViewById(R.id.spinnerGender);
        editTextRelationship = findViewById(R.id.editTextRelationship);
        editTextBloodGroup = findViewById(R.id.editTextBloodGroup);
        buttonAddFamilyMember = findViewById(R.id.buttonAddFamilyMember);

        // For a new member the member extras are absent and read as null; setText(null) shows an
        // empty field, so the form starts blank.
        isFrom = getIntent().getStringExtra("isFrom");
        familyMemberId = getIntent().getStringExtra("familyMemberId");
        String memberGender = getIntent().getStringExtra("familyMemberGender");
        String memberDob = getIntent().getStringExtra("familyMemberDoB");
        // Cleared so a picture picked on an earlier visit of this screen is not sent with this
        // member.
        encodedFamilyProfilePic = "";

        // Any isFrom other than "new", null included, gives the edit title here and a PUT in
        // doInBackground.
        toolbar.setTitle("new".equals(isFrom) ? "Add Family Member" : "Edit Family Member");
        setSupportActionBar(toolbar);
        Drawable upArrow = getResources().getDrawable(R.drawable.abc_ic_ab_back_material);
        // Tints the stock back arrow white with SRC_ATOP, keeping its shape.
        upArrow.setColorFilter(Color.parseColor("#FFFFFF"), PorterDuff.Mode.SRC_ATOP);
        getSupportActionBar().setHomeAsUpIndicator(upArrow);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        editTextMemberName.setText(getIntent().getStringExtra("familyMemberName"));
        editTextRelationship.setText(getIntent().getStringExtra("familyMemberRelationship"));
        editTextBloodGroup.setText(getIntent().getStringExtra("familyMemberBloodGroup"));
        spinnerGender.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item, genders));
        // Case-insensitive match of the gender extra; with no match, or a null gender, the spinner
        // keeps its first entry.
        for (int i = 0; i < genders.length; i++) {
            if (genders[i].equalsIgnoreCase(memberGender)) {
                spinnerGender.setSelection(i);
            }
        }
        // The server's yyyy-MM-dd is shown as dd-MM-yyyy; "0000-00-00" means no date.
        if (memberDob != null && !memberDob.isEmpty() && !memberDob.equals("0000-00-00") && !memberDob.equals("null")) {
            editTextDob.setText(DateUtility.reverseDate(memberDob));
        }
        ImageViewUtility.loadDoctorImagePicassoPatient(this, getIntent().getStringExtra("image"),
                memberGender == null ? "" : memberGender, familyMemberIV);

        editTextDob.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DatePickerDialog datePicker = new DatePickerDialog(AddFamilyMemberActivity.this, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        // monthOfYear counts from zero, hence the +1: picking 5 March 2010 gives
                        // month 2 and the text "05-03-2010", the dd-MM-yyyy form the loaded date
                        // is shown in.
                        editTextDob.setText(String.format("%02d-%02d-%04d", dayOfMonth, monthOfYear + 1, year));
                    }
                }, myCalendar.get(Calendar.YEAR), myCalendar.get(Calendar.MONTH), myCalendar.get(Calendar.DAY_OF_MONTH));
                // Dates after today cannot be picked, so a birth date is never in the future.
                datePicker.getDatePicker().setMaxDate(System.currentTimeMillis());
                datePicker.show();
            }
        });

        familyMemberIV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Lets any app that returns image content supply the picture; the result comes
                // back in onActivityResult under PICK_IMAGE.
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.setType("image/*");
                startActivityForResult(Intent.createChooser(intent, "Select Picture"), PICK_IMAGE);
            }
        });

        buttonAddFamilyMember.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addFamilymember();
            }
        });
        dialog = AVUtils.getAnimDialog(this);
        internetFailureDialog = InternetFailureDialog.getAnimDialog(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or empty pick changes nothing, so the earlier picture and its encoding stay.
        if (requestCode == PICK_IMAGE && resultCode == RESULT_OK && data != null && data.getData() != null) {
            Uri uri = data.getData();
            try {
                // Encoded before the preview is set: if encoding throws, neither the image nor
                // encodedFamilyProfilePic changes and only the toast appears.
                encodedFamilyProfilePic = ImagesUploadUtility.encodeUriToBase64(getApplicationContext(), uri, "gallery");
                familyMemberIV.setImageURI(uri);
            } catch (Throwable e) {
                e.printStackTrace();
                Toast.makeText(getApplicationContext(), "Unable to read the picture", Toast.LENGTH_SHORT).show();
            }
        }
    }

    private void addFamilymember() {
        // The name is the only required field; the error shows on the field and no static is
        // touched.
        if (editTextMemberName.getText().toString().trim().isEmpty()) {
            editTextMemberName.setError("Enter Name");
            return;
        }
        name = editTextMemberName.getText().toString().trim();
        String dobText = editTextDob.getText().toString().trim();
        // The same reverseDate used at load turns the shown dd-MM-yyyy text back into the form dob
        // carries; an untouched empty field sends an empty string.
        dob = dobText.isEmpty() ? "" : DateUtility.reverseDate(dobText);
        // The spinner's adapter is never empty, so a selection always exists.
        gender = spinnerGender.getSelectedItem().toString();
        relationship = editTextRelationship.getText().toString().trim();
        bloodgroup = editTextBloodGroup.getText().toString().trim();
        // The statics are already set when this check fails, so they keep this form's values while
        // the failure dialog shows.
        if (CheckInternetConnection.isConnectionAvailable(getApplicationContext())) {
            // A new task per tap, since an AsyncTask instance can run only once.
            new AddFamilyMemberAsyncTask().execute();
        } else {
            internetFailureDialog.show();
        }
    }

    @Override
    public void onBackPressed() {
        // FamilyActivity finished itself when it opened this screen, so it is started again.
        if (!"editFromDetails".equals(isFrom)) {
            Intent familyIntent = new Intent(this, FamilyActivity.class);
            familyIntent.putExtra("familyFrom", "AddFamilyMemberActivity");
            startActivity(familyIntent);
        }
        finish();
    }

    /**
     * POSTs a new member or PUTs the edited one. Status 1 with a "points" text shows the points
     * dialog; otherwise the message is shown and the screen goes back.
     */
    public class AddFamilyMemberAsyncTask extends AsyncTask<Void, Void, JSONObject> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Stays up until the finally block of onPostExecute, on every outcome.
            dialog.show();
        }

        @Override
        protected JSONObject doInBackground(Void... params) {
            try {
                if ("new".equals(isFrom)) {
                    return WebServiceClass.postFamilymembersDetails(getApplicationContext());
                }
                return WebServiceClass.putFamilymembersDetails(getApplicationContext());
            } catch (Throwable e) {
                e.printStackTrace();
                // The null result reaches onPostExecute, where getInt throws and the catch shows
                // the generic failure toast.
                return null;
            }
        }

        @Override
        protected void onPostExecute(JSONObject jsonObject) {
            super.onPostExecute(jsonObject);
            try {
                // Two levels: responseCode must be 200 and then status 1 for success; a 200 with
                // another status shows the server's message and keeps the form open for
                // correction.
                if (jsonObject.getInt("responseCode") == 200) {
                    String responseMessage = jsonObject.optString("message");
                    if (jsonObject.getInt("status") == 1) {
                        String pointsmsg = jsonObject.optString("points");
                        // An empty points text, or a JSON null, which optString returns as the
                        // text "null", counts as no points.
                        if (pointsmsg.length() > 0 && !pointsmsg.equalsIgnoreCase("null")) {
                            // The two texts are joined with ". ", e.g. "Member added" and "10
                            // points earned" become "Member added. 10 points earned".
                            confirmToExit(AddFamilyMemberActivity.this, responseMessage + ". " + pointsmsg);
                        } else {
                            Toast.makeText(getApplicationContext(), responseMessage, Toast.LENGTH_LONG).show();
                            // Leaves the screen the same way as the back button, restarting the
                            // family list unless the edit came from the details screen.
                            onBackPressed();
                        }
                    } else {
                        Toast.makeText(getApplicationContext(), responseMessage, Toast.LENGTH_LONG).show();
                    }
                } else {
                    Toast.makeText(getApplicationContext(), "Something went wrong please try again", Toast.LENGTH_LONG).show();
                }
            } catch (Throwable e) {
                e.printStackTrace();
                Toast.makeText(getApplicationContext(), "Something went wrong please try again", Toast.LENGTH_LONG).show();
            } finally {
                // Runs after success, failure and exceptions alike.
                dialog.dismiss();
            }
        }
    }

    /**
     * Success dialog shown when points were awarded: Points opens the earned points (whose back
     * returns to the family list), Close goes back.
     */
    private void confirmToExit(final Context context, String msg) {
        // This local dialog hides the progress dialog field of the same name inside this method.
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Not cancelable, so the dialog is left only through one of its two buttons.
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.dialog_success_with_points);
        TextView customDialogTitle = dialog.findViewById(R.id.customDialogTitle);
        TextView customDialogSuccessNote = dialog.findViewById(R.id.customDialogSuccessNote);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        customDialogTitle.setText("Success!");
        customDialogSuccessNote.setText(msg);
        // The layout's cancel button serves as Points and its ok button as Close.
        Button points = dialog.findViewById(R.id.custom_dialog_cancel);
        points.setText("Points");
        points.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                Intent intent = new Intent(context, EarnedPointsActivity.class);
                intent.putExtra("isFrom", "family");
                intent.putExtra("withoutLogin", "0");
                intent.putExtra("newAppointment", "");
                startActivity(intent);
                // finish, not onBackPressed, so the family list is not started from here;
                // EarnedPointsActivity leads back to it.
                finish();
            }
        });
        Button close = dialog.findViewById(R.id.custom_dialog_ok);
        close.setText("Close");
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                // Same navigation as a successful save without points.
                onBackPressed();
            }
        });
        dialog.show();
    }
}
