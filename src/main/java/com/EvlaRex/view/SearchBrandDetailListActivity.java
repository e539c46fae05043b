/*
 * Shows a read-only list of trademark records from the SearchBrandListInfo in the
 * "brandDetailList" extra, one row each with name, applicant, id and class. Tapping a row shows
 * the loading view and passes the record's id and mHandler to SearchConnectUtil.getSearchInfo,
 * whose reply comes back as a Message that mHandler handles by its what code. The adapter reads
 * brandDetailList from the activity, so onCreate fills it before setAdapter.
 */
package com.EvlaRex.view;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.EvlaRex.R;
import com.EvlaRex.common.util.ToastUtils;
import com.EvlaRex.common.widgets.XListView;
import com.EvlaRex.entity.SearchBrandDetailInfo;
import com.EvlaRex.entity.SearchBrandListInfo;
import com.EvlaRex.util.SearchConnectUtil;

import java.util.List;

public class SearchBrandDetailListActivity extends Activity {

	public XListView listView;
	Context mContext;
	RelativeLayout backRelativeLayout;
	TextView header_title_text;
	SearchBrandListInfo list;
	/** 网络加载中，加载中需要显示进度条 */
	View laying_loading_view;

	List<SearchBrandDetailInfo> brandDetailList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.view_classbrand_list);
		mContext = this;
		list = (SearchBrandListInfo) getIntent().getSerializableExtra(
				"brandDetailList");
		// A missing extra shows a toast and ends the activity. The else branch is needed because
		// finish() does not return from onCreate, and every view field stays null on this path.
		if (list == null) {
			ToastUtils.show(getApplicationContext(), "查询为空");
			finish();
		} else {
			brandDetailList = list.getBrandList();

			backRelativeLayout = (RelativeLayout) findViewById(R.id.back);
			header_title_text = (TextView) findViewById(R.id.header_title_text);
			listView = (XListView) findViewById(R.id.view_classbrand_list_listview);
			laying_loading_view = findViewById(R.id.laying_loading_layout);

			// 设置参数
			listView.setPullRefreshEnable(false);
			// Like pull-to-refresh above, load-more and auto-load are off because the whole list
			// arrives in the extra.
			listView.setPullLoadEnable(false);
			listView.setAutoLoadEnable(false);

			backRelativeLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
				}
			});

			header_title_text.setText("商标列表");
			// The application context given here is the one SearchConnectUtil receives on a row
			// click, while mHandler's toasts use the activity's own mContext.
			listView.setAdapter(new MyAdapter(getApplicationContext()));
		}

	}

	class MyAdapter extends BaseAdapter {

		private Context mContext;
		private LayoutInflater mInflater;

		@Override
		public int getCount() {
			return brandDetailList.size();
		}

		@Override
		public Object getItem(int position) {
			return brandDetailList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			ViewHolder vh = null;
			// A new row is inflated and its four TextViews looked up only once; recycled rows
			// reuse the ViewHolder kept in the tag.
			if (convertView == null) {
				vh = new ViewHolder();
				convertView = mInflater.inflate(
						R.layout.item_search_brandname_info, null);
				vh.item_search_brandname_name = ((TextView) convertView
						.findViewById(R.id.item_search_brandname_name));
				vh.item_search_brandname_apply = ((TextView) convertView
						.findViewById(R.id.item_search_brandname_apply));
				vh.item_search_brandname_brandid = ((TextView) convertView
						.findViewById(R.id.item_search_brandname_brandid));
				vh.item_search_brandname_brandtype = ((TextView) convertView
						.findViewById(R.id.item_search_brandname_brandtype));
				convertView.setTag(vh);
			} else {
				vh = (ViewHolder) convertView.getTag();
			}

			// Appending an empty string turns each field into text, so a null field shows as
			// "null".
			vh.item_search_brandname_name.setText(brandDetailList.get(position)
					.getBrandName() + "");
			vh.item_search_brandname_apply.setText(brandDetailList.get(
					position).getApplicant()
					+ "");
			vh.item_search_brandname_brandid
					.setText(brandDetailList.get(position).getId() + "");
			vh.item_search_brandname_brandtype.setText(brandDetailList.get(
					position).getCls()
					+ "");

			// The listener is replaced on every bind, so a recycled row requests the record it now
			// shows: a row moved from position 0 to 7 sends record 7's id.
			convertView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The loading view is shown before the request. Each reply code in mHandler
					// hides it.
					laying_loading_view.setVisibility(View.VISIBLE);
					// 跳到商标信息页面
					SearchConnectUtil.getSearchInfo(brandDetailList.get(
							position).getId()
							+ "", mContext, mHandler);
				}
			});
			return convertView;
		}

		MyAdapter(Context context) {
			this.mContext = context;
			this.mInflater = LayoutInflater.from(context);
		}

		class ViewHolder {
			TextView item_search_brandname_name;
			TextView item_search_brandname_apply;
			TextView item_search_brandname_brandid;
			TextView item_search_brandname_brandtype;
		}
	}

	/**
	 * The handler is bound to the main thread, where the activity is built. Code 0 only hides the
	 * loading view, 1 and 2 also toast the String in msg.obj, 3 and 4 toast fixed texts, and any
	 * other code changes nothing.
	 */
	Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				laying_loading_view.setVisibility(View.GONE);
				break;
			case 1:
				laying_loading_view.setVisibility(View.GONE);
				ToastUtils.show(mContext, (String) msg.obj);
				break;
			case 2:
				laying_loading_view.setVisibility(View.GONE);
				ToastUtils.show(mContext, (String) msg.obj);
				break;
			case 3:
				// 网络错误
				laying_loading_view.setVisibility(View.GONE);
				ToastUtils.show(mContext, "网络连接错误！");
				break;
			case 4:
				// 参数错误
				laying_loading_view.setVisibility(View.GONE);
				ToastUtils.show(mContext, "请输入正确的数据类型进行查询");
				break;
			default:
				break;
			}
		}
	};

}
