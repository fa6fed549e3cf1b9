package it.galsatia.redbitsdk.admob;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.google.android.gms.ads.AdListener;

/**
 * Broadcasts the interstitial's load and close, and reports each closed interstitial, clicked when
 * the player left the app from it.
 */
public class RBAdMobInterstitialListener extends AdListener {

	private RBAdMobManager manager;
	private boolean clicked = false;

	public RBAdMobInterstitialListener(RBAdMobManager manager) {
		this.manager = manager;
	}

	@Override
	public void onAdLoaded() {
		LocalBroadcastManager.getInstance(manager.getContext()).sendBroadcast(new Intent(RBAdMobManager.AdMobInterstitialLoad));
	}

	@Override
	public void onAdOpened() {
		clicked = false;
	}

	@Override
	public void onAdLeftApplication() {
		clicked = true;
	}

	@Override
	public void onAdClosed() {
		LocalBroadcastManager.getInstance(manager.getContext()).sendBroadcast(new Intent(RBAdMobManager.DidHideInterstitial));
		manager.sendInterstitialInfo(clicked);
	}
}
