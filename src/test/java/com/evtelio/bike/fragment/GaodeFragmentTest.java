/*
 * Checks Home's first tab against the test server: markers on the map and cards in the pager for
 * the phone's city, with weather text alongside. The tests cover the app's start from the
 * launcher, changing city and then category through list screens, a marker tap that selects its
 * card and opens the article, and leaving Home before the answers arrive. shops() reads marker
 * titles in map order, and card() finds a pager card by its "essay_id" argument. Most helpers wait
 * on marker counts, because the markers are the last thing to appear.
 */
package com.evtelio.bike.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.Marker;
import com.evtelio.bike.AppHost;
import com.evtelio.bike.R;
import com.evtelio.bike.activity.ArticleActivity;
import com.evtelio.bike.activity.HomeActivity;
import com.evtelio.bike.activity.SplashActivity;
import com.evtelio.bike.guide_page.GuidePageActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Home's first tab: the articles of the phone's city on the map and in the pager. */
@RunWith(RobolectricTestRunner.class)
public class GaodeFragmentTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        AppHost.server();
        AppHost.setPhoneLocation(39.9087, 116.3975); // the phone stands in Beijing
    }

    @Test
    public void theStartShowsTheArticlesOfThePhonesCity() throws Exception {
        HomeActivity home = startApp();
        // Waits for all three markers and for the city name and weather text, since they come from
        // separate answers.
        AppHost.runUntil(() -> shops(home).size() == 3 && AppHost.visibleTexts(home).contains("Good")
                && AppHost.visibleTexts(home).contains("Beijing"));
        assertEquals(Arrays.asList("Old Lane Noodles", "Houhai Lake", "Evtelio Service Chaoyang"), shops(home));
        assertEquals(3, pager(home).getAdapter().getCount());
        String texts = AppHost.visibleTexts(home);
        // The city, temperature, air quality and first card's texts must appear in this order.
        assertTrue(texts, texts.contains("Beijing\n24\nGood\nNoodles by the drum tower\nHand-pulled noodles"));
    }

    @Test
    public void pickingACityThenACategoryChangesTheArticles() throws Exception {
        HomeActivity home = home();
        home.findViewById(R.id.ll_left).performClick();
        // The city list opens from the left button, and pick() returns the chosen city to Home.
        pick(home, "Shanghai");
        AppHost.runUntil(() -> shops(home).equals(Arrays.asList("Riverside Roasters", "Yuyuan Dumpling House"))
                && AppHost.visibleTexts(home).contains("27\nModerate"));
        assertTrue(AppHost.visibleTexts(home).contains("Shanghai"));
        assertTrue(AppHost.visibleTexts(home).contains("Coffee on the Bund"));

        home.findViewById(R.id.btn_right).performClick();
        pick(home, "Coffee");
        // The Coffee category narrows Shanghai to one marker and one card.
        AppHost.runUntil(() -> shops(home).equals(Arrays.asList("Riverside Roasters")));
        assertEquals(1, pager(home).getAdapter().getCount());
    }

    @Test
    public void aTappedMarkerBringsUpItsCardWhichOpensTheArticle() throws Exception {
        HomeActivity home = home();
        // The third marker is the service shop. Tapping it shows its info window and moves the
        // pager to item 2, whose card holds article "3".
        Marker service = map(home).getMapScreenMarkers().get(2);
        map(home).performMarkerClick(service);
        assertTrue(service.isInfoWindowShown());
        assertEquals(2, pager(home).getCurrentItem());
        // Lets the pager finish moving before its card is tapped.
        AppHost.idle(1000);
        card(home, "3").findViewById(R.id.image).performClick();
        Intent open = shadowOf(app).getNextStartedActivity();
        assertEquals(ArticleActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("3", open.getStringExtra("feed_essay_id"));
    }

    @Test
    public void leavingHomeBeforeItsArticlesArriveIsQuiet() throws Exception {
        ActivityController<HomeActivity> screen = Robolectric.buildActivity(HomeActivity.class).setup();
        // Zoom 14 means the phone has been located, so the article request is on its way when the
        // screen is destroyed.
        AppHost.runUntil(() -> map(screen.get()).getCameraPosition().zoom == 14); // located: the articles are asked for
        screen.pause().stop().destroy();
        // Gives the late answers 1 s to arrive on a destroyed Home; the test passes if nothing
        // throws.
        AppHost.lookFor(1000);
    }

    /** From the launcher to Home, as a person does on a phone that has a location. */
    private static HomeActivity startApp() throws Exception {
        Activity screen = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Follows each screen the app starts until Home appears, and presses start on the guide
        // pages on the way.
        while (!(screen instanceof HomeActivity)) {
            screen = AppHost.awaitNext();
            if (screen instanceof GuidePageActivity) {
                screen.findViewById(R.id.btn_start).performClick();
            }
        }
        return (HomeActivity) screen;
    }

    private static HomeActivity home() throws Exception {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        AppHost.runUntil(() -> shops(home).size() == 3);
        return home;
    }

    /** Picks the row with this text in the list the app opened and hands the answer back to Home. */
    private static void pick(HomeActivity home, String row) throws Exception {
        Activity list = AppHost.follow();
        ListView rows = (ListView) list.findViewById(R.id.lv);
        AppHost.runUntil(() -> AppHost.visibleTexts(list).contains(row));
        // Searches the visible rows for the one whose views contain the text and clicks it with
        // its position as both position and id.
        for (int i = 0; i < rows.getChildCount(); i++) {
            ArrayList<View> found = new ArrayList<View>();
            rows.getChildAt(i).findViewsWithText(found, row, View.FIND_VIEWS_WITH_TEXT);
            if (!found.isEmpty()) {
                rows.performItemClick(rows.getChildAt(i), i, i);
                break;
            }
        }
        // Picking a row must close the list; its result is then handed back to Home.
        assertTrue(list.isFinishing());
        shadowOf(home).receiveResult(list.getIntent(), shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
    }

    private static AMap map(HomeActivity home) {
        return ((MapView) home.findViewById(R.id.mapView)).getMap();
    }

    private static ViewPager pager(HomeActivity home) {
        return (ViewPager) home.findViewById(R.id.vp);
    }

    private static List<String> shops(HomeActivity home) {
        List<String> shops = new ArrayList<String>();
        // The marker titles, in the order the map holds them.
        for (Marker marker : map(home).getMapScreenMarkers()) {
            shops.add(marker.getTitle());
        }
        return shops;
    }

    private static View card(HomeActivity home, String essayId) {
        // The fragment tagged "0" is the map tab, and its child fragments are the pager's cards.
        Fragment tab = home.getSupportFragmentManager().findFragmentByTag("0");
        for (Fragment card : tab.getChildFragmentManager().getFragments()) {
            if (essayId.equals(card.getArguments().getString("essay_id"))) {
                return card.getView();
            }
        }
        // No card carries this article id.
        throw new AssertionError("no card for article " + essayId);
    }
}
