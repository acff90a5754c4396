/*
 * Tests two account actions of the settings screen: binding a new phone number and logging out.
 * setUp releases AppParams, signs in and builds SettingActivity with a kept controller, so a test
 * can pause and resume the screen. The phone test goes from the phone row through the mobile and
 * SMS code screens, taking the code from the replacement server. The logout tests check the
 * session, the stored account and the screen that follows, both when the server session is live
 * and when its cookies are gone.
 */
package com.evtelio.bike.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.evtelio.bike.AppHost;
import com.evtelio.bike.R;
import com.evtelio.bike.activity.user.FillMobileActivity;
import com.evtelio.bike.activity.user.VerifyCodeActivity;
import com.evtelio.bike.network.NetworkManager;
import com.evtelio.bike.pojo.AppParams;
import com.evtelio.bike.server.ReplacementServer;
import com.evtelio.bike.util.BikePreferencesUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** Change the phone number from the settings, log out. */
@RunWith(RobolectricTestRunner.class)
public class SettingActivityAccountTest {

    private ReplacementServer server;
    private ActivityController<SettingActivity> controller;
    private SettingActivity setting;

    @Before
    public void setUp() throws Exception {
        server = AppHost.server();
        AppParams.getInstance().release();
        AppHost.signIn();
        // This pops the activity that signing in started, so later waits only see what the
        // settings screen starts.
        shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        controller = Robolectric.buildActivity(SettingActivity.class).setup();
        setting = controller.get();
        // The phone row is filled from an answer, so every test starts only after it shows text.
        AppHost.runUntil(() -> phoneShown().length() > 0);
    }

    @Test
    public void aNewPhoneNumberIsBoundWithItsSmsCodeAndShown() throws Exception {
        // This builds an 11-digit number from the clock, so each run binds a fresh one. For
        // example, nanoTime 123456789 gives 23456789, padded by %08d to "23456789", which yields
        // "13523456789". Smaller remainders get leading zeros.
        String mobile = "135" + String.format("%08d", System.nanoTime() % 100000000L);
        setting.findViewById(R.id.layout_phone).performClick();
        // The screen is paused as leaving it would pause it. The resume further down is what makes
        // it show the bound number again.
        controller.pause();
        FillMobileActivity fill = AppHost.follow();
        ((EditText) fill.findViewById(R.id.et_moblie)).setText(mobile);
        fill.findViewById(R.id.btn_next).performClick();
        VerifyCodeActivity verify = AppHost.awaitNext();
        ((EditText) verify.findViewById(R.id.et_moblie)).setText(server.getLastVerifyCode(mobile));
        verify.findViewById(R.id.btn_next).performClick();
        // Both screens close once the binding succeeds, so the test waits for both.
        AppHost.runUntil(() -> verify.isFinishing() && fill.isFinishing());
        controller.resume();
        assertEquals(mobile, phoneShown());
    }

    @Test
    public void logOutEndsTheSessionWipesTheAccountAndOpensHome() throws Exception {
        setting.findViewById(R.id.btn_exit).performClick();
        // Logging out opens Home with is_signout set, clears the login flag and stores an empty
        // user info string.
        Intent home = AppHost.awaitNext().getIntent();
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        assertTrue(home.getBooleanExtra("is_signout", false));
        assertFalse(AppParams.getInstance().isLogin());
        assertEquals("", BikePreferencesUtils.getUserInfo(setting));
        assertEquals(setting.getString(R.string.login_sign_out_success), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void logOutWithAnEndedServerSessionKeepsTheRiderSignedIn() throws Exception {
        // Dropping the cookies ends the server session. The logout request then fails, and the
        // rider must stay signed in on the same screen.
        NetworkManager.getInstance().clearCookies();
        setting.findViewById(R.id.btn_exit).performClick();
        AppHost.runUntil(() -> "网络错误请稍后重试".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(AppParams.getInstance().isLogin());
        assertFalse(setting.isFinishing());
    }

    private String phoneShown() {
        return ((TextView) setting.findViewById(R.id.tv_setting_phone)).getText().toString();
    }
}
