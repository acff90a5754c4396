/*
 * Simulates clicked push notifications through SimulatedPush and follows the app's screens to see
 * where each deep link lands. LINKS and SCREENS are parallel arrays: the link at index i must open
 * the screen at SCREENS[i], and assertShows checks that screen's content by the same index.
 * Whether the app counts as running is set by faking the ActivityManager task list, either empty
 * or with one task from Splash to Home. The tests cover a cold start through Splash and Home,
 * direct routing while running, pushes without a usable link, and pushes during a ride.
 */
package com.evtelio.bike.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.evtelio.bike.AppHost;
import com.evtelio.bike.R;
import com.evtelio.bike.activity.ArticleActivity;
import com.evtelio.bike.activity.BikeActivity;
import com.evtelio.bike.activity.HomeActivity;
import com.evtelio.bike.activity.PushWebViewActivity;
import com.evtelio.bike.activity.SplashActivity;
import com.evtelio.bike.activity.geofence.FenceLocationActivity;
import com.evtelio.bike.manager.BikeControlManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

import cn.jpush.android.api.SimulatedPush;

/** A clicked push opens the screen its deep link names, whether the app runs or not. */
@RunWith(RobolectricTestRunner.class)
public class PushActivityTest {

    private static final String PAGE = "http://news.bikeapp.example/spring.html?ride=1";
    /**
     * The first link carries PAGE percent-encoded in its url parameter, and assertShows expects
     * the web view to load PAGE itself.
     */
    private static final String[] LINKS = {
            "evtelio://kingp2p?action=webview&url=http%3A%2F%2Fnews.bikeapp.example%2Fspring.html%3Fride%3D1",
            "evtelio://kingp2p?action=place&essay_id=1",
            "evtelio://kingp2p?action=firmwareupdate",
            "evtelio://kingp2p?action=fence_alarm"};
    /**
     * Ordered to match LINKS; a new link needs a screen at the same index and a branch in
     * assertShows.
     */
    private static final Class<?>[] SCREENS = {
            PushWebViewActivity.class, ArticleActivity.class, BikeActivity.class, FenceLocationActivity.class};

    private Application app;

    @Before
    public void setUp() throws Exception {
        AppHost.server();
        app = RuntimeEnvironment.getApplication();
    }

    @Test
    public void whenTheAppIsNotRunningThePushStartsItAndHomeOpensTheLink() throws Exception {
        // The app is run once from Splash through its start button to the screen it opens, before
        // any push is clicked.
        Robolectric.buildActivity(SplashActivity.class).setup();
        AppHost.<Activity>awaitNext().findViewById(R.id.btn_start).performClick();
        AppHost.follow();
        for (int i = 0; i < LINKS.length; i++) {
            setTasks(); // the rider has closed the app
            click(LINKS[i]);
            // peek leaves the intent recorded, unlike getNextStartedActivity, for the follow call
            // after it.
            Intent splash = shadowOf(app).peekNextStartedActivity();
            assertEquals(SplashActivity.class.getName(), splash.getComponent().getClassName());
            // The clicked link travels on to Splash under the uri extra.
            assertEquals(LINKS[i], splash.getStringExtra("uri"));
            AppHost.follow();
            // Splash goes on to Home, and Home then opens the linked screen.
            assertTrue(AppHost.awaitNext() instanceof HomeActivity);
            assertShows(i, AppHost.awaitNext());
        }
    }

    @Test
    public void whenTheAppRunsTheRouterOpensEachScreenWithItsData() throws Exception {
        // Set once: the fake task list stays in place for all four links.
        appIsRunning();
        for (int i = 0; i < LINKS.length; i++) {
            click(LINKS[i]);
            assertShows(i, AppHost.follow());
        }
    }

    @Test
    public void aPushWithoutALinkStartsTheClosedAppAndLeavesARunningOneAsItIs() throws Exception {
        // An empty string, an empty JSON object and text that isn't JSON all lack a uri.
        for (String extras : new String[]{"", "{}", "not json"}) {
            setTasks();
            // Clearing first makes the later getNextStartedActivity return only what this push
            // started.
            shadowOf(app).clearNextStartedActivities();
            SimulatedPush.clickNotification(app, extras);
            AppHost.follow();
            Intent splash = shadowOf(app).getNextStartedActivity();
            assertEquals(SplashActivity.class.getName(), splash.getComponent().getClassName());
            appIsRunning();
            SimulatedPush.clickNotification(app, extras);
            AppHost.follow();
            // With the app running, such a push starts nothing.
            assertNull(shadowOf(app).getNextStartedActivity());
        }
    }

    @Test
    public void whileRidingThePushIsIgnored() throws Exception {
        AppHost.signIn();
        HomeActivity home = AppHost.follow();
        // what the ride tab's start button does once the bike is connected
        BikeControlManager.getInstance(home).startDriving();
        appIsRunning();
        try {
            for (String link : LINKS) {
                click(link);
                AppHost.idle(1000);
                // While riding, no link may start any screen within a second of idling.
                assertNull(shadowOf(app).getNextStartedActivity());
            }
        } finally {
            // Ending the ride in finally keeps the manager from staying in ride mode for later
            // tests.
            BikeControlManager.getInstance(home).endDriving();
        }
    }

    /** JPush delivers the click: PushActivity opens and hands on the link. */
    private void click(String link) throws Exception {
        // Clearing first lets follow and the later checks see only activities started by this
        // click.
        shadowOf(app).clearNextStartedActivities();
        // The extras are JSON with the link under uri; the link is inserted without escaping,
        // which holds for these links as they contain no quotes or backslashes.
        SimulatedPush.clickNotification(app, "{\"uri\":\"" + link + "\"}");
        assertTrue(AppHost.follow() instanceof PushActivity);
    }

    private static void assertShows(int link, Activity screen) throws Exception {
        assertEquals(SCREENS[link], screen.getClass());
        if (link == 0) {
            // The WebView shadow records the last URL handed to it, compared here with PAGE.
            assertEquals(PAGE, shadowOf((WebView) screen.findViewById(R.id.wv_about)).getLastLoadedUrl());
        } else if (link == 1) {
            TextView title = (TextView) screen.findViewById(R.id.tv_title);
            // The title is waited for rather than read at once, as it may be set after the screen
            // opens.
            AppHost.runUntil(() -> title.getText().toString().equals("Noodles by the drum tower"));
        } else if (link == 2) {
            // no bike connected: the update can't start and the rider is told to connect one
            Dialog notice = ShadowDialog.getLatestDialog();
            assertTrue(notice.isShowing());
            assertEquals("连接电单车后，即可进行固件升级",
                    ((TextView) notice.findViewById(R.id.custom_dialog_message)).getText().toString());
        } else {
            // The fence screen is recognised by the label_find_bike text being visible.
            assertTrue(AppHost.visibleTexts(screen).contains(screen.getString(R.string.label_find_bike)));
        }
    }

    /** The system lists the app's task as running. */
    private void appIsRunning() {
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        // One task with Splash at its base and Home on top is the running state the tests use.
        task.topActivity = new ComponentName(app, HomeActivity.class);
        task.baseActivity = new ComponentName(app, SplashActivity.class);
        setTasks(task);
    }

    private void setTasks(ActivityManager.RunningTaskInfo... tasks) {
        // With no arguments the list is empty, which is how the tests mark the app as closed.
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Arrays.asList(tasks));
    }
}
