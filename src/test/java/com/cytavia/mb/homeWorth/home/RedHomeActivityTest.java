/*
 * Robolectric tests drive the home activity and its fragment through loading, refresh, offline
 * retry, high-demand cards, side-menu navigation, the near-me location flow and the update check.
 * They assert on views, started intents, dialogs, toasts and logs. Portal.start runs once for the
 * class. Each test first stores a user email in HWSharedPreference, then builds the activity and
 * waits with Portal.idleUntil for asynchronous results before asserting. The helpers build the
 * screen, pop started intents, send real touches, read the private search quota by reflection and
 * make GPS fixes.
 */
package com.cytavia.mb.homeWorth.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.android.volley.NoConnectionError;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.NoCache;
import com.cytavia.mb.homeWorth.Portal;
import com.cytavia.mb.homeWorth.R;
import com.cytavia.mb.homeWorth.activity.TermsAndConditionsActivity;
import com.cytavia.mb.homeWorth.application.HomeWorthApplication;
import com.cytavia.mb.homeWorth.estimate.RateUsDialog;
import com.cytavia.mb.homeWorth.estimate.ShareDialogFragment;
import com.cytavia.mb.homeWorth.howwecalculate.HowWeCalculateActivity;
import com.cytavia.mb.homeWorth.localities.LocalityNSRActivity;
import com.cytavia.mb.homeWorth.localities.PropertyTypeActivity;
import com.cytavia.mb.homeWorth.localities.SeeAllLocalitiesActivity;
import com.cytavia.mb.homeWorth.model.HighDemendItem;
import com.cytavia.mb.homeWorth.notification.NotificationBean;
import com.cytavia.mb.homeWorth.notification.NotificationFragment;
import com.cytavia.mb.homeWorth.notification.NotificationTable;
import com.cytavia.mb.homeWorth.projects.SeeAllProjectActivity;
import com.cytavia.mb.homeWorth.propertyform.PropDetailActivity;
import com.cytavia.mb.homeWorth.recentsearch.RecentSearchFragment;
import com.cytavia.mb.homeWorth.recentsearch.RecentSearchTable;
import com.cytavia.mb.homeWorth.sharedpreference.HWSharedPreference;
import com.cytavia.mb.homeWorth.util.CommonUtility;
import com.cytavia.mb.homeWorth.util.NetworkDialog;
import com.cytavia.mb.homeWorth.util.URLContants;
import com.google.gson.Gson;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class RedHomeActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @BeforeClass
    public static void portal() {
        // Runs once before any test in the class, so every test shares whatever Portal.start sets
        // up.
        Portal.start();
    }

    /** Launches the home screen as the stored user and waits for both lists. */
    private RedHomeActivity start(String email) {
        // The email is stored before the activity is built, so it is already in place while the
        // activity is created.
        new HWSharedPreference(app).setData("email", email);
        // setup() takes the activity through create, start, resume and visible, so its views are
        // laid out when it returns.
        RedHomeActivity activity = Robolectric.buildActivity(RedHomeActivity.class).setup().get();
        ViewPager projects = activity.findViewById(R.id.high_demand_viewpager);
        RecyclerView localities = activity.findViewById(R.id.recycler_view_top_loalities);
        // Each adapter is set only once its list has loaded, so callers get a screen whose two
        // lists are already filled.
        Portal.idleUntil(() -> projects.getAdapter() != null && localities.getAdapter() != null);
        return activity;
    }

    private static String nextStarted(RedHomeActivity activity) {
        // getNextStartedActivity removes the intent from the shadow's queue, so each call returns
        // the next one in order.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        // Explicit intents name a component class; the link item in the side-menu test starts an
        // implicit intent, so the action is returned instead.
        return intent.getComponent() != null ? intent.getComponent().getClassName() : intent.getAction();
    }

    @Test
    public void homeLoadsStoredCityListsPastSearchesBadgeAndCountAndRefreshReloads() {
        // One recent search for Powai and one unread notification (read status "0") are seeded, so
        // the past list should hold one row and the badge should read 1.
        new RecentSearchTable(app).insert("Powai", "2", "", "", "", "1.2 Cr", "S1", CommonUtility.getDateTime(), "lmt", "L105", "");
        NotificationBean unread = new NotificationBean();
        unread.setNotificationText("Prices in Powai rose");
        unread.setReadStatus("0");
        new NotificationTable(app).insert(unread);

        RedHomeActivity activity = start("home-lists@example.com");
        RecyclerView past = activity.findViewById(R.id.recycler_view_past);
        TextView count = activity.findViewById(R.id.txt_search_count);
        // The past list and the search count load separately from the two lists that start() waits
        // for, so they need their own wait.
        Portal.idleUntil(() -> past.getAdapter() != null && "30".contentEquals(count.getText()));

        HWSharedPreference prefs = new HWSharedPreference(app);
        // After loading, the stored city id is "4320", shown as Mumbai, with five high-demand
        // projects and four localities.
        assertEquals("4320", prefs.getData("ct"));
        assertEquals("Mumbai", ((TextView) activity.findViewById(R.id.spinner_city)).getText().toString());
        assertEquals(5, ((ViewPager) activity.findViewById(R.id.high_demand_viewpager)).getAdapter().getCount());
        RecyclerView localities = activity.findViewById(R.id.recycler_view_top_loalities);
        assertEquals(4, localities.getAdapter().getItemCount());
        assertEquals(1, past.getAdapter().getItemCount());
        TextView badge = activity.findViewById(R.id.txt_noti_count);
        assertEquals("1", badge.getText().toString());
        // The badge sits beside its own label, and the city control keeps its width on screen.
        assertEquals(activity.findViewById(R.id.txt_noti_label).getRight(), badge.getLeft());
        assertTrue(activity.findViewById(R.id.ll_city).getWidth() > 0);

        // Pull to refresh asks again for the stored city: New Delhi has three localities.
        prefs.setData("ct", "2624");
        // The home fragment sits in the main_fragment container, and onRefresh is called directly
        // in place of a swipe gesture.
        RedHomeFragment home = (RedHomeFragment) activity.getSupportFragmentManager().findFragmentById(R.id.main_fragment);
        home.onRefresh();
        // The wait only ends once the list has been replaced by the three New Delhi localities,
        // which proves the reload used the new "ct".
        Portal.idleUntil(() -> localities.getAdapter().getItemCount() == 3);
    }

    @Test
    public void aPastSearchThePortalNoLongerKnowsOpensItsLocalityByItsWholeName() {
        // Seeds a past search with ids S404 and L113; the test expects it to fall back to the
        // locality screen and to carry the full locality name.
        new RecentSearchTable(app).insert("Hinjewadi", "2", "", "", "", "90 Lac", "S404", CommonUtility.getDateTime(), "lmt", "L113", "");
        RedHomeActivity activity = start("past-gone@example.com");
        RecyclerView past = activity.findViewById(R.id.recycler_view_past);
        // The test waits for a laid-out child, not just the adapter, because the click needs a
        // real row view.
        Portal.idleUntil(() -> past.getChildCount() == 1);
        past.getChildAt(0).findViewById(R.id.rs_container).performClick();
        // peek leaves the intent queued, so the next line can still take it.
        Portal.idleUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent locality = shadowOf(activity).getNextStartedActivity();
        assertEquals(LocalityNSRActivity.class.getName(), locality.getComponent().getClassName());
        assertEquals("Hinjewadi", locality.getStringExtra("localityName"));
    }

    @Test
    public void withoutNetworkTheRetryDialogShowsAndRetryLoads() {
        // The current network info is kept so that it can be restored before the retry.
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = cm.getActiveNetworkInfo();
        // With no active network, the activity finds no connection during setup and shows
        // NetworkDialog.
        shadowOf(cm).setActiveNetworkInfo(null);
        new HWSharedPreference(app).setData("email", "home-offline@example.com");
        RedHomeActivity activity = Robolectric.buildActivity(RedHomeActivity.class).setup().get();
        // The cast fails the test if the latest dialog is of another type.
        NetworkDialog dialog = (NetworkDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());

        // The network is restored before "try again" is clicked, so the retry finds a connection
        // and loads the four Mumbai localities.
        shadowOf(cm).setActiveNetworkInfo(network);
        dialog.findViewById(R.id.txt_try_again).performClick();
        assertFalse(dialog.isShowing());
        RecyclerView localities = activity.findViewById(R.id.recycler_view_top_loalities);
        Portal.idleUntil(() -> localities.getAdapter() != null && localities.getAdapter().getItemCount() == 4);
    }

    @Test
    public void aHighDemandCardWithNoProjectNameStillOpensItsPropertyTypes() {
        RedHomeActivity activity = start("no-name@example.com");
        // Gson builds the item with an empty pname, just as a server reply would.
        HighDemendItem item = new Gson().fromJson("{\"pid\":\"P201\",\"pname\":\"\"}", HighDemendItem.class);
        FrameLayout pages = new FrameLayout(activity);
        // instantiateItem inflates the page into a detached FrameLayout, so the card can be
        // clicked without a ViewPager.
        new HighDemandPagerAdapter(activity, new ArrayList<>(Collections.singletonList(item))).instantiateItem(pages, 0);
        pages.findViewById(R.id.card_view).performClick();
        Portal.idleUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent types = shadowOf(activity).getNextStartedActivity();
        assertEquals(PropertyTypeActivity.class.getName(), types.getComponent().getClassName());
        assertEquals("P201", types.getStringExtra("locid"));
        // The empty pname reaches the intent as "", not null.
        assertEquals("", types.getStringExtra("localityName"));
    }

    @Test
    public void sideMenuItemsOpenTheirScreensAndAUsedUpQuotaLimitsExplore() throws Exception {
        String email = "side-menu@example.com";
        RedHomeActivity activity = start(email);
        // A real touch goes through the activity, which lets the side menu see it first;
        // performClick alone would skip that path.
        tap(activity, activity.findViewById(R.id.nav_menu));
        assertEquals(View.VISIBLE, activity.getResideMenu().getVisibility());
        // The first child of the reside menu's first child holds the menu items, and the indexes
        // below are their positions in it.
        ViewGroup items = (ViewGroup) ((ViewGroup) activity.getResideMenu().getChildAt(0)).getChildAt(0);
        Field response = RedHomeActivity.class.getDeclaredField("limitedSearchResponse");
        response.setAccessible(true);
        // A new user starts with 30 searches; count() returns -1 until the private response field
        // is filled.
        Portal.idleUntil(() -> count(response, activity) == 30);

        // Item 1 is tapped through the activity so the menu closes, which the GONE check then
        // confirms.
        tap(activity, items.getChildAt(1));
        assertEquals(SeeAllProjectActivity.class.getName(), nextStarted(activity));
        assertEquals(View.GONE, activity.getResideMenu().getVisibility());
        items.getChildAt(2).performClick();
        assertEquals(SeeAllLocalitiesActivity.class.getName(), nextStarted(activity));
        items.getChildAt(4).performClick();
        assertEquals(HowWeCalculateActivity.class.getName(), nextStarted(activity));
        items.getChildAt(8).performClick();
        assertEquals(TermsAndConditionsActivity.class.getName(), nextStarted(activity));
        items.getChildAt(9).performClick();
        assertEquals(Intent.ACTION_VIEW, nextStarted(activity));

        // These three items swap the fragment in main_fragment instead of starting activities;
        // index 0 comes last and brings home back.
        int[] fragmentItems = {3, 5, 0};
        Class<?>[] fragments = {RecentSearchFragment.class, NotificationFragment.class, RedHomeFragment.class};
        for (int i = 0; i < fragmentItems.length; i++) {
            items.getChildAt(fragmentItems[i]).performClick();
            // The fragment transaction only runs once the main looper is idled, so the check must
            // come after this call.
            shadowOf(Looper.getMainLooper()).idle();
            Fragment shown = activity.getSupportFragmentManager().findFragmentById(R.id.main_fragment);
            assertEquals(fragments[i], shown.getClass());
        }

        // Rate and share share one 3 s guard, counted from the device's start.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        items.getChildAt(7).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertTrue(ShadowDialog.getLatestDialog() instanceof RateUsDialog);
        items.getChildAt(6).performClick();
        // The share dialog lives in the framework FragmentManager, not the support one; pending
        // transactions are run so it is added before the check.
        activity.getFragmentManager().executePendingTransactions();
        assertTrue(activity.getFragmentManager().getFragments().stream().anyMatch(f -> f instanceof ShareDialogFragment));

        // Thirty estimates use up the day's searches; the next menu opening learns it.
        for (int i = 0; i < 30; i++) {
            // Each request opens the estimate URL directly for this email, outside the app, so
            // thirty of them use up the quota that the app reads back.
            new URL(URLContants.URL_PROJECT_ESIMATE + "ty=psm&tyrf=P201&pty=10002&area=1000&email=" + email).openStream().close();
        }
        activity.openDrawer();
        // The wait ends once the response read after opening the menu reports 0 searches left.
        Portal.idleUntil(() -> count(response, activity) == 0);
        // With no searches left, items 1 and 3 both lead to LimitedSearchActivity instead of their
        // usual screens.
        items.getChildAt(1).performClick();
        assertEquals(LimitedSearchActivity.class.getName(), nextStarted(activity));
        items.getChildAt(3).performClick();
        assertEquals(LimitedSearchActivity.class.getName(), nextStarted(activity));
    }

    /** A touch through the activity, which hands it to the side menu first. */
    private static void tap(RedHomeActivity activity, View view) {
        // The looper is idled first so layout and posted work are done before the view's position
        // is read.
        shadowOf(Looper.getMainLooper()).idle();
        int[] at = new int[2];
        view.getLocationInWindow(at);
        // The touch lands at the view's centre in window coordinates, e.g. a view at x 0 that is
        // 200 px wide gets x = 100.
        float x = at[0] + view.getWidth() / 2f, y = at[1] + view.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        // The down and up events share one down time, and the up comes 50 ms later, so together
        // they read as one tap.
        activity.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        activity.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        // Idling afterwards runs the click handlers that the touch posted.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static int count(Field response, RedHomeActivity activity) {
        try {
            LimitedSearchResponse reply = (LimitedSearchResponse) response.get(activity);
            // A null response gives -1, so "not loaded yet" is told apart from "zero searches
            // left".
            return reply == null ? -1 : reply.getSeacrh_count();
        } catch (IllegalAccessException e) {
            // The checked exception becomes a test failure, so the lambdas passed to idleUntil can
            // call this directly.
            throw new AssertionError(e);
        }
    }

    @Test
    public void nearMeAsksPermissionThroughTheFragmentAndOpensTheNearestLocality() {
        LocationManager manager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        // GPS is turned on with a fix that this test expects to resolve to Powai, id L105.
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, location(19.118, 72.905));
        RedHomeActivity activity = start("near-me@example.com");

        // The location permissions have not been granted yet, so this click asks for them.
        activity.findViewById(R.id.ll_gps).performClick();
        // The request code is kept so the result can be delivered back under it.
        int requestCode = shadowOf(activity).getLastRequestedPermission().requestCode;
        // The permission request is itself a started intent: take it, so the wait below ends on
        // the detail screen and not on it.
        shadowOf(activity).getNextStartedActivity();
        // The permissions are granted before the result is delivered, so any permission check in
        // the callback passes.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
        activity.onRequestPermissionsResult(requestCode, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION},
                new int[]{PackageManager.PERMISSION_GRANTED});

        Portal.idleUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(PropDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("L105", detail.getStringExtra("id"));
        assertEquals("Powai", detail.getStringExtra("name"));
    }

    @Test
    public void nearMeFarFromEveryLocalitySendsTheNoResultRequestAndToasts() {
        // The permissions are granted up front, so the click goes straight to the location request
        // without asking.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager manager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // This fix at 0, 0 is expected to match no locality, which should lead to the
        // gps_error_case toast.
        shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, location(0, 0));
        RedHomeActivity activity = start("near-none@example.com");

        activity.findViewById(R.id.ll_gps).performClick();
        // This is the progress dialog shown by the click; the wait ends once the request finishes
        // and the dialog closes.
        android.app.Dialog progress = ShadowDialog.getLatestDialog();
        Portal.idleUntil(() -> !progress.isShowing());
        assertEquals(activity.getString(R.string.gps_error_case), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void nearMeRequestThatFailsClosesItsProgressDialog() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager manager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, location(19.118, 72.905));
        RedHomeActivity activity = start("near-down@example.com");
        // From here on every request fails as it does when the connection drops.
        RequestQueue down = new RequestQueue(new NoCache(), request -> {
            throw new NoConnectionError();
        });
        // start() launches the queue's dispatcher threads; without it no request would ever be
        // handled.
        down.start();
        Field queue = HomeWorthApplication.class.getDeclaredField("mRequestQueue");
        queue.setAccessible(true);
        // The application's private queue is replaced by reflection, so any later request the app
        // makes goes through the failing queue.
        queue.set(HomeWorthApplication.getInstance(), down);

        activity.findViewById(R.id.ll_gps).performClick();
        android.app.Dialog progress = ShadowDialog.getLatestDialog();
        // The wait ends on the toast the app shows for a failed request; the dialog must already
        // be closed by then.
        Portal.idleUntil(() -> "We are updating our server. Please try again!".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(progress.isShowing());
        // Stops the dispatcher threads started above.
        down.stop();
    }

    private static Location location(double lat, double lng) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(lat);
        location.setLongitude(lng);
        location.setTime(System.currentTimeMillis());
        return location;
    }

    @Test
    public void newerServerVersionOpensTheUpdateDialogAndTheSubscriptionIsAnswered() {
        // The installed version code is set to 0, so the version the server reports counts as
        // newer.
        PackageInfo installed = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName());
        installed.versionCode = 0;
        installed.setLongVersionCode(0);
        start("update@example.com");

        // The test waits for both the update alert and a "Response" log of {"status":true}, which
        // is the subscription answer.
        Portal.idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && ShadowLog.getLogsForTag("Response").stream().anyMatch(log -> "{\"status\":true}".equals(log.msg)));
        assertEquals(app.getString(R.string.update_title),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
    }
}
