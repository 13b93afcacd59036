/*
 * Edits the stored name, email, gender and photo. onCreate copies the stored values into static
 * fields and the form, and clears encodedProfilePic. A picked gallery image is Base64-encoded into
 * encodedProfilePic. The update button validates, copies the trimmed form values into the statics
 * and only then starts UpdateProfileAsyncTask, because the web service reads them from there. The
 * task shows the loading dialog, calls the service off the UI thread, and on success writes the
 * new values to preferences and closes the screen.
 */
package com.aldenia.app;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import com.aldenia.app.agora.activities.BaseCallActivity;
import com.aldenia.app.utils.AldeNiaSharedPreferenceManager;
import com.aldenia.app.utils.AldeNiaUtils;
import com.aldenia.app.utils.ImageViewUtility;
import com.aldenia.app.utils.ImagesUploadUtility;
import com.aldenia.app.utils.Utility;
import com.aldenia.app.utils.services.WebServiceClass;
import com.aldenia.app.widgets.AVUtils;

import org.json.JSONObject;

/**
 * Edits the stored name, email, gender and photo and sends them with PUT user/updateprofile. The
 * photo is sent only when a new one was picked.
 */
public class UpdateProfileActivity extends BaseCallActivity {

    /**
     * Request code that onActivityResult uses to recognise the gallery pick.
     */
    private static final int PICK_IMAGE = 1;
    /**
     * Created at the end of onCreate, shown in onPreExecute and dismissed in onPostExecute's
     * finally block.
     */
    public Dialog dialog;
    /**
     * Read by WebServiceClass.putChangeProfileService, so they are set just before the task runs.
     */
    public static String userId, userEmail, userName, userGender, encodedProfilePic = "";
    /**
     * Array order is the spinner's item order, so the saved gender maps back to an index by its
     * position here.
     */
    String[] genders = {"Male", "Female", "Others"};
    ImageView profileIV;
    EditText editTextName, editTextEmail;
    Spinner spinnerGender;
    Button buttonUpdateProfile;
    Toolbar toolbar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_profile);
        toolbar = findViewById(R.id.toolbar);
        profileIV = findViewById(R.id.profileIV);
        editTextName = findViewById(R.id.editTextName);
        editTextEmail = findViewById(R.id.editTextEmail);
        spinnerGender = findViewById(R.id.spinnerGender);
        buttonUpdateProfile = findViewById(R.id.buttonUpdateProfile);

        toolbar.setTitle("Update Profile");
        setSupportActionBar(toolbar);
        // The stock back arrow is tinted white before it becomes the toolbar's up indicator.
        Drawable upArrow = getResources().getDrawable(R.drawable.abc_ic_ab_back_material);
        upArrow.setColorFilter(Color.parseColor("#FFFFFF"), PorterDuff.Mode.SRC_ATOP);
        getSupportActionBar().setHomeAsUpIndicator(upArrow);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        // Unlike the other keys, userId falls back to null. That null reaches the service and
        // exception reporting unchanged.
        userId = AldeNiaSharedPreferenceManager.getKey(getApplicationContext(), "userId", null);
        userEmail = AldeNiaSharedPreferenceManager.getKey(getApplicationContext(), "email", "");
        userName = AldeNiaSharedPreferenceManager.getKey(getApplicationContext(), "name", "");
        userGender = AldeNiaSharedPreferenceManager.getKey(getApplicationContext(), "gender", "");
        // The static would otherwise keep a photo picked on an earlier visit and send it again.
        encodedProfilePic = "";

        editTextName.setText(userName);
        editTextEmail.setText(userEmail);
        spinnerGender.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item, genders));
        // The match ignores case, so a stored "female" selects index 1. A blank or unknown gender
        // matches nothing and leaves the spinner on "Male".
        for (int i = 0; i < genders.length; i++) {
            if (genders[i].equalsIgnoreCase(userGender)) {
                spinnerGender.setSelection(i);
            }
        }
        ImageViewUtility.loadDoctorImagePicassoPatient(this,
                AldeNiaSharedPreferenceManager.getKey(getApplicationContext(), "image", ""), userGender, profileIV);

        profileIV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any image type may be picked. The result returns to onActivityResult under
                // PICK_IMAGE.
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.setType("image/*");
                startActivityForResult(Intent.createChooser(intent, "Select Picture"), PICK_IMAGE);
            }
        });

        buttonUpdateProfile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The statics change only after validation passes, so a rejected form leaves them
                // as loaded.
                if (validationSuccess()) {
                    userName = editTextName.getText().toString().trim();
                    userEmail = editTextEmail.getText().toString().trim();
                    userGender = spinnerGender.getSelectedItem().toString();
                    // The statics above must be assigned before execute, since the background call
                    // reads them.
                    new UpdateProfileAsyncTask().execute();
                }
            }
        });
        dialog = AVUtils.getAnimDialog(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick or an empty result leaves encodedProfilePic and the shown picture
        // unchanged.
        if (requestCode == PICK_IMAGE && resultCode == RESULT_OK && data != null && data.getData() != null) {
            Uri uri = data.getData();
            try {
                // If encoding throws, the assignment never happens, so the earlier value stays and
                // the preview is not replaced.
                encodedProfilePic = ImagesUploadUtility.encodeUriToBase64(getApplicationContext(), uri, "gallery");
                profileIV.setImageURI(uri);
            } catch (Throwable e) {
                e.printStackTrace();
                Toast.makeText(getApplicationContext(), "Unable to read the picture", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Checks run in order (name empty, email empty, email format), and the first failure sets its
     * field error and stops. At most one error is shown per tap.
     */
    private boolean validationSuccess() {
        if (editTextName.getText().toString().trim().isEmpty()) {
            editTextName.setError("Enter Name");
            return false;
        } else if (editTextEmail.getText().toString().trim().isEmpty()) {
            editTextEmail.setError("Enter Email");
            return false;
        } else if (!AldeNiaUtils.isValidEmail(editTextEmail.getText().toString().trim())) {
            editTextEmail.setError("Enter Valid Email");
            return false;
        }
        return true;
    }

    /**
     * On a 200 reply the new values are stored in preferences (the picture as the "image" URL the
     * reply's details carry) and the screen closes.
     */
    public class UpdateProfileAsyncTask extends AsyncTask<Void, Void, JSONObject> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog.show();
        }

        @Override
        protected JSONObject doInBackground(Void... voids) {
            try {
                // Any failure is reported with the current email and id, and the task then returns
                // null.
                return WebServiceClass.putChangeProfileService(getApplicationContext());
            } catch (Throwable es) {
                es.printStackTrace();
                Utility.addExceptionDetails(es, userEmail, userId, "Update Profile Activity", "update profile async task on do in background");
            }
            // A null result makes getInt in onPostExecute throw, which ends in the generic
            // "Something went wrong" toast.
            return null;
        }

        @Override
        protected void onPostExecute(JSONObject jsonObject) {
            super.onPostExecute(jsonObject);
            try {
                // Success needs responseCode 200 and a status of "1" or no status at all. For
                // example, responseCode 200 with status "0" goes to the else branch and shows the
                // server's message.
                if (jsonObject.getInt("responseCode") == 200 && jsonObject.optString("status", "1").equals("1")) {
                    // Preferences change only on success. A failed update leaves the stored
                    // profile as it was, though the statics already hold the new input.
                    AldeNiaSharedPreferenceManager.setKey(getApplicationContext(), "name", userName);
                    AldeNiaSharedPreferenceManager.setKey(getApplicationContext(), "email", userEmail);
                    AldeNiaSharedPreferenceManager.setKey(getApplicationContext(), "gender", userGender);
                    JSONObject details = jsonObject.optJSONObject("details");
                    // The image key is written only when the reply's details carry one, so an
                    // update without a photo keeps the stored picture URL.
                    if (details != null && details.has("image")) {
                        AldeNiaSharedPreferenceManager.setKey(getApplicationContext(), "image", details.getString("image"));
                    }
                    Toast.makeText(getApplicationContext(), jsonObject.optString("message", "Profile Updated"), Toast.LENGTH_LONG).show();
                    finish();
                } else {
                    Toast.makeText(getApplicationContext(), jsonObject.optString("message", "Something went wrong"), Toast.LENGTH_LONG).show();
                }
            } catch (Throwable es) {
                es.printStackTrace();
                Toast.makeText(getApplicationContext(), "Something went wrong", Toast.LENGTH_LONG).show();
            } finally {
                // Runs on every path, including a thrown exception, so the dialog never stays up.
                dialog.dismiss();
            }
        }
    }
}
