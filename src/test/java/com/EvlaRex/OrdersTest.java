/*
 * Each test logs in first, then builds an order for service 1 the way the service screen would. It
 * fills the editors through intents handed back by receiveResult, and submits the order to reach
 * OrderSummitActivity. Paying goes through PayTask. Its answer counts as unpaid unless a test sets
 * one with setAnswerForTests, and it is reset in a finally block so that other tests are not
 * affected. The order list is checked after StandIn.server.markPaid, and with a reply lacking
 * data. Helper order matters: submit sets a valid phone before tapping, and pay hands the summit
 * screen's result back to the detail screen.
 */
package com.EvlaRex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.EvlaRex.entity.ApplyInfo;
import com.EvlaRex.entity.OrderInfo;
import com.EvlaRex.view.WebviewActivity;
import com.EvlaRex.view.userinfo.MyOrderActivity;
import com.EvlaRex.view.userinfo.MyOrderDetailActivity;
import com.EvlaRex.view.userinfo.OrderSummitActivity;
import com.EvlaRex.view.userinfo.SelectDaijinActivity;
import com.alipay.sdk.app.PayTask;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

/** Orders: a new order from a service, paying it through the billing stand-in, and the order list. */
@RunWith(RobolectricTestRunner.class)
public class OrdersTest {

	@Before
	public void login() {
		// Logs in before every test, since the orders, coupons and list are all the logged-in
		// user's.
		StandIn.login(StandIn.ACCOUNT, StandIn.PASSWORD);
	}

	@Test
	public void aServiceOrderWithACouponAndAnInvoiceIsPricedAndMadeOnTheServer() {
		MyOrderDetailActivity detail = newOrder();
		detail.clickDaijin(null);
		// The picker is started for a result, so its chosen coupon reaches the detail screen only
		// through receiveResult below.
		IntentForResult pick = shadowOf(detail).getNextStartedActivityForResult();
		SelectDaijinActivity select = Robolectric.buildActivity(SelectDaijinActivity.class, pick.intent).setup().get();
		ListView coupons = (ListView) select.findViewById(R.id.view_select_daijin_listview);
		// Header and footer give a count of 2, so more than 2 means at least one coupon has
		// loaded.
		StandIn.waitFor(() -> coupons.getAdapter().getCount() > 2);
		coupons.performItemClick(null, 1, 1); // EV20150001, ¥100, the seeded user's
		shadowOf(detail).receiveResult(pick.intent, shadowOf(select).getResultCode(), shadowOf(select).getResultIntent());
		detail.clickFapiao(null);
		// clickAdd raises the count from 1 to 2, so the goods price is 2 × (500 + 300) = 1600.
		detail.clickAdd(null);
		assertEquals("¥1600.0", text(detail, R.id.view_footer_order_detail_goods_price));
		assertEquals("+ ¥80.0", text(detail, R.id.view_footer_order_detail_goods_sui_price));
		assertEquals("- ¥100.0", text(detail, R.id.view_footer_order_detail_goods_daijin_price));
		// The sum is 1600 + 80 − 100 = 1580.
		assertEquals("¥1580.0", text(detail, R.id.view_footer_order_detail_goods_sum_price));

		OrderSummitActivity summit = submit(detail);
		OrderInfo made = (OrderInfo) summit.getIntent().getSerializableExtra("data");
		assertEquals(1580.0, made.getCost(), 0);
		assertEquals("EV20150001", made.getCashCoupon().getCouponNo());
		assertEquals("国内商标注册x2", text(summit, R.id.view_order_summit_text));
		assertEquals("￥1580.0", text(summit, R.id.view_order_summit_num));
		// After the order is made on the server, the coupon row's arrow is hidden.
		assertEquals(View.GONE, detail.findViewById(R.id.view_order_detail_right1).getVisibility());
	}

	@Test
	public void payingIsAnsweredUnpaidUnlessTheTestSetsAPaidAnswer() {
		MyOrderDetailActivity detail = newOrder();
		// No answer is set, so PayTask's answer is unpaid and the state stays on the pay prompt.
		pay(detail, submit(detail));
		assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
		assertEquals("去支付", text(detail, R.id.view_footer_order_detail_state_text));

		// The status 9000 answer counts as paid. It is cleared in finally, so a failed assertion
		// cannot leave it set for other tests.
		PayTask.setAnswerForTests("resultStatus={9000};memo={};result={success=\"true\"}");
		try {
			// Tapping the state view again starts the payment screen for the existing order.
			detail.findViewById(R.id.view_footer_order_detail_state_view).performClick();
			IntentForResult again = shadowOf(detail).getNextStartedActivityForResult();
			pay(detail, Robolectric.buildActivity(OrderSummitActivity.class, again.intent).setup().get());
		} finally {
			PayTask.setAnswerForTests(null);
		}
		assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
		assertEquals("已完成", text(detail, R.id.view_footer_order_detail_state_text));
		// Once the order is done, the state view stops taking taps.
		assertFalse(detail.findViewById(R.id.view_footer_order_detail_state_view).isClickable());
	}

	@Test
	public void theOrderListShowsAPaidOrderItsAgreementAndItsReadOnlyDetail() {
		MyOrderDetailActivity detail = newOrder();
		OrderInfo made = (OrderInfo) submit(detail).getIntent().getSerializableExtra("data");
		StandIn.server.markPaid(made.getOrderNo()); // the billing service tells the server, not the app

		MyOrderActivity list = Robolectric.buildActivity(MyOrderActivity.class).setup().get();
		ListView orders = (ListView) list.findViewById(R.id.view_order_list_listview);
		// More than the header and footer means at least one order row.
		StandIn.waitFor(() -> orders.getAdapter().getCount() > 2);
		// Position 1, right after the header, is the order that submit just made.
		View row = orders.getAdapter().getView(1, null, orders); // the newest order
		assertEquals("订单号：" + made.getOrderNo(), text(row, R.id.item_my_order_list_id));
		assertEquals("状态：订单确认", text(row, R.id.item_my_order_list_status));
		// This order was never raised by clickAdd, so its cost is 1 × (500 + 300) = 800.
		assertEquals("¥800.0", text(row, R.id.item_my_order_list_money));

		row.findViewById(R.id.item_my_order_list_xieyi).performClick();
		Intent agreement = shadowOf(list).getNextStartedActivity();
		WebviewActivity web = Robolectric.buildActivity(WebviewActivity.class, agreement).setup().get();
		// The agreement row opens a WebView on the order's own agreement URL.
		assertEquals(made.getAgreementUrl(), shadowOf((WebView) web.findViewById(R.id.wv_content)).getLastLoadedUrl());

		row.findViewById(R.id.item_my_order_list_zhifu).performClick();
		Intent shown = shadowOf(list).getNextStartedActivity();
		MyOrderDetailActivity readOnly = Robolectric.buildActivity(MyOrderDetailActivity.class, shown).setup().get();
		assertEquals("已完成", text(readOnly, R.id.view_footer_order_detail_state_text));
		// The read-only detail shows the phone given in submit, and hides the add button and the
		// row's arrow.
		assertEquals("13800138000", text(readOnly, R.id.view_order_detail_tel_text));
		assertEquals(View.GONE, readOnly.findViewById(R.id.view_order_detail_add).getVisibility());
		assertEquals(View.GONE, readOnly.findViewById(R.id.view_order_detail_right3).getVisibility());
	}

	@Test
	public void anOrderListThatTheServerAnswersWithoutItsDataIsShownEmpty() {
		int mark = StandIn.server.log().length();
		int toasts = ShadowToast.shownToastCount();
		StandIn.server.answerNext("/app/orderlist", 200, "{\"success\":true,\"code\":0}");
		MyOrderActivity list = Robolectric.buildActivity(MyOrderActivity.class).setup().get();
		// Waits for the 200 reply logged after mark, so the toast count is compared only after the
		// reply was handled.
		StandIn.afterReply(mark, "app/orderlist -> 200");
		assertEquals(toasts, ShadowToast.shownToastCount());
		ListView orders = (ListView) list.findViewById(R.id.view_order_list_listview);
		assertEquals(2, orders.getAdapter().getCount()); // the list's header and footer only
	}

	@Test
	public void theOrderListLoadsAfterTwoFailedAnswers() {
		// Both failed answers are used up by this first screen, so the next screen's load is the
		// third request.
		StandIn.failTwice("/app/orderlist", () -> Robolectric.buildActivity(MyOrderActivity.class).setup());
		int mark = StandIn.server.log().length();
		Robolectric.buildActivity(MyOrderActivity.class).setup();
		// indexOf from mark ignores any 200 entries that were logged earlier.
		StandIn.waitFor(() -> StandIn.server.log().indexOf("app/orderlist -> 200", mark) >= 0);
	}

	@Test
	public void aMissingContactOrABadPhoneStopsTheOrder() {
		MyOrderDetailActivity detail = newOrder();
		View state = detail.findViewById(R.id.view_footer_order_detail_state_view);
		// An empty contact is refused before the phone is checked.
		edit(detail, 3, "");
		state.performClick();
		assertEquals("联系人不能为空", ShadowToast.getTextOfLatestToast());
		edit(detail, 3, "王测试");
		edit(detail, 2, "10000000000"); // the seeded user's own number, which is no mobile number
		state.performClick();
		assertEquals("联系电话格式不对", ShadowToast.getTextOfLatestToast());
		// Neither refusal started the payment screen.
		assertNull(shadowOf(detail).getNextStartedActivityForResult());
	}

	/** A new order of service 1 (国内商标注册, 500 + 300), as ApplyInfoActivityV2's buy button opens it. */
	private static MyOrderDetailActivity newOrder() {
		ApplyInfo applyInfo = new ApplyInfo();
		applyInfo.setId(1);
		applyInfo.setProject("国内商标注册");
		applyInfo.setAgentFee(500);
		applyInfo.setOfficialFee(300);
		OrderInfo orderInfo = new OrderInfo();
		orderInfo.setBrandApplyInfo(applyInfo);
		orderInfo.setType(1);
		orderInfo.setBrandCount(1);
		orderInfo.setNeedInvoice(false);
		orderInfo.setStatus(0);
		// The type extra set to true marks a new, editable order, unlike the read-only detail that
		// the order list opens.
		Intent intent = new Intent().putExtra("type", true).putExtra("data", orderInfo);
		return Robolectric.buildActivity(MyOrderDetailActivity.class, intent).setup().get();
	}

	/** A row's editor (request 2 phone, 3 contact) and the value it returns. */
	private static void edit(MyOrderDetailActivity detail, int request, String value) {
		// Any request other than 2 opens the contact editor, and the assertion below catches a
		// wrong code.
		if (request == 2) {
			detail.clickTel(null);
		} else {
			detail.clickPreson(null);
		}
		IntentForResult editor = shadowOf(detail).getNextStartedActivityForResult();
		assertEquals(request, editor.requestCode);
		// RESULT_OK with returnValue is the reply that the detail screen reads from its editor.
		shadowOf(detail).receiveResult(editor.intent, Activity.RESULT_OK, new Intent().putExtra("returnValue", value));
	}

	/** Gives a mobile number, taps 去支付 and returns the payment screen that the made order opens. */
	private static OrderSummitActivity submit(MyOrderDetailActivity detail) {
		// The phone is set first because the seeded user's own number is refused.
		edit(detail, 2, "13800138000");
		detail.findViewById(R.id.view_footer_order_detail_state_view).performClick();
		// Peeks until the order has been made and the payment screen started, then takes the
		// intent off the queue.
		StandIn.waitFor(() -> shadowOf(detail).peekNextStartedActivityForResult() != null);
		Intent intent = shadowOf(detail).getNextStartedActivityForResult().intent;
		return Robolectric.buildActivity(OrderSummitActivity.class, intent).setup().get();
	}

	/** Taps pay on the payment screen and hands its result back to the order's detail. */
	private static void pay(MyOrderDetailActivity detail, OrderSummitActivity summit) {
		summit.findViewById(R.id.view_order_summit_layout).performClick();
		StandIn.waitFor(() -> summit.isFinishing());
		// summit.getIntent() is the intent that the detail started, so receiveResult matches it to
		// that request.
		shadowOf(detail).receiveResult(summit.getIntent(), shadowOf(summit).getResultCode(),
				shadowOf(summit).getResultIntent());
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}
}
