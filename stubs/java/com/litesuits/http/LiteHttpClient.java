// Stand-in for the lite-http client library, which no registry serves: the client object that
// HttpAsyncExcutor takes; the requests themselves are made there.
package com.litesuits.http;

import android.content.Context;

public class LiteHttpClient {
	private static LiteHttpClient instance;

	public static synchronized LiteHttpClient getInstance(Context context) {
		if (instance == null) {
			instance = new LiteHttpClient();
		}
		return instance;
	}
}
