/*
 * Tests how a tapped notification is routed, using the local Portal server for all data. The tap
 * helper starts RedHomeActivity with notification extras and checks that home forwards to
 * NotifiactionHandleActivity. It then builds that handler from the intent home started. Each test
 * reads the next activity the handler starts. Screens 2 and 3 open the project and locality lists
 * at once. Screen 4 waits for the portal's reply before it opens an estimate, goes home with the
 * portal's message, or takes down its progress dialog.
 */
package com.cytavia.mb.homeWorth.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;

import com.cytavia.mb.homeWorth.Portal;
import com.cytavia.mb.homeWorth.estimate.EstimateModel;
import com.cytavia.mb.homeWorth.estimate.RedEstimateActivity;
import com.cytavia.mb.homeWorth.home.RedHomeActivity;
import com.cytavia.mb.homeWorth.localities.SeeAllLocalitiesActivity;
import com.cytavia.mb.homeWorth.projects.SeeAllProjectActivity;
import com.cytavia.mb.homeWorth.util.URLContants;
import com.google.gson.Gson;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URL;

@RunWith(RobolectricTestRunner.class)
public class NotifiactionHandleActivityTest {

    @BeforeClass
    public static void startPortal() {
        // Runs once for the class; estimatePid and every screen-4 tap need the server up.
        Portal.start();
    }

    /** Makes an estimate on the portal as the given user and returns its pid. */
    public static String estimatePid(String email) throws Exception {
        // The other property parameters are fixed, so each call asks for the same kind of estimate
        // and only the user changes; the email is appended without encoding.
        String url = URLContants.URL_PROPERTY_DETAIL_API + "email=" + email
                + "&ty=lmt&tyrf=L101&pty=10002&bd=11701&area=1050&unit=12800&apiVersion=2.5";
        // Try-with-resources closes the stream even if Gson fails. The reply is parsed straight
        // into EstimateModel.
        try (Reader in = new InputStreamReader(new URL(url).openStream(), "UTF-8")) {
            return new Gson().fromJson(in, EstimateModel.class).getPid();
        }
    }

    /** Opens home as a tapped notification would and returns the handler it hands on to. */
    private static Activity tap(int screen, String url) {
        // screen_num chooses the target and url carries the resource to load. city_id is put as
        // the int 4320.
        Intent tapped = new Intent(RuntimeEnvironment.getApplication(), RedHomeActivity.class)
                .putExtra("fromNotification", true).putExtra("screen_num", screen)
                .putExtra("url", url).putExtra("city_id", 4320).putExtra("section_num", 1);
        RedHomeActivity home = Robolectric.buildActivity(RedHomeActivity.class, tapped).setup().get();
        Intent handle = shadowOf(home).getNextStartedActivity();
        // Home must hand off to the handler rather than open the target itself.
        assertEquals(NotifiactionHandleActivity.class.getName(), handle.getComponent().getClassName());
        return Robolectric.buildActivity(NotifiactionHandleActivity.class, handle).setup().get();
    }

    @Test
    public void tappedNotificationsOpenProjectsLocalitiesOrTheEstimate() throws Exception {
        Intent projects = shadowOf(tap(2, URLContants.URL_HIGH_DEMAND + 4320)).getNextStartedActivity();
        assertEquals(SeeAllProjectActivity.class.getName(), projects.getComponent().getClassName());
        // Expected as the string "4320" even though the tap sent an int extra.
        assertEquals("4320", projects.getStringExtra("city_id"));
        assertEquals(100, projects.getIntExtra("from", 0));
        Intent localities = shadowOf(tap(3, URLContants.URL_TOP_LOCALITY + 4320)).getNextStartedActivity();
        assertEquals(SeeAllLocalitiesActivity.class.getName(), localities.getComponent().getClassName());
        assertEquals("4320", localities.getStringExtra("city_id"));

        // A real pid is made first so that the portal can answer the screen-4 lookup.
        String pid = estimatePid("tap@test");
        final Activity handler = tap(4, URLContants.GET_ESTIMATE_ON_PID_URL + pid + "&apiVersion=2.5");
        // The handler only finishes after the portal replies, so this waits instead of reading the
        // started activity at once.
        Portal.idleUntil(() -> handler.isFinishing());
        Intent estimate = shadowOf(handler).getNextStartedActivity();
        assertEquals(RedEstimateActivity.class.getName(), estimate.getComponent().getClassName());
        // The estimate travels as a serializable extra, and its pid has to match the one just
        // created.
        assertEquals(pid, ((EstimateModel) estimate.getSerializableExtra("EstimateModel")).getPid());
        assertTrue(estimate.getBooleanExtra("fromNotification", false));
    }

    @Test
    public void aPidThePortalNoLongerKnowsShowsItsMessageAndGoesHome() {
        // A pid the portal does not know, so its reply carries a message instead of an estimate.
        final Activity handler = tap(4, URLContants.GET_ESTIMATE_ON_PID_URL + "S999999&apiVersion=2.5");
        Portal.idleUntil(() -> handler.isFinishing());
        assertEquals(RedHomeActivity.class.getName(), shadowOf(handler).getNextStartedActivity().getComponent().getClassName());
        // The toast shows the text the portal sent.
        assertEquals("This search is no longer available.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aReplyThatIsNotAnEstimateLeavesNoDialogOverTheScreen() {
        // A listing page answers this request, so the reply does not parse as an estimate.
        tap(4, URLContants.BASE_URL + "listing.html?id=0");
        final Dialog waiting = ShadowDialog.getLatestDialog();
        assertTrue(waiting instanceof ProgressDialog);
        // This passes only once the progress dialog is no longer showing after the bad reply.
        Portal.idleUntil(() -> !waiting.isShowing());
    }
}
