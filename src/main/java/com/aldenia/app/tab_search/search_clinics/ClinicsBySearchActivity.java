/*
 * Lists the results of a keyword clinic search for the user's saved city, one row per doctor per
 * clinic, and routes taps on those rows to the dialer, clinic details, slot selection or
 * on-request booking. onCreate starts getClinicListAsyncTask. Its onPostExecute turns the JSON
 * into ClinicsBySearchModel rows in clinicsBySearchModels, then builds the adapter on page 1 or
 * notifies it on later pages. The scroll listener calls loadMore near the end of the list, and
 * onResume restarts from page 1 when the saved city has changed. Row actions come back through
 * selectedClinic, where numberOfHits and _availableBasCount gate repeated taps so a burst acts
 * once until the gate is reset.
 */
package com.aldenia.app.tab_search.search_clinics;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.aldenia.app.AreaActivity;
import com.aldenia.app.AvailableOnRequestActivity;
import com.aldenia.app.R;
import com.aldenia.app.available_doctors.AvailableDoctorClinicInterface;
import com.aldenia.app.clinic_details.ClinicDetailsActivity;
import com.aldenia.app.slot_selection.SlotSelectionActivity;
import com.aldenia.app.utils.AldeNiaSharedPreferenceManager;
import com.aldenia.app.utils.services.CheckInternetConnection;
import com.aldenia.app.utils.services.WebServiceClass;
import com.aldenia.app.widgets.AVUtils;
import com.aldenia.app.widgets.InternetFailureDialog;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class ClinicsBySearchActivity extends AppCompatActivity implements View.OnClickListener,ClinicBySearchInterface,ClinicSearchDoctorDetailsInterface{

    private RecyclerView rv_clinicList;
    private ImageView iv_backPress;
    TextView tv_noDoctorsFound,tv_search,currentAreaTV;
    /**
     * count is the 1-based number of the last requested page; numberOfHits counts row actions
     * dispatched since the gate in selectedClinic was last reset.
     */
    private int count = 0, numberOfHits = 0;
    /**
     * Static, so every instance shares it. While the sheet from bottomActionSheetForAll is shown
     * it is 0, which keeps the numberOfHits gate in selectedClinic open; dismissing the sheet sets
     * it back to 1.
     */
    public static int _availableBasCount = 1;
    TextView btnCurrentLocation;
    /**
     * Static and shared by all instances. It is set true when a page comes back empty, or with a
     * non-200 code while rows are shown, which stops the scroll listener from calling loadMore.
     * onCreate sets it false, and so does a 200 response with rows.
     */
    public static boolean noMoreRecords;
    /**
     * Set only by loadMore and cleared in onPostExecute's finally block, so a page fetch in
     * progress keeps the scroll listener from starting another.
     */
    boolean isLoading = false;
    /**
     * Rows backing the adapter, one per doctor in each returned clinic. Pages are appended in
     * order, and selectedClinic swaps in the list the adapter passes back.
     */
    ArrayList<ClinicsBySearchModel> clinicsBySearchModels;
    /**
     * keyword comes from the launching intent and is sent with every request; userArea is the city
     * the current list was loaded for.
     */
    private String keyword = "",userArea;
    /**
     * Created in onCreate; they belong to this instance.
     */
    public Dialog dialog, internetFailureDialog;
    /**
     * Built only in updateDoctorsList; later pages call notifyDataSetChanged on this same
     * instance.
     */
    ClinicsBySearchAdapter clinicsBySearchAdapter;
    /**
     * Reassigned for every row parsed; after parsing, only the rows added to clinicsBySearchModels
     * matter.
     */
    ClinicsBySearchModel clinicsBySearchModel;
    /**
     * Recreated each time bottomActionSheetForAll opens a sheet.
     */
    private BottomSheetDialog mBottomActionSheetForAll;
    AvailableDoctorClinicInterface availableDoctorClinicInterface;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_clinics_by_search);
        rv_clinicList = this.findViewById(R.id.rv_clinicList);
        tv_noDoctorsFound = this.findViewById(R.id.tv_noDoctorsFound);
        iv_backPress = findViewById(R.id.iv_backPress);
        tv_search = findViewById(R.id.tv_search);
        btnCurrentLocation = findViewById(R.id.btnCurrentLocation);
        currentAreaTV = findViewById(R.id.currentAreaTV);

        // getStringExtra gives null when the extra is absent; the value is shown and passed to
        // every fetch as it is.
        keyword = getIntent().getStringExtra("keyword");
        tv_search.setText(keyword);

        iv_backPress.setOnClickListener(this);
        tv_search.setOnClickListener(this);
        btnCurrentLocation.setOnClickListener(this);

        // Starts paging afresh. noMoreRecords false lets the scroll listener page, count 1 makes
        // the first response build the adapter, and "pageCount" is stored as 0.
        noMoreRecords = false;
        count = 1;
        AldeNiaSharedPreferenceManager.setKey(this, "pageCount", 0L);
        // Holds the city last loaded; onResume compares against it to detect a changed area.
        userArea = AldeNiaSharedPreferenceManager.getKey(this, "city", "");
        currentAreaTV.setText(userArea);

        // Both dialogs must exist before the fetch below, because execute runs onPreExecute at
        // once and that shows dialog.
        dialog = AVUtils.getAnimDialog(this);
        internetFailureDialog = InternetFailureDialog.getAnimDialog(this);

        // Offline, nothing is fetched and only the failure dialog shows; nothing in this method
        // retries later.
        if (CheckInternetConnection.isConnectionAvailable(this)) {
            new getClinicListAsyncTask().execute(new Void[0]);
        } else {
            internetFailureDialog.show();
        }

        // The task's onPostExecute runs on the main thread after onCreate returns, so this list
        // exists before any row is appended to it.
        clinicsBySearchModels = new ArrayList<>();
        clinicsBySearchModels.clear();

        rv_clinicList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                LinearLayoutManager layoutManager = (LinearLayoutManager)recyclerView.getLayoutManager();
                // Loads the next page only when all of these hold: no fetch is running, the last
                // row is fully visible, the list holds more than 9 rows, and noMoreRecords is
                // false. Example: with 10 rows, scrolling until index 9 is fully visible calls
                // loadMore, while a first page of 9 rows never pages.
                if (!ClinicsBySearchActivity.this.isLoading && layoutManager != null && layoutManager.findLastCompletelyVisibleItemPosition() == ClinicsBySearchActivity.this.clinicsBySearchModels.size() - 1 && ClinicsBySearchActivity.this.clinicsBySearchModels.size() > 0 && ClinicsBySearchActivity.this.clinicsBySearchModels.get(ClinicsBySearchActivity.this.clinicsBySearchModels.size() - 1) != null && ClinicsBySearchActivity.this.clinicsBySearchModels.size() > 9 && !ClinicsBySearchActivity.noMoreRecords) {
                    ClinicsBySearchActivity.this.loadMore();
                }

            }
        });

    }

    @Override
    public void onResume() {
        // Reopens the tap gate each time the user returns, for example from a screen that
        // selectedClinic launched.
        numberOfHits = 0;

        String area = AldeNiaSharedPreferenceManager.getKey(getApplicationContext(), "city", "");

        // userArea holds the city last loaded. A different city resets paging, empties the list
        // and fetches again.
        if (!this.userArea.equalsIgnoreCase(area)) {
            this.currentAreaTV.setText(area);
            this.userArea = area;
            // count 1 makes the coming response call updateDoctorsList, which puts a new adapter
            // on the new list. Right after onCreate the city is unchanged, so this branch does not
            // fetch a second time.
            this.count = 1;
            AldeNiaSharedPreferenceManager.setKey(this, "pageCount", 0L);
            this.clinicsBySearchModels = new ArrayList<>();
            this.clinicsBySearchModels.clear();
            new getClinicListAsyncTask().execute(new Void[0]);
        }

        super.onResume();
    }

    @Override
    public void onBackPressed() {
        // The transition is set before the superclass finishes the activity.
        overridePendingTransition(R.anim.menu_fade_out, R.anim.menu_fade_in);
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_backPress:
            // Tapping the search text behaves the same as the back arrow.
            case R.id.tv_search:
                onBackPressed();
                break;
            case R.id.btnCurrentLocation:
                getCurrentLocation();
                break;

        }
    }

    /**
     * Opens AreaActivity to pick a location; if the saved "city" differs when the user comes back,
     * onResume reloads the list.
     */
    private void getCurrentLocation() {
        Intent intent = new Intent(this, AreaActivity.class);
        intent.putExtra("isFrom", "ClinicsBySearchActivity");
        startActivity(intent);
        overridePendingTransition(R.anim.right_enter, R.anim.left_out);
    }

    /**
     * Called from the adapter with the tapped clinic's id, which ClinicDetailsActivity receives as
     * "clinicId".
     */
    @Override
    public void selectedClinicDetails(String clinicId) {
        Intent intent = new Intent(this, ClinicDetailsActivity.class);
        intent.putExtra("clinicId", clinicId);
        startActivity(intent);
    }

    /**
     * Called for the first page and for empty or failed results. Each call with rows sets a new
     * layout manager and a new adapter on the current list, so the list is shown again from the
     * top. With no rows it shows "No Data Found" instead. Both branches close the progress dialog.
     */
    private void updateDoctorsList() {
        if (!clinicsBySearchModels.isEmpty()) {
            this.rv_clinicList.setVisibility(View.VISIBLE);
            this.tv_noDoctorsFound.setVisibility(View.GONE);
            LinearLayoutManager verticle = new LinearLayoutManager(this);
            this.rv_clinicList.setLayoutManager(verticle);
            this.clinicsBySearchAdapter = new ClinicsBySearchAdapter(this, this.clinicsBySearchModels, this,this);
            this.rv_clinicList.setAdapter(this.clinicsBySearchAdapter);
            this.dismissProgressDialog();
        } else {
            this.tv_noDoctorsFound.setVisibility(View.VISIBLE);
            this.tv_noDoctorsFound.setText("No Data Found");
            this.rv_clinicList.setVisibility(View.GONE);
            this.dismissProgressDialog();
        }

    }

    /**
     * Advances count and stores it under "pageCount" before the connection check. It then marks
     * isLoading, so the scroll listener stays quiet until onPostExecute clears it.
     */
    private void loadMore() {
        ++this.count;
        AldeNiaSharedPreferenceManager.setKey(this, "pageCount", this.count);
        if (CheckInternetConnection.isConnectionAvailable(this)) {
            this.isLoading = true;
            new getClinicListAsyncTask().execute(new Void[0]);
        } else {
            internetFailureDialog.show();
        }

    }

    /**
     * Each execution fetches once: onPreExecute shows the progress dialog, doInBackground calls
     * the web service off the main thread, and onPostExecute parses the response and updates the
     * list on the main thread.
     */
    public class getClinicListAsyncTask extends AsyncTask<Void, Void, JSONObject> {
        @Override
        protected void onPreExecute() {
            // A failure showing the dialog is only logged, and the fetch still goes ahead.
            try {
                dialog.show();
                super.onPreExecute();
            } catch (Throwable t) {
                t.printStackTrace();
            }

        }

        @Override
        protected JSONObject doInBackground(Void... voids) {
            // The request carries the application context, the keyword and the fixed type
            // "clinic".
            try {
                // Any failure here returns null; onPostExecute then makes no list changes, shows an
                // error message and, with no rows, the empty state.
                return WebServiceClass.getDoctorsClinicBySearchDataService(ClinicsBySearchActivity.this.getApplicationContext(), ClinicsBySearchActivity.this.keyword,"clinic");
            } catch (Throwable t) {
                t.printStackTrace();
                return null;
            }
        }

        @Override
        protected void onPostExecute(JSONObject jsonObject) {
            try {
                super.onPostExecute(jsonObject);
                Map<String,String> map = new HashMap<>();
                // Logs the raw response, null included, to standard output.
                System.out.println("========= JSON ========= " + jsonObject);
                try {

                    // Only responseCode 200 yields rows; a null jsonObject throws here and lands
                    // in the inner catch below.
                    if (jsonObject.getInt("responseCode") == 200){

                        ClinicsBySearchActivity.noMoreRecords = false;
                        // optJSONArray gives null for a missing "details", so length() throws and
                        // the inner catch handles it. An empty array ends paging and leaves the
                        // view as it is.
                        JSONArray jsonArray = jsonObject.optJSONArray("details");
                        if (jsonArray.length() != 0){

                            for (int i = 0; i < jsonArray.length(); i++){

                                // getString and getJSONArray throw when a key is missing, which
                                // stops the page at that point; rows already added from it stay in
                                // the list.
                                JSONObject clinicObject = jsonArray.getJSONObject(i);

                                String clinicId = clinicObject.getString("clinicId");
                                String clinicName = clinicObject.getString("clinicName");
                                String clinicMap = clinicObject.getString("clinicMap");
                                String clinicAddress = clinicObject.getString("clinicAddress");
                                String clinicImage = clinicObject.getString("clinicImage");
                                String clinicMobile = clinicObject.getString("clinicMobile");
                                String clinicEmail = clinicObject.getString("clinicEmail");
                                String clinicSubscription = clinicObject.getString("clinicSubscription");
                                String clinicArea = clinicObject.getString("clinicArea");
                                String clinicCity = clinicObject.getString("clinicCity");

                                String clinicContactNumber = clinicObject.getString("clinicContactNumber");
                                String clinicContactCall = clinicObject.getString("clinicContactCall");
                                String clinicContactSms = clinicObject.getString("clinicContactSms");
                                String clinicContactWhatsapp = clinicObject.getString("clinicContactWhatsapp");
                                String isOnline = clinicObject.getString("isOnline");
                                String isInClinic = clinicObject.getString("isInClinic");

                                /*Doctors Details*/

                                JSONArray doctorsArray = clinicObject.getJSONArray("doctors");
                                // Every row of one clinic carries the same doctor count, as a
                                // string.
                                String docotrCount = String.valueOf(doctorsArray.length());

                                // One row per doctor, so a clinic with an empty "doctors" array
                                // adds no row.
                                for (int j = 0; j < doctorsArray.length(); j++){

                                    JSONObject doctorObject = doctorsArray.getJSONObject(j);

                                    String id = doctorObject.getString("id");
                                    String name = doctorObject.getString("name");
                                    String mobile = doctorObject.getString("mobile");
                                    String url = doctorObject.getString("url");
                                    String fees = doctorObject.getString("fee");

                                    String onCall = doctorObject.getString("onCall");
                                    String isOnlineDoctor = doctorObject.getString("isOnline");
                                    String isInClinicDoctor = doctorObject.getString("isInClinic");
                                    String experiance = doctorObject.getString("experience");

                                    int specializationCount = 0;
                                    JSONArray specializationArray = doctorObject.getJSONArray("specialization");
                                    String specialist = "";
                                    // Joins the trimmed names with ", " and no trailing separator:
                                    // ["Dentist ", "Orthodontist"] gives "Dentist, Orthodontist",
                                    // and an empty array gives "".
                                    for (int k = 0; k < specializationArray.length(); k++) {
                                        specializationCount = specializationCount + 1;

                                        if (specializationCount == specializationArray.length()) {
                                            specialist = specialist + specializationArray.getString(k).trim();
                                        } else {
                                            specialist = specialist + specializationArray.getString(k).trim() + ", ";
                                        }
                                    }

                                    String doctorGender = doctorObject.getString("gender");
                                    String doctorImage = doctorObject.getString("image");

                                    /*doctor Services*/

                                    int totalServices = 0;
                                    JSONArray servicesArray = doctorObject.getJSONArray("service");
                                    String services_for = "";
                                    // Same join as above but without trimming: ["A", "B"] gives
                                    // "A, B".
                                    for (int k = 0; k < servicesArray.length(); k++) {
                                        String service_for_name = servicesArray.getString(k);

                                        totalServices = totalServices + 1;

                                        if (totalServices == servicesArray.length()) {
                                            services_for = services_for + service_for_name;
                                        } else {
                                            services_for = services_for + service_for_name + ", ";
                                        }
                                    }
                                    String expText = "";
                                    try {
                                        // experience holds a start year. Values containing "0000",
                                        // equal to "null" or empty leave expText as "". Otherwise
                                        // the year is subtracted from the current year: 5 years
                                        // back gives "5 Years Experience", 1 gives "1 Year
                                        // Experience", and the current year or later gives "". A
                                        // non-number throws NumberFormatException, which is caught
                                        // and also leaves "".
                                        if (experiance.contains("0000") || experiance.equalsIgnoreCase("null") || experiance.isEmpty()) {
                                        } else {
                                            int doctorExperience = Integer.parseInt(experiance);
                                            int presentYear = Calendar.getInstance().get(Calendar.YEAR);
                                            if (doctorExperience > 0) {
                                                int Experience = presentYear - doctorExperience;
                                                if (Experience > 0) {
                                                    if (Experience == 1) {
                                                        expText = String.valueOf(Experience) + " Year" + " Experience";
                                                    } else {
                                                        expText = String.valueOf(Experience) + " Years" + " Experience";
                                                    }
                                                }
                                            }
                                        }

                                    } catch (NumberFormatException e) {
                                        e.printStackTrace();
                                    }

                                    // Clinic fields are repeated in each doctor's row, so any
                                    // single row can supply both clinic and doctor data for the
                                    // redirects below.
                                    clinicsBySearchModel = new ClinicsBySearchModel(clinicId,clinicName,clinicMap,clinicAddress,clinicImage,clinicMobile,clinicEmail,
                                            clinicSubscription,clinicArea,clinicCity,clinicContactNumber,clinicContactCall,clinicContactSms,clinicContactWhatsapp,
                                            isOnline,isInClinic,id,name,mobile,url,fees,onCall,
                                            isOnlineDoctor,isInClinicDoctor,specialist,expText,docotrCount,doctorGender,doctorImage,services_for);

                                    clinicsBySearchModels.add(clinicsBySearchModel);
                                }

                                // This runs once per clinic. On page 1 the adapter is rebuilt
                                // after each clinic. On later pages the existing adapter is
                                // notified, which depends on page 1 having built it.
                                if(ClinicsBySearchActivity.this.count == 1) {
                                    ClinicsBySearchActivity.this.updateDoctorsList();
                                } else {
                                    ClinicsBySearchActivity.this.clinicsBySearchAdapter.notifyDataSetChanged();
                                }

                            }

                        } else {
                            ClinicsBySearchActivity.noMoreRecords = true;
                        }
                    } else {
                        // 204 and any other code are handled the same way. With rows already
                        // shown, paging stops, the rows stay and a toast is shown; with no rows,
                        // the empty state appears.
                        if (jsonObject.getInt("responseCode") == 204) {
                            if (ClinicsBySearchActivity.this.clinicsBySearchModels.size() > 0) {
                                ClinicsBySearchActivity.noMoreRecords = true;
                                ClinicsBySearchActivity.this.clinicsBySearchAdapter.notifyDataSetChanged();
                                Toast.makeText(ClinicsBySearchActivity.this, "No More Clinics Found", Toast.LENGTH_SHORT).show();
                            } else {
                                ClinicsBySearchActivity.this.updateDoctorsList();
                            }
                        } else if (ClinicsBySearchActivity.this.clinicsBySearchModels.size() > 0) {
                            ClinicsBySearchActivity.noMoreRecords = true;
                            ClinicsBySearchActivity.this.clinicsBySearchAdapter.notifyDataSetChanged();
                            Toast.makeText(ClinicsBySearchActivity.this, "No More Clinics Found", Toast.LENGTH_SHORT).show();
                        } else {
                            ClinicsBySearchActivity.this.updateDoctorsList();
                        }
                    }
                } catch (Throwable t) {
                    t.printStackTrace();
                    if (ClinicsBySearchActivity.this.clinicsBySearchModels.isEmpty()) {
                        ClinicsBySearchActivity.this.updateDoctorsList();
                    }
                    Toast.makeText(ClinicsBySearchActivity.this, "Unable to load clinics, please try again", Toast.LENGTH_SHORT).show();
                }
            } catch (Throwable t) {
                t.printStackTrace();
            } finally {
                ClinicsBySearchActivity.this.isLoading = false;
                ClinicsBySearchActivity.this.dismissProgressDialog();
            }

        }
    }

    /**
     * Does nothing when the dialog is null or already closed, so the repeated calls from
     * updateDoctorsList, the finally block and onDestroy can follow one another.
     */
    private void dismissProgressDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }

    }

    @Override
    public void onDestroy() {
        // The dialog is attached to this activity's window, so it is dismissed before the
        // activity is destroyed.
        this.dismissProgressDialog();
        super.onDestroy();
    }

    /**
     * Receives row actions from the adapter. position indexes the passed list, which replaces
     * clinicsBySearchModels so that the redirects below read the same rows the adapter shows.
     */
    @Override
    public void selectedClinic(int position, String action, ArrayList<ClinicsBySearchModel> clinicsModels, String doctorId, String doctorGender, String doctorImage,
                               String doctorSpeciality, String doctorServices, String doctorExperiance) {

        this.clinicsBySearchModels = clinicsModels;

        if (!this.clinicsBySearchModels.isEmpty()) {
            String slotType = "";
            // slotType is "vc" for "vc", "normal" for "normal" or "Available On Request", and ""
            // otherwise; only the "vc" branch uses it.
            if (action.equalsIgnoreCase("vc")) {
                slotType = "vc";
            } else if (action.equalsIgnoreCase("normal") || action.equalsIgnoreCase("Available On Request")) {
                slotType = "normal";
            }
            // An action runs only when none has run since the last reset, or while the booking
            // sheet is open. Example: two fast "call" taps leave numberOfHits at 1 after the
            // first, so the second is dropped until onResume or the sheet resets it.
            if (this.numberOfHits < 1 || _availableBasCount == 0) {
                // "book" opens the online/in-clinic sheet and "call" dials the clinic. "Available
                // On Request" opens AvailableOnRequestActivity, and "vc" goes to slot selection
                // with "vc". Any other action, "normal" included, goes to slot selection with
                // "normal".
                if (action.equalsIgnoreCase("book")) {
                    bottomActionSheetForAll(position, doctorId, doctorGender, doctorImage, doctorSpeciality, doctorServices, doctorExperiance, "book");
                } else if (action.equalsIgnoreCase("call")) {
                    callClinic(position);
                } else if (action.equalsIgnoreCase("Available On Request")) {
                    redirectToAvailableOnRequest(position, doctorId, doctorGender, doctorImage, doctorSpeciality, doctorServices, doctorExperiance,"normal");
                } else if (action.equalsIgnoreCase("vc")) {
                    redirectToSlotSelection(position, doctorId, doctorGender, doctorImage, doctorSpeciality, doctorServices, doctorExperiance, slotType);
                } else {
                    redirectToSlotSelection(position, doctorId, doctorGender, doctorImage, doctorSpeciality, doctorServices, doctorExperiance, "normal");
                }
                // For "book", bottomActionSheetForAll has just set numberOfHits to 0, so it
                // becomes 1 here; _availableBasCount 0 still keeps the gate open while the sheet
                // shows.
                this.numberOfHits++;
            }
        }
    }

    /**
     * ACTION_DIAL only opens the dialer with the clinic's mobile number filled in. An out-of-range
     * position or a missing dialer app is logged instead of crashing.
     */
    private void callClinic(int position) {
        try {
            Intent callIntent = new Intent(Intent.ACTION_DIAL);
            callIntent.setData(Uri.parse("tel:" + this.clinicsBySearchModels.get(position).getClinicMobile()));
            startActivity(callIntent);
        } catch (Throwable t) {
            t.printStackTrace();
        }

    }

    private BottomSheetDialog mBottomActionSheet;

    /**
     * Builds a new bottom sheet on each call. Online leads to slot selection with "vc", in-clinic
     * leads to it with "normal", and close does nothing more. Each option cancels the sheet, which
     * fires the dismiss listener and so restores _availableBasCount to 1.
     */
    public void bottomActionSheetForAll(final int pos, final String id, final String gender, final String image, String speciality, final String services, final String experiance, final String isFrom) {
        try {
            LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            final View view = inflater.inflate(R.layout.bas_available_doctors, null);
            mBottomActionSheetForAll = new BottomSheetDialog(this);
            mBottomActionSheetForAll.setContentView(view);
            final LinearLayout optionOnline = view.findViewById(R.id.action_sheet_online);
            final LinearLayout optionInClinic = view.findViewById(R.id.action_sheet_inClinic);
            final LinearLayout optionClose = view.findViewById(R.id.action_sheet_close);

            // Opening the sheet resets the tap gate and sets _availableBasCount to 0, which keeps
            // the gate in selectedClinic open until the sheet is dismissed.
            numberOfHits = 0;
            _availableBasCount = 0;
            // Every way the sheet closes lands here, resetting both counters for the next tap.
            mBottomActionSheetForAll.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface d) {
                    numberOfHits = 0;
                    _availableBasCount = 1;
                }
            });

            // The online handler resets numberOfHits before redirecting and the in-clinic handler
            // after; cancel then runs the dismiss listener, which resets it again.
            optionOnline.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    numberOfHits = 0;
                    redirectToSlotSelection(pos, id, gender, image, speciality, services, experiance, "vc");
                    mBottomActionSheetForAll.cancel();
                }
            });

            optionInClinic.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    redirectToSlotSelection(pos, id, gender, image, speciality, services, experiance, "normal");
                    numberOfHits = 0;
                    mBottomActionSheetForAll.cancel();
                }
            });

            optionClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    numberOfHits = 0;
                    mBottomActionSheetForAll.cancel();
                }
            });

            mBottomActionSheetForAll.show();
            // design_bottom_sheet is the Material sheet container, and clearing it after show
            // removes its default background. A failure here, such as a null view, is caught
            // below.
            FrameLayout bottomSheet = mBottomActionSheetForAll.findViewById(R.id.design_bottom_sheet);
            bottomSheet.setBackground(null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads the clinic name and address and the doctor's name, fee and modes from the row at
     * position. The doctor id, gender, image, speciality, services and experience come from the
     * arguments. The address is "address,area,city" with no spaces, as in "A,B,C". appointmentId
     * is "0" here, and doctorSpeciality and doctorName are put twice with the same value, the
     * later put replacing the earlier.
     */
    private void redirectToAvailableOnRequest(int position,String id, String gender, String img,String speciality,String services, String experiance,String slotType) {

        String clinicAddress = this.clinicsBySearchModels.get(position).getClinicAddress() + "," +this.clinicsBySearchModels.get(position).getClinicArea() +"," + this.clinicsBySearchModels.get(position).getClinicCity();

        Intent intent = new Intent(ClinicsBySearchActivity.this.getApplicationContext(), AvailableOnRequestActivity.class);
        intent.putExtra("doctorId", id);
        intent.putExtra("doctorSpeciality",speciality);
        intent.putExtra("clinicId", this.clinicsBySearchModels.get(position).getClinicId());
        intent.putExtra("clinicName", this.clinicsBySearchModels.get(position).getClinicName());
        intent.putExtra("clinicAddress", clinicAddress);
        intent.putExtra("doctorImage", img);
        intent.putExtra("doctorGender", gender);
        intent.putExtra("appointmentId", "0");
        intent.putExtra("doctorName", this.clinicsBySearchModels.get(position).getDoctorName());
        intent.putExtra("isOnline", this.clinicsBySearchModels.get(position).getDoctorIsOnline());
        intent.putExtra("isInClinic", this.clinicsBySearchModels.get(position).getDoctorIsInClinic());
        intent.putExtra("clinicFee", this.clinicsBySearchModels.get(position).getDoctorFee());
        intent.putExtra("slotType", slotType);
        intent.putExtra("isFrom","doctorDetails");
        intent.putExtra("doctorSpeciality",speciality);
        intent.putExtra("doctorServices",services);
        intent.putExtra("doctorExperience",experiance);
        intent.putExtra("doctorName", this.clinicsBySearchModels.get(position).getDoctorName());
        startActivity(intent);
    }

    /**
     * Sends the same extras as redirectToAvailableOnRequest, apart from the repeated ones, to
     * SlotSelectionActivity. The callers here pass slotType as "vc" or "normal".
     */
    private void redirectToSlotSelection(int position,String id, String gender, String img,String speciality,String services, String experiance,String slotType) {

        String clinicAddress = this.clinicsBySearchModels.get(position).getClinicAddress() + "," +this.clinicsBySearchModels.get(position).getClinicArea() +"," + this.clinicsBySearchModels.get(position).getClinicCity();

        Intent intent = new Intent(ClinicsBySearchActivity.this.getApplicationContext(), SlotSelectionActivity.class);
        intent.putExtra("doctorId", id);
        intent.putExtra("doctorSpeciality",speciality);
        intent.putExtra("clinicId", this.clinicsBySearchModels.get(position).getClinicId());
        intent.putExtra("clinicName", this.clinicsBySearchModels.get(position).getClinicName());
        intent.putExtra("clinicAddress", clinicAddress);
        intent.putExtra("doctorImage", img);
        intent.putExtra("doctorGender", gender);
        intent.putExtra("appointmentId", "0");
        intent.putExtra("isOnline", this.clinicsBySearchModels.get(position).getDoctorIsOnline());
        intent.putExtra("isInClinic", this.clinicsBySearchModels.get(position).getDoctorIsInClinic());
        intent.putExtra("clinicFee", this.clinicsBySearchModels.get(position).getDoctorFee());
        intent.putExtra("slotType", slotType);
        intent.putExtra("isFrom","doctorDetails");
        intent.putExtra("doctorServices",services);
        intent.putExtra("doctorExperience",experiance);
        intent.putExtra("doctorName", this.clinicsBySearchModels.get(position).getDoctorName());
        startActivity(intent);
    }

    /**
     * Turns a start year into "N Years", using "Years" even when N is 1. The current year gives
     * "", a later year returns the input unchanged, and a zero or negative input gives "". A
     * non-numeric input throws NumberFormatException to the caller.
     */
    private String doctorExperience(String docExp) {
        int expYear = Integer.parseInt(docExp);
        int mPresentYear = Calendar.getInstance().get(Calendar.YEAR);
        String experience = "";
        if (expYear > 0) {

            int myExpYear = mPresentYear - expYear;
            if (myExpYear > 0) {
                experience = myExpYear+" Years";
            } else if (myExpYear == 0) {
                experience = "";
            } else {
                experience = docExp;
            }
        }
        return experience;
    }
}
