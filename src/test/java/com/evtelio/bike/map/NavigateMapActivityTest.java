/*
 * Checks the AMap navigation screen: keyword search, route planning to a chosen place, the search
 * history, opening with a place passed in from an article, and turn hints on the ride tab once
 * navigation starts. setUp resets three process-wide helper singletons by reflection and destroys
 * the AMapNavi instance before any screen is built. The helpers chain together: controlTab shows
 * the ride tab, openFromControlTab presses its navigate button and waits for the map, and
 * planRouteTo searches, picks the first result and confirms until the button shows control_start.
 * Every test sets the phone location it needs except the last, which sets none.
 */
package com.evtelio.bike.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.widget.ImageView;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.evtelio.bike.AppHost;
import com.evtelio.bike.R;
import com.evtelio.bike.activity.HomeActivity;
import com.evtelio.bike.fragment.ControlFragment;
import com.evtelio.bike.manager.BikeControlManager;
import com.evtelio.bike.server.ReplacementServer;
import com.evtelio.bike.util.TTSController;
import com.evtelio.bike.util.nav.AMapLocationUtil;
import com.evtelio.bike.util.nav.AMapNaviUtil;
import com.evtelio.bluetoothandroid.SimulatedBike;
import com.amap.api.navi.AMapNavi;

import java.lang.reflect.Field;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Finding a place by keyword on the map and planning a route to it; the search history. */
@RunWith(RobolectricTestRunner.class)
public class NavigateMapActivityTest {

    private ReplacementServer server;

    @Before
    public void setUp() throws Exception {
        server = AppHost.server();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        // The map helpers are process-wide singletons; each test's application needs its own.
        for (Class<?> type : new Class<?>[] {AMapLocationUtil.class, AMapNaviUtil.class, TTSController.class}) {
            // Each class must keep its singleton in a static field named instance; null is the
            // target because the field is static, and a class without that field fails setUp with
            // NoSuchFieldException.
            Field instance = type.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
        // The AMapNavi instance is destroyed too, before any screen of this test asks for it.
        AMapNavi.getInstance(RuntimeEnvironment.getApplication()).destroy();
    }

    @Test
    public void findsAPlaceByKeywordAndPlansARouteToIt() throws Exception {
        AppHost.setPhoneLocation(39.9050, 116.4050);
        AppHost.signIn();
        // follow yields the Home the sign-in started; its ride tab's navigate button opens the
        // screen under test.
        NavigateMapActivity nav = openFromControlTab(controlTab(AppHost.follow()));
        AMap map = ((MapView) nav.findViewById(R.id.nav_map)).getMap();
        TextView ok = planRouteTo("故宫", "故宫博物院", nav);
        // The planned route must read 1.4km and be drawn as at least one polyline.
        assertEquals("1.4km", ((TextView) nav.findViewById(R.id.route_length_text)).getText().toString());
        assertFalse(map.getPolylines().isEmpty());
        nav.finish();

        // A new screen is built after finishing the first; the place in its history list must come
        // from the search just done.
        NavigateMapActivity again = Robolectric.buildActivity(NavigateMapActivity.class).setup().get();
        EditText search = (EditText) again.findViewById(R.id.edit_search_content);
        search.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(),
                MotionEvent.ACTION_DOWN, 5, 5, 0));
        ListView history = (ListView) again.findViewById(R.id.list_search_result);
        assertTrue(history.isShown());
        assertEquals("故宫博物院", ((TextView) history.getAdapter().getView(0, null, history)
                .findViewById(R.id.tv_title)).getText().toString());
    }

    @Test
    public void aPlaceFromAnArticleGetsItsRouteAsSoonAsThePhoneIsLocated() throws Exception {
        AppHost.setPhoneLocation(39.9050, 116.4050);
        // The article passes longitude under len, latitude under lat and the display name under
        // shop_name, all as strings.
        Intent fromArticle = new Intent(RuntimeEnvironment.getApplication(), NavigateMapActivity.class)
                .putExtra("len", "116.397155").putExtra("lat", "39.916345").putExtra("shop_name", "Palace Cafe");
        NavigateMapActivity nav = Robolectric.buildActivity(NavigateMapActivity.class, fromArticle).setup().get();
        TextView ok = (TextView) nav.findViewById(R.id.btn_ok);
        // Nothing is typed: the route is planned from the extras, and the button then shows
        // control_start.
        AppHost.runUntil(() -> nav.getString(R.string.control_start).equals(ok.getText().toString()));
        assertEquals("Palace Cafe", ((EditText) nav.findViewById(R.id.edit_search_content)).getText().toString());
        assertEquals("1.4km", ((TextView) nav.findViewById(R.id.route_length_text)).getText().toString());
    }

    @Test
    public void aStartedNavigationShowsTheTurnsOnTheRideScreen() throws Exception {
        // The address ends in two decimal digits from the clock: nanoTime % 100 of 37 yields
        // C8:FD:19:00:02:37.
        String bluetooth = "C8:FD:19:00:02:" + String.format("%02d", System.nanoTime() % 100);
        // Ten zero-padded digits from nanoTime % 10^10 follow EV01, giving a 14-character frame
        // like the other tests use.
        String frame = "EV01" + String.format("%010d", System.nanoTime() % 10000000000L);
        server.addBike(frame, 1, bluetooth);
        // SimulatedBike.name is static, so the previous value is saved here and put back in the
        // finally block even if the test fails.
        String simulated = SimulatedBike.name;
        SimulatedBike.name = bluetooth;
        try {
            AppHost.setPhoneLocation(39.9050, 116.4050);
            AppHost.signIn();
            HomeActivity home = AppHost.follow();
            ControlFragment control = controlTab(home);
            // Here the scan result comes back with RESULT_OK, handing the frame to the ride tab as
            // a finished scan.
            control.onActivityResult(4001, Activity.RESULT_OK, new Intent().putExtra("result", frame));
            AppHost.runUntil(() -> BikeControlManager.getInstance(home).isConnect());

            NavigateMapActivity nav = openFromControlTab(control);
            // The record of Home's startActivityForResult is kept so the navigation screen's
            // result can be delivered to Home by hand below.
            Intent asked = shadowOf(home).getNextStartedActivityForResult().intent;
            planRouteTo("故宫", "故宫博物院", nav).performClick();
            // Pressing start with a planned route closes the navigation screen.
            assertTrue(nav.isFinishing());
            // Home receives RESULT_OK for the request recorded above, as if the navigation screen
            // had returned it.
            shadowOf(home).receiveResult(asked, Activity.RESULT_OK, null);

            // The place lies north-north-west: riding north is straight on, veering north-east asks for a left.
            ImageView hint = (ImageView) control.getView().findViewById(R.id.tv_control_nav_tip);
            // A step of 0.00027 in latitude with longitude unchanged moves the phone due north.
            AppHost.setPhoneLocation(39.90527, 116.40500);
            AppHost.runUntil(() -> hint.isShown() && icon(hint) == R.drawable.nav_stright);
            // From there the phone moves 0.00025 north and 0.00033 east, a heading east of north.
            AppHost.setPhoneLocation(39.90552, 116.40533);
            AppHost.runUntil(() -> hint.isShown() && icon(hint) == R.drawable.nav_left);
        } finally {
            SimulatedBike.name = simulated;
        }
    }

    @Test
    public void confirmingBeforeThePhoneIsLocatedLeavesTheScreenUsable() throws Exception {
        // No phone location is set in setUp or here, so the screen opens without one.
        NavigateMapActivity nav = Robolectric.buildActivity(NavigateMapActivity.class).setup().get();
        ((EditText) nav.findViewById(R.id.edit_search_content)).setText("故宫");
        ListView results = (ListView) nav.findViewById(R.id.list_search_result);
        AppHost.runUntil(() -> results.isShown() && results.getAdapter().getCount() > 0);
        results.performItemClick(results.getAdapter().getView(0, null, results), 0, 0);
        nav.findViewById(R.id.btn_ok).performClick();
        // Confirming a place without a location must show the navigation_noplace toast.
        assertEquals(nav.getString(R.string.navigation_noplace), ShadowToast.getTextOfLatestToast());
        // The route-planning progress message must not be among the visible texts afterwards.
        assertFalse(AppHost.visibleTexts(nav).contains("正在规划路径中..."));
    }

    private static int icon(ImageView view) {
        // The shadow remembers which resource id the drawable was loaded from, so icons are
        // compared by id.
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    private static ControlFragment controlTab(HomeActivity home) {
        home.selectFragment(1);
        // Half a second of idling lets the tab switch finish before the tag lookup.
        AppHost.idle(500);
        return (ControlFragment) home.getSupportFragmentManager().findFragmentByTag("1");
    }

    private static NavigateMapActivity openFromControlTab(ControlFragment control) throws Exception {
        control.getView().findViewById(R.id.btn_navigate).performClick();
        NavigateMapActivity nav = AppHost.follow();
        AMap map = ((MapView) nav.findViewById(R.id.nav_map)).getMap();
        // A marker on the map screen is the cue that the map is ready to use.
        AppHost.runUntil(() -> !map.getMapScreenMarkers().isEmpty());
        return nav;
    }

    /** Types the keyword, picks the place and plans the route; returns the start button. */
    private static TextView planRouteTo(String keyword, String place, NavigateMapActivity nav) throws Exception {
        ((EditText) nav.findViewById(R.id.edit_search_content)).setText(keyword);
        ListView results = (ListView) nav.findViewById(R.id.list_search_result);
        // The same list shows suggestions and history; it must be visible and non-empty before the
        // first row is read.
        AppHost.runUntil(() -> results.isShown() && results.getAdapter().getCount() > 0);
        View first = results.getAdapter().getView(0, null, results);
        // The first result must be the expected place, so a wrong search result fails here rather
        // than later.
        assertEquals(place, ((TextView) first.findViewById(R.id.tv_title)).getText().toString());
        results.performItemClick(first, 0, 0);
        TextView ok = (TextView) nav.findViewById(R.id.btn_ok);
        // Before planning the button reads evtelio_confirm; pressing it starts planning, and it
        // shows control_start once a route exists.
        assertEquals(nav.getString(R.string.evtelio_confirm), ok.getText().toString());
        ok.performClick();
        AppHost.runUntil(() -> nav.getString(R.string.control_start).equals(ok.getText().toString()));
        return ok;
    }
}
