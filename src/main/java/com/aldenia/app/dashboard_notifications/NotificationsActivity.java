/*
 * Fetches the user's notifications from the web service and lists them, or shows a
 * no-notifications message instead. onCreate sets up the toolbar and dialogs, then starts
 * getNotificationsList. That task shows the progress dialog, requests the JSON on a background
 * thread, and on the UI thread parses the "details" array into ModelNotifications objects.
 * prepareList then chooses between the RecyclerView and the empty-state text depending on whether
 * notificationsList holds any entries, so it must only run after that list has been assigned.
 */
package com.aldenia.app.dashboard_notifications;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.aldenia.app.R;
import com.aldenia.app.agora.activities.BaseCallActivity;
import com.aldenia.app.utils.ItemOffsetDecoration;
import com.aldenia.app.utils.services.WebServiceClass;
import com.aldenia.app.widgets.AVUtils;
import com.aldenia.app.widgets.InternetFailureDialog;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class NotificationsActivity extends BaseCallActivity {

    /**
     * These are static, so each new instance overwrites the shared references and other classes
     * can reach them; dialog and progressDialog end up pointing to the same Dialog.
     */
    public static Dialog dialog, internetFailureDialog;

    private Dialog progressDialog;

    private Toolbar notificationToolbar;

    private ImageButton nav_back_IB;

    private RecyclerView notificationsRCYCLV;
    private TextView noNotificationsTV;
    /**
     * Null until onPostExecute creates it; prepareList depends on that having happened.
     */
    private ArrayList<ModelNotifications> notificationsList;
    private ModelNotifications notifications;
    private AdapterNotifications adapterNotifications;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.notifications_activity);


        notificationsRCYCLV = (RecyclerView) findViewById(R.id.notificationsRCYCLV);
        noNotificationsTV = (TextView) findViewById(R.id.noNotificationsTV);
        notificationToolbar = (Toolbar) findViewById(R.id.notificationToolbar);

        notificationToolbar.setTitle("Notifications");
        setSupportActionBar(notificationToolbar);

        Drawable upArrow = getResources().getDrawable(R.drawable.abc_ic_ab_back_material);
        upArrow.setColorFilter(Color.parseColor("#FFFFFF"), PorterDuff.Mode.SRC_ATOP);
        getSupportActionBar().setHomeAsUpIndicator(upArrow);

        notificationToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                notificationToolbar.setClickable(false);
                onBackPressed();

                finish();
            }
        });

        // Both dialogs are built before the task starts, since onPreExecute shows progressDialog.
        dialog = AVUtils.getAnimDialog(NotificationsActivity.this);
        progressDialog = dialog;
        internetFailureDialog = InternetFailureDialog.getAnimDialog(NotificationsActivity.this);

        new getNotificationsList().execute();
    }

    @Override
    public void onDestroy() {
        // Dismissing a dialog that is still on screen when the activity is destroyed avoids a
        // leaked-window error.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        super.onDestroy();
    }

    private void prepareList() {

        // An empty list takes the else branch and shows noNotificationsTV instead, whether it
        // comes from an empty array, a non-200 code or a parse failure.
        if (!notificationsList.isEmpty()) {

            notificationsRCYCLV.setVisibility(View.VISIBLE);
            noNotificationsTV.setVisibility(View.GONE);

            LinearLayoutManager layoutManager = new LinearLayoutManager(getApplicationContext());
            notificationsRCYCLV.setLayoutManager(layoutManager);

            ItemOffsetDecoration itemDecoration = new ItemOffsetDecoration(NotificationsActivity.this, R.dimen.item_offset);
            notificationsRCYCLV.addItemDecoration(itemDecoration);

            adapterNotifications = new AdapterNotifications(NotificationsActivity.this, notificationsList);
            notificationsRCYCLV.setAdapter(adapterNotifications);
            adapterNotifications.notifyDataSetChanged();
        } else {
            notificationsRCYCLV.setVisibility(View.GONE);
            noNotificationsTV.setVisibility(View.VISIBLE);
        }
    }

    /**
     * onPreExecute and onPostExecute run on the UI thread and doInBackground on a worker thread,
     * so only doInBackground does the network call.
     */
    public class getNotificationsList extends AsyncTask<Void, Void, JSONObject> {

        @Override
        protected void onPreExecute() {
            try {
                progressDialog.show();
                super.onPreExecute();
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }

        @Override
        protected JSONObject doInBackground(Void... voids) {

            try {
                // Any failure here, including a network error, is swallowed and becomes a null
                // result, which onPostExecute turns into the empty state.
                return WebServiceClass.getNotificationsList(getApplicationContext());
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPostExecute(JSONObject jsonObject) {
            super.onPostExecute(jsonObject);

            notificationsList = new ArrayList<>();

            try {

                // A null result or a missing "responseCode" throws here, and the catch then
                // shows the empty-state message.
                if (jsonObject.getInt("responseCode") == 200) {

                    progressDialog.dismiss();

                    notificationsList.clear();

                    // optJSONArray returns null when "details" is missing or not an array, and the
                    // length call then throws into the catch.
                    JSONArray array = jsonObject.optJSONArray("details");

                    // For example, a details array of two objects yields two ModelNotifications in
                    // order and a visible list, while an empty array goes straight to prepareList
                    // and shows the empty message.
                    if (array.length() != 0) {

                        for (int i = 0; i < array.length(); i++) {
                            JSONObject object = array.getJSONObject(i);
                            // Each field is required: a missing one throws a JSONException, and
                            // the catch shows the empty-state message.
                            String id = object.getString("id");
                            String title = object.getString("title");
                            String description = object.getString("description");
                            String date = object.getString("date");

                            notifications = new ModelNotifications(id, title, description, date);
                            notificationsList.add(notifications);
                        }

                        prepareList();
                    } else {
                        prepareList();
                    }
                } else {
                    prepareList();
                }

            } catch (Throwable throwable) {
                throwable.printStackTrace();
                // Clearing here discards entries already parsed. If the third of five items lacks
                // "date", the first two are not shown either.
                notificationsList.clear();
                prepareList();
            } finally {
                // Dismisses the dialog on every path, including non-200 codes where it was not
                // dismissed earlier; the inner try keeps a failure here from escaping
                // onPostExecute.
                try {
                    progressDialog.dismiss();
                } catch (Throwable throwable) {
                    throwable.printStackTrace();
                }
            }
        }
    }
}
