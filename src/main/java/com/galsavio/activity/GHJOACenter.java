/*
 * The main screen shows a welcome line with the stored user name, a scrolling notice line, and a
 * grid of nine tiles that open other screens. It binds to MessageService and passes a Messenger
 * that wraps mHandler. Bundles arriving there carry a notice title, record id and count, which
 * update the notice line, the badge on the message tile and a system notification. Opening the
 * notice marks it read by sending recordid to Url.sendHasRed. When the activity is started with
 * isLogin true, it asks the server for an update and can download the APK into oadownloads on a
 * background thread, then launch the installer. The static flag carries a notification tap from
 * NotificationClickReceiver to onResume or onPause.
 */
package com.galsavio.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.example.ghjmobile.R;
import com.five.message.annonce.MessageNociceGgActivity;
import com.five.message.notice.MessageNociceActivity;
import com.galsavio.application.GHJServierPlatformApplication;
import com.galsavio.ghj.appointment_online.Appointment_onlineActivity;
import com.galsavio.ghj.banshizhinan.BanshizhilanActivity;
import com.galsavio.ghj.personal.PersonalActivity;
import com.galsavio.ghj.processReporting.ProcessReportingActivityNew;
import com.galsavio.ghj.progressQuery.ProjectQueryActivity;
import com.galsavio.http.MessageService;
import com.galsavio.http.UMOHttpService;
import com.galsavio.http.UMOJsonHttpResponseHandler;
import com.galsavio.login.Icon;
import com.galsavio.notice.NoticeRegisterActivity;
import com.galsavio.tool.Sys;
import com.galsavio.tool.Url;
import com.loopj.android.http.RequestParams;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Properties;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * <pre>
 * 主界面
 * </pre>
 */
public class GHJOACenter extends Activity {
	/**
	 * Created only in onCreateDialog(0), so it stays null until a download gets HTTP 200; the
	 * download thread reads it as well.
	 */
	private ProgressDialog mProgressDialog;
	private GHJServierPlatformApplication servierApplication;
	private Context mContext;
	private GridView grid_view;
	private OaCentetAdapter mAdapter = null;
	private ArrayList<Icon> mData = null;

	private TextView marqueeTv; // 跑马灯
	private NotificationManager nManager;
	private TextView tvUserName;

	/**
	 * "0" is the sentinel for no unread notice; the marquee click, mHandler and the reset paths
	 * all compare against it.
	 */
	private String title = "0";
	/**
	 * Id of the latest notice; redMessage skips the read request while it is null or empty, as it
	 * is before any message arrives.
	 */
	private String recordid = "";
	private SharedPreferences sp = null;
	private UMOJsonHttpResponseHandler responseHandler;
	/**
	 * Both callbacks are empty; the connection only gives bindService and unbindService an object
	 * to pair, since data flows through the Messenger instead.
	 */
	private ServiceConnection conn = new ServiceConnection() {

		@Override
		public void onServiceDisconnected(ComponentName name) {

		}

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {

		}
	};
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// The title is normalised by Sys.isCheckNull before it is compared with "0". The badge
			// changes only when num is not "0", so a zero count leaves the old badge in place.
			// Only a real title raises a system notification through send(). For example, title
			// "0" with num "3" shows 暂无最新通知, sets the badge to 3 and posts nothing.
			Bundle bundle = msg.getData();
			title = Sys.isCheckNull(bundle.getString("title"));
			recordid = bundle.getString("recordid");
			String num = bundle.getString("num");
			if (title.equals("0")) {
				marqueeTv.setText("暂无最新通知");
				if (!num.equals("0")) {
					for (int i = 0; i < mData.size(); i++) {
						if (mData.get(i).getiName().equals("消息通知")) {
							mData.get(i).setNum(num);
						}
					}
					mAdapter.refresh(mData);
				}
			} else {
				marqueeTv.setText(title);
				if (!num.equals("0")) {
					for (int i = 0; i < mData.size(); i++) {
						if (mData.get(i).getiName().equals("消息通知")) {
							mData.get(i).setNum(num);
						}
					}
					mAdapter.refresh(mData);
				}
				send();
			}

		}

	};

	// 通知
	public void cleanNumber() {
		// Finds the tile by its name rather than its position, sets its count to "0" and redraws
		// the grid.
		for (int i = 0; i < mData.size(); i++) {
			if (mData.get(i).getiName().equals("消息通知")) {
				mData.get(i).setNum("0");
			}
		}
		mAdapter.refresh(mData);

	}

	@SuppressLint("NewApi")
	public void send() {
		// The tap is routed as a broadcast to NotificationClickReceiver rather than straight to an
		// activity, so the receiver can set flag before it opens the message list.
		Intent clickIntent = new Intent(mContext, NotificationClickReceiver.class);

		// Seconds since the epoch serve as the request code, so calls made in different seconds
		// get distinct PendingIntents, and FLAG_UPDATE_CURRENT updates one that repeats a code.
		int id = (int) (System.currentTimeMillis() / 1000);
		PendingIntent contentIntent = PendingIntent.getBroadcast(getApplicationContext(), id,
				clickIntent, PendingIntent.FLAG_UPDATE_CURRENT);

		// 1 创建Notification.Builder实例
		Notification.Builder mBuilder = new Notification.Builder(this);
		// 2 通知栏icon
		mBuilder.setAutoCancel(true).setTicker("消息通知")
				.setSmallIcon(R.drawable.logo) /* 设置状态栏内的小图标 */
				.setContentTitle("你有一条新消息").setContentText(title).setDefaults(Notification.DEFAULT_SOUND)
				.setContentIntent(contentIntent);

		// 3创建Notification对象
		Notification notification = mBuilder.build();

		// 4发送通知
		nManager.notify(2, notification);

	}

	/**
	 * Static, so a receiver with no activity reference can set it; onResume or onPause sees 2,
	 * clears the badge and marquee, marks the notice read and resets it to 1.
	 */
	public static int flag = 1; // 1:无通知 2：有通知

	/**
	 * Static nested class, so it can be created without an enclosing activity instance; it talks
	 * to the activity only through flag.
	 */
	public static class NotificationClickReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			flag = 2;
			// NEW_TASK is required because the receiver's context is not an activity.
			Intent newIntent = new Intent(context, MessageNociceActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(newIntent);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_main);
		// responseHandler must exist before the marquee or a tile can send a read request;
		// mContext is set before initView because the adapter is built with it.
		initHandler();
		bindService();
		mContext = this;
		initView();
		// The update check runs only when the launching intent marks a fresh login.
		boolean isLogin = getIntent().getBooleanExtra("isLogin", false);
		if (isLogin) {
			initCheckVersion();
		}
	}

	private void initView() {
		// Registering here lets the exit confirmation call onTerminate on the application.
		servierApplication = GHJServierPlatformApplication.getInstance();
		servierApplication.addActivity(this);
		marqueeTv = (TextView) findViewById(R.id.marqueeTv);
		tvUserName = (TextView) findViewById(R.id.username);
		nManager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
		// The same "usernames" key is read again in down() for the download request body.
		sp = getSharedPreferences("userInfo", Context.MODE_PRIVATE);
		tvUserName.setText("欢迎您，" + sp.getString("usernames", ""));
		marqueeTv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// A tap does nothing while no notice is pending; otherwise it marks the notice
				// read, opens the list, clears the badge and removes every notification.
				if (!title.equals("0")) {
					RequestParams params = new RequestParams();
					params.add("recordid", recordid);
					UMOHttpService.get(Url.sendHasRed, params, responseHandler);
					Intent intent = new Intent(GHJOACenter.this, MessageNociceActivity.class);
					startActivity(intent);
					cleanNumber();
					title = "0";
					marqueeTv.setText("暂无最新通知");
					nManager.cancelAll();
				}

			}
		});
		grid_view = (GridView) findViewById(R.id.gridView1);
		// The click handler and the badge lookups both go by these names, so a renamed tile must
		// also be renamed in every string comparison.
		mData = new ArrayList<Icon>();
		mData.add(new Icon(getResources().getDrawable(R.drawable.icon_zaixianyuyue), "在线预约"));
		mData.add(new Icon(getResources().getDrawable(R.drawable.icon_jinduchaxun), "进度查询"));
		mData.add(new Icon(getResources().getDrawable(R.drawable.icon_guochengshangbao), "过程上报"));
		mData.add(new Icon(getResources().getDrawable(R.drawable.icon_gongshidengji), "公示登记"));
		mData.add(new Icon(getResources().getDrawable(R.drawable.icon_banshizhinan), "办事指南"));
		mData.add(new Icon(getResources().getDrawable(R.drawable.icon_xiaoxitongzhi), "消息通知"));
		mData.add(new Icon(getResources().getDrawable(R.drawable.icon_xiaoxigonggao), "消息公告"));
		mData.add(new Icon(getResources().getDrawable(R.drawable.icon_gerenzhongxin), "个人中心"));
		mData.add(new Icon(getResources().getDrawable(R.drawable.tuichu), "退出"));

		mAdapter = new OaCentetAdapter(mData, mContext);
		grid_view.setAdapter(mAdapter);
		grid_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Dispatch is by the tile's name, so reordering the list does not change what each
				// tile opens.
				String item = mData.get(position).getiName();
				if (mData.size() > 0 || mData != null) {
					// 跳转操作
					Intent intent = new Intent();
					if (item.equals("在线预约")) {
						intent.setClass(GHJOACenter.this, Appointment_onlineActivity.class);
					} else if (item.equals("进度查询")) {
						intent.setClass(GHJOACenter.this, ProjectQueryActivity.class);
					} else if (item.equals("过程上报")) {
						intent.setClass(GHJOACenter.this, ProcessReportingActivityNew.class);
					} else if (item.equals("公示登记")) {
						intent.setClass(GHJOACenter.this, NoticeRegisterActivity.class);
					} else if (item.equals("办事指南")) {
						intent.setClass(GHJOACenter.this, BanshizhilanActivity.class);
					} else if (item.equals("消息通知")) {
						// Opening the list from the tile clears the same state as tapping the
						// marquee, and it marks the notice read through redMessage.
						intent.setClass(GHJOACenter.this, MessageNociceActivity.class);
						cleanNumber();
						title = "0";
						marqueeTv.setText("暂无最新通知");
						redMessage();
						nManager.cancelAll();
					} else if (item.equals("消息公告")) {
						intent.setClass(GHJOACenter.this, MessageNociceGgActivity.class);
					} else if (item.equals("个人中心")) {
						intent.setClass(GHJOACenter.this, PersonalActivity.class);
					} else if (item.equals("退出")) {
						// The button labelled 确定 is wired as the negative button and terminates
						// the application; the return keeps the empty intent from being started.
						new AlertDialog.Builder(GHJOACenter.this).setTitle("退出")
								.setMessage("您确定要退出吗")
								.setNegativeButton("确定", new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int which) {
										dialog.dismiss();
										servierApplication.onTerminate();
									}
								})
								.setPositiveButton("取消", new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int whichButton) {
										dialog.dismiss();
									}
								}).show();
						return;
					}
					startActivity(intent);
				}
			}

		});

	}

	private void initHandler() {
		// Shared by the marquee click and redMessage; a reply whose code is 0 clears the pending
		// title, and a failure only shows a toast.
		responseHandler = new UMOJsonHttpResponseHandler(this) {
			@Override
			public void onSuccess(int statusCode, JSONObject response) {
				super.onSuccess(statusCode, response);
				if (response != null) {
					try {
						int code = response.getInt("code");
						if (code == 0) {
							title = "0";
							marqueeTv.setText("暂无最新通知");
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}

			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				super.onFailure(statusCode, headers, responseBody, error);
				Sys.showToast("网络异常，请重试");
			}
		};
	}

	/**
	 * 绑定service
	 */
	private void bindService() {
		// The Messenger lets the service post notice bundles to mHandler on the UI thread;
		// BIND_AUTO_CREATE starts the service if it is not already running.
		Intent intent = new Intent(GHJOACenter.this, MessageService.class);
		intent.putExtra("messenger", new Messenger(mHandler));
		bindService(intent, conn, BIND_AUTO_CREATE);
	}

	@Override
	protected void onDestroy() {
		// Pairs with the bind in onCreate, so the connection is released when the activity goes
		// away.
		unbindService(conn);
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Both onResume and onPause consume flag 2, so whichever runs first does the reset and the
		// other finds 1.
		if (GHJOACenter.flag == 2) {
			Log.i("lqj", "------无公告信息-----");
			cleanNumber();
			title = "0";
			marqueeTv.setText("暂无最新通知");
			redMessage();
			flag = 1;
		}
	}

	private void redMessage() {
		if (recordid != null && !recordid.isEmpty()) {
			RequestParams params = new RequestParams();
			params.add("recordid", recordid);
			UMOHttpService.get(Url.sendHasRed, params, responseHandler);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (GHJOACenter.flag == 2) {
			Log.i("lqj", "------无公告信息-----");
			cleanNumber();
			title = "0";
			marqueeTv.setText("暂无最新通知");
			redMessage();
			flag = 1;
		}
	}

	/**
	 * 检查版本更新
	 */
	private int verCode = 0;
	private String verName = "";
	private String appid;
	/**
	 * Filled in by versionResponseHandler and read by showUpdateDialog on the UI thread.
	 */
	String url = null;
	String msg = "";
	String appName = "";
	private Properties props;

	private void initCheckVersion() {
		// Sends the installed version name and code, plus appid from the loaded properties, which
		// is empty when the key is missing.
		verName = Sys.getVerName(this);
		verCode = Sys.getVerCode(this);
		props = Sys.loadProperties(GHJOACenter.this);
		appid = props.getProperty("appid", "");

		RequestParams params = new RequestParams();
		params.add("appversion", Sys.isCheckNull(verName));
		params.add("appid", Sys.isCheckNull(appid));
		params.add("verCode", verCode + "");
		UMOHttpService.get(Url.genxinBaseUrl + Url.getUplevelApk, params, versionResponseHandler);
	}

	/**
	 * The dialog appears only when success is true and url is non-empty; the download itself uses
	 * Url.downApk with appName, not this url.
	 */
	UMOJsonHttpResponseHandler versionResponseHandler = new UMOJsonHttpResponseHandler(this) {
		@Override
		public void onSuccess(int statusCode, JSONObject response) {
			super.onSuccess(statusCode, response);
			if (response != null) {
				url = response.optString("url");
				msg = response.optString("msg");
				boolean status = response.optBoolean("success");
				appName = response.optString("appname");
				if (status && Sys.isNotNull(url)) {
					showUpdateDialog();
				}
			}
		}

		@Override
		public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
			super.onFailure(statusCode, headers, responseBody, error);
			Sys.showToast("网络异常，请重试");
		}
	};

	/**
	 * 更新的对话框
	 */
	private void showUpdateDialog() {
		AlertDialog.Builder alert = new AlertDialog.Builder(GHJOACenter.this);
		// Each "&" in the server text becomes a line break, so "a&b" shows as two lines.
		msg = msg.replace("&", "\n");
		alert.setTitle("软件版本升级").setMessage(msg)
				.setPositiveButton("更新", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						downloadApk(Url.downApk, appName);
					}
				}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});

		alert.create().show();
	}

	/**
	 * Set by the cancel listener on the UI thread and read by the download loop and installHandler
	 * to stop and skip the install.
	 */
	Boolean threadStop = false;
	HttpURLConnection downloadConn = null;

	// 开启新线程下载app
	public void downloadApk(String url, String appname) {
		// Network and file I/O run on a new thread so the UI thread is not blocked.
		new Thread(new MyDwLoadThread(url, appname)).start();
	}

	@SuppressLint("HandlerLeak")
	Handler installHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// After a cancel, no installer is launched; the path is rebuilt from the same
			// directory and file name that down() wrote to.
			if (!threadStop) {
				if (mProgressDialog != null)
					mProgressDialog.dismiss();
				String fname = (String) msg.obj;// 得到安装包

				String filename = Environment.getExternalStorageDirectory() + "/oadownloads/" + fname;

				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.setDataAndType(Uri.fromFile(new File(filename)), "application/vnd.android.package-archive");
				GHJOACenter.this.startActivity(intent);

			}

		}
	};

	/**
	 * Cancelling stops the read loop, drops the connection so a blocking read can end, and closes
	 * this activity.
	 */
	public class MyProgressCancelListener implements DialogInterface.OnCancelListener {

		@Override
		public void onCancel(DialogInterface dialog) {
			Log.i("sf", "进度条取消监听事件");
			threadStop = true;
			if (downloadConn != null) {
				downloadConn.disconnect();
			}
			finish();
		}
	}

	public void down(String apkurl, String filename) {

		try {
			// Reset so that a download started after an earlier cancel is not stopped at once.
			threadStop = false;

			File localdir = new File(Environment.getExternalStorageDirectory() + "/oadownloads");
			File localfile = new File(Environment.getExternalStorageDirectory() + "/oadownloads/" + filename);
			// The canonical-path check rejects names such as "../x.apk" that would resolve outside
			// oadownloads, and it runs before any network work.
			if (!isInsideDir(localdir, localfile)) {
				throw new IOException("Invalid file name: " + filename);
			}

			String account = "";

			props = Sys.loadProperties(GHJOACenter.this);
			appid = props.getProperty("appid", "");
			String username = sp.getString("usernames", "");
			URL url = new URL(apkurl);
			downloadConn = (HttpURLConnection) url.openConnection();
			String cookie = "";
			downloadConn.setRequestProperty("Cookie", "JSESSIONID=" + cookie);
			downloadConn.setConnectTimeout(5 * 1000);
			// POST with a form body of appid, an empty account and the username, written before
			// the response code is read.
			downloadConn.setRequestMethod("POST");// 请求方式
			downloadConn.setDoOutput(true);
			downloadConn.setUseCaches(false);
			downloadConn.setInstanceFollowRedirects(true);
			downloadConn.connect();
			StringBuffer params = new StringBuffer();
			DataOutputStream outs = new DataOutputStream(downloadConn.getOutputStream());
			// With appid A1 and user bob the body is "appid=A1&account=&username=bob".
			params.append("appid").append("=").append(appid).append("&").append("account").append("=")
					.append(account).append("&").append("username").append("=").append(username);
			byte[] bytes = params.toString().getBytes();// 需要转换成字节数组
			outs.write(bytes);
			int lengthOfFile = downloadConn.getContentLength();
			Log.i("sf", "响应码：" + downloadConn.getResponseCode());
			if (downloadConn.getResponseCode() == 200) {

				// downloadHandler opens the progress dialog on the UI thread; until it exists, the
				// setProgress call inside the loop's try can fail and the error is swallowed.
				downloadHandler.sendMessage(new Message());
				if (!localdir.exists()) {
					localdir.mkdir();
				}

				// Any earlier copy is deleted so that only freshly downloaded bytes end up in the
				// file.
				if (localfile.exists()) {
					localfile.delete();
				}
				OutputStream f = new FileOutputStream(localfile);

				InputStream in = downloadConn.getInputStream();

				byte buffer[] = new byte[1024];
				int len1 = 0;
				long total = 0;
				while ((len1 = in.read(buffer)) != -1) {

					// Cancellation is checked between 1024-byte chunks; a break leaves a partial
					// file, which is deleted after the streams close.
					if (!threadStop) {
						total += len1;

						// Long arithmetic: 512 bytes of 2048 gives 100*512/2048 = 25.
						progresslen = (100 * total / lengthOfFile) + "";
						try {
							mProgressDialog.setProgress(Integer.parseInt(progresslen));

							Log.i("upload", "应用更新中..." + progresslen + "%");
						} catch (Exception e) {
							e.printStackTrace();
						}

						f.write(buffer, 0, len1);
					} else {
						break;
					}
				}

				// The install message is sent before the streams close; installHandler ignores it
				// if the download was cancelled.
				Message msg = new Message();
				msg.obj = filename;
				installHandler.sendMessage(msg);

				in.close();
				f.flush();
				f.close();
				downloadConn.disconnect();
				if (threadStop && localfile.exists()) {
					localfile.delete();

				}
			}

		} catch (Exception e) {
			// Any failure, including a rejected file name, dismisses the dialog and shows a toast
			// on the UI thread.
			if (mProgressDialog != null)
				mProgressDialog.dismiss();
			e.printStackTrace();
			runOnUiThread(new Runnable() {
				public void run() {
					Sys.showToast("下载失败，请重试");
				}
			});
		}
	}

	private static boolean isInsideDir(File dir, File file) throws IOException {
		// The trailing separator keeps a sibling directory such as "oadownloads2" from passing the
		// prefix test.
		String base = dir.getCanonicalPath() + File.separator;
		return file.getCanonicalPath().startsWith(base);
	}

	/**
	 * Holds the percentage as a string, written by the download thread and read by
	 * downloadHandler.
	 */
	private String progresslen = "0";

	@SuppressLint("HandlerLeak")
	Handler downloadHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// The first showDialog(0) builds the dialog through onCreateDialog; later calls reuse
			// the same one.
			showDialog(0);
			mProgressDialog.setProgress(Integer.parseInt(progresslen));

		}
	};

	@Override
	protected Dialog onCreateDialog(int id) {
		// Id 0 is the only dialog handled; if building it throws, null is returned.
		switch (id) {
		case 0:
			try {
				mProgressDialog = new ProgressDialog(this);
				mProgressDialog.setMessage("文件下载中");
				mProgressDialog.setIndeterminate(false);
				mProgressDialog.setMax(100);
				mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
				mProgressDialog.setCanceledOnTouchOutside(false);
				// The back key cancels the dialog and triggers MyProgressCancelListener, while
				// touches outside it are ignored.
				mProgressDialog.setOnCancelListener(new MyProgressCancelListener());
				mProgressDialog.show();
				return mProgressDialog;
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		default:
			return null;
		}
		return null;
	}

	// 实现Runnable接口实现一个多线程
	private final class MyDwLoadThread implements Runnable {
		/**
		 * Carries the URL and app name into down(), which catches its own exceptions.
		 */
		String url = "";
		String appname = "";

		public MyDwLoadThread(String url, String appname) {
			this.url = url;
			this.appname = appname;
		}

		public void run() {
			try {

				down(url, appname);
			} catch (Exception e) {

				Log.i("sf", e.getMessage());
				Log.i("sf", "线程下载时，出现异常");

			}
		}
	}

}
