/*
 * Shows the brands for sale in one class, taken from the ClassInfo passed as the "info" extra, in
 * a pull-to-refresh list, and opens a detail screen when a row is tapped. onCreate sets up the
 * list and adapter and then calls loadData, and each pull-down refresh calls loadData again after
 * a one-second delay. loadData posts an HTTP request whose callback parses the JSON reply into a
 * new list and sends mHandler message 0, or message 2 or 3 on error. The handler swaps the new
 * list in for the one the adapter reads, refreshes the rows and closes the refresh header. The
 * adapter builds each row with a view holder, loads its picture through AsyncImageLoader, and
 * starts TransferInfoActivityV2 with the tapped item.
 */
package com.EvlaRex.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.EvlaRex.R;
import com.EvlaRex.common.util.AsyncImageLoader;
import com.EvlaRex.common.util.JSONUtils;
import com.EvlaRex.common.util.ToastUtils;
import com.EvlaRex.common.widgets.XListView;
import com.EvlaRex.entity.BrandSellInfo;
import com.EvlaRex.entity.ClassInfo;
import com.litesuits.http.LiteHttpClient;
import com.litesuits.http.async.HttpAsyncExcutor;
import com.litesuits.http.data.HttpStatus;
import com.litesuits.http.data.NameValuePair;
import com.litesuits.http.exception.HttpException;
import com.litesuits.http.request.Request;
import com.litesuits.http.response.Response;
import com.litesuits.http.response.handler.HttpResponseHandler;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TransferActivity extends Activity implements XListView.IXListViewListener {

	private static XListView view_transfer_listview;

	/** 获取或加载数据完成 */
	private static final int REFRESH_DATA_FINISH = 0x0B;
	/** 加载数据完成 */
	private static final int LOAD_DATA_FINISH = 0x0A;
	/**
	 * The list the adapter reads for count, items and row contents. It is only replaced as a
	 * whole, by handler message 0, and is never added to.
	 */
	private List<BrandSellInfo> brandSellInfos;

	private Context mContext;
	MyAdapter myAdapter;

	LiteHttpClient client;
	HttpAsyncExcutor asyncExcutor;

	/**
	 * The request callback fills a new list here on each load, and message 0 hands it to the
	 * adapter, so a load never changes the list the adapter is showing.
	 */
	private List<BrandSellInfo> save_brandSellInfos;
	/**
	 * One loader is shared by every row, so each row's picture request goes through the same
	 * instance.
	 */
	AsyncImageLoader asyncImageLoader;
	/**
	 * The class whose id is sent as the classId parameter of every request; onCreate finishes the
	 * activity when it is null.
	 */
	private ClassInfo mClassInfo;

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
	public void onRefresh() {
		// The one-second delay happens before the request is sent, so the refresh header stays
		// open at least that long even on a fast reply.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				loadData();
			}
		}, 1 * 1000);
	}

	/**
	 * Does nothing; pulling up to load more is turned off in onCreate, and one request returns the
	 * whole list.
	 */
	@Override
	public void onLoadMore() {
	}

	/**
	 * 刷新的回调
	 */
	private void onLoad() {
		// Closes both the refresh header and the load-more footer, so one call serves every
		// handler case whatever started the load.
		view_transfer_listview.stopRefresh();
		view_transfer_listview.stopLoadMore();
		view_transfer_listview.setRefreshTime(getTime());
	}

	private String getTime() {
		// The pattern gives month, day, hour and minute with no year. A new formatter is made on
		// each call.
		SimpleDateFormat format = new SimpleDateFormat("MM-dd HH:mm",
				Locale.CHINA);
		return format.format(new Date());
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.view_transfer);
		// The extra must be a ClassInfo stored under "info"; when it is null the activity finishes
		// without building the list.
		mClassInfo = (ClassInfo) getIntent().getExtras().getSerializable("info");
		if (mClassInfo == null) {
			finish();
		} else {
			view_transfer_listview = (XListView) findViewById(R.id.view_transfer_listview);
			back = (RelativeLayout) findViewById(R.id.back);
			back.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					finish();
				}
			});
			mContext = this;
			// Both lists must exist before the adapter is set, because getCount reads
			// brandSellInfos as soon as the list view asks.
			brandSellInfos = new ArrayList<BrandSellInfo>();
			save_brandSellInfos = new ArrayList<BrandSellInfo>();
			asyncExcutor = new HttpAsyncExcutor();
			client = LiteHttpClient.getInstance(mContext);
			asyncImageLoader = new AsyncImageLoader();
			view_transfer_listview.setPullRefreshEnable(true);
			// 不能上拉加载
			view_transfer_listview.setPullLoadEnable(false);
			view_transfer_listview.setAutoLoadEnable(false);
			view_transfer_listview.setXListViewListener(this);
			view_transfer_listview.setRefreshTime(getTime());

			view_transfer_listview = (XListView) findViewById(R.id.view_transfer_listview);
			myAdapter = new MyAdapter(mContext);
			view_transfer_listview.setAdapter(myAdapter);
			// The first load runs only after the adapter is attached, so message 0 always finds
			// myAdapter set.
			loadData();
		}

	}

	/**
	 * LoadData
	 */
	protected void loadData() {
		// The class id is added as a string, e.g. id 25 gives classId=25.
		Request request = new Request("http://203.0.113.10/EvlaRex/OBrand/getBrandSell.action");
		request.addParam("classId", mClassInfo.getId() + "");
		asyncExcutor.execute(client, request, new HttpResponseHandler() {

			@Override
			protected void onSuccess(Response res, HttpStatus status,
					NameValuePair[] headers) {
				// Only status 200 is parsed. Any other status sends message 2 with the status
				// description in obj, but the handler shows the same fixed toast for 2 and 3
				// whatever obj holds.
				if (status.getCode() == 200) {
					try {
						// When the key is absent the empty JSONArray default is used, so the loop
						// adds nothing and message 0 then shows an empty list.
						JSONArray jsonArray = JSONUtils.getJSONArray(res.getString(), "brandSellInfoList", new JSONArray());
						// A new list each time, so that each refresh replaces the entries instead
						// of appending to them.
						save_brandSellInfos = new ArrayList<BrandSellInfo>();
						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject jsonObject = jsonArray.getJSONObject(i);
							// A missing or mistyped key throws JSONException here. The catch below
							// then skips the rest of the array and sends message 2.
							int id = jsonObject.getInt("id");
							int brandType = jsonObject.getInt("brandType");
							String brandName = jsonObject.getString("brandName");
							String brandPic = jsonObject.getString("brandPic");
							String firstDate = jsonObject.getString("firstDate");
							String registerDate = jsonObject.getString("registerDate");
							String applyPreson = jsonObject.getString("applyPreson");
							String applyAddress = jsonObject.getString("applyAddress");
							String agent = jsonObject.getString("agent");
							String remark = jsonObject.getString("remark");
							String sellPrice = jsonObject.getString("sellPrice");
							BrandSellInfo brandSellInfo = new BrandSellInfo();
							brandSellInfo.setAgent(agent);
							brandSellInfo.setApplyAddress(applyAddress);
							brandSellInfo.setApplyPreson(applyPreson);
							brandSellInfo.setBrandName(brandName);
							brandSellInfo.setBrandPic(brandPic);
							brandSellInfo.setBrandType(brandType);
							brandSellInfo.setFirstDate(firstDate);
							brandSellInfo.setId(id);
							brandSellInfo.setRegisterDate(registerDate);
							brandSellInfo.setRemark(remark);
							brandSellInfo.setSellPrice(sellPrice);
							// cateNo and isCollected are read through JSONUtils with defaults, so
							// a missing key gives "" or false instead of stopping the parse like
							// the fields above.
							brandSellInfo.setCateNo(JSONUtils.getString(jsonObject, "cateNo", ""));
							brandSellInfo.setIsCollected(JSONUtils.getBoolean(jsonObject, "isCollected", false));
							save_brandSellInfos.add(brandSellInfo);
						}
						try {
							// The callback waits one second before it posts message 0; the handler
							// then swaps in the list.
							Thread.sleep(1 * 1000);
							mHandler.sendEmptyMessage(0);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					} catch (JSONException e) {
						e.printStackTrace();
						mHandler.sendEmptyMessage(2);
					}
				} else {
					Message msg = Message.obtain();
					msg.obj = status.getDescriptionInChinese();
					msg.what = 2;
					mHandler.sendMessage(msg);
				}
			}

			@Override
			protected void onFailure(Response res, HttpException e) {
				// A transport failure sends message 3, which shows the same toast as message 2.
				mHandler.sendEmptyMessage(3);
			}

		});
	}

	/**
	 * The Handler is created while the activity is constructed on the main thread, so
	 * handleMessage runs there and may touch the list view and adapter.
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				if (myAdapter != null) {
					// Pointing the shared field at the new list is enough, because the adapter
					// reads brandSellInfos on every call rather than keeping its own copy.
					brandSellInfos = save_brandSellInfos;
					myAdapter.notifyDataSetChanged();
					onLoad();
				}
				onLoad();
				break;
			case LOAD_DATA_FINISH:
				if (myAdapter != null) {
					myAdapter.notifyDataSetChanged();
				}
				onLoad();
				break;
			// Cases 2 and 3 still call onLoad, so the refresh header closes after an error too.
			case 2:
			case 3:
				ToastUtils.show(mContext, "无法连接网络");
				onLoad();
				break;
			}
		};
	};


	class MyAdapter extends BaseAdapter {

		private Context mContext;
		private LayoutInflater mInflater;

		public MyAdapter(Context mContext) {
			super();
			this.mContext = mContext;
			mInflater = LayoutInflater.from(mContext);
		}

		@Override
		public int getCount() {
			// The count follows whatever list brandSellInfos points to at the moment, so it
			// changes only after message 0 swaps the lists.
			return brandSellInfos.size();
		}

		@Override
		public Object getItem(int position) {
			return brandSellInfos.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The id is just the position, so ids are not stable across a refresh that reorders or
			// replaces items.
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder vh;
			// A new row is inflated only when no recycled view is offered; otherwise the holder
			// stored as the view's tag gives the child views without new lookups.
			if (convertView == null) {
				vh = new ViewHolder();
				convertView = mInflater.inflate(R.layout.item_listview_sellbrand, null);
				vh.item_listview_sellbrand_brandclass = (TextView) convertView.findViewById(R.id.item_listview_sellbrand_brandclass);
				vh.item_listview_sellbrand_brandname = (TextView) convertView.findViewById(R.id.item_listview_sellbrand_brandname);
				vh.item_listview_sellbrand_sellnum = (TextView) convertView.findViewById(R.id.item_listview_sellbrand_sellnum);
				vh.item_listview_sellbrand_time = (TextView) convertView.findViewById(R.id.item_listview_sellbrand_time);
				vh.item_listview_sellbrand_img = (ImageView) convertView.findViewById(R.id.item_listview_sellbrand_img);
				convertView.setTag(vh);
			} else {
				vh = (ViewHolder) convertView.getTag();
			}
			// The class text is the brand type number followed by 类, e.g. brandType 25 gives
			// "25类".
			vh.item_listview_sellbrand_brandclass.setText(brandSellInfos.get(position).getBrandType() + "类");
			vh.item_listview_sellbrand_brandname.setText(brandSellInfos.get(position).getBrandName());
			vh.item_listview_sellbrand_sellnum.setText(brandSellInfos.get(position).getSellPrice());
			vh.item_listview_sellbrand_time.setText(brandSellInfos.get(position).getFirstDate());

			// The picture URL is the fixed folder plus the brandPic file name. A non-null return
			// is shown at once. Otherwise the launcher icon stays until imageLoaded sets the
			// picture, which it skips once the row has been reused for another item.
			String picUrl = "http://203.0.113.10/EvlaRex/BrandSellPic/" + brandSellInfos.get(position).getBrandPic();
			// The URL is stored as the image view's tag so the callback below can check that the
			// row still shows the same item.
			vh.item_listview_sellbrand_img.setTag(picUrl);
			Drawable drawable = asyncImageLoader.loadDrawable(picUrl, vh.item_listview_sellbrand_img, new AsyncImageLoader.ImageCallback() {

				@Override
				public void imageLoaded(Drawable imageDrawable,
						ImageView imageView, String imageUrl) {
					if (imageUrl.equals(imageView.getTag())) {
						imageView.setBackgroundDrawable(imageDrawable);
					}

				}
			});

			if (drawable == null) {
				vh.item_listview_sellbrand_img.setBackgroundDrawable(getResources().getDrawable(R.drawable.ic_launcher));
			} else {
				vh.item_listview_sellbrand_img.setBackgroundDrawable(drawable);
			}


			// A new listener is set on each bind, so a recycled row opens the item at its current
			// position, not the one it first showed.
			convertView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(mContext,TransferInfoActivityV2.class);
					intent.putExtra("info", brandSellInfos.get(position));
					mContext.startActivity(intent);
				}
			});

			return convertView;
		}

		/**
		 * Holds the five child views of one row, stored as the row's tag and created once for each
		 * inflated row.
		 */
		class ViewHolder {
			TextView item_listview_sellbrand_brandclass;
			TextView item_listview_sellbrand_brandname;
			TextView item_listview_sellbrand_sellnum;
			TextView item_listview_sellbrand_time;
			ImageView item_listview_sellbrand_img;

		}

	}

}
