package com.aldenia.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.widget.EditText;

import com.aldenia.app.utils.AldeNiaSharedPreferenceManager;
import com.aldenia.app.utils.services.WebServiceClass;
import com.aldenia.stubserver.StubServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.Random;
import java.util.concurrent.CountDownLatch;
import java.util.function.BooleanSupplier;

/**
 * Starts the stand-in server of stubs/server where the aldenia.domain setting points (surefire sets
 * it), and runs the main looper while the app's AsyncTasks work on their own threads.
 */
public final class TestSupport {
    private static StubServer server;

    private TestSupport() {
    }

    public static synchronized StubServer server() {
        if (server == null) {
            String domain = System.getProperty("aldenia.domain");
            server = StubServer.start(Integer.parseInt(domain.substring(domain.indexOf(':') + 1)));
        }
        return server;
    }

    /** A new mobile number, so that tests sharing the server don't meet each other's users. */
    public static String newMobile() {
        return "9" + String.format("%09d", new Random().nextInt(1000000000));
    }

    /**
     * Registers a new user with the app's own sign-up calls (mobile, OTP from the server's log,
     * registration), then logs in on LoginActivity as a user would, so the session is stored the
     * app's way. The city is set, so the login goes on to the dashboard. Returns the mobile.
     */
    public static String signIn() throws Exception {
        String mobile = newMobile();
        server();
        SignupMobileActivity.mobile = mobile;
        SignupMobileActivity.hashKey = "test";
        WebServiceClass.signupMobileService();
        SignupOtpActivity.mobile = mobile;
        SignupOtpActivity.otp = server.lastOtp(mobile);
        WebServiceClass.getSignupVerifyOTPService();
        RegistrationActivity.userName = "Test User";
        RegistrationActivity.email = mobile + "@example.com";
        RegistrationActivity.mobileNo = mobile;
        RegistrationActivity.password = "secret1";
        RegistrationActivity.accountType = "USER";
        RegistrationActivity.referralCode = "";
        WebServiceClass.postSignUpService(RuntimeEnvironment.getApplication());

        AldeNiaSharedPreferenceManager.setKey(RuntimeEnvironment.getApplication(), "city", "Bengaluru");
        AldeNiaSharedPreferenceManager.setKey(RuntimeEnvironment.getApplication(), "latitude", "12.9784");
        AldeNiaSharedPreferenceManager.setKey(RuntimeEnvironment.getApplication(), "longitude", "77.6408");
        Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.edit_textLoginEmail)).setText(mobile);
        ((EditText) login.findViewById(R.id.edit_textLoginPassword)).setText("secret1");
        login.findViewById(R.id.buttonLogin).performClick();
        Intent[] next = new Intent[1];
        await(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        return mobile;
    }

    /** Waits until every AsyncTask started so far has run and posted its result, then runs those results. */
    public static void settle() {
        CountDownLatch done = new CountDownLatch(1);
        AsyncTask.SERIAL_EXECUTOR.execute(done::countDown);
        await(() -> done.getCount() == 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /** Runs the main looper, 100 ms of its clock at a time, until the condition holds. */
    public static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for the app");
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }
}
