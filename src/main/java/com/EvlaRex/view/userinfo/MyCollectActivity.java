/*
 * Shows the logged-in user's favorites, opens an entry's detail screen on tap, and removes an
 * entry after a confirmed long press. loadData's callback parses each JSON entry into a
 * CollectInfo with a nested BrandSellInfo and appends it to mSaveCollectInfos, then posts
 * RESPONSE_SUCCESS. mHandler then points mCollectInfos at that same list and redraws the adapter.
 * The network callbacks only post Messages, so mHandler makes every toast and list change.
 * deleteData carries the row position in arg1, so the handler drops that row once the server
 * confirms.
 */
package com.EvlaRex.view.userinfo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.EvlaRex.R;
import com.EvlaRex.common.util.AsyncImageLoader;
import com.EvlaRex.common.util.AsyncImageLoader.ImageCallback;
import com.EvlaRex.common.util.JSONUtils;
import com.EvlaRex.common.util.ToastUtils;
import com.EvlaRex.entity.BrandSellInfo;
import com.EvlaRex.entity.CollectInfo;
import com.EvlaRex.util.ConnectUtils;
import com.EvlaRex.util.ConnectUtils.ResponseInterface;
import com.EvlaRex.util.DialogViewUtil;
import com.EvlaRex.util.UserinfoUtil;
import com.EvlaRex.view.TransferInfoActivityV2;
import com.litesuits.android.log.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyCollectActivity extends Activity {
	/**
	 * The what codes posted to mHandler by the loadData and deleteData callbacks; with
	 * RESPONSE_FAIL, obj carries the toast text.
	 */
	private static final int RESPONSE_SUCCESS = 0;
	private static final int RESPONSE_FAIL = 1;
	private static final int SUCCESS_DELETE = 2;
	private static final int FAIL_DELETE = 3;
	ListView mListview;
	/**
	 * The adapter's list; it stays an empty list until refreshData runs, so the list view starts
	 * with no rows.
	 */
	List<CollectInfo> mCollectInfos;
	Context mContext;
	MyCollectAdapter myCollectAdapter;
	/**
	 * Filled by loadData's callback. After refreshData, both fields refer to this one list, so a
	 * removal through mCollectInfos also shortens it and tap positions stay aligned.
	 */
	List<CollectInfo> mSaveCollectInfos;
	TextView titleView;
	View backView;
	/**
	 * The Handler is built with the activity on the UI thread, so every case below runs there.
	 */
	Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case RESPONSE_FAIL:
				// A null obj becomes the text "null" through string concatenation.
				ToastUtils.show(mContext, msg.obj+"");
				break;
			case RESPONSE_SUCCESS:
				refreshData();
				break;
			case SUCCESS_DELETE:
				ToastUtils.show(mContext, "成功从收藏夹移除");
				// arg1 is an int, so this calls remove by index and drops the row that was
				// long-pressed.
				mCollectInfos.remove(msg.arg1);
				myCollectAdapter.notifyDataSetChanged();
				break;
			case FAIL_DELETE:				
				ToastUtils.show(mContext, "取消收藏失败");
				break;
			}

		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		// Without a login the activity closes before the layout is set, so the views, lists and
		// adapter stay null.
		if(!UserinfoUtil.isLogin(mContext)){
			finish();
		}else{
		setContentView(R.layout.view_my_collect);
		titleView = (TextView) findViewById(R.id.header_title_text);
		titleView.setText("收藏夹");
		backView = findViewById(R.id.back);
		backView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		mCollectInfos = new ArrayList<CollectInfo>();
		mSaveCollectInfos = new ArrayList<CollectInfo>();
		mListview = (ListView) findViewById(R.id.view_my_collect_listview);
		myCollectAdapter = new MyCollectAdapter();
		mListview.setAdapter(myCollectAdapter);
		initListen();
		loadData();
		}
	}

	/**
	 * 初始化监听器
	 */
	private void initListen() {
		// 实现点击跳转详细信息
		mListview.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// A tap reads mSaveCollectInfos while the adapter reads mCollectInfos; positions
				// match because refreshData makes them one list. The BrandSellInfo goes to the
				// detail screen as the "info" extra.
				Intent mIntent = new Intent(mContext,
						TransferInfoActivityV2.class);
				mIntent.putExtra("info",
						mSaveCollectInfos.get(position).getBrandSellInfo());
				startActivity(mIntent);
			}
		});
		// 实现长按取消收藏
		mListview.setOnItemLongClickListener(new OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					final int position, long id) {
				Log.e("info", mCollectInfos.get(position).toString());
				// Confirming calls deleteData with the row position and the entry's server id; the
				// second listener does nothing.
				DialogViewUtil.showSureDialog(mContext, "取消收藏", "是否取消商品？",
						"取消收藏", "取消", new OnClickListener() {
							@Override
							public void onClick(View v) {
								deleteData(position, mCollectInfos
										.get(position).getId());
							}
						}, new OnClickListener() {
							@Override
							public void onClick(View v) {

							}
						});
				// Returning true consumes the long press, so an item click is not also delivered.
				return true;
			}
		});
	}

	/**
	 * Sends the favorite's id under the key collectID. Either failure path posts FAIL_DELETE and
	 * leaves the row in place.
	 */
	private void deleteData(final int position, Integer id) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("collectID", id + "");
		ConnectUtils.getInstant().delete("http://203.0.113.1:80/EvlaRex/collect", map,
				new ResponseInterface() {
					@Override
					public void success(Object... response) {
						Log.e("delete", response[0] + "");
						String responseString = (String) response[0];
						boolean isSuccess = JSONUtils.getBoolean(
								responseString, "success", false);
						int code = JSONUtils.getInt(responseString, "code", -1);
						// Both conditions are required, and missing fields fall back to false and
						// -1. For example, {"success":true,"code":2} posts FAIL_DELETE.
						if (isSuccess && code == 0) {// 取消成功
							Message msg = Message.obtain();
							msg.what = SUCCESS_DELETE;
							msg.arg1 = position;
							mHandler.sendMessage(msg);
						} else {
							Message msg = Message.obtain();
							msg.what = FAIL_DELETE;
							mHandler.sendMessage(msg);
						}
					}

					@Override
					public void fail(Object... response) {
						Message msg = Message.obtain();
						msg.what = FAIL_DELETE;
						mHandler.sendMessage(msg);
					}
				});
	}

	/**
	 * Shares the parsed list instead of copying it, then redraws. It is called from mHandler on
	 * RESPONSE_SUCCESS.
	 */
	public void refreshData() {
		mCollectInfos = mSaveCollectInfos;
		myCollectAdapter.notifyDataSetChanged();
	}

	/**
	 * Has the public (View) signature that a layout onClick attribute needs, and closes the screen
	 * like the back view.
	 */
	public void clickBack(View v) {
		finish();
	}

	/**
	 * Runs once, from onCreate. Only a reply with success true is parsed; any other reply or a
	 * transport failure posts RESPONSE_FAIL with a text.
	 */
	private void loadData() {
		ConnectUtils.getInstant().get("http://203.0.113.1:80/EvlaRex/collect",
				new ResponseInterface() {
					@Override
					public void success(Object... response) {
						String responseString = (String) response[0];
						Log.e("collect-res", responseString + "null");
						boolean isSuccess = JSONUtils.getBoolean(
								responseString, "success", false);
						JSONUtils.getInt(responseString, "code", -1);
						if (isSuccess) {
							// This new list replaces mCollectInfos, but the parsed rows go into
							// mSaveCollectInfos, which the handler later installs as the adapter's
							// list.
							mCollectInfos = new ArrayList<CollectInfo>();
							JSONArray array = JSONUtils.getJSONArray(
									responseString, "data", new JSONArray());
							// An empty or missing data array only shows a toast and returns, so no
							// success message is sent.
							if (array.length() == 0) {
								Message msg = Message.obtain();
								msg.what = RESPONSE_FAIL;
								msg.obj = "您没有收藏任何内容";
								mHandler.sendMessage(msg);
								return;
							}
							// A JSONException on one entry is printed and that entry skipped; the
							// loop continues and RESPONSE_SUCCESS is still posted.
							for (int i = 0; i < array.length(); i++) {
								try {
									JSONObject jsonObject = array
											.getJSONObject(i);
									CollectInfo mCollectInfo = new CollectInfo();
									mCollectInfo.setId(JSONUtils.getInt(
											jsonObject, "id", -1));
									mCollectInfo
											.setIsActivity(JSONUtils.getBoolean(
													jsonObject, "isActivity",
													false));
									mCollectInfo.setCreateTime(JSONUtils
											.getLong(jsonObject, "createTime",
													0L));
									JSONObject jsonObjectInside = JSONUtils
											.getJSONObject(jsonObject,
													"brandSellInfo", null);
									// Entries without a brandSellInfo object are skipped because
									// getView and the tap listener both read that nested object.
									if (jsonObjectInside == null) {
										continue;
									}
									BrandSellInfo brandSellInfo = new BrandSellInfo();
									brandSellInfo.setAgent(JSONUtils.getString(
											jsonObjectInside, "agent", ""));
									brandSellInfo.setApplyAddress(JSONUtils
											.getString(jsonObjectInside,
													"applyAddress", ""));
									brandSellInfo.setApplyPreson(JSONUtils
											.getString(jsonObjectInside,
													"applyPreson", ""));
									brandSellInfo.setBrandName(JSONUtils
											.getString(jsonObjectInside,
													"brandName", ""));
									brandSellInfo.setBrandPic(JSONUtils
											.getString(jsonObjectInside,
													"brandPic", ""));
									// brandType is always 0 here and not read from the JSON.
									brandSellInfo.setBrandType(0);
									brandSellInfo.setCateNo(JSONUtils
											.getString(jsonObjectInside,
													"cateNo", ""));
									brandSellInfo.setFirstDate(JSONUtils
											.getString(jsonObjectInside,
													"firstDate", ""));
									brandSellInfo.setId(JSONUtils.getInt(
											jsonObjectInside, "id", -1));
									brandSellInfo.setIsCollected(JSONUtils
											.getBoolean(jsonObjectInside,
													"isCollected", false));
									brandSellInfo.setRegisterDate(JSONUtils
											.getString(jsonObjectInside,
													"registerDate", ""));
									brandSellInfo.setRemark(JSONUtils
											.getString(jsonObjectInside,
													"remark", ""));
									brandSellInfo.setSellPrice(JSONUtils
											.getString(jsonObjectInside,
													"sellPrice", ""));
									mCollectInfo
											.setBrandSellInfo(brandSellInfo);
									mSaveCollectInfos.add(mCollectInfo);
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
							// Posted even when every entry was skipped; the list then shows no
							// rows and no toast.
							mHandler.sendEmptyMessage(RESPONSE_SUCCESS);

						} else {
							Message msg = Message.obtain();
							msg.what = RESPONSE_FAIL;
							msg.obj = "获取数据失败";
							mHandler.sendMessage(msg);
						}
					}

					@Override
					public void fail(Object... response) {
						Message msg = Message.obtain();
						msg.what = RESPONSE_FAIL;
						msg.obj = response[0];
						mHandler.sendMessage(msg);
					}
				});
	}

	/**
	 * Reads the mCollectInfos field on every call, so reassigning it in refreshData and then
	 * notifying is enough to change the rows.
	 */
	class MyCollectAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return mCollectInfos.size();
		}

		@Override
		public Object getItem(int position) {
			return mCollectInfos.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The position doubles as the item id; the click listeners use the position as well.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder vh;
			// Each row is inflated once; the ViewHolder tag keeps its child views so a recycled
			// row skips findViewById.
			if (convertView == null) {
				vh = new ViewHolder();
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.item_listview_sellbrand, null);
				vh.image = (ImageView) convertView
						.findViewById(R.id.item_listview_sellbrand_img);
				vh.time = (TextView) convertView
						.findViewById(R.id.item_listview_sellbrand_time);
				vh.type = (TextView) convertView
						.findViewById(R.id.item_listview_sellbrand_brandclass);
				vh.price = (TextView) convertView
						.findViewById(R.id.item_listview_sellbrand_sellnum);
				vh.name = (TextView) convertView
						.findViewById(R.id.item_listview_sellbrand_brandname);
				convertView.setTag(vh);
			} else {
				vh = (ViewHolder) convertView.getTag();
			}

			// For example, cateNo "25" shows 第25类, and a missing cateNo (default "") shows 第类.
			vh.type.setText("第"
					+ mCollectInfos.get(position).getBrandSellInfo()
							.getCateNo() + "类");
			vh.name.setText(mCollectInfos.get(position).getBrandSellInfo()
					.getBrandName());
			vh.price.setText(mCollectInfos.get(position).getBrandSellInfo()
					.getSellPrice());
			vh.time.setText(mCollectInfos.get(position).getBrandSellInfo()
					.getFirstDate());
			// brandPic is a path relative to the server's EvlaRex root and is appended directly
			// after it. The loaded image is set as the background of the ImageView handed back to
			// the callback.
			AsyncImageLoader.getInstance().loadDrawable(
					"http://203.0.113.1:80/EvlaRex/"
							+ mCollectInfos.get(position).getBrandSellInfo()
									.getBrandPic(), vh.image,
					new ImageCallback() {
						@SuppressWarnings("deprecation")
						public void imageLoaded(Drawable drawable,
								ImageView imageView, String imageUrl) {
							imageView.setBackgroundDrawable(drawable);
						}
					});

			return convertView;
		}

		class ViewHolder {
			ImageView image;
			TextView type, name, price, time;
		}
	}
}
