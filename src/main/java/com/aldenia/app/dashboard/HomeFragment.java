/*
 * Drives the patient home screen. It reads the user's details and area from shared preferences,
 * then fills a promo pager, a doctors row, an upcoming-appointments row, a vitals line chart and a
 * specialization search box from two background requests. UserListofDashboard fetches
 * appointments, doctors and BMI readings and rebuilds the rows and chart in its onPostExecute,
 * while UserListofSuggestions refreshes the search suggestions. Tapping an appointment lands in
 * viewAppointment, which routes to details, audio, video or chat by type, date and follow-up
 * window. Chat needs doctor and patient UIDs, which getUIDsService fetches before signing in to
 * Firebase and re-entering intentToChatActivity.
 */
package com.aldenia.app.dashboard;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.cardview.widget.CardView;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.GlideDrawableImageViewTarget;
import com.aldenia.app.AppointmentDetails.BaseActivity.AppointmntDetailsActivity;
import com.aldenia.app.AreaActivity;
import com.aldenia.app.MyDoctorsActivity;
import com.aldenia.app.R;
import com.aldenia.app.adapters.MyDoctorsHomeAdapter;
import com.aldenia.app.agora.VideoChatViewActivity;
import com.aldenia.app.agora.VoiceChatViewActivity;
import com.aldenia.app.appointments.AppointmentsActivity;
import com.aldenia.app.available_doctors.AvailableDoctors;
import com.aldenia.app.chat.ChatActivity;
import com.aldenia.app.dashboard.vc_pager.AutoScrollViewPager;
import com.aldenia.app.dashboard.vc_pager.VcPagerAdapter;
import com.aldenia.app.dashboard.vc_pager.VcPagerModel;
import com.aldenia.app.dashboard_descriptions.DescriptionActivity;
import com.aldenia.app.dashboard_notifications.NotificationsActivity;
import com.aldenia.app.familiy_members.FamilyActivity;
import com.aldenia.app.health_tips.HealthTipsActivity;
import com.aldenia.app.medical_records.HealthRecordHomeActivity;
import com.aldenia.app.my_vitals.MyVitalsActivity;
import com.aldenia.app.repositories.AppointmentsList;
import com.aldenia.app.repositories.MyDoctorsList;
import com.aldenia.app.tab_more.pointsSystem.AboutPointsSystemActivity;
import com.aldenia.app.tab_more.pointsSystem.EarnedPointsActivity;
import com.aldenia.app.utils.DateUtility;
import com.aldenia.app.utils.AldeNiaSharedPreferenceManager;
import com.aldenia.app.utils.Global;
import com.aldenia.app.utils.MyMarkerView;
import com.aldenia.app.utils.StickyDateAxisValueFormatter;
import com.aldenia.app.utils.Utility;
import com.aldenia.app.utils.services.WebServiceClass;
import com.aldenia.app.views.MyDoctorsViewInterface;
import com.aldenia.app.widgets.AVUtils;
import com.aldenia.app.widgets.InternetFailureDialog;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fragment that also serves as the callback for the doctors and appointments adapters
 * (MyDoctorsViewInterface, NextAppointmentInterface) and as the click listener for most of its
 * tiles, so its click and callback methods are entered from those adapters as well as from its own
 * views.
 */
public class HomeFragment extends Fragment implements MyDoctorsViewInterface, View.OnClickListener, NextAppointmentInterface {

    /**
     * Static so the selected appointment survives into getUIDsService, which reads HomeFragment.id
     * together with doctorName and patientName after viewAppointment has returned; viewAppointment
     * overwrites all three on each handled tap.
     */
    private static String id;
    private static String patientName;
    private static String doctorName;
    RecyclerView appointment_recycler_view, rv_vcAppointmentsList;
    VcAppointmentList vcAppointmentList;
    RecyclerView mydoctors_recycler_view;
    ArrayList<AppointmentsList> userAppointmentList = new ArrayList<>();
    ArrayList<VcAppointmentList> vcUserAppointmentList;
    ArrayList<MyDoctorsList> userDoctorsList = new ArrayList<>();
    MyDoctorsList doctorsList;
    NextAppointmentAdapter nextAppointmentAdapter;
    MyDoctorsHomeAdapter myDoctorsAdapter;
    AppointmentsList appointmentList;
    /**
     * Doctor and patient chat UIDs; intentToChatActivity opens chat only when both are non-null
     * and non-empty, and getUIDsService fills them from the server response.
     */
    private static String user_uid;
    private static String cUID;
    public String userLatitiude, userLongitude, userArea;
    LinearLayout searchLayout, myDocsLL, layoutAppointmentsList, ll_vc_appointments, layoutHome;
    TextView myDoctorsViewAll, myAppointmentsViewAll, changeLocation, mydoctorsHeading, namePlateTV, emptyView, VitalsViewAll, vitalsTitalTV, userNameTV, textUserEmail, textUserName;
    String docImage, docGender;
    String userId, userName, userMobile, userEmail, withoutLogin, points;
    LineChart chart;
    ImageView iv, iv_earnPoints;
    /**
     * Static chart series: xValues holds the label of each reading and yValues the value at the
     * same index; both are rebuilt on each 200 dashboard response and read by prepareLineData and
     * StickyDateAxisValueFormatter.
     */
    public static ArrayList<String> xValues;
    public static ArrayList<Float> yValues;
    TextView sticky, tv_txt_points;
    //Home
    LinearLayout my_doctors, my_vitals, medical_reports, Prescriptions, family_members, health_tips;
    PagerAdapter adapter;
    VcPagerModel vcPagerModel;
    ArrayList<VcPagerModel> vcPagerModels;
    CardView cv_points;
    private static String currentUserID, retName;
    public static String channelName;
    private Menu menu;
    private ArrayAdapter<String> serachAdapter;
    private AutoCompleteTextView searchDoctor;
    int channelProfile;
    /**
     * Intent extra keys shared with the call screens: onAudio puts the channel under
     * channelMessage and the profile under profileMessageAudio, while onVideo puts the profile
     * under profileMessageVideo.
     */
    public static final String channelMessage = "com.agora.samtan.agorabroadcast.CHANNEL";
    public static final String profileMessageVideo = "com.agora.samtan.agorabroadcast.VIDEO";
    public static final String profileMessageAudio = "com.agora.samtan.agorabroadcast.AUDIO";
    ImageButton notifications;
    Dialog dialog, internetFailureDialog;
    public static String appointmentId, area, deviceId, appId;
    private FragmentActivity myContext;
    GlideDrawableImageViewTarget imageViewTarget;
    AutoScrollViewPager vPager;
    /**
     * Request code passed to requestPermissions in askForMultiplePermissions, so the host activity
     * can match the permission result.
     */
    final int REQUEST_CODE = 13;
    /**
     * Set by viewAppointment from the follow-up window check and read later on the chat path,
     * including inside the Firebase sign-in callback, so it must be set before any chat intent is
     * built.
     */
    private boolean freeFollowup = false;

    /**
     * Builds an android.resource URI from the app package and a resource id; the pager slides use
     * it to point at drawables.
     */
    public static Uri getUrl(int id) {
        return Uri.parse("android.resource://com.aldenia.app/" + id);
    }


    static {
        // Runs once when the class loads, before any instance exists, so vector drawables
        // referenced through AppCompat resources can be inflated.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);


    }
    /**
     * Tap guard for viewAppointment: it acts only while count is below 1 and then sets it to 1, so
     * later taps are ignored until onCreateView or onResume put it back to 0.
     */
    private int count = 0;

    /**
     * Inflates the layout, binds views, seeds the pager, wires click listeners and loads user and
     * location preferences, then starts the dashboard request and builds the still-empty search
     * adapter. myContext is set in onAttach, which runs before this, so the pager adapter gets a
     * non-null activity.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootview = inflater.inflate(R.layout.fragment_home, container, false);
        SharedPreferences sharedPref = getActivity().getSharedPreferences("ah_firebase", Context.MODE_PRIVATE);
        String regId = sharedPref.getString("regId", null);

        appointment_recycler_view = rootview.findViewById(R.id.myAppointmentsList);
        rv_vcAppointmentsList = rootview.findViewById(R.id.rv_vcAppointmentsList);
        docGender = "";
        docImage = "";
        mydoctors_recycler_view = rootview.findViewById(R.id.mydoctorsList);
        myDoctorsViewAll = rootview.findViewById(R.id.myDoctorsViewAll);
        myAppointmentsViewAll = rootview.findViewById(R.id.myAppointmentsViewAll);
        mydoctorsHeading = rootview.findViewById(R.id.mydoctorsHeading);
        searchDoctor = (AutoCompleteTextView) rootview.findViewById(R.id.textSearchDoctor);
        searchLayout = rootview.findViewById(R.id.searchLayout);
        emptyView = rootview.findViewById(R.id.emptyView);
        myDocsLL = rootview.findViewById(R.id.myDocsLL);
        userNameTV = rootview.findViewById(R.id.userNameTV);
        layoutAppointmentsList = rootview.findViewById(R.id.layoutAppointmentsList);
        ll_vc_appointments = rootview.findViewById(R.id.ll_vc_appointments);
        layoutHome = rootview.findViewById(R.id.layoutHome);
        VitalsViewAll = rootview.findViewById(R.id.myVitalsViewAll);

        vitalsTitalTV = rootview.findViewById(R.id.vitalsTitalTV);
        iv_earnPoints = rootview.findViewById(R.id.iv_earnPoints);
        tv_txt_points = rootview.findViewById(R.id.tv_txt_points);

        cv_points = rootview.findViewById(R.id.cv_points);


        // A fresh view starts with the viewAppointment tap guard open.
        count = 0;


        iv = rootview.findViewById(R.id.vitalsgif);
        // This Glide target wraps the vitals placeholder image; UserListofDashboard loads an
        // animated raw resource into it when there are no usable BMI readings.
        imageViewTarget = new GlideDrawableImageViewTarget(iv);
        vPager = rootview.findViewById(R.id.vcConsultNowViewPager);
        // The pager advances every 4000 ms, wraps from the last slide back to the first, and
        // pauses while the user touches it.
        vPager.startAutoScroll();
        vPager.setInterval(4000);
        vPager.setCycle(true);
        vPager.setStopScrollWhenTouch(true);
        vcPagerModels = new ArrayList<>();
        // Three fixed promo slides, each with a title, two lines of text and a drawable URI from
        // getUrl; clear() on the just-created list has nothing to remove.
        vcPagerModels.clear();
        vcPagerModel = new VcPagerModel("Meet a Doctor online!", "Now meet a specialist within the privacy of your home. ", "Why travel when you are unwell? Meet a Doctor online! ", getUrl(R.drawable.vc4));
        vcPagerModels.add(vcPagerModel);
        vcPagerModel = new VcPagerModel("Need to consult Doctors but cannot step out?", "Aldenia brings you Online Consultations! ", "Covid-19 risk is everywhere outside your house. Eliminate the risk with Virtual Consultation!", getUrl(R.drawable.vc6));
        vcPagerModels.add(vcPagerModel);
        vcPagerModel = new VcPagerModel("Consult a Doctor during this Covid-19 Pandemic?", "Eliminate the risk with Virtual Consultation!", "If you can work from home, why not consult a Doctor from home? ", getUrl(R.drawable.vc5));
        vcPagerModels.add(vcPagerModel);
        adapter = new VcPagerAdapter(myContext, vcPagerModels);
        vPager.setAdapter(adapter);

        // Resets static chat and call state shared across instances, so a new view does not reuse
        // the UIDs of an earlier chat; a null cUID is treated by intentToChatActivity like a blank
        // one and sends it to getUIDsService.
        channelName = "";
        HomeFragment.user_uid = "";
        retName = "";
        currentUserID = null;
        cUID = null;

        my_vitals = rootview.findViewById(R.id.LL_my_vitals);
        my_doctors = rootview.findViewById(R.id.LL_my_doctors);
        medical_reports = rootview.findViewById(R.id.LL_medical_reports);
        Prescriptions = rootview.findViewById(R.id.LL_Prescriptions);
        family_members = rootview.findViewById(R.id.LL_family_members);
        health_tips = rootview.findViewById(R.id.LL_health_tips);
        // The six tiles, plus the vitals, points, notification and area views, all route to
        // onClick below, which switches on the view id.
        my_vitals.setOnClickListener(HomeFragment.this);
        my_doctors.setOnClickListener(HomeFragment.this);
        medical_reports.setOnClickListener(HomeFragment.this);
        Prescriptions.setOnClickListener(HomeFragment.this);
        family_members.setOnClickListener(HomeFragment.this);
        health_tips.setOnClickListener(HomeFragment.this);
        VitalsViewAll.setOnClickListener(this);
        iv_earnPoints.setOnClickListener(this);
        cv_points.setOnClickListener(this);

        chart = rootview.findViewById(R.id.test_chart);
        sticky = rootview.findViewById(R.id.sticky_label);
        // Marker shown when a chart point is tapped; setChartView links it to the chart so it can
        // place itself relative to that chart.
        MyMarkerView mv = new MyMarkerView(getActivity(), R.layout.custom_marker_view);
        mv.setChartView(chart);
        chart.setMarker(mv);

        notifications = rootview.findViewById(R.id.notificationsIB);
        // dialog is the loading animation shown on the chat path and closed by the dashboard and
        // chat code; internetFailureDialog is shown when the dashboard request returns null.
        dialog = AVUtils.getAnimDialog(getActivity());
        internetFailureDialog = InternetFailureDialog.getAnimDialog(getActivity());
        changeLocation = rootview.findViewById(R.id.areaChange);

        // Profile values saved at sign-in; name, id, mobile and email default to null, so
        // userNameTV shows no text when no name is stored.
        userId = AldeNiaSharedPreferenceManager.getKey(getActivity(), "userId", null);
        userName = AldeNiaSharedPreferenceManager.getKey(getActivity(), "name", null);
        userMobile = AldeNiaSharedPreferenceManager.getKey(getActivity(), "mobile", null);
        userEmail = AldeNiaSharedPreferenceManager.getKey(getActivity(), "email", null);
        withoutLogin = AldeNiaSharedPreferenceManager.getKey(getActivity(), "without_login", "0");
        // Points are stored as a long with default 0 and shown as text, so 150 becomes "150".
        points = String.valueOf(AldeNiaSharedPreferenceManager.getKey(getActivity(), "userPoints", 0L));

        // An empty latitude or longitude blocks the search item click below; an empty city shows
        // the "Select Area" prompt instead of a name.
        userLatitiude = AldeNiaSharedPreferenceManager.getKey(getActivity(), "latitude", "");
        userLongitude = AldeNiaSharedPreferenceManager.getKey(getActivity(), "longitude", "");
        userArea = AldeNiaSharedPreferenceManager.getKey(getActivity(), "city", "");
        // Both appointment sections start hidden; updateAppointmentsList shows the main one once a
        // dashboard response has at least one appointment.
        layoutAppointmentsList.setVisibility(View.GONE);
        ll_vc_appointments.setVisibility(View.GONE);
        userNameTV.setText(userName);
        if (userArea.equals("")) {
            changeLocation.setText("Select Area");
        } else {
            changeLocation.setText(userArea);
        }
        tv_txt_points.setText(points);
        // Only logs when the global city name is missing; any exception from Global is printed and
        // ignored, so it cannot stop view setup.
        try {
            String city_name = String.valueOf(Global.shared().getCityByName());
            if (city_name.equalsIgnoreCase("null")) {
                Log.d("getActivity():", "onCreate()");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // First dashboard fetch. onResume starts another, so on first display two requests run and
        // whichever onPostExecute finishes last sets the final lists.
        new UserListofDashboard().execute();
        // Binds the search field to search_suggestions, which is still empty here;
        // UserListofSuggestions fills it and calls specialization again.
        specialization();

        changeLocation.setOnClickListener(this);

        notifications.setOnClickListener(this);
        myDoctorsViewAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stays disabled until onResume re-enables it, so a double tap cannot start the
                // doctors screen twice; the appointments link below works the same way.
                myDoctorsViewAll.setClickable(false);
                Intent intent = new Intent(getActivity(), MyDoctorsActivity.class);
                startActivity(intent);
                getActivity().overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
            }
        });

        myAppointmentsViewAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                myAppointmentsViewAll.setClickable(false);
                Intent intent = new Intent(getActivity(), AppointmentsActivity.class);
                startActivity(intent);
                getActivity().overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
            }
        });


        // Opens the doctor list for the picked specialization only when both coordinates are
        // saved; otherwise a toast asks the user to choose an area first.
        searchDoctor.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long rowId) {
                if (!userLatitiude.equals("") && !userLongitude.equals("")) {
                    // position indexes the adapter's current filtered items, so getItem returns
                    // the suggestion text the user actually tapped.
                    String selectedSpec = serachAdapter.getItem(position).toString();
                    Intent intent = new Intent(getActivity(), AvailableDoctors.class);
                    intent.putExtra("keyword", selectedSpec);
                    startActivity(intent);
                    getActivity().overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                } else {
                    Toast.makeText(getActivity(), "Please Select Area", Toast.LENGTH_LONG).show();
                }
            }
        });


        return rootview;
    }

    /**
     * Turns the static yValues into chart entries whose x is the list index, styles the single
     * line, and leaves label lookup to StickyDateAxisValueFormatter over xValues. It must run
     * after both lists are filled pairwise, as UserListofDashboard does. Example: values 22.1,
     * 23.4 and 22.8 become points (0, 22.1), (1, 23.4) and (2, 22.8), labelled by xValues 0 to 2.
     */
    private void prepareLineData() {

        List<Entry> entries = new ArrayList<Entry>();

        for (int x = 0; x < yValues.size(); x++) {
            entries.add(new Entry(x, yValues.get(x)));
        }


        LineDataSet dataSet = new LineDataSet(entries, "data");
        dataSet.setCircleColor(Color.parseColor("#ff7f0e"));
        dataSet.setCircleRadius(3f);
        dataSet.setCircleHoleRadius(3f);
        dataSet.setCircleColorHole(Color.WHITE);

        dataSet.setColor(Color.parseColor("#0d57c0"));
        dataSet.setLineWidth(1f);

        LineData lineData = new LineData(dataSet);
        lineData.setDrawValues(false);//to hide values

        chart.setData(lineData);

        final XAxis xAxis = chart.getXAxis();  //to set position of X axis labels.
        // Granularity 1 keeps axis labels on whole indexes, so each label maps to exactly one
        // xValues entry and none fall between readings.
        xAxis.setGranularity(1f);
        xAxis.setGranularityEnabled(true);
        xAxis.setValueFormatter(new StickyDateAxisValueFormatter(chart, sticky, xValues));
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setTextSize(8);
        xAxis.setDrawGridLines(true);

        chart.setPinchZoom(false);
        // Shows at most five index units at once and starts at the first reading; longer series
        // are panned horizontally because pinch zoom is off.
        chart.setVisibleXRangeMaximum(5f);
        chart.moveViewToX(0);
        sticky.setTextSize(8);
        // The sticky label's position depends on the chart's laid-out position and height, which
        // are not known before layout, so it is computed in a global layout listener that removes
        // itself on the first call and runs once.
        layoutHome.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        layoutHome.getViewTreeObserver()
                                .removeOnGlobalLayoutListener(this);
                        float elevationX = xAxis.getXOffset();
                        float elevationY = xAxis.getYOffset();
                        float dpi = getResources().getDisplayMetrics().density;
                        // Example: a chart at y 400 px with measured height 600 px and an axis y
                        // offset of 5 at density 2 gives 400 + 600 - 10 - 17.6 - 10 = 962.4 px.
                        float posY = chart.getY() + chart.getMeasuredHeight() - elevationY * dpi - 17.6f - 10;
                        // The x offset is scaled by density the same way; a chart at x 16 px with
                        // an offset of 5 at density 2 places the label at 26 px.
                        float posX = chart.getX() + elevationX * dpi;
                        sticky.setTranslationY(posY);
                        sticky.setTranslationX(posX);
                    }
                });
        sticky.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);

        chart.getAxisLeft().setTextSize(8);
        chart.setExtraBottomOffset(10f);
        // Only the left axis is drawn, and the description and legend are blanked, so the chart
        // shows just the line, grid and axes.
        chart.getAxisRight().setEnabled(false);
        Description d = new Description();
        d.setText("");
        chart.setDescription(d);
        chart.getLegend().setEnabled(false);
        chart.getAxisLeft().setDrawGridLines(true);

    }

    /**
     * Builds a new adapter on each call so the dropdown uses the current search_suggestions
     * contents; threshold 1 starts suggesting after the first typed character.
     */
    private void specialization() {

        serachAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.select_dialog_item, search_suggestions);

        searchDoctor.setThreshold(1);
        searchDoctor.setAdapter(serachAdapter);
    }

    /**
     * Re-enables every tap target disabled in onClick or the View All listeners, reloads the area
     * preferences another screen may have changed, clears the search text, and refetches
     * suggestions and the dashboard. The dashboard fetch sits outside the try, so it still runs if
     * anything in the block throws.
     */
    @Override
    public void onResume() {
        try {
            // Reopens the viewAppointment tap guard for a user returning from another screen.
            count = 0;
            myAppointmentsViewAll.setClickable(true);
            myDoctorsViewAll.setClickable(true);
            iv_earnPoints.setClickable(true);
            cv_points.setClickable(true);
            changeLocation.setClickable(true);

            health_tips.setClickable(true);
            family_members.setClickable(true);
            Prescriptions.setClickable(true);
            medical_reports.setClickable(true);
            VitalsViewAll.setClickable(true);
            my_doctors.setClickable(true);
            my_vitals.setClickable(true);
            notifications.setClickable(true);
            changeLocation.setClickable(true);


            userLatitiude = AldeNiaSharedPreferenceManager.getKey(getActivity(), "latitude", "");
            userLongitude = AldeNiaSharedPreferenceManager.getKey(getActivity(), "longitude", "");
            userArea = AldeNiaSharedPreferenceManager.getKey(getActivity(), "city", "");
            if (userArea.equals("")) {
                changeLocation.setText("Select Area");
            } else {
                changeLocation.setText(userArea);
            }
            searchDoctor.setText("");
            new UserListofSuggestions().execute();


        } catch (Exception e) {
            e.printStackTrace();
        }
        new UserListofDashboard().execute();
        super.onResume();
    }

    /**
     * Only shows a toast; nothing is removed from userDoctorsList or the adapter here.
     */
    @Override
    public void onDelete(int index) {
        Toast.makeText(getActivity(), "Deleted", Toast.LENGTH_SHORT).show();
    }

    /**
     * Returns the host activity; hasPermission and getUIDsService get their context through this.
     */
    @Override
    public Context getContext() {
        return getActivity();
    }

    /**
     * Handles a tap from NextAppointmentAdapter. It copies the chosen appointment's fields, checks
     * whether today is still inside the free follow-up window, then dispatches on type: "card"
     * opens details, "audio" and "video" choose between a call screen and DescriptionActivity by
     * date, time gap and followup, and "chat" goes through intentToChatActivity. Nothing happens
     * when count is already 1 or the list is empty; an index past the list end throws.
     */
    @Override
    public void viewAppointment(int index, String type, boolean followup) {
        if (count < 1 && !userAppointmentList.isEmpty()) {
            // The static id, doctorName and patientName are cleared and reloaded from the tapped
            // item because getUIDsService reads them later, after this method has returned.
            id = "";
            doctorName = "";
            patientName = "";
            docGender = "";
            docImage = "";
            count = 1;
            String appointmentDate, callType, appointmentTime;

            // appId, id and appidPara all hold the same getAppId() value; appId goes to the call
            // screens and appidPara to chat.
            String appId = userAppointmentList.get(index).getAppId();
            id = userAppointmentList.get(index).getAppId();
            String appidPara = userAppointmentList.get(index).getAppId();
            doctorName = userAppointmentList.get(index).getDoctorName();
            patientName = userAppointmentList.get(index).getPatientName();
            docGender = userAppointmentList.get(index).getDoctorGender();
            docImage = userAppointmentList.get(index).getDoctorImage();
            String appointmentId = userAppointmentList.get(index).getAppointmentId();
            String doctorStatus = userAppointmentList.get(index).getDoctorStatus();
            String appointmentStatus = userAppointmentList.get(index).getAppointmentStatus();
            String channelName = userAppointmentList.get(index).getChannelName();
            callType = userAppointmentList.get(index).getCallType();
            appointmentDate = userAppointmentList.get(index).getAppointmentDate();
            appointmentTime = userAppointmentList.get(index).getAppointmentTime();
            int doctorFreeFollowup = userAppointmentList.get(index).getDoctorFreeFollowup();
            try {
                String freeFollowupCheckDate;
                // Dates are compared as yyyy-MM-dd in Locale.US, which drops the time of day;
                // today is formatted and parsed back so it sits at midnight like the parsed
                // appointment date. A malformed appointmentDate throws ParseException, caught at
                // the end, which skips all routing.
                SimpleDateFormat formatter1 = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
                String currentDate = formatter1.format(new Date());
                SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
                Date strAppointmentDate = formatter.parse(appointmentDate);
                freeFollowupCheckDate = DateUtility.addDay(appointmentDate, doctorFreeFollowup);

                Date date = Calendar.getInstance().getTime();
                System.out.println("Current time => " + date);

                String formattedDate = formatter.format(date);
                date = formatter.parse(formattedDate);

                // Example: on appointment day D with doctorFreeFollowup 7 the window ends on D+7;
                // checked on D+7 the end equals today and freeFollowup is true, while on D+8 it is
                // false. With 0 days only the appointment day itself qualifies.
                Date convDate = formatter.parse(freeFollowupCheckDate);

                // The free follow-up period lasts until the appointment date plus the doctor's follow-up days
                if (convDate.getTime() >= date.getTime()) {
                    freeFollowup = true;
                } else {
                    freeFollowup = false;
                }

                // "card" opens the details screen with the appointment id and both statuses; the
                // date checks above only matter for the other types.
                if (type.equalsIgnoreCase("card")) {
                    count = 1;
                    Intent intent = new Intent(getActivity(), AppointmntDetailsActivity.class);
                    intent.putExtra("appointmentId", appointmentId);
                    intent.putExtra("docStatus", doctorStatus);
                    intent.putExtra("appointmentStatus", appointmentStatus);
                    startActivity(intent);
                } else if (type.equalsIgnoreCase("audio")) {
                    // On the appointment day both time-gap branches behave alike: onAudio when
                    // followup is true, DescriptionActivity otherwise. Future dates follow the
                    // same rule, while past dates also need freeFollowup before the call opens.
                    count = 1;
                    try {

                        Date todaydate = formatter.parse(currentDate);

                        // compareTo on two midnight dates gives 0 for the same day, a positive
                        // number when the appointment is later and a negative one when it is
                        // earlier.
                        int i = strAppointmentDate.compareTo(todaydate);
                        if (i == 0) {
                            int secs = DateUtility.getSecondsFromTime(appointmentTime);
                            int currentSecs = DateUtility.getSecondsFromCurrentTime();
                            int timeGap = secs - currentSecs;
                            if (timeGap > 1800) {
                                if (followup) {
                                    onAudio(channelName, appId, appointmentId);
                                } else {
                                    Intent intent = new Intent(getActivity(), DescriptionActivity.class);
                                    intent.putExtra("title", "Audio Window");
                                    startActivity(intent);
                                }
                            } else {
                                if (followup) {
                                    onAudio(channelName, appId, appointmentId);
                                } else {
                                    Intent intent = new Intent(getActivity(), DescriptionActivity.class);
                                    intent.putExtra("title", "Audio Window");
                                    startActivity(intent);
                                }
                            }
                        } else if (strAppointmentDate.compareTo(todaydate) > 0) {
                            if (followup) {
                                onAudio(channelName, appId, appointmentId);
                            } else {
                                Intent intent = new Intent(getActivity(), DescriptionActivity.class);
                                intent.putExtra("title", "Audio Window");
                                startActivity(intent);
                            }
                        } else if (strAppointmentDate.compareTo(todaydate) < 0) {
                            if (freeFollowup) {
                                if (followup) {
                                    onAudio(channelName, appId, appointmentId);
                                } else {
                                    Intent intent = new Intent(getActivity(), DescriptionActivity.class);
                                    intent.putExtra("title", "Audio Window");
                                    startActivity(intent);
                                }
                            } else {
                                Intent intent = new Intent(getActivity(), DescriptionActivity.class);
                                intent.putExtra("title", "Audio Window");
                                startActivity(intent);
                            }
                        }

                    } catch (ParseException e1) {
                        e1.printStackTrace();
                    }
                } else if (type.equalsIgnoreCase("video")) {
                    // Video needs microphone, camera and storage access. askForMultiplePermissions
                    // requests whatever is missing and sets pemissionsEnabled only when all are
                    // already granted, so a tap that triggers the request returns here, with count
                    // still 1, and the user has to tap again after granting.
                    askForMultiplePermissions();
                    if (!BaseActivity.pemissionsEnabled) return;
                    count = 1;
                    try {

                        Date todaydate = formatter.parse(currentDate);

                        int i = strAppointmentDate.compareTo(todaydate);
                        if (i == 0) {
                            int secs = DateUtility.getSecondsFromTime(appointmentTime);
                            int currentSecs = DateUtility.getSecondsFromCurrentTime();
                            // Same-day video ignores followup: a gap above 1800 seconds (thirty
                            // minutes) shows DescriptionActivity, anything else starts the call.
                            // Example, if both helpers count seconds of the day: a 10:00
                            // appointment checked at 09:20 gives 2400 and shows the description,
                            // at 09:40 gives 1200 and calls onVideo, and after 10:00 the gap is
                            // negative and the call also starts.
                            int timeGap = secs - currentSecs;
                            if (timeGap > 1800) {
                                Intent intent = new Intent(getActivity(), DescriptionActivity.class);
                                intent.putExtra("title", "Video Consultation");
                                startActivity(intent);
                            } else {
                                onVideo(channelName, appId, appointmentId);
                            }
                        } else if (strAppointmentDate.compareTo(todaydate) > 0) {
                            // A future-day video opens only for follow-ups, and a past day also
                            // needs the free window; every other case shows DescriptionActivity.
                            if (followup) {
                                onVideo(channelName, appId, appointmentId);
                            } else {
                                Intent intent = new Intent(getActivity(), DescriptionActivity.class);
                                intent.putExtra("title", "Video Consultation");
                                startActivity(intent);
                            }

                        } else if (strAppointmentDate.compareTo(todaydate) < 0) {
                            if (freeFollowup) {
                                if (followup) {
                                    onVideo(channelName, appId, appointmentId);
                                } else {
                                    Intent intent = new Intent(getActivity(), DescriptionActivity.class);
                                    intent.putExtra("title", "Video Consultation");
                                    startActivity(intent);
                                }
                            } else {
                                Intent intent = new Intent(getActivity(), DescriptionActivity.class);
                                intent.putExtra("title", "Video Consultation");
                                startActivity(intent);
                            }

                        }

                    } catch (ParseException ecp) {
                        ecp.printStackTrace();
                    }
                } else if (type.equalsIgnoreCase("chat")) {
                    // Blanking the static UIDs makes intentToChatActivity fetch fresh ones through
                    // getUIDsService rather than reuse another doctor's; the loading dialog stays
                    // up until chat opens or the fetch ends.
                    user_uid = "";
                    cUID = "";
                    count = 1;
                    dialog.show();

                    if (freeFollowup) {
                        // enableChat is "1" inside the free follow-up window and "0" outside it.
                        intentToChatActivity("1", appidPara, docGender, docImage);
                    } else {
                        intentToChatActivity("0", appidPara, docGender, docImage);
                    }
                }
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Each case disables its own view before starting the target screen, so repeated taps cannot
     * stack activities; onResume turns them back on. Some cases add extras that tell the target
     * where it was opened from, and medical reports gets an empty familyMemberId.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.notificationsIB:
                notifications.setClickable(false);
                startActivity(new Intent(getActivity(), NotificationsActivity.class));
                break;
            case R.id.cv_points:
                cv_points.setClickable(false);
                startActivity(new Intent(getActivity(), EarnedPointsActivity.class));
                getActivity().overridePendingTransition(R.anim.menu_fade_in, R.anim.menu_fade_out);
                break;
            case R.id.areaChange:
                changeLocation.setClickable(false);
                Intent intent2 = new Intent(getActivity(), AreaActivity.class);
                intent2.putExtra("isFrom", "home");
                startActivity(intent2);
                break;
            case R.id.iv_earnPoints:
                iv_earnPoints.setClickable(false);
                startActivity(new Intent(getActivity(), AboutPointsSystemActivity.class));
                getActivity().overridePendingTransition(R.anim.menu_fade_in, R.anim.menu_fade_out);
                break;
            case R.id.LL_my_vitals:
                my_vitals.setClickable(false);
                startActivity(new Intent(getActivity(), MyVitalsActivity.class));
                break;
            case R.id.LL_my_doctors:
                my_doctors.setClickable(false);
                startActivity(new Intent(getActivity(), MyDoctorsActivity.class));
                break;
            case R.id.LL_medical_reports:
                medical_reports.setClickable(false);
                Intent intent1 = new Intent(getActivity(), HealthRecordHomeActivity.class);
                intent1.putExtra("familyMemberId", "");
                startActivity(intent1);
                break;
            case R.id.myVitalsViewAll:
                VitalsViewAll.setClickable(false);
                startActivity(new Intent(getActivity(), MyVitalsActivity.class));
                break;
            case R.id.LL_Prescriptions:
                Prescriptions.setClickable(false);
                // Prescriptions opens the shared DescriptionActivity titled "Prescriptions", the
                // same screen the call branches use.
                Intent intent = new Intent(getActivity(), DescriptionActivity.class);
                intent.putExtra("title", "Prescriptions");
                startActivity(intent);
                break;
            case R.id.LL_family_members:
                family_members.setClickable(false);
                Intent intent3 = new Intent(getActivity(), FamilyActivity.class);
                intent3.putExtra("familyFrom", "HomeFragment");
                startActivity(intent3);
                break;
            case R.id.LL_health_tips:
                health_tips.setClickable(false);


                Intent intent4 = new Intent(getActivity(), HealthTipsActivity.class);
                intent4.putExtra("title", "Health Tips");
                intent4.putExtra("familyFrom", "HomeFragment");
                startActivity(intent4);
                break;
        }
    }


    /**
     * Fetches the doctor and patient chat UIDs for the appointment in the static id, signs in to
     * Firebase Auth with credentials built from that id, and on success calls intentToChatActivity
     * again, which now finds both UIDs set and opens chat. On any failure the user stays on this
     * screen once the loading dialog closes.
     */
    public class getUIDsService extends AsyncTask<Void, Void, JSONObject> {

        @Override
        protected JSONObject doInBackground(Void... params) {
            try {
                // Runs off the main thread; any error is printed and null is returned, and that
                // null then throws a NullPointerException inside onPostExecute's try.
                return WebServiceClass.dashBoardgetUIDsService(getContext(), HomeFragment.id, doctorName, patientName);
            } catch (Throwable t) {
                t.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPreExecute() {
            try {
                super.onPreExecute();
            } catch (Throwable t) {
                t.printStackTrace();
            }
        }

        @Override
        protected void onPostExecute(JSONObject result) {
            super.onPostExecute(result);
            try {
                if (result.getInt("responseCode") == 200) {
                    JSONObject details = result.getJSONObject("details");
                    // getString throws if either key is missing, which skips the sign-in; the
                    // finally block still closes the dialog.
                    user_uid = details.getString("doctorUID");
                    cUID = details.getString("patientUID");
                    // Blank UIDs end here; asking again would only repeat the request.
                    if (user_uid.isEmpty() || cUID.isEmpty()) return;

                    // The sign-in email and password are the same string, built from the static
                    // appointment id.
                    String patientEmail = id + "patient@mail.example";
                    String patientPassword = patientEmail;
                    FirebaseAuth.getInstance().signInWithEmailAndPassword(patientEmail, patientPassword).addOnCompleteListener(new OnCompleteListener<AuthResult>() {
                        @Override
                        public void onComplete(Task<AuthResult> task) {
                            // A failed sign-in ends quietly. On success chat opens with the static
                            // id as appointment id and the follow-up flag that viewAppointment
                            // set.
                            if (task.isSuccessful()) {
                                if (freeFollowup) {
                                    intentToChatActivity("1", id, docGender, docImage);
                                } else {
                                    intentToChatActivity("0", id, docGender, docImage);
                                }

                            }
                        }
                    });
                }
            } catch (Throwable t) {
                t.printStackTrace();
            } finally {
                try {
                    // Closes the loading dialog five seconds after the response whatever the
                    // outcome; the Handler binds to the main looper because onPostExecute runs on
                    // it.
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        public void run() {
                            dialog.dismiss();
                        }
                    }, 5000);
                } catch (Throwable t) {
                    t.printStackTrace();
                }
            }

        }
    }

    /**
     * Backing list for the search adapter; UserListofSuggestions replaces its contents in place,
     * so adapters rebuilt by specialization see the latest names.
     */
    List<String> search_suggestions = new ArrayList<String>();

    /**
     * Loads specialization names for the search box and rebuilds its adapter. On a non-200 code
     * the old suggestions stay and the adapter is rebuilt anyway; a null result throws before
     * specialization is reached.
     */
    public class UserListofSuggestions extends AsyncTask<Void, Void, JSONObject> {

        @Override
        protected JSONObject doInBackground(Void... params) {
            try {
                return WebServiceClass.getSearchSuggestionService(getActivity());
            } catch (Throwable t) {
                t.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected void onPostExecute(JSONObject result) {
            super.onPostExecute(result);
            try {
                if (result.getInt("responseCode") == 200) {
                    JSONArray jsonArray = result.optJSONArray("details");

                    String text = "";

                    // Collect the suggestion names for the search field
                    if (jsonArray.length() != 0) {
                        // Only a non-empty array replaces the list, so an empty response keeps the
                        // earlier names.
                        search_suggestions.clear();
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject json_data = jsonArray.getJSONObject(i);
                            text = json_data.getString("name");
                            search_suggestions.add(text);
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
     * Shows the horizontal appointments row only when it has at least one item, and binds a new
     * adapter because userAppointmentList becomes a fresh list on each response.
     */
    private void updateAppointmentsList() {
        if (userAppointmentList.isEmpty()) {
            layoutAppointmentsList.setVisibility(View.GONE);
        } else {
            layoutAppointmentsList.setVisibility(View.VISIBLE);
            LinearLayoutManager llm_appointmentsList = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
            appointment_recycler_view.setLayoutManager(llm_appointmentsList);
            nextAppointmentAdapter = new NextAppointmentAdapter(getActivity(), userAppointmentList, this);
            appointment_recycler_view.setAdapter(nextAppointmentAdapter);
            nextAppointmentAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Unlike the appointments row, the doctors adapter is rebuilt even when the list is empty, so
     * the row is both hidden and emptied.
     */
    private void updateMyDoctorsList() {
        if (userDoctorsList.isEmpty()) {
            myDocsLL.setVisibility(View.GONE);
        } else {
            myDocsLL.setVisibility(View.VISIBLE);

        }
        myDoctorsAdapter = new MyDoctorsHomeAdapter(getActivity(), userDoctorsList, this);
        LinearLayoutManager llm_doctorsList = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        mydoctors_recycler_view.setLayoutManager(llm_doctorsList);
        mydoctors_recycler_view.setAdapter(myDoctorsAdapter);
        myDoctorsAdapter.notifyDataSetChanged();

    }


    /**
     * Main dashboard request. On 200 it rebuilds the doctors, appointments and BMI series from the
     * first element of "details"; on 204 it empties the appointments and hides both appointment
     * sections; on null it shows the connection dialog. In every case the finally block redraws
     * both rows from the current fields and closes the loading dialog, so a parse error still
     * shows whatever was built before it.
     */
    public class UserListofDashboard extends AsyncTask<Void, Void, JSONObject> {

        @Override
        protected JSONObject doInBackground(Void... params) {
            try {
                return WebServiceClass.getMyDashboardService(getActivity());
            } catch (Throwable t) {
                t.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPreExecute() {
            try {
                super.onPreExecute();
            } catch (Throwable t) {
                t.printStackTrace();
            }
        }

        @Override
        protected void onPostExecute(JSONObject result) {
            super.onPostExecute(result);
            try {
                if (result == null) {
                    // This return still runs the finally block, so the rows are redrawn with their
                    // previous contents.
                    internetFailureDialog.show();
                    return;
                }
                if (result.getInt("responseCode") == 200) {
                    // Only the first element of "details" is read; optJSONArray gives null when
                    // the key is missing, which throws and jumps straight to the finally block.
                    JSONObject dashBoard = result.optJSONArray("details").getJSONObject(0);

                    // "appointments" and "doctors" are required; if either is missing,
                    // getJSONArray throws and all parsing is skipped.
                    JSONArray userAppointments = dashBoard.getJSONArray("appointments");
                    JSONArray userDoctors = dashBoard.getJSONArray("doctors");
                    JSONArray userBmi = null;
                    // The points string is only logged; the points card keeps the value read from
                    // preferences in onCreateView.
                    String points = dashBoard.optString("points");
                    Log.d("dashBoard=>", Utility.unWrapValue(points));
                    try {
                        // "bmi" is optional: if it is missing, userBmi stays null and the vitals
                        // section falls back to the placeholder instead of failing the whole
                        // response.
                        userBmi = dashBoard.getJSONArray("bmi");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    // A new list object, so the adapter bound to the old list is replaced when
                    // updateMyDoctorsList builds one on this list.
                    userDoctorsList = new ArrayList<>();
                    userDoctorsList.clear();
                    if (userDoctors.length() != 0) {
                        myDocsLL.setVisibility(View.VISIBLE);
                        emptyView.setVisibility(View.GONE);
                        for (int i = 0; i < userDoctors.length(); i++) {
                            JSONObject json_data = userDoctors.getJSONObject(i);
                            Log.v("DOCTORS_LIST", "" + json_data);
                            String userDoctorId = json_data.getString("userDoctorId");
                            String doctorId = json_data.getString("clinicDoctorId");
                            String doctor_name = json_data.getString("doctorName");
                            String doctor_image = json_data.getString("doctorImage");
                            String nameUrl = json_data.getString("nameUrl");
                            String clinic_name = json_data.getString("clinicName");
                            String city = json_data.getString("city");
                            String area = json_data.getString("area");
                            // followup is fixed to "0" for each doctor shown on the home row.
                            String followup = "0";
                            String doctorStatus = json_data.getString("doctorStatus");
                            String imageUrl = json_data.getString("doctorImage");
                            String gender = json_data.getString("doctorGender");
                            String exp = json_data.getString("doctorExperience");
                            JSONArray speciality = json_data.getJSONArray("doctorSpeciality");
                            String spec = "";
                            // Specialities are joined with ", ", so ["Cardiology", "Internal
                            // Medicine"] gives "Cardiology, Internal Medicine" and an empty array
                            // gives "".
                            for (int k = 0; k < speciality.length(); k++) {
                                if (k == 0) {
                                    spec = String.valueOf(speciality.get(k));
                                } else {
                                    spec = spec + ", " + speciality.get(k);
                                }
                            }
                            doctorsList = new MyDoctorsList(userDoctorId, doctor_name, nameUrl, doctor_image, doctorId, clinic_name, city, area, followup, doctorStatus, imageUrl, gender, exp, spec);

                            userDoctorsList.add(doctorsList);

                        }
                    }
                    userAppointmentList = new ArrayList<>();

                    userAppointmentList.clear();
                    if (userAppointments.length() != 0) {
                        for (int i = 0; i < userAppointments.length(); i++) {
                            JSONObject json_data = userAppointments.getJSONObject(i);
                            String appId = json_data.getString("appointmentId");
                            String appointmentDate = json_data.getString("appointmentDate");
                            String appointmentTime = json_data.getString("appointmentTime");
                            String appointmentStatus = json_data.getString("appointmentStatus");
                            String patientName = json_data.getString("patientName");
                            String doctorName = json_data.getString("doctorName");
                            String doctorUrl = json_data.getString("doctorUrl");
                            String clinicDoctorId = json_data.getString("clinicDoctorId");
                            String clinicName = json_data.getString("clinicName");
                            String clinicAddress = json_data.getString("clinicAddress");
                            String patientId = json_data.getString("patientId");
                            String doctorId = json_data.getString("doctorId");
                            String doctorStatus = json_data.getString("doctorStatus");
                            String imageUrl = json_data.getString("doctorImage");
                            String gender = json_data.getString("doctorGender");
                            // getInt throws if doctorFreeFollowup is missing or not numeric, which
                            // abandons the remaining appointments.
                            int doctorFreeFollowup = json_data.getInt("doctorFreeFollowup");
                            JSONArray speciality = json_data.getJSONArray("doctorSpeciality");
                            String spec = "";
                            for (int k = 0; k < speciality.length(); k++) {
                                if (k == 0) {
                                    // Only the first speciality is trimmed here; later ones are
                                    // appended as they come.
                                    spec = String.valueOf(speciality.get(k)).trim();
                                } else {
                                    spec = spec + ", " + speciality.get(k);
                                }
                            }
                            String isOnline = json_data.getString("isOnline");
                            String callType = json_data.getString("callType");
                            String channelName = json_data.getString("channelName");
                            String id = json_data.getString("id");
                            JSONArray doctorService = json_data.getJSONArray("doctorService");
                            String doctorServiceSpec = "";
                            // Services are joined with ", " and the last index adds no separator,
                            // so ["X", "Y", "Z"] gives "X, Y, Z".
                            for (int j = 0; j < doctorService.length(); j++) {
                                if (j + 1 == doctorService.length()) {
                                    doctorServiceSpec = doctorServiceSpec + doctorService.getString(j);
                                } else {
                                    doctorServiceSpec = doctorServiceSpec + doctorService.getString(j) + ", ";
                                }
                            }
                            String doctorFee = json_data.getString("doctorFee");
                            String doctorExperience = json_data.getString("doctorExperience");
                            String totalExpe = "";
                            // doctorExperience holds the year the doctor started practising
                            if (!doctorExperience.equalsIgnoreCase("null") && !doctorExperience.equalsIgnoreCase("0000") && !doctorExperience.equalsIgnoreCase("")) {
                                // parseInt throws on any other non-numeric text and ends parsing.
                                // Example: a start year five before the current year gives "5
                                // Years"; the current or a later year gives 0 or less and leaves
                                // totalExpe empty, as does 0 or a negative value.
                                int exp = Integer.parseInt(doctorExperience);
                                Calendar calendar = Calendar.getInstance();
                                int year = calendar.get(Calendar.YEAR);
                                if (exp > 0) {
                                    totalExpe = year - exp + " Years";
                                    if ((year - exp) <= 0) {
                                        totalExpe = "";
                                    }
                                }
                            }
                            String patientGender = json_data.getString("patientGender");
                            String patientAge = json_data.getString("patientAge");
                            String appointmentReasonForVisit = json_data.getString("appointmentReasonForVisit");
                            String appointmentWalkin = json_data.getString("appointmentWalkin");
                            appointmentList = new AppointmentsList(appointmentWalkin, appId, doctorName, clinicName, appointmentDate, appointmentTime, clinicDoctorId, doctorId, appointmentStatus, patientName, patientId, doctorUrl, spec, imageUrl, gender, doctorStatus, isOnline, callType, channelName, id, doctorFreeFollowup, clinicAddress, doctorFee, doctorServiceSpec, totalExpe, patientAge, patientGender, appointmentReasonForVisit);
                            userAppointmentList.add(appointmentList);

                        }
                    }
                    // The chart series restart empty on each 200 response, and readings are
                    // appended pairwise, so index i of xValues labels index i of yValues.
                    vcUserAppointmentList = new ArrayList<>();
                    vcUserAppointmentList.clear();
                    xValues = new ArrayList<>();
                    yValues = new ArrayList<>();

                    xValues.clear();
                    yValues.clear();

                    if (userBmi != null && userBmi.length() != 0) {
                        for (int i = 0; i < userBmi.length(); i++) {
                            JSONObject json_data = userBmi.getJSONObject(i);
                            String lable = json_data.getString("lable");
                            String value = json_data.getString("value");

                            lable = Utility.unWrapValue(lable);
                            value = Utility.unWrapValue(value);
                                // Readings whose label or value is empty after unwrapping are
                                // skipped; a value that is not a number makes Float.valueOf throw
                                // and ends parsing.
                                if (lable.length() > 0 && value.length() > 0) {
                                    xValues.add(lable);
                                    yValues.add(Float.valueOf(value));
                                }

                        }
                        // At least one usable reading draws the chart and hides the placeholder.
                        // Otherwise the section switches to "Not Available" with an "Add" action
                        // and plays the raw graph animation through Glide, the same fallback used
                        // when "bmi" is absent or empty.
                        if (xValues.size() > 0) {
                            prepareLineData();
                            iv.setVisibility(View.GONE);
                        } else {
                            vitalsTitalTV.setText("Vitals - Not Available");
                            VitalsViewAll.setText("Add");
                            chart.setVisibility(View.GONE);
                            Glide.with(getActivity()).load(R.raw.graph).into(imageViewTarget);
                        }

                    } else {
                        vitalsTitalTV.setText("Vitals - Not Available");
                        VitalsViewAll.setText("Add");
                        chart.setVisibility(View.GONE);
                        Glide.with(getActivity()).load(R.raw.graph).into(imageViewTarget);
                    }

                } else if (result.getInt("responseCode") == 204) {
                    // 204 means there is nothing to show: appointments are emptied so the finally
                    // block hides their row, while the doctors list keeps its previous contents.
                    userAppointmentList = new ArrayList<>();
                    userAppointmentList.clear();
                    vcUserAppointmentList = new ArrayList<>();
                    vcUserAppointmentList.clear();
                    layoutAppointmentsList.setVisibility(View.GONE);
                    ll_vc_appointments.setVisibility(View.GONE);
                }
            } catch (Throwable t) {
                t.printStackTrace();
            } finally {
                try {
                    // Runs for every outcome, including null, other response codes and parse
                    // errors, so both rows always match the current list fields.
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
     * Keeps the host as a FragmentActivity for the pager adapter built in onCreateView; a host of
     * any other type throws ClassCastException here.
     */
    @Override
    public void onAttach(Activity activity) {
        myContext = (FragmentActivity) activity;
        super.onAttach(activity);
    }

    /**
     * Starts the video call screen with the channel, app id and appointment id under their
     * "key-calling-" extras; channelProfile is set to 1 here, as in onAudio.
     */
    public void onVideo(String channel, String appId, String appointmentId) {
        channelProfile = 1;
        Intent intent = new Intent(getActivity(), VideoChatViewActivity.class);
        intent.putExtra("key-calling-channel", channel);
        intent.putExtra(profileMessageVideo, channelProfile);
        intent.putExtra("key-calling-app_id", appId);
        intent.putExtra("key-calling-appointment_id", appointmentId);
        startActivity(intent);
    }

    /**
     * The audio screen takes differently named extras from the video screen: the channel under
     * channelMessage and the ids under plain "appId" and "appointmentId" keys.
     */
    public void onAudio(String channel, String appId, String appointmentId) {
        channelProfile = 1;
        Intent intent = new Intent(getActivity(), VoiceChatViewActivity.class);
        intent.putExtra(HomeFragment.channelMessage, channel);
        intent.putExtra(profileMessageAudio, channelProfile);
        intent.putExtra("appId", appId);
        intent.putExtra("appointmentId", appointmentId);
        startActivity(intent);
    }

    /**
     * True only when the permission is currently granted to the host context.
     */
    public boolean hasPermission(String permission) {
        return (PackageManager.PERMISSION_GRANTED == ActivityCompat.checkSelfPermission(getContext(), permission));
    }

    /**
     * Collects only the permissions not yet granted and requests them together under REQUEST_CODE,
     * so the result goes to the host activity; the shared flag is set true here only when nothing
     * was missing.
     */
    public void askForMultiplePermissions() {
        List<String> permissions = new ArrayList<>();
        if (!hasPermission(Manifest.permission.RECORD_AUDIO)) {
            permissions.add(Manifest.permission.RECORD_AUDIO);
        }
        if (!hasPermission(Manifest.permission.CAMERA)) {
            permissions.add(Manifest.permission.CAMERA);
        }
        if (!hasPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        if (!permissions.isEmpty()) {
            String[] params = permissions.toArray(new String[permissions.size()]);
            ActivityCompat.requestPermissions(getActivity(), params, REQUEST_CODE);
        } // if the list is empty, all permissions are already granted
        else {
            BaseActivity.pemissionsEnabled = true;
        }
    }

    /**
     * Opens chat only when both static UIDs are present, passing the doctor UID as the visited
     * user, the patient UID as sender, plus doctor name, follow-up flag, gender, image and
     * appointment id. Otherwise it starts getUIDsService, whose success path calls back into this
     * method.
     */
    private void intentToChatActivity(String followup, String appId, String docGender, String docImage) {
        if (user_uid != null && cUID != null && !user_uid.isEmpty() && !cUID.isEmpty()) {

            // Closes the loading dialog shown by viewAppointment's chat branch before leaving the
            // screen.
            dialog.dismiss();
            Log.d("user_id==>", HomeFragment.user_uid);
            Log.d("cUID==>", HomeFragment.cUID);
            Log.d("retName==>", HomeFragment.user_uid);
            Intent intent = new Intent(getActivity(), ChatActivity.class);
            intent.putExtra("visit_user_id", HomeFragment.user_uid);
            intent.putExtra("visit_sender_id", HomeFragment.cUID);
            intent.putExtra("visit_user_name", doctorName);
            intent.putExtra("enableChat", followup);
            intent.putExtra("doctorGender", docGender);
            intent.putExtra("doctorImage", docImage);
            intent.putExtra("appId", appId);
            startActivity(intent);
        } else {
            new getUIDsService().execute();
        }
    }
}
