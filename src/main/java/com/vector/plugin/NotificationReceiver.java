/*
 * Receives the alarm broadcast set by BasePlatform.scheduleNewNotification and posts a
 * notification with the content extra as its text and the app label as its title. Tapping it opens
 * the app's launch activity.
 */
package com.vector.plugin;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Build;

public class NotificationReceiver extends BroadcastReceiver {
	
	@Override
    public void onReceive(Context context, Intent intent) {
		System.out.println("_invokeNative,notifica : reciver");
		String content = intent.getStringExtra("content");
		
		NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		Resources resources = context.getResources();
		String packageName = context.getPackageName();
		String appName = BasePlatform.getApplicationName(context);

		// Looks up a drawable named app_icon in this package; if it is absent, the id is 0.
		int resId_app_icon = resources.getIdentifier("app_icon", "drawable", packageName);
		Notification.Builder builder = new Notification.Builder(context);
		// From Android O, a channel is required; it is named after the package, and creating an
		// existing channel again leaves it in place.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			manager.createNotificationChannel(new NotificationChannel(packageName,
					appName, NotificationManager.IMPORTANCE_DEFAULT));
			builder.setChannelId(packageName);
		}
		Notification notification = builder
				.setSmallIcon(resId_app_icon)
				.setTicker(content)
				.setContentTitle(appName)
				.setContentText(content)
				.setContentIntent(
						PendingIntent.getActivity(context, 0, context.getPackageManager().getLaunchIntentForPackage(
								packageName), PendingIntent.FLAG_IMMUTABLE)).setNumber(1).setDefaults(Notification.DEFAULT_ALL).setOngoing(false).getNotification();
		notification.flags |= Notification.FLAG_AUTO_CANCEL;

		// The fixed id 1 makes each new notification replace the one before it.
		manager.notify(1, notification);
	}
}
