/*
 * Shows the user's family members fetched from a web service and returns the tapped member's
 * details to the calling activity. onCreate binds the views, builds two dialogs into static
 * fields, hides the selection card and starts UserListofFamilymembers. That task replaces the
 * shared member list, calls WebServiceClass in the background, parses the "details" array into the
 * list, sizes the RecyclerView, and then calls updateList from a finally block. updateList
 * switches between the list and the no-data text and attaches a fresh MemberSelectionAdapter,
 * which reports a row tap back through onView. onView puts that member's fields into a result
 * Intent with result code 8 and finishes.
 */
package com.aldenia.app.medical_records;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.aldenia.app.R;
import com.aldenia.app.repositories.FamilymembersList;
import com.aldenia.app.utils.Utility;
import com.aldenia.app.utils.services.WebServiceClass;
import com.aldenia.app.views.FamilyViewInterface;
import com.aldenia.app.widgets.AVUtils;
import com.aldenia.app.widgets.InternetFailureDialog;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class MemberSelectionActivity extends AppCompatActivity implements FamilyViewInterface{

    RecyclerView membersRV;
    MemberSelectionAdapter familyMembersAdapter;
    ArrayList<FamilymembersList> userFamilymembersList;
    FamilymembersList familymembersList;
    TextView noDataTV;
    CardView selectionCV;

    /**
     * Static, so they are shared by every instance of this activity; onCreate assigns them and
     * onDestroy clears them.
     */
    public static Dialog dialog,internetFailureDialog;


    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_health_record_member_selection);

        membersRV = (RecyclerView)findViewById(R.id.membersRV);
        noDataTV = (TextView)findViewById(R.id.noDataTV);
        selectionCV = (CardView)findViewById(R.id.selectionCV);

        dialog = AVUtils.getAnimDialog(this);
        internetFailureDialog = InternetFailureDialog.getAnimDialog(this);

        // The card stays hidden until updateList finds at least one member.
        selectionCV.setVisibility(View.GONE);

        new UserListofFamilymembers().execute();
    }
    @Override
    protected void onDestroy() {
        // Clearing the static fields stops them holding dialogs built with this activity after it
        // is destroyed.
        dialog = null;
        internetFailureDialog = null;
        super.onDestroy();
    }

    @Override
    public void onEdit(int position) {
        // Not Applicable
    }

    @Override
    public void onView(int position) {
        // With an empty list there is nothing to return, so the activity stays open and no result
        // is set.
        if (!userFamilymembersList.isEmpty())
        {
            String familyMemberId = userFamilymembersList.get(position).getId();
            String familyMemberName = userFamilymembersList.get(position).getName();
            String familyMemberDoB = userFamilymembersList.get(position).getDob();
            String familyMemberGender = userFamilymembersList.get(position).getGender();
            String familyMemberBloodGroup = userFamilymembersList.get(position).getBloodGroup();
            String familyMemberRelationship = userFamilymembersList.get(position).getRelationship();
            String image = userFamilymembersList.get(position).getImage();

            // The caller must read result code 8 and these exact extra keys; renaming a key here
            // breaks that caller silently.
            Intent resultIntent = new Intent();
            resultIntent.putExtra("familyMemberId", familyMemberId);
            resultIntent.putExtra("familyMemberName", familyMemberName);
            resultIntent.putExtra("familyMemberDoB", familyMemberDoB);
            resultIntent.putExtra("familyMemberGender", familyMemberGender);
            resultIntent.putExtra("familyMemberBloodGroup", familyMemberBloodGroup);
            resultIntent.putExtra("familyMemberRelationship", familyMemberRelationship);
            resultIntent.putExtra("image", image);
            setResult(8, resultIntent);
            finish();
        }
    }

    @Override
    public void onDelete(int position) {
        // Not Applicable
    }

    @Override
    public Context getContext() {
        return this;
    }

    /**
     * Runs once per onCreate; onPostExecute touches views, so it relies on running on the main
     * thread after doInBackground.
     */
    public class UserListofFamilymembers extends AsyncTask<Void,Void,JSONObject>
    {
        @Override
        protected void onPreExecute()
        {
            try {
                super.onPreExecute();
            }
            catch (Throwable throwable)
            {
                throwable.printStackTrace();
                Utility.addExceptionDetails(throwable,"", "", "Main Activity", "list of appointments on pre executive");
            }
        }

        @Override
        protected JSONObject doInBackground(Void... params)
        {
            // A new list is created before the request, so a failed request leaves it empty and
            // updateList then shows the no-data text.
            userFamilymembersList = new ArrayList<FamilymembersList>();
            userFamilymembersList.clear();
            JSONObject jsonObject = null;
            try
            {
                jsonObject = WebServiceClass.getFamilymembersDetails(getApplicationContext());
                return jsonObject;
            }
            catch (Throwable throwable)
            {
                throwable.printStackTrace();
                Utility.addExceptionDetails(throwable,"", "", "Main Activity", "list of appointments on do in backgroun executive");
            }
            // On failure this is null; the getInt call in onPostExecute then throws, the catch
            // logs it, and the finally block still runs updateList.
            return jsonObject;
        }

        @Override
        protected void onPostExecute(JSONObject jsonObject) {
            super.onPostExecute(jsonObject);
            try {
                // Any code other than 200 is treated like an empty result: the list is hidden.
                int responseCode = jsonObject.getInt("responseCode");
                if (responseCode == 200) {
                    JSONArray jsonArray = jsonObject.optJSONArray("details");
                    if (jsonArray.length() != 0) {
                        for (int i = 0; i < jsonArray.length(); i++)
                        {
                            JSONObject object = jsonArray.getJSONObject(i);
                            String id = object.getString("id");
                            String name = object.getString("name");
                            String gender = object.getString("gender");
                            String relationship = object.getString("relationship");
                            String dob = object.getString("dob");
                            String bloodGroup = object.getString("bloodgroup");
                            // getString throws if a key is missing, which ends the loop; members
                            // already added stay in the list and are still shown by updateList.
                            String image = object.getString("image");

                            familymembersList = new FamilymembersList(id, name, gender, relationship, dob, bloodGroup, image);
                            userFamilymembersList.add(familymembersList);
                        }

                        // Up to three rows use wrap-content height; four or more get the fixed
                        // height from R.dimen.view_height, so the list scrolls inside it. For
                        // example, 3 members give a list as tall as its rows, and 6 members give
                        // the fixed height.
                        if (jsonArray.length() < 4) {
                            ViewGroup.LayoutParams params = membersRV.getLayoutParams();
                            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                            membersRV.setLayoutParams(params);
                        } else {
                            float height = getResources().getDimension(R.dimen.view_height);
                            ViewGroup.LayoutParams params = membersRV.getLayoutParams();
                            params.height = (int) height; //this is in pixels
                            membersRV.setLayoutParams(params);
                        }
                    }
                    else {
                        membersRV.setVisibility(View.GONE);
                        // On the first run the adapter is still null, since it is only created in
                        // updateList.
                        if (familyMembersAdapter != null) familyMembersAdapter.notifyDataSetChanged();
                    }
                } else {
                    membersRV.setVisibility(View.GONE);
                    if (familyMembersAdapter != null) familyMembersAdapter.notifyDataSetChanged();
                }
            }
            catch (Throwable throwable)
            {
                throwable.printStackTrace();
                Utility.addExceptionDetails(throwable,"","","Main Activity","list of appointments on post executive");
            }
            finally
            {
                // Runs whether parsing succeeded or failed, so the screen always ends in either
                // the list or the no-data state.
                try
                {
                    updateList();
                }
                catch (Throwable throwable)
                {
                    throwable.printStackTrace();
                    Utility.addExceptionDetails(throwable,"","","Main Activity","list of appointments on post executive");
                }
            }
        }
    }

    /**
     * Builds a new layout manager and adapter on every call; the adapter gets this same list
     * object, so it shows whatever was parsed into it.
     */
    private void updateList() {
        if (userFamilymembersList.isEmpty()) {
            membersRV.setVisibility(View.GONE);
            selectionCV.setVisibility(View.GONE);
            noDataTV.setVisibility(View.VISIBLE);
        }
        else {
            selectionCV.setVisibility(View.VISIBLE);
            membersRV.setVisibility(View.VISIBLE);
            noDataTV.setVisibility(View.GONE);
        }
        LinearLayoutManager layoutManager = new LinearLayoutManager(getApplicationContext());
        membersRV.setLayoutManager(layoutManager);
        familyMembersAdapter = new MemberSelectionAdapter(this, userFamilymembersList, this);
        membersRV.setAdapter(familyMembersAdapter);
        familyMembersAdapter.notifyDataSetChanged();
    }
}
