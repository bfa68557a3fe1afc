/*
 * Base screen with a shared header: onCreate sets the frame layout, shows the activity title and
 * makes the back button finish the screen. Subclasses call baseSetContentView after super.onCreate
 * to place their layout under the header, and use showProgress and hideProgress around work with a
 * loading dialog built once here.
 */
package com.galsavio.activity;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.example.ghjmobile.R;
import com.galsavio.application.GHJServierPlatformApplication;

/**
 * 带公共标题栏的界面：标题为清单中界面的名称，返回键关闭界面；baseSetContentView 的布局放在标题栏下
 */
public class GhjOAActivity extends Activity implements View.OnClickListener {
	/**
	 * 加载框的提示文字
	 */
	protected TextView dialog_hint;
	private Dialog progressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ghj_activity);
		((TextView) findViewById(R.id.ghj_head_center_title_text)).setText(getTitle());
		findViewById(R.id.ghj_head_back).setOnClickListener(this);

		progressDialog = new Dialog(this);
		progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		progressDialog.setContentView(R.layout.umo_loading_dialog_layout);
		dialog_hint = (TextView) progressDialog.findViewById(R.id.dialog_hint);

		GHJServierPlatformApplication.getInstance().addActivity(this);
	}

	protected void baseSetContentView(int layoutResID) {
		// Inflates into the frame's content container and attaches it there, so it must run after
		// onCreate has set the frame layout.
		getLayoutInflater().inflate(layoutResID, (ViewGroup) findViewById(R.id.ghj_content));
	}

	protected void showProgress() {
		progressDialog.show();
	}

	protected void hideProgress() {
		progressDialog.dismiss();
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.ghj_head_back) {
			finish();
		}
	}
}
