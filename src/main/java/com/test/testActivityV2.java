/*
 * A test screen whose two view handlers call ConnectUtilTest. login posts form credentials and
 * turns the JSON reply into a toast, and getdata fetches messages and parses their success flag
 * and code. The callbacks arrive on a pool thread, so results reach the UI only through mHandler,
 * which is created on the activity's thread.
 */
package com.test;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.EvlaRex.R;
import com.EvlaRex.common.util.JSONUtils;
import com.EvlaRex.common.util.ToastUtils;
import com.litesuits.android.log.Log;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class testActivityV2 extends Activity {
	Context mContext;

	Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Message 0 means a successful login and 1 a failed one; other values are ignored.
			switch (msg.what) {
			case 0:
				ToastUtils.show(mContext, "登陆成功");
				break;
			case 1:
				ToastUtils.show(mContext, "登陆失败");
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.view_test2);
		mContext = this;
	};

	public void login(View v) {
		Map<String, String> dataMap = new HashMap<String, String>();
		dataMap.put("j_username", "10000000000");
		dataMap.put("j_password", "YOUR_PASSWORD");
		dataMap.put("pushChannelId", "1");
		dataMap.put("pushUserId", "1");
		ConnectUtilTest.post("http://203.0.113.10:80/EvlaRex/login", dataMap,
				new ConnectUtilTest.ResponseInterface() {

					@Override
					public void success(Object... response) {
						Log.e("response", (String) response[0]);
						String responseString = (String) response[0];
						// Success needs a true success field and a userInfo object; a missing
						// success field defaults to false, and a missing userInfo counts as
						// failure.
						boolean isSuccess = JSONUtils.getBoolean(responseString, "success", false);
						if(isSuccess){
							JSONObject jsonObject = JSONUtils.getJSONObject(responseString, "userInfo", null);
							if(jsonObject == null){
								mHandler.sendEmptyMessage(1);
							}else{
								mHandler.sendEmptyMessage(0);
							}
						}else{
							mHandler.sendEmptyMessage(1);
						}
					}

					@Override
					public void fail(Object... response) {
						   
					}
				});
	};
	
	
	

	public void getdata(View v) {
		ConnectUtilTest.get(mContext, "http://203.0.113.10:80/EvlaRex/message",
				new ConnectUtilTest.ResponseInterface() {

					@Override
					public void success(Object... response) {
						String responseString = (String) response[0];

						Log.e("message-res", responseString + "null");
						boolean isSuccess = JSONUtils.getBoolean(responseString, "success", false);
						// A missing success field reads as false and a missing code as -1.
						int code = JSONUtils.getInt(responseString, "code", -1);
						
						
					}

					@Override
					public void fail(Object... response) {
						Log.e("response[0]", response[0] + "null");
						
					}
				});
	};

}
