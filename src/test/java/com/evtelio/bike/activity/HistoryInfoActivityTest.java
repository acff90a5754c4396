/*
 * Exercises the ride save screen, built from a BikeHistoryDetailInfo the way the end of a ride
 * builds it. Saving posts the ride, and the test reads the posted fields back through the server's
 * lastRide. For an own photo, the test plays the camera and the cropper by writing PNG files where
 * their intents point. The note is capped at 80 characters with a counter. Sharing goes through
 * the share sheet to ShareAction, whose last call is kept in a static field and cleared first.
 * Without a network both actions only show a toast.
 */
package com.evtelio.bike.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.DialogFragment;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.evtelio.bike.AppHost;
import com.evtelio.bike.R;
import com.evtelio.bike.pojo.BikeHistoryDetailInfo;
import com.evtelio.bike.server.ReplacementServer;
import com.google.gson.JsonObject;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.bean.SHARE_MEDIA;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/** Saving a finished ride with its photo and text, and sharing the ride card. */
@RunWith(RobolectricTestRunner.class)
public class HistoryInfoActivityTest {

    private ReplacementServer server;

    @Before
    public void setUp() throws Exception {
        server = AppHost.server();
        // frames at a phone's pace: this screen lays its picture out again before every frame
        ShadowChoreographer.setPaused(true);
        ShadowChoreographer.setFrameDelay(Duration.ofMillis(16));
        // Each test starts signed in.
        AppHost.signIn();
    }

    @Test
    public void aFinishedRideIsSavedWithTheDefaultPhotoAndTheRidersText() throws Exception {
        HistoryInfoActivity save = openNewRide();
        // 2.5 km is shown with two decimals, and 754 seconds as 12m34s (12 × 60 + 34).
        assertTrue(AppHost.visibleTexts(save).contains("2.50km\n12m34s\n"));
        ((EditText) save.findViewById(R.id.edit_info_text)).setText("Sunny loop by the river");
        save.findViewById(R.id.btn_save_history).performClick();
        AppHost.runUntil(save::isFinishing);

        JsonObject ride = server.lastRide();
        assertEquals("Sunny loop by the river", ride.get("ride_text").getAsString());
        assertEquals("2.5", ride.get("ride_distance").getAsString());
        assertEquals(754, ride.get("ride_time").getAsLong());
        assertEquals("116.39,39.90;116.40,39.91;116.41,39.91", ride.get("ride_locations").getAsString());
        // With no photo chosen, the upload is the default asset, so its size must equal that
        // file's size.
        assertEquals(new File("src/main/assets/tsinova_default_pic_share_23.jpg").length(),
                ride.get("ride_pic_size").getAsLong());
    }

    @Test
    public void anOwnPhotoFromTheCameraIsCroppedAndSaved() throws Exception {
        // Mounted storage and a media store let the camera option go ahead.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        AppHost.haveMediaStore();
        HistoryInfoActivity save = openNewRide();
        save.findViewById(R.id.img_history_info).performClick();
        AppHost.idle(500);
        DialogFragment chooser = (DialogFragment) save.getSupportFragmentManager().findFragmentByTag("SingleChoiceFragmentDialog");
        ((ListView) chooser.getView().findViewById(R.id.delivery_lv)).performItemClick(null, 0, 0);

        Intent camera = shadowOf(save).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // Acting as the camera: a 120-pixel PNG goes where the intent's output points, and then
        // RESULT_OK comes back with no data.
        writePhoto((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT), 120);
        shadowOf(save).receiveResult(camera, Activity.RESULT_OK, null);
        Intent crop = shadowOf(save).getNextStartedActivityForResult().intent;
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        // The cropper's 50-pixel output is what must be uploaded, so its size is kept for the
        // final check.
        long size = writePhoto((Uri) crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT), 50);
        shadowOf(save).receiveResult(crop, Activity.RESULT_OK, new Intent());

        save.findViewById(R.id.btn_save_history).performClick();
        AppHost.runUntil(save::isFinishing);
        assertEquals(size, server.lastRide().get("ride_pic_size").getAsLong());
    }

    @Test
    public void theNoteIsCutTo80CharactersAndTheCounterShowsWhatIsLeft() throws Exception {
        HistoryInfoActivity save = openNewRide();
        EditText note = (EditText) save.findViewById(R.id.edit_info_text);
        note.setText("12345");
        // 5 characters typed leave 80 − 5 = 75.
        assertEquals("75", ((TextView) save.findViewById(R.id.left_text_number)).getText().toString());
        // 85 NUL characters turned into 'a', five more than the limit.
        String longNote = new String(new char[85]).replace('\0', 'a');
        note.setText(longNote);
        // Only the first 80 are kept, and the counter reads 0.
        assertEquals(longNote.substring(0, 80), note.getText().toString());
        assertEquals("0", ((TextView) save.findViewById(R.id.left_text_number)).getText().toString());
    }

    @Test
    public void sharingSendsTheRideCardToTheChosenPlatform() throws Exception {
        HistoryInfoActivity save = openNewRide();
        // Cleared so a share left over from another test can't pass the check.
        ShareAction.last = null;
        save.findViewById(R.id.btn_submit_share_history).performClick();
        AppHost.idle(500);
        DialogFragment sheet = (DialogFragment) save.getSupportFragmentManager().findFragmentByTag("ShareDialog");
        sheet.getView().findViewById(R.id.share_to_sina).performClick();
        AppHost.idle(500);
        assertSame(SHARE_MEDIA.SINA, ShareAction.last.platform);
        assertEquals("#轻客，向上的风景#", ShareAction.last.text);
        assertNotNull(ShareAction.last.media);
        // The save screen is still there after sharing.
        assertTrue(save.findViewById(R.id.left_text_number).isShown());
    }

    @Test
    public void withoutNetworkSavingAndSharingShowTheMessage() throws Exception {
        HistoryInfoActivity save = openNewRide();
        ShareAction.last = null;
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // No active network is what the screen sees as being offline.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        String message = save.getString(R.string.network_connect_fail);

        save.findViewById(R.id.btn_save_history).performClick();
        assertEquals(message, ShadowToast.getTextOfLatestToast());
        // The screen stays open when saving fails.
        assertFalse(save.isFinishing());

        // Cleared so the next check sees only the toast from sharing.
        ShadowToast.reset();
        save.findViewById(R.id.btn_submit_share_history).performClick();
        AppHost.idle(500);
        DialogFragment sheet = (DialogFragment) save.getSupportFragmentManager().findFragmentByTag("ShareDialog");
        sheet.getView().findViewById(R.id.share_to_wechat).performClick();
        AppHost.idle(500);
        assertEquals(message, ShadowToast.getTextOfLatestToast());
        // Nothing reached ShareAction while offline.
        assertEquals(null, ShareAction.last);
    }

    /** The save screen as the end of a ride opens it (ControlFragment builds the record the same way). */
    private HistoryInfoActivity openNewRide() {
        // Fields are set first and calculteModel runs last, before the record goes into the
        // intent.
        BikeHistoryDetailInfo info = new BikeHistoryDetailInfo();
        info.setRide_distance("2.5");
        info.setRide_time(754);
        info.setRide_locations("116.39,39.90;116.40,39.91;116.41,39.91");
        // The default picture, whose size the first test compares with src/main/assets.
        info.setRide_pic("assets://tsinova_default_pic_share_23.jpg");
        info.setRide_text(RuntimeEnvironment.getApplication().getString(R.string.default_02));
        info.calculteModel();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HistoryInfoActivity.class)
                .putExtra(HistoryInfoActivity.HISTORY_DETAIL_INFO_KEY, info);
        return Robolectric.buildActivity(HistoryInfoActivity.class, intent).setup().get();
    }


    /** What the camera or the cropper writes: a square PNG; returns its size in bytes. */
    private static long writePhoto(Uri uri, int side) throws Exception {
        // The URI's path is used as a file path, so this needs a file URI; the length is read
        // after the stream closes, once everything is written.
        File file = new File(uri.getPath());
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(side, side, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.length();
    }
}
