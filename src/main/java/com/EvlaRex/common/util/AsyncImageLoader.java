/*
 * Loads images from URLs off the main thread and keeps them in a per-instance map of soft
 * references keyed by URL. loadDrawable first checks that map through getCached; on a hit it
 * answers at once, and on a miss it queues loadImageFromUrl on a pool of three threads shared by
 * every instance. The worker stores any non-null result and then posts the callback to the main
 * looper. The map is used from the caller's thread and from the pool threads, so every access
 * locks on it.
 */
package com.EvlaRex.common.util;

import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

/**
 * 异步加载网络图片：后台线程下载，结果缓存在内存里，回调在主线程执行
 */
public class AsyncImageLoader {
	private static AsyncImageLoader mInstance;

	/**
	 * Soft references let the runtime drop cached images under memory pressure; a cleared entry
	 * reads as a miss and the image is downloaded again.
	 */
	private HashMap<String, SoftReference<Drawable>> imageCache = new HashMap<String, SoftReference<Drawable>>();
	// one pool for every loader: several screens make loaders of their own
	private static ExecutorService pool = Executors.newFixedThreadPool(3);
	private Handler mHandler = new Handler(Looper.getMainLooper());

	public AsyncImageLoader() {
	}

	/**全局共用一个加载器（共用缓存）*/
	public static synchronized AsyncImageLoader getInstance() {
		if (mInstance == null) {
			mInstance = new AsyncImageLoader();
		}
		return mInstance;
	}

	/**
	 * 缓存里有：马上回调并返回该图片；没有：返回null，下载完后在主线程回调（失败时图片为null）
	 */
	public Drawable loadDrawable(final String imageUrl, final ImageView imageView,
			final ImageCallback imageCallback) {
		Drawable cached = getCached(imageUrl);
		if (cached != null) {
			// On a hit the callback runs synchronously on the calling thread, before this method
			// returns.
			imageCallback.imageLoaded(cached, imageView, imageUrl);
			return cached;
		}
		pool.execute(new Runnable() {
			@Override
			public void run() {
				final Drawable drawable = loadImageFromUrl(imageUrl);
				// Failed downloads are not cached, so the next call for the same URL tries the
				// network again.
				if (drawable != null) {
					synchronized (imageCache) {
						imageCache.put(imageUrl, new SoftReference<Drawable>(drawable));
					}
				}
				// The callback is posted even when the drawable is null, so callers see a failure
				// as a null image on the main thread.
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						imageCallback.imageLoaded(drawable, imageView, imageUrl);
					}
				});
			}
		});
		return null;
	}

	private Drawable getCached(String imageUrl) {
		synchronized (imageCache) {
			SoftReference<Drawable> ref = imageCache.get(imageUrl);
			return ref == null ? null : ref.get();
		}
	}

	/**下载并解码，任何失败都返回null*/
	private static Drawable loadImageFromUrl(String imageUrl) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(imageUrl).openConnection();
			// Connecting may take up to 10 s and reading up to 20 s; a timeout is caught below and
			// gives null.
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(20000);
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			InputStream is = conn.getInputStream();
			try {
				return Drawable.createFromStream(is, "src");
			} finally {
				is.close();
			}
		} catch (Exception e) {
			L.e("AsyncImageLoader", imageUrl + " " + e);
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	/**图片加载结果回调，在主线程执行*/
	public interface ImageCallback {
		void imageLoaded(Drawable imageDrawable, ImageView imageView, String imageUrl);
	}
}
