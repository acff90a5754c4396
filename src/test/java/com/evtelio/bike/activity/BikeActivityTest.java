/*
 * Drives the bike page end to end under Robolectric, against the shared replacement server and a
 * simulated bike. Each test signs in, opens the page from the home screen's third tab, binds a
 * frame number by feeding a QR frame to the capture screen, and connects by tapping the first row
 * of the Bluetooth picker. The static fields of SimulatedBike are shared state: setUp sets its
 * name, range and OBD code, tests read the mode, firmware and written chunks, and tearDown puts
 * them back. The helpers hand each launched screen's result back through receiveResult, so scan
 * and pick must come right after the click that started them.
 */
package com.evtelio.bike.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.bluetooth.BluetoothAdapter;
import android.hardware.Camera;
import android.widget.ListView;
import android.widget.TextView;

import com.evtelio.bike.AppHost;
import com.evtelio.bike.R;
import com.evtelio.bike.manager.BikeControlManager;
import com.evtelio.bike.server.ReplacementServer;
import com.evtelio.bike.view.CustomDialog;
import com.evtelio.bike.zxing.activity.CaptureActivity;
import com.evtelio.bike.zxing.activity.CaptureActivityTest;
import com.evtelio.bluetoothandroid.SimulatedBike;
import com.evtelio.bluetoothandroid.bluetoothview.ConnBikeActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Map;

/** The bike page: bind by QR, connect, gear mode, firmware, OBD. */
@RunWith(RobolectricTestRunner.class)
public class BikeActivityTest {

    /**
     * Counts the tests started in this JVM, so each setUp binds its own frame number: the first
     * test gets EV011703150100, the second EV011703150101, and so on.
     */
    private static int bikes;

    /**
     * Shared across tests through AppHost, so bikes and firmware versions set here outlive a
     * single test unless they are put back.
     */
    private ReplacementServer server;
    private String frameNumber;

    @Before
    public void setUp() throws Exception {
        server = AppHost.server();
        // the same numbers each run: a few others make QR frames that the decoder can't read
        frameNumber = "EV01170315" + String.format("%04d", 100 + bikes++);
        // The bike advertises "EVB" plus the frame number's last four digits, e.g. EVB0100, and
        // the server gets the same name on the next line.
        SimulatedBike.name = "EVB" + frameNumber.substring(10);
        server.addBike(frameNumber, 1, SimulatedBike.name);
        // The picker only lists the simulated bike while it is in range.
        SimulatedBike.inRange = true;
        // The fault test replaces this code before it opens the page.
        SimulatedBike.obd = "0000000000";
        // The page and the picker both see Bluetooth as switched on.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
    }

    @After
    public void tearDown() throws Exception {
        AppHost.awaitAnswers(); // the answers on their way land in this test, not in the next one
        SimulatedBike.firmware = "12";
        SimulatedBike.obd = "0000000000";
        SimulatedBike.mode = "0";
        // The manager is null when no test created it; releasing it drops the connection so the
        // next test starts disconnected.
        if (BikeControlManager.getInstance() != null) {
            BikeControlManager.getInstance().release();
        }
    }

    @Test
    public void aScannedFrameNumberBindsTheBikeWhichThePickerConnectsAndTheButtonDisconnects() throws Exception {
        BikeActivity page = openBikePage();
        page.findViewById(R.id.viewstub_bind_btn).performClick();
        scan(page, frameNumber);
        // The distance unit becoming visible shows the bound bike's details were filled in, not
        // just its number.
        AppHost.runUntil(() -> frameNumber.equals(text(page, R.id.tv_bike_num))
                && page.findViewById(R.id.tv_bike_ridedistance_unit).isShown());

        page.findViewById(R.id.btn_bike_connect_tip).performClick();
        pick(page);
        // The simulated bike's firmware "12" is shown as version "1.2" once connected.
        AppHost.runUntil(() -> "1.2".equals(text(page, R.id.tv_firmware_version)));
        assertEquals("Connected", text(page, R.id.btn_bike_connect_tip));

        Thread.sleep(600); // the app drops a second tap on the same view within half a second
        page.findViewById(R.id.btn_bike_connect_tip).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppHost.idle(2000);
        assertEquals("Not connected", text(page, R.id.btn_bike_connect_tip));
        // After disconnecting, the firmware row falls back to "--".
        assertEquals("--", text(page, R.id.tv_firmware_version));
    }

    @Test
    public void theChosenGearModeReachesTheBikeAndTheModelParametersAreListed() throws Exception {
        BikeActivity page = openConnectedBikePage();
        // The simulated bike's mode "0", set in tearDown, is shown as "N".
        assertEquals("N", text(page, R.id.tv_bike_md));
        page.findViewById(R.id.tv_md_change).performClick();
        AppHost.idle(500);
        Dialog gears = ShadowDialog.getLatestDialog();
        ListView list = (ListView) gears.findViewById(R.id.delivery_lv);
        // The third row (position 2) sends mode "2", checked on the bike directly before the page
        // catches up.
        list.performItemClick(null, 2, 2);
        assertEquals("2", SimulatedBike.mode);
        AppHost.runUntil(() -> "2".equals(text(page, R.id.tv_bike_md)));

        page.findViewById(R.id.layout_bike_param).performClick();
        BikeInfoFirstListActivity groups = AppHost.follow();
        AppHost.runUntil(() -> AppHost.visibleTexts(groups).contains("Battery"));
        ListView groupList = (ListView) groups.findViewById(R.id.lv_bike_info);
        // The third group's items include the battery line "36 V 10.4 Ah".
        groupList.performItemClick(null, 2, 2);
        BikeInfoSecendListActivity items = AppHost.follow();
        AppHost.runUntil(() -> AppHost.visibleTexts(items).contains("36 V 10.4 Ah"));
    }

    @Test
    public void aNewerFirmwareIsOfferedAndWrittenToTheBikeToTheEnd() throws Exception {
        // With 13 announced and the bike on 12, connecting brings up the update offer; finally
        // puts 12 back because the server is shared.
        server.setLatestFirmwareVersion("13");
        try {
            openConnectedBikePage();
            AppHost.runUntil(() -> ShadowDialog.getLatestDialog() instanceof CustomDialog
                    && ShadowDialog.getLatestDialog().isShowing());
            ShadowDialog.getLatestDialog().findViewById(R.id.custom_dialog_positive).performClick();
            AppHost.runUntil(() -> "Firmware updated".equals(ShadowToast.getTextOfLatestToast()));
            assertEquals("13", SimulatedBike.firmware);
            // The file is fetched straight from the server so the chunks the bike received can be
            // compared to it word by word, in order.
            byte[] file = new URL("http://127.0.0.1:" + server.getPort() + "/firmware/E1_13.txt")
                    .openStream().readAllBytes();
            assertEquals(Arrays.asList(new String(file, StandardCharsets.US_ASCII).split(" ")), SimulatedBike.chunks);
            assertEquals("<f>", SimulatedBike.chunks.get(16)); // 16 chunks in order, then the end mark
        } finally {
            server.setLatestFirmwareVersion("12");
        }
    }

    @Test
    public void theFirmwareRowSaysTheBikeRunsTheLatest() throws Exception {
        // With the bike and the server both on 12, tapping the firmware row only reports that it
        // is up to date and keeps the connection.
        BikeActivity page = openConnectedBikePage();
        AppHost.runUntil(() -> "1.2".equals(text(page, R.id.tv_firmware_version)));
        page.findViewById(R.id.layout_firmware_version).performClick();
        AppHost.runUntil(() -> ShadowToast.showedToast("Firmware is up to date"));
        assertEquals("Connected", text(page, R.id.btn_bike_connect_tip));
    }

    @Test
    public void aFaultCodeIsReportedAndTheCheckShowsItAsSerious() throws Exception {
        // Set before opening the page so the bike reports this code on connecting.
        SimulatedBike.obd = "0300000000";
        BikeActivity page = openConnectedBikePage();
        // The page posts a fault report to the server; only one with this code and this test's
        // frame number counts.
        AppHost.runUntil(() -> reported("0300000000"));
        assertTrue(page.findViewById(R.id.btn_obd).isShown());
        page.findViewById(R.id.btn_obd).performClick();
        Dialog check = ShadowDialog.getLatestDialog();
        AppHost.runUntil(() -> check.findViewById(R.id.obd_serious).isShown());
        assertEquals("故障号: 0300000000", ((TextView) check.findViewById(R.id.tv_serious_num)).getText().toString());
    }

    @Test
    public void aFrameNumberOfNoBikeIsRefusedAndThePageStaysUnbound() throws Exception {
        // A frame number the server never registered is refused with a toast, and the bind button
        // stays.
        BikeActivity page = openBikePage();
        page.findViewById(R.id.viewstub_bind_btn).performClick();
        scan(page, "EV019999999999");
        AppHost.runUntil(() -> "Unknown frame number".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(page.findViewById(R.id.viewstub_bind_btn).isShown());
    }

    /**
     * Checks every report the server received, by the form field names the app posts.
     */
    private boolean reported(String code) {
        for (Map<String, String> report : server.getSnagReports()) {
            if (code.equals(report.get("bike_snag[snag_number]"))
                    && frameNumber.equals(report.get("bike_snag[bike_number]"))) {
                return true;
            }
        }
        return false;
    }

    /** The bike page with the test's bike bound and connected through the picker. */
    private BikeActivity openConnectedBikePage() throws Exception {
        // Unlike the first test, this waits only for the frame number before connecting.
        BikeActivity page = openBikePage();
        page.findViewById(R.id.viewstub_bind_btn).performClick();
        scan(page, frameNumber);
        AppHost.runUntil(() -> frameNumber.equals(text(page, R.id.tv_bike_num)));
        page.findViewById(R.id.btn_bike_connect_tip).performClick();
        pick(page);
        AppHost.runUntil(() -> "Connected".equals(text(page, R.id.btn_bike_connect_tip)));
        return page;
    }

    private BikeActivity openBikePage() throws Exception {
        AppHost.signIn();
        HomeActivity home = AppHost.follow();
        // The bike page is reached from the third tab; the idle lets the tab lay out before its
        // bike icon is tapped.
        home.selectFragment(2);
        AppHost.idle(500);
        home.findViewById(R.id.iv_bike).performClick();
        BikeActivity page = AppHost.follow();
        return page;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Points the camera the app opened at a QR code holding the text, as a person does. */
    private static void scan(Activity from, String text) throws Exception {
        // An empty queue of launched screens gives null here and fails the next line, so the click
        // that starts the scanner must come just before.
        ShadowActivity.IntentForResult request = shadowOf(from).getNextStartedActivityForResult();
        CaptureActivity capture = Robolectric.buildActivity(CaptureActivity.class, request.intent).setup().get();
        // The CaptureActivityTest helpers show the preview surface and build a camera frame that
        // holds the QR text.
        Camera camera = CaptureActivityTest.showSurface(capture);
        shadowOf(camera).invokePreviewCallback(CaptureActivityTest.frame(text, camera));
        // A readable code makes the capture screen finish with its result.
        assertTrue(capture.isFinishing());
        // The original request intent goes back with the result so the page can match it to its
        // request.
        shadowOf(from).receiveResult(request.intent, shadowOf(capture).getResultCode(),
                shadowOf(capture).getResultIntent());
    }

    /** Picks the simulated bike in the SDK's search picker the app opened. */
    private static void pick(Activity from) throws Exception {
        ShadowActivity.IntentForResult request = shadowOf(from).getNextStartedActivityForResult();
        assertEquals(ConnBikeActivity.class.getName(), request.intent.getComponent().getClassName());
        ConnBikeActivity picker = Robolectric.buildActivity(ConnBikeActivity.class, request.intent).setup().get();
        // Gives the picker's search time to find the in-range simulated bike.
        AppHost.idle(1500);
        ListView list = findList(picker.getWindow().getDecorView());
        // The first row is taken; setUp's simulated bike is the one expected there.
        list.performItemClick(list.getChildAt(0), 0, 0);
        shadowOf(from).receiveResult(request.intent, shadowOf(picker).getResultCode(),
                shadowOf(picker).getResultIntent());
    }

    /**
     * Depth first, in child order: returns the first ListView found, or null when there is none,
     * which then fails the tap in pick.
     */
    private static ListView findList(android.view.View view) {
        if (view instanceof ListView) {
            return (ListView) view;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                ListView found = findList(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
