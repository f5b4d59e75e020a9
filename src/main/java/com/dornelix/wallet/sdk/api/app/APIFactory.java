/*
 * Lazily creates one shared factory, ignoring the context argument, and builds a fresh Payment or
 * Redemption request on each call.
 */
package com.dornelix.wallet.sdk.api.app;

import android.content.Context;

public class APIFactory {

	private static APIFactory instance;

	public static APIFactory getInstance(Context context) {
		if (instance == null) {
			instance = new APIFactory();
		}
		return instance;
	}

	private APIFactory() {

	}

	public Redemption createRedemption() {
		return new Redemption();
	}

	public Payment createPayment() {
		return new Payment();
	}

}
