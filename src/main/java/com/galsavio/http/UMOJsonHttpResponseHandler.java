/*
 * Base JSON callback that the screens subclass; the context argument is accepted but not stored.
 */
package com.galsavio.http;

import android.content.Context;

import com.loopj.android.http.JsonHttpResponseHandler;

/**
 * 各界面的 JSON 回调；回调在创建它的线程（界面线程）上执行
 */
public class UMOJsonHttpResponseHandler extends JsonHttpResponseHandler {

	public UMOJsonHttpResponseHandler(Context context) {
		super();
	}
}
