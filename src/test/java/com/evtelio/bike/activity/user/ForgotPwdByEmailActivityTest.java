/*
 * Tests the e-mail password reset reached from the login screen. An unknown address gets a toast
 * and leaves the success tip hidden, a known one shows the tip and hides the phone link, and the
 * old password then fails on the same login screen.
 */
package com.evtelio.bike.activity.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.view.View;
import android.widget.EditText;

import com.evtelio.bike.AppHost;
import com.evtelio.bike.R;
import com.evtelio.bike.activity.user.login.LoginByEmailActivity;
import com.evtelio.bike.pojo.AppParams;
import com.evtelio.bike.server.ReplacementServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Reset the password by e-mail from the login screen. */
@RunWith(RobolectricTestRunner.class)
public class ForgotPwdByEmailActivityTest {

    @Test
    public void theServerMailsANewPasswordAndTheOldOneNoLongerWorks() throws Exception {
        ReplacementServer server = AppHost.server();
        String email = "forgot" + System.nanoTime() % 100000000L + "@bikeapp.example";
        // The account has no phone and no country code, only the e-mail and the old password.
        server.addAccount(email, "", "", "secret1", "Gil");
        LoginByEmailActivity login = Robolectric.buildActivity(LoginByEmailActivity.class).setup().get();
        login.findViewById(R.id.iv_forget).performClick();
        ForgotPwdByEmailActivity forgot = AppHost.follow();

        // Prefixing nobody to the registered address gives one the server has no account for.
        submit(forgot, "nobody" + email);
        AppHost.runUntil(() -> "No account uses this e-mail address".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.GONE, forgot.findViewById(R.id.layout_success_tip).getVisibility());

        // Success is read from layout_success_tip being shown, after which the
        // tv_forget_pwd_by_email link to the phone flow is gone.
        submit(forgot, email);
        AppHost.runUntil(() -> forgot.findViewById(R.id.layout_success_tip).isShown());
        assertEquals(View.GONE, forgot.findViewById(R.id.tv_forget_pwd_by_email).getVisibility());

        ((EditText) login.findViewById(R.id.et_email)).setText(email);
        ((EditText) login.findViewById(R.id.et_password)).setText("secret1");
        // The login screen is still open beneath the reset screen, so the old password is tried on
        // it directly, and its refusal shows the reset changed the password.
        login.findViewById(R.id.btn_login).performClick();
        AppHost.runUntil(() -> "Wrong account or password".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(AppParams.getInstance().isLogin());
    }

    /**
     * Fills the address and presses submit without waiting; callers wait on the toast or the tip.
     */
    private static void submit(ForgotPwdByEmailActivity forgot, String email) {
        ((EditText) forgot.findViewById(R.id.et_email)).setText(email);
        forgot.findViewById(R.id.btn_submit).performClick();
    }
}
