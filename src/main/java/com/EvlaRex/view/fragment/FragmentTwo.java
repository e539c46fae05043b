/*
 * Shows application entries in a sectioned pull-to-refresh list, each row with a project title and
 * a picture, and opens ApplyInfoActivity for the tapped row. On creation it uses the entries
 * stored by SaveApplyInfoFileUtil, or fetches them when none are stored; pulling down fetches
 * again. A fetch fills save_applyInfos in the HTTP callback and posts a code to mHandler. Code 0
 * publishes the list to applyInfos, regroups it into itemList with getListInfo, redraws and saves
 * the list to the file. The adapter reads only itemList and takes each section's header text from
 * its first entry.
 */
package com.EvlaRex.view.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.EvlaRex.R;
import com.EvlaRex.common.util.AsyncImageLoader;
import com.EvlaRex.common.util.JSONUtils;
import com.EvlaRex.common.util.ToastUtils;
import com.EvlaRex.common.widgets.PullListView;
import com.EvlaRex.common.widgets.RefreshLoadingLayoutImp;
import com.EvlaRex.common.widgets.SectionedBaseAdapter;
import com.EvlaRex.entity.ApplyInfo;
import com.EvlaRex.util.SaveApplyInfoFileUtil;
import com.EvlaRex.view.ApplyInfoActivity;
import com.litesuits.android.log.Log;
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
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FragmentTwo extends BaseFragment {
	public PullListView listView;
	MyAdapter myAdapter;
	/**
	 * Static and shared by every instance. After a load it refers to the same list object as
	 * save_applyInfos.
	 */
	public static List<ApplyInfo> applyInfos;
	/**
	 * The sections built by getListInfo. Each inner list holds at least one entry, which
	 * getSectionHeaderView relies on when it reads get(0).
	 */
	public static List<ArrayList<ApplyInfo>> itemList;

	HttpAsyncExcutor asyncExcutor;
	/**
	 * A loader owned by this fragment, unlike the shared getInstance loader that FragmentOne uses.
	 */
	AsyncImageLoader asyncImageLoader;
	LiteHttpClient client;

	public List<ApplyInfo> save_applyInfos;

	/**
	 * Message 0 shows the loaded list; 2 (a failed reply) and 3 (no connection) end the refresh with
	 * a message.
	 */
	Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				// The list is regrouped before notifyDataSetChanged, so the adapter's section
				// counts match itemList when it redraws.
				applyInfos = save_applyInfos;
				itemList = getListInfo(applyInfos);
				myAdapter.notifyDataSetChanged();
				listView.onRefreshComplete();
				// Every successful load is saved, since this screen has no search mode.
				SaveApplyInfoFileUtil.saveAllApplyInfo(mContext, save_applyInfos);
				break;
			case 2:
				ToastUtils.show(mContext, (String) msg.obj);
				listView.onRefreshComplete();
				break;
			case 3:
				ToastUtils.show(mContext, "无法连接网络");
				listView.onRefreshComplete();
				break;

			default:
				break;
			}
		}
	};

	private String getTime() {
		SimpleDateFormat format = new SimpleDateFormat("MM-dd HH:mm",
				Locale.CHINA);
		return format.format(new Date());
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View mView = inflater.inflate(R.layout.fragment_two, container, false);
		asyncExcutor = new HttpAsyncExcutor();
		client = LiteHttpClient.getInstance(mContext);
		asyncImageLoader = new AsyncImageLoader();
		save_applyInfos = new ArrayList<ApplyInfo>();
		applyInfos = new ArrayList<ApplyInfo>();
		itemList = new ArrayList<ArrayList<ApplyInfo>>();
		listView = (PullListView) mView
				.findViewById(R.id.fragment_two_listview);
		myAdapter = new MyAdapter(mContext);
		listView.setTopLoadingLayout(new RefreshLoadingLayoutImp(mContext,
				"list"));
		// The listener marks the list as refreshing before sending the request, and every handler
		// code calls onRefreshComplete to end it.
		listView.setOnRefreshListener(new PullListView.OnRefreshListener() {

			@Override
			public void onRefresh() {
				listView.setRefreshing(true);
				loadData();
			}
		});
		listView.setAdapter(myAdapter);

		save_applyInfos = SaveApplyInfoFileUtil.getAllApplyInfos(mContext);
		// With nothing stored the request goes out at once, without setRefreshing. Otherwise the
		// stored list is grouped and shown with no request.
		if (save_applyInfos == null || save_applyInfos.size() == 0) {
			save_applyInfos = new ArrayList<ApplyInfo>();
			loadData();
		} else {
			applyInfos = save_applyInfos;
			itemList = getListInfo(applyInfos);
			myAdapter.notifyDataSetChanged();
		}
		return mView;
	}

	// Splits the entries into sections, starting a new one at each picture not seen before
	public List<ArrayList<ApplyInfo>> getListInfo(List<ApplyInfo> applyInfos) {

		Log.e("applyInfossize", applyInfos.size() + "");
		List<ArrayList<ApplyInfo>> listArrayLists = new ArrayList<ArrayList<ApplyInfo>>();
		Set<String> picSet = new HashSet<>();
		List<ApplyInfo> appList = new ArrayList<ApplyInfo>();
		for (ApplyInfo appInfo : applyInfos) {
			// Entries whose trimmed pic is empty are left out of every section.
			if (appInfo.getPic().trim().equals("")) {
				continue;
			}
			// A picture already seen joins whatever section is open, not the one where it first
			// appeared. Pics A, A, B, A give the sections [A, A] and [B, A].
			if (!picSet.contains(appInfo.getPic().trim())) {
				if (appList.size() != 0) {
					// The cast holds because appList is only ever assigned a new ArrayList. The
					// size check stops the starting empty list from becoming a section.
					listArrayLists.add((ArrayList<ApplyInfo>) appList);
				}
				appList = new ArrayList<ApplyInfo>();
				appList.add(appInfo);
			} else {
				Log.e("sizesize", "1");
				appList.add(appInfo);
			}
			picSet.add(appInfo.getPic().trim());
		}
		// Closes the last open section. With no usable entries the result is empty, and the
		// adapter shows no sections.
		if (appList.size() != 0) {
			listArrayLists.add((ArrayList<ApplyInfo>) appList);
		}
		Log.e("sizesize", listArrayLists.size() + "");
		if (listArrayLists.size() > 1) {
			Log.e("size1size1", listArrayLists.get(1).size() + "");
		}
		return listArrayLists;
	}

	private void loadData() {
		// Fetches every entry; the request carries no parameters.
		Request request = new Request(
				"http://203.0.113.10/EvlaRex/OBrand/getApplyInfo.action");
		asyncExcutor.execute(client, request, new HttpResponseHandler() {

			@Override
			protected void onSuccess(Response res, HttpStatus status,
					NameValuePair[] headers) {
				if (status.getCode() == 200) {
					try {
						JSONArray jsonArray = JSONUtils.getJSONArray(
								res.getString(), "applyInfoList", new JSONArray());
						// Clears the list in place. The adapter reads only itemList, whose section
						// lists are separate objects, so the rows on screen stay until message 0
						// regroups. A JSONException part-way leaves the entries parsed so far in
						// this list, and itemList is unchanged.
						save_applyInfos.clear();
						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject jsonObject = jsonArray.getJSONObject(i);
							// A missing key makes getInt or getString throw JSONException, which
							// sends message 2.
							int id = jsonObject.getInt("id");
							String processesFrom = jsonObject
									.getString("processesFrom");
							String project = jsonObject.getString("project");
							String summary = jsonObject.getString("summary");
							String needSource = jsonObject
									.getString("needSource");
							String feedbackTime = jsonObject
									.getString("feedbackTime");
							String registionTime = jsonObject
									.getString("registionTime");
							String registionLastTime = jsonObject
									.getString("registionLastTime");
							String pic = jsonObject.getString("pic");
							ApplyInfo applyInfo = new ApplyInfo();
							applyInfo.setFeedbackTime(feedbackTime);
							applyInfo.setId(id);
							applyInfo.setNeedSource(needSource);
							applyInfo.setProcessesFrom(processesFrom);
							applyInfo.setProject(project);
							applyInfo.setRegistionLastTime(registionLastTime);
							applyInfo.setRegistionTime(registionTime);
							applyInfo.setSummary(summary);
							applyInfo.setPic(pic);

							save_applyInfos.add(applyInfo);

						}

						try {
							// Message 0 goes out one second after parsing, and only if the sleep
							// is not interrupted.
							Thread.sleep(1000);
							mHandler.sendEmptyMessage(0);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}

					} catch (JSONException e) {
						e.printStackTrace();
						mHandler.sendMessage(mHandler.obtainMessage(2, "服务器返回数据失败"));
					}
				} else {
					// A status other than 200 sends code 2 with the status's Chinese description
					// as its text.
					Message msg = Message.obtain();
					msg.obj = status.getDescriptionInChinese();
					msg.what = 2;
					mHandler.sendMessage(msg);
				}

			}

			@Override
			protected void onFailure(Response res, HttpException e) {
				// A transport failure sends code 3 and leaves every list as it was.
				mHandler.sendEmptyMessage(3);
			}

		});

	}

	class MyAdapter extends SectionedBaseAdapter {
		private LayoutInflater mInflater;
		private Context mContext;

		MyAdapter(Context context) {
			mContext = context;
			mInflater = LayoutInflater.from(context);
		}

		@Override
		public Object getItem(int section, int position) {
			return null;
		}

		@Override
		public long getItemId(int section, int position) {
			return 0;
		}

		@Override
		public int getSectionCount() {
			return itemList.size();
		}

		@Override
		public int getCountForSection(int section) {
			return itemList.get(section).size();
		}

		@Override
		public View getItemView(final int section, final int position,
				View convertView, ViewGroup parent) {
			ViewHolder viewHolder = null;
			// Inflates through the parent's context rather than mInflater. Recycled rows reuse the
			// ViewHolder stored as the tag.
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = ((LayoutInflater) parent.getContext()
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
						.inflate(R.layout.item_listview_applyinfo, null);
				viewHolder.image = (ImageView) convertView
						.findViewById(R.id.item_listview_applyinfo_image1);
				viewHolder.title = (TextView) convertView
						.findViewById(R.id.item_listview_applyinfo_text1);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			viewHolder.title.setText(itemList.get(section).get(position)
					.getProject());
			// The URL is the ApplyInfoPic folder plus the entry's pic. A non-null return is shown
			// at once. Otherwise the launcher icon stays until the callback sets the loaded image.
			Drawable cachedImage = asyncImageLoader.loadDrawable(
					"http://203.0.113.10/EvlaRex/ApplyInfoPic/"
							+ itemList.get(section).get(position).getPic(),
					viewHolder.image, new AsyncImageLoader.ImageCallback() {

						@Override
						public void imageLoaded(Drawable imageDrawable,
								ImageView imageView, String imageUrl) {
							imageView.setBackgroundDrawable(imageDrawable);
						}
					});
			if (cachedImage == null) {
				viewHolder.image.setBackgroundDrawable(getResources()
						.getDrawable(R.drawable.ic_launcher));
			} else {
				viewHolder.image.setBackgroundDrawable(cachedImage);
			}
			// Set again on each bind, so a recycled row opens the entry at its current section and
			// position. The activity starts through the adapter's context with
			// FLAG_ACTIVITY_NEW_TASK, which Android requires when that context is not an Activity.
			convertView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					Intent intent = new Intent(mContext,
							ApplyInfoActivity.class);
					intent.putExtra("info", itemList
							.get(section).get(position));
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					mContext.startActivity(intent);
				}
			});
			return convertView;
		}

		@Override
		public View getSectionHeaderView(int section, View convertView,
				ViewGroup parent) {
			// The header text is the processesFrom of the section's first entry, and get(0) is
			// valid because no section is empty. A recycled header view is reused as a
			// LinearLayout.
			LinearLayout layout = null;
			if (convertView == null) {
				LayoutInflater inflator = (LayoutInflater) parent.getContext()
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				layout = (LinearLayout) inflator.inflate(R.layout.header_item,
						null);
			} else {
				layout = (LinearLayout) convertView;
			}
			((TextView) layout.findViewById(R.id.textItem)).setText(itemList
					.get(section).get(0).getProcessesFrom());
			return layout;
		}

		class ViewHolder {

			public ImageView image;
			public TextView title;
		}

	}
}
