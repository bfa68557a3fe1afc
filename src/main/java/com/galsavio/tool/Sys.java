/*
 * Gathers static helpers: empty checks on strings, a short toast shown on the application context,
 * the app's version name and code from the package manager, and loading the raw apkkey properties.
 */
package com.galsavio.tool;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.widget.Toast;

import com.example.ghjmobile.R;
import com.galsavio.application.GHJServierPlatformApplication;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class Sys {

	public static boolean isNull(String str) {
		// Only null and zero length count as empty; a string of spaces does not.
		return str == null || str.length() == 0;
	}

	public static boolean isNotNull(String str) {
		return !isNull(str);
	}

	public static String isCheckNull(String str) {
		return str == null ? "" : str;
	}

	public static void showToast(String text) {
		// Uses the application instance rather than an activity, so callbacks can show a toast
		// after their screen has gone.
		Toast.makeText(GHJServierPlatformApplication.getInstance(), text, Toast.LENGTH_SHORT).show();
	}

	public static String getVerName(Context context) {
		PackageInfo info = getPackageInfo(context);
		// A failed package lookup gives "" here and 0 from getVerCode.
		return info == null ? "" : info.versionName;
	}

	public static int getVerCode(Context context) {
		PackageInfo info = getPackageInfo(context);
		return info == null ? 0 : info.versionCode;
	}

	private static PackageInfo getPackageInfo(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * 读取配置文件 res/raw/apkkey（appid、服务器地址）
	 */
	public static Properties loadProperties(Context context) {
		Properties props = new Properties();
		try {
			InputStream in = context.getResources().openRawResource(R.raw.apkkey);
			// On a read error the properties loaded so far are returned, possibly none.
			props.load(in);
			in.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return props;
	}
}
