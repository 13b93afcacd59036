/*
 * Shows the user's saved doctors and removes them through a web service. onCreate binds the views
 * and dialogs, then starts UserListofDoctors: its background call fetches JSON, and onPostExecute
 * parses each "details" entry into a MyDoctorsList item and hands the list to updateList.
 * updateList switches between the empty message and a RecyclerView backed by MyDoctorsAdapter.
 * onDelete, by list position, and the bulk bar's click, using removeDoctors, both run
 * UserDeleteDoctor; a 200 reply starts a fresh fetch and sets userDeleteFlag so that fetch shows a
 * removal toast. processFinish parses the same reply shape for Volley requests with code 1.
 */
package com.aldenia.app;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.aldenia.app.API.ServiceAsyncResponse;
import com.aldenia.app.API.VolleyService;
import com.aldenia.app.adapters.MyDoctorsAdapter;
import com.aldenia.app.agora.activities.BaseCallActivity;
import com.aldenia.app.repositories.MyDoctorsList;
import com.aldenia.app.utils.AldeNiaSharedPreferenceManager;
import com.aldenia.app.utils.SPHelper;
import com.aldenia.app.utils.Utility;
import com.aldenia.app.utils.services.CheckInternetConnection;
import com.aldenia.app.utils.services.WebServiceClass;
import com.aldenia.app.views.MyDoctorsViewInterface;
import com.aldenia.app.widgets.AVUtils;
import com.aldenia.app.widgets.InternetFailureDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Lists the user's saved doctors and deletes them one at a time or in bulk. The static views
 * and removeDoctors are shared by every instance, so each onCreate reassigns them.
 */
public class MyDoctorsActivity extends BaseCallActivity implements MyDoctorsViewInterface, ServiceAsyncResponse, View.OnClickListener {
  /**
   * Rebuilt on every fetch; onDelete indexes it by adapter position, so it must hold the same list
   * that updateList gave the adapter.
   */
  ArrayList<MyDoctorsList> userDoctorsList;
  MyDoctorsList doctorsList;
  RecyclerView mydoctors_recycler_view;
  MyDoctorsAdapter myDoctorsAdapter;
  TextView textNoappointments;
  /**
   * Fixed reference to this activity, used inside UserDeleteDoctor for the service call's
   * application context and for its failure toast.
   */
  final Context context = this;
  public static TextView doctorCountTV;
  public static CheckBox selectAllCB;
  /**
   * Becomes true after a successful delete, so the fetch started at that point shows the removal
   * toast once it parses a non-empty list.
   */
  boolean userDeleteFlag = false;
  /**
   * Ids chosen for bulk removal; onClick sends this string unchanged to the delete service, and
   * onCreate resets it to empty.
   */
  public static String removeDoctors = "";
  public static ImageButton deleteAllIB;
  public static LinearLayout deleteDocotrs;
  public Dialog dialog, internetFailureDialog;

  Toolbar toolbar;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_mydoctors);

    toolbar = findViewById(R.id.toolbar);
    mydoctors_recycler_view = findViewById(R.id.mydoctorsList);
    textNoappointments = findViewById(R.id.textNoappointments);
    deleteAllIB = findViewById(R.id.deleteAllIB);
    selectAllCB = findViewById(R.id.selectAllCB);
    deleteDocotrs = findViewById(R.id.deleteDocotrsLL);
    doctorCountTV = findViewById(R.id.doctorCountTV);

    toolbar.setTitle("My Doctors");
    setSupportActionBar(toolbar);
    // The stock back arrow is tinted white with SRC_ATOP, which keeps its shape and replaces its
    // colour.
    Drawable drawable = this.getResources().getDrawable(R.drawable.abc_ic_ab_back_material);
    drawable.setColorFilter(Color.parseColor("#FFFFFF"), PorterDuff.Mode.SRC_ATOP);
    getSupportActionBar().setHomeAsUpIndicator(drawable);
    toolbar.setNavigationOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        onBackPressed();
      }
    });

    // The loading dialog is shown and dismissed by UserListofDoctors; the internet-failure dialog
    // is shown only by resetMethod.
    dialog = AVUtils.getAnimDialog(this);
    internetFailureDialog = InternetFailureDialog.getAnimDialog(this);

    removeDoctors = "";

    deleteDocotrs.setOnClickListener(this);
    // Unlike resetMethod, this first fetch runs without a connectivity check; offline, the service
    // result decides what is shown.
    new UserListofDoctors().execute();
  }

  @Override
  public void onBackPressed() {
    super.onBackPressed();
  }

  @Override
  public void onResume() {
    // The adapter's static counter is zeroed on every return to this screen, before the base
    // class's onResume runs.
    MyDoctorsAdapter.bookAgainCount = 0;
    // Another instance may have replaced or cleared the static views, so this one takes them back.
    deleteAllIB = findViewById(R.id.deleteAllIB);
    selectAllCB = findViewById(R.id.selectAllCB);
    deleteDocotrs = findViewById(R.id.deleteDocotrsLL);
    doctorCountTV = findViewById(R.id.doctorCountTV);

    super.onResume();
  }

  @Override
  protected void onDestroy() {
    // The static views are cleared only while they are still this instance's.
    if (deleteAllIB == findViewById(R.id.deleteAllIB)) {
      doctorCountTV = null;
      selectAllCB = null;
      deleteAllIB = null;
      deleteDocotrs = null;
    }
    super.onDestroy();
  }

  /**
   * Refetches when a connection is available, otherwise shows the internet-failure dialog; any
   * Throwable is printed and passed to Utility.addExceptionDetails.
   */
  public void resetMethod(Context context) {
    try {
      if (CheckInternetConnection.isConnectionAvailable(context.getApplicationContext())) {
        new UserListofDoctors().execute();
      } else {
        internetFailureDialog.show();
      }
    } catch (Throwable t) {
      t.printStackTrace();
      Utility.addExceptionDetails(t, "", "", "Main Activity", "on resume execution");
    }
  }

  @Override
  public void onDelete(int position) {
    // If no list has loaded yet, the delete still runs, with the id "0".
    String id = userDoctorsList != null ? userDoctorsList.get(position).getId() : "0";
    new UserDeleteDoctor().execute(id);
  }

  @Override
  public void onClick(View view) {
    switch (view.getId()) {
      case R.id.deleteDocotrsLL:
        removeDuplicates(removeDoctors);
        // With a loaded list, the whole removeDoctors string goes to the service as one id
        // argument; without one, "0" is sent.
        String id = userDoctorsList != null ? removeDoctors : "0";
        new UserDeleteDoctor().execute(id);
        break;
    }
  }

  /**
   * Works per character, not per id: "112" becomes "1-2", and "-1" becomes "--1-", then "--1"
   * after trimming the end, then "-1" after trimming the start. An empty string gives "".
   */
  public static String removeDuplicates(String str) {

    StringBuilder unique = new StringBuilder();

    // Keep the first occurrence of each character, each followed by '-'
    Set<Character> fre = new HashSet<>();

    for (Character ch : str.toCharArray()) {

      if (fre.add(ch))
        unique.append(ch).append("-");
    }
    String strr = unique.toString();
    if (strr.endsWith("-")) {
      strr = strr.substring(0, strr.length() - 1);
    }

    // Only one leading '-' is removed, which is why "--1" above keeps one dash.
    if (strr.startsWith("-")) {
      strr = strr.substring(1, strr.length());
    }

    return strr;
  }

  /**
   * A null list throws on isEmpty; both callers run this inside a try and only print the error.
   */
  private void updateList(ArrayList<MyDoctorsList> doctorListResponseBeen) {
    if (doctorListResponseBeen.isEmpty()) {
      deleteAllIB.setVisibility(View.GONE);
      textNoappointments.setVisibility(View.VISIBLE);
      mydoctors_recycler_view.setVisibility(View.GONE);
    } else {
      deleteAllIB.setVisibility(View.VISIBLE);
      textNoappointments.setVisibility(View.GONE);
      mydoctors_recycler_view.setVisibility(View.VISIBLE);
      // A new adapter and layout manager are created on every refresh, with this activity passed
      // as the adapter's view-interface argument.
      myDoctorsAdapter = new MyDoctorsAdapter(getApplicationContext(), doctorListResponseBeen, MyDoctorsActivity.this);
      mydoctors_recycler_view.setHasFixedSize(true);

      LinearLayoutManager layoutManager = new LinearLayoutManager(getApplicationContext());
      mydoctors_recycler_view.setLayoutManager(layoutManager);

      mydoctors_recycler_view.setAdapter(myDoctorsAdapter);
      myDoctorsAdapter.notifyDataSetChanged();
    }
  }

  /**
   * get my doctors list
   */
  private void getMyDocList() {
    // Sends a Volley GET tagged with request code 1, whose reply arrives in processFinish;
    // offline, an alert is shown and nothing is sent.
    try {
      boolean isConnectedToInternet = SPHelper.isNetworkConnected(this);
      if (isConnectedToInternet) {
        VolleyService.volleyGetRequest(this, 1, "https://api.clinicapp.example/user/mydoctors", new HashMap<>(), "", this);

      } else {
        SPHelper.alertDialog(this, getString(R.string.internetchecking));
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  @Override
  public void processFinish(int requestcode, String response, int responseCode) {
    // Only request code 1 is handled; any other code leaves the list and views unchanged.
    if (requestcode == 1) {
      try {
        // A null response throws here and skips to the finally block, which redisplays whatever
        // userDoctorsList already held.
        response.toString().trim().length();
        JSONObject jsonObjectRespo = new JSONObject(response);
        // optJSONArray returns null when "details" is missing or not an array; length() then
        // throws and the catch prints it.
        JSONArray jsonArrayDoctors = jsonObjectRespo.optJSONArray("details");

        if (jsonArrayDoctors.length() != 0) {
          userDoctorsList = new ArrayList<>();
          userDoctorsList.clear();
          //Add doc list
          for (int i = 0; i < jsonArrayDoctors.length(); i++) {
            JSONObject jsonObjectDoctor = jsonArrayDoctors.getJSONObject(i);
            String userDoctorId = jsonObjectDoctor.getString("userDoctorId");
            String clinicDoctorId = jsonObjectDoctor.getString("clinicDoctorId");
            String doctorName = jsonObjectDoctor.getString("doctorName");
            String doctorImage = jsonObjectDoctor.getString("doctorImage");
            String nameUrl = jsonObjectDoctor.getString("nameUrl");
            String clinicName = jsonObjectDoctor.getString("clinicName");
            String city = jsonObjectDoctor.getString("city");
            String area = jsonObjectDoctor.getString("area");
            String doctorStatus = jsonObjectDoctor.getString("doctorStatus");
            // Reads "doctorImage" a second time, so both image arguments carry the same value.
            String staticImage = jsonObjectDoctor.getString("doctorImage");

            String doctorGender = jsonObjectDoctor.getString("doctorGender");
            String doctorExperience = jsonObjectDoctor.getString("doctorExperience");
            JSONArray docSpecialities = jsonObjectDoctor.getJSONArray("doctorSpeciality");
            String doctorSpeciality = "";
            // Specialities are joined with ", ": ["Cardiology","ENT"] gives "Cardiology, ENT", and
            // an empty array gives "".
            for (int s = 0; s < docSpecialities.length(); s++) {
              if (s == 0)
                doctorSpeciality = String.valueOf(docSpecialities.get(s));
              else
                doctorSpeciality += ", " + docSpecialities.get(s);
            }

            doctorsList = new MyDoctorsList(userDoctorId, doctorName, nameUrl, doctorImage, clinicDoctorId, clinicName, city, area, "1", doctorStatus, staticImage, doctorGender, doctorExperience, doctorSpeciality);

            userDoctorsList.add(doctorsList);
          }
          // The loop ran at least once here, so index 0 exists.
          System.out.println("===== Details of My Doctors =====" + userDoctorsList.get(0));
          if (userDeleteFlag)
            Toast.makeText(getApplicationContext(), "Doctor Removed Successfully", Toast.LENGTH_SHORT).show();
        }
      } catch (Throwable t) {
        t.printStackTrace();
      } finally {
        try {
          updateList(userDoctorsList);
        } catch (Throwable throwable) {
          throwable.printStackTrace();
        }
      }
    }
  }

  @Override
  public Context getContext() {
    return this;
  }

  /**
   * Fetches the list off the main thread while the loading dialog is up, then rebuilds the screen
   * from the reply.
   */
  public class UserListofDoctors extends AsyncTask<Void, Void, JSONObject> {
    @Override
    protected void onPreExecute() {
      try {
        dialog.show();
        super.onPreExecute();
      } catch (Throwable t) {
        t.printStackTrace();
      }
    }

    @Override
    protected JSONObject doInBackground(Void[] params) {
      try {
        // Any Throwable from the service call is printed and turned into a null result, which
        // onPostExecute handles through its catch.
        return WebServiceClass.getMyDoctorsService(getApplicationContext());
      } catch (Throwable t) {
        t.printStackTrace();
        return null;
      }
    }

    @Override
    protected void onPostExecute(JSONObject s) {
      super.onPostExecute(s);
      // The list is emptied before the reply is read, so a failed or empty fetch ends in the
      // no-data state.
      userDoctorsList = new ArrayList<>();
      userDoctorsList.clear();
      try {
        // A null result from doInBackground makes getInt throw. The catch then shows an error and
        // dismisses the dialog.
        if (s.getInt("responseCode") == 200) {
          textNoappointments.setVisibility(View.GONE);
          dialog.dismiss();
          JSONArray jsonArrayDoctors = s.optJSONArray("details");
          // A missing "details" array makes length() throw, which ends in the error toast.
          if (jsonArrayDoctors.length() != 0) {
            userDoctorsList.clear();

            //Add doc list
            for (int i = 0; i < jsonArrayDoctors.length(); i++) {
              JSONObject jsonObjectDoctor = jsonArrayDoctors.getJSONObject(i);
              String userDoctorId = jsonObjectDoctor.getString("userDoctorId");
              String clinicDoctorId = jsonObjectDoctor.getString("clinicDoctorId");
              String doctorName = jsonObjectDoctor.getString("doctorName");
              String doctorImage = jsonObjectDoctor.getString("doctorImage");
              String nameUrl = jsonObjectDoctor.getString("nameUrl");
              String clinicName = jsonObjectDoctor.getString("clinicName");
              String city = jsonObjectDoctor.getString("city");
              String area = jsonObjectDoctor.getString("area");
              String doctorStatus = jsonObjectDoctor.getString("doctorStatus");
              String staticImage = jsonObjectDoctor.getString("doctorImage");

              String doctorGender = jsonObjectDoctor.getString("doctorGender");
              String doctorExperience = jsonObjectDoctor.getString("doctorExperience");
              JSONArray docSpecialities = jsonObjectDoctor.getJSONArray("doctorSpeciality");
              String doctorSpeciality = "";
              for (int s1 = 0; s1 < docSpecialities.length(); s1++) {
                if (s1 == 0)
                  doctorSpeciality = String.valueOf(docSpecialities.get(s1));
                else
                  doctorSpeciality += ", " + docSpecialities.get(s1);
              }

              doctorsList = new MyDoctorsList(userDoctorId, doctorName, nameUrl, doctorImage, clinicDoctorId, clinicName, city, area, "1", doctorStatus, staticImage, doctorGender, doctorExperience, doctorSpeciality);

              userDoctorsList.add(doctorsList);
            }
            System.out.println("===== Details of My Doctors =====" + userDoctorsList.get(0));
            if (userDeleteFlag)
              Toast.makeText(getApplicationContext(), "Doctor Removed Successfully", Toast.LENGTH_SHORT).show();
          } else {
            textNoappointments.setVisibility(View.VISIBLE);
            mydoctors_recycler_view.setVisibility(View.GONE);
          }
        } else if (s.getInt("responseCode") == 204) {
          textNoappointments.setVisibility(View.VISIBLE);
          mydoctors_recycler_view.setVisibility(View.GONE);
        }
      } catch (Throwable t) {
        // Entries parsed before a malformed one remain in the list, and the finally block still
        // displays them.
        Toast.makeText(getApplicationContext(), "Something Went Wrong, Please try again!", Toast.LENGTH_LONG).show();
        dialog.dismiss();
        t.printStackTrace();
      } finally {
        try {
          // Runs on every path, so the screen always matches userDoctorsList, including the empty
          // list created at the top.
          updateList(userDoctorsList);
          dialog.dismiss();
        } catch (Throwable throwable) {
          throwable.printStackTrace();
        }
      }
    }
  }

  /**
   * Deletes using the single id string passed to execute; the result handler refreshes the list
   * and resets the bulk-selection controls.
   */
  public class UserDeleteDoctor extends AsyncTask<String, Void, JSONObject> {
    @Override
    protected void onPreExecute() {
      try {
        super.onPreExecute();
      } catch (Throwable t) {
        t.printStackTrace();
      }
    }

    @Override
    protected JSONObject doInBackground(String[] params) {
      try {

        // Calling execute with no argument throws here; the catch returns null, and onPostExecute
        // then only prints the error.
        String doctorID = params[0];
        return WebServiceClass.deleteMyDoctorsService(context.getApplicationContext(), doctorID);
      } catch (Throwable t) {
        t.printStackTrace();
        return null;
      }
    }

    @Override
    protected void onPostExecute(JSONObject s) {
      super.onPostExecute(s);

      try {
        // A null result throws on getInt and is only printed, so no toast appears in that case.
        if (s.getInt("responseCode") == 200) {
          // Stores "1" under the key "homeStatus" in shared preferences before the refresh begins.
          AldeNiaSharedPreferenceManager.setKey(getApplicationContext(), "homeStatus", "1");
          // The new task's onPostExecute runs later on the main thread, so userDeleteFlag is
          // already true when its list is parsed.
          new UserListofDoctors().execute();
          userDeleteFlag = true;
          // Returns the controls to their normal state: the delete-all button shows, select-all is
          // unchecked and hidden, and the bulk bar is hidden.
          deleteAllIB.setVisibility(View.VISIBLE);
          selectAllCB.setChecked(false);
          selectAllCB.setVisibility(View.GONE);
          deleteDocotrs.setVisibility(View.GONE);
        } else {
          Toast.makeText(context, "Something Went Wrong, Please try again!", Toast.LENGTH_LONG).show();
        }
      } catch (Throwable t) {
        t.printStackTrace();
      }
    }
  }
}
