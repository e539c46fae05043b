/*
 * Sends asynchronous HTTP GET, POST and DELETE requests through one shared Apache HttpClient that
 * is built on first use, and reports each outcome through a ResponseInterface callback. Every
 * request runs on a cached thread pool that is created on first use, so callbacks arrive on a pool
 * thread, not on the caller's thread. A session id is kept in a static field and loaded from
 * preferences by getInstant. Each request sends it as a JSESSIONID cookie header, and after any
 * 200 response it is refreshed from the client's cookie store and saved again. getNew differs: it
 * uses a throwaway client and neither sends nor updates the session.
 */
package com.EvlaRex.util;

import android.net.Uri;
import android.util.Log;

import com.EvlaRex.common.util.L;
import com.EvlaRex.common.util.PreferencesUtils;
import com.EvlaRex.common.util.StringUtils;
import com.EvlaRex.view.base.EvlaRexApplication;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.NameValuePair;
import org.apache.http.client.CookieStore;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpDelete;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.params.ConnRouteParams;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.cookie.Cookie;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.util.EntityUtils;

public class ConnectUtils {
	/**
	 * Created lazily by getInstant; the class keeps no per-instance state, so every instance works
	 * on the static fields below.
	 */
	private static ConnectUtils mSingle;
	/**
	 * Shared by every request method; each one creates it on first use behind a plain null check.
	 */
	private static ExecutorService pool;

	/**
	 * In-memory session id; while it is null no Cookie header is added. Pool threads write it
	 * after successful responses, and later requests read it.
	 */
	private static String JSESSIONID;

	/**
	 * The first call also loads the saved session id, so it has to run before any request that
	 * should carry that session.
	 */
	public static ConnectUtils getInstant() {
		if (mSingle == null) {
			mSingle = new ConnectUtils();

			JSESSIONID = PreferencesUtils.getString(
					EvlaRexApplication.mContext, "JSESSIONID", null);
		}
		return mSingle;
	}

	public void cleanSession() {

		// Clears both the saved value and the in-memory copy; setting the field to null is what
		// stops later requests from sending the Cookie header.
		PreferencesUtils.putString(EvlaRexApplication.mContext, "JSESSIONID",
				"");

		JSESSIONID = null;
	}

	/**
	 * Builds the query string on the calling thread, then runs the request on the pool; success
	 * gets the body as a String, and fail gets either the Integer status code or the exception
	 * message.
	 */
	public void get(String url, Map<String, String> mapParams,
			final ResponseInterface mResponseInterface) {
		if (pool == null) {
			pool = Executors.newCachedThreadPool();
		}
		StringBuilder urlString = new StringBuilder(url);
		if (mapParams != null) {
			urlString.append("?");
			Set<String> keys = mapParams.keySet();
			for (String key : keys) {
				// Null or empty values are skipped, so their keys are not sent at all; url "u"
				// with {"a":"1","b":""} becomes "u?a=1&".
				if (mapParams.get(key) == null
						|| StringUtils.isEmpty(mapParams.get(key))) {
					continue;
				}

				// Uri.encode escapes reserved characters in both key and value, so a value "a b"
				// goes out as "a%20b".
				urlString.append(Uri.encode(key) + "=" + Uri.encode(mapParams.get(key)));
				urlString.append("&");
			}
		}
		final String urlFinal = urlString.toString();
		L.e("urlFinal", urlFinal);
		pool.execute(new Runnable() {

			@Override
			public void run() {
				try {
					HttpGet httpGet = new HttpGet(urlFinal);

					httpGet.addHeader("client",
							"Android,"+EvlaRexApplication.mobileVersion);

					if (JSESSIONID != null) {
						httpGet.addHeader("Cookie", "JSESSIONID="
								+ JSESSIONID);
					}

					HttpResponse httpResponse = null;
					// getHttpClient assigns the static httpClient, so after this branch the field
					// is non-null for the cookie-store read below.
					if (httpClient == null) {
						httpResponse = getHttpClient().execute(httpGet);
					} else {
						httpResponse = httpClient.execute(httpGet);
					}
					if (httpResponse.getStatusLine().getStatusCode() == 200) {
						String result = EntityUtils.toString(httpResponse
								.getEntity());
						CookieStore cookieStore = httpClient.getCookieStore();
						List<Cookie> cookies = cookieStore.getCookies();
						// The first cookie named JSESSIONID, ignoring case, wins; it updates the
						// shared field and is saved so the session survives a restart.
						for (int i = 0; i < cookies.size(); i++) {
							Log.e("cook-" + cookies.get(i).getName(), cookies
									.get(i).getDomain());
							if ("JSESSIONID".equalsIgnoreCase(cookies.get(i)
									.getName())) {
								JSESSIONID = cookies.get(i).getValue();

								PreferencesUtils.putString(
										EvlaRexApplication.mContext,
										"JSESSIONID", JSESSIONID);
								break;
							}
						}

						mResponseInterface.success(result);
					} else {
						// Consuming the entity hands the pooled connection back to the
						// ThreadSafeClientConnManager before the status is reported.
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

	/**
	 * Same flow as the map overload, but url is sent exactly as given, with nothing encoded or
	 * appended.
	 */
	public void get(final String url, final ResponseInterface mResponseInterface) {
		if (pool == null) {
			pool = Executors.newCachedThreadPool();
		}
		pool.execute(new Runnable() {

			@Override
			public void run() {
				try {
					HttpGet httpGet = new HttpGet(url);

					httpGet.addHeader("client",
							"Android,"+EvlaRexApplication.mobileVersion);

					if (JSESSIONID != null) {
						httpGet.addHeader("Cookie", "JSESSIONID="
								+ JSESSIONID);
					}

					HttpResponse httpResponse = null;
					if (httpClient == null) {
						httpResponse = getHttpClient().execute(httpGet);
					} else {
						httpResponse = httpClient.execute(httpGet);
					}
					if (httpResponse.getStatusLine().getStatusCode() == 200) {
						String result = EntityUtils.toString(httpResponse
								.getEntity());
						CookieStore cookieStore = httpClient.getCookieStore();
						List<Cookie> cookies = cookieStore.getCookies();
						for (int i = 0; i < cookies.size(); i++) {
							Log.e("cook-" + cookies.get(i).getName(), cookies
									.get(i).getDomain());
							if ("JSESSIONID".equalsIgnoreCase(cookies.get(i)
									.getName())) {
								JSESSIONID = cookies.get(i).getValue();

								PreferencesUtils.putString(
										EvlaRexApplication.mContext,
										"JSESSIONID", JSESSIONID);
								break;
							}
						}

						mResponseInterface.success(result);
					} else {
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
	 * Uses a new DefaultHttpClient on each call, so it shares no connections or cookies with the
	 * other methods: it sends no JSESSIONID header and never updates the stored session.
	 */
	public void getNew(final String url, final ResponseInterface mResponseInterface) {
		if (pool == null) {
			pool = Executors.newCachedThreadPool();
		}
		pool.execute(new Runnable() {

			@Override
			public void run() {
				try {
					HttpGet httpGet = new HttpGet(url);
					// Sets the system proxy on this request's own params, because the fresh client
					// does not get the settings that getHttpClient builds.
					if (System.getProperty("http.proxyHost") != null) {
						ConnRouteParams.setDefaultProxy(httpGet.getParams(), new HttpHost(System
								.getProperty("http.proxyHost"), Integer.getInteger("http.proxyPort", 80)));
					}
					httpGet.addHeader("client",
							"Android,"+EvlaRexApplication.mobileVersion);

					HttpResponse httpResponse = null;

					httpResponse = new DefaultHttpClient().execute(httpGet);


					if (httpResponse.getStatusLine().getStatusCode() == 200) {
						String result = EntityUtils.toString(httpResponse
								.getEntity());
				
						mResponseInterface.success(result);
					} else {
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
	 * Built once by getHttpClient and reused by every method except getNew; the session id is read
	 * back from its cookie store.
	 */
	private static DefaultHttpClient httpClient;
	private static HttpParams httpParams;

	/**
	 * Synchronized so that concurrent first calls from pool threads build only one client; later
	 * calls return the cached one.
	 */
	public static synchronized HttpClient getHttpClient() throws Exception {
		if (httpClient != null) {
			return httpClient;
		}
		httpParams = new BasicHttpParams();
		HttpProtocolParams.setVersion(httpParams, HttpVersion.HTTP_1_1);
		// Default charset for entity content when a response does not declare one.
		HttpProtocolParams.setContentCharset(httpParams, "ISO-8859-1");
		// Requests with a body send an Expect: 100-continue header and wait for the server's
		// go-ahead before sending the body.
		HttpProtocolParams.setUseExpectContinue(httpParams, true);
		// The proxy host comes from the http.proxyHost system property; the port comes from
		// http.proxyPort, or 80 when that is unset.
		if (System.getProperty("http.proxyHost") != null) {
			ConnRouteParams.setDefaultProxy(httpParams, new HttpHost(System
					.getProperty("http.proxyHost"), Integer.getInteger("http.proxyPort", 80)));
		}

		SchemeRegistry schReg = new SchemeRegistry();
		schReg.register(new Scheme("http", PlainSocketFactory
				.getSocketFactory(), 80));
		schReg.register(new Scheme("https", SSLSocketFactory
				.getSocketFactory(), 443));

		// The thread-safe manager lets the pool's threads run requests on the one shared client at
		// the same time.
		ClientConnectionManager conMgr = new ThreadSafeClientConnManager(
				httpParams, schReg);
		httpClient = new DefaultHttpClient(conMgr, httpParams);
		return httpClient;

	}

	/**
	 * Sends dataMap as a UTF-8 form-encoded body, so dataMap must be non-null because its keys are
	 * read unconditionally. The synchronized block covers only creating the pool and submitting
	 * the task, not the request itself.
	 */
	public void post(final String url, final Map<String, String> dataMap,
			final ResponseInterface mResponseInterface) {
		synchronized (ConnectUtils.this) {

			if (pool == null) {
				pool = Executors.newCachedThreadPool();
			}
			pool.execute(new Runnable() {

				@Override
				public void run() {
					HttpPost httpRequest = new HttpPost(url);
					List<NameValuePair> params = new ArrayList<NameValuePair>();
					Set<String> keys = dataMap.keySet();
					for (String keyString : keys) {
						params.add(new BasicNameValuePair(keyString, dataMap
								.get(keyString)));
					}


					try {
						httpRequest.setEntity(new UrlEncodedFormEntity(params,
								"UTF-8"));
						httpRequest.addHeader("client",
								"Android,"+EvlaRexApplication.mobileVersion);
						if (JSESSIONID != null) {
							httpRequest.addHeader("Cookie", "JSESSIONID="
									+ JSESSIONID);
						}
						
						HttpResponse httpResponse = null;
						if (httpClient == null) {
							httpResponse = getHttpClient().execute(httpRequest);
						} else {
							httpResponse = httpClient.execute(httpRequest);
						}
					
						if (httpResponse.getStatusLine().getStatusCode() == 200) {
							String strResult = EntityUtils
									.toString(httpResponse.getEntity());

							CookieStore cookieStore = httpClient
									.getCookieStore();
							List<Cookie> cookies = cookieStore.getCookies();
							for (int i = 0; i < cookies.size(); i++) {
								if ("JSESSIONID".equalsIgnoreCase(cookies.get(
										i).getName())) {
									JSESSIONID = cookies.get(i).getValue();

									PreferencesUtils.putString(
											EvlaRexApplication.mContext,
											"JSESSIONID", JSESSIONID);

									break;
								}
							}
							mResponseInterface.success(strResult);
						} else {
							EntityUtils.consume(httpResponse.getEntity());
							mResponseInterface.fail(httpResponse
									.getStatusLine().getStatusCode());
						}
					} catch (Exception e) {
						mResponseInterface.fail(e.getMessage());
					}
				}
			});
		}
	}

	/**
	 * Callback pair used by every request method, always invoked on a pool thread: success
	 * receives the response body String; fail receives an Integer status for non-200 replies or an
	 * exception message String, which can be null.
	 */
	public interface ResponseInterface {
		void success(Object... params);

		void fail(Object... params);
	}

	/**
	 * Unlike get, every entry is appended here, including empty values.
	 */
	public void delete(String url, Map<String, String> dataMap,
			final ResponseInterface mResponseInterface) {

		if (pool == null) {
			pool = Executors.newCachedThreadPool();
		}

		StringBuilder urlString = new StringBuilder(url);
		// For example, "u" with {"id":"7"} grows to "u?id=7&" and is trimmed to "u?id=7".
		if (dataMap != null) {
			urlString.append("?");
			Set<String> keys = dataMap.keySet();
			for (String key : keys) {

				urlString.append(Uri.encode(key) + "=" + Uri.encode(dataMap.get(key)));
				urlString.append("&");

			}
			// drops the trailing "&", or the "?" when there are no parameters
			urlString = urlString.deleteCharAt(urlString.length() - 1);
		}
		final String urlFinal = urlString.toString();
		L.e("url", urlFinal);
		pool.execute(new Runnable() {

			@Override
			public void run() {

				HttpDelete httpRequest = new HttpDelete(urlFinal);

				try {
					httpRequest.addHeader("client",
							"Android,"+EvlaRexApplication.mobileVersion);
					if (JSESSIONID != null) {
						httpRequest.addHeader("Cookie", "JSESSIONID="
								+ JSESSIONID);
					}
					HttpResponse httpResponse = null;
					if (httpClient == null) {
						httpResponse = getHttpClient().execute(httpRequest);
					} else {
						httpResponse = httpClient.execute(httpRequest);
					}

					if (httpResponse.getStatusLine().getStatusCode() == 200) {
						String strResult = EntityUtils.toString(httpResponse
								.getEntity());

						CookieStore cookieStore = httpClient.getCookieStore();
						List<Cookie> cookies = cookieStore.getCookies();
						for (int i = 0; i < cookies.size(); i++) {
							if ("JSESSIONID".equalsIgnoreCase(cookies.get(i)
									.getName())) {
								JSESSIONID = cookies.get(i).getValue();
								PreferencesUtils.putString(
										EvlaRexApplication.mContext,
										"JSESSIONID", JSESSIONID);
								break;
							}
						}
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

}
