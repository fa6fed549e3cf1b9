/*
 * Robolectric tests of the proxy's game-network receivers, run against RedBitCocosGameActivity and
 * its GameHelper. Signing out is done by disconnecting the helper's client. The tests then check
 * whether login, leaderboard and score calls connect again, start leaderboard screens, or answer
 * through named callbacks.
 */
package it.galsatia.redbitsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import example.cloud.CloudServer;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

public class GameNetworkTest extends RedBitTestCase {

	private long submit(String tag) throws Exception {
		// nanoTime makes the score unlikely to equal one submitted before, so reading it back
		// shows this submission rather than an older one.
		long score = System.nanoTime();
		proxy.submitScoreReceiver(new JSONObject().put("leaderboard", 0).put("score", "" + score).put("context", tag));
		return score;
	}

	private RedBitCocosGameActivity signOut() {
		RedBitCocosGameActivity game = (RedBitCocosGameActivity) activity;
		game.getGameHelper().onStop();
		return game;
	}

	@Test
	public void loginGameNetworkBeginsSignInOnlyOnce() throws Exception {
		launch(RedBitCocosGameActivity.class);
		proxy.loginGameNetworkReceiver(new JSONObject());
		// Launch already signs in, so this login asks for nothing and leaves the flag unset.
		assertFalse(proxy.loginGameNetworkRequested);
		RedBitCocosGameActivity game = signOut();
		proxy.loginGameNetworkReceiver(new JSONObject());
		idleFor(100);
		assertTrue(game.isSignedIn());
		assertTrue(proxy.loginGameNetworkRequested);
		signOut();
		// After the flag is set, a further login does not connect again, which is why the game
		// stays signed out below.
		proxy.loginGameNetworkReceiver(new JSONObject());
		idleFor(100);
		assertFalse(game.isSignedIn());
	}

	@Test
	public void submittedScoreComesBackAsMyScore() throws Exception {
		launch(RedBitCocosGameActivity.class);
		long score = submit("red");
		proxy.getMyScoreForLeaderboardReceiver(new JSONObject("{leaderboard:0}"));
		idleFor(100);
		JSONObject mine = callback("didGetMyScore");
		assertTrue(mine.getBoolean("status"));
		assertEquals(score, mine.getLong("score"));
		assertEquals(RBAppConstants.kLeaderboardsIDAndroid[0], mine.getString("leaderboardId"));
	}

	@Test
	public void friendsScoresComeFromTheCacheFilledAtSignIn() throws Exception {
		// created only: the game asks before the automatic sign-in at start has loaded anything
		ActivityController<RedBitCocosGameActivity> game = Robolectric.buildActivity(RedBitCocosGameActivity.class).create();
		activity = game.get();
		proxy = (RedBitFWProxy) RedBitFWProxy.getJniInstance();
		JSONObject ask = new JSONObject("{leaderboard:0,callback:'friends'}");
		proxy.getFriendsScoreAndNamesReceiver(ask);
		idleFor(100);
		assertFalse(callback("friends").getBoolean("status"));

		// start connects, and the sign-in callback calls retrieveFriendsScores; stopping and
		// starting again after the submit refills that cache with the new score.
		game.start();
		long score = submit("blue");
		game.stop().start();
		idleFor(100);
		proxy.getFriendsScoreAndNamesReceiver(ask);
		idleFor(100);
		JSONObject friends = callback("friends");
		assertTrue(friends.getBoolean("status"));
		JSONObject friend = friends.getJSONArray("scores").getJSONObject(0);
		assertEquals("Player", friend.getString("name"));
		assertEquals("" + score, friend.getString("score"));
		assertEquals("blue", friend.getString("skinId"));
		// the remote config lands, as in launch
		waitFor(() -> activity.getSharedPreferences("Cocos2dxPrefsFile", 0).getFloat("rb_interstitialDelay", 0) == CloudServer.interstitialDelay);
	}

	@Test
	public void leaderboardsOpenWhenSignedInAndSignInFirstWhenSignedOut() throws Exception {
		launch(RedBitCocosGameActivity.class);
		proxy.openAllLeaderboardsReceiver(new JSONObject());
		// Both the all-leaderboards screen and the single one are started for result with request
		// code 10001.
		assertEquals(10001, shadowOf(activity).getNextStartedActivityForResult().requestCode);
		proxy.openLeaderboardReceiver(new JSONObject("{leaderboard:0}"));
		IntentForResult screen = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(10001, screen.requestCode);
		assertEquals(RBAppConstants.kLeaderboardsIDAndroid[0], screen.intent.getStringExtra("leaderboardId"));

		RedBitCocosGameActivity game = signOut();
		proxy.openAllLeaderboardsReceiver(new JSONObject());
		idleFor(100);
		assertTrue(game.isSignedIn());
		signOut();
		proxy.openLeaderboardReceiver(new JSONObject("{leaderboard:0}"));
		idleFor(100);
		assertTrue(game.isSignedIn());
		// Signed out, the leaderboard call only signs in and starts no screen.
		assertNull(shadowOf(activity).getNextStartedActivityForResult());
	}
}
