/*
 * Shows a paged news list in an XListView with pull-to-refresh and automatic load-more. On
 * creation it shows the list cached by SaveNewInfoFileUtil, or requests page 1 when the cache is
 * empty. loadData sends page and pageSize and parses the "newInfoList" array into
 * save_newsInfosList inside the response callback. It then messages mHandler, which replaces (page
 * 1) or extends newsInfosList, rewrites the cache, clears the staging list and stops the list's
 * spinners. usrAction lets refresh and load-more start a request only while no other is pending,
 * and only the handler resets it to NO_ACTION. Tapping a row opens NewsInfoActivity with that
 * item.
 */
package com.EvlaRex.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.EvlaRex.R;
import com.EvlaRex.common.util.AsyncImageLoader;
import com.EvlaRex.common.util.JSONUtils;
import com.EvlaRex.common.util.ToastUtils;
import com.EvlaRex.common.widgets.XListView;
import com.EvlaRex.entity.NewsInfo;
import com.EvlaRex.util.SaveNewInfoFileUtil;
import com.litesuits.android.log.Log;
import com.litesuits.http.LiteHttpClient;
import com.litesuits.http.async.HttpAsyncExcutor;
import com.litesuits.http.data.HttpStatus;
import com.litesuits.http.data.NameValuePair;
import com.litesuits.http.exception.HttpException;
import com.litesuits.http.request.Request;
import com.litesuits.http.response.Response;
import com.litesuits.http.response.handler.HttpResponseHandler;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings({"unused","deprecation"})
public class NewsActivity extends Activity implements XListView.IXListViewListener{
	
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		}
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		}

	// NO_ACTION, GET_ALLLIST and GET_MORELIST are the values of usrAction; the 20x codes are
	// mHandler message types.
	private static final int NO_ACTION=0;
	private static final int GET_ALLLIST=1;
	private static final int GET_MORELIST=2;
	private static final int LOAD_REFRESH_DATA_SUCCESS_FINISH = 200;
	private static final int LOAD_MORE_DATA_SUCCESS_FINISH=201;
	private static final int LOAD_DATA_ERROR=202;
	// page is 1-based and holds the page being requested, else the last page loaded. pageSize is
	// sent with every request.
	private int pageSize=15;													//首页分页参数
	private int page=1;													//首页分页参数
	// Set to GET_ALLLIST or GET_MORELIST by onRefresh or onLoadMore, and reset to NO_ACTION only
	// when mHandler handles a message.
	private int usrAction=NO_ACTION;												//用户当前的行为
	private Context mContext;
	
	// The list the adapter reads on every call. Replacing this field and then calling
	// notifyDataSetChanged is enough to change what is shown.
	private List<NewsInfo> newsInfosList;
	// Staging list that loadData appends parsed items to. It must be empty before each request, so
	// the handler clears it after every result.
	private List<NewsInfo> save_newsInfosList;

	
	private listAdapter mAdapter;
	public static XListView listView; 
	AsyncImageLoader asyncImageLoader;
	
	// 请求对象
	LiteHttpClient client;

	// 异步线程池
	HttpAsyncExcutor asyncExcutor;

	// Created in a field initializer on the main thread, so it is bound to the main looper and all
	// list and adapter updates below run on the UI thread.
	Handler mHandler=new Handler(){
		public void handleMessage(android.os.Message msg) {
		switch (msg.what) {
		case LOAD_REFRESH_DATA_SUCCESS_FINISH:
			Log.e("size", save_newsInfosList.size()+"");
			// For a refresh, a new list replaces the displayed one; it is a copy so that clearing
			// the staging list afterwards does not empty it. Example: after pages 1–3 (45 items) a
			// refresh shows only the 15 new page-1 items.
			if(page==1){
				Log.e("line", "line1");
				newsInfosList=new ArrayList<NewsInfo>();
				newsInfosList.addAll(save_newsInfosList);
				mAdapter.notifyDataSetChanged();
			}else{
				Log.e("line", "line2");
				// An empty page rolls page back, so the next load-more asks for the same number
				// again. Example: page 3 returns nothing, page becomes 2, and the next onLoadMore
				// requests 3 again.
				if(save_newsInfosList.size()>0){
					newsInfosList.addAll(save_newsInfosList);
					mAdapter.notifyDataSetChanged();
				}else{
					--page;
				}
			}
			// The whole displayed list is written to the cache after every successful load,
			// replacing what was saved before.
			boolean flat=SaveNewInfoFileUtil.saveAllNewInfo(mContext, newsInfosList);
			if(!flat){
				ToastUtils.show(mContext, "保存文件失败！");
			}
			save_newsInfosList.clear();
			onLoad();
			usrAction=NO_ACTION;
			break;
		case LOAD_DATA_ERROR:
			ToastUtils.show(mContext, "获取数据失败，请检查网络！");
			// Only onLoadMore increments page before requesting, so only a failed load-more rolls
			// it back; a failed refresh leaves page at 1.
			if(usrAction==GET_MORELIST){
				--page;
			}
			save_newsInfosList.clear();
			onLoad();
			usrAction=NO_ACTION;
			break;
		default:
			// Any other message type still releases the usrAction gate so later refreshes are not
			// blocked.
			usrAction=NO_ACTION;
			break;	
		}
	}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.view_news);
		mContext=this;

		asyncImageLoader = new AsyncImageLoader();
		asyncExcutor = new HttpAsyncExcutor();// 异步线程池
		client = LiteHttpClient.getInstance(mContext);

		initWidget();
		
		save_newsInfosList=new ArrayList<NewsInfo>();
		newsInfosList=new ArrayList<NewsInfo>();
		mAdapter=new listAdapter(mContext);
		listView.setPullRefreshEnable(true);
		listView.setPullLoadEnable(true);
		listView.setAutoLoadEnable(true);
		listView.setXListViewListener(this);
		listView.setRefreshTime(getTime());
		listView.setAdapter(mAdapter);
		
		// A null or empty cache triggers a fetch of page 1. A non-empty cache is shown as is with
		// page still 1, so the first load-more requests page 2.
		save_newsInfosList=SaveNewInfoFileUtil.getAllNewInfos(mContext);
		if(save_newsInfosList==null||save_newsInfosList.size()==0){
			//首次刷新数据；
			save_newsInfosList=new ArrayList<NewsInfo>();
			loadData(1);
		}else{
			newsInfosList=save_newsInfosList;
			// 缓存列表只作为下载结果的暂存区，不能与显示列表共用
			save_newsInfosList=new ArrayList<NewsInfo>();
			mAdapter.notifyDataSetChanged();
		}
	}

	
	// Formats the current time as month-day hour:minute with two-digit fields, shown as the list's
	// last refresh time.
	private String getTime() {
		return new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA)
				.format(new Date());
	}
	// Requests one page. Page 1 also resets the page counter; for later pages the caller has
	// already advanced page. Results reach the UI only through mHandler messages.
	protected void loadData(final int pageNumber) {
		Request mRequest = new Request("http://203.0.113.10/EvlaRex/OBrand/getNewsInfo.action");
		mRequest.addParam("page", pageNumber+"");														//第几页
		mRequest.addParam("pageSize", pageSize+"");													//每页的条数
		if(pageNumber==1){
			page=1;
		}
		asyncExcutor.execute(client, mRequest, new HttpResponseHandler() {
			@Override
			protected void onSuccess(Response res, HttpStatus status,
					NameValuePair[] headers) {
				if (status.getCode() == 200) {
					try {
						// An empty JSONArray is given as the default value for the "newInfoList"
						// lookup.
						JSONArray msgJson = JSONUtils.getJSONArray(res.getString(), "newInfoList", new JSONArray());
						for(int i=0;i<msgJson.length();i++){
							JSONObject tempObject=msgJson.getJSONObject(i);
							// getInt and getString throw JSONException when a key is missing. That
							// aborts the whole page and sends LOAD_DATA_ERROR, and the handler
							// then clears any items already staged.
							int id = tempObject.getInt("id");
							String newTitle=tempObject.getString("newTitle");
							String newSimple=tempObject.getString("newSimple");
							String newContent=tempObject.getString("newContent");
							String newPicSrc=tempObject.getString("newPicSrc");
							String newDate=tempObject.getString("newDate");
							String fromSource=tempObject.getString("fromSource");
							String authorString=tempObject.getString("authorString");
							String date = tempObject.getString("date");
							// Entries with an empty title or empty content are dropped, so a page
							// can yield fewer than pageSize items.
							if(newTitle.equals("")||newTitle==null){
								continue;
							}
							if(newContent.equals("")||newContent==null){
								continue;
							}
							NewsInfo mInfo=new NewsInfo();
							mInfo.setContent(newContent);
							// isPic decides in the adapter whether the row's image view is shown
							// and an image is fetched.
							if(newPicSrc==null||newPicSrc.equals("")){
								mInfo.setIsPic(false);
							}else{
								mInfo.setIsPic(true);
							}
							Log.e("idid", id+"");
							Log.e("newTitle", newTitle+"");
							mInfo.setFromSource(fromSource);
							mInfo.setNewDate(newDate);
							mInfo.setPicSrc(newPicSrc);
							mInfo.setTime(newDate);
							mInfo.setTitle(newTitle);
							mInfo.setAuthorString(authorString);
							mInfo.setNewSimple(newSimple);
							save_newsInfosList.add(mInfo);
						}
						// Sent even when no entry survives the filters; the handler then treats
						// the result as an empty page.
						mHandler.sendEmptyMessage(LOAD_REFRESH_DATA_SUCCESS_FINISH);
					} catch (JSONException e) {	
						mHandler.sendEmptyMessage(LOAD_DATA_ERROR);
						e.printStackTrace();
					}
				} else {
					// Any status other than 200 is reported the same way as a network failure.
					Message msg=Message.obtain();
					msg.what=LOAD_DATA_ERROR;
					mHandler.sendMessage(msg);
				}
			}

			@Override
			protected void onFailure(Response res, HttpException e) {
				mHandler.sendEmptyMessage(LOAD_DATA_ERROR);
			}
		});	
	}
	private void initWidget() {
		listView=(XListView)findViewById(R.id.view_news_listview);
	}
	
	@Override
	public void onRefresh() {
		// Ignored while another request is pending. The request starts after a 1000 ms delay, and
		// usrAction stays GET_ALLLIST until the handler answers.
		if(usrAction==NO_ACTION){
			usrAction=GET_ALLLIST;
			mHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					loadData(1);
				}
			}, 1000);
		}
	}
	// Stops both indicators whichever one started, so one call covers both the refresh path and
	// the load-more path.
	private void onLoad() {
		listView.stopRefresh();
		listView.stopLoadMore();
		listView.setRefreshTime(getTime());
	}
	@Override
	public void onLoadMore() {
		// page is advanced before the request is posted; the handler undoes this on error or on an
		// empty page.
		if(usrAction==NO_ACTION){
			usrAction=GET_MORELIST;
			page++;//可以加载下一页了，page++
			mHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					loadData(page);
				}
			}, 1000);
		}
	}
	// An inner class so it reads the outer newsInfosList field directly, not a copy taken at
	// construction.
	class listAdapter extends BaseAdapter{

		private Context mContext;
		private LayoutInflater mInflater;
		
		public listAdapter(Context mContext) {
			super();
			this.mContext = mContext;
			mInflater = LayoutInflater.from(mContext);
		}
		@Override
		public int getCount() {
			return newsInfosList.size();
		}
		@Override
		public Object getItem(int position) {
			return newsInfosList.get(position);
		}
		@Override
		public long getItemId(int position) {
			// The id is just the position, so it does not identify a news item across refreshes.
			return position;
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			// Recycled row views carry their ViewHolder in the tag, so findViewById runs only when
			// a row is first inflated.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.item_listview_news_with_pic, null);
				holder.img = (ImageView) convertView.findViewById(R.id.item_listview_news_with_pic_img);
				holder.content = (TextView) convertView.findViewById(R.id.item_listview_news_with_pic_content);
				holder.title = (TextView) convertView.findViewById(R.id.item_listview_news_with_pic_title);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// Visibility is set in both branches because a recycled row may come from an item with
			// the other setting.
			if(newsInfosList.get(position).getIsPic()){
					holder.img.setVisibility(View.VISIBLE);
					Drawable img=asyncImageLoader.loadDrawable("http://203.0.113.10/EvlaRex/NewInfoPic/"+newsInfosList.get(position).getPicSrc(), holder.img, new AsyncImageLoader.ImageCallback() {
						@Override
						public void imageLoaded(Drawable imageDrawable, ImageView imageView,
								String imageUrl) {
							imageView.setBackgroundDrawable(imageDrawable);
						}
					});
					// A null return shows the launcher icon until the loader's callback, if
					// invoked, sets the fetched image.
					if(img==null){
						holder.img.setBackgroundDrawable(getResources().getDrawable(R.drawable.ic_launcher));
					}else{
						holder.img.setBackgroundDrawable(img);
					}
			}else{
				holder.img.setVisibility(View.GONE);
			}
			holder.content.setText(newsInfosList.get(position).getContent());
			holder.title.setText(newsInfosList.get(position).getTitle());
			
			// Captured as final for the listener. The listener is set again on every bind, so a
			// recycled row opens the item it now shows.
			final NewsInfo newsInfo=newsInfosList.get(position);
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent=new Intent(NewsActivity.this, NewsInfoActivity.class);
					intent.putExtra("newinfo", newsInfo);
					startActivity(intent);
				}
			});
			return convertView;
		}
		class ViewHolder {
			ImageView img;
			TextView content;
			TextView title;
		}
	
	}
	
}
