/*
 * Checks that Utils.md5 returns the lowercase hex MD5 digest for an ASCII string and for a
 * non-ASCII string.
 */
package com.dornelix.wallet.sdk.api.common;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class UtilsTest {

	@Test
	public void md5GivesTheHexDigestOfTheUtf8Bytes() {
		assertEquals("900150983cd24fb0d6963f7d28e17f72", Utils.md5("abc"));
		assertEquals("2f47473cb17617a869c03ca539e490cc", Utils.md5("\u94b1\u5305"));
	}
}
