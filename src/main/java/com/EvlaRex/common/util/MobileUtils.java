/*
 * Reads device details from Android system services: the telephony device ID, display density and
 * screen size in pixels. Density and screen size are cached in static fields after the first
 * lookup, with zero meaning not yet read. Width and height are always filled together, so calling
 * either getter primes the other.
 */
package com.EvlaRex.common.util;

import android.app.Activity;
import android.content.Context;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.WindowManager;

/**手机信息相关*/
public class MobileUtils {
	private static int mobileScreenWidth = 0; // 屏幕宽度
	private static int mobileScreenHeight = 0;// 屏幕高度
	private static float defaultDensity = 0;

	/**获取手机IMEI*/
	public static String getMobileIMEI(Context mContext) {
		TelephonyManager telephonyManager = (TelephonyManager) mContext
				.getSystemService(Context.TELEPHONY_SERVICE);
		return telephonyManager.getDeviceId();
	}

	public static float getMobileDPI(Activity mActivity) {
		// The value is read once and the cache is never reset, so a later density change is not
		// picked up.
		if (defaultDensity == 0) {
			DisplayMetrics dm = new DisplayMetrics();
			mActivity.getWindowManager().getDefaultDisplay().getMetrics(dm);
			System.out.println("dm.density:" + dm.density);
			System.out.println("dm.densityDpi:" + dm.densityDpi);
			defaultDensity = dm.density;
		}
		return defaultDensity;
	}


	public static int getMobileHeight(Context mContext) {
		if (mobileScreenHeight == 0) {
			WindowManager wm = (WindowManager) mContext
					.getSystemService(Context.WINDOW_SERVICE);
			// Both dimensions are stored here, so a later getMobileWidth call finds its cache
			// already filled.
			mobileScreenWidth = wm.getDefaultDisplay().getWidth();
			mobileScreenHeight = wm.getDefaultDisplay().getHeight();
		}

		return mobileScreenHeight;
	}

	public static int getMobileWidth(Context mContext) {
		if (mobileScreenWidth == 0) {
			WindowManager wm = (WindowManager) mContext
					.getSystemService(Context.WINDOW_SERVICE);
			mobileScreenWidth = wm.getDefaultDisplay().getWidth();
			mobileScreenHeight = wm.getDefaultDisplay().getHeight();
		}

		return mobileScreenWidth;
	}

}
