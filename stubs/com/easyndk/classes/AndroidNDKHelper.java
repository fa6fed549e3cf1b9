/*
 * Stand-in for the EasyNDK bridge between Java and the native game. SetNDKReceiver keeps the
 * object that native calls go to; SendMessageWithParameters hands a callback to the native game,
 * here by logging its name and JSON under the tag "AndroidNDKHelper".
 */
package com.easyndk.classes;

import android.util.Log;

import org.json.JSONObject;

public class AndroidNDKHelper {

	private static Object callHandler = null;

	public static void SetNDKReceiver(Object receiver) {
		callHandler = receiver;
	}

	public static void SendMessageWithParameters(String methodToCall, JSONObject paramList) {
		Log.i("AndroidNDKHelper", methodToCall + " " + paramList);
	}
}
