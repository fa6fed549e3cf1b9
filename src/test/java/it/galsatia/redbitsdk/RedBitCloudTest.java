/*
 * Covers two features fed by the cloud server: cross-promotion app buttons built from its list of
 * promoted apps, and the stats requests sent when an interstitial closes. Each app button is an
 * ImageView added to the content view. It is placed from positions the game stored in the Cocos
 * preferences and opens the store page of its app when tapped.
 */
package it.galsatia.redbitsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import example.cloud.CloudServer;

import it.galsatia.redbitsdk.admob.RBAdMobInterstitialListener;
import it.galsatia.redbitsdk.admob.RBAdMobManager;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;

public class RedBitCloudTest extends RedBitTestCase {

	/**
	 * Read once per test instance, since JUnit makes a new one for each test. It is put back
	 * afterwards because the list is static and later tests share it.
	 */
	private final String[] promotedApps = CloudServer.promotedApps;

	@After
	public void restoreCloud() {
		CloudServer.promotedApps = promotedApps;
	}

	private List<ImageView> appButtons() {
		ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
		List<ImageView> buttons = new ArrayList<ImageView>();
		for (int i = 0; i < content.getChildCount(); i++)
			if (content.getChildAt(i) instanceof ImageView)
				buttons.add((ImageView) content.getChildAt(i));
		return buttons;
	}

	private void tap(View view) {
		long now = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 5, 5, 0));
		// Idles past the double-tap timeout so that a tap waiting to rule out a second one is
		// delivered.
		idleFor(ViewConfiguration.getDoubleTapTimeout() + 100);
	}

	@Test
	public void atMostTwoAppButtonsPromoteAppsNotInstalledAndOpenTheirStoreLink() throws Exception {
		// Four apps with the first one installed leave three candidates, of which two buttons are
		// expected.
		CloudServer.promotedApps = new String[] { "com.example.colors", "com.example.shapes", "com.example.words", "com.example.maps" };
		launch(RedBitCocosGameActivity.class);
		PackageInfo installed = new PackageInfo();
		installed.packageName = "com.example.colors";
		shadowOf(activity.getPackageManager()).installPackage(installed);
		// Positions and visible size are in game units; against the 320x470 screen, each scales by
		// a half.
		activity.getSharedPreferences("Cocos2dxPrefsFile", 0).edit().putFloat("rb_appButtonsPositionX", 160).putFloat("rb_appButtonsPositionY", 470)
				.putFloat("rb_visibleScreenWidth", 640).putFloat("rb_visibleScreenHeight", 940).commit();
		proxy.didInitReceiver(new JSONObject());
		// The buttons are built after fetching, off the main thread, so the test polls for them.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return !appButtons().isEmpty();
			}
		});
		List<ImageView> buttons = appButtons();
		assertEquals(2, buttons.size());
		FrameLayout.LayoutParams position = (FrameLayout.LayoutParams) buttons.get(0).getLayoutParams();
		// on the 320x470 screen: x 160/640 and y 470/940 scaled, less half the 35 px side
		assertEquals(80 - 17, position.leftMargin);
		assertEquals(235 - 17, position.topMargin);

		proxy.hideAppButtons(new JSONObject());
		// Hiding sets GONE rather than INVISIBLE.
		assertEquals(View.GONE, buttons.get(1).getVisibility());
		proxy.showAppButtons(new JSONObject());
		assertEquals(View.VISIBLE, buttons.get(1).getVisibility());

		tap(buttons.get(0));
		String hit = lastLog("GoogleAnalytics");
		assertTrue(hit, hit.contains("category=App Buttons") && hit.contains("to shapes"));
		Intent store = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		// The first button promotes the first listed app that isn't installed.
		assertEquals("market://details?id=com.example.shapes", store.getDataString());
	}

	@Test
	public void closedInterstitialReportsWhetherThePlayerLeftFromIt() throws Exception {
		launch(RedBitCocosGameActivity.class);
		// The listener is driven directly through its methods, without a real ad.
		RBAdMobInterstitialListener listener = new RBAdMobInterstitialListener(RBAdMobManager.getInstance(activity));
		final int stats = CloudServer.statsRequests.size();
		listener.onAdOpened();
		// Leaving the app while the ad is open makes the first report end in r=1; the second
		// close, without leaving, ends in r=0.
		listener.onAdLeftApplication();
		listener.onAdClosed();
		// Waits for each request before the next close, so their order in the list is certain.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return CloudServer.statsRequests.size() > stats;
			}
		});
		listener.onAdOpened();
		listener.onAdClosed();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return CloudServer.statsRequests.size() > stats + 1;
			}
		});
		assertTrue(CloudServer.statsRequests.get(stats).endsWith("&d=" + CloudServer.interstitialDelay + "&r=1"));
		assertTrue(CloudServer.statsRequests.get(stats + 1).endsWith("&r=0"));
		assertNotNull(callback("didHideInterstitialCallback"));
	}
}
