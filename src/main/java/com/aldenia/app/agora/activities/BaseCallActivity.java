package com.aldenia.app.agora.activities;

import androidx.appcompat.app.AppCompatActivity;

import com.aldenia.app.utils.HandleStackActivity;

import io.agora.rtm.RtmClient;

/**
 * Base of the app's screens: gives them the application object and the RTM client it holds.
 */
public abstract class BaseCallActivity extends AppCompatActivity {

    protected HandleStackActivity application() {
        return (HandleStackActivity) getApplication();
    }

    public RtmClient rtmClient() {
        return application().rtmClient();
    }
}
