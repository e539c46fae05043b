/*
 * Shows the logged-in user's stored profile and lets them change it through a two-state edit mode.
 * onCreate binds the views and fills them from UserinfoUtil through initData. The header edit
 * button toggles isEdit, which shows the row arrows and makes the row click handlers open
 * MyUserinfoSetMsgActivity for one field. onActivityResult writes each returned value into its
 * TextView only, so Cancel can restore the stored values by calling initData again. A second edit
 * click posts every displayed field to the server. On success the returned profile is saved back
 * through UserinfoUtil, and outcomes are reported as toasts through mHandler.
 */
package com.EvlaRex.view.userinfo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.EvlaRex.R;
import com.EvlaRex.common.util.JSONUtils;
import com.EvlaRex.common.util.ToastUtils;
import com.EvlaRex.entity.UserInfo;
import com.EvlaRex.util.ConnectUtils;
import com.EvlaRex.util.UserinfoUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Request codes and editType values below share the numbers 1 to 6 with MyUserinfoSetMsgActivity,
 * so one constant identifies both the field sent to the editor and the result that comes back.
 */
public class MyUserinfoActivity extends Activity {

    /**
     * Message codes handled by mHandler to report the result of the profile upload.
     */
    final static private int SUCCESS_SET_USERINFO = 0;
    final static private int FAIL_SET_USERINFO = 1;


    public Context mContext;

    TextView nicknameTextView;
    TextView titleTextView;
    TextView usernameTextView;
    TextView mobileTextView;
    TextView presonnameTextView;
    TextView emailTextView;
    TextView addressTextView;
    TextView qqTextView;
    TextView editTextView;
    View backView;
    View cancelView;

    View rightIcon1;
    View rightIcon2;
    View rightIcon3;
    View rightIcon4;
    View rightIcon5;
    View rightIcon6;

    /**
     * True from the first click on the edit button until the upload is sent or Cancel is pressed;
     * every clickEdit* handler does nothing while it is false.
     */
    volatile boolean isEdit;

    /**
     * Snapshot of the stored profile taken by initData; the editor is seeded from it, not from the
     * text currently on screen.
     */
    UserInfo mUserInfo;

    /**
     * Used both as the editType extra and as the startActivityForResult request code, so
     * onActivityResult can route the returned value by requestCode.
     */
    public final static int SET_NICKNAME = 1;
    public final static int SET_MOBILE = 2;
    public final static int SET_CONCACT = 3;
    public final static int SET_EMAIL = 4;
    public final static int SET_ADDRESS = 5;
    public final static int SET_QQ = 6;

    /**
     * Created as a field, so it is bound to the thread that builds the activity; the network
     * callbacks post here so that toasts are shown from that thread.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case SUCCESS_SET_USERINFO:
                    ToastUtils.show(mContext,"设置个人信息成功");
                    break;
                case FAIL_SET_USERINFO:
                    ToastUtils.show(mContext,"设置个人信息失败");
                    break;
            }

        }
    };

    /*
     * (non-Javadoc)
     *
     * @see android.app.Activity#onCreate(android.os.Bundle)
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        setContentView(R.layout.view_my_userinfo);
        // Without a login the activity finishes before any view is bound, so none of the view
        // fields are set on that path.
        if (!UserinfoUtil.isLogin(this)){
            finish();
        }else {
            backView = findViewById(R.id.back);
            rightIcon1 = findViewById(R.id.view_my_userinfo_right1);
            rightIcon2 = findViewById(R.id.view_my_userinfo_right2);
            rightIcon3 = findViewById(R.id.view_my_userinfo_right3);
            rightIcon4 = findViewById(R.id.view_my_userinfo_right4);
            rightIcon5 = findViewById(R.id.view_my_userinfo_right5);
            rightIcon6 = findViewById(R.id.view_my_userinfo_right6);
            cancelView = findViewById(R.id.view_my_userinfo_cancel);
            // Cancel is only offered in edit mode; it takes the place of the back button while
            // editing.
            cancelView.setVisibility(View.GONE);
            cancelView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reloading from the stored profile discards every value returned by the
                    // editor since edit mode started, because onActivityResult changed only the
                    // TextViews.
                    initData();
                    editTextView.setText(getString(R.string.my_userinfo_edit));
                    hideRightIcon();
                    cancelView.setVisibility(View.GONE);
                    backView.setVisibility(View.VISIBLE);
                    isEdit = false;
                }
            });
            // Starts in view mode, with the arrows that mark editable rows hidden.
            hideRightIcon();
            titleTextView = (TextView) findViewById(R.id.header_title_text);
            usernameTextView = (TextView) findViewById(R.id.view_my_userinfo_username);
            nicknameTextView = (TextView) findViewById(R.id.view_my_userinfo_nickname);
            mobileTextView = (TextView) findViewById(R.id.view_my_userinfo_mobile);
            presonnameTextView = (TextView) findViewById(R.id.view_my_userinfo_presonname);
            emailTextView = (TextView) findViewById(R.id.view_my_userinfo_email);
            addressTextView = (TextView) findViewById(R.id.view_my_userinfo_address);
            qqTextView = (TextView) findViewById(R.id.view_my_userinfo_qq);
            editTextView = (TextView) findViewById(R.id.view_my_userinfo_edit_txt);
            titleTextView.setText(getResources().getString(R.string.my_preson_info));
            // Blanks the fields first, then fills them from storage; initData overwrites all seven
            // fields.
            initEmptyData();
            initData();
        }
    }

    private void initEmptyData() {
        usernameTextView.setText("");
        nicknameTextView.setText("");
        mobileTextView.setText("");
        presonnameTextView.setText("");
        emailTextView.setText("");
        addressTextView.setText("");
        qqTextView.setText("");
    }

    /**
     * 方法描述：返回按钮
     */
    public void clickBack(View view) {
        this.finish();
    }

    /**
     * Reads the profile from UserinfoUtil on every call and refreshes mUserInfo, so after a
     * successful save the editor is seeded with the new values.
     */
    private void initData() {
        mUserInfo = UserinfoUtil.getUserinfo(mContext);
        usernameTextView.setText(mUserInfo.getUserAccount());
        nicknameTextView.setText(mUserInfo.getNickname());
        mobileTextView.setText(mUserInfo.getMobile());
        presonnameTextView.setText(mUserInfo.getContact());
        emailTextView.setText(mUserInfo.getEmail());
        addressTextView.setText(mUserInfo.getAddress());
        qqTextView.setText(mUserInfo.getQq());
    }

    /**
     * @Mehtod clickEditUserinfo
     * @Description 表头编辑按钮点击事件
     */
    public void clickEditUserinfo(View view) {
        // The first click enters edit mode by swapping the label, showing the arrows and hiding
        // back in favour of Cancel; the next click uploads.
        if (isEdit == false) {
            isEdit = true;
            editTextView.setText(getString(R.string.my_userinfo_edit_finish));
            showRightIcon();
            cancelView.setVisibility(View.VISIBLE);
            backView.setVisibility(View.GONE);
        } else {

            // isEdit is cleared as soon as the request is sent, before any answer arrives; the
            // activity closes only if the server reports success.
            sendSetUserinfo();
            isEdit = false;
        }
    }

    /**
     * Builds the upload from the text shown on screen, so it includes every value returned by the
     * editor even though mUserInfo still holds the old ones.
     */
    private void sendSetUserinfo() {
        Map<String, String> dataMap = new HashMap<>();
        final String nickname = nicknameTextView.getText().toString().trim();
        final String mobile = mobileTextView.getText().toString().trim();
        final String contact = presonnameTextView.getText().toString().trim();
        final String qqString = qqTextView.getText().toString().trim();
        final String email = emailTextView.getText().toString().trim();
        final String address = addressTextView.getText().toString().trim();
        dataMap.put("nickname", nickname);
        dataMap.put("mobile", mobile);
        dataMap.put("contact", contact);
        dataMap.put("email", email);
        dataMap.put("address", address);
        // The QQ value is sent under the key "qqString", while setMyUserInfo reads it back from
        // the response under "qq".
        dataMap.put("qqString", qqString);

        ConnectUtils.getInstant().post("http://203.0.113.10:80/EvlaRex/userInfo", dataMap, new ConnectUtils.ResponseInterface() {
            @Override
            public void success(Object... response) {
                String responseString = (String) response[0];
                Log.e("responseString-update", responseString);
                // Missing keys default to false and -1, so a reply without them takes the failure
                // branch; only success true together with code 0 counts, for example
                // {"success":true,"code":0,"data":{...}}.
                boolean isSuccess = JSONUtils.getBoolean(responseString, "success", false);
                int code = JSONUtils.getInt(responseString, "code", -1);
                if (isSuccess && code == 0) {
                    // data can be null when the reply has no such object; setMyUserInfo then saves
                    // nothing, but the success toast and finish still happen.
                    JSONObject data = JSONUtils.getJSONObject(responseString, "data", null);
                    setMyUserInfo(data);
                    Message msg = Message.obtain();
                    msg.what = SUCCESS_SET_USERINFO;
                    msg.obj = responseString;
                    mHandler.sendMessage(msg);
                    // Closes the profile screen once the success message is queued; the stored
                    // profile has already been replaced by setMyUserInfo.
                    finish();
                } else {
                    Message msg = Message.obtain();
                    msg.what = FAIL_SET_USERINFO;
                    msg.obj = responseString;
                    mHandler.sendMessage(msg);
                }

            }

            @Override
            public void fail(Object... response) {
                // Concatenating with an empty string means a null first argument is logged as the
                // text "null" instead of throwing.
                Log.e("responseString-update-error", "" + response[0]);
                Message msg = Message.obtain();
                msg.what = FAIL_SET_USERINFO;
                mHandler.sendMessage(msg);
            }
        });

    }

    /**
     * Replaces the stored profile with the fields from the server reply. The account and device
     * info are copied from the current stored profile because they are not read from the reply. If
     * any of the six keys is missing, getString throws, the exception is only printed, and nothing
     * is saved.
     */
    protected void setMyUserInfo(JSONObject jsonObject) {
        if (jsonObject != null) {
            try {
                String nickname = jsonObject.getString("nickname");
                String mobile = jsonObject.getString("mobile");
                String email = jsonObject.getString("email");
                String contact = jsonObject.getString("contact");
                String qq = jsonObject.getString("qq");
                String address = jsonObject.getString("address");

                UserInfo userInfo = new UserInfo();
                // The literal text "null", which org.json returns from getString for a JSON null,
                // is stored as an empty string.
                userInfo.setAddress(address.equals("null") ? "" : address);
                userInfo.setContact(contact.equals("null") ? "" : contact);
                userInfo.setEmail(email.equals("null") ? "" : email);
                userInfo.setLogin(true);
                userInfo.setMobile(mobile.equals("null") ? "" : mobile);
                userInfo.setNickname(nickname.equals("null") ? "" : nickname);
                userInfo.setQq(qq.equals("null") ? "" : qq);
                userInfo.setUserAccount(UserinfoUtil.getUserinfo(mContext).getUserAccount());
                userInfo.setDeviceInfo(UserinfoUtil.getUserinfo(mContext).getDeviceInfo());
                UserinfoUtil.setUserinfo(mContext, userInfo);
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * @Mehtod hideRightIcon
     * @Description 隐藏右侧箭头图标
     */
    private void hideRightIcon() {
        // Six arrows are tied to the six editable rows; the username row has none because no
        // handler edits it.
        rightIcon1.setVisibility(View.GONE);
        rightIcon2.setVisibility(View.GONE);
        rightIcon3.setVisibility(View.GONE);
        rightIcon4.setVisibility(View.GONE);
        rightIcon5.setVisibility(View.GONE);
        rightIcon6.setVisibility(View.GONE);

    }

    /**
     * @Mehtod showRightIcon
     * @Description 显示右侧箭头图标
     */
    private void showRightIcon() {
        rightIcon1.setVisibility(View.VISIBLE);
        rightIcon2.setVisibility(View.VISIBLE);
        rightIcon3.setVisibility(View.VISIBLE);
        rightIcon6.setVisibility(View.VISIBLE);
        rightIcon4.setVisibility(View.VISIBLE);
        rightIcon5.setVisibility(View.VISIBLE);
    }

    /*
     * (non-Javadoc)
     *
     * @see android.app.Activity#onActivityResult(int, int,
     * android.content.Intent)
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK updates a field, so leaving the editor with its back button, which
        // finishes without setting a result, keeps the old text. Only the TextView changes; the
        // value reaches the server on the next edit click.
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case SET_NICKNAME:
                    nicknameTextView.setText(data.getStringExtra("returnValue"));
                    break;
                case SET_MOBILE:
                    mobileTextView.setText(data.getStringExtra("returnValue"));
                    break;
                case SET_CONCACT:
                    presonnameTextView.setText(data.getStringExtra("returnValue"));
                    break;
                case SET_EMAIL:
                    emailTextView.setText(data.getStringExtra("returnValue"));
                    break;
                case SET_ADDRESS:
                    addressTextView.setText(data.getStringExtra("returnValue"));
                    break;
                case SET_QQ:
                    qqTextView.setText(data.getStringExtra("returnValue"));
                    break;
            }
        }
    }

    /**
     * @Mehtod clickEditNickname
     * @Description 修改昵称
     */
    public void clickEditNickname(View view) {
        // Works only in edit mode. The editor opens with the stored nickname from mUserInfo: if
        // "a" was changed to "b" and not yet uploaded, reopening shows "a".
        if (isEdit == true) {
            Intent intent = new Intent(this, MyUserinfoSetMsgActivity.class);
            intent.putExtra("editType", SET_NICKNAME);
            intent.putExtra("data", mUserInfo.getNickname());
            intent.putExtra("title", "修改昵称");
            this.startActivityForResult(intent, SET_NICKNAME);
        }
    }

    /**
     * @Mehtod clickEditEmail
     * @Description 修改邮箱
     */
    public void clickEditEmail(View view) {
        if (isEdit == true) {
            Intent intent = new Intent(this, MyUserinfoSetMsgActivity.class);
            intent.putExtra("editType", SET_EMAIL);
            intent.putExtra("data", mUserInfo.getEmail());
            intent.putExtra("title", "修改邮箱");
            this.startActivityForResult(intent, SET_EMAIL);
        }
    }

    /**
     * @Mehtod clickEditMobile
     * @Description 修改手机
     */
    public void clickEditMobile(View view) {
        if (isEdit == true) {
            Intent intent = new Intent(this, MyUserinfoSetMsgActivity.class);
            intent.putExtra("editType", SET_MOBILE);
            intent.putExtra("data", mUserInfo.getMobile());
            intent.putExtra("title", "修改手机");
            this.startActivityForResult(intent, SET_MOBILE);
        }
    }

    /**
     * @Mehtod clickEditContact
     * @Description 修改联系人
     */
    public void clickEditContact(View view) {
        if (isEdit == true) {
            Intent intent = new Intent(this, MyUserinfoSetMsgActivity.class);
            intent.putExtra("editType", SET_CONCACT);
            intent.putExtra("data", mUserInfo.getContact());
            intent.putExtra("title", "修改联系人");
            this.startActivityForResult(intent, SET_CONCACT);
        }
    }

    /**
     * @Mehtod clickEditQqstring
     * @Description 修改qq
     */
    public void clickEditQqstring(View view) {
        // No "title" extra is sent for QQ or address, so the editor's header gets a null title.
        if (isEdit == true) {
            Intent intent = new Intent(this, MyUserinfoSetMsgActivity.class);
            intent.putExtra("editType", SET_QQ);
            intent.putExtra("data", mUserInfo.getQq());
            this.startActivityForResult(intent, SET_QQ);
        }
    }

    /**
     * @Mehtod clickEditAddress
     * @Description 修改地址
     */
    public void clickEditAddress(View view) {
        if (isEdit == true) {
            Intent intent = new Intent(this, MyUserinfoSetMsgActivity.class);
            intent.putExtra("editType", SET_ADDRESS);
            intent.putExtra("data", mUserInfo.getAddress());
            this.startActivityForResult(intent, SET_ADDRESS);
        }
    }

}
