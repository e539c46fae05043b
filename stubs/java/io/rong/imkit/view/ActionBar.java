// Stand-in for the RongCloud IM kit, which no registry serves: a title bar with a back control and
// a title; further views go on its right.
package io.rong.imkit.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

public class ActionBar extends LinearLayout {
	private TextView back;
	private TextView title;

	public ActionBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER_VERTICAL);
		back = new TextView(context);
		back.setText("返回");
		back.setPadding(24, 24, 24, 24);
		addView(back);
		title = new TextView(context);
		title.setTextSize(18);
		addView(title, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
	}

	public TextView getTitleTextView() {
		return title;
	}

	public void setOnBackClick(OnClickListener listener) {
		back.setOnClickListener(listener);
	}
}
