/*
 * Hides the soft keyboard by asking the input method service to close input for the window that
 * owns the focused view.
 */
package com.EvlaRex.common.util;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**软键盘*/
public class InputTableUtil {

	/**隐藏当前焦点所在窗口的软键盘，没有焦点时不做事*/
	public static void hiddenSoftTable(Activity activity) {
		View view = activity.getCurrentFocus();
		// Without a focused view there is no window token to pass, so nothing is done.
		if (view != null) {
			InputMethodManager imm = (InputMethodManager) activity
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}
}
