/*
 * Screen that shows the contact page inside a WebView. onCreate inflates the layout, then sets up
 * the toolbar as the action bar with a white back arrow, and finally loads the page.
 */
package com.aldenia.app.tab_more;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import androidx.appcompat.widget.Toolbar;

import com.aldenia.app.R;
import com.aldenia.app.agora.activities.BaseCallActivity;

/**
 * Shows the contact page in a WebView under a toolbar, like AboutAldeniaActivity, whose layout it
 * shares.
 */
public class ContactUsActivity extends BaseCallActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reuses the about-page layout, so it must contain the webView and toolbar ids looked up
        // below.
        setContentView(R.layout.activity_about_aldenia);
        WebView webView = (WebView) findViewById(R.id.webView);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("Contact Us");
        setSupportActionBar(toolbar);
        // Tints the library back arrow white with SRC_ATOP before it becomes the up indicator;
        // getSupportActionBar() is non-null only because setSupportActionBar ran first.
        Drawable drawable = getResources().getDrawable(R.drawable.abc_ic_ab_back_material);
        drawable.setColorFilter(Color.parseColor("#FFFFFF"), PorterDuff.Mode.SRC_ATOP);
        getSupportActionBar().setHomeAsUpIndicator(drawable);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Back arrow closes the screen the same way the system back button does.
                onBackPressed();
            }
        });
        // JavaScript is turned on before loadUrl so the page's scripts run on the first load.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.loadUrl("https://www.health-portal.example/app/contact");
    }
}
