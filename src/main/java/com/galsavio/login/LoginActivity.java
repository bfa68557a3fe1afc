/*
 * Logs a user in. A tap on the login button checks that both fields are filled, then sends the
 * username and password by GET to the login path. On code 0 the reply's token and username are
 * saved in the "userInfo" preferences, the main screen starts with isLogin set, and this screen
 * closes. Code 1000 shows the server's desc text, and a network failure shows a retry message.
 */
package com.galsavio.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.example.ghjmobile.R;
import com.galsavio.activity.GHJOACenter;
import com.galsavio.http.UMOHttpService;
import com.galsavio.http.UMOJsonHttpResponseHandler;
import com.galsavio.tool.Sys;
import com.galsavio.tool.Url;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * 用户登录：成功后保存 token 和用户名，进入主界面并检查新版本
 */
public class LoginActivity extends Activity implements View.OnClickListener {
	private EditText userid;
	private EditText passwd;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		userid = (EditText) findViewById(R.id.userid);
		passwd = (EditText) findViewById(R.id.passwd);
		findViewById(R.id.login).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// The username is trimmed but the password is sent exactly as typed, so a password made
		// only of spaces passes the empty check.
		String username = userid.getText().toString().trim();
		String password = passwd.getText().toString();
		if (Sys.isNull(username) || Sys.isNull(password)) {
			Sys.showToast("用户名和密码不能为空");
			return;
		}
		RequestParams params = new RequestParams();
		params.add("username", username);
		params.add("password", password);
		UMOHttpService.get(Url.loginUrl, params, new UMOJsonHttpResponseHandler(this) {
			@Override
			public void onSuccess(int statusCode, JSONObject response) {
				// A missing code reads as -1 and, like any code other than 0 or 1000, leaves the
				// screen silent.
				int code = response.optInt("code", -1);
				if (code == 0) {
					// commit writes synchronously, so the main screen started next already sees
					// the new token.
					getSharedPreferences("userInfo", Context.MODE_PRIVATE).edit()
							.putString("token", response.optString("token"))
							.putString("usernames", response.optString("username")).commit();
					Intent intent = new Intent(LoginActivity.this, GHJOACenter.class);
					intent.putExtra("isLogin", true);
					startActivity(intent);
					// Finishing removes login from the back stack, so back on the main screen
					// doesn't return here.
					finish();
				} else if (code == 1000) {
					Sys.showToast(response.optString("desc"));
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				Sys.showToast("网络异常，请重试");
			}
		});
	}
}
