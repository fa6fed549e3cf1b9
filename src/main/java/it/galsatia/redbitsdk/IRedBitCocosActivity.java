/*
 * Contract for a host that reports splash and interstitial visibility and exposes its Activity,
 * screen width and height, and GameHelper.
 */
package it.galsatia.redbitsdk;

import android.app.Activity;

import it.galsatia.redbitsdk.basegameutils.GameHelper;

public interface IRedBitCocosActivity {

    public boolean isSplashOnScreen();

    public void checkSplash();

    public boolean isInterstitialOnScreen();

    public Activity getActivity();

    public int getScreenWidth();

    public int getScreenHeight();

    public GameHelper getGameHelper();

}
