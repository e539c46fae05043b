/*
 * Shows the logged-in user's notifications in a list. loadData shows the loading view, fetches the
 * messages with GET, and on a successful reply builds a new MessageInfo list in msgSaveList before
 * posting RESPONSE_SUCCESS. mHandler then hides the loading view, makes msgList refer to that list
 * and redraws the adapter. An empty result, a server failure, a parse error or a transport failure
 * posts RESPONSE_FAIL, which hides the loading view and shows a toast.
 */
package com.EvlaRex.view.userinfo;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.EvlaRex.R;
import com.EvlaRex.common.util.JSONUtils;
import com.EvlaRex.common.util.TimeUtils;
import com.EvlaRex.common.util.ToastUtils;
import com.EvlaRex.entity.MessageInfo;
import com.EvlaRex.util.ConnectUtils;
import com.EvlaRex.util.ConnectUtils.ResponseInterface;
import com.EvlaRex.util.UserinfoUtil;
import com.litesuits.android.log.Log;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的消息界面
 * 
 */
public class MyMessageActivity extends Activity {
	/**
	 * The what codes that mHandler handles for loadData's callbacks.
	 */
	private static final int RESPONSE_SUCCESS = 0;
	private static final int RESPONSE_FAIL = 1;
	private static final int RESPONSE_NO_MESSAGE = 2;
	ListView messageListview;
	TextView titleTextView;
	/**
	 * msgList feeds the adapter and starts empty; msgSaveList holds the parsed rows until the
	 * handler makes msgList refer to it.
	 */
	List<MessageInfo> msgList;
	List<MessageInfo> msgSaveList;
	MyMessageAdapter myMessageAdapter;
	View loadingView;
	Context mContext;
	/**
	 * Created with the activity on the UI thread, so the view changes and toasts below run there.
	 */
	Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case RESPONSE_SUCCESS:
				loadingView.setVisibility(View.GONE);
				refreshData();
				myMessageAdapter.notifyDataSetChanged();
				break;
			case RESPONSE_FAIL:
				loadingView.setVisibility(View.GONE);
				// obj is the failure text, or the fail callback's first argument as given.
				ToastUtils.show(mContext, msg.obj + "");
				break;
			case RESPONSE_NO_MESSAGE:
				loadingView.setVisibility(View.GONE);
				ToastUtils.show(mContext, (String) msg.obj);
				break;
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		// Without a login the activity closes before the layout, lists and loading view exist.
		if (!UserinfoUtil.isLogin(mContext)) {
			finish();
		} else {
			setContentView(R.layout.view_my_message);
			titleTextView = (TextView) findViewById(R.id.header_title_text);
			titleTextView.setText("通知");
			msgList = new ArrayList<MessageInfo>();
			msgSaveList = new ArrayList<MessageInfo>();
			loadingView = findViewById(R.id.loading_view);
			messageListview = (ListView) findViewById(R.id.view_my_message_listview);
			myMessageAdapter = new MyMessageAdapter();
			messageListview.setAdapter(myMessageAdapter);
			loadData();
		}
	}

	private void loadData() {
		// Shown before the request so it covers the list until one of the handler cases hides it.
		loadingView.setVisibility(View.VISIBLE);
		ConnectUtils.getInstant().get("http://203.0.113.1:80/EvlaRex/message",
				new ResponseInterface() {
					@Override
					public void success(Object... response) {
						String responseString = (String) response[0];
						Log.e("message-res", responseString + "null");
						boolean isSuccess = JSONUtils.getBoolean(
								responseString, "success", false);
						if (isSuccess) {
							try {
								// dataSize is read apart from the array; 0 or a missing value ends
								// with the no-messages toast before data is read.
								int dataSize = JSONUtils.getInt(responseString,
										"dataSize", 0);
								if (dataSize == 0) {
									Message msg = Message.obtain();
									msg.what = RESPONSE_FAIL;
									msg.obj = "您没有消息";
									mHandler.sendMessage(msg);
									return;
								}
								// A new list is built, so the one the adapter holds is untouched
								// during parsing and is swapped only on the UI thread.
								msgSaveList = new ArrayList<MessageInfo>();
								JSONArray jsonArray = JSONUtils.getJSONArray(
										responseString, "data", null);
								// data is read with a null default, so this loop relies on data
								// being present whenever dataSize is non-zero.
								for (int i = 0; i < jsonArray.length(); i++) {
									JSONObject object = jsonArray
											.getJSONObject(i);
									MessageInfo msg = new MessageInfo();
									// These getters throw on a missing key. Every entry needs all
									// six fields, or the catch below ends the whole parse and sends
									// the failure message.
									msg.setCreateTime(object
											.getLong("createTime"));
									msg.setExprideTime(object
											.getLong("exprideTime"));
									msg.setMessage(object.getString("message"));
									msg.setMessageTitle(object
											.getString("messageTitle"));
									msg.setMessageType(object
											.getInt("messageType"));
									msg.setUrl(object.getString("url"));
									msgSaveList.add(msg);
								}
								// The handler swaps the reference on the main thread, then the
								// adapter shows the new rows after notifyDataSetChanged.
								Message msg = Message.obtain();
								msg.what = RESPONSE_SUCCESS;
								mHandler.sendMessage(msg);
							} catch (JSONException e) {
								e.printStackTrace();
								Message msg = Message.obtain();
								msg.what = RESPONSE_FAIL;
								msg.obj = "获取数据失败";
								mHandler.sendMessage(msg);
							}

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
	 * Only swaps the reference; the handler calls notifyDataSetChanged right after.
	 */
	public void refreshData() {
		msgList = msgSaveList;
	}

	/**
	 * Has the public (View) signature a layout onClick attribute needs, and closes the screen.
	 */
	public void clickBack(View v) {
		finish();
	}

	/**
	 * Reads the msgList field on every call, so the reference swap in refreshData changes the rows
	 * after the next notify.
	 */
	class MyMessageAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return msgList.size();
		}

		@Override
		public Object getItem(int position) {
			return msgList.get(position);
		}

		@Override
		public long getItemId(int position) {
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
						R.layout.item_listview_mymessage, null);
				vh.image = (ImageView) convertView
						.findViewById(R.id.item_listview_mymessage_image);
				vh.content = (TextView) convertView
						.findViewById(R.id.item_listview_mymessage_content);
				vh.title = (TextView) convertView
						.findViewById(R.id.item_listview_mymessage_title);
				vh.time = (TextView) convertView
						.findViewById(R.id.item_listview_mymessage_time);
				convertView.setTag(vh);
			} else {
				vh = (ViewHolder) convertView.getTag();
			}
			vh.content.setText(msgList.get(position).getMessage());
			vh.title.setText(msgList.get(position).getMessageTitle());
			// The stored createTime is formatted by TimeUtils with its DATE_FORMAT_DATE pattern.
			vh.time.setText(TimeUtils.getTime(msgList.get(position)
					.getCreateTime(), TimeUtils.DATE_FORMAT_DATE));
			return convertView;
		}

		class ViewHolder {
			ImageView image;
			TextView content, title, time;
		}
	}
}
