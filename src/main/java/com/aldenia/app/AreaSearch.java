/*
 * Shows a searchable list of areas and saves the one the user picks as the current location.
 * onCreate binds an AreaSearchAdapter to the list held by Global.shared(), and onCreateOptionsMenu
 * wires the toolbar SearchView so each typed or submitted query runs the adapter's filter. When
 * the adapter reports a pick through onContactSelected, the area and city are geocoded by
 * getLocationFromAddress. The name and any coordinates are then written to shared preferences and
 * HomeActivity is started. Filtering works only after onCreate has created the adapter, so with no
 * data the search box changes nothing.
 */
package com.aldenia.app;

import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.location.Address;
import android.location.Geocoder;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.aldenia.app.adapters.AreaSearchAdapter;
import com.aldenia.app.agora.activities.BaseCallActivity;
import com.aldenia.app.model.AreaSearchModel;
import com.aldenia.app.repositories.AreasList;
import com.aldenia.app.utils.AldeNiaSharedPreferenceManager;
import com.aldenia.app.utils.Global;
import com.google.android.gms.maps.model.LatLng;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Receives row taps from AreaSearchAdapter through ContactsAdapterListener.onContactSelected.
 */
public class AreaSearch extends BaseCallActivity implements AreaSearchAdapter.ContactsAdapterListener {
    RecyclerView areas_recycler_view;
    Toolbar toolbar;

    ArrayList<AreasList> userAreasList;
    AreaSearchAdapter areasAdapter;
    double latitude, longitude;
    /**
     * Decimal strings of the last geocoded coordinates, in the same form that is written to shared
     * preferences.
     */
    String lng, lat;
    ArrayList<AreaSearchModel> cityByName;
    /**
     * Set in onCreateOptionsMenu and read by onBackPressed.
     */
    private SearchView searchView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.area_search);
        toolbar = findViewById(R.id.toolbar);
        areas_recycler_view = findViewById(R.id.listArea);
        areas_recycler_view.setHasFixedSize(true);

        setSupportActionBar(toolbar);
        // Tints the default back arrow white with SRC_ATOP so it stands out on the toolbar; a tap
        // on it goes through onBackPressed below.
        Drawable upArrow = getResources().getDrawable(R.drawable.abc_ic_ab_back_material);
        upArrow.setColorFilter(Color.parseColor("#FFFFFF"), PorterDuff.Mode.SRC_ATOP);
        getSupportActionBar().setHomeAsUpIndicator(upArrow);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        cityByName = new ArrayList<>();

        try {
            // String.valueOf turns a null list into the text "null", so this test skips the whole
            // block when Global holds no list; the adapter then stays null and the search
            // listeners do nothing.
            if (!(String.valueOf(Global.shared().getCityByName())).equalsIgnoreCase("null")) {
                // An empty list only shows the Data not fetched toast and leaves the adapter null.
                if (Global.shared().getCityByName().size() > 0) {
                    areasAdapter = new AreaSearchAdapter(this, Global.shared().getCityByName(), this);
                    LinearLayoutManager mLayoutManager = new LinearLayoutManager(getApplicationContext());
                    areas_recycler_view.setLayoutManager(mLayoutManager);
                    areas_recycler_view.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
                    areas_recycler_view.setAdapter(areasAdapter);
                    areasAdapter.notifyDataSetChanged();
                } else {
                    Toast.makeText(getApplicationContext(), "Data not fetched", Toast.LENGTH_SHORT).show();
                }

            }

        } catch (Exception er) {
            // Any error while binding is printed, and the screen stays open with an empty list.
            er.printStackTrace();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.search, menu);
        int searchImgId = getResources().getIdentifier("android:id/search_plate", null, null);
        SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        MenuItem searchMenuItem = menu.findItem(R.id.action_search);
        searchView = (SearchView) searchMenuItem.getActionView();
        // Ties the view to this activity's searchable configuration, which the SearchView's
        // default submit handling uses.
        searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
        // Removes the width cap so the expanded field can span the toolbar.
        searchView.setMaxWidth(Integer.MAX_VALUE);
        // Starts the field expanded rather than as a search icon.
        searchView.setIconifiedByDefault(false);
        searchView.setFocusable(true);
        searchView.setIconified(false);
        searchView.clearFocus();
        searchView.requestFocusFromTouch();
        Drawable searchBackground = getResources().getDrawable(R.drawable.search_auto_complete);
        searchView.setBackground(searchBackground);

        // The filter runs on every keystroke as well as on submit, so the list narrows as the user
        // types; returning false leaves the SearchView free to run its own default handling.
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                if (areasAdapter != null) {
                    areasAdapter.getFilter().filter(query);
                }
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                if (areasAdapter != null) {
                    areasAdapter.getFilter().filter(newText);
                }
                return false;
            }
        });
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_search) {
            // Consumes taps on the search item because the SearchView handles its own input; other
            // items, such as the home button, fall through to the base class.
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // If the search field has collapsed to its icon, the first back press reopens it and keeps
        // the activity; only a press with the field open leaves the screen.
        if (searchView.isIconified()) {
            searchView.setIconified(false);
            return;
        }
        super.onBackPressed();
    }

    @Override
    public void onContactSelected(AreaSearchModel cityList) {
        // Builds the geocoder query as area name, comma, city, each trimmed; for example "Area "
        // and " City" give "Area, City".
        String addstr = cityList.getName().trim() + ", " + cityList.getCity().trim();

        // Geocoding runs synchronously on the thread that delivered the tap.
        LatLng latLng = getLocationFromAddress(getApplicationContext(), addstr);
        // The untrimmed area name is saved as the city even when geocoding finds nothing.
        AldeNiaSharedPreferenceManager.setKey(getApplicationContext(), "city", cityList.getName());
        // An area the geocoder cannot place keeps the city but no new coordinates.
        if (latLng != null) {
            lat = String.valueOf(latLng.latitude);
            lng = String.valueOf(latLng.longitude);
            Log.e("LATITUDE", lat);
            Log.e("LONGITUDE", lng);
            AldeNiaSharedPreferenceManager.setKey(getApplicationContext(), "latitude", lat);
            AldeNiaSharedPreferenceManager.setKey(getApplicationContext(), "longitude", lng);
        }
        // HomeActivity is started first, and the onBackPressed that follows then closes this
        // screen; if the search field is collapsed at that moment, the call only reopens the
        // field.
        startActivity(new Intent(this, HomeActivity.class));
        onBackPressed();
    }

    /**
     * Asks for up to 5 matches and keeps only the first. Returns null on a null or empty result or
     * an IOException.
     */
    public LatLng getLocationFromAddress(Context context, String strAddress) {

        Geocoder coder = new Geocoder(context);
        List<Address> address;
        LatLng latLng = null;

        try {
            // May throw an IOException
            address = coder.getFromLocationName(strAddress, 5);
            if (address == null || address.isEmpty()) {
                return null;
            }
            Address location = address.get(0);
            latLng = new LatLng(location.getLatitude(), location.getLongitude());

        } catch (IOException ex) {

            ex.printStackTrace();
            latLng = null;
        }

        return latLng;
    }
}
