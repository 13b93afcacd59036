/*
 * Lists the areas that match what the user types and stores the picked one as the current
 * location. Each text change sets the static areaKeyWord and starts a UserListofAreas task, whose
 * result refills userAreasList, the list the RecyclerView adapter shows. A pick stores the city at
 * once, geocodes "name, city" on a background thread, stores any coordinates, and then routes on
 * by isFrom.
 */
package com.aldenia.app;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.location.Address;
import android.location.Geocoder;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.aldenia.app.adapters.AreaSearchAdapter;
import com.aldenia.app.agora.activities.BaseCallActivity;
import com.aldenia.app.available_doctors.AvailableDoctors;
import com.aldenia.app.dashboard.DashBordActivity;
import com.aldenia.app.homeforguest.GuestDashBoardActivity;
import com.aldenia.app.model.AreaSearchModel;
import com.aldenia.app.utils.AldeNiaSharedPreferenceManager;
import com.aldenia.app.utils.services.WebServiceClass;
import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Area picker. The typed text is sent as areaKeyWord to the area suggestions call, and a picked
 * area is geocoded and stored as city, latitude and longitude. The screen then returns to where
 * the "isFrom" extra says: after Splash (no extra) or login it opens the dashboard, otherwise it
 * closes so the caller reloads with the new location.
 */
public class AreaActivity extends BaseCallActivity implements AreaSearchAdapter.ContactsAdapterListener {
    /**
     * The keyword WebServiceClass.getSearchSuggestionAreas appends to its URL; empty lists all
     * areas.
     */
    public static String areaKeyWord = "";
    RecyclerView areas_recycler_view;
    EditText areaSearchET;
    TextView textNoData;
    Toolbar toolbar;
    /**
     * Shared with AreaSearchAdapter by reference. It is cleared and refilled in place so the
     * adapter always sees the same list object.
     */
    ArrayList<AreaSearchModel> userAreasList = new ArrayList<>();
    /**
     * Null when the screen is opened with no extra. "login" and "AvailableDoctors" are the only
     * values the pick handler tests for.
     */
    String isFrom;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_area);
        toolbar = findViewById(R.id.toolbar);
        areaSearchET = findViewById(R.id.areaSearchET);
        textNoData = findViewById(R.id.textNoData);
        areas_recycler_view = findViewById(R.id.listArea);
        isFrom = getIntent().getStringExtra("isFrom");

        toolbar.setTitle("Select Area");
        setSupportActionBar(toolbar);
        Drawable upArrow = getResources().getDrawable(R.drawable.abc_ic_ab_back_material);
        // SRC_ATOP paints the arrow's opaque pixels white so it shows on the toolbar.
        upArrow.setColorFilter(Color.parseColor("#FFFFFF"), PorterDuff.Mode.SRC_ATOP);
        getSupportActionBar().setHomeAsUpIndicator(upArrow);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        areas_recycler_view.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
        areas_recycler_view.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        areas_recycler_view.setAdapter(new AreaSearchAdapter(this, userAreasList, this));

        areaSearchET.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // execute() runs these tasks one after another. Each reads areaKeyWord only when
                // it runs, so a task that was queued behind others searches the latest text.
                areaKeyWord = s.toString().trim();
                new UserListofAreas().execute();
            }
        });

        // Reset before the first fetch because the static field would otherwise keep the last
        // search from an earlier visit.
        areaKeyWord = "";
        new UserListofAreas().execute();
    }

    @Override
    public void onContactSelected(AreaSearchModel cityList) {
        // Example: name " North " and city "Metro " give the query "North, Metro". The stored
        // city, however, is the untrimmed name.
        final String addstr = cityList.getName().trim() + ", " + cityList.getCity().trim();
        AldeNiaSharedPreferenceManager.setKey(getApplicationContext(), "city", cityList.getName());
        new AsyncTask<Void, Void, LatLng>() {
            @Override
            protected LatLng doInBackground(Void... voids) {
                // Geocoder lookups block, so this runs off the main thread.
                return getLocationFromAddress(getApplicationContext(), addstr);
            }

            @Override
            protected void onPostExecute(LatLng latLng) {
                // An area the geocoder cannot place keeps the city but no new coordinates.
                if (latLng != null) {
                    AldeNiaSharedPreferenceManager.setKey(getApplicationContext(), "latitude", String.valueOf(latLng.latitude));
                    AldeNiaSharedPreferenceManager.setKey(getApplicationContext(), "longitude", String.valueOf(latLng.longitude));
                }
                // A second tap, or a back press, during the lookup has already closed the screen.
                if (isFinishing()) {
                    return;
                }

                // After Splash or login, the guest dashboard opens when without_login is "1"
                // (default "0"), and DashBordActivity opens otherwise. Any other caller only gets
                // the screen closed, and AvailableDoctors also gets its reload flag.
                if (isFrom == null || isFrom.equalsIgnoreCase("login")) {
                    if (AldeNiaSharedPreferenceManager.getKey(getApplicationContext(), "without_login", "0").equals("1")) {
                        startActivity(new Intent(AreaActivity.this, GuestDashBoardActivity.class));
                    } else {
                        startActivity(new Intent(AreaActivity.this, DashBordActivity.class));
                    }
                    overridePendingTransition(R.anim.right_enter, R.anim.left_out);
                } else if (isFrom.equalsIgnoreCase("AvailableDoctors")) {
                    // AvailableDoctors reloads its list in onResume only when this flag is set.
                    AvailableDoctors.locationStateChange = true;
                }
                // Reached on every path that did not return early, so this screen is never left
                // under the dashboard.
                finish();
            }
        }.execute();
    }

    /**
     * The first of up to 5 geocoder matches, or null when there is none.
     */
    public LatLng getLocationFromAddress(Context context, String strAddress) {
        try {
            // Any exception, such as an IOException when no geocoding service is available,
            // returns null, which onPostExecute treats as no coordinates.
            List<Address> address = new Geocoder(context).getFromLocationName(strAddress, 5);
            if (address == null || address.isEmpty()) {
                return null;
            }
            return new LatLng(address.get(0).getLatitude(), address.get(0).getLongitude());
        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }

    /**
     * Fetches the areas matching areaKeyWord and shows them; any other reply shows the empty text.
     */
    public class UserListofAreas extends AsyncTask<Void, Void, JSONObject> {
        @Override
        protected JSONObject doInBackground(Void... voids) {
            try {
                return WebServiceClass.getSearchSuggestionAreas(getApplicationContext());
            } catch (Throwable e) {
                e.printStackTrace();
                return null;
            }
        }

        @Override
        protected void onPostExecute(JSONObject jsonObject) {
            super.onPostExecute(jsonObject);
            // Cleared before parsing so a failed or non-200 reply shows the no-data text instead
            // of the previous results.
            userAreasList.clear();
            try {
                // A null result from doInBackground throws here and is caught, which ends in the
                // same empty state.
                if (jsonObject.getInt("responseCode") == 200) {
                    JSONArray jsonArray = jsonObject.getJSONArray("details");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject obj = jsonArray.getJSONObject(i);
                        AreaSearchModel area = new AreaSearchModel();
                        area.setId(obj.getString("id"));
                        area.setName(obj.getString("name"));
                        // A missing id, name or city throws JSONException and stops the loop. The
                        // areas added before it are still shown.
                        area.setCity(obj.getString("city"));
                        userAreasList.add(area);
                    }
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
            // Needed because the list was changed in place rather than replaced.
            areas_recycler_view.getAdapter().notifyDataSetChanged();
            textNoData.setVisibility(userAreasList.isEmpty() ? View.VISIBLE : View.GONE);
        }
    }
}
