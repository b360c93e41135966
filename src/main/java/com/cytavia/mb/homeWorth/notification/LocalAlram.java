/*
 * Schedules and cancels one-shot alarms that send the "android.action.DISPLAY_NOTIFICATION"
 * broadcast, tagged with the alarm type in the "Type" extra. A single shared instance keeps the
 * context it was first created with. Type 0 fires 24 hours after startAlram is called and type 1
 * fires 168 hours after. The type number doubles as the PendingIntent request code, which keeps
 * the two alarms separate and lets cancelAlram pick one by type.
 */
package com.cytavia.mb.homeWorth.notification;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import java.util.Calendar;

public class LocalAlram {

    private Context context;
    private AlarmManager dailyAlarmManager, weeklyAlarmManager;
    private PendingIntent dailyPendingIntent, weeklyPendingIntent;
    private static LocalAlram localAlram = null;

    private LocalAlram(Context context) {
        this.context = context;
    }

    /**
     * Lazily creates the single instance without synchronization. The instance keeps the first
     * caller's context for its whole life, and the context passed on later calls is ignored.
     */
    public static LocalAlram getIntance(Context context) {
        if (localAlram == null) {
            localAlram = new LocalAlram(context);
        }
        return localAlram;
    }

    public void startAlram(int notificationType) {

        long timeLater = 0;
        switch (notificationType) {
            case 0:

                dailyAlarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
                Intent intent = new Intent("android.action.DISPLAY_NOTIFICATION");
                intent.addCategory("android.intent.category.DEFAULT");
                intent.putExtra("Type", "0");
                // An equal intent with the same request code gives back the same PendingIntent, so
                // calling this again replaces the pending daily alarm instead of adding a second
                // one.
                dailyPendingIntent = PendingIntent.getBroadcast(context, notificationType, intent, 0);

                Calendar calendar = Calendar.getInstance();
                int interval = 24;
                calendar.add(Calendar.HOUR, interval);
                timeLater = calendar.getTimeInMillis();
                // RTC_WAKEUP counts wall-clock time and wakes the device. set() fires only once,
                // so a repeat needs another startAlram call, as LocalNotification.action makes for
                // type 1.
                dailyAlarmManager.set(AlarmManager.RTC_WAKEUP, timeLater, dailyPendingIntent);
                break;
            case 1:

                weeklyAlarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
                Intent intent1 = new Intent("android.action.DISPLAY_NOTIFICATION");
                intent1.addCategory("android.intent.category.DEFAULT");
                intent1.putExtra("Type", "1");
                weeklyPendingIntent = PendingIntent.getBroadcast(context, notificationType, intent1, 0);

                Calendar calendar1 = Calendar.getInstance();
                int interval1 = 7 * 24;
                calendar1.add(Calendar.HOUR, interval1);
                timeLater = calendar1.getTimeInMillis();
                weeklyAlarmManager.set(AlarmManager.RTC_WAKEUP, timeLater, weeklyPendingIntent);
                break;

            // Type 2, like any other unmatched value, schedules nothing.
            case 2:
                break;
        }
    }

    /**
     * Cancels the alarm of the given type, whether or not this process scheduled it.
     */
    public void cancelAlram(int notificationType) {
        weeklyAlarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent("android.action.DISPLAY_NOTIFICATION");
        // the category must match the scheduled intent, otherwise the alarm is not found
        intent.addCategory("android.intent.category.DEFAULT");
        // Extras are not part of PendingIntent matching, so this intent without "Type" still
        // matches the alarm scheduled with the same request code.
        weeklyPendingIntent = PendingIntent.getBroadcast(context, notificationType, intent, 0);
        weeklyAlarmManager.cancel(weeklyPendingIntent);
        weeklyPendingIntent.cancel();
    }
}
