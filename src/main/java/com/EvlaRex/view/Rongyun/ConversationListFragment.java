/*
 * Activity that only inflates the view_rongyun_convertlist layout when created; it keeps no state
 * and handles no input.
 */
package com.EvlaRex.view.Rongyun;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.EvlaRex.R;

public class ConversationListFragment extends FragmentActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.view_rongyun_convertlist);
    }
}
