/*
 * Shows the list_mydoctors_horizontal layout on its own, with no other behaviour.
 */
package com.aldenia.app;

import android.app.Activity;
import android.os.Bundle;

public class TestActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.list_mydoctors_horizontal);
    }
}
