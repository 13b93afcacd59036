/*
 * Shows one doctor's profile and their clinics, loaded by the "nameUrl" extra of the launching
 * intent. onCreate checks connectivity and starts GetDoctorDetails, which fetches the JSON off the
 * main thread. Its onPostExecute fills the header views, joins the speciality and service lists,
 * derives the years of experience and builds one ClinicsList per clinic, then always rebinds the
 * recycler. Clinic taps come back through selectClinic. It gates repeat taps with numberOfHits and
 * routes to the dialer, a bottom sheet, the on-request screen or slot selection, each reading
 * array_clinicsList at the tapped position plus doctor fields set during parsing. onResume resets
 * the tap gate and the back arrow.
 */
package com.aldenia.app;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.aldenia.app.adapters.ClinicsAdapter;
import com.aldenia.app.agora.activities.BaseCallActivity;
import com.aldenia.app.repositories.ClinicsList;
import com.aldenia.app.slot_selection.SlotSelectionActivity;
import com.aldenia.app.tab_search.SearchFragment;
import com.aldenia.app.utils.AldeNiaSharedPreferenceManager;
import com.aldenia.app.utils.ImageViewUtility;
import com.aldenia.app.utils.Utility;
import com.aldenia.app.utils.services.CheckInternetConnection;
import com.aldenia.app.utils.services.WebServiceClass;
import com.aldenia.app.views.ClinicSelectionAvailableTypeInterface;
import com.aldenia.app.widgets.AVUtils;
import com.aldenia.app.widgets.InternetFailureDialog;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DoctordetailsActivity extends BaseCallActivity implements ClinicSelectionAvailableTypeInterface, View.OnClickListener {

    TextView textViewName, textViewSpeciality, tv_docEduction, tv_aboutTxt,tv_docExp,tv_docServices;
    RecyclerView clinics_recycler_view;
    public Dialog Dialog, dialog, internetFailureDialog;

    /**
     * doctorId, doctorSpeciality, doctorServices, doctorExperience, doctorImage and doctorGender
     * are assigned while parsing the response, and selectClinic later passes them into every
     * redirect; nameUrl, from the launching intent, is the only input to the details request.
     */
    String userEmail, userId, doctorImage, doctorId,doctorName, doctorSpeciality, nameUrl, doctorGender, doctorServices, doctorExperience;
    ImageView imageDoctor;

    ClinicsAdapter clinicsAdapter;
    /**
     * A new list object is assigned on each successful response, which is why updateClinicList
     * builds a fresh adapter; selectClinic and the redirect methods index into it by adapter
     * position.
     */
    ArrayList<ClinicsList> array_clinicsList;

    ClinicsList clinicsList;
    /**
     * Static, so shared by every instance of this screen; onResume puts both back to their
     * defaults.
     */
    public static int _vcClinicDetailsCount = 0;
    public static boolean _isNavigatedToClinicDetails = false;
    private int count = 0;
    /**
     * Tap gate for selectClinic: while it is 0 the next clinic tap is handled, after which it
     * becomes 1 and further taps are ignored until onResume or a bottom sheet button sets it back
     * to 0.
     */
    private int numberOfHits = 0;
    private BottomSheetDialog mBottomActionSheetForAll;
    /**
     * Static second key for the tap gate, starting at 1; bottomActionSheetForAll sets it to 0,
     * after which selectClinic lets every tap through regardless of numberOfHits, and nothing in
     * this class sets it back to 1.
     */
    public static int availableBasCount = 1;
    private BottomSheetDialog mBottomActionSheet;
    /**
     * Row containers whose visibility onPostExecute switches depending on whether the matching
     * text has content.
     */
    LinearLayout ll_docServices, ll_about, ll_docExp, ll_docSpeciality, ll_docEducation;
    private ImageView iv_backPress;
    private TextView tv_title_txt;

    /**
     * Binds views and loads userId and email from shared preferences for exception reports, then
     * starts the fetch only when a connection is present; without one the failure dialog shows and
     * the list is never bound, since updateClinicList runs only from the task.
     */
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_doctor);
        nameUrl = getIntent().getStringExtra("nameUrl");

        textViewName = findViewById(R.id.doctorName);
        textViewSpeciality = findViewById(R.id.doctorSpeciality);
        imageDoctor = findViewById(R.id.doctorImage);
        clinics_recycler_view = findViewById(R.id.clinicsList);
        tv_docExp = findViewById(R.id.tv_docExp);
        tv_docServices = findViewById(R.id.tv_docServices);
        tv_docEduction = findViewById(R.id.tv_docEduction);
        tv_aboutTxt = findViewById(R.id.tv_aboutTxt);
        ll_docExp = findViewById(R.id.ll_docExp);
        ll_docServices = findViewById(R.id.ll_docServices);
        ll_docEducation = findViewById(R.id.ll_docEducation);
        ll_about = findViewById(R.id.ll_about);
        ll_docSpeciality = findViewById(R.id.ll_docSpeciality);

        iv_backPress = (ImageView) findViewById(R.id.iv_backPress);
        tv_title_txt = (TextView) findViewById(R.id.tv_title_txt);

        tv_title_txt.setText("Doctor Details");

        iv_backPress.setOnClickListener(this);
        // Both dialogs belong to this instance and are created with it.
        dialog = AVUtils.getAnimDialog(this);
        internetFailureDialog = InternetFailureDialog.getAnimDialog(DoctordetailsActivity.this);
        userId = AldeNiaSharedPreferenceManager.getKey(getApplicationContext(), "userId", null);
        userEmail = AldeNiaSharedPreferenceManager.getKey(getApplicationContext(), "email", null);
        array_clinicsList = new ArrayList<>();
        // Static flag on SearchFragment, set on every creation of this screen; nothing here clears
        // it.
        SearchFragment.fromDoctorDetails = true;
        // Any error while checking connectivity or starting the task is only printed, leaving the
        // screen without data.
        try {
            if (CheckInternetConnection.isConnectionAvailable(getApplicationContext())) {
                new GetDoctorDetails().execute();
            } else {
                internetFailureDialog.show();
            }

        } catch (Throwable e) {
            e.printStackTrace();
        }

    }

    /**
     * Returns the activity itself as the context for interface callers.
     */
    @Override
    public Context getContext() {
        return this;
    }

    // reset the click counters whenever the screen comes back to the foreground
    @Override
    protected void onResume() {
        // Resetting the gate here means that coming back from a slot, request or dialer screen
        // allows one clinic tap again; making the back arrow clickable undoes the disable done in
        // onClick.
        _vcClinicDetailsCount = 0;
        _isNavigatedToClinicDetails = false;
        count = 0 ;
        numberOfHits = 0 ;
        iv_backPress.setClickable(true);
        super.onResume();
    }

    // clinic item click callback
    @Override
    public void selectClinic(int position, String vcAvailable, ArrayList<ClinicsList> item) {
        // A tap before clinics have loaded is dropped; once the list is non-empty, parsing has
        // already assigned the doctor fields used below, so doctorExperience is set when the
        // redirects compare it.
        if (!array_clinicsList.isEmpty()) {
            // Maps "vc" to "vc" and both "normal" and "Available On Request" to "normal"; any
            // other label, such as "book" or "call", leaves it empty.
            String clickType = "";
            if (vcAvailable.equalsIgnoreCase("vc")) {
                clickType = "vc";
            } else if (vcAvailable.equalsIgnoreCase("normal") || vcAvailable.equalsIgnoreCase("Available On Request")) {
                clickType = "normal";
            }

            // Example: a first "vc" tap runs with numberOfHits 0 and leaves it 1, so a quick
            // second tap is ignored; a "book" tap opens the sheet, which zeroes both counters, the
            // increment below then makes numberOfHits 1, yet availableBasCount 0 keeps later taps
            // passing.
            if (numberOfHits < 1 || availableBasCount == 0) {
            // Dispatch by the adapter's label: "book" offers a choice through a bottom sheet,
            // "call" opens the dialer, "Available On Request" goes to the request screen as a
            // normal slot, "vc" goes to slot selection as video, and anything else goes to slot
            // selection as normal.
            if (vcAvailable.equalsIgnoreCase("book")) {
                bottomActionSheetForAll(position, doctorId, doctorGender, doctorImage, doctorSpeciality, doctorServices, doctorExperience,"book");
            } else if (vcAvailable.equalsIgnoreCase("call")) {
                callClinic(position);
            } else if (vcAvailable.equalsIgnoreCase("Available On Request")) {
                redirectToAvailableOnRequest(position, doctorId, doctorGender, doctorImage, doctorSpeciality, doctorServices, doctorExperience , "normal");
            } else if (vcAvailable.equalsIgnoreCase("vc")) {
                redirectToSlotSelection(position, doctorId, doctorGender, doctorImage, doctorSpeciality, doctorServices, doctorExperience,clickType);
            } else {
                redirectToSlotSelection(position, doctorId, doctorGender, doctorImage, doctorSpeciality, doctorServices, doctorExperience,"normal");
            }
                // Counted after the branch runs, so the tap that opened the sheet is counted too.
                numberOfHits++;
        }
    }
    }

    /**
     * Only the back arrow is handled; it is made unclickable first so a second tap before the
     * activity closes does nothing.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.iv_backPress:
                iv_backPress.setClickable(false);
                onBackPressed();
                finish();
                break;
        }
    }

    /**
     * Each call creates a new adapter over the current array_clinicsList reference, because
     * onPostExecute assigns a new list object that an older adapter would not see; this activity
     * is passed as the callback that reaches selectClinic.
     */
    private void updateClinicList() {
        clinics_recycler_view.setHasFixedSize(true);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getApplicationContext());
        clinics_recycler_view.setLayoutManager(layoutManager);
        clinicsAdapter = new ClinicsAdapter(getApplicationContext(), array_clinicsList,this);
        clinics_recycler_view.setAdapter(clinicsAdapter);
        clinicsAdapter.notifyDataSetChanged();
    }

    /**
     * Fetches the doctor's details on a background thread and applies them on the UI thread; the
     * loading dialog shown in onPreExecute is dismissed on every outcome of onPostExecute.
     */
    public class GetDoctorDetails extends AsyncTask<Void, Void, JSONObject> {
        @Override
        protected void onPreExecute() {
            try {
                super.onPreExecute();
                dialog.show();
            } catch (Throwable e) {
                e.printStackTrace();
                Utility.addExceptionDetails(e, userEmail, userId, "Doctor Details Activity", "get doctor details async task on pre executive");
            }
        }

        /**
         * Returns null when the request throws, after reporting the error with the user's email
         * and id; onPostExecute treats null as no data.
         */
        @Override
        protected JSONObject doInBackground(Void... params) {
            JSONObject obj = null;
            try {
                obj = WebServiceClass.getDoctorDetails(getApplicationContext(), nameUrl);
            } catch (Throwable e) {
                e.printStackTrace();
                Utility.addExceptionDetails(e, userEmail, userId, "Doctor Details Activity", "get doctor details async task on do in background executive");
            }
            return obj;
        }

        /**
         * The finally block always rebinds the list and dismisses the dialog, so a null result, a
         * code other than 200, or a parse error all end with either an empty list or the clinics
         * parsed before the error.
         */
        @Override
        protected void onPostExecute(JSONObject result) {
            try {
                super.onPostExecute(result);
                System.out.println("========= JSON ========= " + result);
                if (result != null) {
                    try {
                        // Only code 200 fills the screen; with any other code the views keep their
                        // layout defaults.
                        int responseCode = result.getInt("responseCode");
                        if (responseCode == 200) {
                            array_clinicsList = new ArrayList<>();
                            array_clinicsList.clear();
                            JSONObject details = result.getJSONObject("details");
                            doctorId = details.getString("id");
                            String doc_name = details.getString("name");
                            String doc_education = Utility.unWrapValue(details.getString("education"));
                            String doc_about = details.getString("description");
                            String doc_experience = details.getString("practice_start_year");
                            doctorSpeciality = "";
                            // Joined with ", " and no trailing separator, each entry trimmed; for
                            // example ["Cardiology ", "Internal"] gives "Cardiology, Internal",
                            // and an empty array leaves "" and hides the row with GONE.
                            JSONArray speciality = details.getJSONArray("specializations");
                            for (int i = 0; i < speciality.length(); i++) {
                                if ((i + 1) == speciality.length()) {
                                    doctorSpeciality += speciality.getString(i).trim();
                                } else {
                                    doctorSpeciality = doctorSpeciality + speciality.getString(i).trim() + ", ";
                                }
                            }

                            textViewName.setText("Dr. " + doc_name);
                            if (speciality.length() > 0) {
                                ll_docSpeciality.setVisibility(View.VISIBLE);
                                textViewSpeciality.setText(doctorSpeciality);
                            }else
                                ll_docSpeciality.setVisibility(View.GONE);

                            doctorServices = "";
                            // Same join as specializations, but the entries are not trimmed.
                            JSONArray services = details.getJSONArray("services");
                            for (int i = 0; i < services.length(); i++) {
                                if ((i + 1) == services.length()) {
                                    doctorServices += services.getString(i);
                                } else {
                                    doctorServices = doctorServices + services.getString(i) + ", ";
                                }
                            }
                            if (services.length() > 0) {
                                ll_docServices.setVisibility(View.VISIBLE);
                                tv_docServices.setText(doctorServices);
                            } else
                                ll_docServices.setVisibility(View.GONE);

                            // Empty education uses INVISIBLE rather than GONE, so its row keeps
                            // its space in the layout.
                            if (doc_education.length() > 0) {
                                ll_docEducation.setVisibility(View.VISIBLE);
                                tv_docEduction.setText(doc_education);
                            }else
                                ll_docEducation.setVisibility(View.INVISIBLE);

                            // The literal text "null" is treated like a missing description and
                            // hides the row; only text longer than 200 characters gets the
                            // More/Hide toggle, so exactly 200 characters are shown in full.
                            if (!doc_about.equalsIgnoreCase("null")) {
                                if (doc_about.length() > 0) {
                                    ll_about.setVisibility(View.VISIBLE);
                                    if (doc_about.length() > 200) {
                                        wrapTextView(tv_aboutTxt, doc_about);
                                    }else
                                        tv_aboutTxt.setText(doc_about);
                                }else
                                    ll_about.setVisibility(View.GONE);
                            }else
                                ll_about.setVisibility(View.GONE);

                            try {
                                // The raw start-year text is kept in doctorExperience before any
                                // check, so the redirects receive the unconverted value and
                                // convert it themselves.
                                doctorExperience = doc_experience;
                                Log.d("practice_start_year-1", doc_experience);
                                Log.d("doctorExperience-1", doctorExperience);
                                // Text containing "0000" or a start year of 0 or less hides the
                                // row with INVISIBLE; a start year N years before the current
                                // calendar year shows "N Years", and the current year hides it. A
                                // future year leaves the visibility untouched, and non-numeric
                                // text throws NumberFormatException, caught below, with the same
                                // result.
                                if (!doc_experience.contains("0000")) {
                                    int startYear = Integer.parseInt(doc_experience);
                                    int currentYear = Calendar.getInstance().get(Calendar.YEAR);
                                    if (startYear > 0) {
                                        int yearDiff = currentYear - startYear;
                                        if (yearDiff > 0) {
                                            ll_docExp.setVisibility(View.VISIBLE);
                                            tv_docExp.setText(yearDiff + " Years");
                                        } else if (yearDiff == 0) {
                                            ll_docExp.setVisibility(View.INVISIBLE);
                                        }
                                    } else {
                                        ll_docExp.setVisibility(View.INVISIBLE);
                                    }
                                } else {
                                    ll_docExp.setVisibility(View.INVISIBLE);
                                }
                                Log.d("practice_start_year-2", doc_experience);
                                Log.d("doctorExperience-2", doctorExperience);
                            } catch (NumberFormatException e) {
                                e.printStackTrace();
                            }


                            doctorImage = details.getString("image");
                            doctorGender = details.getString("gender");

                            ImageViewUtility.loadDoctorImagePicassoSqr(getApplicationContext(), doctorImage,doctorGender, imageDoctor);

                            // Stored under the "doctorId", "doctorName" and "doctorImage" keys,
                            // overwriting the values of any doctor viewed earlier.
                            AldeNiaSharedPreferenceManager.setKey(getApplicationContext(), "doctorId", doctorId);
                            AldeNiaSharedPreferenceManager.setKey(getApplicationContext(), "doctorName", doc_name);
                            AldeNiaSharedPreferenceManager.setKey(getApplicationContext(), "doctorImage", doctorImage);

                            // Each clinic entry carries the doctor's id, name and joined
                            // speciality alongside its own fields. A missing "onCall" key is
                            // stored as null, but any other missing key throws and ends parsing at
                            // that clinic, leaving the earlier clinics in the list.
                            JSONArray clinics = details.getJSONArray("clinics");
                            for (int i = 0; i < clinics.length(); i++) {
                                JSONObject itemObj = clinics.getJSONObject(i);
                                String id = itemObj.getString("id");
                                String name = itemObj.getString("name");
                                String address = itemObj.getString("address");
                                String fee = itemObj.getString("fee");
                                String area = itemObj.getString("area");
                                String city = itemObj.getString("city");
                                String doctor_id = doctorId;
                                String doctor_name = doc_name;
                                String clinicSpeciality = doctorSpeciality;
                                String is_subscribe = itemObj.getString("is_subscribed");
                                String mobile = itemObj.getString("mobile");

                                String is_onCall;
                                try {
                                    is_onCall = itemObj.getString("onCall");

                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    is_onCall = null;
                                }
                                String is_inClinic = itemObj.getString("isInClinic");
                                String is_online = itemObj.getString("isOnline");
                                String clinicDoctorId = itemObj.getString("clinicDoctorId");

                                clinicsList = new ClinicsList(id, name, address, fee, area, city, doctor_id, doctor_name, clinicSpeciality, is_subscribe, mobile, is_onCall, is_inClinic, is_online,clinicDoctorId);

                                array_clinicsList.add(clinicsList);
                            }
                        }
                        dialog.dismiss();
                    } catch (Throwable e) {
                        dialog.dismiss();
                        e.printStackTrace();
                        Utility.addExceptionDetails(e, userEmail, userId, "Doctor Details Activity", "get doctor details async task on post executive");
                    }
                }
            } catch (Throwable e) {
                dialog.dismiss();
                e.printStackTrace();
                Utility.addExceptionDetails(e, userEmail, userId, "Doctor Details Activity", "get doctor details async task on post executive");
            } finally {
                try {
                    updateClinicList();
                    dialog.dismiss();
                } catch (Throwable e) {
                    e.printStackTrace();
                    Utility.addExceptionDetails(e, "", "", "Main Activity", "list of appointments on post executive");
                }
            }
        }
    }
    /**
     * Collapses text to its first 199 characters plus "... More", and only the last four
     * characters, "More", are clickable and expand through unWrapTextView. Example: 250 characters
     * become 199 + 8 = 207, with the span over 203 to 207. Text of 200 characters or fewer is not
     * set, because setText runs only inside the length check.
     */
    private void wrapTextView(final TextView myView, final String myString) {
        // Set the text to shorten
        String start = myString.length() > 200 ? myString.substring(0, 199) : myString;
        SpannableStringBuilder ssb = new SpannableStringBuilder(start);

        // Add the text for "More" to indicate there's more text present
        if(myString.length() > 200) {
            ssb.append("... More");

            ssb.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    unWrapTextView(myView, myString);
                }
            }, ssb.length() - 4, ssb.length(), 0);
            // LinkMovementMethod is needed for the ClickableSpan to receive taps; without it the
            // span would be drawn but would not respond.
            myView.setMovementMethod(LinkMovementMethod.getInstance());
            myView.setText(ssb, TextView.BufferType.SPANNABLE);
        }
    }

    /**
     * Shows the full text plus " Hide", with the last four characters clickable to collapse again
     * through wrapTextView; the two methods call each other through their spans, so the toggle can
     * repeat. Example: 250 characters become 255, with the span over 251 to 255.
     */
    private void unWrapTextView(final TextView myView, final String myString) {
        SpannableStringBuilder ssb = new SpannableStringBuilder(myString);
        if(myString.length() > 200) {
            // Add the text for "Hide" to allow collapsing the text again
            ssb.append(" Hide");

            // Set the span on where clicking will be toggled to view less
            ssb.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    wrapTextView(myView, myString);
                }

            }, ssb.length() - 4, ssb.length(), 0);
            myView.setMovementMethod(LinkMovementMethod.getInstance());
            myView.setText(ssb, TextView.BufferType.SPANNABLE);
        }
    }

    private void onCall() {

    }

    /**
     * ACTION_DIAL only opens the dialer with the clinic's mobile number filled in and does not
     * place the call; any error, such as no app handling the intent, is only printed.
     */
    private void callClinic(int position) {
        try {
            Intent intent = new Intent(Intent.ACTION_DIAL);
            intent.setData(Uri.parse("tel:" + array_clinicsList.get(position).getMobile()));
            startActivity(intent);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Turns a start-year text into display text: a positive year N years before the current
     * calendar year gives "N Years", and the current year or a year of 0 or less gives "". A
     * future year returns the input unchanged, and non-numeric input throws NumberFormatException,
     * which both redirect methods catch.
     */
    private String doctorExperience(String experience) {
        String docExp = "";
        int experienceDateToNumber = Integer.parseInt(experience);
        int currentYear = Calendar.getInstance().get(Calendar.YEAR);
        if(experienceDateToNumber > 0){
            int experienceApi = currentYear - experienceDateToNumber;
            if(experienceApi > 0){
                docExp = experienceApi + " Years";
            }else if(experienceApi == 0){
                docExp = "";
            }else{
                docExp = experience;
            }
        }else{
            docExp = "";
        }
        return docExp;
    }


    /**
     * Opens AvailableOnRequestActivity for the clinic at position. The stored start year is
     * converted first, with "0000", "null" or an empty value, in any case, giving "" without
     * parsing. The address is sent as address, area and city joined by commas without spaces,
     * appointmentId is "0" and isFrom is "doctorDetails". The parameters shadow the same-named
     * fields, and selectClinic passes those fields in.
     */
    private void redirectToAvailableOnRequest(int position, String doctorId, String doctorGender, String doctorImage, String doctorSpeciality, String doctorServices, String doctorExperience, String vcAvailable) {
        String docDescription ;
        if(doctorExperience.equalsIgnoreCase("0000") || doctorExperience.equalsIgnoreCase("null") || doctorExperience.equalsIgnoreCase("") ){
            docDescription = "";
        }else{
            try {
                docDescription = doctorExperience(doctorExperience);
            } catch (NumberFormatException e) {
                docDescription = "";
            }

        }
        String _clinicAddress = array_clinicsList.get(position).getClinicAddress() + "," + array_clinicsList.get(position).getClinicArea() + "," + array_clinicsList.get(position).getClinicCity();
        Intent intent = new Intent(getApplicationContext(), AvailableOnRequestActivity.class);
        intent.putExtra("doctorId", doctorId);
        intent.putExtra("doctorSpeciality", doctorSpeciality);
        intent.putExtra("clinicId", array_clinicsList.get(position).getClinicId());
        intent.putExtra("clinicName", array_clinicsList.get(position).getClinicName());
        intent.putExtra("clinicAddress", _clinicAddress);
        intent.putExtra("doctorImage", doctorImage);
        intent.putExtra("doctorGender", doctorGender);
        intent.putExtra("appointmentId", "0");
        intent.putExtra("doctorName", array_clinicsList.get(position).getDoctorName());
        intent.putExtra("isOnline",array_clinicsList.get(position).getIsOnline());
        intent.putExtra("isInClinic",array_clinicsList.get(position).getIsInClinic());
        intent.putExtra("clinicFee",array_clinicsList.get(position).getClinicFee());
        intent.putExtra("slotType", vcAvailable);
        intent.putExtra("isFrom", "doctorDetails");
        intent.putExtra("clinicFee", array_clinicsList.get(position).getClinicFee());
        intent.putExtra("doctorSpeciality", doctorSpeciality);
        intent.putExtra("doctorServices", doctorServices);
        intent.putExtra("doctorExperience", docDescription);
        intent.putExtra("doctorName", array_clinicsList.get(position).getDoctorName());

        startActivity(intent);
    }


    /**
     * Same experience conversion and clinic extras as redirectToAvailableOnRequest, but it opens
     * SlotSelectionActivity and sends vcAvailable as "slotType", which callers set to "vc" for
     * video and "normal" otherwise.
     */
    private void redirectToSlotSelection(int position, String doctorId, String doctorGender, String doctorImage, String doctorSpeciality, String doctorServices, String doctorExperience, String vcAvailable) {
        String docDescription ;
        if(doctorExperience.equalsIgnoreCase("0000") || doctorExperience.equalsIgnoreCase("null") || doctorExperience.equalsIgnoreCase("") ){
            docDescription = "";
        }else{
            try {
                docDescription = doctorExperience(doctorExperience);
            } catch (NumberFormatException e) {
                docDescription = "";
            }
        }
        String _clinicAddress = array_clinicsList.get(position).getClinicAddress() + "," + array_clinicsList.get(position).getClinicArea() + "," + array_clinicsList.get(position).getClinicCity();
        Intent intent = new Intent(getApplicationContext(), SlotSelectionActivity.class);
        intent.putExtra("doctorId", doctorId);
        intent.putExtra("doctorSpeciality", doctorSpeciality);
        intent.putExtra("clinicId", array_clinicsList.get(position).getClinicId());
        intent.putExtra("clinicName", array_clinicsList.get(position).getClinicName());
        intent.putExtra("clinicAddress", _clinicAddress);
        intent.putExtra("doctorImage", doctorImage);
        intent.putExtra("doctorGender", doctorGender);
        intent.putExtra("appointmentId", "0");
        intent.putExtra("isOnline",array_clinicsList.get(position).getIsOnline());
        intent.putExtra("isInClinic",array_clinicsList.get(position).getIsInClinic());
        intent.putExtra("clinicFee",array_clinicsList.get(position).getClinicFee());
        intent.putExtra("slotType", vcAvailable);
        intent.putExtra("isFrom", "doctorDetails");
        intent.putExtra("doctorServices", doctorServices);
        intent.putExtra("doctorExperience", docDescription);
        intent.putExtra("doctorName", array_clinicsList.get(position).getDoctorName());
        startActivity(intent);
    }

    /**
     * Bottom sheet that offers online or in-clinic booking for the clinic at pos. Opening it
     * zeroes numberOfHits and the static availableBasCount, which keeps selectClinic's gate open
     * from then on. Online sends slot type "vc" and in-clinic sends "normal" to
     * redirectToSlotSelection; every button, close included, sets numberOfHits to 0 and cancels
     * the sheet.
     */
    public void bottomActionSheetForAll(int pos, String doctorId, String doctorGender, String doctorImage, String doctorSpeciality, String doctorServices, String doctorExperience, String vcAvailable) {
        try {
            LayoutInflater inflater2 = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View mView = inflater2.inflate(R.layout.bas_available_doctors, null);
            mBottomActionSheetForAll = new BottomSheetDialog(DoctordetailsActivity.this);
            mBottomActionSheetForAll.setContentView(mView);
            LinearLayout bas_online_ll = (LinearLayout) mView.findViewById(R.id.action_sheet_online);
            LinearLayout bas_inClinic_ll = (LinearLayout) mView.findViewById(R.id.action_sheet_inClinic);
            LinearLayout bas_cancel_ll = (LinearLayout) mView.findViewById(R.id.action_sheet_close);

            numberOfHits = 0 ;
            availableBasCount = 0;
            bas_online_ll.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    numberOfHits = 0 ;
                    redirectToSlotSelection(pos, doctorId, doctorGender, doctorImage, doctorSpeciality, doctorServices, doctorExperience,"vc");
                    mBottomActionSheetForAll.cancel();
                }
            });

            bas_inClinic_ll.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    redirectToSlotSelection(pos, doctorId, doctorGender, doctorImage, doctorSpeciality, doctorServices, doctorExperience,"normal");
                    numberOfHits = 0 ;
                    mBottomActionSheetForAll.cancel();
                }
            });

            bas_cancel_ll.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    numberOfHits = 0 ;
                    mBottomActionSheetForAll.cancel();
                }
            });

            mBottomActionSheetForAll.show();
            // Clears the background of the sheet's container so only the inflated layout's
            // background shows; any exception while building or showing the sheet is only printed.
            FrameLayout bottomSheet = (FrameLayout) mBottomActionSheetForAll.findViewById(R.id.design_bottom_sheet);
            bottomSheet.setBackground(null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
