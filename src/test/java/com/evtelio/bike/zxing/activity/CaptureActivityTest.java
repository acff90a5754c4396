/*
 * Binds a bike by feeding CaptureActivity camera frames built in the test. The ride tab's bind
 * button starts the scanner for a result; the test builds the scanner from that intent, creates
 * its preview surface by hand and pushes frames through the camera shadow's preview callback. A
 * frame holding a QR code of the frame number finishes the scanner, its result is handed back to
 * Home, and Home is expected to bind the bike on the server and connect to it.
 */
package com.evtelio.bike.zxing.activity;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.TextView;

import com.evtelio.bike.AppHost;
import com.evtelio.bike.R;
import com.evtelio.bike.activity.HomeActivity;
import com.evtelio.bike.manager.BikeControlManager;
import com.evtelio.bike.server.ReplacementServer;
import com.evtelio.bluetoothandroid.SimulatedBike;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.lang.reflect.Field;
import java.util.Arrays;

/** Binding a bike by scanning its frame-number QR from the ride tab's bind button. */
@RunWith(RobolectricTestRunner.class)
public class CaptureActivityTest {

    private ReplacementServer server;
    private String frameNumber;

    @Before
    public void setUp() throws Exception {
        server = AppHost.server();
        frameNumber = "EV011703150001"; // the first seeded bike: the simulated bike as shipped
        SimulatedBike.inRange = true;
        SimulatedBike.obd = "0000000000";
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
    }

    @After
    public void tearDown() {
        if (BikeControlManager.getInstance() != null) {
            BikeControlManager.getInstance().release();
        }
    }

    @Test
    public void aQrFrameBindsTheBikeAndTheRideScreenConnectsToIt() throws Exception {
        AppHost.signIn();
        HomeActivity home = AppHost.follow();
        home.selectFragment(1);
        AppHost.idle(500);
        home.findViewById(R.id.viewstub_bind_btn).performClick();
        // The start-for-result is read from Home's shadow, and its intent builds the scanner as
        // the system would.
        ShadowActivity.IntentForResult request = shadowOf(home).getNextStartedActivityForResult();
        CaptureActivity capture = Robolectric.buildActivity(CaptureActivity.class, request.intent).setup().get();
        Camera camera = showSurface(capture);
        // A buffer of the right size left all zeros holds no code, so the scanner must stay open.
        shadowOf(camera).invokePreviewCallback(new byte[previewBytes(camera)]);
        assertFalse("a frame without a code keeps the preview", capture.isFinishing());
        shadowOf(camera).invokePreviewCallback(frame(frameNumber, camera));
        assertTrue(capture.isFinishing());
        // The scanner's result code and intent are passed to Home by hand.
        shadowOf(home).receiveResult(request.intent, shadowOf(capture).getResultCode(),
                shadowOf(capture).getResultIntent());
        AppHost.runUntil(() -> home.findViewById(R.id.btn_play).isShown()
                && BikeControlManager.getInstance().isConnect());
        AppHost.idle(1500); // the bike's first data packet
        // The server must now list an owner whose name starts with rider for this frame.
        assertTrue(server.getBikeOwner(frameNumber).startsWith("rider"));

        // connected: Start rides at once instead of opening the bike search
        shadowOf(home).clearNextStartedActivities();
        home.findViewById(R.id.btn_play).performClick();
        AppHost.runUntil(() -> "End".equals(((TextView) home.findViewById(R.id.btn_play)).getText().toString()));
        assertNull(shadowOf(home).getNextStartedActivity());
    }

    /** The preview surface appears, as on a phone; returns the camera the screen opened. */
    public static Camera showSurface(CaptureActivity capture) throws Exception {
        SurfaceView view = (SurfaceView) capture.findViewById(R.id.sv_capture);
        // Robolectric creates no real surface, so every callback the screen registered gets
        // surfaceCreated called directly; after that the screen's camera field is read.
        for (SurfaceHolder.Callback callback : shadowOf(view).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(view.getHolder());
        }
        // The camera is read from the private field mCamera; renaming that field breaks this with
        // NoSuchFieldException.
        Field field = CaptureActivity.class.getDeclaredField("mCamera");
        field.setAccessible(true);
        return (Camera) field.get(capture);
    }

    private static int previewBytes(Camera camera) {
        Camera.Size size = camera.getParameters().getPreviewSize();
        // NV21 holds a full-size luminance plane plus two chroma channels at a quarter size each:
        // 640x480 gives 307200 + 153600 = 460800 bytes.
        return size.width * size.height * 3 / 2;
    }

    /** A grey NV21 preview frame with the QR code of the text in the middle. */
    public static byte[] frame(String text, Camera camera) throws Exception {
        Camera.Size size = camera.getParameters().getPreviewSize();
        // The code takes three quarters of the shorter side: for 640x480 that is 360 pixels
        // square.
        int side = Math.min(size.width, size.height) * 3 / 4;
        BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, side, side);
        byte[] frame = new byte[previewBytes(camera)];
        // Every byte starts at 200, a light grey, including the chroma bytes, which are never
        // changed afterwards.
        Arrays.fill(frame, (byte) 200);
        int left = (size.width - side) / 2;
        // Centring: for 640x480 and side 360, left is 140 and top is 60.
        int top = (size.height - side) / 2;
        for (int y = 0; y < side; y++) {
            for (int x = 0; x < side; x++) {
                if (code.get(x, y)) {
                    // Only the luminance plane is written, row by row, setting dark modules to 10
                    // so they stand out against the 200 background.
                    frame[(top + y) * size.width + left + x] = 10;
                }
            }
        }
        return frame;
    }
}
