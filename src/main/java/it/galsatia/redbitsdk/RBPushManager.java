/*
 * Wraps push registration and local alarms. Registering and deregistering each run one background
 * task that calls Google Cloud Messaging and then stores or removes the rb_pushToken preference.
 * Scheduling builds a broadcast PendingIntent for AlarmReceiver whose action carries the key.
 * Unscheduling rebuilds the same PendingIntent to cancel it.
 */
package it.galsatia.redbitsdk;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.preference.PreferenceManager;

import com.google.android.gms.gcm.GoogleCloudMessaging;

import it.ixnolix.impossiblelines.R;

import java.io.IOException;
import java.util.Date;

/**
 * Registers the device with the push service and schedules the local notifications that
 * AlarmReceiver shows.
 */
public class RBPushManager {

	private Context context;

	public RBPushManager(Context context) {
		this.context = context;
	}

	/**
	 * Gets a registration token off the UI thread and keeps it in the app's preferences.
	 */
	public void registerForPushNotifications() {
		new AsyncTask<Void, Void, Void>() {
			@Override
			protected Void doInBackground(Void... params) {
				try {
					// register blocks on the network, which is why it runs in doInBackground; on
					// IOException nothing is written and any earlier token stays.
					String token = GoogleCloudMessaging.getInstance(context).register(context.getString(R.string.gcm_defaultSenderId));
					PreferenceManager.getDefaultSharedPreferences(context).edit().putString("rb_pushToken", token).commit();
				} catch (IOException e) {
					RBUtils.debugLog("RBPushManager::registerForPushNotifications " + e.getMessage());
				}
				return null;
			}
		}.execute();
	}

	public void deregisterForPushNotifications() {
		new AsyncTask<Void, Void, Void>() {
			@Override
			protected Void doInBackground(Void... params) {
				try {
					GoogleCloudMessaging.getInstance(context).unregister();
					PreferenceManager.getDefaultSharedPreferences(context).edit().remove("rb_pushToken").commit();
				} catch (IOException e) {
					RBUtils.debugLog("RBPushManager::deregisterForPushNotifications " + e.getMessage());
				}
				return null;
			}
		}.execute();
	}

	/**
	 * One alarm per key: a later one with the same key replaces it.
	 */
	private static PendingIntent alarmIntent(Context c, String message, String key, int soundId) {
		Intent intent = new Intent(c, AlarmReceiver.class);
		// Extras are ignored when PendingIntents are matched, so the action alone tells keys
		// apart; key daily gives the package name followed by .localnotification.daily.
		intent.setAction(c.getPackageName() + ".localnotification." + key);
		intent.putExtra("alarm_message", message);
		intent.putExtra("alarm_sound", soundId);
		// FLAG_UPDATE_CURRENT writes the new message and sound into an existing PendingIntent for
		// the key instead of keeping the old extras.
		return PendingIntent.getBroadcast(c, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
	}

	public void scheduleLocalNotification(Context c, String message, Date date, String key, int soundId) {
		AlarmManager alarmManager = (AlarmManager) c.getSystemService(Context.ALARM_SERVICE);
		// RTC_WAKEUP takes wall-clock milliseconds and wakes the device; set with an equal
		// PendingIntent replaces the earlier alarm for that key.
		alarmManager.set(AlarmManager.RTC_WAKEUP, date.getTime(), alarmIntent(c, message, key, soundId));
	}

	public void unscheduleLocalNotifications(Context c, String key) {
		AlarmManager alarmManager = (AlarmManager) c.getSystemService(Context.ALARM_SERVICE);
		// The null message and 0 sound do not matter, because the rebuilt intent matches on
		// component and action alone.
		alarmManager.cancel(alarmIntent(c, null, key, 0));
	}
}
