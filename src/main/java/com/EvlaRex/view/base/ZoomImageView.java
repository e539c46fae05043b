/*
 * Image view that owns its Matrix. fitImage scales the drawable to fit the view and centres it
 * whenever the bitmap or the size changes. zoom applies a clamped scale around a focus point.
 * Every drag or zoom ends in keepInView, which centres or pins the edges. mScale records total
 * zoom relative to the fitted image, so it is reset each time the matrix is refitted.
 */
package com.EvlaRex.view.base;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * 可缩放的图片：双指缩放、双击放大或复原、单指拖动；单击交给OnClickListener。
 * 图片先按控件大小居中显示，缩放在1到4倍之间。
 */
public class ZoomImageView extends ImageView {

	private static final float MAX_SCALE = 4f;

	private Matrix mMatrix = new Matrix();
	// zoom relative to the fitted image
	private float mScale = 1f;
	private ScaleGestureDetector mScaleDetector;
	private GestureDetector mGestureDetector;

	public ZoomImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// With MATRIX the view draws through the matrix given to setImageMatrix. Other scale types
		// would ignore mMatrix.
		setScaleType(ScaleType.MATRIX);
		mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				zoom(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
				return true;
			}
		});
		mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				// Returning true on down is needed for the detector to report the later scroll and
				// tap events of the gesture.
				return true;
			}

			@Override
			public boolean onSingleTapConfirmed(MotionEvent e) {
				// Confirmed single taps wait out the double-tap window, so a double tap does not
				// also click.
				return performClick();
			}

			@Override
			public boolean onDoubleTap(MotionEvent e) {
				// When zoomed in, a factor of 1/mScale returns exactly to the fit, for example 1/3
				// at 3x. At the fit it doubles to 2x.
				zoom(mScale > 1f ? 1f / mScale : 2f, e.getX(), e.getY());
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				// Scroll distances are the finger's movement reversed, so negating them makes the
				// image follow the finger.
				mMatrix.postTranslate(-distanceX, -distanceY);
				keepInView();
				return true;
			}
		});
	}

	@Override
	public void setImageBitmap(Bitmap bm) {
		// Only setImageBitmap refits. Other ways of setting the image keep the old matrix and
		// mScale.
		super.setImageBitmap(bm);
		fitImage();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// Refitting here covers a bitmap set before layout, when fitImage returned early with
		// width 0.
		fitImage();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		mScaleDetector.onTouchEvent(event);
		// During a pinch the gesture detector gets no events, so the two fingers are not also read
		// as a drag.
		if (!mScaleDetector.isInProgress()) {
			mGestureDetector.onTouchEvent(event);
		}
		// Always true, so the view receives the rest of every gesture.
		return true;
	}

	/** 图片按比例缩到控件内并居中 */
	private void fitImage() {
		Drawable d = getDrawable();
		// Returns early before layout or for drawables without an intrinsic size, such as a
		// colour, which report -1. The matrix is left as it was.
		if (d == null || getWidth() == 0 || d.getIntrinsicWidth() <= 0) {
			return;
		}
		RectF src = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
		// CENTER keeps the aspect ratio. A 2000x1000 image in a 1000x1000 view scales by 0.5 to
		// 1000x500 and moves down 250.
		mMatrix.setRectToRect(src, new RectF(0, 0, getWidth(), getHeight()), Matrix.ScaleToFit.CENTER);
		mScale = 1f;
		setImageMatrix(mMatrix);
	}

	private void zoom(float factor, float focusX, float focusY) {
		// Clamps the factor so mScale stays between 1 and MAX_SCALE. At mScale 3, a pinch factor
		// of 2 is cut to 4/3, reaching 4. At mScale 1, a factor of 0.5 becomes 1, so the image
		// never shrinks below the fit.
		factor = Math.max(1f / mScale, Math.min(factor, MAX_SCALE / mScale));
		mScale *= factor;
		mMatrix.postScale(factor, factor, focusX, focusY);
		keepInView();
	}

	/** 图片比控件小的方向居中，比控件大的方向不留空边 */
	private void keepInView() {
		Drawable d = getDrawable();
		if (d == null) {
			return;
		}
		RectF rect = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
		mMatrix.mapRect(rect);
		// Bounds are first mapped through the current matrix to find where the image lies on
		// screen. The correction is then added after the scale.
		mMatrix.postTranslate(shift(rect.left, rect.right, getWidth()), shift(rect.top, rect.bottom, getHeight()));
		setImageMatrix(mMatrix);
	}

	private float shift(float start, float end, int size) {
		// Not larger than the view: centre it. For example, an image from 100 to 500 in a 1000
		// view shifts by (1000 - 100 - 500) / 2 = 200, to 300 through 700.
		if (end - start <= size) {
			return (size - start - end) / 2;
		}
		// Larger than the view with a gap before its start: pull the start back to 0.
		if (start > 0) {
			return -start;
		}
		// Gap after its end: move the end to the view's edge. If both edges are outside, nothing
		// moves.
		return end < size ? size - end : 0;
	}
}
