// Stand-in for the lite-http client library, which no registry serves: a GET request whose
// added params go into the query, URL-encoded as UTF-8.
package com.litesuits.http.request;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

public class Request {
	private String url;
	private StringBuilder query = new StringBuilder();

	public Request(String url) {
		this.url = url;
	}

	/** A null value leaves the param out, as a caller does that has no value to send. */
	public void addParam(String key, String value) {
		if (value != null) {
			try {
				query.append(query.length() == 0 ? "" : "&").append(URLEncoder.encode(key, "UTF-8"))
						.append('=').append(URLEncoder.encode(value, "UTF-8"));
			} catch (UnsupportedEncodingException e) {
				throw new RuntimeException(e);
			}
		}
	}

	/**
	 * The url with the added params appended to its query. Characters that a caller wrote into the
	 * url and that a url can't hold (outside ASCII, spaces ...) go out percent-encoded as UTF-8, as
	 * Android's client sends them.
	 */
	public String getUrl() {
		String full = query.length() == 0 ? url : url + (url.indexOf('?') < 0 ? "?" : "&") + query;
		StringBuilder out = new StringBuilder();
		for (byte b : full.getBytes(StandardCharsets.UTF_8)) {
			out.append(b <= ' ' || b == 127 || "\"<>\\^`{|}".indexOf(b) >= 0 ? String.format("%%%02X", b & 0xff)
					: String.valueOf((char) b));
		}
		return out.toString();
	}
}
