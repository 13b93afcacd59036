/*
 * Entry screen of the dashboard, built on BaseActivity. It adds its own layout to the fragment
 * container and opens Appointments when "is_from" is "success", otherwise Home. Back must be
 * pressed twice within two seconds to close the app.
 */
package com.aldenia.app.dashboard;

import android.os.Bundle;
import android.os.Handler;
import android.widget.Toast;

import com.aldenia.app.R;
import com.aldenia.app.utils.AldeNiaSharedPreferenceManager;

public class DashBordActivity extends BaseActivity {

    boolean doubleBackToExitPressedOnce = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Runs after BaseActivity.onCreate, so frameLayoutDashboard is already bound here.
        getLayoutInflater().inflate(R.layout.activity_main_home, frameLayoutDashboard);

        if (AldeNiaSharedPreferenceManager.getKey(getApplicationContext(), "is_from", "").equalsIgnoreCase("success")) {
            loadFragment(new AppointmentsFragment());
        } else {
            loadFragment(new HomeFragment());
        }
    }

    @Override
    public void onBackPressed() {
        if (doubleBackToExitPressedOnce) {
            // Closes every activity in this task, not just the dashboard.
            finishAffinity();
            finish();
            return;
        }

        this.doubleBackToExitPressedOnce = true;
        Toast.makeText(this, "Click BACK again to exit", Toast.LENGTH_SHORT).show();

        // Clears the flag after 2000 ms, so only a second back press within two seconds exits.
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                doubleBackToExitPressedOnce = false;
            }
        }, 2000);
    }
}
