/*
 * Fetches the tips once in onCreate and shows them in a two-line list. The adapter is bound to the
 * healthTips list before the request, so HealthTipsAsyncTask only appends rows and notifies it,
 * and the no-data text follows whether anything arrived. While the screen lives, the static dialog
 * field points at its progress dialog.
 */
package com.aldenia.app.health_tips;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.aldenia.app.R;
import com.aldenia.app.agora.activities.BaseCallActivity;
import com.aldenia.app.dashboard.DashBordActivity;
import com.aldenia.app.utils.services.WebServiceClass;
import com.aldenia.app.widgets.AVUtils;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Lists the health tips (title and description) from GET healthtips. Opened from a push
 * notification (isFrom "splash"), back goes to the dashboard.
 */
public class HealthTipsActivity extends BaseCallActivity {

    Toolbar toolbar;
    ListView listHealthTips;
    TextView textNoData;
    String isFrom;
    /**
     * Static, so other code can reach this screen's progress dialog; onDestroy clears it only when
     * it still holds this instance's dialog, leaving one set by a newer instance alone.
     */
    public static Dialog dialog;
    Dialog animDialog;
    /**
     * Backs the adapter and is changed in place; the adapter shows new rows only after
     * notifyDataSetChanged.
     */
    ArrayList<HashMap<String, String>> healthTips = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_health_tips);
        toolbar = findViewById(R.id.toolbar);
        listHealthTips = findViewById(R.id.listHealthTips);
        textNoData = findViewById(R.id.textNoData);
        isFrom = getIntent().getStringExtra("isFrom");

        toolbar.setTitle("Health Tips");
        setSupportActionBar(toolbar);
        Drawable upArrow = getResources().getDrawable(R.drawable.abc_ic_ab_back_material);
        upArrow.setColorFilter(Color.parseColor("#FFFFFF"), PorterDuff.Mode.SRC_ATOP);
        getSupportActionBar().setHomeAsUpIndicator(upArrow);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        // Maps "title" to the first text line and "description" to the second of each row.
        listHealthTips.setAdapter(new SimpleAdapter(this, healthTips, android.R.layout.simple_list_item_2,
                new String[]{"title", "description"}, new int[]{android.R.id.text1, android.R.id.text2}));
        animDialog = AVUtils.getAnimDialog(this);
        dialog = animDialog;
        new HealthTipsAsyncTask().execute();
    }

    @Override
    protected void onDestroy() {
        if (dialog == animDialog) {
            dialog = null;
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Compared ignoring case; any other value, null included, just finishes.
        if ("splash".equalsIgnoreCase(isFrom)) {
            startActivity(new Intent(this, DashBordActivity.class));
        }
        finish();
    }

    public class HealthTipsAsyncTask extends AsyncTask<Void, Void, JSONObject> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            animDialog.show();
        }

        @Override
        protected JSONObject doInBackground(Void... voids) {
            try {
                return WebServiceClass.getHealthTipsList(getApplicationContext());
            } catch (Throwable e) {
                e.printStackTrace();
                // A null result makes getInt throw in onPostExecute; the finally block still shows
                // the no-data text.
                return null;
            }
        }

        @Override
        protected void onPostExecute(JSONObject jsonObject) {
            super.onPostExecute(jsonObject);
            try {
                // Any other response code adds nothing, so the no-data text appears.
                if (jsonObject.getInt("responseCode") == 200) {
                    JSONArray jsonArray = jsonObject.getJSONArray("details");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject obj = jsonArray.getJSONObject(i);
                        HashMap<String, String> tip = new HashMap<>();
                        tip.put("title", obj.optString("title"));
                        // Missing keys become empty strings through optString.
                        tip.put("description", obj.optString("description"));
                        healthTips.add(tip);
                    }
                }
            } catch (Throwable e) {
                e.printStackTrace();
            } finally {
                ((SimpleAdapter) listHealthTips.getAdapter()).notifyDataSetChanged();
                // Runs in the finally block after any outcome: rows parsed before a failing
                // element stay shown, and this text shows only when no row was added.
                textNoData.setVisibility(healthTips.isEmpty() ? View.VISIBLE : View.GONE);
                animDialog.dismiss();
            }
        }
    }
}
