/*
 * Thrown by testPackage when the wallet's version code is below the required minimum.
 */
package com.dornelix.wallet.sdk.exception;

public class PackageVersionUnmathException extends DorneLixException {

	private static final long serialVersionUID = 5187336509564476596L;

}
