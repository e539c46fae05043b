/*
 * Shows one trademark's details from the SearchInfo in the "brand" extra: ids, name, applicant and
 * apply date as text, its process history as one inflated row per entry, and a status image
 * fetched in the background. The history is parsed from the "process" array inside the "brand"
 * object of the record's raw JSON; getProcess only decides whether parsing is tried. Once the
 * image arrives, its URL is stored and isGetImg is set, and only then does a tap on it open
 * ShowBigPicActivity with that URL; otherwise a tap shows a toast.
 */
package com.EvlaRex.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.EvlaRex.R;
import com.EvlaRex.common.util.AsyncImageLoader;
import com.EvlaRex.common.util.JSONUtils;
import com.EvlaRex.common.util.StringUtils;
import com.EvlaRex.common.util.ToastUtils;
import com.EvlaRex.entity.SearchInfo;
import com.EvlaRex.entity.SearchInfoChange;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.litesuits.android.log.Log;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.Type;
import java.util.LinkedList;

import org.json.JSONException;
import org.json.JSONObject;

public class SearchInfoActivity extends Activity {
	private Context mContext;

	private TextView header_title_text;
	private RelativeLayout backRelativeLayout;

	private TextView regId;
	private TextView clsId;
	private TextView brandName;
	private TextView applicant;
	private TextView applyDate;
	private ImageView statusImg;
	private LinearLayout processLayout;

	/**
	 * Set in the same callback as isGetImg, only after a non-null image has loaded, and passed as
	 * "image_path" to ShowBigPicActivity.
	 */
	private String imgSrc;
	/** 图片是否已经获取 */
	private boolean isGetImg = false;

	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this); // 统计时长
	}

	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	AsyncImageLoader asyncImageLoader;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.view_search_info);
		Bundle extras = getIntent().getExtras();
		final SearchInfo searchInfo = (SearchInfo) extras
				.getSerializable("brand");
		mContext = this;
		// initWidget must run before initListener and the setText calls below, because both use
		// the view fields it fills.
		initWidget();
		initListener();
		header_title_text.setText("商标详情");
		regId.setText(searchInfo.getRegId() + "");
		clsId.setText(searchInfo.getClsId() + "");
		brandName.setText(searchInfo.getBrandName());
		applicant.setText(searchInfo.getApplicant());
		// With an empty process the parsing is skipped and processLayout keeps the visibility
		// given in the layout.
		if (!StringUtils.isEmpty(searchInfo.getProcess())) {
			Log.e("searchInfo.getAllData(),", searchInfo.getAllData());
			// This takes the "brand" object out of the raw JSON. Its "process" member is a JSON
			// array that Gson, through the TypeToken, turns into a LinkedList of SearchInfoChange
			// in the array's order.
			JSONObject jsonObject = JSONUtils.getJSONObject(
					searchInfo.getAllData(), "brand", null);
			try {
				Type type = new TypeToken<LinkedList<SearchInfoChange>>() {
				}.getType();
				Gson gson = new Gson();
				if (jsonObject.getString("process") != null) {
					LinkedList<SearchInfoChange> seChange = gson.fromJson(
							jsonObject.getString("process"), type);
					// Each entry appends one row below the last, and an empty array hides the
					// whole history block.
					if (seChange.size() > 0) {
						Log.e("seChange",seChange.size()+"");
						for (SearchInfoChange searchInfoChange : seChange) {
							Log.e("searchInfoChange.getDate()",searchInfoChange.getDate()+"");
							Log.e("searchInfoChange.getProcess()",searchInfoChange.getProcess()+"");
							addShowTextView(searchInfoChange.getDate(),
									searchInfoChange.getProcess());
						}
					} else {
						processLayout.setVisibility(View.GONE);
					}
				} else {
					processLayout.setVisibility(View.GONE);
				}

			} catch (JSONException e) {
				// A missing "process" key makes getString throw and lands here before any row is
				// added, with processLayout still visible.
				e.printStackTrace();
			}
		}

		applyDate.setText(searchInfo.getApplyDate());
		AsyncImageLoader.getInstance().loadDrawable(
				"http://203.0.113.10:80/EvlaRex/StatusImage/"
						+ searchInfo.getStatusImg(), statusImg,
				new AsyncImageLoader.ImageCallback() {
					@Override
					public void imageLoaded(Drawable imageDrawable,
							ImageView imageView, String imageUrl) {
						// A failed load shows the launcher icon and leaves isGetImg false, so a
						// tap keeps showing the not-downloaded toast.
						if (imageDrawable == null) {
							statusImg.setBackgroundDrawable(getResources()
									.getDrawable(R.drawable.ic_launcher));
						} else {
							statusImg.setBackgroundDrawable(imageDrawable);
							imgSrc = "http://203.0.113.10:80/EvlaRex/StatusImage/"
									+ searchInfo.getStatusImg();
							isGetImg = true;
						}
					}
				});

	}

	/**
	 * The row is inflated with no parent, so its root's layout attributes are not applied and
	 * addView gives it LinearLayout's default params.
	 */
	private void addShowTextView(String time, String data) {
		final View showView = LayoutInflater.from(mContext).inflate(
				R.layout.item_searchinfo_change_add, null);
		TextView showTimeAdd = (TextView) showView
				.findViewById(R.id.item_searchinfo_change_add_time);
		TextView showDataAdd = (TextView) showView
				.findViewById(R.id.item_searchinfo_change_add_data);
		showTimeAdd.setText(time);
		showDataAdd.setText(data);
		processLayout.addView(showView);
	}

	private void initListener() {
		// 返回按钮
		backRelativeLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		statusImg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (isGetImg) {
					if (imgSrc != null) {
						Intent intent = new Intent(mContext,
								ShowBigPicActivity.class);
						intent.putExtra("image_path", imgSrc);
						startActivity(intent);
					} else
						ToastUtils.show(mContext, "图片存储出错！");
				} else
					ToastUtils.show(mContext, "图片尚未下载完毕！");
			}
		});
	}

	private void initWidget() {
		backRelativeLayout = (RelativeLayout) findViewById(R.id.back);
		header_title_text = (TextView) findViewById(R.id.header_title_text);
		regId = (TextView) findViewById(R.id.view_search_info_regId_value);
		clsId = (TextView) findViewById(R.id.view_search_info_clsId_value);
		brandName = (TextView) findViewById(R.id.view_search_info_brandName_value);
		applicant = (TextView) findViewById(R.id.view_search_info_applicant_value);
		processLayout = (LinearLayout) findViewById(R.id.view_search_info_process_value_layout);
		applyDate = (TextView) findViewById(R.id.view_search_info_applyDate_value);
		statusImg = (ImageView) findViewById(R.id.view_search_info_img);
	}
}
