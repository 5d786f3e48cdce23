/*
 * Drives the login module's screens end to end under Robolectric against a LoginServer started
 * fresh for each test on a free port. Helpers fill fields and click buttons, and waitFor pumps the
 * main looper while requests are answered off the main thread. Verification codes are read back
 * from the server with getSentCode, and each outcome is read from the latest toast, which
 * waitForToast clears so the next call waits for a new one. Robolectric records a started screen
 * but does not open it, so the tests follow each step by launching the recorded Intent.
 */
package com.zalratec.btoplogin.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.zalratec.btopbase.BTBaseActivity;
import com.zalratec.btopbase.BTCountryListActivity;
import com.zalratec.btopserver.LoginServer;
import com.zalratec.btoplogin.R;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** The login screens against the login server's replacement. */
@RunWith(RobolectricTestRunner.class)
public class LoginModuleTest {
    private LoginServer server;

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the system pick a free port, so runs never clash with each other or with the
        // fixed 8080 of BTLoginStart; getPort then gives the real port.
        server = new LoginServer(0);
        server.start();
        // serverUrl is static and one test points it elsewhere, so it is set again before every
        // test.
        BTBaseActivity.serverUrl = "http://127.0.0.1:" + server.getPort() + "/";
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Runs the main thread's work until the condition holds (10 s at most). */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < deadline) {
            // Runs tasks queued on the main looper, such as callbacks posted when a response
            // arrives; the sleep gives the request thread time to progress.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // One last pass runs work posted just as the condition became true; on timeout nothing
        // fails here, and the caller's next assertion fails instead.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String waitForToast() throws InterruptedException {
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        String text = ShadowToast.getTextOfLatestToast();
        // Cleared so the next waitForToast waits for a new toast instead of returning this text
        // again.
        ShadowToast.reset();
        return text;
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static <T extends Activity> T launch(Class<T> screen, Intent intent) {
        // setup() takes the screen through create, start and resume, so its views are ready to
        // use.
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** The screen that the activity started next, launched with its Intent. */
    private static <T extends Activity> T next(Activity from, Class<T> screen) {
        // Takes the next Intent the screen started and removes it from the shadow's queue; the
        // class check fails the test if a different screen was opened.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        // Launching with that same Intent carries over whatever extras the first screen put in it.
        return launch(screen, intent);
    }

    /** Signs up on the screens: the code step, then the password step with the code sent. */
    private void signUp(boolean byPhone, String account, String password) throws Exception {
        BTSignupActivity signup = launch(BTSignupActivity.class, new Intent());
        ((CheckBox) signup.findViewById(R.id.cb_privacy)).setChecked(true);
        if (!byPhone) {
            signup.findViewById(R.id.tv_email_login).performClick();
        }
        type(signup, byPhone ? R.id.et_edit_phone : R.id.et_edit_email, account);
        signup.findViewById(R.id.tv_next_button).performClick();
        // Waits for the code step to close, which it is expected to do once the server has
        // answered.
        waitFor(signup::isFinishing);
        BTSetPwdActivity setPwd = next(signup, BTSetPwdActivity.class);
        // Codes are looked up by purpose and account; a phone account carries the area code, e.g.
        // "86 13800000000", and an email is used as typed.
        type(setPwd, R.id.et_edit_verification, server.getSentCode("signup", byPhone ? "86 " + account : account));
        type(setPwd, R.id.et_new_pwd, password);
        type(setPwd, R.id.et_confirm_pwd, password);
        setPwd.findViewById(R.id.tv_reset_button).performClick();
        assertEquals("Signed up", waitForToast());
        assertTrue(setPwd.isFinishing());
    }

    /** Logs in on the login screen; the outcome is its toast, or null when it closed. */
    private String logIn(boolean byPhone, String account, String password) throws Exception {
        BTLoginActivity login = launch(BTLoginActivity.class, new Intent());
        if (!byPhone) {
            login.findViewById(R.id.tv_email_login).performClick();
        }
        type(login, byPhone ? R.id.et_edit_phone : R.id.et_edit_email, account);
        type(login, R.id.et_edit_pwd, password);
        login.findViewById(R.id.tv_login_button).performClick();
        // Either outcome ends the wait: the screen closing or any toast appearing.
        waitFor(() -> login.isFinishing() || ShadowToast.getTextOfLatestToast() != null);
        if (login.isFinishing()) {
            // A closed login must report RESULT_OK with a non-empty _Akey extra; the null return
            // then means success to the callers.
            assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
            assertTrue(shadowOf(login).getResultIntent().getStringExtra("_Akey").length() > 0);
            return null;
        }
        return waitForToast();
    }

    @Test
    public void phoneSignUpThenLogin() throws Exception {
        signUp(true, "13800000000", "secret1");
        assertEquals(null, logIn(true, "13800000000", "secret1"));
        // Login is expected to leave login_status true in the btbase preferences; a bare Activity
        // is built only to reach the application context.
        assertTrue(Robolectric.buildActivity(Activity.class).get().getApplicationContext()
                .getSharedPreferences("btbase", 0).getBoolean("login_status", false));
    }

    @Test
    public void emailSignUpThenLogin() throws Exception {
        signUp(false, "ann@example.com", "secret2");
        assertEquals(null, logIn(false, "ann@example.com", "secret2"));
    }

    @Test
    public void loginShowsTheServersRefusalAndChecksTheAccountFirst() throws Exception {
        signUp(true, "13800000001", "secret1");
        // The first two are the server's refusals; the last two, a two-digit phone and an address
        // without @, are expected to be caught by the format checks.
        assertEquals("wrong password", logIn(true, "13800000001", "nope"));
        assertEquals("account not found", logIn(false, "who@example.com", "secret1"));
        assertEquals("Please enter a valid phone number", logIn(true, "12", "secret1"));
        assertEquals("Please enter a valid email", logIn(false, "not-an-email", "secret1"));
    }

    @Test
    public void forgottenPasswordByPhoneAndEmailThenLoginWithTheNewOne() throws Exception {
        // Both accounts start with old-pwd; the loop then resets the phone account and the email
        // account in turn, each with a code sent for "forget".
        signUp(true, "13800000002", "old-pwd");
        signUp(false, "bob@example.com", "old-pwd");
        for (boolean byPhone : new boolean[] {true, false}) {
            String account = byPhone ? "13800000002" : "bob@example.com";
            BTForgetPwdActivity forget = launch(BTForgetPwdActivity.class, new Intent());
            if (!byPhone) {
                forget.findViewById(R.id.tv_email_login).performClick();
            }
            type(forget, byPhone ? R.id.et_edit_phone : R.id.et_edit_email, account);
            forget.findViewById(R.id.tv_next_button).performClick();
            waitFor(forget::isFinishing);
            BTResetPwdActivity reset = next(forget, BTResetPwdActivity.class);
            type(reset, R.id.et_edit_verification, server.getSentCode("forget", byPhone ? "86 " + account : account));
            type(reset, R.id.et_new_pwd, "new-pwd");
            type(reset, R.id.et_confirm_pwd, "new-pwd");
            reset.findViewById(R.id.tv_reset_button).performClick();
            assertEquals("The password was reset", waitForToast());
            assertEquals("wrong password", logIn(byPhone, account, "old-pwd"));
            assertEquals(null, logIn(byPhone, account, "new-pwd"));
        }
    }

    @Test
    public void socialLoginsSignInThroughTheirPlatforms() throws Exception {
        for (int button : new int[] {R.id.iv_wx_login, R.id.iv_wb_login, R.id.iv_fb_login}) {
            BTLoginActivity login = launch(BTLoginActivity.class, new Intent());
            // Each social button is expected to log in and close the screen with RESULT_OK, with
            // no account typed.
            login.findViewById(button).performClick();
            assertEquals("Logged in", waitForToast());
            assertTrue(login.isFinishing());
            assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        }
    }

    @Test
    public void thePickedAreaCodeReplacesTheLabel() {
        BTLoginActivity login = launch(BTLoginActivity.class, new Intent());
        assertEquals("+86", text(login, R.id.tv_area_code));
        login.findViewById(R.id.tv_area_code).performClick();
        BTCountryListActivity countries = next(login, BTCountryListActivity.class);
        ListView list = countries.findViewById(R.id.country_list);
        // Clicks row 1, which the assertion below expects to be +852.
        list.performItemClick(null, 1, 1);
        assertTrue(countries.isFinishing());
        // Robolectric does not pass results between screens, so the country list's result Intent
        // is fed back to login, matched by an Intent for the screen it started.
        shadowOf(login).receiveResult(new Intent(login, BTCountryListActivity.class), Activity.RESULT_OK,
                shadowOf(countries).getResultIntent());
        assertEquals("+852", text(login, R.id.tv_area_code));
    }

    @Test
    public void thePasswordScreenChecksLengthConfirmationAndCode() {
        // Type 2 with an email value makes the screen address that email, as the next assertion
        // shows.
        BTSetPwdActivity setPwd = launch(BTSetPwdActivity.class,
                new Intent().putExtra("type", 2).putExtra("value", "c@example.com"));
        assertEquals("A code was sent to c@example.com", text(setPwd, R.id.tv_phone));
        // Each row breaks one rule in turn: a 5-character password, two passwords that differ, and
        // an empty code; the notes below are the toasts expected for them.
        String[][] cases = {{"12345", "12345", "1"}, {"123456", "654321", "1"}, {"123456", "123456", ""}};
        String[] notes = {"The password needs at least 6 characters", "The passwords differ", "Please enter the code"};
        for (int i = 0; i < cases.length; i++) {
            type(setPwd, R.id.et_new_pwd, cases[i][0]);
            type(setPwd, R.id.et_confirm_pwd, cases[i][1]);
            type(setPwd, R.id.et_edit_verification, cases[i][2]);
            setPwd.findViewById(R.id.tv_reset_button).performClick();
            // Read without waiting, so each check must show its toast during the click itself.
            assertEquals(notes[i], ShadowToast.getTextOfLatestToast());
        }
    }

    @Test
    public void theResendButtonWaitsOutItsCountdown() throws Exception {
        // Signing dan up first gives the later resend an account to ask a code for.
        signUp(false, "dan@example.com", "secret4");
        BTResetPwdActivity reset = launch(BTResetPwdActivity.class,
                new Intent().putExtra("type", 2).putExtra("value", "dan@example.com"));
        TextView resend = reset.findViewById(R.id.tv_get_verification);
        // The countdown starts when the screen opens, so resend is disabled at once.
        assertFalse(resend.isClickable());
        // idleFor moves the paused main looper's clock on, so the countdown advances without real
        // waiting; after 61 s in total the label is back.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(resend.getText().toString().startsWith("Resend in"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        assertEquals("Get a code", resend.getText().toString());
        assertTrue(resend.isClickable());
        resend.performClick();
        // The resend goes to the server, so this waits for the countdown to restart.
        waitFor(() -> resend.getText().toString().startsWith("Resend in"));
        assertTrue(resend.getText().toString().startsWith("Resend in"));
        assertTrue(server.getSentCode("forget", "dan@example.com") != null);
    }

    @Test
    public void anHttpErrorOrNoServerIsANetworkErrorAndTheCodeCanBeAskedAgain() throws Exception {
        // A bare JDK server on a free port that answers every path with status 500 and no body
        // (length -1).
        HttpServer failing = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        failing.createContext("/", exchange -> {
            exchange.sendResponseHeaders(500, -1);
            exchange.close();
        });
        failing.start();
        try {
            BTBaseActivity.serverUrl = "http://127.0.0.1:" + failing.getAddress().getPort() + "/";
            BTSignupActivity signup = launch(BTSignupActivity.class, new Intent());
            ((CheckBox) signup.findViewById(R.id.cb_privacy)).setChecked(true);
            type(signup, R.id.et_edit_phone, "13800000004");
            signup.findViewById(R.id.tv_next_button).performClick();
            assertEquals("Network error, please try again", waitForToast());
            BTForgetPwdActivity forget = launch(BTForgetPwdActivity.class, new Intent());
            type(forget, R.id.et_edit_phone, "13800000004");
            forget.findViewById(R.id.tv_next_button).performClick();
            assertEquals("Network error, please try again", waitForToast());
            // Both password screens, given a code, send their request, must show the same network
            // toast and stay open.
            for (Class<? extends Activity> screen : List.of(BTSetPwdActivity.class, BTResetPwdActivity.class)) {
                Activity pwd = launch(screen, new Intent().putExtra("type", 2).putExtra("value", "e@example.com"));
                type(pwd, R.id.et_edit_verification, "1");
                type(pwd, R.id.et_new_pwd, "secret5");
                type(pwd, R.id.et_confirm_pwd, "secret5");
                pwd.findViewById(R.id.tv_reset_button).performClick();
                assertEquals("Network error, please try again", waitForToast());
                assertFalse(pwd.isFinishing());
            }
        } finally {
            failing.stop(0);
        }
        // Port 1 on localhost is expected to have no listener, so the connection itself fails.
        BTBaseActivity.serverUrl = "http://127.0.0.1:1/";
        for (Class<? extends Activity> screen : List.of(BTSetPwdActivity.class, BTResetPwdActivity.class)) {
            Activity pwd = launch(screen, new Intent().putExtra("type", 2).putExtra("value", "e@example.com"));
            // Waits out the countdown that starts when the screen opens, so the resend label can
            // be clicked.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
            TextView resend = pwd.findViewById(R.id.tv_get_verification);
            resend.performClick();
            assertEquals("Network error, please try again", waitForToast());
            // After the failure it stays clickable, so the code can be asked for again at once.
            assertTrue(resend.isClickable());
        }
    }

    @Test
    public void signUpNeedsThePrivacyTermsWhichOpenInTheirLanguage() {
        BTSignupActivity signup = launch(BTSignupActivity.class, new Intent());
        type(signup, R.id.et_edit_phone, "13800000003");
        signup.findViewById(R.id.tv_next_button).performClick();
        // With the box not ticked, the check fails during the click, so the toast is read at once.
        assertEquals("Please accept the privacy terms", ShadowToast.getTextOfLatestToast());
        signup.findViewById(R.id.ll_privacy).performClick();
        Intent terms = shadowOf(signup).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, terms.getAction());
        // Under the default English configuration the terms link carries _lang=en.
        assertTrue(terms.getDataString().contains("_lang=en"));
    }

    @Test
    public void theTextsFollowTheLanguage() {
        ActivityController<BTLoginActivity> controller = Robolectric.buildActivity(BTLoginActivity.class).setup();
        assertEquals("Log in", text(controller.get(), R.id.tv_login_button));
        // Switches the configuration to Chinese; pause and resume keep the same screen instance,
        // so it is expected to reload its texts on resume.
        RuntimeEnvironment.setQualifiers("zh");
        controller.pause().resume();
        assertEquals("登录", text(controller.get(), R.id.tv_login_button));
        assertEquals("手机", text(controller.get(), R.id.tv_phone_login));
    }
}
