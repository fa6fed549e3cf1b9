/*
 * Stand-in for Google Analytics' logger: the stand-in logs every hit whatever the level.
 */
package com.google.android.gms.analytics;

public class Logger {

	public void setLogLevel(int level) {
	}
}
