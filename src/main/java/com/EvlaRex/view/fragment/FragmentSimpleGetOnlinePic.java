/*
 * Shows one remote image that fills the screen width minus 20 pixels and keeps its aspect ratio.
 * AsyncImageLoader loads it, and when the drawable comes back null the launcher icon is shown
 * instead.
 */
package com.EvlaRex.view.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.EvlaRex.R;
import com.EvlaRex.common.util.AsyncImageLoader;
import com.EvlaRex.common.util.MobileUtils;

/**
 * The URL arrives through the argument constructor, which also keeps it in the arguments. If the
 * no-arg constructor re-creates this fragment, srcString is read back from them.
 */
@SuppressLint("ValidFragment")
public class FragmentSimpleGetOnlinePic extends Fragment {
	private ImageView image;
	private Context mContext;
	private View mView;
	private String srcString;
	AsyncImageLoader asyncImageLoader;
	public FragmentSimpleGetOnlinePic(String srcString) {
		this.srcString=srcString;
		Bundle args=new Bundle();
		args.putString("srcString", srcString);
		setArguments(args);
	}
	public FragmentSimpleGetOnlinePic() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The application context gives the resources and screen width needed in the callback.
		mContext = getActivity().getApplicationContext();
		if(srcString==null&&getArguments()!=null){
			srcString=getArguments().getString("srcString");
		}
		mView=inflater.inflate(R.layout.view_simple_img, container, false);
		image=(ImageView) mView.findViewById(R.id.view_simple_img);
	    
		Log.e("img-src", srcString);
		AsyncImageLoader.getInstance().loadDrawable(
				srcString, image, new AsyncImageLoader.ImageCallback() {
					
					@Override
					public void imageLoaded(Drawable drawable, ImageView imageView,
							String url) {
						
							// A null drawable means the load failed.
							if(drawable==null){
								//加载失败显示默认图片
								image.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.ic_launcher));
							}else{
								// Width over height, for example 400 by 200 gives 2.0.
								float flatNum=(float)(drawable.getIntrinsicWidth())/drawable.getIntrinsicHeight();
								ViewGroup.LayoutParams mLayoutParams = image.getLayoutParams();
								//设置宽与高
								int w=MobileUtils.getMobileWidth(mContext);
								mLayoutParams.width=w-20;
								// With a screen width of 1080 the width is 1060 and the height is
								// 1060 / 2.0 = 530.
								mLayoutParams.height=(int) (mLayoutParams.width/flatNum);
								image.setLayoutParams(mLayoutParams);
								image.setBackgroundDrawable(drawable);
							}
					}
				});
		return mView;
	}
}
