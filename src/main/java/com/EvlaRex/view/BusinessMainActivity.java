/*
 * Main business screen built on the shared indicator activity. It supplies four tabs, each given
 * as a fragment class for the base activity to create, and reports resume and pause to the
 * analytics agent.
 */
package com.EvlaRex.view;

import android.annotation.SuppressLint;
import android.os.Bundle;

import com.EvlaRex.R;
import com.EvlaRex.view.base.IndicatorFragmentActivity;
import com.EvlaRex.view.fragment.FragmentGlobalBrand;
import com.EvlaRex.view.fragment.FragmentISell;
import com.EvlaRex.view.fragment.FragmentNativeServiceV2;
import com.EvlaRex.view.fragment.FragmentTransfer;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

@SuppressLint("NewApi")
public class BusinessMainActivity extends IndicatorFragmentActivity {
	
	public static final int FRAGMENT_ONE = 0; 
	public static final int FRAGMENT_TWO = 1; 
	public static final int FRAGMENT_THREE = 2; 
	public static final int FRAGMENT_FOUR = 3; 

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public void onResume() {
		super.onResume();
	    // Paired with the pause call in onPause, so the analytics agent sees each visible span of
	    // this screen.
	    MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
	    MobclickAgent.onPause(this);
	}
	
	@Override
	protected int supplyTabs(List<TabInfo> tabs) {
		// The returned 0 makes the first tab the starting page.
		tabs.add(new TabInfo(FRAGMENT_ONE, getString(R.string.fragment_one),FragmentGlobalBrand.class));
		tabs.add(new TabInfo(FRAGMENT_TWO, getString(R.string.fragment_two),FragmentNativeServiceV2.class));
		tabs.add(new TabInfo(FRAGMENT_THREE, getString(R.string.buy_brand),FragmentTransfer.class));
		tabs.add(new TabInfo(FRAGMENT_FOUR, getString(R.string.sell_brand),FragmentISell.class));
		return 0;
	}
	
}
