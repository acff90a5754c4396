/*
 * Covers ride history. setUp saves three rides through the save screen, and openList reaches the
 * list from the "me" tab's latest-rides row and its "more" cell. The tests open a row into the
 * ride screen, change its text, which is saved on back, delete one ride or all, and check that
 * coming back after a second page has loaded lists no ride twice. The list's controller is kept in
 * a field so a test can pause and resume it around a result. Results from the ride screen are
 * handed back by hand with receiveResult.
 */
package com.evtelio.bike.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.evtelio.bike.AppHost;
import com.evtelio.bike.R;
import com.evtelio.bike.adapter.ItemHistoryListAdapter;
import com.evtelio.bike.pojo.BikeHistoryDetailInfo;
import com.evtelio.bike.pojo.BikeHistoryInfo;
import com.evtelio.bike.server.ReplacementServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.HashSet;
import java.util.Set;

/** The latest rides on the "me" tab, the ride list, a ride opened with its route, its text changed, one and several rides deleted. */
@RunWith(RobolectricTestRunner.class)
public class HistoryListActivityTest {

    private ReplacementServer server;
    /**
     * Set by openList and kept so tests can pause and resume the list screen.
     */
    private ActivityController<HistoryListActivity> listScreen;

    @Before
    public void setUp() throws Exception {
        server = AppHost.server();
        // frames at a phone's pace: the ride screen lays its picture out again before every frame
        ShadowChoreographer.setPaused(true);
        ShadowChoreographer.setFrameDelay(Duration.ofMillis(16));
        AppHost.signIn();
        for (String text : new String[]{"Ride A", "Ride B", "Ride C"}) {
            // Saved in order, so Ride C is the newest and sits at the top.
            saveRide(text);
        }
    }

    @Test
    public void aRideIsOpenedWithItsRouteChangedAndDeleted() throws Exception {
        HistoryListActivity list = openList(3);
        assertEquals("Ride C", rides(list).getItem(0).getRide_text());

        HistoryInfoActivity detail = openRow(list, 0);
        assertEquals(View.VISIBLE, detail.findViewById(R.id.route_path_view).getVisibility());
        ((EditText) detail.findViewById(R.id.edit_info_text)).setText("Ride C at dusk");
        // Going back saves the edited text, as the server's last ride shows.
        detail.findViewById(R.id.btn_back).performClick();
        AppHost.runUntil(detail::isFinishing);
        assertEquals("Ride C at dusk", server.lastRide().get("ride_text").getAsString());

        // After the edit, row 1 is Ride B; deleting it leaves C and A, so Ride A moves to row 1.
        detail = openRow(list, 1);
        detail.findViewById(R.id.btn_delete_history).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.custom_dialog_positive).performClick();
        AppHost.runUntil(detail::isFinishing);
        // The intent the list launched is taken from its queue so the ride screen's result code
        // can reach the list, which then reloads.
        Intent opened = shadowOf(list).getNextStartedActivityForResult().intent;
        shadowOf(list).receiveResult(opened, shadowOf(detail).getResultCode(), null);
        AppHost.runUntil(() -> rides(list).getCount() == 2);
        assertEquals("Ride A", rides(list).getItem(1).getRide_text());
    }

    @Test
    public void allRidesAreSelectedAndDeletedAtOnce() throws Exception {
        HistoryListActivity list = openList(3);
        list.findViewById(R.id.ll_delete_history).performClick();
        // In delete mode this tap leaves every ride selected, as the count of three shows.
        list.findViewById(R.id.btn_back).performClick();
        assertEquals(3, rides(list).getSelectBikeInfoList().size());
        list.findViewById(R.id.btn_delete_select_history).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.custom_dialog_positive).performClick();
        // Deleting every ride closes the list.
        AppHost.runUntil(list::isFinishing);
        assertEquals(0, rides(list).getCount());
    }

    @Test
    public void theListComingBackAfterTheSecondPageShowsEachRideOnce() throws Exception {
        // 19 more make 22 rides, two more than the first page of 20.
        for (int i = 0; i < 19; i++) {
            saveRide("Ride " + i);
        }
        HistoryListActivity list = openList(22);
        listView(list).smoothScrollToPosition(20); // the rider scrolls to the end: the second page loads
        AppHost.runUntil(() -> rides(list).getCount() == 22);
        HistoryInfoActivity detail = openRow(list, 0);
        // The list is paused while the ride screen returns and resumed afterwards, as on a phone.
        listScreen.pause();
        detail.findViewById(R.id.btn_back).performClick();
        AppHost.runUntil(detail::isFinishing);
        Intent opened = shadowOf(list).getNextStartedActivityForResult().intent;
        shadowOf(list).receiveResult(opened, shadowOf(detail).getResultCode(), null);
        listScreen.resume();
        AppHost.lookFor(100);
        // The set of ids must be as large as the row count, so any ride listed twice fails the
        // test.
        Set<Integer> shown = new HashSet<>();
        for (int i = 0; i < rides(list).getCount(); i++) {
            shown.add(rides(list).getItem(i).getId());
        }
        assertEquals(rides(list).getCount(), shown.size());
    }

    /** Saves a ride as the end of a ride does, through the save screen. */
    private void saveRide(String text) throws Exception {
        // Every ride saved here is 3.2 km, so every card shows "3.20km".
        BikeHistoryDetailInfo info = new BikeHistoryDetailInfo();
        info.setRide_distance("3.2");
        info.setRide_time(900);
        info.setRide_locations("116.39,39.90;116.40,39.91;116.41,39.93");
        info.setRide_pic("assets://tsinova_default_pic_share_03.jpg");
        info.setRide_text(text);
        info.calculteModel();
        HistoryInfoActivity save = Robolectric.buildActivity(HistoryInfoActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), HistoryInfoActivity.class)
                        .putExtra(HistoryInfoActivity.HISTORY_DETAIL_INFO_KEY, info)).setup().get();
        save.findViewById(R.id.btn_save_history).performClick();
        AppHost.runUntil(save::isFinishing);
    }

    /** Opens the list as the rider does: the "me" tab shows the latest rides, its "more" cell all of them. */
    private HistoryListActivity openList(int count) throws Exception {
        // The home screen that the sign-in in setUp started.
        HomeActivity home = AppHost.follow();
        home.selectFragment(2);
        AppHost.idle(500);
        RecyclerView latest = (RecyclerView) home.findViewById(R.id.recyclerview_ride_history);
        // With 22 rides: 5 cards plus the "more" cell make 6 items, and "more" sits at position 5.
        int cards = Math.min(count, 5); // the tab shows the latest five
        AppHost.runUntil(() -> latest.getAdapter() != null && latest.getAdapter().getItemCount() == cards + 1);
        latest.scrollToPosition(cards); // the rider scrolls the cards to the "more" cell
        AppHost.runUntil(() -> latest.findViewHolderForAdapterPosition(cards) != null);
        assertEquals("3.20km", ((TextView) latest.findViewHolderForAdapterPosition(cards - 1).itemView
                .findViewById(R.id.tv_id_distance)).getText().toString());
        latest.findViewHolderForAdapterPosition(cards).itemView.findViewById(R.id.ll).performClick();
        // The list is built from the intent the "more" cell started.
        listScreen = Robolectric.buildActivity(HistoryListActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup();
        HistoryListActivity list = listScreen.get();
        // The first page holds up to 20 rides: with 22, it shows 20.
        AppHost.runUntil(() -> rides(list) != null && rides(list).getCount() == Math.min(count, 20));
        // the list is asked for twice on opening (create and resume): let the second answer land too
        AppHost.lookFor(100);
        return list;
    }

    /** Taps a row (the list's first child is the pull header) and opens the ride screen the app asks for. */
    private HistoryInfoActivity openRow(HistoryListActivity list, int row) throws Exception {
        listView(list).getChildAt(row + 1).performClick();
        // Peeking leaves the intent in the queue, so a test can take it later to hand the ride
        // screen's result back.
        Intent intent = shadowOf(list).peekNextStartedActivityForResult().intent;
        assertTrue(intent.hasExtra(HistoryInfoActivity.HISTORY_INFO_KEY));
        BikeHistoryInfo ride = (BikeHistoryInfo) intent.getSerializableExtra(HistoryInfoActivity.HISTORY_INFO_KEY);
        HistoryInfoActivity detail = Robolectric.buildActivity(HistoryInfoActivity.class, intent).setup().get();
        // The ride screen fills its note after it opens, so this waits for the ride's text.
        AppHost.runUntil(() -> ride.getRide_text().equals(
                ((EditText) detail.findViewById(R.id.edit_info_text)).getText().toString()));
        return detail;
    }

    private static ListView listView(Activity list) {
        // The list view is the first child of the lv_history_info container.
        return (ListView) ((ViewGroup) list.findViewById(R.id.lv_history_info)).getChildAt(0);
    }

    private static ItemHistoryListAdapter rides(Activity list) {
        ListView view = listView(list);
        // Null until the adapter is set; because of the header, the adapter is a
        // HeaderViewListAdapter, unwrapped to reach the ride adapter.
        return view.getAdapter() == null ? null
                : (ItemHistoryListAdapter) ((android.widget.HeaderViewListAdapter) view.getAdapter()).getWrappedAdapter();
    }
}
