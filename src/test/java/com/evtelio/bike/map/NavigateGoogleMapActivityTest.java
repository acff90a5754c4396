/*
 * Exercises the Google map navigation screen with one stored search history entry, a fixed phone
 * location and fine-location permission granted. The test types a keyword and expects a
 * suggestion, then clears and touches the box to see the stored history. It picks an entry to get
 * a marker on the map and confirms it to hand the place to an external map app through a geo
 * intent.
 */
package com.evtelio.bike.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.evtelio.bike.AppHost;
import com.evtelio.bike.R;
import com.evtelio.bike.database.model.LocationHistoryInfo;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.Marker;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The Google navigation screen: place suggestions by keyword, and a place handed to the phone's map app. */
@RunWith(RobolectricTestRunner.class)
public class NavigateGoogleMapActivityTest {

    @Before
    public void setUp() throws Exception {
        AppHost.server();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        AppHost.setPhoneLocation(39.9050, 116.4050);
    }

    @Test
    public void suggestsPlacesAndOpensAChosenOneInTheMapApp() throws Exception {
        LocationHistoryInfo earlier = new LocationHistoryInfo();
        earlier.title = "故宫博物院";
        earlier.subTitle = "东城区";
        earlier.lat = "39.916345";
        earlier.len = "116.397155";
        // The entry is saved before the screen opens, so it is in the history list that appears
        // when the empty search box is touched.
        LocationHistoryInfo.createOrUpdate(earlier);

        NavigateGoogleMapActivity nav = Robolectric.buildActivity(NavigateGoogleMapActivity.class).setup().get();
        // A one-element array lets the callback lambda store the map, since a lambda can't assign
        // a local variable.
        GoogleMap[] map = new GoogleMap[1];
        ((SupportMapFragment) nav.getSupportFragmentManager().findFragmentById(R.id.fragment_nav_map))
                .getMapAsync(ready -> map[0] = ready);
        // Half a second of idling lets getMapAsync deliver the map before hasMarker reads it.
        AppHost.idle(500);
        ListView list = (ListView) nav.findViewById(R.id.list_search_result);

        ((EditText) nav.findViewById(R.id.edit_search_content)).setText("Palace");
        AppHost.runUntil(() -> list.isShown() && list.getAdapter().getCount() > 0);
        assertEquals("Dongcheng, Beijing, China Palace Museum", title(list, 0));

        EditText search = (EditText) nav.findViewById(R.id.edit_search_content);
        search.setText("");
        // An ACTION_DOWN at (5, 5) inside the empty box is what brings the history back in place
        // of suggestions.
        search.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(),
                MotionEvent.ACTION_DOWN, 5, 5, 0));
        assertEquals("故宫博物院", title(list, 0));
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        assertTrue(hasMarker(map[0], "故宫博物院"));

        nav.findViewById(R.id.btn_ok).performClick();
        Intent external = shadowOf(nav).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, external.getAction());
        // The URI is built from lat, then len, then the title: 39.916345, 116.397155 and the saved
        // title, so len holds the longitude.
        assertEquals("geo:39.916345,116.397155?q=故宫博物院", external.getData().toString());
    }

    private static String title(ListView list, int position) {
        // A null convertView makes the adapter build a fresh row, so the title read is the one
        // bound at that position.
        View item = list.getAdapter().getView(position, null, list);
        return ((TextView) item.findViewById(R.id.tv_title)).getText().toString();
    }

    private static boolean hasMarker(GoogleMap map, String title) {
        // Linear scan; true as soon as one marker's title equals the given one.
        for (Marker marker : map.getMarkers()) {
            if (title.equals(marker.getTitle())) {
                return true;
            }
        }
        return false;
    }
}
