/*
 * Posts status-bar notifications through the system NotificationManager. buildNotification
 * assembles one with Notification.Builder, posts it at once and returns it, so the same object can
 * later go back to showNotification. Posting again under an id replaces the notification already
 * shown under that id instead of adding a second one.
 */
package com.norrilia.wdj.util;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;

/** Builds and posts the status-bar notifications (the download's progress and result). */
public final class NotificationHelper {
	private NotificationHelper() {
	}

	/** Builds the notification and posts it under id. */
	public static Notification buildNotification(Context context, int icon, String ticker,
			long when, String title, String text, PendingIntent intent, int id) {
		Notification notification = new Notification.Builder(context).setSmallIcon(icon)
				.setTicker(ticker).setWhen(when).setContentTitle(title).setContentText(text)
				.setContentIntent(intent).build();
		showNotification(context, id, notification);
		return notification;
	}

	public static void showNotification(Context context, int id, Notification notification) {
		NotificationManager manager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		manager.notify(id, notification);
	}
}
