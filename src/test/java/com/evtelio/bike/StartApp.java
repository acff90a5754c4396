package com.evtelio.bike;


import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.evtelio.bike.activity.HomeActivity;
import com.evtelio.bike.activity.SplashActivity;
import com.evtelio.bike.guide_page.GuidePageActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start: launches the manifest's launcher activity under the application class, as a phone
 * would, lets the app reach its home screen, prints what that screen shows and saves a PNG of it.
 * Run it with the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        AppHost.server();
        // The phone stands in Beijing, so the map tab gets its first location fix.
        AppHost.setPhoneLocation(39.9087, 116.3975);
        Activity screen = Robolectric.buildActivity(SplashActivity.class).setup().get();
        while (!(screen instanceof HomeActivity)) {
            screen = AppHost.awaitNext();
            if (screen instanceof GuidePageActivity) {
                System.out.println("First run: the guide shows\n" + AppHost.visibleTexts(screen));
                screen.findViewById(R.id.btn_start).performClick();
            }
        }
        final ViewPager cards = (ViewPager) screen.findViewById(R.id.vp);
        AppHost.runUntil(() -> cards.getAdapter() != null && cards.getAdapter().getCount() > 0);
        AppHost.lookFor(2000);
        System.out.println("Home screen shows:\n" + AppHost.visibleTexts(screen));
        View root = screen.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File("target/start-screen.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Saved " + png.getAbsolutePath());
    }
}
