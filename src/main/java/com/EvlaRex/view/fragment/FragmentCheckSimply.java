/*
 * Searches by one of three fields: a number, a brand name or an applicant name. Text watchers keep
 * the fields mutually exclusive by disabling the other two while one holds non-blank text. The
 * click handler shows a loading overlay and calls the SearchConnectUtil method for the first
 * usable field, passing mHandler. The handler gets result codes back, hides the overlay and, on
 * codes 0 and 1, clears all three fields.
 */
package com.EvlaRex.view.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.EvlaRex.R;
import com.EvlaRex.common.util.NumberUtils;
import com.EvlaRex.common.util.ToastUtils;
import com.EvlaRex.util.SearchConnectUtil;

public class FragmentCheckSimply extends BaseFragment {

	private Button searchBtn;
	private EditText searchEdit;
	private EditText searchBrandName;
	private EditText searchApplier;
	private View laying_loading_layout;

	private Context mContext;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View mView = inflater.inflate(R.layout.view_search, null);

		mContext = getActivity().getApplicationContext();

		searchBtn = (Button) mView.findViewById(R.id.view_search_search_btn);
		searchEdit = (EditText) mView
				.findViewById(R.id.view_search_search_edit);
		laying_loading_layout = mView.findViewById(R.id.laying_loading_layout);
		
		searchBrandName = (EditText) mView.findViewById(R.id.view_search_brandname);
		searchApplier = (EditText) mView.findViewById(R.id.view_search_applyername);

		initListener();

		return mView;
	}

	/**
	 * Emptying each field fires its TextWatcher, which sees blank text and re-enables the other
	 * two fields, so all three are editable again after clearing.
	 */
	void clearData() {
		searchEdit.setText("");
		searchBrandName.setText("");
		searchApplier.setText("");
	}

	private void initListener() {
		
		// Non-blank text here disables the brand and applicant fields. Deleting it back to blank
		// re-enables them; spaces alone count as blank because of the trim.
		searchEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				if (searchEdit.getText().toString().trim().length()>0) {
					searchBrandName.setEnabled(false);
					searchApplier.setEnabled(false);
				}else {
					searchBrandName.setEnabled(true);
					searchApplier.setEnabled(true);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		
		// Same rule for the brand name: text here locks the number and applicant fields.
		searchBrandName.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				if (searchBrandName.getText().toString().trim().length()>0) {
					searchEdit.setEnabled(false);
					searchApplier.setEnabled(false);
				}else {
					searchEdit.setEnabled(true);
					searchApplier.setEnabled(true);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		
		// Same rule for the applicant name: text here locks the number and brand fields.
		searchApplier.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				if (searchApplier.getText().toString().trim().length()>0) {
					searchBrandName.setEnabled(false);
					searchEdit.setEnabled(false);
				}else {
					searchBrandName.setEnabled(true);
					searchEdit.setEnabled(true);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		
		searchBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				String searchString = searchEdit.getText().toString().trim();
				String searchBrandString = searchBrandName.getText().toString().trim();
				String searchApplierString = searchApplier.getText().toString().trim();

				// Shown before the branch, so code 4 from the final else also has to hide it.
				laying_loading_layout.setVisibility(View.VISIBLE);

				// Fields are tried in order: number, then brand, then applicant. The number field
				// is used only if it is non-empty and numeric; with the other two fields empty,
				// "abc" fails this check and falls through to code 4.
				if (NumberUtils.isNumeric(searchString) && !searchString.equals("")) {
					
					Log.e("1", "1");
					
					SearchConnectUtil.getSearchInfo(searchString, mContext,
							mHandler);
				}else if (!searchBrandString.equals("")) {
					Log.e("2", "2");
					
					SearchConnectUtil.getSearchBrandName(searchBrandString, mContext, mHandler);
				}else if (!searchApplierString.equals("")) {
					Log.e("3", "3");
					
					SearchConnectUtil.getApplicantLsit(searchApplierString, mContext, mHandler);
					
				} else {
					// No field was usable, so code 4 reports an input error and hides the overlay.
					mHandler.sendEmptyMessage(4);
				}
			}
		});
	}

	/**
	 * Codes 0 and 1 clear the form after a reply, and code 1 also shows the String in obj. Code 2
	 * shows its String but keeps the input, code 3 is a network failure and code 4 is invalid
	 * input; each of these hides the overlay.
	 */
	Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			switch (msg.what) {

			case 0:

				clearData();

				laying_loading_layout.setVisibility(View.GONE);

				break;

			case 1:

				clearData();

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
				ToastUtils.show(mContext, "请输入正确的数据类型进行查询");

				laying_loading_layout.setVisibility(View.GONE);
				break;

			default:
				break;
			}
		};
	};
}
