/*
 * Connects the user to the customer-service chat in two stages: getOnlineToken fetches a chat
 * token and service id over HTTP, and connectRongyunIM then logs in to RongIM with that token.
 * Each outcome is posted as a code to mHandler, which starts the connect when a token is ready and
 * otherwise shows a success or failure toast. token and kefuid are static, so once both are
 * non-empty, every instance skips the HTTP call. After a successful connect, a handshake message
 * is sent to the service id and the customer-service chat is opened with the context saved by
 * getOnlineToken.
 */
package com.EvlaRex.view.Rongyun;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.EvlaRex.common.util.JSONUtils;
import com.EvlaRex.common.util.MobileUtils;
import com.EvlaRex.common.util.StringUtils;
import com.EvlaRex.common.util.ToastUtils;
import com.EvlaRex.util.ConnectUtils;
import com.EvlaRex.util.UserinfoUtil;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.message.HandshakeMessage;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class RongyunConnectUtil {
    private final static int SUCCESS_TOKEN_RESPONSE = 0;
    private final static int SUCCESS_RESPONSE = 1;
    private final static int FAIL_RESPONSE = 2;
    private final static int CONNECT_SERVICE = 3;
    /**
     * Shared by all instances and written only from a token response whose code is 0 and whose
     * success flag is true.
     */
    private static String token;
    public  static String kefuid;

    /**
     * Set by getOnlineToken before any message is posted; the handler's toasts and the chat launch
     * both use it, so getOnlineToken must be the entry point.
     */
    private Context mContext;

    public void getOnlineToken(final Context mContext) {
        this.mContext = mContext;
        // Cached path: an earlier successful response stored both values, so the connect step runs
        // at once without a request.
        if (token != null && kefuid != null && !StringUtils.isEmpty(token) && !StringUtils.isEmpty(kefuid)) {
            mHandler.sendEmptyMessage(SUCCESS_TOKEN_RESPONSE);
            return;
        }
        Map<String, String> map = new HashMap<String, String>();
        // The service user id is the nickname when a user is logged in, and the device IMEI
        // otherwise.
        if (UserinfoUtil.isLogin(mContext)) {
            map.put("kefuUserId", UserinfoUtil.getUserinfo(mContext).getNickname());
        } else {
            map.put("kefuUserId", MobileUtils.getMobileIMEI(mContext));
        }
        ConnectUtils.getInstant().get("http://203.0.113.10:80/EvlaRex/OBrand/kefu/token", map,
                new ConnectUtils.ResponseInterface() {
                    @Override
                    public void success(Object... response) {
                        String data = (String) response[0];
                        boolean success = JSONUtils.getBoolean(data, "success", false);
                        int code = JSONUtils.getInt(data, "code", -1);
                        // Both checks must pass: a missing code reads as -1 and a missing success
                        // flag as false, and either one leads to the failure toast.
                        if (code == 0 && success) {
                            JSONObject dataJSON = JSONUtils.getJSONObject(data, "data", null);
                            if(dataJSON != null) {
                                // Missing keys are stored as empty strings, which the cache check
                                // treats as not cached, so the next call requests again.
                                token = JSONUtils.getString(dataJSON, "token", "");
                                kefuid = JSONUtils.getString(dataJSON, "kefuid", "");
                                mHandler.sendEmptyMessage(SUCCESS_TOKEN_RESPONSE);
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

    /**
     * Built with the no-argument constructor, so messages are handled on the looper of the thread
     * that creates this object; the HTTP and RongIM callbacks reach the toasts and the connect
     * step only through it.
     */
    Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // 0 starts the RongIM connect, and 1 and 2 show toasts; any other code,
            // CONNECT_SERVICE included, does nothing.
            switch (msg.what) {
                case SUCCESS_TOKEN_RESPONSE:
                    connectRongyunIM();
                    break;
                case SUCCESS_RESPONSE:
                    ToastUtils.show(mContext, "连接客服成功");
                    break;
                case FAIL_RESPONSE:
                    ToastUtils.show(mContext, "连接客服失败");
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Reads the static token and kefuid, so it relies on getOnlineToken having filled them;
     * exceptions thrown by the connect call itself are caught and only printed.
     */
    void connectRongyunIM() {
        try {
            RongIM.connect(token, new RongIMClient.ConnectCallback() {

                @Override
                public void onSuccess(String s) {
                    Log.e("s",s);
                    // The success toast is queued before the handshake, so it still appears if
                    // sending the handshake or opening the chat then throws.
                    mHandler.sendEmptyMessage(SUCCESS_RESPONSE);
                    // 握手
                    if (null != RongIM.getInstance()) {
                        try {
                            RongIM.getInstance().sendMessage(RongIMClient.ConversationType.CUSTOMER_SERVICE, kefuid, new HandshakeMessage(), new RongIMClient.SendMessageCallback() {
                                @Override
                                public void onSuccess(int messageId) {
                                }

                                @Override
                                public void onError(int messageId, RongIMClient.SendMessageCallback.ErrorCode errorCode) {

                                }

                                @Override
                                public void onProgress(int messageId, int percent) {

                                }
                            });
                            // The chat opens right after the handshake is handed over, without
                            // waiting for its send callback, whose methods are all empty.
                            RongIM.getInstance().startCustomerServiceChat(RongyunConnectUtil.this.mContext, kefuid, "在线客服");                        
                        }catch(Exception e2) {
                            e2.printStackTrace();
                        }
                    }
                }

                @Override
                public void onError(RongIMClient.ConnectCallback.ErrorCode errorCode) {
                    Log.e("errorCode",errorCode.toString());
                    // A connect error only shows the failure toast; the cached token stays, so a
                    // later getOnlineToken call tries again with the same token.
                    mHandler.sendEmptyMessage(FAIL_RESPONSE);
                }

            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
