/*
 * Shows a paged list of doctors matching a search keyword, with an autocomplete box that can
 * restart the search. onCreate resets the "pageCount" preference and starts two background tasks
 * that share the static progress dialog: UserListofDoctors fetches a page and appends it to
 * userSearchDoctorsList, and UserListofSuggestions fills the autocomplete list. Scrolling to the
 * last row calls loadMore, which raises count, stores it as "pageCount", adds a null loading row
 * and fetches again. onPostExecute removes that row and either refreshes the adapter or ends
 * paging through noMoreRecords. Choosing a suggestion resets count, noMoreRecords and the list
 * before fetching page zero.
 */
package com.aldenia.app;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.aldenia.app.adapters.RecyclerViewAdapter;
import com.aldenia.app.dashboard.vc_search_doctor.VcDoctorListAdapter;
import com.aldenia.app.agora.activities.BaseCallActivity;
import com.aldenia.app.repositories.SearchDoctorsList;
import com.aldenia.app.utils.AldeNiaSharedPreferenceManager;
import com.aldenia.app.utils.services.WebServiceClass;
import com.aldenia.app.widgets.AVUtils;
import com.aldenia.app.widgets.GPSTracker;
import com.aldenia.app.widgets.InternetFailureDialog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The list, count and noMoreRecords are changed only on the main thread: in the scroll listener,
 * the item click, loadMore and each task's onPostExecute. doInBackground reads none of them.
 */
public class SearchActivity extends BaseCallActivity {

    RecyclerView search_recycler_view;
    View progressBar;
    public static boolean progressVisible;
    /**
     * Static, so both tasks show and dismiss this one progress dialog; onDestroy dismisses it and
     * clears the reference.
     */
    public static Dialog dialog;
    public static Dialog internetFailureDialog;
    private TextView textNoDoctors;
    /**
     * Current search term, set from the "keyword" intent extra in onCreate and replaced when a
     * suggestion is chosen; being static, it is shared by every instance of this activity.
     */
    public static String keyword;
    /**
     * Rows shown by recyclerViewAdapter; a null entry at the end is the loading row that loadMore
     * adds while a page is being fetched.
     */
    ArrayList<SearchDoctorsList> userSearchDoctorsList;
    SearchDoctorsList searchDoctorsList;
    VcDoctorListAdapter recyclerViewAdapter;
    RecyclerViewAdapter recyclerViewAdapter2;
    Toolbar toolbar;
    /**
     * Filled from GPSTracker in onCreate only when tracking is enabled; static, so the values
     * outlive this activity.
     */
    public static String latitude;
    public static String longitude;
    public String userArea;
    /**
     * Read from the "latitude" and "longitude" preferences in onCreate, separately from the GPS
     * values; a suggestion click starts a new search only when both are non-empty.
     */
    public String userLatitiude, userLongitude;
    boolean isLoading = false;
    /**
     * Per-row values, overwritten for each doctor in onPostExecute and passed into a new
     * SearchDoctorsList, so afterwards they hold only the last row parsed.
     */
    private String id = "", name = "", nameUrl = "", image = "", license = "", education = "", experience = "", specialization = "";
    /**
     * Backing list of the autocomplete ArrayAdapter; UserListofSuggestions appends to it.
     */
    List<String> search_suggestions = new ArrayList<String>();
    private AutoCompleteTextView searchDoctor;
    /**
     * Index of the page last requested: 0 for the first page, raised by loadMore and lowered again
     * when a later page fails.
     */
    private int count = 0;
    /**
     * Set once a later page comes back empty or with a 204 code; it blocks loadMore until a new
     * suggestion is picked.
     */
    private boolean noMoreRecords = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        search_recycler_view = (RecyclerView) findViewById(R.id.doctorsList);
        progressBar = findViewById(R.id.includeProgress);
        progressBar.setVisibility(View.GONE);
        textNoDoctors = (TextView) findViewById(R.id.textNoDoctors);
        search_recycler_view.setHasFixedSize(true);
        dialog = AVUtils.getAnimDialog(this);
        internetFailureDialog = InternetFailureDialog.getAnimDialog(this);
        keyword = getIntent().getStringExtra("keyword");
        // If tracking is off, the static latitude and longitude keep whatever values they already
        // held, and the user is offered the location settings screen.
        GPSTracker gps = new GPSTracker(SearchActivity.this);
        if (gps.getIsGPSTrackingEnabled()) {
            latitude = String.valueOf(gps.getLatitude());
            longitude = String.valueOf(gps.getLongitude());
        } else {
            gps.showSettingsAlert();
        }
        toolbar= (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("Search Doctor");
        searchDoctor = (AutoCompleteTextView) findViewById(R.id.textSearchDoctor);
        searchDoctor.setText(keyword);
        // getSupportActionBar below returns the action bar made from this toolbar, so this call
        // has to come first.
        setSupportActionBar(toolbar);
        final Drawable upArrow = getResources().getDrawable(R.drawable.abc_ic_ab_back_material);
        // Tints the back arrow white; SRC_ATOP keeps the arrow's shape and replaces only its
        // colour.
        upArrow.setColorFilter(Color.parseColor("#FFFFFF"), PorterDuff.Mode.SRC_ATOP);
        getSupportActionBar().setHomeAsUpIndicator(upArrow);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // Page zero is stored before the first fetch. The doctor service call takes no page
        // argument, and this preference is the value kept in step with count.
        AldeNiaSharedPreferenceManager.setKey(getApplicationContext(), "pageCount", 0L);
        userSearchDoctorsList = new ArrayList<SearchDoctorsList>();
        userLatitiude = AldeNiaSharedPreferenceManager.getKey(getApplicationContext(), "latitude", "");
        userLongitude = AldeNiaSharedPreferenceManager.getKey(getApplicationContext(), "longitude", "");
        // Both tasks start together and show the same static dialog, so whichever finishes first
        // dismisses it.
        new UserListofDoctors().execute();
        new UserListofSuggestions().execute();
        search_recycler_view.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                final LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                if (isLoading == false) {
                    // A page request starts only when the last row is fully visible and is a
                    // doctor rather than the null loading row, at least 10 rows are loaded, and
                    // paging has not ended. With 10 rows, reaching position 9 calls loadMore; a
                    // short first page of 7 rows fetches nothing more. The non-null check stops a
                    // second request from starting while one is still in flight.
                    if (layoutManager != null && layoutManager.findLastCompletelyVisibleItemPosition() == userSearchDoctorsList.size() - 1 && userSearchDoctorsList.size() > 0 && userSearchDoctorsList.get(userSearchDoctorsList.size() - 1) != null) {
                        //bottom of list!
                        if (userSearchDoctorsList.size() > 9 && !noMoreRecords) {
                            loadMore();
                        }
                    }
                }
            }
        });
        final ArrayAdapter serachAdapter
                = new ArrayAdapter(this, android.R.layout.select_dialog_item, search_suggestions);
        // Suggestions start to appear after a single typed character.
        searchDoctor.setThreshold(1);
        searchDoctor.setAdapter(serachAdapter);
        searchDoctor.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View arg1, int pos, long id) {
                // A new search runs only if both stored coordinates are non-empty; otherwise the
                // user is asked to select an area and nothing is reset.
                if (!userLatitiude.equals("") && !userLongitude.equals("")) {
                    keyword = serachAdapter.getItem(pos).toString();
                    // Paging is reset before the fetch, so onPostExecute treats the reply as page
                    // zero and builds a fresh adapter through updateList.
                    count = 0;
                    noMoreRecords= false;
                    AldeNiaSharedPreferenceManager.setKey(getApplicationContext(), "pageCount", count);
                    userSearchDoctorsList.clear();
                    // The adapter still wraps the same list that was just cleared, so notifying it
                    // empties the screen until results arrive; it is null if no page has loaded
                    // yet.
                    if (recyclerViewAdapter != null) {
                        recyclerViewAdapter.notifyDataSetChanged();
                    }
                    new UserListofDoctors().execute();
                } else {
                    Toast.makeText(getApplicationContext(), "Please Select Area", Toast.LENGTH_LONG).show();
                }


            }
        });

    }

    @Override
    protected void onResume() {
        // Resets a static counter on RecyclerViewAdapter each time this activity comes to the
        // front, before the superclass runs.
        RecyclerViewAdapter.docDetailsCount = 0;
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        if (dialog != null) {
            dialog.dismiss();
        }
        // Clearing the static references keeps them from holding this destroyed activity's
        // dialogs, which hold its context. A task that finishes later gets a NullPointerException
        // on dialog in its finally block, and that block catches it.
        dialog = null;
        internetFailureDialog = null;
        super.onDestroy();
    }

    /**
     * Fetches the page named by the "pageCount" preference for the current keyword and merges it
     * into userSearchDoctorsList.
     */
    public class UserListofDoctors extends AsyncTask<Void, Void, JSONObject> {
        @Override
        protected void onPreExecute() {
            try {
                dialog.show();
                super.onPreExecute();
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }

        @Override
        protected JSONObject doInBackground(Void... params) {
            JSONObject result = null;
            try {
                // On any failure the result stays null. onPostExecute then drops the loading row,
                // shows a message, and the finally still dismisses the dialog.
                com.aldenia.app.available_doctors.AvailableDoctors.keyword = keyword;
                // The keyword reaches this call only through AvailableDoctors.keyword, set just
                // above; the service method takes only a context.
                result = WebServiceClass.getSearchDoctorsService(getApplicationContext());
            } catch (Throwable e) {
                e.printStackTrace();
            }

            return result;
        }

        @Override
        protected void onPostExecute(JSONObject result) {
            super.onPostExecute(result);

            try {
                if (result == null) {
                    // Decrementing count returns it to the page before the failed one, so the next
                    // scroll to the bottom asks for the same page again. If page 2 fails, count
                    // drops to 1, and loadMore later raises it back to 2 and rewrites "pageCount".
                    if (count > 0) {
                        removeLoadingRow();
                        count--;
                    }
                    Toast.makeText(getApplicationContext(), "Unable to load doctors", Toast.LENGTH_SHORT).show();
                    return;
                }
                int responseCode = result.getInt("responseCode");
                if (responseCode == 200) {
                    JSONArray array = result.optJSONArray("details");
                    if (array.length() != 0) {
                        // The loading row is removed before new rows are added. After the remove,
                        // size() equals the removed index: 11 rows with the null at index 10
                        // shrink to 10, and item 10 is reported removed.
                        if (userSearchDoctorsList.size() > 0 && userSearchDoctorsList.get(userSearchDoctorsList.size() - 1) == null) {
                            userSearchDoctorsList.remove(userSearchDoctorsList.size() - 1);
                            recyclerViewAdapter.notifyItemRemoved(userSearchDoctorsList.size());
                        }
                        for (int i = 0, j = array.length(); i < j; i++) {
                            JSONObject object = array.getJSONObject(i);
                            JSONArray list = object.optJSONArray("doctorSpecialization");
                            id = object.getString("doctorId");
                            name = object.getString("doctorName");

                            image = object.getString("doctorImage");
                            nameUrl = object.getString("doctorUrl");
                            license = object.getString("doctorLicense");
                            education = object.getString("doctorEducation");
                            experience = object.getString("doctorExperience");
                            String clinicSubscription = object.getString("clinicSubscription");
                            String clinicName = object.getString("clinicName");
                            String clinicArea = object.getString("clinicArea");
                            String clinicCity = object.getString("clinicCity");
                            String doctorGender = object.getString("doctorGender");
                            String doctorIsOnline = object.getString("isOnline");
                            String isInClinic = object.getString("isInClinic");
                            String doctorOnCall = object.getString("doctorOnCall");
                            System.out.println("Test Object Specialization" + list);
                            JSONArray languageDetails = object.optJSONArray("doctorLanguage");
                            // Language names are joined with commas and no spaces; names "English"
                            // then "Hindi" give "English,Hindi", and the first name is taken as it
                            // is.
                            String doctorLanguage = "";
                            for (int k = 0; k < languageDetails.length(); k++) {
                                JSONObject languageDetailsObject = languageDetails.getJSONObject(k);
                                String languageName = "";
                                languageName = languageDetailsObject.getString("name");
                                if (doctorLanguage.equalsIgnoreCase("")) {
                                    doctorLanguage = languageName;
                                } else {
                                    doctorLanguage = doctorLanguage + "," + languageName;
                                }
                            }

                            // Only the first specialization is kept. An empty array gives an
                            // empty specialization.
                            specialization = list.optString(0, "");
                            // After clinicArea the constructor takes gender, on-call, online,
                            // in-clinic and then city, which is not the order the fields are read
                            // above.
                            searchDoctorsList = new SearchDoctorsList(id, name, nameUrl, image, license, education, experience, specialization,clinicSubscription,clinicName,clinicArea,doctorGender,doctorOnCall,doctorIsOnline,isInClinic,clinicCity,doctorLanguage);
                            userSearchDoctorsList.add(searchDoctorsList);
                        }
                        // The first page sets a new adapter and toggles list and empty-text
                        // visibility. Later pages just notify the adapter.
                        if (count == 0) {
                            updateList();
                        } else {
                            recyclerViewAdapter.notifyDataSetChanged();
                        }
                    } else {
                        // An empty page ends paging. On page zero it only shows the empty text; on
                        // a later page it removes the loading row and keeps the rows already
                        // shown.
                        noMoreRecords = true;
                        if (count == 0) {
                            textNoDoctors.setVisibility(View.VISIBLE);
                        } else {
                            if (userSearchDoctorsList.size() > 0 && userSearchDoctorsList.get(userSearchDoctorsList.size() - 1) == null) {
                                userSearchDoctorsList.remove(userSearchDoctorsList.size() - 1);
                                recyclerViewAdapter.notifyItemRemoved(userSearchDoctorsList.size());
                            }
                            Toast.makeText(getApplicationContext(), "No More Doctors Found", Toast.LENGTH_SHORT).show();
                        }

                    }
                } else {
                    // For a non-200 response, updateList shows the empty state if nothing is
                    // loaded yet. A 204 ("No more results") on a later page ends paging.
                    if (count > 0) {
                        removeLoadingRow();
                        count--;
                        noMoreRecords = responseCode == 204;
                    }
                    // When rows remain, updateList builds a new adapter over the same list and
                    // attaches it with a new LinearLayoutManager, even for a later page.
                    updateList();
                }
            } catch (Throwable t) {
                t.printStackTrace();
            } finally {
                try {
                    dialog.dismiss();
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Drops the trailing null loading row, if there is one, and tells the adapter which position
     * went away; any other last row is left alone.
     */
    private void removeLoadingRow() {
        int last = userSearchDoctorsList.size() - 1;
        if (last >= 0 && userSearchDoctorsList.get(last) == null) {
            userSearchDoctorsList.remove(last);
            recyclerViewAdapter.notifyItemRemoved(last);
        }
    }

    /**
     * Either shows the empty-text view or builds a new VcDoctorListAdapter over
     * userSearchDoctorsList and attaches it with a vertical LinearLayoutManager.
     */
    private void updateList() {
        Log.v("PAGE_COUNT", "" + userSearchDoctorsList.size());
        if (userSearchDoctorsList.size() == 0) {
            search_recycler_view.setVisibility(View.GONE);
            textNoDoctors.setVisibility(View.VISIBLE);
        } else {
            textNoDoctors.setVisibility(View.GONE);
            search_recycler_view.setVisibility(View.VISIBLE);
            recyclerViewAdapter = new VcDoctorListAdapter(getApplicationContext(), userSearchDoctorsList);
            search_recycler_view.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
            search_recycler_view.setAdapter(recyclerViewAdapter);
        }
    }


    /**
     * count is raised before it is stored, so the fetch started here asks for the next page; after
     * page zero it writes 1. The null row added here is the loading row that onPostExecute or
     * removeLoadingRow takes out.
     */
    private void loadMore() {
        count++;
        isLoading = false;
        userSearchDoctorsList.add(null);
        recyclerViewAdapter.notifyItemInserted(userSearchDoctorsList.size() - 1);
        AldeNiaSharedPreferenceManager.setKey(getApplicationContext(), "pageCount", count);
        new UserListofDoctors().execute();
    }


    /**
     * Hides the soft keyboard for the activity's window. When no view has focus, a new unattached
     * View supplies the window token instead.
     */
    public static void hideKeyboard(Activity activity) {
        InputMethodManager inputManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        View focusedView = activity.getCurrentFocus();
        if (focusedView == null) {
            focusedView = new View(activity);
        }

        inputManager.hideSoftInputFromWindow(focusedView.getWindowToken(), 0);
    }

    /**
     * Loads autocomplete suggestions once, from onCreate, and appends each "name" in "details" to
     * search_suggestions, the list the autocomplete ArrayAdapter was built on; no notify call is
     * made here.
     */
    public class UserListofSuggestions extends AsyncTask<Void, Void, JSONObject> {
        @Override
        protected void onPreExecute() {
            try {
                dialog.show();
                super.onPreExecute();
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }

        @Override
        protected JSONObject doInBackground(Void... params) {
            JSONObject result = null;
            try {
                result = WebServiceClass.getSearchSuggestionService(getApplicationContext());

            } catch (Throwable e) {
                e.printStackTrace();
            }

            return result;
        }

        @Override
        protected void onPostExecute(JSONObject result) {
            super.onPostExecute(result);

            try {
                // A null result fails here with a NullPointerException, caught below, so the
                // suggestion list stays as it was.
                int responseCode = result.getInt("responseCode");

                if (responseCode == 200) {
                    JSONArray array = result.optJSONArray("details");
                    if (array.length() != 0) {

                        for (int i = 0, j = array.length(); i < j; i++) {
                            JSONObject object = array.getJSONObject(i);
                            String name = object.getString("name");
                            search_suggestions.add(name);
                        }
                    }
                }
            } catch (Throwable t) {
                t.printStackTrace();
            } finally {
                try {
                    dialog.dismiss();
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        }
    }


}
