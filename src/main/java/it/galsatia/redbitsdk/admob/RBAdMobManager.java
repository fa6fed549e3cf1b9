/*
 * Shows AdMob banner and interstitial ads over the activity given to the first getInstance call,
 * and reports banner changes through local broadcasts named by the public constants. displayBanner
 * adds an invisible AdView to the content frame and loads it, or, when offline, registers this
 * object as a connectivity receiver. onReceive, onResume and the banner listener's network-error
 * path reuse that receiver, so a banner still invisible is reloaded once the network returns. The
 * banner listener makes the view visible, can slide it in, and records its height for
 * getBannerHPoints. Interstitials are shown after a delay read from shared preferences, and
 * sendInterstitialInfo reports that delay and a click flag over HTTP in the background.
 */
package it.galsatia.redbitsdk.admob;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;

import it.galsatia.redbitsdk.RBUtils;

import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class RBAdMobManager extends BroadcastReceiver {

	/**
	 * Local broadcast action names; receivers elsewhere must register for these exact strings.
	 */
	final public static String DidHideBanner = "DidHideBanner";
	final public static String DidShowBanner = "DidShowBanner";
	final public static String AdMobInterstitialLoad = "AdMobInterstitialLoad";
	final public static String AdMobBannerLoad = "AdMobBannerLoad";
	final public static String DidHideInterstitial = "DidHideInterstitial";

	/**
	 * Pixel height from getHeight when a banner loads, reset to 0 after a failed load; a nonzero
	 * value means listeners were told of a banner.
	 */
	private int bannerH = 0;
	private boolean bannerAtBottom = true;
	/**
	 * Kept from the first getInstance call and cast to Activity by the banner code, so it has to
	 * be an Activity for banners to work.
	 */
	private Context context = null;

	private AdView adView=null;
	private InterstitialAd interstitial=null;
	/**
	 * Set by each displayBanner call and cleared on the first load, so later loads of the same
	 * AdView appear without sliding.
	 */
	private boolean animated=false;

	private RBAdMobManager(Context c) {
		context = c;
		if ("YOUR_ADMOB_APP_ID".length()>0) {
			MobileAds.initialize(context, "YOUR_ADMOB_APP_ID");
		}
	}
	private static RBAdMobManager mInstance;

	/**
	 * Double-checked creation: only the first caller's Context is used, and later arguments are
	 * ignored.
	 */
	public static RBAdMobManager getInstance (Context c) {
		if (mInstance == null) {
			synchronized (RBAdMobManager.class) {
				if (mInstance == null) {
					mInstance = new RBAdMobManager(c);
				}
			}
		}
		return mInstance;
	}

	public Context getContext() { return context; }

	/**
	 * One-shot background GET. The Bundle must carry a float "delay" and an int "result".
	 */
	public static class RemoteStatsTask extends AsyncTask<Bundle,Void,Void>
	{
		private Context context;

		public RemoteStatsTask(Context context) {
			this.context = context;
		}

		@Override
		protected Void doInBackground(Bundle... params) {
			Bundle bundle = params[0];
			float delay = bundle.getFloat("delay");
			int result = bundle.getInt("result");
			// Stays empty if the package lookup fails, so the report still goes out with a blank v
			// parameter.
			String version = "";
			try {
				version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
			} catch (PackageManager.NameNotFoundException e) {
			}
			String command = "interstitial";
			String baseURL = "http://stats.example/product/generic/remote_stats.php?os=AND&c=MPSLNS";
			// For a delay of 0.5 and a click, the query ends in &cmd=interstitial&d=0.5&r=1.
			String url = baseURL+"&v="+version+"&cmd="+command+"&d="+delay+"&r="+result;
			RBUtils.debugLog("RemoteStatsTask: "+url);
			// Any exception is swallowed, so a failed report is dropped without the caller
			// knowing.
			try {
				final HttpClient httpclient = new DefaultHttpClient();
				final HttpGet httpget = new HttpGet(url);
				httpclient.execute(httpget);
				httpclient.getConnectionManager().shutdown();
			} catch (Exception e) {
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
		}
	}

	public void sendInterstitialInfo(boolean clicked) {
		SharedPreferences shPrf = context.getSharedPreferences("Cocos2dxPrefsFile", context.MODE_PRIVATE);
		// Same preference file, key and 0.5-second default as displayInterstitial, so the report
		// carries the delay that was actually applied.
		float interstitialDelay = shPrf.getFloat("rb_interstitialDelay", ((float)0.5));
		RBUtils.debugLog("sendInterstitialInfo");
		RemoteStatsTask task = new RemoteStatsTask(context);
		Bundle bundle = new Bundle();
		bundle.putFloat("delay",interstitialDelay);
		bundle.putInt("result",clicked?1:0);
		task.execute(new Bundle[] { bundle } );
	}

	public void loadInterstitial() {
		// The InterstitialAd and its listener are built once; every call issues a fresh load
		// request on the same object.
		if (interstitial == null) {
			interstitial = new InterstitialAd(context);
			interstitial.setAdUnitId("YOUR_ADMOB_INTERSTITIAL_ID");
			interstitial.setAdListener(new RBAdMobInterstitialListener(this));

		}
		// Create ad request.
		AdRequest.Builder adRequestBuilder = new AdRequest.Builder();
		// Begin loading your interstitial.
		interstitial.loadAd(adRequestBuilder.build());
	}

	public void displayInterstitial() {
		// Does nothing until a load has completed, so loadInterstitial must be called and allowed
		// to finish first.
		if (interstitial!=null && interstitial.isLoaded()) {
			SharedPreferences shPrf = context.getSharedPreferences("Cocos2dxPrefsFile", context.MODE_PRIVATE);
			float interstitialDelay = shPrf.getFloat("rb_interstitialDelay", ((float)0.5));
			// The delay is in seconds, so 0.5 becomes a 500 ms postDelayed; zero or negative shows
			// at once. new Handler() binds to the calling thread's Looper, and the show runs
			// there.
			if (interstitialDelay > 0) {
				final Handler handler = new Handler();
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						interstitial.show();
					}
				}, (long)(interstitialDelay*1000));
			}
			else {
				interstitial.show();
			}
		}
	}

	private class RBAdMobBannerListener extends AdListener {
		public RBAdMobBannerListener() {}
		@Override
		public void onAdLoaded() {
			RBUtils.debugLog("banner loaded");
			if (adView != null) {
				// Recorded before the view is made visible, so getBannerHPoints reflects it as
				// soon as this callback runs.
				bannerH = adView.getHeight();

				if (animated) {
					animated = false;

					((Activity)context).runOnUiThread(new Runnable() {
						public void run() {
							adView.setVisibility(View.VISIBLE);
							adView.requestLayout();

							int startY;
							int endY;

							// Starts one banner height below or above its resting place and slides
							// to 0. For example, a 150 px bottom banner moves from +150 to 0 over
							// 500 ms, and fillAfter holds the end position.
							if (bannerAtBottom) {
								startY = adView.getHeight();
								endY = 0;
							} else {
								startY = -adView.getHeight();
								endY = 0;
							}

							RBUtils.debugLog("adView startY "+startY+" endY "+endY);

							TranslateAnimation anim = new TranslateAnimation(0, 0, startY, endY);
							anim.setAnimationListener(new Animation.AnimationListener() {
								@Override
								public void onAnimationStart(Animation animation) {
								}

								@Override
								public void onAnimationRepeat(Animation animation) {
								}

								@Override
								public void onAnimationEnd(Animation animation) {
									// When animated, listeners hear AdMobBannerLoad and then
									// DidShowBanner only after the slide ends.
									Intent adLoad = new Intent(AdMobBannerLoad);
									LocalBroadcastManager.getInstance(context).sendBroadcast(adLoad);

									Intent newInt = new Intent(DidShowBanner);
									LocalBroadcastManager.getInstance(context).sendBroadcast(newInt);
								}
							});
							anim.setDuration(500);
							anim.setFillAfter(true);
							adView.startAnimation(anim);
						}
					});
				}
				else {
					((Activity)context).runOnUiThread(new Runnable() {
						public void run() {
							adView.setVisibility(View.VISIBLE);
							adView.requestLayout();
						}
					});
					// Sent from the listener's own thread, possibly before the posted runnable has
					// made the view visible.
					Intent adLoad = new Intent(AdMobBannerLoad);
					LocalBroadcastManager.getInstance(context).sendBroadcast(adLoad);
				}
			}
		}

		@Override
		public void onAdFailedToLoad(int errorCode) {
			if (adView != null) {
				adView.setVisibility(View.INVISIBLE);
				// Re-sends AdMobBannerLoad only if a height had been reported, so listeners learn
				// the space is gone; a failure with nothing shown sends nothing.
				if (bannerH > 0) {
					bannerH = 0;
					Intent adLoad = new Intent(AdMobBannerLoad);
					LocalBroadcastManager.getInstance(context).sendBroadcast(adLoad);
				} else {
					bannerH = 0;
				}
			}
			// Only a network error schedules a retry. Unregistering first prevents a double
			// registration, and the IllegalArgumentException for an unregistered receiver is
			// ignored.
			if (errorCode == AdRequest.ERROR_CODE_NETWORK_ERROR) {
				try {
					context.unregisterReceiver(RBAdMobManager.this);
				} catch (IllegalArgumentException e) {}
				context.registerReceiver(RBAdMobManager.this, new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE"));
			}
		}
	}

	public void displayBanner(boolean atBottom, boolean animate) {

		// A visible banner is kept. Otherwise a banner still waiting is removed and a new AdView is
		// created with the given position and animation.
		if (adView != null && adView.getVisibility() == View.VISIBLE) return;
		if (adView != null) {
			((ViewGroup) adView.getParent()).removeView(adView);
		}

		bannerAtBottom = atBottom;
		animated = animate;

		adView = new AdView(context);
		// SMART_BANNER lets the SDK choose a full-width banner size for the screen.
		adView.setAdSize(AdSize.SMART_BANNER);
		adView.setAdUnitId("YOUR_ADMOB_BANNER_ID");

		Activity activity = (Activity)context;
		// The banner is overlaid on the activity's content FrameLayout, centred at the top or
		// bottom edge.
		FrameLayout rootView = (FrameLayout) activity.getWindow().getDecorView().findViewById(android.R.id.content);

		FrameLayout.LayoutParams adsParams;
		if (atBottom) {
			adsParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
		}
		else {
			adsParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.CENTER_HORIZONTAL);
		}
		adView.setLayoutParams(adsParams);
		// INVISIBLE marks the banner as pending, and onReceive and onResume retry only banners in
		// that state.
		adView.setVisibility(View.INVISIBLE);
		adView.setAdListener(new RBAdMobBannerListener());
		rootView.addView(adView);
		// A view tagged splash is raised above the new banner so the banner cannot cover it.
		View splashView = rootView.findViewWithTag("splash");
		if (splashView != null) {
			rootView.findViewWithTag("splash").bringToFront();
		}
		AdRequest request = new AdRequest.Builder().build();

		ConnectivityManager cm = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
		// A network that is still connecting counts as on, so the request is made right away.
		boolean networkOn = activeNetwork != null && activeNetwork.isConnectedOrConnecting();
		if (networkOn) {
			adView.loadAd(request);
		}
		else {
			// Retry loading once connectivity comes back
			try {
				context.unregisterReceiver(this);
			} catch (IllegalArgumentException e) {}
			context.registerReceiver(this, new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE"));
		}
	}

	public void hideBanner(boolean animate) {
		if (adView != null) {
			// Slides from 0 to one height down or up; the view is removed, adView nulled and
			// DidHideBanner sent only when the slide ends.
			if (animate) {
				int startY;
				int endY;

				if (bannerAtBottom) {
					startY = 0;
					endY = adView.getHeight();
				} else {
					startY = 0;
					endY = -adView.getHeight();
				}

				RBUtils.debugLog("adView startY "+startY+" endY "+endY);

				TranslateAnimation anim = new TranslateAnimation(0, 0,startY,endY);
				anim.setAnimationListener(new Animation.AnimationListener() {
					@Override
					public void onAnimationStart(Animation animation) {
					}
					@Override
					public void onAnimationRepeat(Animation animation) {
					}
					@Override
					public void onAnimationEnd(Animation animation) {
						if (adView != null) {
							ViewGroup parentViewGroup = (ViewGroup) adView.getParent();
							parentViewGroup.removeView(adView);
							adView = null;
						}
						Intent newInt = new Intent(DidHideBanner);
						LocalBroadcastManager.getInstance(context).sendBroadcast(newInt);
					}
				});
				anim.setDuration(500);
				anim.setFillAfter(true);
				adView.startAnimation(anim);

			} else {
				// Immediate removal sends no DidHideBanner broadcast.
				ViewGroup parentViewGroup = (ViewGroup) adView.getParent();
				parentViewGroup.removeView(adView);
				adView = null;
			}
		}
	}

	public double getBannerHPoints() {
		// Pixel height stored by the banner listener; 0 before any load and after a failed one.
		return bannerH;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		ConnectivityManager cm = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
		// Each registration yields at most one reload of a pending banner, after which the
		// receiver unregisters; later network errors register it again.
		boolean networkOn = activeNetwork != null && activeNetwork.isConnectedOrConnecting();
		if (networkOn) {
			if (adView != null && adView.getVisibility() == View.INVISIBLE) {
				AdRequest request = new AdRequest.Builder().build();
				adView.loadAd(request);
				try {
					context.unregisterReceiver(this);
				} catch (IllegalArgumentException e) {
				}
			}
		}
	}

	public void onPause() {
		// Pauses the banner and drops the connectivity receiver, ignoring the error if it was not
		// registered.
		if (adView != null) {
			adView.pause();
		}
		try {
			context.unregisterReceiver(this);
		} catch (IllegalArgumentException e) {}
	}

	public void onResume() {
		// Counterpart of onPause: resumes the banner before deciding whether to listen for
		// connectivity again.
		if (adView != null) {
			adView.resume();
			// A banner still waiting gets its connectivity retry back.
			if (adView.getVisibility() == View.INVISIBLE) {
				context.registerReceiver(this, new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE"));
			}
		}
	}
}
