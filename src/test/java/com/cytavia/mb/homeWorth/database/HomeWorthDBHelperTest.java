/*
 * Checks the app's local tables along the same path the screens use. Rows are inserted through the
 * table classes and read back through DataLoaderTask, whose listener result is collected and
 * awaited on the main looper. The notification test checks that the list is newest first, with a
 * header row before each day, and that of 21 rows only the twenty newest are listed. The
 * recent-search test checks grouping by day and the bottom border on a day's last row. It also
 * checks that an update gives a search a new price, pid and date, which the plain list and the
 * home list then show.
 */
package com.cytavia.mb.homeWorth.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.cytavia.mb.homeWorth.Portal;
import com.cytavia.mb.homeWorth.home.HomeRecentSearchBean;
import com.cytavia.mb.homeWorth.notification.NotificationBean;
import com.cytavia.mb.homeWorth.notification.NotificationTable;
import com.cytavia.mb.homeWorth.recentsearch.RecentSearchBean;
import com.cytavia.mb.homeWorth.recentsearch.RecentSearchTable;
import com.cytavia.mb.homeWorth.util.DataLoaderListener;
import com.cytavia.mb.homeWorth.util.DataLoaderTask;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class HomeWorthDBHelperTest {

    /**
     * All tables and the loader task in a test share this application context, so they all read
     * the same stored data.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    /** Reads a list the way the screens do: DataLoaderTask in the given mode. */
    private <T> ArrayList<T> load(int mode) {
        // The listener can only write into a captured final local, so the result goes into this
        // list; while it is empty, nothing has been delivered.
        final ArrayList<Object> loaded = new ArrayList<>();
        // The mode byte picks which list the task builds. As the assertions show, 1 gives recent
        // searches with day headers, 2 gives notifications with day headers, and 3 gives the home
        // screen's recent searches without headers.
        new DataLoaderTask(context, new DataLoaderListener() {
            @Override
            public void onDataLoaded(Object result) {
                loaded.add(result);
            }
        }, (byte) mode).execute();
        // The listener runs on the main looper, so the wait idles it until the list holds the
        // result.
        Portal.idleUntil(() -> !loaded.isEmpty());
        // The cast is unchecked, so a mode that does not match T fails only when an element is
        // read.
        return (ArrayList<T>) loaded.get(0);
    }

    @Test
    public void notificationsAreNewestFirstUnderOneHeaderPerDayAndTheOldestGoesPastTwenty() throws Exception {
        NotificationTable table = new NotificationTable(context);
        // n1..n10 on the 5th, n11..n20 on the 6th, then n0, older than all, as the 21st row.
        for (int i = 1; i <= 21; i++) {
            // i % 21 maps i = 21 to n = 0, so the oldest row is inserted last. The expected order
            // therefore comes from the dates, not from the insertion order.
            int n = i % 21;
            NotificationBean bean = new NotificationBean();
            bean.setNotificationText("n" + n);
            // The hour equals n, so a larger n is newer within a day. For example, n20 at 20:00 on
            // the 6th is the newest row.
            bean.setNotificationDate((n == 0 ? "2017-03-04" : n <= 10 ? "2017-03-05" : "2017-03-06") + String.format(" %02d:00:00", n));
            bean.setReadStatus("0");
            table.insert(bean);
        }

        ArrayList<NotificationBean> list = load(2);
        // 22 = two day headers + the twenty newest notifications; n0, the oldest, is not listed.
        assertEquals(22, list.size());
        // Type 0 marks a header. One header sits at index 0 before the 6th's ten rows, and the
        // other at index 11 before the 5th's.
        assertEquals(0, list.get(0).getType());
        assertEquals("n20", list.get(1).getNotificationText());
        assertEquals("n11", list.get(10).getNotificationText());
        assertEquals(0, list.get(11).getType());
        assertEquals("n10", list.get(12).getNotificationText());
        assertEquals("n1", list.get(21).getNotificationText());
        assertFalse(list.get(0).getDate().equals(list.get(11).getDate()));
        // Every row was inserted with read status "0", and the unread count comes to 20, not 21.
        assertEquals(20, table.getUnReadNotification());
    }

    @Test
    public void recentSearchesAreNewestFirstByDayAndAnUpdateSetsPriceAndPid() throws Exception {
        RecentSearchTable table = new RecentSearchTable(context);
        // Andheri is dated the 5th; Bandra and Powai are dated the 6th, with Powai later in the
        // day.
        table.insert("Andheri", "2 BHK", "", "", "", "95 Lac", "S1", "2017-03-05 10:00:00", "lmt", "L1", "");
        table.insert("Bandra", "3 BHK", "", "", "", "2 Cr", "S2", "2017-03-06 09:00:00", "lmt", "L2", "");
        table.insert("Powai", "1 BHK", "", "", "", "60 Lac", "S3", "2017-03-06 11:00:00", "psm", "P3", "");

        ArrayList<RecentSearchBean> list = load(1);
        // 5 = two day headers + three searches.
        assertEquals(5, list.size());
        assertEquals(0, list.get(0).getType());
        assertEquals("Powai", list.get(1).getEntityName());
        assertEquals("Bandra", list.get(2).getEntityName());
        // Bandra is the last row of the 6th, the one that carries the bottom border.
        assertTrue(list.get(2).isBottomBorderShown());
        assertEquals(0, list.get(3).getType());
        assertEquals("Andheri", list.get(4).getEntityName());

        // The update returns 1 row changed for pid S1. Its new date on the 7th makes Andheri the
        // newest, so it moves to index 1, just after the first header.
        assertEquals(1, table.updatePriceAndPId("S1", "S9", "1 Cr", "2017-03-07 08:00:00"));
        list = load(1);
        assertEquals("Andheri", list.get(1).getEntityName());
        assertEquals("1 Cr", list.get(1).getPrice());
        ArrayList<HomeRecentSearchBean> home = load(3);
        // Mode 3 has no header rows, so the three searches give exactly three items.
        assertEquals(3, home.size());
        assertEquals("S9", home.get(0).getPid());
        // The locality detail comes with a leading " in ", so it can follow the other text
        // directly.
        assertEquals(" in Andheri", home.get(0).getLocaityDetail());
    }
}
