/*
 * Shows an email address and brand id passed in from the launching screen and sends an
 * email-validation request for them. The request goes through ValiteConnectUtil, which is handed
 * this screen's handler. The handler turns result codes 0 to 3 into toasts. A background thread
 * closes the screen two seconds after sending, whatever the outcome.
 */
package com.EvlaRex.view;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.EvlaRex.R;
import com.EvlaRex.common.util.ToastUtils;
import com.EvlaRex.util.ValiteConnectUtil;

public class ValiteEmailActivity extends Activity{
	
	private TextView view_valite_email_address_text;
	private TextView view_valite_email_brandid_text;
	private Button view_valite_email_send_btn;
	private RelativeLayout backRelativeLayout;
	private TextView header_title_text;
	private Context mContext;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.view_valite_email);
		
		// The launching Intent is expected to carry both "email" and "brandId" extras as strings;
		// the values are cast directly.
		String email = (String) getIntent().getExtras().get("email");
		String brandId = (String) getIntent().getExtras().get("brandId");
		
		// A missing or empty value for either field closes the screen.
		if(email==null || brandId==null || email.equals("") || brandId.equals(""))
			finish();
		mContext = this;
		initWidgets();
		initText(email,brandId);
		initListener();
	}
	
	private void initText(String email,String brandId) {
		view_valite_email_address_text.setText(email);
		view_valite_email_brandid_text.setText(brandId);
		header_title_text.setText("验证邮箱");
	}

	private void initListener() {
		backRelativeLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		view_valite_email_send_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// The values sent are read back from the displayed text views and trimmed, not
				// taken from the original extras.
				String brandIdString = view_valite_email_brandid_text.getText().toString().trim();
				String addrString = view_valite_email_address_text.getText().toString().trim();
				// Results come back through handler as message codes handled at the bottom of this
				// class.
				ValiteConnectUtil.valiteEmail(mContext, brandIdString, addrString, handler);
				// The screen closes after a fixed two-second wait on a separate thread, without
				// waiting for any handler message.
				new Thread(new Runnable() {
					
					@Override
					public void run() {
						try {
							Thread.sleep(2000);
							ValiteEmailActivity.this.finish();
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
				}).start();
			}
		});
		
	}

	private void initWidgets() {
		view_valite_email_address_text = (TextView) findViewById(R.id.view_valite_email_address_text);
		view_valite_email_brandid_text = (TextView) findViewById(R.id.view_valite_email_brandid_text);
		view_valite_email_send_btn = (Button) findViewById(R.id.view_valite_email_send_btn);
		
		/* header layout */
		backRelativeLayout = (RelativeLayout) findViewById(R.id.back);
		/* centre title */
		header_title_text = (TextView) findViewById(R.id.header_title_text);
	}
	
	/**
	 * Created during instance construction on the main thread, so it processes messages on that
	 * thread's looper, where the toasts can be shown.
	 */
	Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				ToastUtils.show(mContext,"网络连接失败！");
				break;
			case 1:
				ToastUtils.show(mContext,"无法连接服务器");
				break;
			case 2:
				ToastUtils.show(mContext,"无法连接服务器（发送邮件失败）");
				break;
			case 3:
				// Code 3 expects msg.obj to hold a String, which is prefixed to the activation
				// hint.
				ToastUtils.show(mContext,(String) msg.obj+", 请到邮件点击激活账号");
				break;
			default:
				break;
			}
		}
	};
}
