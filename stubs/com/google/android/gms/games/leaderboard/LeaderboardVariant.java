/*
 * Stand-in for Google Play Games' leaderboard variants; the stand-in keeps one all-time score.
 */
package com.google.android.gms.games.leaderboard;

public class LeaderboardVariant {

	public static final int TIME_SPAN_ALL_TIME = 2;

	public static final int COLLECTION_SOCIAL = 1;
}
