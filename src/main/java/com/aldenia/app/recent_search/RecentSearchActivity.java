/*
 * Search screen that shows recent search titles while the query box is empty and a filtered
 * category list once the user types. Recent titles come from a comma-separated "recent_search"
 * preference when the "without_login" flag is "1", and otherwise from the "searchedList" intent
 * extra. Tapping a recent title reaches onView through RecentSearchAdapter. onView moves the title
 * to the front of the stored list in the no-login case, sets SearchCategoryFragment.refreshRecent
 * and replaces this screen with AvailableDoctors, passing the title as "keyword". Location
 * callbacks from Google Play services turn a last-known or updated fix into an address through
 * LocationAddress and save latitude, longitude and city to the app preferences; onCreate and
 * onResume show that "city" value in the area label.
 */
package com.aldenia.app.recent_search;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Filter;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;

import com.aldenia.app.AreaActivity;
import com.aldenia.app.R;
import com.aldenia.app.available_doctors.AvailableDoctors;
import com.aldenia.app.dashboard.category_search.AdapterSearchCategory;
import com.aldenia.app.dashboard.category_search.ModelSearchCategory;
import com.aldenia.app.dashboard.category_search.SearchCategoryFragment;
import com.aldenia.app.utils.AldeNiaSharedPreferenceManager;
import com.aldenia.app.utils.LocationAddress;
import com.aldenia.app.views.SearchCategoryInterface;
import com.aldenia.app.widgets.AVUtils;
import com.aldenia.app.widgets.GPSTracker;
import com.aldenia.app.widgets.InternetFailureDialog;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

public class RecentSearchActivity extends AppCompatActivity implements SearchView.OnQueryTextListener, View.OnClickListener, SearchCategoryInterface, GoogleApiClient.ConnectionCallbacks, LocationListener, GoogleApiClient.OnConnectionFailedListener {

    /**
     * Request code passed to startResolutionForResult when Play services offers a way to resolve a
     * failed connection.
     */
    private final static int CONNECTION_FAILURE_RESOLUTION_REQUEST = 9000;
    public Dialog internetFailureDialog, dialog;
    /**
     * Set from the category adapter in prepareList; onQueryTextChange calls it without a null
     * check, so prepareList has to run in onCreate before any query text can change.
     */
    Filter filter;
    List<String> search_suggestions = new ArrayList<>();
    LocationAddress locationAddress;
    TextView currentAreaTV, btnCurrentLocation;
    ModelSearchCategory council;
    private SearchView mSearchView;
    private ListView mListView, mRecentSearchLV;
    private AdapterSearchCategory adapterSearchCouncil;
    private RecentSearchAdapter adapterRecentSearchList;
    private ImageButton nav_back_IB;
    private LinearLayout ll_recentSearch;
    private GoogleApiClient mGoogleApiClient;
    private LocationRequest mLocationRequest;
    private String userArea;
    /**
     * Titles in the recent list: at most ten from the preference in the no-login path, or the
     * intent's own list object when logged in; it stays null when the stored string is empty.
     */
    private ArrayList<String> searchList;
    private ArrayList<String> searchListWithLogin;
    private String withOutLoginRecentSearch;
    private String withOutLogin;
    Toolbar toolbar;
    AlertDialog.Builder locationAlertDialogBuilder;
    AlertDialog locationAlertDialog;
    /**
     * Last fix and its geocoded address, written by getLatLng or onLocationChanged.
     */
    public String currentArea;
    public double currentLatitude;
    public double currentLongitude;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recent_search);
        mSearchView = (SearchView) findViewById(R.id.searchCouncilSV);
        mListView = (ListView) findViewById(R.id.searchCouncilLV);
        mRecentSearchLV = (ListView) findViewById(R.id.recentSearchLV);
        btnCurrentLocation = (TextView) findViewById(R.id.btnCurrentLocation);
        currentAreaTV = (TextView) findViewById(R.id.currentAreaTV);
        ll_recentSearch = (LinearLayout) findViewById(R.id.ll_recentSearch);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("Search");
        setSupportActionBar(toolbar);
        final Drawable upArrow = getResources().getDrawable(R.drawable.abc_ic_ab_back_material);
        upArrow.setColorFilter(Color.parseColor("#FFFFFF"), PorterDuff.Mode.SRC_ATOP);
        getSupportActionBar().setHomeAsUpIndicator(upArrow);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toolbar.setClickable(false);
                onBackPressed();
            }
        });
        // A missing flag reads as "0", which takes the intent-extra branch below.
        withOutLogin = AldeNiaSharedPreferenceManager.getKey(getApplicationContext(), "without_login", "0");
        withOutLoginRecentSearch = RecentSearchSharedPreferenceManager.getKey(getApplicationContext(), "recent_search", "");
        if (withOutLogin.equalsIgnoreCase("1")) {
            // An empty stored string leaves searchList null and sets no adapter on the recent
            // list.
            if (withOutLoginRecentSearch.length() > 0) {
                searchList = new ArrayList<>();

                for (String recent : withOutLoginRecentSearch.split(",")) {
                    // The size is checked before adding, so sizes 0 through 9 still accept one
                    // more: a stored list of twelve titles shows only its first ten, and the later
                    // ones are skipped.
                    if (searchList.size() <= 9) {
                        searchList.add(recent);
                    }
                }
                prepareRecentSearchList();
            }
        } else {
            searchListWithLogin = getIntent().getStringArrayListExtra("searchedList");
            searchList = new ArrayList<>();
            // searchList ends up as the very list object from the extra; the ArrayList created
            // just above is dropped.
            searchList = searchListWithLogin;
            prepareRecentSearchList();
        }
        // The area label shows the saved "city", or stays empty when none is saved.
        userArea = AldeNiaSharedPreferenceManager.getKey(this, "city", "");
        currentAreaTV.setText(userArea);

        dialog = AVUtils.getAnimDialog(this);
        internetFailureDialog = InternetFailureDialog.getAnimDialog(this);

        setupSearchView();
        prepareList();

        btnCurrentLocation.setOnClickListener(this);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The fade replaces the default exit animation for this finishing screen.
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    @Override
    public void onResume() {
        // Re-read on each return, so a "city" written while this screen was paused, for example by
        // updateLocation, shows in the label.
        userArea = AldeNiaSharedPreferenceManager.getKey(this, "city", "");
        currentAreaTV.setText(userArea);
        super.onResume();

    }

    private void prepareList() {
        // The category list shown while typing is SearchCategoryFragment's static councilList, and
        // this activity passes itself as the adapter's SearchCategoryInterface.
        adapterSearchCouncil = new AdapterSearchCategory(this, SearchCategoryFragment.councilList, this);
        mListView.setAdapter(adapterSearchCouncil);
        mListView.setTextFilterEnabled(true);

        setupSearchView();
        // This adapter filter is what onQueryTextChange drives.
        filter = adapterSearchCouncil.getFilter();
    }

    private void prepareRecentSearchList() {
        // With an empty list no adapter is set, so the recent ListView stays blank.
        if (searchList.size() > 0) {
            adapterRecentSearchList = new RecentSearchAdapter(this, searchList, this);
            mRecentSearchLV.setAdapter(adapterRecentSearchList);
        }
    }

    private void setupSearchView() {

        // Keeps the query field expanded instead of collapsing it to a search icon.
        mSearchView.setIconifiedByDefault(false);
        mSearchView.setOnQueryTextListener(this);
        mSearchView.setQueryHint("Search Speciality, Service, Symptom");
    }


    @Override
    public boolean onQueryTextSubmit(String query) {
        // Returning false leaves submit to SearchView's default handling; results come from live
        // filtering in onQueryTextChange.
        return false;
    }

    @Override
    public boolean onQueryTextChange(String newText) {

        // Clearing the text resets the filter to the full list and swaps back to the recent
        // section; any other text filters the category list and hides the recent section.
        // Returning true marks the change as handled.
        if (TextUtils.isEmpty(newText)) {
            filter.filter("");

            ll_recentSearch.setVisibility(View.VISIBLE);
            mListView.setVisibility(View.GONE);

        } else {
            filter.filter(newText);

            ll_recentSearch.setVisibility(View.GONE);
            mListView.setVisibility(View.VISIBLE);
        }

        return true;
    }

    @Override
    public void onView(String title) {

        // Only the no-login path keeps recent titles locally; when logged in, nothing is stored
        // here.
        if (withOutLogin.equalsIgnoreCase("1")) {


            String recent_search = RecentSearchSharedPreferenceManager.getKey(getApplicationContext(), "recent_search", "");
            if (recent_search.trim().length() > 0) {
                // Drop any earlier occurrence so the selected title moves to the front
                recent_search = RecentSearchSharedPreferenceManager.removeEntry(recent_search, title);

                // Example: stored "b,a,c" and title "a" give "b,c" after removal, saved as
                // "a,b,c". If "a" was the only entry, removal gives an empty string and the
                // ternary saves just "a" with no trailing comma. The stored list is not trimmed;
                // onCreate reads only its first ten entries.
                String updatedRecentSearch = recent_search.length() > 0 ? title + "," + recent_search : title;
                RecentSearchSharedPreferenceManager.setKey(getApplicationContext(), "recent_search", updatedRecentSearch);
            } else {
                RecentSearchSharedPreferenceManager.setKey(getApplicationContext(), "recent_search", title);
            }
        }

        // Static flag on SearchCategoryFragment, set on every selection in both login modes.
        SearchCategoryFragment.refreshRecent = true;
        Intent availableDoctors = new Intent(RecentSearchActivity.this, AvailableDoctors.class);
        availableDoctors.putExtra("keyword", title);
        startActivity(availableDoctors);
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        // finish drops this screen, so going back from AvailableDoctors skips the search screen.
        finish();
    }

    @Override
    public void onConnected(final Bundle bundle) {
        // Location is read only on API 23 and above; on older versions, connecting does nothing
        // here.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getLatLng();
        }

    }

    @Override
    public void onConnectionSuspended(int i) {

    }

    @Override
    public void onConnectionFailed(final ConnectionResult connectionResult) {
        // Google Play services can resolve some errors it detects.
        if (connectionResult.hasResolution()) {
            try {
                // Start an Activity that tries to resolve the error
                connectionResult.startResolutionForResult(this, CONNECTION_FAILURE_RESOLUTION_REQUEST);

            } catch (IntentSender.SendIntentException e) {
                // Thrown if Google Play services canceled the original PendingIntent
                e.printStackTrace();
            }
        } else {
            // No resolution is available, so log the error code
            Log.e("Error", "Location services connection failed with code " + connectionResult.getErrorCode());
        }
    }


    @Override
    public void onLocationChanged(final Location location) {

        // Receives the updates requested in getLatLng when no last location was known.
        currentLatitude = location.getLatitude();
        currentLongitude = location.getLongitude();
        try {
            // If getString throws, currentArea keeps its earlier value, and updateLocation below
            // still saves that value with the new coordinates.
            currentArea = locationAddress.getAddressFromLocation(currentLatitude, currentLongitude, this, new GeocoderHandler()).getString("address");
        } catch (JSONException e) {
            e.printStackTrace();
        }


        updateLocation(String.valueOf(currentLatitude), String.valueOf(currentLongitude), currentArea);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnCurrentLocation: {
                // Only the current-location button is handled; it opens AreaActivity with isFrom
                // set to "searchSpeciality".
                Intent intent = new Intent(RecentSearchActivity.this, AreaActivity.class);
                intent.putExtra("isFrom", "searchSpeciality");
                startActivity(intent);
                overridePendingTransition(R.anim.right_enter, R.anim.left_out);
                break;
            }
        }
    }

    /**
     * Non-static inner Handler, so it holds a reference to this activity, and the lint warning is
     * suppressed. It is given to getAddressFromLocation as its callback.
     */
    @SuppressLint("HandlerLeak")
    private class GeocoderHandler extends Handler {
        @Override
        public void handleMessage(Message message) {
            // Only messages with what == 1 are read, taking the "address" string from the message
            // data.
            if (message.what == 1) {
                Bundle bundle = message.getData();
                String result = bundle.getString("address");

            }
        }
    }

    private void updateLocation(String latitude, String longitude, String address) {
        // Clears "is_from" and saves the coordinates as decimal strings plus the address under
        // "city", the key the area label reads.
        AldeNiaSharedPreferenceManager.setKey(this, "is_from", "");
        AldeNiaSharedPreferenceManager.setKey(this, "latitude", latitude);
        AldeNiaSharedPreferenceManager.setKey(this, "longitude", longitude);
        AldeNiaSharedPreferenceManager.setKey(this, "city", address);
    }

    private void getLatLng() {
        try {
            GPSTracker gpsTracker = new GPSTracker(RecentSearchActivity.this);
            // The early return happens only when both fine and coarse permissions are missing;
            // either one lets the lookup go on.
            if (ActivityCompat.checkSelfPermission(RecentSearchActivity.this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(RecentSearchActivity.this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                gpsTracker.showSettingsAlert();
                return;
            }

            Location mCurrentLocation = LocationServices.FusedLocationApi.getLastLocation(mGoogleApiClient);

            // With no cached fix, location updates are requested and arrive at onLocationChanged;
            // a cached fix is geocoded and saved at once.
            if (mCurrentLocation == null) {
                LocationServices.FusedLocationApi.requestLocationUpdates(mGoogleApiClient, mLocationRequest, this);
            } else {

                currentLatitude = mCurrentLocation.getLatitude();//Latitude
                currentLongitude = mCurrentLocation.getLongitude();//Longitude

                // A JSONException here skips updateLocation, and the catch below only prints it,
                // so nothing is saved.
                currentArea = locationAddress.getAddressFromLocation(currentLatitude, currentLongitude, this, new GeocoderHandler()).getString("address");
                updateLocation(String.valueOf(currentLatitude), String.valueOf(currentLongitude), currentArea);

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
