/*
 * Tests in-app purchases end to end. The proxy starts the store's purchase screen for a result,
 * the test runs that screen and returns its result, and the purchase, failure or resume callback
 * reaches the game. Ownership is read from the billing service's purchase list, so consumables
 * vanish once finished while non-consumables stay and can be restored. Offline, both listing
 * products and buying answer with an error instead of opening the store.
 */
package it.galsatia.redbitsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.android.vending.billing.InAppBillingService;
import com.android.vending.billing.PurchaseActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

public class RBIABManagerTest extends RedBitTestCase {

	/**
	 * The first configured ID of each kind; the listing test expects them in this order.
	 */
	private static final String CONSUMABLE = RBAppConstants.kIABCItemsIDs[0];
	private static final String NON_CONSUMABLE = RBAppConstants.kIABNCItemsIDs[0];

	/** Plays the store: its purchase screen runs and hands its result back to the activity. */
	private void playTheStore() {
		// Needs a purchase already started; with none pending this is null and the next line
		// throws.
		Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
		ShadowActivity screen = shadowOf(Robolectric.buildActivity(PurchaseActivity.class, request).create().get());
		// Hands the screen's result code and data back to the activity as Android would.
		shadowOf(activity).receiveResult(request, screen.getResultCode(), screen.getResultIntent());
		// Lets callbacks posted to the main looper be delivered before the test reads them.
		idleFor(100);
	}

	private String buyPaid(String productId) throws Exception {
		// Marking the product paid before buying makes the store screen approve the purchase.
		InAppBillingService.setPaid(productId);
		proxy.buyProduct(new JSONObject().put("callback", "bought").put("product_id", productId));
		playTheStore();
		JSONObject purchased = callback("productPurchasedCallback");
		assertEquals(productId, purchased.getString("product_id"));
		assertTrue(purchased.getLong("timestamp") > 0);
		return purchased.getString("transaction_id");
	}

	private boolean owned(String transactionId) {
		// Matches the transaction ID anywhere in the text form of the purchases.
		return InAppBillingService.getPurchases(activity).toString().contains(transactionId);
	}

	@Test
	public void productsAreListedWithTheirStorePrices() throws Exception {
		launch(RedBitCocosGameActivity.class);
		proxy.retrieveProducts(new JSONObject("{callback:'products'}"));
		idleFor(100);
		JSONObject answer = callback("products");
		assertTrue(answer.getBoolean("status"));
		JSONArray products = answer.getJSONArray("products");
		// Exactly one consumable and one non-consumable are listed, the consumable first.
		assertEquals(2, products.length());
		JSONObject coins = products.getJSONObject(0);
		assertEquals(CONSUMABLE, coins.getString("id"));
		assertEquals("Pack of coins", coins.getString("title"));
		assertEquals("€0.99", coins.getString("price"));
		// The price text and its numeric value are checked separately, with a tiny tolerance for
		// the double.
		assertEquals(0.99, coins.getDouble("price_value"), 1e-9);
		assertEquals("EUR", coins.getString("currency"));
		assertEquals(NON_CONSUMABLE, products.getJSONObject(1).getString("id"));
	}

	@Test
	public void aPaidConsumableComesBackAtIAPReadyUntilFinished() throws Exception {
		launch(RedBitCocosGameActivity.class);
		String transaction = buyPaid(CONSUMABLE);
		assertTrue(owned(transaction));
		// Cleared so that the next callback read can only be the one replayed by IAPReady.
		ShadowLog.clear();
		proxy.IAPReady(new JSONObject());
		idleFor(100);
		assertEquals(transaction, callback("productPurchasedCallback").getString("transaction_id"));
		proxy.finishTransaction(new JSONObject().put("transaction_id", transaction));
		// Finishing a consumable consumes it, so it drops out of the owned list.
		assertFalse(owned(transaction));
	}

	@Test
	public void aPaidNonConsumableStaysOwnedAndIsRestored() throws Exception {
		launch(RedBitCocosGameActivity.class);
		String transaction = buyPaid(NON_CONSUMABLE);
		// Finishing a non-consumable leaves it owned.
		proxy.finishTransaction(new JSONObject().put("transaction_id", transaction));
		assertTrue(owned(transaction));
		ShadowLog.clear();
		proxy.restoreProducts(new JSONObject("{callback:'restored'}"));
		idleFor(100);
		assertTrue(callback("restored").getBoolean("status"));
		assertEquals(transaction, callback("productPurchasedCallback").getString("transaction_id"));
	}

	@Test
	public void unknownOrUnpaidProductsAreNotPurchased() throws Exception {
		launch(RedBitCocosGameActivity.class);
		proxy.buyProduct(new JSONObject("{callback:'bought',product_id:'unknown'}"));
		idleFor(100);
		// An unknown ID fails at once, without opening the store screen.
		assertEquals("Product not available", callback("bought").getString("error"));
		assertNull(shadowOf(activity).getNextStartedActivityForResult());
		proxy.buyProduct(new JSONObject().put("callback", "bought").put("product_id", CONSUMABLE));
		// Without setPaid the store returns a failure, reported with status false and no purchase
		// callback.
		playTheStore();
		assertFalse(callback("failedTransactionCallback").getBoolean("status"));
		assertNull(callback("productPurchasedCallback"));
	}

	@Test
	public void offlineTheStoreIsUnavailableAndAPurchaseWillResume() throws Exception {
		launch(RedBitCocosGameActivity.class);
		proxy.buyProduct(new JSONObject().put("callback", "bought").put("product_id", CONSUMABLE));
		// Connectivity drops after the store screen was opened but before its result comes back.
		shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		playTheStore();
		// The interrupted purchase is reported as one that will resume, not as failed.
		assertFalse(callback("transactionWillResumeCallback").getBoolean("status"));
		assertNull(callback("failedTransactionCallback"));

		proxy.retrieveProducts(new JSONObject("{callback:'products'}"));
		proxy.buyProduct(new JSONObject().put("callback", "bought").put("product_id", CONSUMABLE));
		idleFor(100);
		assertFalse(callback("products").getBoolean("status"));
		JSONObject bought = callback("bought");
		assertFalse(bought.getBoolean("status"));
		assertEquals("Internet connection not available", bought.getString("error"));
		// The same message is shown to the player in an alert.
		assertEquals("Internet connection not available", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		assertNull(shadowOf(activity).getNextStartedActivityForResult());
	}
}
