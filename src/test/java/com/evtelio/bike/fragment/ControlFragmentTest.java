/*
 * Drives the control tab of Home with a simulated bike bound through the scanner result. The tests
 * cover speed, distance, the timer, gear swipes, the light, the battery tip, the Bluetooth and
 * out-of-range cases, and the landscape screen. SimulatedBike's static fields act both as the
 * bike's readings that the app follows and as the state the app's commands set. So each test
 * changes them, and tearDown puts them back together with the control manager. The helpers must
 * run in order: bindBike() or connect() sets home and control, and view() and text() read from
 * that fragment.
 */
package com.evtelio.bike.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.evtelio.bike.AppHost;
import com.evtelio.bike.R;
import com.evtelio.bike.activity.HistoryInfoActivity;
import com.evtelio.bike.activity.HomeActivity;
import com.evtelio.bike.manager.BikeControlManager;
import com.evtelio.bike.server.ReplacementServer;
import com.evtelio.bluetoothandroid.SimulatedBike;
import com.evtelio.bluetoothandroid.bluetoothview.ConnBikeActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

/** A ride on the control tab (Home tab 1) with a bound simulated bike. */
@RunWith(RobolectricTestRunner.class)
public class ControlFragmentTest {

    private ReplacementServer server;
    private HomeActivity home;
    private ControlFragment control;

    @Before
    public void setUp() throws Exception {
        server = AppHost.server();
        // frames at a phone's pace, so screens that lay out again before each frame still let time pass
        ShadowChoreographer.setPaused(true);
        ShadowChoreographer.setFrameDelay(Duration.ofMillis(16));
        // Bluetooth starts on in each test; one test switches it off on purpose.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
    }

    @After
    public void tearDown() throws Exception {
        AppHost.awaitAnswers(); // the answers on their way land in this test, not in the next one
        // The control manager is a singleton, so it is released here, or its link would carry into
        // the next test.
        if (BikeControlManager.getInstance() != null) {
            BikeControlManager.getInstance().release();
        }
        // These fields are static and shared by every test, so each is reset to its default.
        SimulatedBike.inRange = true;
        SimulatedBike.speed = 0;
        SimulatedBike.battery = 80;
        SimulatedBike.riding = "0";
        SimulatedBike.light = "0";
        SimulatedBike.gear = 0;
    }

    @Test
    public void aRideFollowsTheBikeShiftsSwitchesTheLightAndEndsOnTheSaveScreen() throws Exception {
        connect();
        startRide();
        SimulatedBike.speed = 36;
        AppHost.runUntil(() -> "36.0".equals(text(R.id.tv_speed)));
        // 36 km/h is 10 m/s. After 3 s that is about 30 m, so the distance still reads 0.0, and
        // 0.1 km is reached at 100 m, after 10 s, which matches the timer.
        AppHost.idle(3000);
        assertEquals("0.0", text(R.id.tv_km));
        AppHost.runUntil(() -> "0.1".equals(text(R.id.tv_km)));
        AppHost.runUntil(() -> "00:00:10".equals(text(R.id.timer)));

        // An upward swipe shifts up one gear, shown as "1" and sent to the bike.
        swipe(500, 1400, 500, 600);
        assertEquals("1", text(R.id.tv_assit));
        assertEquals(1, SimulatedBike.gear);
        // Waits in real time, not on the looper's clock, before the next swipe.
        Thread.sleep(600);
        swipe(500, 600, 500, 1400);
        assertEquals("N", text(R.id.tv_assit));
        assertEquals(0, SimulatedBike.gear);

        // The light command reaches the bike at once. The checkbox is checked only after the app
        // has had 1.5 s to process it.
        view(R.id.btn_control_open_light).performClick();
        assertEquals("1", SimulatedBike.light);
        AppHost.idle(1500);
        assertTrue(((CheckBox) view(R.id.btn_control_open_light)).isChecked());

        // Ending the ride clears the bike's riding flag, resets the button to start and opens the
        // save screen with the ride's distance.
        view(R.id.btn_play).performClick();
        assertEquals("0", SimulatedBike.riding);
        assertEquals(getString(R.string.control_start), text(R.id.btn_play));
        HistoryInfoActivity save = AppHost.follow();
        String shown = AppHost.visibleTexts(save);
        assertTrue(shown, shown.contains("km\n") && shown.contains("m1"));
    }

    @Test
    public void swipesShiftOnlyWhileRidingUpDownAndUpToTheLastGear() throws Exception {
        connect();
        // The "ll" view is clicked first, as before a start in the other tests.
        view(R.id.ll).performClick();
        // A swipe before the ride starts changes no gear.
        swipe(500, 1400, 500, 600);
        assertEquals(0, SimulatedBike.gear);

        view(R.id.btn_play).performClick();
        AppHost.runUntil(() -> getString(R.string.control_end).equals(text(R.id.btn_play)));
        // A downward swipe at neutral and a sideways swipe both leave the gear at "N".
        swipe(500, 600, 500, 1400);
        swipe(900, 1000, 100, 1000);
        assertEquals("N", text(R.id.tv_assit));
        // Four upward swipes from neutral stop at gear 3, shown as "S", so the last swipe is
        // ignored.
        for (int i = 0; i < 4; i++) {
            Thread.sleep(600);
            swipe(500, 1400, 500, 600);
        }
        assertEquals("S", text(R.id.tv_assit));
        assertEquals(3, SimulatedBike.gear);
    }

    @Test
    public void aLowBatteryShowsTheModelsTip() throws Exception {
        connect();
        // At 8 percent the tip shows the remaining range for this bike model. Back at 50 it
        // returns to the plain battery text.
        SimulatedBike.battery = 8;
        AppHost.runUntil(() -> "Low battery: about 3 km left".equals(text(R.id.tv_battery_tip)));
        SimulatedBike.battery = 50;
        AppHost.runUntil(() -> getString(R.string.bicycle_battery).equals(text(R.id.tv_battery_tip)));
    }

    @Test
    public void withBluetoothOffTheStartAndTheLightAskToSwitchItOn() throws Exception {
        connect();
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
        view(R.id.ll).performClick();
        view(R.id.btn_play).performClick();
        // The Bluetooth prompt's text must contain this word.
        assertTrue(dialogText().contains("蓝牙"));
        ShadowDialog.getLatestDialog().dismiss();
        // With Bluetooth off the light stays unchecked, and neither command reaches the bike.
        view(R.id.btn_control_open_light).performClick();
        assertFalse(((CheckBox) view(R.id.btn_control_open_light)).isChecked());
        assertEquals("0", SimulatedBike.riding);
        assertEquals("0", SimulatedBike.light);
    }

    @Test
    public void withTheBikeOutOfReachTheStartOpensTheBikeSearch() throws Exception {
        // The bike is not in range, so binding succeeds but the link never forms, and the start
        // opens the bike search screen.
        SimulatedBike.inRange = false;
        bindBike();
        AppHost.idle(2000);
        view(R.id.ll).performClick();
        view(R.id.btn_play).performClick();
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(ConnBikeActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("0", SimulatedBike.riding);
    }

    @Test
    public void turningThePhoneWhileRidingOpensTheLandscapeScreenWhichNavigatesAndEndsTheRide() throws Exception {
        connect();
        startRide();
        // The phone is turned to landscape and Home is told, which swaps in the fragment tagged
        // "4" and hides the control tab.
        RuntimeEnvironment.setQualifiers("+land");
        home.onConfigurationChanged(home.getResources().getConfiguration());
        AppHost.idle(500);
        Fragment land = home.getSupportFragmentManager().findFragmentByTag("4");
        assertTrue(land instanceof ControlLandFragment && land.isVisible() && control.isHidden());
        SimulatedBike.speed = 12;
        AppHost.runUntil(() -> "12.0".equals(((TextView) land.getView().findViewById(R.id.tv_speed)).getText().toString()));
        // 20 s of riding go by on the landscape screen before the ride is ended there.
        AppHost.idle(20000);

        // Clears earlier starts so that only the navigate tap's activity is read.
        shadowOf(home).clearNextStartedActivities();
        land.getView().findViewById(R.id.btn_navigate).performClick();
        assertTrue(shadowOf(home).getNextStartedActivity().getComponent().getClassName().contains(".map.Navigate"));
        land.getView().findViewById(R.id.btn_play).performClick();
        assertEquals("0", SimulatedBike.riding);
        HistoryInfoActivity save = AppHost.follow();
        String shown = AppHost.visibleTexts(save);
        assertTrue(shown, shown.contains("km\n") && shown.contains("0m2"));
        // Back in portrait, the control tab's button must read start again after the ride ended in
        // landscape.
        RuntimeEnvironment.setQualifiers("+port");
        home.onConfigurationChanged(home.getResources().getConfiguration());
        assertEquals(getString(R.string.control_start), text(R.id.btn_play));
    }

    /** Signs a rider in, binds a new bike from the control tab (the scanner's answer) and waits for the link. */
    private void connect() throws Exception {
        bindBike();
        AppHost.runUntil(() -> BikeControlManager.getInstance().isConnect());
    }

    private void bindBike() throws Exception {
        // The id has up to eight digits. The server knows the bike by frame number "EVR"+id, and
        // the simulated bike advertises the name "RIDE"+id, which is the address the server holds.
        String id = String.valueOf(System.nanoTime() % 100000000L);
        server.addBike("EVR" + id, 1, "RIDE" + id);
        SimulatedBike.name = "RIDE" + id;
        AppHost.signIn();
        home = AppHost.follow();
        // the window manager shows the window: views see it visible (the ride timer runs only then)
        ReflectionHelpers.callInstanceMethod(home.getWindow().getDecorView().getParent(), "handleAppVisibility",
                ReflectionHelpers.ClassParameter.from(boolean.class, true));
        home.findViewById(R.id.buttom_layout_control).performClick();
        AppHost.idle(500);
        // The fragment tagged "1" is the control tab. The scanner's answer goes straight to it
        // with request 4001.
        control = (ControlFragment) home.getSupportFragmentManager().findFragmentByTag("1");
        control.onActivityResult(4001, Activity.RESULT_OK, new Intent().putExtra("result", "EVR" + id));
        AppHost.runUntil(() -> view(R.id.btn_play).isShown());
    }

    private void startRide() throws Exception {
        view(R.id.ll).performClick();
        view(R.id.btn_play).performClick();
        AppHost.runUntil(() -> getString(R.string.control_end).equals(text(R.id.btn_play)));
        assertEquals("1", SimulatedBike.riding);
    }

    private void swipe(float fromX, float fromY, float toX, float toY) {
        // DOWN comes at t, then five MOVEs 20 ms apart, each a fifth of the way, then UP at t+120.
        // For example, y from 1400 to 600 passes 1240, 1080, 920, 760 and 600.
        long t = SystemClock.uptimeMillis();
        home.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, fromY, 0));
        for (int i = 1; i <= 5; i++) {
            home.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, MotionEvent.ACTION_MOVE,
                    fromX + (toX - fromX) * i / 5, fromY + (toY - fromY) * i / 5, 0));
        }
        home.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, toX, toY, 0));
    }

    private static String dialogText() {
        StringBuilder out = new StringBuilder();
        collect(ShadowDialog.getLatestDialog().getWindow().getDecorView(), out);
        return out.toString();
    }

    /**
     * Walks the view tree depth-first and adds each TextView's text followed by a newline.
     */
    private static void collect(View view, StringBuilder out) {
        if (view instanceof TextView) {
            out.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                collect(((android.view.ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    private View view(int id) {
        return control.getView().findViewById(id);
    }

    private String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }

    private String getString(int id) {
        return home.getString(id);
    }
}
