/*
 * Collects a brand number, price, contact name and phone number for a brand sale and posts them to
 * the server. clickSummit checks the fields in order and stops with a toast at the first bad one.
 * It then sends the trimmed values through ConnectUtils. The response callback turns the reply
 * into message 0 or 1 for mHandler, which shows the result toast. Scrolling the form hides the
 * soft keyboard.
 */
package com.EvlaRex.view.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ScrollView;

import com.EvlaRex.R;
import com.EvlaRex.common.util.InputTableUtil;
import com.EvlaRex.common.util.JSONUtils;
import com.EvlaRex.common.util.NumberUtils;
import com.EvlaRex.common.util.StringUtils;
import com.EvlaRex.common.util.ToastUtils;
import com.EvlaRex.util.ConnectUtils;

import java.util.HashMap;
import java.util.Map;

public class FragmentISell extends BaseFragment {

	ScrollView mScrollView;
	EditText brandId,brandPrice,presonName,phoneNum;
	Button btn;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View mView = inflater.inflate(R.layout.view_sell_brand, container, false);
		// The application context is the one the toasts are shown with.
		mContext = getActivity().getApplicationContext();
		mScrollView = (ScrollView) mView.findViewById(R.id.view_sell_brand_scrollview);
		brandId = (EditText) mView.findViewById(R.id.view_sell_brand_no);
		brandPrice = (EditText) mView.findViewById(R.id.view_sell_brand_price);
		presonName = (EditText) mView.findViewById(R.id.view_sell_brand_preson);
		phoneNum = (EditText) mView.findViewById(R.id.view_sell_brand_tel);
		btn = (Button) mView.findViewById(R.id.view_sell_brand_btn);
		
		// 滑动时隐藏软键盘
		mScrollView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Only a move gesture hides the keyboard. Returning false lets the ScrollView
				// still scroll.
				if(event.getAction() == MotionEvent.ACTION_MOVE){
					InputTableUtil.hiddenSoftTable(getActivity());
				}
				return false;
			}
		});
		
		btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				clickSummit(v);
			}
		});
		return mView;
	}
	
	
	/**
	 * Checks run in a fixed order: the brand number must be numeric, then the price must pass
	 * isSmallNumeric, then the contact name must be non-empty and the phone must pass checkPhone.
	 * Only the first failure is reported.
	 */
	public void clickSummit(View v){

		if(!NumberUtils.isNumeric(brandId.getText().toString().trim())){
			ToastUtils.show(mContext, "请输入正确的商标号");
			return;
		}
		
		if(!NumberUtils.isSmallNumeric(brandPrice.getText().toString().trim())){
			ToastUtils.show(mContext, "请输入正确的价钱");
			return;
		}
		
		if(presonName.getText().toString().trim().equals("")){
			ToastUtils.show(mContext, "联系人不能为空");
			return;
		}
		
		if(!StringUtils.checkPhone(phoneNum.getText().toString().trim())){
			ToastUtils.show(mContext, "手机号码格式不对");
			return;
		}
		
		
		// The server receives the keys brandId, price, mobile and contact, each holding the
		// trimmed field text.
		Map<String, String> map = new HashMap<String,String>();
		map.put("brandId", brandId.getText().toString().trim());
		map.put("price", brandPrice.getText().toString().trim());
		map.put("mobile", phoneNum.getText().toString().trim());
		map.put("contact", presonName.getText().toString().trim());
		
		ConnectUtils.getInstant().post("http://203.0.113.10:80/EvlaRex/OBrand/brandSell/commit", map, new ConnectUtils.ResponseInterface() {
			
			@Override
			public void success(Object... response) {
				String responseString = (String) response[0];
				// Passes false as the fallback, so only a "success" value of true counts as
				// success.
				boolean isSuccess = JSONUtils.getBoolean(responseString, "success", false);
				if(isSuccess){
					mHandler.sendEmptyMessage(0);
				}else{
					mHandler.sendEmptyMessage(1);
				}
			}
			
			@Override
			public void fail(Object... response) {
				// A failed request shows the same message as a rejected one.
				mHandler.sendEmptyMessage(1);
			}
		});
	}
	
	
	
	/**
	 * Code 0 toasts success and code 1 toasts failure. The form fields are left as they are in
	 * both cases.
	 */
	Handler mHandler = new Handler(){
		
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:// 提交成功
				ToastUtils.show(mContext, "提交成功");
				
				break;
				
			case 1:// 提交服务器失败
				ToastUtils.show(mContext, "提交服务器失败");
				break;
				
			default:
				break;
			}
		}
	};
}
