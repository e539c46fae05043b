/*
 * Detail screen for one news item. onCreate reads the item from the intent, stops at once if there
 * is none, then fills the header, back button and text fields. Last, it either fetches the picture
 * asynchronously into the image view or hides that view. Only the item itself is kept as state.
 */
package com.EvlaRex.view;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.EvlaRex.R;
import com.EvlaRex.common.util.AsyncImageLoader;
import com.EvlaRex.entity.NewsInfo;

/**
 * Shows one NewsInfo, passed as "newinfo": title, summary, author, date, the whole text and, where
 * the item has one, its picture.
 */
public class NewsInfoActivity extends Activity {

	private NewsInfo mNewsInfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.view_news_info);
		// getSerializableExtra gives null when the extra is absent. An extra of another type would
		// make this cast throw ClassCastException.
		mNewsInfo = (NewsInfo) getIntent().getSerializableExtra("newinfo");
		// Finishing and returning before any getter runs avoids a NullPointerException below.
		if (mNewsInfo == null) {
			finish();
			return;
		}
		((TextView) findViewById(R.id.header_title_text)).setText(R.string.news_new);
		// Back only finishes, returning to whichever screen started this one.
		findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		((TextView) findViewById(R.id.view_news_info_title)).setText(mNewsInfo.getTitle());
		((TextView) findViewById(R.id.view_news_info_summary)).setText(mNewsInfo.getNewSimple());
		((TextView) findViewById(R.id.view_news_info_author)).setText(mNewsInfo.getAuthorString());
		((TextView) findViewById(R.id.view_news_info_newdate)).setText(mNewsInfo.getNewDate());
		((TextView) findViewById(R.id.view_news_info_content)).setText(mNewsInfo.getContent());
		// getIsPic returns a Boolean. The condition below checks for null before unboxing, so an
		// item without the flag counts as having no picture instead of throwing.
		ImageView img = (ImageView) findViewById(R.id.view_news_info_img);
		// The picture comes from the same folder as the list loads it from.
		if (mNewsInfo.getIsPic() != null && mNewsInfo.getIsPic()) {
			AsyncImageLoader.getInstance().loadDrawable(
					"http://203.0.113.40:80/EvlaRex/NewInfoPic/" + mNewsInfo.getPicSrc(), img,
					new AsyncImageLoader.ImageCallback() {
						@Override
						public void imageLoaded(Drawable imageDrawable, ImageView imageView, String imageUrl) {
							// The callback receives the view given to loadDrawable and puts the
							// loaded drawable on it.
							imageView.setImageDrawable(imageDrawable);
						}
					});
		} else {
			// GONE rather than INVISIBLE, so the layout closes the space the picture would take.
			img.setVisibility(View.GONE);
		}
	}
}
