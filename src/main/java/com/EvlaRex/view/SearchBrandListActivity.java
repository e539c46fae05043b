/*
 * Lists the trademark names from the "brandList" string extra. Tapping one shows the loading view
 * and calls search, which passes the name and mHandler to
 * SearchConnectUtil.getSearchBrandNameDeatail for a second lookup by name. The reply comes back as
 * a Message that mHandler handles by its what code. The adapter reads brandList from the activity,
 * so onCreate fills it before setAdapter.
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
import com.EvlaRex.util.SearchConnectUtil;

import java.util.ArrayList;

public class SearchBrandListActivity extends Activity {

	public XListView listView;
	Context mContext;
	RelativeLayout backRelativeLayout;
	TextView header_title_text;
	ArrayList<String> brandList;
	/** 网络加载中，加载中需要显示进度条 */
	View laying_loading_view;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.view_classbrand_list);
		mContext = this;
		brandList = getIntent().getStringArrayListExtra("brandList");
		// An empty list shows a toast and ends the activity. The else branch is needed because
		// finish() does not return from onCreate.
		if (brandList.size() == 0) {
			ToastUtils.show(getApplicationContext(), "查询为空");
			finish();
		} else {
			backRelativeLayout = (RelativeLayout) findViewById(R.id.back);
			header_title_text = (TextView) findViewById(R.id.header_title_text);
			listView = (XListView) findViewById(R.id.view_classbrand_list_listview);
			laying_loading_view = findViewById(R.id.laying_loading_layout);

			// 设置参数
			listView.setPullRefreshEnable(false);
			// Refresh and load-more are off because the whole list arrives in the extra.
			listView.setPullLoadEnable(false);
			listView.setAutoLoadEnable(false);

			backRelativeLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
				}
			});

			header_title_text.setText("商标名称");
			listView.setAdapter(new MyAdapter(getApplicationContext()));
		}

	}

	class MyAdapter extends BaseAdapter {

		private Context mContext;
		private LayoutInflater mInflater;

		@Override
		public int getCount() {
			return brandList.size();
		}

		@Override
		public Object getItem(int position) {
			return brandList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			ViewHolder vh = null;
			// A row is inflated once; recycled rows reuse the ViewHolder from the tag.
			if (convertView == null) {
				vh = new ViewHolder();
				convertView = mInflater.inflate(R.layout.item_listview_simple,
						null);
				vh.item_listview_simple_text = ((TextView) convertView
						.findViewById(R.id.item_listview_simple_text));
				convertView.setTag(vh);
			} else {
				vh = (ViewHolder) convertView.getTag();
			}

			vh.item_listview_simple_text.setText(brandList.get(position));

			// The listener is replaced on every bind, so a recycled row searches the name it now
			// shows, not the one it was created for.
			convertView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The loading view stays visible until mHandler receives a reply code.
					laying_loading_view.setVisibility(View.VISIBLE);
					// 根据商标名称进行二次查询，得到商标名称列表
					search(brandList.get(position), mContext);
				}
			});
			return convertView;
		}

		MyAdapter(Context context) {
			this.mContext = context;
			this.mInflater = LayoutInflater.from(context);
		}

		class ViewHolder {
			TextView item_listview_simple_text;
		}
	}

	/**
	 * The context comes from the adapter, so it is the application context; mHandler belongs to
	 * this activity and receives the reply.
	 */
	void search(String brandName, Context context) {
		SearchConnectUtil.getSearchBrandNameDeatail(brandName, context, mHandler);
	}

	/**
	 * Code 0 only hides the loading view, 1 and 2 also toast the String in msg.obj, 3 and 4 toast
	 * fixed texts, and other codes leave the view shown.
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
