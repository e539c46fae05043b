/*
 * Lists the brand category groups of one class, which arrives as a ClassInfo in the "info" extra.
 * onCreate sets up the header and a pull-to-refresh list, then calls loadData, which fetches the
 * class's groups. The callback parses them into save_categoryGroups and posts a code to mHandler,
 * and the handler swaps them into the static categoryGroups that the adapter reads. Pulling the
 * list calls onRefresh, which repeats loadData after a delay. Tapping a row opens
 * ClassBrandInfoActivity with that row's group.
 */
package com.EvlaRex.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.EvlaRex.R;
import com.EvlaRex.common.util.JSONUtils;
import com.EvlaRex.common.util.ToastUtils;
import com.EvlaRex.common.widgets.XListView;
import com.EvlaRex.entity.ClassInfo;
import com.EvlaRex.entity.TBrandCategoryGroup;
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

@SuppressLint("InlinedApi")
public class ClassBrandListActivity extends Activity implements XListView.IXListViewListener {

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this); // 统计时长
	}

	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	/**
	 * save_categoryGroups holds the latest parsed reply, and categoryGroups is what the adapter
	 * shows.
	 */
	public List<TBrandCategoryGroup> save_categoryGroups;
	/**
	 * This field is static, so it is shared by every instance of this activity. Each onCreate that
	 * gets a ClassInfo resets it to an empty list.
	 */
	public static List<TBrandCategoryGroup> categoryGroups;
	public XListView listView;
	ClassInfo mClassInfo;
	MyAdapter myAdapter;
	private Context mContext;
	/**
	 * what 0 means the parsed groups are ready, 2 means a status other than 200 or a reply that
	 * could not be read, and 3 means the request failed. The last two show the same toast.
	 */
	Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:

				// getCount and getView read categoryGroups, so the reassignment must come before
				// notifyDataSetChanged.
				categoryGroups = save_categoryGroups;
				myAdapter.notifyDataSetChanged();
				onLoad();
				break;
			case 3:
			case 2:
				ToastUtils.show(mContext, "无法连接网络");
				onLoad();
				break;
			default:
				break;
			}
		}
	};

	private void onLoad() {
		listView.stopRefresh();
		listView.stopLoadMore();
		listView.setRefreshTime(getTime());
	}

	@SuppressLint("SimpleDateFormat")
	private String getTime() {
		SimpleDateFormat format = new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA);
		return format.format(new Date());
	}

	@Override
	public void onRefresh() {
		// The reload starts 1000 ms after the pull, through mHandler. onLoad ends the refresh
		// state only when the reply or failure message arrives.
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

	@SuppressLint({ "InflateParams", "InlinedApi" })
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.view_classbrand_list);
		mContext = this;
		// A null ClassInfo finishes the activity without setting up the list or starting a
		// request.
		mClassInfo = (ClassInfo) getIntent().getExtras().getSerializable("info");
		if (mClassInfo == null)
			finish();
		else {
			asyncExcutor = new HttpAsyncExcutor();
			client = LiteHttpClient.getInstance(mContext);
			// Both lists must exist before setAdapter, because getCount calls categoryGroups.size().
			save_categoryGroups = new ArrayList<>();
			categoryGroups = new ArrayList<>();
			backLayout=(RelativeLayout) findViewById(R.id.back);
			listView=(XListView) findViewById(R.id.view_classbrand_list_listview);
			header_title_text = (TextView) findViewById(R.id.header_title_text);
			myAdapter = new MyAdapter(mContext);
			// For example, a type of 25 makes the header read "第25类".
			header_title_text.setText("第"+ mClassInfo.getType()+"类" );
			backLayout.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					finish();
				}
			});
			// Pull-to-refresh is on, with this activity as listener so that a pull calls
			// onRefresh. Pull-to-load and auto-load are off.
			listView.setPullRefreshEnable(true);
			listView.setPullLoadEnable(false);
			listView.setAutoLoadEnable(false);
			listView.setXListViewListener(this);
			listView.setRefreshTime(getTime());
			listView.setAdapter(myAdapter);
			// Called after setAdapter because the handler's code 0 path calls myAdapter and
			// listView.
			loadData();
		}

	}

	HttpAsyncExcutor asyncExcutor;
	LiteHttpClient client;

	@SuppressLint("InlinedApi")
	private RelativeLayout backLayout;
	private TextView header_title_text;
	private void loadData() {
		// The class id goes into the path, so id 25 requests .../brandcate/25/group.
		String url = "http://203.0.113.7:80/EvlaRex/OBrand/brandcate/" + mClassInfo.getId() + "/group";
		Request request = new Request(url);
		asyncExcutor.execute(client, request, new HttpResponseHandler() {

			@Override
			protected void onSuccess(Response res, HttpStatus status, NameValuePair[] headers) {
				if (status.getCode() == 200) {
					Log.e("missssss", res.getString());
					// A new list for each reply, so a pull-to-refresh replaces the groups, and the
					// list shown changes only when the handler takes this one.
					save_categoryGroups = new ArrayList<>();
					JSONArray array;
					try {
						// An empty JSONArray is the fallback. When it is used, message 0 replaces
						// the shown groups with an empty list.
						array = JSONUtils.getJSONArray(res.getString(), "data", new JSONArray());
						for (int i = 0; i < array.length(); i++) {
							// getJSONObject throws on an element that is not an object, which
							// jumps to the catch and sends 2.
							JSONObject jsonObject = array.getJSONObject(i);

							// -1 and empty strings are the defaults for missing fields.
							int id = JSONUtils.getInt(jsonObject, "id", -1);
							String groupNo = JSONUtils.getString(jsonObject, "groupNo", "");
							String groupName = JSONUtils.getString(jsonObject, "groupName", "");
							TBrandCategoryGroup categoryGroup = new TBrandCategoryGroup();
							categoryGroup.setId(id);
							categoryGroup.setGroupName(groupName);
							categoryGroup.setGroupNo(groupNo);
							save_categoryGroups.add(categoryGroup);
						}
						// This is reached only when every element has parsed. A JSONException
						// is reported as a failure, and the shown groups stay.
						mHandler.sendEmptyMessage(0);
					} catch (JSONException e) {
						e.printStackTrace();
						mHandler.sendEmptyMessage(2);
					}

				} else {
					// A non-200 status sends what 2, so the handler shows its toast.
					Message obtain = Message.obtain();
					obtain.obj = status.getDescriptionInChinese();
					obtain.what = 2;
					mHandler.sendMessage(obtain);
				}
			}

			@Override
			protected void onFailure(Response res, HttpException e) {
				// A failed request sends what 3, which the handler treats like 2.
				mHandler.sendEmptyMessage(3);
			}
		});
	}

	/**
	 * Adapter over the static categoryGroups, read at every call, so it follows whatever list the
	 * handler last swapped in. Item ids are positions.
	 */
	class MyAdapter extends BaseAdapter {
		private LayoutInflater mInflater;
		private Context mContext;

		MyAdapter(Context context) {
			mContext = context;
			mInflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {

			return categoryGroups.size();
		}

		@Override
		public Object getItem(int arg0) {

			return categoryGroups.get(arg0);
		}

		@Override
		public long getItemId(int arg0) {

			return arg0;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup arg2) {
			ViewHolder vh;
			// A row is inflated only when there is none to recycle, and its TextViews are cached
			// in a ViewHolder tag.
			if (convertView == null) {
				vh = new ViewHolder();
				convertView = mInflater.inflate(R.layout.item_listview_classinfo, null);
				vh.item_listview_classinfo_content = (TextView) convertView
						.findViewById(R.id.item_listview_classinfo_content);
				vh.item_listview_classinfo_type = (TextView) convertView
						.findViewById(R.id.item_listview_classinfo_type);
				convertView.setTag(vh);
			} else {
				vh = (ViewHolder) convertView.getTag();
			}
			// For example, groupNo "2501" shows as "【2501】- ", followed by the group name.
			vh.item_listview_classinfo_type.setText("【"+ categoryGroups.get(position).getGroupNo()+"】- ");
			vh.item_listview_classinfo_content.setText(categoryGroups.get(position).getGroupName());
			// The listener is set on every getView call because a recycled row may now stand for
			// another position. The group is looked up at click time from the current
			// categoryGroups.
			convertView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					Intent intent = new Intent(mContext, ClassBrandInfoActivity.class);
					// The key "info" matches what ClassBrandInfoActivity reads back with
					// getSerializable.
					intent.putExtra("info", categoryGroups.get(position));
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					mContext.startActivity(intent);
				}
			});
			return convertView;
		}

		class ViewHolder {
			TextView item_listview_classinfo_type, item_listview_classinfo_content;
		}
	}
}
