/*
 * A header whose visible part is the inflated container's layout height, which PullListView
 * changes through setVisibleHeight. setState picks the progress bar and hint text for the three
 * states defined here. The header starts at height zero, so nothing shows until a drag opens it.
 */
package com.EvlaRex.common.widgets;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.EvlaRex.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * PullListView的下拉头部：提示文字、刷新进度和上次刷新时间。
 */
public class RefreshLoadingLayoutImp extends LinearLayout {

	/**
	 * Package-private so PullListView can pass these to setState; any other value shows the pull
	 * hint.
	 */
	static final int STATE_PULL = 0;
	static final int STATE_RELEASE = 1;
	static final int STATE_REFRESHING = 2;

	private View mContainer;
	private ProgressBar mProgress;
	private TextView mMajorText;
	private TextView mMinorText;

	/**
	 * @param tag 列表的名字，作为这个头部的tag
	 */
	public RefreshLoadingLayoutImp(Context context, String tag) {
		super(context);
		setTag(tag);
		LayoutInflater.from(context).inflate(R.layout.pulldown_header, this, true);
		mContainer = findViewById(R.id.pull_header_container);
		mProgress = (ProgressBar) findViewById(R.id.pull_header_prog);
		mMajorText = (TextView) findViewById(R.id.pull_header_major_text);
		mMinorText = (TextView) findViewById(R.id.pull_header_minor_text);
		setVisibleHeight(0);
	}

	int getVisibleHeight() {
		// Returns the height in pixels that was last set, 0 from construction on.
		return mContainer.getLayoutParams().height;
	}

	void setVisibleHeight(int height) {
		mContainer.getLayoutParams().height = height;
		mContainer.requestLayout();
	}

	void setState(int state) {
		mProgress.setVisibility(state == STATE_REFRESHING ? View.VISIBLE : View.GONE);
		if (state == STATE_REFRESHING) {
			mMajorText.setText(R.string.refreshing);
		} else if (state == STATE_RELEASE) {
			mMajorText.setText(R.string.release_to_refresh);
		} else {
			mMajorText.setText(R.string.pull_to_refresh);
		}
	}

	/** 刷新完成时记下时间 */
	void setRefreshTime() {
		// Stamps the current device time in month-day hour:minute form.
		mMinorText.setText(new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA).format(new Date()));
	}
}
