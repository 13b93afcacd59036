package com.aldenia.app;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The start command of the README: the stand-in server on 127.0.0.1, then the manifest's launcher
 * activity, SplashActivity, under Robolectric; prints the screen the app goes on to show.
 * Not a test: surefire runs it only when named (-Dtest=StartApp).
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() {
        System.out.println("Stand-in server at " + TestSupport.server().baseUrl());
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        System.out.println("The app shows: " + splash.getClass().getName());
        Intent next = TestSupport.awaitStarted();
        Activity shown = Robolectric.buildActivity(classOf(next), next).setup().get();
        System.out.println("The app shows: " + shown.getClass().getName());
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> classOf(Intent intent) {
        try {
            return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }
}
