/*
 * Static HTTP helpers run each GET or POST on a shared cached thread pool and report through
 * ResponseInterface from that worker thread. A 200 response calls success with the body as a
 * String; any other status calls fail with the numeric code, and an exception calls fail with its
 * message, so fail receives either an Integer or a String. The map-based get creates and shuts
 * down its own DefaultHttpClient per request, while the url-only get and post share the single
 * client from getHttpClient, which pools connections and has 20-second timeouts.
 */
package com.test;

import android.content.Context;
import android.net.Uri;
import android.util.Log;

import com.EvlaRex.view.base.EvlaRexApplication;
import com.litesuits.http.LiteHttpClient;
import com.litesuits.http.async.HttpAsyncExcutor;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.conn.params.ConnRouteParams;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.util.EntityUtils;

public class ConnectUtilTest {
	static HttpAsyncExcutor asyncExcutor;
	static LiteHttpClient client;
	private static DefaultHttpClient httpClient;
	private static HttpParams httpParams;

	/**
	 * Created on first use by whichever request method runs first, then shared by all of them.
	 */
	private static ExecutorService pool; // 单例线程池

	/**
	 * 拼接 GET 请求，并得到响应的String 返回数据
	 * 
	 * @param url
	 * @param mapParams
	 */
	public static void get(Context mContext, String url,
			Map<String, String> mapParams,
			final ResponseInterface mResponseInterface) {

		if (pool == null) {
			pool = Executors.newCachedThreadPool();
		}

		StringBuilder urlString = new StringBuilder(url);

		// Builds the query in the map's iteration order, percent-encoding keys and values: {a=1,
		// b=x y} gives url?a=1&b=x%20y. Counting against size keeps an ampersand off the last
		// pair; a non-null empty map leaves only the question mark.
		if (mapParams != null) {
			urlString.append("?");
			int indexSize = mapParams.size();
			int i = 0;
			for (String key : mapParams.keySet()) {
				urlString.append(Uri.encode(key) + "=" + Uri.encode(mapParams.get(key)));
				i++;
				if (i != indexSize) {
					urlString.append("&");
				}
			}
		}
		final String urlFinal = urlString.toString();

		pool.execute(new Runnable() {

			@Override
			public void run() {

				try {
					HttpGet httpGet = new HttpGet(urlFinal);
					HttpClient httpClient = new DefaultHttpClient();
					HttpResponse httpResponse;
					httpResponse = httpClient.execute(httpGet);

					if (httpResponse.getStatusLine().getStatusCode() == 200) {
						String result = EntityUtils.toString(httpResponse
								.getEntity());
						mResponseInterface.success(result);
					} else {
						mResponseInterface.fail(httpResponse.getStatusLine()
								.getStatusCode());
					}
					// Releases this request's own client; reached only when no exception was
					// thrown.
					httpClient.getConnectionManager().shutdown();
				} catch (Exception e) {
					mResponseInterface.fail(e.getMessage());
				}
			}
		});

	}

	public static void get(final Context mContext, final String url,
			final ResponseInterface mResponseInterface) {

		if (pool == null) {
			pool = Executors.newCachedThreadPool();
		}

		pool.execute(new Runnable() {

			@Override
			public void run() {

				try {
					HttpGet httpGet = new HttpGet(url);
					// 设置client标识
					httpGet.setHeader("client", "Android,"+EvlaRexApplication.mobileVersion);
					HttpResponse httpResponse = null;
					// The shared client is built on first use; after that the field is read
					// directly without entering the synchronized method.
					if (httpClient == null) {
						httpResponse = getHttpClient().execute(httpGet);
					} else {
						httpResponse = httpClient.execute(httpGet);
					}
					if (httpResponse.getStatusLine().getStatusCode() == 200) {
						String result = EntityUtils.toString(httpResponse
								.getEntity());
						mResponseInterface.success(result);
					} else {
						// Reads and discards the unused body so the pooled connection goes back to
						// the manager; otherwise it stays leased and later requests may wait for a
						// free connection.
						EntityUtils.consume(httpResponse.getEntity());
						mResponseInterface.fail(httpResponse.getStatusLine()
								.getStatusCode());
					}
				} catch (Exception e) {
					e.printStackTrace();
					mResponseInterface.fail(e.getMessage());
				}
			}
		});

	}


	/**
	 * get httpClient对象
	 */
	public static synchronized HttpClient getHttpClient() throws Exception {
		// Synchronized so concurrent first requests build only one client; later calls get the
		// same instance.
		if (httpClient != null) {
			return httpClient;
		}

		httpParams = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(httpParams, 20000);
		HttpConnectionParams.setSoTimeout(httpParams, 20000);
		HttpConnectionParams.setSocketBufferSize(httpParams, 8192);
		HttpClientParams.setRedirecting(httpParams, true);
		String userAgent = "Mozilla/5.0 (Windows; U; Windows NT 5.1; zh-CN; rv:1.9.2) Gecko/20100115 Firefox/3.6";
		HttpProtocolParams.setUserAgent(httpParams, userAgent);
		// The proxy host comes from the http.proxyHost system property and the port from
		// http.proxyPort, which defaults to 80 when absent or not a number.
		if (System.getProperty("http.proxyHost") != null) {
			ConnRouteParams.setDefaultProxy(httpParams, new HttpHost(System
					.getProperty("http.proxyHost"), Integer.getInteger("http.proxyPort", 80)));
		}

		// Only http on port 80 and https on port 443 are registered with the connection manager.
		SchemeRegistry schReg = new SchemeRegistry();
		schReg.register(new Scheme("http", PlainSocketFactory
				.getSocketFactory(), 80));
		schReg.register(new Scheme("https", SSLSocketFactory
				.getSocketFactory(), 443));

		httpClient = new DefaultHttpClient(new ThreadSafeClientConnManager(
				httpParams, schReg), httpParams);
		
		return httpClient;
	}

	public static void post(final String url,
			final Map<String, String> dataMap,
			final ResponseInterface mResponseInterface) {

		if (pool == null) {
			pool = Executors.newCachedThreadPool();
		}
		pool.execute(new Runnable() {

			@Override
			public void run() {

				HttpPost httpRequest = new HttpPost(url);
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				// dataMap is read before the try block, so a null map throws on the pool thread
				// and no callback is made.
				for (String keyString : dataMap.keySet()) {
					params.add(new BasicNameValuePair(keyString,
							dataMap.get(keyString)));
				}
				try {
					// Sends the pairs as a form-urlencoded body in UTF-8.
					httpRequest.setEntity(new UrlEncodedFormEntity(params,
							"UTF-8"));

					// 设置client标识
					httpRequest.setHeader("client", "Android,"+EvlaRexApplication.mobileVersion);

					HttpResponse httpResponse = null;

					if (httpClient == null) {
						httpResponse = getHttpClient().execute(httpRequest);
					} else {
						httpResponse = httpClient.execute(httpRequest);
					}
					Log.e("login", httpResponse.toString());
					if (httpResponse.getStatusLine().getStatusCode() == 200) {
						String strResult = EntityUtils.toString(httpResponse
								.getEntity());
						mResponseInterface.success(strResult);
					} else {
						EntityUtils.consume(httpResponse.getEntity());
						mResponseInterface.fail(httpResponse.getStatusLine()
								.getStatusCode());
					}

				} catch (Exception e) {
					mResponseInterface.fail(e.getMessage());
				}
			}
		});

	}

	public interface ResponseInterface {
		/**
		 * Called on a pool thread; implementations must switch to the main thread before touching
		 * views.
		 */
		public void success(Object... response);

		public void fail(Object... response);
	}

}
