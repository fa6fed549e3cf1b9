/*
 * Application subclass that keeps the application context in a static field and builds the global
 * Google Analytics tracker at process start. It tags the tracker with the version name and app
 * name and enables advertising-ID collection. getGlobalTracker rebuilds the tracker if it is still
 * null.
 */
package it.galsatia.redbitsdk;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

public class RedBitApp extends Application {

	private static Context context;

	private Tracker globalTracker;
	public void initAnalytics()
	{
		//initialize Google Analytics
		GoogleAnalytics.getInstance(this).getLogger().setLogLevel(3);
		globalTracker = GoogleAnalytics.getInstance(this).newTracker("YOUR_GLOBAL_TRACKING_ID");

		globalTracker.enableAdvertisingIdCollection(true);
		globalTracker.setScreenName("Start");

		// Reported as the app version when the package lookup fails.
		String appver = "redBitSDK:: error"; 
		try {
			appver = getApplicationContext().getPackageManager().getPackageInfo(getApplicationContext().getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {

			RBUtils.debugLog("RedBitApp:: AppName not found");

			e.printStackTrace();
		}

		globalTracker.setAppVersion(appver);
		globalTracker.setAppName("Impossible Lines");

	}
	
	@Override
	public void onCreate() {
        super.onCreate();
        
        RedBitApp.context = getApplicationContext();
        initAnalytics();
	}

	public Tracker getGlobalTracker() {
		if(globalTracker==null)
			initAnalytics();
		return globalTracker;
	}
}
