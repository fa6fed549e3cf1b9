/*
 * Stand-in for a Google Play Games leaderboard score: a player's score, its tag and its time.
 */
package com.google.android.gms.games.leaderboard;

import com.google.android.gms.games.Player;

/**
 * A player's score, timestamped when it is created.
 */
public class LeaderboardScore {

	private final Player player;
	private final long rawScore;
	private final String scoreTag;
	private final long timestampMillis;

	LeaderboardScore(Player player, long rawScore, String scoreTag) {
		this.player = player;
		this.rawScore = rawScore;
		this.scoreTag = scoreTag;
		this.timestampMillis = System.currentTimeMillis();
	}

	/**
	 * Always "1" here, whatever the score.
	 */
	public String getDisplayRank() {
		return "1";
	}

	public String getDisplayScore() {
		return String.valueOf(rawScore);
	}

	public long getRawScore() {
		return rawScore;
	}

	public String getScoreHolderDisplayName() {
		return player.getDisplayName();
	}

	public Player getScoreHolder() {
		return player;
	}

	public long getTimestampMillis() {
		return timestampMillis;
	}

	public String getScoreTag() {
		return scoreTag;
	}
}
