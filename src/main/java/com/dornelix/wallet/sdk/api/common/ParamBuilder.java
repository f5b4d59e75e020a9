/*
 * Collects key/value pairs in insertion order and renders them as a URL query string, encoding
 * each key and value with URLEncoder in UTF-8 and joining the pairs with '&'; instances come from
 * create().
 */
package com.dornelix.wallet.sdk.api.common;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

public class ParamBuilder {

	private final Map<String, Object> params = new LinkedHashMap<String, Object>();

	public static ParamBuilder create() {
		return new ParamBuilder();
	}

	private ParamBuilder() {

	}

	public void put(String key, Object value) {
		params.put(key, value);
	}

	public String buildQuery() throws UnsupportedEncodingException {
		StringBuilder query = new StringBuilder();
		for (Map.Entry<String, Object> param : params.entrySet()) {
			if (query.length() > 0) {
				query.append('&');
			}
			// String.valueOf turns a null value into the text null, and URLEncoder writes a space
			// as + and '&' as %26, so the value a&b c becomes a%26b+c.
			query.append(URLEncoder.encode(param.getKey(), "UTF-8")).append('=')
					.append(URLEncoder.encode(String.valueOf(param.getValue()), "UTF-8"));
		}
		return query.toString();
	}
}
