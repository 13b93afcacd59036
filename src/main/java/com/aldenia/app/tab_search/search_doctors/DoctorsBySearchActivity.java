/*
 * Shows a paged list of doctors found by a keyword search and sends a tapped doctor to the details
 * screen, the dialer, a request screen or slot selection. onCreate reads the keyword and the
 * stored city, then starts getDoctorListAsyncTask. That task fetches results on a background
 * thread, and in onPostExecute turns each doctor into a DoctorsBySearchModel. It builds the
 * adapter for the first page and only notifies it for later pages. A scroll listener calls
 * loadMore when the last row is fully visible, while isLoading and the static noMoreRecords stop
 * repeated or pointless requests. onResume restarts from page one when the stored city has
 * changed, and numberOfHits with _availableBasCount let only one row tap through until they are
 * reset.
 */
package com.aldenia.app.tab_search.search_doctors;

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
import com.aldenia.app.DoctordetailsActivity;
import com.aldenia.app.R;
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

/**
 * Acts as its own click listener and as both callback interfaces handed to DoctorsBySearchAdapter
 * in updateDoctorsList, so every row tap from the adapter comes back into this activity.
 */
public class DoctorsBySearchActivity extends AppCompatActivity implements View.OnClickListener, DoctorBySearchInterface, SelectedDoctorDetails {

    /**
     * Backing list shared with the adapter; it is replaced by a fresh list when the city changes
     * and by the adapter's list in selectedDocDetails, so the positions passed to the redirect
     * methods index into it.
     */
    ArrayList<DoctorsBySearchModel> doctorsBySearchModels;
    DoctorsBySearchModel doctorsBySearchModel;
    DoctorsBySearchAdapter doctorsBySearchAdapter;

    /**
     * The progress dialog, created in onCreate; it belongs to this instance.
     */
    public Dialog dialog;
    /**
     * Shown instead of starting a request whenever CheckInternetConnection reports no network,
     * both in onCreate and in loadMore.
     */
    public Dialog internetFailureDialog;
    private RecyclerView rv_doctorList;
    private ImageView iv_backPress;
    /**
     * Static, so every instance of this activity shares it; it is set true once the server returns
     * no further doctors, cleared in onCreate, in onResume and on each 200 response, and while
     * true it keeps the scroll listener from calling loadMore.
     */
    public static boolean noMoreRecords;
    /**
     * Current page number, 1 for the first request; loadMore increments it, and onPostExecute uses
     * count == 1 to choose between building a new adapter and notifying the existing one.
     */
    private int count = 0;
    /**
     * True from loadMore until the finally block of onPostExecute, so scroll events during a
     * request cannot start a second one.
     */
    boolean isLoading = false;
    private String keyword = "";
    /**
     * City the current list was loaded for; onResume compares it with the stored 'city' key to
     * detect a change made elsewhere.
     */
    private String userArea;
    TextView tv_search, tv_noDoctorsFound, btnCurrentLocation, currentAreaTV;

    //bottomsheet
    private BottomSheetDialog mBottomActionSheet;
    /**
     * Recreated on each 'book' tap in bottomActionSheetForAll; each option handler cancels it,
     * which fires its dismiss listener.
     */
    private BottomSheetDialog mBottomActionSheetForAll;

    //check how many hits happend while clicking on button
    public static int _availableBasCount = 1;

    /**
     * Count of taps handled in selectedDocDetails; once it reaches 1, later taps are ignored until
     * onResume, the bottom sheet or its dismiss listener sets it back to 0. For example, a first
     * 'call' tap dials and raises it to 1, and a quick second tap is dropped.
     */
    private int numberOfHits = 0;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_doctors_by_search);

        rv_doctorList = findViewById(R.id.rv_doctorList);
        tv_noDoctorsFound = findViewById(R.id.tv_noDoctorsFound);

        iv_backPress = findViewById(R.id.iv_backPress);

        tv_search = findViewById(R.id.tv_search);
        btnCurrentLocation = findViewById(R.id.btnCurrentLocation);
        currentAreaTV = findViewById(R.id.currentAreaTV);
        Intent intent = getIntent();
        // The keyword from the starting intent is both displayed and used as the search term for
        // every page request.
        keyword = intent.getStringExtra("keyword");
        tv_search.setText(keyword);

        iv_backPress.setOnClickListener(this);
        tv_search.setOnClickListener(this);
        btnCurrentLocation.setOnClickListener(this);

        // The paging state is reset before the first request because the static flag may still be
        // true from an earlier instance of this screen.
        DoctorsBySearchActivity.noMoreRecords = false;
        count = 1;
        // Page 0 is stored under 'pageCount'; loadMore later writes the incremented count under
        // the same key before each next-page request.
        AldeNiaSharedPreferenceManager.setKey(DoctorsBySearchActivity.this, "pageCount", 0L);
        // The stored city is shown and kept in userArea so onResume can tell when AreaActivity has
        // changed it.
        userArea = AldeNiaSharedPreferenceManager.getKey(this, "city", "");
        currentAreaTV.setText(userArea);

        dialog = AVUtils.getAnimDialog(this);
        internetFailureDialog = InternetFailureDialog.getAnimDialog(this);

        // The first request starts before the list is created below. onPostExecute is posted to
        // the main thread's queue, so it runs only after onCreate returns, when the list exists;
        // doInBackground also checks the list for null.
        if (CheckInternetConnection.isConnectionAvailable(this)) {
            new getDoctorListAsyncTask().execute();
        } else {
            internetFailureDialog.show();
        }

        doctorsBySearchModels = new ArrayList<DoctorsBySearchModel>();

        doctorsBySearchModels.clear();

        // Paging is driven only by scrolling: reaching the last fully visible row may request the
        // next page.
        rv_doctorList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                LinearLayoutManager recyclerViewLayoutManager = (LinearLayoutManager) recyclerView
                        .getLayoutManager();

                // Example: with 10 rows loaded and no request pending, reaching position 9 calls
                // loadMore. With 7 rows nothing is loaded, because the checks below require at
                // least 10 rows, a non-null last row and noMoreRecords still false.
                if (!isLoading && recyclerViewLayoutManager != null
                        && recyclerViewLayoutManager.findLastCompletelyVisibleItemPosition() == doctorsBySearchModels.size() - 1) {
                    if (doctorsBySearchModels.size() <= 0)
                        return;

                    if (doctorsBySearchModels.get(doctorsBySearchModels.size() - 1) != null) {
                        if (doctorsBySearchModels.size() > 9) {
                            if (!DoctorsBySearchActivity.noMoreRecords) {
                                loadMore();
                            }
                        }
                    }
                }
            }
        });

    }

    @Override
    public void onResume() {
        // The tap gate reopens each time the screen becomes visible again, for example after
        // returning from slot selection.
        _availableBasCount = 1;

        numberOfHits = 0;
        // Reloads only when the city in shared preferences differs from the one last loaded,
        // for example after returning from AreaActivity.
        String area = AldeNiaSharedPreferenceManager.getKey(getApplicationContext(), "city", "");
        if (!userArea.equalsIgnoreCase(area)) {
            userArea = area;
            currentAreaTV.setText(area);
            count = 1;
            noMoreRecords = false;
            AldeNiaSharedPreferenceManager.setKey(DoctorsBySearchActivity.this, "pageCount", 0L);
            // A fresh list is needed because the existing adapter holds the old one; with count
            // back to 1, the result goes through updateDoctorsList, which binds a new adapter to
            // this list.
            doctorsBySearchModels = new ArrayList<DoctorsBySearchModel>();

            doctorsBySearchModels.clear();
            new getDoctorListAsyncTask().execute();
        }
        super.onResume();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_backPress:
                onBackPressed();
                break;
            // Tapping the search text also leaves this screen instead of editing the keyword here.
            case R.id.tv_search:
                onBackPressed();
                break;
            case R.id.btnCurrentLocation:
                getCurrentLocation();
                break;
            default:
                break;
        }
    }

    /**
     * Opens AreaActivity to pick a city; the choice takes effect through the comparison with the
     * stored 'city' key in onResume.
     */
    private void getCurrentLocation() {
        Intent i = new Intent(DoctorsBySearchActivity.this, AreaActivity.class);
        i.putExtra("isFrom", "DoctorsBySearchActivity");
        startActivity(i);
        overridePendingTransition(R.anim.right_enter, R.anim.left_out);
    }

    //Redirect to the selected Doctor Details.
    @Override
    public void selectedDoctorDetails(String nameUrl) {
        Intent intent = new Intent(DoctorsBySearchActivity.this, DoctordetailsActivity.class);
        intent.putExtra("nameUrl", nameUrl);
        startActivity(intent);
    }

    /**
     * Receives a row tap from the adapter with its list, the row position and an action type, and
     * adopts that list so that position indexes the same rows the user saw; an empty list makes
     * the tap do nothing.
     */
    @Override
    public void selectedDocDetails(int pos, String type, ArrayList<DoctorsBySearchModel> doctorsBySearchModels, String doctorId, String doctorGender, String doctorImage, String doctorSpeciality, String doctorServices, String doctorExperience) {


        this.doctorsBySearchModels = doctorsBySearchModels;

        if (!this.doctorsBySearchModels.isEmpty()) {

            // slotType is 'vc' only for the 'vc' type; 'normal' and 'Available On Request' map to
            // 'normal', and any other type leaves it empty.
            String slotType = "";
            if (type.equalsIgnoreCase("vc"))
                slotType = "vc";
            else if (type.equalsIgnoreCase("normal") || type.equalsIgnoreCase("Available On Request"))
                slotType = "normal";
            else
                slotType = "";

            // A tap passes when no tap has been handled yet, or while the bottom sheet has set
            // _availableBasCount to 0. Trace for 'book': numberOfHits 0 passes, the sheet resets
            // it to 0 and sets the flag to 0, then the increment below makes it 1; taps still pass
            // while the flag is 0, and dismissing the sheet restores 0 and 1.
            if (numberOfHits < 1 || _availableBasCount == 0) {
                if (type.equalsIgnoreCase("book")) {
                    bottomActionSheetForAll(pos, doctorId, doctorGender, doctorImage, doctorSpeciality, doctorServices, doctorExperience, "book");
                } else if (type.equalsIgnoreCase("call")) {
                    callClinic(pos);
                } else if (type.equalsIgnoreCase("Available On Request")) {
                    // 'Available On Request' goes to the request screen with slot type 'normal'.
                    redirectToAvailableOnRequest(pos, doctorId, doctorGender, doctorImage, doctorSpeciality, doctorServices, doctorExperience, "normal");

                } else if (type.equalsIgnoreCase("vc")) {
                    redirectToSlotSelection(pos, doctorId, doctorGender, doctorImage, doctorSpeciality, doctorServices, doctorExperience, slotType);

                } else {
                    // Any other type, including 'normal', goes straight to slot selection with
                    // slot type 'normal'.
                    redirectToSlotSelection(pos, doctorId, doctorGender, doctorImage, doctorSpeciality, doctorServices, doctorExperience, "normal");
                }
                numberOfHits++;
            }
        }
    }

    /**
     * Used for the first page and for empty results: it creates a new layout manager and adapter
     * over the current list, or hides the list and shows 'No Data Found' when the list is empty.
     * In both cases it hides the progress dialog.
     */
    private void updateDoctorsList() {
        if (!doctorsBySearchModels.isEmpty()) {
            rv_doctorList.setVisibility(View.VISIBLE);
            tv_noDoctorsFound.setVisibility(View.GONE);

            LinearLayoutManager layoutManager = new LinearLayoutManager(this);
            rv_doctorList.setLayoutManager(layoutManager);

            // The activity is passed as both callback arguments, so taps arrive in
            // selectedDoctorDetails and selectedDocDetails.
            doctorsBySearchAdapter = new DoctorsBySearchAdapter(this, doctorsBySearchModels, this, this);

            rv_doctorList.setAdapter(doctorsBySearchAdapter);

            dismissProgressDialog();
        } else {
            tv_noDoctorsFound.setVisibility(View.VISIBLE);
            tv_noDoctorsFound.setText("No Data Found");
            rv_doctorList.setVisibility(View.GONE);
            dismissProgressDialog();
        }
    }

    /**
     * Advances to the next page and records it under 'pageCount' before the request; the web
     * service call itself receives only the context, the keyword and 'doctor'. Without a
     * connection the count still advances and the failure dialog is shown instead.
     */
    private void loadMore() {
        ++count;
        AldeNiaSharedPreferenceManager.setKey(DoctorsBySearchActivity.this, "pageCount", count);
        if (CheckInternetConnection.isConnectionAvailable(this)) {
            // Set before execute so that scroll events fired while the spinner is showing cannot
            // start a second page.
            isLoading = true;
            new getDoctorListAsyncTask().execute();
        } else
            internetFailureDialog.show();
    }

    /**
     * Checks for null and for isShowing, so it can be called from onDestroy, updateDoctorsList and
     * the task's finally block in any order.
     */
    private void dismissProgressDialog() {
        if (dialog != null) {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
        }
    }

    @Override
    public void onDestroy() {
        // Dismissing the dialog here avoids Android's leaked-window error if a request is still
        // running when the activity is destroyed.
        dismissProgressDialog();
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        overridePendingTransition(R.anim.menu_fade_out, R.anim.menu_fade_in);
        super.onBackPressed();
    }

    /**
     * To open Default phone caller to make call to clinic
     *
     * @param position - To get the doctor details from selected position
     */
    private void callClinic(int position) {
        try {
            // ACTION_DIAL opens the dialer with the number already entered and needs no call
            // permission, so the user still places the call. The catch covers an invalid position
            // or a device with no dialer app.
            Intent in = new Intent(Intent.ACTION_DIAL);
            in.setData(Uri.parse("tel:" + doctorsBySearchModels.get(position).getClinicContactNumber()));
            startActivity(in);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs one page request: onPreExecute shows the progress dialog on the main thread,
     * doInBackground calls the web service, and onPostExecute parses the result and appends it. A
     * new instance is created for every request because an AsyncTask can run only once.
     */
    public class getDoctorListAsyncTask extends AsyncTask<Void, Void, JSONObject> {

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
        protected JSONObject doInBackground(Void... voids) {
            int pageCount;
            if (doctorsBySearchModels != null) {
                pageCount = doctorsBySearchModels.size();
            }

            try {
                // Any error returns null, which onPostExecute handles through its inner catch.
                return WebServiceClass.getDoctorsClinicBySearchDataService(DoctorsBySearchActivity.this.getApplicationContext(), keyword, "doctor");
            } catch (Throwable t) {
                t.printStackTrace();
                return null;
            }
        }

        @Override
        protected void onPostExecute(final JSONObject jobj) {

            Throwable t = null;
            try {

                super.onPostExecute(jobj);

                Map<String, String> data = new HashMap<>();
                System.out.println("========= JSON ========= " + jobj);

                // A null jobj, returned when doInBackground catches an error, fails on getInt
                // inside this try and is logged; an empty list then shows "No Data Found". The
                // finally block below still hides the progress dialog.
                try {
                    // 200 means a page of results, and its 'details' array is appended to the
                    // list. If 'details' is missing, optJSONArray returns null and the length call
                    // fails into the inner catch.
                    if (jobj.getInt("responseCode") == 200) {
                        noMoreRecords = false;
                        JSONArray jArray = jobj.optJSONArray("details");

                        if (!(jArray.length() == 0)) {

                            // A missing key or a wrong type throws JSONException and ends this
                            // loop; rows already added stay in the list.
                            for (int i = 0; i < jArray.length(); i++) {
                                JSONObject obj = jArray.getJSONObject(i);

                                String doctorId = obj.getString("doctorId");
                                String doctorName = obj.getString("doctorName");
                                String doctorMobile = obj.getString("doctorMobile");
                                String doctorEmail = obj.getString("doctorEmail");
                                String doctorUrl = obj.getString("doctorUrl");
                                String doctorGender = obj.getString("doctorGender");
                                String doctorImage = obj.getString("doctorImage");
                                String doctorFee = obj.getString("doctorFee");
                                String doctorSlot = obj.getString("doctorSlot");
                                String doctorOnCall = obj.getString("doctorOnCall");
                                String doctorLicense = obj.getString("doctorLicense");
                                String doctorEducation = obj.getString("doctorEducation");
                                String doctorDescription = obj.getString("doctorDescription");
                                String doctorExperience = obj.getString("doctorExperience");
                                JSONArray doctorSpecialization = obj.getJSONArray("doctorSpecialization");
                                JSONArray doctorService = obj.getJSONArray("doctorService");
                                JSONArray doctorLanguage = obj.getJSONArray("doctorLanguage");
                                JSONArray clinicsArray = obj.getJSONArray("clinics");

                                // clinicsCount is only the number of entries in 'clinics', kept as
                                // text for the model.
                                String clinicsCount = String.valueOf(clinicsArray.length());
                                String doctorSpecializationArr = "";
                                String doctorServicesArr = "";
                                String doctorLanguageArr = "";

                                // Joins the entries with ', ' and no trailing separator; for
                                // example [' Cardiology ', 'ENT'] becomes 'Cardiology, ENT'.
                                // Specializations are trimmed, but the services below are not.
                                for (int j = 0; j < doctorSpecialization.length(); j++) {
                                    if (j + 1 == doctorSpecialization.length()) {
                                        doctorSpecializationArr += doctorSpecialization.getString(j).trim();
                                    } else {
                                        doctorSpecializationArr += doctorSpecialization.getString(j).trim() + ", ";
                                    }
                                }

                                for (int j = 0; j < doctorService.length(); j++) {
                                    if (j+1 == doctorService.length()) {
                                        doctorServicesArr += doctorService.getString(j);
                                    } else {
                                        doctorServicesArr += doctorService.getString(j) + ", ";
                                    }
                                }

                                // Languages arrive as objects, and only the 'name' of each one is
                                // joined.
                                for (int j = 0; j < doctorLanguage.length(); j++) {
                                    JSONObject doctorLanguageObject = doctorLanguage.getJSONObject(j);
                                    String languageName = doctorLanguageObject.getString("name");
                                    if (j + 1 == doctorLanguage.length()) {
                                        doctorLanguageArr += languageName;
                                    } else {
                                        doctorLanguageArr += languageName + ", ";
                                    }
                                }

                                // Turns a start year into text. If the current year minus the
                                // value is 1, the result is '1 Year Experience'; a difference of 5
                                // gives '5 Years Experience'; 0 or less, meaning the current or a
                                // future year, gives an empty string. A value containing '0000',
                                // the text 'null', an empty value, a zero or negative year, or
                                // anything that is not an integer also becomes empty.
                                try {
                                    if (doctorExperience.contains("0000") || doctorExperience.equalsIgnoreCase("null") || doctorExperience.isEmpty())
                                        doctorExperience = "";
                                    else {
                                        int year = Integer.parseInt(doctorExperience);
                                        int presentYear = Calendar.getInstance().get(Calendar.YEAR);
                                        if (year > 0) {
                                            int experience = presentYear - year;
                                            if (experience > 0) {
                                                if (experience == 1) {
                                                    doctorExperience = experience + " Year Experience";
                                                } else {
                                                    doctorExperience = experience + " Years Experience";
                                                }
                                            } else
                                                doctorExperience = "";
                                        } else
                                            doctorExperience = "";
                                    }
                                } catch (NumberFormatException num) {
                                    doctorExperience = "";
                                    num.printStackTrace();
                                }

                                String clinicId = obj.getString("clinicId");
                                String clinicName = obj.getString("clinicName");
                                String clinicArea = obj.getString("clinicArea");
                                String clinicCity = obj.getString("clinicCity");
                                String clinicAddress = obj.getString("clinicAddress");
                                String isOnline = obj.getString("isOnline");
                                String isInClinic = obj.getString("isInClinic");
                                String clinicSubscription = obj.getString("clinicSubscription");
                                String clinicContactNumber = obj.getString("clinicContactNumber");

                                doctorsBySearchModel = new DoctorsBySearchModel(doctorId, doctorName, doctorMobile, doctorEmail,
                                        doctorUrl, doctorGender, doctorImage, doctorFee, doctorSlot, doctorOnCall, doctorLicense,
                                        doctorEducation, doctorDescription, doctorExperience, doctorSpecializationArr, doctorServicesArr, doctorLanguageArr, clinicId,
                                        clinicName, clinicArea, clinicCity, isOnline, isInClinic, clinicSubscription, clinicsCount, clinicContactNumber, clinicAddress);
                                doctorsBySearchModels.add(doctorsBySearchModel);
                            }

                            // The first page builds the adapter; later pages only notify the
                            // existing adapter, which already holds this list.
                            if (count == 1) { // 1st time
                                updateDoctorsList();
                            } else {
                                doctorsBySearchAdapter.notifyDataSetChanged();
                            }
                        } else { // No records
                            // An empty 'details' array only stops further paging; no view is
                            // changed here.
                            noMoreRecords = true;

                        }
                    } else if (jobj.getInt("responseCode") == 204) {// List is empty
                        // 204 with rows already shown means the previous page was the last one;
                        // with no rows it shows 'No Data Found'.
                        if (doctorsBySearchModels.size() > 0) {
                            noMoreRecords = true;

                            doctorsBySearchAdapter.notifyDataSetChanged();
                            Toast.makeText(DoctorsBySearchActivity.this, "No More Doctors Found", Toast.LENGTH_SHORT).show();
                        } else {
                            updateDoctorsList();
                        }
                    } else {// Any other response code
                        // Any other response code is handled exactly like 204.
                        if (doctorsBySearchModels.size() > 0) {
                            noMoreRecords = true;

                            doctorsBySearchAdapter.notifyDataSetChanged();
                            Toast.makeText(DoctorsBySearchActivity.this, "No More Doctors Found", Toast.LENGTH_SHORT).show();
                        } else {
                            updateDoctorsList();
                        }
                    }
                } catch (Throwable e) {
                    e.printStackTrace();
                    // The empty state is shown only when nothing has been collected, so a failed
                    // later page keeps the rows already displayed.
                    if (doctorsBySearchModels.isEmpty()) {
                        updateDoctorsList();
                    }
                }

            } catch (Throwable throwableN) {
                t = throwableN;
            } finally {
                // Runs for every outcome: clearing isLoading lets scrolling request again, and the
                // dialog shown in onPreExecute is dismissed.
                isLoading = false;
                if (t != null) {
                    t.printStackTrace();
                }
                DoctorsBySearchActivity.this.dismissProgressDialog();//this should always be the last executed lines in async
            }
        }
    }

    /**
     * Offers online or in-clinic booking for the tapped doctor: 'online' sends slot type 'vc', 'in
     * clinic' sends 'normal', and the close row only cancels the sheet.
     */
    public void bottomActionSheetForAll(int pos, String doctorId, String doctorGender, String doctorImage, String doctorSpeciality, String doctorServices, String doctorExperience, String slotType) {
        try {
            LayoutInflater layoutInflater = (LayoutInflater) DoctorsBySearchActivity.this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            View bottomSheetMapping = layoutInflater.inflate(R.layout.bas_available_doctors, null);

            mBottomActionSheetForAll = new BottomSheetDialog(DoctorsBySearchActivity.this);
            mBottomActionSheetForAll.setContentView(bottomSheetMapping);

            LinearLayout online = (LinearLayout) bottomSheetMapping.findViewById(R.id.action_sheet_online);
            LinearLayout inClinic = (LinearLayout) bottomSheetMapping.findViewById(R.id.action_sheet_inClinic);
            LinearLayout close = (LinearLayout) bottomSheetMapping.findViewById(R.id.action_sheet_close);

            // Opening the sheet clears the tap count and sets the static flag to 0, which keeps
            // the gate in selectedDocDetails open while the sheet is shown. The dismiss listener
            // restores both values, and it runs on every close path because each handler calls
            // cancel.
            numberOfHits = 0;
            DoctorsBySearchActivity._availableBasCount = 0;
            mBottomActionSheetForAll.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface d) {
                    numberOfHits = 0;
                    _availableBasCount = 1;
                }
            });

            online.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    numberOfHits = 0;
                    redirectToSlotSelection(pos, doctorId, doctorGender, doctorImage, doctorSpeciality, doctorServices, doctorExperience, "vc");
                    // cancel dismisses the sheet and so triggers the dismiss listener, which
                    // resets the gate.
                    mBottomActionSheetForAll.cancel();
                }
            });

            inClinic.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    redirectToSlotSelection(pos, doctorId, doctorGender, doctorImage, doctorSpeciality, doctorServices, doctorExperience, "normal");
                    numberOfHits = 0;
                    mBottomActionSheetForAll.cancel();
                }
            });

            close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    numberOfHits = 0;
                    mBottomActionSheetForAll.cancel();
                }
            });

            mBottomActionSheetForAll.show();
            // design_bottom_sheet is the Material container that wraps the inflated content;
            // clearing its background lets the layout's own background show.
            FrameLayout bottomSheet = (FrameLayout) mBottomActionSheetForAll.findViewById(R.id.design_bottom_sheet);
            bottomSheet.setBackground(null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Invokes AvailableOnRequestActivity with the selected doctor details such as Clinic Name, Clinic Address, Services,
     * etc., to send slot request for doctor
     *
     * @param position        - Selected doctor position
     * @param doctorId        - Selected doctor Id
     * @param doctorGender    - Selected doctor Gender
     * @param doctorImage     - Selected doctor Image URL
     * @param doctorSpeciality - Selected doctor speciality name
     * @param doctorServices   - Selected doctor Services
     * @param doctorExperience - Selected doctor experience
     * @param slotType         - Selected doctor slot type
     */
    private void redirectToAvailableOnRequest(int position, String doctorId, String doctorGender, String doctorImage, String doctorSpeciality, String doctorServices, String doctorExperience, String slotType) {
        // The address is joined with bare commas as address,area,city, for example 'A,B,C'.
        String clinicAddress = doctorsBySearchModels.get(position).getClinicAddress() + "," +
                doctorsBySearchModels.get(position).getClinicArea() + "," +
                doctorsBySearchModels.get(position).getClinicCity();

        Intent intent = new Intent(getApplicationContext(), AvailableOnRequestActivity.class);
        intent.putExtra("doctorId", doctorId);
        intent.putExtra("doctorSpeciality", doctorSpeciality);
        intent.putExtra("clinicId", doctorsBySearchModels.get(position).getClinicId());
        intent.putExtra("clinicName", doctorsBySearchModels.get(position).getClinicName());
        intent.putExtra("clinicAddress", clinicAddress);
        intent.putExtra("doctorImage", doctorImage);
        intent.putExtra("doctorGender", doctorGender);
        // Sends a fixed appointmentId of '0' and isFrom 'doctorDetails'. Clinic fields, name and
        // fee come from the list row at position, while the other doctor fields come from the
        // arguments.
        intent.putExtra("appointmentId", "0");
        intent.putExtra("doctorName", doctorsBySearchModels.get(position).getDoctorName());
        intent.putExtra("isOnline", doctorsBySearchModels.get(position).getIsOnline());
        intent.putExtra("isInClinic", doctorsBySearchModels.get(position).getIsInClinic());
        intent.putExtra("clinicFee", doctorsBySearchModels.get(position).getDoctorFee());
        intent.putExtra("slotType", slotType);
        intent.putExtra("isFrom", "doctorDetails");
        intent.putExtra("doctorSpeciality", doctorSpeciality);
        intent.putExtra("doctorServices", doctorServices);
        intent.putExtra("doctorExperience", doctorExperience);
        intent.putExtra("doctorName", doctorsBySearchModels.get(position).getDoctorName());
        startActivity(intent);
    }

    /**
     * Invokes SlotSelectionActivity with the selected doctor details such as Clinic Name, Clinic Address, Services, etc.,
     * to select the time slot for the selected doctor.
     *
     * @param position         - Selected doctor position
     * @param doctorId         - Selected doctor Id.
     * @param doctorGender     - Selected doctor Gender.
     * @param doctorImage      - Selected doctor Image URL.
     * @param doctorSpeciality - Selected doctor speciality name
     * @param doctorServices   - Selected doctor Services
     * @param doctorExperience - Selected doctor experience
     * @param slotType         - Selected doctor slot type
     */
    private void redirectToSlotSelection(int position, String doctorId, String doctorGender, String doctorImage, String doctorSpeciality, String doctorServices, String doctorExperience, String slotType) {
        String clinicAddress = doctorsBySearchModels.get(position).getClinicAddress() + "," +
                doctorsBySearchModels.get(position).getClinicArea() + "," +
                doctorsBySearchModels.get(position).getClinicCity();

        // Builds the same extras in the same way as redirectToAvailableOnRequest but opens
        // SlotSelectionActivity; slotType is 'vc' or 'normal', depending on the caller.
        Intent intent = new Intent(getApplicationContext(), SlotSelectionActivity.class);
        intent.putExtra("doctorId", doctorId);
        intent.putExtra("doctorSpeciality", doctorSpeciality);
        intent.putExtra("clinicId", doctorsBySearchModels.get(position).getClinicId());
        intent.putExtra("clinicName", doctorsBySearchModels.get(position).getClinicName());
        intent.putExtra("clinicAddress", clinicAddress);
        intent.putExtra("doctorImage", doctorImage);
        intent.putExtra("doctorGender", doctorGender);
        intent.putExtra("appointmentId", "0");
        intent.putExtra("isOnline", doctorsBySearchModels.get(position).getIsOnline());
        intent.putExtra("isInClinic", doctorsBySearchModels.get(position).getIsInClinic());
        intent.putExtra("clinicFee", doctorsBySearchModels.get(position).getDoctorFee());
        intent.putExtra("slotType", slotType);
        intent.putExtra("isFrom", "doctorDetails");
        intent.putExtra("doctorServices", doctorServices);
        intent.putExtra("doctorExperience", doctorExperience);
        intent.putExtra("doctorName", doctorsBySearchModels.get(position).getDoctorName());
        startActivity(intent);
    }
}
