/*
 * Each test opens MainActivity under Robolectric and switches its pager to the classes page. It
 * then walks onward by building each next screen from the intent the previous screen started, so
 * every screen runs with the extras it was really given. StandIn.start runs once before the tests,
 * and the tests read and queue replies through StandIn.server. To get an odd reply, a test first
 * waits for the normal load, then queues the reply with answerNext, then triggers the request. Row
 * counts leave out list headers, but positions given to getView include them.
 */
package com.EvlaRex;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;

import com.EvlaRex.view.ClassBrandInfoActivity;
import com.EvlaRex.view.ClassBrandListActivity;
import com.EvlaRex.view.ClassifySearchActivity;
import com.EvlaRex.view.MainActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowToast;

/** The classes tab of MainActivity: a class, its groups, a group's items, and the item search. */
@RunWith(RobolectricTestRunner.class)
public class ClassifyTest {

	@BeforeClass
	public static void server() {
		// Runs once for the whole class, so all four tests share one StandIn.server and whatever
		// replies are queued on it.
		StandIn.start();
	}

	@Test
	public void aClassShowsItsGroupsAndAGroupItsItems() {
		MainActivity main = classesTab();
		ListView classes = (ListView) main.findViewById(R.id.fragment_three_listview);
		// 45 rows of data, with the pull and search headers left out by rows(), is the sign that
		// the class list has loaded.
		StandIn.waitFor(() -> rows(classes) == 45);
		// rows 0 and 1 are the pull header and the search header: class 25 is row 26
		Activity groups = follow(main, classes, 26, ClassBrandListActivity.class);
		assertEquals("第25类", ((TextView) groups.findViewById(R.id.header_title_text)).getText().toString());
		ListView groupList = (ListView) groups.findViewById(R.id.view_classbrand_list_listview);
		StandIn.waitFor(() -> rows(groupList) == 3);
		// group 2507 is the second group, below the pull header
		Activity items = follow(groups, groupList, 2, ClassBrandInfoActivity.class);
		ListView itemList = (ListView) items.findViewById(R.id.view_classbrand_info_list_listview);
		StandIn.waitFor(() -> rows(itemList) == 3);
		assertEquals("【250310】 - 运动鞋", rowText(itemList, 2));
	}

	@Test
	public void repliesWithoutAListShowNoRowsAndARefreshThatBreaksOffKeepsTheGroups() {
		MainActivity main = classesTab();
		ListView classes = (ListView) main.findViewById(R.id.fragment_three_listview);
		StandIn.waitFor(() -> rows(classes) == 45);
		// Kept as ClassBrandListActivity rather than Activity so that the test can call onRefresh
		// on this same screen later.
		ClassBrandListActivity groups = (ClassBrandListActivity) follow(main, classes, 26, ClassBrandListActivity.class);
		ListView groupList = (ListView) groups.findViewById(R.id.view_classbrand_list_listview);
		StandIn.waitFor(() -> rows(groupList) == 3);
		// the second group's items come in a reply without its list
		StandIn.server.answerNext("/EvlaRex/OBrand/brandcate/group/" + ClassBrandListActivity.categoryGroups.get(1).getId()
				+ "/number", 200, "{\"success\":true}");
		// The tap comes after answerNext, so the items screen's first request meets the queued
		// reply. Position 2 is the second group, as in the first test.
		ListView itemList = (ListView) follow(groups, groupList, 2, ClassBrandInfoActivity.class)
				.findViewById(R.id.view_classbrand_info_list_listview);
		// Builds row 0, the pull header, to reach its time text. The test treats filled text as
		// the sign that the reply was handled, and only then checks that no rows were added.
		TextView time = (TextView) itemList.getAdapter().getView(0, null, itemList).findViewById(R.id.header_hint_time);
		StandIn.waitFor(() -> time.length() > 0);
		assertEquals(0, rows(itemList));
		// a refresh whose reply breaks off after the first group keeps the three groups shown
		StandIn.server.answerNext("/EvlaRex/OBrand/brandcate/25/group", 200,
				"{\"success\":true,\"data\":[{\"id\":1,\"groupNo\":\"2501\",\"groupName\":\"服装\"},null]}");
		// onRefresh is called directly, with no pull gesture. The queued data list ends in null
		// after the first group.
		groups.onRefresh();
		StandIn.later(() -> "无法连接网络".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(3, rows(groupList));
		// By contrast, a reply with success but no data key empties the group list.
		StandIn.server.answerNext("/EvlaRex/OBrand/brandcate/25/group", 200, "{\"success\":true}");
		groups.onRefresh();
		StandIn.later(() -> rows(groupList) == 0);
	}

	@Test
	public void aSearchListsTheItemsFoundOrNone() {
		MainActivity main = classesTab();
		SearchView search = (SearchView) main.findViewById(R.id.item_classify_request_search);
		search.setQuery("鞋", true);
		ListView found = searchResult(main);
		assertEquals(3, rows(found));
		assertEquals("第25类－[2507]-[250310] 运动鞋", ((TextView) found.getAdapter().getView(2, null, found)).getText().toString());
		search.setQuery("潜水艇", true);
		assertEquals(0, rows(searchResult(main)));
		// a space after the word, as a keyboard puts after a suggested word
		search.setQuery("鞋 ", true);
		assertEquals(3, rows(searchResult(main)));
	}

	@Test
	public void aRefreshAnsweredWithAClassLackingItsNameKeepsTheClasses() {
		ShadowInstrumentation.getInstrumentation().setInTouchMode(true); // for SearchTest.pull
		MainActivity main = classesTab();
		ListView classes = (ListView) main.findViewById(R.id.fragment_three_listview);
		StandIn.waitFor(() -> rows(classes) == 45);
		// The single class in this reply has an id and cateNo but no name.
		StandIn.server.answerNext("/EvlaRex/OBrand/brandcate", 200, "{\"success\":true,\"data\":[{\"id\":1,\"cateNo\":\"1\"}]}");
		View progress = SearchTest.pull(classes);
		ServicesTest.load(() -> progress.getVisibility() == View.GONE);
		assertEquals(45, rows(classes));
	}

	private static MainActivity classesTab() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		((ViewPager) main.findViewById(R.id.pager)).setCurrentItem(1, false);
		StandIn.waitFor(() -> true);
		return main;
	}

	/** Taps a row and starts the screen that it asks for. */
	private static Activity follow(Activity from, ListView list, int position, Class<? extends Activity> to) {
		// Builds a fresh row view from the adapter and clicks it. The screen change therefore
		// comes from the row's own click handling, not from ListView item clicks.
		list.getAdapter().getView(position, null, list).performClick();
		// getNextStartedActivity takes the intent off Robolectric's queue, so a later follow or
		// search sees only what starts after this.
		Intent next = shadowOf(from).getNextStartedActivity();
		assertEquals(to.getName(), next.getComponent().getClassName());
		return Robolectric.buildActivity(to, next).setup().get();
	}

	private static ListView searchResult(MainActivity main) {
		// Peeks first so that the intent stays queued while the search runs. The get below then
		// removes it, and the next query waits for its own result screen.
		StandIn.waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
		Activity result = Robolectric.buildActivity(ClassifySearchActivity.class, shadowOf(main).getNextStartedActivity())
				.setup().get();
		return (ListView) result.findViewById(R.id.view_transfer_listview);
	}

	private static String rowText(ListView list, int position) {
		android.view.ViewGroup row = (android.view.ViewGroup) list.getAdapter().getView(position, null, list);
		// Joins the first two child TextViews with no separator. For example, "【250310】 - " and
		// "运动鞋" give the whole string asserted above.
		return ((TextView) row.getChildAt(0)).getText().toString() + ((TextView) row.getChildAt(1)).getText();
	}

	private static int rows(ListView list) {
		// ListView wraps its adapter in a HeaderViewListAdapter once headers are added. Counting
		// the wrapped adapter gives data rows only, and the cast fails if the list has no headers.
		return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount();
	}
}
