/*
 * Shows the user's earned-points records, the lifetime total and the current balance, and keeps
 * that balance in shared preferences under "userPoints". onCreate reads the caller's isFrom,
 * withoutLogin and newAppointment extras, sets up the toolbar and icon listener, and starts
 * earnedPointsAsyncTask only when a connection is available. The task loads the response off the
 * main thread, then on the main thread sums the details points into totalPoints, subtracts the
 * summed redeemHistory points, writes the texts and the preference, and finally builds the list
 * through earnedPointsAdapterSetup. onBackPressed, also used by the toolbar arrow, routes to a
 * screen chosen from the extras.
 */
package com.aldenia.app.tab_more.pointsSystem;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.aldenia.app.R;
import com.aldenia.app.dashboard.vc_search_doctor.VcDoctorSearchActivity;
import com.aldenia.app.familiy_members.FamilyActivity;
import com.aldenia.app.homeforguest.GuestDashBoardActivity;
import com.aldenia.app.my_vitals.MyVitalsActivity;
import com.aldenia.app.utils.AldeNiaSharedPreferenceManager;
import com.aldenia.app.utils.Utility;
import com.aldenia.app.utils.services.CheckInternetConnection;
import com.aldenia.app.utils.services.WebServiceClass;
import com.aldenia.app.widgets.AVUtils;
import com.aldenia.app.widgets.InternetFailureDialog;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class EarnedPointsActivity extends AppCompatActivity implements View.OnClickListener {
    EarnedPointsAdapter earnedPointsAdapter;
    ArrayList<EarnedPointsModel> earnedPointsModels;
    EarnedPointsModel earnedPointsModel;
    Toolbar earnedPointsToolbar;
    TextView tv_noDataFound, textEarnedPoints, textPoints;
    private RecyclerView rv_earnedPoints;
    public Dialog dialog, internetFailureDialog;
    /**
     * Both sums start at zero and are only added to while parsing, so they hold the totals of the
     * single response fetched in onCreate.
     */
    int totalPoints=0 ,redeemPoints =0;
    Button btnRedeem;
    String points;
    CardView cv_points;
    /**
     * Default to empty strings so the equalsIgnoreCase checks in onBackPressed have a value when
     * the activity starts without extras.
     */
    String isFrom = "", withoutLogin ="", newAppointment="";
    ImageView iv_earnPoints;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_earned_points_system);
        earnedPointsToolbar  = findViewById(R.id.earnedPointsToolbar);
        rv_earnedPoints = findViewById(R.id.rv_earnedPoints);
        tv_noDataFound = findViewById(R.id.tv_noDataFound);
        textPoints = findViewById(R.id.textPoints);
        textEarnedPoints = findViewById(R.id.textEarnedPoints);
        iv_earnPoints = findViewById(R.id.iv_earnPoints);
        cv_points = findViewById(R.id.cv_points);
        btnRedeem = findViewById(R.id.btnRedeem);
        // Balance from an earlier run, read with default 0 and turned into text; the task later
        // overwrites the stored value with the fresh balance.
        points = String.valueOf(AldeNiaSharedPreferenceManager.getKey(getApplicationContext(), "userPoints", 0L));
        dialog = AVUtils.getAnimDialog(this);
        internetFailureDialog = InternetFailureDialog.getDialog(this);

        if (getIntent().getExtras() != null) {
            isFrom = getIntent().getStringExtra("isFrom");
            withoutLogin = getIntent().getStringExtra("withoutLogin");
            newAppointment = getIntent().getStringExtra("newAppointment");
        }

        setupToolbar();
        toolbarBackBtnListener();
        iv_earnPoints.setOnClickListener(this);
        // async call
        try {
            if (CheckInternetConnection.isConnectionAvailable(getApplicationContext())) {
                new earnedPointsAsyncTask().execute();
            } else {
                internetFailureDialog.show();
            }
        } catch (Throwable e){e.printStackTrace();}
    }

    /**
     * Builds a dialog from the alert_redeem layout; its buttonBookappointment opens
     * VcDoctorSearchActivity on top of this screen.
     */
    public void showAlertDialogButtonClicked(View view) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("");
        View customLayout = getLayoutInflater().inflate(R.layout.alert_redeem, null);
        builder.setView(customLayout);
        Button buttonBookappointment = (Button) customLayout.findViewById(R.id.buttonBookappointment);
        buttonBookappointment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent toDoctorSearchActivity = new Intent(EarnedPointsActivity.this, VcDoctorSearchActivity.class);
                startActivity(toDoctorSearchActivity);
            }
        });
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    @Override
    public void onBackPressed() {
        // The two availableOnRequest branches act alike for withoutLogin "1" and "0": set is_from
        // to onCall, open the guest dashboard with newAppointment and finish; any other
        // withoutLogin value falls through to the default back.
        if (isFrom.equalsIgnoreCase("availableOnRequest") &&
                withoutLogin.equalsIgnoreCase("1")) {
            AldeNiaSharedPreferenceManager.setKey(getApplicationContext(), "is_from", "onCall");
            Intent intent = new Intent(this, GuestDashBoardActivity.class);
            intent.putExtra("newAppointment", newAppointment);
            startActivity(intent);
            finish();
        } else if (isFrom.equalsIgnoreCase("family")) {
            Intent familyIntent = new Intent(this, FamilyActivity.class);
            familyIntent.putExtra("familyFrom", "AddFamilyMemberActivity");
            // NEW_TASK with CLEAR_TASK drops the current task so FamilyActivity becomes its root,
            // and NO_HISTORY keeps it off the back stack once the user leaves it.
            familyIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NO_HISTORY);
            startActivity(familyIntent);
            finish();
        } else if (isFrom.equalsIgnoreCase("vitals")) {
            Intent vitalsIntent = new Intent(this, MyVitalsActivity.class);
            vitalsIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NO_HISTORY);
            startActivity(vitalsIntent);
            finish();
        } else if (isFrom.equalsIgnoreCase("availableOnRequest") &&
                withoutLogin.equalsIgnoreCase("0")) {
            AldeNiaSharedPreferenceManager.setKey(getApplicationContext(), "is_from", "onCall");
            Intent intent = new Intent(this, GuestDashBoardActivity.class);
            intent.putExtra("newAppointment", newAppointment);
            startActivity(intent);
            finish();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onResume() {
        // Re-enables the icon that onClick disables, so it works again after returning from
        // AboutPointsSystemActivity.
        iv_earnPoints.setClickable(true);
        super.onResume();
    }

    private void setupToolbar() {
        earnedPointsToolbar.setTitle("Total Earned Points");
        setSupportActionBar(earnedPointsToolbar);
        Drawable drawable = getResources().getDrawable(R.drawable.abc_ic_ab_back_material);
        drawable.setColorFilter(Color.parseColor("#FFFFFF"), PorterDuff.Mode.SRC_ATOP);
        getSupportActionBar().setHomeAsUpIndicator(drawable);
    }

    private void toolbarBackBtnListener() {
        earnedPointsToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    private  void earnedPointsAdapterSetup() {
        // Null means no 200 response with items was parsed, and an empty list comes from a non-200
        // code; both show the no-data text.
        if (earnedPointsModels != null && earnedPointsModels.size() > 0) {
            tv_noDataFound.setVisibility(View.GONE);
            rv_earnedPoints.setVisibility(View.VISIBLE);
            RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this);
            rv_earnedPoints.setLayoutManager(layoutManager);
            earnedPointsAdapter = new EarnedPointsAdapter(this, this, earnedPointsModels);
            rv_earnedPoints.setAdapter(earnedPointsAdapter);
            earnedPointsAdapter.notifyDataSetChanged();
        } else {
            tv_noDataFound.setVisibility(View.VISIBLE);
            rv_earnedPoints.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_earnPoints) {
            // Disabling before starting the activity stops repeated taps from opening more than
            // one AboutPointsSystemActivity until onResume turns it back on.
            iv_earnPoints.setClickable(false);
            startActivity(new Intent(this, AboutPointsSystemActivity.class));
            overridePendingTransition(R.anim.menu_fade_in, R.anim.menu_fade_out);
        }
    }

    public class earnedPointsAsyncTask extends AsyncTask<Void, Void, JSONObject> {
        @Override
        protected void onPreExecute() {
            try {
                super.onPreExecute();
                dialog.show();
            } catch (Throwable e){e.printStackTrace();}
        }
        @Override
        protected JSONObject doInBackground(Void... params) {
            try {
                // A throw in the service call is printed and becomes a null response, which skips
                // parsing and goes straight to the finally block.
                return WebServiceClass.getEarnedPointsService(getApplicationContext());
            } catch (Throwable e){e.printStackTrace();}
            return null;
        }
        @Override
        protected void onPostExecute(JSONObject response) {
            try {
                super.onPostExecute(response);
                System.out.println("========= JSON ========= " + response);
                if (response != null) {
                    try {
                        int responseCode = response.getInt("responseCode");

                        if (responseCode == 200) {
                            JSONArray data = response.optJSONArray("details");
                            // Example: details points 10, 5 and 20 give three models and
                            // totalPoints 35. Each object needs name, description, condition and
                            // points, or the inner catch ends parsing, keeping the models added so
                            // far and skipping the redeem step.
                            if (data.length() > 0) {
                                earnedPointsModels = new ArrayList<>();
                                earnedPointsModels.clear();

                                for (int index = 0; index < data.length(); index++) {
                                    JSONObject item = data.getJSONObject(index);
                                    String name = item.getString("name");
                                    String desc = item.getString("description");
                                    String condition = item.getString("condition");
                                    condition = Utility.unWrapValue(condition);
                                    int points = item.getInt("points");

                                    totalPoints = totalPoints + points;
                                    earnedPointsModel = new EarnedPointsModel(name, desc, condition, points);
                                    earnedPointsModels.add(earnedPointsModel);
                                }
                            } else {
                                // With an empty details array the list field keeps its earlier
                                // value, but the redeem history is still summed and the balance
                                // still written.
                                Toast.makeText(EarnedPointsActivity.this, "Something went wrong", Toast.LENGTH_SHORT).show();
                            }

                            // optJSONArray gives null when redeemHistory is missing or not an
                            // array; length() then throws into the inner catch, so the texts and
                            // stored balance are not updated.
                            JSONArray redeemData = response.optJSONArray("redeemHistory");
                            if (redeemData.length() > 0) {
                                for (int index = 0; index < redeemData.length(); index++) {
                                    JSONObject item = redeemData.getJSONObject(index);
                                    int redeemPoints1 = item.getInt("points");
                                    redeemPoints =redeemPoints + redeemPoints1;
                                }
                            }
                            // Continuing the example, a redeemHistory holding 15 points gives
                            // currentPoints 35 - 15 = 20; the header shows "Total Earned Points :
                            // 35" and the figure shows 20.
                            int currentPoints = totalPoints - redeemPoints;
                            textEarnedPoints.setText("Total Earned Points : " + totalPoints);
                            textPoints.setText(currentPoints + "");
                            // Stores the new balance for other screens and for the next onCreate
                            // reading of "userPoints".
                            AldeNiaSharedPreferenceManager.setKey(EarnedPointsActivity.this.getApplicationContext(), "userPoints", currentPoints);
                        } else {
                            // A non-200 code stores an empty list and leaves the point texts and
                            // stored balance unchanged.
                            earnedPointsModels = new ArrayList<>();
                            earnedPointsModels.clear();
                            dialog.dismiss();
                        }
                    } catch (Throwable e){e.printStackTrace();}
                }
            } catch (Throwable e){e.printStackTrace();} finally {
                // Runs after every outcome, including a null response or a caught parse error, so
                // the loading dialog closes and the list or the no-data text is shown.
                dialog.dismiss();
                earnedPointsAdapterSetup();
            }
        }
    }
}
