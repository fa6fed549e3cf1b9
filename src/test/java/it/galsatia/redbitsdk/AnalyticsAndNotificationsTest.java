/*
 * Robolectric tests, built on RedBitTestCase's launch, proxy, lastLog, idleFor and waitFor
 * helpers, that drive the proxy's analytics, crash, notification and push calls. They check what
 * reaches the logs, alarms, notifications and preferences. Alarms and notifications are read
 * through Robolectric shadows of the system services, and a fired alarm is replayed by calling
 * AlarmReceiver directly.
 */
package it.galsatia.redbitsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import it.ixnolix.impossiblelines.R;

import java.util.List;
import java.util.concurrent.Callable;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

public class AnalyticsAndNotificationsTest extends RedBitTestCase {

	/**
	 * Looked up on each call, so every assertion sees the alarm schedule as it is at that moment.
	 */
	private ShadowAlarmManager alarms() {
		return shadowOf(activity.getSystemService(AlarmManager.class));
	}

	@Test
	public void trackEventSendsItsFieldsAndLeavesAnEmptyLabelOff() throws Exception {
		launch(RedBitCocosGameActivity.class);
		proxy.trackEvent(new JSONObject("{category:'Game',action:'Level completed',label:'Level 1',value:3}"));
		String hit = lastLog("GoogleAnalytics");
		assertTrue(hit, hit.contains("hitType=event") && hit.contains("category=Game") && hit.contains("action=Level completed"));
		assertTrue(hit, hit.contains("label=Level 1") && hit.contains("value=3"));

		proxy.trackEvent(new JSONObject("{category:'Game',action:'Retry',label:''}"));
		hit = lastLog("GoogleAnalytics");
		assertTrue(hit, hit.contains("action=Retry"));
		// An empty label is left off the hit entirely, so no label key appears at all.
		assertFalse(hit, hit.contains("label="));
	}

	@Test
	public void openAppUrlTracksTheCrossPromotionAndOpensTheUrl() throws Exception {
		launch(RedBitCocosGameActivity.class);
		proxy.openAppUrlReceiver(new JSONObject("{category:'More Games',url:'http://play.example/lines',id:'it.ixnolix.otherlines'}"));
		idleFor(100);
		String hit = lastLog("GoogleAnalytics");
		// The action joins the app's name with the last dotted part of the target id:
		// it.ixnolix.otherlines gives otherlines.
		assertTrue(hit, hit.contains("category=More Games") && hit.contains("action=From Impossible Lines to otherlines"));
		Intent opened = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, opened.getAction());
		assertEquals("http://play.example/lines", opened.getDataString());
	}

	@Test
	public void crashMessageGoesToTheCrashLog() throws Exception {
		launch(RedBitCocosGameActivity.class);
		proxy.addCrashMessage("Level 3 failed to load");
		assertEquals("Level 3 failed to load", lastLog("FirebaseCrash"));
	}

	@Test
	public void localNotificationIsScheduledReplacedShownAndUnscheduled() throws Exception {
		launch(RedBitCocosGameActivity.class);
		// The time is in seconds, since 2000000000 comes back below as 2000000000000 ms; both
		// calls share key daily, so the second replaces the first.
		proxy.scheduleLocalNotification("Lines are waiting", 2000000000, "daily", "chime.mp3");
		proxy.scheduleLocalNotification("Lines miss you", 2000000000, "daily", "chime.mp3");
		assertEquals(1, alarms().getScheduledAlarms().size());
		ScheduledAlarm alarm = alarms().getNextScheduledAlarm();
		assertEquals(AlarmManager.RTC_WAKEUP, alarm.getType());
		assertEquals(2000000000000L, alarm.getTriggerAtMs());
		Intent fired = shadowOf(alarm.operation).getSavedIntent();
		assertEquals("Lines miss you", fired.getStringExtra("alarm_message"));
		// The sound name chime.mp3 reaches the alarm as id 0, so the notification shown from it
		// gets no sound.
		assertEquals(0, fired.getIntExtra("alarm_sound", -1));

		// The saved intent is handed to AlarmReceiver directly, as the alarm would deliver it.
		new AlarmReceiver().onReceive(activity, fired);
		List<Notification> shown = shadowOf(activity.getSystemService(NotificationManager.class)).getAllNotifications();
		assertEquals(1, shown.size());
		Notification notification = shown.get(0);
		assertEquals("Lines miss you", shadowOf(notification).getContentText());
		assertEquals(activity.getString(R.string.app_name), shadowOf(notification).getContentTitle());
		assertEquals(R.drawable.icon_notification, notification.getSmallIcon().getResId());
		assertNotNull(notification.contentIntent);

		proxy.unscheduleLocalNotifications("daily");
		assertTrue(alarms().getScheduledAlarms().isEmpty());
	}

	@Test
	public void stoppingTheActivitySetsTheThreeComeBackReminders() throws Exception {
		// setup runs create, start and resume; stop then reaches the onStop that schedules the
		// come-back reminders.
		activity = Robolectric.buildActivity(RedBitCocosGameActivity.class).setup().stop().get();
		long now = System.currentTimeMillis();
		List<ScheduledAlarm> reminders = alarms().getScheduledAlarms();
		assertEquals(3, reminders.size());
		long[] hours = { 48, 168, 336 };
		for (int i = 0; i < 3; i++) {
			ScheduledAlarm reminder = reminders.get(i);
			assertEquals(AlarmManager.RTC_WAKEUP, reminder.getType());
			// 48 hours is 172800000 ms; the one-minute slack covers the time between scheduling at
			// stop and reading now afterwards.
			assertEquals(now + hours[i] * 3600000, reminder.getTriggerAtMs(), 60000);
			Intent intent = shadowOf(reminder.operation).getSavedIntent();
			assertEquals(AlarmReceiver.class.getName(), intent.getComponent().getClassName());
			assertEquals("Come back playing Impossible Lines!", intent.getStringExtra("alarm_message"));
		}
	}

	@Test
	public void pushRegistrationKeepsATokenUntilDeregistered() throws Exception {
		launch(RedBitCocosGameActivity.class);
		final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
		proxy.registerForPushNotifications();
		// Registration runs on a background task, so the test polls the preference rather than
		// idling the main looper.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return prefs.getString("rb_pushToken", null) != null;
			}
		});
		proxy.deregisterForPushNotifications();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return !prefs.contains("rb_pushToken");
			}
		});
	}
}
