/*
 * Turns a broadcast that carries a "Type" extra, such as the alarms LocalAlram schedules, into a
 * local notification. It passes "0" or "1" to LocalNotification.action and ignores any other Type
 * value.
 */
package com.cytavia.mb.homeWorth.notification;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class AlarmReceiver  extends BroadcastReceiver {

    public AlarmReceiver() {
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent != null) {
            String type = intent.getExtras().getString("Type");
            LocalNotification localNotification = new LocalNotification(context);
            switch (type) {
                case "0":
                    localNotification.action("0");
                    break;
                case "1":
                    localNotification.action("1");
                    break;
            }
        }
    }
}
