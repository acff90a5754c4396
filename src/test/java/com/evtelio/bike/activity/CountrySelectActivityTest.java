/*
 * Checks the country picker opened from the phone number screen. The picked name and code appear
 * on the screen, a freshly built screen shows them again, so the choice is stored, and submitting
 * a number carries the code to the verify screen while the server records a code for that number.
 * The picker's result is handed back by hand with receiveResult, as the launched screen does not
 * report back under Robolectric by itself.
 */
package com.evtelio.bike.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.evtelio.bike.AppHost;
import com.evtelio.bike.R;
import com.evtelio.bike.activity.user.FillMobileActivity;
import com.evtelio.bike.activity.user.VerifyCodeActivity;
import com.evtelio.bike.server.ReplacementServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The rider picks a dialling code on the phone screen, and the code goes with the number. */
@RunWith(RobolectricTestRunner.class)
public class CountrySelectActivityTest {

    @Test
    public void thePickedCodeIsShownRememberedAndSentWithTheNumber() throws Exception {
        ReplacementServer server = AppHost.server();
        FillMobileActivity fill = openPhoneScreen();
        fill.findViewById(R.id.rl_select_country).performClick();
        CountrySelectActivity countries = AppHost.follow();
        ListView list = (ListView) countries.findViewById(R.id.lv);
        // Rows fill in later, and row() only sees laid-out children, so this waits until France is
        // on screen.
        AppHost.runUntil(() -> row(list, "France") >= 0);
        // A child index plus the first visible position gives the adapter position: with position
        // 10 first on screen and France the fourth child (3), the click goes to position 13.
        list.performItemClick(list.getChildAt(row(list, "France")), list.getFirstVisiblePosition() + row(list, "France"), 0);
        assertTrue(countries.isFinishing());
        shadowOf(fill).receiveResult(countries.getIntent(), shadowOf(countries).getResultCode(),
                shadowOf(countries).getResultIntent());
        assertEquals("France+33", ((TextView) fill.findViewById(R.id.tv_code)).getText().toString());
        // A new screen instance must show the stored pick too.
        assertEquals("France+33", ((TextView) openPhoneScreen().findViewById(R.id.tv_code)).getText().toString());

        // A fresh nine-digit number each run, so the server's verify code belongs to this test: a
        // time ending in 12345678 gives 612345678.
        String mobile = "6" + String.format("%08d", System.nanoTime() % 100000000L);
        ((EditText) fill.findViewById(R.id.et_moblie)).setText(mobile);
        fill.findViewById(R.id.btn_next).performClick();
        VerifyCodeActivity verify = AppHost.awaitNext();
        // The screen joins the code and the number with three spaces.
        assertEquals("+33   " + mobile, ((TextView) verify.findViewById(R.id.tv_phone_number)).getText().toString());
        assertNotNull(server.getLastVerifyCode(mobile));
    }

    private static FillMobileActivity openPhoneScreen() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FillMobileActivity.class)
                .putExtra("mode_fill_code", 6003);
        return Robolectric.buildActivity(FillMobileActivity.class, intent).setup().get();
    }

    /** The shown row with this country's name, or -1. */
    private static int row(ListView list, String country) {
        // Only rows currently laid out are searched; the name view's id is used as spelled.
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView name = (TextView) list.getChildAt(i).findViewById(R.id.tv_coutry_name);
            if (country.contentEquals(name.getText())) {
                return i;
            }
        }
        return -1;
    }
}
