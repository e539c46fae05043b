/*
 * Shows one order passed in the "data" extra and, when the boolean "type" extra is true, lets the
 * user edit contact fields, the invoice flag, the quantity and the coupon before submitting the
 * order. onCreate binds the views and reads the extras, then initData fills them from either the
 * stored user profile or the order itself. setPriceData recomputes the totals from the shared
 * mOrderInfo whenever the quantity, the invoice flag or the coupon changes. The footer state
 * button depends on the order status: an unpaid editable order is posted to the server, and its
 * parsed reply goes through mHandler to OrderSummitActivity. Results from child screens return
 * through onActivityResult and update fields, the coupon or the status.
 */
package com.EvlaRex.view.userinfo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.EvlaRex.R;
import com.EvlaRex.common.util.AsyncImageLoader;
import com.EvlaRex.common.util.JSONUtils;
import com.EvlaRex.common.util.StringUtils;
import com.EvlaRex.common.util.ToastUtils;
import com.EvlaRex.entity.ApplyInfo;
import com.EvlaRex.entity.BrandSellInfo;
import com.EvlaRex.entity.OrderInfo;
import com.EvlaRex.entity.TCashCoupon;
import com.EvlaRex.util.ConnectUtils;
import com.EvlaRex.util.UserinfoUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class MyOrderDetailActivity extends Activity {
	
	//请求成功
	private static final  int SUCCESS_RESPONSE = 0 ;
	//请求失败
	private static final  int FAIL_RESPONSE = 1 ;
	
	/**
	 * Set once in onCreate from the incoming order; every other method reads the type from
	 * mOrderInfo instead.
	 */
	int type ;
	
	
	/**
	 * The init calls below must run in this order: views are looked up before setRightIcon,
	 * initData and setPriceData write to them, and isEditType is read from the extras first
	 * because all of these branch on it.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.view_order_detail);
		// Kept so the anonymous listeners, the network callback and mHandler can build toasts and
		// intents without an outer-class reference.
		mContext = this;
		titleTextView = (TextView) findViewById(R.id.header_title_text);
		titleTextView.setText("订单信息");
		backView = findViewById(R.id.back);
		backView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		// The order is taken only when the extra really is an OrderInfo, and every init step below
		// reads mOrderInfo.
		if(getIntent().hasExtra("data")) {
			if (getIntent().getExtras().getSerializable("data") instanceof OrderInfo) {
				mOrderInfo = (OrderInfo) getIntent().getExtras().getSerializable("data");
				type = mOrderInfo.getType();
			}
		}
		
		// If the extra is absent, isEditType keeps its field default of false, so the screen opens
		// read-only.
		if (getIntent().hasExtra("type")) {
			isEditType = getIntent().getExtras().getBoolean("type", false);
		}
		
		// initFooterView has to run before initData because initData writes daijinPrice and the
		// footer state views.
		initWidgets();
		initRightIcon();
		initFooterView();
		initData();
		setPriceData();

	}
	

	
	private void initData() {
		// Both type-specific blocks start hidden, and only type 1 or type 2 shows one of them, so
		// any other type shows neither.
		applyinfoView.setVisibility(View.GONE);
		brandSellView.setVisibility(View.GONE);
		// Placeholder discount; for type 1 the branch below overwrites it with the coupon value or
		// zero.
		daijinPrice.setText("-¥0");
		// 底部提交按钮布局
		initSummitButton();
			
		// In edit mode the contact fields start from the saved user profile, so a new order uses
		// the user's current details; otherwise they show what was stored on the order. The
		// invoice label comes from the order in both cases.
		if (isEditType) {
			presonTextView.setText(UserinfoUtil.getUserinfo(mContext).getContact()+"");
			telTextView.setText(UserinfoUtil.getUserinfo(mContext).getMobile()+"");
			addressTextView.setText(UserinfoUtil.getUserinfo(mContext).getAddress()+"");
			fapiaoTextView.setText(mOrderInfo.getNeedInvoice()?"是":"否");
			emailTextView.setText(UserinfoUtil.getUserinfo(mContext).getEmail()+"");
		}else {
			presonTextView.setText(mOrderInfo.getContact()+"");
			telTextView.setText(mOrderInfo.getMobile()+"");
			addressTextView.setText(mOrderInfo.getAddress()+"");
			fapiaoTextView.setText(mOrderInfo.getNeedInvoice()?"是":"否");
			emailTextView.setText(mOrderInfo.getEmail()+"");
		}
		
		// Type 1 orders carry a brandApplyInfo whose project names the item, plus a count and an
		// optional coupon shown in the apply-info block.
		if (mOrderInfo.getType()==1) {
			nameTextView.setText(mOrderInfo.getBrandApplyInfo().getProject());
			applyinfoView.setVisibility(View.VISIBLE);
			detailNumTextView.setText(""+mOrderInfo.getBrandCount());
			if (mOrderInfo.getCashCoupon()!=null) {
				daijinTextView.setText(mOrderInfo.getCashCoupon().getTitle());
				daijinPrice.setText("- ¥"+mOrderInfo.getCashCoupon().getValue());
			}else {
				daijinTextView.setText("无");
				daijinPrice.setText("- ¥0");
			}
			
		}else if (mOrderInfo.getType() == 2) {
			brandSellView.setVisibility(View.VISIBLE);
			brandNameTextView.setText(mOrderInfo.getBrandSellInfo().getBrandName());
			brandNoTextView.setText(""+mOrderInfo.getBrandSellInfo().getId());
			brandTypeTextView.setText(mOrderInfo.getBrandSellInfo().getCateNo()+"");
			// Loads asynchronously; the callback sets the image as a background and falls back to
			// the launcher icon when no drawable could be loaded.
			AsyncImageLoader.getInstance().loadDrawable("http://203.0.113.1:80/EvlaRex/"+mOrderInfo.getBrandSellInfo().getBrandPic(),brandImageView, new AsyncImageLoader.ImageCallback() {
				
				@Override
				public void imageLoaded(Drawable drawable, ImageView imageView, String imageurl) {
					if (drawable == null) {
						brandImageView.setBackgroundDrawable(getResources().getDrawable(R.drawable.ic_launcher));
					}else {
						brandImageView.setBackgroundDrawable(drawable);
					}
					
				}
			});
			// For type 2 the item name is the fixed label rather than the brand name, which
			// appears in the brand block above.
			nameTextView.setText("商标交易订金");
		}
		
	}
	
	/**
	 * Configures the footer button from mOrderInfo's status. It runs once during initData and
	 * again from onActivityResult after a payment result changes the status.
	 */
	private void initSummitButton() {
		// Status 0 gives a clickable orange pay button; the click either submits the order or
		// opens the payment screen directly.
		if(mOrderInfo.getStatus()==0) {
			stateTextView.setText("去支付");
			stateView.setBackgroundColor(getResources().getColor(R.color.orange_light));
			stateView.setClickable(true);
			stateView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Editable orders have not been created yet, so the click validates the form
					// and posts a new order first.
					if (isEditType) {
						// 添加可以提交订单的点击
						final String contact = presonTextView.getText().toString().trim();
						final String mobile = telTextView.getText().toString().trim();
						final String address = addressTextView.getText().toString().trim();
						final String email = emailTextView.getText().toString().trim();
						// Checks run in a fixed order (contact, phone format, address, email
						// format). The first failure shows a toast and returns, so no request is
						// sent until all four pass.
						if (contact.equals("")) {
							ToastUtils.show(mContext, "联系人不能为空");
							return ;
						}
						if (!StringUtils.checkPhone(mobile)) {
							ToastUtils.show(mContext, "联系电话格式不对");
							return ;
						}
						if (StringUtils.isEmpty(address)) {
							ToastUtils.show(mContext, "地址不能为空");
							return ;
						}
						if (!StringUtils.checkEmail(email)) {
							ToastUtils.show(mContext, "email格式不对");
							return ;
						}
						// Type 1 sends the apply-info id with the chosen count; type 2 sends the
						// brand-sell id with a count of 1, whatever brandCount holds.
						Map<String, String> map = new HashMap<String, String>();
						if (mOrderInfo.getType()==1) {
							map.put("applyInfoId", mOrderInfo.getBrandApplyInfo().getId()+"");
							map.put("count", ""+mOrderInfo.getBrandCount());
						}
						if (mOrderInfo.getType()==2) {
							map.put("brandSellId", ""+mOrderInfo.getBrandSellInfo().getId());
							map.put("count", "1");
						}
						// couponId is added only when a coupon is attached and its number is
						// non-empty, so a cleared or blank coupon sends no key at all.
						if (mOrderInfo.getCashCoupon()!=null && !StringUtils.isEmpty(mOrderInfo.getCashCoupon().getCouponNo())) {
							map.put("couponId", mOrderInfo.getCashCoupon().getCouponNo()+"");
						}
						map.put("contact", contact);
						map.put("mobile", mobile);
						map.put("address", address);
						map.put("email", email);
						map.put("remark", "android insert");
						// Sent as the literal strings "true" or "false" because every value in the
						// map is a String.
						if (mOrderInfo.getNeedInvoice()) {
							map.put("needInvoice", "true");
						}else {
							map.put("needInvoice", "false");
						}
						
						// The reply arrives in success or fail. Neither touches views directly;
						// both report to mHandler so the UI work runs on the handler's thread.
						ConnectUtils.getInstant().post("http://203.0.113.1:80/EvlaRex/order",map, new ConnectUtils.ResponseInterface() {
							
							@Override
							public void success(Object... response) {
								
								Log.e("resonse1", response[0]+"");
								String responseString = (String) response[0];
								// An order counts as created only when success is true and code is
								// exactly 0; a missing success flag defaults to false and a
								// missing code defaults to -1, and either one routes to the
								// failure message.
								boolean isSuccess = JSONUtils.getBoolean(responseString, "success", false);
								int code = JSONUtils.getInt(responseString, "code", -1);// 错误代码
								

								if(isSuccess && code==0) {
									// The data field is read back as a JSON string and each order
									// field is parsed from it with a default, so absent keys leave
									// empty strings, zeros or -1 instead of throwing.
									String responseData = JSONUtils.getString(responseString, "data", "");
									mOrderInfo.setOrderNo(JSONUtils.getString(responseData, "orderNo", ""));
									mOrderInfo.setId(JSONUtils.getInt(responseData, "id", -1));
									mOrderInfo.setOrderNo(JSONUtils.getString(responseData, "orderNo", ""));
									mOrderInfo.setCreateTime(JSONUtils.getLong(responseData, "createTime", 0L));
									mOrderInfo.setCost(JSONUtils.getDouble(responseData, "cost", 0.0));
									mOrderInfo.setStatus(JSONUtils.getInt(responseData, "status", -1));
									mOrderInfo.setType(JSONUtils.getInt(responseData, "type", -1));
									mOrderInfo.setIsActivity(JSONUtils.getBoolean(responseData, "isActivity", false));
									mOrderInfo.setRefundEndTime(JSONUtils.getLong(responseData, "refundEndTime", 0L));
									mOrderInfo.setContact(JSONUtils.getString(responseData, "contact", ""));
									mOrderInfo.setMobile(JSONUtils.getString(responseData, "mobile", ""));
									mOrderInfo.setAddress(JSONUtils.getString(responseData, "address", ""));
									mOrderInfo.setRemark(JSONUtils.getString(responseData, "remark", ""));
									mOrderInfo.setPayEndTime(JSONUtils.getLong(responseData, "payEndTime", 0L));
									mOrderInfo.setBrandName(JSONUtils.getString(responseData, "brandName", ""));
									mOrderInfo.setNeedInvoice(JSONUtils.getBoolean(responseData, "needInvoice", false));
									mOrderInfo.setBrandCount(JSONUtils.getInt(responseData, "brandCount", 0 ));
									mOrderInfo.setAgreementUrl(JSONUtils.getString(responseData, "agreementUrl", ""));
									mOrderInfo.setEmail(JSONUtils.getString(responseData, "email", ""));
									mOrderInfo.setIsNew(JSONUtils.getBoolean(responseData, "isNew", false));
									mOrderInfo.setIsUsedCoupon(JSONUtils.getBoolean(responseData, "isUsedCoupon", false));
									// The nested object is chosen by the type just parsed from the
									// reply, not by the type the order had before the request.
									if (mOrderInfo.getType()==1) {
										ApplyInfo applyInfo = new ApplyInfo();
										JSONObject jsonObjectInside = JSONUtils.getJSONObject(responseData, "brandApplyInfo", null);
										applyInfo.setSummary(JSONUtils.getString(jsonObjectInside, "summary", ""));
										applyInfo.setId(JSONUtils.getInt(jsonObjectInside, "id", 0));
										applyInfo.setProcessesFrom(JSONUtils.getString(jsonObjectInside, "processesFrom", ""));
										applyInfo.setProject(JSONUtils.getString(jsonObjectInside, "project", ""));
										applyInfo.setFeedbackTime(JSONUtils.getString(jsonObjectInside, "feedbackTime", ""));
										applyInfo.setRegistionTime(JSONUtils.getString(jsonObjectInside, "registionTime", ""));
										applyInfo.setRegistionLastTime(JSONUtils.getString(jsonObjectInside, "registionLastTime", ""));
										applyInfo.setPic(JSONUtils.getString(jsonObjectInside, "pic", ""));
										applyInfo.setNotes(JSONUtils.getString(jsonObjectInside, "notes", ""));
										applyInfo.setOfficialFee(JSONUtils.getDouble(jsonObjectInside, "officialFee", 0.0));
										applyInfo.setAgentFee(JSONUtils.getDouble(jsonObjectInside, "agentFee", 0.0));
										applyInfo.setFlowPic(JSONUtils.getString(jsonObjectInside, "flowPic", ""));
										applyInfo.setInfoPic(JSONUtils.getString(jsonObjectInside, "infoPic", ""));
										applyInfo.setBenefitPic(JSONUtils.getString(jsonObjectInside, "benefitPic", ""));
										applyInfo.setAdvantagePic(JSONUtils.getString(jsonObjectInside, "advantagePic", ""));
										applyInfo.setType(JSONUtils.getInt(jsonObjectInside, "type", 0));
										applyInfo.setApplyType(JSONUtils.getInt(jsonObjectInside, "applyType", 0));
										mOrderInfo.setBrandApplyInfo(applyInfo);
									}else if(mOrderInfo.getType()==2){
										BrandSellInfo brandSellInfo;
										JSONObject jsonObjectInside = JSONUtils.getJSONObject(responseData, "brandSellInfo", null);
										brandSellInfo = new BrandSellInfo();
										brandSellInfo.setAgent(JSONUtils.getString(jsonObjectInside, "agent", ""));
										brandSellInfo.setApplyAddress(JSONUtils.getString(jsonObjectInside, "applyAddress", ""));
										brandSellInfo.setApplyPreson(JSONUtils.getString(jsonObjectInside, "applyPreson", ""));
										brandSellInfo.setBrandName(JSONUtils.getString(jsonObjectInside, "brandName", ""));
										brandSellInfo.setBrandPic(JSONUtils.getString(jsonObjectInside, "brandPic", ""));
										// The brand type is always set to 0 here rather than read
										// from the reply.
										brandSellInfo.setBrandType(0);
										brandSellInfo.setCateNo(JSONUtils.getString(jsonObjectInside, "cateNo", ""));
										brandSellInfo.setFirstDate(JSONUtils.getString(jsonObjectInside, "firstDate", ""));
										brandSellInfo.setId(JSONUtils.getInt(jsonObjectInside, "id", -1));
										brandSellInfo.setIsCollected(JSONUtils.getBoolean(jsonObjectInside, "isCollected", false));
										brandSellInfo.setRegisterDate(JSONUtils.getString(jsonObjectInside, "registerDate", ""));
										brandSellInfo.setRemark(JSONUtils.getString(jsonObjectInside, "remark", ""));
										brandSellInfo.setSellPrice(JSONUtils.getString(jsonObjectInside, "sellPrice", ""));
										mOrderInfo.setBrandSellInfo(brandSellInfo);
									}
									// The coupon is replaced only when the reply contains a
									// cashCoupon object; without one, any coupon already attached
									// to mOrderInfo is kept.
									JSONObject cashCouponJsonObject = JSONUtils.getJSONObject(responseData, "cashCoupon", null);
									if (cashCouponJsonObject!=null) {
										TCashCoupon cashCoupon = new TCashCoupon();
										cashCoupon.setId(JSONUtils.getInt(cashCouponJsonObject, "id", -1));
										cashCoupon.setCouponNo(JSONUtils.getString(cashCouponJsonObject, "couponNo", ""));
										cashCoupon.setTitle(JSONUtils.getString(cashCouponJsonObject, "title", ""));
										cashCoupon.setComment(JSONUtils.getString(cashCouponJsonObject, "comment", ""));
										cashCoupon.setIsUsed(JSONUtils.getBoolean(cashCouponJsonObject, "isUsed", false));
										cashCoupon.setCreateTime(JSONUtils.getLong(cashCouponJsonObject, "createTime", -1L));
										cashCoupon.setEndTime(JSONUtils.getLong(cashCouponJsonObject, "endTime", -1L));
										cashCoupon.setUseTime(JSONUtils.getLong(cashCouponJsonObject, "useTime", -1L));
										cashCoupon.setValue(JSONUtils.getDouble(cashCouponJsonObject, "value", 0.0));
										mOrderInfo.setCashCoupon(cashCoupon);
									}
									// The updated mOrderInfo travels in msg.obj; the
									// SUCCESS_RESPONSE case in mHandler passes it to
									// OrderSummitActivity.
									Message msg = Message.obtain();
									msg.obj = mOrderInfo;
									msg.what = SUCCESS_RESPONSE;
									mHandler.sendMessage(msg);
								}else {
									mHandler.sendEmptyMessage(FAIL_RESPONSE);
								}
								
							}
							
							// Transport failures and rejected replies end the same way: mHandler
							// shows one generic failure toast.
							@Override
							public void fail(Object... response) {
								Log.e("resonse2", response[0]+"");
								mHandler.sendEmptyMessage(FAIL_RESPONSE);
							}
						});
					}else {
						// A read-only unpaid order already exists on the server, so it goes
						// straight to the payment screen with request code 0; its result comes
						// back as payReturnValue.
						Intent intent = new Intent(mContext,OrderSummitActivity.class);
						intent.putExtra("data", mOrderInfo);
						startActivityForResult(intent, 0);
					}
				}
			});
		}else if(mOrderInfo.getStatus()==2 || mOrderInfo.getStatus()==1){
			if (mOrderInfo.getStatus()==1) {
				stateTextView.setText("支付中");
			}else {
				stateTextView.setText("已完成");
			}
			stateView.setBackgroundColor(getResources().getColor(R.color.buy_finish));
			stateView.setClickable(false);
		}
	}
	
	/**
	 * Request code 0 is shared by the coupon picker and the payment screen, so those results are
	 * told apart by their extras. The field editors use their edit-type constant as the request
	 * code.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled or failed child screens change nothing.
		if (resultCode ==RESULT_OK) {
			
			
			// The edited text goes to the field whose edit-type constant was used as the request
			// code in clickPreson, clickTel, clickAddress or clickEmail.
			if(data.hasExtra("returnValue")) {
				// 修改值
				String editString = data.getExtras().getString("returnValue");
				if (requestCode==MyUserinfoSetMsgActivity.SET_CONCACT) {
					presonTextView.setText(editString);
				}else if (requestCode==MyUserinfoSetMsgActivity.SET_EMAIL) {
					emailTextView.setText(editString);
				}else if (requestCode==MyUserinfoSetMsgActivity.SET_ADDRESS) {
					addressTextView.setText(editString);
				}else if (requestCode==MyUserinfoSetMsgActivity.SET_MOBILE) {
					telTextView.setText(editString);
				}
			}
			// Both extras must be present. A true flag attaches the returned coupon, a false flag
			// clears it, and either way the totals are recomputed.
			if(data.hasExtra("returnDaijinData") && data.hasExtra("returnDaijinValue")) {
				// 修改值
				boolean returnDaijinBoolean = data.getExtras().getBoolean("returnDaijinValue");
				if (returnDaijinBoolean) {
					TCashCoupon couponInfo = (TCashCoupon) data.getExtras().getSerializable("returnDaijinData");
					mOrderInfo.setCashCoupon(couponInfo);
					setPriceData();
				}else {
					mOrderInfo.setCashCoupon(null);
					setPriceData();
				}
			}
			// Maps the payment result onto order status: 0 becomes status 2, 1 becomes status 1,
			// and 2 becomes status 0. Other values keep the status, but the button is still
			// rebuilt.
			if(data.hasExtra("payReturnValue")) {
				// 修改值
				int payreturnValue = data.getExtras().getInt("payReturnValue");
				if (payreturnValue ==0 ) {
					mOrderInfo.setStatus(2);
				}else if (payreturnValue ==1 ) {
					mOrderInfo.setStatus(1);
				}else if (payreturnValue ==2 ) {
					mOrderInfo.setStatus(0);
				}
				initSummitButton();
			}
		}
	}
	
	/**
	 * Header widgets; only the title text and the back click are set in onCreate.
	 */
	private View backView ;
	private TextView titleTextView ;
	
	
	/**
	 * The unit price line; setPriceData fills it for both order types.
	 */
	TextView nameTextView ;
	TextView	priceTextView ;
	
	/**
	 * Container shown only for type 2 orders, holding the brand image, name, id and category views
	 * below.
	 */
	View	brandSellView ;
//	商标信息数据
	ImageView	brandImageView ;
	TextView	brandNameTextView;	
	TextView	brandNoTextView ;
	TextView	brandTypeTextView;	
	
	/**
	 * Container shown only for type 1 orders, holding the quantity and coupon views.
	 */
	View	applyinfoView ;
	TextView	detailNumTextView ;
	TextView	daijinTextView ;
	
	TextView	daijinPrice ;
	
	/**
	 * Contact fields; in edit mode their current text is what the submit click validates and
	 * sends.
	 */
	TextView	presonTextView ;	
	TextView	telTextView;	
	TextView	addressTextView ;
	TextView	fapiaoTextView ;
	TextView	emailTextView ;
	
	/**
	 * Quantity buttons, shown only in edit mode by setRightIcon.
	 */
	View	addView ;
	View	subView ;
	
//	是否可编辑
	boolean isEditType = false; 
//	订单信息
	private OrderInfo mOrderInfo;

	
	/**
	 * Footer totals and the state button, looked up in initFooterView.
	 */
	TextView goodsPrice ;
	TextView suiPrice ;
	TextView sumPrice ;
	View stateView;
	TextView stateTextView ;
	/**
	 * Arrow icons for the six editable rows; setRightIcon shows them only in edit mode.
	 */
	View rightIcon1;
	View rightIcon2;
	View rightIcon3;
	View rightIcon4;
	View rightIcon5;
	View rightIcon6;
	/**
	 * Row backgrounds that get the pressable selector in edit mode and plain white otherwise.
	 */
	View selectorBack1;
	View selectorBack2;
	View selectorBack3;
	View selectorBack4;
	View selectorBack5;
	View selectorBack6;
	
	/**
	 * Looks up the body views. It must run before setRightIcon, which uses addView and subView.
	 */
	private void initWidgets() {
		nameTextView = (TextView) findViewById(R.id.view_order_detail_name);
		priceTextView = (TextView) findViewById(R.id.view_order_detail_price);
		brandSellView = findViewById(R.id.view_order_detail_brandsell_view);
		applyinfoView = findViewById(R.id.view_order_detail_applyinfo_view);
		brandImageView = (ImageView) findViewById(R.id.view_order_detail_brandimg);
		brandNameTextView = (TextView) findViewById(R.id.view_order_detail_brandname);
		brandNoTextView = (TextView) findViewById(R.id.view_order_detail_brandno);
		brandTypeTextView = (TextView) findViewById(R.id.view_order_detail_brandtype);
		detailNumTextView = (TextView) findViewById(R.id.view_order_detail_num);
		daijinTextView = (TextView) findViewById(R.id.view_order_detail_daijinquan_text);
		presonTextView = (TextView) findViewById(R.id.view_order_detail_preson_name_text);	
		telTextView = (TextView) findViewById(R.id.view_order_detail_tel_text);	
		addressTextView = (TextView) findViewById(R.id.view_order_detail_address_text);
		fapiaoTextView = (TextView) findViewById(R.id.view_order_detail_fapiao_text);
		emailTextView = (TextView) findViewById(R.id.view_order_detail_email_text);
		
		addView = findViewById(R.id.view_order_detail_add);
		subView = findViewById(R.id.view_order_detail_sub);
	}
	

	/**
	 * Binds the six arrow and row-background pairs, then applies the current isEditType to them
	 * immediately.
	 */
	private void initRightIcon() {
		rightIcon1 = findViewById(R.id.view_order_detail_right1);
		rightIcon2 = findViewById(R.id.view_order_detail_right2);
		rightIcon3 = findViewById(R.id.view_order_detail_right3);
		rightIcon4 = findViewById(R.id.view_order_detail_right4);
		rightIcon5 = findViewById(R.id.view_order_detail_right5);
		rightIcon6 = findViewById(R.id.view_order_detail_right6);
		selectorBack1 = findViewById(R.id.view_order_detail_layout_selector1);
		selectorBack2 = findViewById(R.id.view_order_detail_layout_selector2);
		selectorBack3 = findViewById(R.id.view_order_detail_layout_selector3);
		selectorBack4 = findViewById(R.id.view_order_detail_layout_selector4);
		selectorBack5 = findViewById(R.id.view_order_detail_layout_selector5);
		selectorBack6 = findViewById(R.id.view_order_detail_layout_selector6);
		setRightIcon();
	}
	
	/**
	 * Switches every editable row between edit and read-only looks. mHandler calls it again with
	 * isEditType false after an order is created, so the rows stop looking editable.
	 */
	private void setRightIcon() {
		if (isEditType) {
			addView.setVisibility(View.VISIBLE);
			subView.setVisibility(View.VISIBLE);
			selectorBack1.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_mine_btn_selector));
			selectorBack2.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_mine_btn_selector));
			selectorBack3.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_mine_btn_selector));
			selectorBack4.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_mine_btn_selector));
			selectorBack5.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_mine_btn_selector));
			selectorBack6.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_mine_btn_selector));
			rightIcon1.setVisibility(View.VISIBLE);
			rightIcon2.setVisibility(View.VISIBLE);
			rightIcon3.setVisibility(View.VISIBLE);
			rightIcon4.setVisibility(View.VISIBLE);
			rightIcon5.setVisibility(View.VISIBLE);
			rightIcon6.setVisibility(View.VISIBLE);
		}else {
			addView.setVisibility(View.GONE);
			subView.setVisibility(View.GONE);
			selectorBack1.setBackgroundColor(getResources().getColor(R.color.white));
			selectorBack2.setBackgroundColor(getResources().getColor(R.color.white));
			selectorBack3.setBackgroundColor(getResources().getColor(R.color.white));
			selectorBack4.setBackgroundColor(getResources().getColor(R.color.white));
			selectorBack5.setBackgroundColor(getResources().getColor(R.color.white));
			selectorBack6.setBackgroundColor(getResources().getColor(R.color.white));
			rightIcon1.setVisibility(View.GONE);
			rightIcon2.setVisibility(View.GONE);
			rightIcon3.setVisibility(View.GONE);
			rightIcon4.setVisibility(View.GONE);
			rightIcon5.setVisibility(View.GONE);
			rightIcon6.setVisibility(View.GONE);
		}
	}
	
	/**
	 * 根据订单信息设置价格数据
	 */
	private void setPriceData() {
		// Worked example for type 1: agentFee 800 and officialFee 300 give a unit price of 1100; a
		// count of 2 gives 2200; an invoice adds 2200 × 0.05 = 110 for 2310; a coupon worth 100
		// brings the total to 2210.
		double sumPriceDouble = 0 ;
		double showSui = 0 ;
		double sumPriceNormal = 0 ;
		// Only type 1 recomputes the quantity and coupon rows here, so coupon changes update the
		// apply-info block too.
		if (mOrderInfo.getType() == 1) {
			sumPriceNormal += mOrderInfo.getBrandApplyInfo().getAgentFee();
			sumPriceNormal += mOrderInfo.getBrandApplyInfo().getOfficialFee();
			priceTextView.setText("¥"+(mOrderInfo.getBrandApplyInfo().getAgentFee()+mOrderInfo.getBrandApplyInfo().getOfficialFee()));
			// The goods line is the unit price times brandCount, so clickAdd and clickSub change
			// it without touching the unit price.
			goodsPrice.setText("¥"+sumPriceNormal * mOrderInfo.getBrandCount());
			sumPriceDouble += sumPriceNormal * mOrderInfo.getBrandCount();
			if (mOrderInfo.getNeedInvoice()) {
				// The 5% surcharge is taken on the subtotal before the coupon is subtracted.
				showSui = sumPriceDouble * 0.05;
				sumPriceDouble += showSui;
				suiPrice.setText("+ ¥"+showSui);
			}else {
				suiPrice.setText("+ ¥"+"0");
			}
			// The coupon value is subtracted as-is, with no lower bound, so a coupon larger than
			// the subtotal gives a negative total.
			if (mOrderInfo.getCashCoupon()!=null) {
				sumPriceDouble -= mOrderInfo.getCashCoupon().getValue();
			}
			
			sumPrice.setText("¥"+sumPriceDouble);
			applyinfoView.setVisibility(View.VISIBLE);
			detailNumTextView.setText(""+mOrderInfo.getBrandCount());
			if (mOrderInfo.getCashCoupon()!=null) {
				daijinTextView.setText(mOrderInfo.getCashCoupon().getTitle());
				daijinPrice.setText("- ¥"+mOrderInfo.getCashCoupon().getValue());
			}else {
				daijinTextView.setText("无");
				daijinPrice.setText("- ¥0");
			}
		}else if(mOrderInfo.getType() == 2){
			// Type 2 uses a fixed base of 2000 regardless of the brand or count and never applies
			// a coupon. With an invoice the total is 2000 + 100 = 2100.
			sumPriceNormal = 2000 ;
			priceTextView.setText("¥"+sumPriceNormal);
			goodsPrice.setText("¥"+sumPriceNormal);
			sumPriceDouble += sumPriceNormal ;
			if (mOrderInfo.getNeedInvoice()) {
				showSui = sumPriceDouble * 0.05;
				sumPriceDouble += showSui;
				suiPrice.setText("+ ¥"+showSui);
			}else {
				suiPrice.setText("+ ¥"+"0");
			}
			sumPrice.setText("¥"+sumPriceDouble);
		}
	}
	
	/**
	 * Set to this in onCreate; shared by the listeners, the network callback and mHandler.
	 */
	private Context mContext ;
	
	/**
	 * Binds the footer price and state views. initData and setPriceData both write to them, so
	 * this must run before either.
	 */
	private void initFooterView() {
		goodsPrice = (TextView) findViewById(R.id.view_footer_order_detail_goods_price);
		daijinPrice = (TextView) findViewById(R.id.view_footer_order_detail_goods_daijin_price);
		suiPrice = (TextView) findViewById(R.id.view_footer_order_detail_goods_sui_price);
		sumPrice = (TextView) findViewById(R.id.view_footer_order_detail_goods_sum_price);
		stateView = findViewById(R.id.view_footer_order_detail_state_view);
		stateTextView = (TextView) findViewById(R.id.view_footer_order_detail_state_text);
	}
	
	/**
	 * Public with a single View parameter, the shape Android needs for a layout onClick handler;
	 * it does nothing in read-only mode. Request code 0 is shared with the payment screen, so the
	 * reply is recognised by its returnDaijin extras.
	 */
	public void clickDaijin(View view) {
		if (isEditType) {
			Intent intent = new Intent(this,SelectDaijinActivity.class);
			startActivityForResult(intent, 0);
		}
	}
	
	/**
	 * Passes the current text and an edit-type constant that doubles as the request code, so
	 * onActivityResult knows which field to update.
	 */
	public void clickPreson(View view) {
		if (isEditType) {
			Intent intent = new Intent(this,MyUserinfoSetMsgActivity.class);
			intent.putExtra("editType", MyUserinfoSetMsgActivity.SET_CONCACT);
			intent.putExtra("data", presonTextView.getText().toString().trim());
			intent.putExtra("title", "联系人");
			startActivityForResult(intent, MyUserinfoSetMsgActivity.SET_CONCACT);
		}
	}
	
	/**
	 * Same editor and request-code scheme as clickPreson, for the phone field.
	 */
	public void clickTel(View view) {
		if (isEditType) {
			Intent intent = new Intent(this,MyUserinfoSetMsgActivity.class);
			intent.putExtra("editType", MyUserinfoSetMsgActivity.SET_MOBILE);
			intent.putExtra("data", telTextView.getText().toString().trim());
			intent.putExtra("title", "联系电话");
			startActivityForResult(intent, MyUserinfoSetMsgActivity.SET_MOBILE);
		}
	}
	
	/**
	 * Same editor and request-code scheme as clickPreson, for the address field.
	 */
	public void clickAddress(View view) {
		if (isEditType) {
			Intent intent = new Intent(this,MyUserinfoSetMsgActivity.class);
			intent.putExtra("editType", MyUserinfoSetMsgActivity.SET_ADDRESS);
			intent.putExtra("data", addressTextView.getText().toString().trim());
			intent.putExtra("title", "地址");
			startActivityForResult(intent, MyUserinfoSetMsgActivity.SET_ADDRESS);
		}
	}
	
	/**
	 * Toggles the invoice flag on the order itself, updates its label and recomputes totals,
	 * because the surcharge depends on it.
	 */
	public void clickFapiao(View view) {
		if (isEditType) {
			mOrderInfo.setNeedInvoice(!mOrderInfo.getNeedInvoice());
			fapiaoTextView.setText(mOrderInfo.getNeedInvoice()?"是":"否");
			setPriceData();
		}
	}
	
	/**
	 * Same editor and request-code scheme as clickPreson, for the email field.
	 */
	public void clickEmail(View view) {
		if (isEditType) {
			Intent intent = new Intent(this,MyUserinfoSetMsgActivity.class);
			intent.putExtra("editType", MyUserinfoSetMsgActivity.SET_EMAIL);
			intent.putExtra("data", emailTextView.getText().toString().trim());
			intent.putExtra("title", "Email");
			startActivityForResult(intent, MyUserinfoSetMsgActivity.SET_EMAIL);
		}
	}
	
	/**
	 * Increments brandCount, then clamps it to at most 5. For example, 5 + 1 = 6 is set back to 5,
	 * and the totals are recomputed.
	 */
	public void clickAdd(View view) {
		if (isEditType) {
			mOrderInfo.setBrandCount(mOrderInfo.getBrandCount()+1);
			if (mOrderInfo.getBrandCount()>5) {
				mOrderInfo.setBrandCount(5);
			}
			detailNumTextView.setText(""+mOrderInfo.getBrandCount());
			setPriceData();
		}
	}
	
	/**
	 * Decrements brandCount, then clamps it to at least 1. For example, 1 − 1 = 0 is set back to
	 * 1.
	 */
	public void clickSub(View view) {
		if (isEditType) {
			mOrderInfo.setBrandCount(mOrderInfo.getBrandCount()-1);
			if (mOrderInfo.getBrandCount()<1) {
				mOrderInfo.setBrandCount(1);
			}
			detailNumTextView.setText(""+mOrderInfo.getBrandCount());
			setPriceData();
		}
	}
	
	

	/**
	 * Created while the activity is constructed, so it is bound to that thread's Looper. Network
	 * callbacks post here, and the UI changes and activity launches then run on that thread.
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// 返回成功
			case SUCCESS_RESPONSE:
				// Once the server has created the order, editing is switched off and the row
				// styling reset before the payment screen opens. Its result then maps to a status
				// in onActivityResult.
				isEditType = false;
				setRightIcon();
				Intent intent = new Intent(mContext, OrderSummitActivity.class);
				intent.putExtra("data", (OrderInfo)msg.obj);
				startActivityForResult(intent, 0);
				break;
			// 返回失败
			case FAIL_RESPONSE:
				// A generic toast covers both a rejected reply and a transport failure; the order
				// and the form stay as they were, so the user can submit again.
				ToastUtils.show(mContext, "网络请求失败，订单生成失败");
				break;
			}
		}
	};
	

}
