package com.aldenia.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.Signature;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.aldenia.app.bookAppointmentWithPatientDetails.BookAppointmentWithPatientDetailsActivity;
import com.aldenia.app.utils.AldeNiaSharedPreferenceManager;
import com.aldenia.app.utils.services.WebServiceClass;
import com.aldenia.stubserver.StubServer;
import com.squareup.picasso.PicassoProvider;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.Map;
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
        awaitStarted();
        return mobile;
    }

    /** Robolectric starts no library content providers: Picasso gets its context from its own. */
    public static void picasso() {
        Robolectric.setupContentProvider(PicassoProvider.class);
    }

    /** Robolectric's package has no signing certificate; the SMS code hash reads the first one. */
    public static void signPackage() {
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).getInternalMutablePackageInfo(
                RuntimeEnvironment.getApplication().getPackageName()).signatures = new Signature[]{new Signature("0102030405")};
    }

    /** FileProvider keeps the roots of the first test's files folder: forgets them for this test's. */
    public static void forgetFileProviderRoots() throws Exception {
        java.lang.reflect.Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    /** A small file the test writes, shared through the app's FileProvider as a picker would: its content:// Uri. */
    public static android.net.Uri contentUri(String name, byte[] bytes) {
        try {
            java.io.File file = new java.io.File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), name);
            java.nio.file.Files.write(file.toPath(), bytes);
            return FileProvider.getUriForFile(RuntimeEnvironment.getApplication(), "com.aldenia.app", file);
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }

    /** Opens the option picker (MyOptionsPickerView) behind the button and submits the item at that index. */
    public static void pickOption(Activity screen, int button, int index) {
        screen.findViewById(button).performClick();
        android.app.Dialog picker = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        ((com.aldenia.app.utils.ios_like_picker.lib.WheelView) picker.findViewById(R.id.options1)).setCurrentItem(index);
        picker.findViewById(R.id.btnSubmit).performClick();
    }

    /** The screen started last, which must be there. */
    public static Intent nextStarted() {
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull("no screen started", next);
        return next;
    }

    /** Runs the app until it starts a screen; returns its intent. */
    public static Intent awaitStarted() {
        Intent[] next = new Intent[1];
        await(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        return next[0];
    }

    /** Runs the app until it starts a screen, which must be of the given class. */
    public static Intent awaitStarted(Class<?> screen) {
        Intent next = awaitStarted();
        assertNotNull(next.getComponent());
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return next;
    }

    /** Runs the app until it starts a screen of the given class, passing over others started before it. */
    public static Intent skipTo(Class<?> screen) {
        Intent[] next = new Intent[1];
        await(() -> {
            Intent i;
            while ((i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
                if (i.getComponent() != null && i.getComponent().getClassName().equals(screen.getName())) {
                    next[0] = i;
                    return true;
                }
            }
            return false;
        });
        return next[0];
    }

    /** The rows a list's adapter holds, 0 before it has one. */
    public static int rows(RecyclerView list) {
        return list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
    }

    /** Robolectric draws no frames: lays the list out so its rows are bound. */
    public static RecyclerView layOut(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        return list;
    }

    /** Types into an EditText. */
    public static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** The text a view shows. */
    public static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Runs what the main looper holds (a dialog button's click is posted there and may start a task), waits
     * until every AsyncTask started so far has run and posted its result, then runs those results.
     */
    public static void settle() {
        shadowOf(Looper.getMainLooper()).idle();
        CountDownLatch done = new CountDownLatch(1);
        AsyncTask.SERIAL_EXECUTOR.execute(done::countDown);
        await(() -> done.getCount() == 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /**
     * Books a free clinic visit for the signed-in user with doctor 2 at clinic 2, on a random day and
     * slot, through the booking screen's own call; returns the appointment id.
     */
    public static String bookFreeClinicVisit() throws Exception {
        android.content.Context app = RuntimeEnvironment.getApplication();
        String[] slots = {"10:00:00", "10:20:00", "10:40:00", "15:00:00", "19:00:00"};
        Random random = new Random();
        for (int i = 0; i < 20; i++) {
            BookAppointmentWithPatientDetailsActivity.doctorId = "2";
            BookAppointmentWithPatientDetailsActivity.clinicId = "2";
            BookAppointmentWithPatientDetailsActivity.patientName = "Test User";
            BookAppointmentWithPatientDetailsActivity.mobile = AldeNiaSharedPreferenceManager.getKey(app, "mobile", null);
            BookAppointmentWithPatientDetailsActivity.email = AldeNiaSharedPreferenceManager.getKey(app, "email", null);
            BookAppointmentWithPatientDetailsActivity.appointmentDate = java.time.LocalDate.now().plusDays(2000 + random.nextInt(1000)).toString(); // days no other test books
            BookAppointmentWithPatientDetailsActivity.appointmentTime = slots[random.nextInt(slots.length)];
            BookAppointmentWithPatientDetailsActivity.appointmentType = "New";
            BookAppointmentWithPatientDetailsActivity.online = "0";
            BookAppointmentWithPatientDetailsActivity.isFreeAppointment = "1";
            BookAppointmentWithPatientDetailsActivity.userAge = "30";
            BookAppointmentWithPatientDetailsActivity.userGender = "Male";
            BookAppointmentWithPatientDetailsActivity.complaint = "Fever";
            BookAppointmentWithPatientDetailsActivity.pointsRedeem = "0";
            org.json.JSONObject details = WebServiceClass.postBookAppointmentervice(app).getJSONObject("details");
            if ("1".equals(details.optString("status"))) {
                return details.getString("appointmentId");
            }
        }
        throw new AssertionError("no free slot");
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
