package com.EvlaRex.view.Rongyun;

import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.EvlaRex.R;

import io.rong.imkit.Res;
import io.rong.imkit.view.ActionBar;

/**
 * 客服activity
 */
public class CustomServiceActivity extends FragmentActivity {
    private ActionBar mActionBar;

    private ImageView mSettingView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 模拟一个url的响应
        Uri uri = Uri
                .parse("rong://" + "com.EvlaRex").buildUpon()
                .appendPath("conversation").appendPath("customer_service")
                .appendQueryParameter("targetId", RongyunConnectUtil.kefuid) // 客服Id
                .appendQueryParameter("title", "客服")
                .build();
        // The intent data is replaced before setContentView, so it is already in place while the
        // layout is inflated; kefuid is written by RongyunConnectUtil only after a token response
        // with code 0 and success true.
        getIntent().setData(uri);
        setContentView(R.layout.activity_custom_service);
        
        mActionBar = (ActionBar) findViewById(R.id.rc_actionbar);
        mActionBar.getTitleTextView().setText("客服");
        mActionBar.setOnBackClick(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                finish();
            }
        });
        
        // The settings layout is looked up by name through Res and inflated against the action bar
        // without being attached to it, and only its image view is kept and then added to the bar.
        mSettingView = (ImageView) LayoutInflater
                                   .from(this)
                                   .inflate(
                                       Res.getInstance(this)
                                       .layout("rc_action_bar_conversation_settings"), 
                                       mActionBar, false)
                                       .findViewById(R.id.rc_conversation_settings_image);
        mActionBar.addView(mSettingView);
        
    }

}
