/*
 * Shows a list of apply-info entries three to a row, from a copy cached on the device or, if there
 * is none, from one server request. onCreateView reads the cache through SaveApplyInfoFileUtil,
 * and on an empty or null result calls loadData, whose response callback parses the JSON array
 * into save_applyInfos. The callback then posts a code to mHandler, which publishes the list to
 * the static applyInfos, redraws the adapter, stops the list's loading indicators and writes the
 * list back to the cache. MyAdapter reads only applyInfos, and tapping a cell opens
 * ApplyInfoActivityV2 with that entry.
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
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.EvlaRex.R;
import com.EvlaRex.common.util.AsyncImageLoader;
import com.EvlaRex.common.util.JSONUtils;
import com.EvlaRex.common.util.ToastUtils;
import com.EvlaRex.common.widgets.XListView;
import com.EvlaRex.entity.ApplyInfo;
import com.EvlaRex.util.SaveApplyInfoFileUtil;
import com.EvlaRex.view.ApplyInfoActivityV2;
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
import org.json.JSONObject;

/**
 * Implements XListView's listener so the list's refresh and load-more callbacks arrive at
 * onRefresh and onLoadMore.
 */
public class FragmentNativeServiceV2 extends BaseFragment implements XListView.IXListViewListener {

	public XListView listView;

	Context mContext;

	/**
	 * Buffer filled by loadData's callback and by the cached copy, and the list handed to the
	 * cache when message 0 arrives.
	 */
	public List<ApplyInfo> save_applyInfos;
	/**
	 * Static, so every instance of this fragment shares one adapter source; onCreateView resets it
	 * to a new empty list on each view creation.
	 */
	public static List<ApplyInfo> applyInfos;

	HttpAsyncExcutor asyncExcutor;

	LiteHttpClient client;

	MyAdapter myAdapter;
	
	AsyncImageLoader asyncImageLoader = null;

	/**
	 * The no-argument Handler binds to the looper of the thread that builds the fragment, so the
	 * list and toast work in handleMessage runs there. Codes: 0 means data parsed, 1 means a bad
	 * or unparseable reply, 2 means a non-200 status, and 3 means a transport failure.
	 */
	Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				
				// After this assignment both fields refer to one list object, so later changes to
				// save_applyInfos also show in the adapter.
				applyInfos = save_applyInfos;
				Log.e("applyInfos", applyInfos.size() + "");
				
				myAdapter.notifyDataSetChanged();
				onLoad();
				
				// Persists the fetched list so the next onCreateView can skip the network request.
				SaveApplyInfoFileUtil.saveAllApplyInfo(mContext,
						save_applyInfos);
				break;
			case 1:
				ToastUtils.show(mContext, "网络请求失败");
				break;
			case 2:
			// Non-200 and failed requests share one toast; message 1 shows its toast without
			// calling onLoad.
			case 3:
				ToastUtils.show(mContext, "无法连接网络");
				onLoad();
				break;
			default:
				break;
			}
		};
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View mView = inflater.inflate(R.layout.fragment_two, container, false);
		// The application context outlives the activity, and the adapter, toasts and activity
		// launches all use it.
		mContext = getActivity().getApplicationContext();

		asyncExcutor = new HttpAsyncExcutor();
		client = LiteHttpClient.getInstance(mContext);

		save_applyInfos = new ArrayList<ApplyInfo>();
		applyInfos = new ArrayList<ApplyInfo>();

		listView = (XListView) mView.findViewById(R.id.fragment_two_listview);
		myAdapter = new MyAdapter(mContext);
		listView.setPullRefreshEnable(false);
		listView.setPullLoadEnable(false);
		listView.setAutoLoadEnable(true);
		listView.setXListViewListener(this);
		listView.setRefreshTime(getTime());
		listView.setAdapter(myAdapter);
		
		// A cached list with at least one entry is shown at once; otherwise a fresh list is made,
		// because loadData appends to save_applyInfos and needs it to be non-null.
		save_applyInfos = SaveApplyInfoFileUtil.getAllApplyInfos(mContext);
		if (save_applyInfos == null || save_applyInfos.size() == 0) {
			save_applyInfos = new ArrayList<ApplyInfo>();
			loadData();
		} else {
			// notifyDataSetChanged makes getCount reread applyInfos, which now holds the cached
			// entries.
			applyInfos = save_applyInfos;
			myAdapter.notifyDataSetChanged();
		}

		return mView;
	}
	
	//按 pic 分组：遇到未出现过的 pic 时开始新的一组，pic 为空的项跳过
	public List<ArrayList<ApplyInfo>> getListInfo(List<ApplyInfo> applyInfos) {
		
		List<ArrayList<ApplyInfo>> list_applyInfos = new ArrayList<ArrayList<ApplyInfo>>();
		
		Set<String> set =new HashSet<String>();
		List<ApplyInfo> appList = new ArrayList<ApplyInfo>();
		
		for (ApplyInfo applyInfo : applyInfos) {
			if (applyInfo.getPic().trim().equals("")) {
				continue;
			}
			// An entry whose pic was seen earlier joins the current group, not the group where
			// that pic first appeared. For example, pics A, A, B, A give [[A, A], [B, A]]. Pics
			// that are blank after trimming are skipped as well as empty ones.
			if (!set.contains(applyInfo.getPic().trim())) {
				if (appList.size() != 0) {
					list_applyInfos.add((ArrayList<ApplyInfo>) appList);
				}
				appList = new ArrayList<ApplyInfo>();
				appList.add(applyInfo);
			} else {
				appList.add(applyInfo);
			}
			set.add(applyInfo.getPic().trim());
			
		}
		if (appList.size() != 0) {
			list_applyInfos.add((ArrayList<ApplyInfo>) appList);
		}
		
		return list_applyInfos;
	}

	private void loadData() {
		// A plain GET with no parameters; the callbacks below only post messages, and all view
		// work waits for mHandler.
		Request request = new Request("http://203.0.113.10:80/EvlaRex/OBrand/brandApplyInfo");
		asyncExcutor.execute(client, request, new HttpResponseHandler() {

			@Override
			protected void onSuccess(Response res, HttpStatus status,
					NameValuePair[] headers) {
				if (status.getCode() == 200) {
					String responseString;
					try {
						responseString = res.getString();
						// The defaults make a missing field count as failure: the reply needs both
						// success true and code 0.
						boolean success = JSONUtils.getBoolean(
								responseString, "success", false);
						int code = JSONUtils.getInt(responseString, "code",
								-1);
						if (success && code == 0) {
							JSONArray jsonArray = JSONUtils.getJSONArray(responseString, "data", null);
							if (jsonArray != null) {
								for (int i = 0; i < jsonArray.length(); i++) {
									JSONObject jsonObject = jsonArray.getJSONObject(i);
									// Each missing field falls back to a default: -1 for numbers
									// and the empty string for text.
									int id = JSONUtils.getInt(jsonObject, "id", -1);
									String processesFrom = JSONUtils.getString(jsonObject, "processesFrom", "");
									String project = JSONUtils.getString(jsonObject, "project", "");
									String summary = JSONUtils.getString(jsonObject, "summary", "");
									String needSource = JSONUtils.getString(jsonObject, "needSource", "");
									String feedbackTime = JSONUtils.getString(jsonObject, "feedbackTime", "");
									String registionTime = JSONUtils.getString(jsonObject, "registionTime", "");
									String registionLastTime = JSONUtils.getString(jsonObject, "registionLastTime", "");
									String pic = JSONUtils.getString(jsonObject, "pic", "");
									
									int type = JSONUtils.getInt(jsonObject, "type", -1);
									String benefitPic = JSONUtils.getString(jsonObject, "benefitPic", "");
									String advantagePic = JSONUtils.getString(jsonObject, "advantagePic", "");
									String infoPic = JSONUtils.getString(jsonObject, "infoPic", "");
									
									int applyType = JSONUtils.getInt(jsonObject, "applyType", -1);
									String notes = JSONUtils.getString(jsonObject, "notes", "");
									String flowPic = JSONUtils.getString(jsonObject, "flowPic", "");
									
									double agentFee = JSONUtils.getDouble(jsonObject, "agentFee", -1);
									double officialFee = JSONUtils.getDouble(jsonObject, "officialFee", -1);
									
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
									
									applyInfo.setType(type);
									applyInfo.setBenefitPic(benefitPic);
									applyInfo.setAdvantagePic(advantagePic);
									applyInfo.setInfoPic(infoPic);
									applyInfo.setNotes(notes);
									applyInfo.setFlowPic(flowPic);
									
									applyInfo.setAgentFee(agentFee);
									applyInfo.setOfficialFee(officialFee);
									applyInfo.setOfficialFee(officialFee);
									applyInfo.setApplyType(applyType);
									
									// Entries are appended, so a second load without onRefresh's
									// clear would duplicate them.
									save_applyInfos.add(applyInfo);
								}
								
								// Message 0 is posted one second later, and it is posted even when
								// the array is empty, so an empty reply still clears the list and
								// stops the indicators.
								mHandler.sendEmptyMessageDelayed(0, 1000);
								
							} else {
								mHandler.sendEmptyMessage(1);
							}
						} else {
							mHandler.sendEmptyMessage(1);
						}
					} catch (Exception e) {
						// A JSON error partway through the array reports failure, but the entries
						// already appended stay in save_applyInfos.
						e.printStackTrace();
						mHandler.sendEmptyMessage(1);
					}
				} else {
					// The status text is attached as msg.obj, and case 2 shows a fixed toast.
					Message msg = Message.obtain();
					msg.obj = status.getDescriptionInChinese();
					msg.what = 2;
					mHandler.sendMessage(msg);
				}
			}

			@Override
			protected void onFailure(Response res, HttpException e) {
				// Network-level failures post message 3, which shows the same toast as a bad
				// status and stops the indicators.
				mHandler.sendEmptyMessage(3);
			}
		});
	}

	/**
	 * 获取时间
	 */
	private String getTime() {
		// Month-day and 24-hour hour:minute, shown as the list's last refresh time.
		SimpleDateFormat format = new SimpleDateFormat("MM-dd HH:mm",
				Locale.CHINA);
		return format.format(new Date());
	}

	private void onLoad() {
		// Ends both the refresh and load-more animations and stamps the current time.
		listView.stopRefresh();
		listView.stopLoadMore();
		listView.setRefreshTime(getTime());
	}

	@Override
	public void onRefresh() {
		// Clearing also empties applyInfos whenever both fields point to the same list, as they do
		// after a cached load or message 0.
		save_applyInfos.clear();
		loadData();
	}

	@Override
	public void onLoadMore() {
		// No paging exists: load-more only ends its own indicator.
		onLoad();
	}

	/**
	 * Each row holds three entries, so row p shows entries 3p, 3p+1 and 3p+2 of applyInfos.
	 */
	class MyAdapter extends BaseAdapter {
		private Context mContext;
		private LayoutInflater mInflater;

		MyAdapter(Context context) {
			mContext = context;
			mInflater = LayoutInflater.from(mContext);
		}

		@Override
		public int getCount() {
			// Row count is size divided by three, rounded up. For example, 7 entries give 7 / 3 +
			// 1 = 3 rows, 6 give 2, and 0 give none.
			return applyInfos.size() % 3 == 0 ? applyInfos.size() / 3
					: applyInfos.size() / 3 + 1;
		}

		@Override
		public Object getItem(int position) {
			return applyInfos.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			Log.e("position", position + "");
			ViewHolder holder;
			// A recycled row keeps its ViewHolder in the tag, so the nine child views are looked
			// up only once per inflated row.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.item_listview_applyinfo, null);
				
				holder.layout1 = (RelativeLayout) convertView.findViewById(R.id.item_listview_applyinfo_layout1);
				holder.layout2 = (RelativeLayout) convertView.findViewById(R.id.item_listview_applyinfo_layout2);
				holder.layout3 = (RelativeLayout) convertView.findViewById(R.id.item_listview_applyinfo_layout3);
				
				holder.img1 = (ImageView) convertView.findViewById(R.id.item_listview_applyinfo_image1);
				holder.img2 = (ImageView) convertView.findViewById(R.id.item_listview_applyinfo_image2);
				holder.img3 = (ImageView) convertView.findViewById(R.id.item_listview_applyinfo_image3);
				
				holder.content1 =  (TextView) convertView.findViewById(R.id.item_listview_applyinfo_text1);
				holder.content2 =  (TextView) convertView.findViewById(R.id.item_listview_applyinfo_text2);
				holder.content3 =  (TextView) convertView.findViewById(R.id.item_listview_applyinfo_text3);
				
				
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// For 7 entries, row 2 starts at index 6. Slot 1 shows entry 6, and the 7 and 8 checks
			// below fail, so slots 2 and 3 are hidden.
			if (applyInfos.size() > position * 3) {
				if (applyInfos.get(position * 3) != null) {
					holder.layout1.setVisibility(View.VISIBLE);
					
					holder.content1.setText(applyInfos.get(position * 3).getProcessesFrom());
					final ViewHolder holder2 = holder;
					
					// The image URL is the server's picture path followed by the item's pic name. It is
					// also the image's tag: a recycled row drops an image that arrives for its former item.
					holder.img1.setTag("http://203.0.113.10:80/EvlaRex/ApplyInfoPic/"
							+ applyInfos.get(position * 3).getPic());
					AsyncImageLoader.getInstance().loadDrawable((String) holder.img1.getTag(), holder.img1, new AsyncImageLoader.ImageCallback() {
								
								@Override
								public void imageLoaded(Drawable imageDrawable,
										ImageView imageView, String imageUrl) {
									if (!imageUrl.equals(imageView.getTag())) {
										return;
									}
									// A missing image falls back to the launcher icon. The image
									// is set as the view's background, not its source.
									if (imageDrawable == null) {
										holder2.img1.setBackgroundDrawable(getResources().getDrawable(R.drawable.ic_launcher));
									} else {
										holder2.img1.setBackgroundDrawable(imageDrawable);
									}
								}
							});
					
					holder.layout1.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							// Starting an activity from the application context, not an activity,
							// requires FLAG_ACTIVITY_NEW_TASK.
							Intent intent = new Intent(mContext, ApplyInfoActivityV2.class);
							// The entry is looked up when the cell is tapped, not when it is
							// bound, so it is whatever sits at that index in applyInfos at that
							// moment.
							intent.putExtra("info", applyInfos.get(position * 3));
							intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							mContext.startActivity(intent);
						}
					});
					
				} else {
					holder.layout1.setVisibility(View.INVISIBLE);
				}
			}
			if (applyInfos.size() > position * 3 + 1) {
				if (applyInfos.get(position * 3 + 1) != null) {
					holder.layout2.setVisibility(View.VISIBLE);
					
					holder.content2.setText(applyInfos.get(position * 3+1).getProcessesFrom());
					final ViewHolder holder2 = holder;
					
					holder.img2.setTag("http://203.0.113.10:80/EvlaRex/ApplyInfoPic/"
							+ applyInfos.get(position * 3+1).getPic());
					AsyncImageLoader.getInstance().loadDrawable((String) holder.img2.getTag(), holder.img2, new AsyncImageLoader.ImageCallback() {
								
								@Override
								public void imageLoaded(Drawable imageDrawable,
										ImageView imageView, String imageUrl) {
									if (!imageUrl.equals(imageView.getTag())) {
										return;
									}
									if (imageDrawable == null) {
										holder2.img2.setBackgroundDrawable(getResources().getDrawable(R.drawable.ic_launcher));
									} else {
										holder2.img2.setBackgroundDrawable(imageDrawable);
									}
								}
							});
					
					holder.layout2.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							Intent intent = new Intent(mContext, ApplyInfoActivityV2.class);
							intent.putExtra("info", applyInfos.get(position * 3 + 1));
							intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							mContext.startActivity(intent);
						}
					});
				} else {
					holder.layout2.setVisibility(View.INVISIBLE);
				}
			} else {
				// The last row may hold fewer than three entries; hiding the slot stops a recycled
				// row from showing an earlier entry.
				holder.layout2.setVisibility(View.INVISIBLE);
			}
			if (applyInfos.size() > position * 3 + 2) {
				if (applyInfos.get(position * 3 + 2) != null) {
					holder.layout3.setVisibility(View.VISIBLE);
					
					holder.content3.setText(applyInfos.get(position * 3+2).getProcessesFrom());
					
					final ViewHolder holder2 = holder;
					
					holder.img3.setTag("http://203.0.113.10:80/EvlaRex/ApplyInfoPic/"
							+ applyInfos.get(position * 3+2).getPic());
					AsyncImageLoader.getInstance().loadDrawable((String) holder.img3.getTag(), holder.img3, new AsyncImageLoader.ImageCallback() {
								
								@Override
								public void imageLoaded(Drawable imageDrawable,
										ImageView imageView, String imageUrl) {
									if (!imageUrl.equals(imageView.getTag())) {
										return;
									}
									if (imageDrawable == null) {
										holder2.img3.setBackgroundDrawable(getResources().getDrawable(R.drawable.ic_launcher));
									} else {
										holder2.img3.setBackgroundDrawable(imageDrawable);
									}
								}
							});
					
					
					holder.layout3.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							Intent intent = new Intent(mContext, ApplyInfoActivityV2.class);
							intent.putExtra("info", applyInfos.get(position * 3 + 2));
							intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							mContext.startActivity(intent);
						}
					});
				} else {
					holder.layout3.setVisibility(View.INVISIBLE);
				}
			} else {
				holder.layout3.setVisibility(View.INVISIBLE);
			}

			return convertView;
		}

		/**
		 * Cached child views for the three slots of one row, stored as the row view's tag.
		 */
		class ViewHolder {
			RelativeLayout layout1, layout2, layout3;
			ImageView img1, img2, img3;
			TextView content1, content2, content3;
		}
	}

}
