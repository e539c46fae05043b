/*
 * Shows one brand-application item taken from the launching intent under "info": a header with its
 * name, total price and remote picture, five swipeable pages (four remote pictures, then a text
 * summary) with a title indicator kept in step with the pager, and footer buy, cart and chat
 * actions. onCreate reads the item and closes at once if it is absent. Otherwise initViews builds
 * the tabs, adapter, pager and indicator, and initData then fills the header. Buying opens the
 * order screen with an order built locally, while adding to the cart posts to the server and
 * reports back through mHandler.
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
import com.EvlaRex.common.util.AsyncImageLoader.ImageCallback;
import com.EvlaRex.common.util.JSONUtils;
import com.EvlaRex.common.util.ToastUtils;
import com.EvlaRex.entity.ApplyInfo;
import com.EvlaRex.entity.OrderInfo;
import com.EvlaRex.util.ConnectUtils;
import com.EvlaRex.util.ConnectUtils.ResponseInterface;
import com.EvlaRex.util.DialogViewUtil;
import com.EvlaRex.util.UserinfoUtil;
import com.EvlaRex.view.Rongyun.RongyunConnectUtil;
import com.EvlaRex.view.base.IndicatorFragmentActivity.TabInfo;
import com.EvlaRex.view.base.TitleIndicator;
import com.EvlaRex.view.fragment.FragmentSimpleGetOnlinePic;
import com.EvlaRex.view.fragment.FragmentSimpleText;
import com.EvlaRex.view.userinfo.LoginActivity;
import com.EvlaRex.view.userinfo.MyOrderDetailActivity;
import com.EvlaRex.view.userinfo.MyShoppingCarActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 品牌申请详情页
 */
public class ApplyInfoActivityV2 extends FragmentActivity implements OnPageChangeListener {

	Context mContext;
	protected ViewPager mPager;
	/**
	 * Index of the selected page; onPageSelected updates it, and mLastTab copies it once scrolling
	 * settles.
	 */
	protected int mCurrentTab = 0;
	protected int mLastTab = -1;
	protected ArrayList<TabInfo> mTabs = new ArrayList<TabInfo>();
	protected MyAdapter myAdapter = null;
	protected TitleIndicator mIndicator;
	private ApplyInfo applyInfo;
	/**
	 * Tab ids for the five pages; navigate and getFragmentById match on these, and here they equal
	 * the page indices.
	 */
	public static final int FRAGMENT_ONE = 0;
	public static final int FRAGMENT_TWO = 1;
	public static final int FRAGMENT_THREE = 2;
	public static final int FRAGMENT_FOUR = 3;
	public static final int FRAGMENT_FIVE = 4;
	/**
	 * Message codes that the cart request callbacks post to mHandler.
	 */
	private static final int SUCCESS_ADD_SHOPPINGCAR = 0;
	private static final int FAIL_ADD_SHOPPINGCAR = 1;
	
	TextView titleTextView;
	TextView serviceName;
	TextView price;
	AsyncImageLoader asyncImageLoader;
	ImageView view_apply_detail_image;
	/**
	 * Fragments built by supplyTabs in page order; MyAdapter.getItem returns entries from this
	 * list by position, so its order must match mTabs.
	 */
	List<Fragment> fragmentsList;
	View twoBtnLayout;
	static final String callString = "联系电话：400-000-0000 \n";
	private static String token = "";
	
	boolean isHaveAddShoppingCar = false; 
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		setContentView(R.layout.view_applybrand_info_v2);
		findViewById(R.id.footer_buy_two_btn_collect_layout).setVisibility(View.GONE);
		
		Bundle bundle = getIntent().getExtras();
		applyInfo = (ApplyInfo) bundle.getSerializable("info");
		// Without the item there is nothing to show, so the screen closes before any view is
		// built; finish does not stop onCreate, hence the return.
		if (applyInfo == null) {
			finish();
			return;
		}
		
		fragmentsList = new ArrayList<Fragment>();
		
		// 留出间隙隐藏左右fragemnt
		initViews();
		// Must follow initViews, which assigns mPager.
		mPager.setPageMargin(getResources().getDimensionPixelSize(
				R.dimen.page_margin_width));
		mPager.setPageMarginDrawable(R.color.page_viewer_margin_color);

	}

	/**
	 * 添加对应的几页面，目前品牌购买页有五页
	 */
	protected int supplyTabs(List<TabInfo> tabs) {
		// Each picture URL joins a fixed server path with a picture name from the item.
		fragmentsList.add(new FragmentSimpleGetOnlinePic("http://203.0.113.10:80/EvlaRex/" + applyInfo.getFlowPic()));
		fragmentsList.add(new FragmentSimpleGetOnlinePic("http://203.0.113.10:80/EvlaRex/" + applyInfo.getInfoPic()));
		fragmentsList.add(new FragmentSimpleGetOnlinePic("http://203.0.113.10:80/EvlaRex/" + applyInfo.getBenefitPic()));
		fragmentsList.add(new FragmentSimpleGetOnlinePic("http://203.0.113.10:80/EvlaRex/" + applyInfo.getAdvantagePic()));
		fragmentsList.add(new FragmentSimpleText(applyInfo.getSummary()));

		// Each tab pairs an id, a title string and the fragment at the same index in
		// fragmentsList.
		tabs.add(new TabInfo(FRAGMENT_ONE, getString(R.string.apply_info_xiangqing),fragmentsList.get(0)));
		tabs.add(new TabInfo(FRAGMENT_TWO, getString(R.string.apply_info_cailiao),fragmentsList.get(1)));
		tabs.add(new TabInfo(FRAGMENT_THREE, getString(R.string.apply_info_haochu),fragmentsList.get(2)));
		tabs.add(new TabInfo(FRAGMENT_FOUR, getString(R.string.apply_info_youshi),fragmentsList.get(3)));
		tabs.add(new TabInfo(FRAGMENT_FIVE, getString(R.string.apply_info_shuoming),fragmentsList.get(4)));
		// The returned value becomes the starting page in initViews, so the first page opens
		// first.
		return 0;
	}

	/**
	 * Both add methods append to mTabs, which the adapter holds by reference, then ask the adapter
	 * to rebuild the pages.
	 */
	public void addTabInfo(TabInfo tab) {
		mTabs.add(tab);
		myAdapter.notifyDataSetChanged();
	}

	public void addTabInfos(ArrayList<TabInfo> tab) {
		mTabs.addAll(tab);
		myAdapter.notifyDataSetChanged();
	}

	/**
	 * Page adapter over the shared tab list; page fragments come from fragmentsList rather than
	 * from the tabs.
	 */
	public class MyAdapter extends FragmentPagerAdapter {
		ArrayList<TabInfo> tabs = null;
		Context context = null;

		public MyAdapter(Context context, FragmentManager fm,ArrayList<TabInfo> list) {
			super(fm);
			tabs = list;
			this.context = context;
		}

		@Override
		public Fragment getItem(int pos) {
			// Only when the stored entry is null does it fall back to creating a fragment from the
			// tab at that position.
			Fragment fragment =  fragmentsList.get(pos);
			if (fragment == null && tabs != null && pos < tabs.size()) {
				TabInfo tab = tabs.get(pos);
				if (tab == null) {
					fragment = null;
				} else {
					fragment = tab.createFragment();
				}
			}
			return fragment;
		}

		@Override
		public int getItemPosition(Object object) {
			// Reporting every page as changed makes the pager drop and re-add all pages whenever
			// notifyDataSetChanged is called.
			return POSITION_NONE;
		}

		@Override
		public int getCount() {
			// The page count follows the tab list; a null or empty list gives zero pages.
			return (tabs != null && tabs.size() > 0) ? tabs.size() : 0;
		}
		
		 /**
		  * 得到每个页面
        */ 
		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// The base class may hand back an already attached fragment without calling getItem,
			// so the tab's reference is set to whichever instance is actually shown.
			TabInfo tab = tabs.get(position);
			Fragment fragment = (Fragment) super.instantiateItem(container, position);
			tab.fragment = fragment;
			return fragment;
		}
	}

	/**
	 * Linear search for the first tab with the given id; returns null when none matches.
	 */
	protected TabInfo getFragmentById(int tabId) {
		if (mTabs != null) {
			final int count = mTabs.size();
			for (int index = 0; index < count; index++) {
				TabInfo tab = mTabs.get(index);
				if (tab.getId() == tabId)
					return tab;
			}
			return null;
		}
		return null;
	}

	/**
	 * 切换到对应tabId的页面
	 * @param tabId
	 */
	public void navigate(int tabId) {
		// The loop does not stop at a match, so with duplicate ids the last matching index wins;
		// an unknown id leaves the page unchanged.
		final int count = mTabs.size();
		for (int index = 0; index < count; index++) {
			TabInfo tab = mTabs.get(index);
			if (tab.getId() == tabId) {
				mPager.setCurrentItem(index);
			}
		}
	}

	public void clickBack(View view) {
		finish();
	}

	@Override
	public void onBackPressed() {
		finish();
	}

	private final void initViews() {
		initFooterView(true);
		// supplyTabs fills both mTabs and fragmentsList and returns the start page; it must run
		// before the adapter is created, because the adapter reads both lists.
		mCurrentTab = supplyTabs(mTabs);
		myAdapter = new MyAdapter(getApplicationContext(),getSupportFragmentManager(), mTabs);
		mPager = (ViewPager) findViewById(R.id.pager);
		mPager.setAdapter(myAdapter);
		mPager.setOnPageChangeListener(this);
		// With the limit equal to the tab count (five), the pager keeps every page it has created
		// instead of destroying pages as the user swipes.
		mPager.setOffscreenPageLimit(mTabs.size());
		mIndicator = (TitleIndicator) findViewById(R.id.pagerindicator);
		// The indicator gets the same tab list and pager, so its titles line up with the pages.
		mIndicator.init(mCurrentTab, mTabs, mPager);
		mPager.setCurrentItem(mCurrentTab);
		mLastTab = mCurrentTab;
		
		initData();
	}
	
	/**
	 * 初始化界面数据
	 */
	private void initData() {
		titleTextView = (TextView)findViewById(R.id.header_title_text);
		titleTextView.setText(getResources().getString(R.string.apply_info_title));
		
		serviceName = (TextView)findViewById(R.id.view_applybrand_service_name);
		price = (TextView)findViewById(R.id.view_applybrand_detail_price);
		view_apply_detail_image = (ImageView)findViewById(R.id.view_applybrand_detail_image);
		// A missing project name shows as empty text.
		serviceName.setText(applyInfo.getProject() == null?"":applyInfo.getProject());
		// The price is the agent fee plus the official fee, shown per item; for example fees of
		// 800 and 1200 give a total of 2000.
		price.setText("¥" + (applyInfo.getAgentFee() + applyInfo.getOfficialFee()) + "/个");
		
		// The picture loads asynchronously; the callback sets it as the view's background and
		// falls back to the app icon when nothing loads.
		AsyncImageLoader.getInstance().loadDrawable("http://203.0.113.10:80/EvlaRex/ApplyInfoPic/" + applyInfo.getPic(), view_apply_detail_image, new ImageCallback() {
			@Override
			public void imageLoaded(Drawable imageDrawable, ImageView imageView,String imageUrl) {
				if (imageDrawable == null) {
					view_apply_detail_image.setBackgroundDrawable(getResources().getDrawable(R.drawable.ic_launcher));
				} else {
					view_apply_detail_image.setBackgroundDrawable(imageDrawable);
				}
			}
		});
		
		
	}
	
	
	/**
	 * 初始化footer的view
	 */
	private void initFooterView(Boolean isShowFooterLayout) {
		// initViews passes true, so on this screen the footer is shown.
		twoBtnLayout = findViewById(R.id.view_footer_layout);
		if(isShowFooterLayout == false){
			twoBtnLayout.setVisibility(View.GONE);
		}else{
			twoBtnLayout.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * 点击直接购买发送订单
	 * @param view
	 */
	public void clickNowBuy(View view) {
		// A user who is not logged in is sent to login, and the purchase is not carried on
		// afterwards.
		if (!UserinfoUtil.isLogin(this)) {
			Intent intent = new Intent(mContext, LoginActivity.class);
			startActivity(intent);
		} else {
			Intent mIntent = new Intent(this,
					MyOrderDetailActivity.class);
			mIntent.putExtra("type", true);
			
			// The order covers one unit of this item, with no invoice, type 1 and status 0, and is
			// passed whole in the intent.
			OrderInfo orderInfo = new OrderInfo();
			orderInfo.setBrandApplyInfo(applyInfo);
			orderInfo.setType(1);
			orderInfo.setBrandCount(1);
			orderInfo.setNeedInvoice(false);
			orderInfo.setStatus(0);
			
			mIntent.putExtra("data", orderInfo);
			startActivity(mIntent);
		}
	}
	
	/**
	 * 加入购物车
	 * @param view
	 */
	public void clickNowShoppingCar(View view) {
		if (!UserinfoUtil.isLogin(this)) {
			Intent intent = new Intent(mContext, LoginActivity.class);
			startActivity(intent);
		} else {
			// The flag lives only in memory. It is set when the add is posted and cleared again if
			// the add fails. While it is set, taps open the dialog instead of posting again.
			if(isHaveAddShoppingCar == false)
			{
				Map<String, String> params = new HashMap<String, String>();
				// The server is given only the item id, as text.
				params.put("applyInfoID", applyInfo.getId()+"");
				isHaveAddShoppingCar = true;
				ConnectUtils.getInstant().post("http://203.0.113.10:80/EvlaRex/shoppingCar", params,
						new ResponseInterface() {
							@Override
							public void success(Object... response) {
								String jsonData = (String) response[0];
								// Success needs both a true success field and code 0; a missing
								// field defaults to false or -1, and either counts as failure.
								boolean result = JSONUtils.getBoolean(jsonData,"success", false);
								int code = JSONUtils.getInt(jsonData, "code", -1);
								if (result && code == 0) {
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
				DialogViewUtil.showSureDialog(mContext, "提示", "已经添加到购物车了，是否前往查看？", "取消", "前往查看", new OnClickListener() {
					@Override
					public void onClick(View v) {//取消
					}
				}, new OnClickListener() {//查看购物车
					@Override
					public void onClick(View v) {
						mContext.startActivity(new Intent(mContext,MyShoppingCarActivity.class)); 
					}
				});
			}
		}
	}
	
	/**
	 * Created with the activity, so results posted from the request callbacks are handled on the
	 * thread that built it.
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case SUCCESS_ADD_SHOPPINGCAR:
					// A result that arrives after the screen has begun closing shows no dialog.
					if (isFinishing()) {
						break;
					}
					DialogViewUtil.showSureDialog(mContext, "提示", "成功加入购物车", "取消", "前往查看", new OnClickListener() {
						@Override
						public void onClick(View arg0) {
							//取消
						}
					}, new OnClickListener() {
						@Override
						public void onClick(View arg0) {
							//查看购物车
							mContext.startActivity(new Intent(mContext,MyShoppingCarActivity.class)); 
						}
					});
					break;
				case FAIL_ADD_SHOPPINGCAR:
					// Clearing the flag lets the next tap post the add again.
					isHaveAddShoppingCar = false;
					ToastUtils.show(mContext, "加入购物车失败");
					break;
			}
		}
	};

	/**
	 * 咨询顾问
	 */
	public void clickCustom(View view) {
		// Starts fetching an online chat token, with this activity as context.
		new RongyunConnectUtil().getOnlineToken(mContext);
	}

	@Override
	public void onPageScrolled(int position, float positionOffset,
			int positionOffsetPixels) {
		// Converts the page index and pixel offset into a total scroll distance, treating each
		// page as the pager width plus the margin; with width 1080, margin 20, page 2 and offset
		// 100 the indicator gets 1100 × 2 + 100 = 2300.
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
		// mLastTab catches up only after scrolling settles.
		if (state == ViewPager.SCROLL_STATE_IDLE) {
			mLastTab = mCurrentTab;
		}
	}

}
