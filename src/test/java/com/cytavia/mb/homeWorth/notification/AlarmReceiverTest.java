/*
 * Robolectric tests cover local reminders: the welcome alarm scheduled when the home screen
 * starts, and LocalNotification.action choosing text, target screen, storage and rescheduling from
 * past searches, user type and the time since the last stored notification. Before each test the
 * LocalAlram singleton is cleared by reflection and the city is set to "4320". posted() checks the
 * single notification posted since its last call and returns the intent at the top of its back
 * stack. After that call the notification manager is emptied, so the next check sees only newer
 * notifications.
 */
package com.cytavia.mb.homeWorth.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.cytavia.mb.homeWorth.Portal;
import com.cytavia.mb.homeWorth.home.RedHomeActivity;
import com.cytavia.mb.homeWorth.recentsearch.RecentSearchTable;
import com.cytavia.mb.homeWorth.sharedpreference.HWSharedPreference;
import com.cytavia.mb.homeWorth.util.CommonUtility;
import com.cytavia.mb.homeWorth.util.URLContants;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.lang.reflect.Field;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AlarmReceiverTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final HWSharedPreference preference = new HWSharedPreference(app);
    private final AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);

    @BeforeClass
    public static void startPortal() {
        Portal.start();
    }

    @Before
    public void resetAlarmSingleton() throws Exception {
        // The static singleton field is set to null, so each test builds and schedules its alarms
        // afresh.
        Field instance = LocalAlram.class.getDeclaredField("localAlram");
        instance.setAccessible(true);
        instance.set(null, null);
        preference.setData("ct", "4320");
    }

    /** Checks the text of the one notification posted since the last call and returns the intent it opens. */
    private Intent posted(String text) {
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The list is read before cancelAll, so it still holds this round's notifications.
        List<Notification> all = shadowOf(manager).getAllNotifications();
        manager.cancelAll();
        assertEquals(1, all.size());
        assertEquals(text, all.get(0).extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // The content intent's saved intents form a back stack; the last one is the screen that
        // opens, and it must be RedHomeActivity.
        Intent[] stack = shadowOf(all.get(0).contentIntent).getSavedIntents();
        assertEquals(RedHomeActivity.class.getName(), stack[stack.length - 1].getComponent().getClassName());
        return stack[stack.length - 1];
    }

    @Test
    public void appStartSchedulesTheWelcomeReminderWhichIsBuiltFromRecentSearchesPostedAndStored() throws Exception {
        preference.setData("name", "Asha");
        new RecentSearchTable(app).insert("Andheri West", "2 BHK", "", "", "", "95 Lac", "S1", CommonUtility.getDateTime(), "lmt", "L101", "");
        // Starting the app schedules the welcome reminder a day later.
        Robolectric.buildActivity(RedHomeActivity.class).setup();
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(alarms).getNextScheduledAlarm();
        // The trigger time must be more than 23 hours away, which confirms a reminder about a day
        // later.
        assertTrue(alarm.getTriggerAtMs() > System.currentTimeMillis() + 23 * 3600 * 1000L);

        // Sending the alarm's PendingIntent fires it by hand, and idling the looper lets the
        // receiver post the notification.
        alarm.operation.send();
        shadowOf(Looper.getMainLooper()).idle();

        String text = "Hi Asha Welcome to PropWorth. We have found some interesting Properties for you.";
        Intent open = posted(text);
        assertEquals(2, open.getIntExtra("screen_num", 0));
        // Screen 2 opens with the high-demand URL for the stored city "4320".
        assertEquals(URLContants.URL_HIGH_DEMAND + "4320", open.getStringExtra("url"));
        // The stored reminder is read at index 1 of the notification table, with notification type
        // 1 and city "4320".
        NotificationBean row = new NotificationTable(app).getNotification().get(1);
        assertEquals(text, row.getNotificationText());
        assertEquals(1, row.getNotificationType());
        assertEquals("4320", row.getCityId());
    }

    @Test
    public void remindersFollowSearchesUserTypeAndTheWeekSinceTheLastNotification() {
        LocalNotification reminder = new LocalNotification(app);
        // No past search: a plain welcome that opens home and is not stored.
        reminder.action("0");
        assertEquals(1, posted("Welcome to PropWorth. Search for right property at right price").getIntExtra("screen_num", 0));
        assertTrue(new NotificationTable(app).getNotification().isEmpty());

        // Weekly, user type A with a search: the estimate of the newest search.
        preference.setData("uty", "A");
        RecentSearchTable searches = new RecentSearchTable(app);
        // There are two searches, and the later one (S2, dated 6 March) is the one that is used.
        searches.insert("Powai", "1 BHK", "", "", "", "60 Lac", "S1", "2017-03-05 10:00:00", "lmt", "L105", "");
        searches.insert("Juhu", "2 BHK", "", "", "", "2 Cr", "S2", "2017-03-06 10:00:00", "lmt", "L104", "");
        reminder.action("1");
        Intent open = posted("Check out the popular projects that suit your need.");
        assertEquals(4, open.getIntExtra("screen_num", 0));
        // Screen 4 opens the estimate URL of the newest search, and the stored notification keeps
        // its pid S2.
        assertEquals(URLContants.GET_ESTIMATE_ON_PID_URL + "S2", open.getStringExtra("url"));
        assertEquals("S2", new NotificationTable(app).getNotification().get(1).getPid());

        // Within a week of that notification: nothing is posted, the weekly alarm comes again.
        shadowOf(alarms).getNextScheduledAlarm(); // the one that the insert set
        reminder.action("1");
        assertTrue(shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications().isEmpty());
        // The second action posts nothing and only schedules the weekly alarm again, with Type
        // "1".
        assertEquals("1", shadowOf(shadowOf(alarms).getNextScheduledAlarm().operation).getSavedIntent().getStringExtra("Type"));
        assertNull(shadowOf(alarms).getNextScheduledAlarm());
    }
}
