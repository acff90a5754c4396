/*
 * Tests the warranty card flow with Robolectric against the app's test server (AppHost). Each test
 * binds a newly added bike through the bike page and, for most tests, marks it connected. It then
 * opens the card, fills each row through its picker screen and hands each picker's result back to
 * the card the way the system would. The tests check the purchase-date window taken from the frame
 * number, the ban on saving or leaving a half-filled card, the server refusing a second card, and
 * the read-only view after saving. The helpers share the per-test frame number and rely on the
 * order: open the picker, act on it, confirm it, then restart and resume the card.
 */
package com.evtelio.bike.activity.warranty_card;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.evtelio.bike.AppHost;
import com.evtelio.bike.R;
import com.evtelio.bike.activity.BikeActivity;
import com.evtelio.bike.activity.HomeActivity;
import com.evtelio.bike.pojo.AppParams;
import com.evtelio.bike.util.BikePreferencesUtils;
import com.evtelio.bike.view.pickerview.lib.WheelView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** The warranty card, filled once from the bike page and read-only afterwards. */
@RunWith(RobolectricTestRunner.class)
public class FirstWarrantyActivityTest {

    /**
     * The toast shown when a picked date falls outside the frame date's window. The window runs
     * from 2017/03/15 to 60 days later: 16 days left in March, 30 in April and 14 in May give
     * 2017/05/14. The tests show both ends are inclusive: 03/14 and 05/15 are refused and 05/14 is
     * accepted.
     */
    private static final String WINDOW = "Choose a date between 2017/03/15 and 2017/05/14";

    /** A new bike whose frame number (digits 5 to 10) dates it 2017/03/15, so bought 2017/03/15 to 2017/05/14. */
    private String frame;

    @Before
    public void setUp() throws Exception {
        // Four zero-padded digits from the microsecond clock, so each run adds a different bike to
        // the server. For example, 123456789 ns gives 123456 µs and then "3456".
        String id = String.format("%04d", System.nanoTime() / 1000 % 10000);
        frame = "WC01170315" + id;
        // The Bluetooth address ends in the id split into two pairs, so "3456" gives
        // "C8:FD:19:10:34:56" and each bike has its own address.
        AppHost.server().addBike(frame, 1, "C8:FD:19:10:" + id.substring(0, 2) + ":" + id.substring(2));
    }

    @Test
    public void aConnectedRiderFillsTheCardOnceAndThenSeesItReadOnly() throws Exception {
        HomeActivity home = signInWithBike(true);
        // Both red dots show only while the connected bike's card is still empty.
        AppHost.runUntil(() -> bottomDot(home).isShown() && meDot(home).isShown());

        ActivityController<FirstWarrantyActivity> card = openCard(home);
        FirstWarrantyActivity form = card.get();
        // The back button stays hidden while the card is unfilled, so the form can only be left by
        // saving.
        assertFalse(form.findViewById(R.id.btn_back).isShown());
        assertEquals(frame, text(form, R.id.tv_frame_number));
        choose(card, R.id.layout_bike_color, 1);
        choose(card, R.id.layout_purchase_place, 1);
        BuyDateActivity date = open(card, R.id.layout_purchase_date);
        // 2017/03/14 is one day before the frame date, so the save below must show WINDOW and
        // leave the picker open.
        setDate(date, 2017, 3, 14);
        tap(date.findViewById(R.id.tv_header_btn_save));
        assertEquals(WINDOW, ShadowToast.getTextOfLatestToast());
        assertFalse(date.isFinishing());
        setDate(date, 2017, 4, 20);
        confirm(card, date);
        type(card, R.id.layout_name, R.id.et_nick_name, "Li Hua");
        type(card, R.id.layout_address, R.id.et_address, "12 Gulou East Street");

        tap(form.findViewById(R.id.tv_save));
        // A successful save hides the save button. Only after that does the back button show and
        // finish the card.
        AppHost.runUntil(() -> !form.findViewById(R.id.tv_save).isShown());
        tap(form.findViewById(R.id.btn_back));
        assertTrue(form.isFinishing());

        // The card opened again loads the saved card from the server, and a non-empty name means
        // that answer has arrived.
        FirstWarrantyActivity readOnly = openCard(home).get();
        AppHost.runUntil(() -> text(readOnly, R.id.tv_name).length() > 0);
        assertCardShows(readOnly);
        assertFalse(readOnly.findViewById(R.id.iv_name).isShown());
        // In read-only mode a tapped row starts no picker, which the null next-started activity
        // below proves.
        tap(readOnly.findViewById(R.id.layout_name));
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        HomeActivity again = openHome();
        // Waits 1.5 seconds on a new Home so any late change to the dots would show. A filled card
        // must clear both dots.
        AppHost.lookFor(1500);
        assertFalse(bottomDot(again).isShown() || meDot(again).isShown());
    }

    @Test
    public void aBikeThatNeverConnectedShowsNoDotAndKeepsTheCardClosed() throws Exception {
        HomeActivity home = signInWithBike(false);
        BikeActivity bikePage = openBikePage(home);
        AppHost.lookFor(1500);
        // A bike that never connected shows no dot, even though its card is empty.
        assertFalse(bottomDot(home).isShown() || meDot(home).isShown());
        tap(bikePage.findViewById(R.id.layout_warranty_card));
        // Tapping the card row only shows the connect tip and opens nothing.
        assertEquals(bikePage.getString(R.string.warranty_connect_tips), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void aHalfFilledCardCanNeitherBeSavedNorLeft() throws Exception {
        ActivityController<FirstWarrantyActivity> card = openCard(signInWithBike(true));
        FirstWarrantyActivity form = card.get();
        // Saving the colour picker with no row picked keeps it open. Back then closes it, and the
        // restart and resume bring the card to the front again as after any picker.
        BikeColorActivity colors = loaded(open(card, R.id.layout_bike_color));
        tap(colors.findViewById(R.id.tv_header_btn_save));
        assertFalse(colors.isFinishing());
        tap(colors.findViewById(R.id.btn_back));
        card.restart().resume();
        choose(card, R.id.layout_bike_color, 0);
        assertEquals("Matte black", text(form, R.id.tv_bike_color));

        // Keeps the toast count so the lines below can prove that neither the save nor the back
        // key shows a toast.
        int toasts = ShadowToast.shownToastCount();
        tap(form.findViewById(R.id.tv_save));
        // Sends both the down and the up event, as a real press of the back key does.
        form.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        form.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        AppHost.lookFor(1000);
        assertFalse(form.isFinishing());
        assertEquals(toasts, ShadowToast.shownToastCount());
        assertTrue(form.findViewById(R.id.tv_save).isShown());
        // A filled row hides its arrow and an empty one keeps it: colour is set, address is not.
        assertFalse(form.findViewById(R.id.iv_bike_color).isShown());
        assertTrue(form.findViewById(R.id.iv_address).isShown());
    }

    @Test
    public void reopenedPickersKeepTheirChoiceAndALateSecondCardIsRefused() throws Exception {
        HomeActivity home = signInWithBike(true);
        ActivityController<FirstWarrantyActivity> card = openCard(home);
        // Both cards are opened before either is saved, so both start as blank forms from the same
        // bike page.
        ActivityController<FirstWarrantyActivity> other = openCard(home);
        fill(other);
        fill(card);
        // Each picker is reopened and confirmed without a change. The date must still read
        // 2017/04/20, so each picker starts from the card's current value.
        confirm(card, loaded(open(card, R.id.layout_bike_color)));
        confirm(card, open(card, R.id.layout_purchase_date));
        confirm(card, loaded(open(card, R.id.layout_purchase_place)));
        assertEquals("2017/04/20", text(card.get(), R.id.tv_purchase_date));

        tap(card.get().findViewById(R.id.tv_save));
        AppHost.runUntil(() -> !card.get().findViewById(R.id.tv_save).isShown());
        // The second card is saved after the first has filled in the bike's card. The server
        // refuses it with this toast, and the save button stays shown.
        tap(other.get().findViewById(R.id.tv_save));
        AppHost.runUntil(() -> "The warranty card has already been filled in".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(other.get().findViewById(R.id.tv_save).isShown());

        FirstWarrantyActivity readOnly = openCard(home).get();
        AppHost.runUntil(() -> text(readOnly, R.id.tv_name).length() > 0);
        assertCardShows(readOnly);
    }

    @Test
    public void theDateWindowEndsSixtyDaysAfterTheFrameDate() throws Exception {
        // The picker is built on its own, with an empty current date and the frame date, which is
        // the window's start.
        Intent caller = new Intent(RuntimeEnvironment.getApplication(), BuyDateActivity.class)
                .putExtra("date", "").putExtra("carNumberDate", "2017/03/15");
        BuyDateActivity date = Robolectric.buildActivity(BuyDateActivity.class, caller).setup().get();
        setDate(date, 2017, 5, 15);
        tap(date.findViewById(R.id.tv_header_btn_save));
        assertEquals(WINDOW, ShadowToast.getTextOfLatestToast());
        setDate(date, 2017, 5, 14);
        tap(date.findViewById(R.id.tv_header_btn_save));
        // 5004 is the result code the picker sets for an accepted date, with the date as
        // "yyyy/MM/dd" in the "date" extra.
        assertEquals(5004, shadowOf(date).getResultCode());
        assertEquals("2017/05/14", shadowOf(date).getResultIntent().getStringExtra("date"));
    }

    // ------------------------------------------------------------------ helpers

    /**
     * Signs a new rider in and binds the bike on the bike page as a scan of its frame number does;
     * if asked, marks it as having connected, then starts Home again with its "me" tab open.
     */
    private HomeActivity signInWithBike(boolean connected) throws Exception {
        AppHost.signIn();
        HomeActivity first = AppHost.follow();
        tap(first.findViewById(R.id.buttom_layout_me));
        BikeActivity bikePage = openBikePage(first);
        tap(bikePage.findViewById(R.id.viewstub_bind_btn));
        Intent scan = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // Hands the scanner's answer (request 4001, with the frame number as "result") to the bike
        // page, as the system does when the scanner closes.
        shadowOf(bikePage).receiveResult(scan, 4001, new Intent().putExtra("result", frame));
        // Binding is done once the app's current bike info carries this frame number.
        AppHost.runUntil(() -> AppParams.getInstance().getCarInfo() != null
                && frame.equals(AppParams.getInstance().getCarInfo().getCarNumber()));
        AppHost.awaitAnswers(); // the scan reaches the page twice, so it binds twice; each bind unmarks the bike
        if (connected) {
            // What the app does when the bike connects (AppBikeControlManager.onAppConnected).
            BikePreferencesUtils.setConnected(RuntimeEnvironment.getApplication());
        }
        // A new Home on the "me" tab is returned, so the dots are read from freshly built screens.
        return openHome();
    }

    private static HomeActivity openHome() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        tap(home.findViewById(R.id.buttom_layout_me));
        AppHost.idle(100);
        return home;
    }

    private static BikeActivity openBikePage(HomeActivity home) throws Exception {
        AppHost.idle(100);
        // The fragment tagged "2" is the "me" tab, and its bike image opens the bike page.
        tap(home.getSupportFragmentManager().findFragmentByTag("2").getView().findViewById(R.id.iv_bike));
        return AppHost.follow();
    }

    /** Opens the card from the bike page once the page has the answers it asked for. */
    private static ActivityController<FirstWarrantyActivity> openCard(HomeActivity home) throws Exception {
        BikeActivity bikePage = openBikePage(home);
        View row = bikePage.findViewById(R.id.layout_warranty_card);
        // The card row shows only once the page knows the bike. The pending answers are then
        // awaited so that the tap acts on the page's final state.
        AppHost.runUntil(row::isShown);
        AppHost.awaitAnswers();
        tap(row);
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // Checks that the tap started the card and not some other screen before building the card
        // from that exact intent.
        assertEquals(FirstWarrantyActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(FirstWarrantyActivity.class, next).setup();
    }

    /** Fills the card: second colour and channel, a date in the window, a name and an address. */
    private static void fill(ActivityController<FirstWarrantyActivity> card) throws Exception {
        choose(card, R.id.layout_bike_color, 1);
        choose(card, R.id.layout_purchase_place, 1);
        BuyDateActivity date = open(card, R.id.layout_purchase_date);
        setDate(date, 2017, 4, 20);
        confirm(card, date);
        type(card, R.id.layout_name, R.id.et_nick_name, "Li Hua");
        type(card, R.id.layout_address, R.id.et_address, "12 Gulou East Street");
    }

    /** Presses a row of the card and starts the picker it asks for. */
    private static <T extends Activity> T open(ActivityController<FirstWarrantyActivity> card, int row)
            throws Exception {
        tap(card.get().findViewById(row));
        // The card is paused and stopped as when a picker covers it; confirm() later restarts and
        // resumes it.
        card.pause().stop();
        return AppHost.follow();
    }

    /** Picks a list row (colour or channel) once the list has loaded, and confirms. */
    private static void choose(ActivityController<FirstWarrantyActivity> card, int row, int position)
            throws Exception {
        Activity picker = loaded(open(card, row));
        ListView list = (ListView) picker.findViewById(R.id.lv);
        // Clicks the row with the adapter's own view for that position and id 0, as a tap on the
        // row would.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, 0);
        confirm(card, picker);
    }

    /** Waits until the picker's list holds the server's three choices. */
    private static <T extends Activity> T loaded(T picker) throws Exception {
        // The server sends three choices. Until they arrive the list is empty and a click would
        // pick nothing.
        AppHost.runUntil(() -> ((ListView) picker.findViewById(R.id.lv)).getCount() == 3);
        return picker;
    }

    private static void type(ActivityController<FirstWarrantyActivity> card, int row, int field, String text)
            throws Exception {
        Activity picker = open(card, row);
        ((EditText) picker.findViewById(field)).setText(text);
        confirm(card, picker);
    }

    /** Confirms the picker and hands its result back to the card, as the system does. */
    private static void confirm(ActivityController<FirstWarrantyActivity> card, Activity picker) {
        tap(picker.findViewById(R.id.tv_header_btn_save));
        assertTrue(picker.isFinishing());
        // The picker's own intent serves as the request, with the result code and data that its
        // save set.
        shadowOf(card.get()).receiveResult(picker.getIntent(), shadowOf(picker).getResultCode(),
                shadowOf(picker).getResultIntent());
        card.restart().resume();
    }

    /** A tap, and a moment after it; it does nothing on a view that takes no clicks. */
    private static void tap(View view) {
        // Hidden or non-clickable views are skipped, so a tap on the hidden back button of an
        // unfilled card does nothing.
        if (view.isShown() && view.isClickable()) {
            view.performClick();
        }
        // Idles 100 ms even when nothing was clicked, so work the click posted has run before the
        // next step.
        AppHost.idle(100);
    }

    /** Turns the picker's wheels, as a finger does, to the given date. */
    private static void setDate(Activity picker, int year, int month, int day) {
        // The year wheel starts at 2015 and the month and day wheels at index 0. So 2017/04/20
        // turns to indices 2, 3 and 19.
        turn((WheelView) picker.findViewById(R.id.year), year - 2015);
        turn((WheelView) picker.findViewById(R.id.month), month - 1);
        turn((WheelView) picker.findViewById(R.id.day), day - 1);
    }

    private static void turn(WheelView wheel, int index) {
        // Each item is 40 dp high. The finger moves up from y 500 by the number of items to pass,
        // and a negative difference moves it down. For example, from item 0 to item 2 at density 1
        // the finger goes from 500 to 420.
        float y = 500 - (index - wheel.getCurrentItem()) * 40 * wheel.getResources().getDisplayMetrics().density;
        wheel.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 500, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 10, y, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, y, 0));
        // Fails if the drag did not land exactly on the wanted item.
        assertEquals(index, wheel.getCurrentItem());
    }

    /** The card as fill() leaves it, read back from the server. */
    private void assertCardShows(Activity card) {
        // All visible texts of the card, which also serve as the failure message when a value is
        // missing.
        String shown = AppHost.visibleTexts(card);
        for (String value : new String[] {"Pearl white", "Authorised dealer", "2017/04/20", "Li Hua",
                "12 Gulou East Street", "Evtelio E1 City", frame}) {
            assertTrue(shown, shown.contains(value));
        }
    }

    private static View bottomDot(HomeActivity home) {
        // The dot inside Home's bottom bar, as opposed to meDot, which is the dot inside the "me"
        // tab.
        return home.findViewById(R.id.main_bottom_bar).findViewById(R.id.iv_dot);
    }

    private static View meDot(HomeActivity home) {
        return home.getSupportFragmentManager().findFragmentByTag("2").getView().findViewById(R.id.iv_dot);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
