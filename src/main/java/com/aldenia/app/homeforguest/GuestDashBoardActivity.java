/*
 * Hosts the guest dashboard: it inflates its main layout into the base activity's dashboard frame
 * and picks the first fragment from a stored flag. Back presses go through a two-second "press
 * again to exit" window.
 */
package com.aldenia.app.homeforguest;

import android.os.Bundle;
import android.os.Handler;
import android.widget.Toast;

import com.aldenia.app.R;
import com.aldenia.app.utils.AldeNiaSharedPreferenceManager;

public class GuestDashBoardActivity extends GuestBaseActivity {

    boolean doubleBackToExitPressedOnce = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getLayoutInflater().inflate(R.layout.activity_main_home, frameLayoutDashboard);

        // The default "" means a missing "is_from" key opens the home fragment. Only a
        // case-insensitive "success" opens appointments.
        if(AldeNiaSharedPreferenceManager.getKey(getApplicationContext(), "is_from", "").equalsIgnoreCase("success")){
            loadFragment(new GuestAppointmentsFragment());
        }else {
            loadFragment(new GuestHomeFragment());
        }
    }

    @Override
    public void onBackPressed() {
        // Example: a press at 0 s arms the flag and shows the toast. A press at 1.5 s exits. A
        // press at 2.5 s finds the flag cleared and only re-arms it.
        if(doubleBackToExitPressedOnce){
            finishAffinity();
            finish();
            return;
        }
        this.doubleBackToExitPressedOnce = true;
        Toast.makeText(this,"Click BACK again to exit", Toast.LENGTH_SHORT).show();
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                doubleBackToExitPressedOnce = false;
            }
        },2000);
    }
}
