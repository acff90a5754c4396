/*
 * Covers the plain find-my-bike screen for a bike whose fence preference is off, and reuses
 * FenceLocationActivityTest's helpers to set up a rider, open the screen and read dialogs. The
 * first test shows the bike, then reopens the screen with a frame number the server rejects. It
 * checks that the last time, the map centre and the city from the first visit are kept, then
 * refreshes with the real frame number. The other tests pause and resume during loading, and treat
 * a position at latitude zero as no position until a refresh brings a fix.
 */
package com.evtelio.bike.activity.geofence;

import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.amap.api.maps.MapView;
import com.evtelio.bike.AppHost;
import com.evtelio.bike.R;
import com.evtelio.bike.server.ReplacementServer;
import com.evtelio.bike.util.BikePreferencesUtils;
import com.evtelio.bike.manager.SharePreferencesManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Find my bike on a bike without a fence; the cached position when the server refuses. */
@RunWith(RobolectricTestRunner.class)
public class LocationActivityTest {

    private ReplacementServer server;

    @Before
    public void setUp() throws Exception {
        server = AppHost.server();
    }

    @Test
    public void aBikeWithoutFenceIsFoundItsLastPlaceKeptWhenTheServerRefusesAndShownAgainOnRefresh() throws Exception {
        String frame = FenceLocationActivityTest.riderWithBike(server);
        // With the fence preference off, the find button leads to LocationActivity, which the
        // typed result of pressFind relies on.
        BikePreferencesUtils.setFence(RuntimeEnvironment.getApplication(), false);
        server.setBikeLocation(frame, 31.2400, 121.4900, false, 40);
        LocationActivity find = FenceLocationActivityTest.pressFind();
        AppHost.runUntil(() -> AppHost.visibleTexts(find).contains("上海市")
                && AppHost.visibleTexts(find).contains("未开启"));
        String texts = AppHost.visibleTexts(find);
        // The whole visible text is the assert message, so a failure shows what the screen held.
        assertTrue(texts, texts.contains("离线") && texts.contains(frame));
        // The last-seen time is saved here to compare with what the reopened screen shows when the
        // server refuses.
        String lastSeen = ((TextView) find.findViewById(R.id.last_time)).getText().toString();
        AppHost.runUntil(() -> ((MapView) find.findViewById(R.id.map)).getMap().getCameraPosition().target.latitude == 31.24);
        find.finish();

        // Changing carNumber in the app's preferences makes the next screen ask about a frame the
        // server answers with "Unknown frame number".
        new SharePreferencesManager(RuntimeEnvironment.getApplication(), "com.evtelio.bike_preferences")
                .setString("carNumber", "EV0100000000");
        LocationActivity again = Robolectric.buildActivity(LocationActivity.class).setup().get();
        AppHost.runUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && FenceLocationActivityTest.dialogTexts().contains("Unknown frame number"));
        // The time, the camera latitude and the city must all match the first visit, so they come
        // from what was kept and not from the refused request.
        AppHost.runUntil(() -> lastSeen.equals(((TextView) again.findViewById(R.id.last_time)).getText().toString()));
        AppHost.runUntil(() -> ((MapView) again.findViewById(R.id.map)).getMap().getCameraPosition().target.latitude == 31.24);
        assertTrue(AppHost.visibleTexts(again).contains("上海市"));

        // Putting the real frame back and tapping ll_refresh makes the request succeed, and a
        // marker appears at the bike's coordinates.
        new SharePreferencesManager(RuntimeEnvironment.getApplication(), "com.evtelio.bike_preferences")
                .setString("carNumber", frame);
        again.findViewById(R.id.ll_refresh).performClick();
        AppHost.runUntil(() -> FenceLocationActivityTest.visibleMarkerAt(
                ((MapView) again.findViewById(R.id.map)).getMap(), 31.2400, 121.4900));
    }

    @Test
    public void comingBackBeforeTheBikeIsFoundLeavesNoSpinnerBehind() throws Exception {
        FenceLocationActivityTest.riderWithBike(server);
        BikePreferencesUtils.setFence(RuntimeEnvironment.getApplication(), false);
        // The shared helper does the whole check; this test only prepares a rider and the
        // fence-off preference first.
        FenceLocationActivityTest.pauseAndResumeWhileLoading(LocationActivity.class);
    }

    @Test
    public void aPositionOnLatitudeZeroCountsAsNoFixAndTheFirstFixShowsTheBike() throws Exception {
        String frame = FenceLocationActivityTest.riderWithBike(server);
        BikePreferencesUtils.setFence(RuntimeEnvironment.getApplication(), false);
        // Latitude 0 with a real longitude is the case under test: the screen raises the dialog
        // that the bike's position cannot be found.
        server.setBikeLocation(frame, 0, 121.4900, false, 40);
        LocationActivity find = FenceLocationActivityTest.pressFind();
        AppHost.runUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && FenceLocationActivityTest.dialogTexts().contains("无法获取电单车当前位置"));
        // The shared helper continues from here with the same server, frame and open screen.
        FenceLocationActivityTest.refreshWithAFix(server, frame, find);
    }
}
