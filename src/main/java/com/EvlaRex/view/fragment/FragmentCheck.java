/*
 * Fragment with a check form: a keyword of at most 8 characters, a spinner choice sent as its
 * 1-based position, and a phone number or email. The button listener validates these in order, and
 * only then builds a request with the fields and runs it asynchronously through LiteHttpClient.
 * The reply's success flag and errCode choose the outcome: a toast and a cleared form, or a
 * confirm dialog that opens ValitePhoneActivity or ValiteEmailActivity with the entered contact.
 * initWidgets must run before initListener, because the listener and clearText read the widget
 * fields it assigns.
 */
package com.EvlaRex.view.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import com.EvlaRex.R;
import com.EvlaRex.common.util.JSONUtils;
import com.EvlaRex.common.util.NumberUtils;
import com.EvlaRex.common.util.StringUtils;
import com.EvlaRex.common.util.ToastUtils;
import com.EvlaRex.util.DialogViewUtil;
import com.EvlaRex.view.ValiteEmailActivity;
import com.EvlaRex.view.ValitePhoneActivity;
import com.litesuits.android.log.Log;
import com.litesuits.http.LiteHttpClient;
import com.litesuits.http.async.HttpAsyncExcutor;
import com.litesuits.http.data.HttpStatus;
import com.litesuits.http.data.NameValuePair;
import com.litesuits.http.exception.HttpException;
import com.litesuits.http.request.Request;
import com.litesuits.http.response.Response;
import com.litesuits.http.response.handler.HttpResponseHandler;

public class FragmentCheck extends BaseFragment {

    /**
     * Keyword to check; its trimmed text must be 1 to 8 characters long.
     */
    private EditText view_fangqiangzhu_content;
    /**
     * Its selected position plus one is sent as markType.
     */
    private Spinner view_fangqiangzhu_num;
    /**
     * Holds a phone number or an email; which request parameter it fills depends on which format
     * check it passes.
     */
    private EditText view_fangqiangzhu_call_name;
    private Button view_fangqiangzhu_check_btn;
    /**
     * Filled from the listSimilarString array, using the myspinner layout for both the closed view
     * and the drop-down view.
     */
    private ArrayAdapter stringListAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // Inflated with a null parent, so the layout's root parameters are not resolved against
        // the container.
        View mView = inflater.inflate(R.layout.view_fangqiangzhu, null);
        
        // Widgets must be found before the listener is set, since the listener reads these fields
        // on each click.
        initWidgets(mView);
        initListener();
        return mView;
    }

    private void initListener() {
        view_fangqiangzhu_check_btn
                .setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Values are read fresh on every click and trimmed, so input made only of
                        // spaces counts as empty.
                        String checkStr = view_fangqiangzhu_content.getText()
                                .toString().trim();
                        // The spinner position is 0-based while the sent value starts at 1, so
                        // position 0 is sent as "1"; with nothing selected the position is -1,
                        // which gives "0".
                        String checkNum = String
                                .valueOf(view_fangqiangzhu_num.getSelectedItemPosition() + 1);
                        // Final because the dialog click handlers inside the response callback
                        // pass it to the verification screens.
                        final String checkCall = view_fangqiangzhu_call_name
                                .getText().toString().trim();
                        // checkNum is built from an int that is at least 0 and is never empty, so
                        // only the keyword or the contact can lead to the empty-field toast.
                        if (checkStr != null && !checkStr.equals("")
                                && checkNum != null
                                && !checkNum.equals("")
                                && checkCall != null
                                && !checkCall.equals("")) {
                            // The limit counts chars after trimming: a 9-character keyword is
                            // rejected, and an 8-character one goes on.
                            if (checkStr.length() > 8) {
                                ToastUtils.show(mContext, "检测关键字段长度不超过8个！");
                            } else {

                                if (!NumberUtils.isNumeric(checkNum)) {
                                    ToastUtils.show(mContext, "请填写数字！");
                                } else {
                                    // Either format is enough to send; a value matching neither
                                    // ends at the toast asking for a proper email or phone.
                                    if (StringUtils.checkEmail(checkCall)
                                            || StringUtils.checkPhone(checkCall)) {
                                        HttpAsyncExcutor asyncExcutor = new HttpAsyncExcutor();
                                        LiteHttpClient client = LiteHttpClient
                                                .getInstance(mContext);
                                        // A new executor and request are built on every click.
                                        Request request = new Request(
                                                "http://203.0.113.10:80/EvlaRex/OBrand/uploadUnregistration.action");
                                        request.addParam("markString", checkStr);
                                        request.addParam("markType", checkNum);
                                        // Phone is tested first, so a value that passes both
                                        // checks is sent only as phone, never as email.
                                        if (StringUtils.checkPhone(checkCall)) {
                                            request.addParam("phone", checkCall);
                                        } else if (StringUtils
                                                .checkEmail(checkCall)) {
                                            request.addParam("email", checkCall);
                                        }
                                        asyncExcutor.execute(client, request,
                                                new HttpResponseHandler() {

                                                    @Override
                                                    protected void onSuccess(
                                                            Response res,
                                                            HttpStatus status,
                                                            NameValuePair[] headers) {
                                                        // Any status other than 200 is reported as no server
                                                        // connection, without reading the body.
                                                        if (status.getCode() == 200) {
                                                            // A body without a success field reads as false and
                                                            // takes the failure branch.
                                                            boolean requestFlat = JSONUtils
                                                                    .getBoolean(res.getString(),
                                                                            "success",
                                                                            false);
                                                            Log
                                                                    .e("flat",
                                                                            requestFlat
                                                                                    + "");

                                                            // Failure: the server's msg text is shown, or the
                                                            // literal text null when the field is missing, and
                                                            // the form is cleared.
                                                            if (requestFlat == false) {
                                                                String msg = JSONUtils
                                                                        .getString(res.getString(),
                                                                                "msg",
                                                                                "null");
                                                                ToastUtils
                                                                        .show(mContext,
                                                                               msg);
                                                                clearText();
                                                            } else {
                                                                // errCode defaults to 0, so a successful reply
                                                                // without it is treated as a completed check.
                                                                int errCode = JSONUtils
                                                                        .getInt(res.getString(),
                                                                                "errCode",
                                                                                0);
                                                                // The raw response body is toasted before the
                                                                // message for the specific errCode.
                                                                ToastUtils
                                                                        .show(mContext,
                                                                               res.getString());
                                                                // errCode 0 ends the flow with a success toast and
                                                                // clears the form; 1 and 2 keep the form filled and
                                                                // ask whether to verify; any other value shows only
                                                                // the raw body.
                                                                if (errCode == 0) {
                                                                    ToastUtils
                                                                            .show(mContext,
                                                                                   "检测成功");
                                                                    clearText();
                                                                } else if (errCode == 1) {
                                                                    // Code 1: confirming opens ValitePhoneActivity with
                                                                    // the entered contact under the phone extra;
                                                                    // cancelling does nothing more.
                                                                    DialogViewUtil
                                                                            .showSureDialog(mContext,
                                                                                    "警告",
                                                                                    "手机没登记，需要获取短信验证码来验证？",
                                                                                    "确定",
                                                                                    "取消",
                                                                                    new View.OnClickListener() {

                                                                                        @Override
                                                                                        public void onClick(
                                                                                                View arg0) {
                                                                                            Intent intent = new Intent(mContext,ValitePhoneActivity.class);
                                                                                            intent.putExtra("phone", checkCall);
                                                                                            startActivity(intent);
                                                                                       
                                                                                        }
                                                                                    },
                                                                                    new View.OnClickListener() {

                                                                                        @Override
                                                                                        public void onClick(
                                                                                                View arg0) {
                                                                                         
                                                                                        }
                                                                                        
                                                                                    });
                                                                } else if (errCode == 2) {
                                                                  // Code 2: confirming opens ValiteEmailActivity with
                                                                  // the contact under the email extra and a fixed
                                                                  // brandId; cancelling does nothing more.
                                                                  DialogViewUtil.showSureDialog(mContext, "警告", "账号没注册，需要去验证邮箱吗？", "确定", "取消", new View.OnClickListener(){

                                                                    @Override
                                                                    public void onClick(View arg0) {
                                                                        Intent intent = new Intent(mContext,ValiteEmailActivity.class);
                                                                        intent.putExtra("email", checkCall);
                                                                        intent.putExtra("brandId","000000");
                                                                        startActivity(intent);
                                                                    }
                                                                    
                                                                },
                                                                new View.OnClickListener(){

                                                                    @Override
                                                                    public void onClick(View arg0) {
                                                                       
                                                                    }
                                                                    
                                                                });
                                                                }
                                                            }
                                                        } else {
                                                            ToastUtils
                                                                    .show(mContext,
                                                                            "无法连接服务器");
                                                        }

                                                    }

                                                    @Override
                                                    protected void onFailure(
                                                            Response res,
                                                            HttpException e) {
                                                        // Called when the request itself fails; the form
                                                        // keeps its values, so the user can send again.
                                                        ToastUtils
                                                                .show(mContext,
                                                                        "网络连接失败！");
                                                    }

                                                });
                                    } else {
                                        // Reached when the contact is neither a valid email nor a
                                        // valid phone; nothing is sent.
                                        ToastUtils
                                                .show(mContext,
                                                        "请填写合适的 邮箱 和 手机号！");
                                    }
                                }
                            }
                        } else {
                            // Reached when the keyword or the contact is empty after trimming.
                            ToastUtils.show(mContext,
                                    "检测字段不能为空！");
                        }
                    }
                });
    }

    private void initWidgets(View mView) {
        view_fangqiangzhu_content = (EditText) mView
                .findViewById(R.id.view_fangqiangzhu_content);
        view_fangqiangzhu_num = (Spinner) mView
                .findViewById(R.id.view_fangqiangzhu_num);
        view_fangqiangzhu_call_name = (EditText) mView
                .findViewById(R.id.view_fangqiangzhu_call_name);
        view_fangqiangzhu_check_btn = (Button) mView
                .findViewById(R.id.view_fangqiangzhu_check_btn);

        // Uses mContext, so the context must already be available when onCreateView runs.
        stringListAdapter = ArrayAdapter.createFromResource(mContext,
                R.array.listSimilarString, R.layout.myspinner);
        stringListAdapter.setDropDownViewResource(R.layout.myspinner);

        view_fangqiangzhu_num.setAdapter(stringListAdapter);
    }

    /**
     * Resets all three inputs; the spinner goes back to its first entry, which would be sent as
     * markType 1.
     */
    private void clearText() {
        view_fangqiangzhu_content.setText("");
        view_fangqiangzhu_num.setSelection(0);
        view_fangqiangzhu_call_name.setText("");
    }
}
