/*
 * Tests the online appointment screen against TestServer, which serves the project list with its
 * services and conditions, the unit's contacts and the submit endpoint. The cases cover choosing a
 * project and filling the form through to the submitted parameters, and each validation message in
 * its order. They also cover a content with no service entry, an empty project list, contact lists
 * without the user or empty, and the server's refusal codes. Each test writes the token and user
 * name to preferences before a screen starts.
 */
package com.galsavio.ghj.appointment_online;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;

import com.example.ghjmobile.R;
import com.galsavio.TestServer;
import com.galsavio.tool.Url;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class Appointment_onlineActivityTest {
	/**
	 * Two projects: 滨江花园 has the items 方案审查 and 规划核实, and 城北学校 has only 方案审查. The service list
	 * gives 方案审查 two conditions and 规划核实 none.
	 */
	private static final String MISSION = "{\"code\":0,\"list\":["
			+ project("滨江花园", "p1", "cm1", "{\"name\":\"n1\",\"value\":\"方案审查\"},{\"name\":\"n2\",\"value\":\"规划核实\"}")
			+ "," + project("城北学校", "p2", "cm2", "{\"name\":\"n3\",\"value\":\"方案审查\"}")
			+ "],\"reservationservice\":[{\"id\":\"s1\",\"name\":\"方案审查\",\"childList\":"
			+ "[{\"id\":\"c1\",\"name\":\"总平面图\"},{\"id\":\"c2\",\"name\":\"效果图\"}]},"
			+ "{\"id\":\"s2\",\"name\":\"规划核实\",\"childList\":[]}]}";
	/**
	 * Three contacts; the first matches the logged-in user 张三 and is expected as the default.
	 */
	private static final String USERS = "{\"code\":0,\"list\":[{\"name\":\"张三\",\"phone\":\"13800000001\"},"
			+ "{\"name\":\"李四\",\"phone\":\"13800000002\"},{\"name\":\"王五\",\"phone\":\"13800000003\"}]}";
	private TestServer server;
	private Appointment_onlineActivity screen;

	/**
	 * Builds one project's JSON; every project shares the same manager, phone, department and
	 * company, so only the name, ids and items vary.
	 */
	private static String project(String name, String id, String missionId, String nodes) {
		return "{\"projectname\":\"" + name + "\",\"projectid\":\"" + id + "\",\"id\":\"" + missionId
				+ "\",\"adminName\":\"王经办\",\"adminPhone\":\"0571-1234\",\"hostdepartment\":\"规划科\","
				+ "\"companyname\":\"甲公司\",\"nodelist\":[" + nodes + "]}";
	}

	@Before
	public void setUp() throws Exception {
		server = new TestServer();
		server.json(Url.getReservationMission, MISSION);
		server.json(Url.getUserByComany, USERS);
		server.json(Url.compileReservation, "{\"code\":0}");
		// Committed before any screen starts, so its token read sees t-1.
		RuntimeEnvironment.getApplication().getSharedPreferences("userInfo", Context.MODE_PRIVATE).edit()
				.putString("token", "t-1").putString("usernames", "张三").commit();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/** Opens the screen and waits until the unit's contacts, which load after the projects, are in. */
	private void open() throws Exception {
		screen = Robolectric.setupActivity(Appointment_onlineActivity.class);
		// unitUserArr is private, so reflection reads it; it turns non-null once the contacts
		// reply has been handled.
		Field contacts = Appointment_onlineActivity.class.getDeclaredField("unitUserArr");
		contacts.setAccessible(true);
		TestServer.await(() -> {
			try {
				return contacts.get(screen) != null;
			} catch (IllegalAccessException e) {
				throw new AssertionError(e);
			}
		});
	}

	private TextView text(int id) {
		return (TextView) screen.findViewById(id);
	}

	private void submitShows(String toast) {
		screen.findViewById(R.id.anjuanview_submit).performClick();
		// Only the latest toast is compared, so each check must raise a new toast.
		assertEquals(toast, ShadowToast.getTextOfLatestToast());
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	private void tickConditions() {
		// Each condition row has its own checkbox; ticking every one satisfies the rule that all
		// conditions must be checked.
		LinearLayout conditions = (LinearLayout) screen.findViewById(R.id.nodeList01);
		for (int i = 0; i < conditions.getChildCount(); i++) {
			((CheckBox) conditions.getChildAt(i).findViewById(R.id.nodelistCheckbox)).setChecked(true);
		}
	}

	private void pickContact(String name) {
		text(R.id.ghj_appointment_lianxiren_spinner).performClick();
		ShadowAlertDialog dialog = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
		CharSequence[] items = dialog.getItems();
		for (int i = 0; i < items.length; i++) {
			// Clicks every item whose label matches; the names here are unique, so only one click
			// happens.
			if (items[i].equals(name)) {
				dialog.clickOnItem(i);
			}
		}
		idle();
	}

	@Test
	public void chosenAppointmentIsSubmitted() throws Exception {
		open();
		// After loading, the form holds the first project, the first contact (the user) and that
		// contact's phone.
		assertEquals("滨江花园", text(R.id.ghj_appointment_name_spinner).getText().toString());
		assertEquals("张三", text(R.id.ghj_appointment_lianxiren_spinner).getText().toString());
		assertEquals("13800000001", text(R.id.ghj_appointment_lianxidianhua_edit).getText().toString());

		text(R.id.ghj_appointment_name_spinner).performClick();
		// The project picker is a popup whose content is a ListView, as SpinnerPopWindow builds
		// it.
		ListView projects = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		// Position 1 picks 城北学校; performItemClick passes that position to the listener.
		projects.performItemClick(null, 1, 1);
		idle();
		assertEquals("城北学校", text(R.id.ghj_appointment_name_spinner).getText().toString());
		assertEquals("规划科", text(R.id.ghj_appointment_zhubankeshi_tv).getText().toString());
		// 方案审查 is 城北学校's only item, and its two conditions c1 and c2 appear as rows.
		assertEquals("方案审查", ((Spinner) screen.findViewById(R.id.ghj_appointment_shenqingneirong_spinner)).getSelectedItem());
		assertEquals(2, ((LinearLayout) screen.findViewById(R.id.nodeList01)).getChildCount());
		tickConditions();

		Calendar tomorrow = Calendar.getInstance();
		tomorrow.add(Calendar.DAY_OF_MONTH, 1);
		text(R.id.ghj_appointment_yuyueshijian_edit).performClick();
		AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
		((DatePicker) picker.findViewById(R.id.datepicker)).updateDate(tomorrow.get(Calendar.YEAR),
				tomorrow.get(Calendar.MONTH), tomorrow.get(Calendar.DAY_OF_MONTH));
		((TimePicker) picker.findViewById(R.id.timepicker)).setHour(9);
		((TimePicker) picker.findViewById(R.id.timepicker)).setMinute(5);
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		// Expected as yyyy-MM-dd plus a zero-padded hour and minute, so 9:05 shows as 09:05.
		String time = new SimpleDateFormat("yyyy-MM-dd").format(tomorrow.getTime()) + " 09:05";
		assertEquals(time, text(R.id.ghj_appointment_yuyueshijian_edit).getText().toString());

		text(R.id.ghj_appointment_designInstitutename_edit).setText("赵工");
		text(R.id.ghj_appointment_designInstitutePhone_edit).setText("13900000000");
		pickContact("李四");
		pickContact("王五");
		// Removing a row puts the name back in the pick list and out of the submitted contacts.
		LinearLayout rows = (LinearLayout) screen.findViewById(R.id.new_add_layout);
		// Removes the second added row, 王五 at index 1.
		rows.getChildAt(1).findViewById(R.id.unit_remove).performClick();
		assertEquals(1, rows.getChildCount());
		text(R.id.ghj_appointment_lianxiren_spinner).performClick();
		// 王五 is the first name left to pick, since 张三 and 李四 are already in the form.
		assertEquals("王五", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getItems()[0]);
		ShadowAlertDialog.getLatestAlertDialog().dismiss();

		screen.findViewById(R.id.anjuanview_submit).performClick();
		// A successful submit finishes the screen; waiting on that covers the asynchronous
		// request.
		TestServer.await(screen::isFinishing);
		assertEquals("预约成功", ShadowToast.getTextOfLatestToast());
		Map<String, String> sent = server.requests(Url.compileReservation).get(0);
		assertEquals("t-1", sent.get("token"));
		assertEquals("p2", sent.get("projectid"));
		assertEquals("cm2", sent.get("companymisstionid"));
		// s1 is the service id of 方案审查, the content chosen for 城北学校.
		assertEquals("s1", sent.get("nodeId"));
		// Seconds ":00" are appended to the shown time.
		assertEquals(time + ":00", sent.get("timeofappointment"));
		assertEquals("规划科", sent.get("hostdepartment"));
		assertEquals("赵工", sent.get("designInstitutename"));
		assertEquals("13900000000", sent.get("designInstitutephone"));
		// unitcontact is a JSON array: the default contact first, then each added row still
		// present.
		JSONArray contacts = new JSONArray(sent.get("unitcontact"));
		assertEquals(2, contacts.length());
		assertEquals("张三", contacts.getJSONObject(0).getString("name"));
		assertEquals("13800000001", contacts.getJSONObject(0).getString("phone"));
		assertEquals("李四", contacts.getJSONObject(1).getString("name"));
		assertEquals("13800000002", contacts.getJSONObject(1).getString("phone"));
	}

	@Test
	public void submitShowsTheFirstFailingCheck() throws Exception {
		open();
		// Checks run in a fixed order and only the first failing one is shown; each step fixes one
		// field and expects the next message.
		submitShows("预约时间不能为空");
		Calendar tomorrow = Calendar.getInstance();
		tomorrow.add(Calendar.DAY_OF_MONTH, 1);
		// A format without seconds, as the picker writes it.
		text(R.id.ghj_appointment_yuyueshijian_edit).setText(new SimpleDateFormat("yyyy-MM-dd HH:mm").format(tomorrow.getTime()));
		submitShows("设计院联系人不能为空");
		text(R.id.ghj_appointment_designInstitutename_edit).setText("赵工");
		submitShows("设计院联系电话不能为空");
		text(R.id.ghj_appointment_designInstitutePhone_edit).setText("13900000000");
		// The default project's default content, 方案审查, still has two unticked conditions.
		submitShows("方案中条件必须全部完成并选中才能进行预约");
		tickConditions();
		text(R.id.ghj_appointment_designInstitutename_edit).setText("赵工\uD83D\uDE00");
		submitShows("不支持表情输入");
		// Eleven characters (five pairs plus one) are rejected as too long, while two pass.
		text(R.id.ghj_appointment_designInstitutename_edit).setText("赵工赵工赵工赵工赵工赵");
		submitShows("输入名字过长,请重新输入");
		text(R.id.ghj_appointment_designInstitutename_edit).setText("赵工");
		// A past date is rejected only after all the field checks have passed.
		text(R.id.ghj_appointment_yuyueshijian_edit).setText("2020-01-01 10:00");
		submitShows("预约时间不能小于当前日期");
		// None of the failed submits reached the server.
		assertTrue(server.requests(Url.compileReservation).isEmpty());

		// A content without conditions needs no ticks.
		text(R.id.ghj_appointment_yuyueshijian_edit).setText(new SimpleDateFormat("yyyy-MM-dd HH:mm").format(tomorrow.getTime()));
		((Spinner) screen.findViewById(R.id.ghj_appointment_shenqingneirong_spinner)).setSelection(1);
		idle();
		// 规划核实 has an empty childList, so no condition rows appear.
		assertEquals(0, ((LinearLayout) screen.findViewById(R.id.nodeList01)).getChildCount());
		screen.findViewById(R.id.anjuanview_submit).performClick();
		TestServer.await(screen::isFinishing);
		assertEquals("s2", server.requests(Url.compileReservation).get(0).get("nodeId"));
	}

	@Test
	public void contentWithoutServiceEntryIsSubmittedWithoutConditions() throws Exception {
		// 竣工验收 has no entry in reservationservice at all, unlike 规划核实, which has an entry with no
		// conditions.
		server.json(Url.getReservationMission, "{\"code\":0,\"list\":["
				+ project("滨江花园", "p1", "cm1", "{\"name\":\"n9\",\"value\":\"竣工验收\"}") + "],\"reservationservice\":[]}");
		open();
		Calendar tomorrow = Calendar.getInstance();
		tomorrow.add(Calendar.DAY_OF_MONTH, 1);
		text(R.id.ghj_appointment_yuyueshijian_edit).setText(new SimpleDateFormat("yyyy-MM-dd HH:mm").format(tomorrow.getTime()));
		text(R.id.ghj_appointment_designInstitutename_edit).setText("赵工");
		text(R.id.ghj_appointment_designInstitutePhone_edit).setText("13900000000");
		// No ticks are needed, since an item without a service entry shows no condition rows.
		screen.findViewById(R.id.anjuanview_submit).performClick();
		TestServer.await(screen::isFinishing);
		assertEquals("p1", server.requests(Url.compileReservation).get(0).get("projectid"));
	}

	@Test
	public void noProjectsSaysSoAndSubmitAsksForOne() throws Exception {
		server.json(Url.getReservationMission, "{\"code\":0,\"list\":[],\"reservationservice\":[]}");
		open();
		assertEquals("当前无项目可预约", ShadowToast.getTextOfLatestToast());
		// The project picker is made unclickable when there is nothing to pick.
		assertFalse(text(R.id.ghj_appointment_name_spinner).isClickable());
		// The project check comes before the time check, so this message is the first one shown.
		submitShows("请选择项目名称");
	}

	@Test
	public void contactListsWithoutTheUserOrEmpty() throws Exception {
		// A list that lacks the user, so both names should appear in the picker.
		server.json(Url.getUserByComany, "{\"code\":0,\"list\":[{\"name\":\"李四\",\"phone\":\"1\"},{\"name\":\"王五\",\"phone\":\"2\"}]}");
		open();
		text(R.id.ghj_appointment_lianxiren_spinner).performClick();
		assertEquals(2, shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getItems().length);
		ShadowAlertDialog.getLatestAlertDialog().dismiss();

		server.json(Url.getUserByComany, "{\"code\":0,\"list\":[]}");
		// reset clears the last dialog, so the null check below sees only what the second screen
		// shows.
		ShadowAlertDialog.reset();
		open();
		text(R.id.ghj_appointment_lianxiren_spinner).performClick();
		// With no contacts, a click on the picker opens no dialog.
		assertEquals(null, ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void serverRefusalsAreShown() {
		// Code 1000 shows desc as a toast.
		server.json(Url.getReservationMission, "{\"code\":1000,\"desc\":\"暂无权限\"}");
		screen = Robolectric.setupActivity(Appointment_onlineActivity.class);
		TestServer.await(() -> "暂无权限".equals(ShadowToast.getTextOfLatestToast()));
		// No dialog stays open after a 1000 refusal.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());

		// Code 900 makes the screen ask the user to log in again, with a message that the account
		// is in use on another device.
		server.json(Url.getReservationMission, "{\"code\":900}");
		screen = Robolectric.setupActivity(Appointment_onlineActivity.class);
		TestServer.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog quit = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("您的账号已在其他设备登录,请重新登录", shadowOf(quit).getMessage());
		// The negative button closes the screen.
		quit.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		idle();
		assertTrue(screen.isFinishing());
	}
}
