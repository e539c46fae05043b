/*
 * Shows the details of one brand for sale, passed as the "info" extra, as a picture, a name and a
 * column of label and value rows. onCreate finishes at once when the extra is null; otherwise
 * initWidgets must run before initData, because initData writes into the views it finds. initData
 * inflates the same row layout once for each field, fills its name and content text views and
 * appends it to a LinearLayout, so the rows appear in code order. The phone row shows a fixed
 * number and, when tapped, starts a direct call to it.
 */
package com.EvlaRex.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.EvlaRex.R;
import com.EvlaRex.common.util.AsyncImageLoader;
import com.EvlaRex.entity.BrandSellInfo;
import com.umeng.analytics.MobclickAgent;

public class TransferInfoActivity extends Activity {

	/**
	 * The item to display. It is read only in initData and stays unchanged after onCreate.
	 */
	private BrandSellInfo mBrandSellInfo;
	private Context mContext;
	AsyncImageLoader asyncImageLoader;

	private TextView view_transfer_info_name;
	private ImageView view_transfer_info_img;
	private LinearLayout view_transfer_info_listview;

	private RelativeLayout back;

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.view_transfer_info);
		mContext = this;

		// The extra must be a BrandSellInfo under "info", as the list screen puts it with
		// putExtra.
		mBrandSellInfo = (BrandSellInfo) getIntent().getExtras().getSerializable("info");
		if (mBrandSellInfo == null) {
			finish();
			// Returning here keeps initWidgets and initData from running with no item.
			return;
		}
		asyncImageLoader = new AsyncImageLoader();
		initWidgets();
		initData();
	}

	/**
	 * initData
	 */
	private void initData() {
		// The picture URL is the fixed picture folder plus the item's brandPic file name, the same
		// pattern the list rows use.
		Drawable drawable = asyncImageLoader.loadDrawable("http://203.0.113.10/EvlaRex/BrandSellPic/" + mBrandSellInfo.getBrandPic(), view_transfer_info_img, new AsyncImageLoader.ImageCallback() {

			@Override
			public void imageLoaded(Drawable imageDrawable, ImageView imageView, String imageUrl) {
				// There is a single image view and no recycling, so the loaded picture is set
				// without comparing URLs.
				imageView.setBackgroundDrawable(imageDrawable);
			}
		});

		// A null result means the picture is still loading, so the launcher icon shows until the
		// callback replaces it.
		if (drawable == null) {
			view_transfer_info_img.setBackgroundDrawable(getResources().getDrawable(R.drawable.ic_launcher));
		} else {
			view_transfer_info_img.setBackgroundDrawable(drawable);
		}
		view_transfer_info_name.setText(mBrandSellInfo.getBrandName());

		View view;
		TextView tv;

		// Each row is inflated with no parent, so the layout's own root parameters are not
		// applied; addView then gives it the LinearLayout's default layout parameters.
		view = LayoutInflater.from(mContext).inflate(R.layout.item_info_detail_listview, null);
		tv = (TextView) view.findViewById(R.id.item_info_detail_lsitview_name);
		tv.setText("注册号");
		tv = (TextView) view.findViewById(R.id.item_info_detail_lsitview_content);
		// The first row shows the numeric id, turned into text by appending an empty string.
		tv.setText(mBrandSellInfo.getId() + "");
		view_transfer_info_listview.addView(view);

		view = LayoutInflater.from(mContext).inflate(R.layout.item_info_detail_listview, null);
		tv = (TextView) view.findViewById(R.id.item_info_detail_lsitview_name);
		tv.setText("类别");
		tv = (TextView) view.findViewById(R.id.item_info_detail_lsitview_content);
		// The class row shows only the type number, without the 类 suffix the list rows add.
		tv.setText(mBrandSellInfo.getBrandType() + "");
		view_transfer_info_listview.addView(view);

		view = LayoutInflater.from(mContext).inflate(R.layout.item_info_detail_listview, null);
		tv = (TextView) view.findViewById(R.id.item_info_detail_lsitview_name);
		tv.setText("商标名称");
		tv = (TextView) view.findViewById(R.id.item_info_detail_lsitview_content);
		tv.setText(mBrandSellInfo.getBrandName());
		view_transfer_info_listview.addView(view);

		view = LayoutInflater.from(mContext).inflate(R.layout.item_info_detail_listview, null);
		tv = (TextView) view.findViewById(R.id.item_info_detail_lsitview_name);
		tv.setText("价格");
		tv = (TextView) view.findViewById(R.id.item_info_detail_lsitview_content);
		tv.setText(mBrandSellInfo.getSellPrice());
		view_transfer_info_listview.addView(view);

		view = LayoutInflater.from(mContext).inflate(R.layout.item_info_detail_listview, null);
		tv = (TextView) view.findViewById(R.id.item_info_detail_lsitview_name);
		tv.setText("申请日期");
		tv = (TextView) view.findViewById(R.id.item_info_detail_lsitview_content);
		tv.setText(mBrandSellInfo.getFirstDate());
		view_transfer_info_listview.addView(view);

		view = LayoutInflater.from(mContext).inflate(R.layout.item_info_detail_listview, null);
		tv = (TextView) view.findViewById(R.id.item_info_detail_lsitview_name);
		tv.setText("注册时间");
		tv = (TextView) view.findViewById(R.id.item_info_detail_lsitview_content);
		tv.setText(mBrandSellInfo.getRegisterDate());
		view_transfer_info_listview.addView(view);

		view = LayoutInflater.from(mContext).inflate(R.layout.item_info_detail_listview, null);
		tv = (TextView) view.findViewById(R.id.item_info_detail_lsitview_name);
		tv.setText("申请人");
		tv = (TextView) view.findViewById(R.id.item_info_detail_lsitview_content);
		tv.setText(mBrandSellInfo.getApplyPreson());
		view_transfer_info_listview.addView(view);

		view = LayoutInflater.from(mContext).inflate(R.layout.item_info_detail_listview, null);
		tv = (TextView) view.findViewById(R.id.item_info_detail_lsitview_name);
		tv.setText("地址");
		tv = (TextView) view.findViewById(R.id.item_info_detail_lsitview_content);
		tv.setText(mBrandSellInfo.getApplyAddress());
		view_transfer_info_listview.addView(view);

		view = LayoutInflater.from(mContext).inflate(R.layout.item_info_detail_listview, null);
		tv = (TextView) view.findViewById(R.id.item_info_detail_lsitview_name);
		tv.setText("联系电话");
		tv = (TextView) view.findViewById(R.id.item_info_detail_lsitview_content);
		// This value does not come from the item; every brand shows the same number.
		tv.setText("400-000-0000");
		view.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				 // ACTION_CALL places the call directly instead of opening the dialer, and needs
				 // the CALL_PHONE permission.
				 Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel://"+"400-000-0000"));
			     startActivity(intent);
			}
		});
		view_transfer_info_listview.addView(view);

		view = LayoutInflater.from(mContext).inflate(R.layout.item_info_detail_listview, null);
		tv = (TextView) view.findViewById(R.id.item_info_detail_lsitview_name);
		tv.setText("使用商品");
		tv = (TextView) view.findViewById(R.id.item_info_detail_lsitview_content);
		// The last row shows the remark field under this label.
		tv.setText(mBrandSellInfo.getRemark());
		view_transfer_info_listview.addView(view);
	}

	/**
	 * init widgets
	 */
	private void initWidgets() {

		view_transfer_info_img = (ImageView) findViewById(R.id.view_transfer_info_img);
		view_transfer_info_name = (TextView) findViewById(R.id.view_transfer_info_name);
		view_transfer_info_listview = (LinearLayout) findViewById(R.id.view_transfer_info_listview);

		back = (RelativeLayout) findViewById(R.id.back);
		// The back area only finishes this activity, returning to the screen that started it.
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

	}

}
