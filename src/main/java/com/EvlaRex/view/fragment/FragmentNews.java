/*
 * Shows a paged news list with a scrolling banner as its first header, and lets the user pull down
 * to refresh and pull up to load more. The list first shows the items cached by
 * SaveNewInfoFileUtil, then the banner request and the first page request run. Network callbacks
 * never touch views: they parse the JSON and post a message to mHandler, which updates the
 * adapter, the banner and the pull indicators. The usrAction field is shared by all of these
 * steps, so only one refresh or load-more runs at a time. Each successful page is written back to
 * the cache.
 */
package com.EvlaRex.view.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.EvlaRex.Adapter.NewListAdapter;
import com.EvlaRex.R;
import com.EvlaRex.common.util.JSONUtils;
import com.EvlaRex.common.util.ToastUtils;
import com.EvlaRex.common.widgets.XListView;
import com.EvlaRex.entity.BannerInfo;
import com.EvlaRex.entity.NewsInfo;
import com.EvlaRex.util.ConnectUtils;
import com.EvlaRex.util.SaveNewInfoFileUtil;
import com.EvlaRex.view.NewsInfoActivity;
import com.EvlaRex.widget.BannerView;
import com.litesuits.android.log.Log;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 资讯模块
 */
public class FragmentNews extends BaseFragment implements XListView.IXListViewListener {
	/**
	 * Values of usrAction. GET_ALLLIST is also passed to loadData as a page number, so its value 1
	 * means the first page as well.
	 */
	private static final int NO_ACTION = 0;//最初，无操作 
	private static final int GET_ALLLIST = 1;//获取整个list的内容
	private static final int GET_MORELIST = 2;//当拉取到底部的时候，更新，并且请求数据
	/**
	 * Message codes handled by mHandler; the network callbacks send them.
	 */
	private static final int LOAD_REFRESH_DATA_SUCCESS_FINISH=200;//成功获取数据，刷新数据。
	private static final int LOAD_MORE_DATA_SUCCESS_FINISH=201;//成功获取更多数据，更新数据
	private static final int LOAD_DATA_ERROR=202;//加载失败
	private static final int LOAD_BANNER_INFO=203;//banner加载成功

	private static final int LOAD_BANNER_NODATA=204;//banner成功，但是没数据
	private static final int LOAD_BANNER_ERROR=205;//banner加载失败

	/**
	 * Sent as the page size. A page that returns fewer items than this turns off
	 * pull-to-load-more.
	 */
	private static final int pageSize = 15;
	private NewListAdapter mAdapter;
	private Context mContext;
	/**
	 * The page last merged into the list. mHandler resets it to 1 after a refresh and adds 1 after
	 * a load-more.
	 */
	private  int page = 1;
	/**
	 * Set before a request starts and put back to NO_ACTION when mHandler finishes with it, so a
	 * second pull made meanwhile only closes its indicator.
	 */
	private int usrAction=NO_ACTION;
	public XListView listView;
	View mainView;

	public void onStop() {
		super.onStop();
		if(mBannerView!=null){
			mBannerView.stopScroll();
		}
	};
	public void onStart() 
	{
		super.onStart();
		if(mBannerView!=null){
			mBannerView.startScroll();
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mainView=inflater.inflate(R.layout.view_news, container,false);
		initParams();
		initData();
		return mainView; 	 
	}

	/**
	 * 初始化数据
	 */
	private void initData() {
	
		// Starts with the cached items, so content shows before any network reply.
		mAdapter=new NewListAdapter(mContext, SaveNewInfoFileUtil.getAllNewInfos(mContext));
		listView.setAdapter(mAdapter);
	
		//初始化点击事件
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// List positions below 2 are skipped, and position 2 maps to adapter index 0.
				int positionNew=position-2;
				
				if(positionNew>=0){
					NewsInfo newsInfo=mAdapter.getNewsInfoList().get(positionNew);
					Intent intent=new Intent(mContext, NewsInfoActivity.class);
					intent.putExtra("newinfo", newsInfo);
					startActivity(intent);
				}
			}
		});
	
		//加载banner
		loadBanner();
		//初始化加载网络数据
		loadData(GET_ALLLIST);
	}

	@SuppressWarnings("deprecation")
	private void initParams() {
		// The application context outlives the activity. It is used for the adapter, toasts and
		// the cache.
		mContext = getActivity().getApplicationContext();
		//初始化LISTVIEW
		listView = (XListView) mainView.findViewById(R.id.view_news_listview);
		initBannerView();
		// Added as a header before initData calls setAdapter, which ListView requires on older
		// platform versions.
		listView.addHeaderView(mBannerView);
		listView.setPullRefreshEnable(true);
		//设置底部加载时候显示，如果请求数为0条 的时候无法拉动加载。
		listView.setPullLoadEnable(true);
		// Loading more needs an explicit pull instead of starting when the list reaches its end.
		listView.setAutoLoadEnable(false);
		listView.setXListViewListener(this);
		listView.setRefreshTime(getTime());
		
	}

	//宣传的banner
	BannerView mBannerView;
	private void initBannerView() {
		mBannerView=new BannerView(mContext);
	}

	//加载banner数据
	private void loadBanner() {
		// The reply is parsed on the callback and handed to mHandler as a list of BannerInfo.
		ConnectUtils.getInstant().getNew("http://203.0.113.10:80/EvlaRex/OBrand/banner", new ConnectUtils.ResponseInterface() {
			@Override
			public void success(Object... response) {
				String responseString=(String) response[0];
				Log.e("banner", responseString);
				boolean isSuccess=JSONUtils.getBoolean(responseString, "success",false);
				// A false or missing success flag reports NODATA. A missing data array counts as an
				// empty one. A malformed data array is only logged and sends no message, so the
				// banner keeps its current content.
				if(isSuccess){
					try {
						JSONArray dataArray=JSONUtils.getJSONArray(responseString,"data", new JSONArray());
						List<BannerInfo> bannerInfos=new ArrayList<BannerInfo>();
						
						for(int i=0;i<dataArray.length();i++){
							JSONObject jsonObject=dataArray.getJSONObject(i);
							int id = JSONUtils.getInt(jsonObject, "id", 0);
							int type = JSONUtils.getInt(jsonObject, "type", 0);
							String link = JSONUtils.getString(jsonObject, "link", "");
							String pic = JSONUtils.getString(jsonObject, "pic", "");
							
							bannerInfos.add(new BannerInfo(id, type, link, pic));
						}
						
						//广播消息
						Message msg=Message.obtain();
						msg.what=LOAD_BANNER_INFO;
						msg.obj=bannerInfos;
						mHandler.sendMessage(msg);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}else{
					mHandler.sendEmptyMessage(LOAD_BANNER_NODATA);
				}
			}
			
			@Override
			public void fail(Object... response) {
				Log.e("responese-msgnamme", ""+response[0]);
				mHandler.sendEmptyMessage(LOAD_BANNER_ERROR);
			}
		});
	}
	/**
	 * 获得更新内容
	 */
	@Override
	public void onRefresh() {
		// Only one action may run; if one is already pending, this pull just closes its indicator.
		if(usrAction==NO_ACTION){
			usrAction=GET_ALLLIST;
			// The request starts after one second, and the refresh indicator stays visible
			// meanwhile.
			mHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					loadData(GET_ALLLIST);
				}
			}, 1000);
		}else{
			onLoad();
		}
	}
	/**
	 * 拉取到底部
	 */
	@Override
	public void onLoadMore() {
		if(usrAction==NO_ACTION){
			usrAction=GET_MORELIST;
			mHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					// With page at 1 this requests page 2; on success mHandler moves page to 2.
					loadData(page+1);
				}
			}, 1000);
			
		}else{
			onLoad();
		}
	}



	/**
	 * Closes both the refresh and load-more indicators, whichever is open, and stamps the refresh
	 * time.
	 */
	private void onLoad() {
		listView.stopRefresh();
		listView.stopLoadMore();
		listView.setRefreshTime(getTime());
	}

	/**
	 * Month-day hour:minute text, shown as the last refresh time.
	 */
	private String getTime() {
			return new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA)
				.format(new Date());
	}


	/**
	 * 不展示的时候，停止banner滚动
	 */
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		if(mBannerView!=null){
			//停止滚动
			mBannerView.stopScroll();
		}
	}
	/**
	 * The no-arg Handler binds to the looper of the thread that builds the fragment, so all view
	 * updates run there.
	 */
	Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case LOAD_REFRESH_DATA_SUCCESS_FINISH: {// do refresh
				// A load-more advances page by one. A refresh overrides it back to 1, so the next
				// load-more asks for page 2.
				++page;
				if(usrAction==GET_ALLLIST){
					page=1;
				}
				
				  @SuppressWarnings("unchecked")
				List<NewsInfo> mInfos = (List<NewsInfo>) msg.obj;
				
					// A page of 15 keeps load-more on; a page of 12 means no more pages and turns
					// it off.
					if (mInfos.size() < pageSize) {
						listView.setPullLoadEnable(false);
					} else {
						listView.setPullLoadEnable(true);
					}
					
					//累加数据，刷新时只保留第一页
					List<NewsInfo> newsInfosList2=mInfos;
					// For a load-more, the existing items are put in front, so the new page ends
					// up at the bottom. A refresh keeps only the new page.
					if(usrAction!=GET_ALLLIST){
						newsInfosList2.addAll(0, mAdapter.getNewsInfoList());
					}
	            	mAdapter = new NewListAdapter(mContext, newsInfosList2);
	    			listView.setAdapter(mAdapter);
	    			mAdapter.notifyDataSetChanged();
	    			if(usrAction!=GET_ALLLIST){
						// Selecting the position past the old size scrolls to the end of the
						// merged list.
						listView.setSelection(newsInfosList2.size());//选择最后一条
					}
	    			onLoad();
	    			usrAction=NO_ACTION;
	            
	            // The cache always holds exactly what the list shows, and initData reads it back
	            // on the next creation.
	            SaveNewInfoFileUtil.saveAllNewInfo(mContext, newsInfosList2);
				break;
			}

			case LOAD_DATA_ERROR: {
				ToastUtils.show(mContext, "\u83b7\u53d6\u6570\u636e\u5931\u8d25\uff0c\u8bf7\u68c0\u67e5\u7f51\u7edc\uff01");
				onLoad();
				usrAction=NO_ACTION;
				break;
			}
			case LOAD_BANNER_INFO:{
				//成功获取内容
				Log.e("refreshBBanners", "asd");

				// The cast holds because only loadBanner sends LOAD_BANNER_INFO, and always with a
				// List of BannerInfo.
				mBannerView.setRunningData((List<BannerInfo>) msg.obj);
				break;
			}
			case LOAD_BANNER_NODATA:{
				ToastUtils.show(mContext, "\u83b7\u53d6banner \u6570\u636e\u4e3a\u7a7a");
				break;
			}
			case LOAD_BANNER_ERROR:{
				//失败
				ToastUtils.show(mContext, "\u83b7\u53d6banner\u6570\u636e\u5931\u8d25\uff0c\u8bf7\u68c0\u67e5\u7f51\u7edc\uff01");
				break;
				
			}
			default:{
				// Any unknown code just frees usrAction.
				usrAction=NO_ACTION;
				break;
			}
			}
		}

	};   

	/**
	 * 加载数据
	 * @param page 要请求的页码
	 */
	protected void loadData(int page) {
		 // The parameter hides the field page. A value of 1 marks a refresh, so usrAction becomes
		 // GET_ALLLIST even on the first load, which never went through onRefresh.
		 if(page==GET_ALLLIST){
				usrAction=GET_ALLLIST;
			} 
		 //设置连接参数
		 Map<String, String> map=new HashMap<String, String>();
		 map.put("page", page+"");
		 map.put("pageSize", pageSize+"");
		 ConnectUtils.getInstant().post("http://203.0.113.10:80/EvlaRex/OBrand/getNewsInfo.action", map, new ConnectUtils.ResponseInterface() {
			//成功获得内容
			@Override
			public void success(Object... response) {
				try {
					// The items are read from the newInfoList array of the reply.
					JSONArray jsonArray=JSONUtils.getJSONArray((String)response[0], "newInfoList", null);
					Log.e("suc", jsonArray.toString());
					List<NewsInfo> save_newsInfosList=new ArrayList<NewsInfo>();
					for(int i=0;i<jsonArray.length();i++){
						JSONObject jsonObject=jsonArray.getJSONObject(i);
						jsonObject.getInt("id");
						String newTitle=jsonObject.getString("newTitle");
						String newSimple=jsonObject.getString("newSimple");
						String newContent=jsonObject.getString("newContent");
						// A JSON null picture source becomes an empty string, which later marks
						// the item as having no picture.
						String newPicSrc=jsonObject.get("newPicSrc")==JSONObject.NULL?"":jsonObject.getString("newPicSrc");
						String newDate=jsonObject.getString("newDate");
						String fromSource=jsonObject.getString("fromSource");
						String authorString=jsonObject.getString("authorString");
						jsonObject.getString("date");
						
						// Items with an empty title or content are dropped, so a full page of 15
						// can yield fewer and turn off load-more.
						if(!newTitle.equals("")&&!newContent.equals("")){
							NewsInfo newsInfo=new NewsInfo();
							newsInfo.setContent(newContent);
							if(newPicSrc==null||newPicSrc.equals("")){
								newsInfo.setIsPic(false);
							}else{
								newsInfo.setIsPic(true);
							}
							newsInfo.setFromSource(fromSource);
							newsInfo.setNewDate(newDate);
							
							newsInfo.setPicSrc(newPicSrc);
							newsInfo.setTime(newDate);
							newsInfo.setTitle(newTitle);
							newsInfo.setAuthorString(authorString);
							newsInfo.setNewSimple(newSimple);
							//添加到list
							save_newsInfosList.add(newsInfo);
						}
					}
					//通知视图上树
					Message msg=Message.obtain();
					msg.what=LOAD_REFRESH_DATA_SUCCESS_FINISH;
					msg.obj=save_newsInfosList;
					mHandler.sendMessage(msg);
				} catch (JSONException e) {
					// One missing field or a bad element discards the whole page and shows the
					// error toast.
					mHandler.sendEmptyMessage(LOAD_DATA_ERROR);
					e.printStackTrace();
				}
				
			}
			
			@Override
			public void fail(Object... response) {
				mHandler.sendEmptyMessage(LOAD_DATA_ERROR);
			}
		});

	}


}
