/*
 * Redemption request built on the redeem action and URI, carrying a redemption code as its query
 * parameter.
 */
package com.dornelix.wallet.sdk.api.app;

/**兑换接口
 */
public class Redemption extends AbstractApi {

	Redemption() {
		super(APIConsts.action_redeem, APIConsts.uri_redeem);
	}

	public void addRedemptionCode(String code) {
		addParameter(APIConsts.code, code);
	}

}
