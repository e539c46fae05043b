/*
 * Dialog that takes its title, body text and two button labels from a Builder, copies them into
 * its fields when constructed, and inflates view_alert_dialog when it is created.
 */
package com.EvlaRex.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;

import com.EvlaRex.R;

public class TwoButtonDialog extends Dialog{
    private Context    mContext;
    private String title;
    private String content;
    private String leftBtnString;
    private String rightBtnString;
    /**
     * Copies the four strings from the builder at construction, so later changes to the builder do
     * not reach this dialog.
     */
    public TwoButtonDialog(Context context,Builder builder){
        super(context);
        this.mContext=context;
        this.title = builder.title;
        this.content = builder.content;
        this.leftBtnString = builder.leftBtnString;
        this.rightBtnString = builder.rightBtnString;
    }

    /**
     * Sets only the context; title, content and both button labels stay null, since only the
     * builder constructor fills them.
     */
    public TwoButtonDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        this.mContext=context;
        
    }

    /**
     * Like the constructor above, it sets only the context and the theme; the string fields stay
     * null.
     */
    public TwoButtonDialog(Context context, int theme) {
        super(context, theme);
        this.mContext=context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_alert_dialog);
        
        initWidgets();
    }

    private void initWidgets() {
        
    }
    
    /**
     * Collects the four strings through chained setters that each return the same builder; any
     * setter not called leaves its string null.
     */
    public static class Builder {
        private String title;
        private String content;
        private String leftBtnString;
        private String rightBtnString;
        public Builder() {}
        
        public Builder setTitle(String mtitle) {
            this.title = mtitle;
            return this;
        }
        
        public Builder setContent(String mcontent) {
            this.content = mcontent;
            return this;
        }
        
        public Builder setLeftBtnString(String leftBtnString) {
            this.leftBtnString = leftBtnString;
            return this;
        }
        
        public Builder setRightBtnString(String rightBtnString) {
            this.rightBtnString = rightBtnString;
            return this;
        }
        
        /**
         * Private, so a dialog can be built this way only from inside TwoButtonDialog; it passes
         * this builder to the builder constructor.
         */
        private TwoButtonDialog build(Context mContext) {
            return new TwoButtonDialog(mContext,this);
        }
        
    }

}
