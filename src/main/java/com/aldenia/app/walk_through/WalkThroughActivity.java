/*
 * Shows a three-page onboarding carousel that scrolls by itself and leads to the login screen.
 * onCreate first fills walkThroughModels through prepareData, then links the AutoScrollViewPager
 * to the TabLayout indicator and hands the list to WalkThroughAdapter, which reads each entry's
 * title, text and drawable reference when it builds a page. The start button opens LoginActivity.
 */
package com.aldenia.app.walk_through;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.PagerAdapter;

import com.aldenia.app.LoginActivity;
import com.aldenia.app.R;
import com.aldenia.app.dashboard.vc_pager.AutoScrollViewPager;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;

public class WalkThroughActivity extends AppCompatActivity {

    Button btn_start;

    PagerAdapter adapter;
    AutoScrollViewPager vPager;

    private WalkThroughModel walkThroughModel;
    private ArrayList<WalkThroughModel> walkThroughModels;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_walk_through);

        TabLayout tabLayout = findViewById(R.id.tl_walkthrough);
        btn_start = findViewById(R.id.btn_start);

        // Must run before the adapter is created, because the adapter keeps this list reference
        // and takes its page count from it.
        prepareData();

        // An exception here abandons the rest of the block, so a failure before setAdapter leaves
        // the pager empty while the start button below is still wired.
        try {
            vPager = findViewById(R.id.ViewPagerWalkTrhough);
            // Start auto scroll
            vPager.startAutoScroll();

            // Set duration between two scroll in milliseconds
            vPager.setInterval(4000);
            // Keep repeating the scroll cycle
            vPager.setCycle(true);
            // Stop auto scroll when touched
            vPager.setStopScrollWhenTouch(true);
            // Passing true makes the tab indicator follow adapter changes, which is why it can be
            // linked before setAdapter is called further down.
            tabLayout.setupWithViewPager(vPager, true);

            adapter = new WalkThroughAdapter(WalkThroughActivity.this,walkThroughModels);
            vPager.setAdapter(adapter);
        }catch (Exception e)
        {
            e.printStackTrace();
        }

        btn_start.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // This activity is not finished, so navigating back from the login screen returns
                // to the carousel.
                Intent i = new Intent(WalkThroughActivity.this, LoginActivity.class);
                startActivity(i);

            }
        });
    }

    /**
     * Builds the pages in display order. Each image string is a resource reference that
     * WalkThroughAdapter looks up by name when it builds the page.
     */
    private void prepareData() {
        walkThroughModels = new ArrayList<WalkThroughModel>();

        walkThroughModels.clear();

        walkThroughModel = new WalkThroughModel("Online Doctor Appointment","Bringing tomorrow’s advanced future, to today’s present healthcare!!",
                "@drawable/walk_through_1");
        walkThroughModels.add(walkThroughModel);

        walkThroughModel = new WalkThroughModel("Digital Prescriptions & Records","Specifically designed to integrate with your lifestyle & adapts seamlessly.",
                "@drawable/walk_through_2");
        walkThroughModels.add(walkThroughModel);

        walkThroughModel = new WalkThroughModel("Manage Family Health Records","A one stop shop that blankets over all \naspects of healthcare.",
                "@drawable/walk_through_3");
        walkThroughModels.add(walkThroughModel);

    }
}
