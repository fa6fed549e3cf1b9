package it.galsatia.redbitsdk;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import example.cloud.CloudServer;

import it.galsatia.redbitsdk.admob.RBAdMobManager;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.Callable;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

/**
 * Starts an activity of the SDK as Android does, with the redBit cloud stand-in up and the SDK's
 * singletons new, and reads what the SDK sent to the native game and to the services.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class RedBitTestCase {

	protected Activity activity;
	protected RedBitFWProxy proxy;

	@Before
	public void resetSingletons() throws Exception {
		CloudServer.start();
		for (Class<?> singleton : new Class<?>[] { RedBitFWProxy.class, RBAdMobManager.class, RBIABManager.class, RBUnityAdsManager.class })
			ReflectionHelpers.setStaticField(singleton, "mInstance", null);
	}

	/** Starts the activity and waits for the remote config to land. */
	protected <T extends Activity> T launch(Class<T> activityClass) throws Exception {
		T started = Robolectric.buildActivity(activityClass).setup().get();
		activity = started;
		proxy = (RedBitFWProxy) RedBitFWProxy.getJniInstance();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return activity.getSharedPreferences("Cocos2dxPrefsFile", 0).getFloat("rb_interstitialDelay", 0) == CloudServer.interstitialDelay;
			}
		});
		return started;
	}

	/** Runs the main looper for that long. */
	protected static void idleFor(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	/** Lets background tasks and the main looper run until the condition holds, for 5 s at most. */
	protected static void waitFor(Callable<Boolean> condition) throws Exception {
		for (int i = 0; i < 250 && !condition.call(); i++) {
			Thread.sleep(20);
			idleFor(10);
		}
		assertTrue(condition.call());
	}

	/** The last callback of that name that reached the native game, or null. */
	protected static JSONObject callback(String name) throws JSONException {
		JSONObject message = null;
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("AndroidNDKHelper"))
			if (item.msg.startsWith(name + " "))
				message = new JSONObject(item.msg.substring(name.length() + 1));
		return message;
	}

	/** The last line logged under that tag (a stand-in service's), or null. */
	protected static String lastLog(String tag) {
		List<ShadowLog.LogItem> items = ShadowLog.getLogsForTag(tag);
		return items.isEmpty() ? null : items.get(items.size() - 1).msg;
	}
}
