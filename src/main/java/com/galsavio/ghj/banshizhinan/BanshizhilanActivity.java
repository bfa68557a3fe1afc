/*
 * Opens the guide screen: on creation it fills the base activity's content with a layout holding a
 * web view, then loads the fixed guide page address from Url into that view.
 */
package com.galsavio.ghj.banshizhinan;

import android.os.Bundle;
import android.webkit.WebView;

import com.example.ghjmobile.R;
import com.galsavio.activity.GhjOAActivity;
import com.galsavio.tool.Url;

/**
 * 办事指南：网页
 */
public class BanshizhilanActivity extends GhjOAActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		baseSetContentView(R.layout.webview_banshizhilan);
		((WebView) findViewById(R.id.webview_banshi)).loadUrl(Url.BanshizhilanUrl);
	}
}
