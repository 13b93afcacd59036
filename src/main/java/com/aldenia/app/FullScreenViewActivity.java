/*
 * Shows a list of image paths full screen in a ViewPager, starting at a chosen index. onCreate
 * reads "position" (default 0) and the "imageList" string list from the launching intent, passes
 * the list to FullScreenImageAdapter, and then selects the starting page.
 */
package com.aldenia.app;

import android.content.Intent;
import android.os.Bundle;

import androidx.viewpager.widget.ViewPager;

import com.aldenia.app.adapters.FullScreenImageAdapter;
import com.aldenia.app.agora.activities.BaseCallActivity;
import com.aldenia.app.helper.Utils;

import java.util.ArrayList;

public class FullScreenViewActivity extends BaseCallActivity {

    private Utils utils;
    private FullScreenImageAdapter adapter;
    private ViewPager viewPager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fullscreen_view);

        viewPager = (ViewPager) findViewById(R.id.pager);

        utils = new Utils(getApplicationContext());

        Intent i = getIntent();
        int position = i.getIntExtra("position", 0);

        ArrayList<String> imagePaths = getIntent().getExtras().getStringArrayList("imageList");

        adapter = new FullScreenImageAdapter(FullScreenViewActivity.this, imagePaths);

        // The adapter is attached before setCurrentItem, so the pager already has its pages when
        // it jumps to position.
        viewPager.setAdapter(adapter);

        // displaying selected image first
        viewPager.setCurrentItem(position);
    }
}
