/*
 * Runs the estimate screen's user actions against the portal replacement. Each test opens the
 * screen through EstimateScreen with its own email, and the server's later replies for that email
 * reflect what it was sent, as the follow and poll checks show. The tests cover following, the
 * poll, the delayed price-feedback dialog and its checks, the share sheet and its picture, the
 * listing and sub-locality cards, a reused sub-locality holder, and the "it's ok" answer. Several
 * checks read what was sent from the requests the app logs under the "url" tag.
 */
package com.cytavia.mb.homeWorth.estimate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Fragment;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;

import com.cytavia.mb.homeWorth.Portal;
import com.cytavia.mb.homeWorth.R;
import com.cytavia.mb.homeWorth.application.HomeWorthApplication;
import com.google.gson.Gson;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class RedEstimateActionsTest {

    @BeforeClass
    public static void startPortal() {
        // Starts the portal replacement once, before any test opens the screen, so the addresses
        // read from URLContants point at it.
        Portal.start();
    }

    @Test
    public void followShowsTheEarnedSearchAndUnfollowIsKeptByTheServer() throws Exception {
        // Passing true stores a name first, so no contact form comes before the actions tested.
        RedEstimateActivity activity = EstimateScreen.open("follow@test", "L101", true);
        TextView follow = activity.findViewById(R.id.txt_follow);
        assertEquals("FOLLOW", follow.getText().toString());

        follow.performClick();
        // The label changes only after the follow reply is handled, so the wait covers the request
        // round trip.
        Portal.idleUntil(() -> "FOLLOWING".equals(follow.getText().toString()));
        Dialog earned = ShadowDialog.getLatestDialog();
        assertTrue(earned instanceof LimitedSearchDialog);
        assertTrue(((TextView) earned.findViewById(R.id.txt_saerch_count)).getText().toString().contains("earned a free search"));
        // A fresh estimate request for the same user and locality reports the follow, so the state
        // is kept by the server, not only by the screen.
        assertTrue(EstimateScreen.fetch("follow@test", "L101").isNotificationKey());

        follow.performClick();
        // Unfollowing asks for confirmation first; clicking "ok" on the newest dialog confirms it.
        ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
        Portal.idleUntil(() -> "FOLLOW".equals(follow.getText().toString()));
        assertFalse(EstimateScreen.fetch("follow@test", "L101").isNotificationKey());
    }

    @Test
    public void pollAnswerIsSentAndTheResultsShowInPercent() throws Exception {
        RedEstimateActivity activity = EstimateScreen.open("poll@test", "L101", true);
        View options = activity.findViewById(R.id.ll_poll_option);
        // The options only become visible once the poll reply has been applied.
        Portal.idleUntil(() -> options.getVisibility() == View.VISIBLE);
        assertEquals("Do you expect home prices in your city to rise next year?",
                ((TextView) activity.findViewById(R.id.txt_question)).getText().toString());
        // This poll has fewer than four answers, so the fourth radio button stays hidden.
        assertEquals(View.GONE, activity.findViewById(R.id.rb_opt4).getVisibility());

        activity.findViewById(R.id.rb_opt2).performClick();
        activity.findViewById(R.id.txt_poll_submit).performClick();
        View results = activity.findViewById(R.id.ll_poll_response);
        Portal.idleUntil(() -> results.getVisibility() == View.VISIBLE);
        // After a successful submit, the results replace the options.
        assertEquals(View.GONE, options.getVisibility());
        assertEquals("No", ((TextView) activity.findViewById(R.id.txt_opt2)).getText().toString());
        // Each result is a whole number followed by a percent sign, such as "40%".
        assertTrue(((TextView) activity.findViewById(R.id.txt_opt2_value)).getText().toString().matches("\\d+%"));

        // Reopening for the same user goes straight to the results, so the answer was kept by the
        // server.
        RedEstimateActivity again = EstimateScreen.open("poll@test", "L101", true);
        Portal.idleUntil(() -> again.findViewById(R.id.card_poll).getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, again.findViewById(R.id.ll_poll_response).getVisibility());
    }

    @Test
    public void priceFeedbackAsksAfterTheServersDelayAndSendsTheUsersPrice() throws Exception {
        RedEstimateActivity activity = EstimateScreen.open("feedback@test", "L101", true);
        Portal.idleUntil(() -> activity.findViewById(R.id.card_poll).getVisibility() == View.VISIBLE);
        // The dialog showing before the delay is kept, so that the one appearing after it can be
        // told apart from it.
        Dialog before = ShadowDialog.getLatestDialog();
        // idleFor moves Robolectric's clock on 30 seconds and runs the posts due in that time. The
        // dialog appears without a real wait, provided the server's delay is no longer than this.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        Dialog feedback = ShadowDialog.getLatestDialog();
        assertTrue(feedback != before && feedback.isShowing());

        feedback.findViewById(R.id.ll_feedback_high).performClick();
        ((TextView) feedback.findViewById(R.id.edt_feedback_price)).setText("2.5");
        feedback.findViewById(R.id.txt_feedback_submit).performClick();
        Portal.idleUntil(() -> !feedback.isShowing());
        assertEquals("Your feedback has been sent successfully.", ShadowToast.getTextOfLatestToast());
        // The typed "2.5" leaves the app as eprcuser=250000, so the price is sent multiplied by
        // 100000; fdid is the value this request is expected to carry.
        assertTrue(ShadowLog.getLogsForTag("url").stream().anyMatch(log -> log.msg.contains("&fdid=30196&eprcuser=250000")));
    }

    @Test
    public void priceFeedbackRefusesAPriceThatIsNotANumber() throws Exception {
        RedEstimateActivity activity = EstimateScreen.open("feedback-dot@test", "L101", true);
        Portal.idleUntil(() -> activity.findViewById(R.id.card_poll).getVisibility() == View.VISIBLE);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        Dialog feedback = ShadowDialog.getLatestDialog();
        feedback.findViewById(R.id.ll_feedback_low).performClick();
        ((TextView) feedback.findViewById(R.id.edt_feedback_price)).setText(".");
        feedback.findViewById(R.id.txt_feedback_submit).performClick();
        assertEquals("Please enter a valid price.", ShadowToast.getTextOfLatestToast());
        assertTrue(feedback.isShowing());
    }

    @Test
    public void shareSendsTheAppLinkAndTheEstimatesPictureToTheChosenApp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // This single fake handler for ACTION_SEND with text/plain makes the sheet list exactly
        // one app. Both packageName fields are set, so the started component is
        // example.chat/example.chat.Share.
        ResolveInfo chat = new ResolveInfo();
        chat.nonLocalizedLabel = "Chat";
        chat.activityInfo = new ActivityInfo();
        chat.activityInfo.name = "example.chat.Share";
        chat.activityInfo.applicationInfo = new ApplicationInfo();
        chat.activityInfo.packageName = chat.activityInfo.applicationInfo.packageName = "example.chat";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_SEND).setType("text/plain"), chat);
        // The storage permissions are granted up front, so the picture can be written without a
        // permission prompt.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        List<Bitmap> shared = new ArrayList<>();
        for (String locality : new String[]{"L101", "L105"}) { // two estimates share two pictures
            RedEstimateActivity activity = EstimateScreen.open("share@test", locality, true);
            activity.findViewById(R.id.menu_share).performClick();
            // Idling runs the pending fragment transaction, so the share dialog has a view to
            // read.
            shadowOf(Looper.getMainLooper()).idle();
            View dialog = shareDialog(activity).getView();
            NetworkImageView shown = dialog.findViewById(R.id.img_prop);
            Portal.idleUntil(() -> { // the image loader hands loaded pictures on 100 ms later
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                return shown.getDrawable() != null;
            });
            RecyclerView apps = dialog.findViewById(R.id.recycler_view_share);
            // Only the one registered handler appears as a row.
            assertEquals(1, apps.getChildCount());
            apps.getChildAt(0).findViewById(R.id.data_share).performClick();

            Intent sent = shadowOf(activity).getNextStartedActivity();
            assertEquals(new ComponentName("example.chat", "example.chat.Share"), sent.getComponent());
            assertTrue(sent.getStringExtra(Intent.EXTRA_TEXT).contains("play.google.com/store/apps/details"));
            assertEquals("image/*", sent.getType());
            Uri stream = sent.getParcelableExtra(Intent.EXTRA_STREAM);
            // The stream comes through the app's file provider. The matching file is read back
            // from the app's external pictures folder under the URI's last segment.
            assertEquals("com.cytavia.mb.homeWorth.provider", stream.getAuthority());
            Bitmap picture = BitmapFactory.decodeFile(new File(activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES),
                    stream.getLastPathSegment()).getPath());
            // The picture that the image loader holds for this estimate's shrScrn, at the view's size.
            String shrScrn = ((EstimateModel) activity.getIntent().getSerializableExtra("EstimateModel")).getShrScrn();
            // The image loader returns the picture it already holds for this address and size.
            // sameAs compares pixels, so the check proves the shared file shows that picture.
            Bitmap loaded = HomeWorthApplication.getInstance().getImageLoader().get(shrScrn, ImageLoader.getImageListener(shown, 0, 0),
                    shown.getWidth(), shown.getHeight(), ImageView.ScaleType.CENTER_CROP).getBitmap();
            assertTrue(picture.sameAs(loaded));
            shared.add(picture);

            // Shared again from the same sheet without the estimate: plain text only.
            ((CheckBox) dialog.findViewById(R.id.chk_box_share_estimate)).setChecked(false);
            apps.getChildAt(0).findViewById(R.id.data_share).performClick();
            // With the box unchecked, the same row sends text only.
            assertEquals("text/plain", shadowOf(activity).getNextStartedActivity().getType());
        }
        // Two localities give two different pictures, so the picture follows the estimate shown.
        assertFalse(shared.get(0).sameAs(shared.get(1)));
    }

    @Test
    public void eachListingCardOpensItsOwnPage() throws Exception {
        RedEstimateActivity activity = EstimateScreen.open("listing@test", "L101", true);
        RecyclerView sale = activity.findViewById(R.id.recycler_sale);
        // The sale cards exist only after the listing reply sets the adapter.
        Portal.idleUntil(() -> sale.getAdapter() != null);
        Set<String> opened = new HashSet<>();
        for (int i = 0; i < sale.getAdapter().getItemCount(); i++) {
            View card = RedEstimateActivityTest.row(sale, i);
            card.findViewById(R.id.card_view).performClick();
            // The started intent's data is the listing's address. Downloading it from the portal
            // and finding the card's price in it ties each card to its own page.
            String address = shadowOf(activity).getNextStartedActivity().getDataString();
            String price = ((TextView) card.findViewById(R.id.price)).getText().toString();
            assertTrue(price, new String(EstimateScreen.download(address), StandardCharsets.UTF_8).contains(price));
            opened.add(address);
        }
        // The set drops duplicates, so three entries means each card opened a different address.
        assertEquals(3, opened.size());
    }

    @Test
    public void saleSeeAllShowsAndOpensTheListingsForSale() throws Exception {
        RedEstimateActivity activity = EstimateScreen.open("sale-all@test", "L101", true);
        RecyclerView sale = activity.findViewById(R.id.recycler_sale);
        Portal.idleUntil(() -> sale.getAdapter() != null);
        View seeAll = activity.findViewById(R.id.ll_psale_see_all);
        assertEquals(View.VISIBLE, seeAll.getVisibility());
        seeAll.performClick();
        // See all starts a page whose h1 must equal the section title shown on the screen.
        String page = new String(EstimateScreen.download(shadowOf(activity).getNextStartedActivity().getDataString()), StandardCharsets.UTF_8);
        assertTrue(page, page.contains("<h1>" + ((TextView) activity.findViewById(R.id.txt_psale_title)).getText() + "</h1>"));
    }

    @Test
    public void subLocalitiesShowAndEachOpensItsOwnEstimate() throws Exception {
        RedEstimateActivity activity = EstimateScreen.open("sublocality@test", "L101", true);
        RecyclerView strip = activity.findViewById(R.id.recycler_sub_loc);
        Portal.idleUntil(() -> strip.getAdapter() != null);
        // The portal replacement gives two sub-localities for L101.
        assertEquals(2, strip.getAdapter().getItemCount());

        activity.findViewById(R.id.ll_sub_loc_see_all).performClick();
        // See all starts its screen only once a reply has come back, so the test waits for the
        // start.
        Portal.idleUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent list = shadowOf(activity).getNextStartedActivity();
        assertEquals(SubLocalityActivity.class.getName(), list.getComponent().getClassName());
        SubLocalityActivity subLocalities = Robolectric.buildActivity(SubLocalityActivity.class, list).setup().get();
        RecyclerView cards = subLocalities.findViewById(R.id.recycler_sublocalities);
        // The list screen is built from the started intent and shows a card for Lokhandwala first.
        assertEquals("Lokhandwala", ((TextView) cards.getChildAt(0).findViewById(R.id.tv_laocality_name)).getText().toString());

        cards.getChildAt(0).findViewById(R.id.cardlist_item).performClick();
        // Tapping a card requests that sub-locality's estimate and then starts the estimate screen
        // with it, whose input must name L102.
        Portal.idleUntil(() -> shadowOf(subLocalities).peekNextStartedActivity() != null);
        EstimateModel estimate = (EstimateModel) shadowOf(subLocalities).getNextStartedActivity().getSerializableExtra("EstimateModel");
        assertEquals("L102", estimate.getInput().getTyrf());
    }

    @Test
    public void subLocalityCardSendsTheStoredDeviceId() throws Exception {
        // The device id is stored in the "HWRID" preferences under "regId" before opening. The
        // card's logged request must then carry it as dvc=device-1.
        RuntimeEnvironment.getApplication().getSharedPreferences("HWRID", Context.MODE_PRIVATE).edit().putString("regId", "device-1").commit();
        RedEstimateActivity activity = EstimateScreen.open("dvc@test", "L101", true);
        RecyclerView strip = activity.findViewById(R.id.recycler_sub_loc);
        Portal.idleUntil(() -> strip.getAdapter() != null);
        RedEstimateActivityTest.row(strip, 0).findViewById(R.id.cardlist_item).performClick();
        Portal.idleUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertTrue(ShadowLog.getLogsForTag("url").stream().anyMatch(log -> log.msg.contains("&dvc=device-1&ty=lmt&tyrf=L102")));
    }

    @Test
    public void aRecycledSubLocalityCardShowsTheNameAndPriceOfItsNewRow() throws Exception {
        RedEstimateActivity activity = EstimateScreen.open("recycle@test", "L101", true);
        SubLocalityResponse response = new Gson().fromJson("{'status':true,'subLst':[{'tyrf':'L102'},"
                + "{'tyrf':'L103','locality':'Four Bungalows','estMinPrcStr':'2.3 Cr'}]}", SubLocalityResponse.class);
        SubLocalityAdapter adapter = new SubLocalityAdapter(activity, false, response, null);
        SubLocalityAdapter.SubLocalityHolder holder = adapter.createViewHolder(activity.findViewById(R.id.recycler_sub_loc), 0);
        // The same holder is bound first to row 0 and then to row 1, as it would be when the list
        // recycles it.
        adapter.bindViewHolder(holder, 0);
        adapter.bindViewHolder(holder, 1);
        assertEquals(View.VISIBLE, holder.itemView.findViewById(R.id.tv_laocality_name).getVisibility());
        assertEquals(View.VISIBLE, holder.itemView.findViewById(R.id.tv_price).getVisibility());
    }

    @Test
    public void itsOkFeedbackAlternatesBetweenRateUsAndShare() throws Exception {
        // The first user's "it's ok" answer shows the rate-us dialog, and the next user's shows
        // the share dialog; the check relies on the two running in this order.
        itsOk("alternate1@test");
        assertTrue(ShadowDialog.getLatestDialog() instanceof RateUsDialog);
        RedEstimateActivity second = itsOk("alternate2@test");
        assertTrue(shareDialog(second).isVisible());
    }

    private static Fragment shareDialog(Activity activity) {
        // The share dialog is a platform fragment, so it is looked up through getFragmentManager.
        // The test fails if it is not there.
        for (Fragment fragment : activity.getFragmentManager().getFragments()) {
            if (fragment instanceof ShareDialogFragment) {
                return fragment;
            }
        }
        throw new AssertionError("no share dialog");
    }

    /** Opens an estimate and answers the price feedback, once it pops up, with "it's ok". */
    private static RedEstimateActivity itsOk(String email) throws Exception {
        RedEstimateActivity activity = EstimateScreen.open(email, "L101", true);
        // The poll card appearing shows that the estimate's later replies are in before the clock
        // is moved on.
        Portal.idleUntil(() -> activity.findViewById(R.id.card_poll).getVisibility() == View.VISIBLE);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        Dialog feedback = ShadowDialog.getLatestDialog();
        feedback.findViewById(R.id.ll_feedback_itsok).performClick();
        feedback.findViewById(R.id.txt_feedback_submit).performClick();
        // The dialog closes only after the answer has been handled, so the caller can inspect the
        // dialog that follows it.
        Portal.idleUntil(() -> !feedback.isShowing());
        return activity;
    }
}
