/*
 * Shows a remote PDF in a WebView by passing its address, taken from the "url" extra, to the
 * Google Docs viewer, with zoom enabled and the zoom buttons hidden. A private WebViewClient keeps
 * every link inside this view. RetrievePDFStream can fetch a URL's body stream off the main
 * thread, but onCreate never starts it.
 */
package com.aldenia.app.chat;

import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

public class ViewPdfActivity extends AppCompatActivity {
    WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String url;
        url = getIntent().getStringExtra("url");
        // The view is built in code and set as the content only after it is configured and loading
        // has begun.
        WebView mWebView = new WebView(this);
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setPluginState(WebSettings.PluginState.ON);
        mWebView.setWebViewClient(new Callback());
        mWebView.getSettings().setSupportZoom(true);
        mWebView.getSettings().setBuiltInZoomControls(true);
        mWebView.getSettings().setDisplayZoomControls(false);
        mWebView.clearCache(true);
        mWebView.setBackgroundColor(Color.parseColor("#EFF3F3"));
        // Encoding the address keeps its own '&' and '=' characters from being read as parameters
        // of the viewer URL.
        try {
            // The PDF is rendered through the Google Docs viewer
            mWebView.loadUrl("https://docs.google.com/gview?embedded=true&url=" + URLEncoder.encode(url, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            // UTF-8 is a charset every Java runtime must support, so this branch is not expected
            // to run.
            e.printStackTrace();
        }
        setContentView(mWebView);
    }

    /**
     * Opens a connection to the first argument and returns a buffered stream only on HTTP 200; any
     * other status or an IOException yields null.
     */
    class RetrievePDFStream extends AsyncTask<String, Void, InputStream> {
        RetrievePDFStream() {
        }

        @Override
        protected InputStream doInBackground(String... strings) {
            BufferedInputStream bufferedInputStream = null;
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(strings[0]).openConnection();
                if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    bufferedInputStream = new BufferedInputStream(connection.getInputStream());
                }
            } catch (IOException e) {
            }
            return bufferedInputStream;
        }

        @Override
        protected void onPostExecute(InputStream inputStream) {
        }
    }

    /**
     * Returning false lets the WebView load each navigation itself, rather than handing it to
     * another app.
     */
    private class Callback extends WebViewClient {
        private Callback() {
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            return false;
        }
    }
}
