/*
 * Turns a push message that a wakeful broadcast receiver hands over into a system notification
 * that opens RedHomeActivity. onHandleIntent sorts the message by GCM type and sends the text to
 * sendNotification. For regular messages this goes through the main-thread handler.
 * sendNotification parses the JSON into the notificationAlertResponse field and picks an open
 * method by screenid. Each open method checks its required field, may store an unread entry in
 * NotificationTable and broadcast the new unread count, then builds an Intent for
 * postNotification. postNotification reads the notification text from that shared field, so the
 * field must be assigned before it runs.
 */
package com.cytavia.mb.homeWorth.gcm;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.util.Log;

import androidx.core.app.NotificationCompat;
import androidx.core.app.TaskStackBuilder;
import androidx.legacy.content.WakefulBroadcastReceiver;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.google.gson.Gson;
import com.cytavia.mb.homeWorth.R;
import com.cytavia.mb.homeWorth.home.RedHomeActivity;
import com.cytavia.mb.homeWorth.notification.NotificationAlertResponse;
import com.cytavia.mb.homeWorth.notification.NotificationBean;
import com.cytavia.mb.homeWorth.notification.NotificationTable;
import com.cytavia.mb.homeWorth.util.CommonUtility;
import com.cytavia.mb.homeWorth.util.URLContants;

public class GCMNotificationIntentService extends IntentService {
	public static final int NOTIFICATION_ID = 1;
	/**
	 * Assigned anew in every sendNotification call; postNotification uses it, so it is only valid
	 * after sendNotification has run.
	 */
	private NotificationManager mNotificationManager;

	/**
	 * Holds the last parsed payload; the open methods get it as a parameter, but postNotification
	 * reads it directly from here.
	 */
	private NotificationAlertResponse notificationAlertResponse;
	public static final String TAG = "GCMNotificationIntentService";

	public GCMNotificationIntentService() {
		// The name passed to IntentService names the worker thread on which onHandleIntent runs.
		super("GcmIntentService");
	}

	Handler handler;
	@Override
	public void onCreate() {
		// onCreate runs on the main thread, so this Handler binds to the main Looper;
		// runOnUiThread uses it to move work off the IntentService worker thread.
		handler = new Handler();
		super.onCreate();
	}

	@Override
	protected void onHandleIntent(final Intent intent) {
		final Bundle extras = intent.getExtras();
		GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(this);
		// The getMessageType() intent parameter must be the intent you received
		// in your BroadcastReceiver.
		String messageType = gcm.getMessageType(intent);

		// An empty bundle skips all handling, but the wake lock below is still released.
		if (!extras.isEmpty()) {
			// has effect of unparcelling Bundle
			/*
			 * Filter messages based on message type. Since it is likely that
			 * GCM will be extended in the future with new message types, just
			 * ignore any message types you're not interested in, or that you
			 * don't recognize.
			 */
			if (GoogleCloudMessaging.MESSAGE_TYPE_SEND_ERROR
					.equals(messageType)) {
				// Error and deleted texts go through the same JSON parse in sendNotification as
				// regular payloads.
				sendNotification("Send error: " + extras.toString());
			} else if (GoogleCloudMessaging.MESSAGE_TYPE_DELETED
					.equals(messageType)) {
				sendNotification("Deleted messages on server: "
						+ extras.toString());
				// If it's a regular GCM message, do some work.
			} else if (GoogleCloudMessaging.MESSAGE_TYPE_MESSAGE
					.equals(messageType)) {
				// The "message" extra carries the JSON; if the key is missing, "" + null gives the
				// text null, which Gson parses to null, so sendNotification returns without
				// posting.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// Post notification of received message.
						sendNotification("" + extras.get("message"));
						// The wake lock is released only once the notification is posted.
						WakefulBroadcastReceiver.completeWakefulIntent(intent);
					}
				});
				return;
			}
		}
		// Release the wake lock provided by the WakefulBroadcastReceiver.
		WakefulBroadcastReceiver.completeWakefulIntent(intent);

	}

	private void runOnUiThread(Runnable runnable) {
		// Queues the runnable on the main thread and returns at once; it does not wait for it to
		// run.
		handler.post(runnable);
	}

	private void sendNotification(String msg) {
		mNotificationManager = (NotificationManager) this
				.getSystemService(Context.NOTIFICATION_SERVICE);

		try {
			Gson gson = new Gson();
			// Parse failures are logged and clear the field, so nothing is posted for them.
			this.notificationAlertResponse = gson.fromJson(msg,
					NotificationAlertResponse.class);
		} catch (Exception e) {

			Log.d("Exception", "" + e.getMessage());
			this.notificationAlertResponse = null;

		}
		if (notificationAlertResponse == null)
			return;
		int intScreenId = notificationAlertResponse.getScreenid();
		// Screen ids 1 to 4 choose a target screen; any other value posts nothing.
		switch (intScreenId) {
		case 1:
			openHomeScreen(notificationAlertResponse);
			break;
		case 2:
			openHighDemandProj(notificationAlertResponse);
			break;
		case 3:
			openHighDemandLocality(notificationAlertResponse);
			break;
		case 4:
			openEstimationScreen(notificationAlertResponse);
			break;
		}

	}

	private void openHomeScreen(NotificationAlertResponse notificationAlertResponse) {
		// Needs non-empty text; unlike the other cases, it writes no table row and sends no count
		// broadcast.
		if (notificationAlertResponse.getNotification_text() == null
				|| notificationAlertResponse.getNotification_text().equals(""))
			return;

		Intent intent = new Intent(this, RedHomeActivity.class);
		intent.putExtra("fromNotification", true);
		intent.putExtra("screen_num", 1);
		postNotification(intent);
	}

	private void openEstimationScreen(
			NotificationAlertResponse notificationAlertResponse) {
		// Rejects a null pid, an empty pid and the literal text null, since the pid is pasted into
		// the estimate URL.
		if (notificationAlertResponse.getPid() == null
				|| notificationAlertResponse.getPid().equals("")
				|| "null".equals(notificationAlertResponse.getPid()))
			return;

		// Stores the entry as type 3 with read status "0" before broadcasting, so the broadcast
		// count includes this notification.
		NotificationTable noti_table = new NotificationTable(getApplicationContext());

		NotificationBean notificationBean = new NotificationBean();
		notificationBean.setNotificationText(notificationAlertResponse
				.getNotification_text());
		notificationBean.setPid(notificationAlertResponse.getPid());
		notificationBean.setReadStatus("0");
		notificationBean.setNotificationDate(CommonUtility.getDateTime());

		notificationBean.setPropertyArea(notificationAlertResponse
				.getProp_area());
		notificationBean
				.setPropertyDesc(notificationAlertResponse.getProp_desc());
		notificationBean.setPropertyTitle(notificationAlertResponse
				.getProp_title());
		notificationBean
				.setNotificationType(3);
		noti_table.insert(notificationBean);
		updateCount(noti_table);

		// Example: pid 123 gives GET_ESTIMATE_ON_PID_URL followed by 123&apiVersion=2.5.
		String estimationUrl = URLContants.GET_ESTIMATE_ON_PID_URL
				+ notificationAlertResponse.getPid() + "&apiVersion=2.5";
		Intent intent = new Intent(this, RedHomeActivity.class);
		intent.putExtra("url", estimationUrl);
		intent.putExtra("fromNotification", true);
		intent.putExtra("screen_num", 4);
		intent.putExtra("section_num",
				notificationAlertResponse.getSection());
		postNotification(intent);
	}

	private void openHighDemandLocality(
			NotificationAlertResponse notificationAlertResponse) {
		if (notificationAlertResponse.getNotification_text() == null
				|| notificationAlertResponse.getNotification_text().equals(""))
			return;

		NotificationTable noti_table = new NotificationTable(getApplicationContext());

		NotificationBean notificationBean = new NotificationBean();
		notificationBean.setNotificationText(notificationAlertResponse
				.getNotification_text());
		notificationBean.setReadStatus("0");
		notificationBean.setNotificationDate(CommonUtility.getDateTime());
		notificationBean
				.setCityId("" + notificationAlertResponse.getCity_id());
		notificationBean
				.setPropertyTitle(getString(R.string.notif_loc_title));
		notificationBean
				.setNotificationType(2);
		noti_table.insert(notificationBean);
		updateCount(noti_table);

		// The city id is appended directly to the locality URL.
		String urlLocality = URLContants.URL_TOP_LOCALITY
				+ notificationAlertResponse.getCity_id();
		Intent intent = new Intent(this, RedHomeActivity.class);
		intent.putExtra("url", urlLocality);
		intent.putExtra("fromNotification", true);
		intent.putExtra("screen_num", 3);
		intent.putExtra("city_id",
				notificationAlertResponse.getCity_id());
		postNotification(intent);
	}

	private void openHighDemandProj(
			NotificationAlertResponse notificationAlertResponse) {
		if (notificationAlertResponse.getNotification_text() == null
				|| notificationAlertResponse.getNotification_text().equals(""))
			return;

		NotificationTable noti_table = new NotificationTable(getApplicationContext());

		NotificationBean notificationBean = new NotificationBean();
		notificationBean.setNotificationText(notificationAlertResponse
				.getNotification_text());
		notificationBean.setReadStatus("0");
		notificationBean.setNotificationDate(CommonUtility.getDateTime());
		if (notificationAlertResponse.getCity_id() == 0)
			notificationBean.setCityId("");
		else
			notificationBean
					.setCityId("" + notificationAlertResponse.getCity_id());

		notificationBean.setPropertyTitle(getString(R.string.notif_proj_title));

		notificationBean
				.setNotificationType(1);
		noti_table.insert(notificationBean);
		updateCount(noti_table);

		// Built the same way as the locality URL, but from URL_HIGH_DEMAND.
		String urProjectTrending = URLContants.URL_HIGH_DEMAND
				+ notificationAlertResponse.getCity_id();
		Intent intent = new Intent(this, RedHomeActivity.class);
		intent.putExtra("url", urProjectTrending);
		intent.putExtra("fromNotification", true);
		intent.putExtra("screen_num", 2);
		intent.putExtra("city_id",
				notificationAlertResponse.getCity_id());

		postNotification(intent);
	}

	private void postNotification(Intent intent) {
		PowerManager pm = (PowerManager) getSystemService(POWER_SERVICE);
		boolean isScreenOn = pm.isScreenOn();

		// Only when the screen is off, it takes a screen wake lock with wake-up and a CPU lock.
		// Each is acquired with a 10000 ms timeout, so each releases itself after 10 seconds
		// without an explicit release.
		if (isScreenOn == false) {
			PowerManager.WakeLock wl = pm
					.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK
							| PowerManager.ACQUIRE_CAUSES_WAKEUP
							| PowerManager.ON_AFTER_RELEASE, "MyLock");
			wl.acquire(10000);
			PowerManager.WakeLock wl_cpu = pm.newWakeLock(
					PowerManager.PARTIAL_WAKE_LOCK, "MyCpuLock");

			wl_cpu.acquire(10000);
		}

		TaskStackBuilder stackBuilder = TaskStackBuilder.create(this);
		// Adds the parent activities declared for RedHomeActivity, so pressing Back from the
		// opened screen goes up through them rather than leaving the app.
		stackBuilder.addParentStack(RedHomeActivity.class);

		// Adds the Intent that starts the Activity to the top of the stack
		stackBuilder.addNextIntent(intent);
		// The id is the current millisecond time mod 1000000, which is in 0..999999. For example,
		// 5000123456 gives 123456. Notifications posted at different times therefore usually get
		// separate ids instead of replacing one another; used as the request code too, it gives
		// each notification its own pending intent, which FLAG_ONE_SHOT lets fire only once.
		int id = (int) (System.currentTimeMillis() % 1000000);
		PendingIntent resultPendingIntent = stackBuilder.getPendingIntent(id,
				PendingIntent.FLAG_UPDATE_CURRENT
						| PendingIntent.FLAG_ONE_SHOT);

		Bitmap largeIcon = BitmapFactory.decodeResource(getResources(),
				R.drawable.notificationadicon);

		// Title and text come from the shared notificationAlertResponse field, not from the
		// intent.
		NotificationCompat.Builder builder = new NotificationCompat.Builder(this)
				.setSmallIcon(R.drawable.notificationappicon)
				.setLargeIcon(largeIcon)
				.setContentTitle("PropWorth")
				.setStyle(
						new NotificationCompat.BigTextStyle()
								.bigText(notificationAlertResponse
										.getNotification_text()))
				.setContentText(
						notificationAlertResponse.getNotification_text())
				.setAutoCancel(true).setDefaults(Notification.DEFAULT_ALL);
		builder.setContentIntent(resultPendingIntent);

		mNotificationManager.notify(id, builder.build());
	}

	private void updateCount(NotificationTable noti_table) {
		// Reads the unread total after the insert and broadcasts it with action MyBroadcast to any
		// registered receiver.
		int unreadCount = noti_table.getUnReadNotification();
		Intent intent = new Intent();
		intent.setAction("MyBroadcast");
		intent.putExtra("count", unreadCount);
		sendBroadcast(intent);
	}
}
