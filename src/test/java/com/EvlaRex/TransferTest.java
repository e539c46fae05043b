package com.EvlaRex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.EvlaRex.entity.BrandSellInfo;
import com.EvlaRex.entity.OrderInfo;
import com.EvlaRex.view.BusinessMainActivity;
import com.EvlaRex.view.TransferActivity;
import com.EvlaRex.view.TransferInfoActivityV2;
import com.EvlaRex.view.TransferListSearchActivity;
import com.EvlaRex.view.TransferSearchSelectActivity;
import com.EvlaRex.view.fragment.FragmentTransfer;
import com.EvlaRex.view.userinfo.MyOrderDetailActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** Buying and selling a registered brand: BusinessMainActivity's last two tabs and the brand-for-sale screens. */
@RunWith(RobolectricTestRunner.class)
public class TransferTest {

	/**
	 * Path of the brand-for-sale list request; answerNext on it scripts the status and body of
	 * that list's next load.
	 */
	private static final String SELLS = "/EvlaRex/OBrand/getBrandSell.action";

	@BeforeClass
	public static void server() {
		StandIn.start();
	}

	@Test
	public void aBrandOfAClassListIsFavouritedCartedAndBought() {
		StandIn.login(StandIn.ACCOUNT, StandIn.PASSWORD);
		Intent started = brand("星期天");
		assertEquals(TransferInfoActivityV2.class.getName(), started.getComponent().getClassName());
		TransferInfoActivityV2 v2 = Robolectric.buildActivity(TransferInfoActivityV2.class, started).setup().get();
		// The details view is looked up only after it exists, because the screen adds it when its
		// load answers. Its text starts with the registration number, then two tabs, then the
		// class.
		StandIn.waitFor(() -> v2.findViewById(R.id.view_simple_txt) != null);
		assertTrue(((TextView) v2.findViewById(R.id.view_simple_txt)).getText().toString().startsWith("注册号:11111906\t\t类别：25\n"));
		TextView collectText = (TextView) v2.findViewById(R.id.footer_buy_two_btn_collect_layout_text);
		ImageView collectImage = (ImageView) v2.findViewById(R.id.footer_buy_two_btn_collect_layout_image);
		assertEquals("收藏", collectText.getText().toString());

		// The handlers get a null View, so these tests hold only while the handlers don't read
		// that argument.
		v2.clickCollect(null);
		StandIn.waitFor(() -> "已收藏".equals(collectText.getText().toString()));
		assertEquals("收藏成功", ShadowToast.getTextOfLatestToast());
		// Each getDrawable call returns a new Drawable, so the check compares constant states,
		// which drawables of one resource share.
		assertEquals(v2.getResources().getDrawable(R.drawable.btn_shoucang_had).getConstantState(),
				collectImage.getBackground().getConstantState());

		// A second click on a favourited brand asks for confirmation first; the dialog's left
		// layout confirms the removal.
		v2.clickCollect(null);
		ShadowDialog.getLatestDialog().findViewById(R.id.view_alert_dialog_left_layout).performClick();
		StandIn.waitFor(() -> "收藏".equals(collectText.getText().toString()));
		assertEquals("从收藏夹移除", ShadowToast.getTextOfLatestToast());

		v2.clickNowShoppingCar(null);
		StandIn.waitFor(() -> ShadowDialog.getLatestDialog().isShowing());
		assertEquals("成功加入购物车", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.view_alert_dialog_content)).getText().toString());

		// The order screen starts during the click, with no wait. Its OrderInfo has type 2 and the
		// brand id 11111906, the registration number shown above.
		v2.clickNowBuy(null);
		Intent buy = shadowOf(v2).getNextStartedActivity();
		assertEquals(MyOrderDetailActivity.class.getName(), buy.getComponent().getClassName());
		OrderInfo order = (OrderInfo) buy.getSerializableExtra("data");
		assertEquals(2, order.getType());
		assertEquals(11111906, order.getBrandSellInfo().getId());
	}

	@Test
	public void aBrandForSaleKeepsItsPagesWhenRecreated() {
		ActivityController<TransferInfoActivityV2> controller = Robolectric.buildActivity(TransferInfoActivityV2.class, brand("星期天")).setup();
		// recreate destroys and rebuilds the activity. Nothing is awaited afterwards, so the text
		// and picture must be in place as soon as it returns.
		controller.recreate();
		TransferInfoActivityV2 v2 = controller.get();
		assertTrue(((TextView) v2.findViewById(R.id.view_simple_txt)).getText().toString().startsWith("注册号:11111906\t\t类别：25\n"));
		assertNotNull(v2.findViewById(R.id.view_simple_img).getBackground());
	}

	@Test
	public void aBrandSoldThroughTheFormIsListedInItsClass() {
		BusinessMainActivity main = Robolectric.buildActivity(BusinessMainActivity.class).setup().get();
		sell(main, "10254781", "50000", "张先生", "13800000000");
		StandIn.waitFor(() -> "提交成功".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(names(classList(main, "25")).contains("红星"));
	}

	@Test
	public void theSellFormRejectsAWrongPrice() {
		BusinessMainActivity main = Robolectric.buildActivity(BusinessMainActivity.class).setup().get();
		sell(main, "10254781", "5万", "张先生", "13800000000");
		// The toast is read without waiting, so the form shows it during the click itself.
		assertEquals("请输入正确的价钱", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void theFilterFormReturnsWhatWasChosen() {
		TransferListSearchActivity form = Robolectric.buildActivity(TransferListSearchActivity.class).setup().get();
		((EditText) form.findViewById(R.id.view_transfer_list_search_text)).setText(" 星 ");
		// Row 1 of the type choice and row 2 of the count choice come back as filter 1 (中文) and a
		// count from 3 to 3 (3个字). The keyword comes back trimmed, from " 星 " to "星".
		form.clickType(null);
		choose(form, 1);
		form.clickNum(null);
		choose(form, 2);
		form.clickOk(null);
		assertEquals(Activity.RESULT_OK, shadowOf(form).getResultCode());
		Intent result = shadowOf(form).getResultIntent();
		assertEquals("星", result.getStringExtra("key"));
		assertEquals(1, result.getIntExtra("filter", -1));
		assertEquals("3", result.getStringExtra("lower"));
		assertEquals("3", result.getStringExtra("upper"));
		assertEquals("关键字:星 种类:中文 字数:3个字", result.getStringExtra("showText"));
	}

	@Test
	public void aRefreshThatFailsOrCannotBeReadKeepsTheRowsAndStops() {
		ShadowInstrumentation.getInstrumentation().setInTouchMode(true); // for SearchTest.pull
		TransferActivity list = classList(Robolectric.buildActivity(BusinessMainActivity.class).setup().get(), "25");
		ListView listView = (ListView) list.findViewById(R.id.view_transfer_listview);
		List<String> shown = names(list);
		// The next list load gets a 500 with an empty body. The progress view shows during the
		// pull and is gone once 无法连接网络 has been shown.
		StandIn.server.answerNext(SELLS, 500, "");
		View progress = SearchTest.pull(listView);
		assertEquals(View.VISIBLE, progress.getVisibility());
		StandIn.later(() -> progress.getVisibility() == View.GONE);
		assertEquals("无法连接网络", ShadowToast.getTextOfLatestToast());
		// a brand without a remark
		StandIn.server.answerNext(SELLS, 200, "{\"success\":true,\"code\":0,\"brandSellInfoList\":[{\"id\":10254782,\"brandType\":25,"
				+ "\"brandName\":\"红星\",\"brandPic\":\"BrandSellPic/10254782.png\",\"firstDate\":\"2012-03-05\",\"registerDate\":\"2013-06-27\","
				+ "\"applyPreson\":\"张三\",\"applyAddress\":\"杭州\",\"agent\":\"代理\",\"sellPrice\":\"68000\"}]}");
		// Counting toasts first makes the wait end on a new toast, not the failed load's. The rows
		// from before both refreshes must still be shown.
		int toasts = ShadowToast.shownToastCount();
		SearchTest.pull(listView);
		StandIn.later(() -> ShadowToast.shownToastCount() > toasts);
		assertEquals(View.GONE, progress.getVisibility());
		assertEquals(shown, names(list));
	}

	@Test
	public void aReusedRowKeepsThePictureOfItsNewBrand() {
		Intent intent = classIntent(Robolectric.buildActivity(BusinessMainActivity.class).setup().get(), "25");
		// only created: the list lays out no rows, so no picture is loaded but those asked for here
		TransferActivity list = Robolectric.buildActivity(TransferActivity.class, intent).create().get();
		StandIn.waitFor(() -> names(list).size() >= 2);
		ListView listView = (ListView) list.findViewById(R.id.view_transfer_listview);
		ListAdapter rows = listView.getAdapter();
		// Adapter positions count the header views, so first is the position of the first brand.
		int first = listView.getHeaderViewsCount();
		ImageView second = (ImageView) rows.getView(first + 1, null, listView).findViewById(R.id.item_listview_sellbrand_img);
		Drawable launcher = second.getBackground();
		// Waits until the second brand's picture has replaced the background the row was built
		// with.
		StandIn.waitFor(() -> second.getBackground() != launcher);
		// a row asks for the first brand's picture and is reused for the second brand before it comes
		int from = StandIn.server.log().length();
		View row = rows.getView(first, null, listView);
		rows.getView(first + 1, row, listView);
		StandIn.afterReply(from, "/" + ((BrandSellInfo) rows.getItem(first)).getId() + ".png");
		// assertSame demands the very Drawable object of the second brand, so the late reply for
		// the first brand must not end up on the reused row.
		assertSame(second.getBackground(), ((ImageView) row.findViewById(R.id.item_listview_sellbrand_img)).getBackground());
	}

	@Test
	public void aBrandAddedToTheCartAfterItsScreenClosedOpensNoDialog() {
		StandIn.login(StandIn.ACCOUNT, StandIn.PASSWORD);
		TransferActivity list = classList(Robolectric.buildActivity(BusinessMainActivity.class).setup().get(), "25");
		ListView listView = (ListView) list.findViewById(R.id.view_transfer_listview);
		listView.getAdapter().getView(listView.getHeaderViewsCount(), null, listView).performClick();
		TransferInfoActivityV2 v2 = Robolectric.buildActivity(TransferInfoActivityV2.class, shadowOf(list).getNextStartedActivity()).setup().get();
		Dialog before = ShadowDialog.getLatestDialog();
		int from = StandIn.server.log().length();
		v2.clickNowShoppingCar(null);
		v2.finish();
		StandIn.afterReply(from, "/EvlaRex/shoppingCar");
		// After the shoppingCar reply no newer dialog may exist, because the screen had already
		// closed.
		assertSame(before, ShadowDialog.getLatestDialog());
	}

	@Test
	public void aRefreshOfTheBuyTabAnsweredWithoutItsClassesShowsNone() {
		ShadowInstrumentation.getInstrumentation().setInTouchMode(true); // for SearchTest.pull
		BusinessMainActivity main = Robolectric.buildActivity(BusinessMainActivity.class).setup().get();
		((ViewPager) main.findViewById(R.id.pager)).setCurrentItem(2, false);
		// classInfos is a static list; 45 entries mark the buy tab's classes as loaded.
		StandIn.waitFor(() -> FragmentTransfer.classInfos != null && FragmentTransfer.classInfos.size() == 45);
		// The class request next gets success without a class list. After the pulled refresh ends,
		// classInfos must be empty, neither null nor the old 45.
		StandIn.server.answerNext("/EvlaRex/OBrand/brandcate", 200, "{\"success\":true}");
		View progress = SearchTest.pull((ListView) main.findViewById(R.id.fragment_three_listview));
		ServicesTest.load(() -> progress.getVisibility() == View.GONE);
		assertEquals(0, FragmentTransfer.classInfos.size());
	}

	/** Picks a row of the choice screen the form started, and hands its result back to the form. */
	private static void choose(TransferListSearchActivity form, int position) {
		// receiveResult finds the request code by this intent and passes the choice screen's
		// result to the form's onActivityResult.
		Intent started = shadowOf(form).getNextStartedActivityForResult().intent;
		TransferSearchSelectActivity select = Robolectric.buildActivity(TransferSearchSelectActivity.class, started).setup().get();
		ListView listView = (ListView) select.findViewById(R.id.view_transfer_search_select_listview);
		listView.performItemClick(null, position, position);
		assertTrue(select.isFinishing());
		shadowOf(form).receiveResult(started, shadowOf(select).getResultCode(), shadowOf(select).getResultIntent());
	}

	/** Fills and sends the sell tab's form. */
	private static void sell(BusinessMainActivity main, String no, String price, String preson, String tel) {
		((ViewPager) main.findViewById(R.id.pager)).setCurrentItem(3, false);
		// The sell fields exist only once the pager has built that page, so they are looked up
		// after this wait.
		StandIn.waitFor(() -> main.findViewById(R.id.view_sell_brand_btn) != null);
		((EditText) main.findViewById(R.id.view_sell_brand_no)).setText(no);
		((EditText) main.findViewById(R.id.view_sell_brand_price)).setText(price);
		((EditText) main.findViewById(R.id.view_sell_brand_preson)).setText(preson);
		((EditText) main.findViewById(R.id.view_sell_brand_tel)).setText(tel);
		main.findViewById(R.id.view_sell_brand_btn).performClick();
	}

	/** Opens a class from the buy tab and waits for its brands for sale. */
	private static TransferActivity classList(BusinessMainActivity main, String cateNo) {
		TransferActivity list = Robolectric.buildActivity(TransferActivity.class, classIntent(main, cateNo)).setup().get();
		StandIn.waitFor(() -> !names(list).isEmpty());
		return list;
	}

	/** Taps a class of the buy tab; returns the intent that opens its brands for sale. */
	private static Intent classIntent(BusinessMainActivity main, String cateNo) {
		((ViewPager) main.findViewById(R.id.pager)).setCurrentItem(2, false);
		StandIn.waitFor(() -> FragmentTransfer.classInfos != null && FragmentTransfer.classInfos.size() == 45);
		ListView classes = (ListView) main.findViewById(R.id.fragment_three_listview);
		int row = 0;
		// Finds the row whose class type equals cateNo, e.g. "25". A type that is not there runs
		// past the end, and get then throws IndexOutOfBoundsException.
		while (!cateNo.equals(FragmentTransfer.classInfos.get(row).getType())) {
			row++;
		}
		// The adapter builds the row off-screen, at a position that counts the headers, and its
		// click listener starts the class's brand list.
		classes.getAdapter().getView(row + classes.getHeaderViewsCount(), null, classes).performClick();
		return shadowOf(main).getNextStartedActivity();
	}

	/** What a tap on a brand of class 25's list starts. */
	private static Intent brand(String name) {
		TransferActivity list = classList(Robolectric.buildActivity(BusinessMainActivity.class).setup().get(), "25");
		ListView listView = (ListView) list.findViewById(R.id.view_transfer_listview);
		// A name that is not listed gives indexOf -1, which points at a header or at -1 instead of
		// a brand.
		int row = names(list).indexOf(name) + listView.getHeaderViewsCount();
		listView.getAdapter().getView(row, null, listView).performClick();
		return shadowOf(list).getNextStartedActivity();
	}

	private static List<String> names(TransferActivity list) {
		ListView listView = (ListView) list.findViewById(R.id.view_transfer_listview);
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < listView.getAdapter().getCount(); i++) {
			Object item = listView.getAdapter().getItem(i);
			// Header items and null items are not BrandSellInfo and are skipped.
			if (item instanceof BrandSellInfo) {
				names.add(((BrandSellInfo) item).getBrandName());
			}
		}
		return names;
	}
}
