/*
 * Row of equal-width titles above a ViewPager. init inflates one title per tab and wires taps to
 * setCurrentItem. onSwitched recolours the titles. onScrolled stores the pager's pixel offset, and
 * onDraw turns it into the underline's position. Until the pager reports a scroll, the underline
 * is placed from the selected index instead.
 */
package com.EvlaRex.view.base;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.EvlaRex.R;
import com.EvlaRex.view.base.IndicatorFragmentActivity.TabInfo;

import java.util.List;

/**
 * ViewPager上方的标题栏：每页一个标题，当前页的标题高亮，下划线随翻页移动。
 * 点击标题切换到该页。
 */
public class TitleIndicator extends LinearLayout {

	private ViewPager mPager;
	private int mSelectedTab = 0;
	// the pager's scroll offset given to onScrolled; -1 until the pager reports one
	private int mCurrentScroll = -1;
	private Paint mLinePaint = new Paint();
	private int mLineHeight;

	public TitleIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
		// A LinearLayout skips onDraw by default, so without this the underline would never be
		// drawn.
		setWillNotDraw(false);
		mLinePaint.setColor(getResources().getColor(R.color.tab_indicator_text_selected));
		// 3 density-independent pixels. The cast truncates, so density 3.0 gives 9 pixels and
		// density 1.5 gives 4, not 4.5.
		mLineHeight = (int) (3 * getResources().getDisplayMetrics().density);
	}

	/**
	 * 为每页加一个标题
	 * @param startPos 开始选中的页
	 */
	public void init(int startPos, List<TabInfo> tabs, ViewPager pager) {
		mPager = pager;
		// Resetting to -1 makes onDraw use mSelectedTab until the new pager reports a scroll.
		mCurrentScroll = -1;
		removeAllViews();
		LayoutInflater inflater = LayoutInflater.from(getContext());
		for (int i = 0; i < tabs.size(); i++) {
			View tabView = inflater.inflate(R.layout.title_flow_indicator, this, false);
			((TextView) tabView.findViewById(R.id.tab_title)).setText(tabs.get(i).getName());
			// A final copy per iteration lets each anonymous listener keep its own position
			// instead of the loop counter.
			final int position = i;
			tabView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					mPager.setCurrentItem(position);
				}
			});
			// Width 0 with weight 1 splits the row equally, matching the tabWidth that onDraw
			// assumes.
			addView(tabView, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
		}
		onSwitched(startPos);
	}

	/** 翻页过程中移动下划线 */
	public void onScrolled(int scrollX) {
		mCurrentScroll = scrollX;
		invalidate();
	}

	/** 选中页变了，高亮其标题 */
	public void onSwitched(int position) {
		mSelectedTab = position;
		for (int i = 0; i < getChildCount(); i++) {
			// Assumes every child was added by init and contains a tab_title TextView.
			TextView title = (TextView) getChildAt(i).findViewById(R.id.tab_title);
			title.setTextColor(getResources().getColor(i == position ? R.color.tab_indicator_text_selected
					: R.color.tab_indicator_text_unselected));
		}
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (getChildCount() == 0) {
			return;
		}
		// Float division keeps the fraction. Seven tabs on a 1080-wide row are 154.29 pixels each,
		// not 154.
		float tabWidth = (float) getWidth() / getChildCount();
		float left = tabWidth * mSelectedTab;
		int pageWidth = mPager.getWidth() + mPager.getPageMargin();
		// Skipping when pageWidth is 0 avoids dividing by the width of a pager that is not laid
		// out yet.
		if (mCurrentScroll >= 0 && pageWidth > 0) {
			// Scales the pager offset to the row. With 154.29-wide tabs, a pageWidth of 1080 and a
			// scroll of 2460, left is 154.29 * 2460 / 1080, about 351.4, partway from the third
			// title toward the fourth.
			left = tabWidth * mCurrentScroll / pageWidth;
		}
		// One tab wide and mLineHeight tall, along the bottom edge.
		canvas.drawRect(left, getHeight() - mLineHeight, left + tabWidth, getHeight(), mLinePaint);
	}
}
