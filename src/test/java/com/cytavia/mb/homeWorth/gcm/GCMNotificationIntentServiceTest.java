/*
 * Checks GCMNotificationIntentService in two ways. Pushes that are malformed, lack their target or
 * arrive as deleted messages must neither post a notification nor store a row. Two real pushes
 * must each post a notification whose tap opens its own screen and city. The push helper sends a
 * broadcast as the GCM receiver would receive it, finds the service the receiver starts, runs that
 * service by hand and returns the tap of the notification carrying the given text.
 */
package com.cytavia.mb.homeWorth.gcm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.cytavia.mb.homeWorth.Portal;
import com.cytavia.mb.homeWorth.notification.NotificationTable;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class GCMNotificationIntentServiceTest {

    @BeforeClass
    public static void startPortal() {
        Portal.start();
    }

    @Test
    public void messagesWithoutTheirTargetOrThatAreNotMessagesPostAndStoreNothing() {
        Application app = RuntimeEnvironment.getApplication();
        // The service is built and called directly for each push, bypassing the receiver, so only
        // the service's own checks decide what gets posted.
        GCMNotificationIntentService service = Robolectric.buildIntentService(GCMNotificationIntentService.class).create().get();
        // Each pair is a message_type extra and a message body: a screenid 4 push whose pid is the
        // string "null", a screenid 2 push with empty text, a screenid 9 push, a body that is not
        // JSON, and a well-formed push typed as deleted_messages.
        String[][] pushes = {{null, "{\"screenid\":4,\"notification_text\":\"Prices moved\",\"pid\":\"null\"}"},
                {null, "{\"screenid\":2,\"notification_text\":\"\",\"city_id\":4320}"},
                {null, "{\"screenid\":9,\"notification_text\":\"Prices moved\"}"},
                {null, "not json"},
                {"deleted_messages", "{\"screenid\":1,\"notification_text\":\"Prices moved\"}"}};
        for (String[] push : pushes) {
            service.onHandleIntent(new Intent("com.google.android.c2dm.intent.RECEIVE")
                    .putExtra("message_type", push[0]).putExtra("message", push[1]));
        }
        // Idling the main looper lets anything the service handed to it run before the checks.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications().isEmpty());
        assertTrue(new NotificationTable(app).getNotification().isEmpty());
    }

    /** Sends the push to the GCM receiver, runs the service it starts and returns the posted notification's tap. */
    private static PendingIntent push(int screen, int city, String text) {
        Application app = RuntimeEnvironment.getApplication();
        app.sendBroadcast(new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("message",
                "{\"screenid\":" + screen + ",\"notification_text\":\"" + text + "\",\"city_id\":" + city + "}"));
        shadowOf(Looper.getMainLooper()).idle();
        // Started services without a component are skipped until the explicit start of the
        // notification service is found.
        Intent started;
        do { // passes the advertising-id lookup that the application starts
            started = shadowOf(app).getNextStartedService();
        } while (started.getComponent() == null);
        // onHandleIntent is called by hand because building an intent service does not run it.
        Robolectric.buildIntentService(GCMNotificationIntentService.class, started).create().get().onHandleIntent(started);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // the next message comes later
        // Notifications are matched by their text, so the second push's notification is found even
        // while the first is still posted.
        for (Notification posted : shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications()) {
            if (text.equals(posted.extras.getCharSequence(Notification.EXTRA_TEXT).toString())) {
                return posted.contentIntent;
            }
        }
        throw new AssertionError("not posted: " + text);
    }

    @Test
    public void twoNotificationsEachOpenTheirOwnTargetTappedInEitherOrder() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Both tap orders are tried, and cancelAll clears the previous round's notifications
        // before the two new pushes.
        for (boolean olderFirst : new boolean[]{true, false}) {
            ((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
            PendingIntent projects = push(2, 2690, "Popular projects in Ahmedabad");
            PendingIntent localities = push(3, 6903, "Top localities in Kolkata");
            for (int tap = 0; tap < 2; tap++) {
                // older is true on tap 0 when olderFirst is set and on tap 1 otherwise. For
                // example, olderFirst false and tap 0 give (true == false) = false, so the
                // localities notification is tapped first.
                boolean older = (tap == 0) == olderFirst;
                (older ? projects : localities).send();
                Intent opened = shadowOf(app).getNextStartedActivity();
                // Each tap must start an activity carrying its own push's screen number and city,
                // not the other push's.
                assertEquals(older ? 2 : 3, opened.getIntExtra("screen_num", 0));
                assertEquals(older ? 2690 : 6903, opened.getIntExtra("city_id", 0));
            }
        }
    }
}
