/*
 * Tests the main screen against TestServer. It checks that the grid's positions open the listed
 * screens and that a plain screen gets its header title and back button. It also covers the
 * welcome text and empty marquee under a newer target SDK, the exit entry's confirm dialog, and
 * the update check that downloads a package and launches the installer. Setup writes a prefs file
 * straight to disk before any activity runs, so the code under test reads the saved token and name
 * as it would on a cold start.
 */
package com.galsavio.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.TextView;

import com.example.ghjmobile.R;
import com.five.message.annonce.MessageNociceGgActivity;
import com.five.message.notice.MessageNociceActivity;
import com.galsavio.TestServer;
import com.galsavio.ghj.appointment_online.Appointment_onlineActivity;
import com.galsavio.ghj.banshizhinan.BanshizhilanActivity;
import com.galsavio.ghj.personal.PersonalActivity;
import com.galsavio.ghj.processReporting.ProcessReportingActivityNew;
import com.galsavio.ghj.progressQuery.ProjectQueryActivity;
import com.galsavio.notice.NoticeRegisterActivity;
import com.galsavio.tool.Url;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.net.URL;
import java.nio.file.Files;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class GHJOACenterTest {
	private TestServer server;

	@Before
	public void setUp() throws Exception {
		// Created before any activity, so every request from the screens goes to the local server.
		server = new TestServer();
		// The settings a login left on disk, not yet loaded, as after the process was restarted.
		File prefs = new File(RuntimeEnvironment.getApplication().getDataDir(), "shared_prefs/userInfo.xml");
		// The shared_prefs folder may not exist yet in a fresh app data directory.
		prefs.getParentFile().mkdirs();
		Files.write(prefs.toPath(), "<map><string name=\"token\">t-1</string><string name=\"usernames\">张三</string></map>"
				.getBytes("UTF-8"));
	}

	@After
	public void tearDown() {
		server.stop();
	}

	@Test
	public void gridOpensTheScreens() {
		GHJOACenter main = Robolectric.setupActivity(GHJOACenter.class);
		GridView grid = (GridView) main.findViewById(R.id.gridView1);
		Class<?>[] screens = {Appointment_onlineActivity.class, ProjectQueryActivity.class,
				ProcessReportingActivityNew.class, NoticeRegisterActivity.class, BanshizhilanActivity.class,
				MessageNociceActivity.class, MessageNociceGgActivity.class, PersonalActivity.class};
		// Positions 0 to 7 must each start the class at the same index; getNextStartedActivity
		// consumes the intent, so each round checks only its own click.
		for (int i = 0; i < screens.length; i++) {
			grid.performItemClick(null, i, i);
			assertEquals(screens[i].getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		}

		// A plain screen: the header titled with its menu label, back closes it.
		BanshizhilanActivity guide = Robolectric.setupActivity(BanshizhilanActivity.class);
		assertEquals("办事指南", ((TextView) guide.findViewById(R.id.ghj_head_center_title_text)).getText());
		assertEquals(Url.BanshizhilanUrl, shadowOf((WebView) guide.findViewById(R.id.webview_banshi)).getLastLoadedUrl());
		guide.findViewById(R.id.ghj_head_back).performClick();
		assertTrue(guide.isFinishing());
	}

	@Test
	public void opensOnNewerPlatformsAndAnEmptyMarqueeOpensNothing() {
		// Set before the activity starts, so the screen runs under a target of Android N.
		RuntimeEnvironment.getApplication().getApplicationInfo().targetSdkVersion = Build.VERSION_CODES.N;
		GHJOACenter main = Robolectric.setupActivity(GHJOACenter.class);
		// The name comes from the prefs file written in setUp.
		assertEquals("欢迎您，张三", ((TextView) main.findViewById(R.id.username)).getText().toString());
		// With no message loaded, a marquee click must start nothing.
		main.findViewById(R.id.marqueeTv).performClick();
		assertNull(shadowOf(main).getNextStartedActivity());
	}

	@Test
	public void exitEndsTheAppOnlyWhenConfirmed() {
		GHJOACenter main = Robolectric.setupActivity(GHJOACenter.class);
		// A second screen is opened to show that confirming exit closes other screens too, not
		// only the main one.
		PersonalActivity personal = Robolectric.setupActivity(PersonalActivity.class);
		GridView grid = (GridView) main.findViewById(R.id.gridView1);

		// Position 8 follows the eight screens and is the exit entry.
		grid.performItemClick(null, 8, 8);
		// On this dialog the positive slot holds 取消 (cancel) and the negative slot 确定 (confirm);
		// the label assertion pins which is which.
		clickLatestDialog(DialogInterface.BUTTON_POSITIVE, "取消");
		assertFalse(main.isFinishing());

		grid.performItemClick(null, 8, 8);
		clickLatestDialog(DialogInterface.BUTTON_NEGATIVE, "确定");
		assertTrue(main.isFinishing());
		assertTrue(personal.isFinishing());
	}

	/**
	 * Checks the button text before clicking, then idles the looper so the click's effects run
	 * before the caller's asserts.
	 */
	private static void clickLatestDialog(int button, String label) {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(label, dialog.getButton(button).getText());
		dialog.getButton(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void updateDownloadsThePackageAndStartsTheInstaller() throws Exception {
		// The check path sits under /hzypt1, the path part of genxinBaseUrl in the configured
		// settings.
		String check = "/hzypt1" + Url.getUplevelApk;
		// Only the path of downApk is used as the key, since the server matches on path.
		String download = new URL(Url.downApk).getPath();
		// msg separates its lines with "&", and the dialog is expected to show them on separate
		// lines.
		server.json(check, "{\"success\":true,\"url\":\"ghj.apk\",\"msg\":\"1.修复问题&2.新增功能\",\"appname\":\"ghj-2.apk\"}");
		byte[] apk = "the new package".getBytes("UTF-8");
		server.answers.put(download, apk);

		// Started with isLogin set, as LoginActivity does after a successful login.
		Intent start = new Intent(RuntimeEnvironment.getApplication(), GHJOACenter.class).putExtra("isLogin", true);
		GHJOACenter main = Robolectric.buildActivity(GHJOACenter.class, start).setup().get();
		// The check runs asynchronously, so the test waits for its dialog.
		TestServer.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		Map<String, String> sent = server.requests(check).get(0);
		assertEquals("ghjmobile", sent.get("appid"));
		assertEquals("1.0", sent.get("appversion"));
		assertEquals("1", sent.get("verCode"));
		ShadowAlertDialog dialog = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
		assertEquals("软件版本升级", dialog.getTitle());
		assertEquals("1.修复问题\n2.新增功能", dialog.getMessage());

		clickLatestDialog(DialogInterface.BUTTON_POSITIVE, "更新");
		// The download runs in the background; the test waits until the installer intent appears.
		TestServer.await(() -> shadowOf(main).peekNextStartedActivity() != null);
		Intent install = shadowOf(main).getNextStartedActivity();
		// The file is named after appname from the check reply and lies under oadownloads on
		// external storage.
		File saved = new File(Environment.getExternalStorageDirectory(), "oadownloads/ghj-2.apk");
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals(Uri.fromFile(saved), install.getData());
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertArrayEquals(apk, Files.readAllBytes(saved.toPath()));
		// The download request carries appid and the saved user name.
		Map<String, String> form = server.requests(download).get(0);
		assertEquals("ghjmobile", form.get("appid"));
		assertEquals("张三", form.get("username"));
	}
}
