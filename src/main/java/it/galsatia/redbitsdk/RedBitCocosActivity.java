/*
 * Cocos2d-x activity that creates an RBActivityManager in onCreate and forwards to it its
 * lifecycle callbacks, instance-state saving and restoring, sign-in results, and popup and
 * interstitial flags. It exposes that manager through IRedBitActivity. Activity results go first
 * to the manager's iab manager and reach the superclass only when that is absent or declines them.
 * No GameHelper is provided, so the sign-in methods only log and report signed out.
 */
package it.galsatia.redbitsdk;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import it.galsatia.redbitsdk.basegameutils.GameHelper;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;

public class RedBitCocosActivity extends Cocos2dxActivity implements IRedBitActivity {

	private RBActivityManager activityManager = null;
	
	@Override
	public Cocos2dxGLSurfaceView onCreateView () {
		Cocos2dxGLSurfaceView glSurfaceView = new Cocos2dxGLSurfaceView(this);
		// Requests an RGB565 colour buffer with no alpha, a 16-bit depth buffer and an 8-bit
		// stencil buffer.
		glSurfaceView.setEGLConfigChooser(5,6,5,0,16,8);
		return glSurfaceView;
	}

	protected void onCreate(Bundle b)  {
		super.onCreate(b);

		RBUtils.debugLog( "RedBitCocosActivity::onCreate");
		
		// The manager exists only from this point on, and every later callback dereferences it,
		// relying on onCreate running first.
		activityManager = RBActivityManager.instantiate(this);
		activityManager.onCreate(b);
	}
	
	protected void onNewIntent (Intent intent) {
		activityManager.onNewIntent(intent);
	}
	
    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
    	// The manager writes its state into the bundle before the superclass saves; on restore the
    	// superclass runs first and the manager reads its state afterwards.
    	activityManager.onSaveInstanceState(savedInstanceState);
        super.onSaveInstanceState(savedInstanceState);
    }
	
	@Override
	public void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		activityManager.onRestoreInstanceState(savedInstanceState);
	}
	
	@Override
	protected void onStart() {
	 	// Here and in onResume, onPause, onStop and onDestroy, the superclass callback runs before
	 	// the manager's.
	 	super.onStart();
	
		RBUtils.debugLog( "RedBitCocosActivity::onStart");

		activityManager.onStart();
	}
    
	@SuppressLint("NewApi")
	@Override
	protected void onResume() {
		super.onResume();

		RBUtils.debugLog("RedBitCocosActivity::onResume");
		activityManager.onResume();
	}
	
	@Override
	public void onWindowFocusChanged(boolean hasFocus)
	{
		super.onWindowFocusChanged(hasFocus);
		activityManager.onWindowFocusChanged(hasFocus);
	}

	@Override
    protected void onPause() {
		super.onPause();

		RBUtils.debugLog( "RedBitCocosActivity::onPause");
		
		activityManager.onPause();
	}
	
    @Override
    protected void onStop() {
    	super.onStop();
	    
		RBUtils.debugLog( "RedBitCocosActivity::onStop");

    	activityManager.onStop();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		RBUtils.debugLog( "RedBitCocosActivity::onDestroy");
		
		activityManager.onDestroy();
	}
	
	/**
	 * forward the result to the iab manager, or to the super-class if the iab manager doesn't handle it
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		RBUtils.debugLog("RedBitCocosGameActivity::onActivityResult(" + requestCode + "," + resultCode + "," + data + ")");
	
		// The null check lets a manager without an iab manager still pass every result to the
		// superclass.
		if(activityManager.getIabManager() == null || !activityManager.getIabManager().handleActivityResult(requestCode, resultCode, data)) {
			RBUtils.debugLog("onActivityResult not handled by iabManager passing to super class");
			super.onActivityResult(requestCode, resultCode, data);
		}

	}
	
	/**
	 * forwards a failed sign-in to the activity manager.
	 */
	public void onSignInFailed() {
		activityManager.onSignInFailed();
	}

	/**
	 * forwards a successful sign-in to the activity manager.
	 */
	public void onSignInSucceeded() {
		activityManager.onSignInSucceeded();
	}
	
	public void setPopupDisplayed(boolean newValue) {
		activityManager.setPopupDisplayed(newValue);
	}
	
	public void setInterstitialDisplayed(boolean newValue) {
		activityManager.setInterstitialDisplayed(newValue);
	}

	@Override
	public GameHelper getGameHelper() {
		return null;
	}

	@Override
	public boolean isSignedIn() {
		RBUtils.debugError("RedBitCocosActivity::isSignedIn invalid call");
        return false;
	}

	@Override
	public void beginUserInitiatedSignIn() {
		RBUtils.debugError("RedBitCocosActivity::beginUserInitiatedSignIn invalid call");
	}

	@Override
	public Activity getActivity() {
		return this;
	}
	
	@Override
	public RBActivityManager getActivityManager() {
		return activityManager;
	}
}
