/*
 * Payment screen for an OrderInfo passed as the serializable "data" extra. It shows the order's
 * label and cost. A click on submit posts the order id to the server, which replies with a signed
 * pay string. mHandler hands that string to pay, which runs the payment SDK's PayTask on a new
 * thread and posts the raw result back. The handler maps the result status to a toast and a
 * "payReturnValue" result for the caller, then finishes.
 */
package com.EvlaRex.view.userinfo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.EvlaRex.R;
import com.EvlaRex.common.util.JSONUtils;
import com.EvlaRex.common.util.StringUtils;
import com.EvlaRex.common.util.ToastUtils;
import com.EvlaRex.entity.OrderInfo;
import com.EvlaRex.entity.PayResult;
import com.EvlaRex.util.ConnectUtils;
import com.alipay.sdk.app.PayTask;

import java.util.HashMap;
import java.util.Map;

public class OrderSummitActivity extends Activity {

    /**
     * what codes for mHandler: 0 and 1 come from the server request, 2 carries the PayTask result
     * string.
     */
    private static final int SDK_PAY_FLAG = 2;
    private static final int SDK_CHECK_FLAG = 3;
    private static final int SUCCESS_RESPONSE = 0;
    private static final int FAIL_RESPONSE = 1;

    TextView titleTextView;
    View back;
    TextView projectTextView;
    TextView moneyTextView;
    View summitView;
    Context mContext;

    private OrderInfo mOrderInfo;

    /**
     * Every network and payment callback funnels through this handler, so pay is started, and
     * toasts, setResult and finish are run, on the thread that owns mHandler.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case SUCCESS_RESPONSE:
                    String payInfo = (String )msg.obj;
                    pay(payInfo);
                    break;
                case FAIL_RESPONSE:
                    ToastUtils.show(mContext,"网络连接失败");
                    break;
                case SDK_PAY_FLAG: {
                    PayResult payResult = new PayResult((String) msg.obj);
                    payResult.getResult();
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        Toast.makeText(mContext, "支付成功", Toast.LENGTH_SHORT).show();
                        Intent mIntent = new Intent();
                        mIntent.putExtra("payReturnValue",0);
                        setResult(RESULT_OK,mIntent);
                        OrderSummitActivity.this.finish();
                        break;
                    } else if (TextUtils.equals(resultStatus, "8000")) {
                        Toast.makeText(mContext, "支付结果确认中", Toast.LENGTH_SHORT).show();
                        Intent mIntent = new Intent();
                        mIntent.putExtra("payReturnValue",1);
                        setResult(RESULT_OK,mIntent);
                    } else {
                        Toast.makeText(mContext, "支付失败", Toast.LENGTH_SHORT).show();
                        Intent mIntent = new Intent();
                        mIntent.putExtra("payReturnValue",2);
                        setResult(RESULT_OK,mIntent);
                    }
                    // The "8000" and failure branches also close the screen here; the "9000"
                    // branch has already finished and left the switch.
                    OrderSummitActivity.this.finish();
                    break;
                }
                case SDK_CHECK_FLAG:
                    ToastUtils.show(mContext, msg.obj + "");
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        setContentView(R.layout.view_order_summit);
        // Without the extra the activity finishes and returns before initWidgets, so mOrderInfo is
        // never null inside initWidgets.
        if (getIntent().hasExtra("data")) {
            mOrderInfo = (OrderInfo) getIntent().getExtras().getSerializable("data");
        } else {
            finish();
            return;
        }
        initWidgets();
    }

    private void initWidgets() {
        titleTextView = (TextView) findViewById(R.id.header_title_text);
        titleTextView.setText("支付");
        back = findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        projectTextView = (TextView) findViewById(R.id.view_order_summit_text);
        moneyTextView = (TextView) findViewById(R.id.view_order_summit_num);


        // Type 1 shows the project name, with a count suffix when more than one brand is ordered:
        // a count of 3 shows "project x3". Every other type shows a fixed deposit label.
        if (mOrderInfo.getType() == 1) {
            if (mOrderInfo.getBrandCount() == 1) {
                projectTextView.setText(mOrderInfo.getBrandApplyInfo().getProject());
            } else {
                projectTextView.setText(mOrderInfo.getBrandApplyInfo().getProject() + "x" + mOrderInfo.getBrandCount());
            }

        } else {
            projectTextView.setText("商标交易订金");
        }
        moneyTextView.setText("￥" + mOrderInfo.getCost());
        summitView = findViewById(R.id.view_order_summit_layout);
        summitView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The request carries only the order id; the cost shown on screen is not sent.
                Map<String, String> map = new HashMap<>();
                map.put("orderId", "" + mOrderInfo.getId());
                ConnectUtils.getInstant().post("http://203.0.113.10:80/EvlaRex/sign/order", map, new ConnectUtils.ResponseInterface() {
                    @Override
                    public void success(Object... response) {
                        String responseString = (String) response[0];
                        boolean isSuccess = JSONUtils.getBoolean(responseString, "success", false);
                        int code = JSONUtils.getInt(responseString, "code", -1);
                        if (isSuccess && code == 0) {
                            // A reply that passes the success check but has an empty "data" string
                            // is still treated as a network failure.
                            String payInfo = JSONUtils.getString(responseString, "data", "");
                            if (!StringUtils.isEmpty(payInfo)){
                                Message msg = Message.obtain();
                                msg.what = SUCCESS_RESPONSE;
                                msg.obj = payInfo;
                                mHandler.sendMessage(msg);
                            }else {
                                mHandler.sendEmptyMessage(FAIL_RESPONSE);
                            }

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
        });
    }
    
    /**
     * Runs PayTask.pay on a new thread for each call and does not wait on the UI thread; the
     * result string is posted as SDK_PAY_FLAG and parsed by PayResult in mHandler.
     */
    void pay(final String payInfo){
        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                PayTask alipay = new PayTask(OrderSummitActivity.this);
                String result = alipay.pay(payInfo);

                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        };

        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }
}
