/*
 * Checked base type for the SDK's errors, so callers can catch them together.
 */
package com.dornelix.wallet.sdk.exception;

public class DorneLixException extends Exception {

	private static final long serialVersionUID = 1139745875779284249L;

}
