package it.galsatia.redbitsdk;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import example.cloud.CloudServer;

import java.time.Duration;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/**
 * The start: Android launches the game's launcher activity, and this plays the native game's part,
 * calling the proxy's handlers as the game would and printing the callbacks that come back.
 * Run with: mvn test -Dtest=NativeGameExample
 */
@RunWith(RobolectricTestRunner.class)
public class NativeGameExample {

	@Test
	public void playTheGame() throws Exception {
		CloudServer.start();
		Robolectric.buildActivity(RedBitCocosGameActivity.class).setup();
		RedBitFWProxy game = (RedBitFWProxy) RedBitFWProxy.getJniInstance();

		game.didInitReceiver(new JSONObject());
		game.displayBanner(new JSONObject("{bottom:true,animated:true}"));
		game.trackEvent(new JSONObject("{category:'Game',action:'Level completed',label:'Level 1',value:3}"));
		game.submitScoreReceiver(new JSONObject("{leaderboard:0,score:'1250',context:'blue'}"));
		game.getMyScoreForLeaderboardReceiver(new JSONObject("{leaderboard:0}"));
		game.loadInterstitial(new JSONObject());
		game.canShowAds(new JSONObject("{callback:'canShowAdsCallback'}"));
		game.showIncentVideo(new JSONObject());
		game.retrieveProducts(new JSONObject("{callback:'productsCallback'}"));
		for (int i = 0; i < 20; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			Thread.sleep(50);
		}
		game.displayInterstitial(new JSONObject());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));

		for (ShadowLog.LogItem callback : ShadowLog.getLogsForTag("AndroidNDKHelper"))
			System.out.println("callback: " + callback.msg);
	}
}
