/*
 * Shows a pull-to-refresh list of categories, each with an id, a cateNo and a cateName, and opens
 * TransferActivity for the row that is tapped. onCreateView first shows the list saved in a local
 * file and asks the server only when that file gives nothing. loadData parses the response into
 * save_classInfos and sends a message to mHandler. mHandler then swaps that list into classInfos,
 * refreshes the adapter, ends the refresh indicator and saves the list back to the file. Error
 * paths send message 2 with text or message 3, and both show a toast. MyAdapter reads classInfos
 * directly, so every new assignment to it must be followed by notifyDataSetChanged.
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
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.EvlaRex.R;
import com.EvlaRex.common.util.JSONUtils;
import com.EvlaRex.common.util.ToastUtils;
import com.EvlaRex.common.widgets.XListView;
import com.EvlaRex.entity.ClassInfo;
import com.EvlaRex.util.SaveClassInfoFileUtil;
import com.EvlaRex.view.TransferActivity;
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

public class FragmentTransfer extends BaseFragment implements XListView.IXListViewListener {

	HttpAsyncExcutor asyncExcutor;
	LiteHttpClient client;
	public XListView listView;
	/**
	 * Staging list that a response fills before mHandler publishes it as classInfos.
	 */
	public List<ClassInfo> save_classInfos;
	/**
	 * The list the adapter reads. It is static, so every instance of this fragment sees the same
	 * list.
	 */
	public static List<ClassInfo> classInfos;
	MyAdapter myAdapter;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View mView = inflater.inflate(R.layout.fragment_three, container, false);
		//创建连接
		asyncExcutor = new HttpAsyncExcutor();
		client = LiteHttpClient.getInstance(mContext);
		listView = (XListView)mView.findViewById(R.id.fragment_three_listview);
		// Both lists start out empty, so getCount returns 0 before any data has been assigned.
		save_classInfos = new ArrayList<ClassInfo>();
		classInfos = new ArrayList<ClassInfo>();
		listView.setPullRefreshEnable(true);
		// Only pull-to-refresh is turned on, which is why onLoadMore can stay empty.
		listView.setPullLoadEnable(false);
        listView .setAutoLoadEnable(false);
        listView .setXListViewListener(this);
        listView.setRefreshTime(getTime());
        
		myAdapter = new MyAdapter(mContext);
		listView.setAdapter(myAdapter);
        // getAllClassInfos may return null or an empty list. In both cases a request is made;
        // otherwise the saved list is shown with no network call until the user pulls to refresh.
        save_classInfos = SaveClassInfoFileUtil.getAllClassInfos(mContext);
        if (save_classInfos == null || save_classInfos.size() == 0) {
			save_classInfos = new ArrayList<ClassInfo>();
			loadData();
		}else {
			// This shares the list object rather than copying it.
			classInfos = save_classInfos;
			myAdapter.notifyDataSetChanged();
		}
		return mView;
	}
	
		
	//从服务器端请求数据
	private void loadData() {
		asyncExcutor.execute(client,new Request("http://203.0.113.10:80/EvlaRex/OBrand/brandcate"), new HttpResponseHandler() {
			@Override
			protected void onSuccess(Response res, HttpStatus status, NameValuePair[] headers) {
				// Only status 200 is parsed. Any other status shows its Chinese description
				// through message 2.
				if (status.getCode() == 200) {
					String str = res.getString();
					// A missing or false "success" flag is handled like a server failure and shows
					// the fixed error text.
					boolean flag = JSONUtils.getBoolean(str, "success", false);
					if (flag) {
						// A fresh list is built each time, so the list already assigned to
						// classInfos is not changed while the rows are still showing it.
						save_classInfos = new ArrayList<ClassInfo>(); // 新列表，在mHandler里显示
						try {
							// The body is read again here. A missing "data" gives an empty array,
							// so an empty list is still published and saved.
							JSONArray jsonArray = JSONUtils.getJSONArray(res.getString(), "data", new JSONArray());
							for (int i = 0; i < jsonArray.length(); i++) {
								JSONObject jsonObject = jsonArray.getJSONObject(i);
								// getInt and getString throw when a key is missing, so one bad
								// element drops the whole batch and sends message 2 instead.
								int id = jsonObject.getInt("id");
								String type = jsonObject.getString("cateNo");
								String content = jsonObject.getString("cateName");
								ClassInfo classInfo = new ClassInfo();
								classInfo.setContent(content);
								classInfo.setId(id);
								classInfo.setType(type);
								save_classInfos.add(classInfo);
							}
							// The results reach the list only through mHandler, and every list and
							// adapter update is made there.
							mHandler.sendEmptyMessage(0);
						} catch (JSONException e) {
							e.printStackTrace();
							mHandler.sendMessage(mHandler.obtainMessage(2, "服务器返回数据失败"));
						}
					} else {
						Message msg = Message.obtain();
						msg.obj = "服务器返回数据失败";
						msg.what = 2;
						mHandler.sendMessage(msg);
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
				// Network-level failure. Message 3 carries no text, because mHandler uses a fixed
				// toast for it.
				mHandler.sendEmptyMessage(3);
			}
		});
	}
	
	/**
	 * The no-argument Handler is bound to the Looper of the thread that constructs the fragment.
	 * Message 0 publishes the list, 2 shows msg.obj and 3 shows a fixed text, and every branch
	 * calls onLoad so the refresh header does not keep spinning.
	 */
	Handler mHandler = new Handler(){
		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				classInfos = save_classInfos;
				myAdapter.notifyDataSetChanged();
				onLoad();
				// The list is saved after it is shown, so the next onCreateView shows it without a
				// request.
				SaveClassInfoFileUtil.saveAllClassInfo(mContext, classInfos);
				break;
			case 3:
				ToastUtils.show(mContext, "无法连接网络");
				onLoad();
				break;
			case 2:
				ToastUtils.show(mContext, (String) msg.obj);
				onLoad();
				break;

			default:
				break;
			}
		};
	};

	/**
	 * Stops both the header and footer indicators and stamps the current time as the last refresh.
	 */
	private void onLoad() {
        listView.stopRefresh();//刷新关闭
        listView.stopLoadMore();
        listView.setRefreshTime(getTime());//更新刷新时间
    }
	
	private String getTime() {
		// Formats as month-day and 24-hour hour:minute, with no year.
		return new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA).format(new Date());
	}
	//刷新
	@Override
	public void onRefresh() {
		// The request starts one second after the pull, and the delay is posted on the same
		// handler that later receives the result.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				loadData();
			}
		}, 1000);
	}

	@Override
	public void onLoadMore() {
	}

	
	//adapter
    class MyAdapter extends BaseAdapter {
		private LayoutInflater mInflater;
		private Context mContext;
		
		MyAdapter(Context mContext) {
			this.mContext = mContext;
			mInflater = LayoutInflater.from(mContext);
		}
		@Override
		public int getCount() {
			// The count follows whichever list is currently assigned to classInfos.
			return classInfos.size();
		}
		@Override
		public Object getItem(int position) {
			return classInfos.get(position);
		}
		@Override
		public long getItemId(int position) {
			return position;
		}
		@Override
		public View getView( final int position, View view, ViewGroup parent) {
			ViewHolder vh;
			// A recycled row keeps its ViewHolder in the tag, so findViewById runs only when a row
			// is first inflated.
			if (view == null) {
				vh = new ViewHolder();
				view = mInflater.inflate(R.layout.item_listview_classinfo, null);
				vh.item_listview_classinfo_content = (TextView)view.findViewById(R.id.item_listview_classinfo_content);
				vh.item_listview_classinfo_type = (TextView)view.findViewById(R.id.item_listview_classinfo_type);
				view.setTag(vh);
			}else {
				vh = (ViewHolder) view.getTag();
			}
			// cateNo is wrapped in fixed text before and after it. For example, a cateNo of "3" is
			// placed between the two characters.
			vh.item_listview_classinfo_type.setText("第"+classInfos.get(position).getType()+"类");
			vh.item_listview_classinfo_content.setText(classInfos.get(position).getContent());
			// A new listener is set each time the row is bound. It reads classInfos at click time,
			// so it passes whatever item is at that position at that moment.
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(mContext, TransferActivity.class);
					// Passing the ClassInfo as an extra requires it to be Serializable or
					// Parcelable.
					intent.putExtra("info", classInfos.get(position));//传递信息
					// FLAG_ACTIVITY_NEW_TASK lets startActivity work when mContext is not an
					// Activity context.
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					mContext.startActivity(intent);
				}
			});
			return view;
		}
		class ViewHolder{//布局缓存
			TextView item_listview_classinfo_content;
			TextView item_listview_classinfo_type;
		}
	}
	
	
	
}
