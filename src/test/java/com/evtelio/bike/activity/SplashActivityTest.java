/*
 * Tests the splash screen's start-up paths against the replacement server. Each test builds
 * SplashActivity and waits for the next activity it starts, or for the update CustomDialog when
 * the server is set to announce a newer version. The tests that change the server's latest version
 * put back the default in a finally block. The back test builds the splash without setup() and
 * checks that nothing is started after the wait.
 */
package com.evtelio.bike.activity;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;

import com.evtelio.bike.AppHost;
import com.evtelio.bike.R;
import com.evtelio.bike.guide_page.GuidePageActivity;
import com.evtelio.bike.server.ReplacementServer;
import com.evtelio.bike.view.CustomDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The start, from the launcher to the guide on a first run and to Home afterwards. */
@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    private ReplacementServer server;

    @Before
    public void setUp() throws Exception {
        server = AppHost.server();
    }

    @Test
    public void firstRunShowsTheGuideAndALaterRunGoesHome() throws Exception {
        Robolectric.buildActivity(SplashActivity.class).setup();
        GuidePageActivity guide = AppHost.awaitNext();
        guide.findViewById(R.id.btn_start).performClick();
        // The guide's start button leads to Home.
        assertTrue(AppHost.follow() instanceof HomeActivity);

        // The second launch skips the guide, because the first run already went through it in this
        // test.
        Robolectric.buildActivity(SplashActivity.class).setup();
        // This is a second launch within the same test.
        assertTrue(AppHost.awaitNext() instanceof HomeActivity);
    }

    @Test
    public void aNewerVersionIsOfferedAndLaterGoesOn() throws Exception {
        server.setLatestAppVersion("2.5.0", "Faster maps", false);
        try {
            Robolectric.buildActivity(SplashActivity.class).setup();
            AppHost.runUntil(() -> updateDialog() != null);
            // The negative button dismisses the update offer. Start-up then goes on, reaching the
            // guide because this test has no earlier run.
            updateDialog().findViewById(R.id.custom_dialog_negative).performClick();
            assertTrue(AppHost.awaitNext() instanceof GuidePageActivity);
        } finally {
            server.setLatestAppVersion("2.4.1", "", false);
        }
    }

    @Test
    public void backDuringTheSplashOpensNothingLater() throws Exception {
        // created without setup(): in this host a visible splash plays its whole animation at once
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).create().start().resume().get();
        splash.onBackPressed();
        // This idles the host for 5000 ms and then looks for a further 1000 ms, giving any delayed
        // start a chance to happen before the test checks that nothing was started.
        AppHost.idle(5000);
        AppHost.lookFor(1000);
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());
    }

    @Test
    public void aVersionWithMorePartsIsOfferedToo() throws Exception {
        server.setLatestAppVersion("2.4.1.1", "Hotfix", false);
        try {
            Robolectric.buildActivity(SplashActivity.class).setup();
            AppHost.runUntil(() -> updateDialog() != null);
        } finally {
            server.setLatestAppVersion("2.4.1", "", false);
        }
    }

    private static Dialog updateDialog() {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof CustomDialog && dialog.isShowing()) {
                return dialog;
            }
        }
        return null;
    }
}
