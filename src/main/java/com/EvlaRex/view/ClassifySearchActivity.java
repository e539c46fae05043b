/*
 * Shows trademark classification search results that were passed in as a JSON string under the
 * "data" extra, with no network call of its own. onCreate sets up the header and the back button,
 * and initData parses the string once into mClassifyInfos. The list is then given a
 * ClassSearchAdapter over that same list, which renders each entry as one line of text.
 */
package com.EvlaRex.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.EvlaRex.R;
import com.EvlaRex.common.util.JSONUtils;
import com.EvlaRex.common.widgets.XListView;
import com.EvlaRex.entity.SearchClassifyInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ClassifySearchActivity extends Activity {
	XListView XListView;
	View closeView;
	TextView header_title_text;
	/**
	 * Filled only by initData, before the adapter is created, and never changed afterwards.
	 */
	List<SearchClassifyInfo> mClassifyInfos;
	TextView titleTextView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.view_transfer);
		// A missing "data" string finishes the activity without building the list.
		String data = getIntent().getExtras().getString("data");
		if (data == null)
			finish();
		else {
			closeView = findViewById(R.id.back);
			header_title_text = (TextView) findViewById(R.id.header_title_text);
			header_title_text.setText("商标分类搜索");
			XListView = (XListView) findViewById(R.id.view_transfer_listview);
			XListView.setPullLoadEnable(false);
			XListView.setPullRefreshEnable(false);
			closeView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					finish();
				}
			});
			mClassifyInfos = new ArrayList<SearchClassifyInfo>();
			// initData must run before the adapter is attached, because nothing calls
			// notifyDataSetChanged later.
			initData(data);
			XListView.setAdapter(new ClassSearchAdapter(this, mClassifyInfos));

		}
	}

	private void initData(String data) {

		// Entries are read only when "success" is true and "data" is an array. Otherwise the list
		// stays empty.
		if (JSONUtils.getBoolean(data, "success", false)) {
			JSONArray mArray = JSONUtils.getJSONArray(data, "data", null);
			if (mArray != null) {
				for (int i = 0; i < mArray.length(); i++) {
					// Each element has its own try, so an element missing a key is skipped while
					// the others are still added, since org.json's getInt and getString throw on
					// missing keys.
					try {
						JSONObject jsonObject = mArray.getJSONObject(i);
						mClassifyInfos.add(new SearchClassifyInfo(jsonObject.getInt("id"), jsonObject
								.getString("cateNo"), jsonObject.getString("groupNo"), jsonObject.getString("num"),
								jsonObject.getString("name")));
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}
	}

	class ClassSearchAdapter extends BaseAdapter {
		List<SearchClassifyInfo> classifyInfos;
		Context mContext;

		public ClassSearchAdapter(Context mContext, List<SearchClassifyInfo> mClassifyInfos) {
			this.classifyInfos = mClassifyInfos;
			this.mContext = mContext;
		}

		@Override
		public int getCount() {
			return classifyInfos.size();
		}

		@Override
		public Object getItem(int arg0) {
			return classifyInfos.get(arg0);
		}

		@Override
		public long getItemId(int arg0) {
			return arg0;
		}

		@SuppressLint("InflateParams")
		@Override
		public View getView(int position, View convertView, ViewGroup arg2) {
			ViewHolder vh;
			// A row is inflated only when there is none to recycle, and its TextView is cached in
			// the tag.
			if (convertView == null) {
				vh = new ViewHolder();
				convertView = LayoutInflater.from(mContext).inflate(R.layout.item_classify_search, null);
				vh.item_classify_search_text = (TextView) convertView.findViewById(R.id.item_classify_search_text);
				convertView.setTag(vh);
			} else {
				vh = (ViewHolder) convertView.getTag();
			}
			Log.e("id", classifyInfos.get(position).getId() + "");
			Log.e("cateNo", classifyInfos.get(position).getCateNo() + "");
			Log.e("groupNo", classifyInfos.get(position).getGroupNo() + "");
			Log.e("num", classifyInfos.get(position).getNum() + "");
			Log.e("name", classifyInfos.get(position).getName() + "");
			// For example, cateNo "25", groupNo "2501", num "250001" and name N give
			// "第25类－[2501]-[250001] N".
			vh.item_classify_search_text.setText("第" + classifyInfos.get(position).getCateNo() + "类－["
					+ classifyInfos.get(position).getGroupNo() + "]-[" + classifyInfos.get(position).getNum() + "] "
					+ classifyInfos.get(position).getName());
			return convertView;
		}

		class ViewHolder {
			TextView item_classify_search_text;
		}

	}
}
