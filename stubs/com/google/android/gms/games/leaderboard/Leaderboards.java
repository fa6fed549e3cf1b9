/*
 * Stand-in for Google Play Games' leaderboards (a game's server, not rebuilt here): they keep in
 * memory the local player's best score and its tag per leaderboard, and answer the loads from it.
 * The leaderboard screens are plain Intents naming the leaderboard.
 */
package com.google.android.gms.games.leaderboard;

import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.games.GamesStatusCodes;
import com.google.android.gms.games.Player;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * One in-memory best score per leaderboard, the higher raw score winning; Play Games keeps scores
 * on its server.
 */
public class Leaderboards {

	public static class LoadPlayerScoreResult {

		private final LeaderboardScore score;

		LoadPlayerScoreResult(LeaderboardScore score) {
			this.score = score;
		}

		public LeaderboardScore getScore() {
			return score;
		}
	}

	public static class LoadScoresResult {

		private final Status status;
		private final Leaderboard leaderboard;
		private final LeaderboardScoreBuffer scores;

		LoadScoresResult(Status status, Leaderboard leaderboard, LeaderboardScoreBuffer scores) {
			this.status = status;
			this.leaderboard = leaderboard;
			this.scores = scores;
		}

		public Status getStatus() {
			return status;
		}

		public Leaderboard getLeaderboard() {
			return leaderboard;
		}

		public LeaderboardScoreBuffer getScores() {
			return scores;
		}
	}

	private final Map<String, LeaderboardScore> bestScores = new HashMap<String, LeaderboardScore>();

	public synchronized void submitScore(GoogleApiClient client, String leaderboardId, long score, String scoreTag) {
		LeaderboardScore best = bestScores.get(leaderboardId);
		// Submits while disconnected, and scores not above the best, are dropped.
		if (client.isConnected() && (best == null || score > best.getRawScore()))
			bestScores.put(leaderboardId, new LeaderboardScore(Player.LOCAL, score, scoreTag));
	}

	public Intent getAllLeaderboardsIntent(GoogleApiClient client) {
		return new Intent("com.google.android.gms.games.VIEW_LEADERBOARDS");
	}

	public Intent getLeaderboardIntent(GoogleApiClient client, String leaderboardId) {
		return getAllLeaderboardsIntent(client).putExtra("leaderboardId", leaderboardId);
	}

	public synchronized PendingResult<LoadPlayerScoreResult> loadCurrentPlayerLeaderboardScore(GoogleApiClient client, String leaderboardId, int span, int leaderboardCollection) {
		return new PendingResult<LoadPlayerScoreResult>(new LoadPlayerScoreResult(client.isConnected() ? bestScores.get(leaderboardId) : null));
	}

	/**
	 * Span, collection and maxResults are ignored; the buffer holds at most the best score, even
	 * when disconnected.
	 */
	public synchronized PendingResult<LoadScoresResult> loadTopScores(GoogleApiClient client, String leaderboardId, int span, int leaderboardCollection, int maxResults) {
		ArrayList<LeaderboardScore> scores = new ArrayList<LeaderboardScore>();
		if (bestScores.containsKey(leaderboardId))
			scores.add(bestScores.get(leaderboardId));
		int statusCode = client.isConnected() ? GamesStatusCodes.STATUS_OK : GamesStatusCodes.STATUS_CLIENT_RECONNECT_REQUIRED;
		return new PendingResult<LoadScoresResult>(new LoadScoresResult(new Status(statusCode), new Leaderboard(leaderboardId), new LeaderboardScoreBuffer(scores)));
	}
}
