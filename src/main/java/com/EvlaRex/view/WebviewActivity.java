/*
 * Loads the page named by the "url" extra into the layout's WebView. No settings are changed, so
 * the WebView's defaults apply.
 */
package com.EvlaRex.view;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

import com.EvlaRex.R;

/**
 * Shows the page whose address comes as the extra "url", such as an order's agreement.
 */
public class WebviewActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.view_webview);
		((WebView) findViewById(R.id.wv_content)).loadUrl(getIntent().getStringExtra("url"));
	}
}
