/*
 * Stand-in for the store's purchase screen: it ends the purchase flow of its product at once, as
 * InAppBillingService decides, and returns that result to the activity that started it.
 */
package com.android.vending.billing;

import android.app.Activity;
import android.os.Bundle;

import org.json.JSONException;

public class PurchaseActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			setResult(RESULT_OK, InAppBillingService.purchase(this, getIntent().getStringExtra("productId")));
		} catch (JSONException e) {
			setResult(RESULT_CANCELED);
		}
		finish();
	}
}
