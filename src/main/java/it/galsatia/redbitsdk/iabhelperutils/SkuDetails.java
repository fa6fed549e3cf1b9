/*
 * Parses one product's JSON from the store, once, in the constructor into fields that only getters
 * read. A missing key throws JSONException.
 */
package it.galsatia.redbitsdk.iabhelperutils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A product's details as the store gives them in JSON.
 */
public class SkuDetails {

	private String mSku;
	private String mTitle;
	private String mPrice;
	private double mPriceValue;
	private String mCurrencyCode;

	public SkuDetails(String jsonSkuDetails) throws JSONException {
		JSONObject o = new JSONObject(jsonSkuDetails);
		mSku = o.getString("productId");
		mTitle = o.getString("title");
		mPrice = o.getString("price");
		// Micros to currency units: 990000 gives 0.99, and dividing by a double literal keeps the
		// fraction that long division would drop.
		mPriceValue = o.getLong("price_amount_micros") / 1000000.0;
		mCurrencyCode = o.getString("price_currency_code");
	}

	public String getSku() { return mSku; }
	public String getTitle() { return mTitle; }
	public String getPrice() { return mPrice; }
	public double getPriceValue() { return mPriceValue; }
	public String getCurrencyCode() { return mCurrencyCode; }
}
