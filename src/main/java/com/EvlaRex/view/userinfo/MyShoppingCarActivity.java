/*
 * Shows the user's shopping cart as a list loaded from a server, opens an entry's detail screen on
 * tap, removes an entry by long press after a confirm dialog, and builds an order from a row's pay
 * view. onCreate wires the views and listeners and then calls loadData. Replies from ConnectUtils,
 * both for loading and for deleting, are turned into Messages for mhandler, and only mhandler
 * changes shoppingCarList. The adapter and all click listeners read that one list by position. An
 * entry of type 1 carries an ApplyInfo and opens ApplyInfoActivityV2; an entry of type 2 carries a
 * BrandSellInfo and opens TransferInfoActivityV2.
 */
package com.EvlaRex.view.userinfo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.EvlaRex.R;
import com.EvlaRex.common.util.AsyncImageLoader;
import com.EvlaRex.common.util.JSONUtils;
import com.EvlaRex.common.util.L;
import com.EvlaRex.common.util.TimeUtils;
import com.EvlaRex.common.util.ToastUtils;
import com.EvlaRex.common.widgets.XListView;
import com.EvlaRex.entity.ApplyInfo;
import com.EvlaRex.entity.BrandSellInfo;
import com.EvlaRex.entity.OrderInfo;
import com.EvlaRex.entity.ShoppingCar;
import com.EvlaRex.util.ConnectUtils;
import com.EvlaRex.util.DialogViewUtil;
import com.EvlaRex.view.ApplyInfoActivityV2;
import com.EvlaRex.view.TransferInfoActivityV2;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 我的购物车界面
 */
public class MyShoppingCarActivity extends Activity {
	/**
	 * List view that shows the cart rows; both pull gestures are turned off in onCreate.
	 */
	XListView mListView;
	MyAdapter mAdapter;
	View backView;
	TextView titleView;
	Context mContext;
	/**
	 * Backing list for the adapter and every row listener. It is created once and never
	 * reassigned; mhandler clears and refills it or removes single entries.
	 */
	List<ShoppingCar> shoppingCarList = new ArrayList<ShoppingCar>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.view_shopping_car_list);
		mContext = this;
		mListView = (XListView) this
				.findViewById(R.id.view_shopping_car_list_listview);
		// With pull-to-load and pull-to-refresh both disabled, the only fetch is the single
		// loadData call at the end of onCreate.
		mListView.setPullLoadEnable(false);
		mListView.setPullRefreshEnable(false);
		titleView = (TextView) this.findViewById(R.id.header_title_text);
		mAdapter = new MyAdapter();
		titleView.setText("购物车");
		backView = this.findViewById(R.id.back);
		backView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				MyShoppingCarActivity.this.finish();
			}
		});
		mListView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// A position larger than the list size is ignored. An accepted position is
				// decremented to an index, so position 1 opens shoppingCarList.get(0). A type
				// other than 1 or 2 opens nothing.
				if (position <= shoppingCarList.size()) {
					position = position - 1;
					// The type picks both the target screen and which payload goes in the "info"
					// extra: type 1 passes getBrandApplyInfo, type 2 passes getBrandSellInfo.
					if (shoppingCarList.get(position).getType() == 1) {
						Intent mIntent = new Intent(mContext,
								ApplyInfoActivityV2.class);
						mIntent.putExtra("info", shoppingCarList.get(position)
								.getBrandApplyInfo());
						startActivity(mIntent);
					} else if (shoppingCarList.get(position).getType() == 2) {
						Intent mIntent = new Intent(mContext,
								TransferInfoActivityV2.class);
						mIntent.putExtra("info", shoppingCarList.get(position)
								.getBrandSellInfo());
						startActivity(mIntent);
					}
				}

			}
		});
		mListView.setOnItemLongClickListener(new OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				// This is the same bounds rule and the same one-step shift to an index as the tap
				// listener uses.
				if (position <= shoppingCarList.size()) {
					// The row's cart id is captured at the long press, so a delete reply that
					// arrives while the dialog is open cannot shift it to another row.
					final int positionIndex = position - 1;
					final int shoppingCarId = shoppingCarList.get(positionIndex).getId();
					DialogViewUtil
							.showSureDialog(mContext, "删除商品", "是否删除商品？", "删除",
									"取消", new OnClickListener() {
										@Override
										public void onClick(View v) {
											deleteData(shoppingCarId);
										}
									}, new OnClickListener() {
										@Override
										public void onClick(View v) {

										}
									});
				}
				// Returning true consumes the long press, so it is not also handled as a tap that
				// would open the detail screen.
				return true;
			}
		});
		// The adapter is attached before loadData runs, so the list starts empty and fills when
		// the SUCCESS_RESPONSE message arrives.
		mListView.setAdapter(mAdapter);

		loadData();
	}

	/**
	 * 删除购物车
	 */
	private void deleteData(final int shopingcarId) {
		// Sends the single key "shoppingCarID" with the id as a decimal string, e.g. id 42 becomes
		// "42".
		Map<String, String> map = new HashMap<String, String>();
		map.put("shoppingCarID", shopingcarId + "");
		ConnectUtils.getInstant().delete("http://203.0.113.10:80/EvlaRex/shoppingCar", map,
				new ConnectUtils.ResponseInterface() {

					@Override
					public void success(Object... response) {
						String responseString = (String) response[0];
						// Both checks must pass. A reply that lacks "code" or "success" falls back
						// to -1 or false and is treated as a failed delete, as is a fail callback.
						int code = JSONUtils.getInt(responseString, "code", -1);
						boolean isSuccess = JSONUtils.getBoolean(
								responseString, "success", false);
						if (code == 0 && isSuccess) {
							Message msg = Message.obtain();
							msg.what = SUCCESS_DELETE;
							// arg1 carries the cart id to the handler, so the row is removed
							// only after the server confirms, whatever other rows went before.
							// shoppingCarList is never changed from the network callback.
							msg.arg1 = shopingcarId;
							mhandler.sendMessage(msg);

						} else {
							mhandler.sendEmptyMessage(FAIL_DELETE);
						}
					}

					@Override
					public void fail(Object... response) {
						mhandler.sendEmptyMessage(FAIL_DELETE);
					}
				});
	}

	/**
	 * 从服务器上加载数据
	 */
	private void loadData() {
		// Fetches the whole cart in one request. A failure anywhere (network fail callback, a
		// false "success", a nonzero "code", or an exception while parsing) ends in FAIL_RESPONSE,
		// and the shown list is left unchanged.
		ConnectUtils.getInstant().get("http://203.0.113.10:80/EvlaRex/shoppingCar",
				new ConnectUtils.ResponseInterface() {

					@Override
					public void success(Object... response) {

						// Logs the raw response text before any parsing.
						L.e("shoppingcar", "" + response[0]);
						boolean isSuccess = JSONUtils.getBoolean(
								(String) response[0], "success", false);
						int code = JSONUtils.getInt((String) response[0],
								"code", -1);
						// For example, {"success":true,"code":0} passes, while {"success":true}
						// gets code -1 and goes to the failure branch.
						if (isSuccess && code == 0) {
							try {
								// A missing "data" array defaults to an empty one. That still
								// posts SUCCESS_RESPONSE with an empty list, which clears any rows
								// already shown.
								JSONArray jsonArray = JSONUtils.getJSONArray(
										(String) response[0], "data", new JSONArray());
								// Entries are collected into a fresh list, not into
								// shoppingCarList, so the shown data changes only when mhandler
								// swaps the contents in.
								List<ShoppingCar> save_shoppingCarList = new ArrayList<ShoppingCar>();
								for (int i = 0; i < jsonArray.length(); i++) {
									ShoppingCar car = new ShoppingCar();
									JSONObject jsonObject = jsonArray
											.getJSONObject(i);
									// Each missing scalar field takes a default: 0 for numbers,
									// false for isActivity, "" for strings in the nested objects.
									int id = JSONUtils.getInt(jsonObject, "id",
											0);
									long shoppingCarNo = JSONUtils.getLong(
											jsonObject, "shoppingCarNo", 0L);
									long createTime = JSONUtils.getLong(
											jsonObject, "createTime", 0L);
									int status = JSONUtils.getInt(jsonObject,
											"status", 0);
									int type = JSONUtils.getInt(jsonObject,
											"type", 0);
									boolean isActivity = JSONUtils.getBoolean(
											jsonObject, "isActivity", false);
									car.setActivity(isActivity);
									car.setId(id);
									car.setCreateTime(createTime);
									car.setShoppingCarNo(shoppingCarNo);
									car.setStatus(status);
									car.setType(type);
									// Only type 1 reads brandApplyInfo and only type 2 reads
									// brandSellInfo. If the type is something else, the car is
									// still added with no info attached; a type 1 or 2 car whose
									// nested object is absent is skipped, as the rows read it.
									if (type == 1) {
										JSONObject applyInfoJsonObject = JSONUtils
												.getJSONObject(jsonObject,
														"brandApplyInfo", null);
										if (applyInfoJsonObject != null) {
											ApplyInfo applyInfo = new ApplyInfo();
											applyInfo.setSummary(JSONUtils
													.getString(applyInfoJsonObject,
															"summary", ""));
											applyInfo.setId(JSONUtils.getInt(
													applyInfoJsonObject, "id", 0));
											applyInfo.setProcessesFrom(JSONUtils
													.getString(applyInfoJsonObject,
															"processesFrom", ""));
											applyInfo.setProject(JSONUtils
													.getString(applyInfoJsonObject,
															"project", ""));
											applyInfo.setFeedbackTime(JSONUtils
													.getString(applyInfoJsonObject,
															"feedbackTime", ""));
											applyInfo.setRegistionTime(JSONUtils.getString(
													applyInfoJsonObject,
													"registionTime", ""));
											applyInfo.setRegistionLastTime(JSONUtils.getString(
													applyInfoJsonObject,
													"registionLastTime", ""));
											applyInfo.setPic(JSONUtils
													.getString(applyInfoJsonObject,
															"pic", ""));
											applyInfo.setNotes(JSONUtils
													.getString(applyInfoJsonObject,
															"notes", ""));
											applyInfo.setOfficialFee(JSONUtils.getDouble(
													applyInfoJsonObject,
													"officialFee", 0.0));
											applyInfo.setAgentFee(JSONUtils
													.getDouble(applyInfoJsonObject,
															"agentFee", 0.0));
											applyInfo.setFlowPic(JSONUtils
													.getString(applyInfoJsonObject,
															"flowPic", ""));
											applyInfo.setInfoPic(JSONUtils
													.getString(applyInfoJsonObject,
															"infoPic", ""));
											applyInfo
													.setBenefitPic(JSONUtils
															.getString(
																	applyInfoJsonObject,
																	"benefitPic",
																	""));
											applyInfo
													.setAdvantagePic(JSONUtils
															.getString(
																	applyInfoJsonObject,
																	"advantagePic",
																	""));
											applyInfo.setType(JSONUtils.getInt(
													applyInfoJsonObject, "type", 0));
											applyInfo.setApplyType(JSONUtils
													.getInt(applyInfoJsonObject,
															"applyType", 0));
											car.setBrandApplyInfo(applyInfo);
										}

									} else if (type == 2) {
										JSONObject brandSellInfoJsonObject = JSONUtils
												.getJSONObject(jsonObject,
														"brandSellInfo", null);
										if (brandSellInfoJsonObject != null) {
											BrandSellInfo brandSellInfo = new BrandSellInfo();
											brandSellInfo
													.setId(JSONUtils.getInt(
															brandSellInfoJsonObject,
															"id", 0));
											brandSellInfo
													.setCateNo(JSONUtils
															.getString(
																	brandSellInfoJsonObject,
																	"cateNo", ""));
											brandSellInfo
													.setBrandName(JSONUtils
															.getString(
																	brandSellInfoJsonObject,
																	"brandName",
																	""));
											brandSellInfo
													.setBrandPic(JSONUtils
															.getString(
																	brandSellInfoJsonObject,
																	"brandPic",
																	""));
											brandSellInfo
													.setFirstDate(JSONUtils
															.getString(
																	brandSellInfoJsonObject,
																	"firstDate",
																	""));
											brandSellInfo
													.setRegisterDate(JSONUtils
															.getString(
																	brandSellInfoJsonObject,
																	"registerDate",
																	""));
											brandSellInfo
													.setApplyPreson(JSONUtils
															.getString(
																	brandSellInfoJsonObject,
																	"applyPreson",
																	""));
											brandSellInfo
													.setApplyAddress(JSONUtils
															.getString(
																	brandSellInfoJsonObject,
																	"applyAddress",
																	""));
											brandSellInfo
													.setAgent(JSONUtils
															.getString(
																	brandSellInfoJsonObject,
																	"agent", ""));
											brandSellInfo
													.setRemark(JSONUtils
															.getString(
																	brandSellInfoJsonObject,
																	"remark", ""));
											brandSellInfo
													.setSellPrice(JSONUtils
															.getString(
																	brandSellInfoJsonObject,
																	"sellPrice",
																	""));
											brandSellInfo
													.setIsCollected(JSONUtils
															.getBoolean(
																	brandSellInfoJsonObject,
																	"isCollected",
																	false));
											brandSellInfo
													.setBrandType(JSONUtils
															.getInt(brandSellInfoJsonObject,
																	"brandType",
																	0));
											car.setBrandSellInfo(brandSellInfo);
										}

									}
									// Worked case: three entries with type 1 plus brandApplyInfo,
									// type 2 without brandSellInfo, and type 3 produce a list of
									// two, the type 1 car and the type 3 car.
									if ((type == 1 && car.getBrandApplyInfo() == null)
											|| (type == 2 && car.getBrandSellInfo() == null)) {
										continue;
									}
									save_shoppingCarList.add(car);
								}
								// The parsed list travels in msg.obj; mhandler casts it back to a
								// ShoppingCar collection.
								Message msg = Message.obtain();
								msg.what = SUCCESS_RESPONSE;
								msg.obj = save_shoppingCarList;
								mhandler.sendMessage(msg);

								// Returning here skips the failure path. If parsing throws, the
								// exception is printed and the failure message is sent.
								return;
							} catch (Exception e) {
								e.printStackTrace();
								mhandler.sendEmptyMessage(FAIL_RESPONSE);
							}
						} else {
							mhandler.sendEmptyMessage(FAIL_RESPONSE);
						}

					}

					@Override
					public void fail(Object... response) {
						mhandler.sendEmptyMessage(FAIL_RESPONSE);
					}
				});
	}

	/**
	 * Built with the no-argument constructor while the activity is being constructed, so messages
	 * are handled on the thread that created the activity, the same thread that runs the adapter
	 * and listeners.
	 */
	Handler mhandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// The list's contents are replaced rather than the field being swapped, so the adapter
			// and listeners keep reading the same instance.
			case SUCCESS_RESPONSE:
				shoppingCarList.clear();
				shoppingCarList.addAll((Collection<? extends ShoppingCar>) msg.obj);
				mAdapter.notifyDataSetChanged();
				break;
			// A failed delete leaves the list as it was; only a toast is shown.
			case FAIL_DELETE:
				ToastUtils.show(mContext, "删除数据失败");
				break;
			case FAIL_RESPONSE:
				ToastUtils.show(mContext, "获取列表数据失败");
				break;
			// If no row has the id any more, for example because a reload replaced the list in the
			// meantime, nothing is removed, but the adapter is still notified.
			case SUCCESS_DELETE:
				ToastUtils.show(mContext, "移除成功");
				// Removes the row whose cart id the delete was sent for.
				for (int i = 0; i < shoppingCarList.size(); i++) {
					if (shoppingCarList.get(i).getId() == msg.arg1) {
						// Only the first row with a matching id is removed, because the loop
						// breaks right after it.
						shoppingCarList.remove(i);
						break;
					}
				}
				mAdapter.notifyDataSetChanged();
				break;

			}
		};
	};

	/**
	 * The four what-codes mhandler switches on: load success and failure, delete success and
	 * failure.
	 */
	private static final int SUCCESS_RESPONSE = 0;
	private static final int FAIL_RESPONSE = 1;
	private static final int SUCCESS_DELETE = 2;
	private static final int FAIL_DELETE = 3;

	/**
	 * 点击弹出提示
	 */
	public void tipsToast(View v) {
		// Takes a View so it can act as a click handler. It only shows a hint that rows are
		// removed by a long press.
		ToastUtils.show(mContext, "长按商品删除");
	}

	/**
	 * Reads shoppingCarList directly, so each notifyDataSetChanged in mhandler shows the list's
	 * current contents.
	 */
	class MyAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return shoppingCarList.size();
		}

		@Override
		public Object getItem(int position) {
			return shoppingCarList.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The row id is just the position; no cart id is used here.
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHold vh;
			// Row views are inflated once and their child views are cached in a ViewHold stored as
			// the tag. Recycled rows reuse that holder and skip the findViewById lookups.
			if (convertView == null) {
				vh = new ViewHold();
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.item_listview_myshoppingcar, null);
				vh.imageView = (ImageView) convertView
						.findViewById(R.id.item_listview_myshoppingcar_image);
				vh.title = (TextView) convertView
						.findViewById(R.id.item_listview_myshoppingcar_title);
				vh.content = (TextView) convertView
						.findViewById(R.id.item_listview_myshoppingcar_content);
				vh.time = (TextView) convertView
						.findViewById(R.id.item_listview_myshoppingcar_time);
				vh.zhifu = convertView
						.findViewById(R.id.item_listview_myshoppingcar_zhifu);
				convertView.setTag(vh);
			} else {
				vh = (ViewHold) convertView.getTag();
			}
			// createTime is a long read from the server and is formatted with the date-only
			// pattern of TimeUtils.
			vh.time.setText(TimeUtils.getTime(shoppingCarList.get(position)
					.getCreateTime(), TimeUtils.DATE_FORMAT_DATE));
			// A type 1 row reads getBrandApplyInfo without a null check; loadData only keeps type
			// 1 cars whose apply info was parsed. Rows of any other type besides 1 and 2 keep
			// whatever title, content and image the recycled view already had.
			if (shoppingCarList.get(position).getType() == 1) {
				vh.title.setText(shoppingCarList.get(position)
						.getBrandApplyInfo().getProject());
				final ViewHold hold = vh;
				// The image URL is the server base plus "ApplyInfoPic/" plus the pic field. If no
				// drawable comes back, the launcher icon is used as the background instead.
				AsyncImageLoader
						.getInstance()
						.loadDrawable(
								"http://203.0.113.10:80/EvlaRex/"
										+ "ApplyInfoPic"
										+ "/"
										+ shoppingCarList.get(position)
												.getBrandApplyInfo().getPic(),
								vh.imageView,
								new AsyncImageLoader.ImageCallback() {

									@Override
									public void imageLoaded(
											Drawable imageDrawable,
											ImageView imageView, String imageUrl) {
										if (imageDrawable == null) {
											hold.imageView
													.setBackgroundDrawable(getResources()
															.getDrawable(
																	R.drawable.ic_launcher));
										} else {
											hold.imageView
													.setBackgroundDrawable(imageDrawable);
										}
									}
								});
				// Price is agentFee plus officialFee, added as doubles and then appended to the
				// text. For example, 300.0 and 500.0 show as "¥800.0".
				vh.content
						.setText("¥"
								+ (shoppingCarList.get(position)
										.getBrandApplyInfo().getAgentFee() + shoppingCarList
										.get(position).getBrandApplyInfo()
										.getOfficialFee()));
			} else if (shoppingCarList.get(position).getType() == 2) {
				shoppingCarList.get(position).getBrandSellInfo();
				// Type 2 rows show a fixed title and a fixed amount, whatever the sell info
				// contains.
				vh.title.setText("商标交易订金");
				vh.content.setText("¥2000");
				final ViewHold hold = vh;
				// For type 2 the brandPic value is appended straight to the server base, with no
				// subfolder, unlike the type 1 path.
				AsyncImageLoader.getInstance().loadDrawable(
						"http://203.0.113.10:80/EvlaRex/"
								+ shoppingCarList.get(position)
										.getBrandSellInfo().getBrandPic(),
						vh.imageView, new AsyncImageLoader.ImageCallback() {
							@Override
							public void imageLoaded(Drawable imageDrawable,
									ImageView imageView, String imageUrl) {
								if (imageDrawable == null) {
									hold.imageView.setBackgroundDrawable(getResources()
											.getDrawable(R.drawable.ic_launcher));
								} else {
									hold.imageView
											.setBackgroundDrawable(imageDrawable);
								}
							}
						});
			}
			// The listener is set again on each bind and captures the current position, so a
			// recycled row's pay view acts on the entry it now shows.
			vh.zhifu.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent mIntent = new Intent(mContext, MyOrderDetailActivity.class);
					// Both types open MyOrderDetailActivity with "type" set to true and a new
					// OrderInfo in "data" that has status 0 and no invoice. Only type 1 sets a
					// brand count, fixed at 1.
					if (shoppingCarList.get(position).getType() == 1) {
						mIntent.putExtra("type", true);
						OrderInfo orderInfo = new OrderInfo();
						orderInfo.setBrandApplyInfo(shoppingCarList.get(
								position).getBrandApplyInfo());
						orderInfo.setType(1);
						orderInfo.setBrandCount(1);
						orderInfo.setNeedInvoice(false);
						orderInfo.setStatus(0);
						mIntent.putExtra("data", orderInfo);
						startActivity(mIntent);
					} else if (shoppingCarList.get(position).getType() == 2) {
						mIntent.putExtra("type", true);
						OrderInfo orderInfo = new OrderInfo();
						orderInfo.setBrandSellInfo(shoppingCarList.get(
								position).getBrandSellInfo());
						orderInfo.setType(2);
						orderInfo.setNeedInvoice(false);
						orderInfo.setStatus(0);
						mIntent.putExtra("data", orderInfo);
						startActivity(mIntent);
					}
				}
			});
			return convertView;
		}

		/**
		 * Caches one row's child views; zhifu is only used as a click target, so it is kept as a
		 * plain View.
		 */
		class ViewHold {
			View zhifu;
			ImageView imageView;
			TextView title, content, time;
		}

	}
}
