/*
 * Shows the full record of one trademark. onCreate parses a registration number and class from the
 * intent's string extras, binds the layout's views, and asks SearchConnectUtil for the detail,
 * naming mHandler as the reply target. The reply is a Message whose what field picks the case. On
 * success its obj is a SimilarInfoDetail whose getters fill the text views, and the picture is
 * then loaded asynchronously and flipped before display. The views must be bound before LoadData
 * runs, because the handler writes straight into them.
 */
package com.EvlaRex.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.EvlaRex.R;
import com.EvlaRex.common.util.AsyncImageLoader;
import com.EvlaRex.common.util.ImageUtils;
import com.EvlaRex.common.util.ToastUtils;
import com.EvlaRex.entity.SimilarInfoDetail;
import com.EvlaRex.util.SearchConnectUtil;

/**
 * 商标详情页面
 */
public class CheckSimilarInfoActivity extends Activity {
	private RelativeLayout back;
	private TextView header_title_text;
	private TextView view_similar_brand_detail_name;//商标名称
	private TextView view_similar_brand_detail_brandid;//注册号
	private TextView view_similar_brand_detail_brandtype;//类别
	private TextView view_similar_brand_detail_applytime;//申请日期
	private TextView view_similar_brand_detail_registertime;//专用期
	private TextView view_similar_brand_detail_applyname;//商标申请者，中文
	private TextView view_similar_brand_detail_applyenname;//商标申请者，英文
	private TextView view_similar_brand_detail_brandcnplace;//商标地址，中文
	private TextView view_similar_brand_detail_firstno;//初审公告期号
	private TextView view_similar_brand_detail_registerno;//注册公告期号
	private TextView view_similar_brand_detail_registerdate;//注册公告期
	private TextView view_similar_brand_detail_brandprocess;//商标流程
	private TextView view_similar_brand_detail_brandstyle;//商标类型，普通
	private TextView view_similar_brand_detail_branduse;//适用商品
	private TextView view_similar_brand_detail_firstdate;//初审公告日
	private TextView view_similar_brand_detail_ispublic;//是否共有商标
	private ImageView view_similar_brand_detail_img;//商标图片
	private Context mContext;
	AsyncImageLoader  asyncImageLoader;
	/**
	 * Parsed from the "brandid" string extra and turned back into a string when the detail request
	 * is made.
	 */
	private int brandId;//商标的ID
	private int brandType;//商标的分类
	/**
	 * 商标详细信息
	 */
	private SimilarInfoDetail mInfoDetail;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.view_similar_brand_detail);
		mContext = this;
		// Both extras arrive as strings and are parsed here; a null or non-numeric value throws
		// NumberFormatException, which shows a toast and calls finish(). finish() only schedules
		// the end of the activity, so the steps after the catch still run.
		try {
			//获得传来的ID
			brandId = Integer.valueOf(getIntent().getExtras().getString("brandid"));
			brandType = Integer.valueOf(getIntent().getExtras().getString("brandtype"));
		} catch (NumberFormatException e) {
			ToastUtils.show(mContext, "数据传递出错");
			finish();
			e.printStackTrace();
		}
		// Order matters: initWidgets binds header_title_text and back, which initListener and
		// LoadData use straight after.
		initWidgets();
		initListener();
		LoadData();
	}
	
	/**
	 * 加载数据
	 */
	private void LoadData() {
		//设置标题
		header_title_text.setText("商标详情");
		//查询数据
		SearchConnectUtil.getSearchSimilarDetailInfo(String.valueOf(brandId), String.valueOf(brandType), mContext, mHandler);
	}

	/**
	 * Each cast must match the view type declared for that id in view_similar_brand_detail, or the
	 * lookup throws ClassCastException here rather than later.
	 */
	private void initWidgets() {
		header_title_text = (TextView) findViewById(R.id.header_title_text);
		view_similar_brand_detail_name = (TextView) findViewById(R.id.view_similar_brand_detail_name);
		view_similar_brand_detail_brandid = (TextView) findViewById(R.id.view_similar_brand_detail_brandid);
		view_similar_brand_detail_brandtype = (TextView) findViewById(R.id.view_similar_brand_detail_brandtype);
		view_similar_brand_detail_applytime = (TextView) findViewById(R.id.view_similar_brand_detail_applytime);
		view_similar_brand_detail_registertime = (TextView) findViewById(R.id.view_similar_brand_detail_registertime);
		view_similar_brand_detail_applyname = (TextView) findViewById(R.id.view_similar_brand_detail_applyname);
		view_similar_brand_detail_applyenname = (TextView) findViewById(R.id.view_similar_brand_detail_applyenname);
		view_similar_brand_detail_brandcnplace = (TextView) findViewById(R.id.view_similar_brand_detail_brandcnplace);
		view_similar_brand_detail_firstno = (TextView) findViewById(R.id.view_similar_brand_detail_firstno);
		view_similar_brand_detail_registerno = (TextView) findViewById(R.id.view_similar_brand_detail_registerno);
		view_similar_brand_detail_registerdate = (TextView) findViewById(R.id.view_similar_brand_detail_registerdate);
		view_similar_brand_detail_brandprocess = (TextView) findViewById(R.id.view_similar_brand_detail_brandprocess);
		view_similar_brand_detail_branduse = (TextView) findViewById(R.id.view_similar_brand_detail_branduse);
		view_similar_brand_detail_firstdate = (TextView) findViewById(R.id.view_similar_brand_detail_firstdate);
		view_similar_brand_detail_brandstyle = (TextView) findViewById(R.id.view_similar_brand_detail_brandstyle);
		view_similar_brand_detail_ispublic = (TextView) findViewById(R.id.view_similar_brand_detail_ispublic);
		view_similar_brand_detail_img = (ImageView) findViewById(R.id.view_similar_brand_detail_img);
		back = (RelativeLayout) findViewById(R.id.back);
	}

	private void initListener() {
		// The back area in the header closes this screen, returning to whichever activity started
		// it.
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	/**
	 * Receives the reply to getSearchSimilarDetailInfo: what 0 carries a SimilarInfoDetail in obj,
	 * what 1 carries a message string to toast, and what 2 and 3 both show the same connection
	 * toast. Other what values are ignored. The handler is built as a field, so it belongs to the
	 * thread creating the activity, the main thread, and may touch views.
	 */
	Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				// The detail is stored even when null; a null result leaves every view as it was
				// and loads no picture.
				mInfoDetail = (SimilarInfoDetail) msg.obj;
				//将详细信息填入界面
				if(mInfoDetail!=null){
					view_similar_brand_detail_name.setText(mInfoDetail.getSbmc());
					view_similar_brand_detail_brandid.setText(mInfoDetail.getZch());
					view_similar_brand_detail_brandtype.setText(mInfoDetail.getGjfl());
					view_similar_brand_detail_applytime.setText(mInfoDetail.getSqrq());
					view_similar_brand_detail_registertime.setText(mInfoDetail.getZcggrq());
					view_similar_brand_detail_applyname.setText(mInfoDetail.getSqrmcZw());
					view_similar_brand_detail_applyenname.setText(mInfoDetail.getSqrmcYw());
					view_similar_brand_detail_brandcnplace.setText(mInfoDetail.getSqrdzZw());
					view_similar_brand_detail_firstno.setText(mInfoDetail.getCsggqh());
					view_similar_brand_detail_brandprocess.setText(mInfoDetail.getSblc());
					view_similar_brand_detail_firstdate.setText(mInfoDetail.getCsggrq());
					view_similar_brand_detail_registerno.setText(mInfoDetail.getZcggqh());
					view_similar_brand_detail_registerdate.setText(mInfoDetail.getZcggrq());
					view_similar_brand_detail_brandstyle.setText(mInfoDetail.getSbl());
					view_similar_brand_detail_ispublic.setText(mInfoDetail.getSfgysb());
					view_similar_brand_detail_branduse.setText(mInfoDetail.getSysp());
					//加载商标图片
					AsyncImageLoader.getInstance().loadDrawable(mInfoDetail.getPicUrl(), view_similar_brand_detail_img,
							new AsyncImageLoader.ImageCallback() {
								@Override
								public void imageLoaded(Drawable drawable, ImageView imageView, String imageUrl) {								
									// A null drawable means no picture was obtained, so the
									// launcher icon is shown instead.
									if(drawable!=null){
							            Bitmap bitmap = ImageUtils.drawableToBitmap(drawable); 
							            Matrix m = new Matrix(); 
							            int width = bitmap.getWidth(); 
							            int height = bitmap.getHeight();  
							            // Rotating by -180 degrees turns the bitmap upside down
							            // and back to front; createBitmap shifts the rotated
							            // result back to the origin, so b keeps the same width and
							            // height.
							            m.setRotate(-180); 
							            Bitmap b = Bitmap.createBitmap(bitmap, 0, 0, width, height, m, true); 
							            Matrix m1 = new Matrix();
							            // This matrix maps x to -x, and postTranslate(width, 0)
							            // moves the mirror back into view, so x becomes width - x.
							            // After the half turn it undoes only the left-right
							            // reversal, leaving a top-to-bottom flip: in a 100 x 40
							            // picture the top-left pixel goes to the bottom-right
							            // after the turn, then to the bottom-left after the
							            // mirror.
							            m1.setValues(new float[] { 
								                -1f, 0, 0, 
								                0, 1f, 0, 
								                0, 0, 1f }); 
							            m1.postTranslate(width, 0); 
							            Bitmap b1 = Bitmap.createBitmap(b, 0, 0, width, height, m1, true);
							            // The mirror matrix is set on the view as well as being
							            // applied to the pixels of b1.
							            view_similar_brand_detail_img.setImageMatrix(m1);
							            view_similar_brand_detail_img.setImageBitmap(b1);
									}else{
										view_similar_brand_detail_img.setImageDrawable(getResources().getDrawable(R.drawable.ic_launcher));
									}
								}
							});
				}
				break;
			case 1:
				// The server's own message text is shown unchanged.
				ToastUtils.show(mContext, (String)msg.obj);
				break;
			case 2:
				ToastUtils.show(mContext, "无法连接服务器");				
				break;
			case 3:
				ToastUtils.show(mContext, "无法连接服务器");				
				break;
			}
		}
	};
}
