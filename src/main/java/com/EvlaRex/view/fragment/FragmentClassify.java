/*
 * Shows trademark classes in a pull-to-refresh list with a search box in its header. On creation
 * it reads the class list from a file cache, and it fetches from the server only when that cache
 * is null or empty, or on pull-to-refresh. loadData parses the reply into save_classInfos and
 * posts code 0; the handler then makes that the shown list, refreshes the adapter and writes it
 * back to the cache. The adapter reads the static classInfos, so every instance of this fragment
 * shares it. Tapping a row opens ClassBrandListActivity with that ClassInfo, and submitting a
 * query hands the raw search reply to ClassifySearchActivity.
 */
package com.EvlaRex.view.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SearchView;
import android.widget.TextView;

import com.EvlaRex.R;
import com.EvlaRex.common.util.InputTableUtil;
import com.EvlaRex.common.util.JSONUtils;
import com.EvlaRex.common.util.ToastUtils;
import com.EvlaRex.common.widgets.XListView;
import com.EvlaRex.entity.ClassInfo;
import com.EvlaRex.util.ConnectUtils;
import com.EvlaRex.util.SaveClassInfoFileUtil;
import com.EvlaRex.view.ClassBrandListActivity;
import com.EvlaRex.view.ClassifySearchActivity;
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
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

// 商标分类

public class FragmentClassify extends BaseFragment implements
		XListView.IXListViewListener {

	/**
	 * Search box inside the list header; submitting a non-blank query calls searchData.
	 */
	SearchView mSearchView;

	LiteHttpClient client;
	HttpAsyncExcutor asyncExcutor;

	MyAdapter myAdapter;

	// 展示的类别list对象
	public XListView listView;
	/**
	 * Buffer that loadData fills; it becomes the shown list only when the handler processes code
	 * 0.
	 */
	public List<ClassInfo> save_classInfos;

	/**
	 * Static, so every instance shares the shown list and it outlives a single view. The adapter
	 * reads it directly, so each reassignment here is followed by notifyDataSetChanged.
	 */
	public static List<ClassInfo> classInfos;

	/**
	 * Handles the codes posted by loadData and searchData. Cases 0, 2 and 3 call onLoad, so the
	 * refresh header stops whether the load worked or not.
	 */
	Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);

			switch (msg.what) {

			case 0:

				// After this assignment both fields refer to the same list. loadData fills a new
				// list, so the shown list changes only here.
				classInfos = save_classInfos;

				myAdapter.notifyDataSetChanged();

				onLoad();

				// Writes the new list to the file cache that onCreateView reads, so a later start
				// can show it without a request.
				SaveClassInfoFileUtil.saveAllClassInfo(mContext, classInfos);

				break;

			// Case 2 shows the text in obj: the status text of an HTTP status error.
			case 2:

				ToastUtils.show(mContext, (String) msg.obj);
				onLoad();

				break;

			case 3:

				ToastUtils.show(mContext, "无法连接网络");
				onLoad();

				break;

			default:
				break;
			}
		};
	};

	/**
	 * Ends both the refresh and load-more states of the list and stamps the header with the
	 * current time.
	 */
	private void onLoad() {
		listView.stopRefresh();
		listView.stopLoadMore();
		listView.setRefreshTime(getTime());
	}

	/**
	 * Month-day and 24-hour hour:minute with no year; this is the text shown as the last refresh
	 * time.
	 */
	private String getTime() {
		SimpleDateFormat format = new SimpleDateFormat("MM-dd HH:mm",
				Locale.CHINA);
		return format.format(new Date());
	}

	@Override
	public void onRefresh() {
		// loadData starts 1000 ms after the pull, and the header stays in its refresh state until
		// onLoad runs.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				loadData();
			}
		}, 1000);
	}

	/**
	 * Pull-load is switched off in onCreateView, and nothing is loaded here.
	 */
	@Override
	public void onLoadMore() {
	}

	class MyAdapter extends BaseAdapter {
		private LayoutInflater mInflater;
		private Context mContext;

		MyAdapter(Context mContext) {
			this.mContext = mContext;

			mInflater = LayoutInflater.from(mContext);
		}

		@Override
		public int getCount() {
			// Sizes the static list itself, so reassigning classInfos changes which rows exist.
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
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			ViewHolder vh;
			// A view is inflated only when no recycled view is given. The holder keeps the two
			// TextViews, so rebinding a recycled row skips findViewById.
			if (convertView == null) {
				vh = new ViewHolder();
				convertView = mInflater.inflate(R.layout.item_listview_classinfo,
						null);

				vh.item_listview_classinfo_content = (TextView) convertView
						.findViewById(R.id.item_listview_classinfo_content);
				vh.item_listview_classinfo_type = (TextView) convertView
						.findViewById(R.id.item_listview_classinfo_type);

				convertView.setTag(vh);
			} else {
				vh = (ViewHolder) convertView.getTag();
			}

			// Shows the class number as 第N类; for example, type "25" gives "第25类".
			vh.item_listview_classinfo_type.setText("第"
					+ classInfos.get(position).getType() + "类");
			vh.item_listview_classinfo_content.setText(classInfos.get(position)
					.getContent());

			// A new listener is set at every bind so the captured position matches the row a
			// recycled view now shows.
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(mContext,
							ClassBrandListActivity.class);
					intent.putExtra("info", classInfos.get(position));
					// Lets the activity start from a context that may not be an Activity.
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					mContext.startActivity(intent);
				}
			});

			return convertView;
		}

		class ViewHolder {
			TextView item_listview_classinfo_content;
			TextView item_listview_classinfo_type;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Uses the container's layout params without attaching the view; the fragment system adds
		// it.
		View mView = inflater.inflate(R.layout.fragment_three, container, false);

		asyncExcutor = new HttpAsyncExcutor();
		client = LiteHttpClient.getInstance(mContext);

		listView = (XListView) mView.findViewById(R.id.fragment_three_listview);

		// Both lists exist before the adapter is set, so getCount always has a list to size.
		save_classInfos = new ArrayList<ClassInfo>();
		classInfos = new ArrayList<ClassInfo>();

		listView.setPullRefreshEnable(true);
		// Only pull-to-refresh is on; load-more and auto-load are off.
		listView.setPullLoadEnable(false);
		listView.setAutoLoadEnable(false);
		listView.setXListViewListener(this);

		View mHead = View.inflate(mContext, R.layout.item_classify_request, null);

		mSearchView = (SearchView) mHead
				.findViewById(R.id.item_classify_request_search);

		// Looks up the framework id of the SearchView's query text field by resource name, so its
		// typed text can be drawn in black.
		int id = mSearchView.getContext().getResources()
				.getIdentifier("android:id/search_src_text", null, null);

		TextView tv = (TextView) mSearchView.findViewById(id);
		tv.setTextColor(Color.BLACK);

		mSearchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {

			@Override
			public boolean onQueryTextSubmit(String query) {
				// Blank or whitespace-only queries are ignored. Returning false leaves the
				// SearchView's default submit handling in place.
				if (!query.trim().equals("")) {
					searchData(query);
				}
				return false;
			}

			@Override
			public boolean onQueryTextChange(String newText) {
				return false;
			}
		});

		mSearchView.setOnCloseListener(new SearchView.OnCloseListener() {

			@Override
			public boolean onClose() {
				InputTableUtil.hiddenSoftTable(getActivity());
				return false;
			}
		});

		// Added before setAdapter, because older Android releases reject a header added after an
		// adapter is set.
		listView.addHeaderView(mHead);

		listView.setRefreshTime(getTime());

		myAdapter = new MyAdapter(mContext);

		listView.setAdapter(myAdapter);

		// 从文件中获取类别列表
		save_classInfos = SaveClassInfoFileUtil.getAllClassInfos(mContext);

		// A null or empty cache triggers a network load. Otherwise the cached list is shown at
		// once and no request is made.
		if (save_classInfos == null || save_classInfos.size() == 0) {
			save_classInfos = new ArrayList<ClassInfo>();

			loadData();
		} else {
			classInfos = save_classInfos;

			myAdapter.notifyDataSetChanged();
		}

		return mView;
	}

	private void searchData(String searchString) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("key", searchString);

		// Sends the query as the "key" parameter. The reply string is not parsed here but handed
		// to ClassifySearchActivity as the "data" extra.
		ConnectUtils.getInstant().get("http://203.0.113.10:80/EvlaRex/OBrand/brandcate/search", map,
				new ConnectUtils.ResponseInterface() {
					@Override
					public void success(Object... response) {
						String reString = (String) response[0];
						// A null reply is treated like a network failure (code 3).
						if (reString == null) {
							mHandler.sendEmptyMessage(3);
						} else {
							Log.e("search-response-string", reString + "");

							Intent mIntent = new Intent(mContext,
									ClassifySearchActivity.class);
							mIntent.putExtra("data", reString);
							// Started through the fragment, which uses its host activity, so no
							// NEW_TASK flag is set.
							startActivity(mIntent);

							InputTableUtil.hiddenSoftTable(getActivity());
						}
					}

					@Override
					public void fail(Object... response) {
						mHandler.sendEmptyMessage(3);
					}
				});
	}

	private void loadData() {

		HttpAsyncExcutor asyncExcutor = new HttpAsyncExcutor();
		LiteHttpClient client = LiteHttpClient.getInstance(mContext);

		asyncExcutor.execute(client, new Request("http://203.0.113.10:80/EvlaRex/OBrand/brandcate"),
				new HttpResponseHandler() {
					@Override
					protected void onSuccess(Response res, HttpStatus status,
							NameValuePair[] headers) {
						// Only status 200 is parsed. Any other status goes to case 2 with the
						// Chinese status description as the toast text.
						if (status.getCode() == 200) {

							Log.e("res--loadData", res.getString());

							// A new list is filled. An absent "data" array gives an empty list; a
							// JSONException sends code 2 and keeps the shown list.
							save_classInfos = new ArrayList<ClassInfo>();

							try {
								JSONArray jsonArray = JSONUtils.getJSONArray(
										res.getString(), "data", new JSONArray());
								if (jsonArray != null) {

									Log.e("suc－classBrandList",
											jsonArray.toString());

									for (int i = 0; i < jsonArray.length(); i++) {
										JSONObject jsonObject = jsonArray
												.getJSONObject(i);

										// cateNo becomes the class number shown as 第N类 and
										// cateName becomes the row text. A missing key throws
										// JSONException, so entries already added in this pass are
										// never shown.
										int id = jsonObject.getInt("id");
										String type = jsonObject
												.getString("cateNo");// 分类
										String content = jsonObject
												.getString("cateName");// 分类名

										ClassInfo classInfo = new ClassInfo();
										classInfo.setContent(content);
										classInfo.setId(id);
										classInfo.setType(type);

										save_classInfos.add(classInfo);
									}

									// Sent only after the loop, so the handler swaps in a fully
									// built list.
									mHandler.sendEmptyMessage(0);
								}
							} catch (JSONException e) {
								e.printStackTrace();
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
						// A transport failure reports code 3, which shows the no-network toast.
						mHandler.sendEmptyMessage(3);
					}
				});
	}

}
