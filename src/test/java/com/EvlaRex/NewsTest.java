/*
 * Checks the news list on MainActivity's first page and on NewsActivity, at 15 rows per first
 * load. NewsActivity's stored list is emptied through SaveNewInfoFileUtil before a test that needs
 * a server request. asked() counts getNewsInfo.action requests in StandIn.server's log, so that
 * request counts can be compared around a second start. Failed or odd replies are queued with
 * answerNext before the load, load-more or refresh that meets them.
 */
package com.EvlaRex;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.view.ViewPager;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.EvlaRex.entity.NewsInfo;
import com.EvlaRex.util.SaveNewInfoFileUtil;
import com.EvlaRex.view.MainActivity;
import com.EvlaRex.view.NewsActivity;
import com.EvlaRex.view.NewsInfoActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;

/** The news tab with its banner, the article it opens, and NewsActivity's stored list. */
@RunWith(RobolectricTestRunner.class)
public class NewsTest {

	@BeforeClass
	public static void server() {
		StandIn.start();
	}

	@Test
	public void firstTabShowsTheServersNewsAndATapOpensTheArticle() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		ListView list = (ListView) main.findViewById(R.id.view_news_listview);
		// Waits for both the list and the banner pager, which are loaded separately, so the banner
		// count below does not race.
		StandIn.waitFor(() -> rows(list) == 15 && ((ViewPager) main.findViewById(R.id.vp)).getAdapter() != null);
		assertEquals(4, ((ViewPager) main.findViewById(R.id.vp)).getAdapter().getCount());
		// rows 0 and 1 are the pull header and the banner: row 2 is the newest item
		list.performItemClick(list.getChildAt(2 - list.getFirstVisiblePosition()), 2, 2);
		NewsInfoActivity info = Robolectric
				.buildActivity(NewsInfoActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
		assertEquals("商标注册申请量持续增长", text(info, R.id.view_news_info_title));
		assertEquals("上半年国内商标注册申请量同比增长明显，小微企业和个人申请占比继续上升。专家提醒，申请前应先做近似查询。",
				text(info, R.id.view_news_info_content));
	}

	@Test
	public void newsActivityShowsTheStoredListOnASecondStartWithoutAskingTheServer() throws Exception {
		// the store is shared by the news screens: empty it, so the first start asks the server
		SaveNewInfoFileUtil.saveAllNewInfo(RuntimeEnvironment.getApplication(), new ArrayList<NewsInfo>());
		// The count is taken before the first start, so the assertion below sees exactly one new
		// request.
		int asked = asked();
		NewsActivity first = Robolectric.buildActivity(NewsActivity.class).setup().get();
		StandIn.waitFor(() -> rows((ListView) first.findViewById(R.id.view_news_listview)) == 15);
		// ++asked raises the expected count by one first. Example: 3 requests before the start
		// means 4 expected after it.
		assertEquals(++asked, asked());
		NewsActivity second = Robolectric.buildActivity(NewsActivity.class).setup().get();
		// let any delayed load of the screen run and reach the server before counting
		shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
		Thread.sleep(500);
		StandIn.waitFor(() -> true);
		assertEquals(15, rows((ListView) second.findViewById(R.id.view_news_listview)));
		assertEquals(asked, asked());
	}

	@Test
	public void aFailedLoadMoreAsksForItsPageAgainAndARefreshWithoutTheListShowsNone() {
		SaveNewInfoFileUtil.saveAllNewInfo(RuntimeEnvironment.getApplication(), new ArrayList<NewsInfo>());
		NewsActivity news = Robolectric.buildActivity(NewsActivity.class).setup().get();
		ListView list = (ListView) news.findViewById(R.id.view_news_listview);
		StandIn.waitFor(() -> rows(list) == 15);
		// A 500 with an empty body, for the next news request only.
		StandIn.server.answerNext("/EvlaRex/OBrand/getNewsInfo.action", 500, "");
		news.onLoadMore();
		StandIn.later(() -> "获取数据失败，请检查网络！".equals(ShadowToast.getTextOfLatestToast()));
		// page 2 holds the last five
		news.onLoadMore();
		StandIn.later(() -> rows(list) == 20);
		StandIn.server.answerNext("/EvlaRex/OBrand/getNewsInfo.action", 200, "{\"success\":true}");
		news.onRefresh();
		StandIn.later(() -> rows(list) == 0);
	}

	@Test
	public void aBannerReplyWithoutBannersIsNoFailure() {
		StandIn.server.answerNext("/EvlaRex/OBrand/banner", 200, "{\"success\":true,\"code\":0}");
		// The log length before the screen starts marks where this test's own entries begin.
		int mark = StandIn.server.log().length();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Waits for the banner reply logged after mark, so that the toast check below comes after
		// the reply.
		StandIn.afterReply(mark, "/OBrand/banner");
		StandIn.waitFor(() -> rows((ListView) main.findViewById(R.id.view_news_listview)) == 15);
		assertFalse(ShadowToast.showedToast("获取banner数据失败，请检查网络！"));
	}

	private static int rows(ListView list) {
		// Counts the wrapped adapter, so the pull header and banner rows are not counted.
		return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount();
	}

	/**
	 * Splitting with limit -1 keeps trailing empty pieces, so the piece count minus one equals the
	 * number of matches, even when the log ends in one. For example, "a getNewsInfo.action?p=1
	 * getNewsInfo.action?" splits into 3 pieces, which gives 2.
	 */
	private static int asked() {
		// NewsActivity asks by GET, with the page in the query
		return StandIn.server.log().split("getNewsInfo.action\\?", -1).length - 1;
	}

	private static String text(android.app.Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}
}
