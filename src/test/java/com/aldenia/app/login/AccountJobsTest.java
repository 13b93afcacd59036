/*
 * Runs the account journeys end to end in Robolectric against the local server TestSupport
 * prepares: sign-up with an OTP, password and OTP login, password reset, creating a password after
 * a guest booking, guest mode and logout. Each step builds one screen, types into it and clicks.
 * The next screen is built from the Intent that TestSupport.skipTo returns for it, so screens are
 * chained by the Intents they really start. OTP codes come from the server through lastOtp.
 * Outcomes are checked in the app's shared preferences, toasts and dialogs, and by a direct login
 * call to the web service.
 */
package com.aldenia.app.login;

import static com.aldenia.app.TestSupport.skipTo;
import static com.aldenia.app.TestSupport.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.aldenia.app.ForgotPasswordActivity;
import com.aldenia.app.ForgotPasswordOtpActivity;
import com.aldenia.app.LoginActivity;
import com.aldenia.app.R;
import com.aldenia.app.RegistrationActivity;
import com.aldenia.app.SetNewPasswordActivity;
import com.aldenia.app.SignupMobileActivity;
import com.aldenia.app.SignupOtpActivity;
import com.aldenia.app.SplashActivity;
import com.aldenia.app.TestSupport;
import com.aldenia.app.bookAppointmentWithPatientDetails.BookAppointmentWithPatientDetailsActivity;
import com.aldenia.app.bookAppointmentWithPatientDetails.OtpVerificationActivity;
import com.aldenia.app.dashboard.DashBordActivity;
import com.aldenia.app.dashboard_descriptions.DescriptionActivity;
import com.aldenia.app.health_tips.HealthTipsActivity;
import com.aldenia.app.homeforguest.GuestDashBoardActivity;
import com.aldenia.app.post_appointment_booking.SuccessActivity;
import com.aldenia.app.repositories.UserRepository;
import com.aldenia.app.utils.AldeNiaSharedPreferenceManager;
import com.aldenia.app.utils.HandleStackActivity;
import com.aldenia.app.utils.services.WebServiceClass;

import io.agora.rtm.ResultCallback;
import io.agora.rtm.RtmClient;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/** Sign up, log in (password / OTP), reset and create a password, guest, log out. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {
    /**
     * Preferences are read and written through this application object.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Runs before each test, so every screen built below finds the server, package signature and
     * Picasso prepared.
     */
    @Before
    public void setUp() {
        TestSupport.server();
        TestSupport.signPackage();
        TestSupport.picasso();
    }

    /**
     * Clicks the view with the given id on the activity's current layout.
     */
    private static void click(Activity a, int id) {
        a.findViewById(id).performClick();
    }

    /**
     * Logs in through the web service without any screen. postLoginService reads its credentials
     * from the static LoginActivity.UserRepository, so that field is replaced and filled before
     * the call. The tests below expect status "1" on success.
     */
    private JSONObject login(String user, String password) throws Exception {
        LoginActivity.UserRepository = new UserRepository();
        LoginActivity.UserRepository.setUsername(user);
        LoginActivity.UserRepository.setPassword(password);
        return WebServiceClass.postLoginService();
    }

    /** Mobile, OTP from the SMS, then registration ends with the success dialog and login. */
    @Test
    public void signUpWithMobileAndOtp() throws Exception {
        // A fresh number from TestSupport, so sign-up starts without an existing account.
        String mobile = TestSupport.newMobile();
        Activity signup = Robolectric.buildActivity(SignupMobileActivity.class).setup().get();
        type(signup, R.id.editTextMobile, mobile);
        click(signup, R.id.buttonSignup);

        // The OTP screen is built from the Intent the sign-up click started, and is given the last
        // code the server issued for this number.
        Activity otp = Robolectric.buildActivity(SignupOtpActivity.class, skipTo(SignupOtpActivity.class)).setup().get();
        type(otp, R.id.editTextOtp, TestSupport.server().lastOtp(mobile));
        click(otp, R.id.buttonSubmit);

        Activity reg = Robolectric.buildActivity(RegistrationActivity.class, skipTo(RegistrationActivity.class)).setup().get();
        type(reg, R.id.edit_textName, "New User");
        type(reg, R.id.edit_textEmail, mobile + "@example.com");
        type(reg, R.id.edit_textPassword, "secret1");
        click(reg, R.id.button_SignUp);
        // Registration finishes asynchronously. The wait is for a dialog that holds the
        // success-note view, since the latest dialog may at first be another one.
        TestSupport.await(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.customDialogSuccessNote) != null);
        Dialog done = ShadowDialog.getLatestDialog();
        assertEquals("Registered. 50 points earned", ((TextView) done.findViewById(R.id.customDialogSuccessNote)).getText().toString());
        // OK on the success dialog must lead to login, and the new credentials must then log in
        // through the service.
        done.findViewById(R.id.custom_dialog_ok).performClick();
        assertNotNull(skipTo(LoginActivity.class));
        assertEquals("1", login(mobile, "secret1").getString("status"));
    }

    /** Email and password log the user in, store the session and open the dashboard. */
    @Test
    public void logInWithEmailAndPassword() throws Exception {
        String mobile = TestSupport.signIn();
        // The session from signIn is wiped so the login screen has to create it again.
        AldeNiaSharedPreferenceManager.clearKeys(app);
        // A city is stored before login; in the OTP test below, with no city, login goes to the
        // area screen instead.
        AldeNiaSharedPreferenceManager.setKey(app, "city", "Bengaluru");
        Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.edit_textLoginEmail, mobile + "@example.com");
        type(login, R.id.edit_textLoginPassword, "secret1");
        click(login, R.id.buttonLogin);
        assertNotNull(skipTo(DashBordActivity.class));
        // Login stores the account's mobile number and a session token in preferences.
        assertEquals(mobile, AldeNiaSharedPreferenceManager.getKey(app, "mobile", null));
        assertNotNull(AldeNiaSharedPreferenceManager.getKey(app, "userToken", null));
    }

    /** From login, OTP login sends a code at once to the number typed; the code logs in, signs the user into RTM and, with no city, opens the area screen. Two users in turn on one install. */
    @Test
    public void logInWithMobileAndOtp() throws Exception {
        String first = TestSupport.signIn();
        // A second registered user, so the loop logs two accounts in one after the other on the
        // same install.
        String second = TestSupport.signIn();
        // A device where a password login stored saveLogin but no OTP login stored a number yet.
        app.getSharedPreferences("loginPrefs", 0).edit().clear().putBoolean("saveLogin", true).commit();
        // The app's one RTM client, swapped for one that notes who logs in.
        List<String> rtmLogins = new ArrayList<>();
        // Field.set on app requires the application to be a HandleStackActivity, which holds the
        // RTM client. The replacement only records each userId and never invokes the callback.
        Field client = HandleStackActivity.class.getDeclaredField("mRtmClient");
        client.setAccessible(true);
        client.set(app, new RtmClient() {
            @Override
            public void login(String token, String userId, ResultCallback<Void> callback) {
                rtmLogins.add(userId);
            }
        });
        // Keys are cleared at the start of each pass, so the second user inherits no session or
        // city from the first.
        for (String mobile : new String[] {first, second}) {
            AldeNiaSharedPreferenceManager.clearKeys(app);
            Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
            type(login, R.id.edit_textLoginEmail, mobile);
            click(login, R.id.buttonLoginWithOtp);

            // The OTP screen must arrive with the typed number filled in and send a code without
            // another tap; the toast naming the number shows it was sent.
            Activity otp = Robolectric.buildActivity(LoginWithOtpActivity.class, skipTo(LoginWithOtpActivity.class)).setup().get();
            assertEquals(mobile, ((TextView) otp.findViewById(R.id.edit_textLoginEmail)).getText().toString());
            TestSupport.await(() -> ("OTP sent to " + mobile).equals(ShadowToast.getTextOfLatestToast()));
            type(otp, R.id.edit_textLoginPassword, TestSupport.server().lastOtp(mobile));
            click(otp, R.id.buttonLogin);
            // With no city stored, a successful OTP login opens the area screen.
            assertNotNull(skipTo(com.aldenia.app.AreaActivity.class));
            assertEquals(mobile, AldeNiaSharedPreferenceManager.getKey(app, "mobile", null));
            assertEquals("login", AldeNiaSharedPreferenceManager.getKey(app, "amFrom", null));
            // The latest RTM login must use the userId now stored, so the second pass shows the
            // client logged in the new user rather than the first.
            assertEquals(AldeNiaSharedPreferenceManager.getKey(app, "userId", null), rtmLogins.get(rtmLogins.size() - 1));
        }
    }

    /** Forgot password by mobile, OTP, new password; the new password then logs in. */
    @Test
    public void resetForgottenPassword() throws Exception {
        String mobile = TestSupport.signIn();
        // Session cleared so the reset starts from the login screen as a signed-out user.
        AldeNiaSharedPreferenceManager.clearKeys(app);
        Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        click(login, R.id.textForgotPassword);

        Activity forgot = Robolectric.buildActivity(ForgotPasswordActivity.class, skipTo(ForgotPasswordActivity.class)).setup().get();
        // The mobile number is typed into the email/ID field of the reset form.
        type(forgot, R.id.edit_textPatientEmailID, mobile);
        click(forgot, R.id.buttonReset);

        Activity otp = Robolectric.buildActivity(ForgotPasswordOtpActivity.class, skipTo(ForgotPasswordOtpActivity.class)).setup().get();
        type(otp, R.id.editTextOtp, TestSupport.server().lastOtp(mobile));
        click(otp, R.id.buttonSubmit);

        Activity set = Robolectric.buildActivity(SetNewPasswordActivity.class, skipTo(SetNewPasswordActivity.class)).setup().get();
        type(set, R.id.editTextNewPassword, "newpass1");
        type(set, R.id.editTextConfirmpassword, "newpass1");
        click(set, R.id.buttonSubmit);
        // Saving the new password returns to login with a toast, and the new password works
        // against the server.
        assertNotNull(skipTo(LoginActivity.class));
        assertEquals("Password created", ShadowToast.getTextOfLatestToast());
        assertEquals("1", login(mobile, "newpass1").getString("status"));
    }

    /** A new guest who booked creates a password on the success screen and restarts at Splash. */
    @Test
    public void createPasswordAfterGuestBooking() throws Exception {
        // A number with no account, so the booking below creates a new user.
        String mobile = TestSupport.newMobile();
        WebServiceClass.sendOtpService(mobile, "h");
        // verifyOTPService takes the number and code from these static fields, so both are set
        // before the call.
        OtpVerificationActivity.mobile = mobile;
        OtpVerificationActivity.otp = TestSupport.server().lastOtp(mobile);
        WebServiceClass.verifyOTPService();
        // The booking service reads every input from these static fields, so all are set before
        // postBookAppointmentervice is called.
        BookAppointmentWithPatientDetailsActivity.doctorId = "2";
        BookAppointmentWithPatientDetailsActivity.clinicId = "2";
        BookAppointmentWithPatientDetailsActivity.patientName = "Guest";
        BookAppointmentWithPatientDetailsActivity.mobile = mobile;
        BookAppointmentWithPatientDetailsActivity.email = mobile + "@example.com";
        // Books 30 to 629 days ahead, because nextInt(600) yields 0 to 599; a draw of 42 gives a
        // date 72 days from today. Runs therefore rarely ask for the same date.
        BookAppointmentWithPatientDetailsActivity.appointmentDate = LocalDate.now().plusDays(30 + new Random().nextInt(600)).toString();
        BookAppointmentWithPatientDetailsActivity.appointmentTime = "19:00:00";
        BookAppointmentWithPatientDetailsActivity.appointmentType = "New";
        BookAppointmentWithPatientDetailsActivity.online = "0";
        BookAppointmentWithPatientDetailsActivity.isFreeAppointment = "1";
        BookAppointmentWithPatientDetailsActivity.userAge = "30";
        BookAppointmentWithPatientDetailsActivity.userGender = "Male";
        BookAppointmentWithPatientDetailsActivity.complaint = "";
        BookAppointmentWithPatientDetailsActivity.pointsRedeem = "0";
        JSONObject booked = WebServiceClass.postBookAppointmentervice(app).getJSONObject("details");
        // isNew "1" shows the server created a new user for this booking.
        assertEquals("1", booked.getString("isNew"));
        // What the guest booking screens store.
        AldeNiaSharedPreferenceManager.setKey(app, "without_login", "1");
        AldeNiaSharedPreferenceManager.setKey(app, "mobile", mobile);
        AldeNiaSharedPreferenceManager.setKey(app, "userId", booked.getString("userId"));
        AldeNiaSharedPreferenceManager.setKey(app, "isNew", "1");

        // The success screen is built directly, with the extras a new booking passes to it.
        Activity success = Robolectric.buildActivity(SuccessActivity.class, new Intent(app, SuccessActivity.class)
                .putExtra("newAppointment", "1").putExtra("slotType", "normal")
                .putExtra("appointmentId", booked.getString("appointmentId"))).setup().get();
        TextView create = success.findViewById(R.id.clinic_book_another_appointment);
        // For a new guest this button is labelled Create Password instead of offering another
        // booking.
        assertEquals("Create Password", create.getText().toString());
        create.performClick();

        Activity set = Robolectric.buildActivity(SetNewPasswordActivity.class, skipTo(SetNewPasswordActivity.class)).setup().get();
        type(set, R.id.editTextNewPassword, "guest12");
        type(set, R.id.editTextConfirmpassword, "guest12");
        click(set, R.id.buttonSubmit);
        // Creating the password restarts at Splash, turns guest mode off with "0", drops the
        // stored userId, and the new password logs in.
        assertNotNull(skipTo(SplashActivity.class));
        assertEquals("Your password has been successfully created, please login", ShadowToast.getTextOfLatestToast());
        assertEquals("0", AldeNiaSharedPreferenceManager.getKey(app, "without_login", null));
        assertNull(AldeNiaSharedPreferenceManager.getKey(app, "userId", null));
        assertEquals("1", login(mobile, "guest12").getString("status"));
    }

    /** "continue as guest" on login sets guest mode and opens the guest dashboard. */
    @Test
    public void continueAsGuest() {
        // No one is signed in; guest mode is chosen from the login screen.
        Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        click(login, R.id.textGuest);
        Intent guest = skipTo(GuestDashBoardActivity.class);
        assertEquals("1", AldeNiaSharedPreferenceManager.getKey(app, "without_login", null));
        GuestDashBoardActivity home = Robolectric.buildActivity(GuestDashBoardActivity.class, guest).setup().get();
        // On start the guest dashboard's frame holds GuestHomeFragment.
        assertTrue(home.getSupportFragmentManager().findFragmentById(R.id.frameLayoutDashboard)
                instanceof com.aldenia.app.homeforguest.GuestHomeFragment);
        // The fragment's tiles are reached through the dashboard activity; each click is followed
        // by building the screen it started.
        click(home, R.id.LL_medical_reports);
        Activity tile = Robolectric.buildActivity(DescriptionActivity.class, skipTo(DescriptionActivity.class)).setup().get();
        assertTrue(((TextView) tile.findViewById(R.id.descriptionTV)).getText().toString().startsWith("Are you tired of filing"));
        click(home, R.id.LL_health_tips);
        Activity tips = Robolectric.buildActivity(HealthTipsActivity.class, skipTo(HealthTipsActivity.class)).setup().get();
        android.widget.ListView list = tips.findViewById(R.id.listHealthTips);
        // Health tips load asynchronously; the list must end up with at least one item.
        TestSupport.await(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
    }

    /** Logout on the More tab clears the session and restarts at login; the guest's Close does the same. */
    @Test
    public void logOutFromMoreTabs() throws Exception {
        TestSupport.signIn();
        Activity home = Robolectric.buildActivity(DashBordActivity.class).setup().get();
        click(home, R.id.dbMoreLL);
        // Idling the main looper runs work queued by opening the More tab before its logout view
        // is clicked.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        click(home, R.id.dbMoreLogoutTV);
        assertNotNull(skipTo(LoginActivity.class));
        // Logout removes the session token.
        assertNull(AldeNiaSharedPreferenceManager.getKey(app, "userToken", null));

        // Guest mode is flagged by hand. The guest dashboard's logout must then remove the flag
        // entirely, leaving null rather than "0".
        AldeNiaSharedPreferenceManager.setKey(app, "without_login", "1");
        Activity guest = Robolectric.buildActivity(GuestDashBoardActivity.class).setup().get();
        click(guest, R.id.dbMoreLL);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        click(guest, R.id.dbMoreLogoutTV);
        assertNotNull(skipTo(LoginActivity.class));
        assertNull(AldeNiaSharedPreferenceManager.getKey(app, "without_login", null));
    }
}
