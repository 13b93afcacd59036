/*
 * Lists the signed-in user's family members from a web service and routes each row action to
 * another screen or to a delete call. onCreate sets up the toolbar, dialogs and add button, then
 * starts UserListofFamilymembers if a connection is available. That task fills
 * userFamilymembersList from the "details" array, and updateList then rebuilds the RecyclerView
 * adapter, which calls back into onEdit, onView and onDelete. Edit, view and add open other
 * activities with the member's fields as extras and finish this one. The progress dialog,
 * familyMemberId and the member field values are static, so they are shared across instances and
 * reset to "0" by updateList.
 */
package com.aldenia.app.familiy_members;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.aldenia.app.R;
import com.aldenia.app.adapters.FamilyMembersAdapter;
import com.aldenia.app.agora.activities.BaseCallActivity;
import com.aldenia.app.dashboard.DashBordActivity;
import com.aldenia.app.repositories.FamilymembersList;
import com.aldenia.app.utils.DateUtility;
import com.aldenia.app.utils.Utility;
import com.aldenia.app.utils.services.CheckInternetConnection;
import com.aldenia.app.utils.services.WebServiceClass;
import com.aldenia.app.views.FamilyViewInterface;
import com.aldenia.app.widgets.AVUtils;
import com.aldenia.app.widgets.InternetFailureDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public class FamilyActivity extends BaseCallActivity implements FamilyViewInterface, AdapterView.OnItemSelectedListener {


    RecyclerView familymembers_recycler_view;
    ArrayList<FamilymembersList> userFamilymembersList;
    FamilymembersList familymembersList;
    /**
     * Index of the row whose delete request is in flight, read back by
     * UserDeleteFamilymember.onPostExecute to remove that same row.
     */
    private int position;
    private ArrayAdapter slotsAdapter;


    // Alert
    public static Dialog dialog;
    public static Dialog internetFailureDialog;

    //FamilyMembers
    public static String familyMemberId;
    /**
     * Member values filled by addFamilymember and onItemSelected before AddFamilyMemberAsyncTask
     * runs; being static, they outlive this activity instance.
     */
    public static String name, dob, gender, bloodgroup, relationship;
    Button buttonAddFamilyMember, buttonAddFamily;
    TextView editTextBloodGroup;
    TextView editTextRelationship;
    TextView editTextDob;
    TextView ediTextMemberName;
    AlertDialog alertDialog;
    Spinner editTextGender;

    DatePickerDialog.OnDateSetListener calendarDate;
    Calendar myCalendar;

    final Context context = this;
    ArrayAdapter<String> dataAdapter;
    boolean dateFlag = false;
    FamilyMembersAdapter familyMembersAdapter;
    TextView textNoData, familyMemberCountTV;
    Toolbar toolbar;
    /**
     * Set from the "familyFrom" intent extra; onBackPressed uses it to choose where back leads.
     */
    private String familyFrom="";
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_family);

        textNoData = (TextView) findViewById(R.id.textNoData);
        familyMemberCountTV = (TextView) findViewById(R.id.familyMemberCountTV);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        familyMemberId = "0";
        toolbar.setTitle("Family Members List");
        setSupportActionBar(toolbar);

        // The back arrow is tinted white with SRC_ATOP so it keeps its shape but takes the toolbar
        // colour.
        Drawable upArrow = getResources().getDrawable(R.drawable.abc_ic_ab_back_material);
        upArrow.setColorFilter(Color.parseColor("#FFFFFF"), PorterDuff.Mode.SRC_ATOP);
        dialog = AVUtils.getAnimDialog(this);
        internetFailureDialog = InternetFailureDialog.getAnimDialog(this);

        getSupportActionBar().setHomeAsUpIndicator(upArrow);

        /** BackNavigation control code */
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks are turned off so a quick second tap cannot fire back navigation twice;
                // onResume turns them on again.
                toolbar.setClickable(false);
                onBackPressed();
            }
        });

        myCalendar = Calendar.getInstance();


        // DatePicker reports a zero-based month, which matches Calendar.MONTH, so the values are
        // stored unchanged before updateLabel formats them.
        calendarDate = new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear,
                                  int dayOfMonth) {
                myCalendar.set(Calendar.YEAR, year);
                myCalendar.set(Calendar.MONTH, monthOfYear);
                myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                updateLabel();
            }

        };


        familymembers_recycler_view = (RecyclerView) findViewById(R.id.familyList);
        familymembers_recycler_view.setHasFixedSize(true);
        userFamilymembersList = new ArrayList<>();
        // May be null when the extra is absent; onBackPressed then takes the dashboard branch
        // because equalsIgnoreCase(null) is false.
        familyFrom = getIntent().getStringExtra("familyFrom");
        buttonAddFamily = (Button) findViewById(R.id.buttonAddFamily);
        buttonAddFamily.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Empty extras with isFrom "new" mark the request as a new member rather than an
                // edit of an existing row.
                Intent intent = new Intent(FamilyActivity.this, AddFamilyMemberActivity.class);

                intent.putExtra("familyMemberId", "");
                intent.putExtra("familyMemberName","");
                intent.putExtra("familyMemberDoB", "");
                intent.putExtra("familyMemberGender", "");
                intent.putExtra("familyMemberBloodGroup", "");
                intent.putExtra("familyMemberRelationship", "");
                intent.putExtra("image", "");
                intent.putExtra("isFrom","new");
                // Disabled before finish so a second tap cannot start a second copy of the add
                // screen.
                buttonAddFamily.setClickable(false);
                startActivity(intent);
                finish();

            }
        });


        // The first load runs only with a connection; otherwise the shared failure dialog is shown
        // and the list stays empty until a reload is started.
        try {
            if (CheckInternetConnection.isConnectionAvailable(getApplicationContext())) {
                new UserListofFamilymembers().execute();
            } else {
                FamilyActivity.internetFailureDialog.show();
            }

        } catch (Throwable e) {
            e.printStackTrace();
            Utility.addExceptionDetails(e,"","","Main Activity","on resume execution");
        }


    }

    @Override
    protected void onResume() {

        toolbar.setClickable(true);


        super.onResume();
    }

    /**
     * Copies each field of the chosen row into extras tagged "edit" and leaves this screen;
     * nothing happens when the list is empty.
     */
    public void editFamilyMember(int position){
        String id;
        String name;
        String dob;
        String gender;
        String bloodGroup;
        String relationship;
        String image;
        if (!userFamilymembersList.isEmpty()) {
            id = userFamilymembersList.get(position).getId();
            name = userFamilymembersList.get(position).getName();
            dob = userFamilymembersList.get(position).getDob();
            gender = userFamilymembersList.get(position).getGender();
            bloodGroup = userFamilymembersList.get(position).getBloodGroup();
            relationship = userFamilymembersList.get(position).getRelationship();
            image=userFamilymembersList.get(position).getImage();
            Intent intent = new Intent(FamilyActivity.this, AddFamilyMemberActivity.class);
            intent.putExtra("familyMemberId", id);
            intent.putExtra("familyMemberName",name);
            intent.putExtra("familyMemberDoB", dob);
            intent.putExtra("familyMemberGender", gender);
            intent.putExtra("familyMemberBloodGroup", bloodGroup);
            intent.putExtra("familyMemberRelationship", relationship);
            intent.putExtra("image", image);
            intent.putExtra("isFrom","edit");
            startActivity(intent);
            // Finishing removes this list from the back stack, so it is built again and reloads
            // from the server the next time it is opened.
            finish();
        }
    }

    /**
     * The entered values are copied into the static fields before the task starts, and only after
     * the name check passes; without a connection the failure dialog is shown and no request is
     * sent.
     */
    private void addFamilymember() {

        if (validationSuccess()) {

            name = ediTextMemberName.getText().toString();
            // The displayed text is in dd-MM-yyyy form, as written by updateLabel, and goes
            // through DateUtility.reverseDate before it is stored.
            dob = DateUtility.reverseDate(editTextDob.getText().toString());
            relationship = editTextRelationship.getText().toString();
            bloodgroup = editTextBloodGroup.getText().toString();
            if (CheckInternetConnection.isConnectionAvailable(getApplicationContext())) {
                new AddFamilyMemberAsyncTask().execute();
            } else {
                FamilyActivity.internetFailureDialog.show();
            }
        }
    }

    /**
     * Only the name is checked, and an empty one gets an inline error; any exception thrown while
     * checking is logged, and the method then returns true.
     */
    private boolean validationSuccess() {
        try {
            if (ediTextMemberName.getText().toString().isEmpty()) {
                ediTextMemberName.setError("Enter Name");
                return false;
            }
        } catch (Throwable e) {
            e.printStackTrace();
            Utility.addExceptionDetails(e, "", "", "Login Activity", "validation process");
        }


        return true;
    }

    /**
     * Writes the calendar's date in dd-MM-yyyy form with a fixed US locale; for example year 1990,
     * monthOfYear 4 and day 7 give "07-05-1990".
     */
    private void updateLabel() {
        SimpleDateFormat s = new SimpleDateFormat("dd-MM-yyyy", Locale.US);

        editTextDob.setText(s.format(myCalendar.getTime()));


    }

    @Override
    public void onBackPressed() {
        // Only "MoreFragment", in any letter case, pops back normally. Any other value, null
        // included, opens the dashboard with CLEAR_TOP, NEW_TASK and NO_HISTORY and finishes this
        // screen.
        if("MoreFragment".equalsIgnoreCase(familyFrom)){
            super.onBackPressed();
            finish();
        }
        else {
            Intent intent = new Intent(this, DashBordActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
            startActivity(intent);
            finish();
        }
    }

    @Override
    public void onDelete(int position) {
        // Stored before the request so the result handler removes the matching row once the server
        // confirms.
        this.position = position;
        String strId = "";
        if (!userFamilymembersList.isEmpty()) {
            strId = userFamilymembersList.get(position).getId();
        } else {
            // With an empty list the request is still sent, with id "0".
            strId = "0";
        }

        new UserDeleteFamilymember().execute(strId);

    }

    @Override
    public void onEdit(int position) {


        editFamilyMember(position);
    }

    /**
     * Same extras as editFamilyMember, also tagged "edit", but the details screen is opened
     * instead of the edit form.
     */
    @Override
    public void onView(int position) {
        String id;
        String name;
        String dob;
        String gender;
        String bloodGroup;
        String relationship;
        String image;
        if (!userFamilymembersList.isEmpty()) {
            id = userFamilymembersList.get(position).getId();
            name = userFamilymembersList.get(position).getName();
            dob = userFamilymembersList.get(position).getDob();
            gender = userFamilymembersList.get(position).getGender();
            bloodGroup = userFamilymembersList.get(position).getBloodGroup();
            relationship = userFamilymembersList.get(position).getRelationship();
            image=userFamilymembersList.get(position).getImage();
            Intent intent = new Intent(FamilyActivity.this, FamilyMemberDetailsActivity.class);
            intent.putExtra("familyMemberId", id);
            intent.putExtra("familyMemberName",name);
            intent.putExtra("familyMemberDoB", dob);
            intent.putExtra("familyMemberGender", gender);
            intent.putExtra("familyMemberBloodGroup", bloodGroup);
            intent.putExtra("familyMemberRelationship", relationship);
            intent.putExtra("image", image);
            intent.putExtra("isFrom","edit");
            startActivity(intent);
            finish();
        }

    }



    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // The spinner's display text becomes the static gender value.
        gender = parent.getItemAtPosition(position).toString();
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    //Delete Selected
    public class UserDeleteFamilymember extends AsyncTask<String, Void, JSONObject> {
        @Override
        protected void onPreExecute() {
            try {
                super.onPreExecute();
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }

        @Override
        protected JSONObject doInBackground(String... strings) {
            JSONObject jsonObject = null;
            try {
                // The member id passed to execute by onDelete; it is "0" when the list was empty.
                String strId = strings[0];
                jsonObject = WebServiceClass.deleteMyFamilyMemberService(getApplicationContext(), strId);
            } catch (Throwable e) {
                e.printStackTrace();
            }
            return jsonObject;
        }

        @Override
        protected void onPostExecute(JSONObject jsonObject) {
            super.onPostExecute(jsonObject);
            try {
                // jsonObject is null when the request threw in doInBackground. The user is then
                // told that the delete did not go through.
                if (jsonObject == null) {
                    Toast.makeText(getApplicationContext(), "Something Went Wrong, Please try again!", Toast.LENGTH_LONG).show();
                    return;
                }
                // A missing "responseCode" key throws JSONException, which the catch below only
                // prints, so no toast is shown.
                int responseCode = jsonObject.getInt("responseCode");
                if (responseCode == 200) {
                    Toast.makeText(getApplicationContext(), "Deleted Successfully", Toast.LENGTH_LONG).show();
                    userFamilymembersList.remove(position);
                    familyMembersAdapter.notifyItemRemoved(position);
                    familyMembersAdapter.notifyItemRangeChanged(position,userFamilymembersList.size());
                    // The local removal above updates the view right away. A full reload is then
                    // started, and it replaces the list when it finishes.
                    new UserListofFamilymembers().execute();
                } else {

                    Toast.makeText(getApplicationContext(), "Something Went Wrong, Please try again!", Toast.LENGTH_LONG).show();
                }
            } catch (Throwable e) {
                try {
                    e.printStackTrace();
                } catch (Throwable ex) {
                    throw ex;
                }
            }
        }
    }
    //Add New Family Member Details

    public class AddFamilyMemberAsyncTask extends AsyncTask<Void, Void, JSONObject> {
        @Override
        protected void onPreExecute() {
            try {
                // Shown before the request and dismissed on each result path, the finally block
                // included.
                dialog.show();
                super.onPreExecute();
            } catch (Throwable e) {
                e.printStackTrace();
                Utility.addExceptionDetails(e, "", "", "Main Activity", "list of appointments on pre executive");
            }
        }

        @Override
        protected JSONObject doInBackground(Void... params) {
            JSONObject jsonObject = null;
            try {

                // The post call is taken while familyMemberId still holds the "0" literal set in
                // onCreate and updateList, and the put call otherwise. Neither call is given
                // member data directly.
                if (familyMemberId == "0") {
                    jsonObject = WebServiceClass.postFamilymembersDetails(getApplicationContext());
                } else {

                    jsonObject = WebServiceClass.putFamilymembersDetails(getApplicationContext());

                }

            } catch (Throwable e) {
                e.printStackTrace();
                Utility.addExceptionDetails(e, "", "", "Main Activity", "list of appointments on do in backgroun executive");
            }
            return jsonObject;
        }

        @Override
        protected void onPostExecute(JSONObject jsonObject) {
            super.onPostExecute(jsonObject);
            try {
                // A null result from a failed request throws here; the catch and finally blocks
                // still dismiss the dialog.
                int responseCode = jsonObject.getInt("responseCode");
                if (responseCode == 200) {
                    dialog.dismiss();
                    String responseMessage;
                    int status;
                    responseMessage = jsonObject.getString("message");
                    status = jsonObject.getInt("status");
                    // A 200 response can still report failure through status; any value other than
                    // 1 shows the server message and leaves the form dialog open.
                    if (status == 1) {
                        Toast.makeText(getApplicationContext(), responseMessage, Toast.LENGTH_LONG).show();
                        // The form dialog is closed and the list reloaded only on status 1.
                        alertDialog.cancel();
                        new UserListofFamilymembers().execute();
                    } else {
                        Toast.makeText(getApplicationContext(), responseMessage, Toast.LENGTH_LONG).show();
                    }
                } else {
                    // A non-200 response hides the list without touching the stored members.
                    familymembers_recycler_view.setVisibility(View.GONE);
                    familyMembersAdapter.notifyDataSetChanged();
                }
                dialog.dismiss();
            } catch (Throwable e) {
                dialog.dismiss();
                e.printStackTrace();
                Utility.addExceptionDetails(e, "", "", "Main Activity", "list of appointments on post executive");
            } finally {
                try {
                    dialog.dismiss();
                } catch (Throwable ex) {
                    ex.printStackTrace();
                    Utility.addExceptionDetails(ex, "", "", "Main Activity", "list of appointments on post executive");
                }
            }
        }
    }

    //List of User Family Members

    public class UserListofFamilymembers extends AsyncTask<Void, Void, JSONObject> {
        @Override
        protected void onPreExecute() {
            try {
                dialog.show();
                super.onPreExecute();
            } catch (Throwable e) {
                e.printStackTrace();
                Utility.addExceptionDetails(e, "", "", "Main Activity", "list of appointments on pre executive");
            }
        }

        @Override
        protected JSONObject doInBackground(Void... params) {
            JSONObject jsonObject = null;
            // The list is reset before the request, so if the request fails, updateList in the
            // finally block shows the empty state.
            userFamilymembersList = new ArrayList<FamilymembersList>();
            userFamilymembersList.clear();
            try {
                jsonObject = WebServiceClass.getFamilymembersDetails(getApplicationContext());
            } catch (Throwable e) {
                e.printStackTrace();
                Utility.addExceptionDetails(e, "", "", "Main Activity", "list of appointments on do in backgroun executive");
            }
            return jsonObject;
        }

        @Override
        protected void onPostExecute(JSONObject jsonObject) {
            super.onPostExecute(jsonObject);
            try {
                int responseCode = jsonObject.getInt("responseCode");
                if (responseCode == 200) {
                    // Replaced again on the 200 path so the parsed response is the only content
                    // and no rows are duplicated.
                    userFamilymembersList = new ArrayList<FamilymembersList>();
                    userFamilymembersList.clear();
                    dialog.dismiss();

                    // optJSONArray returns null when "details" is missing or is not an array; the
                    // length() call then throws, and the catch logs it.
                    JSONArray jsonArray = jsonObject.optJSONArray("details");

                    if (jsonArray.length() != 0) {
                        for (int i = 0; i < jsonArray.length(); i++) {

                            JSONObject data = jsonArray.getJSONObject(i);
                            // getString throws when a key is absent, which ends the loop; members
                            // parsed before that point stay in the list and are shown by
                            // updateList.
                            String id = data.getString("id");
                            String name = data.getString("name");
                            String gender = data.getString("gender");
                            String relationship = data.getString("relationship");
                            String dob = data.getString("dob");
                            String bloodGroup = data.getString("bloodgroup");
                            String image = data.getString("image");
                            // Argument order is id, name, gender, relationship, dob, bloodgroup,
                            // image, which differs from the order the keys are read.
                            familymembersList = new FamilymembersList(id, name, gender, relationship, dob, bloodGroup,image);
                            userFamilymembersList.add(familymembersList);

                        }

                    } else {

                        familymembers_recycler_view.setVisibility(View.GONE);
                        familyMembersAdapter.notifyDataSetChanged();
                    }
                } else {

                    familymembers_recycler_view.setVisibility(View.GONE);
                    familyMembersAdapter.notifyDataSetChanged();
                }
                dialog.dismiss();
            } catch (Throwable e) {
                dialog.dismiss();
                e.printStackTrace();
                Utility.addExceptionDetails(e, "", "", "Main Activity", "list of appointments on post executive");
            } finally {
                try {
                    // Runs on every path, failure included, so the screen always ends in either
                    // the list state or the no-data state.
                    updateList();
                    dialog.dismiss();
                } catch (Throwable ex) {
                    ex.printStackTrace();
                    Utility.addExceptionDetails(ex, "", "", "Main Activity", "list of appointments on post executive");
                }
            }
        }
    }

    /**
     * Switches between the list and the no-data text by list size and writes the count label. It
     * then attaches a new layout manager and a new adapter built on the current list, since the
     * list object may have been replaced.
     */
    private void updateList() {

        if (userFamilymembersList.isEmpty()) {

            familymembers_recycler_view.setVisibility(View.GONE);

            textNoData.setVisibility(View.VISIBLE);
            // INVISIBLE rather than GONE keeps the label's space in the layout when there are no
            // members.
            familyMemberCountTV.setVisibility(View.INVISIBLE);

        } else {

            familyMemberCountTV.setVisibility(View.VISIBLE);
            // The count label uses the singular only for one member: 1 gives "1 Family Member",
            // and 3 gives "3 Family Members".
            if (userFamilymembersList.size() == 1) {

                familyMemberCountTV.setText(userFamilymembersList.size() + " Family Member");

            } else {

                familyMemberCountTV.setText(userFamilymembersList.size() + " Family Members");

            }

            familymembers_recycler_view.setVisibility(View.VISIBLE);
            textNoData.setVisibility(View.GONE);
        }
        // Reset after every load, so the next add task takes the post branch unless familyMemberId
        // is changed first.
        familyMemberId = "0";
        LinearLayoutManager mLinearLayoutManager = new LinearLayoutManager(getApplicationContext());
        familymembers_recycler_view.setLayoutManager(mLinearLayoutManager);
        // The activity is passed both as context and as the FamilyViewInterface that receives the
        // row's edit, view and delete callbacks.
        familyMembersAdapter = new FamilyMembersAdapter(this, userFamilymembersList,this);
        familymembers_recycler_view.setAdapter(familyMembersAdapter);
        familyMembersAdapter.notifyDataSetChanged();
    }

    @Override
    public Context getContext() {
        return this;
    }
}
