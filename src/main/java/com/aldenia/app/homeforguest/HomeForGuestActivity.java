/*
 * Guest-mode home screen for the app: onCreate reads the stored session and location values, wires
 * the drawer, dashboard tiles and search box, and starts the dashboard and suggestion fetches.
 * UserListofDashboard parses the doctors and appointments from the dashboard response into the two
 * list fields, then updateMyDoctorsList and updateAppointmentsList rebuild the RecyclerView
 * adapters from them. UserListofSuggestions refills search_suggestions, and specialization then
 * binds it to the autocomplete box. onResume re-enables the tiles, re-reads location, fetches
 * suggestions and reloads the dashboard. Closing from the drawer, going back, or destruction
 * clears the stored keys and stores without_login as "0"; the first two also open LoginActivity.
 */
package com.aldenia.app.homeforguest;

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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.GlideDrawableImageViewTarget;
import com.aldenia.app.AppointmentDetails.BaseActivity.AppointmntDetailsActivity;
import com.aldenia.app.FamilyVitalsActivity;
import com.aldenia.app.LoginActivity;
import com.aldenia.app.MyDoctorsActivity;
import com.aldenia.app.QrCodeScannerActivity;
import com.aldenia.app.R;
import com.aldenia.app.SettingsActivity;
import com.aldenia.app.adapters.AppointmentsAdapter;
import com.aldenia.app.adapters.MyDoctorsHomeAdapter;
import com.aldenia.app.agora.activities.BaseCallActivity;
import com.aldenia.app.appointments.AppointmentsActivity;
import com.aldenia.app.available_doctors.AvailableDoctors;
import com.aldenia.app.dashboard_descriptions.DescriptionActivity;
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
 * Passed as the callback object to both list adapters and implements viewAppointment, onDelete and
 * getContext for them. It also receives drawer selections through onNavigationItemSelected and
 * taps on the area label through onClick.
 */
public class HomeForGuestActivity extends BaseCallActivity implements NavigationView.OnNavigationItemSelectedListener, MyDoctorsViewInterface, View.OnClickListener, AppointmentsListViewInterface {

    /**
     * Static and not read or written anywhere in this class.
     */
    public static String deviceId;

    /**
     * Loading dialog from AVUtils. The finally block of UserListofDashboard.onPostExecute
     * dismisses it whether or not parsing succeeded.
     */
    Dialog dialog;
    Dialog internetFailureDialog;
    /**
     * Both coordinates default to "" when unset. The search item handler opens a doctor search
     * only when both are non-empty. The values are re-read in onResume, so coordinates saved while
     * another screen was in front are picked up here.
     */
    public String userLatitiude;
    public String userLongitude;
    public String userArea;
    public static String area;
    /**
     * "1" marks guest mode. It is read only in onCreate, so a change to the stored flag during
     * this activity's life does not affect drawer routing.
     */
    String withoutLogin;
    MyDoctorsHomeAdapter myDoctorsAdapter;
    /**
     * Reassigned to a fresh list on each dashboard response with responseCode 200. An adapter
     * built earlier keeps the old list until updateMyDoctorsList builds a new adapter.
     */
    ArrayList<MyDoctorsList> userDoctorsList = new ArrayList<>();
    /**
     * Replaced in the same way as the doctors list. viewAppointment indexes into it by adapter
     * position, so it must match what the current appointments adapter shows.
     */
    ArrayList<AppointmentsList> userAppointmentList = new ArrayList<>();
    RecyclerView appointment_recycler_view, mydoctors_recycler_view;
    MyDoctorsList doctorsList;
    AppointmentsList appointmentList;
    LinearLayout myDocsLL, layoutAppointmentsList;
    TextView myDoctorsViewAll, myAppointmentsViewAll, mydoctorsHeading, emptyView;

    String userId, userName, userMobile, userEmail;
    AppointmentsAdapter appointmentsAdapter;

    private AutoCompleteTextView searchDoctor;
    /**
     * Rebuilt on every specialization call. The item click handler reads the chosen text from it
     * by position, and the position refers to the adapter's filtered list.
     */
    private ArrayAdapter<String> serachAdapter;

    private Menu menu;

    /**
     * Backing list for the search adapter. UserListofSuggestions clears and refills it in place,
     * and the next specialization call wraps the same list in a new adapter.
     */
    List<String> search_suggestions = new ArrayList<>();
    LinearLayout searchLayout,health_tips,medical_reports,Prescriptions,family_members,my_vitals,my_doctors;
    TextView textUserName,textUserEmail;
    TextView areaChange;
    RelativeLayout layoutHome;

    static {
        //for vector drawables loaded from resources
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before any findViewById call below; otherwise each lookup returns
        // null and the later listener calls throw.
        setContentView(R.layout.activity_home_without_login);

        SharedPreferences pref = getApplicationContext().getSharedPreferences(
                "ah_firebase", MODE_PRIVATE);
        // Reads the push registration id from its own "ah_firebase" preference file.
        // String.valueOf logs a missing id as the text "null" instead of throwing.
        String regId = pref.getString("regId", null);

        Log.v("FCMID", String.valueOf(regId));


        appointment_recycler_view = (RecyclerView) findViewById(R.id.myAppointmentsList);
        // Fixed size lets RecyclerView skip re-measuring itself when adapter contents change.
        // updateAppointmentsList sets this again each time it runs.
        appointment_recycler_view.setHasFixedSize(true);

        mydoctors_recycler_view = (RecyclerView) findViewById(R.id.mydoctorsList);
        mydoctors_recycler_view.setHasFixedSize(true);

        myDoctorsViewAll = (TextView) findViewById(R.id.myDoctorsViewAll);
        myAppointmentsViewAll = (TextView) findViewById(R.id.myAppointmentsViewAll);
        mydoctorsHeading = (TextView) findViewById(R.id.mydoctorsHeading);
        searchDoctor = (AutoCompleteTextView) findViewById(R.id.textSearchDoctor);
        searchLayout = (LinearLayout) findViewById(R.id.searchLayout);
        emptyView = (TextView) findViewById(R.id.emptyView);

        myDocsLL = (LinearLayout) findViewById(R.id.myDocsLL);

        layoutAppointmentsList = (LinearLayout) findViewById(R.id.layoutAppointmentsList);
        layoutHome = (RelativeLayout) findViewById(R.id.layoutHome);

        health_tips = (LinearLayout) findViewById(R.id.LL_health_tips);
        my_doctors = (LinearLayout) findViewById(R.id.LL_my_doctors);
        medical_reports = (LinearLayout) findViewById(R.id.LL_medical_reports);
        Prescriptions = (LinearLayout) findViewById(R.id.LL_Prescriptions);
        family_members = (LinearLayout) findViewById(R.id.LL_family_members);
        my_vitals = (LinearLayout) findViewById(R.id.LL_my_vitals);

        ImageView imageView = (ImageView) findViewById(R.id.vitalsgif);
        GlideDrawableImageViewTarget imageViewTarget=new GlideDrawableImageViewTarget(imageView);
        // Glide plays the raw animation resource through a GlideDrawableImageViewTarget, which
        // lets animated drawables run inside the ImageView.
        Glide.with(this).load(R.raw.graph_animation).into(imageViewTarget);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);
        // Ties the drawer to the toolbar's navigation button. syncState below puts the icon into
        // the state that matches whether the drawer is open.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        toggle.syncState();

        areaChange = (TextView) findViewById(R.id.areaChange);

        // User fields default to null, so the header TextViews may be given null text.
        // without_login defaults to "0" (signed-in routing), and location fields default to "" so
        // the checks below can use equals("").
        userId = AldeNiaSharedPreferenceManager.getKey(getApplicationContext(), "userId", null);
        userName = AldeNiaSharedPreferenceManager.getKey(getApplicationContext(), "name", null);
        userMobile = AldeNiaSharedPreferenceManager.getKey(getApplicationContext(), "mobile", null);
        userEmail = AldeNiaSharedPreferenceManager.getKey(getApplicationContext(), "email", null);
        withoutLogin = AldeNiaSharedPreferenceManager.getKey(getApplicationContext(), "without_login", "0");
        userLatitiude = AldeNiaSharedPreferenceManager.getKey(getApplicationContext(), "latitude", "");
        userLongitude = AldeNiaSharedPreferenceManager.getKey(getApplicationContext(), "longitude", "");
        userArea = AldeNiaSharedPreferenceManager.getKey(getApplicationContext(), "city", "");

        // An empty stored city shows the "Select Area" prompt; otherwise the city name is shown.
        // onResume repeats this check so a city chosen elsewhere appears on return.
        if (userArea.equals("")) {
            areaChange.setText("Select Area");
        } else {
            areaChange.setText(userArea);
        }

        //Show "Close" instead of sign out in Navigation View
        Menu menu_side = navigationView.getMenu();
        // The sign-out drawer entry is relabelled "Close". onNavigationItemSelected still routes
        // it to DeleteDeviceIdAsyncTask, which clears the session and opens login.
        menu_side.findItem(R.id.nav_signout).setTitle("Close");

        // Header view 0 is the drawer's first header. The null checks below skip the text when the
        // header layout lacks these views.
        View headerView = navigationView.getHeaderView(0);
        textUserName = (TextView) headerView.findViewById(R.id.textUserName);
        textUserEmail = (TextView) headerView.findViewById(R.id.textUserEmail);

        if(textUserName != null)
            textUserName.setText(userName);

        if(textUserEmail != null)
            textUserEmail.setText(userEmail);

        try {
            // String.valueOf turns a null city into the text "null", which the case-insensitive
            // compare catches. Either way the only effect is a debug log, and any exception is
            // printed and ignored.
            String cityName = String.valueOf(Global.shared().getCityByName());
            if (cityName.equalsIgnoreCase("null")) {

                Log.d("HomeActivity:", "onCreate()");
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        // Each tile opens DescriptionActivity with a "title" extra naming the feature. Each one
        // disables itself before starting the activity so a fast second tap cannot launch a second
        // copy. onResume makes all six tiles clickable again.
        health_tips.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                health_tips.setClickable(false);
                Intent health = new Intent(HomeForGuestActivity.this,DescriptionActivity.class);
                health.putExtra("title","Health Tips");
                startActivity(health);
            }
        });

        // Same pattern as the health tips tile, with the title "My Doctors".
        my_doctors.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
              my_doctors.setClickable(false);
                Intent intent= new Intent(HomeForGuestActivity.this,DescriptionActivity.class);
              intent.putExtra("title","My Doctors");
                  startActivity(intent);
            }
        });

        // Same pattern, with the title "Medical Records".
        medical_reports.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

        medical_reports.setClickable(false);
                Intent intent= new Intent(HomeForGuestActivity.this,DescriptionActivity.class);
                intent.putExtra("title","Medical Records");
                startActivity(intent);
            }
        });

                // Same pattern, with the title "Prescriptions".
                Prescriptions.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Prescriptions.setClickable(false);
                        Intent intent= new Intent(HomeForGuestActivity.this,DescriptionActivity.class);
                        intent.putExtra("title","Prescriptions");
                        startActivity(intent);
                    }
                });

                // Same pattern, with the title "Family Members".
                family_members.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        family_members.setClickable(false);
                        Intent intent= new Intent(HomeForGuestActivity.this,DescriptionActivity.class);
                        intent.putExtra("title","Family Members");
                        startActivity(intent);
                    }
                });

        // Same pattern, with the title "My Vitals".
        my_vitals.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
              my_vitals.setClickable(false);
                Intent intent= new Intent(HomeForGuestActivity.this,DescriptionActivity.class);
                intent.putExtra("title","My Vitals");
                startActivity(intent);

            }
        });

        // Taps on the area label go to this activity's onClick(View).
        areaChange.setOnClickListener(this);

        // The loading dialog is replaced on every onCreate.
        // UserListofDashboard dismisses it when it finishes.
        dialog = AVUtils.getAnimDialog(this);
        // Built here but not shown or dismissed anywhere in this class.
        internetFailureDialog = InternetFailureDialog.getAnimDialog(this);

        if(textUserName != null)
            textUserName.setText(userName);

        if(textUserEmail != null)
            textUserEmail.setText(userEmail);
        try {
            String cityName = String.valueOf(Global.shared().getCityByName());
            if (cityName.equalsIgnoreCase("null")){

                Log.d("HomeActivity:", "onCreate()");
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        // Starts the first dashboard load. onResume runs right after onCreate and starts another,
        // so two requests are in flight on launch and the one that finishes last sets the lists.
        new UserListofDashboard().execute();
        // Binds the still-empty suggestion list so the search box has an adapter before
        // UserListofSuggestions fills the list.
        specialization();

        myDoctorsViewAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // redirect to My Doctors Screen
                Intent intent = new Intent(HomeForGuestActivity.this, MyDoctorsActivity.class);
                startActivity(intent);
                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                // Unlike the appointments link, this finishes the home screen. onDestroy then
                // clears the stored keys, so returning here later starts from an empty session.
                finish();
            }
        });

        myAppointmentsViewAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(HomeForGuestActivity.this, AppointmentsActivity.class);
                startActivity(intent);
                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
            }
        });

        // Choosing a suggestion opens AvailableDoctors with the chosen text as "keyword". It goes
        // ahead only when both coordinates are non-empty; otherwise a toast asks for an area.
        searchDoctor.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                if (!userLatitiude.equals("") && !userLongitude.equals("")) {
                    // Position indexes the adapter's current filtered suggestions, so getItem
                    // returns the text the user actually tapped.
                    String value = serachAdapter.getItem(position).toString();
                    Intent intent = new Intent(HomeForGuestActivity.this, AvailableDoctors.class);
                    intent.putExtra("keyword", value);
                    startActivity(intent);
                    overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                } else {
                    Toast.makeText(getApplicationContext(), "Please Select Area", Toast.LENGTH_LONG).show();
                }

            }
        });
    }

    /**
     * Each item has two routes chosen by withoutLogin. With "1", the appointments, family, doctors
     * and vitals items open DescriptionActivity with a title, QR code and settings only show a
     * toast, and Close clears the session. With any other value they open the real feature
     * screens. Every path ends by closing the drawer and returning true, which marks the item as
     * handled.
     */
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {

        int id = item.getItemId();
        Intent intent;
        switch (id) {
            case R.id.nav_appointments:
                if (withoutLogin.equalsIgnoreCase("1")){
                    intent = new Intent(HomeForGuestActivity.this, DescriptionActivity.class);
                    intent.putExtra("title","Next Appointments");
                    startActivity(intent);
                }
                else {
                    intent = new Intent(HomeForGuestActivity.this, AppointmentsActivity.class);
                    startActivity(intent);
                    overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                }

                break;
            case R.id.nav_family:
                if (withoutLogin.equalsIgnoreCase("1")){
                    intent = new Intent(HomeForGuestActivity.this, DescriptionActivity.class);
                    intent.putExtra("title","Family Members");
                    startActivity(intent);
                }
                else {
                    // redirect to Family Member Screen
                    intent = new Intent(HomeForGuestActivity.this, FamilyActivity.class);
                    // Tells FamilyActivity which screen opened it.
                    intent.putExtra("familyFrom", "HomeForGuestActivity");
                    startActivity(intent);
                    overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                }

                break;

            case R.id.nav_mydoctors:
                if (withoutLogin.equalsIgnoreCase("1")){
                    intent = new Intent(HomeForGuestActivity.this, DescriptionActivity.class);
                    intent.putExtra("title","My Doctors");
                    startActivity(intent);
                }
                else {
                    // redirect to My Doctors Screen
                    intent = new Intent(HomeForGuestActivity.this, MyDoctorsActivity.class);
                    startActivity(intent);
                    overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                }
                break;

            case R.id.nav_vitals:
                if (withoutLogin.equalsIgnoreCase("1")){
                    intent = new Intent(HomeForGuestActivity.this, DescriptionActivity.class);
                    intent.putExtra("title","My Vitals");
                    startActivity(intent);
                }
                else {
                    intent = new Intent(HomeForGuestActivity.this, FamilyVitalsActivity.class);
                    startActivity(intent);
                    overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                }

                break;

            case R.id.nav_qrcode:
                if (withoutLogin.equalsIgnoreCase("1")){
                    // The break inside the guest branch exits the switch before the scanner intent
                    // is built, so guests only see the toast.
                    Toast.makeText(this, "QR Code Scanner", Toast.LENGTH_SHORT).show();
                    break;
                }
                intent = new Intent(this, QrCodeScannerActivity.class);
                startActivity(intent);
                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                break;

            case R.id.nav_settings:
                if (withoutLogin.equalsIgnoreCase("1")){
                    Toast.makeText(this, "Settings", Toast.LENGTH_SHORT).show();
                    break;
                }
                intent = new Intent(this, SettingsActivity.class);
                startActivity(intent);
                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                break;

            // Both branches call the same method; the signed-in path simply reaches the end of the
            // switch.
            case R.id.nav_signout:
                if (withoutLogin.equalsIgnoreCase("1")){
                    DeleteDeviceIdAsyncTask();
                    break;
                }
                DeleteDeviceIdAsyncTask();
        }

        // Runs after every case, including Close. By then DeleteDeviceIdAsyncTask has already
        // called finish, but the drawer is still closed on the finishing activity.
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);

        return true;
    }
    /**
     * Destruction wipes every stored key, then writes without_login back as "0". This runs on
     * every destroy, including the finish() from the My Doctors link, not only on explicit
     * sign-out.
     */
    @Override
    public void onDestroy() {
        AldeNiaSharedPreferenceManager.clearKeys(getApplicationContext());
        AldeNiaSharedPreferenceManager.setKey(getApplicationContext(), "without_login", "0");
        super.onDestroy();
    }

    /**
     * Wraps search_suggestions in a new ArrayAdapter each call, so contents refilled in place are
     * shown with fresh filtering. Any earlier adapter is dropped.
     */
    private void specialization() {
        serachAdapter = new ArrayAdapter<String>
                (this, android.R.layout.select_dialog_item, search_suggestions);
        searchDoctor.setThreshold(1);//will start working from first character
        searchDoctor.setAdapter(serachAdapter);//setting the adapter data into the AutoCompleteTextView
    }

    /**
     * Re-enables the six tiles that disabled themselves when tapped, and the area label. It
     * re-reads location so changes made on other screens show, clears the search text, and starts
     * a suggestion fetch. Exceptions in that block are printed and ignored. The dashboard reload
     * sits outside the try, so it runs even if the block above throws.
     */
    @Override
    protected void onResume() {

        try {
            medical_reports.setClickable(true);
            my_vitals.setClickable(true);
            family_members.setClickable(true);
            Prescriptions.setClickable(true);
            my_doctors.setClickable(true);
            health_tips.setClickable(true);
            areaChange.setClickable(true);


            userLatitiude = AldeNiaSharedPreferenceManager.getKey(getApplicationContext(), "latitude", "");
            userLongitude = AldeNiaSharedPreferenceManager.getKey(getApplicationContext(), "longitude", "");
            userArea = AldeNiaSharedPreferenceManager.getKey(getApplicationContext(), "city", "");

            if (userArea.equals("")) {
                areaChange.setText("Select Area");
            } else {
                areaChange.setText(userArea);
            }

            // Clearing the text also removes any dropdown left over from the previous visit before
            // the new suggestions arrive.
            searchDoctor.setText("");
            new UserListofSuggestions().execute();

        } catch (Exception e) {
            e.printStackTrace();
        }

        new UserListofDashboard().execute();

        super.onResume();
    }

    /**
     * Whether or not "is_from" is stored, the session is cleared and login opened. Only when it is
     * absent does the default back handling also run. DeleteDeviceIdAsyncTask has already called
     * finish in both cases.
     */
    @Override
    public void onBackPressed() {

        String isFromNotification = AldeNiaSharedPreferenceManager.getKey(
                getApplicationContext(), "is_from", null);
        if (isFromNotification != null) {
            DeleteDeviceIdAsyncTask();
        } else {
            DeleteDeviceIdAsyncTask();
            super.onBackPressed();
        }
    }

    /**
     * Fetches the dashboard off the main thread and fills the doctors and appointments lists on
     * the main thread. A null result, or any parse error, ends parsing early, but the finally
     * block still rebuilds both adapters and dismisses the loading dialog.
     */
    public class UserListofDashboard extends AsyncTask<Void, Void, JSONObject> {

        @Override
        protected void onPreExecute() {
            try {
                super.onPreExecute();
            } catch (Throwable t) {
                t.printStackTrace();
            }
        }

        @Override
        protected JSONObject doInBackground(Void... params) {

            try {
                // Any Throwable from the service call is printed and turned into a null result for
                // onPostExecute.
                return WebServiceClass.getMyDashboardService(getApplicationContext());
            } catch (Throwable t) {
                t.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPostExecute(JSONObject jsonObject) {
            super.onPostExecute(jsonObject);
            JSONArray jsonArray, jsonArray2;

            try {
                // On a null response this line throws, the catch prints it, and the lists keep
                // their previous contents for the refresh in finally. A responseCode other than
                // 200 also leaves both lists unchanged.
                int responseCode = jsonObject.getInt("responseCode");
                if (responseCode == 200) {
                    jsonArray = jsonObject.optJSONArray("details");
                    // Only the first element of "details" is used; it holds both the
                    // "appointments" and "doctors" arrays. A missing "details" makes optJSONArray
                    // return null, and the next call throws into the catch.
                    JSONObject jsonObject1 = jsonArray.getJSONObject(0);
                    jsonArray = jsonObject1.getJSONArray("appointments");
                    jsonArray2 = jsonObject1.getJSONArray("doctors");

                    /*For my Doctors*/
                    userDoctorsList = new ArrayList<>();
                    // Swapping in a new list before filling means a failure partway through leaves
                    // only the entries parsed so far. The finally block then displays those
                    // partial entries.
                    userDoctorsList.clear();

                    // The section is shown and the empty message hidden as soon as any doctor
                    // exists. updateMyDoctorsList later sets the section visibility from the final
                    // list.
                    if (jsonArray2.length() != 0) {
                        myDocsLL.setVisibility(View.VISIBLE);
                        emptyView.setVisibility(View.GONE);
                        for (int i = 0; i < jsonArray2.length(); i++) {
                            JSONObject jObject = jsonArray2.getJSONObject(i);
                            Log.v("DOCTORS_LIST", "" + jObject);
                            // getString throws when a key is absent, which stops the loop and the
                            // whole parse at that doctor.
                            String userDoctorId = jObject.getString("userDoctorId");
                            String clinicDocId = jObject.getString("clinicDoctorId");
                            String name = jObject.getString("doctorName");
                            String image = jObject.getString("doctorImage");
                            String url = jObject.getString("nameUrl");
                            String clinicName = jObject.getString("clinicName");
                            String city = jObject.getString("city");
                            String areaname = jObject.getString("area");
                            String docStatus = jObject.getString("doctorStatus");
                            String docImage = jObject.getString("doctorImage");
                            String doctorGender = jObject.getString("doctorGender");
                            String docExperience = jObject.getString("doctorExperience");

                            JSONArray jsonArray1 = jObject.getJSONArray("doctorSpeciality");
                            String speciality = "";

                            // Joins the specialities with ", " and no trailing separator. For
                            // example ["Cardiology","ENT"] gives "Cardiology, ENT", and an empty
                            // array leaves "".
                            for (int j = 0; j < jsonArray1.length(); j++) {
                                if (j == 0)
                                    speciality = String.valueOf(jsonArray1.get(j));
                                else
                                    speciality = speciality + ", " + jsonArray1.get(j);
                            }

                            doctorsList = new MyDoctorsList(userDoctorId, name, url, image, clinicDocId,
                                    clinicName, city, areaname, "0", docStatus, docImage, doctorGender,
                                    docExperience, speciality);
                            userDoctorsList.add(doctorsList);
                        }
                    }

                    /*For my Appointments*/
                    userAppointmentList = new ArrayList<AppointmentsList>();
                    // Same reset as the doctors list. Doctors are fully parsed before this point,
                    // so an error among the appointments keeps the complete doctors list.
                    userAppointmentList.clear();

                    if (jsonArray.length() != 0) {

                        for (int j = 0; j < jsonArray.length(); j++) {
                            JSONObject jObject = jsonArray.getJSONObject(j);
                            String appointmentId = jObject.getString("appointmentId");
                            String date = jObject.getString("appointmentDate");
                            String time = jObject.getString("appointmentTime");
                            String status = jObject.getString("appointmentStatus");
                            String patientName = jObject.getString("patientName");
                            String appointmentsDoctorName = jObject.getString("doctorName");
                            String doctorUrl = jObject.getString("doctorUrl");
                            String clinicDoctorId = jObject.getString("clinicDoctorId");
                            String clinicName = jObject.getString("clinicName");
                            String clinicAddress = jObject.getString("clinicAddress");
                            String patientId = jObject.getString("patientId");
                            String doctorId = jObject.getString("doctorId");
                            String doctorStatus = jObject.getString("doctorStatus");
                            String doctorImage = jObject.getString("doctorImage");
                            String doctorGender = jObject.getString("doctorGender");
                            // Read with getInt, so a value that cannot be coerced to an integer
                            // throws and ends the parse.
                            int doctorFollowup = jObject.getInt("doctorFreeFollowup");
                            JSONArray jsonArray3 = jObject.getJSONArray("doctorSpeciality");
                            String doctorSpeciality = "";

                            for (int k = 0; k < jsonArray3.length(); k++) {
                                if (k == 0)
                                    doctorSpeciality = String.valueOf(jsonArray3.get(k));
                                else
                                    doctorSpeciality = doctorSpeciality + ", " + jsonArray3.get(k);
                            }

                            String isOnline = jObject.getString("isOnline");
                            String callMode = jObject.getString("callType");
                            String channelName = jObject.getString("channelName");
                            String id = jObject.getString("id");

                            JSONArray jsonArray4 = jObject.getJSONArray("doctorService");
                            String doctorServices = "";
                            // Also joins with ", ", but checks for the last index instead of the
                            // first. ["Consult","Video"] gives "Consult, Video", and a single
                            // entry gives just that entry.
                            for (int l = 0; l < jsonArray4.length(); l++) {
                                if (l + 1 == jsonArray4.length())
                                    doctorServices = doctorServices + jsonArray4.getString(l);
                                else
                                    doctorServices = doctorServices + jsonArray4.getString(l) + ", ";
                            }

                            String doctorFee = jObject.getString("doctorFee");
                            String doctorExperience = jObject.getString("doctorExperience");
                            // doctorExperience holds the year the doctor started practising
                            int startYear = Integer.parseInt(doctorExperience);
                            // The value is parsed as an integer; a non-numeric string throws
                            // NumberFormatException and ends the parse. A start year ten years
                            // before the current calendar year becomes "10 Years". A start year of
                            // zero or less, or a difference of zero or less (the current or a
                            // later year), yields "".
                            if (startYear > 0) {
                                Calendar calendar = Calendar.getInstance();
                                int i = calendar.get(Calendar.YEAR);
                                i = i - startYear;
                                if (i > 0) {
                                    doctorExperience = i + " Years";
                                } else {
                                    doctorExperience = "";
                                }
                            } else {
                                doctorExperience = "";
                            }

                            String patientGender = jObject.getString("patientGender");
                            String patientAge = jObject.getString("patientAge");
                            String reasonVisitHospital = jObject.getString("appointmentReasonForVisit");
                            String walkIn = jObject.getString("appointmentWalkin");

                            // The constructor takes 28 values in a fixed order that differs from
                            // the order they were read above; any reorder must follow the
                            // AppointmentsList parameter list.
                            appointmentList = new AppointmentsList(walkIn, appointmentId, appointmentsDoctorName,
                                    clinicName, date, time, clinicDoctorId, doctorId, status, patientName,
                                    patientId, doctorUrl, doctorSpeciality, doctorImage, doctorGender, doctorStatus,
                                    isOnline, callMode, channelName, id, doctorFollowup, clinicAddress,
                                    doctorFee, doctorServices, doctorExperience, patientAge, patientGender, reasonVisitHospital);
                            userAppointmentList.add(appointmentList);
                        }
                    }
                }

            } catch (Throwable t) {
                t.printStackTrace();
            } finally {
                try {
                    // Runs after success or failure, so the screen always matches whatever the
                    // lists hold. A Throwable here, for example a null dialog, is printed and
                    // ignored.
                    updateMyDoctorsList();
                    updateAppointmentsList();
                    dialog.dismiss();
                } catch (Throwable t) {
                    t.printStackTrace();
                }
            }
        }
    }

    /**
     * The shared search_suggestions list is replaced only by a successful response that has names.
     * specialization runs for any response that parses far enough to read responseCode.
     */
    public class UserListofSuggestions extends AsyncTask<Void, Void, JSONObject> {

        @Override
        protected void onPreExecute() {

        }

        /**
         * Any Throwable from the suggestion service becomes a null result.
         */
        @Override
        protected JSONObject doInBackground(Void... params) {

            try {
                return WebServiceClass.getSearchSuggestionService(getApplicationContext());
            } catch (Throwable t) {
                t.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPostExecute(JSONObject jsonObject) {
            super.onPostExecute(jsonObject);
            JSONArray jsonArray;

            try {
                // A null response throws here, so specialization is skipped and the current
                // adapter stays bound.
                int responseCode = jsonObject.getInt("responseCode");
                if (responseCode == 200) {
                    jsonArray = jsonObject.optJSONArray("details");
                    // An empty "details" array leaves the previous suggestions in place. A missing
                    // one makes optJSONArray return null, and length() throws into the catch,
                    // which also skips specialization.
                    if (jsonArray.length() != 0) {
                        search_suggestions.clear();
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jObject = jsonArray.getJSONObject(i);
                            // A suggestion without "name" throws partway through. The list then
                            // holds the names added before it, and specialization is not reached.
                            String suggestionName = jObject.getString("name");
                            search_suggestions.add(suggestionName);
                        }
                    }
                }

                specialization();

            } catch (Throwable t) {
                t.printStackTrace();
            }
        }
    }

    /**
     * Only shows a toast; neither list nor adapter is changed.
     */
    @Override
    public void onDelete(int position) {
        Toast.makeText(this, "Deleted", Toast.LENGTH_SHORT).show();
    }

    /**
     * Opens the details screen for the appointment at pos with its id, doctor status and
     * appointment status. The empty check guards only an empty list; pos must still be below the
     * list size, which holds while the adapter shows this same list.
     */
    @Override
    public void viewAppointment(int pos) {
        if (!userAppointmentList.isEmpty()) {
            String appointmentId = userAppointmentList.get(pos).getAppointmentId();
            String docStatus = userAppointmentList.get(pos).getDoctorStatus();
            String appointmentStatus = userAppointmentList.get(pos).getAppointmentStatus();

            Intent intent = new Intent(getApplicationContext(), AppointmntDetailsActivity.class);
            intent.putExtra("appointmentId", appointmentId);
            intent.putExtra("docStatus", docStatus);
            intent.putExtra("appointmentStatus", appointmentStatus);
            startActivity(intent);
        }
    }

    /**
     * The id is read and discarded, so an area label tap currently has no visible effect.
     */
    @Override
    public void onClick(View v) {

        v.getId();
    }

    /*For displaying appointments in the home screen*/
    private void updateAppointmentsList()
    {
        // Hides the whole appointments section when nothing was parsed, so no empty header is
        // shown.
        if(userAppointmentList.isEmpty())
        {
            layoutAppointmentsList.setVisibility(View.GONE);
        }
        else
            layoutAppointmentsList.setVisibility(View.VISIBLE);

        appointment_recycler_view.setHasFixedSize(true);
        // A new vertical LinearLayoutManager and a new adapter are built on every dashboard
        // result. Replacing the adapter is what picks up the newly assigned list object.
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getApplicationContext());
        appointment_recycler_view.setLayoutManager(layoutManager);

        // This activity is the adapter's third argument, so row actions reach viewAppointment and
        // onDelete here.
        appointmentsAdapter = new AppointmentsAdapter(getApplicationContext(),userAppointmentList,this);
        appointment_recycler_view.setAdapter(appointmentsAdapter);
        appointmentsAdapter.notifyDataSetChanged();
    }

    /*For displaying my doctors in the home screen*/
    private void updateMyDoctorsList()
    {
        // Hides the doctors section when the list is empty, after the parse may already have shown
        // it.
        if(userDoctorsList.isEmpty())
        {
            myDocsLL.setVisibility(View.GONE);
        }
        else
            myDocsLL.setVisibility(View.VISIBLE);

        myDoctorsAdapter = new MyDoctorsHomeAdapter(getApplicationContext(),userDoctorsList, this);
        // Doctors scroll horizontally; reverseLayout false keeps the first doctor at the left.
        LinearLayoutManager HorizontalLayout = new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.HORIZONTAL, false);
        mydoctors_recycler_view.setLayoutManager(HorizontalLayout);

        mydoctors_recycler_view.setAdapter(myDoctorsAdapter);
        myDoctorsAdapter.notifyDataSetChanged();
    }

    /**
     * Runs entirely on the calling thread. It wipes all stored keys, stores without_login as "0",
     * opens LoginActivity and finishes this screen. Calling finish also leads to onDestroy, which
     * repeats the same two preference writes.
     */
    public void DeleteDeviceIdAsyncTask() {
        AldeNiaSharedPreferenceManager.clearKeys(getApplicationContext());
        AldeNiaSharedPreferenceManager.setKey(getApplicationContext(), "without_login", "0");
        Intent intent = new Intent(HomeForGuestActivity.this, LoginActivity.class);
        startActivity(intent);
        finish();
    }

    /**
     * Returns the activity itself rather than the application context, so a caller can use it
     * where an activity context is needed, such as starting activities or showing dialogs.
     */
    @Override
    public Context getContext() {
        return HomeForGuestActivity.this;
    }
}
