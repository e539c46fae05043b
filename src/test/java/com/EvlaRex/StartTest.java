package com.EvlaRex;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.EvlaRex.view.BusinessMainActivity;
import com.EvlaRex.view.MainActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The start: both tab screens open against the stand-in, show their tab titles and open every tab.
 * The README's start command runs this class; it leaves a screenshot of each screen in target/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest {

	@BeforeClass
	public static void server() {
		StandIn.start();
	}

	@Test
	public void mainActivityShowsItsSevenTabs() throws Exception {
		start(MainActivity.class, R.string.news_new, R.string.news_classify, R.string.check_simple,
				R.string.check_similar, R.string.check_preson, R.string.search_check, R.string.search_brand);
	}

	@Test
	public void businessMainActivityShowsItsFourTabs() throws Exception {
		start(BusinessMainActivity.class, R.string.fragment_one, R.string.fragment_two, R.string.buy_brand,
				R.string.sell_brand);
	}

	private void start(Class<? extends Activity> screen, Integer... titles) throws Exception {
		Activity activity = Robolectric.buildActivity(screen).setup().get();
		List<String> expected = new ArrayList<String>();
		for (int title : titles) {
			expected.add(activity.getString(title));
		}
		List<String> shown = new ArrayList<String>();
		texts((ViewGroup) activity.findViewById(R.id.pagerindicator), shown);
		assertEquals(expected, shown);
		ViewPager pager = (ViewPager) activity.findViewById(R.id.pager);
		// Going from the last tab down leaves tab 0 selected, so the screenshot shows the first
		// tab.
		for (int i = titles.length - 1; i >= 0; i--) {
			pager.setCurrentItem(i, false);
			StandIn.waitFor(() -> true);
		}
		// Let the first tab load from the stand-in before the screenshot (some tabs post their
		// first load a second later).
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		// idleFor only advances Robolectric's looper clock; the sleep gives threads outside the
		// looper real time to finish.
		Thread.sleep(1500);
		StandIn.waitFor(() -> true);
		View decor = activity.getWindow().getDecorView();
		// createBitmap throws on a zero width or height, so the decor view must already have been
		// laid out.
		Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(bitmap));
		// For MainActivity this writes target/start-MainActivity.png; FileOutputStream throws if
		// target/ does not exist.
		try (FileOutputStream out = new FileOutputStream("target/start-" + activity.getClass().getSimpleName() + ".png")) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}

	/**
	 * Walks depth-first in child order, so titles come out in layout order; buttons and edit texts
	 * are TextViews too, and would be counted as titles.
	 */
	private static void texts(ViewGroup group, List<String> into) {
		for (int i = 0; i < group.getChildCount(); i++) {
			View child = group.getChildAt(i);
			if (child instanceof TextView) {
				into.add(((TextView) child).getText().toString());
			} else if (child instanceof ViewGroup) {
				texts((ViewGroup) child, into);
			}
		}
	}
}
