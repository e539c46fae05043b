/*
 * A ListView with a drag-open refresh header and a load-more footer, both added in the constructor
 * around the caller's rows. A drag changes the header's layout height; a release past the
 * threshold sets mPullRefreshing and calls onRefresh. Tapping the footer, or stopping a scroll at
 * the last row when auto-load is on, sets mPullLoading and calls onLoadMore. The caller ends each
 * one with stopRefresh or stopLoadMore, and no load can start during a refresh.
 */
package com.EvlaRex.common.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.EvlaRex.R;

/**
 * 下拉刷新、上拉加载更多的ListView。
 * 自带的下拉头部总在第0行（禁用下拉时高度为0），所以调用者的第一条数据从1开始。
 */
public class XListView extends ListView implements AbsListView.OnScrollListener {

	/** 刷新、加载更多的回调 */
	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}

	// the drag moves the header by half the finger's distance
	private static final float OFFSET_RADIO = 2f;
	// header height (dp) past which a release refreshes; also its height while refreshing
	private static final int REFRESH_HEIGHT_DP = 60;

	private IXListViewListener mListener;
	private LinearLayout mHeaderContent;
	private TextView mHeaderHint;
	private TextView mHeaderTime;
	private ProgressBar mHeaderProgress;
	private View mFooterView;
	private TextView mFooterHint;
	private ProgressBar mFooterProgress;

	private boolean mEnablePullRefresh = true;
	private boolean mEnablePullLoad = true;
	private boolean mEnableAutoLoad = false;
	private boolean mPullRefreshing = false;
	private boolean mPullLoading = false;
	private int mRefreshHeight;
	private float mLastY;

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Turns the dp threshold into pixels, for example 120 px at density 2.
		mRefreshHeight = (int) (REFRESH_HEIGHT_DP * getResources().getDisplayMetrics().density);
		LayoutInflater inflater = LayoutInflater.from(context);

		View header = inflater.inflate(R.layout.vw_header, this, false);
		mHeaderContent = (LinearLayout) header.findViewById(R.id.header_content);
		mHeaderHint = (TextView) header.findViewById(R.id.header_hint_text);
		mHeaderTime = (TextView) header.findViewById(R.id.header_hint_time);
		mHeaderProgress = (ProgressBar) header.findViewById(R.id.header_progressbar);
		// Added before any caller header, so it is always row 0; the false keeps it unselectable.
		addHeaderView(header, null, false);
		setHeaderHeight(0);

		mFooterView = inflater.inflate(R.layout.vw_footer, this, false);
		mFooterHint = (TextView) mFooterView.findViewById(R.id.footer_hint_text);
		mFooterProgress = (ProgressBar) mFooterView.findViewById(R.id.footer_progressbar);
		mFooterView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startLoadMore();
			}
		});
		// The footer is always the last row, which auto-load compares with getCount() - 1.
		addFooterView(mFooterView, null, false);

		// The list listens to its own scrolling for auto-load; a caller's later
		// setOnScrollListener replaces this listener, and auto-load with it.
		super.setOnScrollListener(this);
	}

	public void setXListViewListener(IXListViewListener listener) {
		mListener = listener;
	}

	public void setPullRefreshEnable(boolean enable) {
		mEnablePullRefresh = enable;
	}

	/** 底部"加载更多"：禁用时隐藏 */
	public void setPullLoadEnable(boolean enable) {
		mEnablePullLoad = enable;
		mFooterHint.setVisibility(enable ? View.VISIBLE : View.GONE);
		if (!enable) {
			// Turning load-more off also ends any load in progress and hides the footer progress.
			stopLoadMore();
		}
	}

	/** 滚动到最后一行时自动加载更多 */
	public void setAutoLoadEnable(boolean enable) {
		mEnableAutoLoad = enable;
	}

	public void setRefreshTime(String time) {
		mHeaderTime.setText(getContext().getString(R.string.header_hint_refresh_time, time));
	}

	public void stopRefresh() {
		// Does nothing unless a refresh is running; the flag is cleared first so setHeaderHeight
		// shows the normal hint.
		if (mPullRefreshing) {
			mPullRefreshing = false;
			setHeaderHeight(0);
		}
	}

	public void stopLoadMore() {
		mPullLoading = false;
		mFooterProgress.setVisibility(View.GONE);
		mFooterHint.setText(R.string.footer_hint_load_normal);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			float deltaY = ev.getRawY() - mLastY;
			// mLastY moves with every event, so deltaY is the step since the last move; a 120 px
			// drag grows the header by 60 px.
			mLastY = ev.getRawY();
			int height = mHeaderContent.getLayoutParams().height;
			// While a refresh runs, the header stays at its refreshing height.
			if (mEnablePullRefresh && !mPullRefreshing && getFirstVisiblePosition() == 0
					&& (height > 0 || deltaY > 0)) {
				setHeaderHeight(Math.max(0, height + (int) (deltaY / OFFSET_RADIO)));
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// released past the threshold: refresh; otherwise the header folds away
			if (!mPullRefreshing && mHeaderContent.getLayoutParams().height > 0) {
				if (mHeaderContent.getLayoutParams().height >= mRefreshHeight) {
					// The flag is set before setHeaderHeight so that the header shows the progress
					// bar and the loading hint.
					mPullRefreshing = true;
					setHeaderHeight(mRefreshHeight);
					if (mListener != null) {
						mListener.onRefresh();
					}
				} else {
					setHeaderHeight(0);
				}
			}
			break;
		}
		return super.onTouchEvent(ev);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (scrollState == SCROLL_STATE_IDLE && mEnableAutoLoad
				&& getLastVisiblePosition() == getCount() - 1) {
			startLoadMore();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}

	/** 头部高度决定显示的提示：拉过阈值为"松开刷新"，刷新中显示进度 */
	private void setHeaderHeight(int height) {
		mHeaderContent.getLayoutParams().height = height;
		mHeaderContent.requestLayout();
		mHeaderProgress.setVisibility(mPullRefreshing ? View.VISIBLE : View.GONE);
		if (mPullRefreshing) {
			mHeaderHint.setText(R.string.header_hint_refresh_loading);
		} else if (height >= mRefreshHeight) {
			mHeaderHint.setText(R.string.header_hint_refresh_ready);
		} else {
			mHeaderHint.setText(R.string.header_hint_refresh_normal);
		}
	}

	private void startLoadMore() {
		// Ignored while loading, refreshing or disabled, so repeated taps or scroll stops don't
		// start a second load.
		if (mEnablePullLoad && !mPullLoading && !mPullRefreshing) {
			mPullLoading = true;
			mFooterProgress.setVisibility(View.VISIBLE);
			mFooterHint.setText(R.string.header_hint_refresh_loading);
			if (mListener != null) {
				mListener.onLoadMore();
			}
		}
	}
}
