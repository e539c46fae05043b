/*
 * Shows the settings layout and sets click listeners on its two rows. initWidget must run before
 * initListener, since the listeners are set on the fields it fills.
 */
package com.EvlaRex.view;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.EvlaRex.R;

/**
 * Function:设置页面
 */
public class SettingActivity extends Activity {

	private RelativeLayout view_setting_setting_text_layout,
			view_setting_setting2_text_layout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.view_setting);

		initWidget();
		initListener();
	}

	private void initListener() {
		view_setting_setting_text_layout
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
					}
				});

		view_setting_setting2_text_layout
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
					}
				});
	}

	/**
	 * Both rows are looked up by id, and a null result would make initListener throw.
	 */
	private void initWidget() {
		view_setting_setting_text_layout = (RelativeLayout) findViewById(R.id.view_setting_setting_text_layout);
		view_setting_setting2_text_layout = (RelativeLayout) findViewById(R.id.view_setting_setting2_text_layout);
	}
}
