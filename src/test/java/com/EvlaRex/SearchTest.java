/*
 * Drives MainActivity's search pages and the screens they start, with every request answered by
 * the StandIn server through the JVM proxy setting. Each test builds a screen with Robolectric,
 * types and taps, then uses open to take the intent the app started and build the next screen from
 * it, so a flow is followed one screen at a time. Waits go through StandIn.waitFor and
 * StandIn.later, which run the main looper while the app's network threads answer. The rows and
 * row helpers skip the list header at adapter position 0. The server is started once for the
 * class, and answerNext replies are queued only for the next request on their path.
 */
package com.EvlaRex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.EvlaRex.view.CheckSimilarInfoActivity;
import com.EvlaRex.view.CheckSimilarLsitActivity;
import com.EvlaRex.view.MainActivity;
import com.EvlaRex.view.SearchApplyListActivity;
import com.EvlaRex.view.SearchBrandDetailListActivity;
import com.EvlaRex.view.SearchBrandListActivity;
import com.EvlaRex.view.SearchInfoActivity;
import com.EvlaRex.view.ShowBigPicActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;

/** The three search tabs of MainActivity and the screens they open, against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {

	/**
	 * Runs once before any test of the class; StandIn.start also sets the proxy properties again,
	 * which this class's sandbox needs even when the server is already up.
	 */
	@BeforeClass
	public static void server() {
		StandIn.start();
	}

	@Test
	public void aNumberShowsTheBrandItsHistoryAndItsPicture() {
		// Page 2 of MainActivity's pager holds the number, brand name and applicant fields used in
		// this class.
		Activity main = tab(2);
		// A number the server does not know comes first: no screen is started, only a toast naming
		// the number, so the later open sees just the intent of the second search.
		search(main, R.id.view_search_search_edit, "1", R.id.view_search_search_btn);
		StandIn.waitFor(() -> "未查询到注册号为1的商标".equals(ShadowToast.getTextOfLatestToast()));
		search(main, R.id.view_search_search_edit, "10254781", R.id.view_search_search_btn);
		Activity info = open(SearchInfoActivity.class);
		assertEquals("红星", text(info, R.id.view_search_info_brandName_value));
		assertEquals("25", text(info, R.id.view_search_info_clsId_value));
		// the title and the four steps
		assertEquals(5, ((LinearLayout) info.findViewById(R.id.view_search_info_process_value_layout)).getChildCount());
		ImageView status = (ImageView) info.findViewById(R.id.view_search_info_img);
		// The status picture arrives asynchronously and is set as the background; the click is
		// made only after it is there.
		StandIn.waitFor(() -> status.getBackground() != null);
		status.performClick();
		// The new screen loads the enlarged picture itself and shows it as the zoom view's
		// drawable, not its background.
		ImageView big = (ImageView) open(ShowBigPicActivity.class).findViewById(R.id.zoom_image_view);
		StandIn.waitFor(() -> big.getDrawable() != null);
	}

	@Test
	public void aNameListsItsNamesThenItsBrandsThenOneBrand() {
		search(tab(2), R.id.view_search_brandname, "红星", R.id.view_search_search_btn);
		ListView names = list(open(SearchBrandListActivity.class), R.id.view_classbrand_list_listview);
		// Six names match the search; rows leaves the list's header and footer out of this count.
		assertEquals(6, rows(names));
		// row looks up the displayed text, so the test does not depend on where that name sorts.
		row(names, "红星").performClick();
		ListView brands = list(open(SearchBrandDetailListActivity.class), R.id.view_classbrand_list_listview);
		assertEquals(3, rows(brands));
		// Adapter position 1 is the first brand, position 0 being the list's header.
		brands.getAdapter().getView(1, null, brands).performClick();
		assertEquals("红星", text(open(SearchInfoActivity.class), R.id.view_search_info_brandName_value));
	}

	@Test
	public void anApplicantListsApplicantsThenTheirBrands() {
		search(tab(2), R.id.view_search_applyername, "杭州星辰", R.id.view_search_search_btn);
		Activity applicants = open(SearchApplyListActivity.class);
		assertEquals("申请人", text(applicants, R.id.header_title_text));
		ListView list = list(applicants, R.id.view_classbrand_list_listview);
		list.getAdapter().getView(1, null, list).performClick();
		ListView brands = list(open(SearchBrandDetailListActivity.class), R.id.view_classbrand_list_listview);
		assertEquals(5, rows(brands));
	}

	@Test
	public void aBrandWithoutItsClassStopsTheLoadingAndSaysSo() {
		// Both list screens get the same answer lacking a class; each reads its names from its own
		// extra and asks its own detail action.
		tapANameAnsweredWithoutAClass(SearchBrandListActivity.class, "brandList", "searchWithBrandNameDetail.action");
		tapANameAnsweredWithoutAClass(SearchApplyListActivity.class, "applicantList", "searchWithApplicantDetail.action");
	}

	/** Opens the list of one name, taps it and has the server answer with a brand whose class is null. */
	private static void tapANameAnsweredWithoutAClass(Class<? extends Activity> screen, String extra, String action) {
		Intent intent = new Intent().putStringArrayListExtra(extra, new ArrayList<String>(Arrays.asList("红星")));
		// Built directly from an intent carrying the one name, without going through a search.
		Activity names = Robolectric.buildActivity(screen, intent).setup().get();
		// Queued before the tap so the reply is waiting when the detail request arrives; the brand
		// has every field but cls.
		StandIn.server.answerNext("/EvlaRex/OBrand/" + action, 200, "{\"success\":true,\"brandList\":"
				+ "[{\"id\":10254781,\"cls\":null,\"brandName\":\"红星\",\"applicant\":\"杭州星辰服饰有限公司\"}]}");
		ListView list = list(names, R.id.view_classbrand_list_listview);
		list.getAdapter().getView(1, null, list).performClick();
		View loading = names.findViewById(R.id.laying_loading_layout);
		// The loading layout becoming GONE marks that the screen has handled the answer; the toast
		// is then the general network error and no detail screen is checked.
		StandIn.waitFor(() -> loading.getVisibility() == View.GONE);
		assertEquals("网络连接错误！", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void similarMarksComeTwentyAPageAndOneOpensItsDetails() {
		Activity main = tab(3);
		((Spinner) main.findViewById(R.id.view_check_similar_num_edit)).setSelection(24);
		// The spinner is set before the search so the started list carries its choice.
		search(main, R.id.view_check_similar_key_edit, "红星", R.id.view_check_similar_btn);
		// Cast to the concrete class so onLoadMore and onRefresh can be called directly instead of
		// scrolling.
		CheckSimilarLsitActivity similar = (CheckSimilarLsitActivity) open(CheckSimilarLsitActivity.class);
		ListView list = list(similar, R.id.fragment_three_listview);
		// The first page fills 20 rows.
		assertEquals(20, rows(list));
		// a load-more that fails asks for the same page the next time
		StandIn.server.answerNext("/api/chatm-s.aspx", 500, "");
		// This call gets the 500 answer, giving the toast below.
		similar.onLoadMore();
		// later lets the screen's one-second delay pass before the toast is checked.
		StandIn.later(() -> "无法连接网络".equals(ShadowToast.getTextOfLatestToast()));
		similar.onLoadMore();
		// Page 2 then adds its 3 rows to the 20, for 23.
		StandIn.later(() -> rows(list) == 23);
		// a refresh starts again at page 1, and the next load-more asks for page 2 again
		similar.onRefresh();
		// The refresh replaces the rows with page 1's 20 rather than adding to them.
		StandIn.later(() -> rows(list) == 20);
		similar.onLoadMore();
		StandIn.later(() -> rows(list) == 23);
		// Position 1 is the first mark, after the header.
		list.performItemClick(null, 1, 0);
		Activity detail = open(CheckSimilarInfoActivity.class);
		// The detail screen fetches its data after it opens, so its name is waited for rather than
		// read at once.
		StandIn.waitFor(() -> "红星".equals(text(detail, R.id.view_similar_brand_detail_name)));
		// The applicant's English name is filled from the same answer.
		assertEquals("Hangzhou Xingchen Apparel Co., Ltd.", text(detail, R.id.view_similar_brand_detail_applyenname));
	}

	@Test
	public void aRefreshThatFindsNothingShowsItsMessageAndStops() {
		Activity main = tab(3);
		((Spinner) main.findViewById(R.id.view_check_similar_num_edit)).setSelection(42);
		// This search only produces the intent; the intent is changed before the list screen is
		// built from it.
		search(main, R.id.view_check_similar_key_edit, "巴山", R.id.view_check_similar_btn);
		// Waited for by hand instead of with open, because the intent must be changed before the
		// screen is built.
		StandIn.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		intent.putExtra("nameNum", "25"); // the list's refresh asks for 巴山 in class 25, which has no marks
		ShadowInstrumentation.getInstrumentation().setInTouchMode(true); // as on a phone: pull() needs it
		Activity similar = Robolectric.buildActivity(CheckSimilarLsitActivity.class, intent).setup().get();
		// pull lets go past the threshold, which starts the refresh at once, so the progress is
		// visible before any answer.
		View progress = pull(list(similar, R.id.fragment_three_listview));
		assertEquals(View.VISIBLE, progress.getVisibility());
		// The empty answer comes after the screen's delay; then the message shows and the progress
		// hides.
		StandIn.later(() -> "没有相关的近似查询结果".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(View.GONE, progress.getVisibility());
	}

	@Test
	public void theSimilarListStartedWithoutItsMarksCloses() {
		// The intent has nameKey and nameNum but no list of marks, so the screen finishes itself
		// during setup.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), CheckSimilarLsitActivity.class)
				.putExtra("nameKey", "红星").putExtra("nameNum", "25");
		assertTrue(Robolectric.buildActivity(CheckSimilarLsitActivity.class, intent).setup().get().isFinishing());
	}

	@Test
	public void aRequestIsSentAndTheFormCleared() {
		// Page 4 holds the request form: brand name, person, contact and the send button.
		Activity main = tab(4);
		((EditText) main.findViewById(R.id.view_check_preson_brandname_edit)).setText("星河");
		((EditText) main.findViewById(R.id.view_check_preson_presonname_edit)).setText("王五");
		// search fills the contact field last and presses send.
		search(main, R.id.view_check_preson_contact_edit, "13900000001", R.id.view_check_preson_btn);
		StandIn.waitFor(() -> "添加成功".equals(ShadowToast.getTextOfLatestToast()));
		// After success the form is emptied, checked here on the brand name field.
		assertEquals("", text(main, R.id.view_check_preson_brandname_edit));
	}

	@Test
	public void anEmptyKeywordGetsTheCodesMessage() {
		// A single space counts as an empty keyword, so the check looks past blanks.
		search(tab(3), R.id.view_check_similar_key_edit, " ", R.id.view_check_similar_btn);
		StandIn.waitFor(() -> "搜索的关键字不能为空！".equals(ShadowToast.getTextOfLatestToast()));
	}

	/**
	 * Builds a fresh MainActivity on every call and switches the pager to the page at index
	 * without animation.
	 */
	private static Activity tab(int index) {
		Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		((ViewPager) main.findViewById(R.id.pager)).setCurrentItem(index, false);
		// An always-true condition idles the main looper exactly once, letting work posted by the
		// page switch run before its views are looked up.
		StandIn.waitFor(() -> true);
		return main;
	}

	/** Types into the field and presses the button. */
	private static void search(Activity main, int field, String text, int button) {
		((EditText) main.findViewById(field)).setText(text);
		main.findViewById(button).performClick();
	}

	/** Waits for the app to start that screen and builds it from the intent. */
	private static Activity open(Class<? extends Activity> screen) {
		// peek waits without taking the intent; get then takes it, so the next call sees the next
		// started screen.
		StandIn.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		// Fails here if the app started some other screen, rather than later on a missing view.
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	/** Pulls an XListView's header down past its threshold and lets go; returns the header's progress. The
	 * header is row 0 of the layout only in touch mode, which must be set before the list's screen is built. */
	static View pull(ListView list) {
		// One touch sequence: down at y 0, then a move and up at y 1000, a single 1000-pixel drag.
		for (int action : new int[] { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP }) {
			// The obtain arguments are down time, event time, action, x, y and meta state.
			list.onTouchEvent(MotionEvent.obtain(0, 0, action, 0, action == MotionEvent.ACTION_DOWN ? 0 : 1000, 0));
		}
		// The header's view is adapter row 0; its progress bar is looked up inside it.
		return list.getAdapter().getView(0, null, list).findViewById(R.id.header_progressbar);
	}

	private static ListView list(Activity activity, int id) {
		return (ListView) activity.findViewById(id);
	}

	private static int rows(ListView list) {
		// For a list with one header, one footer and 20 items, getCount is 22 and this returns 20.
		return list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	private static View row(ListView list, String name) {
		// Positions start at 1 to skip the header; with one header, 1 to rows covers every data
		// row.
		for (int i = 1; i <= rows(list); i++) {
			View row = list.getAdapter().getView(i, null, list);
			if (name.equals(((TextView) row.findViewById(R.id.item_listview_simple_text)).getText().toString())) {
				return row;
			}
		}
		// The failure message is the name that was not found.
		throw new AssertionError(name);
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}
}
