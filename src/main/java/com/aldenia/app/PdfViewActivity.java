package com.aldenia.app;

import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebView;

import com.aldenia.app.agora.activities.BaseCallActivity;

/**
 * Shows the document given in the "url" extra.
 */
public class PdfViewActivity extends BaseCallActivity {

  @Override public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    String intentdata = getIntent().getStringExtra("url");

    WebView mWebview = new WebView(this);

    mWebview.getSettings().setJavaScriptEnabled(true);
    // The extra is encoded as the Google Docs viewer's url parameter, in embedded mode.
    String url = "https://docs.google.com/gview?embedded=true&url=" + Uri.encode(intentdata);
    mWebview.loadUrl(url);

    setContentView(mWebview);

  }
}
