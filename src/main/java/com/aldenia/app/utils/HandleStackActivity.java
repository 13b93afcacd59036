package com.aldenia.app.utils;

import android.app.Activity;
import android.app.Application;

import java.util.Stack;

import io.agora.rtm.RtmClient;

public class HandleStackActivity extends Application {


    private Stack<Activity> classes;
    private RtmClient mRtmClient;

    public HandleStackActivity() {

        classes = new Stack<Activity>();
    }


    /**
     * Returns the most recently added activity. Throws EmptyStackException when none remain.
     */
    public Activity getBackActivity() {
        return classes.pop();

    }

    public void addBackActivity(Activity activityClass) {

        classes.push(activityClass);

    }

    @Override
    public void onCreate() {
        super.onCreate();
        mRtmClient = new RtmClient();
    }

    /** The one RTM client of the app, so every screen logs in and out on the same client. */
    public RtmClient rtmClient() {
        return mRtmClient;
    }
}
