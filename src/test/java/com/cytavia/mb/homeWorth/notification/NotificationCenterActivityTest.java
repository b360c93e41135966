/*
 * Tests the notification settings screen against the local Portal server. The first test changes a
 * switch and the frequency, leaves, and checks four things: the shared-preference keys, the
 * portal's logged reply, and that a new screen reads the saved values back. The second test leaves
 * through the toolbar's nav button. It checks that the screen stays open with a dialog until the
 * portal answers, and that the email goes into the request unchanged.
 */
package com.cytavia.mb.homeWorth.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.CompoundButton;

import com.cytavia.mb.homeWorth.Portal;
import com.cytavia.mb.homeWorth.R;
import com.cytavia.mb.homeWorth.sharedpreference.HWSharedPreference;

import java.net.URLDecoder;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class NotificationCenterActivityTest {

    @BeforeClass
    public static void startPortal() {
        Portal.start();
    }

    @Test
    public void switchesAndFrequencyAreSavedAndSentOnLeaving() {
        final NotificationCenterActivity activity = Robolectric.buildActivity(NotificationCenterActivity.class).setup().get();
        CompoundButton price = activity.findViewById(R.id.sw_price);
        // A first visit turns everything on, three times a week.
        assertTrue(price.isChecked());
        assertTrue(((CompoundButton) activity.findViewById(R.id.radio_3times_a_week)).isChecked());
        // Turns the price switch off, which should store 0 under "prc_upt".
        price.performClick();
        activity.findViewById(R.id.radio_once_a_month).performClick();

        // Leaving is what saves the settings and sends them; the screen only finishes after the
        // portal answers.
        activity.onBackPressed();
        Portal.idleUntil(() -> activity.isFinishing());

        HWSharedPreference preference = new HWSharedPreference(activity);
        // Switches are stored as 0 or 1. The frequency is stored as one flag per radio, so
        // choosing once a month clears "3_week".
        assertEquals(0, preference.getIntData("prc_upt"));
        assertEquals(1, preference.getIntData("grw_upt"));
        assertEquals(1, preference.getIntData("once_mon"));
        assertEquals(0, preference.getIntData("3_week"));
        assertEquals(1, preference.getIntData("nt_status"));
        // The portal's reply, which it sends once it has stored the settings.
        assertTrue(ShadowLog.getLogsForTag("notification center").get(0).msg.contains("Your notification settings are saved."));

        // A new screen must start from the saved values, not the first-visit defaults.
        NotificationCenterActivity again = Robolectric.buildActivity(NotificationCenterActivity.class).setup().get();
        assertFalse(((CompoundButton) again.findViewById(R.id.sw_price)).isChecked());
        assertTrue(((CompoundButton) again.findViewById(R.id.radio_once_a_month)).isChecked());
    }

    @Test
    public void toolbarBackSendsTheEmailAsItIsAndClosesOnceAnswered() throws Exception {
        // The '+' in the address would turn into a space in a query string unless it is
        // percent-encoded.
        new HWSharedPreference(RuntimeEnvironment.getApplication()).setData("email", "asha+homes@test");
        final NotificationCenterActivity activity = Robolectric.buildActivity(NotificationCenterActivity.class).setup().get();
        activity.findViewById(R.id.nav_menu).performClick();
        final Dialog waiting = ShadowDialog.getLatestDialog();
        // Closing waits for the portal, so the screen is still open straight after the click.
        assertFalse(activity.isFinishing());
        Portal.idleUntil(() -> activity.isFinishing());
        assertFalse(waiting.isShowing());
        String sent = ShadowLog.getLogsForTag("######").get(0).msg;
        // The regex pulls the email parameter out of the logged URL, and decoding it has to give
        // back the exact stored address, '+' included.
        assertEquals("asha+homes@test", URLDecoder.decode(sent.replaceAll(".*&email=([^&]*).*", "$1"), "UTF-8"));
    }
}
