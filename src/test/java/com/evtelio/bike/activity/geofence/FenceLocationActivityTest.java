/*
 * Tests the find-my-bike screen opened from the control tab's find button, using the AMap map view
 * and the replacement server. riderWithBike adds a bike on the server, signs in, and binds the
 * bike through the control tab. It stores that tab in the static controlFragment, which pressFind
 * and pauseAndResumeWhileLoading then click. The tests set the bike's and the phone's positions,
 * then check the texts shown, the markers and camera on the map, the hotline dialog and the
 * refresh after a fix is lost. The static helpers have package access, so other test classes in
 * the package can call them.
 */
package com.evtelio.bike.activity.geofence;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.evtelio.bike.AppHost;
import com.evtelio.bike.R;
import com.evtelio.bike.activity.HomeActivity;
import com.evtelio.bike.common.URLConstant;
import com.evtelio.bike.fragment.ControlFragment;
import com.evtelio.bike.server.ReplacementServer;
import com.evtelio.bike.util.BikePreferencesUtils;
import com.evtelio.bike.view.HotLineDialog;
import com.evtelio.bike.view.LoadingProgressDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

/** Find my bike with its fence, from the control tab's find button. */
@RunWith(RobolectricTestRunner.class)
public class FenceLocationActivityTest {

    /** The control tab of the last rider made by riderWithBike. */
    private static ControlFragment controlFragment;
    /**
     * The server is per test, while controlFragment above is static and is replaced by each call
     * of riderWithBike.
     */
    private ReplacementServer server;

    @Before
    public void setUp() throws Exception {
        server = AppHost.server();
        // Location permissions are granted up front, so the screen can read the phone's position.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    @Test
    public void findButtonShowsWhereTheBikeAndThePhoneAreAndTheHotline() throws Exception {
        String frame = riderWithBike(server);
        // The bike is placed in Beijing and marked online, and the phone is placed slightly
        // south-east of it.
        server.setBikeLocation(frame, 39.9163, 116.3972, true, 70);
        AppHost.setPhoneLocation(39.9050, 116.4050);
        FenceLocationActivity find = pressFind();
        AppHost.runUntil(() -> AppHost.visibleTexts(find).contains("北京市")
                && AppHost.visibleTexts(find).contains("未开启"));
        String texts = AppHost.visibleTexts(find);
        assertTrue(texts, texts.contains(frame) && texts.contains("在线"));
        AMap map = ((MapView) find.findViewById(R.id.map)).getMap();
        // The bike's marker must be visible and the camera centred on the bike's latitude.
        AppHost.runUntil(() -> visibleMarkerAt(map, 39.9163, 116.3972)
                && map.getCameraPosition().target.latitude == 39.9163);
        AppHost.lookFor(1000);
        // No circle is drawn on the map in this case.
        assertTrue(map.getCircles().isEmpty());

        find.findViewById(R.id.btn_location_me).performClick();
        AppHost.idle(1000);
        // The locate-me button moves the camera to the phone's latitude, within 1e-6.
        assertEquals(39.9050, map.getCameraPosition().target.latitude, 1e-6);

        find.findViewById(R.id.btn_tips).performClick();
        Dialog hotline = ShadowDialog.getLatestDialog();
        assertTrue(hotline instanceof HotLineDialog && hotline.isShowing());
        assertEquals(find.getString(R.string.fence_hotline_tip),
                ((TextView) hotline.findViewById(R.id.hotline_dialog_tip)).getText().toString());
        hotline.findViewById(R.id.telephone).performClick();
        Intent call = shadowOf(find).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        // The hotline's telephone button places a call intent to the number shown.
        assertEquals("tel:4000000000", call.getDataString());
    }

    @Test
    public void anOfflineBikeWithoutAFixOffersNoFenceSettingsAndALostFixKeepsTheBikeWhereItWasSeen() throws Exception {
        String frame = riderWithBike(server);
        // Zero coordinates with the offline flag stand for a bike without a fix. The screen shows
        // a dialog saying it cannot get the bike's position.
        server.setBikeLocation(frame, 0, 0, false, 0);
        FenceLocationActivity find = pressFind();
        AppHost.runUntil(() -> AppHost.visibleTexts(find).contains("离线"));
        AppHost.runUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && dialogTexts().contains("无法获取电单车当前位置"));
        // Fence settings are not clickable without a fix.
        assertFalse(find.findViewById(R.id.tv_set_geofence).isClickable());
        refreshWithAFix(server, frame, find);

        // The fix is lost again after one was seen.
        server.setBikeLocation(frame, 0, 0, false, 0);
        find.findViewById(R.id.ll_refresh).performClick();
        AppHost.lookFor(1000);
        // The marker stays at the last position seen, rather than moving to zero.
        assertTrue(visibleMarkerAt(((MapView) find.findViewById(R.id.map)).getMap(), 31.2400, 121.4900));
    }

    @Test
    public void aMapLogoThatIsGoneStillShowsTheBike() throws Exception {
        String frame = riderWithBike(server);
        server.setBikeLocation(frame, 39.9163, 116.3972, true, 70);
        // The stored map logo points to an upload the server does not have. The bike's marker must
        // show anyway.
        BikePreferencesUtils.setMapLogo(RuntimeEnvironment.getApplication(), URLConstant.IMAGE_HOST + "uploads/gone.png");
        FenceLocationActivity find = pressFind();
        AMap map = ((MapView) find.findViewById(R.id.map)).getMap();
        AppHost.runUntil(() -> visibleMarkerAt(map, 39.9163, 116.3972));
    }

    @Test
    public void comingBackBeforeTheBikeIsFoundLeavesNoSpinnerBehind() throws Exception {
        riderWithBike(server);
        pauseAndResumeWhileLoading(FenceLocationActivity.class);
    }

    /** Opens the find screen, leaves it and comes back before the answers arrive; once they have, no spinner stays up. */
    static void pauseAndResumeWhileLoading(Class<? extends Activity> type) throws Exception {
        controlFragment.getView().findViewById(R.id.btn_find).performClick();
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The screen is built from the intent and paused then resumed at once, before its answers
        // have had time to arrive.
        Robolectric.buildActivity(type, next).setup().pause().resume();
        AppHost.lookFor(1000);
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            // Every dialog is checked, because a spinner from before the pause could still be
            // showing.
            assertFalse(dialog instanceof LoadingProgressDialog && dialog.isShowing());
        }
    }

    /** The logo loads end, the bike gets a fix, the rider closes the tip and taps Refresh: the bike's marker shows there. */
    static void refreshWithAFix(ReplacementServer server, String frame, Activity find) throws Exception {
        // This reads the screen's private counter by reflection and waits until it reaches 2,
        // before the bike gets its fix.
        AppHost.runUntil(() -> ReflectionHelpers.<Integer>getField(find, "finish_count") == 2);
        server.setBikeLocation(frame, 31.2400, 121.4900, true, 40);
        // Dismissing the latest dialog closes the no-position tip before Refresh is tapped.
        ShadowDialog.getLatestDialog().dismiss();
        find.findViewById(R.id.ll_refresh).performClick();
        AMap map = ((MapView) find.findViewById(R.id.map)).getMap();
        AppHost.runUntil(() -> visibleMarkerAt(map, 31.2400, 121.4900));
    }

    /** Signs a new rider in and binds a new bike of the fence model as the scan result does. */
    static String riderWithBike(ReplacementServer server) throws Exception {
        // "EV01" plus ten digits taken from the clock makes a 14-character frame number. For
        // example, a remainder of 5432101234 gives "EV015432101234".
        String frame = "EV01" + String.format("%010d", System.nanoTime() % 10000000000L);
        // The last four digits give the last two parts of the address. For "EV015432101234",
        // substring(10, 12) is "12" and substring(12) is "34", which gives "C8:FD:19:12:34".
        server.addBike(frame, 1, "C8:FD:19:" + frame.substring(10, 12) + ":" + frame.substring(12));
        AppHost.signIn();
        HomeActivity home = AppHost.follow();
        // Tab 1 is the control tab. After a short idle, its fragment is found under the tag "1".
        home.selectFragment(1);
        AppHost.idle(500);
        ControlFragment control = (ControlFragment) home.getSupportFragmentManager().findFragmentByTag("1");
        // Request code 4001 with the frame in "result" is the answer the tab receives from a scan.
        control.onActivityResult(4001, Activity.RESULT_OK, new Intent().putExtra("result", frame));
        AppHost.runUntil(() -> control.getView().findViewById(R.id.btn_find).isShown());
        // Clearing the started activities means pressFind's follow only sees the screen that the
        // find button starts.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        controlFragment = control;
        return frame;
    }

    /** Presses the control tab's find button and starts the screen it asks for. */
    static <T extends Activity> T pressFind() throws Exception {
        // The return type is inferred from the caller, so the caller decides which activity type
        // to expect.
        controlFragment.getView().findViewById(R.id.btn_find).performClick();
        return AppHost.follow();
    }


    static boolean visibleMarkerAt(AMap map, double lat, double lng) {
        for (Marker marker : map.getMapScreenMarkers()) {
            LatLng p = marker.getPosition();
            // Only visible markers count, and both coordinates must match within 1e-6.
            if (marker.isVisible() && Math.abs(p.latitude - lat) < 1e-6 && Math.abs(p.longitude - lng) < 1e-6) {
                return true;
            }
        }
        return false;
    }

    static String dialogTexts() {
        StringBuilder out = new StringBuilder();
        // This reads the texts of the latest dialog by walking its whole decor view.
        collect(ShadowDialog.getLatestDialog().getWindow().getDecorView(), out);
        return out.toString();
    }

    private static void collect(android.view.View view, StringBuilder out) {
        // Buttons and edit fields extend TextView, so their texts are collected too, each followed
        // by a newline.
        if (view instanceof TextView) {
            out.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof android.view.ViewGroup) {
            // Children are visited depth-first in their layout order, so the texts come out in
            // that order.
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                collect(((android.view.ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
