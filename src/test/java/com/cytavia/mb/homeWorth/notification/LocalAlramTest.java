/*
 * Robolectric tests for the alarm scheduling of the LocalAlram singleton. Each test clears the
 * static "localAlram" field by reflection so that getIntance builds a new instance around the
 * current application. The tests then read the scheduled alarms back from the shadow AlarmManager.
 * The first test checks the trigger time, action and "Type" extra of a new reminder. The second
 * checks that an instance that did not schedule a reminder can still cancel it.
 */
package com.cytavia.mb.homeWorth.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

@RunWith(RobolectricTestRunner.class)
public class LocalAlramTest {

    @Test
    public void dailyReminderIsScheduledADayLaterForAlarmReceiver() throws Exception {
        // The singleton keeps the first caller's context, which an earlier test's application owns.
        Field instance = LocalAlram.class.getDeclaredField("localAlram");
        instance.setAccessible(true);
        // A null target sets the static field, so the next getIntance call has to create a new
        // instance.
        instance.set(null, null);
        Context context = RuntimeEnvironment.getApplication();
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // Taken before scheduling, so any trigger the code computes afterwards can only be later
        // than this plus a day.
        long before = System.currentTimeMillis();

        LocalAlram.getIntance(context).startAlram(0);

        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(alarmManager).getNextScheduledAlarm();
        // 24 × 60 × 60 × 1000 = 86,400,000 ms; the upper bound allows one minute for the time
        // between this timestamp and the scheduling call.
        long day = 24L * 60 * 60 * 1000;
        assertTrue(alarm.getTriggerAtMs() >= before + day);
        assertTrue(alarm.getTriggerAtMs() < before + day + 60_000);
        Intent fired = shadowOf(alarm.operation).getSavedIntent();
        assertEquals("android.action.DISPLAY_NOTIFICATION", fired.getAction());
        // The extra carries the argument as a string, so startAlram(0) must yield "0".
        assertEquals("0", fired.getStringExtra("Type"));

        LocalAlram.getIntance(context).startAlram(2);
        // The shadow's getNextScheduledAlarm removes the alarm it returns, so this takes away at
        // most one alarm, and the null check below then proves type 2 added no more than one.
        shadowOf(alarmManager).getNextScheduledAlarm();
        assertNull(shadowOf(alarmManager).getNextScheduledAlarm());
    }

    @Test
    public void theWeeklyReminderIsCancelledByAProcessThatDidNotScheduleIt() throws Exception {
        Field instance = LocalAlram.class.getDeclaredField("localAlram");
        instance.setAccessible(true);
        Context context = RuntimeEnvironment.getApplication();
        instance.set(null, null);
        LocalAlram.getIntance(context).startAlram(1);
        // After a restart the singleton is new.
        instance.set(null, null);
        LocalAlram.getIntance(context).cancelAlram(1);
        assertNull(shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm());
    }
}
