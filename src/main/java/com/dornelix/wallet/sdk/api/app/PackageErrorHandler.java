/*
 * Replaces the default dialog or browser fallback, with one callback per failed wallet check.
 */
package com.dornelix.wallet.sdk.api.app;

public interface PackageErrorHandler {
	
	void onPackageNotFound();
	
	void onPackageInvalid();
	
	void onPackageNeedUpgrade();

}
