/*
 * Stand-in for the store's in-app billing service (billing is not rebuilt here). It answers product
 * queries from its own small catalogue, the product ids of RBAppConstants, and it answers unpaid:
 * a purchase flow ends paid only for a product that a test's own call to setPaid has set so.
 * Offline it is unavailable, and a purchase started then is deferred.
 */
package com.android.vending.billing;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;

import it.galsatia.redbitsdk.RBAppConstants;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class InAppBillingService {

	public static final int BILLING_RESPONSE_RESULT_OK = 0;
	public static final int BILLING_RESPONSE_RESULT_USER_CANCELED = 1;
	public static final int BILLING_RESPONSE_RESULT_SERVICE_UNAVAILABLE = 2;
	public static final int BILLING_RESPONSE_RESULT_ITEM_NOT_OWNED = 8;

	private static final Set<String> paidProducts = new HashSet<String>();
	// purchase token -> purchase data
	private static final Map<String, String> ownedPurchases = new LinkedHashMap<String, String>();

	/** Only a test calls this: the next purchase flow of that product ends paid. */
	public static synchronized void setPaid(String productId) {
		paidProducts.add(productId);
	}

	private static boolean isOnline(Context context) {
		NetworkInfo network = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
		return network != null && network.isConnected();
	}

	/** RESPONSE_CODE, and DETAILS_LIST: the JSON details of each asked product of the catalogue. */
	public static Bundle getSkuDetails(Context context, List<String> productIds) throws JSONException {
		Bundle answer = new Bundle();
		if (!isOnline(context)) {
			answer.putInt("RESPONSE_CODE", BILLING_RESPONSE_RESULT_SERVICE_UNAVAILABLE);
			return answer;
		}
		ArrayList<String> details = new ArrayList<String>();
		for (String productId : productIds) {
			boolean consumable = Arrays.asList(RBAppConstants.kIABCItemsIDs).contains(productId);
			if (!consumable && !Arrays.asList(RBAppConstants.kIABNCItemsIDs).contains(productId))
				continue;
			JSONObject o = new JSONObject();
			o.put("productId", productId);
			o.put("title", consumable ? "Pack of coins" : "Full game");
			o.put("price", consumable ? "€0.99" : "€2.99");
			o.put("price_amount_micros", consumable ? 990000 : 2990000);
			o.put("price_currency_code", "EUR");
			details.add(o.toString());
		}
		answer.putInt("RESPONSE_CODE", BILLING_RESPONSE_RESULT_OK);
		answer.putStringArrayList("DETAILS_LIST", details);
		return answer;
	}

	/** The store's purchase screen for that product, to start for a result. */
	public static Intent getBuyIntent(Context context, String productId) {
		return new Intent(context, PurchaseActivity.class).putExtra("productId", productId);
	}

	/** The end of a purchase flow: RESPONSE_CODE, and INAPP_PURCHASE_DATA when it was paid. */
	static synchronized Intent purchase(Context context, String productId) throws JSONException {
		Intent result = new Intent();
		if (!isOnline(context)) {
			result.putExtra("RESPONSE_CODE", BILLING_RESPONSE_RESULT_SERVICE_UNAVAILABLE);
		}
		else if (paidProducts.remove(productId)) {
			JSONObject purchase = new JSONObject();
			purchase.put("orderId", "GPA." + UUID.randomUUID());
			purchase.put("productId", productId);
			purchase.put("purchaseTime", System.currentTimeMillis());
			purchase.put("purchaseToken", UUID.randomUUID().toString());
			ownedPurchases.put(purchase.getString("purchaseToken"), purchase.toString());
			result.putExtra("RESPONSE_CODE", BILLING_RESPONSE_RESULT_OK);
			result.putExtra("INAPP_PURCHASE_DATA", purchase.toString());
		}
		else {
			result.putExtra("RESPONSE_CODE", BILLING_RESPONSE_RESULT_USER_CANCELED);
		}
		return result;
	}

	/** The purchase data of every product owned and not consumed. */
	public static synchronized ArrayList<String> getPurchases(Context context) {
		return new ArrayList<String>(ownedPurchases.values());
	}

	public static synchronized int consumePurchase(Context context, String purchaseToken) {
		return ownedPurchases.remove(purchaseToken) != null ? BILLING_RESPONSE_RESULT_OK : BILLING_RESPONSE_RESULT_ITEM_NOT_OWNED;
	}
}
