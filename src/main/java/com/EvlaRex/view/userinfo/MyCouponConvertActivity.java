/*
 * Redeems a cash-coupon code typed by the user. getCashCoupon posts the trimmed code, parses a
 * successful reply into a TCashCoupon and posts it to mHandler. mHandler returns the coupon to the
 * caller as the "data" extra with RESULT_OK and closes the screen. Failures keep the screen open
 * and show a toast, with the server's msg when the reply has one.
 */
package com.EvlaRex.view.userinfo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.TextView;

import com.EvlaRex.R;
import com.EvlaRex.common.util.JSONUtils;
import com.EvlaRex.common.util.L;
import com.EvlaRex.common.util.ToastUtils;
import com.EvlaRex.entity.TCashCoupon;
import com.EvlaRex.util.ConnectUtils;
import com.EvlaRex.util.ConnectUtils.ResponseInterface;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class MyCouponConvertActivity extends Activity {
	View backView;
	private static final int SUCCESS_RESPONSE = 0;
	private static final int FAIL_RESPONSE = 1;
	EditText mEditText;
	private Context mContext;
	TextView titleTextView;
	/**
	 * Runs on the UI thread; the network callbacks only post SUCCESS_RESPONSE with the coupon, or
	 * FAIL_RESPONSE with a text.
	 */
	Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case SUCCESS_RESPONSE:// 兑换成功
				ToastUtils.show(mContext, "兑换成功");
				TCashCoupon cashCoupon = (TCashCoupon) msg.obj;
				// The result reuses the Intent that started this activity, so the caller gets its
				// own extras back along with the coupon.
				Intent mIntent = getIntent();
				mIntent.putExtra("data", cashCoupon);
				setResult(RESULT_OK, mIntent);
				finish();
				break;
			case FAIL_RESPONSE:
				// Only a null obj falls back to the generic text. The server path passes its msg
				// or an empty string unchanged.
				String message = msg.obj == null ? "兑换失败" : msg.obj + "";
				ToastUtils.show(mContext, message);
				break;
			}

		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.view_coupon_convert);
		backView = findViewById(R.id.back);
		mContext = this;
		backView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		titleTextView = (TextView) findViewById(R.id.header_title_text);
		titleTextView.setText("兑换代金券");
		mEditText = (EditText) findViewById(R.id.view_coupon_convert_text);
		mEditText.setText("");
	}

	/**
	 * Has the public (View) signature a layout onClick attribute needs. Input that is empty after
	 * trimming stops with a prompt, and no request is sent.
	 */
	public void getCashCoupon(View v) {
		String code = mEditText.getText().toString().trim();
		if (code.equals("")) {
			ToastUtils.show(mContext, "请输入代金券兑换号");
			return;
		}
		Map<String, String> map = new HashMap<String, String>();
		map.put("couponNo", code);
		ConnectUtils.getInstant().post("http://203.0.113.1:80/EvlaRex/coupon/convert",
				map, new ResponseInterface() {
					@Override
					public void success(Object... response) {
						L.e("responses", "" + response[0]);
						String responseString = (String) response[0];
						boolean isSuccess = JSONUtils.getBoolean(
								responseString, "success", false);
						int code = JSONUtils.getInt(responseString, "code", -1);
						// Both checks must pass: for example, success true with code 1 takes the
						// else branch and shows the server's msg.
						if (isSuccess && code == 0) {// 兑换成功
							JSONObject jsonObject = JSONUtils.getJSONObject(
									responseString, "data", null);
							// Absent fields fall back to id -1, empty texts, isUsed false, times
							// -1 and value 0.0.
							TCashCoupon cashCoupon = new TCashCoupon();
							cashCoupon.setId(JSONUtils.getInt(jsonObject,
									"id", -1));
							cashCoupon.setCouponNo(JSONUtils.getString(
									jsonObject, "couponNo", ""));
							cashCoupon.setTitle(JSONUtils.getString(
									jsonObject, "title", ""));
							cashCoupon.setComment(JSONUtils.getString(
									jsonObject, "comment", ""));
							cashCoupon.setIsUsed(JSONUtils.getBoolean(
									jsonObject, "isUsed", false));
							cashCoupon.setCreateTime(JSONUtils.getLong(
									jsonObject, "createTime", -1L));
							cashCoupon.setEndTime(JSONUtils.getLong(
									jsonObject, "endTime", -1L));
							cashCoupon.setUseTime(JSONUtils.getLong(
									jsonObject, "useTime", -1L));
							cashCoupon.setValue(JSONUtils.getDouble(
									jsonObject, "value", 0.0));
							Message msg = Message.obtain();
							msg.what = SUCCESS_RESPONSE;
							msg.obj = cashCoupon;
							mHandler.sendMessage(msg);
						} else {
							Message msg = Message.obtain();
							msg.what = FAIL_RESPONSE;
							msg.obj = JSONUtils.getString(responseString, "msg",
									"");
							mHandler.sendMessage(msg);
						}
					}

					@Override
					public void fail(Object... response) {
						L.e("responsef", "" + response[0]);
						// A transport failure always shows the generic text; the callback's
						// argument is only logged.
						Message msg = Message.obtain();
						msg.what = FAIL_RESPONSE;
						msg.obj = "兑换失败";
						mHandler.sendMessage(msg);
					}
				});
	}
}
