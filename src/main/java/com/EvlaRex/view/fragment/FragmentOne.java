/*
 * Shows a list of global brand entries, each with a country name and a flag picture, and opens a
 * detail screen for the tapped entry. On creation it shows the entries stored by
 * SaveGlobalBrandFileUtil, or fetches them from the server when none are stored. Pull-to-refresh
 * fetches the full list, and a submitted search fetches the entries for one country. Each fetch
 * fills save_globalBrandInfos in the HTTP callback and posts a code to mHandler. Code 0 swaps that
 * list into globalBrandInfos, redraws, ends the pull indicators and, for full loads only, writes
 * the list back to the file.
 */
package com.EvlaRex.view.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.SearchView;
import android.widget.TextView;

import com.EvlaRex.R;
import com.EvlaRex.common.util.AsyncImageLoader;
import com.EvlaRex.common.util.JSONUtils;
import com.EvlaRex.common.util.ToastUtils;
import com.EvlaRex.common.widgets.XListView;
import com.EvlaRex.entity.GlobalBrandInfo;
import com.EvlaRex.util.SaveGlobalBrandFileUtil;
import com.EvlaRex.view.GlobalBrandInfoDetailActivity;
import com.litesuits.http.LiteHttpClient;
import com.litesuits.http.async.HttpAsyncExcutor;
import com.litesuits.http.data.HttpStatus;
import com.litesuits.http.data.NameValuePair;
import com.litesuits.http.exception.HttpException;
import com.litesuits.http.request.Request;
import com.litesuits.http.response.Response;
import com.litesuits.http.response.handler.HttpResponseHandler;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FragmentOne extends BaseFragment implements XListView.IXListViewListener,
		SearchView.OnQueryTextListener {
	/**
	 * The list view that shows myAdapter's rows. Only the adapter reads globalBrandInfos, the list
	 * of entries it shows.
	 */
	public XListView listView;
	private SearchView mSearchView;
	/**
	 * A submitted query sets this to SEARCH_ACTION so that message 0 skips saving; message 0 then
	 * resets it to NO_ACTION.
	 */
	private int usrAction = NO_ACTION;
	private static final int NO_ACTION = 0;
	private static final int SEARCH_ACTION = 1;
	HttpAsyncExcutor asyncExcutor;
	LiteHttpClient client;

	MyFirstAdapter myAdapter;
	/**
	 * Static, so every FragmentOne instance shares it. The adapter reads it on each call, so new
	 * rows appear by swapping this reference and calling notifyDataSetChanged.
	 */
	public static List<GlobalBrandInfo> globalBrandInfos;
	/**
	 * Filled from the file or the HTTP reply, then made visible by assigning it to
	 * globalBrandInfos in onCreateView or in message 0.
	 */
	public List<GlobalBrandInfo> save_globalBrandInfos;

	/**
	 * The codes come from loadData: 0 for a parsed list, 2 for a failed reply with text, 3 for no
	 * connection. Each of them ends the pull indicators through onLoad.
	 */
	Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				// Both fields now refer to the list that the load filled.
				globalBrandInfos = save_globalBrandInfos;
				myAdapter.notifyDataSetChanged();
				onLoad();
				// Search results hold only one country, so they are not saved. The file keeps the
				// last full list, which onQueryTextChange reloads when the search box is cleared.
				if (usrAction != SEARCH_ACTION) {
					boolean flat = SaveGlobalBrandFileUtil
							.saveAllBrandInfo(mContext, save_globalBrandInfos);
					if (!flat) {
						ToastUtils.show(mContext, "保存文件失败！");
					}
				}
				usrAction = NO_ACTION;
				break;
			// Code 2 (a non-200 status or a reply that fails to parse) shows the text sent with it;
			// code 3 (a transport failure) shows that the network is unreachable.
			case 2:
				ToastUtils.show(mContext, (String) msg.obj);
				onLoad();
				break;
			case 3:
				ToastUtils.show(mContext, "无法连接网络");
				onLoad();
				break;
			default:
				break;
			}
		}
	};

	@Override
	public boolean onQueryTextChange(String newText) {
		// Clearing the query restores the stored full list from the file without a request;
		// non-empty text does nothing until it is submitted. Returning false keeps the
		// SearchView's default handling.
		if (newText == null || newText.equals("")) {
			globalBrandInfos = SaveGlobalBrandFileUtil.getAllBrandInfos(mContext);
			myAdapter.notifyDataSetChanged();
		}
		return false;
	}

	@Override
	public boolean onQueryTextSubmit(String query) {
		// 搜索资源
		if (query == null || query.equals("")) {
		} else {
			// Reached only for non-empty text, so empty submissions send nothing. The query is
			// sent as the country filter and marks the load as a search.
			usrAction = SEARCH_ACTION;
			loadData(query);
		}
		return false;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View mView = inflater.inflate(R.layout.fragment_one, container, false);

		asyncExcutor = new HttpAsyncExcutor();
		client = LiteHttpClient.getInstance(mContext);
		// Both lists start empty, so getCount returns 0 until data arrives.
		save_globalBrandInfos = new ArrayList<GlobalBrandInfo>();
		globalBrandInfos = new ArrayList<GlobalBrandInfo>();
		listView = (XListView) mView.findViewById(R.id.fragment_one_listview);
		myAdapter = new MyFirstAdapter(mContext);
		listView.setPullRefreshEnable(true);
		listView.setPullLoadEnable(true);
		listView.setAutoLoadEnable(true);
		listView.setXListViewListener(this);
		listView.setRefreshTime(getTime());

		View mHead = inflater.inflate(R.layout.header_view_global_brand_list,
				null);

		mSearchView = (SearchView) mHead
				.findViewById(R.id.header_view_global_brand_list_search);

		mSearchView.setOnQueryTextListener(this);

		listView.addHeaderView(mHead);

		listView.setAdapter(myAdapter);
		save_globalBrandInfos = SaveGlobalBrandFileUtil.getAllBrandInfos(mContext);
		// With no stored entries the full list is fetched after onRefresh's one-second delay.
		// Otherwise the stored list is shown at once and no request is made.
		if (save_globalBrandInfos == null || save_globalBrandInfos.size() == 0) {
			save_globalBrandInfos = new ArrayList<GlobalBrandInfo>();
			onRefresh();
		} else {
			globalBrandInfos = save_globalBrandInfos;
			myAdapter.notifyDataSetChanged();
		}
		return mView;
	}

	private void loadData(String country) {
		Request request;
		// An empty country sends the parameter with no value, which gives the full list. Other
		// text is URL-encoded, so "New Zealand" is sent as "New%20Zealand".
		if (country.equals("")) {
			request = new Request(
					"http://203.0.113.10/EvlaRex/OBrand/getGlobalBrand.action?country=");
		} else {
			request = new Request(
					"http://203.0.113.10/EvlaRex/OBrand/getGlobalBrand.action?country="
							+ Uri.encode(country));
		}

		asyncExcutor.execute(client, request, new HttpResponseHandler() {
			@Override
			protected void onSuccess(Response res, HttpStatus status,
					NameValuePair[] headers) {

				// Any status other than 200 sends message 2 with the status's Chinese description
				// as its text.
				if (status.getCode() == 200) {

					try {
						JSONArray jsonArray = JSONUtils.getJSONArray(
								res.getString(), "globalBrandInfoList", new JSONArray());
						// A new list is filled and shown by message 0, so a response with no entries
						// shows an empty list.
						save_globalBrandInfos = new ArrayList<GlobalBrandInfo>();
						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject jsonObject = jsonArray.getJSONObject(i);
							// getInt and getString throw JSONException when a key is missing,
							// which leaves the loop and reaches the catch below.
							int id = jsonObject.getInt("id");
							String internation = jsonObject
									.getString("internation");
							String flagSrc = jsonObject.getString("flagSrc");
							String country = jsonObject.getString("country");
							String addOneStyle = jsonObject
									.getString("addOneStyle");
							String checkMoney = jsonObject
									.getString("checkMoney");
							String applyMoney = jsonObject
									.getString("applyMoney");
							String applyStatement = jsonObject
									.getString("applyStatement");
							String authorityTime = jsonObject
									.getString("authorityTime");
							String registionTime = jsonObject
									.getString("registionTime");
							String validityTime = jsonObject
									.getString("validityTime");
							GlobalBrandInfo globalBrandInfo = new GlobalBrandInfo();
							globalBrandInfo.setAddOneStyle(addOneStyle);
							globalBrandInfo.setApplyMoney(applyMoney);
							globalBrandInfo.setApplyStatement(applyStatement);
							globalBrandInfo.setAuthorityTime(authorityTime);
							globalBrandInfo.setCheckMoney(checkMoney);

							globalBrandInfo.setCountry(country);
							globalBrandInfo.setFlagSrc(flagSrc);
							globalBrandInfo.setId(id);
							globalBrandInfo.setInternation(internation);
							globalBrandInfo.setRegistionTime(registionTime);
							globalBrandInfo.setValidityTime(validityTime);

							save_globalBrandInfos.add(globalBrandInfo);
						}

						// Message 0 is sent only after every entry has parsed. A JSONException
						// sends message 2 and keeps the shown list.
						mHandler.sendEmptyMessage(0);
					} catch (JSONException e) {
						e.printStackTrace();
						mHandler.sendMessage(mHandler.obtainMessage(2, "服务器返回数据失败"));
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
				// A transport failure sends message 3 and leaves the shown list as it was.
				mHandler.sendEmptyMessage(3);
			}
		});
	}

	/**
	 * Every method reads the static globalBrandInfos, so the adapter always reflects the latest
	 * swapped-in list.
	 */
	class MyFirstAdapter extends BaseAdapter {
		private LayoutInflater mInflater;
		private Context mContext;

		MyFirstAdapter(Context context) {
			mContext = context;
			mInflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return globalBrandInfos.size();
		}

		@Override
		public Object getItem(int position) {
			return globalBrandInfos.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {

			ViewHolder viewHolder = null;
			// Recycled rows reuse the ViewHolder stored as the tag, so the findViewById lookups
			// run only once per row view.
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.item_global_brand,
						null);
				viewHolder.img = (ImageView) convertView
						.findViewById(R.id.item_global_brand_image1);
				viewHolder.content = (TextView) convertView
						.findViewById(R.id.item_global_brand_text1);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}

			viewHolder.content.setText(globalBrandInfos.get(position)
					.getCountry());
			// The URL is the GlobalBrandPic folder plus the entry's flagSrc. A non-null return is
			// shown at once. On null the launcher icon is shown until the callback sets the loaded
			// image on the ImageView passed here.
			Drawable cachedImage = AsyncImageLoader.getInstance().loadDrawable("http://203.0.113.10/EvlaRex/GlobalBrandPic/"
					+ globalBrandInfos.get(position).getFlagSrc(), viewHolder.img,
					new AsyncImageLoader.ImageCallback() {

						@Override
						public void imageLoaded(Drawable imageDrawable,
								ImageView imageView, String imageUrl) {
							imageView.setBackgroundDrawable(imageDrawable);
						}
					});
			if (cachedImage == null) {
				viewHolder.img.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.ic_launcher));
			} else {
				viewHolder.img.setBackgroundDrawable(cachedImage);
			}
			// The listener is set again on each bind, so a recycled row opens the entry at its
			// current position. That entry goes to GlobalBrandInfoDetailActivity under the extra
			// "info".
			convertView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					Intent intent = new Intent(mContext,
							GlobalBrandInfoDetailActivity.class);
					intent.putExtra("info", globalBrandInfos
							.get(position));
					startActivity(intent);
				}
			});
			return convertView;
		}

		class ViewHolder {

			public TextView content;
			public ImageView img;
		}

	}

	/**
	 * Stops both the refresh and the load-more indicators and stamps the current time. Every
	 * handler code calls it, so a failed load also stops the indicators.
	 */
	private void onLoad() {
		listView.stopRefresh();
		listView.stopLoadMore();
		listView.setRefreshTime(getTime());
	}

	/**
	 * Gives zero-padded month-day and 24-hour hour:minute, as the "MM-dd HH:mm" pattern sets.
	 */
	private String getTime() {
		SimpleDateFormat format = new SimpleDateFormat("MM-dd HH:mm",
				Locale.CHINA);
		return format.format(new Date());
	}

	@Override
	public void onRefresh() {
		// Waits one second on the handler before requesting the full list with an empty country.
		// It leaves usrAction unchanged.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				loadData("");
			}
		}, 1000);
	}

	@Override
	public void onLoadMore() {
	}
}
