/*
 * Runs a feedback screen that collects a one-to-five star rating, optional reasons and a free-text
 * comment, and posts them for the appointment id passed in the launching intent under "appId". On
 * creation it binds views, resets the static rating and reason strings, and starts
 * getFeedBackReasons, which fetches the reason list through WebServiceClass and shows it through a
 * FeedbackReasonsAdapter in the RecyclerView. Star taps go through onClick to selectedStar, which
 * keeps five "0"/"1" flags, the star images and the static rating string in step. Submit runs only
 * once a rating exists; SubmitFeedBack then joins the adapter's selected reasons and the typed
 * comment with "-" and sends them with the rating, opening VcThankYouActivity on success, as Skip
 * also does without sending anything.
 */
package com.aldenia.app.agora;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.aldenia.app.R;
import com.aldenia.app.post_appointment_booking.feedback.FeedbackReasonsAdapter;
import com.aldenia.app.post_appointment_booking.feedback.ReasonsModel;
import com.aldenia.app.utils.Utility;
import com.aldenia.app.utils.services.WebServiceClass;
import com.aldenia.app.widgets.AVUtils;
import com.aldenia.app.widgets.InternetFailureDialog;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The activity is the single click listener for the five stars, Skip, Submit and the back icon;
 * onClick tells them apart by view id.
 */
public class AudioVideoFeedbackActivity extends AppCompatActivity implements View.OnClickListener {


    /**
     * One flag per star, "1" when that star is lit; selectedStar always leaves them as a prefix of
     * "1"s followed by "0"s, so the highest "1" gives the rating.
     */
    String OneStatus = "0";
    String TwoStatus = "0";
    String ThreeStatus = "0";
    String FourStatus = "0";
    String FiveStatus = "0";
    /**
     * Static, so it outlives the activity instance; initializeVariables resets it to "0" on every
     * onCreate, and validationSuccess treats "0" as no rating chosen.
     */
    public static String rating = "0";
    ImageButton One, Two, Three, Four, Five;
    TextView skipReview;
    TextView starDescriptionTV;

    ReasonsModel reasonsModels;

    ReasonsModel reasons;

    /**
     * Reasons loaded from the server; SubmitFeedBack maps the adapter's selected ids back to text
     * by searching this list.
     */
    ArrayList<ReasonsModel> getReasons;

    /**
     * Sent unchanged to WebServiceClass.submitFeedBack as the appointment being rated.
     */
    String appointmentId;
    boolean isOhterReasonVisible = false;
    private TextView tv_title_txt;
    private ImageView iv_backPress;

    RecyclerView rv_feedback_reasons;
    LinearLayout layout;
    EditText otherReason;
    Button submit;
    /**
     * Static joined reason string; SubmitFeedBack rebuilds it from scratch before sending, so
     * edits made by showCommentDialog are replaced at submit time.
     */
    public static String selectedReason = "";
    /**
     * Static comment remembered by showCommentDialog to prefill the note and switch its button to
     * "Change"; initializeVariables does not reset it, so it carries over to the next instance in
     * the same process.
     */
    private static String addedComment = "";
    private View reasonET;
    /**
     * Static loading dialog shown by both background tasks and dismissed in their onPostExecute
     * finally blocks.
     */
    public static Dialog dialog, internetFailureDialog;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        // Order matters: initializeVariables sets the title on a view that initializeViews must
        // have found, and the reasons task shows the dialog that initializeVariables creates.
        try {
            initializeViews();
            initializeVariables();
            onClickListeners();
            // Starts the reasons download as soon as the screen is ready; any exception in setup
            // is only printed, leaving the screen partly set up.
            new getFeedBackReasons().execute();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initializeVariables() {
        // Both statics are cleared here because a previous instance may have left a rating or
        // reason behind.
        selectedReason = "";
        rating = "0";
        dialog = AVUtils.getAnimDialog(this);
        internetFailureDialog = InternetFailureDialog.getAnimDialog(this);
        // If the extra is missing, getStringExtra returns null and that null is what
        // SubmitFeedBack sends as the appointment id.
        appointmentId = getIntent().getStringExtra("appId");
        getReasons = new ArrayList<>();
        tv_title_txt.setText("Feedback");
    }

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

    /**
     * Binds every view used later; the other setup methods and the click handlers assume these
     * fields are non-null.
     */
    private void initializeViews() {
        One = findViewById(R.id.starOne);
        Two = findViewById(R.id.starTwo);
        Three = findViewById(R.id.starThree);
        Four = findViewById(R.id.starFour);
        Five = findViewById(R.id.starFive);
        skipReview = findViewById(R.id.skip);
        submit = findViewById(R.id.submitFeedBack);
        otherReason = findViewById(R.id.otherReason);
        iv_backPress = findViewById(R.id.iv_backPress);
        tv_title_txt = findViewById(R.id.tv_title_txt);
        rv_feedback_reasons = findViewById(R.id.rv_feedback_reasons);
    }

    @Override
    protected void onResume() {
        // Skip and back are made unclickable when tapped to block a second tap; they are made
        // clickable again when the screen comes back.
        skipReview.setClickable(true);
        iv_backPress.setClickable(true);
        // Re-derives the rating from the highest lit flag and repairs the lower flags; for example
        // FourStatus "1" with FiveStatus "0" gives flags 1,1,1,1,0 and rating "4.0". Only that
        // highest star's image is set here, and with no flag set the rating is left as it was.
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


        super.onResume();
    }

    // Lays the views out in rows, starting a new row once the screen width is filled.
    private void populateText(LinearLayout layout, View[] etView, Context context) {
        // Each view is measured, wrapped in its own horizontal container and added to the current
        // row; a running width is kept to decide when the row is full.
        Display display = getWindowManager().getDefaultDisplay();
        int screenWidth = display.getWidth();
        layout.removeAllViews();
        int nextTextViewXPos = 0;
        int previousWidth = 0;
        // 20 pixels are held back from the screen width, so a row breaks slightly before the true
        // edge.
        int AvailableScreenWidth = (screenWidth - 20);

        LinearLayout llChipsHorizontally = new LinearLayout(context);
        LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        llChipsHorizontally.setLayoutParams(params1);
        llChipsHorizontally.setGravity(Gravity.LEFT);
        llChipsHorizontally.setOrientation(LinearLayout.HORIZONTAL);

        // Right margin after each chip; the running width adds this plus 10 more per chip.
        int marginBetweenViews = 30;
        for (int expertiseTextCount = 0; expertiseTextCount < etView.length; expertiseTextCount++) {
            LinearLayout llChipsVertically = new LinearLayout(context);
            llChipsVertically.setOrientation(LinearLayout.HORIZONTAL);
            llChipsVertically.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);
            llChipsVertically.setLayoutParams(new AbsListView.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT));
            int expertiseGridWidth = 0;

            // measure(0, 0) uses unspecified constraints, so the view reports its natural width,
            // which then fixes its layout width.
            etView[expertiseTextCount].measure(0, 0);
            expertiseGridWidth = etView[expertiseTextCount].getMeasuredWidth();

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(expertiseGridWidth, LinearLayout.LayoutParams.WRAP_CONTENT);
            params.setMargins(0, 30, marginBetweenViews, 0);

            llChipsVertically.addView(etView[expertiseTextCount], params);

            llChipsVertically.measure(0, 0);

            // Example with a 1080-pixel screen (1060 available) and 300-pixel chips: the running
            // width goes 340, 680, 1020, and the fourth chip reaches 1360, which starts a new row.
            previousWidth = previousWidth + expertiseGridWidth + (marginBetweenViews + 10);
            nextTextViewXPos = previousWidth;
            int currentChipWidth = llChipsVertically.getMeasuredWidth();
            // The chip that crosses the limit is not added to the full row; the full row is
            // committed and this chip opens the next one.
            if (nextTextViewXPos >= AvailableScreenWidth) {
                layout.addView(llChipsHorizontally);
                llChipsHorizontally = new LinearLayout(context);
                LinearLayout.LayoutParams paramsa = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                llChipsHorizontally.setLayoutParams(paramsa);
                llChipsHorizontally.setOrientation(LinearLayout.HORIZONTAL);
                llChipsHorizontally.setGravity(Gravity.LEFT);

                LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(
                        currentChipWidth, llChipsVertically.getMeasuredHeight());

                llChipsHorizontally.addView(llChipsVertically, params2);
                // The new row's running width restarts from the wrapper's measured width, which
                // includes the chip's right margin but not the extra 10 used above.
                previousWidth = currentChipWidth;
            } else {
                llChipsHorizontally.addView(llChipsVertically);
            }

        }

        // The last row is only added here, so a single row that never overflows still appears.
        layout.addView(llChipsHorizontally);
    }

    @Override
    public void onClick(View view) {
        // Any id not listed here is ignored.
        switch (view.getId()) {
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
            case R.id.skip:
                // Leaves without sending feedback; the disabled Skip view is only re-enabled in
                // onResume.
                skipReview.setClickable(false);
                startActivity(new Intent(AudioVideoFeedbackActivity.this, VcThankYouActivity.class));
                finish();
                break;
            case R.id.submitFeedBack:
                // Submission starts only with a rating chosen; reasons and comment are optional.
                if (validationSuccess()) {
                    new SubmitFeedBack().execute();
                }
                break;
            case R.id.iv_backPress:
                // Blocks a repeated tap before leaving; finish runs after onBackPressed so the
                // screen closes either way.
                iv_backPress.setClickable(false);
                onBackPressed();
                finish();
        }
    }

    /**
     * Only the rating is checked, and a "0" rating shows a toast; if the check itself throws, the
     * method still returns true.
     */
    private boolean validationSuccess() {
        try {
            if (AudioVideoFeedbackActivity.rating.equalsIgnoreCase("0")) {
                Toast.makeText(this, "Please give Star rating...", Toast.LENGTH_SHORT).show();
                return false;
            }
        } catch (Throwable tr) {
            tr.printStackTrace();
        }
        return true;
    }

    // Tapping the highest selected star again lowers the rating by one (except for the first star).
    public void selectedStar(int i) {
        // Example of the step-down rule: at rating 4, tapping star 2 finds ThreeStatus "1" and
        // sets rating "2.0"; tapping star 2 again then finds ThreeStatus "0" and drops to "1.0".
        switch (i) {
            case 1:
                // Both branches produce the same state, so star one always sets exactly one star
                // and rating "1.0".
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
                } else {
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
            case 3:
                // Star three is off, so tapping it lights stars one to three whatever the previous
                // rating was.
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
            case 4:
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
                } else {
                    // Five was lit, so tapping four trims to four; otherwise four was the top star
                    // and the rating drops to three.
                    if (FiveStatus.equalsIgnoreCase("1")) {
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
                }
                break;
            case 5:
                // Star five is the top, so a second tap on it always lowers the rating to four.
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
     * Loads the selectable reasons: shows the loading dialog, calls the web service off the main
     * thread, and fills the RecyclerView from the "details" array.
     */
    @SuppressLint("StaticFieldLeak")
    public class getFeedBackReasons extends AsyncTask<Void, Void, JSONObject> {

        @Override
        protected void onPreExecute() {
            try {
                // The static dialog is created in initializeVariables, which onCreate runs before
                // this task is started.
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
                // Any failure is logged and becomes a null result, which onPostExecute handles
                // through its catch block.
                return WebServiceClass.getVcFeedbackReasons(getApplicationContext());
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
                // A null result makes getInt throw, which lands in the catch and still dismisses
                // the dialog in finally.
                int response = jsonObject.getInt("responseCode");

                if (response == 200) {
                    // The list is rebuilt on each successful load so reasons are never duplicated
                    // across loads.
                    getReasons = new ArrayList<>();
                    getReasons.clear();
                    // optJSONArray returns null when "details" is missing or not an array, and the
                    // length call then throws into the catch.
                    JSONArray jsonAry = jsonObject.optJSONArray("details");
                    if (jsonAry.length() != 0) {
                        for (int i = 0; i < jsonAry.length(); i++) {

                            JSONObject mobj = jsonAry.getJSONObject(i);
                            // optInt and optString return defaults instead of throwing when a key
                            // is missing, so an incomplete entry is still added.
                            int id = mobj.optInt("id");
                            String reason = mobj.optString("reason");

                            reasons = new ReasonsModel(id, reason);
                            getReasons.add(reasons);

                        }
                        // The list is only attached when at least one reason arrived; on an empty
                        // list or a non-200 code the list stays empty and the dialog is just
                        // dismissed.
                        if (getReasons.size() > 0) {
                            setRecyclerView();
                        }

                    }
                }

            } catch (Throwable e) {
                // The dialog is dismissed here and again in finally; a second dismiss on a closed
                // dialog is harmless.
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
     * The adapter gets the same list that SubmitFeedBack later searches, so the ids the adapter
     * collects in FeedbackReasonsAdapter.selectedReasons can be matched back to reason text.
     */
    private void setRecyclerView() {
        LinearLayoutManager llm = new LinearLayoutManager(this);
        FeedbackReasonsAdapter mAdapter = new FeedbackReasonsAdapter(this, getReasons);
        rv_feedback_reasons.setAdapter(mAdapter);
        rv_feedback_reasons.setLayoutManager(llm);
        rv_feedback_reasons.setHasFixedSize(true);
    }

    /**
     * Sends the rating and joined reasons for appointmentId, then on success moves to
     * VcThankYouActivity and closes this screen.
     */
    @SuppressLint("StaticFieldLeak")
    public class SubmitFeedBack extends AsyncTask<Void, Void, JSONObject> {


        @Override
        protected void onPreExecute() {
            try {
                super.onPreExecute();
                // Submit is disabled while the request runs so a second tap cannot send the
                // feedback twice; finally re-enables it.
                submit.setEnabled(false);
                dialog.show();
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }

        @Override
        protected JSONObject doInBackground(Void... params) {
            try {
                // Each selected id is matched against the loaded reasons, and "-" plus that
                // reason's text is appended in the order of selectedReasons. Ids with no loaded
                // match add nothing. Example: ids [3, 1] with 1 = "Late" and 3 = "Audio" append
                // "-Audio-Late". selectedReason is cleared first, so a retry does not repeat
                // earlier text, and the comment is taken from otherReason alone.
                selectedReason = "";
                if (FeedbackReasonsAdapter.selectedReasons.size() > 0) {
                    for (int i = 0; i < FeedbackReasonsAdapter.selectedReasons.size(); i++) {
                        for (int j = 0; j < getReasons.size(); j++) {
                            reasonsModels = getReasons.get(j);
                            if (reasonsModels.getId() == FeedbackReasonsAdapter.selectedReasons.get(i)) {
                                selectedReason = selectedReason + "-" + reasonsModels.getReason();
                            }
                        }
                    }
                }

                // The typed comment is appended after the selected reasons; a blank field adds
                // nothing.
                String enteredReason = otherReason.getText().toString().trim();
                if (enteredReason.length() > 0) {
                    selectedReason = selectedReason + "-" + enteredReason;
                    // Collapses a doubled dash, for example text "-x" after "-Audio" gives
                    // "-Audio--x", then "-Audio-x"; this only runs when a comment was typed.
                    selectedReason = selectedReason.replace("--", "-");
                }

                // Every piece is prefixed with "-", so the leading dash is dropped; for example no
                // selected reasons and comment "Noisy" give "-Noisy", sent as "Noisy".
                if (selectedReason.startsWith("-")) {
                    selectedReason = selectedReason.substring(1, selectedReason.length());
                }

                // rating is sent as set by selectedStar, for example "4.0"; a failure here returns
                // null, which onPostExecute reports as "Something went wrong".
                return WebServiceClass.submitFeedBack(getApplicationContext(), appointmentId, selectedReason, rating);
            } catch (Throwable e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(JSONObject jsonObject) {

            super.onPostExecute(jsonObject);
            try {
                // Success needs responseCode 200 and status "1", and the server message is shown
                // either way. The toast uses the application context so it still shows after
                // finish(). Submit is re-enabled once the request ends.
                if (jsonObject != null && jsonObject.getInt("responseCode") == 200) {
                    // getString throws when status or message is missing, sending control to the
                    // catch while finally still re-enables Submit and closes the dialog.
                    String status = jsonObject.getString("status");
                    String message = jsonObject.getString("message");
                    // Status "1" is the only success; any other status keeps the user on the
                    // screen with the server's message so they can retry.
                    if (status.equals("1")) {
                        Intent intent = new Intent(AudioVideoFeedbackActivity.this, VcThankYouActivity.class);
                        startActivity(intent);
                        finish();
                        Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG).show();
                        onBackPressed();
                        finish();
                    } else {
                        Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG).show();
                    }
                    // Re-enabled here and again in finally, so Submit is usable after every
                    // outcome.
                    submit.setEnabled(true);
                } else {
                    // Covers a null result and any non-200 response code.
                    Toast.makeText(getApplicationContext(), "Something went wrong", Toast.LENGTH_SHORT).show();
                }

            } catch (Throwable e) {
                e.printStackTrace();
            } finally {
                try {
                    // Runs on every path, including exceptions, so the loading dialog never stays
                    // up after the request.
                    submit.setEnabled(true);
                    dialog.dismiss();
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        }

    }


    /**
     * Opens a comment dialog whose OK button either adds a comment, replaces the previous one, or
     * removes it; the text is mirrored into otherReason and addedComment so SubmitFeedBack and
     * later openings see it.
     */
    public void showCommentDialog(Activity activity, View reasonET) {
        try {
            this.reasonET = reasonET;
            // This local dialog shadows the static loading dialog, so every dismiss inside this
            // method closes only the comment dialog.
            final Dialog dialog = new Dialog(activity);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.tell_us_ur_reason);
            TextView text = dialog.findViewById(R.id.customDialogImageTitle);
            final EditText note = dialog.findViewById(R.id.customDialogOtherNote);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
            Button dialogBtn_cancel = dialog.findViewById(R.id.custom_dialog_cancel);
            dialogBtn_cancel.setText("Cancel");
            dialogBtn_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            final Button dialogBtn_okay = dialog.findViewById(R.id.custom_dialog_ok);

            // With no stored comment the button reads "Submit"; otherwise the note is prefilled
            // and the button reads "Change", which the OK handler checks to allow clearing.
            if (!(addedComment.trim().length() > 0)) {
                dialogBtn_okay.setText("Submit");
            } else {

                note.setText(addedComment);
                dialogBtn_okay.setText("Change");
            }

            dialogBtn_okay.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The note text is read untrimmed, so stored and displayed comments keep the
                    // user's spacing.
                    String enteredText = note.getText().toString();

                    // A comment already exists and a new one was typed: the old text is replaced
                    // inside selectedReason and in otherReason, the dialog stays open and
                    // addedComment keeps the old value.
                    if (otherReason.getText().toString().trim().length() > 0 && enteredText.trim().length() > 0) {
                        selectedReason = selectedReason.replace(otherReason.getText().toString().trim(), enteredText);
                        otherReason.setText(enteredText);
                    } else if ((enteredText.trim().length() > 0)) {
                        // First comment: the field is filled, remembered and appended with a "-"
                        // separator; for example selectedReason "Audio" becomes "Audio-Late".
                        otherReason.setText(enteredText);
                        addedComment = enteredText;
                        selectedReason = selectedReason.trim() + "-" + enteredText;
                        dialog.dismiss();
                    } else if (dialogBtn_okay.getText().toString().trim().equalsIgnoreCase("Change")) {
                        // Blank note on a "Change" dialog: the old comment is replaced with
                        // nothing inside selectedReason and addedComment is cleared, while
                        // otherReason keeps its text.
                        selectedReason = selectedReason.replace(otherReason.getText().toString().trim(), enteredText);
                        addedComment = "";
                        dialog.dismiss();
                    } else {
                        // Blank note on a "Submit" dialog is rejected with a toast and the dialog
                        // stays open.
                        Toast.makeText(getApplicationContext(), "Please Enter Reason", Toast.LENGTH_SHORT).show();
                    }
                }
            });

            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

}
