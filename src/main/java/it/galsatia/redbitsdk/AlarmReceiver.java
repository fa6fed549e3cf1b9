/*
 * Turns a fired alarm broadcast into a notification. The intent's alarm_message becomes the text,
 * a nonzero alarm_sound resource id becomes the sound, and a tap starts the app's launch activity.
 */
package it.galsatia.redbitsdk;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import it.ixnolix.impossiblelines.R;

/**
 * Shows a scheduled local notification: its message, its sound when one was given, and a tap opens
 * the game.
 */
public class AlarmReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		Notification.Builder builder = new Notification.Builder(context)
				.setSmallIcon(R.drawable.icon_notification)
				.setContentTitle(context.getString(R.string.app_name))
				.setContentText(intent.getStringExtra("alarm_message"))
				.setAutoCancel(true)
				.setContentIntent(PendingIntent.getActivity(context, 0, launch, PendingIntent.FLAG_UPDATE_CURRENT));

		// A missing extra reads as 0 and leaves the sound unset.
		int soundId = intent.getIntExtra("alarm_sound", 0);
		if (soundId != 0)
			builder.setSound(Uri.parse("android.resource://" + context.getPackageName() + "/" + soundId));

		NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		// Every notification uses id 0, so a new one replaces the one still shown.
		notificationManager.notify(0, builder.build());
	}
}
