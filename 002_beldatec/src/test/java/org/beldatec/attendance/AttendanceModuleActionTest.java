/*
 * Checks the attendance module through its dispatcher: a client posts each op as a page form
 * would, and the tests read the redirect target or the page it leads to. Setup inserts one taker
 * with the activityModify privilege, a second member with the same password but no user row, two
 * members of Group 8101, and three activities of which only 8101 is open and linked to that group.
 * Each test logs in with a client of its own.
 */
package org.beldatec.attendance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.beldatec.common.database.DBUtil;
import org.junit.BeforeClass;
import org.junit.Test;

import testutil.TestWeb;

/**
 * The attendance-taking pages: each form posted to the dispatcher, as the pages do, and the page
 * it redirects to read back. Keys 8100-8199 are this class's own.
 */
public class AttendanceModuleActionTest {
	/**
	 * The class part of every op; ActionDispatcher passes what follows, such as login, to the
	 * action's process.
	 */
	private static final String A = "attendance.AttendanceModuleAction.";

	@BeforeClass
	public static void setUp() throws Exception {
		TestWeb.start();
		// Activity 8101 runs from two hours before the insert to two hours after, 8102 ended four
		// hours before it and 8103 has status WA; only 8101 is linked to a group, Group 8101,
		// whose members are 8103 and 8104.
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

	/** logged in as the taker, with the open activity chosen */
	private static TestWeb.Client login() throws Exception {
		TestWeb.Client c = new TestWeb.Client();
		c.post("op", A + "login", "login_id", "M8101", "password", "pw8101");
		c.post("op", A + "activity.select", "activity_seq", "8101");
		return c;
	}

	private static String take(TestWeb.Client c, String id, long time) throws Exception {
		// sys_time is the take time in milliseconds, so a test can set the order of check-in and
		// check-out.
		return c.page("op", A + "take.insert", "insert_member_id", id, "sys_time", String.valueOf(time));
	}

	@Test
	public void loginNeedsActivityModifyAndListsOnlyConfirmedOpenActivities() throws Exception {
		TestWeb.Client c = new TestWeb.Client();
		// A wrong password redirects back to the login page with the id kept in the query.
		assertEquals("/attendance/login.jsp?login_id=M8101", c.post("op", A + "login", "login_id", "M8101", "password", "bad"));
		assertTrue(c.get(c.location).contains("Login failed"));
		// The right password but no user row or privilege is refused the same way.
		assertEquals("/attendance/login.jsp?login_id=M8102", c.post("op", A + "login", "login_id", "M8102", "password", "pw8101"));
		assertEquals("/attendance/activity_select.jsp", c.post("op", A + "login", "login_id", "M8101", "password", "pw8101"));
		String page = c.get(c.location);
		assertTrue(page.contains("Open 8101"));
		// 8102 has ended and 8103 has status WA, so neither is offered.
		assertFalse(page.contains("Closed 8102") || page.contains("Unconfirmed 8103"));
		page = c.page("op", A + "activity.select", "activity_seq", "8101");
		assertTrue(page.contains("Take Attendance: Fellowship - Open 8101"));
	}

	@Test
	public void infoShowsTheChosenActivity() throws Exception {
		String page = login().page("op", A + "activity_info.read");
		assertTrue(page.contains("Open 8101") && page.contains("Fellowship") && page.contains("Others"));
		assertTrue(page.contains("Group 8101"));
	}

	@Test
	public void takeInOutDeleteAndHeadCount() throws Exception {
		TestWeb.Client c = login();
		long now = System.currentTimeMillis();
		assertTrue(take(c, "NOPE81", now).contains("NOPE81 Member ID is incorrect"));
		// a member outside the activity's groups is refused
		assertTrue(take(c, "M8102", now).contains("class=\"LV_invalid\""));
		// typed in lower case, the member is still named in the message
		String page = take(c, "m8103", now - 60000);
		assertTrue(page.contains("class=\"Msg\"") && page.contains("Cleo Check In"));
		// The second take, one minute after the first, checks the same member out, and the count
		// shows 1.
		page = take(c, "M8103", now);
		assertTrue(page.contains("Cleo Check Out") && page.contains("Attendance: 1 "));
		// After two finds, group(1) holds the second option's value, and that entry is deleted
		// next.
		Matcher options = Pattern.compile("<option value=\"(\\d+)\"").matcher(page);
		assertTrue(options.find() && options.find());

		page = c.page("op", A + "take.delete", "attendance_list", options.group(1));
		assertFalse(page.contains("value=\"" + options.group(1) + "\""));
		// The head count for group 8101 is sent in the field headcount8101, named by the group
		// key.
		c.page("op", A + "take.addHeadCount", "hc_mg_seq", "8101", "headcount8101", "3");
		page = c.page("op", A + "take.deleteHeadCount", "hc_mg_seq", "8101", "headcount8101", "1");
		// Read after adding 3 and then posting a delete of 1 through the head-count ops.
		assertTrue(page.contains("Attendance: 3 "));
	}

	@Test
	public void searchFindsGroupMembersAndTakes() throws Exception {
		TestWeb.Client c = login();
		// Part of a surname in lower case finds Quillfeather and not the other member of the
		// group.
		String page = c.page("op", A + "search.load", "s_name", "quill");
		assertTrue(page.contains("Quillfeather") && !page.contains("Zephyrine"));
		// No In mark before the take, one after it.
		assertFalse(page.contains(">\nIn\n<"));
		page = c.page("op", A + "search.take", "s_member_id", "M8104");
		assertTrue(page.contains("Quillfeather") && page.contains(">\nIn\n<"));
	}
}
