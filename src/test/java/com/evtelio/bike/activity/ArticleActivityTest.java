/*
 * Drives ArticleActivity against the replacement server with several essay ids, including one that
 * the server does not know. Each article opens through the open helper, which fakes a finished
 * page load and waits until the bottom bar shows. Menu items are pressed through the toolbar menu,
 * and the share and report dialogs are both found under one fragment tag. Started activities are
 * read from the application's shadow, so tests clear that queue when earlier steps, such as
 * signing in, leave entries in it. Effects on the server are checked through its stored feedbacks
 * and through a freshly built favourites screen.
 */
package com.evtelio.bike.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.evtelio.bike.AppHost;
import com.evtelio.bike.R;
import com.evtelio.bike.activity.feedback.FeedbackInputActivity;
import com.evtelio.bike.activity.near.FavoriteArticleListActivity;
import com.evtelio.bike.activity.user.login.LoginByEmailActivity;
import com.evtelio.bike.map.NavigateMapActivity;
import com.evtelio.bike.server.ReplacementServer;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.bean.SHARE_MEDIA;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

/** An article opened from its card: read it, favourite it, report, share and navigate to it. */
@RunWith(RobolectricTestRunner.class)
public class ArticleActivityTest {

    /**
     * The application whose shadow records the activities that the tests' screens start.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private ReplacementServer server;

    @Before
    public void setUp() throws Exception {
        // Kept so that the report test can read the feedback the app sent.
        server = AppHost.server();
    }

    @Test
    public void readsThePlace() throws Exception {
        ArticleActivity article = open("1");
        String texts = AppHost.visibleTexts(article);
        // visibleTexts joins shown texts with newlines in view order, so these checks also fix the
        // order of title, shop name, status, address, phone, hours and the last value.
        assertTrue(texts, texts.contains("Noodles by the drum tower\nOld Lane Noodles\n营业中"));
        assertTrue(texts, texts.contains("12 Gulou East Street, Dongcheng\n010-64000001\n10:00-22:00\n45"));
        assertEquals(2, ((RecyclerView) article.findViewById(R.id.recyclerview_feature)).getAdapter().getItemCount());
        // The article's web view sits as the first child of the wv_artical container.
        View web = ((ViewGroup) article.findViewById(R.id.wv_artical)).getChildAt(0);
        // The description reaches the page through loadDataWithBaseURL, which the shadow records.
        assertTrue(shadowOf((android.webkit.WebView) web).getLastLoadDataWithBaseURL().data
                .contains("A small family shop serving hand-pulled noodles since 1998."));

        article.findViewById(R.id.contact).performClick();
        // The phone number goes to the dialler as a tel: uri.
        Intent dial = shadowOf(app).getNextStartedActivity();
        assertEquals("tel:010-64000001", dial.getDataString());
    }

    @Test
    public void aClosedPlaceWithoutDishesSaysSoAndAMissingOneFails() throws Exception {
        ArticleActivity article = open("3");
        // Essay 3 is a closed place, and its dish list is hidden.
        assertTrue(AppHost.visibleTexts(article).contains("休息中"));
        assertFalse(article.findViewById(R.id.recyclerview_feature).isShown());

        // The server does not know this id, so the screen has to report the failed request with a
        // toast, which appears once the answer is handled.
        Robolectric.buildActivity(ArticleActivity.class,
                new Intent(app, ArticleActivity.class).putExtra("feed_essay_id", "999")).setup();
        AppHost.runUntil(() -> "网络异常".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void aSignedInRiderFavouritesAndUnfavouritesAndFindsItInTheFavourites() throws Exception {
        // Favouriting needs a signed-in rider; logged out, the same item opens the login.
        AppHost.signIn();
        ArticleActivity article = open("2");
        // The first press favourites essay 2, and favourites() reopens the list each time until
        // the server's answer shows the title.
        press(article, R.id.artical_like);
        AppHost.runUntil(() -> favourites().contains("Sunset ride round Houhai"));

        // Clears activities left by the sign-in and the favourites screens, so the next started
        // one is the tap's.
        shadowOf(app).clearNextStartedActivities();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // The me tab lists the favourite, and tapping its row opens the full favourites screen.
        home.findViewById(R.id.buttom_layout_me).performClick();
        AppHost.runUntil(() -> AppHost.visibleTexts(home).contains("Sunset ride round Houhai"));
        home.findViewById(R.id.recyclerview_article_list).findViewById(R.id.ll).performClick();
        assertEquals(FavoriteArticleListActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        // A second press on the same item removes the favourite.
        press(article, R.id.artical_like);
        AppHost.runUntil(() -> !favourites().contains("Sunset ride round Houhai"));
    }

    @Test
    public void loggedOutFavouriteAndReportOpenTheLogin() throws Exception {
        ArticleActivity article = open("1");
        // Both the favourite and the report item send a logged-out reader to the login, with 30020
        // as fromActivity.
        for (int item : new int[] {R.id.artical_like, R.id.artical_feedback}) {
            press(article, item);
            Intent login = shadowOf(app).getNextStartedActivity();
            assertEquals(LoginByEmailActivity.class.getName(), login.getComponent().getClassName());
            assertEquals(30020, login.getIntExtra("fromActivity", 0));
        }
    }

    @Test
    public void aReportReachesTheServerWithTheArticle() throws Exception {
        AppHost.signIn();
        // Clears what signing in started, so that follow starts the feedback screen and not an
        // older request.
        shadowOf(app).clearNextStartedActivities();
        ArticleActivity article = open("1");
        press(article, R.id.artical_feedback);
        // The report dialog is found under the ShareDialog tag, and its location item opens the
        // feedback input.
        dialog(article).getView().findViewById(R.id.feedback_location).performClick();
        FeedbackInputActivity input = AppHost.follow();
        ((EditText) input.findViewById(R.id.et_feedback)).setText("The shop moved across the street");
        input.findViewById(R.id.btn_sure).performClick();
        AppHost.runUntil(() -> input.isFinishing());
        // The last stored feedback is taken as this test's report.
        Map<String, String> report = server.getFeedbacks().get(server.getFeedbacks().size() - 1);
        assertEquals("The shop moved across the street", report.get("content"));
        // The report is filed under category 11, and its remark ends with a marker naming article
        // 1.
        assertEquals("11", report.get("category"));
        assertTrue(report.get("remark"), report.get("remark").endsWith("文章id：1;"));
    }

    @Test
    public void aReportStartedBeforeTheScreenTurnsStillNamesTheArticle() throws Exception {
        AppHost.signIn();
        shadowOf(app).clearNextStartedActivities();
        // Built step by step like open, but the controller is kept so that the screen can be
        // recreated later.
        ActivityController<ArticleActivity> screen = Robolectric.buildActivity(ArticleActivity.class,
                new Intent(app, ArticleActivity.class).putExtra("feed_essay_id", "2")).create();
        View web = ((ViewGroup) screen.get().findViewById(R.id.wv_artical)).getChildAt(0);
        shadowOf((android.webkit.WebView) web).performSuccessfulPageLoadClientCallbacks();
        screen.start().postCreate(null).resume().visible();
        AppHost.runUntil(() -> screen.get().findViewById(R.id.ll_bottom).isShown());
        press(screen.get(), R.id.artical_feedback);
        // Runs the pending transaction so the dialog is attached before the screen is recreated.
        dialog(screen.get());
        // recreate destroys and rebuilds the activity, as turning the screen does; the restored
        // dialog must still know the article.
        screen.recreate();
        dialog(screen.get()).getView().findViewById(R.id.feedback_info).performClick();
        Intent report = shadowOf(app).getNextStartedActivity();
        assertEquals(FeedbackInputActivity.class.getName(), report.getComponent().getClassName());
        // The essay id arrives as the string "2", but the report intent carries it as the int 2.
        assertEquals(2, report.getIntExtra("artical_id", 0));
    }

    @Test
    public void sharingHandsTheLinkToThePickedPlatform() throws Exception {
        ArticleActivity article = open("1");
        press(article, R.id.artical_share);
        dialog(article).getView().findViewById(R.id.share_to_wechat).performClick();
        // ShareAction.last holds the latest share the screen set up, with its platform, title,
        // text and link.
        assertEquals(SHARE_MEDIA.WEIXIN, ShareAction.last.platform);
        assertEquals("Noodles by the drum tower", ShareAction.last.title);
        assertTrue(ShareAction.last.targetUrl, ShareAction.last.targetUrl.endsWith("/essays/1"));

        press(article, R.id.artical_share);
        dialog(article).getView().findViewById(R.id.share_to_sina).performClick();
        // Sina gets the text form: the description first, then the link followed by a space.
        assertEquals(SHARE_MEDIA.SINA, ShareAction.last.platform);
        assertTrue(ShareAction.last.text, ShareAction.last.text.startsWith("Hand-pulled noodles"));
        assertTrue(ShareAction.last.text, ShareAction.last.text.contains("/essays/1 "));
    }

    @Test
    public void goHandsThePlaceToTheNavigationScreen() throws Exception {
        ArticleActivity article = open("1");
        article.findViewById(R.id.go).performClick();
        // The navigation screen is started for a result, so it is read from the activity's result
        // queue.
        Intent go = shadowOf(article).getNextStartedActivityForResult().intent;
        assertEquals(NavigateMapActivity.class.getName(), go.getComponent().getClassName());
        // The coordinates pass as strings with four decimals, under the keys lat and len.
        assertEquals("39.9400", go.getStringExtra("lat"));
        assertEquals("116.3960", go.getStringExtra("len"));
        assertEquals("Old Lane Noodles", go.getStringExtra("shop_name"));
        assertTrue(AppHost.follow() instanceof NavigateMapActivity);
    }

    /** Opens the article as its card does, on a phone whose web view renders the page. */
    private static ArticleActivity open(String essayId) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ArticleActivity.class)
                .putExtra("feed_essay_id", essayId);
        ActivityController<ArticleActivity> controller = Robolectric.buildActivity(ArticleActivity.class, intent).create();
        View web = ((ViewGroup) controller.get().findViewById(R.id.wv_artical)).getChildAt(0);
        // Marks the page as loaded before the screen starts, as a phone's web view would after
        // rendering.
        shadowOf((android.webkit.WebView) web).performSuccessfulPageLoadClientCallbacks();
        ArticleActivity article = controller.start().postCreate(null).resume().visible().get();
        // The bottom bar shows once the article has loaded, and the tests act only after that.
        AppHost.runUntil(() -> article.findViewById(R.id.ll_bottom).isShown());
        return article;
    }

    /**
     * Acts as a tap on the toolbar menu item with that id.
     */
    private static void press(ArticleActivity article, int item) {
        ((Toolbar) article.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(item, 0);
    }

    private static DialogFragment dialog(ArticleActivity article) {
        // show() commits its transaction later, so the pending ones run first to let
        // findFragmentByTag see the dialog.
        article.getSupportFragmentManager().executePendingTransactions();
        // Both the share dialog and the report dialog are looked up under this tag.
        return (DialogFragment) article.getSupportFragmentManager().findFragmentByTag("ShareDialog");
    }

    /** What the favourites screen lists once the server has answered. */
    private static String favourites() throws Exception {
        // A fresh list is built on each call, so it shows the server's current favourites.
        Activity list = Robolectric.buildActivity(FavoriteArticleListActivity.class).setup().get();
        // The list counts as ready when it finishes, shows its empty message or has at least one
        // row.
        AppHost.runUntil(() -> list.isFinishing() || list.findViewById(R.id.tv_no).isShown()
                || ((ListView) list.findViewById(R.id.lv)).getAdapter().getCount() > 0);
        // Lets queued main-thread work run before the texts are read.
        AppHost.idle(100);
        return AppHost.visibleTexts(list);
    }
}
