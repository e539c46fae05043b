/*
 * Signs a user in. clickLogin posts the typed credentials, plus two fixed push fields, to the
 * login endpoint through ConnectUtils. When the reply has success=true and a userInfo object, it
 * builds a UserInfo, stores it through UserinfoUtil, sends a success message and closes. Each
 * failure path calls UserinfoUtil.LoginOut and sends RESPONSE_FAIL with a text, which mHandler
 * shows as a toast. clickNoAccount, clickBack and clickLogin take a View so they match the
 * signature Android needs for onClick handlers declared in a layout.
 */
package com.EvlaRex.view.userinfo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.EvlaRex.R;
import com.EvlaRex.common.util.JSONUtils;
import com.EvlaRex.common.util.ToastUtils;
import com.EvlaRex.entity.UserInfo;
import com.EvlaRex.util.ConnectUtils;
import com.EvlaRex.util.UserinfoUtil;
import com.litesuits.android.log.Log;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends Activity {

	Context mContext;
	EditText usernameEditText;
	EditText passwordEditText;
	
	TextView titleTextView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		mContext = this;
		setContentView(R.layout.view_login);
		
		usernameEditText = (EditText)findViewById(R.id.view_login_username);
		passwordEditText = (EditText)findViewById(R.id.view_login_password);
		titleTextView = (TextView)findViewById(R.id.header_title_text);
		initData();
	}
	
	private void initData(){
		titleTextView.setText(getResources().getString(R.string.my_login));
	}
	
	public void clickNoAccount(View v){
		Intent intent = new Intent(mContext,RegisterActivity.class);
		startActivity(intent);
	}
	
	public void clickBack(View v){
		finish();
	}
	
	public void clickLogin(View v){
		// The fields are sent as typed, with no check for empty input.
		Map<String, String> dataMap = new HashMap<String, String>();
		dataMap.put("j_username", usernameEditText.getText().toString());
		dataMap.put("j_password", passwordEditText.getText().toString());
		// Both push fields are always sent as the fixed value "1".
		dataMap.put("pushChannelId", "1");
		dataMap.put("pushUserId", "1");
		
		ConnectUtils.getInstant().post("http://203.0.113.10:80/EvlaRex/login", dataMap, new ConnectUtils.ResponseInterface() {
			
			@Override
			public void success(Object... response) {
				// The first callback argument is taken to be the response body as a String.
				String responseString = (String) response[0];
				boolean isSuccess = JSONUtils.getBoolean(responseString, "success", false);
				if (isSuccess) {
					// With a null default, a missing or non-object userInfo also counts as a
					// failed login.
					JSONObject jsonObject = JSONUtils.getJSONObject(responseString, "userInfo", null);
					Log.e("jsonObject－userinfo", String.valueOf(jsonObject));
					if (jsonObject == null) {
						UserinfoUtil.LoginOut(mContext);
						Message message = Message.obtain();
						message.what = RESPONSE_FAIL;
						message.obj = "登陆失败";
						mHandler.sendMessage(message);
					}else {
						try {
							// getString throws when a key is absent. The catch below only prints
							// the stack trace: no message is sent, LoginOut is not called and the
							// activity stays open.
							String nickname = jsonObject.getString("nickname");
							String userAccount = jsonObject.getString("userAccount");
							String mobile =  jsonObject.getString("mobile");
							String deviceInfo = jsonObject.getString("deviceInfo");
							String email = jsonObject.getString("email");
							String contact = jsonObject.getString("contact");
							String qq = jsonObject.getString("qq");
							String address = jsonObject.getString("address");
							
							UserInfo userInfo = new UserInfo();
							// JSON null comes back from getString as the text "null". Each field
							// is turned into an empty string before it is stored.
							if (address.equals("null")) {
								address = "";
							}
							userInfo.setAddress(address);
							if (contact.equals("null")) {
								contact = "";
							}
							userInfo.setContact(contact);
							if (email.equals("null")) {
								email = "";
							}
							userInfo.setEmail(email);
							if (deviceInfo.equals("null")) {
								deviceInfo = "";
							}
							userInfo.setDeviceInfo(deviceInfo);
							// The user is marked as logged in, and the object is saved next.
							userInfo.setLogin(true);
							if (mobile.equals("null")) {
								mobile = "";
							}
							userInfo.setMobile(mobile);
							if (nickname.equals("null")) {
								nickname = "";
							}
							userInfo.setNickname(nickname);
							if (qq.equals("null")) {
								qq = "";
							}
							userInfo.setQq(qq);
							if (userAccount.equals("null")) {
								userAccount = "";
							}
							userInfo.setUserAccount(userAccount);
							
							// The user info is stored before loginSuccess closes the activity.
							UserinfoUtil.setUserinfo(mContext, userInfo);
							loginSuccess();
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}else {
					Message message = Message.obtain();
					message.what = RESPONSE_FAIL;
					message.obj = "服务器返回失败";
					mHandler.sendMessage(message);
					UserinfoUtil.LoginOut(mContext);
				}
			}
			
			@Override
			public void fail(Object... response) {
				Message message = Message.obtain();
				message.what = RESPONSE_FAIL;
				// The failure payload is passed through as it is. mHandler turns it into text by
				// concatenation, so a null payload shows as "null".
				message.obj = response[0];
				mHandler.sendMessage(message);
				UserinfoUtil.LoginOut(mContext);
			}
		});
		
	}
	
	//用户登录好后的操作
	private void loginSuccess(){
		// The message is queued before finish(), and the handler still processes it after finish()
		// is called.
		mHandler.sendEmptyMessage(RESPONSE_SUCCESS);
		finish();
	}
	
	private static final int RESPONSE_SUCCESS = 0 ;
	private static final int RESPONSE_FAIL = 1;
	Handler mHandler = new Handler(){
		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case RESPONSE_SUCCESS:
				ToastUtils.show(mContext, "登陆成功");
				break;
			case RESPONSE_FAIL :
				ToastUtils.show(mContext, msg.obj+"");
				break;
			default:
				break;
			}
		};
	};
	
}
