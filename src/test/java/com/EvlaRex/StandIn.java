/*
 * Holds the one StubServer for the tests and the helpers that reach and wait on it. start creates
 * the server on first call and on every call points http.proxyHost and http.proxyPort at it, so
 * the app's HTTP requests land there. waitFor is the basic loop of running the main looper,
 * checking and sleeping; later, afterReply and failTwice build on it, the last two reading the
 * server's growing text log only past a recorded length. login drives the app's LoginActivity.
 */
package com.EvlaRex;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.EditText;

import com.EvlaRex.util.UserinfoUtil;
import com.EvlaRex.view.userinfo.LoginActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;

/**
 * The stand-in server of stubs/server, started once for all tests, and the JVM proxy setting that
 * points the app at it.
 */
public final class StandIn {

	/**
	 * Null until the first start; the helpers other than start and login expect it set.
	 */
	public static StubServer server;

	public static StubServer start() {
		if (server == null) {
			// Port 0 is passed, and the real port is read back with getPort for the proxy setting.
			server = StubServer.start(0);
		}
		// Set on each call: a test class in another Robolectric sandbox has a StandIn of its own.
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(server.getPort()));
		return server;
	}

	/** The user that the stand-in's data file holds. */
	public static final String ACCOUNT = "10000000000";
	public static final String PASSWORD = "YOUR_PASSWORD";

	/** Logs in through the app's own login screen, as a person would. */
	public static void login(String account, String password) {
		// Makes sure the server and proxy are set before the login request.
		start();
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.view_login_username)).setText(account);
		((EditText) login.findViewById(R.id.view_login_password)).setText(password);
		// The click handler is called directly with a null view.
		login.clickLogin(null);
		// The login screen finishes once the answer is handled.
		waitFor(() -> login.isFinishing());
		// Finishing alone does not prove success, so the stored login state is checked too.
		if (!UserinfoUtil.isLogin(RuntimeEnvironment.getApplication())) {
			throw new AssertionError("login failed");
		}
	}

	/** Has the stand-in answer the next request on the path with an error, twice, each sent by the action. */
	public static void failTwice(String path, Runnable action) {
		for (int i = 0; i < 2; i++) {
			// The log length before each round confines the search to lines logged after it, so
			// the first 500 cannot satisfy the second round.
			int mark = server.log().length();
			server.answerNext(path, 500, "Internal Server Error");
			action.run();
			// Waits until the server has logged this round's 500 before queuing the next.
			waitFor(() -> server.log().indexOf(" -> 500", mark) >= 0);
		}
	}

	/** Lets a screen's one-second delay pass, then waits for the condition. */
	public static void later(BooleanSupplier condition) {
		// Moves the main looper's clock a second forward, running the tasks due within it, before
		// the ordinary wait.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		waitFor(condition);
	}

	/**
	 * Waits for the stand-in to log this text after the log's first chars, then runs the main looper a
	 * second more, so that the app has handled the answer.
	 */
	public static void afterReply(int from, String logged) {
		waitFor(() -> server.log().indexOf(logged, from) >= 0);
		// A wall-clock second, spent in waitFor so the main looper keeps running every 20 ms.
		long end = System.currentTimeMillis() + 1000;
		waitFor(() -> System.currentTimeMillis() > end);
	}

	/** Runs the main looper until the condition holds; fails after thirty seconds. */
	public static void waitFor(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 30000;
		while (true) {
			// Runs whatever due work the main looper holds, including results posted from the
			// app's threads.
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting for the app");
			}
			try {
				// The short sleep lets background threads progress between checks.
				Thread.sleep(20);
			} catch (InterruptedException e) {
				// An interrupt ends the wait as a test failure.
				throw new AssertionError(e);
			}
		}
	}
}
