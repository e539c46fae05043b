/*
 * Checks that a registration-number lookup made by SearchConnectUtil goes over HTTP to the StandIn
 * server and ends by starting a screen with the parsed brand.
 */
package com.EvlaRex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.EvlaRex.entity.SearchInfo;
import com.EvlaRex.util.SearchConnectUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Through the proxy setting, the app's request for a registration number reaches the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ServerSettingTest {

	@Test
	public void aRegistrationNumberIsAnsweredByTheStandIn() {
		// Started inside the test, which also sets http.proxyHost and http.proxyPort for this
		// class's sandbox.
		StandIn.start();
		Application app = RuntimeEnvironment.getApplication();
		// The utility is called directly with a main-looper handler, so no screen is needed to
		// send the request.
		SearchConnectUtil.getSearchInfo("10254781", app, new Handler(Looper.getMainLooper()));
		StandIn.waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
		Intent started = shadowOf(app).getNextStartedActivity();
		// The parsed brand travels as the serializable extra named brand.
		SearchInfo brand = (SearchInfo) started.getSerializableExtra("brand");
		assertEquals("红星", brand.getBrandName());
		// The server's log shows the path with its regId query, so the request went through
		// StandIn's server.
		assertTrue(StandIn.server.log().contains("getBrand.action?regId=10254781"));
	}
}
