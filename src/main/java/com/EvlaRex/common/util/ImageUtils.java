/*
 * Turns any Drawable into a Bitmap, reusing the drawable's own bitmap when it has one and
 * otherwise drawing it at its intrinsic size.
 */
package com.EvlaRex.common.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

/**图片转换*/
public class ImageUtils {

	/**Drawable 转 Bitmap，没有尺寸的 Drawable 返回null*/
	public static Bitmap drawableToBitmap(Drawable drawable) {
		if (drawable instanceof BitmapDrawable) {
			return ((BitmapDrawable) drawable).getBitmap();
		}
		int width = drawable.getIntrinsicWidth();
		int height = drawable.getIntrinsicHeight();
		// Drawables without a fixed size, such as plain colors, report -1 here, so there is
		// nothing to size a bitmap by.
		if (width <= 0 || height <= 0) {
			return null;
		}
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		drawable.setBounds(0, 0, width, height);
		drawable.draw(canvas);
		return bitmap;
	}
}
