/*
 * Walks the phone-number flows through FillMobileActivity, VerifyCodeActivity and the screens
 * after them, against the replacement server. setUp builds an id from System.nanoTime, and the
 * phone number and e-mail addresses built from it keep one run's accounts apart from another's.
 * The helpers chain the screens: sendCode types a number and presses next to reach the code
 * screen, and the code itself is read back from the server with getLastVerifyCode.
 * registrationForm combines these to reach the e-mail registration form. Other tests open a screen
 * directly with intent extras and check the toast shown for bad input.
 */
package com.evtelio.bike.activity.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.evtelio.bike.AppHost;
import com.evtelio.bike.R;
import com.evtelio.bike.activity.HomeActivity;
import com.evtelio.bike.activity.WebViewActivity;
import com.evtelio.bike.activity.user.login.LoginByEmailActivity;
import com.evtelio.bike.activity.user.register.RegistByEmailActivity;
import com.evtelio.bike.manager.SharePreferencesManager;
import com.evtelio.bike.pojo.AppParams;
import com.evtelio.bike.server.ReplacementServer;
import com.evtelio.bike.util.Base64Utils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Register by phone and read the agreement, reset the password by phone. */
@RunWith(RobolectricTestRunner.class)
public class FillMobileActivityTest {

    private ReplacementServer server;
    private String id;
    private String mobile;

    @Before
    public void setUp() throws Exception {
        server = AppHost.server();
        // nanoTime modulo 100000000 keeps the last eight digits, and %08d pads a shorter remainder
        // with zeros; for example, 4567 becomes 00004567.
        id = String.format("%08d", System.nanoTime() % 100000000L);
        // Prefixing 136 to the eight-digit id gives an eleven-digit phone number, such as
        // 13600004567.
        mobile = "136" + id;
    }

    @Test
    public void registerByPhoneReadsTheAgreementAndSignsIn() throws Exception {
        RegistByEmailActivity form = registrationForm();

        // The agreement link opens WebViewActivity, and the page is checked through the data it
        // last loaded with a base URL, once that is non-null.
        form.findViewById(R.id.tv_agreement).performClick();
        WebViewActivity agreement = AppHost.follow();
        WebView page = (WebView) agreement.findViewById(R.id.wv_about);
        AppHost.runUntil(() -> shadowOf(page).getLastLoadDataWithBaseURL() != null);
        assertTrue(shadowOf(page).getLastLoadDataWithBaseURL().data.contains("User agreement"));
        assertTrue(AppHost.visibleTexts(agreement).contains(agreement.getString(R.string.user_agreement)));
        // The agreement's back button finishes that screen only, leaving the form underneath.
        agreement.findViewById(R.id.tv_back).performClick();
        assertTrue(agreement.isFinishing());
        // Both back controls on the form must ask whether to give up registering. The negative
        // button dismisses the prompt, so the form stays for the next pass and for the fields
        // below.
        for (int back : new int[]{R.id.tv_back, R.id.btn_back}) {
            form.findViewById(back).performClick();
            Dialog giveUp = ShadowDialog.getLatestDialog();
            assertEquals(form.getString(R.string.login_prompt_msg_reg),
                    ((TextView) giveUp.findViewById(R.id.custom_dialog_message)).getText().toString());
            giveUp.findViewById(R.id.custom_dialog_negative).performClick();
            AppHost.idle(100); // ButterKnife lets the next tap through once the main thread has run
        }

        // The e-mail carries the per-run id, so registration does not meet an address made by an
        // earlier run.
        String email = "new" + id + "@bikeapp.example";
        type(form, R.id.et_email, email);
        type(form, R.id.et_username, "Dan");
        type(form, R.id.et_password, "secret1");
        type(form, R.id.et_confirm_password, "secret1");
        form.findViewById(R.id.btn_register).performClick();
        // A successful registration goes straight to HomeActivity, shows a toast, sets the login
        // flag, and stores the e-mail Base64-encoded under username.
        assertTrue(AppHost.awaitNext() instanceof HomeActivity);
        assertEquals("Registration successful", ShadowToast.getTextOfLatestToast());
        assertTrue(AppParams.getInstance().isLogin());
        assertEquals(email, Base64Utils.decode(prefs().getString("username", "")));

        // Opening the phone screen again in mode 6003 with the number used in registrationForm
        // gets the already-registered toast from the server.
        FillMobileActivity again = open(6003);
        type(again, R.id.et_moblie, mobile);
        again.findViewById(R.id.btn_next).performClick();
        AppHost.runUntil(() -> "This phone number is already registered".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void unequalPasswordsDoNotRegister() throws Exception {
        RegistByEmailActivity form = registrationForm();
        type(form, R.id.et_email, "twin" + id + "@bikeapp.example");
        type(form, R.id.et_username, "Tess");
        type(form, R.id.et_password, "secret1");
        type(form, R.id.et_confirm_password, "secret2");
        form.findViewById(R.id.btn_register).performClick();
        // The mismatch toast is checked at once, without waiting on the server.
        assertEquals(form.getString(R.string.position_nomatch), ShadowToast.getTextOfLatestToast());
        AppHost.lookFor(500);
        // After the wait, no activity has been started and the form is still open, so the mismatch
        // stopped the registration.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());
        assertFalse(form.isFinishing());
    }

    @Test
    public void resetThePasswordByPhoneThenLogsInWithIt() throws Exception {
        // The account is created on the server directly, with the test's phone, the +86 code and
        // an old password.
        server.addAccount("reset" + id + "@bikeapp.example", mobile, "+86", "old-secret", "Eve");
        LoginByEmailActivity login = Robolectric.buildActivity(LoginByEmailActivity.class).setup().get();
        login.findViewById(R.id.iv_forget).performClick();
        ForgotPwdByEmailActivity byEmail = AppHost.follow();
        // On the e-mail reset screen, tv_forget_pwd_by_email leads to the phone screen that
        // sendCode fills in.
        byEmail.findViewById(R.id.tv_forget_pwd_by_email).performClick();
        VerifyCodeActivity verify = sendCode(AppHost.follow(), mobile);
        // The code typed is the one the server last issued to this number.
        type(verify, R.id.et_moblie, server.getLastVerifyCode(mobile));
        verify.findViewById(R.id.btn_next).performClick();
        ResetPasswordActivity reset = AppHost.awaitNext();
        type(reset, R.id.et_password, "new-secret");
        type(reset, R.id.et_confirm_password, "new-secret");
        reset.findViewById(R.id.btn_submit).performClick();
        assertTrue(AppHost.awaitNext() instanceof HomeActivity);
        assertTrue(AppParams.getInstance().isLogin());
        // After the reset, the app is logged in and stores the phone number Base64-encoded under
        // mobile.
        assertEquals(mobile, Base64Utils.decode(prefs().getString("mobile", "")));
    }

    @Test
    public void aBadNumberAWrongCodeAndUnequalPasswordsShowTheirMessages() throws Exception {
        server.addAccount("codes" + id + "@bikeapp.example", mobile, "+86", "old-secret", "Fay");
        // Mode 6001 opens the phone screen on its own, and its next button is checked to start
        // unpressable.
        FillMobileActivity fill = open(6001);
        assertLooksUnpressable(fill, R.id.btn_next);
        // 12345 is too short for a phone number; the error toast is checked at once, without
        // waiting on the server.
        type(fill, R.id.et_moblie, "12345");
        fill.findViewById(R.id.btn_next).performClick();
        assertEquals(fill.getString(R.string.login_phone_error_tip2), ShadowToast.getTextOfLatestToast());
        AppHost.idle(500);

        VerifyCodeActivity verify = sendCode(fill, mobile);
        assertLooksUnpressable(verify, R.id.btn_next);
        String right = server.getLastVerifyCode(mobile);
        // Whichever of 000000 and 111111 differs from the issued code is typed, so the code is
        // surely wrong; if the server issued 000000, the test types 111111.
        type(verify, R.id.et_moblie, right.equals("000000") ? "111111" : "000000");
        verify.findViewById(R.id.btn_next).performClick();
        AppHost.runUntil(() -> "Wrong verification code".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(verify.isFinishing());

        Intent extras = new Intent(RuntimeEnvironment.getApplication(), ResetPasswordActivity.class)
                .putExtra("phone_number", mobile).putExtra("national_code", "+86");
        // The reset screen is started directly with phone_number and national_code extras,
        // skipping the code step.
        ResetPasswordActivity reset = Robolectric.buildActivity(ResetPasswordActivity.class, extras).setup().get();
        assertLooksUnpressable(reset, R.id.btn_submit);
        type(reset, R.id.et_password, "new-secret");
        // Passwords differing by their last character get the same mismatch toast as registration
        // and leave the screen open.
        type(reset, R.id.et_confirm_password, "new-secret2");
        reset.findViewById(R.id.btn_submit).performClick();
        assertEquals(reset.getString(R.string.position_nomatch), ShadowToast.getTextOfLatestToast());
        assertFalse(reset.isFinishing());
    }

    /** A button that starts unpressable starts with the look ButtonUtil gives one. */
    /** Opens the registration form as a new rider does: Register on the login screen, then the phone's code. */
    private RegistByEmailActivity registrationForm() throws Exception {
        LoginByEmailActivity login = Robolectric.buildActivity(LoginByEmailActivity.class).setup().get();
        login.findViewById(R.id.btn_reg).performClick();
        VerifyCodeActivity verify = sendCode(AppHost.follow(), mobile);
        type(verify, R.id.et_moblie, server.getLastVerifyCode(mobile));
        verify.findViewById(R.id.btn_next).performClick();
        return AppHost.awaitNext();
    }

    /**
     * Checks both parts of the look: the view refuses clicks, and Robolectric records its
     * background as created from setting_btn_round_bg_grey.
     */
    private static void assertLooksUnpressable(Activity activity, int id) {
        View button = activity.findViewById(id);
        assertFalse(button.isClickable());
        assertEquals(R.drawable.setting_btn_round_bg_grey, shadowOf(button.getBackground()).getCreatedFromResId());
    }

    /**
     * Opens FillMobileActivity alone, with mode_fill_code set to the given mode; the tests pass
     * 6001 and 6003.
     */
    private static FillMobileActivity open(int mode) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FillMobileActivity.class)
                .putExtra("mode_fill_code", mode);
        return Robolectric.buildActivity(FillMobileActivity.class, intent).setup().get();
    }

    /** Types the number on the phone screen, presses next and returns the code screen it opens. */
    private static VerifyCodeActivity sendCode(FillMobileActivity fill, String mobile) throws Exception {
        type(fill, R.id.et_moblie, mobile);
        fill.findViewById(R.id.btn_next).performClick();
        return AppHost.awaitNext();
    }

    /**
     * Sets the field text directly, which Android still reports to the field's text watchers;
     * callers press the button themselves.
     */
    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /**
     * Opens the com.evtelio.bike_preferences file, where the tests read back the Base64-encoded
     * username and mobile.
     */
    private static SharePreferencesManager prefs() {
        return new SharePreferencesManager(RuntimeEnvironment.getApplication(), "com.evtelio.bike_preferences");
    }
}
