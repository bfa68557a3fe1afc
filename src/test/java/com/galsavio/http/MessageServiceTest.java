/*
 * Robolectric tests of how the main screen surfaces unread messages, checked against a local
 * TestServer. setUp stubs a message list whose first record is m2, so m2 counts as the newest. It
 * also stores a token in the userInfo preferences and sets a system property before any activity
 * starts. awaitNotice waits for the marquee, badge and system notification to reflect that list.
 * Each test then takes a different path to the mark-read request for m2, or confirms that no
 * request is sent.
 */
package com.galsavio.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.example.ghjmobile.R;
import com.five.message.notice.MessageNociceActivity;
import com.galsavio.TestServer;
import com.galsavio.activity.GHJOACenter;
import com.galsavio.tool.Url;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class MessageServiceTest {
	private TestServer server;
	private Application app;

	@Before
	public void setUp() throws Exception {
		server = new TestServer();
		// Two records are served, m2 first, so the badge later reads "2" and the marquee and
		// notification show m2's title.
		server.json(Url.getMessageList, "{\"code\":0,\"list\":[{\"recordid\":\"m2\",\"title\":\"规划公示已更新\"},"
				+ "{\"recordid\":\"m1\",\"title\":\"旧消息\"}]}");
		server.json(Url.sendHasRed, "{\"code\":0}");
		app = RuntimeEnvironment.getApplication();
		// The test later checks that this token is sent as the "token" parameter of the
		// message-list request. commit() writes it synchronously, before any activity reads the
		// preferences.
		app.getSharedPreferences("userInfo", Context.MODE_PRIVATE).edit().putString("token", "t-1").commit();
		// System properties are process-wide, so tearDown clears this one to keep it from leaking
		// into later tests. The third test clears it before building the activity, and in that
		// test a tap sends nothing.
		System.setProperty("robolectric.bindRealServices", "true");
	}

	@After
	public void tearDown() {
		System.clearProperty("robolectric.bindRealServices");
		server.stop();
	}

	/** The 消息通知 cell's count, or null while it is hidden. */
	private static String count(GHJOACenter main) {
		GridView grid = (GridView) main.findViewById(R.id.gridView1);
		// Position 5 of the grid adapter is taken to be the message-notice cell. getView is called
		// with a null convertView, so it inflates a fresh view that shows the adapter's current
		// badge state.
		TextView number = (TextView) grid.getAdapter().getView(5, null, grid).findViewById(R.id.text_hint_number);
		return number.getVisibility() == View.VISIBLE ? number.getText().toString() : null;
	}

	private GHJOACenter awaitNotice(GHJOACenter main) {
		TextView marquee = (TextView) main.findViewById(R.id.marqueeTv);
		// The marquee is filled by background work, so the test polls until it shows the newest
		// title instead of asserting straight away.
		TestServer.await(() -> "规划公示已更新".equals(marquee.getText().toString()));
		assertEquals("t-1", server.requests(Url.getMessageList).get(0).get("token"));
		assertEquals("2", count(main));
		NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// Only the first posted notification is inspected. The shadow records every notification
		// posted through this manager.
		Notification notification = shadowOf(manager).getAllNotifications().get(0);
		assertEquals("你有一条新消息", shadowOf(notification).getContentTitle());
		assertEquals("规划公示已更新", shadowOf(notification).getContentText());
		return main;
	}

	@Test
	public void newestUnreadMessageShowsAndTappingTheMarqueeMarksItRead() {
		GHJOACenter main = awaitNotice(Robolectric.setupActivity(GHJOACenter.class));

		// Tapping the marquee should mark the shown record read and open the message list.
		main.findViewById(R.id.marqueeTv).performClick();
		TestServer.await(() -> server.requests(Url.sendHasRed).size() == 1);
		assertEquals("m2", server.requests(Url.sendHasRed).get(0).get("recordid"));
		assertEquals(MessageNociceActivity.class.getName(),
				shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		// Once m2 is marked read, the marquee falls back to its placeholder text and count()
		// returns null because the badge is hidden.
		assertEquals("暂无最新通知", ((TextView) main.findViewById(R.id.marqueeTv)).getText().toString());
		assertNull(count(main));
	}

	@Test
	public void tappingTheNotificationOpensTheMessagesAndBackOnTheMainScreenMarksItRead() throws Exception {
		ActivityController<GHJOACenter> controller = Robolectric.buildActivity(GHJOACenter.class).setup();
		GHJOACenter main = awaitNotice(controller.get());
		NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

		// Sending the notification's PendingIntent plays the role of a user tap. The started
		// activity is then read from the application shadow rather than the activity shadow.
		shadowOf(manager).getAllNotifications().get(0).contentIntent.send();
		TestServer.await(() -> shadowOf(app).peekNextStartedActivity() != null);
		assertEquals(MessageNociceActivity.class.getName(),
				shadowOf(app).getNextStartedActivity().getComponent().getClassName());
		// Pausing and resuming stands in for the user coming back to the main screen, which is
		// when the mark-read request is expected.
		controller.pause().resume();
		TestServer.await(() -> server.requests(Url.sendHasRed).size() == 1);
		assertEquals("m2", server.requests(Url.sendHasRed).get(0).get("recordid"));
		assertNull(count(main));
	}

	@Test
	public void tappingTheMarqueeBeforeAnyNoticeDoesNothing() {
		// The property is cleared before the activity is built, so no notice reaches the marquee.
		// A tap must then neither start an activity nor send a request.
		System.clearProperty("robolectric.bindRealServices");
		GHJOACenter main = Robolectric.setupActivity(GHJOACenter.class);
		main.findViewById(R.id.marqueeTv).performClick();
		assertNull(shadowOf(main).getNextStartedActivity());
		assertTrue(server.requests(Url.sendHasRed).isEmpty());
	}
}
