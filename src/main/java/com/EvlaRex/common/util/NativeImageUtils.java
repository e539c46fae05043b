/*
 * Decodes a drawable resource and sets it as an ImageView's background, optionally at a
 * power-of-two subsample chosen from a first, bounds-only decode.
 */
package com.EvlaRex.common.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

/**加载本地图片资源，按目标尺寸缩小采样以省内存*/
public class NativeImageUtils {
	private Context mContext;

	public NativeImageUtils(Context mContext) {
		this.mContext = mContext;
	}

	/**原尺寸加载，设为 ImageView 的背景*/
	public void loadBitmap(int resId, ImageView imageView) {
		loadBitmap(resId, imageView, 0, 0);
	}

	/**按宽高缩小采样加载（宽高为0时不缩小），设为 ImageView 的背景*/
	@SuppressWarnings("deprecation")
	public void loadBitmap(int resId, ImageView imageView, int width, int height) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		if (width > 0 && height > 0) {
			// This first decode only fills outWidth and outHeight, so the sample size is chosen
			// without allocating pixels.
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeResource(mContext.getResources(), resId, options);
			int sampleSize = 1;
			// Doubles the sample size while the result still covers the target: 1000x800 toward
			// 200x150 accepts 2 (500x400) and 4 (250x200), stops at 8 (125 < 200), and decodes at
			// 4.
			while (options.outWidth / (sampleSize * 2) >= width
					&& options.outHeight / (sampleSize * 2) >= height) {
				sampleSize *= 2;
			}
			options.inJustDecodeBounds = false;
			options.inSampleSize = sampleSize;
		}
		Bitmap bitmap = BitmapFactory.decodeResource(mContext.getResources(), resId, options);
		// A resource that fails to decode leaves the view's background unchanged.
		if (bitmap != null) {
			imageView.setBackgroundDrawable(new BitmapDrawable(mContext.getResources(), bitmap));
		}
	}
}
