/*
 * Shows the document at the URL in the "url" intent extra through the Google Docs viewer, inside a
 * WebView built in code that fills the screen. The URL is encoded so it travels as a single query
 * parameter.
 */
package com.aldenia.app.AppointmentDetails.health_records;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebView;

import androidx.appcompat.app.AppCompatActivity;

public class PdfViewActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent=getIntent();
        String url=intent.getStringExtra("url");

        WebView webView=new WebView(PdfViewActivity.this);
        webView.getSettings().setJavaScriptEnabled(true);
        String pdfURL="https://docs.google.com/gview?embedded=true&url="+Uri.encode(url);
        webView.loadUrl(pdfURL);
        setContentView(webView);
    }
}
