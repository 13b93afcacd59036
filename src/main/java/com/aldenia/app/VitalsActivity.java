/*
 * Shows one patient's vitals as a list and lets the user add, edit or delete entries through a
 * popup form, with each web service call made on a background AsyncTask. onResume starts
 * VitalsListofFamilymembers, which refills userVitalsList and redraws through updateList. onEdit
 * and onDelete, the IVitalsViewInterface callbacks, work from positions in that list. Add and edit
 * share one form layout, the form field references, the static value strings and vitalId, where
 * "0" means a new entry and an item id means an edit. Every successful save or delete is followed
 * by a fresh load.
 */
package com.aldenia.app;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.aldenia.app.adapters.VitalsAdapter;
import com.aldenia.app.agora.activities.BaseCallActivity;
import com.aldenia.app.repositories.VitalsList;
import com.aldenia.app.utils.DateUtility;
import com.aldenia.app.utils.AldeNiaSharedPreferenceManager;
import com.aldenia.app.utils.Utility;
import com.aldenia.app.utils.services.CheckInternetConnection;
import com.aldenia.app.utils.services.WebServiceClass;
import com.aldenia.app.views.IVitalsViewInterface;
import com.aldenia.app.widgets.AVUtils;
import com.aldenia.app.widgets.InternetFailureDialog;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

import pl.droidsonroids.gif.GifImageView;

/**
 * Passes itself to VitalsAdapter in updateList; onEdit, onDelete and getContext implement
 * IVitalsViewInterface.
 */
public class VitalsActivity extends BaseCallActivity implements IVitalsViewInterface {

    RecyclerView vitals_recycler_view;
    /**
     * Bound to the form of whichever add or edit dialog was opened last; addVitals and
     * validationSuccess read these, so opening a dialog rebinds them before use.
     */
    TextView textHeight,textWeight,textBp,textTemparature,textBloodSugar,textPulse,textDate,textTime,textNotes;
    Button buttonAddVitals,buttonAddPatientVitals;
    /**
     * Static copies of the submitted form, written by addVitals just before AddVitalsAsyncTask
     * starts; the post and put service calls receive none of them as arguments. vitalId holds "0"
     * for a new entry and the item's id while editing.
     */
    public static String height,weight,temparature,bp,bloodSugar,pulse,date,time,notes,bmi,patientId,token,vitalId;
    /**
     * Progress and no-network dialogs, created once in onCreate and shown or dismissed by the
     * background tasks.
     */
    public static Dialog dialog,internetFailureDialog;
    public String patientName;
    /**
     * Set to empty strings by the add button; no other line in this class reads or writes them.
     */
    public static String vitalHeight,vitalWeight,vitalTemparature,vitalBp,vitalBmi,vitalPulse,vitalBloodSugar,vitalDate,vitalTime,vitalNotes;
    /**
     * Replaced with a fresh list at the start of every load, then filled in onPostExecute; the
     * positions passed to onEdit and onDelete index into it.
     */
    ArrayList<VitalsList> userVitalsList;
    VitalsList vitalsList;
    VitalsAdapter vitalsAdapter;
    private TextView textNoVitals;
    private GifImageView imageEmpty;
    /**
     * The form dialog currently open; AddVitalsAsyncTask cancels it after a successful save.
     */
    AlertDialog alertDialog;
    final Context context = this;
    /**
     * Created with the activity. The date picker sets only its year, month and day, so its hour
     * and minute stay those of creation time and seed the time field and the time picker.
     */
    final Calendar myCalendar = Calendar.getInstance();
    Toolbar toolbar;
    /**
     * Reads the patient extras and saved token, sets the title, prepares the shared date listener
     * and dialogs, and wires the add button; the list itself loads in onResume.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vitals);

        // patientId and token are stored in static fields, and no other line in this class reads
        // them; token is null when nothing is saved under that key.
        patientId = getIntent().getStringExtra("patientId");
        patientName=getIntent().getStringExtra("patientName");

        token = AldeNiaSharedPreferenceManager.getKey(context, "userToken", null);
        vitalId="0";
        textNoVitals = (TextView) findViewById(R.id.textNoVitals);
        imageEmpty = (GifImageView) findViewById(R.id.imageEmpty);
        vitals_recycler_view = (RecyclerView) findViewById(R.id.vitalsList);
        vitals_recycler_view.setHasFixedSize(true);
        userVitalsList=new ArrayList<>();
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        // Capitalises the first letter of the name, so a name starting "m" shows as "M..."
        // followed by " Vitals List"; patientName must be non-null and at least one character long
        // or substring throws.
        String demo_title = patientName.substring(0, 1).toUpperCase()
                + patientName.substring(1);
        toolbar.setTitle(demo_title+" Vitals List");
        setSupportActionBar(toolbar);
        // Tints the stock back arrow white; tapping it behaves like the system back key.
        Drawable upArrow = getResources().getDrawable(R.drawable.abc_ic_ab_back_material);
        upArrow.setColorFilter(Color.parseColor("#FFFFFF"), PorterDuff.Mode.SRC_ATOP);
        getSupportActionBar().setHomeAsUpIndicator(upArrow);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        // Shared by the date pickers of both form dialogs: stores the picked day in myCalendar and
        // rewrites the date field through updateLabel.
        calendarDate = new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear,
                                  int dayOfMonth) {
                myCalendar.set(Calendar.YEAR, year);
                myCalendar.set(Calendar.MONTH, monthOfYear);
                myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                updateLabel();
            }
        };

        dialog = AVUtils.getAnimDialog(this);
        internetFailureDialog = InternetFailureDialog.getAnimDialog(this);

        buttonAddVitals = (Button) findViewById(R.id.buttonAddVitals);
        buttonAddVitals.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clears state left by an earlier edit, so the form opens in add mode with vitalId
                // "0".
                vitalDate="";
                vitalTime="";
                vitalHeight="";
                vitalWeight="";
                vitalTemparature="";
                vitalBp="";
                vitalBmi="";
                vitalNotes="";
                vitalPulse="";
                vitalBloodSugar="";
                vitalId = "0";
                addVitalsAlertDialog();
            }
        });
    }

    /**
     * Reads the form only when notes, date and time are filled, derives BMI, then saves through
     * AddVitalsAsyncTask or shows the no-network dialog; the form stays open until a save
     * succeeds.
     */
    private void addVitals(){
        if(validationSuccess()){
            height=textHeight.getText().toString();
            weight=textWeight.getText().toString();
            temparature=textTemparature.getText().toString();
            bp=textBp.getText().toString();
            pulse=textPulse.getText().toString();
            bloodSugar=textBloodSugar.getText().toString();
            // The field shows dd-MM-yyyy; DateUtility.reverseDate converts that text before it is
            // stored for sending.
            date=DateUtility.reverseDate(textDate.getText().toString());
            time=textTime.getText().toString();
            notes=textNotes.getText().toString();
            // BMI stays 0.0 unless both height and weight are filled.
            float value = Float.parseFloat("0");
            if(!height.isEmpty()&&!weight.isEmpty()){
                // Height is taken in centimetres: 170 and 68 give 1.7 m and 68 / 2.89, about
                // 23.53. Text that is not a number throws NumberFormatException out of addVitals;
                // a height of 0 gives Infinity, because float division does not throw.
                float heightMetres = Float.parseFloat(height)/100;
                value = Float.parseFloat(weight) / (heightMetres * heightMetres);
            }
            bmi= String.valueOf(value);
            if(CheckInternetConnection.isConnectionAvailable(this)) {
                new AddVitalsAsyncTask().execute();
            }else{
                internetFailureDialog.show();
            }

        }
    }

    /**
     * Checks notes, then date, then time, marking the first empty field with an error and
     * returning false; height, weight and the other readings are optional. An exception while
     * checking is logged and the form then counts as valid.
     */
    private boolean validationSuccess() {
        try {

            if (textNotes.getText().toString().isEmpty()) {
                textNotes.setError("Enter Notes");
                return false;
            }
            if (textDate.getText().toString().isEmpty()) {
                textDate.setError("Select Date");
                return false;
            }if (textTime.getText().toString().isEmpty()) {
                textTime.setError("Select Time");
                return false;
            }
        } catch (Throwable t) {
            t.printStackTrace();
            Utility.addExceptionDetails(t,"", "", "Login Activity","validation process");
        }
        return true;
    }

    /**
     * Writes myCalendar's day into the date field with zero-padded day and month and a four-digit
     * year; Locale.US keeps the digits ASCII whatever the device locale.
     */
    private void updateLabel() {
        String myFormat = "dd-MM-yyyy";
        SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);
        textDate.setText(sdf.format(myCalendar.getTime()));
    }

    /**
     * Reloads the list each time the activity returns to the foreground; without a connection only
     * the failure dialog shows and the list keeps its last contents.
     */
    @Override
    public void onResume() {
        try {
            super.onResume();
            if (CheckInternetConnection.isConnectionAvailable(getApplicationContext())) {
                new VitalsListofFamilymembers().execute();
            } else {
                internetFailureDialog.show();
            }
        }catch (Throwable t){
            t.printStackTrace();
            Utility.addExceptionDetails(t,"", "", "Main Activity","on resume execution");

        }
    }

    /**
     * Deletes the entry at the given list position by its id; no connection check runs first, and
     * the delete task reloads the list on success.
     */
    @Override
    public void onDelete(int pos) {
        UserDeleteVitals userDeleteVitals = new UserDeleteVitals();
        String vitalId = userVitalsList != null ? userVitalsList.get(pos).getId() : null;
        userDeleteVitals.execute(vitalId);
    }

    @Override
    public void onEdit(int pos) {
        editVitalsAlertDialog(pos);
    }

    /**
     * Loads all vitals from WebServiceClass.getVitalsDetails, called here with no arguments, into
     * userVitalsList, then redraws through updateList whatever the outcome.
     */
    public class VitalsListofFamilymembers extends AsyncTask<Void, Void, JSONObject> {

        @Override
        protected void onPreExecute() {
            try {
                dialog.show();
                super.onPreExecute();
            } catch (Throwable t) {
                t.printStackTrace();
                Utility.addExceptionDetails(t,"", "", "Main Activity","list of appointments on pre executive");
            }
        }

        @Override
        protected JSONObject doInBackground(Void... params) {
            JSONObject jsonObject = null;
            try {
                // The list is replaced on the background thread, so the adapter built earlier
                // keeps the old list object until updateList builds a new adapter.
                userVitalsList = new ArrayList<VitalsList>();
                userVitalsList.clear();
                jsonObject = WebServiceClass.getVitalsDetails();


            } catch (Throwable t) {
                t.printStackTrace();
                Utility.addExceptionDetails(t,"", "", "Main Activity","list of appointments on do in backgroun executive");
            }
            return jsonObject;
        }

        @Override
        protected void onPostExecute(JSONObject result) {
            super.onPostExecute(result);
            int responceCode = 0;
            try {
                // A null result from a failed request makes getInt throw; the catch then dismisses
                // the progress dialog and the finally still redraws, showing the empty state.
                responceCode = result.getInt("responseCode");
                if (responceCode == 200) {
                    dialog.dismiss();
                    // optJSONArray gives null when "details" is absent, which reaches the catch
                    // the same way through length().
                    JSONArray jArray = result.optJSONArray("details");
                    if (jArray.length() != 0) {

                        // Each item must carry all fifteen keys read below; a missing key throws
                        // JSONException, stops the loop and leaves only the items parsed before
                        // it.
                        for (int i = 0; i < jArray.length(); i++) {
                            JSONObject jobj = jArray.getJSONObject(i);
                            String id=jobj.getString("id");
                            // These locals shadow the activity fields of the same names, so
                            // parsing leaves the static form values and the patientName field
                            // untouched.
                            String patientName=jobj.getString("patientName");
                            String date=jobj.getString("date");
                            String time=jobj.getString("time");
                            String height=jobj.getString("height");
                            String weight = jobj.getString("weight");
                            String temparature = jobj.getString("temparature");
                            String bp=jobj.getString("bp");
                            String bmi=jobj.getString("bmi");
                            String notes=jobj.getString("notes");
                            String pulse=jobj.getString("pulse");
                            String bloodsugar=jobj.getString("blood_sugar");
                            String smoker=jobj.getString("smoker");
                            String alcoholic=jobj.getString("alcoholic");
                            String createdby=jobj.getString("createdby");
                            // Blank dates are kept as they are; others go through
                            // DateUtility.reverseDateToRegular before display.
                            if(date!=null&&date.trim().length()>0){
                                date = DateUtility.reverseDateToRegular(date);
                            }
                            vitalsList = new VitalsList(id,patientName,date,time,height,weight,temparature,bp,bmi,notes,pulse,bloodsugar,smoker,alcoholic,createdby);
                            userVitalsList.add(vitalsList);
                        }


                    }

                }
                // Dialog.dismiss has no effect on a dialog already closed, so the repeated calls
                // across the branches, catch and finally only make sure it ends closed.
                dialog.dismiss();
            } catch (Throwable t) {
                dialog.dismiss();
                t.printStackTrace();
                Utility.addExceptionDetails(t,"", "", "Main Activity","list of appointments on post executive");
            } finally {
                try {
                    // Runs on success and failure alike, so the screen always leaves the loading
                    // state.
                    updateList();
                    dialog.dismiss();
                } catch (Throwable t) {
                    t.printStackTrace();
                    Utility.addExceptionDetails(t,"", "", "Main Activity","list of appointments on post executive");
                }
            }
        }

    }

    private void updateList() {                                                                                          //update vitals list for UI list
        // An empty list shows the text and animated image in place of the RecyclerView.
        if (userVitalsList.size() == 0) {
            textNoVitals.setVisibility(View.VISIBLE);
            imageEmpty.setVisibility(View.VISIBLE);
            vitals_recycler_view.setVisibility(View.GONE);
        } else {
            textNoVitals.setVisibility(View.GONE);
            imageEmpty.setVisibility(View.GONE);
            vitals_recycler_view.setVisibility(View.VISIBLE);
        }
        // A new layout manager and adapter are built on every call, so the adapter always wraps
        // the list object current at that moment.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getApplicationContext());
        vitals_recycler_view.setLayoutManager(linearLayoutManager);
        vitalsAdapter = new VitalsAdapter(this,userVitalsList,this);
        vitals_recycler_view.setAdapter(vitalsAdapter);
        vitalsAdapter.notifyDataSetChanged();

    }


    /**
     * Sends a delete for one id; a 200 response code gives a confirmation toast and a reload,
     * while any other code, or a null result that makes getInt throw, gives the same retry toast.
     * No progress dialog is shown.
     */
    public class UserDeleteVitals extends AsyncTask<String, Void, JSONObject> {
        @Override
        protected void onPreExecute() {
            try {
                super.onPreExecute();
            } catch (Throwable t) {
                t.printStackTrace();
            }
        }

        @Override
        protected JSONObject doInBackground(String... arg0) {
            JSONObject jsonObjectResult = null;
            try {
                String id =arg0[0];
                jsonObjectResult = WebServiceClass.deleteMyVitalsService(getApplicationContext(), id);
            } catch (Throwable t) {
                t.printStackTrace();
            }
            return jsonObjectResult;
        }

        @Override
        protected void onPostExecute(JSONObject result) {
            super.onPostExecute(result);
            try {
                int jsonResponseCode = result.getInt("responseCode");
                if (jsonResponseCode == 200) {
                    Toast.makeText(getApplicationContext(), "Vitals Deleted Successfully", Toast.LENGTH_LONG).show();
                    new VitalsListofFamilymembers().execute();
                } else {
                    Toast.makeText(getApplicationContext(), "Something Went Wrong, Please try again!",
                            Toast.LENGTH_LONG).show();
                }
            } catch (Throwable t) {
                t.printStackTrace();
                Toast.makeText(getApplicationContext(), "Something Went Wrong, Please try again!",
                        Toast.LENGTH_LONG).show();
            }

        }
    }

    /**
     * Builds a fresh form dialog and rebinds the shared form fields to it, with today's date and
     * myCalendar's time prefilled; the submit button goes through addVitals.
     */
    public void addVitalsAlertDialog() {                                                                                 //add vitals details
        LayoutInflater layoutInflater = LayoutInflater.from(this);
        View promptView = layoutInflater.inflate(R.layout.activity_addvitals, null);
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        alertDialogBuilder.setView(promptView);

        textHeight = (EditText) promptView.findViewById(R.id.textHeight);
        textWeight=(EditText) promptView.findViewById(R.id.textWeight);
        textBp=(TextView) promptView.findViewById(R.id.textBp);
        textTemparature=(EditText) promptView.findViewById(R.id.textTemparature);
        textPulse=(EditText) promptView.findViewById(R.id.textPulse);
        textBloodSugar=(EditText) promptView.findViewById(R.id.textBloodSugar);
        textDate=(EditText) promptView.findViewById(R.id.textDate);
        textTime=(EditText) promptView.findViewById(R.id.textTime);
        textNotes=(EditText) promptView.findViewById(R.id.textNotes);
        buttonAddPatientVitals=(Button) promptView.findViewById(R.id.buttonAddVitalsDetails);

        CharSequence s  = DateFormat.format("dd-MM-yyyy", new Date().getTime());                    // set current date
        textDate.setText(s);

        // In this class the only caller, the add button, sets vitalId to "0" first, so opening
        // from there takes the "Add" branch.
        if(vitalId!="0"){                                                                                               //a vitalId other than "0" means an existing entry is being edited
            new VitalsListofFamilymembers().execute();
            buttonAddPatientVitals.setText("Update Vitals");
        }else{
            buttonAddPatientVitals.setText("Add");
        }

        // Time comes from myCalendar, not the current clock; hours and minutes are zero-padded, so
        // 9 and 5 give "09:05".
        int currentHour = myCalendar.get(Calendar.HOUR_OF_DAY);                                                         //show current time in Edit text
        int currentMinute = myCalendar.get(Calendar.MINUTE);
        String setHour = null;
        if(currentHour < 10) {
            setHour = "0"+currentHour;
        }else{
            setHour = String.valueOf(currentHour);
        }
        String setMinute = null;
        if(currentMinute < 10){
            setMinute = "0"+currentMinute;
        }else{
            setMinute = String.valueOf(currentMinute);
        }
        textTime.setText(setHour + ":" + setMinute);

        textDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The picker opens on myCalendar's stored day, which is the last picked date, and
                // cannot go past the present moment.
                DatePickerDialog datePickerDialog = new DatePickerDialog(VitalsActivity.this, calendarDate, myCalendar
                        .get(Calendar.YEAR), myCalendar.get(Calendar.MONTH),
                        myCalendar.get(Calendar.DAY_OF_MONTH));
                datePickerDialog.getDatePicker().setMaxDate(System.currentTimeMillis());
                datePickerDialog.show();
            }
        });

        textTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int mHour = myCalendar.get(Calendar.HOUR_OF_DAY);
                int mMinute = myCalendar.get(Calendar.MINUTE);

                // A 24-hour picker seeded from myCalendar; the chosen time goes only into the
                // field, not into myCalendar, so the next opening starts from the same time again.
                TimePickerDialog timePickerDialog = new TimePickerDialog(VitalsActivity.this, new TimePickerDialog.OnTimeSetListener() {

                    @Override
                    public void onTimeSet(TimePicker view, int hourOfDay, int minuteOfHour) {
                        String setHour = null;
                        if(hourOfDay < 10) {
                            setHour = "0"+hourOfDay;
                        }else{
                            setHour = String.valueOf(hourOfDay);
                        }
                        String setMinute = null;
                        if(minuteOfHour < 10){
                            setMinute = "0"+minuteOfHour;
                        }else{
                            setMinute = String.valueOf(minuteOfHour);
                        }
                        textTime.setText(setHour + ":" + setMinute);
                    }
                }, mHour, mMinute, true);
                timePickerDialog.setTitle("Select Time");
                timePickerDialog.show();
            }
        });
        // The form's own button does not close the dialog; only a successful save cancels it
        // through alertDialog.
        alertDialog = alertDialogBuilder.create();
        alertDialog.show();
        buttonAddPatientVitals.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                addVitals();                                                                    //validate and submit the vitals details
            }
        });
    }

    /**
     * Saves the form: vitalId "0" selects postVitalsDetails, any other value putVitalsDetails. On
     * a 200 code it shows the server's message, closes the form, returns to add mode and reloads;
     * otherwise the form stays open for another attempt.
     */
    public class AddVitalsAsyncTask extends AsyncTask<Void, Void, JSONObject> {
        private WeakReference<Context> contextRef;

        @Override
        protected void onPreExecute() {
            try {
                dialog.show();
                super.onPreExecute();
            } catch (Throwable t) {
                t.printStackTrace();
                Utility.addExceptionDetails(t,"", "", "Main Activity","list of appointments on pre executive");
            }
        }

        @Override
        protected JSONObject doInBackground(Void... arg0) {
            JSONObject jsonObjectResult = null;
            try {
                // The test compares references: the literal "0" stored by onCreate, the add button
                // and a successful save is the same interned string, while an id read from the
                // list is a different object, so edits take the put branch.
                if(vitalId=="0"){
                    jsonObjectResult = WebServiceClass.postVitalsDetails(getApplicationContext());
                }else{
                    jsonObjectResult = WebServiceClass.putVitalsDetails();                               //Put Method For Edit the Vitals Details
                }
            } catch (Throwable t) {
                t.printStackTrace();
                Utility.addExceptionDetails(t,"", "", "Main Activity","list of appointments on do in backgroun executive");
            }
            return jsonObjectResult;
        }

        @Override
        protected void onPostExecute(JSONObject result) {
            super.onPostExecute(result);
            int jsonResponseCode = 0;
            try {
                jsonResponseCode = result.getInt("responseCode");
                if (jsonResponseCode == 200) {

                    dialog.dismiss();
                    // getString throws if "message" is missing, and the catch then leaves the form
                    // open even though the response code was 200.
                    String message=result.getString("message");
                    Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG).show();
                    alertDialog.cancel();
                    // Back to add mode before reloading, so a later save from a new add form posts
                    // rather than puts.
                    vitalId="0";
                    new VitalsListofFamilymembers().execute();
                }
                else {
                    Toast.makeText(getApplicationContext(), "Something went wrong please try again", Toast.LENGTH_LONG).show();
                }
                dialog.dismiss();
            } catch (Throwable t) {
                dialog.dismiss();
                t.printStackTrace();
                Utility.addExceptionDetails(t,"", "", "Main Activity","list of appointments on post executive");
            } finally {
                try {
                    dialog.dismiss();
                } catch (Throwable t) {
                    t.printStackTrace();
                    Utility.addExceptionDetails(t,"", "", "Main Activity","list of appointments on post executive");

                }
            }
        }

    }

    /**
     * Opens the same form prefilled from the item at pos and switches to edit mode by storing that
     * item's id in vitalId; submitting goes through addVitals and then the put call. pos must be a
     * valid index into userVitalsList.
     */
    public void editVitalsAlertDialog(int pos) {
        LayoutInflater layoutInflater = LayoutInflater.from(this);
        View promptView = layoutInflater.inflate(R.layout.activity_addvitals, null);
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        alertDialogBuilder.setView(promptView);

        textHeight = (EditText) promptView.findViewById(R.id.textHeight);
        textWeight=(EditText) promptView.findViewById(R.id.textWeight);
        textBp=(TextView) promptView.findViewById(R.id.textBp);
        textTemparature=(EditText) promptView.findViewById(R.id.textTemparature);
        textPulse=(EditText) promptView.findViewById(R.id.textPulse);
        textBloodSugar=(EditText) promptView.findViewById(R.id.textBloodSugar);
        textDate=(EditText) promptView.findViewById(R.id.textDate);
        textTime=(EditText) promptView.findViewById(R.id.textTime);
        textNotes=(EditText) promptView.findViewById(R.id.textNotes);
        buttonAddPatientVitals=(Button) promptView.findViewById(R.id.buttonAddVitalsDetails);
        // Sets the date from myCalendar first; the item's own date overwrites it whenever the list
        // exists.
        updateLabel();
        if(userVitalsList!=null){
            textHeight.setText(userVitalsList.get(pos).getHeight());
            textWeight.setText(userVitalsList.get(pos).getWeight());
            textBp.setText(userVitalsList.get(pos).getBp());
            textTemparature.setText(userVitalsList.get(pos).getTemperature());
            textPulse.setText(userVitalsList.get(pos).getPulse());
            textBloodSugar.setText(userVitalsList.get(pos).getBlood_sugar());
            // The list holds dates already converted by reverseDateToRegular, and addVitals
            // converts the field again with reverseDate when saving.
            textDate.setText(userVitalsList.get(pos).getDate());
            textTime.setText(userVitalsList.get(pos).getTime());
            textNotes.setText(userVitalsList.get(pos).getNotes());
        }
        // This id is what makes AddVitalsAsyncTask use the put call; it stays set until a save
        // succeeds or the add button resets it.
        vitalId=userVitalsList.get(pos).getId();
        buttonAddPatientVitals.setText("Update");

        textDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The pickers open on myCalendar's values, not on the item's stored date and time.
                DatePickerDialog datePickerDialog = new DatePickerDialog(VitalsActivity.this, calendarDate, myCalendar
                        .get(Calendar.YEAR), myCalendar.get(Calendar.MONTH),
                        myCalendar.get(Calendar.DAY_OF_MONTH));
                datePickerDialog.getDatePicker().setMaxDate(System.currentTimeMillis());
                datePickerDialog.show();
            }
        });

        textTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int mHour = myCalendar.get(Calendar.HOUR_OF_DAY);
                int mMinute = myCalendar.get(Calendar.MINUTE);

                TimePickerDialog timePickerDialog = new TimePickerDialog(VitalsActivity.this, new TimePickerDialog.OnTimeSetListener() {

                    @Override
                    public void onTimeSet(TimePicker view, int hourOfDay, int minuteOfHour) {
                        String setHour = null;
                        if(hourOfDay < 10) {
                            setHour = "0"+hourOfDay;
                        }else{
                            setHour = String.valueOf(hourOfDay);
                        }
                        String setMinute = null;
                        if(minuteOfHour < 10){
                            setMinute = "0"+minuteOfHour;
                        }else{
                            setMinute = String.valueOf(minuteOfHour);
                        }
                        textTime.setText(setHour + ":" + setMinute);
                    }
                }, mHour, mMinute, true);
                timePickerDialog.setTitle("Select Time");
                timePickerDialog.show();
            }
        });
        alertDialog = alertDialogBuilder.create();
        alertDialog.show();
        buttonAddPatientVitals.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                addVitals();
            }
        });

    }

    /**
     * Assigned in onCreate; both form dialogs pass it to their date pickers.
     */
    DatePickerDialog.OnDateSetListener calendarDate;

    /**
     * Gives IVitalsViewInterface callers this activity as their Context.
     */
    @Override
    public Context getContext() {
        return this;
    }
}
