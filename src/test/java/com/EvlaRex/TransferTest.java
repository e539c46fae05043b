package com.EvlaRex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** Buying and selling a registered brand: BusinessMainActivity's last two tabs and the brand-for-sale screens. */
@RunWith(RobolectricTestRunner.class)
public class TransferTest {

	@BeforeClass
	public static void server() {
		StandIn.start();
	}

	@Test
	public void aBrandOfAClassListIsFavouritedCartedAndBought() {
		StandIn.login(StandIn.ACCOUNT, StandIn.PASSWORD);
		TransferActivity list = classList(Robolectric.buildActivity(BusinessMainActivity.class).setup().get(), "25");
		ListView listView = (ListView) list.findViewById(R.id.view_transfer_listview);
		int row = names(list).indexOf("星期天") + listView.getHeaderViewsCount();
		listView.getAdapter().getView(row, null, listView).performClick();
		Intent started = shadowOf(list).getNextStartedActivity();
		assertEquals(TransferInfoActivityV2.class.getName(), started.getComponent().getClassName());
		TransferInfoActivityV2 v2 = Robolectric.buildActivity(TransferInfoActivityV2.class, started).setup().get();
		StandIn.waitFor(() -> v2.findViewById(R.id.view_simple_txt) != null);
		assertTrue(((TextView) v2.findViewById(R.id.view_simple_txt)).getText().toString().startsWith("注册号:11111906\t\t类别：25\n"));
		TextView collectText = (TextView) v2.findViewById(R.id.footer_buy_two_btn_collect_layout_text);
		ImageView collectImage = (ImageView) v2.findViewById(R.id.footer_buy_two_btn_collect_layout_image);
		assertEquals("收藏", collectText.getText().toString());

		v2.clickCollect(null);
		StandIn.waitFor(() -> "已收藏".equals(collectText.getText().toString()));
		assertEquals("收藏成功", ShadowToast.getTextOfLatestToast());
		assertEquals(v2.getResources().getDrawable(R.drawable.btn_shoucang_had).getConstantState(),
				collectImage.getBackground().getConstantState());

		v2.clickCollect(null);
		ShadowDialog.getLatestDialog().findViewById(R.id.view_alert_dialog_left_layout).performClick();
		StandIn.waitFor(() -> "收藏".equals(collectText.getText().toString()));
		assertEquals("从收藏夹移除", ShadowToast.getTextOfLatestToast());

		v2.clickNowShoppingCar(null);
		StandIn.waitFor(() -> ShadowDialog.getLatestDialog().isShowing());
		assertEquals("成功加入购物车", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.view_alert_dialog_content)).getText().toString());

		v2.clickNowBuy(null);
		Intent buy = shadowOf(v2).getNextStartedActivity();
		assertEquals(MyOrderDetailActivity.class.getName(), buy.getComponent().getClassName());
		OrderInfo order = (OrderInfo) buy.getSerializableExtra("data");
		assertEquals(2, order.getType());
		assertEquals(11111906, order.getBrandSellInfo().getId());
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
		assertEquals("请输入正确的价钱", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void theFilterFormReturnsWhatWasChosen() {
		TransferListSearchActivity form = Robolectric.buildActivity(TransferListSearchActivity.class).setup().get();
		((EditText) form.findViewById(R.id.view_transfer_list_search_text)).setText(" 星 ");
		form.clickType(null);
		choose(form, 1);
		form.clickNum(null);
		choose(form, 2);
		form.clickOk(null);
		assertEquals(Activity.RESULT_OK, shadowOf(form).getResultCode());
		Intent result = shadowOf(form).getResultIntent();
		assertEquals("星", result.getStringExtra("key"));
		assertEquals(1, result.getIntExtra("filter", -1));
		assertEquals("2", result.getStringExtra("lower"));
		assertEquals("3", result.getStringExtra("upper"));
		assertEquals("关键字:星 种类:中文 字数:3个字", result.getStringExtra("showText"));
	}

	@Test
	public void aRefreshOfTheBuyTabAnsweredWithoutItsClassesShowsNone() {
		ShadowInstrumentation.getInstrumentation().setInTouchMode(true); // for SearchTest.pull
		BusinessMainActivity main = Robolectric.buildActivity(BusinessMainActivity.class).setup().get();
		((ViewPager) main.findViewById(R.id.pager)).setCurrentItem(2, false);
		StandIn.waitFor(() -> FragmentTransfer.classInfos != null && FragmentTransfer.classInfos.size() == 45);
		StandIn.server.answerNext("/EvlaRex/OBrand/brandcate", 200, "{\"success\":true}");
		View progress = SearchTest.pull((ListView) main.findViewById(R.id.fragment_three_listview));
		ServicesTest.load(() -> progress.getVisibility() == View.GONE);
		assertEquals(0, FragmentTransfer.classInfos.size());
	}

	/** Picks a row of the choice screen the form started, and hands its result back to the form. */
	private static void choose(TransferListSearchActivity form, int position) {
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
		StandIn.waitFor(() -> main.findViewById(R.id.view_sell_brand_btn) != null);
		((EditText) main.findViewById(R.id.view_sell_brand_no)).setText(no);
		((EditText) main.findViewById(R.id.view_sell_brand_price)).setText(price);
		((EditText) main.findViewById(R.id.view_sell_brand_preson)).setText(preson);
		((EditText) main.findViewById(R.id.view_sell_brand_tel)).setText(tel);
		main.findViewById(R.id.view_sell_brand_btn).performClick();
	}

	/** Opens a class from the buy tab and waits for its brands for sale. */
	private static TransferActivity classList(BusinessMainActivity main, String cateNo) {
		((ViewPager) main.findViewById(R.id.pager)).setCurrentItem(2, false);
		StandIn.waitFor(() -> FragmentTransfer.classInfos != null && FragmentTransfer.classInfos.size() == 45);
		ListView classes = (ListView) main.findViewById(R.id.fragment_three_listview);
		int row = 0;
		while (!cateNo.equals(FragmentTransfer.classInfos.get(row).getType())) {
			row++;
		}
		classes.getAdapter().getView(row + classes.getHeaderViewsCount(), null, classes).performClick();
		Intent started = shadowOf(main).getNextStartedActivity();
		TransferActivity list = Robolectric.buildActivity(TransferActivity.class, started).setup().get();
		StandIn.waitFor(() -> !names(list).isEmpty());
		return list;
	}

	private static List<String> names(TransferActivity list) {
		ListView listView = (ListView) list.findViewById(R.id.view_transfer_listview);
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < listView.getAdapter().getCount(); i++) {
			Object item = listView.getAdapter().getItem(i);
			if (item instanceof BrandSellInfo) {
				names.add(((BrandSellInfo) item).getBrandName());
			}
		}
		return names;
	}
}
