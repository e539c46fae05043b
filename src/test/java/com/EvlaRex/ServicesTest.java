/*
 * Covers BusinessMainActivity's global brand and service pages, their detail screens, the cart and
 * buy actions, and two list fragments hosted on a plain activity, all against the StandIn server.
 * Lists are read through rows, which unwraps the header adapter, and waits go through load, which
 * pushes the main looper's clock forward 100 ms per poll so delayed loads come due. openService
 * and serviceIntent reach the service detail the way a tap does, and SearchTest.pull is reused for
 * pull-to-refresh, which needs touch mode set before the screen is built. Some tests replace
 * stored lists or the static FragmentNativeServiceV2.applyInfos to shape what the screens see.
 */
package com.EvlaRex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;

import com.EvlaRex.entity.ApplyInfo;
import com.EvlaRex.entity.GlobalBrandInfo;
import com.EvlaRex.entity.OrderInfo;
import com.EvlaRex.util.SaveApplyInfoFileUtil;
import com.EvlaRex.util.SaveGlobalBrandFileUtil;
import com.EvlaRex.view.ApplyInfoActivityV2;
import com.EvlaRex.view.BusinessMainActivity;
import com.EvlaRex.view.GlobalBrandInfoDetailActivity;
import com.EvlaRex.view.fragment.FragmentNativeServiceV2;
import com.EvlaRex.view.fragment.FragmentOne;
import com.EvlaRex.view.fragment.FragmentTwo;
import com.EvlaRex.view.userinfo.LoginActivity;
import com.EvlaRex.view.userinfo.MyOrderDetailActivity;
import com.EvlaRex.view.userinfo.MyShoppingCarActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/**
 * BusinessMainActivity's first two tabs: global brands and the trademark services, and their details;
 * and FragmentOne and FragmentTwo, lists of the same that no screen hosts.
 */
@RunWith(RobolectricTestRunner.class)
public class ServicesTest {

	@BeforeClass
	public static void server() {
		StandIn.start();
	}

	@Test
	public void aCountryOpensItsDetail() {
		// The global brand page is the first one, so no pager switch is needed.
		BusinessMainActivity main = Robolectric.buildActivity(BusinessMainActivity.class).setup().get();
		ListView list = (ListView) main.findViewById(R.id.fragment_one_listview);
		// Captured once and polled: its count follows the data the list shows, as long as the list
		// keeps this adapter.
		ListAdapter rows = rows(list);
		load(() -> rows.getCount() == 4);
		// The tap goes on the row's layout2 part, which opens the detail of the country shown
		// there.
		rows.getView(0, null, list).findViewById(R.id.item_global_brand_layout2).performClick();
		// Taken from the activity's shadow, since the tap starts the screen from it.
		Intent intent = shadowOf(main).getNextStartedActivity();
		Activity detail = Robolectric.buildActivity(GlobalBrandInfoDetailActivity.class, intent).setup().get();
		assertEquals("日本", text(detail, R.id.view_globalbrand_info_detail_country));
		LinearLayout items = (LinearLayout) detail.findViewById(R.id.view_globalbrand_info_detail_listview);
		// The detail lists 8 items as child views, the first being the price per class.
		assertEquals(8, items.getChildCount());
		assertEquals("5200元/类", text(items.getChildAt(0), R.id.item_info_detail_lsitview_content));
	}

	@Test
	public void aSearchByCountryShowsItsRowAndClearingItTheStoredList() {
		ShadowInstrumentation.getInstrumentation().setInTouchMode(true); // for SearchTest.pull
		BusinessMainActivity main = Robolectric.buildActivity(BusinessMainActivity.class).setup().get();
		ListView list = (ListView) main.findViewById(R.id.fragment_one_listview);
		ListAdapter rows = rows(list);
		load(() -> rows.getCount() == 4);
		SearchView search = (SearchView) main.findViewById(R.id.header_view_global_brand_list_search);
		// Submitting the query sends a search, answered with one matching row.
		search.setQuery("日本", true);
		load(() -> rows.getCount() == 1);
		View row = rows.getView(0, null, list);
		assertEquals("日本", text(row, R.id.item_global_brand_text1));
		// A single result leaves the row's layout2 part invisible.
		assertEquals(View.INVISIBLE, row.findViewById(R.id.item_global_brand_layout2).getVisibility());
		// Clearing without submitting brings back the 4 rows at once, with no load, so they come
		// from what the screen already holds.
		search.setQuery("", false);
		assertEquals(4, rows.getCount());
		// a refresh after the search stores the full list again
		SaveGlobalBrandFileUtil.saveAllBrandInfo(main, new ArrayList<GlobalBrandInfo>());
		View progress = SearchTest.pull(list);
		assertEquals(View.VISIBLE, progress.getVisibility());
		load(() -> progress.getVisibility() == View.GONE);
		// The stored list holds 12 brands while the page shows 4 rows.
		assertEquals(12, SaveGlobalBrandFileUtil.getAllBrandInfos(main).size());
	}

	@Test
	public void aRefreshAnsweredWithABrandLackingAFieldKeepsTheBrandsAndASearchAnsweredWithoutAListShowsNone() {
		ShadowInstrumentation.getInstrumentation().setInTouchMode(true); // for SearchTest.pull
		BusinessMainActivity main = Robolectric.buildActivity(BusinessMainActivity.class).setup().get();
		ListView list = (ListView) main.findViewById(R.id.fragment_one_listview);
		ListAdapter rows = rows(list);
		load(() -> rows.getCount() == 4);
		// The one-time answer has a single brand with only id, internation, flagSrc and country.
		StandIn.server.answerNext("/EvlaRex/OBrand/getGlobalBrand.action", 200,
				"{\"globalBrandInfoList\":[{\"id\":1,\"internation\":\"USA\",\"flagSrc\":\"flag_us.png\",\"country\":\"美国\"}]}");
		View progress = SearchTest.pull(list);
		load(() -> progress.getVisibility() == View.GONE);
		// Such an answer is rejected with this toast and the rows already shown are kept.
		assertEquals("服务器返回数据失败", ShadowToast.getTextOfLatestToast());
		assertEquals(4, rows.getCount());
		// A null list in the search answer empties the rows instead of failing.
		StandIn.server.answerNext("/EvlaRex/OBrand/getGlobalBrand.action", 200, "{\"globalBrandInfoList\":null}");
		((SearchView) main.findViewById(R.id.header_view_global_brand_list_search)).setQuery("冰岛", true);
		load(() -> rows.getCount() == 0);
	}

	@Test
	public void theBrandAndServiceListFragmentsEndAFailedRefreshWithItsMessage() {
		ShadowInstrumentation.getInstrumentation().setInTouchMode(true); // for SearchTest.pull
		// A bare FragmentActivity hosts both fragments in the content view.
		FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		FragmentOne one = new FragmentOne();
		FragmentTwo two = new FragmentTwo();
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, one).add(android.R.id.content, two).commit();
		// listView stays null until the fragment builds its view, so it is checked before its rows
		// are read.
		load(() -> one.listView != null && rows(one.listView).getCount() == 12 && rows(two.listView).getCount() > 0);
		StandIn.server.answerNext("/EvlaRex/OBrand/getGlobalBrand.action", 200,
				"{\"globalBrandInfoList\":[{\"id\":1,\"internation\":\"USA\",\"flagSrc\":\"flag_us.png\",\"country\":\"美国\"}]}");
		View progress = SearchTest.pull(one.listView);
		load(() -> progress.getVisibility() == View.GONE);
		assertEquals("服务器返回数据失败", ShadowToast.getTextOfLatestToast());
		// FragmentOne shows 12 rows, against 4 on BusinessMainActivity's page.
		assertEquals(12, rows(one.listView).getCount());
		StandIn.server.answerNext("/EvlaRex/OBrand/getApplyInfo.action", 500, "");
		SearchTest.pull(two.listView);
		// In FragmentTwo's list the pull header's progress is found in position 1's view, unlike
		// row 0 in pull.
		View spinner = two.listView.getAdapter().getView(1, null, two.listView).findViewById(R.id.pull_header_prog);
		assertEquals(View.VISIBLE, spinner.getVisibility());
		load(() -> spinner.getVisibility() == View.GONE);
		// A 500 on this path shows this message, whereas a 500 on brandApplyInfo shows the network
		// one.
		assertEquals("服务器内部错误", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aServiceOpensItsDetailWithItsFiveTabs() {
		ApplyInfoActivityV2 detail = openService();
		assertEquals("国内商标注册", text(detail, R.id.view_applybrand_service_name));
		assertEquals("¥800.0/个", text(detail, R.id.view_applybrand_detail_price));
		LinearLayout tabs = (LinearLayout) detail.findViewById(R.id.pagerindicator);
		// The indicator has one child per tab; the fifth is the description.
		assertEquals(5, tabs.getChildCount());
		assertEquals(detail.getString(R.string.apply_info_shuoming), text(tabs.getChildAt(4), R.id.tab_title));
		assertEquals("在中国大陆申请注册商标，获得商标专用权。", text(detail, R.id.view_simple_txt));
		// the service's picture is the one its row showed, from ApplyInfoPic/
		ImageView picture = (ImageView) detail.findViewById(R.id.view_applybrand_detail_image);
		// The picture comes from the server and is set as the background.
		load(() -> picture.getBackground() != null);
		// No request went to the global brand pictures folder for it.
		assertFalse(StandIn.server.log().contains("GlobalBrandPic/apply_"));
	}

	@Test
	public void aServiceDetailKeepsItsPagesWhenRecreated() {
		ActivityController<ApplyInfoActivityV2> controller = Robolectric.buildActivity(ApplyInfoActivityV2.class, serviceIntent()).setup();
		// recreate destroys the screen and builds a new one from the same intent; get then returns
		// the new instance.
		controller.recreate();
		ApplyInfoActivityV2 detail = controller.get();
		assertEquals("在中国大陆申请注册商标，获得商标专用权。", text(detail, R.id.view_simple_txt));
		// the four picture pages show the service's pictures, not the icon shown when one fails
		ViewPager pager = (ViewPager) detail.findViewById(R.id.pager);
		List<ImageView> pictures = new ArrayList<ImageView>();
		// Only pages the pager has created are its children; those with view_simple_img are the
		// picture pages.
		for (int i = 0; i < pager.getChildCount(); i++) {
			if (pager.getChildAt(i).findViewById(R.id.view_simple_img) != null) {
				pictures.add((ImageView) pager.getChildAt(i).findViewById(R.id.view_simple_img));
			}
		}
		assertEquals(4, pictures.size());
		for (ImageView picture : pictures) {
			load(() -> picture.getBackground() != null);
			assertNotEquals(detail.getResources().getDrawable(R.drawable.ic_launcher).getConstantState(),
					picture.getBackground().getConstantState());
		}
	}

	@Test
	public void aServerErrorOnTheServicesTabIsShown() {
		// An empty stored list makes the services page ask the server.
		SaveApplyInfoFileUtil.saveAllApplyInfo(RuntimeEnvironment.getApplication(), new ArrayList<ApplyInfo>());
		// The 500 goes to the list request, and the page reports it as a lost connection.
		StandIn.server.answerNext("/EvlaRex/OBrand/brandApplyInfo", 500, "");
		Robolectric.buildActivity(BusinessMainActivity.class).setup();
		load(() -> "无法连接网络".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void aRowShowingAnotherRowBeforeItsPictureArrivesKeepsTheOtherRowsPicture() throws Exception {
		BusinessMainActivity main = Robolectric.buildActivity(BusinessMainActivity.class).setup().get();
		ListView list = (ListView) main.findViewById(R.id.fragment_two_listview);
		ListAdapter rows = rows(list);
		// Two rows show once the services page has loaded from the server.
		load(() -> rows.getCount() == 2);
		// two rows of services whose pictures nothing has loaded yet
		List<ApplyInfo> services = new ArrayList<ApplyInfo>();
		// Each service gets its own picture name, late_0.png to late_5.png.
		for (int i = 0; i < 6; i++) {
			services.add(new ApplyInfo());
			services.get(i).setPic("late_" + i + ".png");
		}
		// A static field read by the page's adapter, so its next getView uses these services; it
		// is not put back afterwards.
		FragmentNativeServiceV2.applyInfos = services;
		// A fresh view for row 1 starts that row's picture load and receives it.
		ImageView second = (ImageView) rows.getView(1, null, list).findViewById(R.id.item_listview_applyinfo_image1);
		load(() -> second.getBackground() != null);
		// the first row's view is reused for the second row before the first row's picture arrives
		View row = rows.getView(0, null, list);
		// Row 0's view is handed back as the convert view for row 1, while row 0's load on that
		// view may still be pending.
		rows.getView(1, row, list);
		ImageView first = (ImageView) rows.getView(0, null, list).findViewById(R.id.item_listview_applyinfo_image1);
		load(() -> first.getBackground() != null);
		// The sleep and one more idle let any late answer for row 0 reach the main looper.
		Thread.sleep(200);
		load(() -> true);
		// The reused view must hold the very drawable row 1 got, not row 0's late picture.
		assertSame(second.getBackground(), ((ImageView) row.findViewById(R.id.item_listview_applyinfo_image1)).getBackground());
	}

	@Test
	public void buyNowAsksForALoginAndAddToCartOffersTheCart() {
		ApplyInfoActivityV2 detail = openService();
		// With nobody logged in, buy now goes to the login screen.
		detail.clickNowBuy(null);
		assertEquals(LoginActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
		// AccountTest.newUser sets up a user before the cart action.
		AccountTest.newUser();
		detail.clickNowShoppingCar(null);
		load(() -> ShadowDialog.getLatestDialog() != null);
		Dialog offer = ShadowDialog.getLatestDialog();
		assertEquals("成功加入购物车", text(offer.getWindow().getDecorView(), R.id.view_alert_dialog_content));
		// The dialog's right button opens the cart.
		offer.findViewById(R.id.view_alert_dialog_right_layout).performClick();
		assertEquals(MyShoppingCarActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
		// Now logged in, buy now starts the order detail with an OrderInfo whose service has id 1.
		detail.clickNowBuy(null);
		Intent order = shadowOf(detail).getNextStartedActivity();
		assertEquals(MyOrderDetailActivity.class.getName(), order.getComponent().getClassName());
		assertEquals(1, ((OrderInfo) order.getSerializableExtra("data")).getBrandApplyInfo().getId());
	}

	@Test
	public void aServiceAddedToTheCartAfterItsScreenClosedOpensNoDialog() {
		ApplyInfoActivityV2 detail = openService();
		// Logged in after the screen is built, through the login screen.
		StandIn.login(StandIn.ACCOUNT, StandIn.PASSWORD);
		// Kept to show afterwards that no newer dialog appeared.
		Dialog before = ShadowDialog.getLatestDialog();
		// The log's length marks where this test's requests begin.
		int from = StandIn.server.log().length();
		detail.clickNowShoppingCar(null);
		// Finished before the cart answer can come back.
		detail.finish();
		// Waits for the cart request after the mark, plus one more second of main looper work.
		StandIn.afterReply(from, "/EvlaRex/shoppingCar");
		assertSame(before, ShadowDialog.getLatestDialog());
	}

	/** The first service of the services tab, opened by a tap. */
	static ApplyInfoActivityV2 openService() {
		return Robolectric.buildActivity(ApplyInfoActivityV2.class, serviceIntent()).setup().get();
	}

	/** What a tap on the first service of the services tab starts. */
	static Intent serviceIntent() {
		// A whole BusinessMainActivity is built on each call just to tap its first service.
		BusinessMainActivity main = Robolectric.buildActivity(BusinessMainActivity.class).setup().get();
		((ViewPager) main.findViewById(R.id.pager)).setCurrentItem(1, false);
		ListView list = (ListView) main.findViewById(R.id.fragment_two_listview);
		ListAdapter rows = rows(list);
		// The services page shows 2 rows once loaded.
		load(() -> rows.getCount() == 2);
		View row = rows.getView(0, null, list);
		assertEquals("商标注册", text(row, R.id.item_listview_applyinfo_text1));
		// The tap goes on the row's layout1 part, its first service.
		row.findViewById(R.id.item_listview_applyinfo_layout1).performClick();
		// Taken from the application's shadow, not the activity's.
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	private static ListAdapter rows(ListView list) {
		// These lists have a header or footer, so getAdapter returns a HeaderViewListAdapter;
		// unwrapping counts only data rows, and the cast fails on a list without one.
		return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
	}

	private static String text(Activity activity, int id) {
		// Searching from the decor view reaches every view in the window.
		return text(activity.getWindow().getDecorView(), id);
	}

	private static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	/** Lets the app's delayed loads run: the main looper's clock moves on while waiting. */
	static void load(BooleanSupplier condition) {
		// Each poll moves the clock 100 ms, so a load posted with a one-second delay runs after
		// about ten polls; waitFor alone runs only tasks already due.
		StandIn.waitFor(() -> {
			ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
			return condition.getAsBoolean();
		});
	}
}
