package it.galsatia.redbitsdk;

import android.app.Activity;

import it.galsatia.redbitsdk.basegameutils.GameHelper;

/**
 * Implemented by every activity of the SDK: it exposes the Activity, its RBActivityManager and the
 * sign-in members, which only the sign-in activity serves.
 */
public interface IRedBitActivity {

    public GameHelper getGameHelper();

    public boolean isSignedIn();

    public void beginUserInitiatedSignIn();

    public Activity getActivity();

    public RBActivityManager getActivityManager();

    public void runOnUiThread(Runnable action);

}
