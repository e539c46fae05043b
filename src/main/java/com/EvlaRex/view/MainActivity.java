/*
 * Launcher screen built on IndicatorFragmentActivity. supplyTabs adds seven pages, each with a
 * title from string resources and a fragment class that the pager instantiates when the page is
 * first needed. The returned 0 opens the first tab.
 */
package com.EvlaRex.view;

import com.EvlaRex.R;
import com.EvlaRex.view.base.IndicatorFragmentActivity;
import com.EvlaRex.view.fragment.FragmentCheck;
import com.EvlaRex.view.fragment.FragmentCheckPreson;
import com.EvlaRex.view.fragment.FragmentCheckSimilar;
import com.EvlaRex.view.fragment.FragmentCheckSimply;
import com.EvlaRex.view.fragment.FragmentClassify;
import com.EvlaRex.view.fragment.FragmentNews;
import com.EvlaRex.view.fragment.FragmentSearch;

import java.util.List;

/**
 * The launcher screen: news, classes, the three searches and the two watches, one tab each.
 */
public class MainActivity extends IndicatorFragmentActivity {

	@Override
	protected int supplyTabs(List<TabInfo> tabs) {
		// The first argument is the id that navigate(int) matches. Here ids equal list positions,
		// so navigate(3) shows the fourth page.
		tabs.add(new TabInfo(0, getString(R.string.news_new), FragmentNews.class));
		tabs.add(new TabInfo(1, getString(R.string.news_classify), FragmentClassify.class));
		tabs.add(new TabInfo(2, getString(R.string.check_simple), FragmentCheckSimply.class));
		tabs.add(new TabInfo(3, getString(R.string.check_similar), FragmentCheckSimilar.class));
		tabs.add(new TabInfo(4, getString(R.string.check_preson), FragmentCheckPreson.class));
		tabs.add(new TabInfo(5, getString(R.string.search_check), FragmentSearch.class));
		tabs.add(new TabInfo(6, getString(R.string.search_brand), FragmentCheck.class));
		// The return value is a position in the list, not an id. It is used both for the
		// indicator's highlight and for the pager's first page.
		return 0;
	}
}
