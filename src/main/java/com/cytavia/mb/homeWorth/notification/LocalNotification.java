/*
 * Builds and posts the app's reminder notifications and records them for the in-app notification
 * list. action() is the entry point. It reads the recent-search table and shared preferences to
 * pick the message and target screen, inserts a NotificationBean into NotificationTable when there
 * is a target page, and broadcasts the new unread count. postNotification then shows a system
 * notification whose tap opens RedHomeActivity with the chosen extras. For type "1", checkInterval
 * holds posting back until the newest stored notification is at least 168 hours old; until then
 * the weekly alarm is rescheduled instead.
 */
package com.cytavia.mb.homeWorth.notification;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.PowerManager;

import androidx.core.app.NotificationCompat;
import androidx.core.app.TaskStackBuilder;

import com.cytavia.mb.homeWorth.R;
import com.cytavia.mb.homeWorth.home.RedHomeActivity;
import com.cytavia.mb.homeWorth.recentsearch.RecentSearchBean;
import com.cytavia.mb.homeWorth.recentsearch.RecentSearchTable;
import com.cytavia.mb.homeWorth.sharedpreference.HWSharedPreference;
import com.cytavia.mb.homeWorth.util.CommonUtility;
import com.cytavia.mb.homeWorth.util.URLContants;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

public class LocalNotification {

    private NotificationManager mNotificationManager;
    private Context context;
    private HWSharedPreference hwSharedPreference;

    public LocalNotification(Context context) {
        this.context = context;
        mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        hwSharedPreference = new HWSharedPreference(this.context);
    }

    /**
     * Returns true when the table is empty or when at least 168 hours (7 days) have passed since
     * the newest stored notification.
     */
    private boolean checkInterval() {
        boolean checkInterval = false;
        NotificationTable notificationTable = new NotificationTable(context);
        ArrayList<NotificationBean> arrayList = notificationTable.getNotification();
        if (arrayList.size() > 0) {
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
            // The current time and the stored date must both parse with the pattern above. If
            // either fails, the ParseException is swallowed and the method returns false.
            String dateTime1 = CommonUtility.getDateTime();
            // Index 0 is the newest day's header, so index 1 is the newest notification.
            String dateTime2 = arrayList.get(1).getNotificationDate();
            try {
                Date date1 = simpleDateFormat.parse(dateTime1);
                Date date2 = simpleDateFormat.parse(dateTime2);
                long difference = date1.getTime() - date2.getTime();
                // TimeUnit.convert truncates. A gap of 167 hours 59 minutes becomes 167, which is
                // below 168, so the method returns false.
                long hours = TimeUnit.HOURS.convert(difference, TimeUnit.MILLISECONDS);
                if ((int) hours >= (24 * 7)) {
                    checkInterval = true;
                }
            } catch (ParseException exception) {
            }
        } else {
            checkInterval = true;
        }
        return checkInterval;
    }

    /**
     * Shows data as a notification whose tap launches intent on top of RedHomeActivity's parent
     * stack. When the screen is off, it first takes a full wake lock that turns the screen on and
     * a partial CPU lock. Both locks have a 10-second timeout, so they release themselves.
     */
    private void postNotification(Intent intent, String data) {
        PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);

        if (!powerManager.isScreenOn()){

            PowerManager.WakeLock wakeLock = powerManager.newWakeLock
                    (PowerManager.FULL_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP | PowerManager.ON_AFTER_RELEASE, "MyLock");
            // ON_AFTER_RELEASE keeps the screen lit for a short while after the lock times out, so
            // the notification stays visible.
            wakeLock.acquire(10000);

            PowerManager.WakeLock CPUWakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "MyCpuLock");
            CPUWakeLock.acquire(10000);
        }

        TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
        stackBuilder.addParentStack(RedHomeActivity.class);
        stackBuilder.addNextIntent(intent);
        // The id is the current millis modulo 1,000,000, so notifications posted within the same
        // window stack instead of replacing each other, and ids repeat every 1000 seconds. As the
        // request code it gives each notification its own PendingIntent and extras.
        int id = (int) (System.currentTimeMillis() % 1000000);
        // FLAG_ONE_SHOT lets the tap fire only once. FLAG_UPDATE_CURRENT replaces the extras of
        // any live PendingIntent that has the same request code.
        PendingIntent pendingIntent = stackBuilder.getPendingIntent(id, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);
        Bitmap source = BitmapFactory.decodeResource(context.getResources(), R.drawable.notificationadicon);
        NotificationCompat.Builder mBuilder =
                new NotificationCompat.Builder(context)
                        .setSmallIcon(R.drawable.notificationappicon)
                        .setLargeIcon(source)
                        .setContentTitle("PropWorth")
                        .setStyle(new NotificationCompat.BigTextStyle()
                                .bigText(data))
                        .setContentText(data)
                        .setAutoCancel(true)
                        .setDefaults(Notification.DEFAULT_ALL);
        mBuilder.setContentIntent(pendingIntent);
        mNotificationManager.notify(id, mBuilder.build());
    }

    /**
     * Reads the unread count from the table and sends it as a "MyBroadcast" broadcast with a
     * "count" extra, for any receiver registered for that action.
     */
    private void updateCount(NotificationTable notificationTable) {

        int count = notificationTable.getUnReadNotification();
        Intent intent = new Intent();
        intent.setAction("MyBroadcast");
        intent.putExtra("count", count);
        context.sendBroadcast(intent);
    }

    /**
     * Handles one alarm type. "0" posts a welcome and "1" posts a weekly suggestion or reschedules
     * it. Any other value returns without posting, storing or broadcasting.
     */
    public void action(String type) {
        int searchSize = 0;
        RecentSearchTable recentSearchTable = new RecentSearchTable(context);
        ArrayList<RecentSearchBean> arrayList = recentSearchTable.getRecentSearch();
        if (arrayList != null && arrayList.size() > 0) {
            searchSize = arrayList.size();
        }

        // The saved "ct" value is used as the city id in the stored beans and the target URLs; it
        // may be null.
        String id = hwSharedPreference.getData("ct");
        Intent intent = new Intent(context, RedHomeActivity.class);
        intent.putExtra("fromNotification", true);
        String data = "";
        switch (type) {
            case "0":

                int screenType = 0;
                // With at least one recent search, screenType 2 stores a high-demand project entry
                // (type 1) and points the tap at that page. With none, screenType 1 only posts a
                // generic welcome that opens screen 1 and stores nothing.
                if (searchSize > 0) {
                    screenType = 2;
                    String name = "";
                    if (hwSharedPreference.getData("name") != null) {
                        // The name carries its own trailing space. Without a saved name the
                        // greeting reads "Hi Welcome to PropWorth..." with no doubled space.
                        name = hwSharedPreference.getData("name") + " ";
                    }
                    data = "Hi " + name + "Welcome to PropWorth. We have found some interesting Properties for you.";
                } else {
                    data = "Welcome to PropWorth. Search for right property at right price";
                    screenType = 1;
                }
                switch (screenType) {

                    case 1:

                        intent.putExtra("screen_num", 1);
                        break;

                    case 2:

                        NotificationBean notificationbean = new NotificationBean();
                        notificationbean.setNotificationText(data);
                        notificationbean.setReadStatus("0");
                        notificationbean.setNotificationDate(CommonUtility.getDateTime());
                        notificationbean.setCityId(id);
                        notificationbean.setPropertyTitle(context.getString(R.string.notif_proj_title));
                        notificationbean.setNotificationType(1);

                        NotificationTable notificationTable = new NotificationTable(context);
                        notificationTable.insert(notificationbean);

                        // The insert must come before updateCount so that the broadcast count
                        // includes this new unread row.
                        updateCount(notificationTable);

                        intent.putExtra("url", URLContants.URL_HIGH_DEMAND + id);
                        intent.putExtra("city_id", id);
                        intent.putExtra("screen_num", 2);
                        break;
                }
                break;
            case "1":
                data = "Check out the popular projects that suit your need.";
                // When too little time has passed, the weekly alarm is set again 168 hours out,
                // and nothing is posted or stored.
                if (!checkInterval()) {

                    LocalAlram.getIntance(context).startAlram(1);
                    return;
                } else {

                    // Only users whose "uty" preference is "A" or "B" and who have a recent search
                    // get an estimate notification (type 3) for their newest search. Everyone else
                    // gets a top-locality notification (type 2) for the saved city.
                    if (hwSharedPreference.getData("uty") != null && searchSize > 0 && ("A".equals(hwSharedPreference.getData("uty")) || "B".equals(hwSharedPreference.getData("uty")))) {
                        // Index 0 is the newest day's header, so index 1 is the newest search.
                        String pid = arrayList.get(1).getSearchID();
                        NotificationBean notificationbean = new NotificationBean();
                        notificationbean.setNotificationText("Check out the popular projects that suit your need.");
                        notificationbean.setPid(pid);
                        notificationbean.setReadStatus("0");
                        notificationbean.setNotificationDate(CommonUtility.getDateTime());
                        notificationbean.setPropertyArea("");
                        notificationbean.setPropertyDesc("");
                        notificationbean.setPropertyTitle(arrayList.get(1).getEntityName());
                        notificationbean.setNotificationType(3);

                        NotificationTable notificationTable = new NotificationTable(context);
                        notificationTable.insert(notificationbean);

                        updateCount(notificationTable);

                        // The pid goes into the estimate URL and also into "section_num", which
                        // the home screen receives with screen 4.
                        intent.putExtra("url", URLContants.GET_ESTIMATE_ON_PID_URL + pid);
                        intent.putExtra("fromNotification", true);
                        intent.putExtra("screen_num", 4);
                        intent.putExtra("section_num", pid);
                    } else {

                        NotificationBean notificationbean = new NotificationBean();
                        notificationbean.setNotificationText("Check out the popular projects that suit your need.");
                        notificationbean.setReadStatus("0");
                        notificationbean.setNotificationDate(CommonUtility.getDateTime());
                        // Concatenating with "" stores the text "null" when no city id is saved.
                        // The type 1 entry above stores the raw value instead.
                        notificationbean.setCityId("" + id);
                        notificationbean.setPropertyTitle(context.getString(R.string.notif_loc_title1));
                        notificationbean.setNotificationType(2);

                        NotificationTable notificationTable = new NotificationTable(context);
                        notificationTable.insert(notificationbean);

                        updateCount(notificationTable);

                        intent.putExtra("url", URLContants.URL_TOP_LOCALITY + id);
                        intent.putExtra("fromNotification", true);
                        intent.putExtra("screen_num", 3);
                        intent.putExtra("city_id", id);
                    }
                }
                break;
            default:
                return;
        }
        // Every branch that reaches here has set data, so the posted text always matches the
        // stored entry.
        postNotification(intent, data);
    }
}
