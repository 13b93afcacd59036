/*
 * Holds the patient database file name, schema version, and the patient table with its four column
 * names, as interface constants.
 */
package com.aldenia.app.database;

public interface DBConstants {

    String DATABASE_NAME = "patient.db";

    int DB_VERSION = 2;

    String PATIENT_TABLE = "patient_table";

    String PATIENT_NAME = "patient_name";

    String PATIENT_EMAIL = "patient_email";

    String PATIENT_MOBILE = "patient_mobile";

    String PATIENT_ADDRESS = "patient_address";
}
