/*
 * Shows a form for recording one set of a member's vitals and uploads it as a new record or as an
 * edit of an existing one, chosen by the "amFrom" extra. onCreate reads the member from the intent
 * extras. In edit mode it also loads the existing readings into the form; in add mode it clears
 * the shared static values and fills in the current date and time. Date and time pickers, radio
 * groups and height and weight watchers keep the screen and the static fields in step, with BMI
 * recalculated as the user types. The submit button copies the form into the static fields, checks
 * it, and runs AddVitalsAsyncTask, which stores the values in shared preferences, sends them
 * through WebServiceClass and, on success, shows a points dialog or closes the screen.
 */
package com.aldenia.app.my_vitals;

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
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.aldenia.app.R;
import com.aldenia.app.tab_more.pointsSystem.EarnedPointsActivity;
import com.aldenia.app.utils.DatePickerFragment;
import com.aldenia.app.utils.DateUtility;
import com.aldenia.app.utils.AldeNiaSharedPreferenceManager;
import com.aldenia.app.utils.ImageViewUtility;
import com.aldenia.app.utils.Utility;
import com.aldenia.app.utils.services.WebServiceClass;
import com.aldenia.app.widgets.AVUtils;
import com.aldenia.app.widgets.InternetFailureDialog;

import java.lang.ref.WeakReference;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

/**
 * Implements OnClickListener itself; onClick switches on the date, time and submit views that are
 * registered near the end of onCreate.
 */
public class AddorEditVitalsActivity extends AppCompatActivity implements View.OnClickListener {

    Toolbar toolbar;

    /**
     * Captured when the activity is created; add mode reads the current hour and minute from it
     * for the default time.
     */
    final Calendar myCalendar = Calendar.getInstance();
    /**
     * hr and minute hold the last chosen time in 24-hour form, taken from the edit extras or the
     * time picker; showTime treats an hr of 0 as unset.
     */
    int selectedPostion = 0, hr = 0, minute;
    private String memberId, memberName, memberGender, memberImageUrl, memberRelation, memberDob, memberBloodGroup;

    private RadioGroup smokingRG, alcoholRG;
    private RadioButton smokingYesRB, smokingNoRB, alcoholYesRB, alcoholNoRB;


    //All Initialisations
    private ImageView memberImageIV;
    private TextView memberNameTV, yourProfileTV, memberAgeTV;

    private EditText heightET, weightET, temperatureET, bpDistolicET, bpSystolicET, sugarET, pulseET, notesET;
    private TextView bmiTV, dateTV, timeTV;
    private Button addVitalsBTN;
    /**
     * Set from the "amFrom" extra; "edit", in any case, selects edit mode and anything else
     * selects add mode.
     */
    private String amFrom = "";
    /**
     * Static, so each new instance of the screen replaces them in onCreate; dialog is the loading
     * dialog shown while AddVitalsAsyncTask runs.
     */
    public static Dialog dialog, internetFailureDialog;
    /**
     * Static form values shared by onCreate, the listeners and AddVitalsAsyncTask; because they
     * outlive an instance, add mode resets them before use. vitalsId stays "0" unless the edit
     * extras supply one, and it picks the add or edit request. vitalId is only set back to "0"
     * after a successful upload. timeToUpload is the time that is sent, while time is overwritten
     * with the 12-hour text from the screen before upload.
     */
    public static String height = "", weight = "", bmi = "", temperature = "", bpDistolic = "", bpSystolic = "", bp = "", sugar = "", pulse = "",
            date = "", vitalId = "0", timeToUpload = "", time = "", notes = "", smoker = "", alcoholic = "", vitalsId = "0";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_new_vitals);
        // A date picker restored after a rotation gets its listener again.
        DatePickerFragment picker = (DatePickerFragment) getSupportFragmentManager().findFragmentByTag("Date Picker");
        if (picker != null) {
            picker.setCallBack(ondate);
        }
//        initialisations
        toolbar = findViewById(R.id.toolbar);
        bpDistolicET = findViewById(R.id.bpDistolicET);
        bpSystolicET = findViewById(R.id.bpSystolicET);
        sugarET = findViewById(R.id.sugarET);
        bmiTV = findViewById(R.id.bmiTV);
        pulseET = findViewById(R.id.pulseET);
        temperatureET = findViewById(R.id.temperatureET);
        weightET = findViewById(R.id.weightET);
        heightET = findViewById(R.id.heightET);
        notesET = findViewById(R.id.notesET);
        dateTV = findViewById(R.id.dateTV);
        timeTV = findViewById(R.id.timeTV);
        addVitalsBTN = findViewById(R.id.addVitalsBTN);

        smokingRG = findViewById(R.id.smokingRG);
        alcoholRG = findViewById(R.id.alcoholRG);
        smokingYesRB = findViewById(R.id.smokingYesRB);
        smokingNoRB = findViewById(R.id.smokingNoRB);
        alcoholYesRB = findViewById(R.id.alcoholYesRB);
        alcoholNoRB = findViewById(R.id.alcoholNoRB);

        memberImageIV = findViewById(R.id.memberImageIV);
        memberNameTV = findViewById(R.id.memberNameTV);
        yourProfileTV = findViewById(R.id.yourProfileTV);
        memberAgeTV = findViewById(R.id.memberAgeTV);
        // Reset on every creation so an id left over from an earlier edit screen is not carried
        // into add mode; edit mode sets it again from the extras.
        vitalsId = "0";
        // Both dialogs are built with this activity as context and stored in the static fields
        // above.
        dialog = AVUtils.getAnimDialog(AddorEditVitalsActivity.this);
        internetFailureDialog = InternetFailureDialog.getAnimDialog(AddorEditVitalsActivity.this);

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // Any exception in this block, for example a null extra or a time without a colon, is
            // printed and skips the remaining steps, including the member header below.
            try {
                date = "";
                amFrom = extras.getString("amFrom");
                memberId = extras.getString("memberId");
                memberName = extras.getString("memberName");
                memberGender = extras.getString("memberGender");
                memberRelation = extras.getString("memberRelation");
                memberDob = extras.getString("memberDob");
                memberBloodGroup = extras.getString("memberBloodGroup");
                memberImageUrl = extras.getString("memberImageUrl");
                // Edit mode copies each reading from the extras into the static fields and the
                // form; an empty string leaves the matching field blank.
                if (amFrom.equalsIgnoreCase("edit")) {
                    bp = extras.getString("bp");
                    sugar = extras.getString("sugar");
                    pulse = extras.getString("pulse");
                    bmi = extras.getString("bmi");
                    temperature = extras.getString("temperature");
                    smoker = extras.getString("smoking");
                    alcoholic = extras.getString("alcohol");
                    weight = extras.getString("weight");
                    height = extras.getString("height");
                    date = extras.getString("date");
                    time = timeToUpload = extras.getString("time");
                    notes = extras.getString("notes");
                    vitalsId = extras.getString("vitalsId");
                    bp.equalsIgnoreCase("");
                    if (sugar.equalsIgnoreCase("")) {
                        sugarET.setText("");
                    } else {
                        sugarET.setText(sugar);
                    }

                    if (pulse.equalsIgnoreCase("")) {
                        pulseET.setText("");
                    } else {
                        pulseET.setText(pulse);
                    }

                    if (bmi.equalsIgnoreCase("")) {
                        bmiTV.setText("");
                    } else {
                        bmiTV.setText(bmi);
                    }

                    if (temperature.equalsIgnoreCase("")) {
                        temperatureET.setText("");
                    } else {
                        temperatureET.setText(temperature);
                    }

                    // An "n/a" from the extras means no answer, so it is treated like an empty
                    // value and leaves both radio buttons unchecked below.
                    if (smoker.equalsIgnoreCase("n/a")) {
                        smoker = "";
                    }

                    if (alcoholic.equalsIgnoreCase("n/a")) {
                        alcoholic = "";
                    }

                    if (weight.equalsIgnoreCase("")) {
                        weightET.setText("");
                    } else {
                        weightET.setText(weight);
                    }

                    if (height.equalsIgnoreCase("")) {
                        heightET.setText("");
                    } else {
                        heightET.setText(height);
                    }

                    if (notes.equalsIgnoreCase("")) {
                        notesET.setText("");
                    } else {
                        notesET.setText(notes);
                    }

                    // Values are normalised to "Yes" or "No" to match what the radio group
                    // listeners store; any value other than empty or "yes" counts as "No".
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

                    // bp arrives as "diastolic/systolic", the same form validationSuccess builds;
                    // e.g. "80/120" puts 80 into the diastolic field and 120 into the systolic
                    // one, while strings of three characters or fewer are not split.
                    if (bp != "null" && bp != "") {
                        if (bp.length() > 3) {
                            List<String> mylist = Arrays.asList(bp.split("/"));
                            String bpDis = mylist.get(0);
                            String bpSys = mylist.get(1);
                            bpDistolicET.setText(bpDis);
                            bpSystolicET.setText(bpSys);
                        }
                    }
                    // The date is shown only when it is not "null", does not become the zero date
                    // after DateUtility.reverseDate, and is not empty; it passes through
                    // reverseDate and reverseDateToRegular for display.
                    if (!date.equals("null")) {
                        if (!DateUtility.reverseDate(date).equals("0000-00-00")) {
                            if (!date.equals("")) {
                                dateTV.setText(DateUtility.reverseDateToRegular(DateUtility.reverseDate(date)));
                            }
                        }
                    }
                    // The time is split at the colon; e.g. "14:05" gives hr 14, minute 5 and the
                    // display "02:05 PM", and showTime later opens at that time.
                    List<String> mylist = Arrays.asList(time.split(":"));
                    hr = Integer.parseInt(mylist.get(0));
                    minute = Integer.parseInt(mylist.get(1));
                    String displayTime = timeConversion(hr, minute);
                    timeTV.setText(displayTime);
                } else {
                    // Add mode clears every shared static value left over from a previous screen,
                    // so only what the user enters is uploaded.
                    timeToUpload = "";
                    bp = "";
                    height = "";
                    weight = "";
                    bmi = "";
                    temperature = "";
                    bpDistolic = "";
                    bpSystolic = "";
                    pulse = "";
                    sugar = "";
                    date = "";
                    time = "";
                    notes = "";
                    smoker = "";
                    alcoholic = "";
                    // This local shadows the static date, which stays empty; the dd-MM-yyyy text
                    // matches what the date picker callback writes and what onClick later reads
                    // back.
                    CharSequence date = DateFormat
                            .format("dd-MM-yyyy", new Date().getTime());
                    dateTV.setText(date);
                    int currentHour = myCalendar.get(Calendar.HOUR_OF_DAY);
                    int currentMinute = myCalendar.get(Calendar.MINUTE);
                    // hr is left at 0 here, so the time picker opens at the current time;
                    // DateUtility.getTime24 derives the upload time from the 12-hour display text.
                    time = timeConversion(currentHour, currentMinute);
                    timeTV.setText(time);
                    timeToUpload = DateUtility.getTime24(time);
                }
                //SetToDisplayTheMemberDetails
                memberNameTV.setText(memberName);
                // The strings "null" and "" both mean no value and blank the relation and age
                // lines.
                if (!memberRelation.equalsIgnoreCase("null") && !memberRelation.equalsIgnoreCase("")) {
                    yourProfileTV.setText(memberRelation);
                } else {
                    yourProfileTV.setText("");
                }
                if (!memberDob.equalsIgnoreCase("null") && !memberDob.equalsIgnoreCase("")) {
                    memberAgeTV.setText(memberDob);
                } else {
                    memberAgeTV.setText("");
                }
                ImageViewUtility.loadDoctorImagePicassoPatient(AddorEditVitalsActivity.this, memberImageUrl, memberGender, memberImageIV);
            } catch (
                    Exception e) {
                e.printStackTrace();
            }

        }

        // Only the title and button text depend on the mode; the choice between the add and edit
        // requests is made later from vitalsId.
        if (amFrom.equalsIgnoreCase("edit")) {
            toolbar.setTitle("Update Vitals");
            addVitalsBTN.setText("Update Vitals");
        } else {
            toolbar.setTitle("Add Vitals");
            addVitalsBTN.setText("Submit Vitals");
        }

        setSupportActionBar(toolbar);
        Drawable icon = getResources().getDrawable(R.drawable.abc_ic_ab_back_material);
        // Tints the back arrow white before it becomes the Up indicator.
        icon.setColorFilter(Color.parseColor("#FFFFFF"), PorterDuff.Mode.SRC_ATOP);
        getSupportActionBar().setHomeAsUpIndicator(icon);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        dateTV.setOnClickListener(this);
        timeTV.setOnClickListener(this);

        addVitalsBTN.setOnClickListener(this);
        // Each radio group writes "Yes" or "No" straight into the static field the task uploads;
        // an unchecked group keeps the value set in onCreate.
        smokingRG.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                if (i == R.id.smokingYesRB) {
                    smoker = "Yes"; // Smoke is Yes
                } else if (i == R.id.smokingNoRB) {
                    smoker = "No"; // Smoke is No
                }
            }
        });
        alcoholRG.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                if (i == R.id.alcoholYesRB) {
                    alcoholic = "Yes"; // Alcoholic is Yes
                } else if (i == R.id.alcoholNoRB) {
                    alcoholic = "No"; // Alcoholic is No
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
                // BMI is recomputed on every height edit, but only once a weight exists; clearing
                // the height while a weight is present shows "0.0".
                if (weightET.getText().toString().trim().length() > 0) {
                    String height = heightET.getText().toString().trim();
                    String weight = weightET.getText().toString().trim();
                    bmiTV.setText(bmiCaliculation(height, weight));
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
                // Mirror of the height watcher; with height 170 and weight 65 the field shows the
                // float text of about 22.49.
                if (heightET.getText().toString().trim().length() > 0) {
                    String height = heightET.getText().toString().trim();
                    String weight = weightET.getText().toString().trim();
                    bmiTV.setText(bmiCaliculation(height, weight));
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
                // The form is copied into the static fields first, so the task reads what is on
                // screen at the moment of submit.
                height = heightET.getText().toString().trim();
                weight = weightET.getText().toString().trim();
                bmi = bmiTV.getText().toString().trim();
                temperature = temperatureET.getText().toString().trim();
                bpDistolic = bpDistolicET.getText().toString().trim();
                bpSystolic = bpSystolicET.getText().toString().trim();
                sugar = sugarET.getText().toString().trim();
                pulse = pulseET.getText().toString().trim();
                date = dateTV.getText().toString().trim();
                time = timeTV.getText().toString().trim();
                notes = notesET.getText().toString().trim();

                // Checks run in order: date, then time, then at least one reading, then the blood
                // pressure pair; the first failure shows its toast and nothing is sent.
                if (date.length() > 0) {
                    if (time.length() > 0) {
                        // BMI is checked through the text view itself, and a smoking or alcohol
                        // answer on its own also counts as a reading.
                        if (height.length() > 0 || weight.length() > 0 || bmiTV.length() > 0 || temperature.length() > 0 || bpDistolic.length() > 0 || bpSystolic.length() > 0 || sugar.length() > 0
                                || pulse.length() > 0 || notes.length() > 0 || smoker.length() > 0 || alcoholic.length() > 0) {
                            // validationSuccess also builds bp, which the task uploads, so it must
                            // run before execute.
                            if (validationSuccess()) {
                                AddorEditVitalsActivity.AddVitalsAsyncTask addVitalsAsyncTask = new AddorEditVitalsActivity.AddVitalsAsyncTask();
                                addVitalsAsyncTask.execute();
                            }
                        } else {
                            Toast.makeText(AddorEditVitalsActivity.this, "Enter atleast One Vital", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(AddorEditVitalsActivity.this, "Time Field should not be Empty", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(AddorEditVitalsActivity.this, "Date Field should not be Empty", Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    /**
     * Blood pressure needs both parts or neither. When both are present it is joined as
     * "diastolic/systolic", e.g. "80/120". When both are empty it returns true and clears bp.
     */
    private boolean validationSuccess() {
        // Reads both blood pressure fields again itself instead of relying on the values onClick
        // copied.
        boolean success = true;
        bpDistolic = bpDistolicET.getText().toString().trim();
        bpSystolic = bpSystolicET.getText().toString().trim();
        if (bpDistolic.length() > 0) {
            if (bpSystolic.length() > 0) {
                success = true;
                bp = bpDistolic + "/" + bpSystolic;
            } else {
                success = false;
                Toast.makeText(AddorEditVitalsActivity.this, "Enter Systolic Value", Toast.LENGTH_SHORT).show();
            }
        } else {
            if (bpSystolic.length() > 0) {
                if (bpDistolic.length() > 0) {
                    success = true;
                    bp = bpDistolic + "/" + bpSystolic;
                } else {
                    success = false;
                    Toast.makeText(AddorEditVitalsActivity.this, "Enter Distolic Value", Toast.LENGTH_SHORT).show();
                }
            } else {
                // With both parts empty, bp is cleared so a value loaded from the edit extras is
                // not sent again.
                bp = "";
            }
        }
        return success;
    }

    private void showTime() {
        Calendar mcurrentTime = Calendar.getInstance();
        // An hr of 0 counts as unset, so a time chosen at midnight also reopens at the current
        // time.
        int hour = hr != 0 ? hr : mcurrentTime.get(Calendar.HOUR_OF_DAY);
        int minute = hr != 0 ? this.minute : mcurrentTime.get(Calendar.MINUTE);
        TimePickerDialog mTimePicker;
        mTimePicker = new TimePickerDialog(AddorEditVitalsActivity.this,
                new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker timePicker, int selectedHour, int selectedMinute) {
                        // The upload time is built without zero padding, e.g. 9 and 5 give "9:5",
                        // while the display text from timeConversion reads "09:05 AM".
                        timeToUpload = selectedHour + ":" + selectedMinute;
                        hr = selectedHour;
                        AddorEditVitalsActivity.this.minute = selectedMinute;
                        time = timeConversion(selectedHour, selectedMinute);
                        timeTV.setText(time);
                    }
                }, hour, minute, false);
        mTimePicker.setTitle("Select Time");
        mTimePicker.show();
    }

    DatePickerDialog.OnDateSetListener calendarDate;

    private void showDatePicker() {
        try {
            DatePickerFragment date = new DatePickerFragment();
            // The local picker shadows the static date, hence the qualified name. Only a date
            // longer than six characters, as loaded in edit mode, is parsed; in add mode the
            // static date is empty and the picker opens on today.
            if (AddorEditVitalsActivity.date.trim().length() > 6) {
                List<String> mylist = Arrays.asList(DateUtility.reverseDate(AddorEditVitalsActivity.date).split("-"));
                int year = Integer.parseInt(mylist.get(0));
                int month = Integer.parseInt(mylist.get(1));
                int day = Integer.parseInt(mylist.get(2));
                Bundle args = new Bundle();
                args.putInt("year", year);
                // DatePicker months run from 0, so the parsed month is lowered by one; ondate adds
                // it back.
                args.putInt("month", month - 1);
                args.putInt("day", day);
                date.setArguments(args);
                date.setCallBack(ondate);
                // The tag lets onCreate find this fragment after recreation and attach ondate
                // again.
                date.show(getSupportFragmentManager(), "Date Picker");

            } else {
                // Today's date from a fresh Calendar; its MONTH is already zero-based, so no
                // adjustment is needed.
                Calendar calendar = Calendar.getInstance();
                Bundle args = new Bundle();
                args.putInt("year", calendar.get(Calendar.YEAR));
                args.putInt("month", calendar.get(Calendar.MONTH));
                args.putInt("day", calendar.get(Calendar.DAY_OF_MONTH));
                date.setArguments(args);
                date.setCallBack(ondate);
                date.show(getSupportFragmentManager(), "Date Picker");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Kept in a field so both showDatePicker and onCreate can hand the same callback to the picker
     * fragment.
     */
    DatePickerDialog.OnDateSetListener ondate = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear,
                              int dayOfMonth) {
            try {
                // The month arrives zero-based; e.g. month 2 and day 7 are written as "07-03-"
                // followed by the year, the same dd-MM-yyyy form used in add mode.
                monthOfYear = monthOfYear + 1;
                String smonthOfYear;
                if (monthOfYear < 10) {
                    smonthOfYear = "0" + String.valueOf(monthOfYear);
                } else {
                    smonthOfYear = String.valueOf(monthOfYear);
                }
                String dayOfMonthString;
                if (dayOfMonth < 10) {
                    dayOfMonthString = "0" + String.valueOf(dayOfMonth);
                } else {
                    dayOfMonthString = String.valueOf(dayOfMonth);
                }
                dateTV.setText(dayOfMonthString + "-" + smonthOfYear + "-" + year);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    };

    /**
     * Converts 24-hour values to the 12-hour display text: 13:05 gives "01:05 PM", 12:30 gives
     * "12:30 PM", and hour 0 stays "00" with AM, e.g. "00:15 AM".
     */
    private String timeConversion(int selectedHour, int selectedMinute) {
        String state = "";
        if (selectedHour >= 12) {
            state = "PM";
            if (selectedHour > 12)
                selectedHour = selectedHour - 12;
            else selectedHour = 12;
        } else {
            state = "AM";
        }
        String hrNew = selectedHour < 10 ? "0" + selectedHour : String.valueOf(selectedHour);
        String minuteNew = selectedMinute < 10 ? "0" + selectedMinute : String.valueOf(selectedMinute);
        return hrNew + ":" + minuteNew + " " + state;
    }


    /**
     * Runs the upload off the main thread; it reads the static fields rather than taking
     * parameters, so onClick must fill them first.
     */
    public class AddVitalsAsyncTask extends AsyncTask<Void, Void, JSONObject> {
        private WeakReference<Context> contextRef;

        @Override
        protected void onPreExecute() {
            try {
                // Shows the shared loading dialog; each path through onPostExecute dismisses it.
                dialog.show();
                super.onPreExecute();
            } catch (Throwable e) {
                e.printStackTrace();
                Utility.addExceptionDetails(e, "", "", "Main Activity", "list of appointments on pre executive");
            }
        }

        @Override
        protected JSONObject doInBackground(Void... voids) {
            // Converts the dd-MM-yyyy text from the screen with DateUtility.reverseDate before it
            // is sent.
            date = DateUtility.reverseDate(date);
            // These preference writes happen before the request, so they keep the entered values
            // even when the upload fails.
            AldeNiaSharedPreferenceManager.setKey(AddorEditVitalsActivity.this, "my_height", height);
            AldeNiaSharedPreferenceManager.setKey(AddorEditVitalsActivity.this, "my_weight", weight);
            AldeNiaSharedPreferenceManager.setKey(AddorEditVitalsActivity.this, "my_bmi", bmi);
            AldeNiaSharedPreferenceManager.setKey(AddorEditVitalsActivity.this, "my_tempertature", temperature);
            AldeNiaSharedPreferenceManager.setKey(AddorEditVitalsActivity.this, "my_bp", bp);
            AldeNiaSharedPreferenceManager.setKey(AddorEditVitalsActivity.this, "my_pulse", pulse);
            AldeNiaSharedPreferenceManager.setKey(AddorEditVitalsActivity.this, "my_sugar", sugar);
            AldeNiaSharedPreferenceManager.setKey(AddorEditVitalsActivity.this, "my_smoker", smoker);
            AldeNiaSharedPreferenceManager.setKey(AddorEditVitalsActivity.this, "my_alcoholic", alcoholic);
            AldeNiaSharedPreferenceManager.setKey(AddorEditVitalsActivity.this, "my_notes", notes);
            try {
                JSONObject jsonObject = null;

                // In add mode vitalsId still holds the "0" literal from onCreate and takes the add
                // request, which receives every value; the edit request is given only the
                // application context.
                if (vitalsId == "0") {
                    jsonObject = WebServiceClass.postAddVitals(getApplicationContext(), height, weight, bmi, temperature, bp, pulse, sugar, date, timeToUpload, notes,MyVitalsActivity.patientId, smoker, alcoholic);

                } else {
                    jsonObject = WebServiceClass.putVitalsEditDetails(getApplicationContext());

                }
                return jsonObject;
            } catch (Throwable e) {
                e.printStackTrace();
                Utility.addExceptionDetails(e, "", "", "Main Activity", "list of appointments on do in backgroun executive");
            }
            return null;
        }

        @Override
        protected void onPostExecute(JSONObject jsonObject) {
            super.onPostExecute(jsonObject);
            try {
                // A null result throws here and falls into the catch, which only dismisses the
                // dialog and logs; no toast is shown in that case.
                if (jsonObject.getInt("responseCode") == 200) {
                    dialog.dismiss();
                    String responseMsg = jsonObject.getJSONObject("details").optString("response");
                    String pointsmsg = jsonObject.optString("points");
                    vitalId = "0";
                    // A points message that is present and is not the text "null" is appended to
                    // the response, e.g. "Saved. 10 points", and shown in the exit dialog;
                    // otherwise a toast appears and the screen closes.
                    if (pointsmsg.length() > 0 && !pointsmsg.equalsIgnoreCase("null")) {
                        String msg = responseMsg + ". " + pointsmsg;
                        confirmToExit(AddorEditVitalsActivity.this, msg );
                    } else {
                        Toast.makeText(getApplicationContext(), responseMsg, Toast.LENGTH_LONG).show();
                        onBackPressed();
                        finish();
                    }
                } else {

                    Toast.makeText(getApplicationContext(), "Something went wrong please try again", Toast.LENGTH_LONG).show();
                }
                dialog.dismiss();
            } catch (Throwable e) {
                dialog.dismiss();
                e.printStackTrace();
                Utility.addExceptionDetails(e, "", "", "Main Activity", "list of appointments on post executive");
            } finally {
                try {
                    dialog.dismiss();
                } catch (Throwable e) {
                    e.printStackTrace();
                    Utility.addExceptionDetails(e, "", "", "Main Activity", "list of appointments on post executive");
                }
            }
        }
    }

    /**
     * Height is taken in centimetres and weight in kilograms. For example, 170 and 65 give 65 /
     * (1.7 × 1.7) ≈ 22.49. If either is empty or not a number, the result is "0.0". A height of 0 does not throw
     * because this is float division.
     */
    private String bmiCaliculation(String height, String weight) {
        float bmiValue = Float.parseFloat("0");
        if (height.isEmpty() == false && weight.isEmpty() == false) {
            try {
                // Dividing by 100 turns centimetres into metres before squaring; a height of 0
                // yields "Infinity", or "NaN" when the weight is also 0.
                float heightt = Float.parseFloat(height) / 100;
                bmiValue = Float.parseFloat(weight) / (heightt * heightt);
            } catch (NumberFormatException e) {
                bmiValue = 0;
            }
        }
        return String.valueOf(bmiValue);
    }

    private void confirmToExit(final Context context, String msg) {
        try {
            // This local dialog shadows the static loading dialog; it cannot be cancelled, so the
            // user has to pick one of its two buttons.
            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(false);
            dialog.setContentView(R.layout.dialog_success_with_points);
            TextView customDialogTitle = dialog.findViewById(R.id.customDialogTitle);
            TextView customDialogSuccessNote = dialog.findViewById(R.id.customDialogSuccessNote);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            customDialogTitle.setText("Success!");
            customDialogSuccessNote.setText(msg);
            Button points = dialog.findViewById(R.id.custom_dialog_cancel);
            points.setText("Points");
            points.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                    // Opens the points screen marked as coming from vitals, clearing any
                    // activities above an existing instance, then finishes this screen.
                    Intent intent = new Intent(context, EarnedPointsActivity.class);
                    intent.putExtra("isFrom", "vitals");
                    intent.putExtra("withoutLogin", "0");
                    intent.putExtra("newAppointment", "");
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                    finish();

                }
            });
            Button close = dialog.findViewById(R.id.custom_dialog_ok);
            close.setText("Close");
            close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Close leaves the same way as the plain success path: back, then finish.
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
