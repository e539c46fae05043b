/*
 * Fetches a list of orders from a fixed server endpoint once, when the screen is created, and
 * shows them in a list. Each JSON entry becomes an OrderInfo, with a nested apply, sell or coupon
 * object chosen by the order's type and contents. The network callback builds a fresh list and
 * posts it to mHandler as a message. Only handleMessage appends to mOrderInfos and notifies the
 * adapter. The adapter reads mOrderInfos by position and labels each row from the order's status
 * and type. A row's buttons open either a web page for the agreement URL or the order detail
 * screen.
 */
package com.EvlaRex.view.userinfo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.EvlaRex.R;
import com.EvlaRex.common.util.JSONUtils;
import com.EvlaRex.common.util.L;
import com.EvlaRex.common.util.TimeUtils;
import com.EvlaRex.common.util.ToastUtils;
import com.EvlaRex.common.widgets.XListView;
import com.EvlaRex.entity.ApplyInfo;
import com.EvlaRex.entity.BrandSellInfo;
import com.EvlaRex.entity.OrderInfo;
import com.EvlaRex.entity.TCashCoupon;
import com.EvlaRex.util.ConnectUtils;
import com.EvlaRex.view.WebviewActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MyOrderActivity extends Activity {
	
	View backView;
	TextView titleTextView;
	
	private Context mContext;
	
	XListView mListView;
	MyAdapter myAdapter;
	
	/**
	 * Message codes shared by loadData's callbacks and mHandler: SUCCESS_RESPONSE carries the
	 * parsed List<OrderInfo> in msg.obj, while FAIL_RESPONSE carries nothing and only shows a
	 * failure toast.
	 */
	private static final int SUCCESS_RESPONSE = 0;
    private static final int FAIL_RESPONSE = 1;
    /**
     * Created while the activity is constructed, so it is bound to that thread's looper;
     * handleMessage runs there, and that is the only place the list and adapter are updated.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case SUCCESS_RESPONSE:
                	// Appends to whatever is already shown; loadData runs once per onCreate, so
                	// the list starts empty. The unchecked cast holds because only the success
                	// path sends SUCCESS_RESPONSE, and it always attaches a List<OrderInfo>.
                	mOrderInfos.addAll((List<OrderInfo>)msg.obj);
                	myAdapter.notifyDataSetChanged();
                    break;
                case FAIL_RESPONSE:
            		ToastUtils.show(mContext, "获取数据失败");
                    break;
                default:
                    break;
            }
        }
    };
    
    /**
     * Backing list for MyAdapter; created in onCreate before the adapter is attached, and filled
     * only by mHandler.
     */
    List<OrderInfo> mOrderInfos;
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        setContentView(R.layout.view_my_order_list);
        mListView = (XListView)findViewById(R.id.view_order_list_listview);
        // Both pull gestures are off, so the list is loaded once from onCreate and has no refresh
        // or paging path.
        mListView.setPullLoadEnable(false);
        mListView.setPullRefreshEnable(false);
        backView = findViewById(R.id.back);
        titleTextView = (TextView)findViewById(R.id.header_title_text);
        // Must exist before setAdapter below, since the adapter's getCount reads its size as soon
        // as it is attached.
        mOrderInfos = new ArrayList<OrderInfo>();
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        titleTextView.setText("订单");
        myAdapter = new MyAdapter();
        mListView.setAdapter(myAdapter);
        
        // Called last so that the list and adapter are ready before any response message can
        // arrive.
        loadData();
        
    }
	
	/**
	 * Requests the order list and parses it. The response is accepted only when success is true
	 * and code is 0; for example, success=true with code=3 falls through to FAIL_RESPONSE.
	 */
	private void loadData(){
		ConnectUtils.getInstant().get("http://203.0.113.10:80/app/orderlist", null, new ConnectUtils.ResponseInterface() {
			
			@Override
			public void success(Object... response) {
				// The first callback argument is taken as the raw response body string.
				String responseString = (String) response[0];
				boolean isSuccess = JSONUtils.getBoolean(responseString, "success", false);
                int code = JSONUtils.getInt(responseString, "code", -1);
                if (isSuccess && code == 0) {
                    // A missing data array defaults to an empty one, which yields an empty list
                    // and still sends SUCCESS_RESPONSE.
                    JSONArray jsonArray= JSONUtils.getJSONArray(responseString, "data", new JSONArray());
                    List<OrderInfo> saveOrderInfos = new ArrayList<OrderInfo>();
                    for (int i=0;i<jsonArray.length();i++) {
                    	// Each entry is parsed inside its own try, so an exception drops only that
                    	// order and the loop continues with the next index.
                    	try {
							JSONObject json = jsonArray.getJSONObject(i);
							OrderInfo mInfo = new OrderInfo();
							// Missing fields fall back to the defaults given here: -1 for id,
							// status and type, 0 for times and cost, false for flags, and empty
							// strings for text.
							mInfo.setId(JSONUtils.getInt(json, "id", -1));
	                        mInfo.setOrderNo(JSONUtils.getString(json, "orderNo", ""));
	                        mInfo.setCreateTime(JSONUtils.getLong(json, "createTime", 0));
	                        mInfo.setCost(JSONUtils.getDouble(json, "cost", 0));
	                        mInfo.setStatus(JSONUtils.getInt(json, "status", -1));
	                        mInfo.setType(JSONUtils.getInt(json, "type", -1));
	                        mInfo.setIsActivity(JSONUtils.getBoolean(json, "isActivity", false));
	                        mInfo.setRefundEndTime(JSONUtils.getLong(json, "refundEndTime", 0));
	                        mInfo.setContact(JSONUtils.getString(json, "contact", ""));
	                        mInfo.setMobile(JSONUtils.getString(json, "mobile", ""));
	                        mInfo.setAddress(JSONUtils.getString(json, "address", ""));
	                        mInfo.setRemark(JSONUtils.getString(json, "remark", ""));
	                        mInfo.setPayEndTime(JSONUtils.getLong(json, "payEndTime", 0));
	                        mInfo.setBrandName(JSONUtils.getString(json, "brandName", ""));
	                        mInfo.setNeedInvoice(JSONUtils.getBoolean(json, "needInvoice", false));
	                        mInfo.setBrandCount(JSONUtils.getInt(json, "brandCount", 0));
	                        mInfo.setAgreementUrl(JSONUtils.getString(json, "agreementUrl", ""));
	                        mInfo.setEmail(JSONUtils.getString(json, "email", ""));
	                        mInfo.setIsNew(JSONUtils.getBoolean(json, "isNew", false));
	                        mInfo.setIsUsedCoupon(JSONUtils.getBoolean(json, "isUsedCoupon", false));
	                        // The type selects which nested object is read: 1 reads
	                        // brandApplyInfo, 2 reads brandSellInfo, and any other value sets
	                        // neither. The adapter reads the ApplyInfo of type 1 orders when it
	                        // builds the row name.
	                        if (mInfo.getType() == 1) {
	                        	ApplyInfo applyInfo = new ApplyInfo();
								JSONObject jsonObjectInside = JSONUtils.getJSONObject(json, "brandApplyInfo", null);
								applyInfo.setSummary(JSONUtils.getString(jsonObjectInside, "summary", ""));
		                        applyInfo.setId(JSONUtils.getInt(jsonObjectInside, "id", 0));
								applyInfo.setProcessesFrom(JSONUtils.getString(jsonObjectInside, "processesFrom", ""));
		                        applyInfo.setProject(JSONUtils.getString(jsonObjectInside, "project", ""));
		                        applyInfo.setFeedbackTime(JSONUtils.getString(jsonObjectInside, "feedbackTime", ""));
		                        applyInfo.setRegistionTime(JSONUtils.getString(jsonObjectInside, "registionTime", ""));
		                        applyInfo.setRegistionLastTime(JSONUtils.getString(jsonObjectInside, "registionLastTime", ""));
		                        applyInfo.setPic(JSONUtils.getString(jsonObjectInside, "pic", ""));
		                        applyInfo.setNotes(JSONUtils.getString(jsonObjectInside, "notes", ""));
		                        applyInfo.setOfficialFee(JSONUtils.getDouble(jsonObjectInside, "officialFee", 0));
		                        applyInfo.setAgentFee(JSONUtils.getDouble(jsonObjectInside, "agentFee", 0));
		                        applyInfo.setFlowPic(JSONUtils.getString(jsonObjectInside, "flowPic", ""));
		                        applyInfo.setInfoPic(JSONUtils.getString(jsonObjectInside, "infoPic", ""));
		                        applyInfo.setBenefitPic(JSONUtils.getString(jsonObjectInside, "benefitPic", ""));
		                        applyInfo.setAdvantagePic(JSONUtils.getString(jsonObjectInside, "advantagePic", ""));
		                        applyInfo.setType(JSONUtils.getInt(jsonObjectInside, "type", 0));
		                        applyInfo.setApplyType(JSONUtils.getInt(jsonObjectInside, "applyType", 0));
		                        mInfo.setBrandApplyInfo(applyInfo);
							}else if (mInfo.getType() == 2) {
								JSONObject jsonObjectInside = JSONUtils.getJSONObject(json, "brandSellInfo", null);
								BrandSellInfo brandSellInfo = new BrandSellInfo();
								brandSellInfo.setAgent(JSONUtils.getString(jsonObjectInside, "agent", ""));
								brandSellInfo.setApplyAddress(JSONUtils.getString(jsonObjectInside, "applyAddress", ""));
								brandSellInfo.setApplyPreson(JSONUtils.getString(jsonObjectInside, "applyPreson", ""));
								brandSellInfo.setBrandName(JSONUtils.getString(jsonObjectInside, "brandName", ""));
								brandSellInfo.setBrandPic(JSONUtils.getString(jsonObjectInside, "brandPic", ""));
								// brandType is always set to 0 here rather than read from the
								// JSON.
								brandSellInfo.setBrandType(0);
								brandSellInfo.setCateNo(JSONUtils.getString(jsonObjectInside, "cateNo", ""));
								brandSellInfo.setFirstDate(JSONUtils.getString(jsonObjectInside, "firstDate", ""));
								brandSellInfo.setId(JSONUtils.getInt(jsonObjectInside, "id", -1));
								brandSellInfo.setIsCollected(JSONUtils.getBoolean(jsonObjectInside, "isCollected", false));
								brandSellInfo.setRegisterDate(JSONUtils.getString(jsonObjectInside, "registerDate", ""));
								brandSellInfo.setRemark(JSONUtils.getString(jsonObjectInside, "remark", ""));
								brandSellInfo.setSellPrice(JSONUtils.getString(jsonObjectInside, "sellPrice", ""));
								mInfo.setBrandSellInfo(brandSellInfo);
							}
	                        // The coupon is optional; when there is no cashCoupon object,
	                        // setCashCoupon is never called for this order.
	                        JSONObject cashCouponJsonObject = JSONUtils.getJSONObject(json, "cashCoupon", null);
	                        if (cashCouponJsonObject != null) {
	                        	TCashCoupon cashCoupon = new TCashCoupon();
		                        cashCoupon.setId(JSONUtils.getInt(cashCouponJsonObject, "id", -1));
		                        cashCoupon.setCouponNo(JSONUtils.getString(cashCouponJsonObject, "couponNo", ""));
		                        cashCoupon.setTitle(JSONUtils.getString(cashCouponJsonObject, "title", ""));
		                        cashCoupon.setComment(JSONUtils.getString(cashCouponJsonObject, "comment", ""));
		                        cashCoupon.setIsUsed(JSONUtils.getBoolean(cashCouponJsonObject, "isUsed", false));
		                        // Coupon times default to -1, unlike the order's own times, which
		                        // default to 0.
		                        cashCoupon.setCreateTime(JSONUtils.getLong(cashCouponJsonObject, "createTime", -1));
		                        cashCoupon.setEndTime(JSONUtils.getLong(cashCouponJsonObject, "endTime", -1));
		                        cashCoupon.setUseTime(JSONUtils.getLong(cashCouponJsonObject, "useTime", -1));
		                        cashCoupon.setValue(JSONUtils.getDouble(cashCouponJsonObject, "value", 0));
		                        mInfo.setCashCoupon(cashCoupon);
							}
	                        saveOrderInfos.add(mInfo);
						}catch (Exception e) {
							e.printStackTrace();
						}
                    }
                    
                    
                    // Even if every entry failed to parse, this sends SUCCESS_RESPONSE with an
                    // empty list, so no failure toast is shown.
                    Message msg = Message.obtain();
                    msg.what=SUCCESS_RESPONSE;
                    msg.obj = saveOrderInfos;
                    mHandler.sendMessage(msg);
                    // Returns here so that the FAIL_RESPONSE below is sent only when the
                    // success/code check failed.
                    return;
                }
                mHandler.sendEmptyMessage(FAIL_RESPONSE);
			}
			
			@Override
			public void fail(Object... response) {
				// Logs the first failure argument before posting FAIL_RESPONSE, which shows the
				// failure toast.
				L.e("response", ""+response[0]);
                mHandler.sendEmptyMessage(FAIL_RESPONSE);
			}
		});
	}
	
    /**
     * Row adapter over mOrderInfos; positions map directly to list indexes, and getItemId returns
     * the position itself.
     */
    class MyAdapter extends BaseAdapter {
    	
        @Override
        public int getCount() {
            return mOrderInfos.size();
        }

        @Override
        public Object getItem(int position) {
            return mOrderInfos.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
        	// Rows are recycled. A new row inflates the layout and caches its views in a
        	// ViewHolder tag, and a reused row reads that holder back. Everything below rewrites
        	// each field for the current position.
        	ViewHolder vh = null;
            if (convertView == null) {
                vh = new ViewHolder();
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_my_order_list, null);
                vh.id =  (TextView)convertView.findViewById(R.id.item_my_order_list_id);
                vh.status = (TextView)convertView.findViewById(R.id.item_my_order_list_status);
                vh.name =  (TextView)convertView.findViewById(R.id.item_my_order_list_name);
                vh.nomey =  (TextView)convertView.findViewById(R.id.item_my_order_list_money);
                vh.time =  (TextView)convertView.findViewById(R.id.item_my_order_list_time);
                vh.xieyiView = convertView.findViewById(R.id.item_my_order_list_xieyi);
                vh.zhifuView = convertView.findViewById(R.id.item_my_order_list_zhifu);
                vh.zhifuTextView =  (TextView)convertView.findViewById(R.id.item_my_order_list_zhifu_text);
                convertView.setTag(vh);
            } else {
                vh = (ViewHolder) convertView.getTag();
            }
            vh.id.setText("订单号："+mOrderInfos.get(position).getOrderNo());
            // Status 2 shows the agreement button with a "view" label. Status 1 and every other
            // value hide the agreement button and show a "go pay" label. Only the status text
            // differs between 1 and the rest, which keep this pending-payment default.
            String statue = "待支付";
            if (mOrderInfos.get(position).getStatus() == 2) {
            	statue = "订单确认";
                // Visibility is set in every branch because a recycled row may still carry the
                // previous order's state.
                vh.xieyiView.setVisibility(View.VISIBLE);
                vh.zhifuTextView.setText("查看");
			}else if (mOrderInfos.get(position).getStatus() == 1) {
				statue = "订单生成中";
				vh.xieyiView.setVisibility(View.GONE);
				vh.zhifuTextView.setText("去付款");
			}else {
				vh.xieyiView.setVisibility(View.GONE);
				vh.zhifuTextView.setText("去付款");
			}
            vh.status.setText("状态："+statue);
            // For type 1 the name is the project, then x, then the brand count; for example,
            // project A with brandCount 3 shows "Ax3". Type 2 shows a fixed deposit label, and
            // other types set no name here.
            if (mOrderInfos.get(position).getType() == 1) {
            	vh.name.setText(mOrderInfos.get(position).getBrandApplyInfo().getProject()+"x"+mOrderInfos.get(position).getBrandCount());
			}else if (mOrderInfos.get(position).getType() == 2) {
				vh.name.setText("商标交易定金");
			}
            vh.nomey.setText("¥"+mOrderInfos.get(position).getCost());
            // createTime is formatted with TimeUtils' date-only format.
            vh.time.setText("下单时间："+TimeUtils.getTime(mOrderInfos.get(position).getCreateTime(), TimeUtils.DATE_FORMAT_DATE));
            // Listeners are reassigned on every bind, so a recycled row opens the order at its
            // current position rather than the one it first showed.
            vh.xieyiView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent mIntent = new Intent(mContext, WebviewActivity.class);
					// The web screen receives the agreement URL under the url key.
					mIntent.putExtra("url", mOrderInfos.get(position).getAgreementUrl());
					mContext.startActivity(mIntent);
				}
			});
            vh.zhifuView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent mIntent = new Intent(mContext, MyOrderDetailActivity.class);
					// The whole OrderInfo is passed under the data key, so OrderInfo must be
					// storable as an intent extra.
					mIntent.putExtra("data", mOrderInfos.get(position));
					mContext.startActivity(mIntent);
				}
			});
            
            return convertView;
        }
        /**
         * Holds the row's views, found once at inflation, so that rebinding avoids repeated
         * findViewById calls.
         */
        class ViewHolder {
            TextView id;
            TextView status;
            TextView name;
            TextView nomey;
            TextView time;
            View xieyiView;
            View zhifuView;
            TextView zhifuTextView;
        }
    }

}
