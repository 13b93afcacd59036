/*
 * Runs a search tab with two modes, driven by the text in the search box. Typing is debounced, and
 * a non-empty keyword then starts a background request whose JSON fills up to five result sections
 * (specialities, services, symptoms, clinics, doctors). An empty keyword shows recent searches
 * instead. Recent searches are comma-joined strings in a preferences store. Guests (the
 * "without_login" flag equal to "1") have them kept locally on each tap. For logged-in users, a
 * server call rewrites the "login_" keys first, and RecentSearchUpdate then renders them. Taps
 * arrive through the listener interfaces and open detail screens. viewInitializers must run before
 * anything that reads withOutLogin or the dialogs.
 */
package com.aldenia.app.tab_search;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.aldenia.app.AreaActivity;
import com.aldenia.app.DoctordetailsActivity;
import com.aldenia.app.R;
import com.aldenia.app.available_doctors.AvailableDoctors;
import com.aldenia.app.clinic_details.ClinicDetailsActivity;
import com.aldenia.app.dashboard.category_search.ModelSearchCategory;
import com.aldenia.app.recent_search.RecentSearchSharedPreferenceManager;
import com.aldenia.app.tab_search.adapters.TabSearchClinicsAdapter;
import com.aldenia.app.tab_search.adapters.TabSearchDoctorsAdapter;
import com.aldenia.app.tab_search.adapters.TabSearchServicesAdapter;
import com.aldenia.app.tab_search.adapters.TabSearchSpecialitiesAdapter;
import com.aldenia.app.tab_search.adapters.TabSymptomAdapter;
import com.aldenia.app.tab_search.interfaces.ViewClinicDetailsInterface;
import com.aldenia.app.tab_search.interfaces.ViewDoctorDetailsInterface;
import com.aldenia.app.tab_search.interfaces.ViewServicesDetailsInterface;
import com.aldenia.app.tab_search.interfaces.ViewSpecialitiesInterface;
import com.aldenia.app.tab_search.interfaces.ViewSymptomDetailsInterface;
import com.aldenia.app.tab_search.models.TabSearchClinicsModel;
import com.aldenia.app.tab_search.models.TabSearchDoctorsModel;
import com.aldenia.app.tab_search.models.TabSearchServicesModel;
import com.aldenia.app.tab_search.models.TabSearchSpecialitiesModel;
import com.aldenia.app.tab_search.models.TabSymptomModel;
import com.aldenia.app.tab_search.recent_search.adapters.RecentSearchClinicsAdapter;
import com.aldenia.app.tab_search.recent_search.adapters.RecentSearchDoctorsAdapter;
import com.aldenia.app.tab_search.recent_search.adapters.RecentSearchSSSAdapter;
import com.aldenia.app.tab_search.recent_search.interfaces.ClinicRecentSearchInterface;
import com.aldenia.app.tab_search.recent_search.interfaces.DoctorsRecentSearchInterface;
import com.aldenia.app.tab_search.recent_search.models.ClinicsRecentSearchModel;
import com.aldenia.app.tab_search.recent_search.models.DoctorsRecentSearchModel;
import com.aldenia.app.tab_search.search_clinics.ClinicsBySearchActivity;
import com.aldenia.app.tab_search.search_doctors.DoctorsBySearchActivity;
import com.aldenia.app.utils.AldeNiaSharedPreferenceManager;
import com.aldenia.app.utils.services.CheckInternetConnection;
import com.aldenia.app.utils.services.WebServiceClass;
import com.aldenia.app.views.SearchCategoryInterface;
import com.aldenia.app.widgets.AVUtils;
import com.aldenia.app.widgets.InternetFailureDialog;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Fragment that is its own click listener for every result and recent-search adapter it creates.
 * The result click callbacks index the public static model lists with the adapter position, so
 * each list must stay the one its adapter was built from.
 */
public class SearchFragment extends Fragment implements ViewClinicDetailsInterface, ViewDoctorDetailsInterface, ViewSpecialitiesInterface, ViewServicesDetailsInterface, ViewSymptomDetailsInterface, SearchCategoryInterface, ClinicRecentSearchInterface, DoctorsRecentSearchInterface, View.OnClickListener {

    EditText et_search;
    TextView tv_doctors, tv_specialities, tv_noResultFound, tv_clinics;
    LinearLayout ll_searchedClinics, ll_searchedDoctors, ll_searchedData, ll_searchedServices, ll_searchedSymptoms;
    /**
     * keyword always holds the latest search text. It is read by the debounce runnable when it
     * fires and by the search task, both when the task is created and when its result arrives.
     * latitude and longitude cache the stored coordinates, so onResume can tell when they have
     * changed.
     */
    String keyword = "", latitude = "", longitude = "";
    /**
     * "1" marks a guest. It is null until viewInitializers reads it with a default of "0", so a
     * missing preference counts as logged in.
     */
    private String withOutLogin;
    NestedScrollView nsv_searchedData;
    ModelSearchCategory modelSearchCategory;
    private RecyclerView rv_searchedSpecialities, rv_searchedDoctors, rv_searchedClinics, rv_searchedSymptoms, rv_searchedServices;
    private TabSearchSpecialitiesAdapter tabSearchSpecialitiesAdapter;
    private TabSearchClinicsAdapter tabSearchClinicsAdapter;
    private TabSearchDoctorsAdapter tabSearchDoctorsAdapter;
    private TabSymptomAdapter tabSymptomAdapter;
    private TabSearchServicesAdapter tabSearchServicesAdapter;
    private RecentSearchClinicsAdapter recentSearchClinicsAdapter;
    private RecentSearchDoctorsAdapter recentSearchDoctorsAdapter;
    /**
     * Static, so these lists are shared by every instance of the fragment and by any other class
     * that reads them. They are replaced with new lists, not emptied in place, before each refill.
     */
    public static ArrayList<TabSearchSpecialitiesModel> tabSearchSpecialitiesModels;
    public static ArrayList<TabSearchClinicsModel> tabSearchClinicsModels;
    public static ArrayList<TabSearchDoctorsModel> tabSearchDoctorsModels;
    public static ArrayList<TabSymptomModel> tabSymptomModels;
    public static ArrayList<TabSearchServicesModel> tabSearchServicesModels;
    /**
     * Parsed recent-search entries, at most five per list, rebuilt on each call to
     * RecentSearchUpdate.
     */
    public static ArrayList<ClinicsRecentSearchModel> clinicsRecentSearchModels;
    public static ArrayList<DoctorsRecentSearchModel> doctorsRecentSearchModels;
    NestedScrollView nsv_recentSearchedData;
    private RelativeLayout rl_no_recent_serach;
    /**
     * Pending debounce task, kept so the next keystroke can cancel it before posting a new one.
     */
    Runnable workRunnable;
    /**
     * Bound to the main looper, so the debounced getSearchedData runs on the UI thread, where the
     * AsyncTasks are started and the views are touched.
     */
    Handler handler = new Handler(Looper.getMainLooper());
    TextView btnCurrentLocation, currentAreaTV;
    private String userArea;
    private TextView tv_seeAll_clinics, tv_seeAll_doctors;
    private RecyclerView rv_recentSearchedClinics, rv_recentSearchedDoctors, rv_recentSearchedSSS;
    ClinicsRecentSearchModel clinicsRecentSearchModel;
    DoctorsRecentSearchModel doctorsRecentSearchModel;
    private LinearLayout ll_recentSearchedClinics, ll_recentSearchedDoctors;
    /**
     * Nothing in this class sets these to true. When any of them is true, onResume clears it and
     * repeats the current search.
     */
    public static boolean fromClinicDetails = false, fromDoctorDetails = false, fromAvailableDoctors = false;
    private ArrayList<String> sss_searchList, doctors_searchList, clinics_searchList, sss_searchListWithLogin;
    /**
     * Raw comma-separated recent-search strings, read from the guest or "login_" keys in
     * RecentSearchUpdate.
     */
    private String sss_searchRawData, doctors_searchRawData, clinics_searchRawData;
    private RecentSearchSSSAdapter recentSearchSSSAdapter;
    /**
     * Recent speciality, service and symptom entries handed to RecentSearchSSSAdapter, capped at
     * five.
     */
    public static ArrayList<ModelSearchCategory> modelSearchCategories;

    /**
     * The dialogs are replaced each time the view is created, so they always belong to the
     * current activity.
     */
    public Dialog dialog = null;
    public Dialog internetFailureDialog = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The order matters. viewInitializers sets withOutLogin and the dialogs, and
        // prepareRecentSearchData reads both. The text watcher is attached last, so searches start
        // only from user edits.
        View view =
                inflater.inflate(R.layout.fragment_search, container, false);

        viewInitializers(view);
        // Cached here so onResume can compare them against the stored values after another screen
        // changes the location.
        latitude = AldeNiaSharedPreferenceManager.getKey(getActivity(), "latitude", "");
        longitude = AldeNiaSharedPreferenceManager.getKey(getActivity(), "longitude", "");
        // The first screen state is always the recent-search view, because the box starts empty.
        prepareRecentSearchData();

        et_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence s, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // debounce: search only after typing pauses for 800 ms
                keyword = String.valueOf(s);
                // Cancels the search still waiting from the previous keystroke, so each pause in
                // typing sends one request.
                handler.removeCallbacks(workRunnable);
                // The lambda reads the keyword field when it fires, not when it is posted. If "ca"
                // becomes "car" within 800 ms, only one request, for "car", is sent.
                workRunnable = () -> getSearchedData(keyword);
                handler.postDelayed(workRunnable, 800);
            }
        });
        return view;
    }

    private void prepareRecentSearchData() {
        // Guests render straight from local preferences and also reset the result lists to empty.
        // Logged-in users fetch from the server first, and that task renders when it finishes.
        // Logged-in users who are offline only see the failure dialog, and the screen is left as
        // it was.
        if (withOutLogin.equalsIgnoreCase("1")) {
            RecentSearchUpdate();
            adapterArraysInitialization();
        } else if (CheckInternetConnection.isConnectionAvailable(getActivity())) {
            new getUserListofRecentSuggestions().execute();
        } else {
            internetFailureDialog.show();
        }
    }

    /**
     * The connectivity check comes before the empty check, so clearing the box while offline shows
     * the dialog rather than the recent searches. The watcher passes the raw text, so a box
     * holding only spaces still sends a search. onResume passes trimmed text.
     */
    private void getSearchedData(String keyword) {
        this.keyword = keyword;
        if (CheckInternetConnection.isConnectionAvailable(getActivity())) {
            if (keyword.length() > 0) {
                new getSearchedDataAsyncTask().execute();
            } else {
                prepareRecentSearchData();
            }
        } else {
            internetFailureDialog.show();
        }
    }

    private void viewInitializers(View view) {
        // Every view lookup must succeed before the listeners and texts below are set on them.
        ll_searchedClinics = (LinearLayout) view.findViewById(R.id.ll_searchedClinics);
        ll_searchedDoctors = (LinearLayout) view.findViewById(R.id.ll_searchedDoctors);
        ll_searchedData = (LinearLayout) view.findViewById(R.id.ll_searchedData);
        ll_searchedServices = (LinearLayout) view.findViewById(R.id.ll_searchedServices);
        ll_searchedSymptoms = (LinearLayout) view.findViewById(R.id.ll_searchedSymptoms);
        tv_doctors = (TextView) view.findViewById(R.id.tv_doctors);
        tv_clinics = (TextView) view.findViewById(R.id.tv_clinics);
        et_search = (EditText) view.findViewById(R.id.et_search);
        btnCurrentLocation = (TextView) view.findViewById(R.id.btnCurrentLocation);
        tv_noResultFound = (TextView) view.findViewById(R.id.tv_noResultFound);
        nsv_searchedData = (NestedScrollView) view.findViewById(R.id.nsv_searchedData);
        rv_searchedSpecialities = (RecyclerView) view.findViewById(R.id.rv_searchedSpecialities);
        rv_searchedDoctors = (RecyclerView) view.findViewById(R.id.rv_searchedDoctors);
        rv_searchedClinics = (RecyclerView) view.findViewById(R.id.rv_searchedClinics);
        rv_searchedSymptoms = (RecyclerView) view.findViewById(R.id.rv_searchedSymptoms);
        rv_searchedServices = (RecyclerView) view.findViewById(R.id.rv_searchedServices);
        rl_no_recent_serach = (RelativeLayout) view.findViewById(R.id.rl_no_recent_serach);
        tv_seeAll_clinics = (TextView) view.findViewById(R.id.tv_seeAll_clinics);
        tv_seeAll_doctors = (TextView) view.findViewById(R.id.tv_seeAll_doctors);
        btnCurrentLocation = (TextView) view.findViewById(R.id.btnCurrentLocation);
        currentAreaTV = (TextView) view.findViewById(R.id.currentAreaTV);
        rv_recentSearchedSSS = (RecyclerView) view.findViewById(R.id.rv_recentSearchedSSS);
        rv_recentSearchedDoctors = (RecyclerView) view.findViewById(R.id.rv_recentSearchedDoctors);
        rv_recentSearchedClinics = (RecyclerView) view.findViewById(R.id.rv_recentSearchedClinics);
        nsv_recentSearchedData = (NestedScrollView) view.findViewById(R.id.nsv_recentSearchedData);
        ll_recentSearchedDoctors = (LinearLayout) view.findViewById(R.id.ll_recentSearchedDoctors);
        ll_recentSearchedClinics = (LinearLayout) view.findViewById(R.id.ll_recentSearchedClinics);

        // The dialogs are rebuilt with this activity every time the view is created.
        dialog = AVUtils.getAnimDialog(getActivity());
        internetFailureDialog = InternetFailureDialog.getAnimDialog(getActivity());
        // Shows the stored city as the current area, or nothing when the "city" key is missing.
        userArea = AldeNiaSharedPreferenceManager.getKey(getActivity(), "city", "");
        currentAreaTV.setText(userArea);
        withOutLogin = AldeNiaSharedPreferenceManager.getKey(getActivity(), "without_login", "0");
        // Both the section titles and the "see all" links route to onClick, which maps each pair
        // to the same screen.
        tv_seeAll_clinics.setOnClickListener(this);
        tv_seeAll_doctors.setOnClickListener(this);
        tv_clinics.setOnClickListener(this);
        tv_doctors.setOnClickListener(this);
        btnCurrentLocation.setOnClickListener(this);
        // Clears the two flags when the view is created, so only a flag set after creation makes
        // onResume repeat the search. fromAvailableDoctors is not cleared here.
        fromClinicDetails = false;
        fromDoctorDetails = false;
        // Guests can use their locally stored recent searches offline, so only logged-in users get
        // the connectivity warning here.
        if (!withOutLogin.equalsIgnoreCase("1") && !CheckInternetConnection.isConnectionAvailable(getActivity())) {
            internetFailureDialog.show();
        }
    }

    @Override
    public void onResume() {
        // Reads the stored coordinates every time the fragment resumes. On the first resume after
        // onCreateView they normally match the cached values, so no extra search runs.
        String lat = AldeNiaSharedPreferenceManager.getKey(getContext(), "latitude", "");
        String lon = AldeNiaSharedPreferenceManager.getKey(getContext(), "longitude", "");
        // A change in either value, for example after the area screen stores a new location,
        // refreshes the city label. It then reruns the search with the trimmed box text, and empty
        // text reloads the recent searches.
        if (!lat.equals(latitude) || !lon.equals(longitude)) {
            latitude = AldeNiaSharedPreferenceManager.getKey(getContext(), "latitude", "");
            longitude = AldeNiaSharedPreferenceManager.getKey(getContext(), "longitude", "");
            String city = AldeNiaSharedPreferenceManager.getKey(getActivity(), "city", "");
            currentAreaTV.setText(city);
            keyword = et_search.getText().toString().trim();
            getSearchedData(keyword);
        }
        // Returning from a detail or available-doctors screen with a flag set repeats the search
        // for the current keyword. Flags are cleared first, so each flag triggers one refresh.
        // When the location also changed, getSearchedData runs twice in this call.
        if (fromClinicDetails || fromDoctorDetails || fromAvailableDoctors) {
            fromClinicDetails = false;
            fromDoctorDetails = false;
            fromAvailableDoctors = false;
            getSearchedData(keyword);
        }
        super.onResume();
    }

    /**
     * Replaces all five result lists with new empty ones. It runs before a search result is
     * parsed, on a 204 response, and on the guest recent-search path, so results never pile up
     * across keywords.
     */
    private void adapterArraysInitialization() {
        tabSearchSpecialitiesModels = new ArrayList<>();
        tabSearchClinicsModels = new ArrayList<>();
        tabSearchDoctorsModels = new ArrayList<>();
        tabSymptomModels = new ArrayList<>();
        tabSearchServicesModels = new ArrayList<>();
        tabSearchSpecialitiesModels.clear();
        tabSearchClinicsModels.clear();
        tabSearchDoctorsModels.clear();
        tabSearchServicesModels.clear();
        tabSymptomModels.clear();
    }

    /**
     * Each result section gets a fresh layout manager and adapter on every search. The adapter
     * receives the list, this fragment as its click listener and the keyword in force at that
     * moment.
     */
    private void updateSpecialities() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        rv_searchedSpecialities.setLayoutManager(layoutManager);
        tabSearchSpecialitiesAdapter = new TabSearchSpecialitiesAdapter(tabSearchSpecialitiesModels, SearchFragment.this, keyword);
        rv_searchedSpecialities.setAdapter(tabSearchSpecialitiesAdapter);
    }

    /**
     * Same pattern for clinics, whose taps come back through viewClinicDetails.
     */
    private void updateClinicData() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        rv_searchedClinics.setLayoutManager(layoutManager);
        tabSearchClinicsAdapter = new TabSearchClinicsAdapter(tabSearchClinicsModels, SearchFragment.this, keyword);
        rv_searchedClinics.setAdapter(tabSearchClinicsAdapter);
    }

    /**
     * Same pattern for doctors, whose taps come back through viewDoctorDetails.
     */
    private void updateDoctorsData() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        rv_searchedDoctors.setLayoutManager(layoutManager);
        tabSearchDoctorsAdapter = new TabSearchDoctorsAdapter(tabSearchDoctorsModels, SearchFragment.this, keyword);
        rv_searchedDoctors.setAdapter(tabSearchDoctorsAdapter);
    }

    /**
     * Same pattern for services, whose taps come back through ViewServicesDetails.
     */
    private void updateServicesData() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        rv_searchedServices.setLayoutManager(layoutManager);
        tabSearchServicesAdapter = new TabSearchServicesAdapter(tabSearchServicesModels, SearchFragment.this, keyword);
        rv_searchedServices.setAdapter(tabSearchServicesAdapter);
    }

    /**
     * Same pattern for symptoms, whose taps come back through ViewSymptomDetails.
     */
    private void updateSymptomData() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        rv_searchedSymptoms.setLayoutManager(layoutManager);
        tabSymptomAdapter = new TabSymptomAdapter(tabSymptomModels, SearchFragment.this, keyword);
        rv_searchedSymptoms.setAdapter(tabSymptomAdapter);
    }

    TabSearchClinicsModel tabSearchClinicsModel;

    @Override
    public void viewClinicDetails(int position) {
        // Only emptiness is checked, so position must be a valid index into the current clinics
        // list.
        if (!tabSearchClinicsModels.isEmpty()) {
            tabSearchClinicsModel = tabSearchClinicsModels.get(position);
            String id = tabSearchClinicsModel.getId();
            // The clinic recent-search entry is id, then "_id_", then name. Id "12" with name
            // "City Clinic" gives "12_id_City Clinic".
            String passValueForRS = id + "_id_" + tabSearchClinicsModel.getName();
            // Only guests record taps locally. Logged-in history is rebuilt from the server by
            // getUserListofRecentSuggestions.
            if (withOutLogin.equalsIgnoreCase("1")) {
                add_Clinics_ToRecentSearch(passValueForRS);
            }
            Intent intent = new Intent(getActivity(), ClinicDetailsActivity.class);
            intent.putExtra("clinicId", id);
            startActivity(intent);
        }
    }

    TabSearchDoctorsModel tabSearchDoctorsModel;

    @Override
    public void viewDoctorDetails(int position) {
        if (!tabSearchDoctorsModels.isEmpty()) {
            // position must index the doctors list the adapter was built from; only emptiness is
            // checked.
            tabSearchDoctorsModel = tabSearchDoctorsModels.get(position);
            String url = tabSearchDoctorsModel.getUrl();
            // Doctor entries put the name first, then "_url_", then the URL, the reverse of the
            // clinic order. "Dr A" with URL "dr-a" gives "Dr A_url_dr-a".
            String passvalueRS = tabSearchDoctorsModel.getName() + "_url_" + url;
            if (withOutLogin.equalsIgnoreCase("1")) {
                add_Doctors_ToRecentSearch(passvalueRS);
            }
            Intent intent = new Intent(getActivity(), DoctordetailsActivity.class);
            // The detail screen gets the doctor's URL, not the id, as its "nameUrl" extra.
            intent.putExtra("nameUrl", url);
            startActivity(intent);
        }
    }

    TabSearchSpecialitiesModel tabSearchSpecialitiesModel;

    @Override
    public void viewSpecialityDetails(int position) {
        // Specialities, services and symptoms share one recent-search key. Their plain name is
        // stored as the entry and passed as the keyword to AvailableDoctors.
        if (!tabSearchSpecialitiesModels.isEmpty()) {
            tabSearchSpecialitiesModel = tabSearchSpecialitiesModels.get(position);
            String name = tabSearchSpecialitiesModel.getName();
            if (withOutLogin.equalsIgnoreCase("1")) {
                add_SSS_ToRecentSearch(name);
            }
            Intent intent = new Intent(getActivity(), AvailableDoctors.class);
            intent.putExtra("keyword", name);
            startActivity(intent);
        }
    }

    TabSearchServicesModel tabSearchServicesModel;

    @Override
    public void ViewServicesDetails(int position) {
        // Same flow as specialities, using the services list.
        if (!tabSearchServicesModels.isEmpty()) {
            tabSearchServicesModel = tabSearchServicesModels.get(position);
            String name = tabSearchServicesModel.getName();
            if (withOutLogin.equalsIgnoreCase("1")) {
                add_SSS_ToRecentSearch(name);
            }
            Intent intent = new Intent(getActivity(), AvailableDoctors.class);
            intent.putExtra("keyword", name);
            startActivity(intent);
        }
    }

    TabSymptomModel tabSymptomModel;

    @Override
    public void ViewSymptomDetails(int position) {
        // Same flow as specialities, using the symptoms list.
        if (!tabSymptomModels.isEmpty()) {
            tabSymptomModel = tabSymptomModels.get(position);
            String name = tabSymptomModel.getName();
            if (withOutLogin.equalsIgnoreCase("1")) {
                add_SSS_ToRecentSearch(name);
            }
            Intent intent = new Intent(getActivity(), AvailableDoctors.class);
            intent.putExtra("keyword", name);
            startActivity(intent);

        }

    }

    @Override
    public void onClick(View v) {
        // Each title and its "see all" link lead to the same list screen, and the location button
        // opens the area picker.
        switch (v.getId()) {
            case R.id.tv_clinics:
            case R.id.tv_seeAll_clinics:
                redirectToAllClinicsScreen();
                break;
            case R.id.tv_doctors:
            case R.id.tv_seeAll_doctors:
                redirectToAllDoctorsScreen();
                break;
            case R.id.btnCurrentLocation:
                getCurrentLocation();
                break;
        }
    }

    /**
     * The "isFrom" tag tells the area screen where it was opened from. On return, onResume
     * compares the stored coordinates, so any change saved there triggers a fresh search.
     */
    private void getCurrentLocation() {
        Intent intent = new Intent(getActivity(), AreaActivity.class);
        intent.putExtra("isFrom", "searchSpeciality");
        startActivity(intent);
        getActivity().overridePendingTransition(R.anim.right_enter, R.anim.left_out);
    }

    /**
     * Passes the current keyword as typed, untrimmed, to the full doctors list.
     */
    private void redirectToAllDoctorsScreen() {
        Intent intent = new Intent(getActivity(), DoctorsBySearchActivity.class);
        intent.putExtra("keyword", keyword);
        startActivity(intent);
        getActivity().overridePendingTransition(R.anim.menu_fade_in, R.anim.menu_fade_out);
    }

    /**
     * Passes the current keyword as typed, untrimmed, to the full clinics list.
     */
    private void redirectToAllClinicsScreen() {
        Intent intent = new Intent(getActivity(), ClinicsBySearchActivity.class);
        intent.putExtra("keyword", keyword);
        startActivity(intent);
        getActivity().overridePendingTransition(R.anim.menu_fade_in, R.anim.menu_fade_out);
    }

    /**
     * Builds the clinics section title with the keyword styled bold and black. It runs in the
     * search task's finally block, so the title tracks every processed response, including failed
     * ones.
     */
    private void updateBottomClinicsText() {
        String clinicsText = "Clinics Named " + keyword;
        if (clinicsText.contains(keyword)) {
            SpannableString spannableString = new SpannableString(clinicsText);
            // With an empty keyword, lastIndexOf returns the text length and both spans are
            // zero-length. The bold span with SPAN_INCLUSIVE_INCLUSIVE is accepted, but a zero-length
            // SPAN_EXCLUSIVE_EXCLUSIVE span throws, so only the colour span is wrapped in the
            // catch. The label still shows "Clinics Named ". For keyword "ent" the text is
            // "Clinics Named ent" and both spans cover 14 to 17.
            spannableString.setSpan(new StyleSpan(Typeface.BOLD), clinicsText.lastIndexOf(keyword), clinicsText.lastIndexOf(keyword) + keyword.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            try {
                spannableString.setSpan(new ForegroundColorSpan(Color.BLACK), clinicsText.lastIndexOf(keyword), clinicsText.lastIndexOf(keyword) + keyword.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            } catch (Exception e) {
                e.getMessage();
            }
            tv_clinics.setText(spannableString);
        } else {
            tv_clinics.setText(clinicsText);
        }
    }

    /**
     * Mirrors the clinics title. "Doctors Named " is also 14 characters, so for keyword "ali" both
     * spans cover 14 to 17.
     */
    private void updateBottomDoctorsText() {
        String doctorsText = "Doctors Named " + keyword;
        if (doctorsText.contains(keyword)) {
            SpannableString spannableString = new SpannableString(doctorsText);
            spannableString.setSpan(new StyleSpan(Typeface.BOLD), doctorsText.lastIndexOf(keyword), doctorsText.lastIndexOf(keyword) + keyword.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            try {
                spannableString.setSpan(new ForegroundColorSpan(Color.BLACK), doctorsText.lastIndexOf(keyword), doctorsText.lastIndexOf(keyword) + keyword.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            } catch (Exception e) {
                e.getMessage();
            }
            tv_doctors.setText(spannableString);
        } else {
            tv_doctors.setText(doctorsText);
        }
    }

    /**
     * Moves a value to the front of the shared speciality/service/symptom history. The stored
     * string is passed with the value to removeEntry, then the value is prepended and the result
     * saved, so the newest tap is first. The key gets the "login_" prefix unless the user is a
     * guest. The stored string has no length cap; only the display stops at five.
     */
    private void add_SSS_ToRecentSearch(String sss_value) {
        String sharedPrefKey = "recentSearch_specialityServiceSymptom";
        String recentSearchedData;
        if (withOutLogin.equalsIgnoreCase("1")) {
            recentSearchedData = RecentSearchSharedPreferenceManager.getKey(getActivity(), sharedPrefKey, "");
        } else {
            sharedPrefKey = "login_" + sharedPrefKey;
            recentSearchedData = RecentSearchSharedPreferenceManager.getKey(getActivity(), sharedPrefKey, "");
        }

        // A blank stored string is replaced by the bare value, so no trailing comma is written. A
        // value that contains a comma is later split into separate entries by RecentSearchUpdate.
        if (recentSearchedData.trim().length() > 0) {
            recentSearchedData = RecentSearchSharedPreferenceManager.removeEntry(recentSearchedData, sss_value);
            recentSearchedData = sss_value + "," + recentSearchedData;
            RecentSearchSharedPreferenceManager.setKey(getActivity(), sharedPrefKey, recentSearchedData);
        } else {
            RecentSearchSharedPreferenceManager.setKey(getActivity(), sharedPrefKey, sss_value);
        }
    }

    /**
     * Same move-to-front update for clinic entries in "id_id_name" form, under
     * "recentSearch_clinics" or its "login_" variant.
     */
    private void add_Clinics_ToRecentSearch(String clinicEntry) {
        String sharedPrefKey = "recentSearch_clinics";
        String recentSearchedData;
        if (withOutLogin.equalsIgnoreCase("1")) {
            recentSearchedData = RecentSearchSharedPreferenceManager.getKey(getActivity(), sharedPrefKey, "");
        } else {
            sharedPrefKey = "login_" + sharedPrefKey;
            recentSearchedData = RecentSearchSharedPreferenceManager.getKey(getActivity(), sharedPrefKey, "");
        }

        if (recentSearchedData.trim().length() > 0) {
            recentSearchedData = RecentSearchSharedPreferenceManager.removeEntry(recentSearchedData, clinicEntry);
            recentSearchedData = clinicEntry + "," + recentSearchedData;
            RecentSearchSharedPreferenceManager.setKey(getActivity(), sharedPrefKey, recentSearchedData);
        } else {
            RecentSearchSharedPreferenceManager.setKey(getActivity(), sharedPrefKey, clinicEntry);
        }
    }

    /**
     * Same move-to-front update for doctor entries in "name_url_url" form, under
     * "recentSearch_doctors" or its "login_" variant.
     */
    private void add_Doctors_ToRecentSearch(String doctorEntry) {
        String sharedPrefKey = "recentSearch_doctors";
        String recentSearchedData;
        if (withOutLogin.equalsIgnoreCase("1")) {
            recentSearchedData = RecentSearchSharedPreferenceManager.getKey(getActivity(), sharedPrefKey, "");
        } else {
            sharedPrefKey = "login_" + sharedPrefKey;
            recentSearchedData = RecentSearchSharedPreferenceManager.getKey(getActivity(), sharedPrefKey, "");
        }

        if (recentSearchedData.trim().length() > 0) {
            recentSearchedData = RecentSearchSharedPreferenceManager.removeEntry(recentSearchedData, doctorEntry);
            recentSearchedData = doctorEntry + "," + recentSearchedData;
            RecentSearchSharedPreferenceManager.setKey(getActivity(), sharedPrefKey, recentSearchedData);
        } else {
            RecentSearchSharedPreferenceManager.setKey(getActivity(), sharedPrefKey, doctorEntry);
        }
    }

    /**
     * Binds the recent speciality/service/symptom entries, with this fragment as the listener for
     * taps.
     */
    private void prepare_SSS_RecentSearchList() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        rv_recentSearchedSSS.setLayoutManager(layoutManager);
        recentSearchSSSAdapter = new RecentSearchSSSAdapter(modelSearchCategories, SearchFragment.this, keyword);
        rv_recentSearchedSSS.setAdapter(recentSearchSSSAdapter);
    }

    /**
     * Binds recent clinic entries, whose taps come back through RS_clinicDetails.
     */
    private void prepareClinicsRecentSearchList() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        rv_recentSearchedClinics.setLayoutManager(layoutManager);
        recentSearchClinicsAdapter = new RecentSearchClinicsAdapter(clinicsRecentSearchModels, SearchFragment.this, keyword);
        rv_recentSearchedClinics.setAdapter(recentSearchClinicsAdapter);
    }

    /**
     * Binds recent doctor entries, whose taps come back through RS_doctorDetails.
     */
    private void prepareDoctorsRecentSearchList() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        rv_recentSearchedDoctors.setLayoutManager(layoutManager);
        recentSearchDoctorsAdapter = new RecentSearchDoctorsAdapter(doctorsRecentSearchModels, SearchFragment.this, keyword);
        rv_recentSearchedDoctors.setAdapter(recentSearchDoctorsAdapter);
    }

    @Override
    public void onView(String value) {
        // For guests, moves the tapped value to the front of the history, then opens
        // AvailableDoctors with the value as its keyword.
        if (withOutLogin.equalsIgnoreCase("1")) {
            add_SSS_ToRecentSearch(value);
        }
        Intent intent = new Intent(getActivity(), AvailableDoctors.class);
        intent.putExtra("keyword", value);
        startActivity(intent);
    }

    @Override
    public void RS_clinicDetails(String id, String name) {
        // name is stored as the whole entry. viewClinicDetails, by contrast, builds the
        // "id_id_name" form itself before storing. The id alone goes to the detail screen.
        if (withOutLogin.equalsIgnoreCase("1")) {
            add_Clinics_ToRecentSearch(name);
        }
        Intent intent = new Intent(getActivity(), ClinicDetailsActivity.class);
        intent.putExtra("clinicId", id);
        startActivity(intent);
    }

    @Override
    public void RS_doctorDetails(String nameOrURL, String name) {
        // name is stored as the whole recent-search entry, and nameOrURL is what the detail screen
        // receives.
        if (withOutLogin.equalsIgnoreCase("1")) {
            add_Doctors_ToRecentSearch(name);
        }
        Intent intent = new Intent(getActivity(), DoctordetailsActivity.class);
        intent.putExtra("nameUrl", nameOrURL);
        startActivity(intent);
    }

    /**
     * Rebuilds the recent-search view from preferences. Each of the three raw strings is split on
     * commas, and at most the first five tokens become models. Each non-empty section is then
     * shown and bound. When all three strings are empty, only the "no recent search" layout is
     * shown.
     */
    private void RecentSearchUpdate() {
        modelSearchCategories = new ArrayList<>();
        clinicsRecentSearchModels = new ArrayList<>();
        doctorsRecentSearchModels = new ArrayList<>();
        modelSearchCategories.clear();
        clinicsRecentSearchModels.clear();
        doctorsRecentSearchModels.clear();

        if (withOutLogin.equalsIgnoreCase("1")) {
            // recent Search Raw Data
            sss_searchRawData = RecentSearchSharedPreferenceManager.getKey(getActivity(), "recentSearch_specialityServiceSymptom", "");
            clinics_searchRawData = RecentSearchSharedPreferenceManager.getKey(getActivity(), "recentSearch_clinics", "");
            doctors_searchRawData = RecentSearchSharedPreferenceManager.getKey(getActivity(), "recentSearch_doctors", "");
        } else {
            // login recent Search Raw Data
            sss_searchRawData = RecentSearchSharedPreferenceManager.getKey(getActivity(), "login_recentSearch_specialityServiceSymptom", "");
            clinics_searchRawData = RecentSearchSharedPreferenceManager.getKey(getActivity(), "login_recentSearch_clinics", "");
            doctors_searchRawData = RecentSearchSharedPreferenceManager.getKey(getActivity(), "login_recentSearch_doctors", "");
        }

        // The lengths are not trimmed, so any stored character, even a space, counts as data here.
        if (sss_searchRawData.length() == 0 && clinics_searchRawData.length() == 0 && doctors_searchRawData.length() == 0) {

            nsv_recentSearchedData.setVisibility(View.GONE);
            nsv_searchedData.setVisibility(View.GONE);
            rl_no_recent_serach.setVisibility(View.VISIBLE);
        } else {

            // The search results and the "no result" text are hidden before any recent section is
            // shown, because the two views share the screen.
            nsv_searchedData.setVisibility(View.GONE);
            tv_noResultFound.setVisibility(View.GONE);
            if (sss_searchRawData.length() > 0) {
                // String.split drops trailing empty tokens but keeps inner ones, so "a,,b" yields
                // "a", "" and "b", and the empty token counts toward the five.
                String[] sss_searchTokens = sss_searchRawData.split(",");
                int i = 0;
                for (String sss_searchWord : sss_searchTokens) {
                    // Shows only the five most recent entries. For "a,b,c,d,e,f" the list gets a
                    // to e, and the loop stops at "f".
                    if (i < 5) {
                        modelSearchCategory = new ModelSearchCategory(sss_searchWord);
                        modelSearchCategories.add(modelSearchCategory);
                        i++;
                    } else {
                        break;
                    }
                }

                nsv_recentSearchedData.setVisibility(View.VISIBLE);
                rv_recentSearchedSSS.setVisibility(View.VISIBLE);
                rl_no_recent_serach.setVisibility(View.GONE);
                prepare_SSS_RecentSearchList();
            }

            if (clinics_searchRawData.length() > 0) {
                // Clinic tokens keep their "id_id_name" form; splitting them further is left to
                // ClinicsRecentSearchModel.
                String[] clinics_searchTokens = clinics_searchRawData.split(",");
                int i = 0;
                for (String clinics_searchWord : clinics_searchTokens) {
                    if (i < 5) {
                        clinicsRecentSearchModel = new ClinicsRecentSearchModel(clinics_searchWord);
                        clinicsRecentSearchModels.add(clinicsRecentSearchModel);
                        i++;
                    } else {
                        break;
                    }
                }

                nsv_recentSearchedData.setVisibility(View.VISIBLE);
                ll_recentSearchedClinics.setVisibility(View.VISIBLE);
                rl_no_recent_serach.setVisibility(View.GONE);
                prepareClinicsRecentSearchList();
            }

            if (doctors_searchRawData.length() > 0) {
                // Doctor tokens keep their "name_url_url" form and are passed whole to
                // DoctorsRecentSearchModel.
                String[] doctors_searchTokens = doctors_searchRawData.split(",");
                int i = 0;
                for (String doctors_searchWord : doctors_searchTokens) {
                    if (i < 5) {
                        doctorsRecentSearchModel = new DoctorsRecentSearchModel(doctors_searchWord);
                        doctorsRecentSearchModels.add(doctorsRecentSearchModel);
                        i++;
                    } else {
                        break;
                    }
                }

                nsv_recentSearchedData.setVisibility(View.VISIBLE);
                ll_recentSearchedDoctors.setVisibility(View.VISIBLE);
                rl_no_recent_serach.setVisibility(View.GONE);
                prepareDoctorsRecentSearchList();
            }
        }
    }

    /**
     * Logged-in path only. The server request runs off the main thread, and onPostExecute rewrites
     * the three "login_" keys from the response on the main thread. Its finally block always calls
     * RecentSearchUpdate, so whatever is stored is shown even on failure.
     */
    public class getUserListofRecentSuggestions extends AsyncTask<Void, Void, JSONObject> {
        @Override
        protected void onPreExecute() {
            try {
                super.onPreExecute();
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }

        @Override
        protected JSONObject doInBackground(Void... voids) {
            // Stays null if the call throws. onPostExecute's getInt then fails, which the catch
            // absorbs, and the finally block still renders the stored history.
            JSONObject sJson = null;
            try {
                sJson = WebServiceClass.getRecentSearchSuggestionService(SearchFragment.this.getActivity());
            } catch (Throwable e) {
                e.printStackTrace();
            }
            return sJson;
        }

        @Override
        protected void onPostExecute(JSONObject s) {
            super.onPostExecute(s);
            try {
                // Only 200 rewrites the stored history. Any other code leaves all three "login_"
                // keys untouched.
                int responseCode = s.getInt("responseCode");
                if (responseCode == 200) {

                    sss_searchList = new ArrayList<>();
                    sss_searchList.clear();
                    // login recent Search Raw Data
                    String sharedPrefKeySSS = "recentSearch_specialityServiceSymptom";
                    sharedPrefKeySSS = "login_" + sharedPrefKeySSS;
                    // Empties the stored history before rebuilding it, so the server list replaces
                    // the old one instead of merging into it.
                    RecentSearchSharedPreferenceManager.setKey(getActivity(), sharedPrefKeySSS, "");

                    // optString yields an empty string when "details" is missing, which leads to
                    // an empty array below rather than an exception.
                    String details = s.optString("details");
                    Log.d("details=>", details);
                    // The details field is a JSON array as text, parsed as JSON, so ["a","b"]
                    // gives a and b.
                    JSONArray detailsArray = details.trim().length() > 0 ? new JSONArray(details) : new JSONArray();
                    if (detailsArray.length() > 0) {
                        ArrayList<String> myList = new ArrayList<String>();
                        for (int i = 0; i < detailsArray.length(); i++)
                            myList.add(detailsArray.optString(i));
                        sss_searchList = myList;
                        Log.d("myList=>", "" + myList.toString());
                        Log.d("sss_searchList=>", "" + sss_searchList.toString());
                        // Each value is prepended, so as long as removeEntry keeps the other
                        // entries, ["a","b","c"] is stored as "c,b,a" and the last array element
                        // is shown first.
                        for (int i = 0; i < sss_searchList.size(); i++) {
                            add_SSS_ToRecentSearch(sss_searchList.get(i));
                        }
                    } else {
                        sss_searchList = new ArrayList<>();
                        sss_searchList.clear();
                    }
                    // getJSONObject and getJSONArray throw when a key is missing. At that point
                    // the speciality/service/symptom key is already rebuilt, but the clinic and
                    // doctor keys keep their old contents.
                    JSONObject detailsObject = s.getJSONObject("data");
                    JSONArray clinicArray = detailsObject.getJSONArray("clinic");
                    JSONArray doctorArray = detailsObject.getJSONArray("doctor");

                    // Replaces the shared clinic result list with an empty one; nothing in this
                    // method refills it.
                    tabSearchClinicsModels = new ArrayList<>();
                    tabSearchClinicsModels.clear();
                    // login recent Search Raw Data
                    String sharedPrefKeyClinic = "recentSearch_clinics";
                    sharedPrefKeyClinic = "login_" + sharedPrefKeyClinic;
                    RecentSearchSharedPreferenceManager.setKey(getActivity(), sharedPrefKeyClinic, "");
                    for (int i = 0; i < clinicArray.length(); i++) {
                        JSONObject receivedJSONObject = clinicArray.getJSONObject(i);
                        String id = receivedJSONObject.getString("id");
                        String name = receivedJSONObject.getString("keyword");
                        // An empty id is replaced by a single space. Id "" with keyword "X" is
                        // stored as " _id_X".
                        if (id.length() == 0) {
                            id = " ";
                        }
                        String passValueForRS = id + "_id_" + name;
                        add_Clinics_ToRecentSearch(passValueForRS);
                    }
                    // Replaces the shared doctor result list with an empty one as well.
                    tabSearchDoctorsModels = new ArrayList<>();
                    tabSearchDoctorsModels.clear();
                    // login recent Search Raw Data
                    String sharedPrefKeyDoctor = "recentSearch_doctors";
                    sharedPrefKeyDoctor = "login_" + sharedPrefKeyDoctor;
                    RecentSearchSharedPreferenceManager.setKey(getActivity(), sharedPrefKeyDoctor, "");
                    for (int i = 0; i < doctorArray.length(); i++) {
                        JSONObject receivedJSONObject = doctorArray.getJSONObject(i);
                        String url = receivedJSONObject.getString("url");
                        String name = receivedJSONObject.getString("keyword");
                        // An empty URL becomes a single space, so keyword "Dr A" with no URL is
                        // stored as "Dr A_url_ ".
                        if (url.length() == 0) {
                            url = " ";
                        }
                        String passValueForRS = name + "_url_" + url;
                        add_Doctors_ToRecentSearch(passValueForRS);
                    }
                } else {
                    // On a non-200 code only the in-memory lists are reset. The finally block then
                    // shows whatever history was already stored.
                    sss_searchList = new ArrayList<>();
                    sss_searchList.clear();
                    tabSearchClinicsModels = new ArrayList<>();
                    tabSearchClinicsModels.clear();
                    tabSearchDoctorsModels = new ArrayList<>();
                    tabSearchDoctorsModels.clear();
                }
            } catch (Throwable e) {
                e.printStackTrace();
            } finally {
                try {
                    RecentSearchUpdate();
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Captures the keyword when the task is created and sends it with the cached coordinates. When
     * the result arrives, it is dropped if the keyword field has moved on since. Results therefore
     * appear only for the text still in the box.
     */
    public class getSearchedDataAsyncTask extends AsyncTask<Void, Void, JSONObject> {
        private final String searchKeyword = keyword;

        @Override
        protected void onPreExecute() {
            try {
                super.onPreExecute();
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }

        @Override
        protected JSONObject doInBackground(Void... voids) {
            JSONObject sJson = null;
            try {
                sJson = WebServiceClass.getTabSearchedDataService(SearchFragment.this.getActivity(), latitude, longitude, searchKeyword);
            } catch (Throwable e) {
                e.printStackTrace();
            }
            return sJson;
        }

        @Override
        protected void onPostExecute(JSONObject s) {
            super.onPostExecute(s);
            // Typing even one character updates keyword at once, before the debounce fires. So a
            // task started for "car" drops its result once the box reads "card". The early return
            // skips the finally block, so the section titles keep their previous text.
            if (!searchKeyword.equals(keyword)) {
                return;
            }
            try {
                int responseCode = s.getInt("responseCode");
                if (responseCode == 200) {
                    // optJSONObject returns null when "details" is missing. The next call then
                    // throws, the catch absorbs it, and only the titles are updated.
                    JSONObject jsonObject = s.optJSONObject("details");
                    JSONArray jsonArraySpeciality = jsonObject.getJSONArray("speciality");
                    JSONArray jsonArrayService = jsonObject.getJSONArray("service");
                    JSONArray jsonArraySymptom = jsonObject.getJSONArray("symptom");
                    JSONArray jsonArrayClinic = jsonObject.getJSONArray("clinic");
                    JSONArray jsonArrayDoctor = jsonObject.getJSONArray("doctor");

                    // The results pane is shown and both recent-search views are hidden before the
                    // arrays are checked. The all-empty case below reverses part of this.
                    tv_noResultFound.setVisibility(View.GONE);
                    nsv_searchedData.setVisibility(View.VISIBLE);
                    rl_no_recent_serach.setVisibility(View.GONE);
                    nsv_recentSearchedData.setVisibility(View.GONE);

                    // Old results are discarded before the new arrays are parsed into the shared
                    // lists.
                    adapterArraysInitialization();


                    // With all five arrays empty, the results pane is swapped for the "no result"
                    // text.
                    if (jsonArraySpeciality.length() == 0 && jsonArrayService.length() == 0 && jsonArraySymptom.length() == 0 && jsonArrayClinic.length() == 0 && jsonArrayDoctor.length() == 0) {
                        nsv_searchedData.setVisibility(View.GONE);
                        tv_noResultFound.setVisibility(View.VISIBLE);
                        rl_no_recent_serach.setVisibility(View.GONE);
                    } else {
                        // Specialities toggle their RecyclerView directly, while the other four
                        // sections toggle their LinearLayout containers. A missing field makes
                        // getString throw, which stops the parsing of later sections, while
                        // sections already bound stay visible.
                        if (jsonArraySpeciality.length() != 0) {
                            for (int i = 0; i < jsonArraySpeciality.length(); i++) {
                                JSONObject receivedJSONObject = jsonArraySpeciality.getJSONObject(i);
                                String id = receivedJSONObject.getString("id");
                                String name = receivedJSONObject.getString("name");
                                String type = receivedJSONObject.getString("type");
                                tabSearchSpecialitiesModel = new TabSearchSpecialitiesModel(id, name, type);
                                tabSearchSpecialitiesModels.add(tabSearchSpecialitiesModel);
                            }
                            rv_searchedSpecialities.setVisibility(View.VISIBLE);
                            updateSpecialities();
                        } else {
                            rv_searchedSpecialities.setVisibility(View.GONE);
                        }

                        if (jsonArrayService.length() != 0) {
                            for (int i = 0; i < jsonArrayService.length(); i++) {
                                JSONObject receivedJSONObject = jsonArrayService.getJSONObject(i);
                                String id = receivedJSONObject.getString("id");
                                String name = receivedJSONObject.getString("name");
                                String type = receivedJSONObject.getString("type");
                                tabSearchServicesModel = new TabSearchServicesModel(id, name, type);
                                tabSearchServicesModels.add(tabSearchServicesModel);
                            }
                            ll_searchedServices.setVisibility(View.VISIBLE);
                            updateServicesData();
                        } else {
                            ll_searchedServices.setVisibility(View.GONE);
                        }

                        if (jsonArraySymptom.length() != 0) {
                            for (int i = 0; i < jsonArraySymptom.length(); i++) {
                                JSONObject receivedJSONObject = jsonArraySymptom.getJSONObject(i);
                                String id = receivedJSONObject.getString("id");
                                String name = receivedJSONObject.getString("name");
                                String type = receivedJSONObject.getString("type");
                                tabSymptomModel = new TabSymptomModel(id, name, type);
                                tabSymptomModels.add(tabSymptomModel);
                            }
                            ll_searchedSymptoms.setVisibility(View.VISIBLE);
                            updateSymptomData();
                        } else {
                            ll_searchedSymptoms.setVisibility(View.GONE);
                        }

                        // Clinic models also carry area and city. viewClinicDetails later reads
                        // the id from them.
                        if (jsonArrayClinic.length() != 0) {
                            for (int i = 0; i < jsonArrayClinic.length(); i++) {
                                JSONObject receivedJSONObject = jsonArrayClinic.getJSONObject(i);
                                String id = receivedJSONObject.getString("id");
                                String name = receivedJSONObject.getString("name");
                                String area = receivedJSONObject.getString("area");
                                String city = receivedJSONObject.getString("city");
                                String type = receivedJSONObject.getString("type");

                                tabSearchClinicsModel = new TabSearchClinicsModel(id, name, area, city, type);
                                tabSearchClinicsModels.add(tabSearchClinicsModel);
                            }
                            ll_searchedClinics.setVisibility(View.VISIBLE);
                            updateClinicData();
                        } else {
                            ll_searchedClinics.setVisibility(View.GONE);
                        }

                        // Doctor models keep the URL that viewDoctorDetails passes on as
                        // "nameUrl".
                        if (jsonArrayDoctor.length() != 0) {
                            for (int i = 0; i < jsonArrayDoctor.length(); i++) {
                                JSONObject receivedJSONObject = jsonArrayDoctor.getJSONObject(i);
                                String id = receivedJSONObject.getString("id");
                                String name = receivedJSONObject.getString("name");
                                String url = receivedJSONObject.getString("url");
                                String area = receivedJSONObject.getString("area");
                                String city = receivedJSONObject.getString("city");
                                String type = receivedJSONObject.getString("type");

                                tabSearchDoctorsModel = new TabSearchDoctorsModel(id, name, url, area, city, type);
                                tabSearchDoctorsModels.add(tabSearchDoctorsModel);
                            }
                            ll_searchedDoctors.setVisibility(View.VISIBLE);
                            updateDoctorsData();
                        } else {
                            ll_searchedDoctors.setVisibility(View.GONE);
                        }
                    }
                } else if (responseCode == 204) {
                    adapterArraysInitialization();

                    nsv_searchedData.setVisibility(View.GONE);
                    tv_noResultFound.setVisibility(View.VISIBLE);
                    rl_no_recent_serach.setVisibility(View.GONE);
                }
            } catch (Throwable e) {
                e.printStackTrace();
            } finally {
                // Runs after every response that passes the stale-result check, including those
                // that threw, so both titles always show the keyword that was searched.
                updateBottomClinicsText();
                updateBottomDoctorsText();
            }
        }
    }
}
