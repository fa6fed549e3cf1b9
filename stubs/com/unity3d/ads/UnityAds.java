/*
 * Stand-in for the rewarded-video ad network's SDK (an ad service, not rebuilt here): init starts a
 * fetch that completes while the device has a network, and show plays the video to its end. The
 * listener hears each step on the main looper.
 */
package com.unity3d.ads;

import android.app.Activity;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;

public class UnityAds {

	private static IUnityAdsListener listener;
	private static boolean ready = false;
	private static final Handler handler = new Handler(Looper.getMainLooper());

	public static void init(Activity activity, String gameId, IUnityAdsListener adsListener) {
		listener = adsListener;
		NetworkInfo network = ((ConnectivityManager) activity.getSystemService(Activity.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
		ready = network != null && network.isConnected();
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (ready)
					listener.onFetchCompleted();
				else
					listener.onFetchFailed();
			}
		});
	}

	public static boolean canShow() {
		return ready;
	}

	public static boolean show() {
		if (!ready)
			return false;
		handler.post(new Runnable() {
			@Override
			public void run() {
				listener.onVideoCompleted("rewardedVideo", false);
				listener.onHide();
			}
		});
		return true;
	}
}
