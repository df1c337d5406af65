/*
 * Receives Firebase Cloud Messaging events. A message with a notification part is shown as a local
 * notification that opens a start activity loaded by class name, while data payloads and new
 * registration tokens are only logged.
 */
package com.IxmeRex.sdk_android.services;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.IxmeRex.sdk_android.R;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Map;

public class PushNotificationService extends FirebaseMessagingService {

	private final String TAG = this.getClass().getSimpleName();

	/////////////////////////////////////////////////////////////////
	// private methods
	/////////////////////////////////////////////////////////////////

	/**
	 * 顯示推播通知
	 */
	private void sendNotification(String title, String body) {
		try {
			Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
			NotificationManager notificationManager =
					(NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
				// From Android 8.0 on, a notification must belong to a channel; this id must match
				// the one given to NotificationCompat.Builder below, and creating an existing
				// channel again adds no duplicate.
				NotificationChannel channel = new NotificationChannel("com.IxmeRex.sdk_android.SDK_ANDROID", "sdk_android_372", NotificationManager.IMPORTANCE_DEFAULT);
				// Configure the notification channel.
				channel.setDescription("YOUR_NOTIFICATION_CHANNEL_DESCRIPTION");
				notificationManager.createNotificationChannel(channel);
			}

			// Millisecond time truncated to int serves as both notification id and PendingIntent
			// request code, so separate messages get separate notifications and PendingIntents
			// instead of replacing each other.
			int notificationId = (int) System.currentTimeMillis();
			// Loaded by name at run time; if the class is absent, ClassNotFoundException jumps to
			// the catch and no notification is shown.
			Class<?> clazz = Class.forName("com.jallenia.zoo.StartActivity");
			Intent intent = new Intent(this, clazz);
			// CLEAR_TOP with SINGLE_TOP reuses an existing instance of the activity instead of
			// stacking a new one.
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
			final int flag;
			// Android 12 and later require a PendingIntent to declare mutability, so FLAG_MUTABLE
			// is added there; older versions pass no flags.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
				flag = PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE;
			} else {
				flag = 0;
			}
			PendingIntent pendingIntent = PendingIntent.getActivity(this,
					notificationId /* Request code */,
					intent,
					flag);
			NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, "com.IxmeRex.sdk_android.SDK_ANDROID")
					.setSmallIcon(R.drawable.ic_next_game)
					.setColor(getResources().getColor(R.color.white_light))
					.setContentTitle(title)
					.setContentText(body)
					.setPriority(NotificationCompat.PRIORITY_DEFAULT)
					.setStyle(new NotificationCompat.BigTextStyle())
					.setSound(defaultSoundUri)
					.setGroup("com.IxmeRex.sdk_android")
					.setAutoCancel(true)
					.setContentIntent(pendingIntent);
			notificationManager.notify( notificationId /* ID of notification */, notificationBuilder.build() );
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onCreate() {
		super.onCreate();
	}

	/**
	 * 收到推播訊息
	 */
	@Override
	public void onMessageReceived(RemoteMessage remoteMessage) {
		super.onMessageReceived(remoteMessage);
		Log.d(TAG, "From: " + remoteMessage.getFrom());

		// Check if message contains a data payload.
		if (remoteMessage.getData().size() > 0) {
			Map<String, String> dataMap = remoteMessage.getData();
			Log.d(TAG, "Message data payload: " + dataMap);
		}
		// Check if message contains a notification payload.
		if (remoteMessage.getNotification() != null) {
			Log.d(TAG, "Message Notification Body: " + remoteMessage.getNotification().getBody());
			// Only messages that carry a notification part produce a visible notification;
			// data-only messages stop after logging.
			sendNotification(remoteMessage.getNotification().getTitle(), remoteMessage.getNotification().getBody());
		}
	}

	@Override
	public void onNewToken(String token) {
		super.onNewToken(token);
		// sendFCMTokenToServer only logs the token.
		sendFCMTokenToServer(token);
	}

	public void sendFCMTokenToServer(String token) {
		Log.d("PushNotificationService Service", "Token: " + token);
	}
}
