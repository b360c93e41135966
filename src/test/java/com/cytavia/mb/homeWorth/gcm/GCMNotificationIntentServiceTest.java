package com.cytavia.mb.homeWorth.gcm;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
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

@RunWith(RobolectricTestRunner.class)
public class GCMNotificationIntentServiceTest {

    @BeforeClass
    public static void startPortal() {
        Portal.start();
    }

    @Test
    public void messagesWithoutTheirTargetOrThatAreNotMessagesPostAndStoreNothing() {
        Application app = RuntimeEnvironment.getApplication();
        GCMNotificationIntentService service = Robolectric.buildIntentService(GCMNotificationIntentService.class).create().get();
        String[][] pushes = {{null, "{\"screenid\":4,\"notification_text\":\"Prices moved\",\"pid\":\"null\"}"},
                {null, "{\"screenid\":2,\"notification_text\":\"\",\"city_id\":4320}"},
                {null, "{\"screenid\":9,\"notification_text\":\"Prices moved\"}"},
                {null, "not json"},
                {"deleted_messages", "{\"screenid\":1,\"notification_text\":\"Prices moved\"}"}};
        for (String[] push : pushes) {
            service.onHandleIntent(new Intent("com.google.android.c2dm.intent.RECEIVE")
                    .putExtra("message_type", push[0]).putExtra("message", push[1]));
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications().isEmpty());
        assertTrue(new NotificationTable(app).getNotification().isEmpty());
    }
}
