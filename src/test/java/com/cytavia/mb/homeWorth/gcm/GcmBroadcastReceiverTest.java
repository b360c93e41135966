/*
 * Runs the push path once per screenid. The message is broadcast as GCM would deliver it, the
 * service the receiver starts is run by hand, and the test checks three results: the row stored in
 * NotificationTable, the MyBroadcast count broadcast, and the posted notification. Its tap must
 * open RedHomeActivity with the screen, url, city and section extras. screenid 1 stores nothing
 * and sends no count, but still posts a notification.
 */
package com.cytavia.mb.homeWorth.gcm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.cytavia.mb.homeWorth.Portal;
import com.cytavia.mb.homeWorth.home.RedHomeActivity;
import com.cytavia.mb.homeWorth.notification.NotificationBean;
import com.cytavia.mb.homeWorth.notification.NotificationTable;
import com.cytavia.mb.homeWorth.util.URLContants;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(ParameterizedRobolectricTestRunner.class)
public class GcmBroadcastReceiverTest {

    /** screenid, the stored row's type (0: none), the url path after BASE_URL (null: none). */
    @ParameterizedRobolectricTestRunner.Parameters(name = "screenid {0}")
    public static List<Object[]> screens() {
        // Each row gives screenid, stored row type and url path. screenid 1 maps to no row and no
        // url, and only screenid 4 carries the pid and apiVersion in its url.
        return Arrays.asList(new Object[][]{{1, 0, null}, {2, 1, "ajax/highDemandProjects?ct=4320"},
                {3, 2, "ajax/topLocalities?ct=4320"}, {4, 3, "ajax/homeWorthResultById?pid=S7&apiVersion=2.5"}});
    }

    private final int screen, rowType;
    private final String path;

    /**
     * The runner builds one instance per parameter row and passes its three values here.
     */
    public GcmBroadcastReceiverTest(int screen, int rowType, String path) {
        this.screen = screen;
        this.rowType = rowType;
        this.path = path;
    }

    @BeforeClass
    public static void startPortal() {
        Portal.start();
    }

    @Test
    public void pushMessageIsStoredCountedAndPostedToOpenHome() {
        Application app = RuntimeEnvironment.getApplication();
        // Every run sends the same body with pid, city and section, so every difference in the
        // checks comes from screenid alone.
        String json = "{\"screenid\":" + screen + ",\"notification_text\":\"Prices moved\",\"pid\":\"S7\",\"city_id\":4320,\"section\":2}";
        app.sendBroadcast(new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("message", json));
        shadowOf(Looper.getMainLooper()).idle();
        Intent started;
        do { // passes the advertising-id lookup that the application starts
            started = shadowOf(app).getNextStartedService();
        } while (started.getComponent() == null);
        // The started service must be the notification intent service.
        assertEquals(GCMNotificationIntentService.class.getName(), started.getComponent().getClassName());
        Robolectric.buildIntentService(GCMNotificationIntentService.class, started).create().get().onHandleIntent(started);
        shadowOf(Looper.getMainLooper()).idle();

        ArrayList<NotificationBean> rows = new NotificationTable(app).getNotification();
        Intent count = null;
        // Keeps the last MyBroadcast intent sent; count stays null when none was sent.
        for (Intent sent : shadowOf(app).getBroadcastIntents()) {
            count = "MyBroadcast".equals(sent.getAction()) ? sent : count;
        }
        if (rowType == 0) {
            assertTrue(rows.isEmpty());
            assertEquals(null, count);
        } else {
            // The new row is the second one, at index 1, with its type from the parameter and a
            // count of 1.
            assertEquals(2, rows.size());
            assertEquals("Prices moved", rows.get(1).getNotificationText());
            assertEquals(rowType, rows.get(1).getNotificationType());
            assertEquals(1, count.getIntExtra("count", 0));
        }

        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification posted = shadowOf(manager).getAllNotifications().get(0);
        assertEquals("Prices moved", posted.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // The tap may hold a stack of intents. The last one is the activity shown on top, which
        // must be RedHomeActivity.
        Intent[] stack = shadowOf(posted.contentIntent).getSavedIntents();
        Intent open = stack[stack.length - 1];
        assertEquals(RedHomeActivity.class.getName(), open.getComponent().getClassName());
        assertTrue(open.getBooleanExtra("fromNotification", false));
        assertEquals(screen, open.getIntExtra("screen_num", 0));
        assertEquals(path == null ? null : URLContants.BASE_URL + path, open.getStringExtra("url"));
        // The city id travels only for screenids 2 and 3, and section number 2 only for screenid
        // 4; other screens leave the default 0.
        assertEquals(screen == 2 || screen == 3 ? 4320 : 0, open.getIntExtra("city_id", 0));
        assertEquals(screen == 4 ? 2 : 0, open.getIntExtra("section_num", 0));
    }
}
