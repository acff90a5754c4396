/*
 * Runs the e-mail login screen against accounts added to the replacement server, opening it
 * through open with a fromActivity extra. With fromActivity 50002, logging in with an account that
 * has a phone finishes the screen. An account without a phone is sent on to FillMobileActivity to
 * bind a number by SMS code. With 30011, the screen finishes with result code 4003 and starts
 * nothing. logIn only fills both fields and presses login, so each test waits for the outcome
 * itself.
 */
package com.evtelio.bike.activity.user.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.evtelio.bike.AppHost;
import com.evtelio.bike.R;
import com.evtelio.bike.activity.HomeActivity;
import com.evtelio.bike.activity.user.FillMobileActivity;
import com.evtelio.bike.activity.user.VerifyCodeActivity;
import com.evtelio.bike.pojo.AppParams;
import com.evtelio.bike.server.ReplacementServer;
import com.evtelio.bike.util.BikePreferencesUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Log in by e-mail, bind a phone after it, log in by phone. */
@RunWith(RobolectricTestRunner.class)
public class LoginByEmailActivityTest {

    private ReplacementServer server;
    private String email;
    private String mobile;

    @Before
    public void setUp() throws Exception {
        server = AppHost.server();
        // The eight-digit id makes the e-mail and the 137 phone number differ from one run to the
        // next.
        String id = String.format("%08d", System.nanoTime() % 100000000L);
        email = "login" + id + "@bikeapp.example";
        mobile = "137" + id;
    }

    @Test
    public void emailLoginWithAPhoneSignsInAndReturnsToHome() throws Exception {
        server.addAccount(email, mobile, "+86", "secret1", "Ann");
        LoginByEmailActivity login = open(50002);
        logIn(login, email, "secret1");
        AppHost.runUntil(login::isFinishing);
        assertTrue(AppParams.getInstance().isLogin());
        // The stored user info must include the address used to log in.
        assertTrue(BikePreferencesUtils.getUserInfo(login).contains(email));
        assertEquals(login.getString(R.string.tips_sussecc_login), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aLoginAskedForByTheRideScreenAnswersItWithResult4003() throws Exception {
        server.addAccount(email, mobile, "+86", "secret1", "Abe");
        LoginByEmailActivity login = open(30011);
        logIn(login, email, "secret1");
        AppHost.runUntil(login::isFinishing);
        // The caller receives result code 4003, and no further activity is queued after the screen
        // finishes.
        assertEquals(4003, shadowOf(login).getResultCode());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void anAccountWithoutPhoneBindsOneWithTheSmsCodeAndCanThenLogInByPhone() throws Exception {
        // An empty phone and code make this an account without a phone, which sends the login on
        // to the phone screen.
        server.addAccount(email, "", "", "secret1", "Bea");
        logIn(open(50002), email, "secret1");
        FillMobileActivity fill = AppHost.awaitNext();
        type(fill, R.id.et_moblie, mobile);
        fill.findViewById(R.id.btn_next).performClick();
        VerifyCodeActivity verify = AppHost.awaitNext();
        type(verify, R.id.et_moblie, server.getLastVerifyCode(mobile));
        verify.findViewById(R.id.btn_next).performClick();
        assertTrue(AppHost.awaitNext() instanceof HomeActivity);
        assertTrue(AppParams.getInstance().isLogin());

        // Clearing the login flag lets the phone login below be checked from a logged-out state.
        AppParams.getInstance().setLogin(false);
        LoginBySmsActivity sms = Robolectric.buildActivity(LoginBySmsActivity.class).setup().get();
        type(sms, R.id.et_moblie, mobile);
        // The phone login succeeds with the e-mail account's password, which shows that binding
        // attached the number to that account.
        type(sms, R.id.et_password, "secret1");
        sms.findViewById(R.id.btn_login).performClick();
        assertTrue(AppHost.awaitNext() instanceof HomeActivity);
        assertTrue(AppParams.getInstance().isLogin());
    }

    @Test
    public void anEmptyFieldAndAWrongPasswordShowTheirMessagesAndStay() throws Exception {
        server.addAccount(email, mobile, "+86", "secret1", "Cai");
        LoginByEmailActivity login = open(50002);
        logIn(login, email, "");
        // An empty password gets the empty-field toast, checked at once without waiting on the
        // server.
        assertEquals(login.getString(R.string.tips_erro_username_pwd_null), ShadowToast.getTextOfLatestToast());

        logIn(login, email, "secret2");
        AppHost.runUntil(() -> "Wrong account or password".equals(ShadowToast.getTextOfLatestToast()));
        // A wrong password leaves the screen open and the login flag false.
        assertFalse(login.isFinishing());
        assertFalse(AppParams.getInstance().isLogin());
    }

    /**
     * Builds the screen with fromActivity in its intent, which decides what a successful login
     * does next.
     */
    private static LoginByEmailActivity open(int fromActivity) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LoginByEmailActivity.class)
                .putExtra("fromActivity", fromActivity);
        return Robolectric.buildActivity(LoginByEmailActivity.class, intent).setup().get();
    }

    /**
     * Fills both fields even when one is empty, then presses login without waiting for the answer.
     */
    private static void logIn(LoginByEmailActivity login, String email, String password) {
        type(login, R.id.et_email, email);
        type(login, R.id.et_password, password);
        login.findViewById(R.id.btn_login).performClick();
    }

    private static void type(android.app.Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }
}
