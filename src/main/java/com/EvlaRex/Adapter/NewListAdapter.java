/*
 * Supplies a ListView with one row per NewsInfo in the list given to the constructor, showing its
 * title and content. For items flagged as having a picture, it also shows an image loaded
 * asynchronously from a fixed server path followed by the item's picSrc. Rows are recycled: a
 * ViewHolder stored as the row's tag caches the three child views, so inflation and view lookups
 * happen only for fresh rows. The list is held by reference, so changes a caller makes to it are
 * what getCount and getView see next.
 */
package com.EvlaRex.Adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.EvlaRex.R;
import com.EvlaRex.common.util.AsyncImageLoader;
import com.EvlaRex.entity.NewsInfo;

import java.util.List;

public class NewListAdapter extends BaseAdapter {

	private Context mContext;
	private List<NewsInfo> mNewsInfos;
	private LayoutInflater mInflater;

	/**
	 * Returns the backing list itself, so edits to it change what the adapter shows once the view
	 * is refreshed.
	 */
	public synchronized List<NewsInfo> getNewsInfoList() {
		return mNewsInfos;
	}

	public NewListAdapter(Context context, List<NewsInfo> newsInfos) {
		this.mContext = context;
		this.mNewsInfos = newsInfos;
		mInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return mNewsInfos.size();
	}

	@Override
	public Object getItem(int position) {
		return mNewsInfos.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is just the position, so an item's id changes if items before it are inserted or
		// removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		// A null convertView means there is no recycled row, so one is inflated and its child
		// views are cached in a new holder.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(
					R.layout.item_listview_news_with_pic, null);
			holder.img = (ImageView) convertView
					.findViewById(R.id.item_listview_news_with_pic_img);
			holder.content = (TextView) convertView
					.findViewById(R.id.item_listview_news_with_pic_content);
			holder.title = (TextView) convertView
					.findViewById(R.id.item_listview_news_with_pic_title);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Visibility is set in both branches because a recycled row may still carry the image
		// state of a different item.
		if (mNewsInfos.get(position).getIsPic()) {
			holder.img.setVisibility(View.VISIBLE);
			AsyncImageLoader
					.getInstance()
					.loadDrawable(
							"http://203.0.113.40:80/EvlaRex/NewInfoPic/"
									+ mNewsInfos.get(position).getPicSrc(),
							holder.img, new AsyncImageLoader.ImageCallback() {
								@Override
								public void imageLoaded(Drawable imageDrawable,
										ImageView imageView, String imageUrl) {
									// A null drawable from the loader falls back to the launcher
									// icon; both cases set the image as the background rather than
									// the source.
									if (imageDrawable == null) {
										holder.img
												.setBackgroundDrawable(mContext
														.getResources()
														.getDrawable(
																R.drawable.ic_launcher));
									} else {
										holder.img
												.setBackgroundDrawable(imageDrawable);
									}
								}
							});
		} else {
			holder.img.setVisibility(View.GONE);
		}
		holder.content.setText(mNewsInfos.get(position).getContent());
		holder.title.setText(mNewsInfos.get(position).getTitle());
		return convertView;
	}

	/**
	 * Caches one inflated row's child views so getView skips findViewById when a row is reused.
	 */
	class ViewHolder {
		public ImageView img;
		public TextView content;
		public TextView title;
	}

}
