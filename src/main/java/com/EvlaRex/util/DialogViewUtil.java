/*
 * Shows a two-button confirmation dialog built from the view_alert_dialog layout and fills in the
 * title, message and both button labels. Each button dismisses the dialog first and then passes
 * the click on to the caller's listener, if one was given.
 */
package com.EvlaRex.util;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.TextView;

import com.EvlaRex.R;

public class DialogViewUtil {
	public static void showSureDialog(Context mContext,String title,String content,String leftText,String rightText,OnClickListener okClickListener,OnClickListener cancleClickListener){
		// Shows nothing when the context, title or content is null; the button labels and both
		// listeners may be null.
		if(mContext==null||title==null||content==null){
			return;
		}
		
		 final Dialog dialog = new Dialog(mContext);

		View mView = LayoutInflater.from(mContext).inflate(
				R.layout.view_alert_dialog, null);
		// requestFeature has to run before setContentView, or Android throws; it removes the
		// default title bar because the layout draws its own title.
		dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);

		dialog.setContentView(mView);

		 View okView = mView.findViewById(R.id.view_alert_dialog_left_layout);
		 View cancelView=mView.findViewById(R.id.view_alert_dialog_right_layout);

		TextView titleTxt = (TextView) mView
				.findViewById(R.id.view_alert_dialog_title);

		TextView msgTxt = (TextView) mView
				.findViewById(R.id.view_alert_dialog_content);
		
		TextView leftTextView=(TextView) mView
				.findViewById(R.id.view_alert_dialog_left_text);
		TextView rightTextView=(TextView) mView
				.findViewById(R.id.view_alert_dialog_right_text);
		titleTxt.setText(title);
		msgTxt.setText(content);
		leftTextView.setText(leftText);
		rightTextView.setText(rightText);

		okView.setOnClickListener(okClickListener);

		// This wrapper replaces the listener set on the line above, so the dialog is always
		// dismissed before okClickListener runs.
		okView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				if(okClickListener!=null){
					okClickListener.onClick(v);
				}
			}
		});
		cancelView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				if(cancleClickListener!=null){
					cancleClickListener.onClick(v);
				}
			}
		});
		if (!dialog.isShowing()) {
			dialog.show();
		}
	}
}
