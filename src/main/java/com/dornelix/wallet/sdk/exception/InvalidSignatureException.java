/*
 * Thrown by testPackage when the wallet's joined signatures differ from the stored value.
 */
package com.dornelix.wallet.sdk.exception;

public class InvalidSignatureException extends DorneLixException {

	private static final long serialVersionUID = -7844186497257504402L;

}
