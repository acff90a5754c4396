/*
 * Window helpers for an activity: keeping the screen awake while the window is shown, switching
 * between immersive full screen and normal system bars, and turning dp into pixels for the current
 * display.
 */
package com.evtelio.bike.util;

import android.app.Activity;
import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.view.WindowManager;

public class ScreenWindowUtils {

    public static void keepScreenOn(Activity activity) {
        // The flag holds only while this window is visible; clearKeepScreenOn removes it again.
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    public static void clearKeepScreenOn(Activity activity) {
        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    /**
     * Hides the navigation keys and the status bar until the user swipes them back.
     */
    public static void hideSystemUI(Activity activity) {
        // The LAYOUT flags lay the content out as if the bars were already hidden, so it does not
        // jump when they come and go; IMMERSIVE_STICKY lets a swipe show them only briefly.
        activity.getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }

    public static void showSystemUI(Activity activity) {
        // VISIBLE alone clears every flag hideSystemUI set, bringing both bars back.
        activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
    }

    public static float convertDPtoPX(Context context, float dp) {
        // Scales by the screen density, e.g. 8 dp on a density-2 display gives 16 px.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                context.getResources().getDisplayMetrics());
    }
}
