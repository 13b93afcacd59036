/*
 * Holds the fixed string keys, status values and connection settings the app shares, as one
 * interface whose fields are implicitly public, static and final. Nothing here runs; classes read
 * the values by name or by implementing the interface. Because every value is a compile-time
 * constant, Java copies it into each class that uses it, so a changed value reaches a caller only
 * once that caller is recompiled. Some names share one value, so the name alone does not tell two
 * keys apart.
 */
package com.aldenia.app.utils;

public interface AldeNiaAPIConstants {

    /**
     * Host and port are separate constants, so any code that builds an address from them has to
     * join them itself.
     */
    public static final String IP = "203.0.113.10";

    public static final int PORT = 12345;

    /**
     * Each key below is matched as an exact, case-sensitive string, so changing a single character
     * makes it a different key from the one that existing stored or sent data carries.
     */
    public static final String USERTOKEN = "userToken";
    public static final String USERID = "userId";
    public static final String USERROLE = "userRole";
    public static final String ANDROID = "android";
    /**
     * API_STATUS and APPOINTMENT_STATUS further down both hold "status", so they are one and the
     * same key and cannot hold two separate values in one map.
     */
    public static final String API_STATUS = "status";
    public static final String RESPONSECODE = "responseCode";
    public static final String MESSAGE = "message";
    public static final String EMAIL = "email";
    public static final String PASSWORD = "password";
    public static final String SMOKER = "smoker";
    public static final String ALCOHOLIC = "alcoholic";
    public static final String IS_FROM = "is_from";
    public static final String WITHOUT_LOGIN = "without_login";
    public static final String ACCOUNTTYPE = "accountType";
    public static final String FIREBASEID = "firebaseId";
    public static final String USERTYPE = "userType";
    public static final String NAME = "name";
    public static final String MOBILE = "mobile";
    public static final String OTP = "otp";
    public static final String HOME_STATUS = "homeStatus";
    public static final String DOB = "dob";
    public static final String GENDER = "gender";
    public static final String POINTS = "userPoints";
    public static final String AGE = "age";
    public static final String DEVICETYPE = "deviceType";
    public static final String PATIENTID = "patientId";
    public static final String REFERRAL_CODE = "referralCode";
    public static final String APPOINTMENTID = "appointmentId";
    public static final String DOCTOR_NAME = "doctorName";
    public static final String PATIENT_NAME = "patientName";
    public static final String DOCTOR_ID="doctorId";
    public static final String FROM_TIME = "from_time";
    public static final String TO_TIME = "to_time";
    public static final String DATE = "date";
    public static final String LATITUDE = "latitude";
    public static final String LONGITUDE = "longitude";
    public static final String TIME = "time";
    public static final String REASON = "reason";
    public static final String RATING = "rating";
    public static final String BLOODGROUP = "bloodgroup";
    public static final String TEMPARATURE = "temparature";
    public static final String PULSE = "pulse";
    public static final String BP = "bp";
    public static final String WEIGHT = "weight";
    public static final String BLOODSUGAR = "blood_sugar";
    public static final String NOTES = "notes";
    public static final String BMI = "bmi";
    public static final String HEIGHT = "height";
    public static final String IMAGE = "image";
    public static final String TYPE = "type";
    /**
     * HEALTH_RECORD_ID here and HEALTHRECORDID below differ only in letter case ("healthRecordId"
     * and "healthrecordId"), so under case-sensitive matching they are two different keys.
     */
    public static final String HEALTH_RECORD_ID = "healthRecordId";
    public static final String HEALTH_RECORD_NOTES = "healthRecordNotes";
    public static final String HEALTH_RECORD_FILE_ID = "healthRecordFileId";
    public static final String IS_FROM_NOTIFICATION = "isFromNotification";
    /**
     * VC_PAGE_COUNT and PAGE_COUNT both hold "pageCount"; changing one without the other splits
     * what is now a single key.
     */
    public static final String VC_PAGE_COUNT = "pageCount";
    public static final String HEALTHRECORDID = "healthrecordId";
    public static final String SUGGEST = "suggest";
    public static final String COMPLAINT = "complaint";
    public static final String LOCATION = "location";
    public static final String DOCUMENT = "document";
    public static final String FILETYPE = "fileType";
    public static final String RELATIONSHIP = "relationship";
    public static final String RECORDTYPE = "recordType";
    public static final String OLDPASSWORD = "oldPassword";
    public static final String NEWPASSWORD = "newPassword";
    public static final String RAZORPAY_PAYMENT_ID="razorpay_payment_id";
    public static final String RAZORPAY_ORDER_ID="razorpay_order_id";
    public static final String RAZORPAY_SIGNATURE="razorpay_signature";
    /**
     * Recent-search keys come in pairs, a plain set and a set with a "login_" prefix, so entries
     * written under one set never collide with the other; "recent_search" here differs from all of
     * them.
     */
    public static final String CONTINUE_WITH_OUT_LOGIN_RECENT_SEARCH = "recent_search";
    public static final String RECENT_SEARCH_DOCTORS = "recentSearch_doctors";
    public static final String RECENT_SEARCH_CLINICS = "recentSearch_clinics";
    public static final String LOGIN_RECENT_SEARCH_DOCTORS= "login_recentSearch_doctors";
    public static final String LOGIN_RECENT_SEARCH_CLINICS = "login_recentSearch_clinics";
    public static final String CLINIC = "clinic";
    public static final String DOCTOR = "doctor";
    public static final String CITY="city";
    public static final String AMOUNT="amount";
    public static final String RECENT_SEARCH_SPECIALITY_SERVICE_SYMPTOM = "recentSearch_specialityServiceSymptom";
    public static final String LOGIN_RECENT_SEARCH_SPECIALITY_SERVICE_SYMPTOM = "login_recentSearch_specialityServiceSymptom";
    public static final String AM_FROM="amFrom";

    /**
     * The MY_VITAL keys use a "my_" prefix, which keeps them apart from the plain vital keys
     * above. They do not always mirror those keys: BLOODSUGAR is "blood_sugar", while
     * MY_VITAL_SUGAR is "my_sugar".
     */
    public static final String MY_VITAL_WEIGHT = "my_weight";
    public static final String MY_VITAL_TEMPERATURE = "my_tempertature";
    public static final String MY_VITAL_PULSE = "my_pulse";
    public static final String MY_VITAL_BP = "my_bp";
    public static final String MY_VITAL_SMOKER = "my_smoker";
    public static final String MY_VITAL_ALCOHOLIC = "my_alcoholic";
    public static final String MY_VITAL_BMI = "my_bmi";
    public static final String MY_VITAL_HEIGHT = "my_height";
    public static final String MY_VITAL_NOTES = "my_notes";
    public static final String MY_VITAL_SUGAR = "my_sugar";
    /**
     * These four values are identical to their own constant names in upper case, unlike the
     * lower-case and camel-case keys around them, so any comparison against them must use the same
     * case.
     */
    public static final String RECORD_ACCESS_YES = "RECORD_ACCESS_YES";
    public static final String RECORD_ACCESS_NO = "RECORD_ACCESS_NO";
    public static final String VIDEO_CALL_JOIN = "VIDEO_CALL_JOIN";
    public static final String VIDEO_CALL_LATER = "VIDEO_CALL_LATER";
    public static final String NOTIFICATIONS = "notifications";
    public static final String APPOINTMENT_STATUS = "status";
    public static final String IS_ONLINE = "isOnline";
    public static final String PAGE_COUNT = "pageCount";
    public static final String IS_NEW = "isNew";
}
