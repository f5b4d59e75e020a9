/*
 * Checked SDK error that carries no message or fields beyond its base type.
 */
package com.dornelix.wallet.sdk.exception;

/**参数错误
 */
public class InvalidParameterException extends DorneLixException {

	private static final long serialVersionUID = 7852365559501188823L;

}
