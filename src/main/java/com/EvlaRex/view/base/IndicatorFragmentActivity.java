/*
 * Base activity that pairs a ViewPager with a TitleIndicator. onCreate asks the subclass for its
 * tabs and hands the same list to a FragmentPagerAdapter and to the indicator, then selects the
 * start page. The pager's scroll and selection callbacks are forwarded to the indicator, so its
 * underline and highlighted title follow swipes, while taps on titles move the pager. Fragments
 * are created from each TabInfo's class on first use and kept in the TabInfo.
 */
package com.EvlaRex.view.base;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.ViewGroup;

import com.EvlaRex.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 顶部标题指示器加ViewPager的多页Activity，子类在supplyTabs中给出各页。
 */
public abstract class IndicatorFragmentActivity extends FragmentActivity implements OnPageChangeListener {

	private ViewPager mPager;
	private TitleIndicator mIndicator;
	private ArrayList<TabInfo> mTabs = new ArrayList<TabInfo>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.titled_fragment_tab_activity);
		// Must run before the adapter is built, because the adapter holds this list and takes its
		// count from it.
		int startTab = supplyTabs(mTabs);
		mPager = (ViewPager) findViewById(R.id.pager);
		mPager.setAdapter(new MyAdapter(getSupportFragmentManager(), mTabs));
		mPager.setOnPageChangeListener(this);
		// A limit equal to the tab count keeps every page alive once created. For example, seven
		// tabs keep all seven fragments, so switching never recreates one.
		mPager.setOffscreenPageLimit(mTabs.size());
		// The indicator is assigned before setCurrentItem. That call can fire onPageSelected and
		// onPageScrolled, which use it.
		mIndicator = (TitleIndicator) findViewById(R.id.pagerindicator);
		// init builds the titles and highlights startTab, so the highlight is right even when
		// setCurrentItem(0) on a pager already at 0 fires no callback.
		mIndicator.init(startTab, mTabs, mPager);
		mPager.setCurrentItem(startTab);
	}

	/**
	 * 添加各页
	 * @return 打开时显示的页
	 */
	protected abstract int supplyTabs(List<TabInfo> tabs);

	/**
	 * 切换到对应tabId的页面
	 */
	public void navigate(int tabId) {
		// Matches on TabInfo id, not position. With no match nothing moves. With duplicate ids
		// every match is applied in turn and the last one wins.
		for (int index = 0; index < mTabs.size(); index++) {
			if (mTabs.get(index).getId() == tabId) {
				mPager.setCurrentItem(index);
			}
		}
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		// Turns the page and offset into a pixel offset across all pages. For example, a 1080-wide
		// pager with no margin at position 2, 300 pixels into the swipe, gives 1080 * 2 + 300 =
		// 2460.
		mIndicator.onScrolled((mPager.getWidth() + mPager.getPageMargin()) * position + positionOffsetPixels);
	}

	@Override
	public void onPageSelected(int position) {
		mIndicator.onSwitched(position);
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	/** 一页：id、标题和Fragment（给出实例，或给出类在用到时创建） */
	public static class TabInfo {
		private int id;
		private String name;
		private Class<? extends Fragment> fragmentClass;
		/**
		 * Public so the adapter can replace it with the fragment the FragmentManager actually
		 * holds. It is also set by the second constructor or by createFragment.
		 */
		public Fragment fragment;

		public TabInfo(int id, String name, Class<? extends Fragment> clss) {
			this.id = id;
			this.name = name;
			this.fragmentClass = clss;
		}

		public TabInfo(int id, String name, Fragment fragment) {
			this.id = id;
			this.name = name;
			this.fragment = fragment;
		}

		public int getId() {
			return id;
		}

		public String getName() {
			return name;
		}

		/**
		 * Creates the fragment from the class on the first call and returns the same one
		 * afterwards. If creation throws, for example with no public no-argument constructor or no
		 * class given, the error is printed and null is returned.
		 */
		public Fragment createFragment() {
			if (fragment == null) {
				try {
					fragment = fragmentClass.newInstance();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			return fragment;
		}
	}

	/**
	 * Reads pages from the shared TabInfo list, so its count and order match the indicator's
	 * titles.
	 */
	private class MyAdapter extends FragmentPagerAdapter {
		private List<TabInfo> tabs;

		public MyAdapter(FragmentManager fm, List<TabInfo> tabs) {
			super(fm);
			this.tabs = tabs;
		}

		@Override
		public Fragment getItem(int pos) {
			// FragmentPagerAdapter calls this only when its FragmentManager has no fragment for
			// the position. A restored fragment skips it and reaches the tab through
			// instantiateItem.
			return tabs.get(pos).createFragment();
		}

		@Override
		public int getCount() {
			return tabs.size();
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// the FragmentManager may hand back a page it kept, so the tab points at the live one
			Fragment fragment = (Fragment) super.instantiateItem(container, position);
			tabs.get(position).fragment = fragment;
			return fragment;
		}
	}
}
