/*
 * Robolectric tests that drive the account screens and the user's list screens against the server
 * that StandIn starts once for the class. Helpers build activities, type into fields and call
 * click methods directly with a null view. Because the screens answer asynchronously, each step
 * then polls with StandIn.waitFor until the server log, a toast count or a list's row count shows
 * the result. Each test registers a fresh random phone number or logs in StandIn's fixed account,
 * so no test relies on a user another test stored. Error paths are set up with answerNext and
 * failTwice before the screen makes its request.
 */
package com.EvlaRex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.EvlaRex.entity.ApplyInfo;
import com.EvlaRex.entity.BrandSellInfo;
import com.EvlaRex.entity.OrderInfo;
import com.EvlaRex.util.ConnectUtils;
import com.EvlaRex.util.UserinfoUtil;
import com.EvlaRex.view.ApplyInfoActivityV2;
import com.EvlaRex.view.TransferInfoActivityV2;
import com.EvlaRex.view.userinfo.LoginActivity;
import com.EvlaRex.view.userinfo.MyCashCouponActivity;
import com.EvlaRex.view.userinfo.MyCollectActivity;
import com.EvlaRex.view.userinfo.MyCouponConvertActivity;
import com.EvlaRex.view.userinfo.MyMessageActivity;
import com.EvlaRex.view.userinfo.MyOrderDetailActivity;
import com.EvlaRex.view.userinfo.MyShoppingCarActivity;
import com.EvlaRex.view.userinfo.MyUserinfoActivity;
import com.EvlaRex.view.userinfo.MyUserinfoSetMsgActivity;
import com.EvlaRex.view.userinfo.RegisterActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** The account (register, log in, edit the details) and the user's cart, favourites, messages, coupons. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

	static final String PASSWORD = "secret1";

	/**
	 * Runs once before all tests, so every test shares one server and one growing log.
	 */
	@BeforeClass
	public static void server() {
		StandIn.start();
	}

	static String newPhone() {
		// "137" plus eight zero-padded digits makes an 11-digit number. For example, nextInt 42
		// gives 13700000042. There are 10^8 choices, so two tests seldom share a phone.
		return "137" + String.format("%08d", new Random().nextInt(100000000));
	}

	/**
	 * Registers on the screen the login screen opens, with the code the stand-in sent unless one is
	 * given, and returns the screen once it has shown the server's answer.
	 */
	static RegisterActivity register(String phone, String code) {
		// setup runs create, start and resume, so onCreate has run before any button is pressed.
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		// The click method gets a null view, so it must not use its argument.
		login.clickNoAccount(null);
		// Building from the intent the login screen started gives the register screen whatever
		// extras login put on it.
		RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class,
				shadowOf(login).getNextStartedActivity()).setup().get();
		set(register, R.id.view_register_username, phone);
		register.clickVerifyBnt(null);
		// Captures the first run of six digits after the phone in a log line, skipping any
		// non-digit text in between.
		Pattern sms = Pattern.compile("SMS to " + phone + ": \\D*(\\d{6})");
		// Waits for both the log line and the success toast, so the code is known and the screen
		// has handled the answer before the form is filled.
		StandIn.waitFor(() -> sms.matcher(StandIn.server.log()).find()
				&& "请求验证码成功".equals(ShadowToast.getTextOfLatestToast()));
		Matcher sent = sms.matcher(StandIn.server.log());
		// find must succeed before group is read, which the wait above ensures. It takes the
		// earliest code logged for this phone.
		sent.find();
		set(register, R.id.view_register_password, PASSWORD);
		set(register, R.id.view_register_verify, code == null ? sent.group(1) : code);
		// Passing a code other than the sent one lets callers exercise the refusal.
		submit(register);
		return register;
	}

	/** Taps the register button and waits for the toast of the server's answer. */
	static void submit(RegisterActivity register) {
		// Counting toasts before the tap detects a new toast even when its text equals the
		// previous one.
		int toasts = ShadowToast.shownToastCount();
		register.summitBtn(null);
		StandIn.waitFor(() -> ShadowToast.shownToastCount() > toasts);
	}

	/** A new user, registered and logged in. */
	static String newUser() {
		String phone = newPhone();
		register(phone, null);
		// Logs in with PASSWORD, the password register typed.
		StandIn.login(phone, PASSWORD);
		return phone;
	}

	static void set(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	@Test
	public void registerWithTheSentCodeThenLogIn() {
		String phone = newPhone();
		// The screen finishes itself after a successful registration.
		assertTrue(register(phone, null).isFinishing());
		assertEquals("注册成功", ShadowToast.getTextOfLatestToast());
		StandIn.login(phone, PASSWORD);
		// Reads the account from the preferences, which is what the app stored after logging in.
		assertEquals(phone, UserinfoUtil.getUserinfo(RuntimeEnvironment.getApplication()).getUserAccount());
	}

	@Test
	public void aWrongCodeIsRefusedAndTheFormStaysToCorrectIt() {
		String phone = newPhone();
		// A three-digit code cannot match the six-digit code in the log.
		RegisterActivity register = register(phone, "123");
		assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
		assertFalse(register.isFinishing());
		// The SMS from the first request is still in the log, so its code corrects the form
		// without requesting a new one.
		Matcher sent = Pattern.compile("SMS to " + phone + ": \\D*(\\d{6})").matcher(StandIn.server.log());
		sent.find();
		set(register, R.id.view_register_verify, sent.group(1));
		submit(register);
		assertEquals("注册成功", ShadowToast.getTextOfLatestToast());
		assertTrue(register.isFinishing());
	}

	@Test
	public void aBadPhoneNumberIsRefusedByTheScreens() {
		RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
		set(register, R.id.view_register_username, "2380000");
		// The toast is read without waiting, since this refusal happens on the screen before any
		// request.
		register.clickVerifyBnt(null);
		assertEquals("请输入正确的手机号码", ShadowToast.getTextOfLatestToast());
		// editType selects the field the editor handles. SET_MOBILE makes it check a phone number.
		Intent edit = new Intent().putExtra("editType", MyUserinfoSetMsgActivity.SET_MOBILE);
		MyUserinfoSetMsgActivity setMsg = Robolectric.buildActivity(MyUserinfoSetMsgActivity.class, edit).setup().get();
		set(setMsg, R.id.view_userinfo_setmsg_edit, "2380000");
		setMsg.clickEditFinish(null);
		assertEquals("手机格式不对", ShadowToast.getTextOfLatestToast());
		// A refused entry keeps the editor open for another try.
		assertFalse(setMsg.isFinishing());
	}

	@Test
	public void aFieldIsEditedAndSaved() {
		String phone = newUser();
		MyUserinfoActivity info = Robolectric.buildActivity(MyUserinfoActivity.class).setup().get();
		// The details screen shows the account that was just registered.
		assertEquals(phone, ((TextView) info.findViewById(R.id.view_my_userinfo_username)).getText().toString());
		// Called twice: first to start editing, then after the nickname change to save it.
		info.clickEditUserinfo(null);
		editNickname(info, "小星");
		info.clickEditUserinfo(null);
		StandIn.waitFor(() -> info.isFinishing() && "设置个人信息成功".equals(ShadowToast.getTextOfLatestToast()));
		// The stored user is the one the server answered with.
		assertEquals("小星", UserinfoUtil.getUserinfo(RuntimeEnvironment.getApplication()).getNickname());
	}

	@Test
	public void aCancelledEditIsNotSavedAndARefusedSaveKeepsTheEdit() {
		newUser();
		String nickname = UserinfoUtil.getUserinfo(RuntimeEnvironment.getApplication()).getNickname();
		MyUserinfoActivity info = Robolectric.buildActivity(MyUserinfoActivity.class).setup().get();
		info.clickEditUserinfo(null);
		editNickname(info, "小星");
		// Cancel restores the nickname that was shown before the edit.
		info.findViewById(R.id.view_my_userinfo_cancel).performClick();
		assertEquals(nickname, ((TextView) info.findViewById(R.id.view_my_userinfo_nickname)).getText().toString());
		// Starting and ending an edit with no change still saves, and the stored nickname must
		// stay as it was.
		info.clickEditUserinfo(null);
		info.clickEditUserinfo(null);
		StandIn.waitFor(() -> info.isFinishing() && "设置个人信息成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(nickname, UserinfoUtil.getUserinfo(RuntimeEnvironment.getApplication()).getNickname());

		MyUserinfoActivity again = Robolectric.buildActivity(MyUserinfoActivity.class).setup().get();
		again.clickEditUserinfo(null);
		editNickname(again, "小星");
		// The next userInfo request gets success false, so this save is refused.
		StandIn.server.answerNext("/EvlaRex/userInfo", 200, "{\"success\":false,\"code\":1,\"msg\":\"保存失败\"}");
		again.clickEditUserinfo(null);
		StandIn.waitFor(() -> "设置个人信息失败".equals(ShadowToast.getTextOfLatestToast()));
		// After a refused save the screen stays open and still shows the typed nickname.
		assertFalse(again.isFinishing());
		assertEquals("小星", ((TextView) again.findViewById(R.id.view_my_userinfo_nickname)).getText().toString());
	}

	/** Opens the nickname's editor from the details screen, types the value and hands it back. */
	private static void editNickname(MyUserinfoActivity info, String value) {
		info.clickEditNickname(null);
		// The started intent builds the editor and is later passed to receiveResult, which matches
		// the result to the request that opened it.
		Intent started = shadowOf(info).getNextStartedActivity();
		MyUserinfoSetMsgActivity setMsg = Robolectric.buildActivity(MyUserinfoSetMsgActivity.class, started).setup().get();
		set(setMsg, R.id.view_userinfo_setmsg_edit, value);
		setMsg.clickEditFinish(null);
		// Hands the editor's result back as RESULT_OK, as the system would when the editor
		// finishes.
		shadowOf(info).receiveResult(started, Activity.RESULT_OK, shadowOf(setMsg).getResultIntent());
	}

	/** Posts as the buy screens do, and waits for the answer. */
	private static void post(String url, String key, String value) {
		// A one-element array, because the anonymous callback can only capture an effectively
		// final local but can write into the array.
		final Object[] answer = new Object[1];
		ConnectUtils.getInstant().post(url, Collections.singletonMap(key, value), new ConnectUtils.ResponseInterface() {
			public void success(Object... response) {
				// Either callback stores its first argument. A null first argument would leave the
				// wait polling.
				answer[0] = response[0];
			}

			public void fail(Object... response) {
				answer[0] = response[0];
			}
		});
		StandIn.waitFor(() -> answer[0] != null);
	}

	/** The list's own rows, without an XListView's pull header and footer. */
	private static int rows(ListView list) {
		// For example, one item plus a pull header and a footer gives a count of 3 and 1 row.
		return list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	/** Long-presses a row and confirms the dialog, as a person would. */
	private static void longPressAndConfirm(ListView list, int position) {
		// Calls the listener directly with a null view and an id equal to the position.
		list.getOnItemLongClickListener().onItemLongClick(list, null, position, position);
		// The dialog's left button confirms the removal.
		ShadowDialog.getLatestDialog().findViewById(R.id.view_alert_dialog_left_layout).performClick();
	}

	@Test
	public void cartItemIsAddedOpenedPaidAndRemoved() {
		newUser();
		// Puts ApplyInfo 1 into this user's cart before the cart screen loads.
		post("http://203.0.113.10:80/EvlaRex/shoppingCar", "applyInfoID", "1");
		MyShoppingCarActivity cart = Robolectric.buildActivity(MyShoppingCarActivity.class).setup().get();
		ListView list = (ListView) cart.findViewById(R.id.view_shopping_car_list_listview);
		StandIn.waitFor(() -> rows(list) == 1);
		// XListView's header is row 0, so the first item is row 1.
		View row = list.getAdapter().getView(1, null, list);
		assertEquals("国内商标注册", text(row, R.id.item_listview_myshoppingcar_title));
		assertEquals("¥800.0", text(row, R.id.item_listview_myshoppingcar_content));
		// Tapping the item opens its detail screen with the item as "info".
		list.performItemClick(row, 1, 1);
		Intent open = shadowOf(cart).getNextStartedActivity();
		assertEquals(ApplyInfoActivityV2.class.getName(), open.getComponent().getClassName());
		assertEquals(1, ((ApplyInfo) open.getSerializableExtra("info")).getId());
		// The row's pay button opens the order detail with an OrderInfo built from this cart item.
		row.findViewById(R.id.item_listview_myshoppingcar_zhifu).performClick();
		Intent pay = shadowOf(cart).getNextStartedActivity();
		assertEquals(MyOrderDetailActivity.class.getName(), pay.getComponent().getClassName());
		assertEquals(1, ((OrderInfo) pay.getSerializableExtra("data")).getBrandApplyInfo().getId());
		int toasts = ShadowToast.shownToastCount();
		// A removal confirmed under failTwice must show two more toasts. The row must still be
		// there for the removal that follows.
		StandIn.failTwice("/EvlaRex/shoppingCar", () -> longPressAndConfirm(list, 1));
		StandIn.waitFor(() -> ShadowToast.shownToastCount() == toasts + 2);
		// The same position removes the item this time, proving the row survived the failed
		// attempts.
		longPressAndConfirm(list, 1);
		StandIn.waitFor(() -> rows(list) == 0);
		assertEquals("移除成功", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void cartEntriesWithoutTheirDetailsAreLeftOut() {
		// Three entries, of which only the first carries its detail. The one with a null
		// brandApplyInfo and the type 2 entry without one must be dropped.
		StandIn.server.answerNext("/EvlaRex/shoppingCar", 200, "{\"success\":true,\"code\":0,\"data\":["
				+ "{\"id\":1,\"type\":1,\"brandApplyInfo\":{\"id\":1,\"project\":\"国内商标注册\"}},"
				+ "{\"id\":2,\"type\":1,\"brandApplyInfo\":null},{\"id\":3,\"type\":2}]}");
		MyShoppingCarActivity cart = Robolectric.buildActivity(MyShoppingCarActivity.class).setup().get();
		ListView list = (ListView) cart.findViewById(R.id.view_shopping_car_list_listview);
		// Waits for any row, then requires exactly one, so an extra row fails instead of being
		// waited for.
		StandIn.waitFor(() -> rows(list) > 0);
		assertEquals(1, rows(list));
		assertEquals("国内商标注册", text(list.getAdapter().getView(1, null, list), R.id.item_listview_myshoppingcar_title));
	}

	@Test
	public void aSecondCartItemIsRemovedWhileTheFirstRemovalIsAnswered() {
		newUser();
		post("http://203.0.113.10:80/EvlaRex/shoppingCar", "applyInfoID", "1");
		post("http://203.0.113.10:80/EvlaRex/shoppingCar", "applyInfoID", "2");
		MyShoppingCarActivity cart = Robolectric.buildActivity(MyShoppingCarActivity.class).setup().get();
		ListView list = (ListView) cart.findViewById(R.id.view_shopping_car_list_listview);
		StandIn.waitFor(() -> rows(list) == 2);
		// Confirms the first removal without waiting for its answer.
		longPressAndConfirm(list, 1);
		// The second row's dialog is open when the first removal's answer comes.
		list.getOnItemLongClickListener().onItemLongClick(list, null, 2, 2);
		// After the first answer shrinks the list to one row, the dialog still open for old row 2
		// is confirmed, and the list must end empty.
		StandIn.waitFor(() -> rows(list) == 1);
		ShadowDialog.getLatestDialog().findViewById(R.id.view_alert_dialog_left_layout).performClick();
		StandIn.waitFor(() -> rows(list) == 0);
		assertEquals("移除成功", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void favouriteIsListedOpenedAndRemoved() {
		newUser();
		// Adds brand 10254782 to favourites. The row texts checked below come from the server's
		// data for it.
		post("http://203.0.113.7:80/EvlaRex/collect", "brandID", "10254782");
		MyCollectActivity collect = Robolectric.buildActivity(MyCollectActivity.class).setup().get();
		ListView list = (ListView) collect.findViewById(R.id.view_my_collect_listview);
		StandIn.waitFor(() -> rows(list) == 1);
		// This list has no pull header, so its item is at 0, unlike the cart.
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("红星闪耀", text(row, R.id.item_listview_sellbrand_brandname));
		assertEquals("第25类", text(row, R.id.item_listview_sellbrand_brandclass));
		list.performItemClick(row, 0, 0);
		Intent open = shadowOf(collect).getNextStartedActivity();
		assertEquals(TransferInfoActivityV2.class.getName(), open.getComponent().getClassName());
		assertEquals(10254782, ((BrandSellInfo) open.getSerializableExtra("info")).getId());
		longPressAndConfirm(list, 0);
		StandIn.waitFor(() -> rows(list) == 0);
		assertEquals("成功从收藏夹移除", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aListThatTheServerAnswersWithoutItsDataIsShownEmpty() {
		// The fixed account is enough here, since answerNext decides each list's answer.
		StandIn.login(StandIn.ACCOUNT, StandIn.PASSWORD);
		// A success answer without "data" must count as an empty favourites list and show the
		// no-favourites toast.
		StandIn.server.answerNext("/EvlaRex/collect", 200, "{\"success\":true,\"code\":0}");
		Robolectric.buildActivity(MyCollectActivity.class).setup();
		StandIn.waitFor(() -> "您没有收藏任何内容".equals(ShadowToast.getTextOfLatestToast()));

		// The log's length now. Searching from mark ignores replies logged earlier.
		int mark = StandIn.server.log().length();
		int toasts = ShadowToast.shownToastCount();
		StandIn.server.answerNext("/EvlaRex/coupon", 200, "{\"success\":true,\"code\":0}");
		MyCashCouponActivity coupons = Robolectric.buildActivity(MyCashCouponActivity.class).setup().get();
		StandIn.afterReply(mark, "EvlaRex/coupon -> 200");
		// The empty coupon list shows no toast, unlike favourites, and has no rows.
		assertEquals(toasts, ShadowToast.shownToastCount());
		assertEquals(0, rows((ListView) coupons.findViewById(R.id.view_coupon_list_listview)));
	}

	@Test
	public void aRefusedMessageListHidesTheLoadingView() {
		StandIn.login(StandIn.ACCOUNT, StandIn.PASSWORD);
		StandIn.server.answerNext("/EvlaRex/message", 200, "{\"success\":false,\"code\":1,\"msg\":\"服务器错误\"}");
		MyMessageActivity messages = Robolectric.buildActivity(MyMessageActivity.class).setup().get();
		// Waits for the loading view to be hidden. A refused list must hide it before the failure
		// toast is checked.
		StandIn.waitFor(() -> messages.findViewById(R.id.loading_view).getVisibility() == View.GONE);
		assertEquals("获取数据失败", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void theLoginAndTheMessagesWorkAfterTwoFailedAnswersEach() {
		// The login screen's attempt runs under failTwice. The login after it must still succeed.
		StandIn.failTwice("/EvlaRex/login", () -> {
			LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
			set(login, R.id.view_login_username, StandIn.ACCOUNT);
			set(login, R.id.view_login_password, StandIn.PASSWORD);
			login.clickLogin(null);
		});
		StandIn.login(StandIn.ACCOUNT, StandIn.PASSWORD);
		// The message list is first opened under failTwice, then a new screen must still load all
		// rows.
		StandIn.failTwice("/EvlaRex/message", () -> Robolectric.buildActivity(MyMessageActivity.class).setup());
		MyMessageActivity messages = Robolectric.buildActivity(MyMessageActivity.class).setup().get();
		ListView list = (ListView) messages.findViewById(R.id.view_my_message_listview);
		StandIn.waitFor(() -> rows(list) == 3);
	}

	@Test
	public void messagesAreShown() {
		StandIn.login(StandIn.ACCOUNT, StandIn.PASSWORD);
		MyMessageActivity messages = Robolectric.buildActivity(MyMessageActivity.class).setup().get();
		ListView list = (ListView) messages.findViewById(R.id.view_my_message_listview);
		// StandIn's server holds three messages for its fixed account.
		StandIn.waitFor(() -> rows(list) == 3);
		assertEquals(View.GONE, messages.findViewById(R.id.loading_view).getVisibility());
		// getView(0) is the first message, so this list has no header row.
		assertEquals("欢迎使用", text(list.getAdapter().getView(0, null, list), R.id.item_listview_mymessage_title));
	}

	@Test
	public void couponIsRedeemedListedAndNotRedeemedTwice() {
		newUser();
		int mark = StandIn.server.log().length();
		MyCashCouponActivity coupons = Robolectric.buildActivity(MyCashCouponActivity.class).setup().get();
		ListView list = (ListView) coupons.findViewById(R.id.view_coupon_list_listview);
		// The (empty) list is loaded before the coupon is redeemed.
		StandIn.waitFor(() -> StandIn.server.log().indexOf("EvlaRex/coupon -> 200", mark) >= 0);
		coupons.goToGetCashCoupon(null);
		Intent started = shadowOf(coupons).getNextStartedActivity();
		MyCouponConvertActivity convert = redeem(started, "EV20150008");
		StandIn.waitFor(() -> convert.isFinishing());
		// Delivers the converter's result to the coupon screen, which then shows the redeemed
		// coupon as one row.
		shadowOf(coupons).receiveResult(started, Activity.RESULT_OK, shadowOf(convert).getResultIntent());
		StandIn.waitFor(() -> rows(list) == 1);
		// Row 1, because this list has a header at 0.
		assertEquals("¥150.0", text(list.getAdapter().getView(1, null, list), R.id.item_my_coupon_main_text));
		// A second converter built from the same intent must be refused for the used number and
		// stay open.
		MyCouponConvertActivity twice = redeem(started, "EV20150008");
		StandIn.waitFor(() -> "该代金券已被兑换".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(twice.isFinishing());
	}

	/**
	 * Builds the converter from the given intent, types the number and taps redeem without waiting
	 * for the answer.
	 */
	private static MyCouponConvertActivity redeem(Intent intent, String couponNo) {
		MyCouponConvertActivity convert = Robolectric.buildActivity(MyCouponConvertActivity.class, intent).setup().get();
		set(convert, R.id.view_coupon_convert_text, couponNo);
		convert.getCashCoupon(null);
		return convert;
	}
}
