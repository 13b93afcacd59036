/*
 * Collects a one-to-five star rating and optional reasons for an appointment, sends them to the
 * server, then moves on to SuccessActivity. onCreate copies the appointment details from the
 * launching Intent into static fields and routes every click through one onClick. It then starts
 * getFeedBackReasons, which fetches the reason choices and hands them to FeedbackReasonsAdapter.
 * Star taps go through selectedStar, which keeps five "0"/"1" status strings and the static rating
 * string in step. Submit needs a rating other than "0" and runs SubmitFeedBack, which joins the
 * chosen reasons and the typed text into one dash-separated string; skipping and a successful
 * submit forward the same details.
 */
package com.aldenia.app.post_appointment_booking.feedback;

import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.aldenia.app.R;
import com.aldenia.app.post_appointment_booking.SuccessActivity;
import com.aldenia.app.utils.Utility;
import com.aldenia.app.utils.services.WebServiceClass;
import com.aldenia.app.widgets.AVUtils;
import com.aldenia.app.widgets.InternetFailureDialog;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The activity is its own View.OnClickListener, so a single switch on view ids in onClick handles
 * the five stars, skip, submit and back.
 */
public class ReviewActivity extends AppCompatActivity implements View.OnClickListener {
    private static String addedComment = "";
    public Dialog dialog;
    public Dialog internetFailureDialog;
    /**
     * Static, so the values outlive this instance and are visible to other classes. rating is "0"
     * for no stars, otherwise "1.0" to "5.0", and validationSuccess compares it against "0".
     */
    public static String selectedReason = "", rating = "0";
    // Feedback Stars
    ImageButton
            One, Two, Three, Four, Five;
    TextView skipReview;

    // Selection
    String OneStatus = "0", TwoStatus = "0", ThreeStatus = "0", FourStatus = "0", FiveStatus = "0";
    // Reason Tab
    boolean isOhterReasonVisible = false;
    RecyclerView rv_feedback_reasons;
    private ImageView iv_backPress;
    private TextView tv_title_txt;
    private View reasonET;
    EditText otherReason;

    Button submit;
    /**
     * Holds the reason choices from the last successful fetch. SubmitFeedBack looks up the
     * selected ids in this list to turn them into text, so no reason names are sent until it is
     * filled.
     */
    ArrayList<ReasonsModel> getReasons;
    /**
     * Scratch references reused by the fetch loop and the submission loop; they carry no state
     * between calls.
     */
    ReasonsModel reasonsModels, reasons;
    /**
     * Copied from the launching Intent in initializeVariables and forwarded unchanged to
     * SuccessActivity; appointmentId is also the key sent with the feedback.
     */
    public static String newAppointment, appointmentId, userId, slotType;
    public static String patientName, dateTime, doctorName, clinicName, clinicAddress;
    /**
     * Passed through from the incoming Intent to SuccessActivity and not used otherwise.
     */
    String points = "";

    // Star sizes
    int unSHeight = 27, unSelectHeight = 28, unSelectWidth = 29, sHeight = 33, selectHeight = 33, selectWidth = 35;

    @Override

    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_feedback);
        // Views are looked up first because initializeVariables sets the title and
        // onClickListeners attaches listeners, and both dereference fields that initializeViews
        // fills. An exception anywhere in the chain is printed, and the screen then runs without
        // the reason list.
        try {

            // Initializing Views
            initializeViews();
            // Initializing Variables & Objects
            initializeVariables();
            // Click Listeners
            onClickListeners();

            // Starts last, after initializeVariables has built the progress dialog that the task
            // shows.
            new getFeedBackReasons().execute();

        } catch (Exception exp) {
            exp.printStackTrace();
        }

    }

    // Initializing Views
    private void initializeViews() {

        One = findViewById(R.id.starOne);
        Two = findViewById(R.id.starTwo);
        Three = findViewById(R.id.starThree);
        Four = findViewById(R.id.starFour);
        Five = findViewById(R.id.starFive);
        skipReview = findViewById(R.id.skip);

        submit = findViewById(R.id.submitFeedBack);
        //for feedback reason
        otherReason = findViewById(R.id.otherReason);

        iv_backPress = findViewById(R.id.iv_backPress);
        tv_title_txt = findViewById(R.id.tv_title_txt);
        rv_feedback_reasons = findViewById(R.id.rv_feedback_reasons);
        // Stays empty until getFeedBackReasons replaces it with the server list.
        getReasons = new ArrayList<>();

    }

    // Initializing Variables & Object
    private void initializeVariables() {
        // These statics survive from an earlier visit to this screen, so they are cleared here.
        // Left as they were, an old rating would let validationSuccess pass with no star tapped.
        selectedReason = "";
        rating = "0";
        slotType = "0";

        // getStringExtra gives null for any extra the Intent lacks, including slotType just after
        // its reset to "0". The values are only forwarded, never checked.
        newAppointment = getIntent().getStringExtra("newAppointment");

        appointmentId = getIntent().getStringExtra("appointmentId");

        userId = getIntent().getStringExtra("userId");

        slotType = getIntent().getStringExtra("slotType");

        patientName = getIntent().getStringExtra("patientName");

        dateTime = getIntent().getStringExtra("dateTime");

        doctorName = getIntent().getStringExtra("doctorName");

        clinicName = getIntent().getStringExtra("clinicName");

        clinicAddress = getIntent().getStringExtra("clinicAddress");
        points = getIntent().getStringExtra("points");

        tv_title_txt.setText("Feedback");

        // Both dialogs belong to this instance and are built on each onCreate. The two tasks
        // show and dismiss dialog.
        dialog = AVUtils.getAnimDialog(ReviewActivity.this);
        internetFailureDialog = InternetFailureDialog.getAnimDialog(ReviewActivity.this);
    }

    // Click Listeners
    private void onClickListeners() {
        One.setOnClickListener(this);
        Two.setOnClickListener(this);
        Three.setOnClickListener(this);
        Four.setOnClickListener(this);
        Five.setOnClickListener(this);
        skipReview.setOnClickListener(this);
        submit.setOnClickListener(this);
        iv_backPress.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        // Undoes the disabling that onClick applies to skip and back before leaving.
        skipReview.setClickable(true);
        // Re-derives the static rating from the highest star whose status is "1" and forces the
        // lower statuses to "1". For example, statuses 1,1,1,0,0 match the ThreeStatus branch and
        // give rating "3.0". Only that top star's image is set here; the other images keep what
        // selectedStar drew. With all statuses "0", as on first start, no branch matches and
        // rating keeps the "0" set in initializeVariables.
        if (FiveStatus.equalsIgnoreCase("1")) {

            OneStatus = "1";

            TwoStatus = "1";

            ThreeStatus = "1";

            FourStatus = "1";

            FiveStatus = "1";

            rating = "5.0";

            Five.setImageResource(R.drawable.ic_star_selected);

        } else if (FourStatus.equalsIgnoreCase("1")) {

            Four.setImageResource(R.drawable.ic_star_selected);

            OneStatus = "1";

            TwoStatus = "1";

            ThreeStatus = "1";

            FourStatus = "1";

            FiveStatus = "0";

            rating = "4.0";

        } else if (ThreeStatus.equalsIgnoreCase("1")) {

            OneStatus = "1";

            TwoStatus = "1";

            ThreeStatus = "1";

            FourStatus = "0";

            FiveStatus = "0";

            rating = "3.0";

            Three.setImageResource(R.drawable.ic_star_selected);

        } else if (TwoStatus.equalsIgnoreCase("1")) {

            Two.setImageResource(R.drawable.ic_star_selected);

            OneStatus = "1";

            TwoStatus = "1";

            ThreeStatus = "0";

            FourStatus = "0";

            FiveStatus = "0";

            rating = "2.0";

        } else if (OneStatus.equalsIgnoreCase("1")) {

            One.setImageResource(R.drawable.ic_star_selected);

            OneStatus = "1";

            TwoStatus = "0";

            ThreeStatus = "0";

            FourStatus = "0";

            FiveStatus = "0";

            rating = "1.0";

        }
        iv_backPress.setClickable(true);
        super.onResume();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.skip:
                // Disabled so a second tap before finish cannot start SuccessActivity twice;
                // onResume turns it back on.
                skipReview.setClickable(false);
                Intent i = new Intent(ReviewActivity.this, SuccessActivity.class);
                i.putExtra("newAppointment", newAppointment);
                i.putExtra("appointmentId", appointmentId);

                i.putExtra("slotType", slotType);
                i.putExtra("patientName", patientName);
                i.putExtra("dateTime", dateTime);
                i.putExtra("doctorName", doctorName);
                i.putExtra("clinicName", clinicName);
                i.putExtra("clinicAddress", clinicAddress);
                i.putExtra("points", points);
                startActivity(i);
                finish();
                break;
            case R.id.submitFeedBack:
                // check validations
                if (validationSuccess()) {
                    // Nothing is sent when validation fails; the toast in validationSuccess tells
                    // the user why.
                    new ReviewActivity.SubmitFeedBack().execute();
                }
                break;
            case R.id.iv_backPress:
                // Disabled against repeat taps, as skip is, before the back navigation and finish.
                iv_backPress.setClickable(false);
                onBackPressed();
                finish();
                break;

            case R.id.starOne:
                selectedStar(1);
                break;

            case R.id.starTwo:
                selectedStar(2);
                break;

            case R.id.starThree:
                selectedStar(3);
                break;

            case R.id.starFour:
                selectedStar(4);
                break;

            case R.id.starFive:
                selectedStar(5);
                break;
        }
    }

    private boolean validationSuccess() {
        try {
            // rating stays "0" until a star is tapped, because every branch of selectedStar writes
            // one of "1.0" to "5.0".
            if (rating.equalsIgnoreCase("0")) {

                Toast.makeText(ReviewActivity.this, "Please give Star rating...", Toast.LENGTH_SHORT).show();

                return false;

            }
        } catch (Throwable e) {
            e.printStackTrace();
        }

        return true;
    }

    // Star: tapping the highest selected star again (other than the first) drops the rating by one
    public void selectedStar(int i) {

        // Every branch rewrites all five status strings and all five images together, so status
        // and picture agree after each tap. The branches differ only in how many stars are lit and
        // the rating written.
        switch (i) {

            case 1:

                // Star one always ends at rating 1.0 because both branches are identical. Tapping
                // it with four stars lit therefore clears stars two to five.
                if (OneStatus.equalsIgnoreCase("0")) {

                    OneStatus = "1";

                    TwoStatus = "0";

                    ThreeStatus = "0";

                    FourStatus = "0";

                    FiveStatus = "0";

                    One.setImageResource(R.drawable.ic_star_selected);

                    Two.setImageResource(R.drawable.ic_star_default);

                    Three.setImageResource(R.drawable.ic_star_default);

                    Four.setImageResource(R.drawable.ic_star_default);

                    Five.setImageResource(R.drawable.ic_star_default);

                    rating = "1.0";

                } else

                {
                    OneStatus = "1";

                    TwoStatus = "0";

                    ThreeStatus = "0";

                    FourStatus = "0";

                    FiveStatus = "0";

                    One.setImageResource(R.drawable.ic_star_selected);

                    Two.setImageResource(R.drawable.ic_star_default);

                    Three.setImageResource(R.drawable.ic_star_default);

                    Four.setImageResource(R.drawable.ic_star_default);

                    Five.setImageResource(R.drawable.ic_star_default);

                    rating = "1.0";
                }

                break;
            case 2:

                // Star two not yet lit: lights stars one and two, giving rating 2.0.
                if (TwoStatus.equalsIgnoreCase("0")) {

                    OneStatus = "1";

                    TwoStatus = "1";

                    ThreeStatus = "0";

                    FourStatus = "0";

                    FiveStatus = "0";

                    One.setImageResource(R.drawable.ic_star_selected);

                    Two.setImageResource(R.drawable.ic_star_selected);

                    Three.setImageResource(R.drawable.ic_star_default);

                    Four.setImageResource(R.drawable.ic_star_default);

                    Five.setImageResource(R.drawable.ic_star_default);

                    rating = "2.0";
                } else if (ThreeStatus.equalsIgnoreCase("1")) {

                    // Star two tapped while three or more are lit drops back to exactly two stars,
                    // so a rating of 4.0 becomes 2.0.
                    OneStatus = "1";

                    TwoStatus = "1";

                    ThreeStatus = "0";

                    FourStatus = "0";

                    FiveStatus = "0";

                    One.setImageResource(R.drawable.ic_star_selected);

                    Two.setImageResource(R.drawable.ic_star_selected);

                    Three.setImageResource(R.drawable.ic_star_default);

                    Four.setImageResource(R.drawable.ic_star_default);

                    Five.setImageResource(R.drawable.ic_star_default);

                    rating = "2.0";

                } else {

                    // Star two is the top lit star, so tapping it again leaves only star one, at
                    // rating 1.0.
                    OneStatus = "1";

                    TwoStatus = "0";

                    ThreeStatus = "0";

                    FourStatus = "0";

                    FiveStatus = "0";

                    One.setImageResource(R.drawable.ic_star_selected);

                    Two.setImageResource(R.drawable.ic_star_default);

                    Three.setImageResource(R.drawable.ic_star_default);

                    Four.setImageResource(R.drawable.ic_star_default);

                    Five.setImageResource(R.drawable.ic_star_default);

                    rating = "1.0";

                }
                break;

            // Three
            case 3:

                // Star three not lit: fills stars one to three whatever the previous rating was.
                if (ThreeStatus.equalsIgnoreCase("0")) {

                    OneStatus = "1";

                    TwoStatus = "1";

                    ThreeStatus = "1";

                    FourStatus = "0";

                    FiveStatus = "0";

                    One.setImageResource(R.drawable.ic_star_selected);

                    Two.setImageResource(R.drawable.ic_star_selected);

                    Three.setImageResource(R.drawable.ic_star_selected);

                    Four.setImageResource(R.drawable.ic_star_default);

                    Five.setImageResource(R.drawable.ic_star_default);

                    rating = "3.0";

                } else if (FourStatus.equalsIgnoreCase("1")) {

                    // Star three tapped while four or five are lit returns to three stars.
                    OneStatus = "1";

                    TwoStatus = "1";

                    ThreeStatus = "1";

                    FourStatus = "0";

                    FiveStatus = "0";

                    One.setImageResource(R.drawable.ic_star_selected);

                    Two.setImageResource(R.drawable.ic_star_selected);

                    Three.setImageResource(R.drawable.ic_star_selected);

                    Four.setImageResource(R.drawable.ic_star_default);

                    Five.setImageResource(R.drawable.ic_star_default);

                    rating = "3.0";

                } else {

                    // Star three was the top star, so the rating drops to two, for example from
                    // 3.0 to 2.0.
                    OneStatus = "1";

                    TwoStatus = "1";

                    ThreeStatus = "0";

                    FourStatus = "0";

                    FiveStatus = "0";

                    One.setImageResource(R.drawable.ic_star_selected);

                    Two.setImageResource(R.drawable.ic_star_selected);

                    Three.setImageResource(R.drawable.ic_star_default);

                    Four.setImageResource(R.drawable.ic_star_default);

                    Five.setImageResource(R.drawable.ic_star_default);

                    rating = "2.0";
                }
                break;
            // Four
            case 4:
                // Star four not lit: fills stars one to four, giving 4.0.
                if (FourStatus.equalsIgnoreCase("0")) {

                    OneStatus = "1";

                    TwoStatus = "1";

                    ThreeStatus = "1";

                    FourStatus = "1";

                    FiveStatus = "0";

                    One.setImageResource(R.drawable.ic_star_selected);

                    Two.setImageResource(R.drawable.ic_star_selected);

                    Three.setImageResource(R.drawable.ic_star_selected);

                    Four.setImageResource(R.drawable.ic_star_selected);

                    Five.setImageResource(R.drawable.ic_star_default);

                    rating = "4.0";

                } else if (FiveStatus.equalsIgnoreCase("1")) {

                    // Star four tapped with all five lit returns to four stars.
                    OneStatus = "1";

                    TwoStatus = "1";

                    ThreeStatus = "1";

                    FourStatus = "1";

                    FiveStatus = "0";

                    One.setImageResource(R.drawable.ic_star_selected);

                    Two.setImageResource(R.drawable.ic_star_selected);

                    Three.setImageResource(R.drawable.ic_star_selected);

                    Four.setImageResource(R.drawable.ic_star_selected);

                    Five.setImageResource(R.drawable.ic_star_default);

                    rating = "4.0";

                } else {

                    // Star four was the top star, so the rating drops from 4.0 to 3.0.
                    OneStatus = "1";

                    TwoStatus = "1";

                    ThreeStatus = "1";

                    FourStatus = "0";

                    FiveStatus = "0";

                    One.setImageResource(R.drawable.ic_star_selected);

                    Two.setImageResource(R.drawable.ic_star_selected);

                    Three.setImageResource(R.drawable.ic_star_selected);

                    Four.setImageResource(R.drawable.ic_star_default);

                    Five.setImageResource(R.drawable.ic_star_default);

                    rating = "3.0";
                }
                break;
            // Five
            case 5:
                // Star five not lit: fills all five stars, giving 5.0.
                if (FiveStatus.equalsIgnoreCase("0")) {

                    OneStatus = "1";

                    TwoStatus = "1";

                    ThreeStatus = "1";

                    FourStatus = "1";

                    FiveStatus = "1";

                    One.setImageResource(R.drawable.ic_star_selected);

                    Two.setImageResource(R.drawable.ic_star_selected);

                    Three.setImageResource(R.drawable.ic_star_selected);

                    Four.setImageResource(R.drawable.ic_star_selected);

                    Five.setImageResource(R.drawable.ic_star_selected);

                    rating = "5.0";

                } else {

                    // Star five is already lit, so tapping it again lowers the rating to 4.0.
                    OneStatus = "1";

                    TwoStatus = "1";

                    ThreeStatus = "1";

                    FourStatus = "1";

                    FiveStatus = "0";

                    One.setImageResource(R.drawable.ic_star_selected);

                    Two.setImageResource(R.drawable.ic_star_selected);

                    Three.setImageResource(R.drawable.ic_star_selected);

                    Four.setImageResource(R.drawable.ic_star_selected);

                    Five.setImageResource(R.drawable.ic_star_default);

                    rating = "4.0";

                }
                break;
        }
    }

    /**
     * Loads the feedback reasons shown under the stars. onPreExecute shows the progress dialog,
     * and the finally block in onPostExecute dismisses it whether parsing succeeds or not.
     */
    public class getFeedBackReasons extends AsyncTask<Void, Void, JSONObject> {

        @Override
        protected void onPreExecute() {
            try {
                dialog.show();
                super.onPreExecute();
            } catch (Throwable e) {
                e.printStackTrace();
                Utility.addExceptionDetails(e, "", "", "Main Activity", "list of appointments on pre executive");
            }
        }

        @Override
        protected JSONObject doInBackground(Void... params) {
            try {

                // Runs off the main thread. A failure is reported through
                // Utility.addExceptionDetails, and the task then returns null.
                return WebServiceClass.getFeedbackReasons(getApplicationContext());
            } catch (Throwable e) {
                e.printStackTrace();
                Utility.addExceptionDetails(e, "", "", "Main Activity", "list of appointments on do in backgroun executive");

            }
            return null;
        }

        @Override
        protected void onPostExecute(JSONObject result) {
            super.onPostExecute(result);
            try {
                // A null result makes getInt throw, which lands in the catch below. A code other
                // than 200 leaves the list untouched and shows no reasons.
                if (result.getInt("responseCode") == 200) {
                    // A fresh list replaces the one from initializeViews, so a repeated run does
                    // not append to old entries.
                    getReasons = new ArrayList<>();
                    getReasons.clear();
                    // optJSONArray returns null when "details" is missing; length() then throws,
                    // and the catch handles it.
                    JSONArray appointmentDetails = result.optJSONArray("details");

                    if (appointmentDetails.length() != 0) {
                        for (int i = 0; i < appointmentDetails.length(); i++) {
                            // optInt and optString fall back to 0 and "" when a key is missing, so
                            // an incomplete entry still becomes a row.
                            JSONObject reasonObject = appointmentDetails.getJSONObject(i);
                            int id = reasonObject.optInt("id");
                            String reason = reasonObject.optString("reason");
                            reasons = new ReasonsModel(id, reason);
                            getReasons.add(reasons);
                        }
                        // The adapter is attached only when at least one reason came back; an
                        // empty array leaves the RecyclerView without one.
                        if (getReasons.size() > 0) {
                            setRecyclerView();
                        }
                    }
                }

            } catch (Throwable e) {
                // The dialog is dismissed here and again in finally, so every exit path closes it.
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
     * Binds getReasons to a new FeedbackReasonsAdapter. SubmitFeedBack later reads the same field
     * by index to map selected ids back to reason text.
     */
    private void setRecyclerView() {
        LinearLayoutManager lnManager = new LinearLayoutManager(this);
        FeedbackReasonsAdapter adapter = new FeedbackReasonsAdapter(this, getReasons);
        rv_feedback_reasons.setAdapter(adapter);
        rv_feedback_reasons.setLayoutManager(lnManager);
        rv_feedback_reasons.setHasFixedSize(true);
    }

    /**
     * Sends the rating and the joined reason text for appointmentId. It moves to SuccessActivity
     * only when the server reports status "1".
     */
    public class SubmitFeedBack extends AsyncTask<Void, Void, JSONObject> {

        @Override
        protected void onPreExecute() {
            try {
                super.onPreExecute();
                // Disabled before the request goes out; onPostExecute turns it back on once the
                // request ends.
                submit.setEnabled(false);
                dialog.show();

            } catch (Throwable e) {
                e.printStackTrace();
            }
        }

        @Override
        protected JSONObject doInBackground(Void... params) {
            try {
                // Rebuilt on every submission so a retry does not repeat reasons
                selectedReason = "";
                // FeedbackReasonsAdapter.selectedReasons is a static collection of reason ids. For
                // each id, in that collection's order, every reason in getReasons with the same id
                // appends "-" and its text. For example, selected ids 3 then 1, with reason 1
                // "Late" and reason 3 "Rude", give "-Rude-Late".
                if (FeedbackReasonsAdapter.selectedReasons.size() > 0) {
                    for (int j = 0; j < FeedbackReasonsAdapter.selectedReasons.size(); j++) {
                        for (int i = 0; i < getReasons.size(); i++) {
                            reasonsModels = getReasons.get(i);
                            if (reasonsModels.getId() == FeedbackReasonsAdapter.selectedReasons.get(j))

                                selectedReason = selectedReason + "-" + reasonsModels.getReason();
                        }
                    }
                }
                // Typed text goes after the picked reasons, so "-Rude-Late" plus "Noise" becomes
                // "-Rude-Late-Noise".
                String others = otherReason.getText().toString().trim();
                if (others.length() > 0) {
                    selectedReason = (selectedReason + "-" + others);
                    // Runs only when text was typed. It collapses a doubled dash, such as one made
                    // when the typed text itself begins with "-".
                    selectedReason = selectedReason.replace("--", "-");
                }
                // Drops the dash left by the first join, so "-Rude-Late-Noise" is sent as
                // "Rude-Late-Noise". With nothing chosen or typed, an empty string is sent.
                if (selectedReason.startsWith("-")) {
                    selectedReason = selectedReason.substring(1, selectedReason.length());
                }

                // rating goes out as the string that selectedStar or onResume set, for example
                // "4.0".
                return WebServiceClass.submitFeedBack(getApplicationContext(), appointmentId, selectedReason, rating);
            } catch (Throwable e) {
                e.printStackTrace();
                // Any failure while building or sending gives null, which onPostExecute reports as
                // "Something went wrong".
                return null;
            }
        }

        @Override
        protected void onPostExecute(final JSONObject result) {
            super.onPostExecute(result);
            try {
                // A null result short-circuits before getInt, so it takes the else branch rather
                // than the catch.
                if (result != null && result.getInt("responseCode") == 200) {
                    String status = result.getString("status");
                    String message = result.getString("message");

                    // Only status "1" counts as success. Any other status shows the server message
                    // and keeps the user here to try again.
                    if (status.equals("1")) {
                        Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG).show();
                        // Carries the same extras as the skip path, so SuccessActivity gets
                        // identical input either way.
                        Intent intent = new Intent(ReviewActivity.this, SuccessActivity.class);
                        intent.putExtra("newAppointment", newAppointment);
                        intent.putExtra("appointmentId", appointmentId);
                        intent.putExtra("slotType", slotType);
                        intent.putExtra("patientName", patientName);
                        intent.putExtra("dateTime", dateTime);
                        intent.putExtra("doctorName", doctorName);
                        intent.putExtra("clinicName", clinicName);
                        intent.putExtra("clinicAddress", clinicAddress);
                        intent.putExtra("points", points);
                        startActivity(intent);
                        finish();
                    } else {
                        Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG).show();
                    }
                    submit.setEnabled(true);
                } else {
                    // Covers null results and codes other than 200; submit is re-enabled in
                    // finally.
                    Toast.makeText(getApplicationContext(), "Something went wrong", Toast.LENGTH_SHORT).show();
                }
            } catch (Throwable e) {
                e.printStackTrace();
            } finally {
                try {
                    // Runs on every path, so the submit button and the dialog never stay locked
                    // after a request ends.
                    submit.setEnabled(true);
                    dialog.dismiss();
                } catch (Throwable e2) {
                    e2.printStackTrace();
                }
            }

        }
    }
}
