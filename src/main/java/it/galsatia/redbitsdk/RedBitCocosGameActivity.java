/*
 * Adds Google Play Games sign-in to the Cocos activity. It creates a GameHelper with itself as
 * listener, ties connecting and disconnecting to onStart and onStop, and passes activity results
 * on. It answers the sign-in members of IRedBitActivity from the helper.
 */
package it.galsatia.redbitsdk;

import android.content.Intent;
import android.os.Bundle;

import com.google.android.gms.common.api.GoogleApiClient;

import it.galsatia.redbitsdk.basegameutils.GameHelper;

/**
 * Cocos activity with Google Play Games sign-in: it owns the GameHelper and is its listener.
 */
public class RedBitCocosGameActivity extends RedBitCocosActivity implements GameHelper.GameHelperListener {

	private GameHelper mHelper;

	@Override
	protected void onCreate(Bundle b) {
		mHelper = new GameHelper(this);
		mHelper.setup(this);
		// mHelper is assigned before super.onCreate runs, so getGameHelper is non-null during the
		// parent's creation.
		super.onCreate(b);
	}

	@Override
	protected void onStart() {
		super.onStart();
		mHelper.onStart(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		mHelper.onStop();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Every result reaches both the parent and the helper; GameHelper ignores every result
		// except those with its own RC_RESOLVE code.
		mHelper.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public GameHelper getGameHelper() {
		return mHelper;
	}

	@Override
	public boolean isSignedIn() {
		return mHelper.isSignedIn();
	}

	@Override
	public void beginUserInitiatedSignIn() {
		mHelper.beginUserInitiatedSignIn();
	}

	public GoogleApiClient getApiClient() {
		return mHelper.getApiClient();
	}
}
