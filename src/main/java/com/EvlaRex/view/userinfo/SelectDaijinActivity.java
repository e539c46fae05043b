/*
 * Shows the coupons fetched from the server in a list and returns the chosen one to the calling
 * activity through setResult. loadData runs once from onCreate; its callback parses the JSON data
 * array into TCashCoupon objects and posts the finished list to mHandler, which appends it to
 * mCashCoupons and refreshes MyCouponAdapter. mCashCoupons is the single list behind both the
 * adapter and the item click handler, and it is only changed on the handler's thread. A tapped
 * item and clickNoUse both finish with RESULT_OK, and the boolean returnDaijinValue extra tells
 * the caller whether a coupon was picked.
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
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.EvlaRex.R;
import com.EvlaRex.common.util.JSONUtils;
import com.EvlaRex.common.util.L;
import com.EvlaRex.common.util.TimeUtils;
import com.EvlaRex.common.util.ToastUtils;
import com.EvlaRex.common.widgets.XListView;
import com.EvlaRex.entity.TCashCoupon;
import com.EvlaRex.util.ConnectUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SelectDaijinActivity extends Activity {


    private Context mContext;


    TextView titleTextView;
    View back;

    XListView mListView;
    MyCouponAdapter myCouponAdapter;

    /**
     * Created in onCreate before loadData runs, so the handler's addAll always has a list to fill.
     */
    List<TCashCoupon> mCashCoupons;


    /**
     * Message.what values posted to mHandler by the loadData callbacks.
     */
    private static final int SUCCESS_RESPONSE = 0;
    private static final int FAIL_RESPONSE = 1;

    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case SUCCESS_RESPONSE:
                    // Appends rather than replaces, so every successful load adds its items to
                    // whatever the list already holds before the adapter redraws.
                    mCashCoupons.addAll((List<TCashCoupon>) msg.obj);
                    myCouponAdapter.notifyDataSetChanged();
                    break;
                case FAIL_RESPONSE:
                    ToastUtils.show(mContext, "请求列表失败");
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.view_select_daijin);
        mContext = this;



        titleTextView = (TextView) findViewById(R.id.header_title_text);
        titleTextView.setText("代金券");
        back = findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SelectDaijinActivity.this.finish();
            }
        });

        // The adapter reads mCashCoupons only when the list view asks for counts or rows, so the
        // list just has to exist before setAdapter below.
        myCouponAdapter = new MyCouponAdapter();
        mCashCoupons = new ArrayList<>();

        mListView = (XListView) findViewById(R.id.view_select_daijin_listview);
        // Both pull gestures are turned off, which leaves the single load in onCreate as the only
        // source of items.
        mListView.setPullLoadEnable(false);
        mListView.setPullRefreshEnable(false);
        mListView.setAdapter(myCouponAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                // the list's header view occupies position 0
                intent.putExtra("returnDaijinData", mCashCoupons.get(position - 1));
                // true marks a real selection; clickNoUse sends false together with an empty
                // coupon.
                intent.putExtra("returnDaijinValue", true);
                setResult(Activity.RESULT_OK, intent);
                finish();
            }
        });
        loadData();


    }

    /**
     * Fetches the coupon list with a GET and no parameters; the callbacks pass results to mHandler
     * instead of touching mCashCoupons or the adapter directly.
     */
    private void loadData() {

        ConnectUtils.getInstant().get("http://203.0.113.1:80/EvlaRex/coupon", new ConnectUtils.ResponseInterface() {
            @Override
            public void success(Object... response) {
                L.e("rs",""+response[0]);
                String responseString = (String) response[0];
                boolean success = JSONUtils.getBoolean(responseString, "success", false);
                int code = JSONUtils.getInt(responseString, "code", -1);

                // Only success true together with code 0 is parsed; anything else, including
                // missing fields that fall back to false or -1, shows the failure toast.
                if (success && code == 0) {
                    List<TCashCoupon> msaveCashCoupons = new ArrayList<>();
                    JSONArray array = JSONUtils.getJSONArray(responseString, "data", null);
                    // Elements are parsed one at a time, so a JSONException on one element skips
                    // only that coupon and the list may end up shorter than the array.
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject jsonObject = null;
                        try {
                            jsonObject = array.getJSONObject(i);
                            TCashCoupon cashCoupon = new TCashCoupon();
                            cashCoupon.setId(JSONUtils.getInt(jsonObject, "id", -1));
                            cashCoupon.setCouponNo(JSONUtils.getString(jsonObject, "couponNo", ""));
                            cashCoupon.setTitle(JSONUtils.getString(jsonObject, "title", ""));
                            cashCoupon.setComment(JSONUtils.getString(jsonObject, "comment", ""));
                            cashCoupon.setIsUsed(JSONUtils.getBoolean(jsonObject, "isUsed", false));
                            // Missing time fields become -1, which getView shows as the no-limit
                            // text for endTime.
                            cashCoupon.setCreateTime(JSONUtils.getLong(jsonObject, "createTime", -1L));
                            cashCoupon.setEndTime(JSONUtils.getLong(jsonObject, "endTime", -1L));
                            cashCoupon.setUseTime(JSONUtils.getLong(jsonObject, "useTime", -1L));
                            cashCoupon.setValue(JSONUtils.getDouble(jsonObject, "value", 0.0));

                            msaveCashCoupons.add(cashCoupon);

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }

                    // The whole parsed list goes to the handler in one message, even when it is
                    // empty, in which case the adapter simply refreshes with nothing added.
                    Message msg = Message.obtain();
                    msg.what = SUCCESS_RESPONSE;
                    msg.obj = msaveCashCoupons;
                    mHandler.sendMessage(msg);

                } else {
                    mHandler.sendEmptyMessage(FAIL_RESPONSE);
                }

            }

            @Override
            public void fail(Object... response) {
                mHandler.sendEmptyMessage(FAIL_RESPONSE);

            }
        });
    }


    /**
     * Lets the user decline a coupon: the caller still gets RESULT_OK, but with an empty
     * TCashCoupon and returnDaijinValue false.
     */
    public void clickNoUse(View view){

        Intent intent = new Intent();
        intent.putExtra("returnDaijinData", new TCashCoupon());
        intent.putExtra("returnDaijinValue", false);
        setResult(Activity.RESULT_OK, intent);
        finish();

    }


    /**
     * Binds mCashCoupons to rows of item_my_coupon_list; positions here index mCashCoupons
     * directly, without the header offset used in the item click handler.
     */
    class MyCouponAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mCashCoupons.size();
        }

        @Override
        public Object getItem(int position) {
            return mCashCoupons.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Inflates a row only when no recycled view is passed in, and keeps its three TextViews in
         * a ViewHolder tag so recycled rows skip findViewById.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder vh;
            if (convertView == null) {
                vh = new ViewHolder();
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_my_coupon_list, null);
                vh.mainText = (TextView) convertView.findViewById(R.id.item_my_coupon_main_text);
                vh.content = (TextView) convertView.findViewById(R.id.item_my_coupon_main_content);
                vh.time = (TextView) convertView.findViewById(R.id.item_my_coupon_main_time);
                convertView.setTag(vh);
            } else {
                vh = (ViewHolder) convertView.getTag();
            }
            // The double is joined to the string directly, so a value of 5.0 shows as ¥5.0.
            vh.mainText.setText("¥" + mCashCoupons.get(position).getValue());
            vh.content.setText(mCashCoupons.get(position).getTitle());
            // An endTime of -1, the default when the field is missing, shows the fixed no-limit
            // text instead of a formatted date.
            if(mCashCoupons.get(position).getEndTime() == -1L){
                vh.time.setText("无限制");
            }else{
                vh.time.setText(TimeUtils.getTime(mCashCoupons.get(position).getEndTime(), TimeUtils.DATE_FORMAT_DATE));
            }
            return convertView;
        }

        class ViewHolder {

            TextView mainText;
            TextView content;
            TextView time;
        }

    }
}
