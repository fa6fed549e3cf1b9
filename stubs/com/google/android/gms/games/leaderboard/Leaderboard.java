/*
 * Stand-in for a Google Play Games leaderboard.
 */
package com.google.android.gms.games.leaderboard;

/**
 * Its display name is derived from the id.
 */
public class Leaderboard {

	private final String leaderboardId;

	Leaderboard(String leaderboardId) {
		this.leaderboardId = leaderboardId;
	}

	public String getLeaderboardId() {
		return leaderboardId;
	}

	public String getDisplayName() {
		return "Leaderboard " + leaderboardId;
	}
}
