/*
 * Registers a new account by phone number in two network steps: clickVerifyBnt asks the server to
 * send a verification code, and summitBtn posts the account, password and code. Both ConnectUtils
 * callbacks only build Message objects and post them to mHandler, whose handleMessage does all
 * toasts, label changes and finishing. A successful code request starts sendable on a background
 * thread, which posts one COUNT_SECONDS message per second and then COUNT_FINISH. The threadIsOn
 * flag is shared by the click handler, the countdown thread and mHandler, and keeps a second
 * countdown from starting while one is running.
 */
package com.EvlaRex.view.userinfo;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.EvlaRex.R;
import com.EvlaRex.common.util.JSONUtils;
import com.EvlaRex.common.util.L;
import com.EvlaRex.common.util.StringUtils;
import com.EvlaRex.common.util.ToastUtils;
import com.EvlaRex.util.ConnectUtils;

import java.util.HashMap;
import java.util.Map;

public class RegisterActivity extends Activity {

    /**
     * True from the moment a countdown starts until COUNT_FINISH or a failed code request clears
     * it; while it is true, clickVerifyBnt does nothing.
     */
    public boolean threadIsOn = false;
    Context mContext;
    TextView titleView;

    EditText usernameEditText;
    EditText passwordEditText;
    EditText verifyEditText;
    TextView verifyButtonText;

    /**
     * Values of Message.what sent to mHandler: 1 and 2 report the code request, 3 and 4 the
     * registration, and 5 and 6 drive the countdown label.
     */
    public static final int SUCCESS_GET_MESSAGE = 1;
    public static final int FAIL_GET_MESSAGE = 2;
    public static final int SUCCESS_REGISTER = 3;
    public static final int FAIL_REGISTER = 4;
    public static final int COUNT_SECONDS = 5;
    public static final int COUNT_FINISH = 6;

    /**
     * Network callbacks and the countdown thread post their results here rather than touching
     * views themselves, so all view and flag updates happen on the thread that created the
     * activity.
     */
    Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case SUCCESS_GET_MESSAGE:
                    ToastUtils.show(mContext, "请求验证码成功");
                    // The countdown starts only after the server confirms the code was sent, not
                    // when the button is clicked.
                    runVerifyThread();
                    break;
                case FAIL_GET_MESSAGE:
                    // A server-side failure carries the server's msg text, while a transport
                    // failure sends no obj, so the fixed text is shown in that case.
                    ToastUtils.show(mContext, msg.obj == null ? "请求验证码失败，请重新尝试" : "" + msg.obj);
                    // Clearing the flag lets the user press the code button again straight away.
                    threadIsOn = false;
                    break;
                case SUCCESS_REGISTER:
                    ToastUtils.show(mContext, (String) msg.obj);
                    // After a successful registration the server's message is shown and the screen
                    // closes.
                    finish();
                    break;
                case FAIL_REGISTER:
                    ToastUtils.show(mContext, "" + msg.obj);
                    break;
                case COUNT_SECONDS:
                    // arg1 holds the seconds left, counting from 60 down to 0.
                    verifyButtonText.setText("重新发送(" + msg.arg1 + ")");
                    break;
                case COUNT_FINISH:
                    verifyButtonText.setText("获取验证码");
                    // Restores the button label and re-enables code requests after the last tick.
                    threadIsOn = false;
                    break;
            }
        }

    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        setContentView(R.layout.view_register);
        titleView = (TextView) findViewById(R.id.header_title_text);
        titleView.setText("注册");

        usernameEditText = (EditText) findViewById(R.id.view_register_username);
        passwordEditText = (EditText) findViewById(R.id.view_register_password);
        verifyEditText = (EditText) findViewById(R.id.view_register_verify);
        verifyButtonText = (TextView) findViewById(R.id.view_register_verify_btn_text);
    }

    public void clickBack(View view){
        finish();
    }

    /**
     * The trimmed phone number must pass StringUtils.checkPhone before it is posted as account to
     * the code-sending endpoint; otherwise only a toast is shown.
     */
    public void clickVerifyBnt(View view) {
        if (!threadIsOn) {
            final String username = usernameEditText.getText().toString().trim();
            if (!StringUtils.checkPhone(username)) {
                ToastUtils.show(mContext, "请输入正确的手机号码");
            } else {
                Map<String, String> dataMap = new HashMap<String, String>();
                dataMap.put("account", username);
                ConnectUtils.getInstant().post("http://203.0.113.1:80/EvlaRex/verifycode/send/register", dataMap, new ConnectUtils.ResponseInterface() {
                    @Override
                    public void success(Object... response) {
                        String responseString = (String) response[0];
                        L.e("responseString", responseString);
                        // Only success true together with code 0 counts as sent; missing fields
                        // fall back to false or -1 and so route to FAIL_GET_MESSAGE.
                        boolean success = JSONUtils.getBoolean(responseString, "success", false);
                        int code = JSONUtils.getInt(responseString, "code", -1);
                        String msg = JSONUtils.getString(responseString, "msg", "null");

                        if (success && code == 0) {
                            Message message = Message.obtain();
                            message.what = SUCCESS_GET_MESSAGE;
                            mHandler.sendMessage(message);

                        } else {
                            Message message = Message.obtain();
                            message.what = FAIL_GET_MESSAGE;
                            message.obj = msg;
                            mHandler.sendMessage(message);
                        }
                    }

                    @Override
                    public void fail(Object... response) {
                        Message message = Message.obtain();
                        message.what = FAIL_GET_MESSAGE;
                        mHandler.sendMessage(message);
                    }
                });
            }
        }
    }

    /**
     * Setting the flag here, before the thread runs, means a second SUCCESS_GET_MESSAGE arriving
     * early cannot start another countdown thread.
     */
    protected void runVerifyThread() {
        if (!threadIsOn) {
            threadIsOn = true;
            new Thread(sendable).start();
        }
    }

    /**
     * Seconds left in the countdown; being static, it is shared by every instance of this
     * activity, and it is reset to 60 at the start and end of each run.
     */
    private static int timelast = 60;

    Runnable sendable = new Runnable() {
        @Override
        public void run() {

            timelast = 60;
            threadIsOn = true;
            // Each pass sleeps before posting, so the label shows 60 one second after the start
            // and 0 after 61 seconds; timelast-- posts the current value and then decrements,
            // leaving -1 to end the loop.
            while (timelast > -1) {
                try {
                    Thread.sleep(1000);
                    Message message = Message.obtain();
                    message.arg1 = timelast--;
                    message.what = COUNT_SECONDS;
                    mHandler.sendMessage(message);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            // Sent after the loop so the handler restores the label and clears threadIsOn on the
            // UI thread as well.
            mHandler.sendEmptyMessage(COUNT_FINISH);
            timelast = 60;
            threadIsOn = false;
        }
    };


    /**
     * Checks, in order, the phone number, a trimmed password of at least 6 characters and a
     * trimmed code of at least 3 characters; the first failing check shows a toast and stops. Only
     * when all pass are account, password and verifyCode posted to the register endpoint.
     */
    public void summitBtn(View view){

        final String username = usernameEditText.getText().toString().trim();
        if (!StringUtils.checkPhone(username)) {
            ToastUtils.show(mContext, "请输入正确的手机号码");
        } else {
            String password = passwordEditText.getText().toString().trim();
            if (StringUtils.isEmpty(password) || password.length() < 6) {
                ToastUtils.show(mContext, "密码不能为空 或者少于 6位");
            } else {
                String verify = verifyEditText.getText().toString().trim();
                if (StringUtils.isEmpty(verify) || verify.length() < 3) {
                    ToastUtils.show(mContext, "验证码不能为空 或者少于 6位");
                } else {
                    Map<String, String> dataMap = new HashMap<String, String>();

                    dataMap.put("account", username);
                    dataMap.put("password", password);
                    dataMap.put("verifyCode", verify);
                    ConnectUtils.getInstant().post("http://203.0.113.1:80/EvlaRex/register", dataMap, new ConnectUtils.ResponseInterface() {
                        @Override
                        public void success(Object... response) {
                            String responseString = (String) response[0];
                            boolean success = JSONUtils.getBoolean(responseString, "success", false);
                            int code = JSONUtils.getInt(responseString, "code", -1);
                            String msg = JSONUtils.getString(responseString, "msg", "null");
                            // The server's msg travels with both outcomes, so the toast always
                            // shows the server's own text.
                            if (success && code == 0) {
                                Message message = Message.obtain();
                                message.what = SUCCESS_REGISTER;
                                message.obj = msg;
                                mHandler.sendMessage(message);
                            } else {
                                Message message = Message.obtain();
                                message.what = FAIL_REGISTER;
                                message.obj = msg;
                                mHandler.sendMessage(message);
                            }
                        }

                        @Override
                        public void fail(Object... response) {
                            Message message = Message.obtain();
                            message.what = FAIL_REGISTER;
                            // On a transport failure the first callback argument becomes the toast
                            // text; FAIL_REGISTER prepends an empty string, so a null argument is
                            // shown as the text null.
                            message.obj = response[0];
                            mHandler.sendMessage(message);
                        }
                    });

                }
            }

        }
    }
}
