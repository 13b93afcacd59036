/*
 * Wraps each backend endpoint the app calls in a static method that builds one request, sends it
 * through a single shared ServiceClass instance, and parses the reply text into a JSONObject for
 * the caller to read. Request data comes from three places: method arguments, values saved through
 * AldeNiaSharedPreferenceManager (the "userToken" header value, coordinates, page count), and
 * public static fields on screen classes. The calling screen must fill those static fields before
 * the call. Endpoints come from WebServiceURL getters: single resources take the form base + id +
 * "/", while lists and filters add query pairs. Most bodies go as HashMap form parameters, record
 * and file uploads as JSONObject bodies. The three Aldenia exceptions are passed up from the
 * transport call, and JSONException is thrown when the reply is not a JSON object.
 */
package com.aldenia.app.utils.services;

import android.content.Context;
import android.net.Uri;

import com.aldenia.app.AddPdfRecordsActivity;
import com.aldenia.app.AddRecordsActivity;
import com.aldenia.app.AddRecordsCameraActivity;
import com.aldenia.app.AppointmentDetails.BaseActivity.AppointmntDetailsActivity;
import com.aldenia.app.AppointmentDetails.health_records.HealthRecordDetailsActivity;
import com.aldenia.app.AppointmentDetails.health_records.UploadActivity;
import com.aldenia.app.AppointmentDetails.vitals.AptAddorEditVitalsActivity;
import com.aldenia.app.AppointmentDetailsActivity;
import com.aldenia.app.AreaActivity;
import com.aldenia.app.AvailableOnRequestActivity;
import com.aldenia.app.ChangePasswordActivity;
import com.aldenia.app.DoctorSlotsActivity;
import com.aldenia.app.ForgotPasswordActivity;
import com.aldenia.app.ForgotPasswordOtpActivity;
import com.aldenia.app.HomeActivity;
import com.aldenia.app.LoginActivity;
import com.aldenia.app.RegistrationActivity;
import com.aldenia.app.SetNewPasswordActivity;
import com.aldenia.app.SignupMobileActivity;
import com.aldenia.app.SignupOtpActivity;
import com.aldenia.app.UpdateMobileActivity;
import com.aldenia.app.UpdateProfileActivity;
import com.aldenia.app.VitalsActivity;
import com.aldenia.app.available_doctors.AvailableDoctors;
import com.aldenia.app.bookAppointmentWithPatientDetails.BookAppointmentWithPatientDetailsActivity;
import com.aldenia.app.bookAppointmentWithPatientDetails.OtpVerificationActivity;
import com.aldenia.app.dashboard.vc_search_doctor.VcDoctorSearchActivity;
import com.aldenia.app.familiy_members.AddFamilyMemberActivity;
import com.aldenia.app.familiy_members.FamilyMemberDetailsActivity;
import com.aldenia.app.login.LoginWithOtpActivity;
import com.aldenia.app.medical_records.FileUploadActivity;
import com.aldenia.app.medical_records.HealthRecordDetailedViewActivity;
import com.aldenia.app.medical_records.HealthRecordHomeActivity;
import com.aldenia.app.my_vitals.AddorEditVitalsActivity;
import com.aldenia.app.my_vitals.MyVitalsActivity;
import com.aldenia.app.notifications.NotificationReceiver;
import com.aldenia.app.post_appointment_booking.AppointmentMoreInfoDialog;
import com.aldenia.app.slot_selection.SlotSelectionActivity;
import com.aldenia.app.tab_more.MoreFragment;
import com.aldenia.app.utils.AldeNiaSharedPreferenceManager;
import com.aldenia.app.utils.ImagesUploadUtility;
import com.aldenia.app.utils.exception.AldeniaDataUnavailableException;
import com.aldenia.app.utils.exception.AldeniaTimeOutException;
import com.aldenia.app.utils.exception.AldeniaUnAutorisedException;

import java.io.File;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds only static members, so it is used without an instance. Apart from serviceClass it keeps
 * no state of its own. Every method returns the reply as parsed and does no checking of status
 * fields, so reading success or error keys is left to each caller.
 */
public class WebServiceClass {

    /**
     * Single transport object shared by every method here. Each method makes exactly one call on
     * it, a GET, POST, PUT or DELETE variant, and hands the returned text to new JSONObject. The
     * header variants take the token as their last argument. postDataResult takes only a URL and a
     * map and carries no token.
     */
    private static ServiceClass serviceClass = new ServiceClass();

    /**
     * Registers the device's messaging id by POSTing the form pair firebaseId and deviceType
     * "android" to the FCM URL. The id is read from the static LoginActivity.deviceId, so that
     * field must hold the id before this runs. The header token is the saved "userToken", read
     * with a null fallback. JSONException is thrown if the reply text is not a JSON object.
     */
    public static JSONObject postDeviceIdService(Context context) throws AldeniaDataUnavailableException, AldeniaUnAutorisedException
            , AldeniaTimeOutException, JSONException {

        HashMap<String, String> postParametersMap = new HashMap<>();
        String authorizationToken = AldeNiaSharedPreferenceManager.getKey(context, "userToken", null);
        postParametersMap.put("firebaseId", LoginActivity.deviceId);
        postParametersMap.put("deviceType", "android");

        System.out.println("===== ====="+ WebServiceURL.getFcmUrl());
        System.out.println("===== ====="+ postParametersMap);
        System.out.println("FCM-DEVICE-ID"+LoginActivity.deviceId);

        String response = serviceClass.postDataWithHeaderString(WebServiceURL.getFcmUrl(), postParametersMap, authorizationToken);
        System.out.println("===== Login Response Data =====" + response);
        return new JSONObject(response);
    }
    /**
     * Sends the same two form keys as postDeviceIdService, but as a PUT, and takes the id from
     * HomeActivity.deviceId instead of LoginActivity. The overload further down takes the id as an
     * argument, so it does not depend on HomeActivity having set its field.
     */
    public static JSONObject putDeviceIdService(Context context) throws AldeniaDataUnavailableException, AldeniaUnAutorisedException
            , AldeniaTimeOutException, JSONException {

        HashMap<String, String> postParametersMap = new HashMap<>();
        String authorizationToken = AldeNiaSharedPreferenceManager.getKey(context, "userToken", null);
        postParametersMap.put("firebaseId", HomeActivity.deviceId);
        postParametersMap.put("deviceType", "android");

        System.out.println("===== ====="+ WebServiceURL.getFcmUrl());
        System.out.println("===== ====="+ postParametersMap);

        String response = serviceClass.putDataWithHeaderString(WebServiceURL.getFcmUrl(), postParametersMap, authorizationToken);
        System.out.println("===== Logout Response Data =====" + response);
        return new JSONObject(response);
    }
    /**
     * Same PUT to the FCM URL as putDeviceIdService, but firebaseId is the fixed text "guest"
     * rather than a device id. No screen field needs to be set beforehand. The token still comes
     * from saved preferences.
     */
    public static JSONObject putGuestDeviceIdService(Context context) throws AldeniaDataUnavailableException, AldeniaUnAutorisedException
            , AldeniaTimeOutException, JSONException {

        HashMap<String, String> postParametersMap = new HashMap<>();
        String authorizationToken = AldeNiaSharedPreferenceManager.getKey(context, "userToken", null);
        postParametersMap.put("firebaseId", "guest");
        postParametersMap.put("deviceType", "android");

        System.out.println("===== ====="+ WebServiceURL.getFcmUrl());
        System.out.println("===== ====="+ postParametersMap);

        String response = serviceClass.putDataWithHeaderString(WebServiceURL.getFcmUrl(), postParametersMap, authorizationToken);
        System.out.println("===== Logout Response Data =====" + response);
        return new JSONObject(response);
    }

    /**
     * Signs in with the username and password held by LoginActivity.UserRepository. They are sent
     * as "email" and "password", together with "userType" fixed at "1". The call goes through
     * postDataResult, which sends no token. The method saves nothing itself, so storing any token
     * from the reply is the caller's job.
     */
    public static JSONObject postLoginService() throws AldeniaDataUnavailableException, AldeniaUnAutorisedException
            , AldeniaTimeOutException, JSONException {

        HashMap<String, String> postParametersMap = new HashMap<>();
        postParametersMap.put("email", LoginActivity.UserRepository.getUsername());
        postParametersMap.put("password", LoginActivity.UserRepository.getPassword());
        postParametersMap.put("userType","1");
        System.out.println("===== ====="+ WebServiceURL.getSigninUrl());
        String response = serviceClass.postDataResult(WebServiceURL.getSigninUrl(), postParametersMap);
        return new JSONObject(response);
    }

    /**
     * Fetches the family-member collection with an authorised GET on the family member URL, with
     * no query pairs. getSingleFamilymemberDetails, putFamilymembersDetails and
     * deleteMyFamilyMemberService extend this same base with an id and slash.
     */
    public static JSONObject getFamilymembersDetails(Context context) throws AldeniaDataUnavailableException, AldeniaUnAutorisedException
            , AldeniaTimeOutException, JSONException {

        String authorizationToken = AldeNiaSharedPreferenceManager.getKey(context, "userToken", null);
        System.out.println("===== ====="+ WebServiceURL.getFamilyMemberUrl());
        String response = serviceClass.getDataWithHeaderString(WebServiceURL.getFamilyMemberUrl(), authorizationToken);
        System.out.println("===== ====="+ response);
        return new JSONObject(response);
    }
    /**
     * Fetches one family member by appending FamilyMemberDetailsActivity.familyMemberId and a
     * slash to the family member URL, so an id of "12" gives a path ending in "12/". The details
     * screen must set that static first. A null id is concatenated as the text "null".
     */
    public static JSONObject getSingleFamilymemberDetails(Context context) throws AldeniaDataUnavailableException, AldeniaUnAutorisedException
            , AldeniaTimeOutException, JSONException {

        String authorizationToken = AldeNiaSharedPreferenceManager.getKey(context, "userToken", null);
        String familymemberId = FamilyMemberDetailsActivity.familyMemberId;
        String url = WebServiceURL.getFamilyMemberUrl()+familymemberId+"/";
        System.out.println("===== ====="+ url);
        String response = serviceClass.getDataWithHeaderString(url, authorizationToken);
        System.out.println("===== ====="+ response);
        return new JSONObject(response);
    }

    /**
     * GETs one appointment at getAppointmentsUrl() + id + "/", with the id taken from
     * AppointmentDetailsActivity.appointmentId. getSingleAppointmentDetailsService and
     * getAptDetailsService build the identical URL shape and differ only in which screen's static
     * supplies the id.
     */
    public static JSONObject getAppointmentDetailsService(Context context) throws AldeniaDataUnavailableException, AldeniaUnAutorisedException
            , AldeniaTimeOutException, JSONException {

        String authorizationToken = AldeNiaSharedPreferenceManager.getKey(context, "userToken", null);
        String aptId = AppointmentDetailsActivity.appointmentId;
        String url = WebServiceURL.getAppointmentsUrl()+aptId+"/";
        System.out.println("===== ====="+ url);
        String response = serviceClass.getDataWithHeaderString(url, authorizationToken);
        System.out.println("===== ====="+ response);
        return new JSONObject(response);
    }
    /**
     * Same single-appointment GET as getAppointmentDetailsService. The id comes from
     * BookAppointmentWithPatientDetailsActivity.appointmentId instead, so it follows the booking
     * screen's current appointment.
     */
    public static JSONObject getSingleAppointmentDetailsService(Context context) throws AldeniaDataUnavailableException, AldeniaUnAutorisedException
            , AldeniaTimeOutException, JSONException {

        String authorizationToken = AldeNiaSharedPreferenceManager.getKey(context, "userToken", null);
        String aptId = BookAppointmentWithPatientDetailsActivity.appointmentId;
        String url = WebServiceURL.getAppointmentsUrl()+aptId+"/";
        System.out.println("===== ====="+ url);
        String response = serviceClass.getDataWithHeaderString(url, authorizationToken);
        System.out.println("===== ====="+ response);
        return new JSONObject(response);
    }
    /**
     * Cancels by PUTting one form pair, status = "Cancelled", to the appointment's own URL, with
     * the id from AppointmentDetailsActivity.appointmentId. The status text is sent exactly as
     * written, capital C included. cancelAppointmentDetailsService sends the same body but takes
     * the id as an argument.
     */
    public static JSONObject putCancelAppointmentDetailsService(Context context) throws AldeniaDataUnavailableException, AldeniaUnAutorisedException
            , AldeniaTimeOutException, JSONException {

        String authorizationToken = AldeNiaSharedPreferenceManager.getKey(context, "userToken", null);
        String aptId = AppointmentDetailsActivity.appointmentId;
        HashMap<String, String> postParametersMap = new HashMap<>();
        postParametersMap.put("status", "Cancelled");
        String url = WebServiceURL.getAppointmentsUrl()+aptId+"/";
        System.out.println("===== ====="+ url);
        String response = serviceClass.putDataWithHeaderString(url, postParametersMap, authorizationToken);
        System.out.println("===== ====="+ response);
        return new JSONObject(response);
    }

    /**
     * GETs the saved-doctors list from getMyDoctorsUrl() with the stored token.
     * deleteMyDoctorsService removes single entries under this same base by appending an id and a
     * slash.
     */
    public static JSONObject getMyDoctorsService(Context context) throws AldeniaDataUnavailableException, AldeniaUnAutorisedException
            , AldeniaTimeOutException, JSONException {

        HashMap<String, String> postParametersMap = new HashMap<>();
        String authorizationToken = AldeNiaSharedPreferenceManager.getKey(context, "userToken", null);
        System.out.println("===== ====="+ WebServiceURL.getMyDoctorsUrl());
        String response = serviceClass.getDataWithHeaderString(WebServiceURL.getMyDoctorsUrl(), authorizationToken);
        System.out.println("===== ====="+ response);
        return new JSONObject(response);
    }

    /**
     * Loads the dashboard payload with a plain authorised GET on getMyDashboardUrl(). No query
     * pairs or screen fields are involved, so any screen holding a Context can call it.
     */
    public static JSONObject getMyDashboardService(Context context) throws AldeniaDataUnavailableException, AldeniaUnAutorisedException
            , AldeniaTimeOutException, JSONException {

        HashMap<String, String> postParametersMap = new HashMap<>();
        String authorizationToken = AldeNiaSharedPreferenceManager.getKey(context, "userToken", null);
        System.out.println("===== ====="+ WebServiceURL.getMyDashboardUrl());
        String response = serviceClass.getDataWithHeaderString(WebServiceURL.getMyDashboardUrl(), authorizationToken);
        System.out.println("=====dashBoard ====="+ response);
        return new JSONObject(response);
    }
    /**
     * Removes one saved doctor with a DELETE on getMyDoctorsUrl() + docId + "/", so docId "7"
     * gives a path ending in "7/". docId is concatenated without encoding, so it must be text that
     * needs none, such as a numeric id.
     */
    public static JSONObject deleteMyDoctorsService(Context context, String docId) throws AldeniaDataUnavailableException, AldeniaUnAutorisedException
            , AldeniaTimeOutException, JSONException {

        HashMap<String, String> postParametersMap = new HashMap<>();
        String authorizationToken = AldeNiaSharedPreferenceManager.getKey(context, "userToken", null);
        String url = WebServiceURL.getMyDoctorsUrl()+docId+"/";
        System.out.println("===== ====="+ url);
        String response = serviceClass.deleteDataWithHeaderString(url, authorizationToken);
        System.out.println("===== ====="+ response);
        return new JSONObject(response);
    }

    /**
     * Creates a family member by POSTing form fields read from AddFamilyMemberActivity statics to
     * the family member list URL. That screen must set name, gender, relationship, bloodgroup and
     * encodedFamilyProfilePic before the call. dob may be null.
     */
    public static JSONObject postFamilymembersDetails(Context context) throws AldeniaDataUnavailableException, AldeniaUnAutorisedException
            , AldeniaTimeOutException, JSONException {

        String dobField = AddFamilyMemberActivity.dob;
        // A missing date of birth is sent as an empty value, so the "dob" key is always present.
        String dob = dobField == null ? "" : dobField;
        String auth = AldeNiaSharedPreferenceManager.getKey(context, "userToken", null);
        HashMap<String, String> postParametersMap = new HashMap<>();
        postParametersMap.put("name", AddFamilyMemberActivity.name);
        postParametersMap.put("gender", AddFamilyMemberActivity.gender);
        postParametersMap.put("dob", dob);
        postParametersMap.put("relationship",  AddFamilyMemberActivity.relationship);
        postParametersMap.put("bloodgroup", AddFamilyMemberActivity.bloodgroup);
        // The image key is added only when the encoded picture is non-empty, so a member created
        // without a photo sends no image key at all. length() is called directly on the field, so
        // it must not be null.
        if(AddFamilyMemberActivity.encodedFamilyProfilePic.length()>0) {
            postParametersMap.put("image", AddFamilyMemberActivity.encodedFamilyProfilePic);
        }

        System.out.println("===== ====="+ WebServiceURL.getSigninUrl());
        System.out.println("===== ====="+ postParametersMap);

        String response = serviceClass.postDataWithHeaderString(WebServiceURL.getFamilyMemberUrl(), postParametersMap, auth);
        System.out.println("===== Login Response Data =====" + response);
        return new JSONObject(response);
    }

    /**
     * Sends a DELETE on the family member URL + memberId + "/". memberId is passed in rather than
     * read from a screen field, so "4" gives a path ending in "4/".
     */
    public static JSONObject deleteMyFamilyMemberService(Context context, String memberId) throws AldeniaDataUnavailableException, AldeniaUnAutorisedException
            , AldeniaTimeOutException, JSONException {

        String authorizationToken = AldeNiaSharedPreferenceManager.getKey(context, "userToken", null);

        String url = WebServiceURL.getFamilyMemberUrl()+memberId+"/";
        System.out.println("===== ====="+ url);
        String response = serviceClass.deleteDataWithHeaderString(url, authorizationToken);
        System.out.println("===== ====="+ response);
        return new JSONObject(response);
    }

    /**
     * Updates an existing member with the same fields and rules as postFamilymembersDetails, plus
     * "patientId". AddFamilyMemberActivity.familyMemberId serves as both that body value and the
     * path id. For id "4", the PUT goes to the family member URL + "4/" and carries patientId "4".
     */
    public static JSONObject putFamilymembersDetails(Context context) throws AldeniaDataUnavailableException, AldeniaUnAutorisedException
            , AldeniaTimeOutException, JSONException {

        String dobField = AddFamilyMemberActivity.dob;
        // A null dob becomes an empty value, as in the create call.
        String dob = dobField == null ? "" : dobField;
        String authorizationToken = AldeNiaSharedPreferenceManager.getKey(context, "userToken", null);
        HashMap<String, String> postParametersMap = new HashMap<>();
        postParametersMap.put("name", AddFamilyMemberActivity.name);
        postParametersMap.put("gender", AddFamilyMemberActivity.gender);
        postParametersMap.put("dob", dob);
        postParametersMap.put("relationship",  AddFamilyMemberActivity.relationship);
        postParametersMap.put("bloodgroup", AddFamilyMemberActivity.bloodgroup);
        postParametersMap.put("patientId", AddFamilyMemberActivity.familyMemberId);
        // As on create, an empty encoded picture leaves the image key out of the PUT body, and the
        // field must be non-null for length() to run.
        if(AddFamilyMemberActivity.encodedFamilyProfilePic.length()>0) {
            postParametersMap.put("image", AddFamilyMemberActivity.encodedFamilyProfilePic);
        }
        String id = AddFamilyMemberActivity.familyMemberId;
        String url = WebServiceURL.getFamilyMemberUrl()+id+"/";
        System.out.println("===== ====="+ url);
        System.out.println("===== ====="+ postParametersMap);
        String response = serviceClass.putDataWithHeaderString(url, postParametersMap, authorizationToken);
        System.out.println("===== Vitals Response Data =====" + response);
        return new JSONObject(response);
    }

    /**
     * Creates a vitals entry by POSTing eleven form fields from VitalsActivity statics, patientId
     * included, to getVitalsUrl(). The wire keys are sent exactly as spelled, including
     * "temparature" and "blood_sugar", so renaming a key changes what the server receives.
     */
    public static JSONObject postVitalsDetails(Context context) throws AldeniaDataUnavailableException, AldeniaUnAutorisedException
            , AldeniaTimeOutException, JSONException {

        String auth = AldeNiaSharedPreferenceManager.getKey(context, "userToken", null);
        HashMap<String, String> postParametersMap = new HashMap<>();
        postParametersMap.put("height", VitalsActivity.height);
        postParametersMap.put("weight", VitalsActivity.weight);
        postParametersMap.put("bmi", VitalsActivity.bmi);
        postParametersMap.put("temparature", VitalsActivity.temparature);
        postParametersMap.put("bp", VitalsActivity.bp);
        postParametersMap.put("pulse", VitalsActivity.pulse);
        postParametersMap.put("blood_sugar", VitalsActivity.bloodSugar);
        postParametersMap.put("date", VitalsActivity.date);
        postParametersMap.put("time", VitalsActivity.time);
        postParametersMap.put("notes",  VitalsActivity.notes);
        postParametersMap.put("patientId", VitalsActivity.patientId);

        System.out.println("===== ====="+ WebServiceURL.getVitalsUrl());
        System.out.println("===== ====="+ postParametersMap);

        String response = serviceClass.postDataWithHeaderString(WebServiceURL.getVitalsUrl(), postParametersMap, auth);
        System.out.println("===== Vitals Response Data =====" + response);
        return new JSONObject(response);
    }
    /**
     * Updates the entry named by VitalsActivity.vitalId with a PUT to getVitalsUrl() + vitalId +
     * "/", sending the same eleven keys as postVitalsDetails. It takes no Context and uses
     * VitalsActivity.token as the header value, unlike most methods here. That static must
     * therefore hold the token before the call.
     */
    public static JSONObject putVitalsDetails() throws AldeniaDataUnavailableException, AldeniaUnAutorisedException
            , AldeniaTimeOutException, JSONException {

        String authorizationToken = VitalsActivity.token;
        HashMap<String, String> postParametersMap = new HashMap<>();
        postParametersMap.put("height", VitalsActivity.height);
        postParametersMap.put("weight", VitalsActivity.weight);
        postParametersMap.put("bmi", VitalsActivity.bmi);
        postParametersMap.put("temparature", VitalsActivity.temparature);
        postParametersMap.put("bp", VitalsActivity.bp);
        postParametersMap.put("pulse",  VitalsActivity.pulse);
        postParametersMap.put("blood_sugar", VitalsActivity.bloodSugar);
        postParametersMap.put("date",  VitalsActivity.date);
        postParametersMap.put("time", VitalsActivity.time);
        postParametersMap.put("notes",   VitalsActivity.notes);
        postParametersMap.put("patientId",  VitalsActivity.patientId);

        String id = VitalsActivity.vitalId;
        String url = WebServiceURL.getVitalsUrl()+id+"/";
        System.out.println("===== ====="+ url);
        System.out.println("===== ====="+ postParametersMap);
        String response = serviceClass.putDataWithHeaderString(url, postParametersMap, authorizationToken);
        System.out.println("===== Vitals Response Data =====" + response);
        return new JSONObject(response);
    }



    /**
     * Chooses between two GETs on the vitals URL based on VitalsActivity.vitalId. As in
     * putVitalsDetails, the header value is VitalsActivity.token, not the saved preference.
     */
    public static JSONObject getVitalsDetails() throws AldeniaDataUnavailableException, AldeniaUnAutorisedException
            , AldeniaTimeOutException, JSONException {

        String url;
        HashMap<String, String> postParametersMap = new HashMap<>();
        String authorizationToken = VitalsActivity.token;
        String patientId = VitalsActivity.patientId;
        String vitalId = VitalsActivity.vitalId;
        // A vitalId of "0" selects the patient list. Any other value selects a single entry, null
        // included because "0".equals(null) is false. For example, vitalId "15" gives
        // getVitalsUrl() + "15/".
        if(!"0".equals(vitalId)) {
            url = WebServiceURL.getVitalsUrl() + vitalId + "/";
        }
        else {
             // List form: patient "9" gives getVitalsUrl() + "?patient=9". The query key here is
             // "patient", not "patientId".
             url =  WebServiceURL.getVitalsUrl()+"?patient="+patientId;

        }
        System.out.println("===== ====="+ url);
        String response = serviceClass.getDataWithHeaderString(url, authorizationToken);
        System.out.println("===== ====="+ response);
        return new JSONObject(response);
    }

    /**
     * Sends a DELETE on getVitalsUrl() + vitalId + "/" with the stored token. vitalId comes from
     * the caller, so no screen field is involved.
     */
    public static JSONObject deleteMyVitalsService(Context context, String vitalId) throws AldeniaDataUnavailableException, AldeniaUnAutorisedException
            , AldeniaTimeOutException, JSONException {

        String authorizationToken = AldeNiaSharedPreferenceManager.getKey(context, "userToken", null);
        String url = WebServiceURL.getVitalsUrl()+vitalId+"/";
        System.out.println("===== ====="+ url);
        String response = serviceClass.deleteDataWithHeaderString(url, authorizationToken);
        System.out.println("===== ====="+ response);
        return new JSONObject(response);
    }

    /**
     * Creates a health record for an appointment by POSTing a JSON body of appointmentId,
     * recordType and image to the health record URL. All three values come from AddRecordsActivity
     * statics. imagesArray is placed into the JSONObject as whatever object it holds.
     * JSONObject.put removes a key whose value is null, so a null static leaves its key out.
     */
    public static JSONObject postAddRecordsDetails(Context context) throws AldeniaDataUnavailableException, AldeniaUnAutorisedException
            , AldeniaTimeOutException, JSONException {

        String auth = AldeNiaSharedPreferenceManager.getKey(context, "userToken", null);

        JSONObject jsonObject = new JSONObject();
        jsonObject.put("appointmentId", AddRecordsActivity.appId);
        jsonObject.put("recordType", AddRecordsActivity.recordType);
        jsonObject.put("image", AddRecordsActivity.imagesArray);

        System.out.println("===== ====="+ WebServiceURL.getHealthRecordUrl());
        System.out.println("===== ====="+ jsonObject);

        String response = serviceClass.postJSONDataWIthHeader(WebServiceURL.getHealthRecordUrl(), jsonObject, auth);
        System.out.println("===== Login Response Data =====" + response);
        return new JSONObject(response);
    }
    /**
     * Identical request to postAddRecordsDetails, with appId, recordType and imagesArray read from
     * AddRecordsCameraActivity instead. Both screens feed the same endpoint with the same body
     * shape.
     */
    public static JSONObject postAddCameraRecordsDetails(Context context) throws AldeniaDataUnavailableException, AldeniaUnAutorisedException
            , AldeniaTimeOutException, JSONException {

        String auth = AldeNiaSharedPreferenceManager.getKey(context, "userToken", null);

        JSONObject jsonObject = new JSONObject();
        jsonObject.put("appointmentId", AddRecordsCameraActivity.appId);
        jsonObject.put("recordType", AddRecordsCameraActivity.recordType);
        jsonObject.put("image", AddRecordsCameraActivity.imagesArray);

        System.out.println("===== ====="+ WebServiceURL.getHealthRecordUrl());
        System.out.println("===== ====="+ jsonObject);

        String response = serviceClass.postJSONDataWIthHeader(WebServiceURL.getHealthRecordUrl(), jsonObject, auth);
        System.out.println("===== Login Response Data =====" + response);
        return new JSONObject(response);
    }

    /**
     * Adds one encoded file to an existing record by POSTing a JSON body of healthrecordId and
     * image to the single-record URL. The key is spelled "healthrecordId" with a lower-case r, as
     * in every single-file upload here. Both values are passed in, so no screen field is read.
     */
    public static JSONObject postSingleRecordUploadDetails(Context context, String healthRecordId, String encodedImage) throws AldeniaDataUnavailableException, AldeniaUnAutorisedException
            , AldeniaTimeOutException, JSONException {

        String auth = AldeNiaSharedPreferenceManager.getKey(context, "userToken", null);

        JSONObject jsonObject = new JSONObject();
        jsonObject.put("healthrecordId", healthRecordId);
        jsonObject.put("image", encodedImage);

        System.out.println("===== ====="+ WebServiceURL.getSingleHealthRecordUrl());
        System.out.println("===== ====="+ jsonObject);

        String response = serviceClass.postJSONDataWIthHeader(WebServiceURL.getSingleHealthRecordUrl(), jsonObject, auth);
        System.out.println("===== Login Response Data =====" + response);
        return new JSONObject(response);
    }


    /**
     * Lists the health records tied to one appointment with a GET on the health record URL.
     * "?appointmentId=" and AppointmentDetailsActivity.appointmentId are appended without
     * encoding, so id "31" gives "...?appointmentId=31".
     */
    public static JSONObject getHealthRecordsDetailsService(Context context) throws AldeniaDataUnavailableException, AldeniaUnAutorisedException
            , AldeniaTimeOutException, JSONException {

        String authorizationToken = AldeNiaSharedPreferenceManager.getKey(context, "userToken", null);

        String appointmentId = AppointmentDetailsActivity.appointmentId;
        String healthRecordId = HealthRecordDetailsActivity.healthRecordId;
        String url = WebServiceURL.getHealthRecordUrl()+"?appointmentId="+appointmentId;
        System.out.println("===== ====="+ url);
        String response = serviceClass.getDataWithHeaderString(url, authorizationToken);
        System.out.println("===== ====="+ response);
        return new JSONObject(response);
    }
    /**
     * GETs one health record at the health record URL + healthRecordId + "/".
     * deleteHealthRecordService sends its DELETE to the same path shape.
     */
    public static JSONObject getSingleHealthRecordsDetailsService(Context context, String healthRecordId) throws AldeniaDataUnavailableException, AldeniaUnAutorisedException
            , AldeniaTimeOutException, JSONException {

        String authorizationToken = AldeNiaSharedPreferenceManager.getKey(context, "userToken", null);


        String url = WebServiceURL.getHealthRecordUrl()+healthRecordId+"/";
        System.out.println("===== ====="+ url);
        String response = serviceClass.getDataWithHeaderString(url, authorizationToken);
        System.out.println("===== ====="+ response);
        return new JSONObject(response);
    }

    /**
     * Sends a DELETE on the health record URL + recordId + "/" with the stored token. This
     * addresses the record path under the health record URL. deleteHealthRecordById instead uses
     * the patient records URL and names a file in a JSON body.
     */
    public static JSONObject deleteHealthRecordService(Context context, String recordId) throws AldeniaDataUnavailableException, AldeniaUnAutorisedException
            , AldeniaTimeOutException, JSONException {

        String authorizationToken = AldeNiaSharedPreferenceManager.getKey(context, "userToken", null);
        String url = WebServiceURL.getHealthRecordUrl()+recordId+"/";
        System.out.println("===== ====="+ url);
        String response = serviceClass.deleteDataWithHeaderString(url, authorizationToken);
        System.out.println("===== ====="+ response);
        return new JSONObject(response);
    }
    /**
     * Queries the record-access endpoint for one patient and doctor pair. Both ids come from
     * AppointmentDetailsActivity and are appended without encoding, so patient "9" and doctor "3"
     * give "?patientId=9&doctorId=3".
     */
    public static JSONObject getHealthRecordAccessService(Context context) throws AldeniaDataUnavailableException, AldeniaUnAutorisedException
            , AldeniaTimeOutException, JSONException {

        String authorizationToken = AldeNiaSharedPreferenceManager.getKey(context, "userToken", null);

        String patientId = AppointmentDetailsActivity.patientId;
        String doctorId = AppointmentDetailsActivity.doctorId;
        String url = WebServiceURL.getHealthRecordAccessUrl()+"?patientId="+patientId+"&doctorId="+doctorId;
        System.out.println("===== ====="+ url);
        String response = serviceClass.getDataWithHeaderString(url, authorizationToken);
        System.out.println("===== ====="+ response);
        return new JSONObject(response);
    }

    /**
     * PUTs "access" = AppointmentDetailsActivity.userAcceptance to the access URL + requestId +
     * "/". Both values are statics of the details screen, so it must set them before the call.
     */
    public static JSONObject putHealthRecordAccessService(Context context) throws AldeniaDataUnavailableException, AldeniaUnAutorisedException
            , AldeniaTimeOutException, JSONException {

        String authorizationToken = AldeNiaSharedPreferenceManager.getKey(context, "userToken", null);

        HashMap<String, String> postParametersMap = new HashMap<>();
        postParametersMap.put("access", AppointmentDetailsActivity.userAcceptance);
        String requestId = AppointmentDetailsActivity.requestId;
        String url = WebServiceURL.getHealthRecordAccessUrl()+requestId+"/";
        System.out.println("===== ====="+ url);
        System.out.println("===== ====="+ postParametersMap);
        String response = serviceClass.putDataWithHeaderString(url, postParametersMap, authorizationToken);
        System.out.println("===== Health Record Response Data =====" + response);
        return new JSONObject(response);
    }

    /**
     * Same PUT as putHealthRecordAccessService. The access value and request id come from
     * NotificationReceiver.recordAccessAction and recordAccessId, so it runs from the notification
     * path without the details screen's fields.
     */
    public static JSONObject putHealthRecordAccessServiceFromNotification(Context context) throws AldeniaDataUnavailableException, AldeniaUnAutorisedException
            , AldeniaTimeOutException, JSONException {

        String authorizationToken = AldeNiaSharedPreferenceManager.getKey(context, "userToken", null);

        HashMap<String, String> postParametersMap = new HashMap<>();
        postParametersMap.put("access", NotificationReceiver.recordAccessAction);
        String requestId = NotificationReceiver.recordAccessId;
        String url = WebServiceURL.getHealthRecordAccessUrl()+requestId+"/";
        System.out.println("===== ====="+ url);
        System.out.println("===== ====="+ postParametersMap);
        String response = serviceClass.putDataWithHeaderString(url, postParametersMap, authorizationToken);
        System.out.println("===== Health Record Response Data =====" + response);
        return new JSONObject(response);
    }

    /**
     * Plain authorised GET on the search suggestions URL. It sends no keyword or other query pair.
     */
    public static JSONObject getSearchSuggestionService(Context context) throws AldeniaDataUnavailableException, AldeniaUnAutorisedException
            , AldeniaTimeOutException, JSONException {

        String authorizationToken = AldeNiaSharedPreferenceManager.getKey(context, "userToken", null);

        String url = WebServiceURL.getSearchSuggestionsUrl();

        System.out.println("===== ====="+ url);
        String response = serviceClass.getDataWithHeaderString(url, authorizationToken);
        System.out.println("===== ====="+ response);
        return new JSONObject(response);
    }

    /**
     * Authorised GET on the recent-suggestions URL, with no query, in the same shape as
     * getSearchSuggestionService.
     */
    public static JSONObject getRecentSearchSuggestionService(Context context) throws AldeniaDataUnavailableException, AldeniaUnAutorisedException
            , AldeniaTimeOutException, JSONException {

        String authorizationToken = AldeNiaSharedPreferenceManager.getKey(context, "userToken", null);

        String url = WebServiceURL.getRecentSearchSuggestionsUrl();

        System.out.println("===== ====="+ url);
        String response = serviceClass.getDataWithHeaderString(url, authorizationToken);
        System.out.println("===== ====="+ response);
        return new JSONObject(response);
    }

    /**
     * GETs area suggestions, passing AreaActivity.areaKeyWord through Uri.encode. So "new town" is
     * sent as "new%20town", and an "&" typed in the text cannot start a new query pair.
     */
    public static JSONObject getSearchSuggestionAreas(Context context) throws AldeniaDataUnavailableException, AldeniaUnAutorisedException
            , AldeniaTimeOutException, JSONException {

        String authorizationToken = AldeNiaSharedPreferenceManager.getKey(context, "userToken", null);

        // AreaActivity.areaKeyWord is appended URL-encoded.
        String url = WebServiceURL.getSearchSuggestionsAreaUrl()+"?keyword="+Uri.encode(AreaActivity.areaKeyWord);

        System.out.println("===== ====="+ url);
        String response = serviceClass.getDataWithHeaderString(url, authorizationToken);
        System.out.println("===== ====="+ response);
        return new JSONObject(response);
    }

    /**
     * Authorised GET on the city suggestions URL. Unlike the area lookup, it sends no keyword.
     */
    public static JSONObject getSearchSuggestionCities(Context context) throws AldeniaDataUnavailableException, AldeniaUnAutorisedException
            , AldeniaTimeOutException, JSONException {

        String authorizationToken = AldeNiaSharedPreferenceManager.getKey(context, "userToken", null);

        String url = WebServiceURL.getSearchSuggestionsCityUrl();

        System.out.println("===== ====="+ url);
        String response = serviceClass.getDataWithHeaderString(url, authorizationToken);
        System.out.println("===== ====="+ response);
        return new JSONObject(response);
    }
    /**
     * Runs a doctor search from the saved coordinates, the saved page number and
     * AvailableDoctors.keyword. All of these must be current before the call, since nothing is
     * passed in but the Context.
     */
    public static JSONObject getSearchDoctorsService(Context context) throws AldeniaDataUnavailableException, AldeniaUnAutorisedException
            , AldeniaTimeOutException, JSONException {

        String authorizationToken = AldeNiaSharedPreferenceManager.getKey(context, "userToken", null);
        String latitude = AldeNiaSharedPreferenceManager.getKey(context, "latitude", null);
        String longitude = AldeNiaSharedPreferenceManager.getKey(context, "longitude", null);
        long page = AldeNiaSharedPreferenceManager.getKey(context, "pageCount", 0L);
        String keyWord = AvailableDoctors.keyword;
        // As in getDoctorDetails, both coordinates are left out if either is missing. page comes
        // from preferences and is 0 when unset.
        String location = (latitude != null && longitude != null) ? "latitude="+latitude+"&longitude="+longitude+"&" : "";
        // With latitude "12.9", longitude "77.6", keyword "skin care" and page 2, this gives
        // getSearchDoctorsUrl() + "?latitude=12.9&longitude=77.6&keyword=skin%20care&page=2".
        // Without coordinates it starts with "?keyword=". The trailing "&" in location is what
        // joins it to the keyword.
        String url = WebServiceURL.getSearchDoctorsUrl()+"?"+location+"keyword="+Uri.encode(keyWord)+"&page="+page;
        System.out.println("=====url ====="+ url);
        String response = serviceClass.getDataWithHeaderString(url, authorizationToken);
        System.out.println("=====  DOCTOR DATA ====="+ response);
        return new JSONObject(response);
    }
    /**
     * Queries the app version endpoint with the fixed pair "?device=android". It does not read the
     * saved token from preferences.
     */
    public static JSONObject getAppVersionService(Context context) throws AldeniaDataUnavailableException, AldeniaUnAutorisedException
            , AldeniaTimeOutException, JSONException {

        String authorizationToken = "";
        System.out.println("===== TOKEN ====="+ authorizationToken);
        String url = WebServiceURL.getAppVersionUrl()+"?device=android";

        System.out.println("===== ====="+ url);
        String response = serviceClass.getDataWithHeaderString(url, authorizationToken);
        System.out.println("===== ====="+ response);
        return new JSONObject(response);
    }

    /**
     * Registers an account by POSTing six form fields from RegistrationActivity statics: name,
     * email, mobile, password, accountType and referralCode. The header argument is a fixed
     * literal rather than the saved "userToken", so no login state is read.
     */
    public static JSONObject postSignUpService(Context context) throws AldeniaDataUnavailableException, AldeniaUnAutorisedException
            , AldeniaTimeOutException, JSONException {
        HashMap<String, String> postSignUpParametersMap = new HashMap<>();

        postSignUpParametersMap.put("name", RegistrationActivity.userName);
        postSignUpParametersMap.put("email", RegistrationActivity.email);
        postSignUpParametersMap.put("mobile", RegistrationActivity.mobileNo);
        postSignUpParametersMap.put("password", RegistrationActivity.password);
        postSignUpParametersMap.put("accountType", RegistrationActivity.accountType);
        postSignUpParametersMap.put("referralCode", RegistrationActivity.referralCode);

        System.out.println("webservice url====" + WebServiceURL.getSignupUrl());

        String response = serviceClass.postDataWithHeaderString(WebServiceURL.getSignupUrl(), postSignUpParametersMap,
                "YOUR_SIGNUP_API_KEY");
        System.out.println("RESULT==== " + response);
        return new JSONObject(response);
    }
    /**
     * Starts a password reset by POSTing mobile and hashKey from ForgotPasswordActivity to the
     * forgot-password URL. It goes through postDataResult, with no token. resendOtpService hits
     * the same URL with the same keys.
     */
    public static JSONObject forgotpasswordService() throws JSONException,
            AldeniaDataUnavailableException, AldeniaUnAutorisedException,
            AldeniaTimeOutException {
        HashMap<String, String> postmaps = new HashMap<>();
        postmaps.put("mobile", ForgotPasswordActivity.mobile);
        postmaps.put("hashKey", ForgotPasswordActivity.hashKey);

        String response = serviceClass.postDataResult(
                WebServiceURL.getForgotPassword(), postmaps);
        System.out.println("$$$$$$$$$$$$$$$$$$$$  " + response);
        return new JSONObject(response);
    }

    /**
     * Repeats the forgot-password request using ForgotPasswordOtpActivity.mobile and hashKey. The
     * request is otherwise identical to forgotpasswordService, so the OTP screen can resend
     * without going back.
     */
    public static JSONObject resendOtpService() throws JSONException,
            AldeniaDataUnavailableException, AldeniaUnAutorisedException,
            AldeniaTimeOutException {
        HashMap<String, String> postmaps = new HashMap<>();
        postmaps.put("mobile", ForgotPasswordOtpActivity.mobile);
        postmaps.put("hashKey", ForgotPasswordOtpActivity.hashKey);
        String response = serviceClass.postDataResult(
                WebServiceURL.getForgotPassword(), postmaps);
        System.out.println("$$$$$$$$$$$$$$$$$$$$  " + response);
        return new JSONObject(response);
    }

    /**
     * Checks the code entered on the forgot-password OTP screen by POSTing mobile and otp to the
     * verify URL, without a token. getSignupVerifyOTPService, verifyOTPService and callOTPService
     * use the same URL and differ only in which screen supplies the two values.
     */
    public static JSONObject getVerifyOTPService() throws JSONException,
            AldeniaDataUnavailableException, AldeniaUnAutorisedException,
            AldeniaTimeOutException {
        HashMap<String, String> postmaps = new HashMap<>();
        postmaps.put("mobile", ForgotPasswordOtpActivity.mobile);
        postmaps.put("otp", ForgotPasswordOtpActivity.otp);
        String response = serviceClass.postDataResult(
                WebServiceURL.getVerifyOTPUrl(), postmaps);
        System.out.println("$$$$$$$$$$$$$$$$$$$$  " + response);
        return new JSONObject(response);
    }

    /**
     * Sets the new password by POSTing userId and password from SetNewPasswordActivity to the
     * create-password URL. It uses the token-free postDataResult, and userId must already be set
     * on that screen.
     */
    public static JSONObject setCreatePasswordService() throws JSONException,
            AldeniaDataUnavailableException, AldeniaUnAutorisedException,
            AldeniaTimeOutException {
        HashMap<String, String> postmaps = new HashMap<>();
        postmaps.put("userId", SetNewPasswordActivity.userId);
        postmaps.put("password", SetNewPasswordActivity.password);
        String response = serviceClass.postDataResult(
                WebServiceURL.getCreatePasswordUrl(), postmaps);
        System.out.println("$$$$$$$$$$$$$$$$$$$$  " + response);
        return new JSONObject(response);
    }
    /**
     * POSTs mobile and hashKey from SignupMobileActivity to the signup-mobile URL without a token.
     * resendSignupOtpService reuses this URL and these keys.
     */
    public static JSONObject signupMobileService() throws JSONException,
            AldeniaDataUnavailableException, AldeniaUnAutorisedException,
            AldeniaTimeOutException {
        HashMap<String, String> postmaps = new HashMap<>();
        postmaps.put("mobile", SignupMobileActivity.mobile);
        postmaps.put("hashKey", SignupMobileActivity.hashKey);
        String response = serviceClass.postDataResult(
                WebServiceURL.getSignupMobileUrl(), postmaps);
        System.out.println("$$$$$$$$$$$$$$$$$$$$  " + response);
        return new JSONObject(response);
    }
    /**
     * Sends the signup-mobile request again, with the values held by SignupOtpActivity. The URL
     * and keys are the same as in signupMobileService.
     */
    public static JSONObject resendSignupOtpService() throws JSONException,
            AldeniaDataUnavailableException, AldeniaUnAutorisedException,
            AldeniaTimeOutException {
        HashMap<String, String> postmaps = new HashMap<>();
        postmaps.put("mobile", SignupOtpActivity.mobile);
        postmaps.put("hashKey", SignupOtpActivity.hashKey);
        String response = serviceClass.postDataResult(
                WebServiceURL.getSignupMobileUrl(), postmaps);
        System.out.println("$$$$$$$$$$$$$$$$$$$$  " + response);
        return new JSONObject(response);
    }
    /**
     * Verifies the sign-up code by POSTing SignupOtpActivity.mobile and otp to the verify URL
     * shared with the forgot-password flow.
     */
    public static JSONObject getSignupVerifyOTPService() throws JSONException,
            AldeniaDataUnavailableException, AldeniaUnAutorisedException,
            AldeniaTimeOutException {
        HashMap<String, String> postmaps = new HashMap<>();
        postmaps.put("mobile", SignupOtpActivity.mobile);
        postmaps.put("otp", SignupOtpActivity.otp);
        String response = serviceClass.postDataResult(
                WebServiceURL.getVerifyOTPUrl(), postmaps);
        System.out.println("$$$$$$$$$$$$$$$$$$$$  " + response);
        return new JSONObject(response);
    }

    /**
     * GETs one doctor at getSingleDoctorUrl() + docId + "/". When both saved coordinates exist
     * they are appended as a query, so docId "5", latitude "12.9" and longitude "77.6" give
     * ".../5/?latitude=12.9&longitude=77.6". If either coordinate is missing, the bare path is
     * used. The URL is printed only after the call, so a request that throws is never printed.
     */
    public static JSONObject getDoctorDetails(Context context, String docId) throws AldeniaDataUnavailableException, AldeniaUnAutorisedException
            , AldeniaTimeOutException, JSONException {
        String authorizationToken = AldeNiaSharedPreferenceManager.getKey(context, "userToken", null);
        String latitude = AldeNiaSharedPreferenceManager.getKey(context, "latitude", null);
        String longitude = AldeNiaSharedPreferenceManager.getKey(context, "longitude", null);
        String url = null;
        if(latitude != null && longitude != null){

            url = WebServiceURL.getSingleDoctorUrl()+docId+"/"+"?latitude="+latitude+"&longitude="+longitude;

        } else{

            url = WebServiceURL.getSingleDoctorUrl()+docId+"/";

        }
        String response = serviceClass.getDataWithHeaderString(url, authorizationToken);
        System.out.println("$$$$$$$$$$$$$$$$$$$$  " + url);
        System.out.println("$$$$$$$$$$$$$$$$$$$$  " + response);
        return new JSONObject(response);
    }
    /**
     * GETs one clinic at getSingleClinicUrl() + clinicId. No slash is added after the id, unlike
     * the doctor and appointment lookups, so clinic "8" gives the base followed directly by "8".
     */
    public static JSONObject getClinicDetails(Context context, String clinicId) throws AldeniaDataUnavailableException, AldeniaUnAutorisedException
            , AldeniaTimeOutException, JSONException {
        String authorizationToken = AldeNiaSharedPreferenceManager.getKey(context, "userToken", null);
        String url = WebServiceURL.getSingleClinicUrl()+clinicId;
        String response = serviceClass.getDataWithHeaderString(url, authorizationToken);
        System.out.println("$$$$$$$$$$$$$$$$$$$$  " + url);
        System.out.println("$$$$$$$$$$$$$$$$$$$$  " + response);
        return new JSONObject(response);
    }
    /**
     * Changes the password with a PUT of newPassword and oldPassword, both read from
     * ChangePasswordActivity, authorised by the saved token.
     */
    public static JSONObject putChangePasswordService(Context context) throws AldeniaDataUnavailableException, AldeniaUnAutorisedException
            , AldeniaTimeOutException, JSONException {

        String authorizationToken = AldeNiaSharedPreferenceManager.getKey(context, "userToken", null);

        HashMap<String, String> postParametersMap = new HashMap<>();
        postParametersMap.put("newPassword", ChangePasswordActivity.passwordNew);

        postParametersMap.put("oldPassword", ChangePasswordActivity.passwordOld);

        String response = serviceClass.putDataWithHeaderString(WebServiceURL.getChangePasswordUrl(), postParametersMap, authorizationToken);
        System.out.println("$$$$$$$$$$$$$$$$$$$$  " + response);
        return new JSONObject(response);
    }
    /**
     * Confirms a new mobile number by PUTting mobile and the entered code to the change-mobile
     * URL. The values are UpdateMobileActivity.mobileNo and enteredOtp. getSendOTPService GETs the
     * same URL, so one endpoint serves both calls, split by HTTP method.
     */
    public static JSONObject putChangeMobileService(Context context) throws AldeniaDataUnavailableException, AldeniaUnAutorisedException
            , AldeniaTimeOutException, JSONException {

        String authorizationToken = AldeNiaSharedPreferenceManager.getKey(context, "userToken", null);

        HashMap<String, String> postParametersMap = new HashMap<>();
        postParametersMap.put("mobile", UpdateMobileActivity.mobileNo);
        postParametersMap.put("otp", UpdateMobileActivity.enteredOtp);

        String response = serviceClass.putDataWithHeaderString(WebServiceURL.getChangeMobileUrl(), postParametersMap, authorizationToken);
        System.out.println("$$$$$$$$$$$$$$$$$$$$  " + response);
        return new JSONObject(response);
    }
    /**
     * GETs the change-mobile URL with mobile and hashKey from UpdateMobileActivity appended as
     * query text. Mobile "123" and hashKey "k" give "?mobile=123&hashKey=k". Neither value passes
     * through Uri.encode, so both must be text that needs no URL encoding.
     */
    public static JSONObject getSendOTPService(Context context) throws AldeniaDataUnavailableException, AldeniaUnAutorisedException
            , AldeniaTimeOutException, JSONException {

        String authorizationToken = AldeNiaSharedPreferenceManager.getKey(context, "userToken", null);
        String mobile = UpdateMobileActivity.mobileNo;
        String hashKey = UpdateMobileActivity.hashKey;
        String url = WebServiceURL.getChangeMobileUrl()+"?mobile="+mobile+"&hashKey="+hashKey;

        String response = serviceClass.getDataWithHeaderString(url, authorizationToken);

        System.out.println("$$$$$$$$$$$$$$$$$$$$  " + response);
        return new JSONObject(response);
    }
    /**
     * Updates the profile by PUTting name, email and gender from UpdateProfileActivity to the
     * update URL. It also sends image when encodedProfilePic is non-empty.
     */
    public static JSONObject putChangeProfileService(Context context) throws AldeniaDataUnavailableException, AldeniaUnAutorisedException
            , AldeniaTimeOutException, JSONException {

        String authorizationToken = AldeNiaSharedPreferenceManager.getKey(context, "userToken", null);

        HashMap<String, String> postParametersMap = new HashMap<>();
        postParametersMap.put("name", UpdateProfileActivity.userName);
        postParametersMap.put("email", UpdateProfileActivity.userEmail);
        postParametersMap.put("gender", UpdateProfileActivity.userGender);
        // An empty encoded picture leaves the image key out of the PUT. length() is called
        // directly, so the field must be non-null even when no photo was chosen.
        if(UpdateProfileActivity.encodedProfilePic.length()>0) {
            postParametersMap.put("image", UpdateProfileActivity.encodedProfilePic);
        }
        System.out.println("post data ==== "+postParametersMap);
        String response = serviceClass.putDataWithHeaderString(WebServiceURL.getUpdateUrl(), postParametersMap, authorizationToken);
        System.out.println("$$$$$$$$$$$$$$$$$$$$  " + response);
        return new JSONObject(response);
    }
    /**
     * GETs bookable slots for the clinic, doctor and date held by DoctorSlotsActivity. The three
     * values are appended without encoding.
     */
    public static JSONObject getSlotsForAppointment(Context context, String is_vc) throws AldeniaDataUnavailableException, AldeniaUnAutorisedException
            , AldeniaTimeOutException, JSONException {

        String authorizationToken = AldeNiaSharedPreferenceManager.getKey(context, "userToken", null);
        String clinic = DoctorSlotsActivity.clinicId;
        String doctor = DoctorSlotsActivity.doctorId;
        String date = DoctorSlotsActivity.selectedDate;
        String slotsUrl = WebServiceURL.getAvailableSlots();
        String url = null;
        // is_vc is compared ignoring case, so "vc" or "VC" adds "&slotType=vc". Any other value
        // gives the same query without it. For example, clinic "2" and doctor "5" give
        // "?clinic=2&doctor=5&date=" followed by the date text. is_vc must be non-null because
        // equalsIgnoreCase is called on it.
        if(is_vc.equalsIgnoreCase("vc")){
            url  = slotsUrl+"?clinic="+clinic+"&doctor="+doctor+"&date="+date+"&slotType=vc";
        }else{
            url = slotsUrl+"?clinic="+clinic+"&doctor="+doctor+"&date="+date;
        }
        System.out.println("URL  " +url);
        String response = serviceClass.getDataWithHeaderString(url, authorizationToken);
        System.out.println("$$$$$$$$$$$$$$$$$$$$  " + response);

        return new JSONObject(response);

    }
    /**
     * Books an appointment by POSTing the doctor, clinic, patient, date, time, type and online
     * fields held by BookAppointmentWithPatientDetailsActivity to the appointments list URL, using
     * the saved token. The age, gender, complaint and points keys are always included. The three
     * payment keys depend on the test just above them.
     */
    public static JSONObject postBookAppointmentervice(Context context) throws JSONException,
            AldeniaDataUnavailableException, AldeniaUnAutorisedException,
            AldeniaTimeOutException {
        String auth = AldeNiaSharedPreferenceManager.getKey(context, "userToken", null);
        HashMap<String, String> postmaps = new HashMap<>();
        postmaps.put("doctor", BookAppointmentWithPatientDetailsActivity.doctorId);
        postmaps.put("clinic", BookAppointmentWithPatientDetailsActivity.clinicId);
        postmaps.put("name", BookAppointmentWithPatientDetailsActivity.patientName);
        postmaps.put("mobile", BookAppointmentWithPatientDetailsActivity.mobile);
        postmaps.put("email", BookAppointmentWithPatientDetailsActivity.email);
        postmaps.put("date", BookAppointmentWithPatientDetailsActivity.appointmentDate);
        postmaps.put("time", BookAppointmentWithPatientDetailsActivity.appointmentTime);
        postmaps.put("type", BookAppointmentWithPatientDetailsActivity.appointmentType);
        postmaps.put("isOnline", BookAppointmentWithPatientDetailsActivity.online);
        // Payment details are only sent for paid online appointments
        if((!BookAppointmentWithPatientDetailsActivity.online.equalsIgnoreCase("0")) && ((BookAppointmentWithPatientDetailsActivity.isFreeAppointment.equalsIgnoreCase("0")))){
            // Reached when online is anything but "0" (ignoring case) and isFreeAppointment is
            // "0". So online "1" with isFreeAppointment "0" adds paymentId, orderId and signature,
            // while online "0" or isFreeAppointment "1" sends none of them. Both fields must be
            // non-null, since equalsIgnoreCase is called on them.
            postmaps.put("razorpay_payment_id", BookAppointmentWithPatientDetailsActivity.paymentId);
            postmaps.put("razorpay_order_id", BookAppointmentWithPatientDetailsActivity.orderId);
            postmaps.put("razorpay_signature", BookAppointmentWithPatientDetailsActivity.signature);
        }
        postmaps.put("age", BookAppointmentWithPatientDetailsActivity.userAge);
        postmaps.put("gender", BookAppointmentWithPatientDetailsActivity.userGender);
        postmaps.put("complaint", BookAppointmentWithPatientDetailsActivity.complaint);
        postmaps.put("points", BookAppointmentWithPatientDetailsActivity.pointsRedeem);
        String url = WebServiceURL.getAppointmentsUrl();
        System.out.println("===== DATA ====="+ postmaps);
        System.out.println("===== ====="+ url);
        String response = serviceClass.postDataWithHeaderString(url, postmaps, auth);
        return new JSONObject(response);

    }
    /**
     * Edits a booked appointment with a PUT to getAppointmentsUrl() + appointmentId + "/". It
     * sends only name, date, time, age, gender and complaint, so doctor, clinic and payment keys
     * are not part of this update.
     */
    public static JSONObject putBookAppointmentervice(Context context) throws JSONException,
            AldeniaDataUnavailableException, AldeniaUnAutorisedException,
            AldeniaTimeOutException {
        String auth = AldeNiaSharedPreferenceManager.getKey(context,"userToken",null);
        HashMap<String, String> postmaps = new HashMap<>();
        postmaps.put("name", BookAppointmentWithPatientDetailsActivity.patientName);
        postmaps.put("date", BookAppointmentWithPatientDetailsActivity.appointmentDate);
        postmaps.put("time", BookAppointmentWithPatientDetailsActivity.appointmentTime);
        postmaps.put("age", BookAppointmentWithPatientDetailsActivity.userAge);
        postmaps.put("gender", BookAppointmentWithPatientDetailsActivity.userGender);
        postmaps.put("complaint", BookAppointmentWithPatientDetailsActivity.complaint);
        String appId = BookAppointmentWithPatientDetailsActivity.appointmentId;
        String url = WebServiceURL.getAppointmentsUrl()+appId+"/";
        System.out.println("===== ====="+ url);

        String response = serviceClass.putDataWithHeaderString(url, postmaps, auth);
        return new JSONObject(response);
    }


    /**
     * GETs the appointments list from the bare appointments URL, with no filters. Single
     * appointments are fetched elsewhere by appending an id and slash to this same base.
     */
    public static JSONObject getAppointmentsService(Context context) throws AldeniaDataUnavailableException, AldeniaUnAutorisedException
            , AldeniaTimeOutException, JSONException {

        String authorizationToken = AldeNiaSharedPreferenceManager.getKey(context, "userToken", null);

        String aptUrl = WebServiceURL.getAppointmentsUrl();
        System.out.println("===== ====="+ aptUrl);
        String response = serviceClass.getDataWithHeaderString(aptUrl, authorizationToken);
        System.out.println("===== APPOINTMENTS ====="+ response);
        return new JSONObject(response);
    }

    /**
     * Same JSON record creation as postAddRecordsDetails, fed from AddPdfRecordsActivity, with
     * "fileType" fixed to "pdf". The image key still carries that screen's imagesArray.
     */
    public static JSONObject postAddPdfRecordsDetails(Context context) throws AldeniaDataUnavailableException, AldeniaUnAutorisedException
            , AldeniaTimeOutException, JSONException {

        String auth = AldeNiaSharedPreferenceManager.getKey(context, "userToken", null);

        JSONObject jsonObject = new JSONObject();
        jsonObject.put("appointmentId", AddPdfRecordsActivity.appId);
        jsonObject.put("recordType", AddPdfRecordsActivity.recordType);
        jsonObject.put("image", AddPdfRecordsActivity.imagesArray);
        jsonObject.put("fileType", "pdf");

        System.out.println("===== ====="+ WebServiceURL.getHealthRecordUrl());
        System.out.println("===== DATA ====="+ jsonObject);

        String response = serviceClass.postJSONDataWIthHeader(WebServiceURL.getHealthRecordUrl(), jsonObject, auth);
        System.out.println("===== Login Response Data =====" + response);
        return new JSONObject(response);
    }

    /**
     * Adds a single file to an existing record, like postSingleRecordUploadDetails, but with
     * "fileType" set to "pdf".
     */
    public static JSONObject postSinglePdfRecordUploadDetails(Context context, String healthRecordId, String encodedImage) throws AldeniaDataUnavailableException, AldeniaUnAutorisedException
            , AldeniaTimeOutException, JSONException {

        String auth = AldeNiaSharedPreferenceManager.getKey(context, "userToken", null);

        JSONObject jsonObject = new JSONObject();
        jsonObject.put("healthrecordId", healthRecordId);
        jsonObject.put("image", encodedImage);
        jsonObject.put("fileType", "pdf");

        System.out.println("===== ====="+ WebServiceURL.getSingleHealthRecordUrl());
        System.out.println("===== DATA ====="+ jsonObject);

        String response = serviceClass.postJSONDataWIthHeader(WebServiceURL.getSingleHealthRecordUrl(), jsonObject, auth);
        System.out.println("===== Login Response Data =====" + response);
        return new JSONObject(response);
    }
    /**
     * POSTs an on-request booking from AvailableOnRequestActivity statics to the on-call
     * appointments URL. Instead of one time it sends a window as from_time and to_time. It carries
     * no payment, age or gender keys.
     */
    public static JSONObject postBookAppointmentOncallService(Context context) throws JSONException,
            AldeniaDataUnavailableException, AldeniaUnAutorisedException,
            AldeniaTimeOutException {
        String auth = AldeNiaSharedPreferenceManager.getKey(context, "userToken", null);
        HashMap<String, String> postmaps = new HashMap<>();
        postmaps.put("doctor", AvailableOnRequestActivity.doctorId);
        postmaps.put("clinic", AvailableOnRequestActivity.clinicId);
        postmaps.put("name", AvailableOnRequestActivity.patientName);
        postmaps.put("mobile", AvailableOnRequestActivity.mobile);
        postmaps.put("email", AvailableOnRequestActivity.email);
        postmaps.put("date", AvailableOnRequestActivity.appointmentDate);
        postmaps.put("from_time", AvailableOnRequestActivity._fromTime);
        postmaps.put("to_time", AvailableOnRequestActivity._toTime);
        postmaps.put("isOnline", AvailableOnRequestActivity.online);
        postmaps.put("complaint", AvailableOnRequestActivity.complaint);

        String url = WebServiceURL.getAppointmentsOnCallUrl();
        System.out.println("===== ====="+ url);
        String response = serviceClass.postDataWithHeaderString(url, postmaps, auth);
        return new JSONObject(response);

    }
    /**
     * Requests an OTP for the mobile and hashKey passed in, using the token-free postDataResult on
     * getOtpUrl(). OtpService posts to the same URL but sends only mobile.
     */
    public static JSONObject sendOtpService(String mobile, String hashKey) throws JSONException,
            AldeniaDataUnavailableException, AldeniaUnAutorisedException,
            AldeniaTimeOutException {
        HashMap<String, String> postmaps = new HashMap<>();
        postmaps.put("mobile", mobile);
        postmaps.put("hashKey", hashKey);
        String response = serviceClass.postDataResult(
                WebServiceURL.getOtpUrl(), postmaps);
        System.out.println("$$$$$$$$$$$$$$$$$$$$  " + response);
        return new JSONObject(response);
    }
    /**
     * GETs the feedback reason list with no query. getVcFeedbackReasons uses the same URL with
     * "?reasonType=vc" appended.
     */
    public static JSONObject getFeedbackReasons(Context context) throws AldeniaDataUnavailableException, AldeniaUnAutorisedException
            , AldeniaTimeOutException, JSONException {

        String authorizationToken = AldeNiaSharedPreferenceManager.getKey(context, "userToken", null);
        System.out.println("===== ====="+ WebServiceURL.getFeedbackReasons());
        String url = WebServiceURL.getFeedbackReasons();
        String response = serviceClass.getDataWithHeaderString(url, authorizationToken);
        System.out.println("===== ====="+ response);
        return new JSONObject(response);
    }
    /**
     * Same endpoint as getFeedbackReasons, filtered with the fixed pair "?reasonType=vc".
     */
    public static JSONObject getVcFeedbackReasons(Context context) throws AldeniaDataUnavailableException, AldeniaUnAutorisedException
            , AldeniaTimeOutException, JSONException {

        String authorizationToken = AldeNiaSharedPreferenceManager.getKey(context, "userToken", null);
        System.out.println("===== ====="+ WebServiceURL.getFeedbackReasons());
        String url = WebServiceURL.getFeedbackReasons()+"?reasonType=vc";
        String response = serviceClass.getDataWithHeaderString(url, authorizationToken);
        System.out.println("===== ====="+ response);
        return new JSONObject(response);
    }
    /**
     * POSTs appointmentId, reason and rating, all passed in, to the submit-feedback URL. Unlike
     * the other calls, the saved token is read with an empty-string fallback instead of null, so a
     * missing token arrives as an empty string.
     */
    public static JSONObject submitFeedBack(Context context, String appointmentId, String reason, String rating) throws JSONException,
            AldeniaDataUnavailableException, AldeniaUnAutorisedException,
            AldeniaTimeOutException {
        String _auth = AldeNiaSharedPreferenceManager.getKey(context, "userToken", "");
        HashMap<String, String> postmaps = new HashMap<>();
        postmaps.put("appointmentId", appointmentId);
        postmaps.put("reason", reason);
        postmaps.put("rating", rating);
        String url = WebServiceURL.submitFeedBack();
        System.out.println("===== ====="+ url);
        String response = serviceClass.postDataWithHeaderString(url, postmaps, _auth);
        return new JSONObject(response);
    }

    /**
     * GETs the notification setting from notificationsUrl(). putNotificationsStatusService writes
     * to the same URL.
     */
    public static JSONObject getNotificationsStatusService(Context context) throws AldeniaDataUnavailableException, AldeniaUnAutorisedException
            , AldeniaTimeOutException, JSONException {

        String authorizationToken = AldeNiaSharedPreferenceManager.getKey(context, "userToken", null);

        String url = WebServiceURL.notificationsUrl();

        System.out.println("===== ====="+ url);
        String response = serviceClass.getDataWithHeaderString(url, authorizationToken);
        System.out.println("===== ====="+ response);
        return new JSONObject(response);
    }

    /**
     * PUTs "notifications" = MoreFragment.state to the URL read by getNotificationsStatusService.
     * The fragment must set state to the value to store before calling.
     */
    public static JSONObject putNotificationsStatusService(Context context) throws AldeniaDataUnavailableException, AldeniaUnAutorisedException
            , AldeniaTimeOutException, JSONException {

        String authorizationToken = AldeNiaSharedPreferenceManager.getKey(context, "userToken", null);

        HashMap<String, String> postParametersMap = new HashMap<>();
        postParametersMap.put("notifications", MoreFragment.state);
        String url = WebServiceURL.notificationsUrl();
        System.out.println("===== ====="+ url);
        String response = serviceClass.putDataWithHeaderString(url, postParametersMap, authorizationToken);
        System.out.println("===== put Notifications Response Data =====" + response);
        return new JSONObject(response);
    }


    public static JSONObject gethealthRecordsList(Context context) throws AldeniaDataUnavailableException, AldeniaUnAutorisedException
            , AldeniaTimeOutException, JSONException {

        String authorizationToken = AldeNiaSharedPreferenceManager.getKey(context, "userToken", null);

        String familyId = AldeNiaSharedPreferenceManager.getKey(context, "userRole", null);
        String url="";
        System.out.println("===== ====="+ url);
        String response = serviceClass.getDataWithHeaderString(url, authorizationToken);
        System.out.println("===== ====="+ response);
        return new JSONObject(response);
    }

    /**
     * Requests an OTP for AvailableOnRequestActivity.mobile through postDataResult on getOtpUrl().
     * Unlike sendOtpService, it sends no hashKey.
     */
    public static JSONObject OtpService() throws JSONException, AldeniaDataUnavailableException, AldeniaUnAutorisedException, AldeniaTimeOutException {
        HashMap<String, String> postmaps = new HashMap<>();
        postmaps.put("mobile", AvailableOnRequestActivity.mobile);
        String response = serviceClass.postDataResult(WebServiceURL.getOtpUrl(), postmaps);
        System.out.println("$$$$$$$$$$$$$$$$$$$$  " + response);
        return new JSONObject(response);
    }
    /**
     * Verifies the code from OtpVerificationActivity by POSTing its mobile and otp to the shared
     * verify URL, without a token.
     */
    public static JSONObject verifyOTPService() throws JSONException, AldeniaDataUnavailableException, AldeniaUnAutorisedException, AldeniaTimeOutException {
        HashMap<String, String> postmaps = new HashMap<>();
        postmaps.put("mobile", OtpVerificationActivity.mobile);
        postmaps.put("otp", OtpVerificationActivity.otp);
        String response = serviceClass.postDataResult(WebServiceURL.getVerifyOTPUrl(), postmaps);
        System.out.println("$$$$$$$$$$$$$$$$$$$$  " + response);
        return new JSONObject(response);
    }

    /**
     * Same verify request as verifyOTPService, with mobile and otp taken from
     * AvailableOnRequestActivity. OtpService reads the same mobile field.
     */
    public static JSONObject callOTPService() throws JSONException, AldeniaDataUnavailableException, AldeniaUnAutorisedException, AldeniaTimeOutException {
        HashMap<String, String> postmaps = new HashMap<>();
        postmaps.put("mobile", AvailableOnRequestActivity.mobile);
        postmaps.put("otp", AvailableOnRequestActivity.otp);
        String response = serviceClass.postDataResult(WebServiceURL.getVerifyOTPUrl(), postmaps);
        System.out.println("$$$$$$$$$$$$$$$$$$$$  " + response);
        return new JSONObject(response);
    }

    /**
     * GETs the notification list from its own URL. This is separate from notificationsUrl(), which
     * the status calls use.
     */
    public static JSONObject getNotificationsList(Context context) throws AldeniaDataUnavailableException, AldeniaUnAutorisedException
            , AldeniaTimeOutException, JSONException {

        String authorizationToken = AldeNiaSharedPreferenceManager.getKey(context, "userToken", null);


        String url = WebServiceURL.getNotificationsListUrl();
        System.out.println("===== ====="+ url);
        String response = serviceClass.getDataWithHeaderString(url, authorizationToken);
        System.out.println("===== ====="+ response);
        return new JSONObject(response);
    }
    /**
     * Lists one patient's records with a GET on the patient health records URL plus "?patientId="
     * and the id passed in, so "9" gives "...?patientId=9". postAddHealthRecord and postAddRecords
     * post new records to this same base.
     */
    public static JSONObject getPatientHealthRecordDetails(Context context, String patientId) throws AldeniaDataUnavailableException, AldeniaUnAutorisedException
            , AldeniaTimeOutException, JSONException {

        String authorizationToken = AldeNiaSharedPreferenceManager.getKey(context, "userToken", null);


        String url = WebServiceURL.getPatientHealthRecordsUrl()+"?patientId="+patientId;
        System.out.println("===== ====="+ url);
        String response = serviceClass.getDataWithHeaderString(url, authorizationToken);
        System.out.println("===== ====="+ response);
        return new JSONObject(response);
    }
    public static JSONObject getpatientSingleHealthRecordDetails(Context context, String patientId) throws AldeniaDataUnavailableException, AldeniaUnAutorisedException
            , AldeniaTimeOutException, JSONException {

        String authorizationToken = AldeNiaSharedPreferenceManager.getKey(context, "userToken", null);

        String healthRecordId = HealthRecordDetailedViewActivity.healthRecordId;
        // The record id is followed directly by ?patientId= with no slash between them. For
        // example, record "5" and patient "9" give
        // getPatientHealthRecordsUrl()+"5?patientId=9". The record id comes from a screen static
        // and the patient id from the caller.
        String url = WebServiceURL.getPatientHealthRecordsUrl() +healthRecordId+ "?patientId=" + patientId;
        System.out.println("===== ====="+ url);
        String response = serviceClass.getDataWithHeaderString(url, authorizationToken);
        System.out.println("===== ====="+ response);
        return new JSONObject(response);
    }
    /**
     * Creates a patient record by POSTing JSON with patientId, doctorId, fileType and recordType
     * from the arguments. The image value comes from FileUploadActivity.imagesArray, so the upload
     * screen must have filled that array even though the other values are passed in.
     */
    public static JSONObject postAddHealthRecord(Context context, String filetype, String recordType, String patientId, String doctorId) throws AldeniaDataUnavailableException, AldeniaUnAutorisedException
            , AldeniaTimeOutException, JSONException {

        String authorizationToken = AldeNiaSharedPreferenceManager.getKey(context, "userToken", null);

        JSONObject jsonObject = new JSONObject();
        jsonObject.put("patientId", patientId);
        jsonObject.put("doctorId", doctorId);
        jsonObject.put("fileType", filetype);
        jsonObject.put("recordType", recordType);
        jsonObject.put("image", FileUploadActivity.imagesArray);

        System.out.println("===== ====="+ WebServiceURL.getPatientHealthRecordsUrl());
        System.out.println("===== ====="+ jsonObject);

        String response = serviceClass.postJSONDataWIthHeader(WebServiceURL.getPatientHealthRecordsUrl(), jsonObject, authorizationToken);
        System.out.println("===== Login Response Data =====" + response);
        return new JSONObject(response);
    }


    /**
     * Takes every value from FileUploadActivity statics, and adds notes, clinic, doctor, location
     * and suggest to the fields of postAddHealthRecord. Any static that is null is dropped from
     * the body by JSONObject.put rather than sent as null.
     */
    public static JSONObject postAddRecords(Context context) throws AldeniaDataUnavailableException, AldeniaUnAutorisedException
            , AldeniaTimeOutException, JSONException {

        String authorizationToken = AldeNiaSharedPreferenceManager.getKey(context, "userToken", null);

        JSONObject jsonObject = new JSONObject();
        jsonObject.put("patientId", FileUploadActivity.patientId);
        jsonObject.put("recordType", FileUploadActivity.recordType);
        jsonObject.put("image", FileUploadActivity.imagesArray);
        jsonObject.put("doctorId", FileUploadActivity.docId);
        jsonObject.put("fileType", FileUploadActivity.uploadingImageType);
        jsonObject.put("notes", FileUploadActivity.notes);
        jsonObject.put("clinic", FileUploadActivity.clinicName);
        jsonObject.put("doctor", FileUploadActivity.doctorName);
        jsonObject.put("location", FileUploadActivity.clinicLocation);
        jsonObject.put("suggest", FileUploadActivity.docSuggested);
        System.out.println("===== ====="+ WebServiceURL.getPatientHealthRecordsUrl());
        System.out.println("=====UploadActivity.notes ====="+ FileUploadActivity.notes);
        System.out.println("===== ====="+ jsonObject);

        String response = serviceClass.postJSONDataWIthHeader(WebServiceURL.getPatientHealthRecordsUrl(), jsonObject, authorizationToken);
        System.out.println("===== Login Response Data =====" + response);
        return new JSONObject(response);
    }

    /**
     * Adds one encoded file to an existing record, like postSingleRecordUploadDetails. It also
     * sends fileType from FileUploadActivity.uploadingImageType, so that static must describe the
     * file being sent.
     */
    public static JSONObject postSingleRecordUpload(Context context, String healthRecordId, String encodedImage) throws AldeniaDataUnavailableException, AldeniaUnAutorisedException
            , AldeniaTimeOutException, JSONException {

        String authorizationToken = AldeNiaSharedPreferenceManager.getKey(context, "userToken", null);

        JSONObject jsonObject = new JSONObject();
        jsonObject.put("healthrecordId", healthRecordId);
        jsonObject.put("image", encodedImage);
        jsonObject.put("fileType", FileUploadActivity.uploadingImageType);

        System.out.println("===== ====="+ WebServiceURL.getSingleHealthRecordUrl());
        System.out.println("===== ====="+ jsonObject);

        String response = serviceClass.postJSONDataWIthHeader(WebServiceURL.getSingleHealthRecordUrl(), jsonObject, authorizationToken);
        System.out.println("===== Login Response Data =====" + response);
        return new JSONObject(response);
    }

    /**
     * Makes the same choice as getVitalsDetails: "0" means a list by "?patient=", any other id
     * means a single entry path. Here the ids come from MyVitalsActivity and the token from saved
     * preferences. For vitalId "0" and patient "9", the URL is getVitalsUrl() + "?patient=9".
     */
    public static JSONObject getVitalsOfFamilyMember(Context context) throws AldeniaDataUnavailableException, AldeniaUnAutorisedException
            , AldeniaTimeOutException, JSONException {

        String url;
        HashMap<String, String> postParametersMap = new HashMap<>();
        String authorizationToken = AldeNiaSharedPreferenceManager.getKey(context, "userToken", null);
        String patientId = MyVitalsActivity.patientId;
        String vitalId = MyVitalsActivity.vitalId;
        if(!"0".equals(vitalId)) {
            url = WebServiceURL.getVitalsUrl() + vitalId + "/";
        }
        else {
            url =  WebServiceURL.getVitalsUrl()+"?patient="+patientId;

        }
        System.out.println("===== ====="+ url);
        String response = serviceClass.getDataWithHeaderString(url, authorizationToken);
        System.out.println("===== ====="+ response);
        return new JSONObject(response);
    }
    /**
     * Creates a vitals entry from thirteen explicit arguments: the eleven keys of
     * postVitalsDetails plus smoker and alcoholic. No screen fields are read. The temperature
     * argument is sent under the key "temparature".
     */
    public static JSONObject postAddVitals(Context context, String height, String weight, String bmi, String temperature, String bp, String pulse, String bloodSugar, String date, String time, String notes, String patientId, String smoker, String alcoholic) throws AldeniaDataUnavailableException, AldeniaUnAutorisedException
            , AldeniaTimeOutException, JSONException {

        String auth = AldeNiaSharedPreferenceManager.getKey(context, "userToken", null);
        HashMap<String, String> postParametersMap = new HashMap<>();
        postParametersMap.put("height", height);
        postParametersMap.put("weight", weight);
        postParametersMap.put("bmi", bmi);
        postParametersMap.put("temparature", temperature);
        postParametersMap.put("bp", bp);
        postParametersMap.put("pulse", pulse);
        postParametersMap.put("blood_sugar", bloodSugar);
        postParametersMap.put("date", date);
        postParametersMap.put("time", time);
        postParametersMap.put("notes",  notes);
        postParametersMap.put("patientId", patientId);
        postParametersMap.put("smoker", smoker);
        postParametersMap.put("alcoholic", alcoholic);

        System.out.println("===== ====="+ WebServiceURL.getVitalsUrl());
        System.out.println("===== ====="+ postParametersMap);
        String response = serviceClass.postDataWithHeaderString(WebServiceURL.getVitalsUrl(), postParametersMap, auth);
        System.out.println("===== Vitals Response Data =====" + response);
        return new JSONObject(response);
    }
    /**
     * Updates entry AddorEditVitalsActivity.vitalsId with a PUT of the same thirteen keys. Most
     * values come from AddorEditVitalsActivity, but time comes from its timeToUpload field and
     * patientId from MyVitalsActivity.patientId, so both screens' statics must be set.
     */
    public static JSONObject putVitalsEditDetails(Context context) throws AldeniaDataUnavailableException, AldeniaUnAutorisedException
            , AldeniaTimeOutException, JSONException {

        String authorizationToken = AldeNiaSharedPreferenceManager.getKey(context, "userToken", null);
        HashMap<String, String> postParametersMap = new HashMap<>();
        postParametersMap.put("height", AddorEditVitalsActivity.height);
        postParametersMap.put("weight", AddorEditVitalsActivity.weight);
        postParametersMap.put("bmi", AddorEditVitalsActivity.bmi);
        postParametersMap.put("temparature", AddorEditVitalsActivity.temperature);
        postParametersMap.put("bp", AddorEditVitalsActivity.bp);
        postParametersMap.put("pulse", AddorEditVitalsActivity.pulse);
        postParametersMap.put("blood_sugar", AddorEditVitalsActivity.sugar);
        postParametersMap.put("date", AddorEditVitalsActivity.date);
        postParametersMap.put("time", AddorEditVitalsActivity.timeToUpload);
        postParametersMap.put("notes",   AddorEditVitalsActivity.notes);
        postParametersMap.put("patientId",  MyVitalsActivity.patientId);
        postParametersMap.put("smoker", AddorEditVitalsActivity.smoker);
        postParametersMap.put("alcoholic", AddorEditVitalsActivity.alcoholic);

        String id = AddorEditVitalsActivity.vitalsId;
        String url = WebServiceURL.getVitalsUrl()+id+"/";
        System.out.println("===== ====="+ url);
        System.out.println("===== ====="+ postParametersMap);
        String response = serviceClass.putDataWithHeaderString(url, postParametersMap, authorizationToken);
        System.out.println("===== Vitals Response Data =====" + response);
        return new JSONObject(response);
    }
    /**
     * POSTs name, mobile, email, clinic, doctor and date from the booking screen's statics to the
     * free appointment URL. No time, type or payment keys are sent.
     */
    public static JSONObject postFreeBookingService(Context context) throws JSONException,
            AldeniaDataUnavailableException, AldeniaUnAutorisedException,
            AldeniaTimeOutException {
        String auth = AldeNiaSharedPreferenceManager.getKey(context, "userToken", null);
        HashMap<String, String> postmaps = new HashMap<>();
        postmaps.put("name", BookAppointmentWithPatientDetailsActivity.patientName);
        postmaps.put("mobile", BookAppointmentWithPatientDetailsActivity.mobile);
        postmaps.put("email", BookAppointmentWithPatientDetailsActivity.email);
        postmaps.put("clinic", BookAppointmentWithPatientDetailsActivity.clinicId);
        postmaps.put("doctor", BookAppointmentWithPatientDetailsActivity.doctorId);
        postmaps.put("date", BookAppointmentWithPatientDetailsActivity.appointmentDate);
        String url = WebServiceURL.getFreeAppointmentUrl();
        System.out.println("===== ====="+ url);
        System.out.println("===== ====="+ url);
        String response = serviceClass.postDataWithHeaderString(url, postmaps, auth);
        return new JSONObject(response);
    }
    /**
     * POSTs the same six booking fields, plus "amount" taken from docFee, to the payment order-id
     * URL with the saved token.
     */
    public static JSONObject postPaymentForBookingService(Context context) throws JSONException,
            AldeniaDataUnavailableException, AldeniaUnAutorisedException,
            AldeniaTimeOutException {
        String auth = AldeNiaSharedPreferenceManager.getKey(context, "userToken", null);
        HashMap<String, String> postmaps = new HashMap<>();
        postmaps.put("amount", BookAppointmentWithPatientDetailsActivity.docFee);
        postmaps.put("name", BookAppointmentWithPatientDetailsActivity.patientName);
        postmaps.put("mobile", BookAppointmentWithPatientDetailsActivity.mobile);
        postmaps.put("email", BookAppointmentWithPatientDetailsActivity.email);
        postmaps.put("clinic", BookAppointmentWithPatientDetailsActivity.clinicId);
        postmaps.put("doctor", BookAppointmentWithPatientDetailsActivity.doctorId);
        postmaps.put("date", BookAppointmentWithPatientDetailsActivity.appointmentDate);
        String url = WebServiceURL.getPaymentOrderIdUrl();
        System.out.println("===== ====="+ url);
        String response = serviceClass.postDataWithHeaderString(url, postmaps, auth);
        return new JSONObject(response);
    }
    /**
     * POSTs a single appointmentId form pair, passed in, to the VC reminder URL with the saved
     * token.
     */
    public static JSONObject postVcReminderService(Context context, String appointId) throws JSONException,
            AldeniaDataUnavailableException, AldeniaUnAutorisedException,
            AldeniaTimeOutException {
        String auth = AldeNiaSharedPreferenceManager.getKey(context, "userToken", null);
        HashMap<String, String> postmaps = new HashMap<>();
        postmaps.put("appointmentId", appointId);
        String url = WebServiceURL.VcReminder();
        System.out.println("===== ====="+ url);
        String response = serviceClass.postDataWithHeaderString(url, postmaps, auth);
        return new JSONObject(response);
    }


    /**
     * POSTs a JSON body of appointmentId, doctorName and patientName to the UIDs URL. The values
     * come from AppointmentDetailsActivity, using its appId field rather than appointmentId.
     * dashBoardgetUIDsService and getFirebaseIDs send the same three keys to the same URL from
     * other sources.
     */
    public static JSONObject getUIDsService(Context context) throws AldeniaDataUnavailableException, AldeniaUnAutorisedException
            , AldeniaTimeOutException, JSONException {

        String authorizationToken = AldeNiaSharedPreferenceManager.getKey(context, "userToken", null);
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("appointmentId", AppointmentDetailsActivity.appId);
        jsonObject.put("doctorName", AppointmentDetailsActivity.doctorName);
        jsonObject.put("patientName", AppointmentDetailsActivity.patientName);
        System.out.println("===== ====="+ WebServiceURL.getUIDsUrl());
        System.out.println("===== ====="+ jsonObject);

        String response = serviceClass.postJSONDataWIthHeader(WebServiceURL.getUIDsUrl(), jsonObject, authorizationToken);
        System.out.println("===== Login Response Data =====" + response);
        return new JSONObject(response);
    }

    /**
     * Lists VC doctors, choosing the query from VcDoctorSearchActivity.keyword and the from
     * argument. page is the saved "pageCount", or 0 if unset.
     */
    public static JSONObject getVcDoctorsService(Context context, int from) throws AldeniaDataUnavailableException, AldeniaUnAutorisedException
            , AldeniaTimeOutException, JSONException {

        String auth = AldeNiaSharedPreferenceManager.getKey(context, "userToken", null);
        long page = AldeNiaSharedPreferenceManager.getKey(context, "pageCount", 0L);

        String vcDoctorsUrl;
        String keyWord = VcDoctorSearchActivity.keyword;

        // A keyword that still has text after trimming takes priority: "eye care" with page 3
        // gives "?keyword=eye%20care&page=3". A blank keyword with from above 0 gives "?page=3",
        // and anything else uses the bare URL. keyword must be non-null, since trim() is called on
        // it.
        if(keyWord.trim().length()>0){
            vcDoctorsUrl = WebServiceURL.getVcDoctorsUrl()+"?keyword="+Uri.encode(keyWord)+"&page="+page;

        } else if(from>0){
            vcDoctorsUrl = WebServiceURL.getVcDoctorsUrl()+"?page="+page;

        }else{

            vcDoctorsUrl = WebServiceURL.getVcDoctorsUrl();

        }
        System.out.println("===== ====="+ vcDoctorsUrl);
        String response = serviceClass.getDataWithHeaderString(vcDoctorsUrl, auth);
        System.out.println("===== ====="+ response);
        return new JSONObject(response);
    }



    /**
     * Requests a login OTP for the mobile passed in, together with the hash key in
     * LoginWithOtpActivity.hashKey, using the token-free postDataResult.
     */
    public static JSONObject getOtpForLoginService(String mobileNo) throws JSONException, AldeniaDataUnavailableException, AldeniaUnAutorisedException, AldeniaTimeOutException {
        HashMap<String, String> postmaps = new HashMap<>();
        postmaps.put("mobile", mobileNo);
        postmaps.put("hashKey", LoginWithOtpActivity.hashKey);
        String response = serviceClass.postDataResult(WebServiceURL.getOtpForLogin(), postmaps);
        System.out.println("$$$$$$$$$$$$$$$$$$$$  " + response);
        return new JSONObject(response);
    }
    /**
     * POSTs mobile, otp and userType "1" to the verify-login URL without a token. This is the same
     * userType value that postLoginService sends.
     */
    public static JSONObject postLoginWithOtpService(String mobileNo, String otp) throws AldeniaDataUnavailableException, AldeniaUnAutorisedException
            , AldeniaTimeOutException, JSONException {
        HashMap<String, String> postParametersMap = new HashMap<>();
        postParametersMap.put("mobile", mobileNo);
        postParametersMap.put("otp", otp);
        postParametersMap.put("userType","1");
        System.out.println("===== ====="+ WebServiceURL.verifyLoginWithOtp());
        String response = serviceClass.postDataResult(WebServiceURL.verifyLoginWithOtp(), postParametersMap);
        return new JSONObject(response);
    }
    /**
     * Same UIDs request as getUIDsService, but the appointment id and both names are passed as
     * arguments instead of read from a screen.
     */
    public static JSONObject dashBoardgetUIDsService(Context context, String appointmentId, String doctorNme, String patientNme) throws AldeniaDataUnavailableException, AldeniaUnAutorisedException
            , AldeniaTimeOutException, JSONException {

        String authorizationToken = AldeNiaSharedPreferenceManager.getKey(context, "userToken", null);
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("appointmentId", appointmentId);
        jsonObject.put("doctorName", doctorNme);
        jsonObject.put("patientName", patientNme);
        System.out.println("===== ====="+ WebServiceURL.getUIDsUrl());
        System.out.println("===== ====="+ jsonObject);

        String response = serviceClass.postJSONDataWIthHeader(WebServiceURL.getUIDsUrl(), jsonObject, authorizationToken);
        System.out.println("===== Login Response Data =====" + response);
        return new JSONObject(response);
    }



    /**
     * PUTs a status passed in by the caller to putAppointmentsUrl() + appointmentId + "/". This
     * path is built from the putAppointmentsUrl accessor, not the getAppointmentsUrl used by the
     * cancel calls.
     */
    public static JSONObject putVoipStatusService(Context context, String status, String appointmentId) throws AldeniaDataUnavailableException, AldeniaUnAutorisedException
            , AldeniaTimeOutException, JSONException {
        HashMap<String, String> postParametersMap = new HashMap<>();
        String auth = AldeNiaSharedPreferenceManager.getKey(context, "userToken", null);
        postParametersMap.put("status", status);
        String url = WebServiceURL.putAppointmentsUrl()+appointmentId+"/";
        System.out.println("===== ====="+ url);
        System.out.println("===== ====="+ postParametersMap);
        String response = serviceClass.putDataWithHeaderString(url, postParametersMap, auth);
        System.out.println("===== Logout Response Data =====" + response);
        return new JSONObject(response);
    }

    /**
     * POSTs name, mobile and email, all passed in, to the support URL with the saved token.
     */
    public static JSONObject postSupportService(Context context, String mobile, String email, String userName) throws JSONException,
            AldeniaDataUnavailableException, AldeniaUnAutorisedException,
            AldeniaTimeOutException {
        String auth = AldeNiaSharedPreferenceManager.getKey(context, "userToken", null);
        HashMap<String, String> postParametersMap = new HashMap<>();
        postParametersMap.put("name", userName);
        postParametersMap.put("mobile", mobile);
        postParametersMap.put("email", email);
        String url = WebServiceURL.postSupportUrl();
        System.out.println("===== ====="+ url);
        String response = serviceClass.postDataWithHeaderString(url, postParametersMap, auth);
        System.out.println("=====result =====" + response);
        return new JSONObject(response);
    }

    /**
     * GETs vitals filtered by appointment, at getVitalsUrl() + "?appointmentId=" +
     * AppointmntDetailsActivity.appointmentId. It reads that class's appointmentId, while the
     * notes, prescription and billing calls below read its appId field.
     */
    public static JSONObject getAptVitalsDetails(Context context) throws AldeniaDataUnavailableException, AldeniaUnAutorisedException
            , AldeniaTimeOutException, JSONException {
        String authorizationToken = AldeNiaSharedPreferenceManager.getKey(context, "userToken", null);
        String appointmentId = AppointmntDetailsActivity.appointmentId;
        String url = WebServiceURL.getVitalsUrl()+"?appointmentId="+appointmentId;
        System.out.println("===== ====="+ url);
        String response = serviceClass.getDataWithHeaderString(url, authorizationToken);
        System.out.println("===== ====="+ response);
        return new JSONObject(response);
    }

    /**
     * GETs clinical notes for AppointmntDetailsActivity.appId as an appointmentId query, so appId
     * "31" gives getclinicalNotesUrl() + "?appointmentId=31".
     */
    public static JSONObject getClinicalNotesData(Context context) throws AldeniaDataUnavailableException, AldeniaUnAutorisedException
            , AldeniaTimeOutException, JSONException {
        String authorizationToken = AldeNiaSharedPreferenceManager.getKey(context, "userToken", null);
        String appId = AppointmntDetailsActivity.appId;
        String url = WebServiceURL.getclinicalNotesUrl()+"?appointmentId="+appId;
        System.out.println("===== ====="+ url);

        String response = serviceClass.getDataWithHeaderString(url, authorizationToken);
        System.out.println("===== ====="+ response);
        return new JSONObject(response);
    }
    /**
     * Same appointmentId query as getClinicalNotesData, against the prescription URL.
     */
    public static JSONObject getPrescriptionData(Context context) throws AldeniaDataUnavailableException, AldeniaUnAutorisedException
            , AldeniaTimeOutException, JSONException {
        String authorizationToken = AldeNiaSharedPreferenceManager.getKey(context, "userToken", null);
        String appId = AppointmntDetailsActivity.appId;
        String url = WebServiceURL.getPrescriptionUrl()+"?appointmentId="+appId;
        System.out.println("===== ====="+ url);

        String response = serviceClass.getDataWithHeaderString(url, authorizationToken);
        System.out.println("===== ====="+ response);
        return new JSONObject(response);
    }
    /**
     * Billing lookup for AppointmntDetailsActivity.appId, with the same appointmentId query as the
     * notes and prescription calls.
     */
    public static JSONObject getBillingAppointmentsService(Context context) throws AldeniaDataUnavailableException, AldeniaUnAutorisedException
            , AldeniaTimeOutException, JSONException {

        String authorizationToken = AldeNiaSharedPreferenceManager.getKey(context, "userToken", null);
        String appId = AppointmntDetailsActivity.appId;
        String  url = WebServiceURL.getBillingUrl()+"?appointmentId="+appId;
        System.out.println("===== ====="+ url);
        String response = serviceClass.getDataWithHeaderString(url, authorizationToken);
        System.out.println("===== ====="+ response);
        return new JSONObject(response);
    }
    /**
     * Same appointmentId query, against the billing-estimations URL.
     */
    public static JSONObject getAppointmentBillingEstimationsService(Context context) throws AldeniaDataUnavailableException, AldeniaUnAutorisedException
            , AldeniaTimeOutException, JSONException {

        String authorizationToken = AldeNiaSharedPreferenceManager.getKey(context, "userToken", null);
        String appId = AppointmntDetailsActivity.appId;
        String  url = WebServiceURL.getBillingEstimationsUrl()+"?appointmentId="+appId;
        System.out.println("===== ====="+ url);
        String response = serviceClass.getDataWithHeaderString(url, authorizationToken);
        System.out.println("===== ====="+ response);
        return new JSONObject(response);
    }
    /**
     * Creates a vitals entry for an appointment from AptAddorEditVitalsActivity statics. It POSTs
     * the thirteen keys of postAddVitals plus appointmentId to the vitals URL. editVitalsDetails
     * sends the same fourteen keys as a PUT.
     */
    public static JSONObject addVitalsDetails(Context context) throws AldeniaDataUnavailableException, AldeniaUnAutorisedException
            , AldeniaTimeOutException, JSONException {

        String authorizationToken = AldeNiaSharedPreferenceManager.getKey(context, "userToken", null);
        String role = AldeNiaSharedPreferenceManager.getKey(context, "userRole", null);
        HashMap<String, String> postParametersMap = new HashMap<>();
        postParametersMap.put("height", AptAddorEditVitalsActivity.height);
        postParametersMap.put("weight", AptAddorEditVitalsActivity.weight);
        postParametersMap.put("bmi", AptAddorEditVitalsActivity.bmi);
        postParametersMap.put("temparature", AptAddorEditVitalsActivity.temparature);
        postParametersMap.put("bp", AptAddorEditVitalsActivity.bp);
        postParametersMap.put("pulse", AptAddorEditVitalsActivity.pulse);
        postParametersMap.put("blood_sugar", AptAddorEditVitalsActivity.sugar);
        postParametersMap.put("date", AptAddorEditVitalsActivity.date);
        postParametersMap.put("time", AptAddorEditVitalsActivity.time);
        postParametersMap.put("notes",  AptAddorEditVitalsActivity.notes);
        postParametersMap.put("patientId",  AptAddorEditVitalsActivity.patientId);
        postParametersMap.put("appointmentId",  AptAddorEditVitalsActivity.appointmentId);
        postParametersMap.put("smoker", AptAddorEditVitalsActivity.smoker);
        postParametersMap.put("alcoholic", AptAddorEditVitalsActivity.alcoholic);

        System.out.println("===== ====="+ WebServiceURL.getVitalsUrl());
        System.out.println("===== ====="+ postParametersMap);
        String response = serviceClass.postDataWithHeaderString(WebServiceURL.getVitalsUrl(), postParametersMap, authorizationToken);
        System.out.println("===== Vitals Response Data =====" + response);
        return new JSONObject(response);
    }
    /**
     * PUTs the same fourteen keys to getVitalsUrl() + AptAddorEditVitalsActivity.vitalsId + "/",
     * so that id must name the entry being edited.
     */
    public static JSONObject editVitalsDetails(Context context) throws AldeniaDataUnavailableException, AldeniaUnAutorisedException
            , AldeniaTimeOutException, JSONException {

        String authorizationToken = AldeNiaSharedPreferenceManager.getKey(context, "userToken", null);
        String role = AldeNiaSharedPreferenceManager.getKey(context, "userRole", null);

        HashMap<String, String> postParametersMap = new HashMap<>();
        postParametersMap.put("height", AptAddorEditVitalsActivity.height);
        postParametersMap.put("weight", AptAddorEditVitalsActivity.weight);
        postParametersMap.put("bmi", AptAddorEditVitalsActivity.bmi);
        postParametersMap.put("temparature", AptAddorEditVitalsActivity.temparature);
        postParametersMap.put("bp", AptAddorEditVitalsActivity.bp);
        postParametersMap.put("pulse", AptAddorEditVitalsActivity.pulse);
        postParametersMap.put("blood_sugar", AptAddorEditVitalsActivity.sugar);
        postParametersMap.put("date", AptAddorEditVitalsActivity.date);
        postParametersMap.put("time", AptAddorEditVitalsActivity.time);
        postParametersMap.put("notes",   AptAddorEditVitalsActivity.notes);
        postParametersMap.put("patientId",  AptAddorEditVitalsActivity.patientId);
        postParametersMap.put("appointmentId",  AptAddorEditVitalsActivity.appointmentId);
        postParametersMap.put("smoker", AptAddorEditVitalsActivity.smoker);
        postParametersMap.put("alcoholic", AptAddorEditVitalsActivity.alcoholic);

        String id = AptAddorEditVitalsActivity.vitalsId;
        String url = WebServiceURL.getVitalsUrl()+id+"/";
        System.out.println("===== ====="+ url);
        System.out.println("===== ====="+ postParametersMap);
        String response = serviceClass.putDataWithHeaderString(url, postParametersMap, authorizationToken);
        System.out.println("===== Vitals Response Data =====" + response);
        return new JSONObject(response);
    }

    /**
     * Single-appointment GET as in getAppointmentDetailsService, with the id from
     * AppointmntDetailsActivity.appointmentId.
     */
    public static JSONObject getAptDetailsService(Context context) throws AldeniaDataUnavailableException, AldeniaUnAutorisedException
            , AldeniaTimeOutException, JSONException {

        String authorizationToken = AldeNiaSharedPreferenceManager.getKey(context, "userToken", null);

        String aptId = AppointmntDetailsActivity.appointmentId;
        String url = WebServiceURL.getAppointmentsUrl()+aptId+"/";
        System.out.println("===== ====="+ url);
        String response = serviceClass.getDataWithHeaderString(url, authorizationToken);
        System.out.println("===== ====="+ response);
        return new JSONObject(response);
    }

    /**
     * Appointment-filtered health record list, as in getHealthRecordsDetailsService, with the id
     * from AppointmntDetailsActivity.appointmentId.
     */
    public static JSONObject getHealthRecordsData(Context context) throws AldeniaDataUnavailableException, AldeniaUnAutorisedException
            , AldeniaTimeOutException, JSONException {

        String authorizationToken = AldeNiaSharedPreferenceManager.getKey(context, "userToken", null);

        String appointmentId = AppointmntDetailsActivity.appointmentId;
        String url = WebServiceURL.getHealthRecordUrl()+"?appointmentId="+appointmentId;
        System.out.println("===== ====="+ url);
        String response = serviceClass.getDataWithHeaderString(url, authorizationToken);
        System.out.println("===== ====="+ response);
        return new JSONObject(response);
    }
    /**
     * Same "Cancelled" status PUT as putCancelAppointmentDetailsService. aptId is passed in, so it
     * does not depend on a screen field.
     */
    public static JSONObject cancelAppointmentDetailsService(Context context, String aptId) throws AldeniaDataUnavailableException, AldeniaUnAutorisedException
            , AldeniaTimeOutException, JSONException {

        String authorizationToken = AldeNiaSharedPreferenceManager.getKey(context, "userToken", null);
        HashMap<String, String> postParametersMap = new HashMap<>();
        postParametersMap.put("status", "Cancelled");
        String url = WebServiceURL.getAppointmentsUrl()+aptId+"/";
        System.out.println("===== ====="+ url);
        String response = serviceClass.putDataWithHeaderString(url, postParametersMap, authorizationToken);
        System.out.println("===== ====="+ response);
        return new JSONObject(response);
    }

    /**
     * UIDs request as in getUIDsService, with appId and both names read from
     * AppointmntDetailsActivity.
     */
    public static JSONObject getFirebaseIDs(Context context) throws AldeniaDataUnavailableException, AldeniaUnAutorisedException
            , AldeniaTimeOutException, JSONException {

        String authorizationToken = AldeNiaSharedPreferenceManager.getKey(context, "userToken", null);
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("appointmentId", AppointmntDetailsActivity.appId);
        jsonObject.put("doctorName", AppointmntDetailsActivity.doctorName);
        jsonObject.put("patientName", AppointmntDetailsActivity.patientName);
        System.out.println("===== ====="+ WebServiceURL.getUIDsUrl());
        System.out.println("===== ====="+ jsonObject);

        String response = serviceClass.postJSONDataWIthHeader(WebServiceURL.getUIDsUrl(), jsonObject, authorizationToken);
        System.out.println("===== Login Response Data =====" + response);
        return new JSONObject(response);
    }
    /**
     * Access lookup as in getHealthRecordAccessService, with patientId and doctorId from
     * AppointmntDetailsActivity.
     */
    public static JSONObject checkHealthRecordAccess(Context context) throws AldeniaDataUnavailableException, AldeniaUnAutorisedException
            , AldeniaTimeOutException, JSONException {

        String authorizationToken = AldeNiaSharedPreferenceManager.getKey(context, "userToken", null);

        String patientId = AppointmntDetailsActivity.patientId;
        String doctorId = AppointmntDetailsActivity.doctorId;
        String url = WebServiceURL.getHealthRecordAccessUrl()+"?patientId="+patientId+"&doctorId="+doctorId;
        System.out.println("===== ====="+ url);
        String response = serviceClass.getDataWithHeaderString(url, authorizationToken);
        System.out.println("===== ====="+ response);
        return new JSONObject(response);
    }

    /**
     * Access update as in putHealthRecordAccessService, with userAcceptance and requestId from
     * AppointmntDetailsActivity.
     */
    public static JSONObject putHealthRecordAccess(Context context) throws AldeniaDataUnavailableException, AldeniaUnAutorisedException
            , AldeniaTimeOutException, JSONException {

        String authorizationToken = AldeNiaSharedPreferenceManager.getKey(context, "userToken", null);

        HashMap<String, String> postParametersMap = new HashMap<>();
        postParametersMap.put("access", AppointmntDetailsActivity.userAcceptance);
        String requestId = AppointmntDetailsActivity.requestId;
        String url = WebServiceURL.getHealthRecordAccessUrl()+requestId+"/";
        System.out.println("===== ====="+ url);
        System.out.println("===== ====="+ postParametersMap);
        String response = serviceClass.putDataWithHeaderString(url, postParametersMap, authorizationToken);
        System.out.println("===== Health Record Response Data =====" + response);
        return new JSONObject(response);
    }


    /**
     * PUTs age, gender and complaint from AppointmentMoreInfoDialog to that dialog's appointment
     * at getAppointmentsUrl() + appointmentId + "/". Only these three keys are sent.
     */
    public static JSONObject patientAddOnDetails(Context context) throws JSONException,
            AldeniaDataUnavailableException, AldeniaUnAutorisedException,
            AldeniaTimeOutException {
        String auth = AldeNiaSharedPreferenceManager.getKey(context, "userToken", null);
        HashMap<String, String> postmaps = new HashMap<>();
        postmaps.put("age", AppointmentMoreInfoDialog.userAge);
        postmaps.put("gender", AppointmentMoreInfoDialog.userGender);
        postmaps.put("complaint", AppointmentMoreInfoDialog.complaint);
        String appId = AppointmentMoreInfoDialog.appointmentId;
        String url = WebServiceURL.getAppointmentsUrl()+appId+"/";
        System.out.println("===== ====="+ url);
        String response = serviceClass.putDataWithHeaderString(url, postmaps, auth);
        return new JSONObject(response);

    }

    /**
     * Adds a single file to an existing record, as in postSingleRecordUpload, with fileType from
     * UploadActivity.uploadingImageType.
     */
    public static JSONObject AptSingleRecordUpload(Context context, String healthRecordId, String encodedImage) throws AldeniaDataUnavailableException, AldeniaUnAutorisedException
            , AldeniaTimeOutException, JSONException {

        String authorizationToken = AldeNiaSharedPreferenceManager.getKey(context, "userToken", null);

        JSONObject jsonObject = new JSONObject();
        jsonObject.put("healthrecordId", healthRecordId);
        jsonObject.put("image", encodedImage);
        jsonObject.put("fileType", UploadActivity.uploadingImageType);

        System.out.println("===== ====="+ WebServiceURL.getSingleHealthRecordUrl());
        System.out.println("===== ====="+ jsonObject);

        String response = serviceClass.postJSONDataWIthHeader(WebServiceURL.getSingleHealthRecordUrl(), jsonObject, authorizationToken);
        System.out.println("===== Login Response Data =====" + response);
        return new JSONObject(response);
    }

    /**
     * Creates an appointment record by POSTing appointmentId, recordType, imagesArray, fileType
     * and notes from UploadActivity as JSON to the health record URL. Later single files for an
     * existing record go through AptSingleRecordUpload.
     */
    public static JSONObject AptSpeecificFirstHealthRecordUpload(Context context) throws AldeniaDataUnavailableException, AldeniaUnAutorisedException
            , AldeniaTimeOutException, JSONException {

        String authorizationToken = AldeNiaSharedPreferenceManager.getKey(context, "userToken", null);

        JSONObject jsonObject = new JSONObject();
        jsonObject.put("appointmentId", UploadActivity.appId);
        jsonObject.put("recordType", UploadActivity.recordType);
        jsonObject.put("image", UploadActivity.imagesArray);
        jsonObject.put("fileType", UploadActivity.uploadingImageType);
        jsonObject.put("notes", UploadActivity.notes);
        System.out.println("===== ====="+ WebServiceURL.getHealthRecordUrl());
        System.out.println("===== DATA ====="+ jsonObject);

        String response = serviceClass.postJSONDataWIthHeader(WebServiceURL.getHealthRecordUrl(), jsonObject, authorizationToken);
        System.out.println("===== Login Response Data =====" + response);
        return new JSONObject(response);
    }

    /**
     * Slot lookup identical to getSlotsForAppointment, including the case-insensitive "vc" switch
     * and the need for a non-null is_vc. The clinic, doctor and date come from
     * SlotSelectionActivity instead.
     */
    public static JSONObject getDoctorSlots(Context context, String is_vc) throws AldeniaDataUnavailableException, AldeniaUnAutorisedException
            , AldeniaTimeOutException, JSONException {

        String authorizationToken = AldeNiaSharedPreferenceManager.getKey(context, "userToken", null);
        String clinic = SlotSelectionActivity.clinicId;
        String doctor = SlotSelectionActivity.doctorId;
        String date = SlotSelectionActivity.selectedDate;
        String slotsUrl = WebServiceURL.getAvailableSlots();
        String url = null;
        if(is_vc.equalsIgnoreCase("vc")){
            url  = slotsUrl+"?clinic="+clinic+"&doctor="+doctor+"&date="+date+"&slotType=vc";
        }else{
            url = slotsUrl+"?clinic="+clinic+"&doctor="+doctor+"&date="+date;
        }
        System.out.println("URL  " +url);
        String response = serviceClass.getDataWithHeaderString(url, authorizationToken);
        System.out.println("$$$$$$$$$$$$$$$$$$$$  " + response);

        return new JSONObject(response);

    }
    /**
     * Sends a DELETE to getPatientHealthRecordsUrl() + healthRecordId + "/", with a JSON body
     * naming healthRecordFileId. It goes through deleteDataWithHeaderBodyString, the only call
     * here that sends a body with a DELETE.
     */
    public static JSONObject deleteHealthRecordById(Context context, String healthRecordId, String healthRecordFileId) throws AldeniaDataUnavailableException, AldeniaUnAutorisedException
            , AldeniaTimeOutException, JSONException {

        String authorizationToken = AldeNiaSharedPreferenceManager.getKey(context, "userToken", null);

        JSONObject jsonObject = new JSONObject();
        jsonObject.put("healthRecordFileId", healthRecordFileId);
        String url = WebServiceURL.getPatientHealthRecordsUrl()+healthRecordId+"/";
        System.out.println("===== ====="+ url);
        String response = serviceClass.deleteDataWithHeaderBodyString(url, jsonObject, authorizationToken);
        System.out.println("===== ====="+ response);
        return new JSONObject(response);
    }

    /**
     * Uploads a chat attachment for an appointment. The file becomes a file Uri,
     * ImagesUploadUtility encodes it with the "chat" tag, and the result is POSTed as "document"
     * next to appointmentId. The encoding runs on the calling thread before the request is sent,
     * so a large file lengthens the whole call.
     */
    public static JSONObject uploadChatFileApi(Context baseActivity, String appId, File file) throws AldeniaDataUnavailableException, AldeniaUnAutorisedException
            , AldeniaTimeOutException, JSONException {
        String authorizationToken = AldeNiaSharedPreferenceManager.getKey(baseActivity, "userToken", null);
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("appointmentId", appId);
        // The file goes as Base64 text, as the other uploads send theirs.
        jsonObject.put("document", ImagesUploadUtility.encodeUriToBase64(baseActivity, Uri.fromFile(file), "chat"));
        System.out.println("=====UPLOAD_CHAT_FILE_URL ====="+ WebServiceURL.postChatFiletoServer());
        System.out.println("=====UPLOAD_CHAT_FILE_URL_JSON====="+ jsonObject);
        String response = serviceClass.postJSONDataWIthHeader(WebServiceURL.postChatFiletoServer(), jsonObject, authorizationToken);
        System.out.println("===== UPLOAD_CHAT_FILE_URL_RESPONSE =====" + response);
        return new JSONObject(response);
    }

    /**
     * GETs combined search results. Latitude and longitude come from the arguments and are
     * appended without encoding, while the keyword goes through Uri.encode. Unlike
     * getSearchDoctorsService, the coordinates are always added, so callers must pass both.
     */
    public static JSONObject getTabSearchedDataService(Context context, String latitude, String longitude, String keyword) throws AldeniaDataUnavailableException, AldeniaUnAutorisedException
            , AldeniaTimeOutException, JSONException {
        String auth = AldeNiaSharedPreferenceManager.getKey(context, "userToken", null);
        String url = WebServiceURL.getsearchedDataUrl() +"?latitude="+latitude+"&longitude="+longitude+"&keyword="+Uri.encode(keyword);
        String response = serviceClass.getDataWithHeaderString(url, auth);

        System.out.println("=====url ====="+ response);
        System.out.println("=====result =====" + response);
        return new JSONObject(response);
    }

    /**
     * Builds its URL on getSearchDoctorsDataUrl(), a different base from getSearchDoctorsService.
     * The keyword arrives as an argument rather than from AvailableDoctors.
     */
    public static JSONObject getDoctorsClinicBySearchDataService(Context context, String keyword, String searchType) throws AldeniaDataUnavailableException, AldeniaUnAutorisedException
            , AldeniaTimeOutException, JSONException {
        String auth = AldeNiaSharedPreferenceManager.getKey(context, "userToken", null);
        String latitude = AldeNiaSharedPreferenceManager.getKey(context, "latitude", null);
        String longitude = AldeNiaSharedPreferenceManager.getKey(context, "longitude", null);
        long page = AldeNiaSharedPreferenceManager.getKey(context, "pageCount", 0L);
        // Same parameters as getSearchDoctorsService plus a type pair taken from searchType.
        // Coordinates and page are read from preferences, and both coordinates are left out if
        // either is unset.
        String location = (latitude != null && longitude != null) ? "latitude="+latitude+"&longitude="+longitude+"&" : "";
        // For keyword "ent", page 1, searchType "clinic" and no saved coordinates, this gives
        // getSearchDoctorsDataUrl() + "?keyword=ent&page=1&type=clinic". searchType is appended
        // without encoding.
        String url = WebServiceURL.getSearchDoctorsDataUrl()+"?"+location+"keyword="+Uri.encode(keyword)+"&page="+page+"&type="+searchType;
        System.out.println("===== ====="+ url);
        String response = serviceClass.getDataWithHeaderString(url, auth);
        System.out.println("=====getClinicPatientsService====="+ response);
        return new JSONObject(response);
    }

    /**
     * Authorised GET on the user points URL, with no query.
     */
    public static JSONObject getEarnedPointsService(Context context) throws AldeniaDataUnavailableException, AldeniaUnAutorisedException
            , AldeniaTimeOutException, JSONException {

        String auth = AldeNiaSharedPreferenceManager.getKey(context, "userToken", null);
        String url = WebServiceURL.getUserPointsUrl();
        System.out.println("===== ====="+ url);
        String response = serviceClass.getDataWithHeaderString(url, auth);
        System.out.println("===== ====="+ response);
        return new JSONObject(response);
    }
    /**
     * Authorised GET on the about-points URL, in the same shape as getEarnedPointsService.
     */
    public static JSONObject getAboutPointsService(Context context) throws AldeniaDataUnavailableException, AldeniaUnAutorisedException
            , AldeniaTimeOutException, JSONException {

        String auth = AldeNiaSharedPreferenceManager.getKey(context, "userToken", null);
        String url = WebServiceURL.getAboutPointsUrl();
        System.out.println("===== ====="+ url);
        String response = serviceClass.getDataWithHeaderString(url, auth);
        System.out.println("===== ====="+ response);
        return new JSONObject(response);
    }

    /**
     * Plain authorised GET on the health tips URL, with no query pairs.
     */
    public static JSONObject getHealthTipsList(Context context) throws AldeniaDataUnavailableException, AldeniaUnAutorisedException
            , AldeniaTimeOutException, JSONException {

        String authorizationToken = AldeNiaSharedPreferenceManager.getKey(context, "userToken", null);


        String url = WebServiceURL.getHealthTipsUrl();
        System.out.println("===== ====="+ url);
        String response = serviceClass.getDataWithHeaderString(url, authorizationToken);
        System.out.println("===== ====="+ response);
        return new JSONObject(response);
    }


    /**
     * Overload of putDeviceIdService that takes the id as an argument instead of reading
     * HomeActivity.deviceId. The PUT, URL and the deviceType "android" pair are otherwise the
     * same.
     */
    public static JSONObject putDeviceIdService(Context context, String deviceId) throws AldeniaDataUnavailableException, AldeniaUnAutorisedException
            , AldeniaTimeOutException, JSONException {

        HashMap<String, String> postParametersMap = new HashMap<>();
        String authorizationToken = AldeNiaSharedPreferenceManager.getKey(context, "userToken", null);
        postParametersMap.put("firebaseId", deviceId);
        postParametersMap.put("deviceType", "android");

        System.out.println("===== ====="+ WebServiceURL.getFcmUrl());
        System.out.println("===== ====="+ postParametersMap);

        String response = serviceClass.putDataWithHeaderString(WebServiceURL.getFcmUrl(), postParametersMap, authorizationToken);
        System.out.println("===== Logout Response Data =====" + response);
        return new JSONObject(response);
    }
}
