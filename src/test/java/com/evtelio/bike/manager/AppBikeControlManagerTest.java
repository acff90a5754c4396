/*
 * Drives the Home screen against a simulated bike and a replacement server to check the ride tab's
 * automatic link-up and its recovery after a lost link. setUp registers a new frame number on the
 * server and points the static SimulatedBike at it, in range and standing still. Each test first
 * runs bindBike, which binds that frame on a throwaway Home, and then opens a new Home to watch
 * what happens on the next start. tearDown waits for pending answers, restores the SimulatedBike
 * fields a test changed and releases the shared BikeControlManager.
 */
package com.evtelio.bike.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.evtelio.bike.AppHost;
import com.evtelio.bike.R;
import com.evtelio.bike.activity.HomeActivity;
import com.evtelio.bike.activity.geofence.LocationActivity;
import com.evtelio.bike.fragment.ControlFragment;
import com.evtelio.bike.server.ReplacementServer;
import com.evtelio.bluetoothandroid.SimulatedBike;
import com.evtelio.bluetoothandroid.view.ReConnBikeDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;


/** Home connects the bound bike by itself, and a link lost during a ride is reconnected. */
@RunWith(RobolectricTestRunner.class)
public class AppBikeControlManagerTest {

    private ReplacementServer server;
    private String frameNumber;

    @Before
    public void setUp() throws Exception {
        server = AppHost.server();
        // The last four digits come from the clock in microseconds: if (nanoTime / 1000) % 10000
        // is 42, the frame is EV011703170042, so repeated runs mostly register different bikes.
        frameNumber = "EV01170317" + String.format("%04d", (System.nanoTime() / 1000) % 10000);
        // substring(10) keeps just those four digits, giving a name such as EVD0042, which the
        // server links to the frame in the next step.
        SimulatedBike.name = "EVD" + frameNumber.substring(10);
        SimulatedBike.inRange = true;
        SimulatedBike.speed = 0;
        SimulatedBike.obd = "0000000000";
        server.addBike(frameNumber, 1, SimulatedBike.name);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
    }

    @After
    public void tearDown() throws Exception {
        AppHost.awaitAnswers(); // the answers on their way land in this test, not in the next one
        // SimulatedBike keeps its state in static fields shared by all tests in the process, so
        // the values this class changes are put back here.
        SimulatedBike.inRange = true;
        SimulatedBike.speed = 0;
        // getInstance() can return null when no step created the manager, hence the check before
        // release.
        if (BikeControlManager.getInstance() != null) {
            BikeControlManager.getInstance().release();
        }
    }

    @Test
    public void homeConnectsTheBoundBikeOnStartAndReconnectsItMidRide() throws Exception {
        bindBike();

        // the next start: Home links up with the bound bike by itself
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        AppHost.onTop(home);
        // Index 1 is the ride tab, the fragment tagged "1" that bindBike looks up.
        home.selectFragment(1);
        AppHost.runUntil(() -> BikeControlManager.getInstance().isConnect());
        AppHost.idle(1500); // the bike's first data packet
        // Starts recorded so far are cleared, so the null check after Start only sees what the
        // click itself launched.
        shadowOf(home).clearNextStartedActivities();
        home.findViewById(R.id.btn_play).performClick();
        AppHost.runUntil(() -> "End".equals(text(home, R.id.btn_play)));
        // Start on a connected bike begins the ride in place, and no other screen may be launched.
        assertTrue(shadowOf(home).getNextStartedActivity() == null);

        // Taking the bike out of range mid-ride must bring up a ReConnBikeDialog.
        SimulatedBike.inRange = false;
        AppHost.runUntil(() -> ShadowDialog.getLatestDialog() instanceof ReConnBikeDialog
                && ShadowDialog.getLatestDialog().isShowing());
        Dialog reconnect = ShadowDialog.getLatestDialog();
        // The bike is back in range and moving at 15 before Reconnect is pressed, so the data
        // after the reconnect carries the new speed.
        SimulatedBike.inRange = true;
        SimulatedBike.speed = 15;
        button(reconnect.getWindow().getDecorView(), "Reconnect").performClick();
        // Speed 15 shows as "15.0"; seeing it proves data flows again, and the button still
        // reading End proves the ride survived the drop.
        AppHost.runUntil(() -> "15.0".equals(text(home, R.id.tv_speed)));
        assertEquals("End", text(home, R.id.btn_play));
    }

    @Test
    public void theFirmwareCheckOfAConnectingBikeRunsUnderAnotherScreen() throws Exception {
        bindBike();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // Home is created but LocationActivity is put on top, so the connection work runs while
        // Home is in the background.
        AppHost.onTop(Robolectric.buildActivity(LocationActivity.class).setup().get());
        home.selectFragment(1);
        // String.valueOf turns a missing toast into "null", so the check just fails until a toast
        // ending with the bike's name appears.
        AppHost.runUntil(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).endsWith(SimulatedBike.name));
    }

    /** Binds the bike on the ride tab as its QR code hands the frame number back, then leaves Home. */
    private void bindBike() throws Exception {
        AppHost.signIn();
        // The intent the sign-in started is taken from the application's record of started
        // activities and used to build this Home.
        ActivityController<HomeActivity> first = Robolectric.buildActivity(HomeActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup();
        AppHost.onTop(first.get());
        first.get().selectFragment(1);
        AppHost.idle(500);
        ControlFragment control = (ControlFragment) first.get().getSupportFragmentManager().findFragmentByTag("1");
        // The same 4001 is passed as request and result code, with the frame number under the
        // "result" key, as a returning scan would hand it over.
        control.onActivityResult(4001, 4001, new Intent().putExtra("result", frameNumber));
        // The play button becoming visible is taken as the sign that the bind finished.
        AppHost.runUntil(() -> first.get().findViewById(R.id.btn_play).isShown());
        // This Home is taken through pause, stop and destroy so the tests can open a new one as
        // the next start.
        first.pause().stop().destroy();
    }

    /**
     * Casts to TextView; an id missing from the layout or naming another kind of view fails the
     * test with an exception.
     */
    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Depth-first search of the view tree for the first Button whose text matches; contentEquals
     * compares characters, so styled text with the same characters also matches.
     */
    private static Button button(View view, String text) {
        if (view instanceof Button && text.contentEquals(((Button) view).getText())) {
            return (Button) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                Button found = button(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        // null when no button carries the text; a caller clicking the result then fails with a
        // NullPointerException.
        return null;
    }
}
