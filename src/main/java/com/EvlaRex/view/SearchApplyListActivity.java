/*
 * Reuses SearchBrandListActivity's list screen for applicants. It copies the applicantList extra
 * into brandList before the parent's onCreate runs, then retitles the header. It overrides search
 * so a tapped applicant triggers the applicant detail query instead of a brand query.
 */
package com.EvlaRex.view;

import android.content.Context;
import android.os.Bundle;

import com.EvlaRex.util.SearchConnectUtil;

/**
 * Lists applicants from the string list extra "applicantList". Tapping one asks for the brands of
 * that applicant.
 */
public class SearchApplyListActivity extends SearchBrandListActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Must come before super.onCreate, so that brandList already holds the applicants when the
		// parent builds its list.
		getIntent().putStringArrayListExtra("brandList", getIntent().getStringArrayListExtra("applicantList"));
		super.onCreate(savedInstanceState);
		if (header_title_text != null) {
			header_title_text.setText("申请人");
		}
	}

	@Override
	void search(String applicant, Context context) {
		// 根据申请人进行二次查询，得到商标列表
		SearchConnectUtil.getApplicantDeatilList(applicant, context, mHandler);
	}
}
