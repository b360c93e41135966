/*
 * Tests the notification tray that opens from the home screen's bell. Rows are written straight
 * into NotificationTable before the tray opens. openTray waits until the tray shows either rows or
 * its empty view. The first test checks the grouping by day with the newest first. It also checks
 * that tapping a row opens that row's target and marks it read. The estimate row looks up its pid
 * on the local Portal server.
 */
package com.cytavia.mb.homeWorth.notification;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cytavia.mb.homeWorth.Portal;
import com.cytavia.mb.homeWorth.R;
import com.cytavia.mb.homeWorth.estimate.EstimateModel;
import com.cytavia.mb.homeWorth.estimate.RedEstimateActivity;
import com.cytavia.mb.homeWorth.home.RedHomeActivity;
import com.cytavia.mb.homeWorth.projects.SeeAllProjectActivity;
import com.cytavia.mb.homeWorth.util.CommonUtility;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NotificationFragmentTest {

    @BeforeClass
    public static void startPortal() {
        Portal.start();
    }

    /** Opens the tray from the home screen's bell, as the user does, once it has loaded. */
    private static RedHomeActivity openTray() {
        final RedHomeActivity home = Robolectric.buildActivity(RedHomeActivity.class).setup().get();
        home.findViewById(R.id.menu_notification).performClick();
        // Waits for either outcome, because an empty tray shows no rows and a full one hides the
        // empty view.
        Portal.idleUntil(() -> home.findViewById(R.id.notification_recyclerview) != null
                && (((RecyclerView) home.findViewById(R.id.notification_recyclerview)).getChildCount() > 0
                || home.findViewById(R.id.view_no_data_found).getVisibility() == View.VISIBLE));
        return home;
    }

    private static String text(RecyclerView list, int position, int id) {
        // findViewByPosition returns only rows that are laid out, so the position must be on
        // screen.
        return ((TextView) list.getLayoutManager().findViewByPosition(position).findViewById(id)).getText().toString();
    }

    private static NotificationBean row(String text, String date, int type) {
        NotificationBean bean = new NotificationBean();
        bean.setNotificationText(text);
        bean.setNotificationDate(date);
        // "0" marks the row unread, which the unread count below depends on.
        bean.setReadStatus("0");
        bean.setNotificationType(type);
        return bean;
    }

    @Test
    public void trayListsNotificationsByDayNewestFirstAndOpensEachTarget() throws Exception {
        NotificationTable table = new NotificationTable(RuntimeEnvironment.getApplication());
        // Makes a pid the portal knows, so the estimate row can be opened later.
        String pid = NotifiactionHandleActivityTest.estimatePid("tray@test");
        NotificationBean estimate = row("Your flat gained", "2017-03-05 10:00:00", 3);
        estimate.setPid(pid);
        table.insert(estimate);
        NotificationBean projects = row("Projects in demand", "2017-03-06 09:00:00", 1);
        projects.setCityId("4320");
        table.insert(projects);

        final RedHomeActivity home = openTray();
        RecyclerView list = home.findViewById(R.id.notification_recyclerview);
        // Two rows on different days give four items: a date header before each row. Example: the
        // 6 March header, its row, the 5 March header, its row.
        assertEquals(4, list.getAdapter().getItemCount());
        // The header uses the app's own date formatter, so the test does not hard-code the display
        // format.
        assertEquals(CommonUtility.getDisplayDateTime("2017-03-06 09:00:00"), text(list, 0, R.id.dateview));
        assertEquals("Projects in demand", text(list, 1, R.id.txt_notification_data));
        assertEquals(CommonUtility.getDisplayDateTime("2017-03-05 10:00:00"), text(list, 2, R.id.dateview));
        assertEquals("Your flat gained", text(list, 3, R.id.txt_notification_data));

        // Position 1 is the newer, type-1 projects row. It opens the project list for its city
        // without a network wait.
        list.getLayoutManager().findViewByPosition(1).performClick();
        Intent seeAll = shadowOf(home).getNextStartedActivity();
        assertEquals(SeeAllProjectActivity.class.getName(), seeAll.getComponent().getClassName());
        assertEquals("4320", seeAll.getStringExtra("city_id"));
        // Opening a row marks it read, so the unread count goes from 2 to 1.
        assertEquals(1, table.getUnReadNotification());

        list.getLayoutManager().findViewByPosition(3).performClick();
        // The estimate row fetches from the portal first, so the test waits until an activity has
        // been started.
        Portal.idleUntil(() -> shadowOf(home).peekNextStartedActivity() != null);
        Intent opened = shadowOf(home).getNextStartedActivity();
        assertEquals(RedEstimateActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(pid, ((EstimateModel) opened.getSerializableExtra("EstimateModel")).getPid());
        // Both rows are now read.
        assertEquals(0, table.getUnReadNotification());
    }

    @Test
    public void emptyTrayShowsItsEmptyView() {
        RedHomeActivity home = openTray();
        assertEquals(View.VISIBLE, home.findViewById(R.id.view_no_data_found).getVisibility());
        // With no rows the list is hidden, so only the empty view is visible.
        assertEquals(View.GONE, home.findViewById(R.id.notification_recyclerview).getVisibility());
    }
}
