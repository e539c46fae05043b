package com.EvlaRex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.EvlaRex.view.MainActivity;
import com.EvlaRex.view.ValiteEmailActivity;
import com.EvlaRex.view.ValitePhoneActivity;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Watching a brand from MainActivity's two watch tabs: monitoring a registration (FragmentSearch), the
 * watch form (FragmentCheck), and the phone and e-mail verification that their dialogs lead to.
 */
@RunWith(RobolectricTestRunner.class)
public class WatchTest {

	private MainActivity main;

	@BeforeClass
	public static void server() {
		StandIn.start();
	}

	@Before
	public void open() {
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	@Test
	public void anUnverifiedPhoneIsVerifiedThroughTheDialog() {
		monitor("10254781", "13700000702");
		Intent next = confirmDialog();
		assertEquals("13700000702", next.getStringExtra("phone"));
		ValitePhoneActivity screen = Robolectric.buildActivity(ValitePhoneActivity.class, next).setup().get();
		screen.findViewById(R.id.view_valite_phone_yes_btn).performClick();
		// An empty code is refused during the click itself.
		assertEquals("验证码不能为空！", ShadowToast.getTextOfLatestToast());
		verify(screen);
		// After verification the same send succeeds and clears the registration number field.
		assertEquals("监控成功，商标10254781流程变化时将通知13700000702", monitor("10254781", "13700000702"));
		assertEquals("", ((EditText) main.findViewById(R.id.view_check_brand_id)).getText().toString());
	}

	@Test
	public void anUnverifiedEmailIsVerifiedByTheMailedLink() throws Exception {
		monitor("7654321", "watch@example.com");
		Intent next = confirmDialog();
		assertEquals("7654321", next.getStringExtra("brandId"));
		ValiteEmailActivity screen = Robolectric.buildActivity(ValiteEmailActivity.class, next).setup().get();
		assertEquals("验证邮件已发送至watch@example.com, 请到邮件点击激活账号",
				answer(screen.findViewById(R.id.view_valite_email_send_btn)));
		Matcher link = Pattern.compile("MAIL to watch@example.com: .* (http://\\S+)").matcher(StandIn.server.log());
		assertTrue(link.find());
		// Opening the link over a real connection verifies the address, so the next send succeeds.
		assertEquals(200, ((HttpURLConnection) new URL(link.group(1)).openConnection()).getResponseCode());
		assertTrue(monitor("7654321", "watch@example.com").startsWith("监控成功"));
	}

	@Test
	public void theWatchFormSendsAMarkAndClassOnceThePhoneIsVerified() {
		((ViewPager) main.findViewById(R.id.pager)).setCurrentItem(6, false);
		EditText mark = (EditText) main.findViewById(R.id.view_fangqiangzhu_content);
		mark.setText("星河");
		((Spinner) main.findViewById(R.id.view_fangqiangzhu_num)).setSelection(24);
		((EditText) main.findViewById(R.id.view_fangqiangzhu_call_name)).setText("13700000704");
		// Spinner position 24 goes out as markType=25, as asserted below. This first send is
		// refused and opens the dialog confirmed next.
		answer(main.findViewById(R.id.view_fangqiangzhu_check_btn));
		verify(Robolectric.buildActivity(ValitePhoneActivity.class, confirmDialog()).setup().get());
		int sent = StandIn.server.log().length(); // the first, refused send carried the same values
		assertEquals("检测成功", answer(main.findViewById(R.id.view_fangqiangzhu_check_btn)));
		// The search starts at the length noted before the second send, so only that request's
		// values count.
		assertTrue(StandIn.server.log().indexOf("markType=25&phone=13700000704", sent) >= 0);
		assertEquals("", mark.getText().toString());
	}

	/** Sends a registration number and a contact from the monitoring tab; returns the last toast. */
	private String monitor(String regId, String contact) {
		((ViewPager) main.findViewById(R.id.pager)).setCurrentItem(5, false);
		((EditText) main.findViewById(R.id.view_check_brand_id)).setText(regId);
		((EditText) main.findViewById(R.id.view_check_call_name)).setText(contact);
		return answer(main.findViewById(R.id.view_check_brand_check));
	}

	/** Clicks and waits for the server's answer as a toast. */
	private static String answer(android.view.View button) {
		// Clearing first stops a toast left by an earlier click from ending the wait.
		ShadowToast.reset();
		button.performClick();
		StandIn.waitFor(() -> ShadowToast.getLatestToast() != null);
		return ShadowToast.getTextOfLatestToast();
	}

	/** Confirms the verification dialog; returns the screen it opens. */
	private Intent confirmDialog() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		dialog.findViewById(R.id.view_alert_dialog_left_layout).performClick();
		return shadowOf(main).getNextStartedActivity();
	}

	/** Types the code that the stand-in sent to the screen's phone and waits for the screen to close. */
	private static void verify(ValitePhoneActivity screen) {
		String phone = ((TextView) screen.findViewById(R.id.view_valite_phone_phone_num)).getText().toString();
		Pattern sms = Pattern.compile("SMS to " + phone + ": 您的验证码是 (\\d{6})");
		// The screen's own answer to its code request comes as a toast; wait for it to be shown.
		StandIn.waitFor(() -> ShadowToast.showedToast("验证码已发送"));
		Matcher code = sms.matcher(StandIn.server.log());
		// The log can hold several codes for one phone; the loop leaves the last and newest in the
		// field.
		while (code.find()) {
			((EditText) screen.findViewById(R.id.view_valite_phone_valite_code)).setText(code.group(1));
		}
		screen.findViewById(R.id.view_valite_phone_yes_btn).performClick();
		// The screen finishing is the sign that its code was accepted.
		StandIn.waitFor(() -> screen.isFinishing());
	}
}
