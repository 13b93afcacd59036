/*
 * Shows a searchable list of categories fetched from a web service and opens the doctor list for
 * the chosen entry. When the view is created, one background task loads names into councilList and
 * builds the adapter whose Filter follows the SearchView text. A second task, skipped when the
 * "without_login" preference is "1", loads recent searches into searchList, which is passed to the
 * recent-search screen when the search box gains focus. Selecting an entry goes through onView,
 * which may save a local comma-separated history and sets refreshRecent so onResume reloads.
 * Location callbacks save coordinates and an area name as preferences, and onResume shows the
 * "city" value.
 */
package com.aldenia.app.dashboard.category_search;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SearchView;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;

import com.aldenia.app.AreaActivity;
import com.aldenia.app.R;
import com.aldenia.app.available_doctors.AvailableDoctors;
import com.aldenia.app.recent_search.RecentSearchActivity;
import com.aldenia.app.recent_search.RecentSearchSharedPreferenceManager;
import com.aldenia.app.utils.AldeNiaSharedPreferenceManager;
import com.aldenia.app.utils.LocationAddress;
import com.aldenia.app.utils.services.WebServiceClass;
import com.aldenia.app.views.SearchCategoryInterface;
import com.aldenia.app.widgets.AVUtils;
import com.aldenia.app.widgets.GPSTracker;
import com.aldenia.app.widgets.InternetFailureDialog;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchCategoryFragment extends Fragment implements SearchView.OnQueryTextListener,View.OnClickListener, SearchCategoryInterface,GoogleApiClient.ConnectionCallbacks,
        com.google.android.gms.location.LocationListener,
        GoogleApiClient.OnConnectionFailedListener
{

    private SearchView mSearchView;
    private ListView mListView,mRecentSearchLV;
    TextView btnCurrentLocation,currentAreaTV;
    /**
     * Static, so it outlives one fragment instance; each suggestion load replaces it with a new
     * list, and the adapter built by prepareList keeps whichever list was current then.
     */
    public static ArrayList<ModelSearchCategory> councilList;
    private AdapterSearchCategory adapterSearchCouncil;
    ModelSearchCategory council;
    /**
     * Null until prepareList runs; onQueryTextChange catches the exception if text arrives before
     * that.
     */
    Filter filter;
    /**
     * Null until the recent-search task succeeds; it is passed as an extra to
     * RecentSearchActivity.
     */
    private ArrayList<String> searchList;
    /**
     * Request code handed to startResolutionForResult when a location connection failure can be
     * resolved.
     */
    private static final int CONNECTION_FAILURE_RESOLUTION_REQUEST = 9000;
    /**
     * Set by onView and consumed by onResume, which reloads recent searches once and clears it.
     */
    public static boolean refreshRecent = false;
    /**
     * Both tasks share one progress dialog, so whichever task finishes first dismisses it.
     */
    public static Dialog dialog,internetFailureDialog;
    private String withOutLogin,userArea;
    private LinearLayout ll_rootView;

    private GoogleApiClient mGoogleApiClient;
    private LocationRequest mLocationRequest;

    public double currentLatitude;
    public double currentLongitude;
    LocationAddress locationAddress;
    public String currentArea;
    AlertDialog locationAlertDialog;
    AlertDialog.Builder locationAlertDialogBuilder;
    private ImageButton nav_back_IB;

    public SearchCategoryFragment()
    {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.activity_search_category, container, false);


        mSearchView =  view.findViewById(R.id.searchCouncilSV);
        mListView =  view.findViewById(R.id.searchCouncilLV);
        mRecentSearchLV =  view.findViewById(R.id.recentSearchLV);
        btnCurrentLocation =  view.findViewById(R.id.btnCurrentLocation);
        currentAreaTV = view.findViewById(R.id.currentAreaTV);
        ll_rootView = view.findViewById(R.id.ll_rootView);

        // The default "0" means recent searches load unless the preference is exactly "1",
        // ignoring case.
        withOutLogin = AldeNiaSharedPreferenceManager.getKey(getActivity(),"without_login","0");
        userArea = AldeNiaSharedPreferenceManager.getKey(getActivity(),"city","");
        currentAreaTV.setText(userArea);
        // Clears a true value left by an earlier instance, so the first onResume does not start a
        // second recent-search load.
        refreshRecent = false;
        // Both dialogs must exist before the tasks start, because onPreExecute shows dialog.
        dialog = AVUtils.getAnimDialog(getActivity());
        internetFailureDialog = InternetFailureDialog.getAnimDialog(getActivity());

        // Starts empty so the size check in onResume works before the first load finishes.
        councilList = new ArrayList<ModelSearchCategory>();

        setupSearchView();

        btnCurrentLocation.setOnClickListener(this);

        new getUserListofSuggestions().execute();
        if (!withOutLogin.equalsIgnoreCase("1"))
        {
            new getUserListofRecentSuggestions().execute();
        }

        // Any focus gain on the search box opens RecentSearchActivity instead of typing in place;
        // without login no list is sent, otherwise searchList goes along and is still null if the
        // recent task has not finished.
        mSearchView.setOnQueryTextFocusChangeListener(new View.OnFocusChangeListener() {
            public void onFocusChange(View v, boolean hasFocus) {

                if(hasFocus){
                    if (withOutLogin.equalsIgnoreCase("1"))
                    {
                        startActivity(new Intent(getActivity(), RecentSearchActivity.class));
                        getActivity().overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                    }
                    else
                    {
                        Intent intent = new Intent(getActivity(), RecentSearchActivity.class);
                        intent.putStringArrayListExtra("searchedList", searchList);
                        startActivity(intent);
                        getActivity().overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                    }
                }
            }
        });

        return view;
    }

    @Override
    public void onResume() {

        // Recent searches reload only in the logged-in case and only after onView set the flag.
        if (!withOutLogin.equalsIgnoreCase("1"))
        {
            if (refreshRecent)
            {
                new getUserListofRecentSuggestions().execute();
                refreshRecent = false;
            }
        }
        // Moves focus off the search box, so tapping it again is a new focus gain that reopens the
        // recent-search screen.
        ll_rootView.requestFocus();
        // Read again because updateLocation, or a screen opened from here, may have written "city"
        // in the meantime.
        userArea = AldeNiaSharedPreferenceManager.getKey(getActivity(),"city","");
        currentAreaTV.setText(userArea);
        // On the first resume right after onCreateView the list is still empty, so this skips
        // repeating the load already started there; later resumes reload.
        if (councilList.size() > 0)
        {
            new getUserListofSuggestions().execute();
        }

        super.onResume();
    }

    /**
     * Fetches category names; each element of "details" gives its "name" to a new
     * ModelSearchCategory.
     */
    public class getUserListofSuggestions extends AsyncTask<Void, Void, JSONObject> {

        /**
         * Errors while showing the dialog are logged and ignored, so the request still runs.
         */
        protected void onPreExecute() {
            try {
                super.onPreExecute();
                dialog.show();
            } catch (Throwable t) {
                t.printStackTrace();
            }
        }

        @Override
        protected JSONObject doInBackground(Void... arg0) {
            try {
                // Any failure returns null; onPostExecute then throws on getInt, and its catch
                // shows the internet failure dialog.
                return WebServiceClass.getSearchSuggestionService(getActivity());
            } catch (Throwable t) {
                t.printStackTrace();
            }
            return null;
        }

        protected void onPostExecute(JSONObject jsonObject) {
            super.onPostExecute(jsonObject);
            // A fresh list is made before parsing; on the exception path prepareList is not
            // called, so the adapter is not rebuilt.
            councilList = new ArrayList<ModelSearchCategory>();
            try {

                int responseCode = jsonObject.getInt("responseCode");

                // Any code other than 200, or an empty "details" array, still calls prepareList
                // and gives an empty list; a missing "details" makes optJSONArray return null, and
                // the length call throws into the catch.
                if (responseCode == 200) {
                    councilList.clear();
                    JSONArray details = jsonObject.optJSONArray("details");


                    if (details.length() != 0) {

                        for (int i = 0; i < details.length(); i++) {
                            JSONObject obj = details.getJSONObject(i);
                            String name = obj.getString("name");
                            council = new ModelSearchCategory(name);
                            councilList.add(council);
                        }
                        prepareList();
                    }
                    else {
                        prepareList();
                    }
                }
                else {
                    prepareList();
                }


            } catch (Throwable e) {
                e.printStackTrace();
                try {
                    internetFailureDialog.show();
                } catch (Throwable t) {
                    t.printStackTrace();
                }
            } finally {
                try {
                    dialog.dismiss();
                } catch (Throwable t) {
                    t.printStackTrace();
                }
            }
        }
    }

    /**
     * Fetches the recent searches of the logged-in user into searchList.
     */
    public class getUserListofRecentSuggestions extends AsyncTask<Void, Void, JSONObject> {

        protected void onPreExecute() {
            try {
                super.onPreExecute();
                dialog.show();
            } catch (Throwable t) {
                t.printStackTrace();
            }
        }

        @Override
        protected JSONObject doInBackground(Void... arg0) {
            try {
                return WebServiceClass.getRecentSearchSuggestionService(getActivity());
            } catch (Throwable t) {
                t.printStackTrace();
            }
            return null;
        }

        protected void onPostExecute(JSONObject jsonObject) {
            super.onPostExecute(jsonObject);

            try {

                // On any failure searchList keeps its previous value or stays null, and unlike the
                // suggestion task no failure dialog is shown.
                int responseCode = jsonObject.getInt("responseCode");

                if (responseCode == 200) {
                    searchList = new ArrayList<>();
                    searchList.clear();

                    // optString gives "" when the key is absent, and the check below then uses an
                    // empty array.
                    String details = jsonObject.optString("details");
                    Log.d("details=>", details);
                    // "details" is JSON array text, parsed as JSON. For example,
                    // ["Dentist","ENT"] becomes [Dentist, ENT].
                    JSONArray detailsArray = details.trim().length() > 0 ? new JSONArray(details) : new JSONArray();
                    // An empty array "[]" yields an empty list, not a list
                    // holding one empty string.
                    if (detailsArray.length() > 0) {
                        List<String> myList ;
                        myList = new ArrayList<>();
                        // Each element is added as its string form.
                        for (int i = 0; i < detailsArray.length(); i++)
                            myList.add(detailsArray.optString(i));
                        // The cast holds because myList was created as an ArrayList.
                        searchList = (ArrayList<String>) myList;

                        Log.d("myList=>",myList.toString());
                        Log.d("searchList=>",searchList.toString());

                    } else {
                        searchList = new ArrayList<>();
                        searchList.clear();
                    }


                }
                else {
                    searchList = new ArrayList<>();
                    searchList.clear();
                }


            } catch (Throwable e) {
                e.printStackTrace();
            } finally {
                try {
                    dialog.dismiss();
                } catch (Throwable t) {
                    t.printStackTrace();
                }
            }
        }
    }

    List<String> search_suggestions = new ArrayList<String>();


    /**
     * Builds a new adapter each time from the current councilList and passes this fragment as the
     * SearchCategoryInterface, so a row selection calls onView. The filter is taken from this same
     * adapter so typed text filters the displayed list.
     */
    private void prepareList() {


        adapterSearchCouncil = new AdapterSearchCategory(getActivity(), councilList,SearchCategoryFragment.this);
        mListView.setAdapter(adapterSearchCouncil);
        mListView.setTextFilterEnabled(true);
        setupSearchView();
        filter = adapterSearchCouncil.getFilter();

    }
    private void setupSearchView() {
        // Keeps the search field expanded and routes text changes to this fragment.
        mSearchView.setIconifiedByDefault(false);
        mSearchView.setOnQueryTextListener(this);
        mSearchView.setQueryHint("Search Speciality, Service, Symptom");
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        try {
            // TextUtils.isEmpty is true for null as well as "", and both filter with "" to show
            // the full list.
            if (TextUtils.isEmpty(newText)) {
                filter.filter("");
            } else {
                filter.filter(newText);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Returning true marks the text change as handled.
        return true;
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        // Returning false leaves submit handling to the SearchView itself.
        return false;
    }

    @Override
    public void onView(String specialization) {

        // The local comma-separated history is kept only when the "without_login" preference is
        // "1".
        if (withOutLogin.equalsIgnoreCase("1"))
        {
            String recentSearches = RecentSearchSharedPreferenceManager.getKey(getActivity(),"recent_search","");
            if (recentSearches.trim().length() > 0)
            {
                // The existing entry is removed before it is prepended. Selecting B on
                // "A,B,C" gives "A,C" here and then "B,A,C". Selecting C gives "A,B" and then
                // "C,A,B".
                recentSearches = RecentSearchSharedPreferenceManager.removeEntry(recentSearches, specialization);

                // A list holding only "B" becomes "" and is then saved as "B".
                if (recentSearches.length() > 0)
                    recentSearches = specialization+","+recentSearches;
                else
                    recentSearches = specialization;

                RecentSearchSharedPreferenceManager.setKey(getActivity(),"recent_search",recentSearches);
            }
            else {
                // A blank or missing history is replaced by the one selection, for example ""
                // becomes "Dentist".
                RecentSearchSharedPreferenceManager.setKey(getActivity(),"recent_search",specialization);
            }
        }

        // Set in both cases, but onResume acts on it only when the "without_login" preference is
        // not "1".
        refreshRecent = true;
        Intent i = new Intent(getActivity(), AvailableDoctors.class);
        i.putExtra("keyword", specialization);
        startActivity(i);
        getActivity().overridePendingTransition(android.R.anim.fade_in,android.R.anim.fade_out);
    }

    @Override
    public void onConnected(Bundle bundle) {
        // On API levels below 23 a connection triggers no location lookup.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
        {
            getLatLng();
        }
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        if (connectionResult.hasResolution()) {
            try {
                // The resolution result goes to the host activity with request code 9000.
                connectionResult.startResolutionForResult(getActivity(), CONNECTION_FAILURE_RESOLUTION_REQUEST);
            } catch (IntentSender.SendIntentException e) {
                e.printStackTrace();
            }
        } else {
            Log.e("Error", "Location services connection failed with code " + connectionResult.getErrorCode());
        }
    }

    @Override
    public void onLocationChanged(Location location) {
        currentLatitude = location.getLatitude();
        currentLongitude = location.getLongitude();
        try
        {
            JSONObject addressO = locationAddress.getAddressFromLocation(currentLatitude,currentLongitude,getActivity(),new GeocoderHandler());
            currentArea = addressO.getString("address");
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
        updateLocation(String.valueOf(currentLatitude),String.valueOf(currentLongitude),currentArea);
    }

    @Override
    public void onClick(View view) {
        // Only the current-location button is handled; getCurrentLocation reads no location and
        // opens AreaActivity with isFrom "searchSpeciality".
        switch (view.getId())
        {
            case R.id.btnCurrentLocation:
                getCurrentLocation();
                break;
        }
    }

    private void getCurrentLocation()
    {
        Intent i = new Intent(getActivity(), AreaActivity.class);
        i.putExtra("isFrom","searchSpeciality");
        startActivity(i);
        getActivity().overridePendingTransition(R.anim.right_enter,R.anim.left_out);
    }

    /**
     * Handler passed to getAddressFromLocation; for message what 1 it reads the "address" string
     * from the message bundle.
     */
    private class GeocoderHandler extends Handler
    {
        @Override
        public void handleMessage(Message message)
        {
            String objString =null;
            switch (message.what)
            {
                case 1:
                    Bundle bundle = message.getData();
                    objString = bundle.getString("address");
                    break;
                default:
                    objString = null;
            }
        }

    }

    /**
     * Clears "is_from" and stores coordinates as decimal text, for example 12.5 becomes "12.5";
     * "city" is the value that onCreateView and onResume show in currentAreaTV.
     */
    private void updateLocation(String latitude,String longitude,String city)
    {
        AldeNiaSharedPreferenceManager.setKey(getActivity(), "is_from","");
        AldeNiaSharedPreferenceManager.setKey(getActivity(), "latitude",latitude);
        AldeNiaSharedPreferenceManager.setKey(getActivity(), "longitude",longitude);
        AldeNiaSharedPreferenceManager.setKey(getActivity(), "city",city);
    }

    /**
     * If neither fine nor coarse permission is granted it shows the settings alert and stops. With
     * no last known location it requests updates, so onLocationChanged saves the position later;
     * otherwise it geocodes and saves at once. Any exception is logged.
     */
    private void getLatLng() {
        try {
            GPSTracker gps = new GPSTracker(getActivity());
            if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                gps.showSettingsAlert();
                return;
            }
            Location c = LocationServices.FusedLocationApi.getLastLocation(mGoogleApiClient);
            if (c == null) {
                LocationServices.FusedLocationApi.requestLocationUpdates(mGoogleApiClient, this.mLocationRequest, this);
            } else {
                SearchCategoryFragment.this.currentLatitude = c.getLatitude();
                SearchCategoryFragment.this.currentLongitude = c.getLongitude();
                JSONObject addressO = locationAddress.getAddressFromLocation(currentLatitude,currentLongitude,getActivity(),new GeocoderHandler());
                currentArea = addressO.getString("address");
                updateLocation(String.valueOf(currentLatitude),String.valueOf(currentLongitude),currentArea);
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onConnectionSuspended(int i) {

    }

}
