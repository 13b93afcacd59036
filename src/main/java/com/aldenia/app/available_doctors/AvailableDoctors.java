/*
 * Shows a paged list of doctors matching a search keyword, fetched from a web service into a
 * RecyclerView. A tap on a doctor's clinic is routed to dialing, on-request booking, slot
 * selection or a chooser sheet. onCreate reads the keyword and location, resets the "pageCount"
 * preference to 0 and starts UserListofDoctors. When a list of at least ten rows is scrolled to
 * its end, loadMore bumps the page counter, writes it to that preference and starts another task,
 * and each onPostExecute parses doctors with their clinics into models and either builds the
 * adapter (first page) or notifies it. onResume restarts from page 0 when the static
 * locationStateChange flag is set, and row taps come back through selectedClinic, gated by
 * numberOfHits and the static _availableBasCount.
 */
package com.aldenia.app.available_doctors;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.aldenia.app.AreaActivity;
import com.aldenia.app.AvailableOnRequestActivity;
import com.aldenia.app.R;
import com.aldenia.app.adapters.RecyclerViewAdapter;
import com.aldenia.app.agora.activities.BaseCallActivity;
import com.aldenia.app.repositories.ClinicsList;
import com.aldenia.app.slot_selection.SlotSelectionActivity;
import com.aldenia.app.tab_search.SearchFragment;
import com.aldenia.app.utils.AldeNiaSharedPreferenceManager;
import com.aldenia.app.utils.services.WebServiceClass;
import com.aldenia.app.widgets.AVUtils;
import com.aldenia.app.widgets.GPSTracker;
import com.aldenia.app.widgets.InternetFailureDialog;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own click listener for the two toolbar icons and as the
 * AvailableDoctorClinicInterface callback handed to the adapter in updateList, so clinic taps
 * arrive in selectedClinic.
 */
public class AvailableDoctors extends BaseCallActivity implements View.OnClickListener, AvailableDoctorClinicInterface {

    RecyclerView search_recycler_view;
    ImageView iv_backPress;
    ImageView iv_changeLocation;
    Toolbar toolbar;
    private TextView tv_title_txt;
    private TextView textNoDoctors;
    /**
     * userLatitiude and userLongitude are read from the "latitude" and "longitude" preferences in
     * initializers, defaulting to empty strings; the live GPS fix goes to the static latitude and
     * longitude fields instead.
     */
    public String userLatitiude = null;
    public String userLongitude = null;
    public String userArea = null;
    public Dialog dialog;
    public Dialog internetFailureDialog;
    /**
     * Static, so it is shared by every instance and outlives this activity; holds the trimmed
     * "keyword" extra.
     */
    public static String keyword;
    /**
     * Every doctor loaded so far across all pages, in server order; the adapter is built over this
     * list and the scroll listener compares its size with the last visible position.
     */
    ArrayList<AvailableDoctorClinicsModel> availableDoctorClinicsModels;
    AvailableDoctorClinicsModel availableDoctorClinicsModel;
    RecyclerViewAdapter recyclerViewAdapter;
    ClinicsList clinicsList;
    /**
     * While a page is parsed this holds the current doctor's clinics; selectedClinic later
     * replaces it with the list of the tapped row, which the dial and redirect helpers index by
     * position.
     */
    ArrayList<ClinicsList> array_clinicsList;
    /**
     * Static restart flag: when true, onResume discards loaded doctors and refetches page 0, and
     * the first page's onPostExecute clears it again.
     */
    public static boolean locationStateChange;
    View progressBar;
    /**
     * True from loadMore until the fetch's finally block, so further scroll events don't start
     * overlapping page requests.
     */
    boolean isLoading = false;
    AvailableDoctorClinicInterface availableDoctorClinicInterface;
    /**
     * Scratch values for the doctor currently being parsed in onPostExecute; each loop iteration
     * overwrites them before building its model.
     */
    private String id = "";
    private String name = "";
    private String nameUrl = "";
    private String image = "";
    private String license = "";
    private String education = "";
    private String experience = "";
    private String specialization = "";
    private String doctorService = "";
    /**
     * Zero-based page index written to the "pageCount" preference; 0 marks the first page, which
     * builds a new adapter instead of notifying the existing one.
     */
    private int count = 0;
    /**
     * Tap gate for selectedClinic: incremented after each accepted tap and reset to 0 by onResume
     * and by the chooser sheet.
     */
    private int numberOfHits = 0;
    /**
     * Set when a 200 response has an empty details array, after which the scroll listener stops
     * calling loadMore; only a response code other than 200 or 204 clears it.
     */
    private boolean noMoreRecords = false;
    /**
     * modelsExists records that at least one doctor model was added, and zeroDoctors that the
     * empty-state text is showing; onResume and onPostExecute check both before notifying the
     * adapter.
     */
    boolean modelsExists = false;
    boolean zeroDoctors = false;
    /**
     * Static; 1 while no chooser sheet is open and 0 while one is, and 0 lets selectedClinic
     * accept taps regardless of numberOfHits.
     */
    public static int _availableBasCount = 1;
    private BottomSheetDialog mBottomActionSheet;
    /**
     * Static GPS fix as strings, set only when GPSTracker reports tracking enabled; otherwise they
     * keep whatever value they held before.
     */
    public static String latitude;
    public static String longitude;
    private BottomSheetDialog mBottomActionSheetForAll;

    /**
     * initializers must run first, because it binds the views, creates the model list and dialog
     * and reads the keyword that the task and the scroll listener depend on. Any exception during
     * setup is printed and the remaining steps are skipped.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_available_doctors);
        try {
            initializers();
            onClickListners();
            new UserListofDoctors().execute();
            doctorListOnScrollListener();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Both icons share this activity's onClick, which tells them apart by view id.
     */
    private void onClickListners() {
        iv_backPress.setOnClickListener(this);
        iv_changeLocation.setOnClickListener(this);
    }

    /**
     * Only onScrolled does work; onScrollStateChanged just defers to the base class.
     */
    private void doctorListOnScrollListener() {
        search_recycler_view.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                // Load the next page once the last item of a full page is completely visible
                if (!isLoading) {
                    // Requires at least ten loaded doctors, a non-null last entry and the final
                    // index fully on screen; with 10 models the last completely visible position
                    // must be 9. isLoading keeps a single request in flight and noMoreRecords
                    // stops paging after an empty page.
                    if (linearLayoutManager != null && linearLayoutManager.findLastCompletelyVisibleItemPosition() == availableDoctorClinicsModels.size() - 1 && availableDoctorClinicsModels.size() > 0 && availableDoctorClinicsModels.get(availableDoctorClinicsModels.size() - 1) != null && availableDoctorClinicsModels.size() > 9) {
                        if (!noMoreRecords) {
                            loadMore();
                        }
                    }
                }
            }
        });
    }

    /**
     * Binds the views, hides the inline progress view since the modal dialog covers fetches, sets
     * the title, captures location and resets paging to page 0.
     */
    private void initializers() {
        search_recycler_view = findViewById(R.id.doctorsList);
        progressBar = findViewById(R.id.includeProgress);
        iv_backPress = findViewById(R.id.iv_backPress);
        iv_changeLocation = findViewById(R.id.iv_changeLocation);
        tv_title_txt = findViewById(R.id.tv_title_txt);
        progressBar.setVisibility(View.GONE);
        textNoDoctors = findViewById(R.id.textNoDoctors);
        search_recycler_view.setHasFixedSize(true);
        dialog = AVUtils.getAnimDialog(this);
        internetFailureDialog = InternetFailureDialog.getAnimDialog(this);
        // getStringExtra returns null when the extra is absent, so trim throws and onCreate's
        // catch skips the rest of setup.
        keyword = getIntent().getStringExtra("keyword").trim();
        SearchFragment.fromAvailableDoctors = true;

        String toolbarTitle;
        // Keywords over 30 characters are cut to the first 29, trimmed and followed by "...", so a
        // 40-character keyword shows as at most 32 characters. Shorter ones get an "s" appended,
        // so "Dentist" becomes "Dentists".
        if (keyword.length() > 30) {
            toolbarTitle = keyword.substring(0, 29).trim() + "...";
        } else {
            toolbarTitle = keyword + "s";
        }
        tv_title_txt.setText(toolbarTitle);
        // With tracking enabled the coordinates are stored in the static fields; otherwise the
        // user is shown the tracker's settings prompt and the fields keep earlier values.
        GPSTracker gpsTracker = new GPSTracker(this);
        if (gpsTracker.getIsGPSTrackingEnabled()) {
            latitude = String.valueOf(gpsTracker.getLatitude());
            longitude = String.valueOf(gpsTracker.getLongitude());
        } else {
            // can't get location
            // GPS or Network is not enabled
            // Ask user to enable GPS/network in settings
            gpsTracker.showSettingsAlert();
        }
        // Every new screen starts at page 0; the service call in the task takes only a context, so
        // the page number travels through this preference.
        AldeNiaSharedPreferenceManager.setKey(getApplicationContext(), "pageCount", 0L);
        availableDoctorClinicsModels = new ArrayList<>();
        userLatitiude = AldeNiaSharedPreferenceManager.getKey(getApplicationContext(), "latitude", "");
        userLongitude = AldeNiaSharedPreferenceManager.getKey(getApplicationContext(), "longitude", "");
    }

    /**
     * Every resume re-enables the two icons disabled in onClick and reopens the tap gate.
     */
    @Override
    protected void onResume() {
        RecyclerViewAdapter.docDetailsCount = 0;
        numberOfHits = 0;
        iv_backPress.setClickable(true);
        iv_changeLocation.setClickable(true);
        // On a location change paging restarts at 0 and the first page is refetched. The old list
        // is cleared before being swapped for a new one, so an adapter still holding that same
        // instance sees it empty when notified, before updateList attaches a fresh adapter.
        if (locationStateChange) {
            count = 0;
            availableDoctorClinicsModels.clear();
            availableDoctorClinicsModels = new ArrayList<>();
            // The adapter is touched only when models were loaded and zeroDoctors is false; in the
            // other states updateList may never have created one and recyclerViewAdapter could be
            // null.
            if (modelsExists) {
                if (!zeroDoctors) {
                    recyclerViewAdapter.notifyDataSetChanged();
                }
                modelsExists = false;
            }
            AldeNiaSharedPreferenceManager.setKey(getApplicationContext(), "pageCount", count);
            new UserListofDoctors().execute();
        }
        if (!RecyclerViewAdapter._isNavigatedToDocDetails) {
            RecyclerViewAdapter._vcDocDetailsCount = 0;
        } else {
            RecyclerViewAdapter._vcDocDetailsCount = 0;
        }
        super.onResume();

    }

    /**
     * Each icon is made unclickable on tap so a quick double tap doesn't act twice; onResume makes
     * them clickable again.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_backPress:
                iv_backPress.setClickable(false);
                onBackPressed();
                finish();
                break;
            // Opens AreaActivity with isFrom set to "AvailableDoctors" and a slide transition; as
            // the last case it needs no break.
            case R.id.iv_changeLocation:
                iv_changeLocation.setClickable(false);
                Intent intent = new Intent(AvailableDoctors.this, AreaActivity.class);
                intent.putExtra("isFrom", "AvailableDoctors");
                startActivity(intent);
                overridePendingTransition(R.anim.right_enter, R.anim.left_out);
        }
    }

    /**
     * Supplies this activity as the context required by the callback interface.
     */
    @Override
    public Context getContext() {
        return this;
    }

    /**
     * An empty clinic list does nothing. The list is stored in array_clinicsList so the helpers
     * can index it by mPosition. Matching on type ignores case: "book" opens the chooser sheet,
     * "call" dials, "Available On Request" opens the on-request screen, "vc" opens slot selection
     * with "vc", and any other value opens slot selection with "normal".
     */
    @Override
    public void selectedClinic(int mPosition, String type, ArrayList<ClinicsList> clinicsList, String doctorId, String doctor_Gender,
                               String doctor_Image, String doctor_Speciality, String doctor_Services, String doctor_Experience) {
        this.array_clinicsList = clinicsList;
        if (!array_clinicsList.isEmpty()) {

            String slotType = "";
            if (type.equalsIgnoreCase("vc")) {
                slotType = "vc";
            } else if (type.equalsIgnoreCase("normal")
                    ||
                    type.equalsIgnoreCase("Available On Request")) {
                slotType = "normal";
            }
            // Only the first tap acts until numberOfHits is reset by onResume or by a bottom-sheet
            // option. While the sheet from bottomActionSheetForAll is shown, the static
            // _availableBasCount is 0 and the hit count doesn't block.
            if (numberOfHits < 1 ||
                    _availableBasCount == 0) {

                if (type.equalsIgnoreCase("book")) {

                    bottomActionSheetForAll(mPosition, doctorId, doctor_Gender,
                            doctor_Image, doctor_Speciality, doctor_Services, doctor_Experience, "book");


                } else if (type.equalsIgnoreCase("call")) {

                    callClinic(mPosition);
                } else if (type.equalsIgnoreCase("Available On Request")) {
                    redirectToAvailableOnRequest(mPosition, doctorId, doctor_Gender,
                            doctor_Image, doctor_Speciality, doctor_Services, doctor_Experience, "normal");
                } else if (type.equalsIgnoreCase("vc")) {
                    redirectToSlotSelection(mPosition, doctorId, doctor_Gender,
                            doctor_Image, doctor_Speciality, doctor_Services, doctor_Experience, slotType);
                } else {
                    redirectToSlotSelection(mPosition, doctorId, doctor_Gender,
                            doctor_Image, doctor_Speciality, doctor_Services, doctor_Experience, "normal");
                }
                // Counted after the action; for "book" the sheet has just set numberOfHits to 0,
                // so it ends at 1, yet the gate stays open because _availableBasCount is 0 until
                // the sheet is dismissed.
                numberOfHits++;
            }

        }
    }

    /**
     * ACTION_DIAL opens the dialer with the clinic's number filled in and doesn't place the call.
     * Any failure, such as a position outside the stored clinic list or no app to handle the
     * intent, is caught and printed.
     */
    private void callClinic(int position) {
        try {
            Intent intent = new Intent(Intent.ACTION_DIAL);
            intent.setData(Uri.parse("tel:" + (array_clinicsList.get(position).getMobile())));
            startActivity(intent);

        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * One page fetch: onPreExecute shows the modal dialog, doInBackground makes the blocking
     * service call off the main thread, and onPostExecute parses and updates the list on the main
     * thread. A new instance is created for each request because an AsyncTask can execute only
     * once.
     */
    public class UserListofDoctors extends AsyncTask<Void, Void, JSONObject> {

        @Override
        protected JSONObject doInBackground(Void... voids) {
            // Resets the shared clinic list before the request; any throwable from the service is
            // printed and becomes a null result.
            array_clinicsList = new ArrayList<>();
            array_clinicsList.clear();
            try {
                return WebServiceClass.getSearchDoctorsService(getApplicationContext());

            } catch (Throwable e) {
                e.printStackTrace();
            }

            return null;
        }

        /**
         * The dialog shown here is dismissed in onPostExecute's finally block, so each fetch pairs
         * one show with one dismiss.
         */
        @Override
        protected void onPreExecute() {
            try {
                dialog.show();
                super.onPreExecute();
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }

        /**
         * Expects an int "responseCode" and, for 200, a "details" array of doctors. A null result
         * throws at the first getInt, the throwable is caught, and only the finally block runs.
         */
        @Override
        protected void onPostExecute(JSONObject result) {
            JSONArray jsonClinics = null;
            super.onPostExecute(result);
            try {
                if (result.getInt("responseCode") == 200) {
                    array_clinicsList = new ArrayList<>();
                    array_clinicsList.clear();
                    // optJSONArray returns null if "details" is missing, and the length check then
                    // throws into the catch.
                    JSONArray jsonArray = result.optJSONArray("details");
                    String doctorSubscription, clinicName, clinicArea, clinicCity, doctorGender, onCall,
                            isOnline, isInClinic;
                    if (jsonArray.length() != 0) {
                        for (int i = 0; i < jsonArray.length(); i++) {
                            // A fresh list per doctor, so each model is built with a list holding
                            // only that doctor's clinics.
                            array_clinicsList = new ArrayList<>();
                            array_clinicsList.clear();
                            JSONObject arrayObject = jsonArray.getJSONObject(i);
                            // Every key read with getString or getJSONArray is required; a missing
                            // one throws, abandons the rest of this page and skips the list
                            // refresh, though models already added stay in the list.
                            JSONArray jsonArrayDoctorSpecialization = arrayObject.getJSONArray("doctorSpecialization");
                            jsonClinics = arrayObject.getJSONArray("clinics");
                            id = arrayObject.getString("doctorId");
                            name = arrayObject.getString("doctorName");
                            image = arrayObject.getString("doctorImage");
                            nameUrl = arrayObject.getString("doctorUrl");
                            license = arrayObject.getString("doctorLicense");
                            education = arrayObject.getString("doctorEducation");
                            experience = arrayObject.getString("doctorExperience");
                            doctorSubscription = arrayObject.getString("clinicSubscription");
                            clinicName = arrayObject.getString("clinicName");
                            clinicArea = arrayObject.getString("clinicArea");
                            clinicCity = arrayObject.getString("clinicCity");
                            doctorGender = arrayObject.getString("doctorGender");
                            isOnline = arrayObject.getString("isOnline");
                            isInClinic = arrayObject.getString("isInClinic");
                            onCall = arrayObject.getString("doctorOnCall");
                            // Language names are joined with commas and no spaces:
                            // [{"name":"English"},{"name":"Hindi"}] gives "English,Hindi".
                            JSONArray arrayDoctorLang = arrayObject.optJSONArray("doctorLanguage");
                            String  languages ="";
                            for(int langCount=0;langCount<arrayDoctorLang.length();langCount++){
                                JSONObject arrayObjectLang = arrayDoctorLang.getJSONObject(langCount);
                                String language = arrayObjectLang.getString("name");
                                if(!languages.equalsIgnoreCase("")){
                                    languages = languages + "," + language;
                                }else {
                                    languages = language;
                                }
                            }
                            // Services are joined with ", " and no trailing separator, so
                            // ["X","Y"] gives "X, Y"; the field is reset first because it still
                            // holds the previous doctor's text.
                            doctorService = "";
                            JSONArray jsonArrayDoctorServices = arrayObject.getJSONArray("doctorService");
                            for (int find = 0; find < jsonArrayDoctorServices.length(); find++) {
                                if ((find + 1) == jsonArrayDoctorServices.length()) {
                                    doctorService = doctorService + jsonArrayDoctorServices.getString(find);
                                } else {
                                    doctorService = doctorService + jsonArrayDoctorServices.getString(find) + ", ";
                                }
                            }
                            // Specializations are joined the same way, each item trimmed first, so
                            // [" A ","B"] gives "A, B".
                            specialization = "";
                            for (int find = 0; find < jsonArrayDoctorSpecialization.length(); find++) {
                                if ((find + 1) == jsonArrayDoctorSpecialization.length()) {
                                    specialization = specialization + jsonArrayDoctorSpecialization.getString(find).trim();
                                } else {
                                    specialization = specialization + jsonArrayDoctorSpecialization.getString(find).trim() + ", ";
                                }
                            }
                            // This loop's local count shadows the page counter field; the count ==
                            // 0 tests after the doctor loop read the field again.
                            for (int count = 0; count < jsonClinics.length(); count++) {
                                JSONObject clinicObject = jsonClinics.getJSONObject(count);
                                String clinicId, clinicName1, clinicAddress, clinicFee,
                                        clinicArea1, clinicCity1, isSubscribed, mobile,
                                        onCall1, isInClinic1, isOnline1, doctorIdvc;
                                clinicId = clinicObject.getString("id");
                                clinicName1 = clinicObject.getString("name");
                                clinicAddress = clinicObject.getString("address");
                                clinicFee = clinicObject.getString("fee");
                                clinicArea1 = clinicObject.getString("area");
                                clinicCity1 = clinicObject.getString("city");
                                isSubscribed = clinicObject.getString("is_subscribed");
                                mobile = clinicObject.getString("mobile");
                                // onCall is the only optional clinic key; when absent it is stored
                                // as null.
                                try {
                                    onCall1 = clinicObject.getString("onCall");
                                } catch (JSONException jsonException) {
                                    jsonException.printStackTrace();
                                    onCall1 = null;
                                }
                                isInClinic1 = clinicObject.getString("isInClinic");
                                isOnline1 = clinicObject.getString("isOnline");
                                doctorIdvc = clinicObject.getString("clinicDoctorId");

                                clinicsList = new ClinicsList(clinicId, clinicName1,
                                        clinicAddress, clinicFee, clinicArea1,
                                        clinicCity1, id, name, specialization,
                                        isSubscribed, mobile, onCall1, isInClinic1,
                                        isOnline1, doctorIdvc);
                                array_clinicsList.add(clinicsList);
                            }
                            // Records that a model was added, which onResume checks before
                            // notifying the adapter.
                            modelsExists = true;
                            availableDoctorClinicsModel = new AvailableDoctorClinicsModel(
                                    id,
                                    name,
                                    nameUrl,
                                    image,
                                    license,
                                    education,
                                    experience,
                                    specialization,
                                    doctorSubscription,
                                    clinicName,
                                    clinicArea,
                                    doctorGender,
                                    onCall,
                                    isOnline,
                                    isInClinic,
                                    clinicCity,
                                    languages, array_clinicsList, doctorService);

                            availableDoctorClinicsModels.add(availableDoctorClinicsModel);
                        }
                        // First page: a pending location change first notifies the old adapter,
                        // which by then sees the emptied list, and clears the flag; updateList
                        // then attaches a new adapter over the filled list. Later pages only
                        // notify the existing adapter of the appended rows.
                        if (count == 0) {
                            if (locationStateChange) {
                                if (!zeroDoctors) {
                                    recyclerViewAdapter.notifyDataSetChanged();
                                }
                                locationStateChange = false;
                            }
                            updateList();
                        } else {
                            recyclerViewAdapter.notifyDataSetChanged();
                        }
                    } else {
                        // An empty details array ends paging. On page 0 the empty-state text
                        // replaces the list; on later pages only a toast is shown and the loaded
                        // rows stay.
                        noMoreRecords = true;
                        if (count == 0) {
                            search_recycler_view.setVisibility(View.GONE);
                            zeroDoctors = true;
                            textNoDoctors.setVisibility(View.VISIBLE);
                        } else
                            Toast.makeText(getApplicationContext(), "No More Doctors Found", Toast.LENGTH_SHORT).show();
                    }

                } else if (result.getInt("responseCode") == 204) {
                    // 204 is handled like an empty page, except that noMoreRecords isn't set, so
                    // scrolling can request again.
                    if (availableDoctorClinicsModels.size() > 0) {
                        Toast.makeText(getApplicationContext(), "No More Doctors Found", Toast.LENGTH_SHORT).show();
                    } else {
                        search_recycler_view.setVisibility(View.GONE);
                        textNoDoctors.setVisibility(View.VISIBLE);
                        zeroDoctors = true;
                    }
                } else {
                    // Any other code keeps paging allowed. On page 0 updateList runs and shows the
                    // empty-state text if nothing is loaded; on later pages a toast appears when
                    // rows exist and the adapter is notified.
                    noMoreRecords = false;
                    if (count == 0) {
                        if (locationStateChange) {
                            if (!zeroDoctors) {
                                recyclerViewAdapter.notifyDataSetChanged();
                            }
                            locationStateChange = false;
                        }

                        updateList();
                    } else {
                        if (availableDoctorClinicsModels.size() > 0) {
                            Toast.makeText(getApplicationContext(), "No More Doctors Found", Toast.LENGTH_SHORT).show();
                        }
                        recyclerViewAdapter.notifyDataSetChanged();
                    }
                }


            } catch (Throwable e) {
                e.printStackTrace();
            } finally {
                // Runs on every path, including a null result or a parse failure, so scrolling can
                // trigger a request again and the dialog is closed.
                isLoading = false;
                try {
                    dialog.dismiss();
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        }

    }

    /**
     * Called only for page 0. With no models it shows the empty-state text and sets zeroDoctors;
     * otherwise it creates a new adapter and layout manager over availableDoctorClinicsModels,
     * replacing any earlier adapter, with this activity as the click callback.
     */
    private void updateList() {
        Log.v("PAGE_COUNT", "" + availableDoctorClinicsModels.size());
        if (availableDoctorClinicsModels.size() == 0) {
            search_recycler_view.setVisibility(View.GONE);
            textNoDoctors.setVisibility(View.VISIBLE);
            zeroDoctors = true;
        } else {
            zeroDoctors = false;
            textNoDoctors.setVisibility(View.GONE);
            search_recycler_view.setVisibility(View.VISIBLE);
            recyclerViewAdapter = new RecyclerViewAdapter(getApplicationContext(),
                    availableDoctorClinicsModels,
                    this);
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getApplicationContext());
            search_recycler_view.setLayoutManager(linearLayoutManager);
            search_recycler_view.setAdapter(recyclerViewAdapter);
        }
    }

    /**
     * Called from the scroll listener. isLoading is set before the task starts so further scroll
     * events don't queue duplicate pages, and the page number is written first because the task
     * takes no arguments.
     */
    private void loadMore() {
        count = count + 1;
        isLoading = true;
        AldeNiaSharedPreferenceManager.setKey(getApplicationContext(), "pageCount", count);
        new UserListofDoctors().execute();

    }

    /**
     * Treats the input as a starting year and returns the years since then: a value five below the
     * current year gives "5 Years". Zero, a negative value or the current year gives an empty
     * string, and a year after the current one returns the input unchanged. A non-numeric string
     * makes parseInt throw NumberFormatException, which both callers turn into an empty string.
     */
    private String doctorExperience(String experiance) {
        int doctorExperience = Integer.parseInt(experiance);
        Calendar calendar = Calendar.getInstance();
        int currentYear = calendar.get(Calendar.YEAR);
        if (doctorExperience > 0) {
            doctorExperience = currentYear - doctorExperience;
            if (doctorExperience > 0) {
                experiance = doctorExperience + " Years";
            } else if (doctorExperience == 0) {
                experiance = "";
            }
        } else {
            experiance = "";
        }
        return experiance;
    }

    /**
     * Opens AvailableOnRequestActivity for the clinic at position in array_clinicsList, which must
     * hold that index or get throws. The address is joined as "address,area,city" with no spaces,
     * appointmentId is "0" and isFrom is "doctorDetails"; extras put twice carry the same value,
     * the later put replacing the earlier.
     */
    private void redirectToAvailableOnRequest(int position,
                                              String doctor_Id,
                                              String doctor_Gender,
                                              String doctor_Image,
                                              String doctor_Speciality,
                                              String doctor_Services,
                                              String doctor_Experience, String slotType) {
        try {
            doctor_Experience = doctorExperience(doctor_Experience);
        } catch (NumberFormatException e) {
            doctor_Experience = "";
        }
        String clinicAddress = (array_clinicsList.get(position).getClinicAddress()) + "," + (array_clinicsList.get(position).getClinicArea()) + "," + (array_clinicsList.get(position).getClinicCity());
        Intent intent = new Intent(getApplicationContext(), AvailableOnRequestActivity.class);
        intent.putExtra("doctorId", doctor_Id);
        intent.putExtra("doctorSpeciality", doctor_Speciality);
        intent.putExtra("clinicId", array_clinicsList.get(position).getClinicId());
        intent.putExtra("clinicName", array_clinicsList.get(position).getClinicName());
        intent.putExtra("clinicAddress", clinicAddress);
        intent.putExtra("doctorImage", doctor_Image);
        intent.putExtra("doctorGender", doctor_Gender);
        intent.putExtra("appointmentId", "0");
        intent.putExtra("doctorName", (array_clinicsList.get(position).getDoctorName()));
        intent.putExtra("isOnline", (array_clinicsList.get(position).getIsOnline()));
        intent.putExtra("isInClinic", (array_clinicsList.get(position).getIsInClinic()));
        intent.putExtra("clinicFee", (array_clinicsList.get(position).getClinicFee()));
        intent.putExtra("slotType", slotType);
        intent.putExtra("isFrom",
                "doctorDetails");
        intent.putExtra("clinicFee", (array_clinicsList.get(position).getClinicFee()));
        intent.putExtra("doctorSpeciality", doctor_Speciality);
        intent.putExtra("doctorServices", doctor_Services);
        intent.putExtra("doctorExperience", doctor_Experience);
        intent.putExtra("doctorName", (array_clinicsList.get(position).getDoctorName()));
        startActivity(intent);
    }

    /**
     * Sends the same doctor and clinic extras as redirectToAvailableOnRequest but opens
     * SlotSelectionActivity; slotType is "vc" or "normal", as chosen by selectedClinic or the
     * chooser sheet.
     */
    private void redirectToSlotSelection(int position,
                                         String doctor_Id,
                                         String doctor_Gender,
                                         String doctor_Image,
                                         String doctor_Speciality,
                                         String doctor_Services,
                                         String doctor_Experience, String slotType) {
        try {
            doctor_Experience = doctorExperience(doctor_Experience);
        } catch (NumberFormatException e) {
            doctor_Experience = "";
        }
        String clinicAddress = (array_clinicsList.get(position).getClinicAddress()) + "," + (array_clinicsList.get(position).getClinicArea()) + "," + (array_clinicsList.get(position).getClinicCity());
        Intent intent = new Intent(getApplicationContext(), SlotSelectionActivity.class);
        intent.putExtra("doctorId", doctor_Id);
        intent.putExtra("doctorSpeciality", doctor_Speciality);
        intent.putExtra("clinicId", array_clinicsList.get(position).getClinicId());
        intent.putExtra("clinicName", array_clinicsList.get(position).getClinicName());
        intent.putExtra("clinicAddress", clinicAddress);
        intent.putExtra("doctorImage", doctor_Image);
        intent.putExtra("doctorGender", doctor_Gender);
        intent.putExtra("appointmentId", "0");
        intent.putExtra("isOnline", (array_clinicsList.get(position).getIsOnline()));
        intent.putExtra("isInClinic", (array_clinicsList.get(position).getIsInClinic()));
        intent.putExtra("clinicFee", (array_clinicsList.get(position).getClinicFee()));
        intent.putExtra("slotType", slotType);
        intent.putExtra("isFrom",
                "doctorDetails");
        intent.putExtra("doctorServices", doctor_Services);
        intent.putExtra("doctorExperience", doctor_Experience);
        intent.putExtra("doctorName", (array_clinicsList.get(position).getDoctorName()));
        startActivity(intent);
    }

    /**
     * Shows a sheet for a "book" tap with online, in-clinic and close rows: online opens slot
     * selection with "vc", in-clinic with "normal", and close only cancels. Each row cancels the
     * sheet, which fires the dismiss listener and restores the tap gate; any exception while
     * building the sheet is printed and nothing is shown.
     */
    public void bottomActionSheetForAll(final int pos, final String doctor_Id, final String doctor_Gender,
                                        final String doctor_Image, final String doctor_Speciality, final String doctor_Services,
                                        final String doctor_Experience, String _onlineInclinic) {

        try {
            LayoutInflater layoutInflater = (LayoutInflater) this
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View view = layoutInflater
                    .inflate(R.layout.bas_available_doctors, null);
            mBottomActionSheetForAll = new BottomSheetDialog(this);
            mBottomActionSheetForAll.setContentView(view);
            LinearLayout ll_actionSheet_online = view.findViewById(R.id.action_sheet_online);
            LinearLayout ll_actionSheet_inClinic = view.findViewById(R.id.action_sheet_inClinic);
            LinearLayout ll_actionSheet_close = view.findViewById(R.id.action_sheet_close);
            // Both counters are cleared before the sheet appears, so the tap gate in
            // selectedClinic lets the chosen option navigate. Dismissing the sheet closes the
            // gate again.
            numberOfHits = 0;
            _availableBasCount = 0;
            // Every way the sheet closes, whether by a row, a back press or a tap outside, ends
            // here and returns _availableBasCount to 1, so the gate again depends on numberOfHits.
            mBottomActionSheetForAll.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface d) {
                    numberOfHits = 0;
                    _availableBasCount = 1;
                }
            });
            ll_actionSheet_online.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    numberOfHits = 0;
                    redirectToSlotSelection(pos,
                            doctor_Id, doctor_Gender,
                            doctor_Image, doctor_Speciality, doctor_Services, doctor_Experience, "vc");
                    mBottomActionSheetForAll.cancel();
                }
            });
            ll_actionSheet_inClinic.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    redirectToSlotSelection(pos,
                            doctor_Id, doctor_Gender,
                            doctor_Image, doctor_Speciality, doctor_Services, doctor_Experience, "normal");
                    numberOfHits = 0;
                    mBottomActionSheetForAll.cancel();
                }
            });
            ll_actionSheet_close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    numberOfHits = 0;
                    mBottomActionSheetForAll.cancel();
                }
            });

            mBottomActionSheetForAll.show();

            // design_bottom_sheet is the container the Material bottom sheet wraps the content in;
            // it is looked up after show() and its background removed so only the inflated
            // layout's own background is drawn.
            FrameLayout bottomSheet = mBottomActionSheetForAll.findViewById(R.id.design_bottom_sheet);
            bottomSheet.setBackground(null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
