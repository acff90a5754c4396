/*
 * Checks that a bike reporting a fault code gets that code sent to the replacement server, and
 * that the ride tab's Start then opens the fault dialog instead of beginning a ride. setUp
 * registers a clock-suffixed frame and names the static SimulatedBike after it. The test sets the
 * OBD string before signing in, so the bike carries it when it connects. tearDown puts the OBD
 * string back and releases the shared manager.
 */
package com.evtelio.bike.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.widget.TextView;

import com.evtelio.bike.AppHost;
import com.evtelio.bike.R;
import com.evtelio.bike.activity.HomeActivity;
import com.evtelio.bike.fragment.ControlFragment;
import com.evtelio.bike.manager.BikeControlManager;
import com.evtelio.bike.server.ReplacementServer;
import com.evtelio.bluetoothandroid.SimulatedBike;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;

/** A fault of level 2 is reported, and Start shows the fault instead of riding. */
@RunWith(RobolectricTestRunner.class)
public class OBDLoadingDialogTest {

    private ReplacementServer server;
    private String frameNumber;

    @Before
    public void setUp() throws Exception {
        server = AppHost.server();
        // The frame ends in four digits from the clock in microseconds, and the bike name is EVE
        // plus those digits, e.g. EV011703180042 and EVE0042.
        frameNumber = "EV01170318" + String.format("%04d", (System.nanoTime() / 1000) % 10000);
        SimulatedBike.name = "EVE" + frameNumber.substring(10);
        SimulatedBike.inRange = true;
        server.addBike(frameNumber, 1, SimulatedBike.name);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
    }

    @After
    public void tearDown() {
        // obd is static, so the fault set by the test would otherwise reach later tests.
        SimulatedBike.obd = "0000000000";
        if (BikeControlManager.getInstance() != null) {
            BikeControlManager.getInstance().release();
        }
    }

    @Test
    public void aCommonFaultIsReportedAndBlocksTheRide() throws Exception {
        SimulatedBike.obd = "0000200000";
        AppHost.signIn();
        HomeActivity home = AppHost.follow();
        home.selectFragment(1);
        AppHost.idle(500);
        ControlFragment control = (ControlFragment) home.getSupportFragmentManager().findFragmentByTag("1");
        // 4001 goes in as both request and result code, with the frame under "result", as in the
        // other ride-tab tests.
        control.onActivityResult(4001, 4001, new Intent().putExtra("result", frameNumber));
        // Binding and connecting go on until the server holds a matching snag report.
        AppHost.runUntil(this::reported);

        home.findViewById(R.id.btn_play).performClick();
        Dialog fault = ShadowDialog.getLatestDialog();
        assertTrue(fault instanceof OBDLoadingDialog && fault.findViewById(R.id.obd_common).isShown());
        assertEquals("故障号: 0000200000", ((TextView) fault.findViewById(R.id.tv_common_num)).getText().toString());
        // Two seconds later the button still reads Start, so the fault kept the ride from
        // starting.
        AppHost.idle(2000);
        assertEquals("Start", ((TextView) home.findViewById(R.id.btn_play)).getText().toString());

        fault.findViewById(R.id.btn_common_contact).performClick();
        // The contact button starts a dialing intent whose data is the tel: URI asserted next.
        Intent call = shadowOf(home).getNextStartedActivity();
        assertEquals("tel:4000000000", call.getDataString());
    }

    private boolean reported() {
        // A report matches only when both form fields, snag number and bike number, agree; reports
        // from other bikes are skipped.
        for (Map<String, String> report : server.getSnagReports()) {
            if ("0000200000".equals(report.get("bike_snag[snag_number]"))
                    && frameNumber.equals(report.get("bike_snag[bike_number]"))) {
                return true;
            }
        }
        return false;
    }
}
