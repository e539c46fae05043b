/*
 * Shows the numbered items of one brand category group, which arrives in the "info" extra from the
 * group list screen in ClassBrandListActivity. onCreate sets up the header, the back button and a
 * list with pulling turned off, then calls loadData, which sends one GET for the group's numbers.
 * The response callback parses the reply's "data" array into saveBrandCategoryNumbers and posts a
 * message code to mHandler. For code 0 the handler swaps that list into brandCategoryNumbers and
 * redraws the adapter; for other codes it shows a toast.
 */
package com.EvlaRex.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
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
import com.EvlaRex.entity.TBrandCategoryGroup;
import com.EvlaRex.entity.TBrandCategoryNumber;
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

public class ClassBrandInfoActivity extends Activity {
	/**
	 * The adapter always reads brandCategoryNumbers, while the response callback fills
	 * saveBrandCategoryNumbers. After the first message 0, both fields refer to one list object,
	 * which each later successful reply clears and refills.
	 */
	public List<TBrandCategoryNumber> brandCategoryNumbers, saveBrandCategoryNumbers;

	private TBrandCategoryGroup mCategoryGroup;

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this); // 统计时长
	}

	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	XListView mListview;
	MyAdapter myAdapter;
	private Context mContext;
	/**
	 * Callbacks report back through this handler as messages rather than touching views. what 0
	 * means the parsed list is ready, 2 means a status other than 200 or a reply that could not be
	 * read, and 3 means the request failed.
	 */
	Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:

				brandCategoryNumbers = saveBrandCategoryNumbers;
				myAdapter.notifyDataSetChanged();
				// onLoad runs on the success path and on the failure path, so the list is reset
				// however the request ends.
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

	HttpAsyncExcutor asyncExcutor;
	LiteHttpClient client;

	@SuppressLint("InflateParams")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.view_classbrand_info);
		mContext = this;
		// getCount calls brandCategoryNumbers.size(), so both lists are created before the adapter
		// is attached.
		saveBrandCategoryNumbers = new ArrayList<TBrandCategoryNumber>();
		brandCategoryNumbers = new ArrayList<TBrandCategoryNumber>();
		// When the group is null the activity finishes, and the else branch skips all view and
		// network setup, so nothing below ever reads a null mCategoryGroup.
		mCategoryGroup = (TBrandCategoryGroup) getIntent().getExtras().getSerializable("info");
		if (mCategoryGroup == null)
			finish();
		else {
			asyncExcutor = new HttpAsyncExcutor();
			client = LiteHttpClient.getInstance(mContext);
			mListview = (XListView) findViewById(R.id.view_classbrand_info_list_listview);
			mListview.setPullLoadEnable(false);
			mListview.setPullRefreshEnable(false);
			myAdapter = new MyAdapter(mContext);
			mListview.setAdapter(myAdapter);
			backLayout = (RelativeLayout) findViewById(R.id.back);
			header_title_text = (TextView) findViewById(R.id.header_title_text);
			// The header shows the group's number, not its name.
			header_title_text.setText(mCategoryGroup.getGroupNo() + "");
			backLayout.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					finish();
				}
			});
			// loadData comes last because its callbacks use mListview and myAdapter, which are
			// assigned above.
			loadData();
		}
	}

	private RelativeLayout backLayout;
	private TextView header_title_text;

	/**
	 * A list adapter over brandCategoryNumbers. The position doubles as the item id.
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
			return brandCategoryNumbers.size();
		}

		@Override
		public Object getItem(int arg0) {
			return brandCategoryNumbers.get(arg0);
		}

		@Override
		public long getItemId(int arg0) {
			return arg0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup arg2) {
			ViewHolder vh;
			// Rows are recycled, so a new row is inflated only when there is none to reuse. Its
			// two TextViews are cached in the tag to avoid repeated findViewById calls.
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
			// For example, num "0101" shows as "【0101】 - ", with the item name in the second
			// TextView.
			vh.item_listview_classinfo_type.setText("【"+brandCategoryNumbers.get(position).getNum()+"】 - ");
			vh.item_listview_classinfo_content.setText(brandCategoryNumbers.get(position).getName());
			return convertView;
		}

		class ViewHolder {
			TextView item_listview_classinfo_type, item_listview_classinfo_content;
		}
	}

	/**
	 * Stops the list's refresh and load-more states and stamps it with the current time.
	 */
	private void onLoad() {
		mListview.stopRefresh();
		mListview.stopLoadMore();
		mListview.setRefreshTime(getTime());
	}

	@SuppressLint("SimpleDateFormat")
	private String getTime() {
		// Produces two-digit month, day, 24-hour hour and minute, in the form MM-dd HH:mm.
		SimpleDateFormat format = new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA);
		return format.format(new Date());
	}

	private void loadData() {
		Log.e("mClassInfo.getId()", mCategoryGroup.toString() + "");
		// The group's id is placed in the path, so a group with id 12 requests
		// .../brandcate/group/12/number.
		String url = "http://203.0.113.7:80/EvlaRex/OBrand/brandcate/group/" + mCategoryGroup.getId() + "/number";
		Request request = new Request(url);
		asyncExcutor.execute(client, request, new HttpResponseHandler() {

			@Override
			protected void onSuccess(Response res, HttpStatus status, NameValuePair[] headers) {
				if (status.getCode() == 200) {
					// Clearing before parsing makes each successful reply replace the items rather
					// than add to them.
					saveBrandCategoryNumbers.clear();
					Log.e("response", res.getString() + "");
					JSONArray dataArray;
					try {
						// An empty JSONArray is passed as the fallback. When that fallback comes
						// back, the loop adds nothing and message 0 shows an empty list.
						dataArray = JSONUtils.getJSONArray(res.getString(), "data", new JSONArray());
						for (int i = 0; i < dataArray.length(); i++) {

							// getJSONObject throws JSONException when an element is not an object,
							// which ends the loop and sends message 2.
							JSONObject jsonObject = dataArray.getJSONObject(i);

							// -1 and empty strings are passed as defaults for fields the element
							// lacks.
							int id = JSONUtils.getInt(jsonObject, "id", -1);
							String num = JSONUtils.getString(jsonObject, "num", "");
							String name = JSONUtils.getString(jsonObject, "name", "");
							TBrandCategoryNumber categoryNumber = new TBrandCategoryNumber();
							categoryNumber.setId(id);
							categoryNumber.setName(name);
							categoryNumber.setNum(num);
							saveBrandCategoryNumbers.add(categoryNumber);

						}
						// This is sent only after every element has parsed. On a JSONException the
						// failure is reported and the shown list keeps its previous contents.
						mHandler.sendEmptyMessage(0);
					} catch (JSONException e) {
						e.printStackTrace();
						mHandler.sendEmptyMessage(2);
					}

				} else {
					// A non-200 status sends what 2, which the handler treats the same as an
					// unreadable reply.
					Message obtain = Message.obtain();
					obtain.obj = status.getDescriptionInChinese();
					obtain.what = 2;
					mHandler.sendMessage(obtain);
				}
			}

			@Override
			protected void onFailure(Response res, HttpException e) {
				// A transport failure sends what 3, which shows the same toast as code 2.
				mHandler.sendEmptyMessage(3);
			}
		});
	}
}
