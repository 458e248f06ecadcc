/*
 * Receives a broadcast that carries a message text and posts it as a system notification. The
 * notification uses the app's custom layout, opens SplachActivity when tapped and clears itself
 * afterwards. The text is read under the key GCMIntentService.EXTRA_NOTIFICATION_MESSAGE, so
 * whoever sends the broadcast must use that key.
 */
package com.syvinor.marathinatak.parser;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.widget.RemoteViews;

import com.syvinor.marathinatak.R;
import com.syvinor.marathinatak.activities.SplachActivity;
import com.syvinor.marathinatak.pushnotification.GCMIntentService;

import java.util.Date;

public class NotificationMonitor extends BroadcastReceiver {
	NetworkInfo networkInfo;
	ConnectivityManager connectivityManager;

	@Override
	public void onReceive(Context context, Intent intent) {
		// Any exception, for example from an intent with no extras, is printed and the broadcast
		// is dropped without a notification.
		try {
			Bundle extras = intent.getExtras();
			String message = extras.getString(GCMIntentService.EXTRA_NOTIFICATION_MESSAGE);
			showNotification(context,message);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	private static void showNotification(Context context, String message) {
		// The cast keeps the low 32 bits of the millisecond clock. For example, 4294967396 ms
		// becomes 100. Notifications posted in different milliseconds therefore get different ids
		// and don't replace each other.
		int notificationId = (int) new Date().getTime();
		long when = System.currentTimeMillis();
		NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

		Notification notification = new Notification(R.mipmap.ic_launcher, message, when);
		String title = context.getString(R.string.app_name);
		Intent notificationIntent = new Intent(context,SplachActivity.class);
		notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);

		// The notification id doubles as the request code, so each notification keeps its own
		// PendingIntent instead of reusing an earlier one.
		PendingIntent intent = PendingIntent.getActivity(context, notificationId, notificationIntent, 0);
		RemoteViews view = new RemoteViews(context.getApplicationContext().getPackageName(), R.layout.custom_notification);
		view.setImageViewResource(R.id.notification_image, R.mipmap.ic_launcher);
		view.setTextViewText(R.id.notification_text, message);
		notification.contentView = view;
		notification.contentIntent = intent;
		// Auto-cancel removes the notification once the user taps it.
		notification.flags |= Notification.FLAG_AUTO_CANCEL;
		notificationManager.notify(notificationId, notification);
	}
}
