// Stand-in for the lite-http client library, which no registry serves: the callback of a request,
// called on the main thread.
package com.litesuits.http.response.handler;

import android.os.Handler;
import android.os.Looper;

import com.litesuits.http.data.HttpStatus;
import com.litesuits.http.data.NameValuePair;
import com.litesuits.http.exception.HttpException;
import com.litesuits.http.response.Response;

public abstract class HttpResponseHandler {

	/** Any HTTP answer, whatever its code. */
	protected abstract void onSuccess(Response res, HttpStatus status, NameValuePair[] headers);

	/** No answer (an IO error); res is null. */
	protected abstract void onFailure(Response res, HttpException e);

	/** Posts the outcome to the main thread: onFailure when e is set, else onSuccess. */
	public final void deliver(final Response res, final HttpStatus status, final NameValuePair[] headers,
			final HttpException e) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (e != null) {
					onFailure(res, e);
				} else {
					onSuccess(res, status, headers);
				}
			}
		});
	}
}
