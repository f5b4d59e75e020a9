/*
 * Constants shared by the SDK: the intent action and web URI for each operation, query parameter
 * keys, and the lowest wallet version code that the package check accepts.
 */
package com.dornelix.wallet.sdk.api.app;

public class APIConsts {

	public static final int minmum_version_code = 5;

	static final String host = "https://www.paywallet.example";
	
	static final String action = "action.intent.bifubao";
	
	/**
	 * Each operation's action is the shared action plus a suffix, and its URI is host plus a path,
	 * so changing action or host moves every operation.
	 */
	static final String action_redeem = action + ".redemption";
	static final String uri_redeem = host + "/redemption";
	
	static final String signature = "singature";
	
	static final String code = "code";
	
	static final String action_pay = action + ".pay";
	
	static final String uri_pay = host + "/pay";
	
	static final String order_hash_id = "order_hash_id";

}
