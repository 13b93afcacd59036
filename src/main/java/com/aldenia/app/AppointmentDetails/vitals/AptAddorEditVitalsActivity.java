/*
 * Shows a form for recording one set of patient vitals against an appointment. In edit mode it is
 * prefilled from intent extras; in add mode it is cleared and seeded with the current date and
 * time. Form values live in public static fields, which onClick rereads from the views before
 * checking the date, the time, that at least one value is present, and that the blood-pressure
 * pair is complete. AddVitalsAsyncTask then calls the add or edit web service, depending on
 * whether vitalsId is still "0", with a shared progress dialog shown around the request. On a 200
 * response it sets AppointmntDetailsActivity.vitalsStateChange and leaves the screen, offering a
 * points dialog when the response carries points.
 */
package com.aldenia.app.AppointmentDetails.vitals;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.format.DateFormat;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.aldenia.app.AppointmentDetails.BaseActivity.AppointmntDetailsActivity;
import com.aldenia.app.R;
import com.aldenia.app.tab_more.pointsSystem.EarnedPointsActivity;
import com.aldenia.app.utils.DatePickerFragment;
import com.aldenia.app.utils.DateUtility;
import com.aldenia.app.utils.services.WebServiceClass;
import com.aldenia.app.widgets.AVUtils;
import com.aldenia.app.widgets.InternetFailureDialog;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

/**
 * The date and time views and the submit button all go through one onClick switch, while the radio
 * groups, text watchers and toolbar use their own anonymous listeners.
 */
public class AptAddorEditVitalsActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Captured when the activity object is built, so add mode's default time is the moment the
     * screen was created, not when the picker opens.
     */
    final Calendar myCalendar = Calendar.getInstance();
    private ArrayList<VitalsModel> vitalModel;
    private TextView dateTV, timeTV, bmiTV;
    /**
     * Shared form state kept static, so it outlives this instance; add mode clears it, edit mode
     * fills it from extras, and smoker and alcoholic hold "Yes", "No" or an empty string.
     */
    public static String bpDistolic = "", alcoholic = "", smoker = "", bpSystolic = "", bp = "", sugar = "", pulse = "", height = "", weight = "", bmi = "", temparature = "", notes = "", date = "", time = "";
    private RadioGroup smokingRG, alcoholRG;
    private RadioButton smokingYesRB, smokingNoRB, alcoholYesRB, alcoholNoRB;
    private EditText bpDistolicET, bpSystolicET, sugarET, heightET, weightET, temperatureET, pulseET, notesET;
    private Button addVitalsBTN;
    /**
     * Rebuilt for each new instance in onCreate and used by AddVitalsAsyncTask to show progress
     * and report a null response.
     */
    public static Dialog dialog, internetFailureDialog;
    /**
     * Time in 24-hour form; the time picker writes it unpadded, so hour 9 and minute 5 become 9:5,
     * while add mode sets it through DateUtility.getTime24.
     */
    public static String timeToUpload = "";
    /**
     * vitalsId equal to "0" selects the add request in doInBackground; any other value selects the
     * edit request.
     */
    public static String patientId, appointmentId, vitalsId = "0";
    private VitalsModel vitalsModels;

    Toolbar toolbar;
    int selectedPostion = 0;
    /**
     * Starting values for showTime. Only edit mode fills them, because add mode uses locals with
     * the same names, so hour stays 0 and the picker falls back to the current time.
     */
    int hour = 0, minute;
    /**
     * Stays empty unless the intent supplies amFrom; only "edit", in any case, selects edit mode
     * and the update titles.
     */
    private String amFrom = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_apt_add_edit_vitals);
        // A date picker restored after a rotation gets its listener again.
        DatePickerFragment picker = (DatePickerFragment) getSupportFragmentManager().findFragmentByTag("Date Picker");
        if (picker != null) {
            picker.setCallBack(ondate);
        }

        toolbar = (Toolbar) findViewById(R.id.toolbar);

        bpDistolicET = (EditText) findViewById(R.id.bpDistolicET);
        bpSystolicET = (EditText) findViewById(R.id.bpSystolicET);
        sugarET = (EditText) findViewById(R.id.sugarET);
        bmiTV = (TextView) findViewById(R.id.bmiTV);
        pulseET = (EditText) findViewById(R.id.pulseET);
        temperatureET = (EditText) findViewById(R.id.temperatureET);
        weightET = (EditText) findViewById(R.id.weightET);
        heightET = (EditText) findViewById(R.id.heightET);
        notesET = (EditText) findViewById(R.id.notesET);
        dateTV = (TextView) findViewById(R.id.dateTV);
        timeTV = (TextView) findViewById(R.id.timeTV);
        addVitalsBTN = (Button) findViewById(R.id.addVitalsBTN);
        smokingRG = (RadioGroup) findViewById(R.id.smokingRG);
        alcoholRG = (RadioGroup) findViewById(R.id.alcoholRG);
        smokingYesRB = (RadioButton) findViewById(R.id.smokingYesRB);
        smokingNoRB = (RadioButton) findViewById(R.id.smokingNoRB);
        alcoholYesRB = (RadioButton) findViewById(R.id.alcoholYesRB);
        alcoholNoRB = (RadioButton) findViewById(R.id.alcoholNoRB);
        // Reset before the extras are read, so an id left by an earlier screen can't turn a new
        // entry into an edit.
        vitalsId = "0";
        dialog = AVUtils.getAnimDialog(AptAddorEditVitalsActivity.this);
        internetFailureDialog = InternetFailureDialog.getAnimDialog(AptAddorEditVitalsActivity.this);

        // With no extras, neither branch runs: the static values and the date and time views keep
        // what they had, and the add-mode titles are used.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            try {
                patientId = extras.getString("patientId");
                appointmentId = extras.getString("appointmentId");

                date = "";
                amFrom = extras.getString("amFrom");

                if (amFrom.equalsIgnoreCase("edit")) {

                    bp = extras.getString("bp");
                    sugar = extras.getString("sugar");
                    pulse = extras.getString("pulse");
                    bmi = extras.getString("bmi");
                    temparature = extras.getString("temperature");
                    smoker = extras.getString("smoker");
                    alcoholic = extras.getString("alcoholic");
                    weight = extras.getString("weight");
                    height = extras.getString("height");
                    date = extras.getString("date");
                    time = extras.getString("time");
                    notes = extras.getString("notes");
                    vitalsId = extras.getString("vitalsId");

                    // Each text view is filled from its matching extra, and an empty extra leaves
                    // the view empty.
                    if (sugar.equalsIgnoreCase(""))
                        sugarET.setText("");
                    else {
                        sugarET.setText(sugar);
                    }

                    if (pulse.equalsIgnoreCase(""))
                        pulseET.setText("");
                    else
                        pulseET.setText(pulse);

                    if (bmi.equalsIgnoreCase(""))
                        bmiTV.setText("");
                    else
                        bmiTV.setText(bmi);

                    if (temparature.equalsIgnoreCase(""))
                        temperatureET.setText("");
                    else
                        temperatureET.setText(temparature);

                    if (weight.equalsIgnoreCase(""))
                        weightET.setText("");
                    else
                        weightET.setText(weight);

                    if (height.equalsIgnoreCase(""))
                        heightET.setText("");
                    else
                        heightET.setText(height);

                    if (notes.equalsIgnoreCase(""))
                        notesET.setText("");
                    else
                        notesET.setText(notes);

                    // Matching is case-insensitive and the value is stored back as "Yes" or "No";
                    // any non-empty value other than yes is treated as No.
                    if (smoker != null) {
                        if (smoker.equalsIgnoreCase("")) {
                            smoker = "";
                            smokingYesRB.setChecked(false);
                            smokingNoRB.setChecked(false);
                        } else if (smoker.equalsIgnoreCase("yes")) {
                            smokingYesRB.setChecked(true);
                            smoker = "Yes";
                        } else {
                            smokingNoRB.setChecked(true);
                            smoker = "No";
                        }
                    }
                    if (alcoholic != null) {
                        if (alcoholic.equalsIgnoreCase("")) {
                            alcoholic = "";
                            alcoholYesRB.setChecked(false);
                            alcoholNoRB.setChecked(false);
                        } else if (alcoholic.equalsIgnoreCase("yes")) {
                            alcoholYesRB.setChecked(true);
                            alcoholic = "Yes";
                        } else {
                            alcoholNoRB.setChecked(true);
                            alcoholic = "No";
                        }
                    }

                    // bp is stored as diastolic/systolic, so "80/120" puts 80 in the diastolic
                    // field and 120 in the systolic one; the text "null", an empty value and
                    // strings of three characters or fewer are skipped.
                    if (!"null".equals(bp) && !"".equals(bp) && bp.length() > 3) {
                        List<String> bpList = Arrays.asList(bp.split("/"));
                        String bpDis = bpList.get(0);
                        String bpSys = bpList.get(1);
                        bpDistolicET.setText(bpDis);
                        bpSystolicET.setText(bpSys);
                    }

                    // A date that is empty, the text "null", or one whose reversed form is
                    // 0000-00-00 leaves dateTV blank; any other date is shown through
                    // reverseDateToRegular.
                    if (!"null".equals(date) && !"0000-00-00".equals(DateUtility.reverseDate(date)) && !"".equals(date))
                        dateTV.setText(DateUtility.reverseDateToRegular(DateUtility.reverseDate(date)));

                    // The time extra is split on colons, hour first: 14:30 gives hour 14 and
                    // minute 30, shown as 02:30 PM, and these values also seed showTime.
                    List<String> timeList = Arrays.asList(time.split(":"));
                    hour = Integer.parseInt(timeList.get(0));
                    minute = Integer.parseInt(timeList.get(1));

                    String AmPminTime = timeConversion(hour, minute);
                    timeTV.setText(AmPminTime);
                } else {

                    // Add mode clears every shared value so nothing from a previous entry is
                    // submitted.
                    timeToUpload = "";

                    bp = "";
                    height = "";
                    weight = "";
                    bmi = "";
                    temparature = "";
                    bpDistolic = "";
                    bpSystolic = "";
                    pulse = "";
                    sugar = "";

                    date = "";
                    time = "";

                    notes = "";
                    smoker = "";
                    alcoholic = "";

                    // Shown as dd-MM-yyyy, the same form ondate writes, but the static date stays
                    // empty until the user picks a date or submits.
                    String cDate = DateFormat.format("dd-MM-yyyy", new Date().getTime()).toString();
                    dateTV.setText(cDate);

                    // These locals hide the hour and minute fields, which stay 0 in add mode.
                    int hour = myCalendar.get(Calendar.HOUR_OF_DAY);
                    int minute = myCalendar.get(Calendar.MINUTE);
                    time = timeConversion(hour, minute);

                    String cTime = hour + ":" + minute;
                    timeTV.setText(time);
                    // time holds the 12-hour text at this point, so getTime24 converts it back to
                    // the 24-hour upload form.
                    timeToUpload = DateUtility.getTime24(time);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        toolbar.setTitle("Update Vitals");
        // The title set above is replaced here by the one for the chosen mode, and the button
        // label follows the same choice.
        if (amFrom.equalsIgnoreCase("edit")) {
            toolbar.setTitle("Update Vitals");
            addVitalsBTN.setText("Update Vitals");
        } else {
            toolbar.setTitle("Add Vitals");
            addVitalsBTN.setText("Submit Vitals");
        }

        setSupportActionBar(toolbar);
        // The stock back arrow is tinted white with SRC_ATOP so it shows on the toolbar; tapping
        // it acts like the system back button.
        Drawable b = getResources().getDrawable(R.drawable.abc_ic_ab_back_material);
        b.setColorFilter(Color.parseColor("#FFFFFF"), PorterDuff.Mode.SRC_ATOP);
        getSupportActionBar().setHomeAsUpIndicator(b);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        dateTV.setOnClickListener(this);
        timeTV.setOnClickListener(this);
        addVitalsBTN.setOnClickListener(this);
        // Keeps smoker and alcoholic in step with the radio buttons; an id outside the switch,
        // such as -1 after a clearCheck, leaves the value unchanged.
        smokingRG.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                switch (i) {
                    case R.id.smokingYesRB:
                        smoker = "Yes";
                        break;
                    case R.id.smokingNoRB:
                        smoker = "No";
                        break;
                }
            }
        });
        alcoholRG.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                switch (i) {
                    case R.id.alcoholYesRB:
                        alcoholic = "Yes";
                        break;
                    case R.id.alcoholNoRB:
                        alcoholic = "No";
                        break;
                }
            }
        });
        heightET.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // BMI is recomputed only when the other field also has text; clearing height while
                // weight is filled shows 0.0, because bmiCaliculation returns zero for empty
                // input.
                if (weightET.getText().toString().trim().length() > 0) {
                    String heightInt = heightET.getText().toString().trim();
                    String weightInt = weightET.getText().toString().trim();
                    bmiTV.setText(bmiCaliculation(heightInt, weightInt));
                }
            }
        });
        weightET.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (heightET.getText().toString().trim().length() > 0) {
                    String heightInt = heightET.getText().toString().trim();
                    String weightInt = weightET.getText().toString().trim();
                    bmiTV.setText(bmiCaliculation(heightInt, weightInt));
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.dateTV:
                showDatePicker();
                break;
            case R.id.timeTV:
                showTime();
                break;
            case R.id.addVitalsBTN:
                // Every shared value is reread from the views, so the submission matches the
                // screen, including edits made after the extras were loaded.
                height = heightET.getText().toString().trim();
                weight = weightET.getText().toString().trim();
                bmi = bmiTV.getText().toString().trim();
                temparature = temperatureET.getText().toString().trim();
                bpDistolic = bpDistolicET.getText().toString().trim();
                bpSystolic = bpSystolicET.getText().toString().trim();
                sugar = sugarET.getText().toString().trim();
                pulse = pulseET.getText().toString().trim();
                date = dateTV.getText().toString().trim();
                time = timeTV.getText().toString().trim();
                notes = notesET.getText().toString().trim();

                // Checks run in this order: date, time, at least one value, then the
                // blood-pressure pair; the first failure shows a toast and nothing is sent.
                if (date.length() > 0) {
                    if (time.length() > 0) {
                        // A Yes or No in smoker or alcoholic counts as a value even when every
                        // text field is empty, and bmiTV counts whenever it shows any text, 0.0
                        // included.
                        if (height.length() > 0 || weight.length() > 0 || bmiTV.length() > 0 || temparature.length() > 0 || bpDistolic.length() > 0 || bpSystolic.length() > 0 || sugar.length() > 0 || pulse.length() > 0 || notes.length() > 0 || smoker.length() > 0 || alcoholic.length() > 0) {
                            if (validationSuccess()) {
                                new AddVitalsAsyncTask().execute();
                            }
                        } else {
                            Toast.makeText(this, "Enter atleast One Vital", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(this, "Time Field should not be Empty", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(this, "Date Field should not be Empty", Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    /**
     * Rebuilds bp from the two fields: 80 and 120 give 80/120, two empty fields give an empty bp,
     * and exactly one filled field shows a toast naming the missing part and returns false.
     */
    private boolean validationSuccess() {
        bpDistolic = bpDistolicET.getText().toString().trim();
        bpSystolic = bpSystolicET.getText().toString().trim();
        if (bpDistolic.length() > 0) {
            if (bpSystolic.length() > 0) {
                bp = bpDistolic + "/" + bpSystolic;
            } else {
                Toast.makeText(this, "Enter Systolic Value", Toast.LENGTH_SHORT).show();
                return false;
            }
        } else if (bpSystolic.length() > 0) {
            if (bpDistolic.length() > 0) {
                bp = bpDistolic + "/" + bpSystolic;
            } else {
                Toast.makeText(this, "Enter Distolic Value", Toast.LENGTH_SHORT).show();
                return false;
            }
        } else {
            bp = "";
        }
        return true;
    }

    /**
     * Opens a 12-hour TimePickerDialog at the loaded hour and minute, or at the current time when
     * hour is 0. A picked time updates time, timeTV and timeToUpload but not the hour and minute
     * fields, so the next opening starts from the loaded or current time again.
     */
    private void showTime() {
        Calendar mcurrentTime = Calendar.getInstance();
        int hours = hour;
        int minutes;
        if (hours == 0) {
            hours = mcurrentTime.get(Calendar.HOUR_OF_DAY);
            minutes = mcurrentTime.get(Calendar.MINUTE);
        } else {
            minutes = minute;
        }
        TimePickerDialog mTimePicker = new TimePickerDialog(AptAddorEditVitalsActivity.this, new TimePickerDialog.OnTimeSetListener() {
            public void onTimeSet(TimePicker timePicker, int selectedHour, int selectedMinute) {
                timeToUpload = "" + selectedHour + ":" + selectedMinute;
                time = timeConversion(selectedHour, selectedMinute);
                timeTV.setText(time);
            }
        }, hours, minutes, false);
        mTimePicker.setTitle("Select Time");
        mTimePicker.show();
    }

    /**
     * Seeds the picker from date when it holds more than six characters and from today otherwise;
     * since add mode clears date, the picker opens on today until a date is picked.
     */
    private void showDatePicker() {
        final Calendar mCurrentDate;
        try {
            final DatePickerFragment fragment = new DatePickerFragment();
            Bundle args;
            if (date.trim().length() > 6) {
                // After reverseDate the parts are read as year, month and day, and the month is
                // lowered by one because the picker counts months from 0.
                List<String> dateListRev = Arrays.asList(DateUtility.reverseDate(date).split("-"));
                int y = Integer.parseInt(dateListRev.get(0));
                int m = Integer.parseInt(dateListRev.get(1));
                int d = Integer.parseInt(dateListRev.get(2));
                int mon = m - 1;
                args = new Bundle();
                args.putInt("year", y);
                args.putInt("month", mon);
                args.putInt("day", d);
                fragment.setArguments(args);
                // The callback is set on each new fragment, and onCreate sets it again on a
                // fragment restored under the same tag.
                fragment.setCallBack(ondate);
                fragment.show(getSupportFragmentManager(), "Date Picker");
            } else {
                mCurrentDate = Calendar.getInstance();
                int y = mCurrentDate.get(Calendar.YEAR);
                int m = mCurrentDate.get(Calendar.MONTH);
                int d = mCurrentDate.get(Calendar.DAY_OF_MONTH);
                args = new Bundle();
                args.putInt("year", y);
                args.putInt("month", m);
                args.putInt("day", d);
                fragment.setArguments(args);
                fragment.setCallBack(ondate);
                fragment.show(getSupportFragmentManager(), "Date Picker");
            }


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes the picked date into date and dateTV as zero-padded dd-MM-yyyy: month index 2 and day
     * 5 give 05-03 followed by the year.
     */
    DatePickerDialog.OnDateSetListener ondate = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int year, int month, int day) {
            // The picker reports months from 0, so the month is raised by one before formatting.
            ++month;
            try {
                String dateStr = (month < 10 ? "0" + String.valueOf(month) : String.valueOf(month));
                String dayStr = (day < 10 ? "0" + String.valueOf(day) : String.valueOf(day));
                date = dayStr + "-" + dateStr + "-" + year;
                dateTV.setText(date);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    DatePickerDialog.OnDateSetListener calendarDate;

    /**
     * Turns 24-hour values into zero-padded 12-hour text: 13 and 5 give 01:05 PM, 12 and 30 give
     * 12:30 PM, and 9 and 7 give 09:07 AM. The parameters hide the fields of the same names, so
     * those fields are left untouched.
     */
    private String timeConversion(int hour, int minute) {
        String state;
        if (hour >= 12) {
            state = "PM";
            if (hour > 12) {
                hour -= 12;
            } else {
                hour = 12;
            }
        } else {
            state = "AM";
        }
        return (hour < 10 ? "0" + hour : String.valueOf(hour)) + ":" + (minute < 10 ? "0" + minute : String.valueOf(minute)) + " " + state;
    }

    /**
     * Computes weight divided by the square of height in metres and returns it unrounded as text,
     * so 170 and 68 give about 23.53; empty or unparsable input leaves BMI at 0 and returns 0.0.
     */
    private String bmiCaliculation(String height_str, String weight_str) {
        float BMI = Float.parseFloat("0");
        if (!height_str.isEmpty() && !weight_str.isEmpty()) {
            try {
                // height is entered in centimetres
                float height_int = Float.parseFloat(height_str) / 100;
                float weight_int = Float.parseFloat(weight_str);
                float height2 = height_int * height_int;
                BMI = weight_int / height2;
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        return String.valueOf(BMI);
    }

    /**
     * Sends the shared form values in the background and handles the reply on the main thread;
     * onClick starts one only after every check has passed.
     */
    public class AddVitalsAsyncTask extends AsyncTask<Void, Void, JSONObject> {

        private WeakReference<Context> contextRef;

        /**
         * Shows the shared progress dialog before the request, and an error while showing it is
         * only logged.
         */
        protected void onPreExecute() {
            try {
                dialog.show();
                super.onPreExecute();
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }

        /**
         * Picks the add or edit call by vitalsId and returns the service's JSON, or null after any
         * error.
         */
        protected JSONObject doInBackground(Void... params) {
            // date holds its reversed form only while the request runs; finally restores the
            // dd-MM-yyyy text, so showDatePicker and a retry still read the on-screen form.
            final String shownDate = date;
            date = DateUtility.reverseDate(date);
            try {
                // A literal "null", as edit mode can receive from the extras, is sent as an empty
                // value.
                if (smoker.equalsIgnoreCase("null"))
                    smoker = "";
                if (alcoholic.equalsIgnoreCase("null"))
                    alcoholic = "";
                if (vitalsId.equals("0")) {
                    return WebServiceClass.addVitalsDetails(getApplicationContext());
                } else {
                    return WebServiceClass.editVitalsDetails(getApplicationContext());
                }
            } catch (Throwable e) {
                e.printStackTrace();

            } finally {
                date = shownDate;
            }
            return null;
        }

        /**
         * A null result from a failed request dismisses the progress dialog and shows the failure
         * dialog.
         */
        protected void onPostExecute(JSONObject result) {
            super.onPostExecute(result);
            try {
                String details;
                String total_points;
                if (result == null) {
                    dialog.dismiss();
                    internetFailureDialog.show();
                    return;
                }
                // Only responseCode 200 counts as success; any other code keeps the screen open
                // with a retry toast and the progress dialog dismissed.
                int responseCode = result.getInt("responseCode");
                if (responseCode == 200) {
                    dialog.dismiss();
                    JSONObject obj = result.getJSONObject("details");
                    details = obj.optString("response");
                    total_points = result.optString("points");
                    // vitalsId goes back to "0" and the appointment screen's vitalsStateChange
                    // flag is set before the screen is left.
                    vitalsId = "0";
                    AppointmntDetailsActivity.vitalsStateChange = true;
                    // When points are present and not the text "null", they are appended to the
                    // response message and shown in the points dialog; otherwise the message is
                    // toasted and the screen closes.
                    if (total_points.length() > 0 && !total_points.equalsIgnoreCase("null")) {
                        String comprehensive = details + " " + total_points;
                        confirmToExit(AptAddorEditVitalsActivity.this, comprehensive);
                    } else {
                        Toast.makeText(getApplicationContext(), details, Toast.LENGTH_LONG).show();
                        onBackPressed();
                        finish();
                    }
                } else
                    Toast.makeText(getApplicationContext(), "Something went wrong please try again", Toast.LENGTH_LONG).show();
                dialog.dismiss();
            } catch (Throwable e) {
                try {
                    dialog.dismiss();
                    e.printStackTrace();
                } catch (Throwable dismissError) {
                    try {
                        dialog.dismiss();
                    } catch (Throwable e2) {
                        e2.printStackTrace();
                    }
                    throw dismissError;
                }
                try {
                    dialog.dismiss();
                } catch (Throwable e2) {
                    e2.printStackTrace();
                }
                return;
            }
            // Every path that doesn't return early ends with this dismiss, after any earlier one
            // on the success path.
            try {
                dialog.dismiss();
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Shows a success dialog that can't be cancelled, so the user leaves only through its two
     * buttons, and both of them close this activity.
     */
    private void confirmToExit(final Context context, final String message) {
        try {
            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(false);
            dialog.setContentView(R.layout.dialog_success_with_points);
            TextView textHeading = (TextView) dialog.findViewById(R.id.customDialogTitle);
            TextView textMessage = (TextView) dialog.findViewById(R.id.customDialogSuccessNote);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

            textHeading.setText("Success!");
            textMessage.setText(message);

            // Relabelled Points, this button opens EarnedPointsActivity with CLEAR_TOP and
            // NEW_TASK and then finishes this screen.
            Button cancelBtn = (Button) dialog.findViewById(R.id.custom_dialog_cancel);
            cancelBtn.setText("Points");
            cancelBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    Intent intent = new Intent(context, EarnedPointsActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                    finish();
                }
            });

            Button okayBtn = (Button) dialog.findViewById(R.id.custom_dialog_ok);
            okayBtn.setText("Close");
            // Close leaves the same way as the success path without points: back, then finish.
            okayBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();

                    onBackPressed();
                    finish();
                }
            });

            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
