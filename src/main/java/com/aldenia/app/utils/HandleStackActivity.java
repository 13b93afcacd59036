package com.aldenia.app.utils;

import android.app.Activity;
import android.app.Application;

import java.util.Stack;

public class HandleStackActivity extends Application {


    private Stack<Activity> classes;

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
}
