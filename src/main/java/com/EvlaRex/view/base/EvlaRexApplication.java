/*
 * Sets two static fields once, when the application starts and before any activity: the
 * application Context and the package's version name.
 */
package com.EvlaRex.view.base;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager.NameNotFoundException;

/**
 * 全局的Context和版本号，供ConnectUtils等工具类使用。
 */
public class EvlaRexApplication extends Application {

	public static Context mContext;
	/** 应用的版本名，随请求头"client"发出 */
	public static String mobileVersion;

	@Override
	public void onCreate() {
		super.onCreate();
		mContext = getApplicationContext();
		try {
			// If the lookup throws, the error is only printed and mobileVersion stays null.
			mobileVersion = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}
	}
}
