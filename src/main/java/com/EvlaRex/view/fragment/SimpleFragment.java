/*
 * Shows one page that is either an image or a single text. The three-argument constructor stores
 * its values both in fields and in the arguments Bundle. onCreateView restores them from the
 * arguments when srcString is null, as happens after the system recreates the fragment through the
 * no-argument constructor. An image page sets a drawable only when isNativeImage is true, treating
 * srcString as a resource id; otherwise the ImageView stays empty. onDestroy releases the view
 * references and the background drawable.
 */
package com.EvlaRex.view.fragment;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.EvlaRex.R;

import java.io.Serializable;

public class SimpleFragment extends Fragment {
	
	Object srcString;
	
	public SimpleFragment(boolean isNativeImage , boolean isSimpleImage , Object srcString) {
		this.isNativeImage = isNativeImage;
		this.isSimpleImage = isSimpleImage;
		this.srcString = srcString;
		Bundle args = new Bundle();
		args.putBoolean("isNativeImage", isNativeImage);
		args.putBoolean("isSimpleImage", isSimpleImage);
		// srcString must be Serializable, or this cast throws ClassCastException.
		args.putSerializable("srcString", (Serializable) srcString);
		setArguments(args);
	}
	
	/**
	 * The system needs a public no-argument constructor to recreate the fragment, and the fields
	 * are then refilled from the arguments.
	 */
	public SimpleFragment() {
	}
	
	boolean isNativeImage;
	boolean isSimpleImage;
	
	Context mContext;
	View mView;
	TextView txtView;
	ImageView image;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		
		mContext = this.getActivity().getApplicationContext();
		// Fields set by the constructor take priority, and the Bundle is read only when they are
		// empty.
		if (srcString == null && getArguments() != null) {
			isNativeImage = getArguments().getBoolean("isNativeImage");
			isSimpleImage = getArguments().getBoolean("isSimpleImage");
			srcString = getArguments().getSerializable("srcString");
		}
		
		mView = null;
		
		if (isSimpleImage) {
			mView = inflater.inflate(R.layout.view_simple_img, container, false);
			image = (ImageView)mView.findViewById(R.id.view_simple_img);
			if (isNativeImage) {
				try {
					@SuppressWarnings("deprecation")
					Drawable drawable = mContext.getResources().getDrawable((Integer)srcString);
					image.setBackgroundDrawable( drawable );
				} catch (Resources.NotFoundException e) {
					e.printStackTrace();
				}
			}
		}else {
			mView = inflater.inflate(R.layout.view_simple_text, container, false);
			txtView = (TextView) mView.findViewById(R.id.view_simple_txt);
			// For a text page srcString must be a String, or this cast throws.
			txtView.setText((String)srcString);
		}
		return mView;
	}
	@Override
    public void onDestroy() {
		if (txtView != null) {
			txtView = null;
		}
		if (image != null) {
			// Clears the background so the view no longer holds the drawable.
			image.setBackgroundDrawable(null);
			image = null;
		}
		mView = null;
        super.onDestroy();
    }
	
}
