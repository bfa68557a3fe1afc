/*
 * Application object held as a static instance from onCreate, which also applies an optional
 * server address from a properties file and sets up the image loader. Screens register through
 * addActivity; onTerminate finishes each registered one and empties the list.
 */
package com.galsavio.application;

import android.app.Activity;
import android.app.Application;

import com.galsavio.tool.Sys;
import com.galsavio.tool.Url;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;
import java.util.List;

public class GHJServierPlatformApplication extends Application {
	private static GHJServierPlatformApplication instance;
	private List<Activity> activityList = new ArrayList<Activity>();

	public static GHJServierPlatformApplication getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		// 服务器地址取自配置文件
		String server = Sys.loadProperties(this).getProperty("server", "");
		if (Sys.isNotNull(server)) {
			// These two replacements must come before BaseUrlIP is reassigned, because they look
			// for the old address in each URL.
			Url.genxinBaseUrl = Url.genxinBaseUrl.replace(Url.BaseUrlIP, server);
			Url.downApk = Url.downApk.replace(Url.BaseUrlIP, server);
			Url.BaseUrlIP = server;
		}
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
	}

	public void addActivity(Activity activity) {
		activityList.add(activity);
	}

	/**
	 * 退出程序：关闭所有界面
	 */
	@Override
	public void onTerminate() {
		for (Activity activity : activityList) {
			activity.finish();
		}
		activityList.clear();
		super.onTerminate();
	}
}
