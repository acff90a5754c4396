/*
 * Tests the push notice screen against the replacement server. The first test signs in, walks from
 * Home's "me" tab through the settings to the notice screen, then flips the toggles one at a time
 * and polls the server's stored notice_type after each flip. The second test cuts the network
 * after sign-in. It checks that the screen disables its toggles, shows the no-network dialog,
 * closes on that dialog's button and leaves the server's value as it was. Both tests find the
 * rider on the server through the email field, which is set during sign-in.
 */
package com.evtelio.bike.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.widget.EditText;
import android.widget.TextView;

import com.evtelio.bike.AppHost;
import com.evtelio.bike.R;
import com.evtelio.bike.pojo.AppParams;
import com.evtelio.bike.pojo.User;
import com.evtelio.bike.server.ReplacementServer;
import com.evtelio.bike.view.CustomDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The push notice types, switched on and off from the settings. */
@RunWith(RobolectricTestRunner.class)
public class NoticeActivityTest {

    private ReplacementServer server;
    private String email;

    @Before
    public void setUp() throws Exception {
        server = AppHost.server();
    }

    @Test
    public void noticeTypesAreSwitchedOffAndOnOnTheServer() throws Exception {
        NoticeActivity notice = openNotices();
        // A new rider starts with all four types, "1,2,3,4". Turning tb_2 off drops 2 and leaves
        // "1,3,4", and each of the next three steps removes one more type.
        notice.findViewById(R.id.tb_2).performClick();
        awaitNoticeType("1,3,4");
        notice.findViewById(R.id.tb_1).performClick();
        awaitNoticeType("3,4");
        notice.findViewById(R.id.tb_3).performClick();
        awaitNoticeType("4");
        notice.findViewById(R.id.tb_4).performClick();
        // With every type off, the stored value is "0" rather than an empty list. Switching tb_2
        // back on then gives "2" alone.
        awaitNoticeType("0");
        notice.findViewById(R.id.tb_2).performClick();
        awaitNoticeType("2");
    }

    @Test
    public void withoutANetworkNothingCanBeSetAndTheScreenCloses() throws Exception {
        email = ((EditText) AppHost.signIn().findViewById(R.id.et_email)).getText().toString();
        // This is done after sign-in, so only the notice screen meets the missing network.
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        // The notice screen is built directly rather than reached through the settings, because
        // those screens would need the network to load.
        Activity notice = Robolectric.buildActivity(NoticeActivity.class).setup().get();
        assertFalse(notice.findViewById(R.id.tb_1).isEnabled());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof CustomDialog);
        assertEquals("当前网络不可用，请在连网的情况下进行设置",
                ((TextView) dialog.findViewById(R.id.custom_dialog_title)).getText().toString());
        dialog.findViewById(R.id.custom_dialog_positive).performClick();
        assertTrue(notice.isFinishing());
        // The server still holds the starting value, so the offline screen sent nothing.
        assertEquals("1,2,3,4", server.getUser(email).get("notice_type").getAsString());
    }

    /** From the start, signed in: the "me" tab, its settings, then the notifications row. */
    private NoticeActivity openNotices() throws Exception {
        email = ((EditText) AppHost.signIn().findViewById(R.id.et_email)).getText().toString();
        HomeActivity home = AppHost.follow();
        home.findViewById(R.id.buttom_layout_me).performClick();
        AppHost.awaitAnswers(); // the "me" tab's answers, before the rider taps on
        home.findViewById(R.id.btn_setting).performClick();
        SettingActivity settings = AppHost.awaitNext();
        AppHost.awaitAnswers(); // the settings screen's own answer, so the next user is the notice screen's
        // This keeps a reference to the current User. The wait below compares identity, so it ends
        // only when a different User object sits in AppParams, after the notice screen's own
        // answer has arrived.
        User before = AppParams.getInstance().getUser();
        settings.findViewById(R.id.layout_notification).performClick();
        NoticeActivity notice = AppHost.follow();
        AppHost.runUntil(() -> AppParams.getInstance().getUser() != before);
        // The toggles are enabled only once that answer is in, which is the opposite of the
        // offline case.
        assertTrue(notice.findViewById(R.id.tb_1).isEnabled());
        return notice;
    }

    private void awaitNoticeType(String expected) throws Exception {
        // This polls the server rather than the screen, so each step proves that the change
        // reached the server and not just the toggle.
        AppHost.runUntil(() -> expected.equals(server.getUser(email).get("notice_type").getAsString()));
    }
}
