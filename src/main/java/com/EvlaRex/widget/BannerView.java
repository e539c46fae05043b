/*
 * Shows remotely loaded images in a horizontally paged ViewPager with a row of indicator dots, and
 * advances the page by itself every eight seconds. setRunningData builds one ImageView per
 * BannerInfo, binds them through MyAdapter and starts a background schedule. ScrollTask bumps the
 * shared currentItem off the main thread and posts to handler, which moves the pager.
 * MyPageChangeListener writes currentItem back on every page change, so automatic scrolling
 * resumes from the page the user swiped to.
 */
package com.EvlaRex.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.EvlaRex.R;
import com.EvlaRex.common.util.AsyncImageLoader;
import com.EvlaRex.entity.BannerInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class BannerView extends LinearLayout {
	private ViewPager adViewPager;
	private List<ImageView> imageViews;

	private View dot0;
	private View dot1;
	private View dot2;
	private View dot3;
	private View dot4;
	private View dot5;
	private View dot6;
	private View dot7;
	private View dot8;
	private View dot9;

	/**
	 * Holds the layout's ten dot views in order, so dot i marks page i; only indices 0 to 9 exist.
	 */
	private List<View> dots;
	private List<View> dotList;

	private Context mContext;
	private List<BannerInfo> bannerInfoList;
	View mView;

	// 定时任务
	private ScheduledExecutorService scheduledExecutorService;
	// 当前图片
	private int currentItem = 0;

	AsyncImageLoader mAsyncImageLoader;

	/**
	 * Created on the constructing thread, normally the main thread, so setCurrentItem runs where
	 * view changes are allowed; the message carries no data and the index is read from
	 * currentItem.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			adViewPager.setCurrentItem(currentItem);
		}

	};

	MyAdapter myAdapter;

	public BannerView(Context context) {
		super(context);
		initWidget(context);
	}

	public BannerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initWidget(context);
	}

	public BannerView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initWidget(context);
	}

	private void initWidget(Context context) {

		mContext = context;
		mView = LayoutInflater.from(mContext).inflate(
				R.layout.view_banner, null);
		this.addView(mView);
		bannerInfoList = new ArrayList<BannerInfo>();
		imageViews = new ArrayList<ImageView>();
		dots = new ArrayList<View>();
		dotList = new ArrayList<View>();
		dot0 = mView.findViewById(R.id.v_dot0);
		dot1 = mView.findViewById(R.id.v_dot1);
		dot2 = mView.findViewById(R.id.v_dot2);
		dot3 = mView.findViewById(R.id.v_dot3);
		dot4 = mView.findViewById(R.id.v_dot4);
		dot5 = mView.findViewById(R.id.v_dot5);
		dot6 = mView.findViewById(R.id.v_dot6);
		dot7 = mView.findViewById(R.id.v_dot7);
		dot8 = mView.findViewById(R.id.v_dot8);
		dot9 = mView.findViewById(R.id.v_dot9);
		dots.add(dot0);
		dots.add(dot1);
		dots.add(dot2);
		dots.add(dot3);
		dots.add(dot4);
		dots.add(dot5);
		dots.add(dot6);
		dots.add(dot7);
		dots.add(dot8);
		dots.add(dot9);
		adViewPager = (ViewPager) mView.findViewById(R.id.vp);
	}

	/**
	 * An empty list is ignored. Image views must exist before the adapter is set, because
	 * instantiateItem fetches them by index from imageViews.
	 */
	public void setRunningData(List<BannerInfo> bannerInfoList) {
		if (bannerInfoList.size() > 0) {
			this.bannerInfoList = bannerInfoList;
			addDynamicView();
			myAdapter = new MyAdapter();
			adViewPager.setAdapter(myAdapter);
			adViewPager.setOnPageChangeListener(new MyPageChangeListener());
			startAd();
		}
	}

	private void startAd() {
		scheduledExecutorService = Executors.newSingleThreadScheduledExecutor();
		// 每八秒钟切换一次图片显示
		scheduledExecutorService.scheduleAtFixedRate(new ScrollTask(), 8, 8,
				TimeUnit.SECONDS);
	}

	public void stopScroll() {
		// Needs an executor from setRunningData or startScroll; under the default policy, shutdown
		// also cancels the pending periodic runs, so startScroll builds a new executor instead of
		// reusing this one.
		scheduledExecutorService.shutdown();
	}

	public void startScroll() {
		scheduledExecutorService = Executors.newSingleThreadScheduledExecutor();
		// 每八秒钟切换一次图片显示
		scheduledExecutorService.scheduleAtFixedRate(new ScrollTask(), 8, 8,
				TimeUnit.SECONDS);
	}

	private void addDynamicView() {

		for (int i = 0; i < bannerInfoList.size(); i++) {

			final ImageView imageView = new ImageView(mContext);
			// Loading is asynchronous: the view joins the pager first and gets its background when
			// the callback fires, with the launcher icon used when the drawable is null.
			AsyncImageLoader.getInstance().loadDrawable(
					bannerInfoList.get(i).getPic(), imageView,
					new AsyncImageLoader.ImageCallback() {

						@Override
						public void imageLoaded(Drawable drawable,
								ImageView imageView, String imageUrl) {
							if (drawable == null) {
								imageView.setBackgroundDrawable(mContext
										.getResources().getDrawable(
												R.drawable.ic_launcher));
							} else {
								imageView.setBackgroundDrawable(drawable);
							}

						}
					});

			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			imageViews.add(imageView);
			// Only dots for existing entries become visible, so three banners show dots 0 to 2.
			dots.get(i).setVisibility(View.VISIBLE);
			dotList.add(dots.get(i));
		}
	}

	/**
	 * 图片切换任务
	 */
	private class ScrollTask implements Runnable {

		public void run() {
			synchronized (adViewPager) {
				// Wraps to the first page: with three images and currentItem 2, (2 + 1) % 3 gives
				// 0.
				currentItem = (currentItem + 1) % imageViews.size();
				handler.obtainMessage().sendToTarget(); // 通过Handler切换图片
			}
		}
	}

	private class MyPageChangeListener implements ViewPager.OnPageChangeListener {

		private int oldPosition = 0;

		/**
		 * This method will be invoked when a new page becomes selected.
		 * position: Position index of the new selected page.
		 */
		public void onPageSelected(int position) {

			currentItem = position;
			BannerInfo scrollViewPart = bannerInfoList.get(position);

			// Resets the previously focused dot before highlighting the new one; oldPosition
			// starts at 0, matching the first page shown.
			dots.get(oldPosition).setBackgroundResource(R.drawable.dot_normal);
			dots.get(position).setBackgroundResource(R.drawable.dot_focused);

			oldPosition = position;
		}

		public void onPageScrollStateChanged(int arg0) {

		}

		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

	}

	private class MyAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return bannerInfoList.size();
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}

		@Override
		public void startUpdate(View arg0) {
		}

		@Override
		public Object instantiateItem(ViewGroup arg0, int arg1) {
			// Views are prebuilt, so the same ImageView is added again whenever its page comes
			// back into range; destroyItem must have removed it from the pager first.
			ImageView iv = imageViews.get(arg1);
			((ViewPager) arg0).addView(iv);
			final BannerInfo bi = bannerInfoList.get(arg1);
			iv.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {

				}
			});

			// The view itself is the page key, which is why isViewFromObject compares by identity.
			return iv;
		}

		@Override
		public void destroyItem(View arg0, int arg1, Object arg2) {
			((ViewPager) arg0).removeView((View) arg2);
		}

		@Override
		public void finishUpdate(View arg0) {
		}

		@Override
		public void restoreState(Parcelable arg0, ClassLoader arg1) {
		}

		@Override
		public Parcelable saveState() {
			return null;
		}
	}

}
