/*
 * Covers LimitedSearchActivity, the daily search quota screen. One test uses up the quota with
 * thirty estimates and reaches the screen from RedHomeActivity. It then compares the HH:MM:SS
 * countdown with the reset time carried in the LimitedSearchResponse extra, before and after 61
 * seconds. The other tests build the screen straight from a response: once destroyed its clock
 * must stop, and with searches left it shows no timer and its back press goes home. The two clock
 * helpers turn the six digit views and a millisecond count into the same text so they can be
 * compared.
 */
package com.cytavia.mb.homeWorth.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.cytavia.mb.homeWorth.Portal;
import com.cytavia.mb.homeWorth.R;
import com.cytavia.mb.homeWorth.notification.NotifiactionHandleActivityTest;
import com.cytavia.mb.homeWorth.sharedpreference.HWSharedPreference;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class LimitedSearchActivityTest {

    @BeforeClass
    public static void startPortal() {
        Portal.start();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** HH:MM:SS as the six digit views show it. */
    private static String clock(Activity a) {
        // Each digit view contributes its own text, so a view holding more than one character
        // would break the HH:MM:SS shape.
        return text(a, R.id.txtHour1) + text(a, R.id.txtHour2) + ":" + text(a, R.id.txtMin1) + text(a, R.id.txtMin2)
                + ":" + text(a, R.id.txtSec1) + text(a, R.id.txtSec2);
    }

    private static String clock(long millis) {
        // Drops any partial second, then splits into hours, minutes and seconds; for example,
        // 3661000 ms is 3661 s, giving 01:01:01. Hours wrap at 100 to stay two digits.
        long s = millis / 1000;
        return String.format("%02d:%02d:%02d", s / 3600 % 100, s / 60 % 60, s % 60);
    }

    @Test
    public void usedUpQuotaShowsThePortalsTextsAndCountsDownToTheReset() throws Exception {
        String email = "limited-quota@test";
        // The stored email and the thirty estimates made with it use up the quota before the home
        // screen opens.
        new HWSharedPreference(RuntimeEnvironment.getApplication()).setData("email", email);
        for (int i = 0; i < 30; i++) {
            NotifiactionHandleActivityTest.estimatePid(email);
        }
        final RedHomeActivity home = Robolectric.buildActivity(RedHomeActivity.class).setup().get();
        final HWSharedPreference preference = new HWSharedPreference(home);
        // The click waits until the home screen has set the isResume preference.
        Portal.idleUntil(() -> preference.getBooleanData("isResume"));
        home.findViewById(R.id.project_locality_title).performClick();
        Intent quota = shadowOf(home).getNextStartedActivity();
        assertEquals(LimitedSearchActivity.class.getName(), quota.getComponent().getClassName());

        LimitedSearchActivity screen = Robolectric.buildActivity(LimitedSearchActivity.class, quota).setup().get();
        assertEquals("You have used all your searches for today.", text(screen, R.id.txt_saerch_count));
        assertEquals("Your searches renew at midnight.", text(screen, R.id.txt_serach_des));
        assertEquals("GOT IT", text(screen, R.id.txt_continue));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.ll_timer).getVisibility());
        // The reset time comes from the extra itself and must be positive for a countdown to be
        // compared.
        long time = ((LimitedSearchResponse) quota.getSerializableExtra("limitedSearchResponse")).getTime();
        assertTrue(time > 0);
        assertEquals(clock(time), clock(screen));
        // After 61 s of looper time the clock must have moved by 61000 ms; with a time of 3600000
        // it would go from 01:00:00 to 00:58:59.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertEquals(clock(time - 61000), clock(screen));

        screen.findViewById(R.id.nav_detials).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The details link opens the how-to-earn dialog, and done closes it.
        assertTrue(dialog instanceof HowToEarnSearchDialog && dialog.isShowing());
        dialog.findViewById(R.id.txt_done).performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void aDestroyedScreenStopsItsCountdown() {
        LimitedSearchResponse none = new LimitedSearchResponse();
        none.setStatus(true);
        // Status true with one hour, 3600000 ms, left, opened with the fromHome flag.
        none.setTime(3600000);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LimitedSearchActivity.class)
                .putExtra("limitedSearchResponse", none).putExtra("fromHome", true);
        ActivityController<LimitedSearchActivity> controller = Robolectric.buildActivity(LimitedSearchActivity.class, intent).setup();
        LimitedSearchActivity screen = controller.get();
        String shown = clock(screen);
        // Running the lifecycle to destroy and then advancing 5 s must leave the digits as they
        // were, so no tick may fire after destroy.
        controller.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(shown, clock(screen));
    }

    @Test
    public void withSearchesLeftNoTimerShowsAndLeavingTheEstimateFlowGoesHome() {
        LimitedSearchResponse left = new LimitedSearchResponse();
        left.setStatus(true);
        // Five searches left, a below text and the fromest flag, as when the screen is reached
        // from the estimate flow.
        left.setSeacrh_count(5);
        left.setTxt_below("Follow a property to earn a free search.");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LimitedSearchActivity.class)
                .putExtra("limitedSearchResponse", left).putExtra("fromest", true);
        LimitedSearchActivity screen = Robolectric.buildActivity(LimitedSearchActivity.class, intent).setup().get();
        // A static image replaces the timer, the count line is hidden and the description shows
        // the response's below text.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.img_static).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.ll_timer).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.txt_saerch_count).getVisibility());
        assertEquals("Follow a property to earn a free search.", text(screen, R.id.txt_serach_des));

        screen.onBackPressed();
        Intent home = shadowOf(screen).getNextStartedActivity();
        assertEquals(RedHomeActivity.class.getName(), home.getComponent().getClassName());
        // Masking the flags checks that clear-task is set whatever other flags the intent carries.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TASK, home.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK);
        assertTrue(screen.isFinishing());
    }
}
