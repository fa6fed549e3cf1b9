/*
 * Launches each SDK activity through Robolectric and then plays the native game through the
 * proxy's handlers, checking what the activity shows in answer. The cases cover the splash over
 * the game, its removal on init, an analytics screen view, the quit dialog, and the back button
 * closing an interstitial. Every test starts from launch, which sets the shared activity and proxy
 * fields that the assertions read.
 */
package it.galsatia.redbitsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;

import com.easyndk.classes.AndroidNDKHelper;

import it.ixnolix.impossiblelines.R;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

public class RBActivityManagerTest extends RedBitTestCase {

	private View splash() {
		// Null once the splash view has been taken out of the content view.
		return activity.findViewById(android.R.id.content).findViewWithTag("splash");
	}

	@Test
	public void everyActivityStartsWithTheSplashOverTheGameAndTheProxyAsNativeReceiver() throws Exception {
		Class<?>[] activities = { RedBitCocosGameActivity.class, RedBitCocosActivity.class, RedBitUnityPlayerActivity.class, RedBitUnityPlayerNativeActivity.class };
		for (Class<?> activityClass : activities) {
			// The base class runs this only once before each test method, so the loop calls it
			// itself; otherwise each later activity would find the previous launch's singletons.
			resetSingletons();
			IRedBitActivity started = (IRedBitActivity) launch(activityClass.asSubclass(Activity.class));
			assertNotNull(splash().findViewById(R.id.imgLogo));
			assertTrue(started.getActivityManager().isSplashOnScreen());
			assertSame(RBActivityManager.getInstance(), started.getActivityManager());
			assertNotNull(proxy);
			// Read by reflection because the field isn't public; the proxy must be the handler the
			// native side calls into.
			assertSame(proxy, ReflectionHelpers.getStaticField(AndroidNDKHelper.class, "callHandler"));
			// Only the Cocos game activity has a game helper, and only it reports a signed-in
			// player.
			assertEquals(activityClass == RedBitCocosGameActivity.class, started.getGameHelper() != null);
			assertEquals(activityClass == RedBitCocosGameActivity.class, started.isSignedIn());
		}
	}

	@Test
	public void didInitTakesTheSplashAway() throws Exception {
		IRedBitActivity started = (IRedBitActivity) launch(RedBitCocosGameActivity.class);
		proxy.didInitReceiver(new JSONObject());
		// The splash is removed on the main looper, so the looper must run before the checks.
		idleFor(100);
		assertNull(splash());
		assertFalse(started.getActivityManager().isSplashOnScreen());
	}

	@Test
	public void screenViewIsSentUnderItsNameByTheAppTracker() throws Exception {
		launch(RedBitCocosGameActivity.class);
		proxy.setScreenViewName(new JSONObject("{name:'Level 1'}"));
		String hit = lastLog("GoogleAnalytics");
		assertTrue(hit, hit.contains("hitType=screenview") && hit.contains("screenName=Level 1"));
		assertTrue(hit, hit.contains("appName=Impossible Lines") && hit.contains("appVersion=1.0"));
	}

	@Test
	public void backButtonAsksToQuitAndOnlyYesFinishes() throws Exception {
		launch(RedBitCocosGameActivity.class);
		proxy.backButtonReceiver(new JSONObject());
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// No leaves the activity running; the second round shows that only Yes finishes it.
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		idleFor(100);
		assertFalse(dialog.isShowing());
		assertFalse(activity.isFinishing());

		proxy.backButtonReceiver(new JSONObject());
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idleFor(100);
		assertTrue(activity.isFinishing());
	}

	@Test
	public void backButtonClosesADisplayedInterstitial() throws Exception {
		RedBitCocosGameActivity started = launch(RedBitCocosGameActivity.class);
		// A one-element array lets the anonymous listener set a flag that the test reads
		// afterwards.
		final boolean[] closed = { false };
		View closeButton = new View(started);
		closeButton.setId(R.id.close_button_id);
		closeButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				closed[0] = true;
			}
		});
		((ViewGroup) started.findViewById(android.R.id.content)).addView(closeButton);
		// With an interstitial marked as shown, back clicks the view carrying the close button id
		// instead of asking to quit, so no dialog is expected.
		started.setInterstitialDisplayed(true);

		proxy.backButtonReceiver(new JSONObject());
		assertTrue(closed[0]);
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}
}
