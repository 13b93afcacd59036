/*
 * Fetches the ways to earn points from the web service and shows them in a RecyclerView, or a
 * no-data message when there are none. onCreate inflates the layout, creates the loading and
 * internet-failure dialogs, sets up the toolbar and starts aboutPointsAsyncTask only if a
 * connection is available. The task shows the loading dialog, calls the service off the main
 * thread and parses the details array into aboutPointsSystemModels on the main thread. Its finally
 * block dismisses the dialog and calls aboutPointsSystemAdapterSetup, which picks between list and
 * message from that shared field.
 */
package com.aldenia.app.tab_more.pointsSystem;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.aldenia.app.R;
import com.aldenia.app.utils.Utility;
import com.aldenia.app.utils.services.CheckInternetConnection;
import com.aldenia.app.utils.services.WebServiceClass;
import com.aldenia.app.widgets.AVUtils;
import com.aldenia.app.widgets.InternetFailureDialog;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class AboutPointsSystemActivity extends AppCompatActivity {
    AboutPointsSystemAdapter aboutPointsSystemAdapter;
    /**
     * Stays null until a 200 response is parsed; the task assigns a new list instead of editing
     * the one an adapter may already hold.
     */
    ArrayList<AboutPointsSystemModel> aboutPointsSystemModels;
    AboutPointsSystemModel aboutPointsSystemModel;
    Toolbar aboutPointsToolbar;
    private RecyclerView rv_aboutPoints;
    TextView tv_noDataFound;
    /**
     * These belong to this instance; onCreate creates the dialogs the task shows
     * and dismisses.
     */
    public Dialog dialog, internetFailureDialog;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_points_system);
        aboutPointsToolbar  = findViewById(R.id.aboutPointsToolbar);
        rv_aboutPoints = findViewById(R.id.rv_aboutPoints);
        tv_noDataFound = findViewById(R.id.tv_noDataFound);

        dialog = AVUtils.getAnimDialog(this);
        internetFailureDialog = InternetFailureDialog.getDialog(this);
        setupToolbar();
        toolbarBackBtnListener();

        // async call
        try {
            // With no connection the task never starts, so aboutPointsSystemAdapterSetup is not
            // called and only the failure dialog appears.
            if (CheckInternetConnection.isConnectionAvailable(getApplicationContext())) {
                new aboutPointsAsyncTask().execute();
            } else {
                internetFailureDialog.show();
            }
        } catch (Throwable e){e.printStackTrace();}
    }

    private void setupToolbar() {
        aboutPointsToolbar.setTitle("How to Earn Points?");
        setSupportActionBar(aboutPointsToolbar);
        Drawable drawable = getResources().getDrawable(R.drawable.abc_ic_ab_back_material);
        drawable.setColorFilter(Color.parseColor("#FFFFFF"), PorterDuff.Mode.SRC_ATOP);
        getSupportActionBar().setHomeAsUpIndicator(drawable);
    }

    private void toolbarBackBtnListener() {
        aboutPointsToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    private  void aboutPointsSystemAdapterSetup() {
        // Null means no 200 response with items was parsed, and an empty list comes from a non-200
        // code; both show the message and hide the list.
        if (aboutPointsSystemModels != null && aboutPointsSystemModels.size() > 0) {
            tv_noDataFound.setVisibility(View.GONE);
            rv_aboutPoints.setVisibility(View.VISIBLE);
            RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this);
            rv_aboutPoints.setLayoutManager(layoutManager);
            aboutPointsSystemAdapter = new AboutPointsSystemAdapter(this, this, aboutPointsSystemModels);
            rv_aboutPoints.setAdapter(aboutPointsSystemAdapter);
            aboutPointsSystemAdapter.notifyDataSetChanged();
        } else {
            tv_noDataFound.setVisibility(View.VISIBLE);
            rv_aboutPoints.setVisibility(View.GONE);
        }
    }

    /**
     * Inner, non-static class so it can reach the activity's dialog, list and setup method;
     * onPreExecute and onPostExecute run on the main thread, doInBackground on a worker thread.
     */
    public class aboutPointsAsyncTask extends AsyncTask<Void, Void, JSONObject> {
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
                // Any throw in the service call is printed and turned into a null result, which
                // onPostExecute treats like no response.
                return WebServiceClass.getAboutPointsService(getApplicationContext());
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

                        // Example: a details array of three objects gives three models in array
                        // order. Each object needs name, description, condition, points, path and
                        // method, or the inner catch ends parsing and the models added so far stay
                        // in the list.
                        if (responseCode == 200) {
                            JSONArray data = response.optJSONArray("details");
                            // An empty details array shows a toast and leaves the list field as it
                            // was, so its earlier value, null on first load, decides the view.
                            if (data.length() > 0) {
                                aboutPointsSystemModels = new ArrayList<>();
                                aboutPointsSystemModels.clear();

                                for (int index = 0; index < data.length(); index++) {
                                    JSONObject item = data.getJSONObject(index);
                                    String name = item.getString("name");
                                    String desc = item.getString("description");
                                    String condition = item.getString("condition");
                                    // The condition is passed through Utility.unWrapValue before
                                    // storage; the adapter later hides it when it reads "null" or
                                    // is empty.
                                    condition = Utility.unWrapValue(condition);
                                    int points = item.getInt("points");
                                    String path = item.getString("path");
                                    String method = item.getString("method");

                                    aboutPointsSystemModel = new AboutPointsSystemModel(name, desc, condition, path, method, points);
                                    aboutPointsSystemModels.add(aboutPointsSystemModel);
                                }
                            } else {
                                Toast.makeText(AboutPointsSystemActivity.this, "Something went wrong", Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            // A non-200 code stores an empty list so the setup step shows the
                            // no-data message.
                            aboutPointsSystemModels = new ArrayList<>();
                            aboutPointsSystemModels.clear();
                            dialog.dismiss();
                        }
                    } catch (Throwable e){e.printStackTrace();}
                }
            } catch (Throwable e){e.printStackTrace();} finally {
                // Runs even after a caught parse error, so on every path the loading dialog closes
                // and the view switches to list or message.
                dialog.dismiss();
                aboutPointsSystemAdapterSetup();
            }
        }
    }

}
