/*
 * Shows a list picker for the caller's string array and returns the tapped choice. The title, the
 * selectType tag and the "data" array all arrive as launch extras. Tapping a row returns the row
 * index, the echoed tag and the row text, then the screen closes. Pressing back closes it without
 * setting a result.
 */
package com.EvlaRex.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.EvlaRex.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TransferSearchSelectActivity extends Activity {

	private Context mContext;
	ListView mListView;
	View backView;
	TextView titleTextView;
	String[] data;
	/**
	 * Defaults to 0 when the extra is absent. It is sent back unchanged so the caller can tell
	 * which of its pickers answered.
	 */
	int selectType = 0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		setContentView(R.layout.view_transfer_search_select_type);
		titleTextView = (TextView) findViewById(R.id.header_title_text);

		if(getIntent().hasExtra("title"))
			titleTextView.setText(getIntent().getExtras().getString("title"));
		if(getIntent().hasExtra("selectType"))
			selectType = getIntent().getExtras().getInt("selectType");
		// Callers must supply "data": the loop below iterates it without a null check.
		if(getIntent().hasExtra("data"))
			data = getIntent().getExtras().getStringArray("data");
		mListView = (ListView) findViewById(R.id.view_transfer_search_select_listview);
		backView = findViewById(R.id.back);
		backView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				TransferSearchSelectActivity.this.finish();
			}
		});
		// Each string is wrapped in a single-entry map under "name", because SimpleAdapter binds
		// map keys to the view ids listed in its from/to arrays.
		List<Map<String, String>> dataList = new ArrayList<Map<String,String>>();
		for (String string : data) {
			Map<String, String> map = new HashMap<String, String>();
			map.put("name", string);
			dataList.add(map);
		}
		SimpleAdapter adapter = new SimpleAdapter(mContext, dataList, R.layout.item_transfer_search_list_select,
				new String[]{"name"},new int[]{R.id.item_transfer_search_list_select_text});
		
		mListView.setAdapter(adapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int postion,
					long arg3) {
				Intent mIntent = new Intent();
				// The key must stay spelled "postion" to match what the caller reads.
				mIntent.putExtra("postion", postion);
				mIntent.putExtra("selectType", selectType);
				// Rows map one-to-one onto the data array in its original order, so the row index
				// selects the tapped text directly.
				mIntent.putExtra("showText", data[postion]);
				setResult(RESULT_OK, mIntent);
				TransferSearchSelectActivity.this.finish();
			}
		});
	}
}
