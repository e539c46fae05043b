// Stand-in for the lite-http client library, which no registry serves: runs a GET with
// HttpURLConnection on a background thread and answers the handler on the main thread.
package com.litesuits.http.async;

import com.litesuits.http.LiteHttpClient;
import com.litesuits.http.data.HttpStatus;
import com.litesuits.http.data.NameValuePair;
import com.litesuits.http.exception.HttpException;
import com.litesuits.http.request.Request;
import com.litesuits.http.response.Response;
import com.litesuits.http.response.handler.HttpResponseHandler;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpAsyncExcutor {

	/**
	 * client is ignored; lite-http runs the request through it.
	 */
	public void execute(LiteHttpClient client, final Request request, final HttpResponseHandler handler) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					HttpURLConnection conn = (HttpURLConnection) new URL(request.getUrl()).openConnection();
					int code = conn.getResponseCode();
					InputStream in = code >= 400 ? conn.getErrorStream() : conn.getInputStream();
					ByteArrayOutputStream out = new ByteArrayOutputStream();
					if (in != null) {
						byte[] buf = new byte[4096];
						for (int n; (n = in.read(buf)) != -1;) {
							out.write(buf, 0, n);
						}
						in.close();
					}
					conn.disconnect();
					String body = out.toString(charset(conn.getContentType()));
					handler.deliver(new Response(body), new HttpStatus(code), new NameValuePair[0], null);
				} catch (Exception e) {
					handler.deliver(null, null, null, new HttpException(e));
				}
			}
		}).start();
	}

	// the charset named in Content-Type, UTF-8 when none is named
	private static String charset(String contentType) {
		if (contentType != null) {
			for (String part : contentType.split(";")) {
				part = part.trim();
				if (part.toLowerCase().startsWith("charset=")) {
					return part.substring(8).replace("\"", "").trim();
				}
			}
		}
		return "UTF-8";
	}
}
