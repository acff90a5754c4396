/*
 * Tests the settings screen reached from Home's "me" tab: the profile rows, the avatar, the cache
 * and the app update check. openSettings signs in, catches the intent that Home sends, and builds
 * SettingActivity from it with a kept controller, so tests can pause and resume the screen to make
 * it show saved values. Edits are checked on the replacement server through the rider's email.
 * Avatar uploads are also checked in ImageLoader's disk cache. Helpers answer the camera, gallery
 * and crop requests by writing PNG files and feeding results back through the activity's shadow.
 */
package com.evtelio.bike.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v4.app.DialogFragment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.evtelio.bike.AppHost;
import com.evtelio.bike.R;
import com.evtelio.bike.common.URLConstant;
import com.evtelio.bike.pojo.AppParams;
import com.evtelio.bike.pojo.User;
import com.evtelio.bike.server.ReplacementServer;
import com.evtelio.bike.util.FileUtil;
import com.evtelio.bike.view.CustomDialog;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.utils.DiskCacheUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;

import javax.imageio.ImageIO;

/** The profile, the avatar, the cache and the app update, reached from the "me" tab. */
@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

    private ReplacementServer server;
    private String email;
    private ActivityController<SettingActivity> controller;
    private SettingActivity settings;

    @Before
    public void setUp() throws Exception {
        server = AppHost.server();
        // Code that checks the external storage state sees it as mounted.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    @Test
    public void theProfileShowsEmailPhoneAndVersion() throws Exception {
        openSettings();
        String texts = AppHost.visibleTexts(settings);
        assertTrue(texts, texts.contains(email));
        assertTrue(texts, texts.contains(server.getUser(email).get("mobile").getAsString()));
        // This checks the version string shown on the version row.
        assertTrue(texts, texts.contains("2.4.1"));
    }

    @Test
    public void nicknameGenderAndSignatureAreSavedAndShownAgain() throws Exception {
        openSettings();
        // the notice screen replaces the user the profile screens edit
        User before = AppParams.getInstance().getUser();
        settings.findViewById(R.id.layout_notification).performClick();
        AppHost.follow().finish();
        AppHost.awaitAnswers();
        assertTrue(AppParams.getInstance().getUser() != before);
        settings.findViewById(R.id.layout_nick).performClick();
        Activity nick = AppHost.follow();
        EditText name = nick.findViewById(R.id.et_nick_name);
        // With an empty name, the tap is ignored, so after half a second the nickname screen is
        // still open.
        name.setText("");
        tap(nick.findViewById(R.id.tv_header_btn_save));
        AppHost.lookFor(500);
        assertFalse(nick.isFinishing());
        // Blank spaces get past that first check but are refused with a toast. No dialog is left
        // showing after the refusal.
        name.setText("   ");
        tap(nick.findViewById(R.id.tv_header_btn_save));
        AppHost.runUntil(() -> "The nickname can't be empty".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(nick.isFinishing());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        name.setText("Lake Rider");
        tap(nick.findViewById(R.id.tv_header_btn_save));
        AppHost.runUntil(nick::isFinishing);
        assertEquals("Lake Rider", server.getUser(email).get("nickname").getAsString());

        settings.findViewById(R.id.layout_sex).performClick();
        Activity sex = AppHost.follow();
        sex.findViewById(R.id.female_linear).performClick();
        AppHost.runUntil(sex::isFinishing);
        // Choosing female stores gender "0" on the server.
        assertEquals("0", server.getUser(email).get("gender").getAsString());

        settings.findViewById(R.id.layout_sign).performClick();
        Activity sign = AppHost.follow();
        ((EditText) sign.findViewById(R.id.et_sign)).setText("Riding along the river");
        sign.findViewById(R.id.tv_header_btn_save).performClick();
        AppHost.runUntil(sign::isFinishing);
        assertEquals("Riding along the river", server.getUser(email).get("signature").getAsString());

        // Pausing and resuming makes the screen read the profile again.
        controller.pause().resume();
        String texts = AppHost.visibleTexts(settings);
        // In the joined texts, each view's text ends with a newline, so these checks match whole
        // texts.
        assertTrue(texts, texts.contains("Lake Rider\n"));
        assertTrue(texts, texts.contains("Female\n"));
        // The 22-character signature is shown cut to its first 11 characters plus "...".
        assertTrue(texts, texts.contains("Riding alon...\n"));
    }

    @Test
    public void anAvatarFromTheCameraOrTheGalleryIsCroppedUploadedAndShown() throws Exception {
        AppHost.haveMediaStore();
        openSettings();
        ShadowActivity shadow = shadowOf(settings);

        // Position 0 of the choice is the camera. The camera intent carries the file path where
        // the photo is expected, and the test writes a 640 by 640 picture there before answering.
        chooseAvatarSource(0);
        Intent camera = shadow.getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        Uri photo = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        byte[] first = picture(640, new File(photo.getPath()));
        shadow.receiveResult(camera, Activity.RESULT_OK, new Intent());
        // The crop request must point at the same photo file.
        assertEquals(photo, cropAndAnswer(shadow, first).getData());
        // The empty string means any stored avatar URL counts as new for the first upload.
        String firstUrl = awaitShownAvatar(first, "");

        // Position 1 is the gallery. Its answer carries the picked file's URI as data, which the
        // crop request must then use.
        chooseAvatarSource(1);
        Intent gallery = shadow.getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, gallery.getAction());
        File picked = new File(settings.getFilesDir(), "picked.png");
        byte[] second = picture(300, picked);
        shadow.receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        assertEquals(Uri.fromFile(picked), cropAndAnswer(shadow, second).getData());
        // Passing the first URL makes the wait hold until the server stores a different one.
        awaitShownAvatar(second, firstUrl);
    }

    @Test
    public void clearingTheCacheEmptiesItOnce() throws Exception {
        File junk = new File(FileUtil.getCacheFilePath(), "junk.bin");
        // 4096 zero bytes in the cache directory make the shown size non-zero.
        Files.write(junk.toPath(), new byte[4096]);
        openSettings();
        assertFalse(AppHost.visibleTexts(settings).contains("当前缓存0.0B\n"));

        settings.findViewById(R.id.layout_cache).performClick();
        customDialog().findViewById(R.id.custom_dialog_positive).performClick();
        assertFalse(junk.exists());
        assertEquals("缓存已经清除", ShadowToast.getTextOfLatestToast());
        // After clearing, the row shows a zero size, and a second clear finds nothing and gives a
        // different toast.
        assertTrue(AppHost.visibleTexts(settings).contains("当前缓存0.0Byte(s)\n"));

        settings.findViewById(R.id.layout_cache).performClick();
        customDialog().findViewById(R.id.custom_dialog_positive).performClick();
        assertEquals("无需清空", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theAppIsLatestOrANewerOneIsDownloadedAndInstalled() throws Exception {
        openSettings();
        settings.findViewById(R.id.layout_soft_version).performClick();
        // The server's default latest version, restored by the finally block below, gives the
        // no-update toast.
        AppHost.runUntil(() -> settings.getString(R.string.soft_update_no).equals(ShadowToast.getTextOfLatestToast()));

        server.setLatestAppVersion("2.5.0", "Faster maps", false);
        try {
            // There is a 600 ms pause before the version row is tapped again.
            Thread.sleep(600);
            settings.findViewById(R.id.layout_soft_version).performClick();
            AppHost.runUntil(() -> customDialog() != null);
            assertEquals("Faster maps", ((TextView) customDialog().findViewById(R.id.custom_dialog_message)).getText().toString());
            customDialog().findViewById(R.id.custom_dialog_positive).performClick();
            AppHost.runUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
            Intent install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, install.getAction());
            // Accepting the update downloads the package and opens it with the package-archive
            // MIME type. The file holds the bytes the replacement server serves for that package
            // path.
            assertEquals("application/vnd.android.package-archive", install.getType());
            File apk = new File(install.getData().getPath());
            assertEquals("Placeholder package downloads/Evtelio_2.5.0.apk",
                    new String(Files.readAllBytes(apk.toPath()), "US-ASCII"));
        } finally {
            // This puts back the version that the other tests expect from the server.
            server.setLatestAppVersion("2.4.1", "", false);
        }
    }

    /** Signs in, opens the "me" tab and its settings button, and keeps the screen's controller. */
    private void openSettings() throws Exception {
        email = ((EditText) AppHost.signIn().findViewById(R.id.et_email)).getText().toString();
        HomeActivity home = AppHost.follow();
        home.findViewById(R.id.buttom_layout_me).performClick();
        AppHost.awaitAnswers(); // the "me" tab's answers, before the rider taps on
        home.findViewById(R.id.btn_setting).performClick();
        // Home starts the settings screen by intent. The test takes that intent and builds the
        // activity itself, so it keeps the controller.
        AppHost.runUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(SettingActivity.class.getName(), next.getComponent().getClassName());
        controller = Robolectric.buildActivity(SettingActivity.class, next).setup();
        settings = controller.get();
        // The screen is ready once the rider's email is shown.
        AppHost.runUntil(() -> AppHost.visibleTexts(settings).contains(email));
    }

    /** Taps the avatar row and picks an entry of the choice it offers (0 camera, 1 gallery). */
    private void chooseAvatarSource(int position) throws Exception {
        // There is a 600 ms pause before each tap on the avatar row, because the test taps it
        // twice.
        Thread.sleep(600);
        settings.findViewById(R.id.layout_icon).performClick();
        // This gives the choice dialog fragment time to be added before it is looked up by its
        // tag.
        AppHost.idle(500);
        DialogFragment choice = (DialogFragment) settings.getSupportFragmentManager()
                .findFragmentByTag("SingleChoiceFragmentDialog");
        ListView list = choice.getDialog().findViewById(R.id.delivery_lv);
        // The position is passed as both the item position and its id.
        list.performItemClick(list.getChildAt(position), position, position);
        // This gives the screen time to start the camera or gallery request that the caller reads
        // next.
        AppHost.idle(1000);
    }

    /** Answers the crop request as the crop screen does: the picture written where it was asked. */
    private Intent cropAndAnswer(ShadowActivity shadow, byte[] picture) throws Exception {
        Intent crop = shadow.getNextStartedActivityForResult().intent;
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        // The crop is asked for a 500-pixel output width.
        assertEquals(500, crop.getIntExtra("outputX", 0));
        Uri output = crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The picture is written to the crop output path, and the same URI comes back as data.
        Files.write(new File(output.getPath()).toPath(), picture);
        shadow.receiveResult(crop, Activity.RESULT_OK, new Intent().setData(output));
        // The crop intent is returned so the caller can check its data, which is the source
        // picture's URI.
        return crop;
    }

    /** Waits until the server holds a new avatar, the picture, and the screen has fetched it from its URL. */
    private String awaitShownAvatar(byte[] picture, String before) throws Exception {
        AppHost.runUntil(() -> !before.equals(server.getUser(email).get("profile_image_url").getAsString()));
        String url = server.getUser(email).get("profile_image_url").getAsString();
        // The server's upload under the new URL must hold exactly the bytes that were sent.
        assertArrayEquals(picture, server.getUpload(url));
        AppHost.runUntil(() -> DiskCacheUtils.findInCache(URLConstant.IMAGE_HOST + url,
                ImageLoader.getInstance().getDiskCache()) != null);
        File shown = DiskCacheUtils.findInCache(URLConstant.IMAGE_HOST + url, ImageLoader.getInstance().getDiskCache());
        // The cached file must match byte for byte, so the screen fetched the upload and did not
        // keep a local copy.
        assertArrayEquals(picture, Files.readAllBytes(shown.toPath()));
        return url;
    }

    private static byte[] picture(int size, File file) throws Exception {
        BufferedImage image = new BufferedImage(size, size, BufferedImage.TYPE_INT_RGB);
        // A single pixel set from the size makes pictures of different sizes differ in content.
        // For example, 640 sets the centre pixel (320, 320) to 640000.
        image.setRGB(size / 2, size / 2, size * 1000);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        // The parent directories are created first, because camera and crop paths may point into
        // directories that do not exist yet.
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), out.toByteArray());
        return out.toByteArray();
    }

    private static Dialog customDialog() {
        // This returns the first CustomDialog that is still showing, or null when none is. The
        // update check waits on that null.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof CustomDialog && dialog.isShowing()) {
                return dialog;
            }
        }
        return null;
    }

    /** A finger's tap: a view that is not clickable ignores it. */
    private static void tap(View view) {
        long now = SystemClock.uptimeMillis();
        // The down and up events are sent 50 ms apart at point (1, 1). Unlike performClick, they
        // go through the view's touch handling.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 1, 1, 0));
        AppHost.idle(100);
    }

}
