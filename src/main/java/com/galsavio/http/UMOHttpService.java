/*
 * Sends every GET through one shared asynchronous client, prefixing relative paths with the
 * configured server base.
 */
package com.galsavio.http;

import com.galsavio.tool.Url;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

public class UMOHttpService {
	private static AsyncHttpClient client = new AsyncHttpClient();

	/**
	 * 接口路径拼在服务器地址后，完整的 http 地址原样使用
	 */
	public static void get(String url, RequestParams params, AsyncHttpResponseHandler responseHandler) {
		// Any url starting with "http", including "https", is used as is; a path "/x" becomes
		// Url.BaseUrlIP + "/x".
		client.get(url.startsWith("http") ? url : Url.BaseUrlIP + url, params, responseHandler);
	}
}
