/*
 * Opens the chat from a service's detail screen and checks its title and toast, with the device id
 * set because there is no login. It also calls the test screen's login once, after two failed
 * answers from failTwice, and three times in a row. Finally it sends a value with a trailing space
 * through ConnectUtilTest.get to StandIn.server's port and checks the reply.
 */
package com.EvlaRex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;

import com.EvlaRex.view.ApplyInfoActivityV2;
import com.EvlaRex.view.Rongyun.CustomServiceActivity;
import com.test.ConnectUtilTest;
import com.test.testActivityV2;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

import io.rong.imkit.view.ActionBar;

/** The customer service chat from a service's detail, and the test screen. */
@RunWith(RobolectricTestRunner.class)
public class CustomServiceTest {

	@BeforeClass
	public static void server() {
		StandIn.start();
	}

	@Test
	public void theServiceButtonOpensTheChatTitledByTheCode() {
		Application app = RuntimeEnvironment.getApplication();
		// without a login the chat knows the user by the phone's IMEI
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("860000000000001");
		ApplyInfoActivityV2 detail = ServicesTest.openService();
		detail.clickCustom(null);
		StandIn.waitFor(() -> shadowOf(detail).peekNextStartedActivity() != null);
		Intent chat = shadowOf(detail).getNextStartedActivity();
		// Resolving through the package manager checks that the intent reaches
		// CustomServiceActivity as the manifest maps it, not only that some component is named.
		assertEquals(CustomServiceActivity.class.getName(), app.getPackageManager().resolveActivity(chat, 0).activityInfo.name);
		CustomServiceActivity screen = Robolectric.buildActivity(CustomServiceActivity.class, chat).setup().get();
		assertEquals("客服", ((ActionBar) screen.findViewById(R.id.rc_actionbar)).getTitleTextView().getText().toString());
		assertEquals("连接客服成功", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void theTestScreensLoginShowsItsSuccess() {
		testActivityV2 screen = Robolectric.buildActivity(testActivityV2.class).setup().get();
		screen.login(null);
		StandIn.waitFor(() -> "登陆成功".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void theTestScreensLoginsWorkAfterTwoFailedAnswersAndThreeAtOnce() {
		testActivityV2 screen = Robolectric.buildActivity(testActivityV2.class).setup().get();
		// The toast count is taken after failTwice returns, so only the three logins below add to
		// it.
		StandIn.failTwice("/EvlaRex/login", () -> screen.login(null));
		int toasts = ShadowToast.shownToastCount();
		for (int i = 0; i < 3; i++) {
			screen.login(null);
		}
		// Exactly three new toasts means each of the three back-to-back logins finished. The last
		// one must be the success text.
		StandIn.waitFor(() -> ShadowToast.shownToastCount() == toasts + 3);
		assertEquals("登陆成功", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void theTestHelpersGetSendsAValueWithASpace() {
		// A one-element array, because the anonymous callback cannot assign a local variable but
		// can write into an array.
		Object[] answer = new Object[1];
		ConnectUtilTest.get(RuntimeEnvironment.getApplication(), "http://127.0.0.1:" + StandIn.server.getPort()
				+ "/EvlaRex/OBrand/brandcate/search", Collections.singletonMap("key", "鞋 "),
				new ConnectUtilTest.ResponseInterface() {
					public void success(Object... response) {
						answer[0] = response[0];
					}

					public void fail(Object... response) {
						// The "failed: " prefix makes a failure visible in the assertion message
						// below, since that message is the answer itself.
						answer[0] = "failed: " + response[0];
					}
				});
		StandIn.waitFor(() -> answer[0] != null);
		assertTrue(String.valueOf(answer[0]), String.valueOf(answer[0]).contains("运动鞋"));
	}
}
