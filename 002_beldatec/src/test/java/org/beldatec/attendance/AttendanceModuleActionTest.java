package org.beldatec.attendance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Proxy;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.beldatec.common.MenuItem;
import org.beldatec.common.RecordList;
import org.beldatec.common.database.DBUtil;
import org.beldatec.controller.ActionDispatcher;
import org.beldatec.member.MemberSessionBean;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The attendance-taking module: each form's op posted through ActionDispatcher, as the pages do,
 * on a copy of the shipped database. Keys 8100-8199 are this class's own.
 */
public class AttendanceModuleActionTest {
	private static final String A = "attendance.AttendanceModuleAction.";
	private final Map<String, Object> session = new HashMap<>();

	@BeforeClass
	public static void setUp() throws Exception {
		testutil.TestWeb.start(); // the web tool's own start, from web.xml
		String[] sql = {
			"insert into member (member_seq, member_id, name1, name2, password) values (8101, 'M8101', 'Amy', 'Taker', '" + org.beldatec.common.Tools.md5("pw8101") + "')",
			"insert into member (member_seq, member_id, name1, name2, password) values (8102, 'M8102', 'Ben', 'Plain', '" + org.beldatec.common.Tools.md5("pw8101") + "')",
			"insert into member (member_seq, member_id, name1, name2) values (8103, 'M8103', 'Cleo', 'Zephyrine')",
			"insert into member (member_seq, member_id, name1, name2) values (8104, 'M8104', 'Dora', 'Quillfeather')",
			"insert into member_group (member_group_seq, parent_group_seq, name, start_date, end_date, display_seq) values (8101, 1, 'Group 8101', timestamp '2000-01-01 00:00:00', timestamp '2099-12-31 00:00:00', 8101)",
			"insert into member_group_member values (8101, 1, 8101, timestamp '2000-01-01 00:00:00', timestamp '2099-12-31 00:00:00', null)",
			"insert into member_group_member values (8102, 1, 8102, timestamp '2000-01-01 00:00:00', timestamp '2099-12-31 00:00:00', null)",
			"insert into member_group_member values (8103, 8101, 8103, timestamp '2000-01-01 00:00:00', timestamp '2099-12-31 00:00:00', null)",
			"insert into member_group_member values (8104, 8101, 8104, timestamp '2000-01-01 00:00:00', timestamp '2099-12-31 00:00:00', null)",
			"insert into user (user_seq, member_seq, status) values (8101, 8101, 'A')",
			"insert into user_privilege values (8101, 8101, 8101, 'activityModify')",
			"insert into activity values (8101, 'ACT02', 'CP', 'Open 8101', 'Lee', cast(current_date as timestamp), null, null, localtimestamp, localtimestamp - interval '2' hour, localtimestamp + interval '2' hour, 1, 'note 8101')",
			"insert into activity values (8102, 'ACT02', 'CP', 'Closed 8102', '', cast(current_date as timestamp), null, null, null, localtimestamp - interval '5' hour, localtimestamp - interval '4' hour, 1, '')",
			"insert into activity values (8103, 'ACT02', 'WA', 'Unconfirmed 8103', '', cast(current_date as timestamp), null, null, null, localtimestamp - interval '2' hour, localtimestamp + interval '2' hour, 1, '')",
			"insert into activity_member_group values (8101, 8101, 8101, 0)" };
		for (String s : sql)
			DBUtil.run(s);
	}

	@SuppressWarnings("unchecked")
	private static <T> T proxy(Class<T> c, java.util.function.BiFunction<String, Object[], Object> f) {
		return (T) Proxy.newProxyInstance(c.getClassLoader(), new Class[] { c }, (p, m, a) -> f.apply(m.getName(), a));
	}

	/** posts a form to the dispatcher in this test's session; returns the redirect */
	private String post(String... params) throws Exception {
		Map<String, String> map = new HashMap<>();
		for (int i = 0; i < params.length; i += 2)
			map.put(params[i], params[i + 1]);
		HttpSession s = proxy(HttpSession.class, (m, a) -> {
			if (m.equals("getAttribute")) return session.get(a[0]);
			if (m.equals("setAttribute")) session.put((String) a[0], a[1]);
			return null;
		});
		HttpServletRequest req = proxy(HttpServletRequest.class, (m, a) -> {
			if (m.equals("getSession")) return s;
			if (m.equals("getParameter")) return map.get(a[0]);
			if (m.equals("getParameterNames")) return Collections.enumeration(map.keySet());
			return null;
		});
		String[] url = { null };
		HttpServletResponse res = proxy(HttpServletResponse.class, (m, a) -> {
			if (m.equals("sendRedirect")) url[0] = (String) a[0];
			return null;
		});
		new ActionDispatcher().doPost(req, res);
		return url[0];
	}

	private MemberSessionBean bean() {
		return (MemberSessionBean) session.get(MemberSessionBean.BEAN_NAME);
	}

	private void login() throws Exception {
		post("op", A + "login", "login_id", "M8101", "password", "pw8101");
		post("op", A + "activity.select", "activity_seq", "8101");
	}

	@Test
	public void loginNeedsActivityModify() throws Exception {
		assertEquals("../attendance/login.jsp?login_id=M8101", post("op", A + "login", "login_id", "M8101", "password", "bad"));
		assertEquals("../attendance/login.jsp?login_id=M8102", post("op", A + "login", "login_id", "M8102", "password", "pw8101"));
		assertEquals(null, bean());
		assertEquals(MenuItem.ATTENDANCE__ACTIVITY_SELECT.getPage(), post("op", A + "login", "login_id", "M8101", "password", "pw8101"));
		assertEquals(MenuItem.MODULE__ATTENDANCE, bean().getModule());
	}

	@Test
	public void selectListsOnlyConfirmedOpenActivities() throws Exception {
		RecordList r = Attendance.getActivities();
		assertTrue(r.indexOf("activity_seq", 8101) >= 0);
		assertEquals(-1, r.indexOf("activity_seq", 8102));
		assertEquals(-1, r.indexOf("activity_seq", 8103));
		login();
		assertEquals(MenuItem.ATTENDANCE__TAKE.getPage(), post("op", A + "activity.select", "activity_seq", "8101"));
		assertEquals(8101, bean().getIData("activity_seq"));
	}

	@Test
	public void infoShowsTheChosenActivity() throws Exception {
		login();
		assertEquals(MenuItem.ATTENDANCE__ACTIVITY_INFO.getPage(), post("op", A + "activity_info.read"));
		RecordList atv = Attendance.getActivity(bean().getIData("activity_seq"));
		assertEquals("Open 8101", atv.getS("name", 0));
		assertEquals("Fellowship", atv.getS("type_name", 0));
		assertEquals("Others", atv.getS("venue", 0));
		assertEquals("Group 8101", Attendance.getMemberGroups(8101).getS("name", 0));
	}

	@Test
	public void takeInOutDeleteAndHeadCount() throws Exception {
		login();
		long now = System.currentTimeMillis();
		post("op", A + "take.insert", "insert_member_id", "NOPE81", "sys_time", String.valueOf(now));
		assertEquals("false", bean().getSData("insert_status"));
		assertEquals("NOPE81 Member ID is incorrect", bean().getSData("overlay_msg"));
		// a member outside the activity's groups is refused
		post("op", A + "take.insert", "insert_member_id", "M8102", "sys_time", String.valueOf(now));
		assertEquals("false", bean().getSData("insert_status"));
		// typed in lower case, the member is still named in the message
		post("op", A + "take.insert", "insert_member_id", "m8103", "sys_time", String.valueOf(now - 60000));
		assertEquals("true", bean().getSData("insert_status"));
		assertEquals("Cleo Check In", bean().getSData("overlay_msg"));
		assertEquals(MenuItem.ATTENDANCE__TAKE.getPage(), post("op", A + "take.insert", "insert_member_id", "M8103", "sys_time", String.valueOf(now)));
		assertEquals("Cleo Check Out", bean().getSData("overlay_msg"));
		RecordList list = Attendance.getAttendanceList(8101);
		assertEquals(2, list.size());

		post("op", A + "take.delete", "attendance_list", String.valueOf(list.getI("attendance_seq", 1)));
		assertEquals(1, Attendance.getAttendanceList(8101).size());

		post("op", A + "take.addHeadCount", "hc_mg_seq", "8101", "headcount8101", "3");
		post("op", A + "take.deleteHeadCount", "hc_mg_seq", "8101", "headcount8101", "1");
		assertEquals(2, Attendance.getMemberGroups(8101).getI("headcount", 0));
		assertEquals(3, Attendance.getAttendanceCount(8101).getI("total", 0));
	}

	@Test
	public void searchFindsGroupMembersAndTakes() throws Exception {
		login();
		assertEquals(MenuItem.ATTENDANCE__SEARCH.getPage(), post("op", A + "search.load", "s_name", "quill"));
		RecordList r = Attendance.getMemberInAllowedGroup(8101, bean().getSData("s_name"));
		assertEquals(1, r.size());
		assertEquals("", r.getS("status", 0));
		post("op", A + "search.take", "s_member_id", r.getS("member_id", 0));
		assertEquals("In", Attendance.getMemberInAllowedGroup(8101, "quill").getS("status", 0));
	}
}
