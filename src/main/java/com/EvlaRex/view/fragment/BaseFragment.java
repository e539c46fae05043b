/*
 * Base fragment that stores the host activity as mContext when attached, so subclasses can use it
 * from onCreateView onward.
 */
package com.EvlaRex.view.fragment;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.Fragment;

/**
 * Fragment的基类：mContext在onAttach中设为所在的Activity，onCreateView里即可使用。
 */
public class BaseFragment extends Fragment {

	protected Context mContext;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mContext = activity;
	}
}
