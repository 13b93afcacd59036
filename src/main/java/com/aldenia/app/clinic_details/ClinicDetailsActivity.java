/*
 * Shows one clinic's details and its doctors, fetched by the clinic id passed in the launching
 * intent. onCreate binds the views and, when a connection is available, starts getClinicDetails.
 * Its background step calls the web service, and its result step fills the clinic fields, the
 * contact views and a list of DoctorsInClinicModel before updateDoctorsList binds that list to a
 * ClinicDetailsAdapter. Contact views launch dialer, SMS, email or WhatsApp intents built from the
 * stored clinic fields. The adapter reports doctor taps through selectedDoctorInfo, which, guarded
 * by numberOfHits and the static _availableBasCount, opens a booking bottom sheet, dials the
 * clinic, or starts slot selection or the available-on-request screen; onResume re-arms the click
 * guards and onDestroy clears the static dialogs.
 */
package com.aldenia.app.clinic_details;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.aldenia.app.AvailableOnRequestActivity;
import com.aldenia.app.R;
import com.aldenia.app.slot_selection.SlotSelectionActivity;
import com.aldenia.app.tab_search.SearchFragment;
import com.aldenia.app.utils.ImageViewUtility;
import com.aldenia.app.utils.services.CheckInternetConnection;
import com.aldenia.app.utils.services.WebServiceClass;
import com.aldenia.app.widgets.AVUtils;
import com.aldenia.app.widgets.InternetFailureDialog;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONObject;

public class ClinicDetailsActivity extends AppCompatActivity implements View.OnClickListener, DoctorsInClinicInterface {

    Toolbar toolbar;
    /**
     * clinicId comes from the intent and is then replaced by the server's value. The other clinic
     * strings stay null until a fetch succeeds, so the redirect methods that join clinicAddress,
     * clinicArea and clinicCity would read "null" before then.
     */
    String clinicId, clinicArea, clinicImage, clinicName, clinicCity, clinicAddress, clinicMobile;
    RecyclerView rv_doctorsInClinic;
    ArrayList<DoctorsInClinicModel> doctorsInClinicModels = new ArrayList<>();
    DoctorsInClinicModel doctorsInClinicModel;
    /**
     * Each of the three contact flags shows its card only when it equals "1". clinicContactNumber
     * feeds the contact button and callClinic, while clinicMobile feeds the call, SMS and WhatsApp
     * actions.
     */
    String clinicContactCall, clinicContactSms, clinicContactWhatsapp, clinicSubscription, clinicEmail, clinicContactNumber;
    String clinicCode, clinicDoctorId;
    String clinicMap, isOnline, isInClinic;
    /**
     * Static, so one progress dialog is shared by every instance of this activity;
     * getClinicDetails shows and dismisses it, and onDestroy clears it.
     */
    public static Dialog dialog;
    TextView tv_noDoctors, tv_clinicAddress;
    ClinicDetailsAdapter doctorsInClinicAdapter;
    ImageView iv_clinicImage;
    LinearLayout ll_address;
    CardView cv_call, cv_whatsApp, cv_message;
    /**
     * Static gate read by selectedDoctorInfo: it is 1 normally and 0 while the booking sheet is
     * open, and while it reads 0 taps pass even after numberOfHits has counted one.
     */
    public static int _availableBasCount = 1;
    Button btn_contactClinic;
    TextView tv_mobileNumber, tv_contact_hdr,tv_mail_txt;
    RelativeLayout rl_contact_mobileDetails;
    LinearLayout ll_emailDetails;
    /**
     * Static holder for the booking sheet, rebuilt on each call to bottomActionSheetForAll and
     * nulled in onDestroy.
     */
    private static BottomSheetDialog mBottomActionSheetForAll;
    /**
     * Counts doctor taps accepted by selectedDoctorInfo since the last reset; at 1 or more it
     * blocks further taps unless _availableBasCount is 0.
     */
    private int numberOfHits = 0;
    public static Dialog internetFailureDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_clinic_details);

        toolbar = (Toolbar) findViewById(R.id.tb_clinicDetails);
        rv_doctorsInClinic = (RecyclerView) findViewById(R.id.rv_doctorsInClinic);
        tv_noDoctors = (TextView) findViewById(R.id.tv_noDoctors);
        tv_clinicAddress = (TextView) findViewById(R.id.tv_clinicAddress);
        ll_address = (LinearLayout) findViewById(R.id.ll_address);
        iv_clinicImage = (ImageView) findViewById(R.id.iv_clinicImage);

        tv_mobileNumber = (TextView) findViewById(R.id.tv_mobileNumber);
        rl_contact_mobileDetails = (RelativeLayout) findViewById(R.id.rl_contact_mobileDetails);
        tv_mail_txt = (TextView) findViewById(R.id.tv_mail_txt);
        tv_contact_hdr = (TextView) findViewById(R.id.tv_contact_hdr);

        cv_call = (CardView) findViewById(R.id.cv_call);
        cv_message = (CardView) findViewById(R.id.cv_message);
        cv_whatsApp = (CardView) findViewById(R.id.cv_whatsApp);
        btn_contactClinic = (Button) findViewById(R.id.btn_contactClinic);
        ll_emailDetails = (LinearLayout) findViewById(R.id.ll_emailDetails);

        // One listener serves all six views, and onClick tells them apart by view id.
        cv_call.setOnClickListener(this);
        cv_message.setOnClickListener(this);
        cv_whatsApp.setOnClickListener(this);
        btn_contactClinic.setOnClickListener(this);
        ll_emailDetails.setOnClickListener(this);
        tv_mobileNumber.setOnClickListener(this);

        Intent intent = getIntent();
        // The clinic id from the intent is the only input the fetch needs; getClinicDetails reads
        // this field on its background thread.
        clinicId = intent.getStringExtra("clinicId");

        toolbar.setTitle("");
        toolbar.setTitleTextColor(Color.WHITE);
        setSupportActionBar(toolbar);
        // Sets a static flag on SearchFragment; nothing in this class clears it again.
        SearchFragment.fromClinicDetails = true;

        // The stock back arrow is tinted white with SRC_ATOP, so it keeps its shape but takes the
        // filter colour.
        Drawable upArrow = getResources().getDrawable(R.drawable.abc_ic_ab_back_material);
        upArrow.setColorFilter(Color.parseColor("#FFFFFF"), PorterDuff.Mode.SRC_ATOP);
        getSupportActionBar().setHomeAsUpIndicator(upArrow);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // Both dialogs must exist before the task starts, because onPreExecute calls dialog.show()
        // at once.
        dialog = AVUtils.getAnimDialog(ClinicDetailsActivity.this);
        internetFailureDialog = InternetFailureDialog.getAnimDialog(ClinicDetailsActivity.this);
        try {
            // Without a connection no request is made and the doctor list stays empty; nothing
            // here retries the fetch later.
            if (CheckInternetConnection.isConnectionAvailable(getApplicationContext())) {
                new getClinicDetails().execute();
            } else {
                internetFailureDialog.show();
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        // Each return to this screen re-arms the tap guards: numberOfHits and the adapter's static
        // counters go back to their start values, and every view that onClick disabled becomes
        // clickable again.
        numberOfHits = 0;
        ClinicDetailsAdapter._vcDocDetailsCount = 0;
        ClinicDetailsAdapter._isNavigatedToDocDetails = false;
        cv_call.setClickable(true);
        cv_message.setClickable(true);
        cv_whatsApp.setClickable(true);
        ll_emailDetails.setClickable(true);
        btn_contactClinic.setClickable(true);
        tv_mobileNumber.setClickable(true);
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        if (internetFailureDialog != null && internetFailureDialog.isShowing()) {
            internetFailureDialog.dismiss();
        }
        // Nulling the static fields drops their references to this activity's windows, so a later
        // instance starts without them.
        dialog = null;
        internetFailureDialog = null;
        mBottomActionSheetForAll = null;
        super.onDestroy();
    }

    /**
     * Runs the clinic request off the main thread and applies its result on the main thread; as an
     * inner class it reads and writes the activity's fields directly.
     */
    public class getClinicDetails extends AsyncTask<Void, Void, JSONObject> {
        @Override
        protected void onPreExecute() {
            try {
                super.onPreExecute();
                dialog.show();
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }

        @Override
        protected JSONObject doInBackground(Void... params) {
            try {
                // Any exception from the request becomes a null result, which onPostExecute treats
                // as no data.
                return WebServiceClass.getClinicDetails(getApplicationContext(), clinicId);
            } catch (Throwable e) {
                e.printStackTrace();
                return null;
            }
        }

        @Override
        protected void onPostExecute(JSONObject jsonObject) {
            try {
                super.onPostExecute(jsonObject);
                System.out.println("========= JSON ========= " + jsonObject);
                // A null result, or one whose responseCode is not 200, leaves
                // doctorsInClinicModels untouched; the finally block still calls
                // updateDoctorsList, so a failed first load shows the no-doctors view.
                if (jsonObject != null) {
                    try {
                        if (jsonObject.getInt("responseCode") == 200) {
                            doctorsInClinicModels = new ArrayList<>();
                            doctorsInClinicModels.clear();
                            JSONArray jsonArrayDetails = jsonObject.getJSONArray("details");
                            // Only the first element of details is read, and an empty array throws
                            // here; the inner catch handles it and no doctors are added.
                            JSONObject detailsObject = jsonArrayDetails.getJSONObject(0);
                            // Each getString throws when its key is missing, so one absent field
                            // skips every later field and the whole doctor list.
                            clinicId = detailsObject.getString("clinicId");
                            clinicName = detailsObject.getString("clinicName");
                            clinicContactCall = detailsObject.getString("clinicContactCall");
                            clinicAddress = detailsObject.getString("clinicAddress");
                            clinicImage = detailsObject.getString("clinicImage");
                            clinicArea = detailsObject.getString("clinicArea");
                            clinicCity = detailsObject.getString("clinicCity");
                            clinicContactSms = detailsObject.getString("clinicContactSms");
                            clinicContactWhatsapp = detailsObject.getString("clinicContactWhatsapp");
                            clinicMobile = detailsObject.getString("clinicMobile");
                            clinicEmail = detailsObject.getString("clinicEmail");
                            clinicContactNumber = detailsObject.getString("clinicContactNumber");
                            clinicSubscription = detailsObject.getString("clinicSubscription");
                            clinicMap = detailsObject.getString("clinicMap");
                            isOnline = detailsObject.getString("isOnline");
                            isInClinic = detailsObject.getString("isInClinic");
                            clinicCode = detailsObject.getString("clinicCode");
                            clinicDoctorId = detailsObject.getString("clinicDoctorId");
                            toolbar.setTitle(clinicName);

                            // A mobile number shorter than 10 characters hides the whole mobile
                            // row, including the call, SMS and WhatsApp cards; with 10 or more
                            // characters, each card is shown only when its flag reads "1".
                            if (clinicMobile.length() < 10) {
                                rl_contact_mobileDetails.setVisibility(View.GONE);
                            } else {
                                rl_contact_mobileDetails.setVisibility(View.VISIBLE);
                                tv_contact_hdr.setVisibility(View.VISIBLE);
                                tv_mobileNumber.setText(clinicMobile);
                                if (clinicContactCall.equals("1")) {
                                    cv_call.setVisibility(View.VISIBLE);
                                }
                                if (clinicContactSms.equals("1")) {
                                    cv_message.setVisibility(View.VISIBLE);
                                }
                                if (clinicContactWhatsapp.equals("1")) {
                                    cv_whatsApp.setVisibility(View.VISIBLE);
                                }
                            }
                            if (clinicEmail.length() > 5) {
                                tv_contact_hdr.setVisibility(View.VISIBLE);
                                ll_emailDetails.setVisibility(View.VISIBLE);
                                tv_mail_txt.setText(clinicEmail);
                            } else {
                                ll_emailDetails.setVisibility(View.GONE);
                            }
                            ImageViewUtility.loadClinicImage(clinicImage, iv_clinicImage);
                            // The joined text always contains its separators, so the length test
                            // passes and the address row is shown whenever this line is reached; a
                            // null part appears as "null".
                            String clinicCompleteAddress = clinicAddress + ", " + clinicArea + ", " + clinicCity + ".";
                            if (clinicCompleteAddress.length() > 0) {
                                ll_address.setVisibility(View.VISIBLE);
                                tv_clinicAddress.setText(clinicCompleteAddress);
                            }
                            // A contact number that is empty or the text "null" is cleared to an
                            // empty string, which updateDoctorsList hands to the adapter and
                            // callClinic dials.
                            if (!clinicContactNumber.isEmpty() && !clinicContactNumber.equalsIgnoreCase("null")) {
                                btn_contactClinic.setVisibility(View.VISIBLE);
                            } else {
                                clinicContactNumber = "";
                                btn_contactClinic.setVisibility(View.GONE);
                            }
                            if (!clinicEmail.equalsIgnoreCase("null") && !clinicEmail.equalsIgnoreCase("")) {
                                ll_emailDetails.setClickable(true);
                                tv_contact_hdr.setVisibility(View.VISIBLE);
                                ll_emailDetails.setVisibility(View.VISIBLE);
                                SpannableString content = new SpannableString(clinicEmail);
                                content.setSpan(new UnderlineSpan(), 0, clinicEmail.length(), 0);
                                tv_mail_txt.setText(content);
                            } else {
                                ll_emailDetails.setVisibility(View.GONE);
                            }

                            // Each doctor's local clinicDoctorId, isOnline and isInClinic shadow
                            // the clinic-level fields of the same names, so the model gets the
                            // doctor's values while the fields keep the clinic's.
                            JSONArray jsonArrayDoctors = detailsObject.getJSONArray("doctors");
                            for (int i = 0; i < jsonArrayDoctors.length(); i++) {
                                JSONObject doctorsObject = jsonArrayDoctors.getJSONObject(i);
                                String clinicDoctorId = doctorsObject.getString("clinicDoctorId");
                                String id = doctorsObject.getString("id");
                                String name = doctorsObject.getString("name");
                                String mobile = doctorsObject.getString("mobile");
                                String email = doctorsObject.getString("email");
                                String url = doctorsObject.getString("url");
                                String gender = doctorsObject.getString("gender");
                                String image = doctorsObject.getString("image");
                                String fee = doctorsObject.getString("fee");
                                String slot = doctorsObject.getString("slot");
                                String onCall = doctorsObject.getString("onCall");
                                String isOnline = doctorsObject.getString("isOnline");
                                String isInClinic = doctorsObject.getString("isInClinic");
                                String license = doctorsObject.getString("license");
                                String education = doctorsObject.getString("education");
                                String description = doctorsObject.getString("description");
                                String experience = doctorsObject.getString("experience");
                                JSONArray jsonArraySpecialization = doctorsObject.getJSONArray("specialization");
                                String specialization = "";
                                for (int j = 0; j < jsonArraySpecialization.length(); j++) {
                                    // Joins the entries with ", " and no trailing separator,
                                    // trimming each one: [" Dentist ", "Surgeon"] becomes
                                    // "Dentist, Surgeon". Services below are joined the same way
                                    // but not trimmed.
                                    if (j + 1 == jsonArraySpecialization.length()) {
                                        specialization += jsonArraySpecialization.getString(j).trim();
                                    } else {
                                        specialization += jsonArraySpecialization.getString(j).trim() + ", ";
                                    }
                                }

                                JSONArray jsonArrayServices = doctorsObject.getJSONArray("service");
                                String service = "";
                                for (int j = 0; j < jsonArrayServices.length(); j++) {
                                    if (j + 1 == jsonArrayServices.length()) {
                                        service += jsonArrayServices.getString(j);
                                    } else {
                                        service += jsonArrayServices.getString(j) + ", ";
                                    }
                                }
                                JSONArray jsonArrayLanguage = doctorsObject.getJSONArray("language");
                                String languages = "";
                                for (int j = 0; j < jsonArrayLanguage.length(); j++) {
                                    // Each language entry is an object, and only its name field
                                    // goes into the joined text.
                                    JSONObject languageObject = jsonArrayLanguage.getJSONObject(j);
                                    String languageName = languageObject.getString("name");
                                    if (j + 1 == jsonArrayLanguage.length()) {
                                        languages += languageName;
                                    } else {
                                        languages += languageName + ", ";
                                    }
                                }
                                String strExperience = "";
                                try {
                                    // Text containing "0000", the literal "null" or an empty
                                    // string yields no experience text; any other non-numeric text
                                    // is caught below with the same result.
                                    if (experience.contains("0000") || experience.equalsIgnoreCase("null") || experience.isEmpty()) {
                                        strExperience = "";
                                    }else {
                                        // "experience" holds the year of starting practice
                                        int doctorExperience = Integer.parseInt(experience);
                                        Calendar now = Calendar.getInstance();
                                        int year = now.get(Calendar.YEAR);

                                        if (doctorExperience > 0) {
                                            // The count is the current year minus the start year:
                                            // one year back gives "1 Year Experience", three back
                                            // gives "3 Years Experience", and the current year or
                                            // a later one gives an empty string.
                                            int exp = year - doctorExperience;
                                            if(exp>0) {
                                                if (exp == 1)
                                                    strExperience = exp + " Year Experience";
                                                else
                                                    strExperience = exp + " Years Experience";
                                            }else {
                                                strExperience = "";
                                            }
                                        }else {
                                            strExperience = "";
                                        }
                                    }

                                } catch (NumberFormatException e) {
                                    e.printStackTrace();
                                    strExperience = "";
                                }
                                // clinicSubscription holds the clinic's value, and the same value
                                // goes into every doctor model.
                                doctorsInClinicModel = new DoctorsInClinicModel(clinicDoctorId, id, name, mobile, email, url, gender, image, fee, slot, onCall, license, education, description, strExperience, specialization, service, languages, isOnline, isInClinic, clinicSubscription);
                                doctorsInClinicModels.add(doctorsInClinicModel);
                            }
                        }
                        dialog.dismiss();
                    } catch (Throwable e) {
                        dialog.dismiss();
                        e.printStackTrace();
                    }
                }
            } catch (Throwable e) {
                dialog.dismiss();
                e.printStackTrace();
            } finally {
                try {
                    // Runs on every path, even after a null result or a parse error, so the list
                    // or the no-doctors text matches doctorsInClinicModels.
                    updateDoctorsList();
                    dialog.dismiss();
                } catch (Throwable e1) {
                    e1.printStackTrace();
                }
            }
        }
    }

    /**
     * Shows the no-doctors text when the list is empty. Otherwise it builds a fresh adapter and
     * layout manager on each call, passing this activity as the DoctorsInClinicInterface callback
     * along with the normalized clinic contact number.
     */
    private void updateDoctorsList() {
        Log.v("PAGE_COUNT", "" + doctorsInClinicModels.size());
        if (doctorsInClinicModels.size() == 0) {
            rv_doctorsInClinic.setVisibility(View.GONE);
            tv_noDoctors.setVisibility(View.VISIBLE);
        } else {
            tv_noDoctors.setVisibility(View.GONE);
            rv_doctorsInClinic.setVisibility(View.VISIBLE);
            doctorsInClinicAdapter = new ClinicDetailsAdapter(getApplicationContext(), doctorsInClinicModels, this, clinicContactNumber);
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getApplicationContext());
            rv_doctorsInClinic.setLayoutManager(linearLayoutManager);
            rv_doctorsInClinic.setAdapter(doctorsInClinicAdapter);
        }
    }

    @Override
    public void onClick(View v) {
        // Each handled view turns off its own clickability before launching, so a quick second tap
        // is ignored until onResume turns it back on. Only the six views registered in onCreate
        // reach this method; any other id throws.
        switch (v.getId()) {
            case R.id.cv_call:
                cv_call.setClickable(false);
                redirectToMobileCall();
                break;
            case R.id.cv_message:
                cv_message.setClickable(false);
                redirectToMessage();
                break;
            case R.id.cv_whatsApp:
                cv_whatsApp.setClickable(false);
                redirectToWhatsApp();
                break;
            case R.id.btn_contactClinic:
                btn_contactClinic.setClickable(false);
                redirectToContactClinic();
                break;
            case R.id.ll_emailDetails:
                ll_emailDetails.setClickable(false);
                redirectToEmail();
                break;
            case R.id.tv_mobileNumber:
                tv_mobileNumber.setClickable(false);
                redirectToMobileCall();
                break;
            default:
                throw new IllegalStateException("Unexpected value: " + v.getId());
        }
    }
    private void redirectToEmail() {
        try {
            // A mailto URI with ACTION_SENDTO limits the chooser to email apps and fills in
            // clinicEmail as the recipient; the subject is left empty for the user.
            Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts(
                    "mailto", clinicEmail, null));
            intent.putExtra(Intent.EXTRA_SUBJECT, "");
            startActivity(Intent.createChooser(intent, "Send email..."));
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    private void redirectToContactClinic() {
        try {
            // ACTION_DIAL opens the dialer with the number filled in but does not place the call.
            // This method dials clinicContactNumber, while redirectToMobileCall dials
            // clinicMobile.
            Intent intent = new Intent(Intent.ACTION_DIAL);
            intent.setData(Uri.parse("tel:" + clinicContactNumber));
            startActivity(intent);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    private void redirectToWhatsApp() {
        try {
            // The package check runs first; when it fails, the user sees a toast and is sent to
            // the store page instead of a chat.
            boolean isAppInstalled = whatsappInstalledOrNot("com.whatsapp");
            if (isAppInstalled) {
                Intent myIntent = new Intent(Intent.ACTION_MAIN);
                myIntent.setAction(Intent.ACTION_VIEW);
                myIntent.setPackage("com.whatsapp");
                // The chat link is the literal 91 followed by the clinicMobile digits. The intent
                // is started only when some activity in that package resolves it; otherwise
                // nothing happens.
                myIntent.setData(Uri.parse("https://api.whatsapp.com/send?phone=91"+clinicMobile));
                if (myIntent.resolveActivity(getPackageManager()) != null) {
                    startActivity(myIntent);
                }
            } else {
                Toast.makeText(this, "WhatsApp not Installed", Toast.LENGTH_SHORT).show();
                Uri uri = Uri.parse("market://details?id=com.whatsapp");
                Intent myAppLinkToMarket = new Intent(Intent.ACTION_VIEW, uri);
                // This launch throws when no app handles market links; the outer catch prints the
                // error and the card stays unclickable until onResume.
                startActivity(myAppLinkToMarket);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    private void redirectToMessage() {
        try {
            // The sms: URI opens a messaging app addressed to clinicMobile, with an empty body
            // extra.
            Intent sendIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("sms:" + clinicMobile));
            sendIntent.putExtra("sms_body", "");
            startActivity(sendIntent);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    private void redirectToMobileCall() {
        try {
            Intent intent = new Intent(Intent.ACTION_DIAL);
            intent.setData(Uri.parse("tel:" + clinicMobile));
            startActivity(intent);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Override
    public void selectedDoctorInfo(int adpPosition, String slotType, ArrayList<DoctorsInClinicModel> doctorsInClinicModel, String doctorId, String doctorGender, String doctorImage, String doctorSpeciality, String doctorServices, String doctorExperience) {
        // Adopts the adapter's list so that adpPosition indexes the same data the redirect methods
        // read; an empty list ends the call here before any counter changes.
        this.doctorsInClinicModels = doctorsInClinicModel;
        if (doctorsInClinicModels.isEmpty()) {
            return;
        }
        String slotTypeQ = "";
        // slotTypeQ maps "vc" to "vc", and "normal" or "Available On Request" to "normal". Other
        // values, such as "book" or "call", leave it empty, and only the vc branch below passes it
        // on.
        if (slotType.equalsIgnoreCase("vc")) {
            slotTypeQ = "vc";
        } else if (slotType.equalsIgnoreCase("normal") || slotType.equalsIgnoreCase("Available On Request")) {
            slotTypeQ = "normal";
        }
        // Accepts a tap when none has been counted since the last reset, or while the sheet is
        // open. Trace: with numberOfHits at 0, a "book" tap opens the sheet, which zeroes the
        // counter, and the increment below then sets it to 1; a second tap passes only because
        // _availableBasCount is now 0.
        if (numberOfHits < 1 || _availableBasCount == 0) {
            if (slotType.equalsIgnoreCase("book")) {
                bottomActionSheetForAll(adpPosition, doctorId, doctorGender, doctorImage, doctorSpeciality, doctorServices, doctorExperience, "book");
            } else if (slotType.equalsIgnoreCase("call")) {
                callClinic(adpPosition);
            } else if (slotType.equalsIgnoreCase("Available On Request")) {
                redirectToAvailableOnRequest(adpPosition, doctorId, doctorGender, doctorImage, doctorSpeciality, doctorServices, doctorExperience, "normal");
            } else if (slotType.equalsIgnoreCase("vc")) {
                redirectToSlotSelection(adpPosition, doctorId, doctorGender, doctorImage, doctorSpeciality, doctorServices, doctorExperience, slotTypeQ);
            } else {
                // Any slot type not matched above, including "normal", goes to slot selection with
                // "normal".
                redirectToSlotSelection(adpPosition, doctorId, doctorGender, doctorImage, doctorSpeciality, doctorServices, doctorExperience, "normal");
            }
            numberOfHits++;
        }
    }

    /**
     * Reports whether the named package is installed by asking the package manager for its info;
     * NameNotFoundException means it is not installed.
     */
    private boolean whatsappInstalledOrNot(String uri) {
        PackageManager pm = getPackageManager();
        boolean app_installed = false;
        try {
            pm.getPackageInfo(uri, PackageManager.GET_ACTIVITIES);
            app_installed = true;
        } catch (PackageManager.NameNotFoundException e) {
            app_installed = false;
        }
        return app_installed;
    }

    /**
     * Dials clinicContactNumber, so every doctor with the call slot type reaches the same
     * clinic-level number.
     */
    private void callClinic(int adpPosition) {
        try {
            Intent intent = new Intent(Intent.ACTION_DIAL);
            intent.setData(Uri.parse("tel:" + clinicContactNumber));
            startActivity(intent);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds a new sheet on each call with online, in-clinic and close rows. Online starts slot
     * selection with "vc" and in-clinic starts it with "normal", each for the doctor at pos.
     */
    public void bottomActionSheetForAll(final int pos, final String doctorId, final String doctorGender, final String doctorImage, final String doctorSpeciality, final String doctorServices, final String doctorExperience, final String slotTypeQ) {
        try {
            View view = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.bas_available_doctors, null);
            mBottomActionSheetForAll = new BottomSheetDialog(ClinicDetailsActivity.this);
            mBottomActionSheetForAll.setContentView(view);
            LinearLayout ll_actionSheet_online = (LinearLayout) view.findViewById(R.id.action_sheet_online);
            LinearLayout ll_actionSheet_inClinic = (LinearLayout) view.findViewById(R.id.action_sheet_inClinic);
            LinearLayout ll_actionSheet_close = (LinearLayout) view.findViewById(R.id.action_sheet_close);
            // Both counters are cleared before the sheet shows. Taps from the list still go
            // through while the sheet is open, and the first one after it closes.
            numberOfHits = 0;
            _availableBasCount = 0;
            ll_actionSheet_online.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    numberOfHits = 0;
                    redirectToSlotSelection(pos, doctorId, doctorGender, doctorImage, doctorSpeciality, doctorServices, doctorExperience, "vc");
                    // cancel() dismisses the sheet, so the dismiss listener below also runs and
                    // sets _availableBasCount back to 1.
                    mBottomActionSheetForAll.cancel();
                }
            });
            ll_actionSheet_inClinic.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    redirectToSlotSelection(pos, doctorId, doctorGender, doctorImage, doctorSpeciality, doctorServices, doctorExperience, "normal");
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
            // Runs however the sheet closes, including a swipe or back press, so the gate returns
            // to its normal state whenever the sheet goes away.
            mBottomActionSheetForAll.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface d) {
                    numberOfHits = 0;
                    _availableBasCount = 1;
                }
            });
            mBottomActionSheetForAll.show();

            // The sheet's container is looked up after show(); if it is missing, the resulting
            // exception is caught while the sheet is already visible.
            FrameLayout bottomSheet = mBottomActionSheetForAll.findViewById(R.id.design_bottom_sheet);
            bottomSheet.setBackground(null); // to remove bordered edges
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends doctor and clinic details to AvailableOnRequestActivity. The address is joined with
     * bare commas and no final period, unlike the displayed one. Name, online flags and fee come
     * from doctorsInClinicModels at adpPosition, so the position must be valid for that list.
     */
    private void redirectToAvailableOnRequest(int adpPosition, String doctorId, String doctorGender, String doctorImage, String doctorSpeciality, String doctorServices, String doctorExpereince, String slotType) {
        String clinicCompleteAddress = clinicAddress + "," + clinicArea + "," + clinicCity;
        Intent intent = new Intent(getApplicationContext(), AvailableOnRequestActivity.class);
        intent.putExtra("doctorId", doctorId);
        intent.putExtra("doctorSpeciality", doctorSpeciality);
        intent.putExtra("clinicId", clinicId);
        intent.putExtra("clinicName", clinicName);
        intent.putExtra("clinicAddress", clinicCompleteAddress);
        intent.putExtra("doctorImage", doctorImage);
        intent.putExtra("doctorGender", doctorGender);
        intent.putExtra("appointmentId", "0");
        intent.putExtra("doctorName", doctorsInClinicModels.get(adpPosition).getName());
        intent.putExtra("isOnline", doctorsInClinicModels.get(adpPosition).getIsOnline());
        intent.putExtra("isInClinic", doctorsInClinicModels.get(adpPosition).getIsInClinic());
        intent.putExtra("clinicFee", doctorsInClinicModels.get(adpPosition).getFee());
        intent.putExtra("slotType", slotType);
        intent.putExtra("isFrom", "doctorDetails");
        intent.putExtra("doctorSpeciality", doctorSpeciality);
        intent.putExtra("doctorServices", doctorServices);
        intent.putExtra("doctorExperience", doctorExpereince);
        startActivity(intent);
    }

    /**
     * Builds the same extras as redirectToAvailableOnRequest but targets SlotSelectionActivity.
     * slotType carries "vc" or "normal", and every call sends appointmentId "0" and isFrom
     * "doctorDetails".
     */
    private void redirectToSlotSelection(int adpPosition, String doctorId, String doctorGender, String doctorImage, String doctorSpeciality, String doctorServices, String doctorExperience, String slotType) {
        String clinicCompleteAddress = clinicAddress + "," + clinicArea + "," + clinicCity;
        Intent intent = new Intent(getApplicationContext(), SlotSelectionActivity.class);
        intent.putExtra("doctorId", doctorId);
        intent.putExtra("doctorSpeciality", doctorSpeciality);
        intent.putExtra("clinicId", clinicId);
        intent.putExtra("clinicName", clinicName);
        intent.putExtra("clinicAddress", clinicCompleteAddress);
        intent.putExtra("doctorImage", doctorImage);
        intent.putExtra("doctorGender", doctorGender);
        intent.putExtra("appointmentId", "0");
        intent.putExtra("isOnline", doctorsInClinicModels.get(adpPosition).getIsOnline());
        intent.putExtra("isInClinic", doctorsInClinicModels.get(adpPosition).getIsInClinic());
        intent.putExtra("clinicFee", doctorsInClinicModels.get(adpPosition).getFee());
        intent.putExtra("slotType", slotType);
        intent.putExtra("isFrom", "doctorDetails");
        intent.putExtra("doctorServices", doctorServices);
        intent.putExtra("doctorExperience", doctorExperience);
        intent.putExtra("doctorName", doctorsInClinicModels.get(adpPosition).getName());

        startActivity(intent);
    }
}
