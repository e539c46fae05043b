/*
 * Sends a brand id and an email to the server's brand validation endpoint using LiteHttp's async
 * executor, and reports the outcome to the caller through Handler messages. The Handler tells the
 * cases apart by the message's what code: 3 carries the server's msg string, 2 means the server
 * replied with success false, 1 means a non-200 status, and 0 means the request failed.
 */
package com.EvlaRex.util;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.EvlaRex.common.util.JSONUtils;
import com.litesuits.android.log.Log;
import com.litesuits.http.LiteHttpClient;
import com.litesuits.http.async.HttpAsyncExcutor;
import com.litesuits.http.data.HttpStatus;
import com.litesuits.http.data.NameValuePair;
import com.litesuits.http.exception.HttpException;
import com.litesuits.http.request.Request;
import com.litesuits.http.response.Response;
import com.litesuits.http.response.handler.HttpResponseHandler;

public class ValiteConnectUtil {
    public static void valiteEmail(Context mContext, String brandId, String email, final Handler handler) {
        HttpAsyncExcutor httpAsyncExcutor = new HttpAsyncExcutor();
        LiteHttpClient client = LiteHttpClient.getInstance(mContext);

        final Request request = new Request("http://203.0.113.10:80/EvlaRex/OBrand/sendBrandValiteEmail.action");
        request.addParam("brandId", brandId);
        request.addParam("email", email);
        httpAsyncExcutor.execute(client, request, new HttpResponseHandler() {

            @Override
            protected void onSuccess(Response res, HttpStatus status,
                                     NameValuePair[] nvps) {

                if (status.getCode() == 200) {
                    // A success field that is missing or cannot be parsed counts as false, so such
                    // replies take the what=2 path.
                    boolean requestFlat = JSONUtils.getBoolean(res.getString(), "success", false);
                     Log.e("flat",requestFlat + "");

                    if (requestFlat) {
                        String email = JSONUtils.getString(res.getString(), "msg", "null");

                        // Message.obtain reuses a pooled Message instead of allocating a new one.
                        Message msg = Message.obtain();
                        msg.what = 3;
                        msg.obj = email;

                        handler.sendMessage(msg);
                    } else {
                        handler.sendEmptyMessage(2);
                    }
                } else {
                    handler.sendEmptyMessage(1);
                }
            }

            @Override
            protected void onFailure(Response res, HttpException e) {
                // Failures that never produced a usable response end up here, and the message
                // carries no details.
                handler.sendEmptyMessage(0);

            }
        });
    }
}
