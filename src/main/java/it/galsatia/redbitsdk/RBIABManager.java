package it.galsatia.redbitsdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;

import com.android.vending.billing.InAppBillingService;

import it.galsatia.redbitsdk.iabhelperutils.SkuDetails;

import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Singleton between the game and the store's billing service. Purchase results are broadcast
 * locally as productPurchased, failedTransaction or willResumeTransaction.
 */
public class RBIABManager {

	public interface OnProductsRetrievedListener {
		public void onProductsRetrieved(boolean status, ArrayList<SkuDetails> products);
	}

	// request code of the store's purchase screen
	private final static int RC_REQUEST = 10002;

	private static RBIABManager mInstance;

	/**
	 * The context must be an Activity, because the purchase screen is started from it.
	 */
	private Context context;

	private RBIABManager(Context c) {
		context = c;
	}

	/**
	 * The first caller's Context is kept, and the argument of every later call is ignored.
	 */
	public static RBIABManager getInstance(Context c) {
		if (mInstance == null) {
			synchronized (RBIABManager.class) {
				if (mInstance == null) {
					mInstance = new RBIABManager(c);
				}
			}
		}
		return mInstance;
	}

	public void retrieveProducts(OnProductsRetrievedListener listener) {
		ArrayList<String> productIds = new ArrayList<String>(Arrays.asList(RBAppConstants.kIABCItemsIDs));
		productIds.addAll(Arrays.asList(RBAppConstants.kIABNCItemsIDs));
		try {
			Bundle details = InAppBillingService.getSkuDetails(context, productIds);
			if (details.getInt("RESPONSE_CODE") == InAppBillingService.BILLING_RESPONSE_RESULT_OK) {
				ArrayList<SkuDetails> products = new ArrayList<SkuDetails>();
				for (String json : details.getStringArrayList("DETAILS_LIST"))
					products.add(new SkuDetails(json));
				listener.onProductsRetrieved(true, products);
				return;
			}
		} catch (JSONException e) {
			RBUtils.debugLog("RBIABManager::retrieveProducts " + e.getMessage());
		}
		listener.onProductsRetrieved(false, null);
	}

	public void buyProduct(String productId) {
		((Activity) context).startActivityForResult(InAppBillingService.getBuyIntent(context, productId), RC_REQUEST);
	}

	/**
	 * Returns true when the result is the purchase screen's, and broadcasts its outcome.
	 */
	public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode != RC_REQUEST)
			return false;

		int response = data == null ? InAppBillingService.BILLING_RESPONSE_RESULT_USER_CANCELED : data.getIntExtra("RESPONSE_CODE", InAppBillingService.BILLING_RESPONSE_RESULT_USER_CANCELED);
		if (resultCode == Activity.RESULT_OK && response == InAppBillingService.BILLING_RESPONSE_RESULT_OK) {
			try {
				broadcastPurchase(new JSONObject(data.getStringExtra("INAPP_PURCHASE_DATA")));
				return true;
			} catch (JSONException e) {
				RBUtils.debugLog("RBIABManager::handleActivityResult " + e.getMessage());
			}
		}
		// the store keeps a purchase made without a connection and completes it once online
		String action = response == InAppBillingService.BILLING_RESPONSE_RESULT_SERVICE_UNAVAILABLE ? "willResumeTransaction" : "failedTransaction";
		LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent(action));
		return true;
	}

	private void broadcastPurchase(JSONObject purchase) throws JSONException {
		Intent intent = new Intent("productPurchased");
		intent.putExtra("product_id", purchase.getString("productId"));
		intent.putExtra("transaction_id", purchase.getString("orderId"));
		intent.putExtra("timestamp", String.valueOf(purchase.getLong("purchaseTime")));
		LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
	}

	/**
	 * Broadcasts productPurchased for each owned purchase of the given products.
	 */
	private void broadcastOwned(String[] productIds) {
		try {
			for (String json : InAppBillingService.getPurchases(context)) {
				JSONObject purchase = new JSONObject(json);
				if (Arrays.asList(productIds).contains(purchase.getString("productId")))
					broadcastPurchase(purchase);
			}
		} catch (JSONException e) {
			RBUtils.debugLog("RBIABManager::broadcastOwned " + e.getMessage());
		}
	}

	/**
	 * Non-consumables stay owned: each is purchased again.
	 */
	public void restoreProducts() {
		broadcastOwned(RBAppConstants.kIABNCItemsIDs);
	}

	/**
	 * Consumables that were paid and not finished yet are purchased again.
	 */
	public void checkTransactions() {
		broadcastOwned(RBAppConstants.kIABCItemsIDs);
	}

	/**
	 * Consumes the purchase with that order id when it is a consumable.
	 */
	public void finishTransaction(String transactionId) {
		try {
			for (String json : InAppBillingService.getPurchases(context)) {
				JSONObject purchase = new JSONObject(json);
				if (purchase.getString("orderId").equals(transactionId) && Arrays.asList(RBAppConstants.kIABCItemsIDs).contains(purchase.getString("productId")))
					InAppBillingService.consumePurchase(context, purchase.getString("purchaseToken"));
			}
		} catch (JSONException e) {
			RBUtils.debugLog("RBIABManager::finishTransaction " + e.getMessage());
		}
	}
}
