/*
 * Central table of backend endpoint paths, each exposed through a static getter that joins the
 * shared base URL to one relative path. The base is computed once during class initialization, so
 * aldenia.protocol and aldenia.domain must be set before the class is first touched, and later
 * property changes are not seen. The getters only return strings and make no requests, so the HTTP
 * verb and any query handling stay with the caller. Most getters end the result with a slash and a
 * few do not, so check callers that depend on that difference before editing.
 */
package com.aldenia.app.utils.services;

/**
 * Builds absolute endpoint URLs from one scheme and host, read once from the system properties
 * aldenia.protocol and aldenia.domain (default: the https host). Every getter formats a new string
 * on each call, so changing PROTOCOLHTTP or DOMAIN moves all endpoints together.
 */
public class WebServiceURL {
    private static final String PROTOCOLHTTP = System.getProperty("aldenia.protocol", "https");
    private static final String DOMAIN = System.getProperty("aldenia.domain", "api.clinicbook.example");
    private static final String URL = String.format("%s://%s", PROTOCOLHTTP, DOMAIN);

    /**
     * Relative paths here carry no leading slash because every getter's format string inserts the
     * separator, so adding one would produce a double slash.
     */
    private static final String VERSION_URL = "user/appversion";
    private static final String FCM_URL = "user/notifications";
    private static final String SIGNIN_URL = "login";
    private static final String SIGNUP_URL = "register";
    private static final String FORGOTPASSWORD_URL = "user/resetpassword";
    private static final String VERIFYOTP_URL = "user/mobileverification";
    private static final String CHANGEPASSWORD_URL = "user/updatepassword";
    private static final String CREATEPASSWORD_URL = "user/createpassword";
    private static final String CHANGEMOBILE_URL = "user/updatemobile";
    private static final String SENDOTP_URL = "mobileverification";
    private static final String UPDATE_URL = "user/updateprofile";
    private static final String FAMILYMEMBER_URL = "user/familymembers";
    private static final String VITALS_URL = "user/vitals";
    private static final String MYDASHBOARD_URL = "patient/dashboard";
    private static final String MYDOCTORS_URL = "user/mydoctors";
    private static final String SEARCH_AUTOSUGGESTIONS_URL = "search/autosuggestions";
    /**
     * Declared as Object rather than String, but %s formats it through toString, which for a
     * String returns the same text, so the resulting URL is unaffected. The same holds for the
     * other Object-typed path constants, such as HEALTHTIP_URL.
     */
    private static final Object SEARCHSUGGESTIONS_URL = "search/suggestions";
    private static final Object RECENT_SEARCHSUGGESTIONS_URL = "user/recentsearch";
    private static final Object SEARCHSUGGESTIONSAREA_URL = "search/suggestionsarea";
    private static final Object SEARCHSUGGESTIONSCITY_URL = "search/cities";
    private static final Object SEARCHDOCTORS_URL = "searchdoctor";
    private static final Object DOCTOR_URL = "user/doctordetails";
    private static final Object CLINIC_URL = "search/clinic";
    private static final Object APPOINTMENTS_URL = "user/appointments";
    private static final Object APPOINTMENTS_ONCALL_URL = "user/appointments/oncall";
    private static final Object ADDRECORD_URL = "user/healthrecords";
    private static final Object ADDSINGLERECORD_URL = "user/healthrecord/upload";
    private static final Object RECORDACCESS_URL = "user/recordaccess";
    private static final Object DOCTORSLOTS_URL = "doctor/timeslots";
    private static final Object UIDS_URL = "firebase/uid";
    private static final Object VC_DOCTORS_URL = "vc/searchdoctor";
    private static final Object LOGIN_WITH_OTP = "login/otp";
    private static final Object LOGIN_WITH_OTP_VERIFICATION = "login/otp/verification";
    private static final Object SUPPORT_APPOINTMENT_PROCESS = "support/appointment/process";
    private static final String SIGNUPMOBILE_URL = "signup/mobileverification";
    private static final String OTP_URL = "user/sendotp";
    private static final String FEEDBACK_REASONS = "user/feedback/reasons";
    private static final String SUBMIT_FEEDBACK = "user/feedback";
    private static final String NOTIFICATIONS_URL = "user/settings";
    private static final String NOTIFICATIONS_LIST_URL = "user/notifications/app";
    private static final String PATIENT_HEALTH_RECORDS = "patient/healthrecords";
    private static final String POST_CHAT_FILE_TO_SERVER = "chat/healthrecords";
    /**
     * Same path as PAYMENT_ORDERID_URL, so paymentForBooking and getPaymentOrderIdUrl return
     * identical strings, and editing one constant leaves the other getter unchanged.
     */
    private static final String PATIENT_RAZOR_PAY_PAYMENT = "payment/orderid";
    private static final String PATIENT_VC_REMINDER = "user/appointments/virtual/reminder";
    private static final String PAYMENT_ORDERID_URL = "payment/orderid";
    private static final String CLINICAL_NOTES_URL = "user/appointments/clinicalnotes";
    private static final String PRESCRIPTION_URL = "user/appointments/prescription";
    private static final String BILLING_URL = "user/appointments/billing";
    /**
     * Same text as SEARCHDOCTORS_URL, so getSearchDoctorsDataUrl and getSearchDoctorsUrl return
     * the same string until one of the constants is changed.
     */
    private static final String SEARCHED_DOTORS_URL = "searchdoctor";
    private static final String BILLING_ESTIMATIONS_URL = "user/appointments/billing/estimation";
    private static final String USER_POINTS = "user/points";
    private static final String ABOUT_POINTS = "user/points/history";
    private static final String FREE_APPOINTMENT_URL = "payment/appointment/isfree";
    private static final Object HEALTHTIP_URL = "healthtips";
    /**
     * Absolute link used as-is, not joined to URL, so the protocol and domain properties never
     * affect it.
     */
    private static final String PLAYSTOREURL = "https://play.google.com/store/apps/details?id=com.aldenia.app";


    public static String getplaystoreurl() {
        // The constant is passed as the format string itself. It holds no percent sign, so format
        // returns the text unchanged, but any percent sign added to it would be parsed as a
        // specifier.
        return String.format(PLAYSTOREURL);
    }

    public static String getAppVersionUrl() {
        // Like every getter here, this builds a fresh string on each call from the fixed base, so
        // results are equal across calls but not the same object and must be compared with equals.
        return String.format("%s/%s/", URL, VERSION_URL);
    }

    public static String getFcmUrl() {
        return String.format("%s/%s/", URL, FCM_URL);
    }

    public static String getSigninUrl() {
        return String.format("%s/%s/", URL, SIGNIN_URL);
    }

    public static String getSignupUrl() {
        return String.format("%s/%s/", URL, SIGNUP_URL);
    }

    public static String getForgotPassword() {
        return String.format("%s/%s/", URL, FORGOTPASSWORD_URL);
    }

    public static String getVerifyOTPUrl() {
        return String.format("%s/%s/", URL, VERIFYOTP_URL);
    }

    public static String getChangePasswordUrl() {
        return String.format("%s/%s/", URL, CHANGEPASSWORD_URL);
    }

    public static String getCreatePasswordUrl() {
        return String.format("%s/%s/", URL, CREATEPASSWORD_URL);
    }

    public static String getChangeMobileUrl() {
        return String.format("%s/%s/", URL, CHANGEMOBILE_URL);
    }

    /**
     * Uses the top-level mobileverification path, while getVerifyOTPUrl adds the user/ prefix and
     * getSignupMobileUrl adds the signup/ prefix, so the three results are distinct.
     */
    public static String getSendOTPUrl() {
        return String.format("%s/%s/", URL, SENDOTP_URL);
    }

    public static String getUpdateUrl() {
        return String.format("%s/%s/", URL, UPDATE_URL);
    }

    public static String getFamilyMemberUrl() {
        return String.format("%s/%s/", URL, FAMILYMEMBER_URL);
    }

    public static String getVitalsUrl() {
        return String.format("%s/%s/", URL, VITALS_URL);
    }

    public static String getMyDashboardUrl() {
        return String.format("%s/%s/", URL, MYDASHBOARD_URL);
    }

    /**
     * Resolves to search/autosuggestions, not search/suggestions, which is what
     * getSearchSuggestionsUrl returns.
     */
    public static String getsearchedDataUrl() {
        return String.format("%s/%s/", URL, SEARCH_AUTOSUGGESTIONS_URL);
    }

    public static String getMyDoctorsUrl() {
        return String.format("%s/%s/", URL, MYDOCTORS_URL);
    }


    public static String getSearchSuggestionsUrl() {
        return String.format("%s/%s/", URL, SEARCHSUGGESTIONS_URL);
    }
    public static String getRecentSearchSuggestionsUrl() {
        return String.format("%s/%s/", URL, RECENT_SEARCHSUGGESTIONS_URL);
    }
    public static String getSearchDoctorsUrl() {
        return String.format("%s/%s/", URL, SEARCHDOCTORS_URL);
    }

    public static String getUIDsUrl() {
        return String.format("%s/%s/", URL, UIDS_URL);
    }


    public static String getVcDoctorsUrl() {
        return String.format("%s/%s/", URL, VC_DOCTORS_URL);
    }

    public static String getSearchSuggestionsAreaUrl() {
        return String.format("%s/%s/", URL, SEARCHSUGGESTIONSAREA_URL);
    }

    public static String getSearchSuggestionsCityUrl() {
        return String.format("%s/%s/", URL, SEARCHSUGGESTIONSCITY_URL);
    }

    public static String getAppointmentsUrl() {
        return String.format("%s/%s/", URL, APPOINTMENTS_URL);
    }

    public static String getAppointmentsOnCallUrl() {
        return String.format("%s/%s/", URL, APPOINTMENTS_ONCALL_URL);
    }

    public static String getHealthRecordUrl() {
        return String.format("%s/%s/", URL, ADDRECORD_URL);
    }

    /**
     * The path is user/healthrecord/upload with a singular segment, unlike the plural
     * user/healthrecords that getHealthRecordUrl uses.
     */
    public static String getSingleHealthRecordUrl() {
        return String.format("%s/%s/", URL, ADDSINGLERECORD_URL);
    }

    public static String getHealthRecordAccessUrl() {
        return String.format("%s/%s/", URL, RECORDACCESS_URL);
    }

    public static String getSingleDoctorUrl() {
        return String.format("%s/%s/", URL, DOCTOR_URL);
    }

    public static String getSingleClinicUrl() {
        return String.format("%s/%s/", URL, CLINIC_URL);
    }

    public static String getAvailableSlots() {
        // No trailing slash here, unlike the neighbouring getters: the result ends in
        // doctor/timeslots, so a caller appending an id must add its own separator.
        return String.format("%s/%s", URL, DOCTORSLOTS_URL);
    }

    public static String getSignupMobileUrl() {
        return String.format("%s/%s/", URL, SIGNUPMOBILE_URL);
    }

    public static String getOtpUrl() {
        return String.format("%s/%s/", URL, OTP_URL);
    }

    public static String getFeedbackReasons() {
        return String.format("%s/%s/", URL, FEEDBACK_REASONS);
    }

    public static String submitFeedBack() {
        return String.format("%s/%s/", URL, SUBMIT_FEEDBACK);
    }

    /**
     * Resolves to user/settings. The list path user/notifications/app comes from
     * getNotificationsListUrl, and user/notifications comes from getFcmUrl.
     */
    public static String notificationsUrl() {
        return String.format("%s/%s/", URL, NOTIFICATIONS_URL);
    }

    public static String getNotificationsListUrl() {
        return String.format("%s/%s/", URL, NOTIFICATIONS_LIST_URL);
    }

    public static String getPatientHealthRecordsUrl() {
        return String.format("%s/%s/", URL, PATIENT_HEALTH_RECORDS);
    }
    public static String postChatFiletoServer() {
        return String.format("%s/%s/", URL, POST_CHAT_FILE_TO_SERVER);
    }


    public static String paymentForBooking() {
        return String.format("%s/%s/", URL, PATIENT_RAZOR_PAY_PAYMENT);
    }

    public static String VcReminder() {
        return String.format("%s/%s/", URL, PATIENT_VC_REMINDER);
    }

    public static String getOtpForLogin() {
        return String.format("%s/%s/", URL, LOGIN_WITH_OTP);
    }

    public static String verifyLoginWithOtp() {
        return String.format("%s/%s/", URL, LOGIN_WITH_OTP_VERIFICATION);
    }

    /**
     * Returns the same string as getAppointmentsUrl, so separating the two would need a new
     * constant.
     */
    public static String putAppointmentsUrl() {
        return String.format("%s/%s/", URL, APPOINTMENTS_URL);
    }

    public static String postSupportUrl() {
        return String.format("%s/%s/", URL, SUPPORT_APPOINTMENT_PROCESS);
    }

    public static String getclinicalNotesUrl() {
        return String.format("%s/%s/", URL, CLINICAL_NOTES_URL);
    }

    public static String getPrescriptionUrl() {
        return String.format("%s/%s/", URL, PRESCRIPTION_URL);
    }

    public static String getBillingUrl() {
        return String.format("%s/%s/", URL, BILLING_URL);
    }

    public static String getBillingEstimationsUrl() {
        return String.format("%s/%s/", URL, BILLING_ESTIMATIONS_URL);
    }

    public static String getSearchDoctorsDataUrl() {
        return String.format("%s/%s/", URL, SEARCHED_DOTORS_URL);
    }

    public static String getUserPointsUrl(){
        // Also has no trailing slash, as does getAboutPointsUrl, whose path extends this one:
        // user/points becomes user/points/history.
        return String.format("%s/%s", URL, USER_POINTS);
    }

    public static String getAboutPointsUrl(){
        return String.format("%s/%s", URL, ABOUT_POINTS);
    }

    public static String getFreeAppointmentUrl(){
        return String.format("%s/%s/", URL, FREE_APPOINTMENT_URL);
    }

    public static String getPaymentOrderIdUrl(){
        return String.format("%s/%s/", URL, PAYMENT_ORDERID_URL);
    }

    public static String getHealthTipsUrl(){
        return String.format("%s/%s/", URL, HEALTHTIP_URL);
    }

}
