/*
 * Collects the add-on details in a dialog and sends them for the booked appointment. The
 * constructor stores the appointment id in a static, onClick checks age then gender and copies the
 * form into the statics before starting PatientAddOnDetails, and the task dismisses the dialog
 * only on a 200 response.
 */
package com.aldenia.app.post_appointment_booking;

import android.app.Dialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.aldenia.app.R;
import com.aldenia.app.utils.services.WebServiceClass;

import org.json.JSONObject;

/**
 * Asks for the patient's age, gender and complaint after a booking and adds them to the
 * appointment (PUT user/appointments/{appointmentId}/). WebServiceClass.patientAddOnDetails reads
 * the statics.
 */
public class AppointmentMoreInfoDialog extends Dialog implements View.OnClickListener {
    /**
     * Each new dialog overwrites appointmentId, so the request sends the id of the most recently
     * constructed dialog.
     */
    public static String appointmentId, userAge, userGender, complaint;
    private EditText et_age, et_complaint;
    private RadioGroup rg_gender;

    public AppointmentMoreInfoDialog(Context context, String appointmentId) {
        super(context);
        AppointmentMoreInfoDialog.appointmentId = appointmentId;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_appointment_more_info);
        et_age = findViewById(R.id.et_age);
        et_complaint = findViewById(R.id.et_complaint);
        rg_gender = findViewById(R.id.rg_gender);
        findViewById(R.id.buttonSubmit).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Age and a gender choice are required, checked in that order; the complaint may be empty.
        if (et_age.getText().toString().trim().isEmpty()) {
            Toast.makeText(getContext(), "Enter Age", Toast.LENGTH_SHORT).show();
        } else if (rg_gender.getCheckedRadioButtonId() == View.NO_ID) {
            Toast.makeText(getContext(), "Select Gender", Toast.LENGTH_SHORT).show();
        } else {
            userAge = et_age.getText().toString().trim();
            // The gender sent is the label of the checked radio button.
            userGender = ((RadioButton) findViewById(rg_gender.getCheckedRadioButtonId())).getText().toString();
            complaint = et_complaint.getText().toString().trim();
            new PatientAddOnDetails().execute();
        }
    }

    private class PatientAddOnDetails extends AsyncTask<Void, Void, JSONObject> {
        @Override
        protected JSONObject doInBackground(Void... voids) {
            try {
                return WebServiceClass.patientAddOnDetails(getContext());
            } catch (Throwable e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(JSONObject jsonObject) {
            // A null result from a failed request, or any other response code, keeps the dialog
            // open with a toast, so the user can submit again.
            if (jsonObject != null && jsonObject.optInt("responseCode") == 200) {
                dismiss();
            } else {
                Toast.makeText(getContext(), "Something went wrong please try again", Toast.LENGTH_LONG).show();
            }
        }
    }
}
