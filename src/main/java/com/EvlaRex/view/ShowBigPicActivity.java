/*
 * Shows the image at the URL in the "image_path" extra full screen in a ZoomImageView, and a tap
 * on it closes the activity. The URL is loaded through AsyncImageLoader into a throwaway
 * ImageView. The callback converts the drawable to a Bitmap, uses the "404.png" asset when that
 * conversion gives null, and hands the result to the zoom view. A null drawable leaves the view
 * empty.
 */
package com.EvlaRex.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import com.EvlaRex.R;
import com.EvlaRex.common.util.AsyncImageLoader;
import com.EvlaRex.common.util.ImageUtils;
import com.EvlaRex.view.base.ZoomImageView;

import java.io.IOException;
import java.io.InputStream;

/**
 * 功能:展示大图，图片可放大、缩小和拖动
 * */
public class ShowBigPicActivity extends Activity {
	AsyncImageLoader asyncImageLoader;
	private Context mContext;

	private ZoomImageView zoomImageView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		// Android requires requestWindowFeature to come before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.view_big_pic);
		zoomImageView = (ZoomImageView) findViewById(R.id.zoom_image_view);
		// 图片显示的时候 使用zoomImageView.setImageBitmap(bitmap);
		try {

			String imgStr = getIntent().getStringExtra("image_path");
			AsyncImageLoader.getInstance().loadDrawable(imgStr, new ImageView(mContext),
					new AsyncImageLoader.ImageCallback() {

						@Override
						public void imageLoaded(Drawable imageDrawable,
								ImageView imageView, String imageUrl) {
							if (null != imageDrawable) {
								Bitmap b = ImageUtils
										.drawableToBitmap(imageDrawable);
								// If the asset cannot be opened, b stays null and the zoom view is
								// given null.
								if (b == null) {
									InputStream is;
									try {
										is = getResources().getAssets().open(
												"404.png");
										b = BitmapFactory.decodeStream(is);
									} catch (IOException e) {
										e.printStackTrace();
									}

								}
								Log.e("eoore", "erroe");
								zoomImageView.setImageBitmap(b);
							}
						}
					});
			zoomImageView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
	}
}
