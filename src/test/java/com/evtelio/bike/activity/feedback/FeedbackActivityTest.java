/*
 * Tests feedback sending from the settings screen's feedback row and from an article's menu.
 * openFeedback signs in and walks Home's "me" tab and the settings to the feedback screen. Each
 * category row opens an input screen, and send types into it, taps send, and closes the thanks
 * screen that follows. Results are read from the replacement server through mine(), which keeps
 * only the entries of this test's rider, matched by the user id taken at sign-in. The order of
 * entries, their category codes and their remark text are then checked.
 */
package com.evtelio.bike.activity.feedback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.Toolbar;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.evtelio.bike.AppHost;
import com.evtelio.bike.R;
import com.evtelio.bike.activity.ArticleActivity;
import com.evtelio.bike.activity.HomeActivity;
import com.evtelio.bike.activity.SettingActivity;
import com.evtelio.bike.server.ReplacementServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** Feedback in each category and the report of an article, from the settings and from the article. */
@RunWith(RobolectricTestRunner.class)
public class FeedbackActivityTest {

    private ReplacementServer server;
    private String email;
    private String userId;

    @Before
    public void setUp() throws Exception {
        server = AppHost.server();
    }

    @Test
    public void feedbackInEachCategoryAndAnArticleReportReachTheServer() throws Exception {
        FeedbackActivity feedback = openFeedback();
        // There are six category rows on the feedback screen. The article row is handled
        // separately, because it leads to a second list.
        int[] rows = {R.id.lv_app_fc, R.id.lv_app_pf, R.id.lv_bike_sg, R.id.lv_bike_pf, R.id.lv_co_branding,
                R.id.lv_others};
        for (int row : rows) {
            feedback.findViewById(row).performClick();
            send(AppHost.<FeedbackInputActivity>follow(), "Note " + row);
        }
        feedback.findViewById(R.id.lv_artical).performClick();
        FeedBackArticalActivity report = AppHost.follow();
        // The article report screen has four rows of its own.
        for (int row : new int[] {R.id.lv_info, R.id.lv_location, R.id.lv_state, R.id.lv_others}) {
            report.findViewById(row).performClick();
            send(AppHost.<FeedbackInputActivity>follow(), "Report " + row);
        }

        List<String> categories = new ArrayList<String>();
        for (Map<String, String> entry : mine()) {
            categories.add(entry.get("category"));
            assertTrue(entry.get("remark"), entry.get("remark").contains("邮箱地址：" + email + ";"));
        }
        // Entries come back in sending order. The six rows map to 1, 2, 3, 4, 5 and 0 (others is
        // 0), and the four report rows map to 10 to 13.
        assertEquals("[1, 2, 3, 4, 5, 0, 10, 11, 12, 13]", categories.toString());
        // Entry 7 is the second report, the one from the location row. Indexes 0 to 5 are the
        // categories, and 6 is the info report.
        assertEquals("Report " + R.id.lv_location, mine().get(7).get("content"));
    }

    @Test
    public void anEmptyFeedbackCannotBeSentAndADraftAsksBeforeItIsDropped() throws Exception {
        FeedbackActivity feedback = openFeedback();
        feedback.findViewById(R.id.lv_bike_sg).performClick();
        FeedbackInputActivity input = AppHost.follow();
        EditText text = input.findViewById(R.id.et_feedback);

        // With no text, the tap is ignored, so nothing is started and nothing is stored.
        tap(input.findViewById(R.id.btn_sure));
        AppHost.lookFor(1000);
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());
        assertTrue(mine().isEmpty());

        // Blank spaces get a toast instead of being sent.
        text.setText("  ");
        tap(input.findViewById(R.id.btn_sure));
        AppHost.runUntil(() -> "Please enter your feedback".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());

        text.setText("The brake squeaks");
        // The counter shows the characters left: the 17 characters of "The brake squeaks" taken
        // from 200 leave 183.
        assertEquals("183", ((TextView) input.findViewById(R.id.tv_feedback_tip)).getText().toString());
        // With a draft typed, going back asks first. The negative button keeps the screen, and the
        // header's back button followed by the positive button closes it without sending.
        input.onBackPressed();
        Dialog ask = ShadowDialog.getLatestDialog();
        assertEquals("确定放弃反馈，返回上级界面？",
                ((TextView) ask.findViewById(R.id.custom_dialog_message)).getText().toString());
        ask.findViewById(R.id.custom_dialog_negative).performClick();
        assertFalse(input.isFinishing());
        input.findViewById(R.id.btn_back).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.custom_dialog_positive).performClick();
        assertTrue(input.isFinishing());
        assertTrue(mine().isEmpty());
    }

    @Test
    public void anArticleIsReportedFromItsPageWithItsId() throws Exception {
        email = ((EditText) AppHost.signIn().findViewById(R.id.et_email)).getText().toString();
        // The user id is kept here, because this test skips openFeedback.
        userId = server.getUser(email).get("id").getAsString();
        // This pops Home, which signing in started, so the next wait sees the input screen.
        shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ArticleActivity.class)
                .putExtra("feed_essay_id", "1");
        ArticleActivity article = Robolectric.buildActivity(ArticleActivity.class, intent).setup().get();
        // The menu is used only after the article has loaded, which shows as a non-empty title.
        AppHost.runUntil(() -> ((TextView) article.findViewById(R.id.tv_title)).getText().length() > 0);
        ((Toolbar) article.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.artical_feedback, 0);
        // This gives the ShareDialog fragment time to be added before it is looked up by its tag.
        AppHost.idle(500);
        DialogFragment sheet = (DialogFragment) article.getSupportFragmentManager().findFragmentByTag("ShareDialog");
        sheet.getDialog().findViewById(R.id.feedback_state).performClick();
        send(AppHost.<FeedbackInputActivity>follow(), "Wrong opening hours");

        // The sheet's state entry files the feedback under category 12, the same code as the state
        // row of the report screen.
        assertEquals("12", mine().get(0).get("category"));
        assertTrue(mine().get(0).get("remark"), mine().get(0).get("remark").endsWith(";文章id：1;"));
    }

    /** From the start, signed in: the "me" tab, its settings, then the feedback row. */
    private FeedbackActivity openFeedback() throws Exception {
        email = ((EditText) AppHost.signIn().findViewById(R.id.et_email)).getText().toString();
        userId = server.getUser(email).get("id").getAsString();
        HomeActivity home = AppHost.follow();
        home.findViewById(R.id.buttom_layout_me).performClick();
        AppHost.awaitAnswers(); // the "me" tab's answers, before the rider taps on
        home.findViewById(R.id.btn_setting).performClick();
        SettingActivity settings = AppHost.awaitNext();
        settings.findViewById(R.id.layout_feedback).performClick();
        return AppHost.follow();
    }

    /** Types the text, sends it and waits for the thanks screen, which closes again. */
    private void send(FeedbackInputActivity input, String text) throws Exception {
        ((EditText) input.findViewById(R.id.et_feedback)).setText(text);
        tap(input.findViewById(R.id.btn_sure));
        Activity success = AppHost.awaitNext();
        assertTrue(success instanceof FeedbackSuccessActivity);
        // The input screen closes once the thanks screen is started.
        assertTrue(input.isFinishing());
        success.findViewById(R.id.btn_back).performClick();
        assertTrue(success.isFinishing());
    }

    private List<Map<String, String>> mine() {
        List<Map<String, String>> mine = new ArrayList<Map<String, String>>();
        for (Map<String, String> entry : server.getFeedbacks()) {
            // The server's list can hold entries from other riders, so only this rider's entries
            // are kept, in the server's order.
            if (userId.equals(entry.get("user_id"))) {
                mine.add(entry);
            }
        }
        return mine;
    }

    /** A finger's tap: a view that is not clickable ignores it. */
    private static void tap(View view) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 1, 1, 0));
        AppHost.idle(100);
    }
}
