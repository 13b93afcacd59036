/*
 * Runs the home screen: a navigation drawer, an area selector, a doctor-search box with
 * autocomplete, and two dashboard sections listing the user's doctors and upcoming appointments.
 * onCreate reads the stored profile and location, wires the views and starts a dashboard fetch;
 * onResume re-reads the location, clears the search box and starts both a suggestion fetch and
 * another dashboard fetch. Three AsyncTask inner classes call WebServiceClass off the main thread
 * and, in onPostExecute, fill search_suggestions, userDoctorsList and userAppointmentList before
 * the adapters are rebuilt. When the stored "without_login" flag is "1", most drawer entries only
 * show a toast, and the sign-out entry is titled "Close" but still runs the sign-out task.
 */
package com.aldenia.app;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.aldenia.app.AppointmentDetails.BaseActivity.AppointmntDetailsActivity;
import com.aldenia.app.adapters.AppointmentsAdapter;
import com.aldenia.app.adapters.MyDoctorsHomeAdapter;
import com.aldenia.app.agora.activities.BaseCallActivity;
import com.aldenia.app.appointments.AppointmentsActivity;
import com.aldenia.app.available_doctors.AvailableDoctors;
import com.aldenia.app.dashboard_notifications.NotificationsActivity;
import com.aldenia.app.familiy_members.FamilyActivity;
import com.aldenia.app.repositories.AppointmentsList;
import com.aldenia.app.repositories.MyDoctorsList;
import com.aldenia.app.utils.AldeNiaSharedPreferenceManager;
import com.aldenia.app.utils.Global;
import com.aldenia.app.utils.services.WebServiceClass;
import com.aldenia.app.views.AppointmentsListViewInterface;
import com.aldenia.app.views.MyDoctorsViewInterface;
import com.aldenia.app.widgets.AVUtils;
import com.aldenia.app.widgets.InternetFailureDialog;
import com.google.android.material.navigation.NavigationView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Passed as `this` to both list adapters, so the adapters reach this activity through the
 * view-interface methods below (onDelete, viewAppointment, getContext). The same instance also
 * handles drawer item selection and taps on the area label and the notifications button.
 */
public class HomeActivity extends BaseCallActivity implements NavigationView.OnNavigationItemSelectedListener, MyDoctorsViewInterface, View.OnClickListener, AppointmentsListViewInterface {

    static {
        // Runs once, when the class is loaded and before any instance exists, so vector drawables
        // referenced from resources can be used by the AppCompat widgets on this screen.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    RecyclerView appointment_recycler_view, mydoctors_recycler_view;
    TextView changeLocation;
    AppointmentsList appointmentList;
    LinearLayout layoutAppointmentsList, layoutHome, myDocsLL;
    /**
     * Reloaded from shared preferences in both onCreate and onResume. An empty string means no
     * area has been chosen, and the search item-click handler refuses to search in that case.
     */
    public String userArea, userLongitude, userLatitiude;
    /**
     * Backing data for the search dropdown. UserListofSuggestions replaces its contents, then
     * specialization() wraps it in a fresh adapter.
     */
    List<String> search_suggestions = new ArrayList<>();
    String userId, userName, userMobile, userEmail;
    /**
     * "1" marks the limited, not-signed-in mode. It is read once in onCreate with a default of
     * "0", so a missing key counts as signed in.
     */
    String withoutLogin;
    private AutoCompleteTextView searchDoctor;
    private ArrayAdapter<String> serachAdapter;
    private Menu menu;
    TextView textUserName, textUserEmail, myDoctorsViewAll, myAppointmentsViewAll, mydoctorsHeading,namePlateTV,emptyView;
    LinearLayout searchLayout;
    /**
     * deviceId is filled with the stored "regId" just before the sign-out request runs. The
     * request itself receives only a Context, not this value.
     */
    public static String area, deviceId;
    /**
     * dialog is the animated loading dialog: the sign-out task shows it, and both the sign-out and
     * dashboard tasks dismiss it when they finish.
     */
    public Dialog dialog, internetFailureDialog;
    AppointmentsAdapter appointmentsAdapter;
    /**
     * Replaced by a new list object on every successful dashboard response. viewAppointment
     * indexes this list with adapter positions, which only works because the appointments adapter
     * is rebuilt from the same object afterwards.
     */
    ArrayList<AppointmentsList> userAppointmentList = new ArrayList<>();
    ImageButton notifications;
    MyDoctorsList doctorsList;
    /**
     * Same replacement pattern as userAppointmentList; updateMyDoctorsList builds a new adapter
     * over whichever list object is current.
     */
    ArrayList<MyDoctorsList> userDoctorsList = new ArrayList<>();
    MyDoctorsHomeAdapter myDoctorsAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        // The same file and "regId" key are read again by the sign-out task.
        SharedPreferences fcmIDSharedPreferences = getApplicationContext().getSharedPreferences("ah_firebase", Context.MODE_PRIVATE);
        // Null when no token has been stored yet; String.valueOf turns that into the text "null"
        // for the log.
        String device_id = fcmIDSharedPreferences.getString("regId", null);
        Log.v("FCMID", String.valueOf(device_id));
        appointment_recycler_view = findViewById(R.id.myAppointmentsList);
        // Declares that adapter changes do not resize the RecyclerView, which lets it skip a full
        // relayout when its content changes.
        appointment_recycler_view.setHasFixedSize(true);
        mydoctors_recycler_view = findViewById(R.id.mydoctorsList);
        mydoctors_recycler_view.setHasFixedSize(true);
        myDoctorsViewAll = findViewById(R.id.myDoctorsViewAll);
        myAppointmentsViewAll = findViewById(R.id.myAppointmentsViewAll);
        mydoctorsHeading = findViewById(R.id.mydoctorsHeading);
        searchDoctor = findViewById(R.id.textSearchDoctor);
        searchLayout = findViewById(R.id.searchLayout);
        emptyView = findViewById(R.id.emptyView);
        myDocsLL = findViewById(R.id.myDocsLL);
        layoutAppointmentsList = findViewById(R.id.layoutAppointmentsList);
        layoutHome = findViewById(R.id.layoutHome);
        notifications = findViewById(R.id.notificationsIB);
        // Both dialogs are created once here, and the later tasks reuse the same instances.
        dialog = AVUtils.getAnimDialog(HomeActivity.this);
        internetFailureDialog = InternetFailureDialog.getAnimDialog(this);
        changeLocation = findViewById(R.id.areaChange);
        // Profile values default to null when absent; the drawer header shows the name and email
        // read here.
        userId = AldeNiaSharedPreferenceManager.getKey(getApplicationContext(), "userId", null);
        userName = AldeNiaSharedPreferenceManager.getKey(getApplicationContext(), "name", null);
        userMobile = AldeNiaSharedPreferenceManager.getKey(getApplicationContext(), "mobile", null);
        userEmail = AldeNiaSharedPreferenceManager.getKey(getApplicationContext(), "email", null);

        withoutLogin = AldeNiaSharedPreferenceManager.getKey(getApplicationContext(), "without_login", "0");
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        NavigationView navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);

        // Links the drawer to the toolbar's menu button. syncState sets the button icon to match
        // the drawer's current open or closed state.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        toggle.syncState();
        // Defaults to an empty string rather than null, so the later equals("") checks cannot
        // throw.
        userLatitiude = AldeNiaSharedPreferenceManager.getKey(getApplicationContext(), "latitude", "");
        userLongitude = AldeNiaSharedPreferenceManager.getKey(getApplicationContext(), "longitude", "");

        userArea = AldeNiaSharedPreferenceManager.getKey(getApplicationContext(), "city", "");
        // An empty city shows the "Select Area" prompt; otherwise the chosen city name becomes the
        // label. onResume repeats this after the area screen returns.
        if (userArea.equals("")) {
            changeLocation.setText("Select Area");
        } else {
            changeLocation.setText(userArea);
        }
        MenuItem item = navigationView.getMenu().findItem(R.id.nav_signout);
        // In limited mode the sign-out entry is only renamed; onNavigationItemSelected still runs
        // the same device-id task for it.
        if (withoutLogin.equalsIgnoreCase("1")) {
            item.setTitle("Close");
        }
        // The drawer header is the first header view. The null checks let a header layout that
        // lacks these ids load without a crash.
        View headerview = navigationView.getHeaderView(0);
        textUserName = headerview.findViewById(R.id.textUserName);
        textUserEmail = headerview.findViewById(R.id.textUserEmail);
        if (textUserName != null)
            textUserName.setText(userName);
        if (textUserEmail != null)
            textUserEmail.setText(userEmail);
        // Reads the city from the Global singleton and only logs when it is null, which
        // String.valueOf renders as "null". Any exception is printed so that onCreate can
        // continue.
        try {

            String city = String.valueOf(Global.shared().getCityByName());

            if (city.equalsIgnoreCase("null")) {
                Log.d("HomeActivity:", "onCreate()");
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        // First dashboard load. onResume always follows onCreate and starts another
        // UserListofDashboard, so a fresh launch runs the dashboard request twice.
        new UserListofDashboard().execute();
        // Binds the search box to the still-empty suggestion list. The list is filled later by the
        // suggestion task that onResume starts.
        specialization();
        changeLocation.setOnClickListener(this);
        notifications.setOnClickListener(this);

        myDoctorsViewAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(HomeActivity.this, MyDoctorsActivity.class);
                startActivity(intent);
                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
            }
        });
        myAppointmentsViewAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(HomeActivity.this, AppointmentsActivity.class);
                startActivity(intent);
                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
            }
        });

        // Both coordinates must be non-empty before a search starts; otherwise the user is asked
        // to pick an area. The keyword is taken from the adapter at the tapped position, which is
        // the text of the suggestion that was shown.
        searchDoctor.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (!userLatitiude.equals("") && !userLongitude.equals("")) {
                    String values = serachAdapter.getItem(position).toString();
                    Intent intent = new Intent(HomeActivity.this, AvailableDoctors.class);
                    intent.putExtra("keyword", values);
                    startActivity(intent);
                    overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                } else {
                    Toast.makeText(getApplicationContext(), "Please Select Area", Toast.LENGTH_LONG).show();
                }
            }
        });

    }

    /**
     * Builds a new adapter over search_suggestions each time it is called, so the dropdown
     * reflects the list's current contents. A threshold of 1 opens suggestions after the first
     * typed character.
     */
    private void specialization() {
        serachAdapter = new ArrayAdapter<String>(this, android.R.layout.select_dialog_item, search_suggestions);
        searchDoctor.setThreshold(1);
        searchDoctor.setAdapter(serachAdapter);
    }


    /**
     * Re-reads location because AreaActivity, opened from onClick, can change the stored city and
     * coordinates. It also re-enables the area label, which onClick disables to block repeated
     * taps.
     */
    @Override
    protected void onResume() {
        try {
            changeLocation.setClickable(true);

            userLatitiude = AldeNiaSharedPreferenceManager.getKey(getApplicationContext(), "latitude", "");
            userLongitude = AldeNiaSharedPreferenceManager.getKey(getApplicationContext(), "longitude", "");

            userArea = AldeNiaSharedPreferenceManager.getKey(getApplicationContext(), "city", "");
            if (userArea.equals("")) {
                changeLocation.setText("Select Area");
            } else {
                changeLocation.setText(userArea);
            }
            // Clears any earlier query before the suggestion list is reloaded.
            searchDoctor.setText("");
            new UserListofSuggestions().execute();

        } catch (Exception e) {
            e.printStackTrace();
        }
        // Kept outside the try block, so the dashboard refresh still starts even if the location
        // or suggestion steps throw.
        new UserListofDashboard().execute();
        super.onResume();
    }

    /**
     * For every listed entry except sign-out, limited mode shows a toast naming the entry instead
     * of opening its screen. Any selection then closes the drawer, and returning true marks the
     * item as selected.
     */
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Handle navigation view item clicks here.
        switch (item.getItemId()) {
            case R.id.nav_appointments: {
                if (withoutLogin.equalsIgnoreCase("1")) {
                    Toast.makeText(this, "Appointments", Toast.LENGTH_SHORT).show();
                } else {
                    Intent intent = new Intent(HomeActivity.this, AppointmentsActivity.class);
                    startActivity(intent);
                    overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                }
                break;
            }
            case R.id.nav_mydoctors: {
                if (withoutLogin.equalsIgnoreCase("1")) {
                    Toast.makeText(this, "My doctors", Toast.LENGTH_SHORT).show();
                } else {
                    Intent intent = new Intent(HomeActivity.this, MyDoctorsActivity.class);
                    startActivity(intent);
                    overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                }
                break;
            }
            case R.id.nav_vitals: {
                if (withoutLogin.equalsIgnoreCase("1")) {
                    Toast.makeText(this, "Vitals", Toast.LENGTH_SHORT).show();
                } else {
                    Intent intent = new Intent(HomeActivity.this, FamilyVitalsActivity.class);
                    startActivity(intent);
                    overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                }
                break;
            }
            case R.id.nav_family: {
                if (withoutLogin.equalsIgnoreCase("1")) {
                    Toast.makeText(this, "Family", Toast.LENGTH_SHORT).show();
                } else {
                    Intent intent = new Intent(HomeActivity.this, FamilyActivity.class);
                    // Tells FamilyActivity that it was opened from the home screen.
                    intent.putExtra("familyFrom", "HomeActivity");
                    startActivity(intent);
                    overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                }
                break;
            }
            case R.id.nav_qrcode: {
                if (withoutLogin.equalsIgnoreCase("1")) {
                    Toast.makeText(this, "QR Code Scanner", Toast.LENGTH_SHORT).show();
                } else {
                    Intent intent = new Intent(HomeActivity.this, QrCodeScannerActivity.class);
                    startActivity(intent);
                    overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                }
                break;
            }

            case R.id.nav_settings: {

                if (withoutLogin.equalsIgnoreCase("1")) {
                    Toast.makeText(this, "Settings", Toast.LENGTH_SHORT).show();
                } else {
                    Intent intent = new Intent(HomeActivity.this, SettingsActivity.class);
                    startActivity(intent);
                    overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                }
                break;
            }
            // Both branches start the same sign-out task; only the entry's title differs between
            // modes, as set in onCreate.
            case R.id.nav_signout: {
                if (withoutLogin.equalsIgnoreCase("1")) {
                    new DeleteDeviceIdAsyncTask().execute();
                } else {
                    new DeleteDeviceIdAsyncTask().execute();
                }
                break;
            }


        }

        // Runs for every item, including ids that match no case, so the drawer always closes after
        // a tap.
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

    /**
     * Back first closes an open drawer. Otherwise the whole task is sent to the background instead
     * of finishing this activity, so returning later resumes the same instance.
     */
    @Override
    public void onBackPressed() {
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            moveTaskToBack(true);

        }
    }

    /**
     * Only shows a toast; nothing is removed from either list or from the server here.
     */
    @Override
    public void onDelete(int position) {
        Toast.makeText(this, "Deleted", Toast.LENGTH_SHORT).show();
    }

    /**
     * position comes from the appointments adapter. The isEmpty guard skips the call when no
     * appointments are loaded, and the id and both statuses are passed to the details screen as
     * extras.
     */
    @Override
    public void viewAppointment(int position) {
        String appointmentId, appstatus, docstatus;
        if (userAppointmentList.isEmpty()) {

        } else {
            appointmentId = userAppointmentList.get(position).getAppointmentId();
            docstatus = userAppointmentList.get(position).getDoctorStatus();
            appstatus = userAppointmentList.get(position).getAppointmentStatus();
            Intent intent = new Intent(getApplicationContext(), AppointmntDetailsActivity.class);
            intent.putExtra("appointmentId", appointmentId);
            intent.putExtra("docStatus", docstatus);
            intent.putExtra("appointmentStatus", appstatus);
            startActivity(intent);
        }
    }

    /**
     * The area label disables itself before opening AreaActivity with "isFrom" set to "home".
     * onResume makes it clickable again once this screen returns.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.areaChange:
                changeLocation.setClickable(false);
                Intent intent = new Intent(HomeActivity.this, AreaActivity.class);
                intent.putExtra("isFrom", "home");
                startActivity(intent);
                overridePendingTransition(R.anim.left_to_right, R.anim.right_to_left);
                break;
            case R.id.notificationsIB:
                startActivity(new Intent(HomeActivity.this, NotificationsActivity.class));
                break;
        }

    }

    /**
     * Hides the appointments section when the list is empty. Otherwise it builds a new vertical
     * layout manager and adapter over the current list object, since the dashboard task replaces
     * that object rather than editing it.
     */
    private void updateAppointmentsList() {
        if (userAppointmentList.isEmpty()) {
            layoutAppointmentsList.setVisibility(View.GONE);
        } else {
            layoutAppointmentsList.setVisibility(View.VISIBLE);
        }
        appointment_recycler_view.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getApplicationContext());
        appointment_recycler_view.setLayoutManager(layoutManager);
        appointmentsAdapter = new AppointmentsAdapter(getApplicationContext(), userAppointmentList, this);
        appointment_recycler_view.setAdapter(appointmentsAdapter);
        appointmentsAdapter.notifyDataSetChanged();
    }

    /**
     * Same approach as updateAppointmentsList, but with a horizontal layout manager for the
     * doctors strip. An empty list hides the whole doctors section.
     */
    private void updateMyDoctorsList() {
        if (userDoctorsList.isEmpty()) {
            myDocsLL.setVisibility(View.GONE);
        } else {
            myDocsLL.setVisibility(View.VISIBLE);
        }
        myDoctorsAdapter = new MyDoctorsHomeAdapter(getApplicationContext(), userDoctorsList, this);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.HORIZONTAL, false);
        mydoctors_recycler_view.setLayoutManager(layoutManager);
        mydoctors_recycler_view.setAdapter(myDoctorsAdapter);
        myDoctorsAdapter.notifyDataSetChanged();
    }

    /**
     * Returns the activity itself. The sign-out task uses it to read the token preference and to
     * call the device-id service.
     */
    @Override
    public Context getContext() {
        return this;
    }


    /**
     * Sign-out flow: show the loading dialog, send the device id request, then clear all stored
     * keys and open the login screen whatever the response was.
     */
    public class DeleteDeviceIdAsyncTask extends AsyncTask<Void, Void, JSONObject> {
        @Override
        protected void onPreExecute() {
            try {
                // Stores the token in the static deviceId before showing the loading dialog.
                // Everything is inside try, so a failure here does not stop the background
                // request.
                SharedPreferences fcmIDSharedPreferences = getContext().getSharedPreferences("ah_firebase", Context.MODE_PRIVATE);
                deviceId = fcmIDSharedPreferences.getString("regId", null);
                dialog.show();
                super.onPreExecute();
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }

        @Override
        protected JSONObject doInBackground(Void... params) {
            try {
                // Any error thrown by the service call is printed, and null is handed to
                // onPostExecute instead.
                return WebServiceClass.putDeviceIdService(getContext());

            } catch (Throwable e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(JSONObject response) {
            super.onPostExecute(response);

            try {

                // Stored keys are cleared before LoginActivity starts, so the login screen opens
                // without the saved user id, name or location.
                AldeNiaSharedPreferenceManager.clearKeys(getApplicationContext());
                Intent intent = new Intent(HomeActivity.this, LoginActivity.class);
                startActivity(intent);
            } catch (Throwable e) {
                e.printStackTrace();
            } finally {
                try {
                    // Dismissing inside finally closes the dialog even when clearing the keys or
                    // starting the login screen throws.
                    dialog.dismiss();
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        }

    }

    /**
     * Fetches search suggestions; a non-empty reply replaces search_suggestions with each "name".
     */
    public class UserListofSuggestions extends AsyncTask<Void, Void, JSONObject> {
        @Override
        protected void onPreExecute() {


        }

        @Override
        protected JSONObject doInBackground(Void... params) {
            try {
                // Returns null on any error; onPostExecute then fails at getInt, and the existing
                // suggestions are kept.
                return WebServiceClass.getSearchSuggestionService(getApplicationContext());

            } catch (Throwable e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(JSONObject response) {
            super.onPostExecute(response);
            try {
                // Only responseCode 200 changes the list. For example,
                // {"responseCode":200,"details":[{"name":"ENT"},{"name":"Dental"}]} leaves
                // search_suggestions as [ENT, Dental]. A null response or a missing code throws
                // here, which also skips the adapter rebuild below.
                int result = response.getInt("responseCode");
                if (result == 200) {
                    JSONArray jsonArray = response.optJSONArray("details");
                    // optJSONArray returns null when "details" is missing, which throws on
                    // length() and is caught below. An empty array leaves the earlier suggestions
                    // in place.
                    if (jsonArray.length() == 0) {

                    } else {
                        // The list is cleared only once a non-empty reply has arrived. A "name"
                        // missing partway through aborts the loop, leaving only the names read
                        // before it.
                        search_suggestions.clear();
                        for (int i = 0; i < jsonArray.length(); i++) {

                            JSONObject object = jsonArray.getJSONObject(i);

                            String name = object.getString("name");

                            search_suggestions.add(name);


                        }
                        int listsize = search_suggestions.size();


                    }
                }
                // Reached after any 200 or non-200 code, so the search box always gets a fresh
                // adapter over the current list.
                specialization();
            } catch (Throwable j) {
                j.printStackTrace();
            }


        }

    }

    /**
     * Loads the dashboard and expects "details" to be an array whose first object holds the
     * "appointments" and "doctors" arrays. It parses both into new lists, and the finally block
     * then refreshes both sections and dismisses the loading dialog.
     */
    public class UserListofDashboard extends AsyncTask<Void, Void, JSONObject> {
        @Override
        protected void onPreExecute() {
            try {
                super.onPreExecute();
            } catch (Throwable e) {
                e.printStackTrace();
            }


        }

        @Override
        protected JSONObject doInBackground(Void... params) {
            try {
                // A null return on error makes onPostExecute throw at getInt. The finally block
                // still redraws both sections from the lists held before this call.
                return WebServiceClass.getMyDashboardService(getApplicationContext());

            } catch (Throwable e) {
                e.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPostExecute(JSONObject response) {
            super.onPostExecute(response);
            try {
                int result = response.getInt("responseCode");
                if (result == 200) {

                    // Only the first element of "details" is used. A missing or empty array throws
                    // here, and the old lists stay in place.
                    JSONObject jsonObject = response.optJSONArray("details").getJSONObject(0);

                    JSONArray appointmentJsonArray = jsonObject.getJSONArray("appointments");
                    JSONArray myDoctorsJsonArray = jsonObject.getJSONArray("doctors");
                    // A new list is assigned before parsing. If any field throws partway through,
                    // the sections show only the doctors added up to that point.
                    userDoctorsList = new ArrayList<MyDoctorsList>();
                    userDoctorsList.clear();
                    // With no doctors, nothing is added here, and updateMyDoctorsList then hides
                    // myDocsLL.
                    if (myDoctorsJsonArray.length() == 0) {

                    } else {
                       // Shows the doctors section and hides the empty-state view as soon as at
                       // least one doctor is present.
                       myDocsLL.setVisibility(View.VISIBLE);
                        emptyView.setVisibility(View.GONE);
                        for (int i = 0; i < myDoctorsJsonArray.length(); i++) {

                            JSONObject object = myDoctorsJsonArray.getJSONObject(i);
                            Log.v("DOCTORS_LIST","" + object);
                            String userDoctorId = object.getString("userDoctorId");
                            String clinicDoctorId = object.getString("clinicDoctorId");
                            String doctorName = object.getString("doctorName");
                            String doctorImage = object.getString("doctorImage");
                            String urlName = object.getString("nameUrl");
                            String clinicName = object.getString("clinicName");
                            String city = object.getString("city");
                            String area = object.getString("area");
                            String doctorStatus = object.getString("doctorStatus");
                            // Reads the same "doctorImage" key again, so the two image arguments
                            // passed below always hold the same value.
                            String static_img = object.getString("doctorImage");
                            String doctorGender = object.getString("doctorGender");
                            String doctorExp = object.getString("doctorExperience");
                            JSONArray doctorSpeciality = object.getJSONArray("doctorSpeciality");
                            String doctorSpecialit = "";
                            // Joins the specialities with ", ". For example,
                            // ["Cardiology","Surgery"] becomes "Cardiology, Surgery", and an empty
                            // array gives "".
                            for (int j = 0; j < doctorSpeciality.length(); j++) {
                                if (j == 0) {
                                    doctorSpecialit = String.valueOf(doctorSpeciality.get(j));
                                } else {
                                    doctorSpecialit = doctorSpecialit + ", " + doctorSpeciality.get(j);
                                }
                            }
                            // Every doctor is built with the fixed argument "0" in the ninth
                            // position.
                            doctorsList = new MyDoctorsList(userDoctorId, doctorName, urlName, doctorImage, clinicDoctorId, clinicName, city, area, "0",
                                    doctorStatus, static_img, doctorGender, doctorExp, doctorSpecialit);
                            userDoctorsList.add(doctorsList);

                        }

                    }

                    // Replaced before parsing, like the doctors list. A parse error on any entry
                    // leaves only the appointments read before it.
                    userAppointmentList = new ArrayList<>();
                    userAppointmentList.clear();
                    if (appointmentJsonArray.length() == 0) {


                    } else {
                        for (int i = 0; i < appointmentJsonArray.length(); i++) {
                            JSONObject json = appointmentJsonArray.getJSONObject(i);

                            String appointmentId = json.getString("appointmentId");
                            String appointmentDate = json.getString("appointmentDate");
                            String appointmentTime = json.getString("appointmentTime");
                            String appointmentStatus = json.getString("appointmentStatus");
                            String patientName = json.getString("patientName");
                            String doctorName = json.getString("doctorName");
                            String doctorUrl = json.getString("doctorUrl");
                            String clinicDoctorId = json.getString("clinicDoctorId");
                            String clinicName = json.getString("clinicName");
                            String clinicAddress = json.getString("clinicAddress");
                            String patientId = json.getString("patientId");
                            String doctorId = json.getString("doctorId");
                            String doctorStatus = json.getString("doctorStatus");
                            String doctorImage = json.getString("doctorImage");
                            String doctorGender = json.getString("doctorGender");
                            // getInt throws on a missing or non-numeric value, which abandons the
                            // rest of the parse.
                            int doctorFreeFollowup = json.getInt("doctorFreeFollowup");
                            JSONArray doctorSpeciality = json.getJSONArray("doctorSpeciality");
                            String doctorSpecialit = "";
                            for (int j = 0; j < doctorSpeciality.length(); j++) {
                                if (j == 0) {
                                    doctorSpecialit = String.valueOf(doctorSpeciality.get(j));
                                } else {
                                    doctorSpecialit = doctorSpecialit + ", " + doctorSpeciality.get(j);
                                }
                            }
                            String isOnline = json.getString("isOnline");
                            String callType = json.getString("callType");
                            String channelName = json.getString("channelName");
                            String checkinId = json.getString("id");
                            JSONArray doctorServiceArray = json.getJSONArray("doctorService");
                            String doctorServices = "";
                            // Adds ", " after every service except the last. For example,
                            // ["Consult","Scan"] gives "Consult, " at k=0, then "Consult, Scan" at
                            // k=1.
                            for (int k = 0; k < doctorServiceArray.length(); k++) {
                                if (k + 1 == doctorServiceArray.length()) {
                                    doctorServices += doctorServiceArray.getString(k);
                                } else {
                                    doctorServices = doctorServices + doctorServiceArray.getString(k) + ", ";
                                }

                            }
                            String doctorFee = json.getString("doctorFee");
                            // The value is treated as a starting year and subtracted from the
                            // current year. A value five below the current year gives "5 Years"; a
                            // value at or above the current year, or a value of zero or less,
                            // leaves the text empty. parseInt throws on non-numeric text, which
                            // stops the parse.
                            int docExp = Integer.parseInt(json.getString("doctorExperience"));
                            String doctorExperience = "";
                            Calendar calendar = Calendar.getInstance();
                            int year = calendar.get(Calendar.YEAR);
                            if (docExp > 0) {
                                docExp = year - docExp;
                                if (docExp <= 0) {
                                    doctorExperience = "";
                                } else {
                                    doctorExperience = docExp + " Years";
                                }
                            }
                            String patientGender = json.getString("patientGender");
                            String patientAge = json.getString("patientAge");
                            String patientReasonString = json.getString("appointmentReasonForVisit");
                            String isWalkIn = json.getString("appointmentWalkin");
                            // The constructor takes 28 positional strings and ints, so their order
                            // must match AppointmentsList exactly, because values of the same type
                            // cannot be told apart by the compiler.
                            appointmentList = new AppointmentsList(isWalkIn, appointmentId, doctorName, clinicName, appointmentDate, appointmentTime, clinicDoctorId, doctorId,
                                    appointmentStatus, patientName, patientId, doctorUrl, doctorSpecialit, doctorImage, doctorGender, doctorStatus, isOnline, callType, channelName, checkinId, doctorFreeFollowup, clinicAddress, doctorFee, doctorServices, doctorExperience, patientAge, patientGender, patientReasonString);
                            userAppointmentList.add(appointmentList);

                        }
                    }
                }
            } catch (Throwable j) {
                j.printStackTrace();
            } finally {
                try {
                    // Runs on success and on failure, so both sections are always redrawn and
                    // their visibility is re-evaluated from whatever lists are current.
                    updateMyDoctorsList();
                    updateAppointmentsList();
                    dialog.dismiss();
                } catch (Throwable r) {
                    r.printStackTrace();
                }
            }

        }
    }

}
