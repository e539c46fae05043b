/*
 * Keeps the logged-in user in one private SharedPreferences file, with one key per UserInfo field
 * plus an isLogin flag. setUserinfo writes every field and sets the flag in a single commit, and
 * getUserinfo reads them back into a fresh UserInfo. LoginOut clears the file, so isLogin and
 * getUserinfo report a logged-out user again. Every method reopens the file by the same name, so
 * they all see the same values.
 */
package com.EvlaRex.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.EvlaRex.entity.UserInfo;

/**登录用户信息，每项存在 SharedPreferences 的一个键下*/
public class UserinfoUtil {
	private static final String PREFERENCE_NAME = "EvlaRex_userinfo";

	private static SharedPreferences getPreferences(Context mContext) {
		// MODE_PRIVATE limits the file to this app.
		return mContext.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
	}

	public static boolean isLogin(Context mContext) {
		// The default is false, so a fresh install or a cleared file reads as logged out.
		return getPreferences(mContext).getBoolean("isLogin", false);
	}

	/**未登录时各项为空字符串*/
	public static UserInfo getUserinfo(Context mContext) {
		SharedPreferences settings = getPreferences(mContext);
		UserInfo userInfo = new UserInfo();
		// Every read has a default: false for the flag and "" for each string. A missing key
		// therefore gives an empty field rather than null.
		userInfo.setLogin(settings.getBoolean("isLogin", false));
		userInfo.setUserAccount(settings.getString("userAccount", ""));
		userInfo.setNickname(settings.getString("nickname", ""));
		userInfo.setMobile(settings.getString("mobile", ""));
		userInfo.setContact(settings.getString("contact", ""));
		userInfo.setEmail(settings.getString("email", ""));
		userInfo.setAddress(settings.getString("address", ""));
		userInfo.setQq(settings.getString("qq", ""));
		userInfo.setDeviceInfo(settings.getString("deviceInfo", ""));
		return userInfo;
	}

	/**保存登录用户，之后 isLogin 为true*/
	public static void setUserinfo(Context mContext, UserInfo userInfo) {
		// The flag is set to true whatever the fields hold. A UserInfo with only userAccount
		// filled still counts as logged in. commit writes to disk before returning, so the values
		// survive even if the process ends right after.
		getPreferences(mContext).edit()
				.putBoolean("isLogin", true)
				.putString("userAccount", userInfo.getUserAccount())
				.putString("nickname", userInfo.getNickname())
				.putString("mobile", userInfo.getMobile())
				.putString("contact", userInfo.getContact())
				.putString("email", userInfo.getEmail())
				.putString("address", userInfo.getAddress())
				.putString("qq", userInfo.getQq())
				.putString("deviceInfo", userInfo.getDeviceInfo())
				.commit();
	}

	/**退出登录，清除保存的用户信息*/
	public static void LoginOut(Context mContext) {
		// clear removes every key, isLogin included. Afterwards getUserinfo returns false and
		// empty strings.
		getPreferences(mContext).edit().clear().commit();
	}
}
