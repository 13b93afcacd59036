/*
 * Shows the terms-and-conditions web page in a WebView under a toolbar whose white-tinted back
 * arrow calls onBackPressed, so leaving works like the system back key.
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

public class TermsConditionsActivity extends BaseCallActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_terms);
        WebView myWebView = (WebView) findViewById(R.id.webView);
        final Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.terms_and_conditions);
        setSupportActionBar(toolbar);
        Drawable drawable = getResources().getDrawable(R.drawable.abc_ic_ab_back_material);
        // SRC_ATOP recolours every opaque pixel of the stock back icon to white and keeps its
        // transparent areas.
        drawable.setColorFilter(Color.parseColor("#FFFFFF"), PorterDuff.Mode.SRC_ATOP);
        getSupportActionBar().setHomeAsUpIndicator(drawable);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // JavaScript is switched on before loadUrl so scripts on the fixed terms page run from its
        // first load.
        myWebView.getSettings().setJavaScriptEnabled(true);
        myWebView.loadUrl("https://www.app-host.example/app/terms");
    }
}
