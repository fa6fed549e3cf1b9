/*
 * Stand-in for Google Play Games' status codes.
 */
package com.google.android.gms.games;

public class GamesStatusCodes {

	public static final int STATUS_OK = 0;

	public static final int STATUS_CLIENT_RECONNECT_REQUIRED = 2;
}
