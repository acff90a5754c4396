package com.evtelio.bike.util;

import android.content.Context;
import android.os.Environment;

import com.evtelio.bike.base.EvtelioApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * The app's own storage directories; each is created when asked for.
 */
public class FileUtil {

    /**
     * The app's cache directory: the external one when storage is mounted, else the internal one.
     */
    public static String getCacheFilePath() {
        Context context = EvtelioApplication.getInstance();
        File dir = sdCardIsAvailable() ? context.getExternalCacheDir() : null;
        if (dir == null) {
            dir = context.getCacheDir();
        }
        dir.mkdirs();
        return dir.getAbsolutePath();
    }

    /**
     * Where downloaded APKs go: the app's external Download directory, else "download" under the
     * internal files directory.
     */
    public static String getDownloadFilePath() {
        Context context = EvtelioApplication.getInstance();
        File dir = sdCardIsAvailable() ? context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS) : null;
        if (dir == null) {
            dir = new File(context.getFilesDir(), "download");
        }
        dir.mkdirs();
        return dir.getAbsolutePath();
    }

    public static boolean isExistExternalStore() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /**
     * External storage is mounted and the app has a directory on it.
     */
    public static boolean sdCardIsAvailable() {
        return isExistExternalStore() && EvtelioApplication.getInstance().getExternalCacheDir() != null;
    }

    /**
     * Copies the stream into the file and closes the stream; a failure is logged.
     */
    public static void inputstreamtofile(InputStream ins, File file) {
        OutputStream os = null;
        try {
            os = new FileOutputStream(file);
            byte[] buffer = new byte[8192];
            int len;
            while ((len = ins.read(buffer)) != -1) {
                os.write(buffer, 0, len);
            }
        } catch (Exception e) {
            CommonUtils.log("FileUtil", "inputstreamtofile : " + e);
        } finally {
            try {
                if (os != null) {
                    os.close();
                }
                if (ins != null) {
                    ins.close();
                }
            } catch (Exception e) {
            }
        }
    }
}
