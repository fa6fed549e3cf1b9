/*
 * Checks the ad side of the SDK through the proxy. The interstitial waits out the delay fetched
 * from the cloud server and reports its close in a stats request. Banners are placed at the top or
 * bottom, slide in and out when animated, and wait for connectivity when offline. A fetched
 * incentive video can be shown and pays a reward. Banner placement is read back from the AdView
 * found among the content view's children.
 */
package it.galsatia.redbitsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Matrix;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Transformation;
import android.widget.FrameLayout;

import com.google.android.gms.ads.AdView;

import example.cloud.CloudServer;

import java.util.concurrent.Callable;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowNetworkInfo;

public class RBAdMobManagerTest extends RedBitTestCase {

	/**
	 * The first AdView child of the content view, or null once the banner has been removed.
	 */
	private AdView banner() {
		ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
		for (int i = 0; i < content.getChildCount(); i++)
			if (content.getChildAt(i) instanceof AdView)
				return (AdView) content.getChildAt(i);
		return null;
	}

	private int gravity() {
		// Masks off the horizontal bits so that only TOP or BOTTOM is compared.
		return ((FrameLayout.LayoutParams) banner().getLayoutParams()).gravity & Gravity.VERTICAL_GRAVITY_MASK;
	}

	@Test
	public void remoteDelayLandsInPrefsAndTheInterstitialWaitsItThenReportsItsClose() throws Exception {
		launch(RedBitCocosGameActivity.class);
		SharedPreferences prefs = activity.getSharedPreferences("Cocos2dxPrefsFile", 0);
		// The delta is zero: launch already waited for the remote config, so the stored frequency
		// must equal the server's value exactly.
		assertEquals(CloudServer.interstitialFrequency, prefs.getFloat("rb_interstitialFrequency", 0), 0);
		proxy.loadInterstitial(new JSONObject());
		idleFor(100);
		assertNotNull(callback("interstitialLoadCallback"));

		final int stats = CloudServer.statsRequests.size();
		proxy.displayInterstitial(new JSONObject());
		// Runs the looper to 100 ms short of the delay. With a delay of 2 s, nothing arrives by
		// 1900 ms, and the close callback must arrive within the next 200 ms, by 2100 ms.
		idleFor((long) (CloudServer.interstitialDelay * 1000) - 100);
		assertNull(callback("didHideInterstitialCallback"));
		idleFor(200);
		assertNotNull(callback("didHideInterstitialCallback"));
		// The stats request is sent off the main thread, so the test polls until the count passes
		// the one taken before display.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return CloudServer.statsRequests.size() > stats;
			}
		});
		String request = CloudServer.statsRequests.get(stats);
		// d carries the delay, and r=0 because the player never left the app from the ad.
		assertTrue(request, request.endsWith("&d=" + CloudServer.interstitialDelay + "&r=0"));
	}

	@Test
	public void animatedBannerSlidesInAtTheBottomAndOut() throws Exception {
		launch(RedBitCocosGameActivity.class);
		proxy.displayBanner(new JSONObject("{bottom:true,animated:true}"));
		// 600 ms lets the slide-in animation finish before the show callback is checked.
		idleFor(600);
		assertEquals(Gravity.BOTTOM, gravity());
		double h = callback("bannerLoadCallback").getDouble("h");
		assertTrue(h > 0);
		assertNotNull(callback("didShowBannerCallback"));
		// The height asked for later must match the one the load callback reported.
		proxy.getBannerH(new JSONObject("{callback:'bannerH'}"));
		idleFor(10);
		assertEquals(h, callback("bannerH").getDouble("h"), 0);

		proxy.hideBanner(new JSONObject("{animated:true}"));
		idleFor(600);
		assertNull(banner());
		assertNotNull(callback("didHideBannerCallback"));
	}

	@Test
	public void animatedBannerAtTheTopOfAnInsetScreenEndsInItsPlace() throws Exception {
		launch(RedBitCocosGameActivity.class);
		// Adds left and top padding of 40 and 60 px; the banner's slide must still end with no
		// offset on either axis.
		activity.findViewById(android.R.id.content).setPadding(40, 60, 0, 0);
		proxy.displayBanner(new JSONObject("{bottom:false,animated:true}"));
		idleFor(600);
		assertNotNull(callback("didShowBannerCallback"));
		Transformation end = new Transformation();
		// Uses a time far past the animation's end, so the transformation is the one the animation
		// finishes on.
		banner().getAnimation().getTransformation(Long.MAX_VALUE / 2, end);
		float[] matrix = new float[9];
		end.getMatrix().getValues(matrix);
		assertEquals(0, matrix[Matrix.MTRANS_X], 0);
		assertEquals(0, matrix[Matrix.MTRANS_Y], 0);
	}

	@Test
	public void plainBannerShowsAtTheTopAndHidesWithoutShowOrHideCallbacks() throws Exception {
		launch(RedBitCocosGameActivity.class);
		proxy.displayBanner(new JSONObject("{bottom:false,animated:false}"));
		idleFor(100);
		assertEquals(Gravity.TOP, gravity());
		assertEquals(View.VISIBLE, banner().getVisibility());
		assertTrue(callback("bannerLoadCallback").getDouble("h") > 0);
		proxy.hideBanner(new JSONObject("{animated:false}"));
		idleFor(600);
		assertNull(banner());
		// Without animation neither the show nor the hide callback is sent, though the load
		// callback is.
		assertNull(callback("didShowBannerCallback"));
		assertNull(callback("didHideBannerCallback"));
	}

	@Test
	public void offlineBannerLoadsWhenConnectivityReturns() throws Exception {
		launch(RedBitCocosGameActivity.class);
		ConnectivityManager connectivity = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(connectivity).setActiveNetworkInfo(null);
		proxy.displayBanner(new JSONObject("{bottom:true,animated:false}"));
		// A second request while offline must not add a second banner.
		proxy.displayBanner(new JSONObject("{bottom:true,animated:false}"));
		idleFor(100);
		ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
		int banners = 0;
		for (int i = 0; i < content.getChildCount(); i++)
			if (content.getChildAt(i) instanceof AdView)
				banners++;
		assertEquals(1, banners);
		// Offline, the banner is added but stays invisible and reports no height.
		assertEquals(View.INVISIBLE, banner().getVisibility());
		assertNull(callback("bannerLoadCallback"));

		shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		// This broadcast, sent with Wi-Fi restored, is what makes the waiting banner load.
		activity.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		idleFor(100);
		assertEquals(View.VISIBLE, banner().getVisibility());
		assertTrue(callback("bannerLoadCallback").getDouble("h") > 0);
	}

	@Test
	public void fetchedVideoCanBeShownAndRewards() throws Exception {
		launch(RedBitCocosGameActivity.class);
		// The video fetch completes during launch; a short idle delivers its callback.
		idleFor(10);
		assertNotNull(callback("unityAdsFetchCompletedCallback"));
		// The answer comes back under the callback name passed in the request.
		proxy.canShowAds(new JSONObject("{callback:'canShow'}"));
		idleFor(10);
		assertTrue(callback("canShow").getBoolean("canShowAds"));
		proxy.showIncentVideo(new JSONObject());
		idleFor(10);
		assertEquals(50, callback("unityAdsRewardCallback").getDouble("reward"), 0);
		assertNotNull(callback("unityAdsDidHideCallback"));
	}
}
