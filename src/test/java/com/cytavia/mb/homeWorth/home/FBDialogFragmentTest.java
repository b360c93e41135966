/*
 * Exercises RateUsDialog on an estimate screen opened by EstimateScreen.open. Its rate-now choice
 * starts a view of the app's store page, and its feedback choice adds a fragment tagged feedback.
 * The feedback form refuses to send without a ticked issue and otherwise sends the ticked issue
 * codes and the url-encoded message. When offline it shows a network toast and keeps its ticks for
 * a retry. openForm reaches the form through the dialog, and sent looks for the request among log
 * entries under the url tag.
 */
package com.cytavia.mb.homeWorth.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.cytavia.mb.homeWorth.Portal;
import com.cytavia.mb.homeWorth.R;
import com.cytavia.mb.homeWorth.estimate.EstimateScreen;
import com.cytavia.mb.homeWorth.estimate.RateUsDialog;
import com.cytavia.mb.homeWorth.estimate.RedEstimateActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class FBDialogFragmentTest {

    @BeforeClass
    public static void startPortal() {
        Portal.start();
    }

    @Test
    public void rateUsOpensTheStorePageOrTheFeedbackFormWhichSendsTheIssues() throws Exception {
        RedEstimateActivity activity = EstimateScreen.open("rateus@test", "L101", true);
        new RateUsDialog(activity).show();
        // Rate now must start an ACTION_VIEW on the market scheme for this package.
        ShadowDialog.getLatestDialog().findViewById(R.id.txt_rate_now).performClick();
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=com.cytavia.mb.homeWorth", store.getDataString());

        View form = openForm(activity);
        // With only Crash ticked, the request carries the single code 14031 and the message with
        // its space encoded as %20.
        form.findViewById(R.id.Crash).performClick();
        ((TextView) form.findViewById(R.id.feedback_edt_msg)).setText("Closes on share");
        form.findViewById(R.id.sendFeedBackTextView).performClick();
        // Sending completes asynchronously, and the success toast marks its end.
        Portal.idleUntil(() -> "Your feedback has been sent successfully".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(sent("&issueType=14031&message=Closes%20on%20share"));
        // After a successful send the feedback fragment is gone.
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("feedback"));
    }

    @Test
    public void feedbackFormNeedsAnIssueAndSendsOnlyTheTickedOnes() throws Exception {
        View form = openForm(EstimateScreen.open("issues@test", "L101", true));
        ((TextView) form.findViewById(R.id.feedback_edt_msg)).setText("Hello");
        // With text but no ticked issue, the form only shows a toast and logs no request.
        form.findViewById(R.id.sendFeedBackTextView).performClick();
        assertEquals("Minimum one item has to be selected", ShadowToast.getTextOfLatestToast());
        assertFalse(sent("sendMobileAppFeedback"));

        form.findViewById(R.id.Crash).performClick();
        // The second click unticks Crash, so only the other two codes are sent. They appear in the
        // order they were ticked, which the offline test also shows with the reverse order.
        form.findViewById(R.id.Crash).performClick();
        form.findViewById(R.id.other).performClick();
        form.findViewById(R.id.slow_no_response).performClick();
        form.findViewById(R.id.sendFeedBackTextView).performClick();
        Portal.idleUntil(() -> "Your feedback has been sent successfully".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(sent("&issueType=14036,14035&message=Hello"));
    }

    @Test
    public void aSendThatFailsOfflineLeavesTheTickedIssuesToChangeAndSendAgain() throws Exception {
        View form = openForm(EstimateScreen.open("offline@test", "L101", true));
        form.findViewById(R.id.Crash).performClick();
        form.findViewById(R.id.slow_no_response).performClick();
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // The current network is kept so it can be restored; setting null makes the form see no
        // connection.
        NetworkInfo network = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        form.findViewById(R.id.sendFeedBackTextView).performClick();
        assertEquals("Check your network connection. Please try again later!", ShadowToast.getTextOfLatestToast());

        shadowOf(cm).setActiveNetworkInfo(network);
        // The ticks survive the failed send. This click unticks Crash while slow response stays
        // ticked, and other is added. The message is empty, so the request ends with &message=.
        form.findViewById(R.id.Crash).performClick();
        form.findViewById(R.id.other).performClick();
        form.findViewById(R.id.sendFeedBackTextView).performClick();
        Portal.idleUntil(() -> "Your feedback has been sent successfully".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(sent("&issueType=14035,14036&message="));
    }

    /** Opens the in-app feedback form through RateUsDialog's other choice. */
    private static View openForm(RedEstimateActivity activity) {
        new RateUsDialog(activity).show();
        ShadowDialog.getLatestDialog().findViewById(R.id.txt_feedback).performClick();
        // Idling commits the fragment transaction so the tag lookup finds it; a missing fragment
        // would throw on getView.
        shadowOf(Looper.getMainLooper()).idle();
        return activity.getSupportFragmentManager().findFragmentByTag("feedback").getView();
    }

    private static boolean sent(String part) {
        // Matches any log message under the url tag that contains the text, so the check holds
        // whatever else the request carries.
        return ShadowLog.getLogsForTag("url").stream().anyMatch(log -> log.msg.contains(part));
    }
}
