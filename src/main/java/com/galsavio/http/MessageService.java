/*
 * Polls the server for unread messages while a client is bound. Binding stores the client's
 * Messenger from the intent and posts a repeating query on a handler, and unbinding removes it.
 * Each query sends the saved token by GET and reschedules itself a minute later, whatever the
 * reply. A reply with code 0 is packed into a Bundle with the newest title, its recordid and the
 * count, and sent to the stored Messenger.
 */
package com.galsavio.http;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import com.galsavio.tool.Url;
import com.loopj.android.http.RequestParams;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 新消息提醒：绑定期间定时查询未读消息，把最新一条的标题、recordid 和未读条数发给主界面
 */
public class MessageService extends Service {
	/**
	 * Polling period in milliseconds: 60 × 1000 = 60 000, one minute.
	 */
	private static final long INTERVAL = 60 * 1000;
	private Messenger messenger;
	private Handler handler = new Handler();

	private Runnable query = new Runnable() {
		@Override
		public void run() {
			// An empty token is sent when no login has been saved.
			String token = getSharedPreferences("userInfo", Context.MODE_PRIVATE).getString("token", "");
			RequestParams params = new RequestParams();
			params.add("token", token);
			UMOHttpService.get(Url.getMessageList, params, responseHandler);
			// Rescheduling happens before the reply arrives, so a slow or failed request doesn't
			// stop polling; only onUnbind removes the callback.
			handler.postDelayed(this, INTERVAL);
		}
	};

	private UMOJsonHttpResponseHandler responseHandler = new UMOJsonHttpResponseHandler(this) {
		@Override
		public void onSuccess(int statusCode, JSONObject response) {
			// A missing reply, or any code other than 0 (a missing code reads as -1), sends
			// nothing to the client.
			if (response == null || response.optInt("code", -1) != 0) {
				return;
			}
			JSONArray list = response.optJSONArray("list");
			Bundle bundle = new Bundle();
			// The first array element is taken as the newest, and num is the array length, so
			// three entries give "3".
			if (list != null && list.length() > 0) {
				JSONObject newest = list.optJSONObject(0);
				bundle.putString("title", newest.optString("title"));
				bundle.putString("recordid", newest.optString("recordid"));
				bundle.putString("num", String.valueOf(list.length()));
			} else {
				// With no messages the title is the string "0" and recordid is left out.
				bundle.putString("title", "0");
				bundle.putString("num", "0");
			}
			Message msg = Message.obtain();
			msg.setData(bundle);
			try {
				// A RemoteException, for example when the client is gone, is only logged, and
				// polling carries on.
				messenger.send(msg);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
	};

	@Override
	public IBinder onBind(Intent intent) {
		messenger = intent.getParcelableExtra("messenger");
		handler.post(query);
		return new Binder();
	}

	@Override
	public boolean onUnbind(Intent intent) {
		handler.removeCallbacks(query);
		// Removing the callback stops the loop; a query already sent can still deliver its reply
		// afterwards.
		return false;
	}
}
