/*
 * Receives the host activity's lifecycle calls and acts on them. On create it measures the screen,
 * starts the proxy, lays a splash view over the game view, starts the remote config task, and
 * creates the ad, store and video managers. On resume and pause it forwards to the ad manager, and
 * on stop it schedules local notifications. The last instance made by instantiate sits in a static
 * field that getInstance returns. The game polls isSplashOnScreen and calls checkSplash, which
 * removes the splash once and then starts the app buttons task.
 */
package it.galsatia.redbitsdk;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.analytics.HitBuilders;

import it.galsatia.redbitsdk.admob.RBAdMobManager;
import it.galsatia.redbitsdk.basegameutils.GameHelper;
import it.ixnolix.impossiblelines.R;

/**
 * Receives every lifecycle step of its activity: it starts the proxy, the ad and store managers and
 * the remote config, keeps the splash over the game view until the game has loaded, and holds the
 * screen's state.
 */
public class RBActivityManager implements IRedBitCocosActivity {

	/**
	 * Replaced by each instantiate call; getInstance returns null until the first one.
	 */
	private static RBActivityManager mInstance;

	private IRedBitActivity redBitActivity;
	private View splashView = null;
	private int screenWidth;
	private int screenHeight;
	private boolean popupDisplayed = false;
	private boolean interstitialDisplayed = false;

	private RBActivityManager(IRedBitActivity activity) {
		redBitActivity = activity;
	}

	public static RBActivityManager instantiate(IRedBitActivity activity) {
		mInstance = new RBActivityManager(activity);
		return mInstance;
	}

	public static RBActivityManager getInstance() {
		return mInstance;
	}

	public void onCreate(Bundle savedInstanceState) {
		RBUtils.debugLog("RBActivityManager::onCreate");
		Activity activity = getActivity();

		// Measured once here, so getScreenWidth and getScreenHeight return 0 before onCreate and
		// these pixel sizes after it.
		DisplayMetrics metrics = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
		screenWidth = metrics.widthPixels;
		screenHeight = metrics.heightPixels;

		// Called for its side effect of creating the proxy with this activity; the returned proxy
		// is not kept here.
		RedBitFWProxy.getInstance(redBitActivity);

		// the splash stays over the game view until the game calls checkSplash
		splashView = LayoutInflater.from(activity).inflate(R.layout.splash, null);
		splashView.setTag("splash");
		activity.addContentView(splashView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

		new RBUtils.RBRemoteConfigTask().execute(activity);

		// RBIABManager and RBUnityAdsManager keep the first Context they get, so these calls fix
		// the activity that purchases and videos start from.
		RBAdMobManager.getInstance(activity);
		RBIABManager.getInstance(activity);
		RBUnityAdsManager.getInstance(activity);
	}

	public void onNewIntent(Intent intent) {
		RBUtils.debugLog("RBActivityManager::onNewIntent");
	}

	public void onStart() {
		RBUtils.debugLog("RBActivityManager::onStart");
	}

	public void onResume() {
		RBAdMobManager.getInstance(getActivity()).onResume();
	}

	public void onPause() {
		RBAdMobManager.getInstance(getActivity()).onPause();
	}

	public void onStop() {
		// the come-back reminders start again each time the player leaves
		RBUtils.scheduleLocalNotifications(getActivity());
	}

	public void onDestroy() {
		RBUtils.debugLog("RBActivityManager::onDestroy");
	}

	public void onWindowFocusChanged(boolean hasFocus) {
		RBUtils.debugLog("RBActivityManager::onWindowFocusChanged " + hasFocus);
	}

	public void onSaveInstanceState(Bundle savedInstanceState) {
		RBUtils.debugLog("RBActivityManager::onSaveInstanceState");
	}

	public void onRestoreInstanceState(Bundle savedInstanceState) {
		RBUtils.debugLog("RBActivityManager::onRestoreInstanceState");
	}

	public void onSignInSucceeded() {
		RedBitFWProxy.getInstance(redBitActivity).retrieveFriendsScores();
	}

	public void onSignInFailed() {
		RBUtils.debugLog("RBActivityManager::onSignInFailed");
	}

	public RBIABManager getIabManager() {
		return RBIABManager.getInstance(getActivity());
	}

	public void setPopupDisplayed(boolean newValue) {
		popupDisplayed = newValue;
	}

	public void setInterstitialDisplayed(boolean newValue) {
		interstitialDisplayed = newValue;
	}

	/**
	 * The application must be a RedBitApp, or this cast throws; sendGAScreenView relies on the
	 * same cast.
	 */
	public void setGAScreenName(String name) {
		((RedBitApp) getActivity().getApplication()).getGlobalTracker().setScreenName(name);
	}

	public void sendGAScreenView() {
		((RedBitApp) getActivity().getApplication()).getGlobalTracker().send(new HitBuilders.ScreenViewBuilder().build());
	}

	/********* IRedBitCocosActivity *********/

	@Override
	public boolean isSplashOnScreen() {
		// False before onCreate, true once the splash is added, and false again after checkSplash
		// nulls the field.
		return splashView != null;
	}

	/**
	 * The game has loaded: the splash leaves the screen and the app buttons load.
	 */
	@Override
	public void checkSplash() {
		if (splashView != null) {
			((ViewGroup) splashView.getParent()).removeView(splashView);
			// Nulling the field makes any later checkSplash call do nothing, so the app buttons
			// task starts only once per splash.
			splashView = null;
			new RBUtils.RBAppButtons().execute(getActivity());
		}
	}

	@Override
	public boolean isInterstitialOnScreen() {
		// Reports the flag last set through setInterstitialDisplayed, which is false until then.
		return interstitialDisplayed;
	}

	@Override
	public Activity getActivity() {
		return redBitActivity.getActivity();
	}

	@Override
	public int getScreenWidth() {
		return screenWidth;
	}

	@Override
	public int getScreenHeight() {
		return screenHeight;
	}

	@Override
	public GameHelper getGameHelper() {
		return redBitActivity.getGameHelper();
	}
}
