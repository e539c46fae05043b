package com.EvlaRex.view.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.EvlaRex.R;

/**
 * The text is fixed at construction and kept in the arguments, from which a fragment that the
 * system re-creates through the no-arg constructor reads it back.
 */
@SuppressLint("ValidFragment")
public class FragmentSimpleText extends Fragment {
	TextView txtView;
	private Context mContext;
	View mView;
	private String srcString;
	public FragmentSimpleText(String srcString) {
		this.srcString=srcString;
		Bundle args=new Bundle();
		args.putString("srcString", srcString);
		setArguments(args);
	}
	public FragmentSimpleText() {
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mContext = getActivity().getApplicationContext();
		if(srcString==null&&getArguments()!=null){
			srcString=getArguments().getString("srcString");
		}
		mView=inflater.inflate(R.layout.view_simple_text, container, false);
		txtView=(TextView) mView.findViewById(R.id.view_simple_txt);
		txtView.setText(srcString);
		return mView;
	}
	@Override
	public void onDestroy() {
		// Drops the view references when the fragment is destroyed so they are not held past its
		// lifetime.
		if(txtView!=null){
			txtView=null;
		}
		mView=null;
		super.onDestroy();
	}
	
}
