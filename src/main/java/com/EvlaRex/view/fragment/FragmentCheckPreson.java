/*
 * Fragment with a report form of six text fields; its button sends them through
 * SearchConnectUtil.postCheckPreson, together with the application context and mHandler. A click
 * shows the loading layout first, then checks brand name, person name and contact in that order,
 * and the first empty one posts code 5, 6 or 7 instead of sending. Every result, from this
 * validation or from the request, comes back as a message code to mHandler. The handler shows a
 * toast and hides the loading layout, and only code 0 also clears the fields.
 */
package com.EvlaRex.view.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.EvlaRex.R;
import com.EvlaRex.common.util.StringUtils;
import com.EvlaRex.common.util.ToastUtils;
import com.EvlaRex.util.SearchConnectUtil;

public class FragmentCheckPreson extends BaseFragment {

    private EditText brandnameEdit;
    private EditText workpalceEdit;
    private EditText presonnameEdit;
    private EditText contactEdit;
    private EditText contact1Edit;
    private EditText descriptEdit;
    private Button searchBtn;
    /**
     * Set in onCreateView to the application context rather than the activity, and used for the
     * toasts and the request.
     */
    private Context mContext;
    /**
     * Shown on each click and hidden by every handled code from 0 to 7; a code outside that range
     * leaves it visible.
     */
    private View laying_loading_layout;
    
    /**
     * Built with the no-argument constructor, so it handles messages on the looper of the thread
     * that creates the fragment. This class sends only codes 5, 6 and 7 itself, and mHandler is
     * also passed to SearchConnectUtil.postCheckPreson.
     */
    Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
            case 0:
                ToastUtils.show(mContext, "添加成功");
                clearAllEdit();
                laying_loading_layout.setVisibility(View.GONE);
                break;
            // Codes 1 and 2 expect msg.obj to hold the text to show; it is cast to String.
            case 1:
                ToastUtils.show(mContext,(String)msg.obj);
                laying_loading_layout.setVisibility(View.GONE);
                break;
            case 2:
                ToastUtils.show(mContext,(String)msg.obj);
                laying_loading_layout.setVisibility(View.GONE);
                break;
            case 3:
                ToastUtils.show(mContext,"网络连接错误！");
                laying_loading_layout.setVisibility(View.GONE);
                break;
            case 4:
                ToastUtils.show(mContext,"请输入正确的数据类型");
                laying_loading_layout.setVisibility(View.GONE);
                break;
            case 5:
                ToastUtils.show(mContext,"商标名称不能为空！");
                laying_loading_layout.setVisibility(View.GONE);
                break;
            case 6:
                ToastUtils.show(mContext,"联系人不能为空！");
                laying_loading_layout.setVisibility(View.GONE);
                break;
            case 7:
                ToastUtils.show(mContext,"联系方式不能为空！");
                laying_loading_layout.setVisibility(View.GONE);
                break;
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View mView = inflater
                .inflate(R.layout.view_check_preson, null);

        // Must be assigned before initWidgets and initListener, since the click listener passes it
        // on; getActivity() has to return an attached activity at this point.
        mContext = getActivity().getApplicationContext();
        initWidgets(mView);
        initListener();
        return mView;
    }

    /**
     * Called only after code 0, so rejected or failed submissions keep what the user typed.
     */
    private void clearAllEdit() {
        brandnameEdit.setText("");
        workpalceEdit.setText("");
        presonnameEdit.setText("");
        contactEdit.setText("");
        contact1Edit.setText("");
        descriptEdit.setText("");
    }

    private void initWidgets(View mView) {
        searchBtn = (Button) mView
                .findViewById(R.id.view_check_preson_btn);
        brandnameEdit = (EditText) mView
                .findViewById(R.id.view_check_preson_brandname_edit);
        workpalceEdit = (EditText) mView
                .findViewById(R.id.view_check_preson_workpalce_edit);
        presonnameEdit = (EditText) mView
                .findViewById(R.id.view_check_preson_presonname_edit);
        contactEdit = (EditText) mView
                .findViewById(R.id.view_check_preson_contact_edit);
        contact1Edit = (EditText) mView
                .findViewById(R.id.view_check_preson_contact1_edit);
        descriptEdit = (EditText) mView
                .findViewById(R.id.view_check_preson_descript_edit);
        laying_loading_layout = mView.findViewById(R.id.laying_loading_layout);
        
    }

    /**
     * workpalce, contact1 and descript are not checked and may be sent empty.
     */
    private void initListener() {
        searchBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                String brandname = brandnameEdit.getText().toString().trim();
                String workpalce = workpalceEdit.getText().toString().trim();
                String presonname = presonnameEdit.getText().toString().trim();
                String contact = contactEdit.getText().toString().trim();
                String contact1 = contact1Edit.getText().toString().trim();
                String descript = descriptEdit.getText().toString().trim();
                // The loading layout is shown before validation, so even a rejected form shows it
                // until the handler hides it again.
                laying_loading_layout.setVisibility(View.VISIBLE);
                // Checks stop at the first empty field: with brand name and person name both
                // empty, only code 5 is sent.
                if(StringUtils.isEmpty(brandname)) {
                    mHandler.sendEmptyMessage(5);
                }else if(StringUtils.isEmpty(presonname)) {
                    mHandler.sendEmptyMessage(6);
                }else if(StringUtils.isEmpty(contact)) {
                    mHandler.sendEmptyMessage(7);
                }
                else {
                    SearchConnectUtil.postCheckPreson(brandname, workpalce, presonname, contact, contact1, descript, mContext, mHandler);
                }
            }
        });

    }

}
