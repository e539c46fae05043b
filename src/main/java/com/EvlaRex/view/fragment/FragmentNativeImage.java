/*
 * Shows one drawable resource image, optionally loaded at a given width and height through
 * NativeImageUtils. The constructors that take arguments copy them into the fragment's arguments
 * Bundle. onCreateView reads them back when srcString was not set directly. When both sizes are
 * nonzero the image is loaded scaled; otherwise it is loaded without a size.
 */
package com.EvlaRex.view.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.EvlaRex.R;
import com.EvlaRex.common.util.NativeImageUtils;

/**
 * Suppresses the lint rule that expects fragments to use only a no-argument constructor. The
 * constructors that take arguments also keep them in the arguments, from which a fragment that
 * the system re-creates through the no-argument constructor reads them back.
 */
@SuppressLint("ValidFragment")
public class FragmentNativeImage extends Fragment {

	private Context mContext;
	private View mView;
	
	// 图片资源 id
	Integer  srcString;
	
	ImageView image;
	
	/**
	 * A value of 0 means no size was given.
	 */
	private int width = 0;
	private int height = 0;
	
	public FragmentNativeImage(){
	}
	
	public FragmentNativeImage(Integer resId){
		srcString = resId;
		Bundle args = new Bundle();
		args.putInt("srcString", resId);
		setArguments(args);
	}
	
	public FragmentNativeImage(Integer resId, int w, int h){
		srcString = resId;
		width = w;
		height = h;
		Bundle args = new Bundle();
		args.putInt("srcString", resId);
		args.putInt("width", w);
		args.putInt("height", h);
		setArguments(args);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mContext = getActivity().getApplicationContext();
		// srcString is null only after the no-argument constructor, as in a system re-creation.
		// Keys absent from the Bundle read as 0, so a fragment built with only a resource id loads
		// unscaled.
		if(srcString == null && getArguments() != null){
			srcString = getArguments().getInt("srcString");
			width = getArguments().getInt("width");
			height = getArguments().getInt("height");
		}
		mView = inflater.inflate(R.layout.view_simple_img, container, false);
		image = (ImageView) mView.findViewById(R.id.view_simple_img);
		
		// Both sizes must be nonzero to scale; for example 300 by 0 loads the image without a
		// size.
		if(width != 0 && height != 0){
			new NativeImageUtils(getActivity().getApplicationContext()).loadBitmap(srcString.intValue(), image, width, height);
		}else{
			new NativeImageUtils(getActivity().getApplicationContext()).loadBitmap(srcString.intValue(), image);
		}
		return mView;
	}
	
	@Override
	public void onDestroy() {
		if(image != null){
			// Clears the drawable and drops the view references when the fragment is destroyed.
			image.setBackgroundDrawable(null);
			image = null;
		}
		mView = null;
		super.onDestroy();
	}
}
