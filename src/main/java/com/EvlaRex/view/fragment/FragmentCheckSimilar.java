/*
 * Collects a search keyword and a category picked from a spinner, asks the server for similar
 * entries, and opens CheckSimilarLsitActivity with the result. The click handler shows a loading
 * overlay, validates the input and passes mHandler to SearchConnectUtil.getSearchSimilarList.
 * Replies and validation errors arrive as message codes on mHandler, and each numbered case hides
 * the overlay again. On code 0 the handler reads the current keyword and spinner position before
 * clearing them, so the next screen gets the values that were searched.
 */
package com.EvlaRex.view.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import com.EvlaRex.R;
import com.EvlaRex.common.util.NumberUtils;
import com.EvlaRex.common.util.StringUtils;
import com.EvlaRex.common.util.ToastUtils;
import com.EvlaRex.entity.SimilarInfoList;
import com.EvlaRex.util.SearchConnectUtil;
import com.EvlaRex.view.CheckSimilarLsitActivity;

public class FragmentCheckSimilar extends BaseFragment {

	private Button searchBtn;
	private EditText searchKeyEdit;
	private Spinner searchNumEdit;
	private ArrayAdapter stringListAdapter;
	private View laying_loading_layout;

	/**
	 * Application context, not the activity; starting an activity from it needs
	 * FLAG_ACTIVITY_NEW_TASK, which case 0 sets.
	 */
	private Context mContext;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View mView = inflater.inflate(R.layout.view_check_similar, null);

		mContext = getActivity().getApplicationContext();

		initWidgets(mView);

		initListener();

		return mView;
	}

	/**
	 * Resets the form after a successful search: the keyword becomes empty and the spinner returns
	 * to its first entry.
	 */
	private void clearAllEdit() {
		searchKeyEdit.setText("");
		searchNumEdit.setSelection(0);
	}

	private void initWidgets(View mView) {
		searchBtn = (Button) mView.findViewById(R.id.view_check_similar_btn);

		searchKeyEdit = (EditText) mView
				.findViewById(R.id.view_check_similar_key_edit);

		searchNumEdit = (Spinner) mView
				.findViewById(R.id.view_check_similar_num_edit);

		laying_loading_layout = mView.findViewById(R.id.laying_loading_layout);
	}

	private void initListener() {

		// Spinner entries come from the listSimilarString array resource, and the same myspinner
		// layout is used for the closed spinner and its drop-down rows.
		stringListAdapter = ArrayAdapter.createFromResource(mContext,
				R.array.listSimilarString, R.layout.myspinner);

		stringListAdapter.setDropDownViewResource(R.layout.myspinner);

		searchNumEdit.setAdapter(stringListAdapter);
		searchNumEdit.setOnItemSelectedListener(new SpinnerXMLSelectedListener());

		searchBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				String searchKey = searchKeyEdit.getText().toString().trim();
				// The category is the 1-based spinner position as text; for example, the first
				// entry (position 0) gives "1".
				String searchNum = (searchNumEdit.getSelectedItemPosition() + 1)
						+ "";

				// The overlay is shown before validation, so each validation code below must reach
				// a handler case that hides it again.
				laying_loading_layout.setVisibility(View.VISIBLE);

				// The checks run in order and only the first match sends its code; an empty
				// keyword is reported as code 5 whatever the category is.
				if (StringUtils.isEmpty(searchKey)) {
					mHandler.sendEmptyMessage(5);
				} else if (!NumberUtils.isNumeric(searchNum)) {
					mHandler.sendEmptyMessage(6);
				} else if (StringUtils.isEmpty(searchNum)) {
					mHandler.sendEmptyMessage(7);
				} else if (StringUtils.isEmpty(searchKey)
						|| !NumberUtils.isNumeric(searchNum)) {
					mHandler.sendEmptyMessage(4);
				} else {
					// mHandler is passed so the reply can be delivered as one of the codes handled
					// below.
					SearchConnectUtil.getSearchSimilarList(searchKey, searchNum,
							mContext, mHandler);
				}
			}
		});
	}

	/**
	 * Code 0 carries a SimilarInfoList in obj, and codes 1 and 2 carry a String in obj. Code 3 is
	 * a network error, and codes 4 to 7 are input errors sent by the click handler.
	 */
	Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			switch (msg.what) {

			case 0:

				laying_loading_layout.setVisibility(View.GONE);

				Bundle bundle = new Bundle();
				bundle.putSerializable("brandlist", (SimilarInfoList) msg.obj);
				// Keyword and category are read from the widgets here, before clearAllEdit.
				// Clearing first would pass an empty keyword and category "1" to the list screen.
				bundle.putString("nameKey", searchKeyEdit.getText().toString().trim());
				bundle.putString("nameNum", (searchNumEdit
						.getSelectedItemPosition() + 1) + "");

				Intent mIntent = new Intent(mContext,
						CheckSimilarLsitActivity.class);
				mIntent.putExtras(bundle);
				// Required because mContext is the application context, which has no task of its
				// own.
				mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				mContext.startActivity(mIntent);

				clearAllEdit();

				break;

			case 1:

				ToastUtils.show(mContext, (String) msg.obj);

				laying_loading_layout.setVisibility(View.GONE);

				break;
			case 2:
				ToastUtils.show(mContext, (String) msg.obj);

				laying_loading_layout.setVisibility(View.GONE);
				break;

			case 3:
				ToastUtils.show(mContext, "网络连接错误！");

				laying_loading_layout.setVisibility(View.GONE);
				break;

			case 4:
				ToastUtils.show(mContext, "请输入正确的数据类型");

				laying_loading_layout.setVisibility(View.GONE);
				break;

			case 5:
				ToastUtils.show(mContext, "搜索的关键字不能为空！");

				laying_loading_layout.setVisibility(View.GONE);
				break;

			case 6:
				ToastUtils.show(mContext, "搜索的类别请输入数字！");

				laying_loading_layout.setVisibility(View.GONE);
				break;

			case 7:
				ToastUtils.show(mContext, "搜索的类别不能为空！");

				laying_loading_layout.setVisibility(View.GONE);
				break;

			default:
				break;
			}
		};
	};

	/**
	 * Selection changes need no handling here: the spinner position is read when the button is
	 * clicked and again in case 0.
	 */
	class SpinnerXMLSelectedListener implements AdapterView.OnItemSelectedListener {

		@Override
		public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2,
				long arg3) {
		}

		@Override
		public void onNothingSelected(AdapterView<?> arg0) {
		}
	}
}
