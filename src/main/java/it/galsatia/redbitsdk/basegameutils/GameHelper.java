package it.galsatia.redbitsdk.basegameutils;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;

import it.galsatia.redbitsdk.RBUtils;

/**
 * Keeps the connection to Google Play Games: it signs in automatically on start, or when the
 * player asks, and tells its listener how sign-in went.
 */
public class GameHelper implements GoogleApiClient.ConnectionCallbacks {

    public interface GameHelperListener {
        void onSignInFailed();

        void onSignInSucceeded();
    }

    // request code of the sign-in resolution screen
    public final static int RC_RESOLVE = 9001;

    private Activity mActivity;
    private GoogleApiClient mGoogleApiClient = null;
    private GameHelperListener mListener = null;

    public GameHelper(Activity activity) {
        mActivity = activity;
    }

    public void setup(GameHelperListener listener) {
        mListener = listener;
        mGoogleApiClient = new GoogleApiClient.Builder(mActivity)
                .addApi(Games.API)
                .addConnectionCallbacks(this)
                .build();
    }

    public GoogleApiClient getApiClient() {
        return mGoogleApiClient;
    }

    public boolean isSignedIn() {
        return mGoogleApiClient != null && mGoogleApiClient.isConnected();
    }

    /** Automatic sign-in. */
    public void onStart(Activity activity) {
        mActivity = activity;
        RBUtils.debugLog("GameHelper::onStart connecting");
        mGoogleApiClient.connect();
    }

    public void onStop() {
        mGoogleApiClient.disconnect();
    }

    public void beginUserInitiatedSignIn() {
        mGoogleApiClient.connect();
    }

    /** Result of a sign-in resolution: connects again when it was resolved. */
    public void onActivityResult(int requestCode, int responseCode, Intent intent) {
        if (requestCode != RC_RESOLVE)
            return;
        if (responseCode == Activity.RESULT_OK)
            mGoogleApiClient.connect();
        else
            mListener.onSignInFailed();
    }

    @Override
    public void onConnected(Bundle connectionHint) {
        mListener.onSignInSucceeded();
    }
}
