/*
 * Verifies a phone number with a server code. On open it asks the server to send a code for the
 * "phone" extra and starts a 60-second countdown that disables the resend button. Resend restarts
 * the countdown if none is running and asks for another code. Confirm posts the entered code with
 * the phone to the same endpoint and closes the screen on success. The countdown thread and the
 * handler share isThread and second: the thread posts ticks, and the handler updates the button
 * and clears the flag.
 */
package com.EvlaRex.view;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.EvlaRex.R;
import com.EvlaRex.common.util.JSONUtils;
import com.EvlaRex.common.util.StringUtils;
import com.EvlaRex.common.util.ToastUtils;
import com.litesuits.android.log.Log;
import com.litesuits.http.LiteHttpClient;
import com.litesuits.http.async.HttpAsyncExcutor;
import com.litesuits.http.data.HttpStatus;
import com.litesuits.http.data.NameValuePair;
import com.litesuits.http.exception.HttpException;
import com.litesuits.http.request.Request;
import com.litesuits.http.response.Response;
import com.litesuits.http.response.handler.HttpResponseHandler;

public class ValitePhoneActivity extends Activity{
	private TextView view_valite_phone_phone_num;
	private EditText view_valite_phone_valite_code;
	private Button view_valite_phone_reget_code_btn;
	private Button view_valite_phone_yes_btn;
	private RelativeLayout backRelativeLayout;
	private TextView header_title_text;
	private Context mContext;
	String phone;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.view_valite_phone);
		mContext = this;
		phone = (String) getIntent().getExtras().get("phone");
		if(phone==null || phone.equals(""))
			finish();
		
		initWidgets();
		initText(phone);
		initListener();
		// A null code means this first call only asks the server to send a code.
		getValiteCode(phone,null);//获取第一次验证码
		initThread();
	}

	/**
	 * Passing null requests a code; a non-null valiteCode is added as "validCode" so the same
	 * endpoint checks it. An HTTP 200 response is parsed as JSON and its "msg" is toasted whether
	 * "success" is true or false. Any other status, or a transport failure, shows a fixed error
	 * toast instead.
	 */
	private void getValiteCode(String phoneNum,final String valiteCode) {
		HttpAsyncExcutor exector =  new HttpAsyncExcutor(); 
		LiteHttpClient client = LiteHttpClient.getInstance(mContext);
		Request request = new Request("http://203.0.113.10:80/EvlaRex/OBrand/addPhone.action");  
		if(valiteCode!=null){
			request.addParam("validCode", valiteCode);
		}
		request.addParam("phone", phoneNum);
		exector.execute(client , request, new HttpResponseHandler() {  
			@Override  
			protected void onSuccess(Response res, HttpStatus status,  
					NameValuePair[] headers) {  
				
				if(status.getCode()==200){
					boolean flat = JSONUtils.getBoolean(res.getString(), "success", false);
					Log.e("flat",flat+"");
					if(flat){
						//弹出成功提示
						String msgString = JSONUtils.getString(res.getString(), "msg", "null");
						ToastUtils.show(mContext, msgString);
						// Only the verification call closes the screen; a plain code request keeps
						// it open so the code can be entered.
						if(valiteCode!=null)
							ValitePhoneActivity.this.finish();
					}else{
						//弹出失败提示
						String msgString = JSONUtils.getString(res.getString(), "msg", "null");
						ToastUtils.show(mContext, msgString);
					}
				}else{
					ToastUtils.show(mContext,"无法请求服务器");
				}
			}
			
			@Override
			protected void onFailure(Response res, HttpException e) {
				ToastUtils.show(mContext,"网络连接失败！");
			}
		});
	}
	
	
	/**
	 * 开启线程
	 */
	private void initThread() {
		// isThread keeps a second countdown from starting. It is cleared only by the handler's
		// what 1 message when the countdown ends.
		if(!isThread){
			isThread=true;
			// The button is disabled here and re-enabled only by the handler's what 1 message.
			view_valite_phone_reget_code_btn.setClickable(false);
			new Thread(runnable).start();
		}
	}
	
	private void initText(String phone){
		view_valite_phone_phone_num.setText(phone);
		header_title_text.setText("验证手机");
	}
	
	private void initListener(){
		backRelativeLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ValitePhoneActivity.this.finish();
			}
		});
		
		view_valite_phone_reget_code_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The code request below runs whether or not a new countdown was started.
				initThread(); //开启倒数线程
				getValiteCode(phone,null);
			}
		});
		
		view_valite_phone_yes_btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				String valite = view_valite_phone_valite_code.getText().toString().trim();
				// Empty input stops here before any network request.
				if(valite==null || StringUtils.isEmpty(valite)){
					ToastUtils.show(mContext,"验证码不能为空！");
					return;
				}
				getValiteCode(phone,valite);
			}
		});
	}
	
	private void initWidgets(){
		view_valite_phone_phone_num = (TextView) findViewById(R.id.view_valite_phone_phone_num);
		view_valite_phone_valite_code = (EditText) findViewById(R.id.view_valite_phone_valite_code);
		view_valite_phone_reget_code_btn = (Button) findViewById(R.id.view_valite_phone_reget_code_btn);
		view_valite_phone_yes_btn = (Button) findViewById(R.id.view_valite_phone_yes_btn);
		/* header layout */
		backRelativeLayout = (RelativeLayout) findViewById(R.id.back);
		/* centre title */
		header_title_text = (TextView) findViewById(R.id.header_title_text);
	}
	
	/**
	 * Shared between the countdown thread and handler, which runs on the main thread.
	 */
	private boolean isThread;
	private int second;//倒数秒数
	// 倒数60秒的线程，防止重复点击网络问题
		Runnable runnable = new Runnable() {

			@Override
			public void run() {
				// Reset on every run, so each countdown starts from 60.
				second = 60;
				while (second > 0) {
					try {
						Message msg = Message.obtain();
						msg.what=0;
						// Post-decrement sends the current value and then lowers it, so ticks
						// carry 60, 59 … 1. The loop exits when second reaches 0 and sends what 1.
						msg.arg1=second--;
						handler.sendMessage(msg);
						// The one-second sleep paces the ticks; an interrupt is only logged and
						// the loop goes on.
						Thread.sleep(1000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
				handler.sendEmptyMessage(1);
			}
		};

	/**
	 * Created on the main thread, so the button updates posted from the countdown thread run
	 * there.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				view_valite_phone_reget_code_btn.setText("重新发送("+msg.arg1+")");
				break;
			case 1:
				// Re-enabling the button and clearing isThread lets the next resend tap start a
				// fresh countdown.
				view_valite_phone_reget_code_btn.setClickable(true);
				view_valite_phone_reget_code_btn.setText("重新发送");
				isThread=false;
				break;
			default:
				break;
			}
		}
	};	
	
}
