/*
 * Hosts the Unity player and relays each lifecycle callback to the RBActivityManager obtained in
 * onCreate, logging most of them. On create, start, resume, pause, stop and destroy the superclass
 * runs first and the manager second. Only getActivity and getActivityManager return real values.
 * The sign-in members of IRedBitActivity just log an error and return null, false or nothing.
 */
package it.galsatia.redbitsdk;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.unity3d.player.UnityPlayerActivity;

import it.galsatia.redbitsdk.basegameutils.GameHelper;

public class RedBitUnityPlayerActivity extends UnityPlayerActivity implements IRedBitActivity {
	/**
	 * Null until onCreate; every other callback dereferences it and relies on the Android
	 * lifecycle running onCreate first.
	 */
	private RBActivityManager activityManager = null;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		RBUtils.debugLog("RedBitUnityPlayerActivity::onCreate");
		activityManager = RBActivityManager.instantiate(this);
		activityManager.onCreate(savedInstanceState);
	}

	protected void onNewIntent(Intent intent) {
		activityManager.onNewIntent(intent);
	}

	public void onSaveInstanceState(Bundle savedInstanceState) {
		// The manager gets the bundle before the superclass saves it. On restore it reads the
		// bundle only after the superclass has run.
		activityManager.onSaveInstanceState(savedInstanceState);
		super.onSaveInstanceState(savedInstanceState);
	}

	public void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		activityManager.onRestoreInstanceState(savedInstanceState);
	}

	@Override
	protected void onStart() {
		super.onStart();
		RBUtils.debugLog("RedBitUnityPlayerActivity::onStart");
		activityManager.onStart();
	}

	@SuppressLint("NewApi")
	@Override
	protected void onResume() {
		super.onResume();
		RBUtils.debugLog("RedBitUnityPlayerActivity::onResume");
		activityManager.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		RBUtils.debugLog("RedBitUnityPlayerActivity::onPause");
		activityManager.onPause();
	}

	@Override
	protected void onStop() {
		super.onStop();
		RBUtils.debugLog("RedBitUnityPlayerActivity::onStop");
		activityManager.onStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		RBUtils.debugLog("RedBitUnityPlayerActivity::onDestroy");
		activityManager.onDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		RBUtils.debugLog("RedBitUnityPlayerActivity::onActivityResult("+requestCode+","+resultCode+","+data+")");
		// Results are logged and passed to the superclass only; the manager never sees them.
		super.onActivityResult(requestCode, resultCode, data);
	}

	/********* IRedBitActivity *********/

	public GameHelper getGameHelper() {
		// Callers must expect null here, since this activity offers no helper.
		RBUtils.debugError("RedBitUnityPlayerActivity::getGameHelper invalid call");
		return null;
	}

	public boolean isSignedIn() {
		RBUtils.debugError("RedBitUnityPlayerActivity::isSignedIn invalid call");
		return false;
	}

	public void beginUserInitiatedSignIn() {
		RBUtils.debugError("RedBitUnityPlayerActivity::beginUserInitiatedSignIn invalid call");
	}

	public Activity getActivity() {
		return this;
	}

	public RBActivityManager getActivityManager() {
		return activityManager;
	}
}
