/*
 * Checks the More tab's account screens end to end under Robolectric: update profile, change
 * mobile with OTP, change password, the notification switch, refer and rate. @Before prepares the
 * package signature and Picasso; each test then signs in through TestSupport, opens a screen
 * directly or through fromMore, types into fields, taps the screen's button and waits for a toast
 * or for the screen to finish. Outcomes are checked in shared preferences, in field errors, or by
 * asking the server directly, as savedNotifications does. The rule tests feed inputs in the order
 * the screens check them, so each click brings up the next message.
 */
package com.aldenia.app.tab_more;

import static com.aldenia.app.TestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;

import com.aldenia.app.ChangePasswordActivity;
import com.aldenia.app.R;
import com.aldenia.app.TestSupport;
import com.aldenia.app.UpdateMobileActivity;
import com.aldenia.app.UpdateProfileActivity;
import com.aldenia.app.dashboard.DashBordActivity;
import com.aldenia.app.homeforguest.GuestDashBoardActivity;
import com.aldenia.app.utils.AldeNiaSharedPreferenceManager;
import com.aldenia.app.utils.services.WebServiceClass;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Profile, mobile number, password, notifications, refer and rate. */
@RunWith(RobolectricTestRunner.class)
public class ProfileSettingsJobsTest {
    /**
     * One application instance, used for shared preferences and for the started-activity queue.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void picassoAndSignature() {
        TestSupport.signPackage();
        TestSupport.picasso();
    }

    /** More → Update Profile; new name, email, gender and photo are sent and stored. */
    @Test
    public void updateProfile() throws Exception {
        TestSupport.signIn();
        // fromMore taps the row with this id and returns the intent the row started.
        Intent open = fromMore(R.id.dbMoreUpdateProfileTV);
        assertEquals(UpdateProfileActivity.class.getName(), open.getComponent().getClassName());
        UpdateProfileActivity screen = Robolectric.buildActivity(UpdateProfileActivity.class, open).setup().get();
        // The name field opens filled with the signed-in user's name.
        assertEquals("Test User", text(screen, R.id.editTextName));

        screen.findViewById(R.id.profileIV).performClick();
        // Tapping the photo starts a picker for a result; that request is answered below as the
        // gallery would answer it.
        Intent pick = shadowOf(screen).getNextStartedActivityForResult().intent;
        // The gallery hands back a content:// Uri.
        TestSupport.forgetFileProviderRoots();
        // The picked file is a content Uri that TestSupport builds around three bytes named
        // photo.png.
        shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(TestSupport.contentUri("photo.png", new byte[]{9, 8, 7})));
        ((EditText) screen.findViewById(R.id.editTextName)).setText("Asha Menon");
        ((EditText) screen.findViewById(R.id.editTextEmail)).setText("asha@example.com");
        ((Spinner) screen.findViewById(R.id.spinnerGender)).setSelection(1);
        // As the checks below show, spinner position 1 is saved as "Female".
        screen.findViewById(R.id.buttonUpdateProfile).performClick();

        TestSupport.await(screen::isFinishing);
        assertEquals("Profile updated", ShadowToast.getTextOfLatestToast());
        assertEquals("Asha Menon", AldeNiaSharedPreferenceManager.getKey(app, "name", ""));
        assertEquals("asha@example.com", AldeNiaSharedPreferenceManager.getKey(app, "email", ""));
        assertEquals("Female", AldeNiaSharedPreferenceManager.getKey(app, "gender", ""));
        // The stored image is an address starting with "http", not the picked content Uri.
        assertTrue(AldeNiaSharedPreferenceManager.getKey(app, "image", "").startsWith("http"));
    }

    /** Rules: name and a well-formed email are required before anything is sent. */
    @Test
    public void profileValidation() throws Exception {
        TestSupport.signIn();
        UpdateProfileActivity screen = Robolectric.buildActivity(UpdateProfileActivity.class).setup().get();
        EditText name = screen.findViewById(R.id.editTextName), email = screen.findViewById(R.id.editTextEmail);
        // A name of only a space is refused like an empty one.
        name.setText(" ");
        screen.findViewById(R.id.buttonUpdateProfile).performClick();
        // String.valueOf turns the error's CharSequence into a String so that it can equal the
        // expected text; no error at all gives "null".
        assertEquals("Enter Name", String.valueOf(name.getError()));
        name.setText("Asha");
        email.setText("");
        screen.findViewById(R.id.buttonUpdateProfile).performClick();
        assertEquals("Enter Email", String.valueOf(email.getError()));
        // "asha@" passes the empty check but has no domain, so it fails the format check.
        email.setText("asha@");
        screen.findViewById(R.id.buttonUpdateProfile).performClick();
        assertEquals("Enter Valid Email", String.valueOf(email.getError()));
        // Every refusal leaves the screen open.
        assertFalse(screen.isFinishing());
    }

    /** A new number gets an OTP; the OTP from the server changes the stored mobile. */
    @Test
    public void changeMobileWithOtp() throws Exception {
        TestSupport.signIn();
        UpdateMobileActivity screen = Robolectric.buildActivity(UpdateMobileActivity.class, fromMore(R.id.dbMoreUpdateMNumberTV)).setup().get();
        // newMobile supplies a number that no account holds yet.
        String mobile = TestSupport.newMobile();
        ((EditText) screen.findViewById(R.id.userNewMobile)).setText(mobile);
        // The same button first asks for an OTP; once the OTP row umOtpLL shows, the next tap
        // submits the OTP.
        screen.findViewById(R.id.buttonUpdateMobile).performClick();
        TestSupport.await(() -> screen.findViewById(R.id.umOtpLL).getVisibility() == View.VISIBLE);
        assertEquals("OTP sent", ShadowToast.getTextOfLatestToast());

        ((TextView) screen.findViewById(R.id.userOTP)).setText(TestSupport.server().lastOtp(mobile));
        // The OTP is read from the test server's record of the last code sent to that number.
        screen.findViewById(R.id.buttonUpdateMobile).performClick();
        TestSupport.await(screen::isFinishing);
        assertEquals("Mobile updated", ShadowToast.getTextOfLatestToast());
        // Only a correct OTP changes the stored mobile.
        assertEquals(mobile, AldeNiaSharedPreferenceManager.getKey(app, "mobile", ""));
    }

    /** Rules: the number's checks, a number in use, the OTP's checks, a wrong OTP, four sends at most. */
    @Test
    public void changeMobileRulesAndRefusals() throws Exception {
        // The first sign-in only supplies a number held by another account; the second is the
        // account this screen works for.
        String other = TestSupport.signIn();   // someone else's number
        String current = TestSupport.signIn();
        UpdateMobileActivity screen = Robolectric.buildActivity(UpdateMobileActivity.class).setup().get();
        EditText mobile = screen.findViewById(R.id.userNewMobile);
        View button = screen.findViewById(R.id.buttonUpdateMobile);
        // With nothing typed, the error is set on the field itself.
        button.performClick();
        assertEquals("Enter your Mobile Number", String.valueOf(mobile.getError()));
        mobile.setText("98ab");
        button.performClick();
        // Non-digit input is refused with a toast, not a field error.
        assertEquals("Enter Mobile Number to Login with OTP", ShadowToast.getTextOfLatestToast());
        mobile.setText("98765");
        // Five digits give a field error.
        button.performClick();
        assertEquals("Enter Valid Mobile", String.valueOf(mobile.getError()));
        mobile.setText(current);
        button.performClick();
        // Typing the current number is refused locally, and the toast is asserted straight after
        // the click.
        assertEquals("Current and New Mobile Numbers can't be Same", ShadowToast.getTextOfLatestToast());

        mobile.setText(other);
        button.performClick();
        // A number held by another account goes to the server; the test waits for the progress
        // dialog to close before it looks for the refusal toast.
        awaitDialogGone();
        TestSupport.await(() -> "This mobile is already in use".equals(ShadowToast.getTextOfLatestToast()));

        String mine = TestSupport.newMobile();
        mobile.setText(mine);
        button.performClick();
        // A number nobody holds gets an OTP, and the OTP row appears.
        TestSupport.await(() -> screen.findViewById(R.id.umOtpLL).getVisibility() == View.VISIBLE);
        TextView otp = screen.findViewById(R.id.userOTP);
        button.performClick();
        assertEquals("Enter OTP", String.valueOf(otp.getError()));
        otp.setText("12345");
        button.performClick();
        // A five-digit code is refused; the codes used here have six digits.
        assertEquals("Enter Valid OTP", String.valueOf(otp.getError()));
        // Picks a six-digit code that is sure to differ from the real one: if the server sent
        // "000000", "111111" is used.
        otp.setText("000000".equals(TestSupport.server().lastOtp(mine)) ? "111111" : "000000");
        button.performClick();
        TestSupport.await(() -> "Invalid OTP".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(screen.isFinishing());
        // A wrong OTP keeps the screen open and leaves the stored mobile unchanged.
        assertEquals(current, AldeNiaSharedPreferenceManager.getKey(app, "mobile", ""));

        for (int sent = 1; sent < 4; sent++) {   // one OTP sent so far; three resends, then no more
            String before = TestSupport.server().lastOtp(mine);
            screen.findViewById(R.id.resendOTP).performClick();
            // Each resend waits until the server holds a different code and the progress dialog is
            // hidden, so the next tap never lands while a send is running.
            TestSupport.await(() -> !TestSupport.server().lastOtp(mine).equals(before) && !ShadowDialog.getLatestDialog().isShowing());
        }
        screen.findViewById(R.id.resendOTP).performClick();
        // The fifth send is refused at once with a toast, asserted without waiting.
        assertEquals("OTP Limit Exceeded", ShadowToast.getTextOfLatestToast());
    }

    /** More → Change Password; the server takes the new password and the screen closes. */
    @Test
    public void changePassword() throws Exception {
        TestSupport.signIn();
        ChangePasswordActivity screen = Robolectric.buildActivity(ChangePasswordActivity.class, fromMore(R.id.dbMoreChangePasswordTV)).setup().get();
        assertTrue(screen.findViewById(R.id.oldPassword).onCheckIsTextEditor()); // the user can type into the fields
        // The new password has six or more characters, matches the confirmation and differs from
        // the old one, so it passes every local check.
        type(screen, "secret1", "secret2", "secret2");
        screen.findViewById(R.id.buttonChangePassword).performClick();
        TestSupport.await(screen::isFinishing);
        assertEquals("Password updated", ShadowToast.getTextOfLatestToast());
    }

    /** Rules: each field's check in order, then a wrong current password refused by the server. */
    @Test
    public void changePasswordRulesAndRefusal() throws Exception {
        TestSupport.signIn();
        ChangePasswordActivity screen = Robolectric.buildActivity(ChangePasswordActivity.class).setup().get();
        View button = screen.findViewById(R.id.buttonChangePassword);
        TextView oldP = screen.findViewById(R.id.oldPassword), newP = screen.findViewById(R.id.newPassword),
                confirm = screen.findViewById(R.id.confirmPassword);
        type(screen, "", "", "");
        button.performClick();
        assertEquals("Enter Current Password", String.valueOf(oldP.getError()));
        type(screen, "secret1", "", "");
        button.performClick();
        assertEquals("Enter New Password", String.valueOf(newP.getError()));
        type(screen, "secret1", "abc", "");
        button.performClick();
        // "abc" is shorter than six characters.
        assertEquals("Password must be at least 6 Characters", String.valueOf(newP.getError()));
        type(screen, "secret1", "secret2", "");
        button.performClick();
        assertEquals("Enter Confirm Password", String.valueOf(confirm.getError()));
        type(screen, "secret1", "secret2", "secret3");
        button.performClick();
        // A mismatch between the new password and its confirmation is shown as a toast, not on a
        // field.
        assertEquals("New and Confirm Passwords should be Same", ShadowToast.getTextOfLatestToast());
        type(screen, "secret1 ", "secret1", "secret1");
        button.performClick();
        // "secret1 " with a trailing space still counts as the same as "secret1", so the space is
        // ignored when old and new are compared.
        assertEquals("Old and New Passwords should not be Same", ShadowToast.getTextOfLatestToast());

        type(screen, "wrong99", "secret2", "secret2");
        button.performClick();
        // Only after all local checks pass does the request reach the server, and a wrong current
        // password comes back as this toast.
        TestSupport.await(() -> "Old password is wrong".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(screen.isFinishing());
    }

    /** The More switch shows the saved setting and turning it off and on is saved; the guest's More does the same. */
    @Test
    public void notificationsOnOff() throws Exception {
        TestSupport.signIn();
        Switch user = moreSwitch(DashBordActivity.class);
        // A signed-in account starts with notifications on.
        assertTrue(user.isChecked());
        user.setChecked(false);
        // Each change is checked on the server, polled until it reads "0" and then "1".
        TestSupport.await(() -> "0".equals(savedNotifications()));
        user.setChecked(true);
        TestSupport.await(() -> "1".equals(savedNotifications()));

        // Clearing the token and setting without_login makes the next dashboard a guest one.
        AldeNiaSharedPreferenceManager.setKey(app, "userToken", (String) null);
        AldeNiaSharedPreferenceManager.setKey(app, "without_login", "1");
        Switch guest = moreSwitch(GuestDashBoardActivity.class);
        // The guest's starting state is not assumed; the switch is flipped from whatever it shows
        // and then flipped back.
        boolean was = guest.isChecked();
        guest.setChecked(!was);
        TestSupport.await(() -> (was ? "0" : "1").equals(savedNotifications()));
        guest.setChecked(was);
        TestSupport.await(() -> (was ? "1" : "0").equals(savedNotifications()));
        TestSupport.settle();
    }

    /** Refer shares the store link with the user's referral code; Feedback opens the store page. */
    @Test
    public void referAndRateApp() throws Exception {
        TestSupport.signIn();
        // The referral code may be empty.
        String code = AldeNiaSharedPreferenceManager.getKey(app, "referralCode", "");
        Intent chooser = fromMore(R.id.ll_referAldenia);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        String text = share.getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(text, text.contains("https://play.google.com/store/apps/details?id=com.aldenia.app"));
        // The referral line appears only when there is a code: with an empty code the text must
        // not contain "Referral Code: " at all.
        assertEquals(!code.isEmpty(), text.contains("Referral Code: " + code));

        Intent store = fromMore(R.id.ll_feedbackAldenia);
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        // Feedback opens the app's own Play Store page, built from the package name.
        assertEquals("https://play.google.com/store/apps/details?id=" + app.getPackageName(), store.getData().toString());
    }

    // ------------------------------------------------------------------ helpers

    /** Opens the dashboard's More tab and taps a row; returns what the row started. */
    private Intent fromMore(int row) {
        Activity dashboard = Robolectric.buildActivity(DashBordActivity.class).setup().get();
        dashboard.findViewById(R.id.dbMoreLL).performClick();
        // The More tab's rows exist only after the tab is opened, so the row is awaited.
        TestSupport.await(() -> dashboard.findViewById(row) != null);
        // Clearing the queue drops activities the dashboard started while loading, so awaitStarted
        // returns the row's intent.
        shadowOf(app).clearNextStartedActivities();
        dashboard.findViewById(row).performClick();
        return TestSupport.awaitStarted();
    }

    /** The More tab's switch once its saved state has been read. */
    private Switch moreSwitch(Class<? extends Activity> dashboardClass) {
        Activity dashboard = Robolectric.buildActivity(dashboardClass).setup().get();
        dashboard.findViewById(R.id.dbMoreLL).performClick();
        TestSupport.await(() -> dashboard.findViewById(R.id.settings_notifications_switch) != null);
        // Waiting for the progress dialog to close means the switch already shows the saved
        // setting before a test flips it.
        awaitDialogGone();
        return dashboard.findViewById(R.id.settings_notifications_switch);
    }

    /**
     * Asks the server for the current notifications value; any failure, such as a reply without
     * "details", gives null, so the polling predicates keep waiting instead of throwing.
     */
    private String savedNotifications() {
        try {
            return WebServiceClass.getNotificationsStatusService(app).getJSONObject("details").getString("notifications");
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Takes the latest dialog once and waits until it is hidden. Having no dialog counts as gone,
     * and a dialog opened later is not watched.
     */
    private static void awaitDialogGone() {
        Dialog progress = ShadowDialog.getLatestDialog();
        TestSupport.await(() -> progress == null || !progress.isShowing());
    }

    /**
     * Sets the three password fields in screen order: current, new, confirm.
     */
    private static void type(ChangePasswordActivity screen, String old, String neu, String confirm) {
        ((TextView) screen.findViewById(R.id.oldPassword)).setText(old);
        ((TextView) screen.findViewById(R.id.newPassword)).setText(neu);
        ((TextView) screen.findViewById(R.id.confirmPassword)).setText(confirm);
    }
}
