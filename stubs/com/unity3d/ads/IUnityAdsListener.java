/*
 * Stand-in for the rewarded-video ad network's listener (an ad service, not rebuilt here).
 */
package com.unity3d.ads;

public interface IUnityAdsListener {

	void onFetchCompleted();

	void onFetchFailed();

	void onVideoCompleted(String rewardItemKey, boolean skipped);

	void onHide();
}
