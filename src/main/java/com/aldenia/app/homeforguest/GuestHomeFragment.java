/*
 * Builds the home screen shown to guest users: stored preferences supply the area label, a
 * three-slide pager advertises online consultation, feature tiles open screens, and a search box
 * offers doctor-name suggestions. Each resume re-reads the stored area and starts two AsyncTasks:
 * one fetches search suggestions and the other fetches the dashboard. Their results are parsed on
 * the UI thread into the doctor and appointment list fields. The update methods then bind fresh
 * adapters over those fields, and viewAppointment reads the same appointment list when a row is
 * chosen. onCreateView must run before onResume because onResume and the tasks use the views it
 * looks up.
 */
package com.aldenia.app.homeforguest;

import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.GlideDrawableImageViewTarget;
import com.aldenia.app.AppointmentDetails.BaseActivity.AppointmntDetailsActivity;
import com.aldenia.app.AreaActivity;
import com.aldenia.app.LoginActivity;
import com.aldenia.app.R;
import com.aldenia.app.adapters.AppointmentsAdapter;
import com.aldenia.app.adapters.MyDoctorsHomeAdapter;
import com.aldenia.app.dashboard.vc_pager.AutoScrollViewPager;
import com.aldenia.app.dashboard.vc_pager.VcPagerAdapter;
import com.aldenia.app.dashboard.vc_pager.VcPagerModel;
import com.aldenia.app.dashboard_descriptions.DescriptionActivity;
import com.aldenia.app.health_tips.HealthTipsActivity;
import com.aldenia.app.repositories.AppointmentsList;
import com.aldenia.app.repositories.MyDoctorsList;
import com.aldenia.app.tab_more.pointsSystem.AboutPointsSystemActivity;
import com.aldenia.app.utils.AldeNiaSharedPreferenceManager;
import com.aldenia.app.utils.Global;
import com.aldenia.app.utils.services.WebServiceClass;
import com.aldenia.app.views.AppointmentsListViewInterface;
import com.aldenia.app.views.MyDoctorsViewInterface;
import com.aldenia.app.widgets.AVUtils;
import com.aldenia.app.widgets.InternetFailureDialog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class GuestHomeFragment extends Fragment implements MyDoctorsViewInterface, View.OnClickListener, AppointmentsListViewInterface {
    TextView areaChange;
    private Menu menu;
    public String userLatitiude, userLongitude, userArea;
    MyDoctorsList doctorsList;
    ImageButton notifications;
    RelativeLayout layoutHome;
    LinearLayout layoutAppointmentsList, searchLayout;
    LinearLayout myDocsLL;
    /**
     * Replaced with a new list on every dashboard reply, so any adapter holding the old list must
     * be rebuilt; updateMyDoctorsList does this.
     */
    ArrayList<MyDoctorsList> userDoctorsList = new ArrayList<>();
    /**
     * Also replaced per reply; viewAppointment indexes into whichever list the latest reply
     * produced, which matches the rows the freshly built adapter shows.
     */
    ArrayList<AppointmentsList> userAppointmentList = new ArrayList<>();
    AppointmentsList appointmentList;
    private ArrayAdapter<String> serachAdapter;
    /**
     * Unlike the two dashboard lists, this object is kept and cleared in place, so the adapter
     * built over it by specialization() sees its contents.
     */
    List<String> search_suggestions = new ArrayList<>();
    RecyclerView appointment_recycler_view;
    RecyclerView mydoctors_recycler_view;
    TextView emptyView, mydoctorsHeading, myDoctorsViewAll, myAppointmentsViewAll;
    String userId, userName, userMobile, userEmail, withoutLogin;
    TextView textUserName, textUserEmail;
    MyDoctorsHomeAdapter myDoctorsAdapter;
    AppointmentsAdapter appointmentsAdapter;
    /**
     * Each onCreateView replaces them, and the dashboard task dismisses whichever dialog was
     * stored last.
     */
    Dialog dialog, internetFailureDialog;
    LinearLayout health_tips, my_doctors, medical_reports, Prescriptions, family_members, my_vitals;

    private AutoCompleteTextView searchDoctor;

    ImageView iv_earnPoints;

    static {
        // Runs once when the class loads, letting AppCompat inflate vector drawables referenced
        // from resources before any view of this fragment is created.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    public static String area, deviceId;
    AutoScrollViewPager vPager;
    PagerAdapter adapter;
    VcPagerModel vcPagerModel;
    ArrayList<VcPagerModel> vcPagerModels;

    /**
     * Inflates the layout, looks up every view, loads stored user and location values, and sets up
     * the slider, tile listeners and loading dialogs. No network work starts here; onResume
     * triggers it.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.acitivity_guest_home, container, false);
        getActivity().getSharedPreferences("ah_firebase", Context.MODE_PRIVATE).getString("regId", null);

        appointment_recycler_view = (RecyclerView) view.findViewById(R.id.myAppointmentsList);
        appointment_recycler_view.setHasFixedSize(true);
        mydoctors_recycler_view = (RecyclerView) view.findViewById(R.id.mydoctorsList);

        mydoctors_recycler_view.setHasFixedSize(true);

        myDoctorsViewAll = (TextView) view.findViewById(R.id.myDoctorsViewAll);
        myAppointmentsViewAll = (TextView) view.findViewById(R.id.myAppointmentsViewAll);
        mydoctorsHeading = (TextView) view.findViewById(R.id.mydoctorsHeading);
        searchDoctor = (AutoCompleteTextView) view.findViewById(R.id.textSearchDoctor);
        searchLayout = (LinearLayout) view.findViewById(R.id.searchLayout);
        emptyView = (TextView) view.findViewById(R.id.emptyView);
        myDocsLL = (LinearLayout) view.findViewById(R.id.myDocsLL);
        layoutAppointmentsList = (LinearLayout) view.findViewById(R.id.layoutAppointmentsList);
        layoutHome = (RelativeLayout) view.findViewById(R.id.layoutHome);

        health_tips = (LinearLayout) view.findViewById(R.id.LL_health_tips);
        my_doctors = (LinearLayout) view.findViewById(R.id.LL_my_doctors);
        medical_reports = (LinearLayout) view.findViewById(R.id.LL_medical_reports);
        Prescriptions = (LinearLayout) view.findViewById(R.id.LL_Prescriptions);
        family_members = (LinearLayout) view.findViewById(R.id.LL_family_members);
        my_vitals = (LinearLayout) view.findViewById(R.id.LL_my_vitals);

        notifications = view.findViewById(R.id.notificationsIB);
        ImageView vitalsGif = (ImageView) view.findViewById(R.id.vitalsgif);

        iv_earnPoints = view.findViewById(R.id.iv_earnPoints);
        GlideDrawableImageViewTarget gifImage1 = new GlideDrawableImageViewTarget(vitalsGif);
        Glide.with(getActivity()).load(R.raw.graph_animation).into(gifImage1);
        areaChange = (TextView) view.findViewById(R.id.areaChange);
        // Values from the preference manager fall back to the given default when a key is absent,
        // so userId, name, mobile and email may be null here, while location values default to an
        // empty string.
        userId = AldeNiaSharedPreferenceManager.getKey(getActivity(), "userId", null);
        userName = AldeNiaSharedPreferenceManager.getKey(getActivity(), "name", null);
        userMobile = AldeNiaSharedPreferenceManager.getKey(getActivity(), "mobile", null);
        userEmail = AldeNiaSharedPreferenceManager.getKey(getActivity(), "email", null);
        withoutLogin = AldeNiaSharedPreferenceManager.getKey(getActivity(), "without_login", "0");
        userLatitiude = AldeNiaSharedPreferenceManager.getKey(getActivity(), "latitude", "");
        userLongitude = AldeNiaSharedPreferenceManager.getKey(getActivity(), "longitude", "");
        userArea = AldeNiaSharedPreferenceManager.getKey(getActivity(), "city", "");

        // The slider scrolls by itself, passing 4000 as its interval, cycling through the pages
        // and pausing when the user touches it.
        vPager = (AutoScrollViewPager) view.findViewById(R.id.vcConsultNowViewPager);
        vPager.startAutoScroll();
        vPager.setInterval(4000);
        vPager.setCycle(true);
        vPager.setStopScrollWhenTouch(true);
        vcPagerModels = new ArrayList<>();
        vcPagerModels.clear();

        iv_earnPoints.setOnClickListener(this);

        // Each slide carries a title, a subtitle, body text and an image Uri that getUrl builds
        // from a drawable resource ID.
        vcPagerModel = new VcPagerModel("Meet a Doctor online!", "Now meet a specialist within the privacy of your home. ", "Why travel when you are unwell? Meet a Doctor online! ", getUrl(R.drawable.vc4));
        vcPagerModels.add(vcPagerModel);
        vcPagerModel = new VcPagerModel("Need to consult Doctors but cannot step out?", "Aldenia brings you Online Consultations! ", "Covid-19 risk is everywhere outside your house. Eliminate the risk with Virtual Consultation!", getUrl(R.drawable.vc6));
        vcPagerModels.add(vcPagerModel);
        vcPagerModel = new VcPagerModel("Consult a Doctor during this Covid-19 Pandemic?", "Eliminate the risk with Virtual Consultation!", "If you can work from home, why not consult a Doctor from home? ", getUrl(R.drawable.vc5));
        vcPagerModels.add(vcPagerModel);
        adapter = new VcPagerAdapter(getActivity(), vcPagerModels);
        //Set Adaptor into Slider
        vPager.setAdapter(adapter);
        // The area is shown when stored; an empty stored city, which is also the default when the
        // key is missing, shows the prompt text instead.
        if (userArea.equals("")) {
            areaChange.setText("Select Area");
        } else {
            areaChange.setText(userArea);
        }


        if (textUserName != null)
            textUserName.setText(userName);

        if (textUserEmail != null)
            textUserEmail.setText(userEmail);

        try {
            if (String.valueOf(Global.shared().getCityByName()).equalsIgnoreCase("null")) {
                Log.d("HomeActivity:", "onCreate()");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Health Tips opens its own activity, while the other five tiles all open
        // DescriptionActivity and differ only in the "title" extra they pass.
        health_tips.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), HealthTipsActivity.class);
                intent.putExtra("title", "Health Tips");
                startActivity(intent);
            }
        });

        my_doctors.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), DescriptionActivity.class);
                intent.putExtra("title", "My Doctors");
                startActivity(intent);
            }
        });

        medical_reports.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(getActivity(), DescriptionActivity.class);
                intent.putExtra("title", "Medical Records");
                startActivity(intent);

            }
        });

        Prescriptions.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), DescriptionActivity.class);
                intent.putExtra("title", "Prescriptions");
                startActivity(intent);
            }
        });

        family_members.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(getActivity(), DescriptionActivity.class);
                intent.putExtra("title", "Family Members");
                startActivity(intent);

            }
        });

        my_vitals.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(getActivity(), DescriptionActivity.class);
                intent.putExtra("title", "My Vitals");
                startActivity(intent);
            }
        });

        dialog = AVUtils.getAnimDialog(getActivity());
        internetFailureDialog = InternetFailureDialog.getAnimDialog(getActivity());

        if (textUserName != null)
            textUserName.setText(userName);

        if (textUserEmail != null)
            textUserEmail.setText(userEmail);

        try {
            if (String.valueOf(Global.shared().getCityByName()).equalsIgnoreCase("null")) {
                Log.d("HomeActivity:", "onCreate()");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Binds the suggestion adapter now so the search box works before the first suggestions
        // reply arrives; the list is still empty at this point.
        specialization();



        // areaChange, notifications and iv_earnPoints share this fragment's onClick, which
        // switches on the view ID.
        areaChange.setOnClickListener(this);
        notifications.setOnClickListener(this);
        return view;

    } // End of onCreateView

    /**
     * Builds a new adapter over the shared search_suggestions list and attaches it to the search
     * box. A threshold of 1 opens the dropdown after one typed character.
     */
    private void specialization() {
        serachAdapter = new ArrayAdapter<String>
                (getActivity(), android.R.layout.select_dialog_item, search_suggestions);
        searchDoctor.setThreshold(1);
        searchDoctor.setAdapter(serachAdapter);
    }

    /**
     * Runs each time the fragment returns to the foreground, so the area label reflects a choice
     * just made in AreaActivity and both server requests are repeated.
     */
    @Override
    public void onResume() {
        try {
            // onClick disables areaChange and iv_earnPoints before starting another screen;
            // re-enabling them here lets them be tapped again on return and keeps a quick second
            // tap from starting a second copy.
            iv_earnPoints.setClickable(true);
            areaChange.setClickable(true);
            notifications.setClickable(true);

            userLatitiude = AldeNiaSharedPreferenceManager.getKey(getActivity(), "latitude", "");
            userLongitude = AldeNiaSharedPreferenceManager.getKey(getActivity(), "longitude", "");
            userArea = AldeNiaSharedPreferenceManager.getKey(getActivity(), "city", "");
            if (userArea.equals("")) {
                areaChange.setText("Select Area");
            } else {
                areaChange.setText(userArea);
            }
            // Clears leftover search text so the box starts empty on each return.
            searchDoctor.setText("");
            new UserListofSuggestions().execute();

        } catch (Exception e) {
            e.printStackTrace();
        }
        // Started outside the try block, so the dashboard refresh still runs if any step above
        // throws.
        new UserListofDashboard().execute();
        super.onResume();
    }

    /**
     * Finishes the host activity only when no "is_from" value is stored; otherwise back does
     * nothing here.
     */
    public void onBackPressed() {
        if (AldeNiaSharedPreferenceManager.getKey(getActivity(), "is_from", null) == null) {
            getActivity().finish();
        }
    }

    @Override
    public void onDelete(int pos) {
        Toast.makeText(getActivity(), "Deleted", Toast.LENGTH_SHORT).show();
    }

    /**
     * Returns the host activity as the context for the adapters and for the two view interfaces
     * this fragment implements.
     */
    @Override
    public Context getContext() {
        return getActivity();
    }

    /**
     * Reads the ID and both status values of the chosen appointment and passes them as extras to
     * the details screen. An empty list, as after a failed or empty dashboard reply, makes the tap
     * do nothing.
     */
    @Override
    public void viewAppointment(int position) {

        if (!userAppointmentList.isEmpty()) {
            String appointmentId = userAppointmentList.get(position).getAppointmentId();
            String doc_status = userAppointmentList.get(position).getDoctorStatus();
            String app_status = userAppointmentList.get(position).getAppointmentStatus();

            Intent intent = new Intent(getActivity(), AppointmntDetailsActivity.class);
            intent.putExtra("appointmentId", appointmentId);
            intent.putExtra("docStatus", doc_status);
            intent.putExtra("appointmentStatus", app_status);
            startActivity(intent);
        }

    }

    /**
     * notificationsIB only shows a toast; the other two cases disable their view before opening a
     * screen, and onResume turns them back on.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.notificationsIB:
                Toast.makeText(getActivity(), "Notifications", Toast.LENGTH_SHORT).show();

                break;
            case R.id.areaChange:
                areaChange.setClickable(false);
                Intent i = new Intent(getActivity(), AreaActivity.class);
                i.putExtra("isFrom", "guesthome");
                startActivity(i);
                break;

            case R.id.iv_earnPoints:
                iv_earnPoints.setClickable(false);
                startActivity(new Intent(getActivity(), AboutPointsSystemActivity.class));
                getActivity().overridePendingTransition(R.anim.menu_fade_in, R.anim.menu_fade_out);
                break;
        }
    }

    /**
     * Fetches doctor-name suggestions off the UI thread and refills the search dropdown with them.
     */
    public class UserListofSuggestions extends AsyncTask<Void, Void, JSONObject> {

        @Override
        protected void onPreExecute() {
        }

        /**
         * Any failure, including one thrown by the service call, is logged and turned into a null
         * result.
         */
        @Override
        protected JSONObject doInBackground(Void... voids) {
            try {
                return WebServiceClass.getSearchSuggestionService(getActivity());
            } catch (Throwable e) {
                e.printStackTrace();
                return null;
            }
        }

        /**
         * A null result makes getInt throw; the catch logs it and specialization() is skipped, so
         * the old suggestions stay in place.
         */
        @Override
        protected void onPostExecute(JSONObject jsonObject) {
            super.onPostExecute(jsonObject);
            try {
                if (jsonObject.getInt("responseCode") == 200) {
                    JSONArray serchJsonArray = jsonObject.optJSONArray("details");
                    // An empty "details" array leaves the previous suggestions untouched; a
                    // missing one makes optJSONArray return null, so length() throws and the catch
                    // handles it.
                    if (serchJsonArray.length() != 0) {
                        search_suggestions.clear();
                        for (int j = 0; j < serchJsonArray.length(); j++) {
                            JSONObject serchJsonObject = serchJsonArray.getJSONObject(j);
                            String search = serchJsonObject.getString("name");

                            // Names replace those of the last reply in the list the suggestion
                            // adapter was built on. Calling specialization() afterwards rebinds a
                            // fresh adapter, so the dropdown picks up the new entries.
                            search_suggestions.add(search);
                        }
                    }
                }
                // Runs for any parsed reply, including a non-200 code, rebinding a fresh adapter
                // over the current list.
                specialization();
            } catch (Throwable e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Fetches the dashboard off the UI thread and rebuilds the doctor and appointment lists from
     * the first entry of "details".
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

        /**
         * Like the suggestions task, a failure here is logged and becomes a null result, which
         * onPostExecute then treats as an error.
         */
        @Override
        protected JSONObject doInBackground(Void... voids) {
            try {
                return WebServiceClass.getMyDashboardService(getActivity());
            } catch (Throwable e) {
                e.printStackTrace();
                return null;
            }
        }

        /**
         * Any parse error, including a null result or a missing key, jumps to the catch; the
         * finally still refreshes both lists from whatever the fields hold at that point and
         * dismisses the loading dialog.
         */
        @Override
        protected void onPostExecute(JSONObject jsonObject) {
            super.onPostExecute(jsonObject);
            try {
                if (jsonObject.getInt("responseCode") == 200) {
                    JSONArray jsonArray = jsonObject.optJSONArray("details");
                    // Only element 0 of "details" is read; it must hold both the "appointments"
                    // and "doctors" arrays, or getJSONArray throws.
                    JSONObject getJsonObject = jsonArray.getJSONObject(0);
                    JSONArray appoinmentJsonArray = getJsonObject.getJSONArray("appointments");
                    JSONArray myDoctorsJsonArray = getJsonObject.getJSONArray("doctors");

                    // The doctor list is replaced before parsing, so a failure midway leaves a
                    // partly filled doctor list while the appointment list still holds the
                    // previous reply.
                    userDoctorsList = new ArrayList<>();
                    userDoctorsList.clear();
                    if (myDoctorsJsonArray.length() != 0) {
                        myDocsLL.setVisibility(View.VISIBLE);
                        emptyView.setVisibility(View.GONE);
                        for (int i = 0; i < myDoctorsJsonArray.length(); i++) {

                            JSONObject getDoctor = myDoctorsJsonArray.getJSONObject(i);

                            Log.v("DOCTORS_LIST", "" + getDoctor);
                            String userDoctorId = getDoctor.getString("userDoctorId");
                            String clinicDoctorId = getDoctor.getString("clinicDoctorId");
                            String doctorName = getDoctor.getString("doctorName");
                            String docImage = getDoctor.getString("doctorImage");
                            String nameUrl = getDoctor.getString("nameUrl");
                            String clinicName = getDoctor.getString("clinicName");
                            String city = getDoctor.getString("city");
                            String area = getDoctor.getString("area");
                            String doctorStatus = getDoctor.getString("doctorStatus");
                            String doctorImageUrl = getDoctor.getString("doctorImage");
                            String docGender = getDoctor.getString("doctorGender");
                            String docExperience = getDoctor.getString("doctorExperience");
                            JSONArray docspecializationArray = getDoctor.getJSONArray("doctorSpeciality");
                            // Joins the speciality array with ", "; for example, ["Cardiology",
                            // "ENT"] gives "Cardiology, ENT", and an empty array leaves an empty
                            // string.
                            String docSpecialization = "";
                            for (int k = 0; k < docspecializationArray.length(); k++)
                                if (k == 0) {
                                    docSpecialization = String.valueOf(docspecializationArray.get(k));
                                } else {
                                    docSpecialization = docSpecialization + ", " + docspecializationArray.get(k);
                                }

                            // The image URL is read twice from "doctorImage" and passed both as
                            // docImage and as doctorImageUrl.
                            doctorsList = new MyDoctorsList(userDoctorId, doctorName, nameUrl, docImage, clinicDoctorId,
                                    clinicName, city, area, "0", doctorStatus, doctorImageUrl, docGender,
                                    docExperience, docSpecialization);
                            userDoctorsList.add(doctorsList);
                        }
                    }

                    //Appointment

                    userAppointmentList = new ArrayList<>();
                    userAppointmentList.clear();
                    // An empty array leaves an empty list, which updateAppointmentsList turns into
                    // a hidden appointments section.
                    if (appoinmentJsonArray.length() != 0) {
                        for (int i = 0; i < appoinmentJsonArray.length(); i++) {

                            JSONObject appointment = appoinmentJsonArray.getJSONObject(i);
                            String appointmentId = appointment.getString("appointmentId");
                            String appointmentDate = appointment.getString("appointmentDate");
                            String appointmentTime = appointment.getString("appointmentTime");
                            String appointmentStatus = appointment.getString("appointmentStatus");
                            String patientName = appointment.getString("patientName");
                            String doctorName = appointment.getString("doctorName");
                            String doctorUrl = appointment.getString("doctorUrl");
                            String clinicDoctorId = appointment.getString("clinicDoctorId");
                            String clinic = appointment.getString("clinicName");
                            String address = appointment.getString("clinicAddress");
                            String patientId = appointment.getString("patientId");
                            String docId = appointment.getString("doctorId");
                            String doclastStatus = appointment.getString("doctorStatus");
                            String docImageUrl = appointment.getString("doctorImage");
                            String docGender = appointment.getString("doctorGender");
                            // getInt throws if this field is missing or not numeric, which
                            // abandons the rest of the parse.
                            int doctorFreeFollowup = appointment.getInt("doctorFreeFollowup");

                            JSONArray docspecializationArray = appointment.getJSONArray("doctorSpeciality");
                            String docSpecialization = "";
                            for (int k = 0; k < docspecializationArray.length(); k++)
                                if (k == 0) {
                                    docSpecialization = String.valueOf(docspecializationArray.get(k));
                                } else {
                                    docSpecialization = docSpecialization + ", " + docspecializationArray.get(k);
                                }

                            String isOnline = appointment.getString("isOnline");
                            String callType = appointment.getString("callType");
                            String channelName = appointment.getString("channelName");
                            String id = appointment.getString("id");

                            JSONArray serviceArray = appointment.getJSONArray("doctorService");
                            String services = "";
                            // Adds ", " after every element except the last; for example,
                            // ["Consultation", "Follow-up"] gives "Consultation, Follow-up".
                            for (int s = 0; s < serviceArray.length(); s++) {
                                if ((s + 1) == serviceArray.length()) {
                                    services = services + serviceArray.getString(s);
                                } else {
                                    services = services + serviceArray.getString(s) + ", ";
                                }
                            }

                            String doctorFees = appointment.getString("doctorFee");

                            String docExperience = appointment.getString("doctorExperience");
                            // A non-numeric experience value makes parseInt throw, which ends
                            // parsing through the outer catch.
                            int experience = Integer.parseInt(docExperience);
                            String years = "";
                            int date = Calendar.getInstance().get(Calendar.YEAR);

                            // years becomes the current calendar year minus the parsed value,
                            // followed by " Years", and is set only when both the value and the
                            // difference are positive. A value equal to the current year gives 0,
                            // so years stays empty.
                            if (experience > 0) {
                                date = date - experience;
                                if (date > 0) {
                                    years = (date) + " Years";
                                }
                            }

                            String gender = appointment.getString("patientGender");
                            String patientAge = appointment.getString("patientAge");
                            String reason = appointment.getString("appointmentReasonForVisit");
                            String isWalkin = appointment.getString("appointmentWalkin");

                            appointmentList = new AppointmentsList(isWalkin, appointmentId, doctorName, clinic, appointmentDate, appointmentTime, clinicDoctorId, docId, appointmentStatus,
                                    patientName, patientId, doctorUrl, docSpecialization, docImageUrl, docGender, doclastStatus, isOnline, callType, channelName, id,
                                    doctorFreeFollowup, address, doctorFees, services, years, patientAge, gender, reason);
                            userAppointmentList.add(appointmentList);

                        }
                    }

                }
            } catch (Throwable e) {
                e.printStackTrace();
            } finally {
                // Both updates run even after a failed parse, so the screen always matches the
                // list fields; wrapping them guards against a view that is no longer attached.
                try {
                    updateMyDoctorsList();
                    updateAppointmentsList();
                    dialog.dismiss();
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Hides the whole appointments section when the list is empty, then binds a new vertical
     * adapter over the current list object, which is required because the field is replaced on
     * every reply.
     */
    private void updateAppointmentsList() {
        if (userAppointmentList.isEmpty()) {
            layoutAppointmentsList.setVisibility(View.GONE);
        } else {
            layoutAppointmentsList.setVisibility(View.VISIBLE);
        }
        appointment_recycler_view.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        appointment_recycler_view.setLayoutManager(layoutManager);
        appointmentsAdapter = new AppointmentsAdapter(getActivity(), userAppointmentList, this);
        appointment_recycler_view.setAdapter(appointmentsAdapter);
        appointmentsAdapter.notifyDataSetChanged();
    }

    /**
     * Hides the doctors section for an empty list and binds a new adapter over the current list
     * with a horizontal layout manager, so doctors scroll sideways.
     */
    private void updateMyDoctorsList() {
        if (userDoctorsList.isEmpty()) {
            myDocsLL.setVisibility(View.GONE);
        } else {
            myDocsLL.setVisibility(View.VISIBLE);
        }
        myDoctorsAdapter = new MyDoctorsHomeAdapter(getActivity(), userDoctorsList, this);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        mydoctors_recycler_view.setLayoutManager(layoutManager);
        mydoctors_recycler_view.setAdapter(myDoctorsAdapter);
        myDoctorsAdapter.notifyDataSetChanged();
    }


    /**
     * "without_login" is written after clearKeys so that clearing does not wipe it. Finishing the
     * host activity keeps back from returning to this screen after login opens.
     */
    public void DeleteDeviceIdAsyncTask() {
        // Clear stored keys and return to the login page.
        AldeNiaSharedPreferenceManager.clearKeys(getActivity());
        AldeNiaSharedPreferenceManager.setKey(getActivity(), "without_login", "0");

        startActivity(new Intent(getActivity(), LoginActivity.class));
        getActivity().finish();
    }

    /**
     * Builds an android.resource URI from the hard-coded package name and the numeric resource ID;
     * an ID n gives the scheme, "://", the package, "/" and n, so it resolves only within that
     * package.
     */
    public static Uri getUrl(int drawable) {
        String uriString = ContentResolver.SCHEME_ANDROID_RESOURCE + "://"
                + "com.aldenia.app" + '/' + drawable;
        return Uri.parse(uriString);
    }
}// GuestHomeFragment Class
