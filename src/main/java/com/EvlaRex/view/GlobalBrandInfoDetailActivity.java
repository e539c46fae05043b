/*
 * Shows the details of one GlobalBrandInfo passed in the launching intent as the "info" extra. The
 * screen holds a flag image fetched through AsyncImageLoader from a server path ending in
 * getFlagSrc(), the country name, and eight label/value rows appended to a vertical layout.
 * onCreate finishes at once if the extra is null. Otherwise it calls initWidgets before initData,
 * because initData writes into the views that initWidgets looks up. onResume and onPause forward
 * to MobclickAgent for analytics.
 */
package com.EvlaRex.view;

import android.app.Activity;
import android.content.Context;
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
import com.EvlaRex.entity.GlobalBrandInfo;
import com.litesuits.http.LiteHttpClient;
import com.litesuits.http.async.HttpAsyncExcutor;
import com.umeng.analytics.MobclickAgent;

public class GlobalBrandInfoDetailActivity extends Activity {
	private Context mContext;
	private GlobalBrandInfo mGlobalBrandInfo;
	private LinearLayout view_globalbrand_info_detail_listview;
	private ImageView view_globalbrand_info_detail_flat_img;
	private TextView view_globalbrand_info_detail_country;

	// 国外品牌详情列表项
	View mListViewItem;

	// 列表项里的标题
	TextView name;

	// 列表项目的内容
	TextView content;

	// 请求对象
	LiteHttpClient client;

	// 异步线程池
	HttpAsyncExcutor asyncExcutor;

	/**
	 * Created in onCreate before the extra is checked, and used only by initData to fetch the flag
	 * image.
	 */
	AsyncImageLoader asyncImageLoader;

	/**
	 * Looked up and given its click listener in initData rather than initWidgets, so it is wired
	 * only when the extra was present.
	 */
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
		setContentView(R.layout.view_globalbrand_info_detail);
		mContext=this;
		asyncImageLoader=new AsyncImageLoader();
		// The extra must hold a GlobalBrandInfo; any other type makes this cast throw
		// ClassCastException.
		mGlobalBrandInfo=(GlobalBrandInfo)getIntent().getExtras().getSerializable("info");
		if(mGlobalBrandInfo==null){
			// finish followed by return keeps initWidgets and initData from dereferencing a null
			// mGlobalBrandInfo.
			finish();
			return;
		}
		
		mListViewItem = LayoutInflater.from(mContext).inflate(R.layout.item_info_detail_listview, null);
		asyncExcutor = new HttpAsyncExcutor();// 异步线程池
		client = LiteHttpClient.getInstance(mContext);
		// The order matters: initData uses the image, country and list views, which stay null
		// until initWidgets has run.
		initWidgets();
		initData();
	}

	
	protected static final String vh = null;

	/**
	 * Fills the header area first (flag image, then country), then wires the back button, then
	 * appends the rows. The rows appear in the order of the addView calls. Nothing removes
	 * existing children first, so a second call would duplicate every row.
	 */
	private void initData() {
		// The image URL is a fixed server folder plus the flag file name from the entity.
		// loadDrawable's return value decides what is shown right away. When the loader invokes
		// the callback, the callback sets the background of the ImageView it is handed.
		Drawable img=asyncImageLoader.loadDrawable("http://203.0.113.10/EvlaRex/GlobalBrandPic/" + mGlobalBrandInfo.getFlagSrc(), view_globalbrand_info_detail_flat_img, new AsyncImageLoader.ImageCallback() {
			
			@Override
			public void imageLoaded(Drawable imageDrawable, ImageView imageView,
					String imageUrl) {
				imageView.setBackgroundDrawable(imageDrawable);  
			}
		});
		// A null return from loadDrawable shows the launcher icon as a placeholder, so the flag
		// area is never left without a background.
		if(img==null){
			view_globalbrand_info_detail_flat_img.setBackgroundDrawable(getResources().getDrawable(R.drawable.ic_launcher));
		}else{
			view_globalbrand_info_detail_flat_img.setBackgroundDrawable(img);
		}
		view_globalbrand_info_detail_country.setText(mGlobalBrandInfo.getCountry());
		
		name = (TextView) mListViewItem.findViewById(R.id.item_info_detail_lsitview_name);
		content = (TextView) mListViewItem.findViewById(R.id.item_info_detail_lsitview_content);
		back = (RelativeLayout) findViewById(R.id.back);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				back(v);
			}
		});
		//申请费用
		View item_one=LayoutInflater.from(mContext).inflate(R.layout.item_info_detail_listview, null);
		((TextView)item_one.findViewById(R.id.item_info_detail_lsitview_name)).setText("申请费用");
		((TextView)item_one.findViewById(R.id.item_info_detail_lsitview_content)).setText(mGlobalBrandInfo.getApplyMoney());
		// Each row is a new inflation of item_info_detail_listview. Reusing one inflated view
		// would fail, because a view that already has a parent cannot be added again.
		view_globalbrand_info_detail_listview.addView(item_one);
		//增加分类
		View item_two=LayoutInflater.from(mContext).inflate(R.layout.item_info_detail_listview, null);
		((TextView)item_two.findViewById(R.id.item_info_detail_lsitview_name)).setText("增加分类");
		((TextView)item_two.findViewById(R.id.item_info_detail_lsitview_content)).setText(mGlobalBrandInfo.getAddOneStyle());
		view_globalbrand_info_detail_listview.addView(item_two);
		//查询费用
		View item_three=LayoutInflater.from(mContext).inflate(R.layout.item_info_detail_listview, null);
		((TextView)item_three.findViewById(R.id.item_info_detail_lsitview_name)).setText("查询费用");
		((TextView)item_three.findViewById(R.id.item_info_detail_lsitview_content)).setText(mGlobalBrandInfo.getCheckMoney());
		view_globalbrand_info_detail_listview.addView(item_three);
		//申请材料
		View item_four=LayoutInflater.from(mContext).inflate(R.layout.item_info_detail_listview, null);
		((TextView)item_four.findViewById(R.id.item_info_detail_lsitview_name)).setText("申请材料");
		((TextView)item_four.findViewById(R.id.item_info_detail_lsitview_content)).setText(mGlobalBrandInfo.getApplyStatement());
		view_globalbrand_info_detail_listview.addView(item_four);
		//回执时间
		View item_five=LayoutInflater.from(mContext).inflate(R.layout.item_info_detail_listview, null);
		((TextView)item_five.findViewById(R.id.item_info_detail_lsitview_name)).setText("回执时间");
		((TextView)item_five.findViewById(R.id.item_info_detail_lsitview_content)).setText(mGlobalBrandInfo.getAuthorityTime());
		view_globalbrand_info_detail_listview.addView(item_five);
		//注册时间
		View item_six=LayoutInflater.from(mContext).inflate(R.layout.item_info_detail_listview, null);
		((TextView)item_six.findViewById(R.id.item_info_detail_lsitview_name)).setText("注册时间");
		((TextView)item_six.findViewById(R.id.item_info_detail_lsitview_content)).setText(mGlobalBrandInfo.getRegistionTime());
		view_globalbrand_info_detail_listview.addView(item_six);
		//有效期
		View item_seven=LayoutInflater.from(mContext).inflate(R.layout.item_info_detail_listview, null);
		((TextView)item_seven.findViewById(R.id.item_info_detail_lsitview_name)).setText("有效期");
		((TextView)item_seven.findViewById(R.id.item_info_detail_lsitview_content)).setText(mGlobalBrandInfo.getValidityTime());
		view_globalbrand_info_detail_listview.addView(item_seven);
		//客服电话
		View item_eight=LayoutInflater.from(mContext).inflate(R.layout.item_info_detail_listview, null);
		((TextView)item_eight.findViewById(R.id.item_info_detail_lsitview_name)).setText("客服电话");
		((TextView)item_eight.findViewById(R.id.item_info_detail_lsitview_content)).setText("400-555-0100");
		// This row's value is fixed text, not a field of mGlobalBrandInfo.
		view_globalbrand_info_detail_listview.addView(item_eight);
	}
	/**
	 * Called from the back button listener. Closing the screen needs nothing else, because this
	 * activity keeps no result to return.
	 */
	private void back(View v) {
		finish();
	}
	
	/**
	 * Must run before initData; all three casts assume the layout's view types match, else a
	 * ClassCastException is thrown.
	 */
	private void initWidgets() {
		view_globalbrand_info_detail_flat_img=(ImageView)findViewById(R.id.view_globalbrand_info_detail_flat_img);
		view_globalbrand_info_detail_country=(TextView)findViewById(R.id.view_globalbrand_info_detail_country);
		view_globalbrand_info_detail_listview=(LinearLayout)findViewById(R.id.view_globalbrand_info_detail_listview);
	}

	
}
