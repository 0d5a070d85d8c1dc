/*
 * Turns incoming Firebase messages that carry a notification payload into a system notification,
 * while data-only messages are only logged. Tapping the notification opens one of two screens,
 * depending on the "asp_islogin" flag read through AppUtils: the admin area activity when the flag
 * is set, and the aspirasi menu otherwise. Every notification is posted with ID 0, so a new
 * message replaces the one already shown. The small icon is chosen by API level.
 */
package com.prineria.mcity.batang.fcm;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.prineria.mcity.batang.R;
import com.prineria.mcity.batang.aspirasi.AspirasiAdminAreaActivity;
import com.prineria.mcity.batang.aspirasi.AspirasiMenuActivity;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import unnamed.AppUtils;

public class MCityFirebaseMessagingService extends FirebaseMessagingService {

	@Override
	public void onMessageReceived(RemoteMessage remoteMessage) {
		String TAG = "MyFirebaseMsgService";
		Log.d(TAG, "From: " + remoteMessage.getFrom());

		// Check if message contains a notification payload.
		if (remoteMessage.getNotification() != null) {
			Log.d(TAG, "Message Notification Body: " + remoteMessage.getNotification().getBody());
			// showNotification reads getNotification() again, so it must only be called once that
			// payload is known to be non-null.
			showNotification(remoteMessage);
		}

	}

	/**Method untuk menampilkan notifikasi
	 */
	private void showNotification(RemoteMessage remoteMessage) {
		Intent intent ;
		if(AppUtils.getBooleanFromSP(getApplicationContext(),"asp_islogin")){
			intent = new Intent(this, AspirasiAdminAreaActivity.class);

		}else{
			intent = new Intent(this, AspirasiMenuActivity.class);

		}
		// NEW_TASK is required to start an activity from a service context. CLEAR_TOP with
		// SINGLE_TOP reuses an existing instance of the target activity instead of stacking a new
		// copy.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
				| Intent.FLAG_ACTIVITY_CLEAR_TOP
				| Intent.FLAG_ACTIVITY_SINGLE_TOP);
		PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, 0);

		Uri defaultSoundUri= RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
		NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this)
				.setSmallIcon(getNotificationIcon())
				.setLargeIcon(BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher))
				.setContentTitle(getResources().getString(R.string.app_name))
				.setContentText(remoteMessage.getNotification().getBody())
				.setAutoCancel(true)
				.setSound(defaultSoundUri)
				.setContentIntent(pendingIntent);

		NotificationManager notificationManager =
				(NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

		notificationManager.notify(0 /* ID of notification */, notificationBuilder.build());
	}


	/**
	 * Menangani perbedaan icon setiap api level
	 */
	private int getNotificationIcon() {
		// From Lollipop (API 21) on, the white notification icon is used, and older versions get
		// the launcher icon.
		boolean useWhiteIcon = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP);
		return useWhiteIcon ? R.drawable.ic_asp_notif_white : R.mipmap.ic_launcher;
	}

}
