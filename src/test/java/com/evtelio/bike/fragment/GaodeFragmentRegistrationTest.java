/*
 * Checks what the map tab does on its first location fix. It registers the phone's push id to the
 * signed-in rider on the server, and when the preferences hold a frame number, it binds that bike
 * and stores its name and Bluetooth address. riderOnTheMapTab() signs in, optionally writes the
 * frame number before Home starts, and waits 1 s before any location is set. So the tests can show
 * that nothing happens until AppHost.setPhoneLocation() gives the fix.
 */
package com.evtelio.bike.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.widget.EditText;

import com.evtelio.bike.AppHost;
import com.evtelio.bike.R;
import com.evtelio.bike.manager.SharePreferencesManager;
import com.evtelio.bike.server.ReplacementServer;
import com.evtelio.bike.util.BikePreferencesUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The map tab's first location fix registers the phone for pushes and re-binds the stored bike. */
@RunWith(RobolectricTestRunner.class)
public class GaodeFragmentRegistrationTest {

    private ReplacementServer server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        server = AppHost.server();
        app = RuntimeEnvironment.getApplication();
        // Location permissions are granted so the map tab can ask for a fix.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    @Test
    public void firstFixRegistersThePhoneAndBindsTheStoredBike() throws Exception {
        // "EV01" plus ten digits makes 14 characters. substring(12) is the last two digits, which
        // end the bike's address.
        String frame = "EV01" + String.format("%010d", System.nanoTime() % 10000000000L);
        server.addBike(frame, 1, "C8:FD:19:00:01:" + frame.substring(12));
        String email = riderOnTheMapTab(frame);
        // Before the fix, the stored bike has no owner on the server.
        assertEquals("", server.getBikeOwner(frame));

        AppHost.setPhoneLocation(39.9050, 116.4050);
        AppHost.runUntil(() -> email.equals(server.getBikeOwner(frame)));
        AppHost.runUntil(() -> "Evtelio E1 City".equals(BikePreferencesUtils.getBikeName(app)));
        // The same fix also registered the phone's push id to the rider.
        assertEquals(email, server.getDeviceAccount(BikePreferencesUtils.getRegistrationId(app)));
        assertEquals("C8:FD:19:00:01:" + frame.substring(12), BikePreferencesUtils.getCarBluetoothNumber(app));
    }

    @Test
    public void withoutAStoredBikeOnlyThePhoneIsRegistered() throws Exception {
        String email = riderOnTheMapTab(null);
        // Before the fix, the push id is not yet tied to this rider.
        assertNotEquals(email, server.getDeviceAccount(BikePreferencesUtils.getRegistrationId(app)));
        AppHost.setPhoneLocation(31.2304, 121.4737);
        AppHost.runUntil(() -> email.equals(server.getDeviceAccount(BikePreferencesUtils.getRegistrationId(app))));
        // Waits 1 s after registration to show that no bike name is ever stored when there is no
        // stored frame.
        AppHost.lookFor(1000);
        assertEquals("", BikePreferencesUtils.getBikeName(app));
    }

    private String riderOnTheMapTab(String storedFrame) throws Exception {
        String email = ((EditText) AppHost.signIn().findViewById(R.id.et_email)).getText().toString();
        if (storedFrame != null) {
            // Written to the preferences file before Home starts, so the map tab finds the frame
            // number when it gets its fix.
            new SharePreferencesManager(app, "com.evtelio.bike_preferences").setString("carNumber", storedFrame);
        }
        AppHost.follow();
        AppHost.lookFor(1000);
        return email;
    }

}
