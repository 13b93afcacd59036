/*
 * Shows the confirmation screen after an appointment is booked or updated, filling its text views
 * from Intent extras and from preferences read in onCreate. The without_login and isNew
 * preferences decide where the user goes next. The button and the back key lead to password setup
 * when isNew is "1" and to login when it is "0", and a logged-in user goes to the dashboard. The
 * button handler takes the logged-in route by setting bookAnother and calling onBackPressed, so
 * both handlers share that navigation.
 */
package com.aldenia.app.post_appointment_booking;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.aldenia.app.LoginActivity;
import com.aldenia.app.R;
import com.aldenia.app.SetNewPasswordActivity;
import com.aldenia.app.dashboard.DashBordActivity;
import com.aldenia.app.utils.AldeNiaSharedPreferenceManager;
import com.aldenia.app.widgets.InternetFailureDialog;

public class SuccessActivity extends AppCompatActivity implements View.OnClickListener {

    TextView clinic_appointment_tv_lineone, book_another_appointment, infoTV,
            tv_booking_id_txt, tv_txt_points, tv_booking_name_txt, tv_booking_time_txt, tv_doc_name_txt,
            tv_apt_clinic_name_txt, tv_apt_clinic_address_txt, tv_Instruction_hdr, tv_thankyou_hdr;
    public Dialog dialog;
    String appointmentId;
    public Dialog internetFailureDialog;
    /**
     * Static, so the values from the latest launch stay reachable through the class after this
     * screen finishes; each onCreate replaces them.
     */
    public static String deviceId, patientName, doctorName, dateTime, clinicName, clinicAddress
            , isNew = "";
    String withoutLogin, userId, mobile, newAppointment, slotType;
    String points = "";
    /**
     * Set only by the button handler; onBackPressed uses it to tell a button press from a hardware
     * back press.
     */
    private boolean bookAnother = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_thankyou);

        clinic_appointment_tv_lineone = findViewById(R.id.clinic_appointment_tv_lineone);
        book_another_appointment = findViewById(R.id.clinic_book_another_appointment);
        infoTV = findViewById(R.id.infoTV);
        tv_booking_id_txt = findViewById(R.id.tv_booking_id_txt);
        tv_txt_points = findViewById(R.id.tv_txt_points);
        tv_booking_name_txt = findViewById(R.id.tv_booking_name_txt);
        tv_booking_time_txt = findViewById(R.id.tv_booking_time_txt);
        tv_doc_name_txt = findViewById(R.id.tv_doc_name_txt);
        tv_apt_clinic_name_txt = findViewById(R.id.tv_apt_clinic_name_txt);
        tv_apt_clinic_address_txt = findViewById(R.id.tv_apt_clinic_address_txt);
        tv_Instruction_hdr = findViewById(R.id.tv_Instruction_hdr);
        tv_thankyou_hdr = findViewById(R.id.tv_thankyou_hdr);

        // Each preference falls back to a default when absent. without_login "0" selects the
        // logged-in path throughout this screen, and isNew defaults to empty so neither of its
        // branches matches.
        withoutLogin = AldeNiaSharedPreferenceManager.getKey(getApplicationContext(), "without_login", "0");
        userId = AldeNiaSharedPreferenceManager.getKey(getApplicationContext(), "userId", "0");
        mobile = AldeNiaSharedPreferenceManager.getKey(getApplicationContext(), "mobile", "0");
        isNew = AldeNiaSharedPreferenceManager.getKey(getApplicationContext(), "isNew", "");

        internetFailureDialog = InternetFailureDialog.getAnimDialog(this);

          slotType = "0";
        newAppointment = getIntent().getStringExtra("newAppointment");
        appointmentId = getIntent().getStringExtra("appointmentId");

        // Overwrites the preset "0" with the extra, then restores "0" if the extra is missing, so
        // the later equalsIgnoreCase calls always have a value.
        slotType = getIntent().getStringExtra("slotType");
        if (slotType == null) slotType = "0";
        patientName = getIntent().getStringExtra("patientName");
        dateTime = getIntent().getStringExtra("dateTime");
        doctorName = getIntent().getStringExtra("doctorName");
        clinicName = getIntent().getStringExtra("clinicName");
        clinicAddress = getIntent().getStringExtra("clinicAddress");
        // A missing "points" extra leaves points null, so length() throws and the catch skips
        // showing points. An empty string or a without-login session also keeps the view in its
        // layout state.
        try{
            points = getIntent().getStringExtra("points");
            if(points.length()>0 && withoutLogin.equalsIgnoreCase("0")){
                tv_txt_points.setVisibility(View.VISIBLE);
                tv_txt_points.setText(points);
            }
        }catch (Exception e){
            e.printStackTrace();
        }

        tv_booking_name_txt.setText(patientName);
        tv_booking_time_txt.setText(dateTime);
        tv_doc_name_txt.setText(doctorName);
        tv_apt_clinic_name_txt.setText(clinicName);
        tv_apt_clinic_address_txt.setText(clinicAddress);
        tv_booking_id_txt.setText(appointmentId);

        // newAppointment "1" means a fresh booking; any other value is treated as an update and
        // hides the thank-you header.
        if (newAppointment.equals("1")) {
            clinic_appointment_tv_lineone.setText("Appointment Booked Successfully");
        } else {
            tv_thankyou_hdr.setVisibility(View.GONE);
            clinic_appointment_tv_lineone.setText("Appointment Updated Successfully");
        }

        // Both login states share the same slot layout. "vc" shows the instruction header and a
        // message string chosen by login state, and other slot types show the clinic name and
        // address instead.
        if (withoutLogin.equalsIgnoreCase("1")) {
            if (slotType.equalsIgnoreCase("vc")) {
                tv_Instruction_hdr.setVisibility(View.VISIBLE);
                infoTV.setText(R.string.with_out_login_success_msg_one);
            } else {
                tv_apt_clinic_name_txt.setVisibility(View.VISIBLE);
                tv_apt_clinic_address_txt.setVisibility(View.VISIBLE);
                infoTV.setText("");
                tv_Instruction_hdr.setVisibility(View.GONE);
            }

            // The label names the route onClick will take; with isNew neither "1" nor "0" the
            // label stays as laid out.
            if (isNew.equalsIgnoreCase("1")) {
                book_another_appointment.setText("Create Password");
            } else if (isNew.equalsIgnoreCase("0")) {
                book_another_appointment.setText("Take Me to Login");
            }
        } else {
            if (slotType.equalsIgnoreCase("vc")) {
                tv_Instruction_hdr.setVisibility(View.VISIBLE);
                infoTV.setText(R.string.with_login_success_msg_one);
            } else {
                tv_apt_clinic_name_txt.setVisibility(View.VISIBLE);
                tv_apt_clinic_address_txt.setVisibility(View.VISIBLE);
                infoTV.setText("");
                tv_Instruction_hdr.setVisibility(View.GONE);
            }
        }

        book_another_appointment.setOnClickListener(this);
    }


    @Override
    public void onBackPressed() {
        // Disables the button first so it cannot start a second navigation while this one runs.
        book_another_appointment.setClickable(false);
        if (withoutLogin.equalsIgnoreCase("1")) {
            book_another_appointment.setClickable(false);
            AldeNiaSharedPreferenceManager.setKey(getApplicationContext(), "without_login", "1");
            // New users go to password setup with the stored userId and mobile, and existing users
            // go to login. Any other isNew value leaves the user on this screen.
            if (isNew.equalsIgnoreCase("1")) {
                Intent setNewPwdIntent = new Intent(this, SetNewPasswordActivity.class);
                setNewPwdIntent.putExtra("userId", userId);
                setNewPwdIntent.putExtra("mobile", mobile);
                startActivity(setNewPwdIntent);
                finish();
            } else if (isNew.equalsIgnoreCase("0")) {
                Intent dIntent = new Intent(this, LoginActivity.class);
                startActivity(dIntent);
                finish();
            }
        } else {
            // Both branches open the dashboard; only a press that came from the button records
            // is_from as "success", and a hardware back press does not.
            if (bookAnother) {
                AldeNiaSharedPreferenceManager.setKey(getApplicationContext(), "is_from","success");
                Intent homeIntent = new Intent(this, DashBordActivity.class);
                startActivity(homeIntent);
                finish();
            } else {
                Intent dIntent = new Intent(this, DashBordActivity.class);
                startActivity(dIntent);
                finish();
            }

        }
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            // bookAnother is set first so that the logged-in path, which delegates to
            // onBackPressed, is recognised there as a button press.
            case R.id.clinic_book_another_appointment:
                bookAnother = true;

                if (withoutLogin.equalsIgnoreCase("1")) {
                    book_another_appointment.setClickable(false);
                    AldeNiaSharedPreferenceManager.setKey(getApplicationContext(), "without_login", "1");
                    if (isNew.equalsIgnoreCase("1")) {
                        Intent setNewPwdIntent = new Intent(this, SetNewPasswordActivity.class);
                        setNewPwdIntent.putExtra("userId", userId);
                        setNewPwdIntent.putExtra("mobile", mobile);
                        startActivity(setNewPwdIntent);
                        finish();
                    } else if (isNew.equalsIgnoreCase("0")) {
                        // Unlike the back-key route to login, this one clears the stored keys
                        // before leaving.
                        AldeNiaSharedPreferenceManager.clearKeys(this);
                        Intent dIntent = new Intent(this, LoginActivity.class);
                        startActivity(dIntent);
                        finish();
                    }
                } else {
                    // Stores homeStatus, then reuses onBackPressed for the dashboard navigation,
                    // with is_from also set because bookAnother is now true.
                    AldeNiaSharedPreferenceManager.setKey(getApplicationContext(), "homeStatus", "1");
                    onBackPressed();
                }
                break;

        }


    }


    /**
     * Writes without_login as "0" after clearing the keys, so that value is in place when login
     * opens and this screen closes.
     */
    public void DeleteDeviceIdAsyncTask() {
        AldeNiaSharedPreferenceManager.clearKeys(getApplicationContext());
        AldeNiaSharedPreferenceManager.setKey(getApplicationContext(), "without_login", "0");
        final Intent loginIntent = new Intent(this, LoginActivity.class);
        startActivity(loginIntent);
        finish();

    }

}
