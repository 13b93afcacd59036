/*
 * Drives the sign-up, password login, OTP login and password-reset screens under Robolectric and
 * checks the field error or toast each gives for bad or refused input. Most checks go through
 * error(), which types into one field, clicks a button and reads back the error that field shows.
 * Replies that come later arrive as toasts and are waited for with awaitToast. After each refused
 * reply, assertNothingStarted confirms that no next screen was launched. Tests that need an
 * existing account take its mobile from TestSupport.signIn, then clear the stored keys and the
 * started-activity queue before the screen under test opens.
 */
package com.aldenia.app.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.EditText;

import com.aldenia.app.ForgotPasswordActivity;
import com.aldenia.app.ForgotPasswordOtpActivity;
import com.aldenia.app.LoginActivity;
import com.aldenia.app.R;
import com.aldenia.app.RegistrationActivity;
import com.aldenia.app.SetNewPasswordActivity;
import com.aldenia.app.SignupMobileActivity;
import com.aldenia.app.SignupOtpActivity;
import com.aldenia.app.TestSupport;
import com.aldenia.app.utils.AldeNiaSharedPreferenceManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The checks and error replies that the account jobs rest on. */
@RunWith(RobolectricTestRunner.class)
public class AccountRulesTest {
    /**
     * The Robolectric application, whose shadow records the activities the screens start.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // Runs before every test, so each test finds the same setup from these two helpers.
        TestSupport.server();
        TestSupport.signPackage();
    }

    /** Types the text, clicks, and returns the error the field then shows. */
    private static String error(Activity a, int field, String text, int button) {
        EditText edit = a.findViewById(field);
        // Clears any earlier error first, so an error left by a previous call is not read as this
        // click's result.
        edit.setError(null);
        edit.setText(text);
        a.findViewById(button).performClick();
        // Null means the click set no error on this field. The callers that expect a toast instead
        // ignore the result.
        return edit.getError() == null ? null : edit.getError().toString();
    }

    private static void awaitToast(String text) {
        // Only the newest toast is compared, so an older toast with the same text no longer counts
        // once another toast has followed it.
        TestSupport.await(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    private void assertNothingStarted() {
        // Pops one entry from the shadow's queue of started activities; null means the screen
        // stayed where it was.
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void signUpChecksMobileOtpAndForm() throws Exception {
        Activity signup = Robolectric.buildActivity(SignupMobileActivity.class).setup().get();
        assertEquals("Enter your Mobile Number", error(signup, R.id.editTextMobile, "", R.id.buttonSignup));
        // An empty field and the five-digit "12345" get different messages: one for a missing
        // mobile, one for an invalid mobile.
        assertEquals("Please Enter Valid Mobile Number", error(signup, R.id.editTextMobile, "12345", R.id.buttonSignup));
        // A mobile that already has an account is refused with the server's message.
        String taken = TestSupport.signIn();
        // Without these two clears, keys and activities left over from signing in would remain,
        // and assertNothingStarted would fail on an activity the sign-in started.
        AldeNiaSharedPreferenceManager.clearKeys(app);
        shadowOf(app).clearNextStartedActivities();
        // The mobile passes the local checks, so the refusal comes back from the server as a toast
        // rather than a field error.
        error(signup, R.id.editTextMobile, taken, R.id.buttonSignup);
        awaitToast("This mobile is already registered, please log in");
        assertNothingStarted();

        Activity otp = Robolectric.buildActivity(SignupOtpActivity.class,
                new Intent(app, SignupOtpActivity.class).putExtra("mobile", TestSupport.newMobile())).setup().get();
        assertEquals("Enter OTP", error(otp, R.id.editTextOtp, "", R.id.buttonSubmit));
        // "123" fails the local check, while the six-digit "000000" passes it and is refused only
        // by the server.
        assertEquals("Enter Valid OTP", error(otp, R.id.editTextOtp, "123", R.id.buttonSubmit));
        error(otp, R.id.editTextOtp, "000000", R.id.buttonSubmit);
        awaitToast("OTP Invalid");
        assertNothingStarted();

        Activity reg = Robolectric.buildActivity(RegistrationActivity.class,
                new Intent(app, RegistrationActivity.class).putExtra("mobile", TestSupport.newMobile())).setup().get();
        // A name made of one space is still reported as missing.
        assertEquals("Enter Name", error(reg, R.id.edit_textName, " ", R.id.button_SignUp));
        ((EditText) reg.findViewById(R.id.edit_textName)).setText("A Name");
        assertEquals("Enter Email", error(reg, R.id.edit_textEmail, "", R.id.button_SignUp));
        assertEquals("Enter Valid Email", error(reg, R.id.edit_textEmail, "a@b", R.id.button_SignUp));
        ((EditText) reg.findViewById(R.id.edit_textEmail)).setText("a.name@example.com");
        assertEquals("Enter Password", error(reg, R.id.edit_textPassword, "", R.id.button_SignUp));
        assertEquals("Password must be Greater than 5 Characters", error(reg, R.id.edit_textPassword, "12345", R.id.button_SignUp));
        // "  abcd" is six characters long but still fails, so the two leading spaces do not count
        // toward the length.
        assertEquals("Password must be Greater than 5 Characters", error(reg, R.id.edit_textPassword, "  abcd", R.id.button_SignUp));
        // A mobile whose OTP was never verified is refused with the server's top-level message.
        error(reg, R.id.edit_textPassword, "secret1", R.id.button_SignUp);
        awaitToast("Please verify your mobile number first");
        assertNothingStarted();
    }

    @Test
    public void passwordLoginChecksInputAndReplies() throws Exception {
        String mobile = TestSupport.signIn();
        AldeNiaSharedPreferenceManager.clearKeys(app);
        shadowOf(app).clearNextStartedActivities();
        Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // This one field takes either kind of input: all-digit "12345" is judged as a mobile,
        // while "someone" is judged as an email.
        assertEquals("Enter your Email / Mobile", error(login, R.id.edit_textLoginEmail, "", R.id.buttonLogin));
        assertEquals("Enter Valid Mobile", error(login, R.id.edit_textLoginEmail, "12345", R.id.buttonLogin));
        assertEquals("Enter Valid Email", error(login, R.id.edit_textLoginEmail, "someone", R.id.buttonLogin));
        // The OTP-login button applies the same mobile check.
        assertEquals("Enter Valid Mobile", error(login, R.id.edit_textLoginEmail, "12345", R.id.buttonLoginWithOtp));
        ((EditText) login.findViewById(R.id.edit_textLoginEmail)).setText(mobile);
        assertEquals("Enter Password", error(login, R.id.edit_textLoginPassword, "", R.id.buttonLogin));

        // With a registered mobile and a wrong password, the server replies with a toast.
        error(login, R.id.edit_textLoginPassword, "wrong-password", R.id.buttonLogin);
        awaitToast("Wrong email or password");
        ((EditText) login.findViewById(R.id.edit_textLoginEmail)).setText(TestSupport.newMobile());
        error(login, R.id.edit_textLoginPassword, "secret1", R.id.buttonLogin);
        awaitToast("You don't have an account in Aldenia. Please register with us");
        assertNothingStarted();
        // Neither refused login leaves a userToken stored.
        assertNull(AldeNiaSharedPreferenceManager.getKey(app, "userToken", null));
    }

    @Test
    public void otpLoginChecksInputRepliesAndResendLimit() throws Exception {
        // An unknown mobile: the OTP asked for on open is refused.
        Activity stranger = Robolectric.buildActivity(LoginWithOtpActivity.class,
                new Intent(app, LoginWithOtpActivity.class).putExtra("mobileNumber", TestSupport.newMobile())).setup().get();
        // The screen asks for an OTP as soon as it opens, and the server refuses it for a mobile
        // with no account.
        awaitToast("You don't have an account in Aldenia. Please register with us");
        assertEquals("Enter your Mobile number", error(stranger, R.id.edit_textLoginEmail, "", R.id.buttonLogin));
        // Mixed digits and letters give a toast rather than a field error.
        error(stranger, R.id.edit_textLoginEmail, "98765abcde", R.id.buttonLogin);
        assertEquals("Enter Mobile number to do Login with OTP", ShadowToast.getTextOfLatestToast());
        assertEquals("Enter Valid Mobile", error(stranger, R.id.edit_textLoginEmail, "98765", R.id.buttonLogin));
        assertEquals("Enter Valid Mobile", error(stranger, R.id.edit_textLoginEmail, "1234567890", R.id.buttonResendOTP));

        String mobile = TestSupport.signIn();
        AldeNiaSharedPreferenceManager.clearKeys(app);
        // Also empties the loginPrefs preference file, so the second screen opens with nothing
        // stored there by the first.
        app.getSharedPreferences("loginPrefs", 0).edit().clear().commit();
        shadowOf(app).clearNextStartedActivities();
        Activity otp = Robolectric.buildActivity(LoginWithOtpActivity.class,
                new Intent(app, LoginWithOtpActivity.class).putExtra("mobileNumber", mobile)).setup().get();
        // This toast is the OTP sent on open, which counts as the first send.
        awaitToast("OTP sent to " + mobile);
        assertEquals("Enter OTP", error(otp, R.id.edit_textLoginPassword, " ", R.id.buttonLogin));
        assertEquals("Enter Valid OTP", error(otp, R.id.edit_textLoginPassword, "123", R.id.buttonLogin));
        // Picks a code guaranteed to differ from the server's last OTP: if that OTP is 000000, the
        // test sends 111111, otherwise 000000.
        String wrong = TestSupport.server().lastOtp(mobile).equals("000000") ? "111111" : "000000";
        error(otp, R.id.edit_textLoginPassword, wrong, R.id.buttonLogin);
        awaitToast("Invalid OTP");
        assertNull(AldeNiaSharedPreferenceManager.getKey(app, "userToken", null));

        // The send on open counts; the third resend is the fourth and last, and then no more are sent.
        for (int i = 0; i < 3; i++) {
            // Clearing the toast first lets the wait below see only this click's toast.
            ShadowToast.reset();
            otp.findViewById(R.id.buttonResendOTP).performClick();
            TestSupport.await(() -> ShadowToast.getTextOfLatestToast() != null);
        }
        // After three resends on top of the send on open, the last reply is the limit message.
        assertEquals("OTP Limit Exceeded", ShadowToast.getTextOfLatestToast());
        String last = TestSupport.server().lastOtp(mobile);
        ShadowToast.reset();
        otp.findViewById(R.id.buttonResendOTP).performClick();
        // This is checked right after the click with no wait, so the limit toast appears during
        // the click itself.
        assertEquals("OTP Limit Exceeded", ShadowToast.getTextOfLatestToast());
        // The server's last OTP is unchanged, so the fourth resend sent nothing.
        assertEquals(last, TestSupport.server().lastOtp(mobile));
        assertNothingStarted();
    }

    @Test
    public void passwordResetChecksInputAndReplies() throws Exception {
        String mobile = TestSupport.signIn();
        AldeNiaSharedPreferenceManager.clearKeys(app);
        shadowOf(app).clearNextStartedActivities();
        Activity forgot = Robolectric.buildActivity(ForgotPasswordActivity.class).setup().get();
        assertEquals("Enter your Mobile / Email", error(forgot, R.id.edit_textPatientEmailID, "", R.id.buttonReset));
        assertEquals("Enter Valid Mobile", error(forgot, R.id.edit_textPatientEmailID, "12345", R.id.buttonReset));
        assertEquals("Enter Valid Email", error(forgot, R.id.edit_textPatientEmailID, "someone", R.id.buttonReset));
        EditText field = forgot.findViewById(R.id.edit_textPatientEmailID);
        field.setText(" x");
        // The error appears on typing, with no click, so a leading space is caught as the text
        // changes.
        assertEquals("Fisrt Character should not be Space", field.getError().toString());

        // An unknown mobile is refused by the server with its own message.
        error(forgot, R.id.edit_textPatientEmailID, TestSupport.newMobile(), R.id.buttonReset);
        awaitToast("You don't have an account in Aldenia.Please Register with us.");
        // By email the reset goes by mail: the screen stays and empties the field.
        error(forgot, R.id.edit_textPatientEmailID, mobile + "@example.com", R.id.buttonReset);
        awaitToast("A reset link was sent to your email");
        // The field is emptied after the email reply.
        assertEquals("", field.getText().toString());
        assertNothingStarted();

        Activity otp = Robolectric.buildActivity(ForgotPasswordOtpActivity.class, new Intent(app, ForgotPasswordOtpActivity.class)
                .putExtra("mobile", mobile).putExtra("userId", "1")).setup().get();
        assertEquals("Enter OTP", error(otp, R.id.editTextOtp, "", R.id.buttonSubmit));
        assertEquals("Enter Valid OTP", error(otp, R.id.editTextOtp, "12345", R.id.buttonSubmit));
        error(otp, R.id.editTextOtp, "000000", R.id.buttonSubmit);
        awaitToast("OTP Invalid");
        assertNothingStarted();

        Activity set = Robolectric.buildActivity(SetNewPasswordActivity.class).setup().get();
        ((EditText) set.findViewById(R.id.editTextConfirmpassword)).setText("secret2");
        assertEquals("Enter New Password", error(set, R.id.editTextNewPassword, "", R.id.buttonSubmit));
        assertEquals("Password must be Greater than 5 Characters", error(set, R.id.editTextNewPassword, "12345", R.id.buttonSubmit));
        ((EditText) set.findViewById(R.id.editTextNewPassword)).setText("secret1");
        assertEquals("Enter Confirm Password", error(set, R.id.editTextConfirmpassword, "", R.id.buttonSubmit));
        assertEquals("Password must be Greater than 5 Characters", error(set, R.id.editTextConfirmpassword, "12345", R.id.buttonSubmit));
        // Both passwords pass the length check, so only the mismatch between secret1 and secret2
        // is left to report.
        assertEquals("Passwords didn't Match", error(set, R.id.editTextConfirmpassword, "secret2", R.id.buttonSubmit));
        assertNothingStarted();
    }
}
