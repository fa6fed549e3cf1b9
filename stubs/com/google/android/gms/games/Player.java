/*
 * Stand-in for a Google Play Games player: here only the one local player signs in.
 */
package com.google.android.gms.games;

public class Player {

	public static final Player LOCAL = new Player("local_player", "Player");

	private final String playerId;
	private final String displayName;

	private Player(String playerId, String displayName) {
		this.playerId = playerId;
		this.displayName = displayName;
	}

	public String getPlayerId() {
		return playerId;
	}

	public String getDisplayName() {
		return displayName;
	}
}
