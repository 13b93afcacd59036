/*
 * Lists the user's family members so that one can be chosen for vitals. onCreate builds the
 * loading and no-internet dialogs, then starts UserListofFamilymembers when a connection is
 * available and otherwise only shows the no-internet dialog. The task fetches members with
 * WebServiceClass.getFamilymembersDetails on a worker thread. It then turns each element of the
 * details array into a VitalFamilyMembers and shows them through FamilyMembersVitalsAdapter. The
 * dialogs are held in both static and instance fields, and onDestroy clears the static ones only
 * while they still point at this instance's dialogs.
 */
package com.aldenia.app;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.aldenia.app.adapters.FamilyMembersVitalsAdapter;
import com.aldenia.app.agora.activities.BaseCallActivity;
import com.aldenia.app.model.VitalFamilyMembers;
import com.aldenia.app.utils.Utility;
import com.aldenia.app.utils.services.CheckInternetConnection;
import com.aldenia.app.utils.services.WebServiceClass;
import com.aldenia.app.widgets.AVUtils;
import com.aldenia.app.widgets.InternetFailureDialog;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class FamilyVitalsActivity extends BaseCallActivity {
    /**
     * Static, so code outside this activity can reach the current dialogs; the newest instance
     * overwrites them in onCreate.
     */
    public static Dialog dialog;
    public static Dialog internetFailureDialog;
    /**
     * This instance's own dialogs, kept so onDestroy dismisses what it created even after another
     * instance has replaced the static fields.
     */
    private Dialog ownDialog;
    private Dialog ownInternetFailureDialog;
    ArrayList<VitalFamilyMembers> userFamilymembersList;
    VitalFamilyMembers familymembersList;
    RecyclerView familymembers_recycler_view;
    FamilyMembersVitalsAdapter familyMembersAdapter;
    Toolbar toolbar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_familyvitals);
        toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("Select a Family Member");

        setSupportActionBar(toolbar);
        Drawable upArrow = getResources().getDrawable(R.drawable.abc_ic_ab_back_material);
        upArrow.setColorFilter(Color.parseColor("#FFFFFF"), PorterDuff.Mode.SRC_ATOP);
        getSupportActionBar().setHomeAsUpIndicator(upArrow);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        familymembers_recycler_view = findViewById(R.id.familyList);
        userFamilymembersList = new ArrayList<>();



        // One new dialog is assigned to both the static and the instance field in a single
        // statement.
        dialog = ownDialog = AVUtils.getAnimDialog(this);
        internetFailureDialog = ownInternetFailureDialog = InternetFailureDialog.getAnimDialog(this);

        try {
            super.onResume();
            // The fetch starts only when a connection is available; otherwise nothing loads and
            // the list stays empty.
            if (CheckInternetConnection.isConnectionAvailable(getApplicationContext()))
            {
                new UserListofFamilymembers().execute();

            }else {
                internetFailureDialog.show();
            }
        } catch (Throwable es) {
            es.printStackTrace();
            Utility.addExceptionDetails(es, "", "", "Main Activity", "on resume execution");
        }
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    protected void onDestroy() {
        // Dismisses the dialogs this instance created, then nulls the static fields only if they
        // still refer to them, so a newer instance's dialogs stay in place.
        ownDialog.dismiss();
        ownInternetFailureDialog.dismiss();
        if (dialog == ownDialog) dialog = null;
        if (internetFailureDialog == ownInternetFailureDialog) internetFailureDialog = null;
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }


    public class UserListofFamilymembers extends AsyncTask<Void, Void, JSONObject> {

        @Override
        protected void onPreExecute() {
            try {
                // Shows the shared static loading dialog, which onPostExecute dismisses.
                dialog.show();
                super.onPreExecute();
            } catch (Throwable es) {
                es.printStackTrace();
                Utility.addExceptionDetails(es, "", "", "Main Activity", "list of appointments on pre executive");
            }
        }

        @Override
        protected JSONObject doInBackground(Void... voids) {
            // The list field is replaced with a new empty list on the worker thread before the
            // request runs.
            userFamilymembersList = new ArrayList<VitalFamilyMembers>();
            userFamilymembersList.clear();
            try {
                // Any Throwable is reported and yields null, which sends onPostExecute into its
                // catch block.
                return WebServiceClass.getFamilymembersDetails(getApplicationContext());
            } catch (Throwable es) {
                es.printStackTrace();
                Utility.addExceptionDetails(es, "", "", "Main Activity", "list of appointments on do in backgroun executive");
            }
            return null;
        }

        @Override
        protected void onPostExecute(JSONObject jsonObject) {
            super.onPostExecute(jsonObject);
            try {
                int responseCode = jsonObject.getInt("responseCode");

                if (responseCode == 200) {
                    dialog.dismiss();
                    // optJSONArray returns null when details is missing or not an array, and the
                    // length call then throws into the catch block.
                    JSONArray resultArray = jsonObject.optJSONArray("details");


                    if (resultArray.length() != 0) {

                        // Each pass reads six string keys; a missing key throws out of the loop
                        // into the catch block, and members bound in earlier passes stay on
                        // screen.
                        for (int i = 0; i < resultArray.length(); i++) {
                            JSONObject familyObject = resultArray.getJSONObject(i);
                            String memberId = familyObject.getString("id");
                            String membername = familyObject.getString("name");
                            String membergender = familyObject.getString("gender");
                            String memberrelationship = familyObject.getString("relationship");
                            String memberdob = familyObject.getString("dob");
                            String memberbloodgroup = familyObject.getString("bloodgroup");

                            familymembersList = new VitalFamilyMembers(memberId,membername,membergender,memberrelationship,memberdob,memberbloodgroup);
                            userFamilymembersList.add(familymembersList);

                            // Every pass binds a new adapter over the whole list so far, so after
                            // the last pass the view shows every member; with 3 members the
                            // adapter is built 3 times.
                            familymembers_recycler_view.setHasFixedSize(true);
                            RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getApplicationContext());
                            familymembers_recycler_view.setLayoutManager(mLayoutManager);

                            familyMembersAdapter = new FamilyMembersVitalsAdapter(getApplicationContext(), userFamilymembersList);
                            familymembers_recycler_view.setAdapter(familyMembersAdapter);
                            familyMembersAdapter.notifyDataSetChanged();
                        }
                    } else {
                        // An empty array hides the list instead of showing an empty view.
                        familymembers_recycler_view.setVisibility(View.GONE);
                        if (familyMembersAdapter != null) familyMembersAdapter.notifyDataSetChanged();

                    }
                } else {
                    // A non-200 code is handled the same way as an empty array.
                    familymembers_recycler_view.setVisibility(View.GONE);
                    if (familyMembersAdapter != null) familyMembersAdapter.notifyDataSetChanged();
                }
                // The dialog is dismissed here and again in finally, where any error from that
                // call is printed and reported.
                dialog.dismiss();
            } catch (Throwable es) {
                if (dialog != null) dialog.dismiss();
                es.printStackTrace();
                Utility.addExceptionDetails(es, "", "", "Main Activity", "list of appointments on post executive");
            } finally {
                try {
                    dialog.dismiss();
                } catch (Throwable es1) {
                    es1.printStackTrace();
                    Utility.addExceptionDetails(es1, "", "", "Main Activity", "list of appointments on post executive");
                }
            }
        }
    }
}
