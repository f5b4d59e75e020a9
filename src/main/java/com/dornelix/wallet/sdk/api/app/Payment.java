/*
 * Payment request built on the pay action and URI, carrying the order hash id as its query
 * parameter.
 */
package com.dornelix.wallet.sdk.api.app;

/**支付接口
 */
public class Payment extends AbstractApi {

	Payment() {
		super(APIConsts.action_pay, APIConsts.uri_pay);
	}

	public void setOrderHashId(String orderId) {
		addParameter(APIConsts.order_hash_id, orderId);
	}

}
