/*
 * Shows a paged list of doctors loaded from the web service, with a search field whose typed text
 * filters a list of suggestion names. onView is the SearchCategoryInterface callback handed to the
 * suggestion adapter; it stores the chosen name in the static keyword and reloads doctors.
 * UserListofDoctors appends each page to userSearchDoctorsList. A non-empty first page (count 0)
 * rebuilds the RecyclerView adapter through updateList and also refetches suggestions. Later
 * pages, started by scrolling to the bottom, only notify that adapter. getUserListofSuggestions
 * fills councilList and, through prepareList, sets filter, and onQueryTextChange reacts to typing
 * only once filter exists. Paging state lives in count, isLoading and noMoreRecords, with count
 * mirrored in the "pageCount" preference, and both tasks show and dismiss the shared static
 * progress dialog.
 */
package com.aldenia.app.dashboard.vc_search_doctor;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.aldenia.app.AreaActivity;
import com.aldenia.app.R;
import com.aldenia.app.agora.activities.BaseCallActivity;
import com.aldenia.app.dashboard.category_search.AdapterSearchCategory;
import com.aldenia.app.dashboard.category_search.ModelSearchCategory;
import com.aldenia.app.repositories.MyDoctorsList;
import com.aldenia.app.repositories.SearchDoctorsList;
import com.aldenia.app.utils.AldeNiaSharedPreferenceManager;
import com.aldenia.app.utils.LocationAddress;
import com.aldenia.app.utils.services.CheckInternetConnection;
import com.aldenia.app.utils.services.WebServiceClass;
import com.aldenia.app.views.SearchCategoryInterface;
import com.aldenia.app.widgets.AVUtils;
import com.aldenia.app.widgets.InternetFailureDialog;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class VcDoctorSearchActivity extends BaseCallActivity implements View.OnClickListener, SearchView.OnQueryTextListener, SearchCategoryInterface {

    private static final int CONNECTION_FAILURE_RESOLUTION_REQUEST = 9000;
    /**
     * Static, so it outlives any one instance; setOwnerActivity records which instance made it,
     * and onDestroy clears it only for that owner.
     */
    public static Dialog dialog;
    public static Dialog internetFailureDialog;
    ModelSearchCategory council;
    /**
     * Static search keyword, set from a chosen suggestion and reset to "" whenever the query is
     * cleared.
     */
    public static String keyword = "";
    private SearchView mSearchView;
    private ListView mListView;
    private AdapterSearchCategory adapterSearchCouncil;
    private String userArea;
    /**
     * Suggestion names from the latest suggestion response; a new list replaces it on every
     * response.
     */
    private ArrayList<ModelSearchCategory> councilList;
    public String currentArea;
    public double currentLatitude;
    public double currentLongitude;
    LocationAddress locationAddress;
    AlertDialog locationAlertDialog;
    AlertDialog.Builder locationAlertDialogBuilder;
    private GoogleApiClient mGoogleApiClient;
    private LocationRequest mLocationRequest;

    private EditText searchDoctor;
    private ImageButton nav_back_IB;
    TextView btnCurrentLocation;
    TextView currentAreaTV;
    /**
     * Filter of the suggestion adapter; stays null until the first non-empty suggestion response,
     * and while it is null onQueryTextChange ignores typing.
     */
    Filter filter;
    List<String> search_suggestions = new ArrayList<>();
    /**
     * True from loadMore until that page's onPostExecute finishes, so the scroll listener cannot
     * start a second page meanwhile.
     */
    boolean isLoading = false;
    /**
     * Set when a page comes back empty or with code 204, which blocks loadMore; new search text or
     * a response that is neither 200 nor 204 clears it.
     */
    private boolean noMoreRecords = false;
    /**
     * Page index: 0 for a first page, raised by loadMore and reset to 0 when new search text is
     * typed. onPostExecute uses 0 to choose between rebuilding the adapter and notifying it.
     */
    private int count = 0;
    private String id = "";
    private String name = "";
    private String nameUrl = "";
    private String image = "";
    private String license = "";
    private String education = "";
    private String experience = "";
    private String specialization = "";
    RecyclerView search_recycler_view;
    SearchDoctorsList searchDoctorsList;
    /**
     * Doctors accumulated over all loaded pages; each request passes its size to the service, and
     * the scroll listener compares positions against it.
     */
    ArrayList<SearchDoctorsList> userSearchDoctorsList;
    VcDoctorListAdapter recyclerViewAdapter;
    private TextView textNoDoctors;
    MyDoctorsList doctorsList;
    ArrayList<MyDoctorsList> userDoctorsList;
    VcFilterAdapter vcFilterAdapter;
    VcSearchModel vcSearchModel;
    ArrayList<VcSearchModel> vcSearchModels;
    /**
     * When true, the next updateList also refetches suggestions; it is set before each first-page
     * updateList and after a suggestion response with a non-200 code.
     */
    boolean calledSearchApi = false;
    boolean filerDataFound = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vc_doctor_search);
        mSearchView = findViewById(R.id.searchVcCategorySV);
        mListView = findViewById(R.id.searchCouncilLV);
        search_recycler_view = findViewById(R.id.doctorsList);
        textNoDoctors = findViewById(R.id.textNoDoctors);
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("Select Doctor");
        setSupportActionBar(toolbar);
        Drawable upArrow = getResources().getDrawable(R.drawable.abc_ic_ab_back_material);
        // Tints the back arrow white; SRC_ATOP keeps the drawable's shape and replaces its colour.
        upArrow.setColorFilter(Color.parseColor("#FFFFFF"), PorterDuff.Mode.SRC_ATOP);
        getSupportActionBar().setHomeAsUpIndicator(upArrow);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                onBackPressed();
            }
        });
        //set the dialog
        dialog = AVUtils.getAnimDialog(VcDoctorSearchActivity.this);
        internetFailureDialog = InternetFailureDialog.getAnimDialog(VcDoctorSearchActivity.this);
        // If a newer instance has already replaced the static dialogs when this one is destroyed,
        // the owner check in onDestroy leaves the newer dialogs untouched.
        dialog.setOwnerActivity(this);
        internetFailureDialog.setOwnerActivity(this);
        // Starts the page index at 0; count and the "pageCount" preference are written together
        // when paging resets or advances.
        AldeNiaSharedPreferenceManager.setKey(getApplicationContext(), "pageCount", count);
        mListView.setVisibility(View.GONE);

        setupSearchView();
        userSearchDoctorsList = new ArrayList<>();
        vcSearchModels = new ArrayList<>();
        // Loads the first page of doctors; with no connection only the failure dialog shows, and
        // the list stays empty until another load starts.
        if (CheckInternetConnection.isConnectionAvailable(getApplicationContext())) {
            new VcDoctorSearchActivity.UserListofDoctors().execute();
        } else {
            // show flash message when internet is not there
            VcDoctorSearchActivity.internetFailureDialog.show();

        }
        // Clears the static flag that onResume reads to decide whether to reset the details
        // counter.
        VcDoctorListAdapter.isNavigatedToDocDetails = false;
        search_recycler_view.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                LinearLayoutManager manager = (LinearLayoutManager) recyclerView.getLayoutManager();

                if (!isLoading) {
                    // Fires when the last item is fully visible, e.g. 10 doctors with index 9 on
                    // screen. Because of the size > 9 rule, lists of 9 or fewer never load more;
                    // with exactly 10, loadMore moves count from 0 to 1.
                    if (manager != null && manager.findLastCompletelyVisibleItemPosition() == userSearchDoctorsList.size() - 1) {
                        //bottom of list!
                        if (userSearchDoctorsList.size() > 0) {
                            if (userSearchDoctorsList.get(userSearchDoctorsList.size() - 1) != null) {
                                if (userSearchDoctorsList.size() > 9) {
                                    if (noMoreRecords == false) {

                                        loadMore();

                                    }
                                }
                            }
                        }
                    }
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        // A non-empty query is cleared instead of leaving, so Back returns to the unfiltered
        // doctor list.
        if (!mSearchView.getQuery().toString().isEmpty()) {
            mSearchView.setQuery("", false);
            mSearchView.clearFocus();
            keyword = "";
            if (filter != null) {
                // setQuery has already reloaded the doctors through onQueryTextChange.
            } else if (CheckInternetConnection.isConnectionAvailable(getApplicationContext())) {
                // Without a filter, onQueryTextChange returns early and reloads nothing, so the
                // doctors are reloaded here.
                new VcDoctorSearchActivity.UserListofDoctors().execute();
            } else {
                // show flash message when internet is not there
                VcDoctorSearchActivity.internetFailureDialog.show();
            }
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onResume() {
        // The details counter is kept only when no doctor details were opened and count is above
        // 0; every other case resets it to 0.
        if (!VcDoctorListAdapter.isNavigatedToDocDetails) {
            if (count == 0) {
                VcDoctorListAdapter.vcDocDetailsCount = 0;
            }
        } else {
            VcDoctorListAdapter.vcDocDetailsCount = 0;
        }
        super.onResume();
    }

    @Override
    public void onDestroy() {
        // Drops the static dialogs that still belong to this instance so it can be collected.
        if (dialog != null && dialog.getOwnerActivity() == this) {
            dialog.dismiss();
            dialog = null;
        }
        if (internetFailureDialog != null && internetFailureDialog.getOwnerActivity() == this) {
            internetFailureDialog.dismiss();
            internetFailureDialog = null;
        }
        super.onDestroy();
    }

    @Override
    public void onView(String name) {
        // Loads doctors with count unchanged; after typing, onQueryTextChange has already reset
        // count to 0 and cleared the list, so the result is handled as a first page and rebuilds
        // the adapter.
        keyword = name;
        new VcDoctorSearchActivity.UserListofDoctors().execute();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnCurrentLocation:
                // Opens AreaActivity with isFrom set to "searchSpeciality" and a slide transition
                // from right to left.
                Intent intent = new Intent(VcDoctorSearchActivity.this, AreaActivity.class);
                intent.putExtra("isFrom", "searchSpeciality");
                startActivity(intent);
                overridePendingTransition(R.anim.right_enter, R.anim.left_out);
                break;

        }

    }

    /**
     * Called once suggestions arrive: attaches them to the ListView and takes the adapter's
     * Filter, which lets onQueryTextChange act. An empty councilList asks the service for
     * suggestions again.
     */
    private void prepareList() {
        if (!councilList.isEmpty()) {
            if (councilList.size() > 0) {
                adapterSearchCouncil = new AdapterSearchCategory(VcDoctorSearchActivity.this, councilList, this);
                mListView.setAdapter(adapterSearchCouncil);
                mListView.setTextFilterEnabled(true);
                // Re-applies the search view setup, so this activity stays its query listener.
                setupSearchView();
                filter = adapterSearchCouncil.getFilter();
            } else {
                new VcDoctorSearchActivity.getUserListofSuggestions().execute();

            }
        } else {
            new VcDoctorSearchActivity.getUserListofSuggestions().execute();
        }
    }

    private void setupSearchView() {
        // Keeps the search field expanded and sends its text changes to this activity.
        mSearchView.setIconifiedByDefault(false);
        mSearchView.setOnQueryTextListener(this);
        mSearchView.setQueryHint("Search Speciality, Service, Symptom");
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        if (filter != null) {
            // Reads the SearchView's own query. The reload below leaves count as it is; the typing
            // that made the query non-empty had already set it to 0.
            if (mSearchView.getQuery().toString().length() == 0) {
                keyword = "";
                noMoreRecords = false;
                userSearchDoctorsList.clear();
                new VcDoctorSearchActivity.UserListofDoctors().execute();
            }
            if (TextUtils.isEmpty(newText)) {
                filter.filter("");
                mListView.setVisibility(View.GONE);
                search_recycler_view.setVisibility(View.VISIBLE);
                keyword = "";
            } else {

                filter.filter(newText);
                mListView.setVisibility(View.VISIBLE);
                search_recycler_view.setVisibility(View.GONE);
                // Typing starts a new search: the page index goes back to 0, more records are
                // allowed again and the old doctors are dropped, so the next UserListofDoctors
                // result rebuilds the adapter.
                count = 0;
                noMoreRecords = false;
                AldeNiaSharedPreferenceManager.setKey(getApplicationContext(), "pageCount", count);
                userSearchDoctorsList.clear();
            }
            return true;
        } else {
            return false;
        }

    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        // Returning false leaves submit to the SearchView's default handling; doctor loads come
        // from text changes and chosen suggestions.
        return false;
    }

    private void updateList() {
        // The flag is cleared only once the suggestion request starts, so an offline attempt is
        // retried on the next first-page load.
        if (calledSearchApi == true) {
            if (CheckInternetConnection.isConnectionAvailable(getApplicationContext())) {
                new VcDoctorSearchActivity.getUserListofSuggestions().execute();
                calledSearchApi = false;
            } else {
                // show flash message when internet is not there
                VcDoctorSearchActivity.internetFailureDialog.show();

            }
        }
        mSearchView.clearFocus();
        Log.v("VC_PAGE_COUNT", userSearchDoctorsList.size() + "");
        // With no doctors, both lists are hidden and the empty message is shown; otherwise a new
        // adapter and layout manager are built on userSearchDoctorsList.
        if (userSearchDoctorsList.size() == 0) {
            mListView.setVisibility(View.GONE);
            search_recycler_view.setVisibility(View.GONE);
            textNoDoctors.setVisibility(View.VISIBLE);
        } else {
            mListView.setVisibility(View.GONE);
            textNoDoctors.setVisibility(View.GONE);
            search_recycler_view.setVisibility(View.VISIBLE);
            // Later pages only call notifyDataSetChanged on this adapter; a new adapter is made
            // only for first pages.
            recyclerViewAdapter = new VcDoctorListAdapter(getApplicationContext(), userSearchDoctorsList);
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getApplicationContext());
            search_recycler_view.setLayoutManager(linearLayoutManager);
            search_recycler_view.setAdapter(recyclerViewAdapter);

        }

    }

    /**
     * Advances to the next page, blocks the scroll listener through isLoading, stores the page
     * index and starts the request, which passes the current list size to the service.
     */
    private void loadMore() {
        count = count + 1;
        isLoading = true;
        AldeNiaSharedPreferenceManager.setKey(getApplicationContext(), "pageCount", count);
        new VcDoctorSearchActivity.UserListofDoctors().execute();
    }

    /**
     * Hides the soft keyboard for the focused view's window; with nothing focused, a new
     * unattached View stands in so getWindowToken has a view to call on.
     */
    public static void hideKeyboard(Activity activity) {
        InputMethodManager inputManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // check if no view has focus:
        View view = activity.getCurrentFocus();
        if (view == null) {
            view = new View(activity);
        }
        inputManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }


    /**
     * Fetches one page of doctors and appends it. onPostExecute uses count and the response code
     * to choose between rebuilding the list, notifying it, or showing the empty or end message; in
     * all cases it then clears isLoading and dismisses the dialog.
     */
    public class UserListofDoctors extends AsyncTask<Void, Void, JSONObject> {
        @Override
        protected void onPreExecute() {
            try {
                // dialog is static and onDestroy can set it to null, so show may throw; the catch
                // lets the task go on.
                dialog.show();
                super.onPreExecute();
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }

        @Override
        protected JSONObject doInBackground(Void... params) {
            try {
                // Passes the number of doctors already loaded. Any error returns null, which makes
                // onPostExecute throw at getInt; the throw is caught and the finally block still
                // runs.
                return WebServiceClass.getVcDoctorsService(getApplicationContext(), userSearchDoctorsList.size());
            } catch (Throwable e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(JSONObject jsonObject) {
            super.onPostExecute(jsonObject);
            try {
                int responseCode = jsonObject.getInt("responseCode");
                if (responseCode == 200) {
                    JSONArray detailsArray = jsonObject.optJSONArray("details");
                    // A missing details array throws here and goes to the catch, so nothing is
                    // added.
                    if (detailsArray.length() != 0) {
                        search_recycler_view.setVisibility(View.VISIBLE);
                        for (int i = 0; i < detailsArray.length(); i++) {
                            JSONObject details = detailsArray.getJSONObject(i);
                            JSONArray detailsSpecialization = details.optJSONArray("doctorSpecialization");
                            id = details.getString("doctorId");
                            name = details.getString("doctorName");
                            image = details.getString("doctorImage");
                            nameUrl = details.getString("doctorUrl");
                            license = details.getString("doctorLicense");
                            education = details.getString("doctorEducation");
                            experience = details.getString("doctorExperience");
                            String clinicSubscription = details.getString("clinicSubscription");
                            String clinicName = details.getString("clinicName");
                            String clinicArea = details.getString("clinicArea");
                            String gender = details.getString("doctorGender");
                            String isOnline = details.getString("isOnline");
                            String isInClinic = details.getString("isInClinic");
                            String doctorOnCall = details.getString("doctorOnCall");
                            String clinicCity = details.getString("clinicCity");
                            System.out.println("Test Object Specialization" + detailsSpecialization);
                            JSONArray detailsLanguage = details.optJSONArray("doctorLanguage");
                            String docLanguage = "";
                            // Joins language names with commas, e.g. "English" then "Hindi" gives
                            // "English,Hindi"; a missing array leaves "".
                            for (int j = 0; detailsLanguage != null && j < detailsLanguage.length(); j++) {
                                JSONObject details1 = detailsLanguage.getJSONObject(j);
                                String tmp = details1.getString("name");
                                if (!docLanguage.equalsIgnoreCase("")) {
                                    tmp = docLanguage + "," + tmp;
                                }
                                docLanguage = tmp;
                            }
                            // Only the first specialization is kept; a missing or empty array gives "".
                            specialization = detailsSpecialization != null ? detailsSpecialization.optString(0) : "";

                            searchDoctorsList = new SearchDoctorsList(id, name, nameUrl, image, license, education, experience,
                                    specialization, clinicSubscription, clinicName, clinicArea, gender, doctorOnCall, isOnline,
                                    isInClinic, clinicCity, docLanguage);
                            userSearchDoctorsList.add(searchDoctorsList);
                        }
                        // A first page rebuilds the adapter through updateList and, through
                        // calledSearchApi, refetches suggestions; later pages only notify the
                        // existing adapter.
                        if (count == 0) {
                            calledSearchApi = true;
                            updateList();
                        } else {
                            recyclerViewAdapter.notifyDataSetChanged();
                        }
                    } else {
                        // An empty page ends paging. On a first page it shows the empty message;
                        // otherwise a toast says no more doctors were found.
                        noMoreRecords = true;
                        if (count == 0) {
                            search_recycler_view.setVisibility(View.GONE);
                            textNoDoctors.setVisibility(View.VISIBLE);
                        } else {
                            Toast.makeText(getApplicationContext(), "No More Doctors Found", Toast.LENGTH_SHORT).show();
                        }
                    }
                }
                // Reads the code again to handle the non-200 cases. Code 204 ends paging, e.g. a
                // toast when 15 doctors are shown or the empty message when none are. Any other
                // non-200 code clears noMoreRecords, so scrolling can try again.
                int responceCode = jsonObject.getInt("responseCode");
                if (responceCode == 204) {
                    noMoreRecords = true;
                    if (userSearchDoctorsList.size() > 0) {
                        Toast.makeText(getApplicationContext(), "No More Doctors Found", Toast.LENGTH_SHORT).show();
                    } else {
                        mListView.setVisibility(View.GONE);
                        search_recycler_view.setVisibility(View.GONE);
                        textNoDoctors.setVisibility(View.VISIBLE);
                    }

                } else if (responceCode != 200) {
                    noMoreRecords = false;
                }

            } catch (Throwable e) {
                e.printStackTrace();
            } finally {
                // Runs after success and after any caught exception, so a failed page does not
                // leave the scroll listener blocked.
                isLoading = false;
                try {
                    dialog.dismiss();
                } catch (Throwable t) {
                    t.printStackTrace();
                }
            }
        }
    }

    /**
     * Fetches suggestion names and, if any come back, passes them to prepareList to build the
     * filterable suggestion list.
     */
    public class getUserListofSuggestions extends AsyncTask<Void, Void, JSONObject> {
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
            try {

                return WebServiceClass.getSearchSuggestionService(VcDoctorSearchActivity.this);
            } catch (Throwable e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(JSONObject jsonObject) {
            super.onPostExecute(jsonObject);
            // A new list is made before parsing, so the previous suggestions are dropped even when
            // this response fails.
            councilList = new ArrayList<ModelSearchCategory>();
            try {
                int responseCode = jsonObject.getInt("responseCode");
                if (responseCode == 200) {
                    councilList.clear();
                    JSONArray detailsArray = jsonObject.optJSONArray("details");
                    // An empty details array leaves filter as it was, so typing keeps using the
                    // previous suggestions or stays ignored.
                    if (detailsArray.length() != 0) {
                        for (int i = 0; i < detailsArray.length(); i++) {
                            JSONObject details = detailsArray.getJSONObject(i);
                            String name = details.getString("name");
                            council = new ModelSearchCategory(name);
                            councilList.add(council);
                        }
                        filerDataFound = true;
                        prepareList();
                    }
                    dialog.dismiss();
                } else {
                    dialog.dismiss();
                    // Any non-200 code starts no request here; the next first-page load asks
                    // again. An exception does not retry.
                    calledSearchApi = true;
                }
            } catch (Throwable e) {
                e.printStackTrace();
                // A null response from a failed request also ends up here; dialog is null-checked
                // because onDestroy can clear it.
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        }
    }


}
