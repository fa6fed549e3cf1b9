/*
 * Stand-in for Firebase's crash log (a service not served here): a line is logged under the tag
 * "FirebaseCrash".
 */
package com.google.firebase.crash;

import android.util.Log;

public class FirebaseCrash {

	public static void log(String message) {
		Log.i("FirebaseCrash", message);
	}
}
