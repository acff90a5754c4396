/*
 * Opens screens and views of the app that the other tests do not reach, and checks that each shows
 * a known text or value. Each test starts with the replacement server in place. Activities are
 * built directly with Robolectric, and dialogs and fragments are hosted in a bare
 * FragmentActivity. Screen checks go through AppHost.visibleTexts, so a text counts only when its
 * view is shown.
 */
package com.evtelio.bike;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.evtelio.bike.activity.CommWebviewActivity;
import com.evtelio.bike.activity.OBDActivity;
import com.evtelio.bike.activity.PushSettingActivity;
import com.evtelio.bike.activity.RegisterActivity;
import com.evtelio.bike.adapter.ItemHistoryCellAdapter;
import com.evtelio.bike.fragment.MeFragment;
import com.evtelio.bike.fragment.dialog.EditeFragmentDialog;
import com.evtelio.bike.fragment.dialog.ShareDialog;
import com.evtelio.bike.pojo.BikeHistoryInfo;
import com.evtelio.bike.view.CustomToast;
import com.evtelio.bike.view.RoundProgressBar;
import com.evtelio.bike.view.SmartImageView;
import com.evtelio.bike.view.SpeedProgressBar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

/** The screens and views of this version that no menu reaches open with their layouts. */
@RunWith(RobolectricTestRunner.class)
public class RemainingScreensTest {

    @Before
    public void setUp() throws Exception {
        // Points the app at the replacement server and lets ButterKnife taps through again, since
        // an earlier test can leave them held back.
        AppHost.server();
    }

    @Test
    public void theScreensOpen() throws Exception {
        // The web screen takes its page and its title from these extras.
        Intent page = new Intent().putExtra("url", "http://news.bikeapp.example/").putExtra("title", "News");
        Activity web = Robolectric.buildActivity(CommWebviewActivity.class, page).setup().get();
        assertTrue(AppHost.visibleTexts(web).contains("News"));
        // The page loads into the web view with id wv_about, whose shadow records the URL handed
        // to it.
        assertEquals("http://news.bikeapp.example/", shadowOf((WebView) web.findViewById(R.id.wv_about)).getLastLoadedUrl());

        Activity obd = Robolectric.buildActivity(OBDActivity.class).setup().get();
        assertTrue(AppHost.visibleTexts(obd).contains(obd.getString(R.string.label_obd_checking)));
        // Tapping the close area has to finish the screen.
        obd.findViewById(R.id.ll_close).performClick();
        assertTrue(obd.isFinishing());

        Activity notices = Robolectric.buildActivity(PushSettingActivity.class).setup().get();
        assertTrue(AppHost.visibleTexts(notices).contains(notices.getString(R.string.label_notify_riding)));

        Activity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        assertTrue(AppHost.visibleTexts(register).contains(register.getString(R.string.login_refister)));
    }

    @Test
    public void theMeTabShowsTheRiderAndItsCells() throws Exception {
        // Signing in first gives MeFragment a rider to show; the rider's name starts with "Rider
        // ".
        AppHost.signIn();
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // commitNow attaches the fragment at once, so its view exists before the wait; the name
        // itself arrives later from the server, hence runUntil.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new MeFragment()).commitNow();
        AppHost.runUntil(() -> AppHost.visibleTexts(host).contains("Rider "));

        // One history entry yields two cells here, and the second cell's image is hidden.
        ItemHistoryCellAdapter cells = new ItemHistoryCellAdapter(host, Collections.singletonList(new BikeHistoryInfo()));
        assertEquals(2, cells.getCount());
        // getView with no recycled view and no parent inflates a fresh cell.
        assertEquals(View.INVISIBLE, cells.getView(1, null, null).findViewById(R.id.img_history).getVisibility());
    }

    @Test
    public void theDialogsAndViewsShow() throws Exception {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ShareDialog.newInstance().show(host.getSupportFragmentManager(), ShareDialog.TAG);
        Bundle args = new Bundle();
        args.putString("content", "hello");
        args.putInt("leftNumber", 20);
        EditeFragmentDialog edit = EditeFragmentDialog.newInstance();
        edit.setArguments(args);
        edit.show(host.getSupportFragmentManager(), EditeFragmentDialog.TAG);
        // show() only schedules its transaction; running the pending transactions here is what
        // makes both dialogs' views exist for the lookups below.
        host.getSupportFragmentManager().executePendingTransactions();
        View share = ((ShareDialog) host.getSupportFragmentManager().findFragmentByTag(ShareDialog.TAG)).getView();
        assertEquals(host.getString(R.string.label_share_wechat),
                ((TextView) share.findViewById(R.id.share_to_wechat).findViewById(R.id.title_item)).getText().toString());
        // The counter shows the allowance minus the text's length: 20 minus "hello".length() (5)
        // gives 15.
        assertEquals("15", ((TextView) edit.getView().findViewById(R.id.text_left_number)).getText().toString());

        // Inflated without a parent, only to check that the layout fills in its title.
        View white = LayoutInflater.from(host).inflate(R.layout.artical_dialog_white_share, null);
        assertTrue(((TextView) white.findViewById(R.id.title_item)).getText().length() > 0);

        // Even with empty text, the toast shows the tap-to-close label as its first child.
        new CustomToast().showToast(host, "");
        ViewGroup toast = (ViewGroup) ShadowToast.getLatestToast().getView();
        assertEquals(host.getString(R.string.label_tap_to_close), ((TextView) toast.getChildAt(0)).getText().toString());

        SmartImageView picture = new SmartImageView(host);
        // A height spec of 0 is UNSPECIFIED with size 0, so the 200 pixels come from the exact
        // width of 486 alone.
        picture.measure(View.MeasureSpec.makeMeasureSpec(486, View.MeasureSpec.EXACTLY), 0);
        assertEquals(200, picture.getMeasuredHeight());

        View ride = LayoutInflater.from(host).inflate(R.layout.activity_main, null);
        RoundProgressBar round = (RoundProgressBar) ride.findViewById(R.id.roundProgressbar);
        SpeedProgressBar speed = (SpeedProgressBar) ride.findViewById(R.id.speedProgressbar);
        // The main layout's bars are checked for their maxima: 100 for the round bar and 200 for
        // the speed bar.
        assertEquals(100, round.getMax());
        assertEquals(200, speed.getMax());
        // Measuring, laying out and drawing into a 480×800 bitmap runs the bars' drawing code; the
        // test passes if none of it throws.
        ride.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        ride.layout(0, 0, 480, 800);
        ride.draw(new Canvas(Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888)));
    }
}
