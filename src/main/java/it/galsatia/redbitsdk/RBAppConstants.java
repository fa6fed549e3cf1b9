package it.galsatia.redbitsdk;

/**
 * The game's ids on the store and on the game network.
 */
public class RBAppConstants {

	public static final String[] kLeaderboardsIDAndroid = { "YOUR_LEADERBOARD_ID" };

	// consumable products
	public static final String[] kIABCItemsIDs = { "YOUR_CONSUMABLE_PRODUCT_ID" };

	// non-consumable products
	public static final String[] kIABNCItemsIDs = { "YOUR_NON_CONSUMABLE_PRODUCT_ID" };
}
