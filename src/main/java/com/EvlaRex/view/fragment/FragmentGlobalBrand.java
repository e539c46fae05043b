/*
 * Shows global brand records three to a row in a pull-to-refresh list with a search box in its
 * header. At creation the list is first filled from the records stored by SaveGlobalBrandFileUtil,
 * and if there are none a network refresh starts. loadData fetches the records for one country and
 * parses them into save_globalBrandInfos. It then posts message 0 to mHandler, which swaps that
 * list into the static globalBrandInfos that the adapter reads, redraws, ends the refresh
 * indicator and stores the list unless the load came from a search. Errors post message 2 or 3
 * instead, which show a toast and end the refresh. Clearing the search text puts the stored
 * records back.
 */
package com.EvlaRex.view.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SearchView;
import android.widget.TextView;

import com.EvlaRex.R;
import com.EvlaRex.common.util.AsyncImageLoader;
import com.EvlaRex.common.util.InputTableUtil;
import com.EvlaRex.common.util.JSONUtils;
import com.EvlaRex.common.util.ToastUtils;
import com.EvlaRex.common.widgets.XListView;
import com.EvlaRex.entity.GlobalBrandInfo;
import com.EvlaRex.util.SaveGlobalBrandFileUtil;
import com.EvlaRex.view.GlobalBrandInfoDetailActivity;
import com.litesuits.http.LiteHttpClient;
import com.litesuits.http.async.HttpAsyncExcutor;
import com.litesuits.http.data.HttpStatus;
import com.litesuits.http.data.NameValuePair;
import com.litesuits.http.exception.HttpException;
import com.litesuits.http.request.Request;
import com.litesuits.http.response.Response;
import com.litesuits.http.response.handler.HttpResponseHandler;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FragmentGlobalBrand extends BaseFragment implements XListView.IXListViewListener, SearchView.OnQueryTextListener {
	
	public XListView listView;
	MyFirstAdapter myAdapter;
	HttpAsyncExcutor asyncExcutor;
	LiteHttpClient client;
	
	/**
	 * Receives the records from storage or from a response. Each response replaces it with a new
	 * list rather than adding to the old one.
	 */
	public List<GlobalBrandInfo> save_globalBrandInfos;
	
	/**
	 * Every adapter method and click reads this static list. It is always replaced by assignment,
	 * never changed in place.
	 */
	public static List<GlobalBrandInfo> globalBrandInfos;
	
	private static final int NO_ACTION = 0;
	private static final int SEARCH_ACTION = 1;
	
	/**
	 * Set to SEARCH_ACTION on submit and reset to NO_ACTION only by message 0. It decides whether
	 * a loaded list is written to storage.
	 */
	private int usrAction = NO_ACTION;
	
	private SearchView mSearchView;
	@Override
	public boolean onQueryTextChange(String newText) {
		// An emptied query shows the stored full list again without a network call. Returning
		// false leaves the default handling to SearchView.
		if(newText == null || newText.equals("")){
			globalBrandInfos = SaveGlobalBrandFileUtil.getAllBrandInfos(mContext);
			myAdapter.notifyDataSetChanged();
		}
		return false;
	}
	@Override
	public boolean onQueryTextSubmit(String query) {
		// Empty submissions are ignored. A search marks usrAction so the results are not saved,
		// then hides the keyboard.
		if(query != null && !query.equals("")){
			usrAction = SEARCH_ACTION;
			loadData(query);
			InputTableUtil.hiddenSoftTable(getActivity());
		}
		return false;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View mView = inflater.inflate(R.layout.fragment_one, container, false);
		// 实例化必须的组件
		asyncExcutor = new HttpAsyncExcutor();
		client = LiteHttpClient.getInstance(mContext);
		save_globalBrandInfos = new ArrayList<GlobalBrandInfo>();
		// Starts with an empty list so the adapter's size checks have a list to read before any
		// data arrives.
		globalBrandInfos = new ArrayList<GlobalBrandInfo>();
		
		// 实例化显示的组件
		listView = (XListView) mView.findViewById(R.id.fragment_one_listview);
		myAdapter = new MyFirstAdapter(mContext);
		
		// 相应属性
		listView.setPullRefreshEnable(true);
		// Loading more is turned off, matching the empty onLoadMore.
		listView.setPullLoadEnable( false);
		listView.setAutoLoadEnable(false);
		listView.setXListViewListener(this);
		listView.setRefreshTime(getTime());
		
		// Returning false consumes nothing, so the list still scrolls and handles taps as usual.
		listView.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return false;
			}
		});
		
		
		// 填入头部
		View mHead = inflater.inflate(R.layout.header_view_global_brand_list, null);
		mSearchView = (SearchView) mHead.findViewById(R.id.header_view_global_brand_list_search);
		mSearchView.setOnQueryTextListener(this);
		listView.addHeaderView(mHead);
		// 初始化数据
		listView.setAdapter(myAdapter);
		// Stored records are shown at once. Only when nothing is stored does a network refresh
		// start, which waits for its delay.
		save_globalBrandInfos = SaveGlobalBrandFileUtil.getAllBrandInfos(mContext);
		if(save_globalBrandInfos == null || save_globalBrandInfos.size() == 0){
			save_globalBrandInfos = new ArrayList<GlobalBrandInfo>();
			onRefresh();
		}else{
			globalBrandInfos = save_globalBrandInfos;
			myAdapter.notifyDataSetChanged();
		}
		
		
		return mView;
	}
	
	// 按国家加载品牌列表，空串表示全部
	private void loadData(String country) {
		// This local client shadows the field of the same name.
		LiteHttpClient client = LiteHttpClient.getInstance(mContext);
		Request request;
		// An empty country requests all brands. Any other value is percent-encoded by Uri.encode,
		// so a space becomes %20.
		if (country.equals("")) {
			request = new Request("http://203.0.113.10:80/EvlaRex/OBrand/getGlobalBrand.action?country=");
		} else {
			request = new Request("http://203.0.113.10:80/EvlaRex/OBrand/getGlobalBrand.action?country=" + Uri.encode(country));
		}
		asyncExcutor.execute(client, request, new HttpResponseHandler() {
			@Override
			protected void onSuccess(Response res, HttpStatus status, NameValuePair[] headers) {
				// Only a 200 code is parsed. Any other code sends message 2 carrying the status
				// description as the toast text.
				if (status.getCode() == 200) {

					try {
						// Passes an empty array as the fallback value for the key.
						JSONArray jsonArray = JSONUtils.getJSONArray(res.getString(), "globalBrandInfoList", new JSONArray());
						Log.e("suc", jsonArray.toString());
						// A new list is filled and shown only by message 0, so a parse failure keeps
						// the shown list. A missing field throws JSONException, and nothing is added
						// after that point.
						save_globalBrandInfos = new ArrayList<GlobalBrandInfo>();
						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject jsonObject = jsonArray.getJSONObject(i);
							int id = jsonObject.getInt("id");
							String internation = jsonObject.getString("internation");
							String flagSrc = jsonObject.getString("flagSrc");
							String country  = jsonObject.getString("country");
							String addOneStyle  = jsonObject.getString("addOneStyle");
							String checkMoney = jsonObject.getString("checkMoney");
							String applyMoney = jsonObject.getString("applyMoney");
							String applyStatement = jsonObject.getString("applyStatement");
							String authorityTime = jsonObject.getString("authorityTime");
							String registionTime = jsonObject.getString("registionTime");
							String validityTime = jsonObject.getString("validityTime");
							
							GlobalBrandInfo globalBrandInfo = new GlobalBrandInfo();
							globalBrandInfo.setAddOneStyle(addOneStyle);
							globalBrandInfo.setApplyMoney(applyMoney);
							globalBrandInfo.setApplyStatement(applyStatement);
							globalBrandInfo.setAuthorityTime(authorityTime);
							globalBrandInfo.setCheckMoney(checkMoney);
							globalBrandInfo.setCountry(country);
							globalBrandInfo.setFlagSrc(flagSrc);
							globalBrandInfo.setId(id);
							globalBrandInfo.setInternation(internation);
							globalBrandInfo.setRegistionTime(registionTime);
							globalBrandInfo.setValidityTime(validityTime);
							save_globalBrandInfos.add(globalBrandInfo);
						}
						
						// The swap and the view updates run from mHandler, on the thread whose
						// looper it was created with.
						mHandler.sendEmptyMessage(0);
					} catch (JSONException e) {
						e.printStackTrace();
						// A parse failure shows a fixed error text and leaves the list on screen
						// as it was.
						mHandler.sendMessage(mHandler.obtainMessage(2, "服务器返回数据失败"));
					}
				} else {
					Message msg = Message.obtain();
					msg.obj = status.getDescriptionInChinese();
					msg.what = 2;
					mHandler.sendMessage(msg);
				}
			}

			@Override
			protected void onFailure(Response res, HttpException e) {
				// Network failures post message 3.
				mHandler.sendEmptyMessage(3);
			}
		});
	
	}
	
	
	/**
	 * 停止刷新
	 */
	private void onLoad() {
		// Stops both pull indicators and stamps the current time as the last refresh.
		listView.stopRefresh();
		listView.stopLoadMore();
		listView.setRefreshTime(getTime());
	}

	private String getTime() {
		// Gives month, day, hour and minute, for example "03-07 14:05".
		return new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA).format(new Date());
	}
	
	
	/**
	 * Message codes: 0 shows the parsed list, 2 toasts msg.obj as text and 3 reports a network
	 * failure. Each of them ends the refresh.
	 */
	Handler mHandler = new Handler(){
		
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:// 成功
				// 这个是更新成功的关键
				globalBrandInfos = save_globalBrandInfos;
				myAdapter.notifyDataSetChanged();
				onLoad();
				// 只有非搜索状态下去存集合
				if(usrAction != SEARCH_ACTION){
					SaveGlobalBrandFileUtil.saveAllBrandInfo(mContext, save_globalBrandInfos);
				}
				usrAction = NO_ACTION;
				
				break;
				
			case 2:// 返回的状态码有误
				ToastUtils.show(mContext, (String) msg.obj);
				onLoad();
				break;
			case 3:// 无法连接网络
				ToastUtils.show(mContext, "无法连接网络");
				onLoad();
				break;

			default:
				break;
			}
		}
	};
	
	@Override
	public void onRefresh() {
		
			// Clearing the query with submit set to false does not trigger onQueryTextSubmit. The
			// next load is therefore for all brands.
			mSearchView.setQuery("", false);
			// Loads all brands after a delay of 1000 ms.
			mHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					loadData("");
				}
			}, 1000);
	}


	/**
	 * Never called while pull-load is disabled in onCreateView.
	 */
	@Override
	public void onLoadMore() {
		
	}
	
	class MyFirstAdapter extends BaseAdapter{
		private LayoutInflater mInflater;
		private Context mContext;
		
		MyFirstAdapter(Context c){
			this.mContext = c;
			mInflater = LayoutInflater.from(mContext);
		}
		
		// 每行显示三个品牌
		@Override
		public int getCount() {
			// Rows equal the item count divided by three, rounded up: 7 items give 2 + 1 = 3 rows,
			// while 6 give exactly 2.
			return globalBrandInfos.size()%3==0?globalBrandInfos.size()/3:globalBrandInfos.size()/3 + 1;
		}
		@Override
		public Object getItem(int arg0) {
			return globalBrandInfos.get(arg0);
		}
		@Override
		public long getItemId(int arg0) {
			return arg0;
		}
		
		@Override
		public View getView(final int position, View view, ViewGroup parent) {
			final ViewHolder vh;
			
			if (view == null) {
				vh = new ViewHolder();
				view = mInflater.inflate(R.layout.item_global_brand, null);
				// 三个显示位以及相应组件的初始化
				vh.layout1 = (RelativeLayout) view.findViewById(R.id.item_global_brand_layout1);
				vh.layout2 = (RelativeLayout) view.findViewById(R.id.item_global_brand_layout2);
				vh.layout3 = (RelativeLayout) view.findViewById(R.id.item_global_brand_layout3);
				vh.img1 = (ImageView) view.findViewById(R.id.item_global_brand_image1);
				vh.img2 = (ImageView) view.findViewById(R.id.item_global_brand_image2);
				vh.img3 = (ImageView) view.findViewById(R.id.item_global_brand_image3);
				vh.content1 = (TextView) view.findViewById(R.id.item_global_brand_text1);
				vh.content2 = (TextView) view.findViewById(R.id.item_global_brand_text2);
				vh.content3 = (TextView) view.findViewById(R.id.item_global_brand_text3);
				
				view.setTag(vh);
			} else {
				vh = (ViewHolder) view.getTag();
			}
			// 每一次都先重置为默认图片
			vh.img1.setBackgroundDrawable(getResources().getDrawable(R.drawable.ic_launcher));
			vh.img2.setBackgroundDrawable(getResources().getDrawable(R.drawable.ic_launcher));
			vh.img3.setBackgroundDrawable(getResources().getDrawable(R.drawable.ic_launcher));
			
			// 由于剩下的数量也是不定的，所以要知道前面每一个的可见性
			if( (position * 3 < (globalBrandInfos.size())) && (globalBrandInfos.get(position*3)!=null)){
				vh.layout1.setVisibility(View.VISIBLE);
				vh.content1.setText(globalBrandInfos.get(position * 3).getCountry());
				final ViewHolder holder = vh;
				// The flag address is a fixed prefix followed by flagSrc. A null drawable from the
				// loader falls back to the default icon.
				AsyncImageLoader.getInstance().loadDrawable(
						"http://203.0.113.10:80/EvlaRex/GlobalBrandPic/"+globalBrandInfos.get(position * 3).getFlagSrc(),
						holder.img1,
						new AsyncImageLoader.ImageCallback() {
	
							@SuppressWarnings("deprecation")
							@Override
							public void imageLoaded(Drawable imageDrawable,ImageView imageView, String imageUrl) {
								if (imageDrawable == null) {
									holder.img1.setBackgroundDrawable(getResources().getDrawable(R.drawable.ic_launcher));
								} else {
									holder.img1.setBackgroundDrawable(imageDrawable);
								}
							}
						});
				vh.layout1.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View arg0) {
						Intent intent = new Intent(mContext,GlobalBrandInfoDetailActivity.class);
						// The index is read when the slot is clicked, against whatever list
						// globalBrandInfos points to at that moment, and the record is passed to
						// the detail screen as the "info" extra.
						intent.putExtra("info", globalBrandInfos.get(position*3));
						startActivity(intent);
					}
				});
				
			}else{
				vh.layout1.setVisibility(View.INVISIBLE);
			}
			
			// Slot two holds item position*3+1 and is shown only when that index lies inside the
			// list.
			if(( (position * 3 +1) < globalBrandInfos.size() )&& (globalBrandInfos.get(position*3+1) != null)){
				
				vh.layout2.setVisibility(View.VISIBLE);
				vh.content2.setText(globalBrandInfos.get(position * 3 + 1).getCountry());
				final ViewHolder holder = vh;
				AsyncImageLoader.getInstance().loadDrawable(
						"http://203.0.113.10:80/EvlaRex/GlobalBrandPic/"+globalBrandInfos.get( position * 3+1).getFlagSrc(),
						holder.img2,
						new AsyncImageLoader.ImageCallback() {
	
							@SuppressWarnings("deprecation")
							@Override
							public void imageLoaded(Drawable imageDrawable,ImageView imageView, String imageUrl) {
								if (imageDrawable == null) {
									holder.img2.setBackgroundDrawable(getResources().getDrawable(R.drawable.ic_launcher));
								} else {
									holder.img2.setBackgroundDrawable(imageDrawable);
								}
							}
						});
				
				vh.layout2.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View arg0) {
						Intent intent = new Intent(mContext,GlobalBrandInfoDetailActivity.class);
						intent.putExtra("info", globalBrandInfos.get(position*3+1));
						startActivity(intent);
					}
				});
				
			}else{
				vh.layout2.setVisibility(View.INVISIBLE);
			}
			
			// Slot three holds item position*3+2 and follows the same visibility rule.
			if (((position * 3 + 2)<globalBrandInfos.size()) && (globalBrandInfos.get(position*3+2) != null)) {
				
				vh.layout3.setVisibility(View.VISIBLE);
				vh.content3.setText(globalBrandInfos.get(position * 3 + 2).getCountry());
				final ViewHolder holder = vh;
				AsyncImageLoader.getInstance().loadDrawable(
						"http://203.0.113.10:80/EvlaRex/GlobalBrandPic/"+globalBrandInfos.get( position * 3+2).getFlagSrc(),
						holder.img3,
						new AsyncImageLoader.ImageCallback() {
							
							@SuppressWarnings("deprecation")
							@Override
							public void imageLoaded(Drawable imageDrawable,ImageView imageView, String imageUrl) {
								if (imageDrawable == null) {
									holder.img3.setBackgroundDrawable(getResources().getDrawable(R.drawable.ic_launcher));
								} else {
									holder.img3.setBackgroundDrawable(imageDrawable);
								}
							}
						});
				
				
				vh.layout3.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						Intent intent = new Intent(mContext,GlobalBrandInfoDetailActivity.class);
						intent.putExtra("info", globalBrandInfos.get(position*3+2));
						startActivity(intent);
					}
				});

			}else{
				vh.layout3.setVisibility(View.INVISIBLE);
			}
			
			return view;
		}
		
		/**
		 * Caches the three slots' views in the row's tag so recycled rows skip findViewById.
		 */
		class ViewHolder {
			RelativeLayout layout1, layout2, layout3;
			ImageView img1, img2, img3;
			TextView content1, content2, content3;
		}
	}
	
	
}
