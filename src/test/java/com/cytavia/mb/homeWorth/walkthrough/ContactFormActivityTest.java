/*
 * Tests when the estimate screen asks for contact details and what the contact form keeps and
 * sends. A count in shared preferences under show_contact decides on which visit
 * RedEstimateActivity starts ContactFormActivity for a result, with request code 622. Submitting
 * the form stores name, isd and user type, and sends them in a noSearchFoundAction request.
 * Handing the form's result back to the estimate screen lets the feedback dialog show after its
 * delay.
 */
package com.cytavia.mb.homeWorth.walkthrough;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.cytavia.mb.homeWorth.Portal;
import com.cytavia.mb.homeWorth.R;
import com.cytavia.mb.homeWorth.estimate.EstimateModel;
import com.cytavia.mb.homeWorth.estimate.EstimateScreen;
import com.cytavia.mb.homeWorth.estimate.RedEstimateActivity;
import com.cytavia.mb.homeWorth.sharedpreference.HWSharedPreference;
import com.google.gson.Gson;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class ContactFormActivityTest {

    @BeforeClass
    public static void startPortal() {
        Portal.start();
    }

    @Test
    public void fourthEstimateAsksForContactKeepsAndSendsItThenRestartsTheFeedbackCountdown() throws Exception {
        // Three estimates were seen before: the form asks on the fourth.
        new HWSharedPreference(RuntimeEnvironment.getApplication()).setIntData("show_contact", 4);
        RedEstimateActivity estimate = EstimateScreen.open("contact@test", "L101", false);
        ShadowActivity.IntentForResult asked = shadowOf(estimate).getNextStartedActivityForResult();
        assertEquals(622, asked.requestCode);
        assertTrue(asked.intent.getBooleanExtra("showcnt", false));
        // Waits for the poll card, then idles 30 s. No dialog appears while the contact form's
        // result is still pending.
        Portal.idleUntil(() -> estimate.findViewById(R.id.card_poll).getVisibility() == View.VISIBLE);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        assertNull(ShadowDialog.getLatestDialog());

        ContactFormActivity form = Robolectric.buildActivity(ContactFormActivity.class, asked.intent).setup().get();
        ((TextView) form.findViewById(R.id.edt_name)).setText("Asha Rao");
        ((TextView) form.findViewById(R.id.edt_mobile)).setText("9800000000");
        ((RadioGroup) form.findViewById(R.id.rg_user_type)).getChildAt(1).performClick();
        form.findViewById(R.id.txt_submit).performClick();
        // The form finishes itself once its submit has gone through, so isFinishing marks the end
        // of the send.
        Portal.idleUntil(form::isFinishing);
        HWSharedPreference preference = new HWSharedPreference(form);
        assertEquals("Asha Rao", preference.getData("name"));
        assertEquals("91", preference.getData("isd"));
        assertEquals("B", preference.getData("uty"));
        // Request addresses are logged under the url tag. The check matches the exact query
        // prefix, with the space in the name encoded as %20 and a trailing & because more
        // parameters follow.
        assertTrue(ShadowLog.getLogsForTag("url").stream().anyMatch(log ->
                log.msg.contains("noSearchFoundAction?source=contact&uty=B&name=Asha%20Rao&isd=91&mobile=9800000000&")));

        // Returns the form's own result code. After 30 more seconds the feedback dialog with
        // ll_feedback_high is showing, which the earlier idle did not bring up.
        shadowOf(estimate).receiveResult(asked.intent, shadowOf(form).getResultCode(), null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.ll_feedback_high) != null);
    }

    @Test
    public void contactFormOpensOnEveryFourthEstimateUntilANameIsStored() {
        StringBuilder opened = new StringBuilder();
        // Each visit builds a new estimate screen and records Y if it started any activity. The
        // count is kept in shared preferences, so it carries across visits: Y on visits 4 and 8, n
        // on the rest, and a name stored before visit 9 gives n there.
        for (int visit = 1; visit <= 9; visit++) {
            if (visit == 9) {
                new HWSharedPreference(RuntimeEnvironment.getApplication()).setData("name", "Asha");
            }
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), RedEstimateActivity.class)
                    .putExtra("EstimateModel", new Gson().fromJson("{}", EstimateModel.class));
            RedEstimateActivity estimate = Robolectric.buildActivity(RedEstimateActivity.class, intent).setup().get();
            opened.append(shadowOf(estimate).getNextStartedActivity() != null ? 'Y' : 'n');
        }
        assertEquals("nnnYnnnYn", opened.toString());
    }

    @Test
    public void anEmptyNameIsRefused() {
        // Built with no extras. Submitting with the name field empty shows contact_error_name,
        // keeps the form open and stores no name.
        ContactFormActivity form = Robolectric.buildActivity(ContactFormActivity.class).setup().get();
        form.findViewById(R.id.txt_submit).performClick();
        assertEquals(form.getString(R.string.contact_error_name), ShadowToast.getTextOfLatestToast());
        assertFalse(form.isFinishing());
        assertNull(new HWSharedPreference(form).getData("name"));
    }
}
