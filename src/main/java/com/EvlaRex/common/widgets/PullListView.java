/*
 * Adds a pull-down header of its own on top of XListView and drives it from touch events.
 * setTopLoadingLayout turns off XListView's own pull and load-more, so that header stays at zero
 * height. onTouchEvent grows this header during a downward drag at the top; on release it either
 * enters the refreshing state and calls the listener, or folds the header away. mRefreshing blocks
 * dragging until setRefreshing(false) or onRefreshComplete runs.
 */
package com.EvlaRex.common.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 下拉刷新的ListView，头部由setTopLoadingLayout给出。
 * 是XListView的一种（fragment_two的列表也给FragmentNativeServiceV2当XListView用）；
 * 给了头部之后XListView自带的下拉和加载更多关掉。
 */
public class PullListView extends XListView {

	/** 下拉松开后的回调 */
	public interface OnRefreshListener {
		void onRefresh();
	}

	// header height (dp) past which a release refreshes; also its height while refreshing
	private static final int REFRESH_HEIGHT_DP = 60;

	private RefreshLoadingLayoutImp mTopLayout;
	private OnRefreshListener mListener;
	private boolean mRefreshing = false;
	private int mRefreshHeight;
	private float mLastY;

	public PullListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// At density 3, the 60 dp threshold becomes 180 px.
		mRefreshHeight = (int) (REFRESH_HEIGHT_DP * getResources().getDisplayMetrics().density);
	}

	/** 设为XListView自带头部之下的头部，须在setAdapter之前 */
	public void setTopLoadingLayout(RefreshLoadingLayoutImp layout) {
		mTopLayout = layout;
		setPullRefreshEnable(false);
		setPullLoadEnable(false);
		addHeaderView(layout, null, false);
	}

	public void setOnRefreshListener(OnRefreshListener listener) {
		mListener = listener;
	}

	/** 显示或收起刷新中的头部，不调用回调 */
	public void setRefreshing(boolean refreshing) {
		mRefreshing = refreshing;
		if (mTopLayout != null) {
			mTopLayout.setState(refreshing ? RefreshLoadingLayoutImp.STATE_REFRESHING
					: RefreshLoadingLayoutImp.STATE_PULL);
			mTopLayout.setVisibleHeight(refreshing ? mRefreshHeight : 0);
		}
	}

	public void onRefreshComplete() {
		setRefreshing(false);
		if (mTopLayout != null) {
			mTopLayout.setRefreshTime();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Every event still reaches XListView below, so the list keeps scrolling normally.
		if (mTopLayout != null && !mRefreshing) {
			int height = mTopLayout.getVisibleHeight();
			switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				mLastY = ev.getRawY();
				break;
			case MotionEvent.ACTION_MOVE:
				float deltaY = ev.getRawY() - mLastY;
				mLastY = ev.getRawY();
				// Acts only while the top row shows: an upward drag shrinks an open header, and a
				// downward drag opens it.
				if (getFirstVisiblePosition() == 0 && (height > 0 || deltaY > 0)) {
					// the header follows half the finger's distance
					height = Math.max(0, height + (int) (deltaY / 2));
					mTopLayout.setVisibleHeight(height);
					mTopLayout.setState(height >= mRefreshHeight ? RefreshLoadingLayoutImp.STATE_RELEASE
							: RefreshLoadingLayoutImp.STATE_PULL);
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				// height was read before this event, so the decision uses the last size the header
				// reached.
				if (height >= mRefreshHeight) {
					setRefreshing(true);
					if (mListener != null) {
						mListener.onRefresh();
					}
				} else if (height > 0) {
					mTopLayout.setVisibleHeight(0);
				}
				break;
			}
		}
		return super.onTouchEvent(ev);
	}
}
