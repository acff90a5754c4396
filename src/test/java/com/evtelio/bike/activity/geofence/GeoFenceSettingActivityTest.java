/*
 * Drives the fence settings screen against the replacement server. Each test first sets up a rider
 * with a bike, puts the bike's position on the server, and waits for the find screen before
 * opening settings from it. After each settings step that shows a loading dialog, awaitLoading
 * waits for that dialog to close. The result is then checked on the find screen: refresh taps
 * refresh until the fence_state label reads the expected text, and the map's first circle gives
 * the fence radius and centre.
 */
package com.evtelio.bike.activity.geofence;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.Circle;
import com.evtelio.bike.AppHost;
import com.evtelio.bike.R;
import com.evtelio.bike.server.ReplacementServer;
import com.evtelio.bike.view.pickerview.lib.WheelView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Switching the bike's fence on with a radius and off again, from the find-my-bike screen. */
@RunWith(RobolectricTestRunner.class)
public class GeoFenceSettingActivityTest {

    private ReplacementServer server;

    @Before
    public void setUp() throws Exception {
        // The server is fetched before each test so that the test can add its rider and bike
        // position before opening any screen.
        server = AppHost.server();
    }

    @Test
    public void switchesTheFenceOnWithARadiusAndOffAgain() throws Exception {
        String frame = FenceLocationActivityTest.riderWithBike(server);
        server.setBikeLocation(frame, 39.9163, 116.3972, true, 70);
        FenceLocationActivity find = FenceLocationActivityTest.pressFind();
        // Waiting for both the city text and the "未开启" state means the position and the fence
        // state have both arrived before settings are opened.
        AppHost.runUntil(() -> AppHost.visibleTexts(find).contains("北京市")
                && AppHost.visibleTexts(find).contains("未开启"));

        GeoFenceSettingActivity setting = openSettings(find);
        // Clicking tb_1 here switches the fence on, and a later click in this test switches it off
        // again.
        setting.findViewById(R.id.tb_1).performClick();
        awaitLoading();
        setting.findViewById(R.id.ll_fence_range).performClick();
        // The range row opens a picker dialog, which is taken as the latest dialog straight after
        // the click.
        Dialog picker = ShadowDialog.getLatestDialog();
        ((WheelView) picker.findViewById(R.id.picker_options_wheel)).setCurrentItem(2);
        picker.findViewById(R.id.picker_options_confirm).performClick();
        assertEquals("500m", ((TextView) setting.findViewById(R.id.tv_range)).getText().toString());
        // The chosen range shows a loading dialog, so the test waits for it to close before
        // leaving the screen.
        awaitLoading();
        setting.finish();

        AMap map = ((MapView) find.findViewById(R.id.map)).getMap();
        // The circle is read only after the state reads "已开启", so it reflects the fence the
        // refresh loaded.
        refresh(find, "已开启");
        Circle fence = map.getCircles().get(0);
        // The radius 500 matches the 500m picked above, and the centre latitude matches the bike's
        // 39.9163 within 1e-6.
        assertEquals(500, fence.getRadius(), 0);
        assertEquals(39.9163, fence.getCenter().latitude, 1e-6);

        setting = openSettings(find);
        // A newly opened settings screen must still show 500m, so the range outlives the screen
        // that set it.
        assertEquals("500m", ((TextView) setting.findViewById(R.id.tv_range)).getText().toString());
        // recentring on the bike keeps the radius
        setting.findViewById(R.id.ll_reset_fence).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The reset is confirmed through the dialog's positive button, then its loading dialog is
        // awaited.
        awaitLoading();
        setting.finish();

        setting = openSettings(find);
        assertEquals("500m", ((TextView) setting.findViewById(R.id.tv_range)).getText().toString());
        setting.findViewById(R.id.tb_1).performClick();
        awaitLoading();
        // Once the fence is off, the ll_geo_fence block is no longer shown.
        assertTrue(!setting.findViewById(R.id.ll_geo_fence).isShown());
        setting.finish();
        refresh(find, "未开启");
        // With the fence off after refresh, the map carries no circle at all.
        assertTrue(map.getCircles().isEmpty());
    }

    @Test
    public void aNewRadiusKeepsTheRecentredFence() throws Exception {
        String frame = FenceLocationActivityTest.riderWithBike(server);
        server.setBikeLocation(frame, 39.9163, 116.3972, true, 70);
        FenceLocationActivity find = FenceLocationActivityTest.pressFind();
        AppHost.runUntil(() -> AppHost.visibleTexts(find).contains("未开启"));
        GeoFenceSettingActivity setting = openSettings(find);
        setting.findViewById(R.id.tb_1).performClick();
        awaitLoading();
        setting.finish();

        server.setBikeLocation(frame, 39.9200, 116.4000, true, 70); // the bike moves; the fence is recentred on it
        find.findViewById(R.id.tv_refresh).performClick();
        // The refresh is awaited so that the find screen has handled the moved position before
        // settings are reopened.
        AppHost.awaitAnswers();
        setting = openSettings(find);
        setting.findViewById(R.id.ll_reset_fence).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        awaitLoading();
        setting.findViewById(R.id.ll_fence_range).performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        ((WheelView) picker.findViewById(R.id.picker_options_wheel)).setCurrentItem(3);
        picker.findViewById(R.id.picker_options_confirm).performClick();
        awaitLoading();
        setting.finish();

        find.findViewById(R.id.tv_refresh).performClick();
        AppHost.awaitAnswers();
        Circle fence = ((MapView) find.findViewById(R.id.map)).getMap().getCircles().get(0);
        // A latitude of 39.9200 is the moved bike's, so setting a range after the reset did not
        // put the fence back on the old centre of 39.9163.
        assertEquals(39.9200, fence.getCenter().latitude, 1e-6);
    }

    /**
     * Opens settings from tv_set_geofence and waits until tv_location_des shows text, which
     * callers take as the sign the screen is ready for taps.
     */
    private static GeoFenceSettingActivity openSettings(FenceLocationActivity find) throws Exception {
        find.findViewById(R.id.tv_set_geofence).performClick();
        GeoFenceSettingActivity setting = AppHost.follow();
        AppHost.runUntil(() -> ((TextView) setting.findViewById(R.id.tv_location_des)).getText().length() > 0);
        return setting;
    }

    /**
     * Waits until the latest dialog stops showing; callers use it only right after a step that
     * raised a dialog, because getLatestDialog is read without a null check.
     */
    private static void awaitLoading() throws Exception {
        AppHost.runUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
    }

    /**
     * Taps refresh and waits until fence_state equals the given text, so that later reads of the
     * map see the refreshed fence.
     */
    private static void refresh(FenceLocationActivity find, String fenceState) throws Exception {
        find.findViewById(R.id.tv_refresh).performClick();
        AppHost.runUntil(() -> fenceState.equals(((TextView) find.findViewById(R.id.fence_state)).getText().toString()));
    }
}
