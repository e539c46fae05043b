/*
 * Shows one brand listing passed in through the launching Intent: a header image, the name and
 * price, three swipeable tabs, and footer actions to buy, add to cart, collect or contact support.
 * onCreate reads the BrandSellInfo extra and renders the collect button. initViews then builds the
 * tab fragments through supplyTabs, wires them into MyAdapter and the ViewPager, and fills the
 * header. Network callbacks never touch views directly; they post message codes to mHandler, which
 * updates mBrandSellInfo and the UI. The pager listener methods keep the TitleIndicator and
 * mCurrentTab in step with swipes.
 */
package com.EvlaRex.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.EvlaRex.R;
import com.EvlaRex.common.util.AsyncImageLoader;
import com.EvlaRex.common.util.JSONUtils;
import com.EvlaRex.common.util.L;
import com.EvlaRex.common.util.ToastUtils;
import com.EvlaRex.entity.BrandSellInfo;
import com.EvlaRex.entity.OrderInfo;
import com.EvlaRex.util.ConnectUtils;
import com.EvlaRex.util.ConnectUtils.ResponseInterface;
import com.EvlaRex.util.DialogViewUtil;
import com.EvlaRex.util.UserinfoUtil;
import com.EvlaRex.view.Rongyun.RongyunConnectUtil;
import com.EvlaRex.view.base.IndicatorFragmentActivity.TabInfo;
import com.EvlaRex.view.base.TitleIndicator;
import com.EvlaRex.view.fragment.FragmentNativeImage;
import com.EvlaRex.view.fragment.FragmentSimpleText;
import com.EvlaRex.view.userinfo.LoginActivity;
import com.EvlaRex.view.userinfo.MyOrderDetailActivity;
import com.EvlaRex.view.userinfo.MyShoppingCarActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TransferInfoActivityV2 extends FragmentActivity implements
		OnPageChangeListener {
	static final String callString = "联系电话：400-000-0000 \n";
	Context mContext;
	TextView mTransferName, mTransferPrice;
	ImageView view_transfer_detail_image;
	AsyncImageLoader asyncImageLoader;
	View collectView;
	ImageView collectImageView;
	TextView collectText;
	/**
	 * Fragments built by supplyTabs, indexed by pager position. MyAdapter.getItem reads this list
	 * directly, so its order must match the order of the entries in mTabs.
	 */
	List<Fragment> fragmentsList;
	TextView titleTextView;
	View twoBtnLayout;

	/**
	 * Tab ids that supplyTabs assigns to the three tabs in order, so each id also equals that
	 * tab's pager position.
	 */
	public static final int FRAGMENT_ONE = 0;

	public static final int FRAGMENT_TWO = 1;

	public static final int FRAGMENT_THREE = 2;
	protected int mCurrentTab = FRAGMENT_ONE;
	/**
	 * Stays -1 until initViews sets it; after that it is updated only when the pager settles in
	 * the idle state.
	 */
	protected int mLastTab = -1;
	protected ArrayList<TabInfo> mTabs = new ArrayList<TabInfo>();
	protected MyAdapter myAdapter = null;
	protected TitleIndicator mIndicator;
	protected ViewPager mPager;
	/**
	 * The listing shared by every handler here. mHandler flips its collected flag only after the
	 * server confirms, and initCollectData reads that flag to render the button.
	 */
	private BrandSellInfo mBrandSellInfo;
	/**
	 * Message codes that the network callbacks send to mHandler; the values must stay distinct
	 * because handleMessage switches on them.
	 */
	private static final int SUCCESS_COLLECT = 0;
	private static final int FAIL_COLLECT = 1;
	private static final int SUCCESS_CANCEL_COLLECT = 2;
	private static final int FAIL_CANCEL_COLLECT = 3;
	private static final int SUCCESS_ADD_SHOPPINGCAR = 4;
	private static final int FAIL_ADD_SHOPPINGCAR = 5;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		setContentView(R.layout.view_transfer_info_v2);
		collectView = findViewById(R.id.footer_buy_two_btn_collect_layout);
		collectView.setVisibility(View.VISIBLE);
		collectImageView = (ImageView) findViewById(R.id.footer_buy_two_btn_collect_layout_image);
		collectText = (TextView) findViewById(R.id.footer_buy_two_btn_collect_layout_text);
		fragmentsList = new ArrayList<Fragment>();
		// The listing is stored under the key "info". A null object finishes the activity before
		// any view setup, because every later step dereferences mBrandSellInfo.
		mBrandSellInfo = (BrandSellInfo) getIntent().getExtras()
				.getSerializable("info");
		if (mBrandSellInfo == null) {
			finish();
			return;
		}
		initCollectData();
		initViews();
		// The page margin is set only after initViews, because mPager is looked up there.
		mPager.setPageMargin(getResources().getDimensionPixelSize(
				R.dimen.page_margin_width));
		mPager.setPageMarginDrawable(R.color.page_viewer_margin_color);
	}

	/**
	 * Renders the collect button from the current flag. It is called at startup and again by
	 * mHandler after a collect or cancel succeeds; it only sets a drawable and a text, so
	 * repeating it is harmless.
	 */
	private void initCollectData() {
		if (mBrandSellInfo.getIsCollected()) {
			collectImageView.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.btn_shoucang_had));
			collectText.setText("已收藏");
		} else {
			collectImageView.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.btn_shoucang_normal));
			collectText.setText("收藏");
		}
	}

	/**
	 * Fills fragmentsList and appends one TabInfo per fragment at the same index, then returns the
	 * id of the tab to show first. Tab one is a text summary built from the listing fields, tab
	 * two a fixed image, tab three a fixed multi-step text. It is called once, from initViews,
	 * before the adapter exists.
	 */
	protected int supplyTabs(List<TabInfo> tabs) {
		StringBuilder brandinfoString = new StringBuilder();
		brandinfoString.append("注册号:" + mBrandSellInfo.getId() + "\t\t" + "类别：" + mBrandSellInfo.getCateNo()).append("\n");
		brandinfoString.append("使用商品：" + mBrandSellInfo.getRemark()).append("\n");
		brandinfoString.append("申请日期：" + mBrandSellInfo.getFirstDate()).append("\n");
		brandinfoString.append("注册时间：" + mBrandSellInfo.getRegisterDate()).append("\n");
		brandinfoString.append("服务热线：" + mBrandSellInfo.getAgent());
		fragmentsList.add(new FragmentSimpleText(brandinfoString.toString()));

		fragmentsList.add(new FragmentNativeImage(R.drawable.brand_trade_flow));

		StringBuilder reportString = new StringBuilder();
		reportString.append("一、买家选定所需商标，在线咨询客服确定商标法律状态，确保商标能转让成功。").append("\n\n");
		reportString.append("二、客服与卖方进行询价，确定商标最终转让价格并告知买方。").append("\n\n");
		reportString.append("三、签订《商标委托购买合同》,买方支付定金，此时买方提供商标受让人主体资格证明（个人提供身份证复印件附加年检有效的个体工商户营业执照；公司提供年检有效的营业执照副本复印件）。").append("\n\n");
		reportString.append("四、商标持有人办理商标转让声明公证及签定所需文件公证手续一般在五个工作日内完成。").append("\n\n");
		reportString.append("五、我公司将《商标注册证》《商标转让声明公证》传真或扫描给买方确认无误后，买方在3个工作日内支付余款。").append("\n\n");
		reportString.append("六、确认收到余款，我公司将《商标注册证》《商标转让声明公证》原件及转让过户所需文件快递给买方签字或盖章。").append("\n\n");
		reportString.append("七、我公司向国家商标局上报转让过户申请材料，等待形式审查下发转让受理通知书。国家商标局收文后约3个月内同时向转、受双方下发《转让申请受理通知书》，此时可以通过《中国商标网》或我方商标卫士综合查询功能查询该商标转让流程。").append("\n\n");
		reportString.append("八、6-8个月内商标局进入实质审查，发布核准转让公告，公告完1个月内下发《核准商标转让证明》，至此商标转让程序完成。");
		fragmentsList.add(new FragmentSimpleText(reportString.toString()));

		tabs.add(new TabInfo(FRAGMENT_ONE, getString(R.string.transfer_info),
				fragmentsList.get(0)));
		tabs.add(new TabInfo(FRAGMENT_TWO,
				getString(R.string.transfer_info_transfer_flow), fragmentsList
						.get(1)));
		tabs.add(new TabInfo(FRAGMENT_THREE,
				getString(R.string.transfer_info_transfer_report), fragmentsList
						.get(2)));

		return FRAGMENT_ONE;
	}

	/**
	 * Needs myAdapter, which exists only after initViews. Because getItemPosition returns
	 * POSITION_NONE, notifyDataSetChanged makes the pager rebuild every page.
	 */
	public void addTabInfo(TabInfo tab) {
		mTabs.add(tab);
		myAdapter.notifyDataSetChanged();
	}

	public void addTabInfos(ArrayList<TabInfo> tabs) {
		mTabs.addAll(tabs);
		myAdapter.notifyDataSetChanged();
	}

	/**
	 * Linear search that returns the first tab with the given id, or null when none matches. For
	 * example, id FRAGMENT_TWO (1) finds the transfer-flow tab.
	 */
	protected TabInfo getFragmentById(int tabId) {
		if (mTabs != null) {
			int count = mTabs.size();
			for (int index = 0; index < count; ++index) {
				TabInfo tab = mTabs.get(index);
				if (tab.getId() == tabId) {
					return tab;
				}
			}
		} else {
			return null;
		}
		return null;
	}

	/**
	 * Scans every tab without stopping, so with duplicate ids the last matching position wins. An
	 * unknown id leaves the current page unchanged.
	 */
	public void navigate(int tabId) {
		int count = mTabs.size();
		for (int index = 0; index < count; ++index) {
			TabInfo tab = mTabs.get(index);
			if (tab.getId() == tabId) {
				mPager.setCurrentItem(index);
			}
		}
	}

	public void clickBack(View v) {
		finish();
	}

	@Override
	public void onBackPressed() {
		finish();
	}

	/**
	 * The order matters. supplyTabs must fill mTabs before MyAdapter is created over that same
	 * list, and the indicator is initialised before setCurrentItem so it can follow the first
	 * selection.
	 */
	private final void initViews() {
		initFooterView(true);
		mCurrentTab = supplyTabs(mTabs);
		myAdapter = new MyAdapter(getApplicationContext(),
				getSupportFragmentManager(), mTabs);
		mPager = (ViewPager) findViewById(R.id.pager);
		mPager.setAdapter(myAdapter);
		mPager.setOnPageChangeListener(this);
		// A limit equal to the tab count (3) keeps every page alive, so swiping never destroys and
		// recreates the tab fragments.
		mPager.setOffscreenPageLimit(mTabs.size());

		mIndicator = (TitleIndicator) findViewById(R.id.pagerindicator);
		mIndicator.init(mCurrentTab, mTabs, mPager);

		mPager.setCurrentItem(mCurrentTab);
		mLastTab = mCurrentTab;
		initData();

	}

	/**
	 * Looks up the header views and fills them. A null name or price becomes an empty string
	 * instead of reaching setText.
	 */
	private void initData() {
		titleTextView = (TextView) findViewById(R.id.header_title_text);
		titleTextView.setText(getResources()
				.getString(R.string.transfer_info_title));
		mTransferName = (TextView) findViewById(R.id.view_transfer_detail_name);
		mTransferPrice = (TextView) findViewById(R.id.view_transfer_detail_price);
		view_transfer_detail_image = (ImageView) findViewById(R.id.view_transfer_detail_image);

		mTransferName
				.setText(mBrandSellInfo.getBrandName() == null ? ""
						: mBrandSellInfo.getBrandName());
		mTransferPrice
				.setText(mBrandSellInfo.getSellPrice() == null ? ""
						: mBrandSellInfo.getSellPrice());
		// The listing's picture path is appended to a fixed server prefix. The callback sets the
		// loaded drawable as the background, or the launcher icon when loading yields null.
		AsyncImageLoader
				.getInstance()
				.loadDrawable(
						"http://203.0.113.7:80/EvlaRex/" + mBrandSellInfo.getBrandPic(),
						view_transfer_detail_image,
						new AsyncImageLoader.ImageCallback() {

							@Override
							public void imageLoaded(Drawable drawable,
									ImageView imageView, String imageUrl) {
								if (drawable == null) {
									view_transfer_detail_image
											.setBackgroundDrawable(getResources()
													.getDrawable(
															R.drawable.ic_launcher));

								} else {
									view_transfer_detail_image
											.setBackgroundDrawable(drawable);
								}
							}
						});
	}

	/**
	 * 
	 * 初始化底部
	 */
	private void initFooterView(Boolean isShowFooterLayout) {
		// initViews calls this with true, so the footer holding the action buttons is shown.
		twoBtnLayout = findViewById(R.id.view_footer_layout);
		if (!isShowFooterLayout) {
			twoBtnLayout.setVisibility(View.GONE);
		} else {
			twoBtnLayout.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 立即购买
	 * 
	 * @param v
	 */
	public void clickNowBuy(View v) {

		// A user who is not logged in is only sent to the login screen; the tap must be repeated
		// after logging in.
		if (!UserinfoUtil.isLogin(this)) {// 如果没登录跳转登陆页面
			Intent intent = new Intent(mContext, LoginActivity.class);
			startActivity(intent);
			return;
		} else {
			// Builds a new OrderInfo around the listing and passes it to the order-detail screen
			// under "data", with the "type" extra set to true.
			Intent mIntent = new Intent(this, MyOrderDetailActivity.class);
			mIntent.putExtra("type", true);
			OrderInfo orderInfo = new OrderInfo();
			orderInfo.setBrandSellInfo(mBrandSellInfo);
			orderInfo.setType(2);
			orderInfo.setNeedInvoice(false);
			orderInfo.setStatus(0);
			mIntent.putExtra("data", orderInfo);
			startActivity(mIntent);
		}

	}

	/**
	 * Guards against duplicate cart requests. It is set true before the request is sent and reset
	 * only by FAIL_ADD_SHOPPINGCAR in mHandler. A second tap while the request is pending, or
	 * after it succeeded, therefore shows the "already added" dialog instead of posting again.
	 */
	boolean isHaveAddShoppingCar = false;
	/**
	 * 立即购物车
	 * 
	 * @param v
	 */
	public void clickNowShoppingCar(View v) {
		if (!UserinfoUtil.isLogin(this)) {// 如果没登录跳转登陆页面
			Intent intent = new Intent(mContext, LoginActivity.class);
			startActivity(intent);
			return;
		} else {
			if (!isHaveAddShoppingCar){
				Map<String, String> map = new HashMap<String, String>();
				map.put("brandSellID", mBrandSellInfo.getId() + "");
				isHaveAddShoppingCar = true;

				// Sends the listing id as brandSellID. Success needs both success true and code 0;
				// the defaults are false and -1 when a field is absent, so a malformed reply
				// counts as a failure.
				ConnectUtils.getInstant().post(
						"http://203.0.113.7:80/EvlaRex/shoppingCar", map,
						new ResponseInterface() {

							@Override
							public void success(Object... response) {
								String responseString = (String) response[0];
								boolean success = JSONUtils.getBoolean(
										responseString, "success", false);
								int code = JSONUtils
										.getInt(responseString, "code", -1);
								if (success && code == 0) {
									mHandler.sendEmptyMessage(SUCCESS_ADD_SHOPPINGCAR);
								} else {
									mHandler.sendEmptyMessage(FAIL_ADD_SHOPPINGCAR);
								}

							}

							@Override
							public void fail(Object... response) {
								mHandler.sendEmptyMessage(FAIL_ADD_SHOPPINGCAR);
							}
						});
				
				
			}else{

				// The first listener is empty; only the second one opens the cart screen.
				DialogViewUtil.showSureDialog(mContext, "提示",
						"已经添加到购物车了，是否前往查看？", "取消", "前往查看",
						new OnClickListener() {
							@Override
							public void onClick(View v) {
								
							}
						}, new OnClickListener() {
							@Override
							public void onClick(View v) {
								mContext.startActivity(new Intent(mContext,
										MyShoppingCarActivity.class));
							}
						});
			}
		}
	}

	/**
	 * 收藏
	 * 
	 * @param v
	 */
	public void clickCollect(View v) {
		if (!UserinfoUtil.isLogin(this)) {// 如果没登录跳转登陆页面
			Intent intent = new Intent(mContext, LoginActivity.class);
			startActivity(intent);
			return;
		}
		// If the listing is already collected, a confirmation dialog appears; its first listener
		// runs cancelCollectData and its second does nothing. Otherwise the collect request goes
		// out at once, with no confirmation.
		if (mBrandSellInfo.getIsCollected()) {
			DialogViewUtil.showSureDialog(mContext, "取消收藏", "是否取消商品？",
					"取消收藏", "取消", new OnClickListener() {
						@Override
						public void onClick(View v) {
							cancelCollectData(mBrandSellInfo.getId());
						}
					}, new OnClickListener() {
						@Override
						public void onClick(View v) {
						}
					});
		} else {
			collectData(mBrandSellInfo.getId());
		}

	}

	/**
	 * Posts the id as brandID and uses the same success rule as the cart request. The callbacks
	 * only post Message objects, so every view change happens in mHandler.
	 */
	private void collectData(int id) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("brandID", id + "");

		ConnectUtils.getInstant().post(
				"http://203.0.113.7:80/EvlaRex/collect", map,
				new ResponseInterface() {

					@Override
					public void success(Object... response) {
						String responseString = (String) response[0];
						L.e("responseString", responseString);
						boolean success = JSONUtils.getBoolean(responseString,
								"success", false);
						int code = JSONUtils.getInt(responseString, "code", -1);
						if (success && code == 0) {
							Message msg = Message.obtain();
							msg.what = SUCCESS_COLLECT;
							mHandler.sendMessage(msg);
						} else {
							Message msg = Message.obtain();
							msg.what = FAIL_COLLECT;
							mHandler.sendMessage(msg);
						}

					}

					@Override
					public void fail(Object... response) {
						Message msg = Message.obtain();
						msg.what = FAIL_COLLECT;
						mHandler.sendMessage(msg);
					}
				});
	}

	/**
	 * Removal sends a DELETE request with the id under brandSellID, which is a different key from
	 * the one collectData uses. The result is reported to mHandler in the same way.
	 */
	private void cancelCollectData(Integer id) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("brandSellID", id + "");
		ConnectUtils.getInstant().delete(
				"http://203.0.113.7:80/EvlaRex/collect/brandSell", map,
				new ResponseInterface() {

					@Override
					public void success(Object... response) {
						L.e("delete", response[0] + "");
						String responseString = (String) response[0];
						boolean success = JSONUtils.getBoolean(responseString,
								"success", false);
						int code = JSONUtils.getInt(responseString, "code", -1);
						if (success && code == 0) {
							Message msg = Message.obtain();
							msg.what = SUCCESS_CANCEL_COLLECT;
							mHandler.sendMessage(msg);
						} else {
							Message msg = Message.obtain();
							msg.what = FAIL_CANCEL_COLLECT;
							mHandler.sendMessage(msg);
						}

					}

					@Override
					public void fail(Object... response) {
						Message msg = Message.obtain();
						msg.what = FAIL_CANCEL_COLLECT;
						mHandler.sendMessage(msg);
					}
				});
	}

	/**
	 * Created with the no-argument constructor while the activity is constructed on the main
	 * thread, so handleMessage runs there whichever thread the callbacks use. The success cases
	 * set the flag before initCollectData so the button shows the new state.
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case SUCCESS_COLLECT:
				ToastUtils.show(mContext, "收藏成功");
				mBrandSellInfo.setIsCollected(true);
				initCollectData();
				break;
			case FAIL_COLLECT:
				ToastUtils.show(mContext, "收藏失败");
				break;
			case SUCCESS_CANCEL_COLLECT:
				ToastUtils.show(mContext, "从收藏夹移除");
				mBrandSellInfo.setIsCollected(false);
				initCollectData();
				break;
			case FAIL_CANCEL_COLLECT:
				ToastUtils.show(mContext, "取消收藏失败");
				break;
			case SUCCESS_ADD_SHOPPINGCAR:
				// The dialog is skipped when the activity is finishing, since the reply can arrive
				// after the user has left.
				if (isFinishing()) {
					break;
				}
				DialogViewUtil.showSureDialog(mContext, "提示",
						"成功加入购物车", "取消", "前往查看",
						new OnClickListener() {
							@Override
							public void onClick(View v) {
								
							}
						}, new OnClickListener() {
							@Override
							public void onClick(View v) {
								mContext.startActivity(new Intent(mContext,
										MyShoppingCarActivity.class));
							}
						});
				break;
			case FAIL_ADD_SHOPPINGCAR:
				// Clearing the guard flag lets the next tap send the cart request again.
				isHaveAddShoppingCar = false;
				ToastUtils.show(mContext, "加入购物车失败");
				break;
			}
		}
	};

	/**
	 * Starts the customer-contact flow by asking RongyunConnectUtil for an online token, with this
	 * activity as the context.
	 */
	public void clickCustom(View v) {
		RongyunConnectUtil rongyunConnectUtil = new RongyunConnectUtil();
		rongyunConnectUtil.getOnlineToken(mContext);
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		// Converts a page index plus an offset into absolute scroll pixels; one page step is the
		// pager width plus the margin. For example, width 1080, margin 20, position 1 and offset
		// 300 give 1100 * 1 + 300 = 1400.
		mIndicator.onScrolled((mPager.getWidth() + mPager.getPageMargin())
				* position + positionOffsetPixels);
	}

	@Override
	public void onPageSelected(int position) {
		mIndicator.onSwitched(position);
		mCurrentTab = position;
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		// mLastTab changes only when the pager is idle. During a swipe it still holds the tab the
		// swipe started from, while mCurrentTab already holds the newly selected tab.
		if (state == ViewPager.SCROLL_STATE_IDLE) {
			mLastTab = mCurrentTab;
		}
	}

	/**
	 *내부 클래스(페이지 어댑터 클래스)
	 * 
	 */
	public class MyAdapter extends FragmentPagerAdapter {
		/**
		 * Holds the same mTabs list as the activity, so getCount follows any tabs added later,
		 * while the fragments themselves come from the outer fragmentsList.
		 */
		ArrayList<TabInfo> tabs = null;
		Context context = null;

		public MyAdapter(Context context, FragmentManager fragmentManager,
				ArrayList<TabInfo> tabs) {
			super(fragmentManager);
			this.tabs = tabs;
			this.context = context;
		}

		@Override
		public Fragment getItem(int pos) {
			// Uses the prebuilt fragment at pos. TabInfo.createFragment is used only when that
			// entry is null, and a null TabInfo yields null.
			Fragment fragment = fragmentsList.get(pos);
			if (fragment == null && tabs != null && pos < tabs.size()) {
				TabInfo tabInfo = tabs.get(pos);
				if (tabInfo == null) {
					return null;
				}
				fragment = tabInfo.createFragment();
			}
			return fragment;
		}

		@Override
		public int getItemPosition(Object object) {
			// POSITION_NONE marks every page as changed on notifyDataSetChanged, so the pager
			// re-instantiates all pages after addTabInfo or addTabInfos.
			return POSITION_NONE;
		}

		@Override
		public int getCount() {
			return (tabs != null && tabs.size() > 0) ? tabs.size() : 0;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// FragmentPagerAdapter can return an existing fragment found in the FragmentManager
			// instead of calling getItem. The fragment actually shown is therefore written back
			// into its TabInfo.
			TabInfo mTabInfo = tabs.get(position);
			Fragment fragment = (Fragment) super.instantiateItem(container,
					position);
			mTabInfo.fragment = fragment;
			return fragment;
		}
	}
}
