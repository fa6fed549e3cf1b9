package it.galsatia.redbitsdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.unity3d.ads.IUnityAdsListener;
import com.unity3d.ads.UnityAds;

/**
 * Singleton that shows rewarded videos. The network's events are broadcast locally as
 * unityAdsFetchCompleted, unityAdsFetchFailed, unityAdsReward and unityAdsDidHide.
 */
public class RBUnityAdsManager implements IUnityAdsListener {

	// reward given for a video watched to its end
	private final static float kVideoReward = 50;

	private static RBUnityAdsManager mInstance;

	private Context context;

	/**
	 * The context must be an Activity, which the video network starts from.
	 */
	private RBUnityAdsManager(Context c) {
		context = c;
		UnityAds.init((Activity) context, "YOUR_UNITY_ADS_GAME_ID", this);
	}

	/**
	 * The first caller's Context is kept, and the argument of every later call is ignored.
	 */
	public static RBUnityAdsManager getInstance(Context c) {
		if (mInstance == null) {
			synchronized (RBUnityAdsManager.class) {
				if (mInstance == null) {
					mInstance = new RBUnityAdsManager(c);
				}
			}
		}
		return mInstance;
	}

	public boolean canShowAds() {
		return UnityAds.canShow();
	}

	public void showIncentVideo() {
		if (UnityAds.canShow())
			UnityAds.show();
	}

	private void broadcast(Intent intent) {
		LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
	}

	@Override
	public void onFetchCompleted() {
		broadcast(new Intent("unityAdsFetchCompleted"));
	}

	@Override
	public void onFetchFailed() {
		broadcast(new Intent("unityAdsFetchFailed"));
	}

	@Override
	public void onVideoCompleted(String rewardItemKey, boolean skipped) {
		if (!skipped)
			broadcast(new Intent("unityAdsReward").putExtra("reward", kVideoReward));
	}

	@Override
	public void onHide() {
		broadcast(new Intent("unityAdsDidHide"));
	}
}
