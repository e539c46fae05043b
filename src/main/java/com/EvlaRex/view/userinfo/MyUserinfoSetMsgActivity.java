/*
 * Single-field editor opened for result by the profile screen. It reads editType, the current
 * value and a header title from the intent, and finishes at once when editType is missing. On
 * confirm it validates mobile, email and QQ input, then returns the trimmed text as "returnValue"
 * with RESULT_OK. Invalid input shows a toast and keeps the screen open.
 */
package com.EvlaRex.view.userinfo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.EvlaRex.R;
import com.EvlaRex.common.util.StringUtils;
import com.EvlaRex.common.util.ToastUtils;

/** 
* @ClassName: MyUserinfoSetMsgActivity 
* @Description: 修改信息activity
*/
public class MyUserinfoSetMsgActivity extends Activity {

    public final static int SET_NICKNAME = 1;
    public final static int SET_MOBILE = 2;
    public final static int SET_CONCACT = 3;
    public final static int SET_EMAIL = 4;
    public final static int SET_ADDRESS = 5;
	public final static int SET_QQ = 6;


    TextView titleTextView;
    EditText editText;

    /**
     * Stays 0 when the "editType" extra is absent, which onCreate treats as an invalid launch.
     */
    int type = 0;

    String data;
    String title;

	Context mContext;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		type = getIntent().getIntExtra("editType", 0);
		data = getIntent().getStringExtra("data");
		title = getIntent().getStringExtra("title");
		// Finishes before setContentView, so editText is never bound on this path.
		if (type == 0){
			finish();
		}else {
			setContentView(R.layout.view_userinfo_setmsg);
			editText = (EditText) findViewById(R.id.view_userinfo_setmsg_edit);
			// A missing "data" extra opens the editor empty.
			editText.setText(data!= null ? data : "");
			titleTextView = (TextView) findViewById(R.id.header_title_text);
			titleTextView.setText(title);
		}
	}

	/** 
	* @Mehtod clickBack 
	* @Description 返回上一个页面
	* @param v
	*/
	public void clickBack(View v){
		finish();
	}
	/** 
	* @Mehtod clickEditFinish 
	* @Description 修改结束，返回上一个页面
	* @param v
	*/
	public void clickEditFinish(View v){
		String editString = editText.getText().toString().trim();
        // Only mobile, email and QQ are checked; nickname, contact and address are returned as
        // typed, including as an empty string after trim.
        if(type == SET_MOBILE && !StringUtils.checkPhone(editString)){
			ToastUtils.show(mContext,"手机格式不对");
		}else if(type == SET_EMAIL && !StringUtils.checkEmail(editString)){
			ToastUtils.show(mContext,"邮箱格式不对");
		}else if(type == SET_QQ && !StringUtils.isNumeric(editString)){
			ToastUtils.show(mContext,"QQ格式不对");
		}else{
			Intent mIntent = new Intent();
			// Returned under "returnValue", the key MyUserinfoActivity.onActivityResult reads;
			// clickBack sets no result, so the caller sees RESULT_CANCELED.
			mIntent.putExtra("returnValue", editString);
			setResult(RESULT_OK, mIntent);
			finish();
		}
	}
}
