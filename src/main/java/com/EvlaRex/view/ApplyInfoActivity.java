/*
 * Shows a read-only detail screen for one ApplyInfo passed in the launching intent under the extra
 * key "info". onCreate reads that object and closes the screen when it is null. Otherwise it wires
 * the header title and the back button, then calls initData. initData appends one label/value row
 * per field into a vertical layout. onResume and onPause forward to MobclickAgent so the analytics
 * session brackets the time this screen is visible.
 */
package com.EvlaRex.view;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.EvlaRex.R;
import com.EvlaRex.entity.ApplyInfo;
import com.umeng.analytics.MobclickAgent;

public class ApplyInfoActivity extends Activity{
	private Context mContext;
	/**
	 * Set once in onCreate and read by initData, which must only run after the null check has
	 * passed.
	 */
	private ApplyInfo applyInfo;
	private LinearLayout view_applyinfo_info_layout;
	private RelativeLayout backLayout;
	private TextView header_title_text;
	@Override
	public void onResume() {
		super.onResume();
		// MobclickAgent.onResume and onPause must be called in matching pairs, so each lifecycle
		// override forwards exactly one call.
		MobclickAgent.onResume(this);
		}
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		}
	 
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.view_applybrand_info);
		mContext=this;
		// The extra must hold an ApplyInfo; any other Serializable type makes this cast throw
		// ClassCastException.
		applyInfo=(ApplyInfo)getIntent().getExtras().getSerializable("info");
		if(applyInfo==null){
			// Returning right after finish keeps the view lookups and initData from running
			// against a null applyInfo.
			finish();
			return;
		}
		view_applyinfo_info_layout=(LinearLayout)findViewById(R.id.view_applyinfo_info_layout);
		backLayout=(RelativeLayout)findViewById(R.id.back);
		header_title_text=(TextView)findViewById(R.id.header_title_text);
		// The header shows the project, which is also the value of the first row below.
		header_title_text.setText(applyInfo.getProject());
		backLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		initData();
	}

	/**
	 * Builds eight rows in a fixed order, and the order of the addView calls is the order on
	 * screen. Each row is a fresh inflation of the same item layout with a null parent, so the
	 * LinearLayout gives it default layout params when it is added. Nothing clears the layout
	 * first, so calling this twice would show every row twice.
	 */
	private void initData() {
		//业务范畴
		View item_business=LayoutInflater.from(mContext).inflate(R.layout.item_info_detail_listview, null);
		((TextView)item_business.findViewById(R.id.item_info_detail_lsitview_name)).setText("业务范畴");
		((TextView)item_business.findViewById(R.id.item_info_detail_lsitview_content)).setText(applyInfo.getProject());
		// addView appends at the end of the vertical layout, which puts this row first because the
		// layout starts empty.
		view_applyinfo_info_layout.addView(item_business);
		//项目
		View item_process=LayoutInflater.from(mContext).inflate(R.layout.item_info_detail_listview, null);
		((TextView)item_process.findViewById(R.id.item_info_detail_lsitview_name)).setText("项目");
		((TextView)item_process.findViewById(R.id.item_info_detail_lsitview_content)).setText(applyInfo.getProcessesFrom());
		view_applyinfo_info_layout.addView(item_process);
		//说明 
		View item_summary=LayoutInflater.from(mContext).inflate(R.layout.item_info_detail_listview, null);
		((TextView)item_summary.findViewById(R.id.item_info_detail_lsitview_name)).setText("说明");
		((TextView)item_summary.findViewById(R.id.item_info_detail_lsitview_content)).setText(applyInfo.getSummary());
		view_applyinfo_info_layout.addView(item_summary);
		//申请材料
		View item_needSource=LayoutInflater.from(mContext).inflate(R.layout.item_info_detail_listview, null);
		((TextView)item_needSource.findViewById(R.id.item_info_detail_lsitview_name)).setText("申请材料");
		((TextView)item_needSource.findViewById(R.id.item_info_detail_lsitview_content)).setText(applyInfo.getNeedSource());
		view_applyinfo_info_layout.addView(item_needSource);
		//回执时间
		View item_feedbackTime=LayoutInflater.from(mContext).inflate(R.layout.item_info_detail_listview, null);
		((TextView)item_feedbackTime.findViewById(R.id.item_info_detail_lsitview_name)).setText("回执时间");
		((TextView)item_feedbackTime.findViewById(R.id.item_info_detail_lsitview_content)).setText(applyInfo.getFeedbackTime());
		view_applyinfo_info_layout.addView(item_feedbackTime);
		//注册时间
		View item_registionTime=LayoutInflater.from(mContext).inflate(R.layout.item_info_detail_listview, null);
		((TextView)item_registionTime.findViewById(R.id.item_info_detail_lsitview_name)).setText("注册时间");
		((TextView)item_registionTime.findViewById(R.id.item_info_detail_lsitview_content)).setText(applyInfo.getRegistionTime());
		view_applyinfo_info_layout.addView(item_registionTime);
		//有效期
		View item_registionLastTime=LayoutInflater.from(mContext).inflate(R.layout.item_info_detail_listview, null);
		((TextView)item_registionLastTime.findViewById(R.id.item_info_detail_lsitview_name)).setText("有效期");
		((TextView)item_registionLastTime.findViewById(R.id.item_info_detail_lsitview_content)).setText(applyInfo.getRegistionLastTime());
		view_applyinfo_info_layout.addView(item_registionLastTime);
		//客服电话
		View item_servicePhone=LayoutInflater.from(mContext).inflate(R.layout.item_info_detail_listview, null);
		((TextView)item_servicePhone.findViewById(R.id.item_info_detail_lsitview_name)).setText("客服电话");
		((TextView)item_servicePhone.findViewById(R.id.item_info_detail_lsitview_content)).setText("400-555-0100");
		// Unlike the other rows, this value is fixed text and is not read from applyInfo.
		view_applyinfo_info_layout.addView(item_servicePhone);
	}
	

}
