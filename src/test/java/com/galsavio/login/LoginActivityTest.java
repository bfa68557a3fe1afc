/*
 * Robolectric tests of the login screen against a local TestServer. login() fills both fields and
 * clicks the button. The tests then check which parameters reached the server, which activity was
 * started and which toast was shown. The first test follows a successful login onto the main
 * screen; the second works through three refusals on the same activity.
 */
package com.galsavio.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.example.ghjmobile.R;
import com.galsavio.TestServer;
import com.galsavio.activity.GHJOACenter;
import com.galsavio.tool.Url;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
	private TestServer server;
	private LoginActivity activity;

	@Before
	public void setUp() throws Exception {
		server = new TestServer();
		activity = Robolectric.setupActivity(LoginActivity.class);
	}

	@After
	public void tearDown() {
		server.stop();
	}

	private void login(String user, String password) {
		((EditText) activity.findViewById(R.id.userid)).setText(user);
		((EditText) activity.findViewById(R.id.passwd)).setText(password);
		activity.findViewById(R.id.login).performClick();
	}

	@Test
	public void goodCredentialsReachTheMainScreenShowingTheName() {
		server.json(Url.loginUrl, "{\"code\":0,\"token\":\"t-1\",\"username\":\"张三\"}");
		login("zhangsan", "123456");
		// The request runs in the background, and finishing the activity is the signal that it
		// succeeded.
		TestServer.await(activity::isFinishing);

		Map<String, String> sent = server.requests(Url.loginUrl).get(0);
		assertEquals("zhangsan", sent.get("username"));
		assertEquals("123456", sent.get("password"));
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(GHJOACenter.class.getName(), next.getComponent().getClassName());
		// The main screen reads this extra. With it set, the main screen also asks for the
		// upgrade-check path.
		assertTrue(next.getBooleanExtra("isLogin", false));

		// The main screen is built from the captured intent so that it receives the same extras a
		// real launch would carry.
		GHJOACenter main = Robolectric.buildActivity(GHJOACenter.class, next).setup().get();
		assertEquals("欢迎您，张三", ((TextView) main.findViewById(R.id.username)).getText().toString());
		// Started after a login, the main screen checks for a new version.
		TestServer.await(() -> server.requests("/hzypt1" + Url.getUplevelApk).size() == 1);
	}

	@Test
	public void emptyFieldsWrongPasswordAndNetworkFailureAreRefused() {
		// An empty password is rejected before any request goes out.
		login("zhangsan", "");
		assertEquals("用户名和密码不能为空", ShadowToast.getTextOfLatestToast());
		assertTrue(server.requests(Url.loginUrl).isEmpty());

		// A code of 1000 is refused, and the server's desc text is shown as the toast.
		server.json(Url.loginUrl, "{\"code\":1000,\"desc\":\"用户名或密码错误\"}");
		login("zhangsan", "bad");
		TestServer.await(() -> "用户名或密码错误".equals(ShadowToast.getTextOfLatestToast()));

		// With no stubbed answers, the next login gets no usable reply, and the activity must show
		// its network-error toast and stay open.
		server.answers.clear();
		login("zhangsan", "bad");
		TestServer.await(() -> "网络异常，请重试".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(!activity.isFinishing());
		assertNull(shadowOf(activity).getNextStartedActivity());
	}
}
