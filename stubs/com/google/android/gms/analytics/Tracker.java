/*
 * Stand-in for Google Analytics' Tracker: a sent hit is the tracker's fields plus the builder's,
 * logged under the tag "GoogleAnalytics".
 */
package com.google.android.gms.analytics;

import android.util.Log;

import java.util.Map;
import java.util.TreeMap;

public class Tracker {

	private final Map<String, String> fields = new TreeMap<String, String>();

	Tracker(String trackingId) {
		fields.put("trackingId", trackingId);
	}

	public void enableAdvertisingIdCollection(boolean enabled) {
		fields.put("advertisingIdCollection", String.valueOf(enabled));
	}

	public void setScreenName(String screenName) {
		fields.put("screenName", screenName);
	}

	public void setAppVersion(String appVersion) {
		fields.put("appVersion", appVersion);
	}

	public void setAppName(String appName) {
		fields.put("appName", appName);
	}

	public void send(Map<String, String> hit) {
		Map<String, String> sent = new TreeMap<String, String>(fields);
		sent.putAll(hit);
		Log.i("GoogleAnalytics", sent.toString());
	}
}
