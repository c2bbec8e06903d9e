/*
 * Drives the member portal through HTTP, as a browser would. The web tool starts once and stays
 * up, so rows seeded here persist in its database for the whole test JVM. Each test inserts its
 * own member with member(), which gives it a password and a current group, and logs in as that
 * member with login(). It then posts a job to the dispatcher, checks the redirect location, and
 * fetches that page to check its text. Keys differ per test, so tests can share the database
 * without clashing.
 */
package org.beldatec.member;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.mail.internet.MimeMessage;

import org.beldatec.common.Tools;
import org.beldatec.common.database.DBUtil;
import org.junit.BeforeClass;
import org.junit.Test;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.GreenMailUtil;

import testutil.TestWeb;

/** The member portal jobs, through the served pages and the dispatcher (keys 7101-7199). */
public class MemberPortalTest {
	/**
	 * Each op value is this prefix plus the job, so "login" posts
	 * "member.MemberModuleAction.login".
	 */
	private static final String OP = "member.MemberModuleAction.";

	@BeforeClass
	public static void start() throws Exception {
		// TestWeb.start returns at once if the server is already up, so other test classes reuse
		// the same server and data.
		TestWeb.start();
	}

	/** A member in the root group (privilege WEB) with a password, as set in the desktop. */
	private static void member(int seq, String login_id, String email) {
		// The password is stored as Tools.md5("pw"+seq) and member_id as "M"+seq, so member 7101
		// logs in as "M7101" or "tw7101" with "pw7101".
		DBUtil.run("insert into member (member_seq,member_id,name1,name2,login_id,password,email,receipt_type)"
				+ " values (?,?,?,?,?,?,?,?)", new Object[] {seq, "M" + seq, "Chan", "Tai Man " + seq,
				login_id, Tools.md5("pw" + seq), email, "P"});
		// The group row reuses the member's seq as its own key, which lets a test later end this
		// membership by that key. Group 1 with a 2000-2099 window keeps the member current.
		DBUtil.run("insert into member_group_member (member_group_member_seq,member_group_seq,member_seq,"
				+ "start_date,end_date) values (?,1,?,'2000-01-01 00:00:00','2099-12-31 00:00:00')",
				new Object[] {seq, seq});
	}

	/**
	 * The client keeps the session cookie, so later calls on the returned client act as this
	 * member. The outcome is only in c.location.
	 */
	private static TestWeb.Client login(String id, String pwd) throws Exception {
		TestWeb.Client c = new TestWeb.Client();
		c.post("op", OP + "login", "login_id", id, "password", pwd);
		return c;
	}

	@Test
	public void loginByMemberIdOrLoginId() throws Exception {
		member(7101, "tw7101", "a7101@example.org");
		TestWeb.Client c = new TestWeb.Client();
		// get returns "" when it is redirected, so the concatenation equals the location alone.
		assertEquals("/member/login.jsp", c.get("/member/member_info.jsp") + c.location);
		// A failed login redirects back with the login_id, and the login page then refills that
		// field.
		assertEquals("/member/login.jsp?login_id=tw7101", c.post("op", OP + "login", "login_id", "tw7101", "password", "bad"));
		String page = c.get(c.location);
		assertTrue(page.contains("Login failed"));
		assertTrue(page.contains("value=\"tw7101\""));
		assertEquals("/member/member_info.jsp", login("M7101", "pw7101").location);
		// "TW7101" is matched against the stored "tw7101", so login_id is accepted in another
		// case.
		c = login("TW7101", "pw7101");
		assertEquals("/member/member_info.jsp", c.location);
		assertTrue(c.get("/member/member_info.jsp").contains("Tai Man 7101"));
		// with a password but in no current group holding WEB, a member cannot log in
		DBUtil.run("update member_group_member set end_date='2001-01-01 00:00:00' where member_group_member_seq=7101");
		assertEquals("/member/login.jsp?login_id=tw7101", login("tw7101", "pw7101").location);
	}

	@Test
	public void infoUpdateRefusesAnotherMembersLoginId() throws Exception {
		member(7111, "tw7111", "a7111@example.org");
		member(7112, "tw7112", "a7112@example.org");
		TestWeb.Client c = login("tw7111", "pw7111");
		// "TW7112" is refused as the login_id of member 7112 despite the case difference, and
		// member 7111 keeps "tw7111".
		assertEquals("/member/member_info.jsp?err=login_id",
				c.post("op", OP + "info.update", "login_id", "TW7112", "email", "b@example.org", "receipt_type", "E"));
		assertTrue(c.get(c.location).contains("used by another member"));
		assertEquals("tw7111", new Member(7111).getLogin_id());
		assertEquals("/member/update_msg.jsp",
				c.post("op", OP + "info.update", "login_id", "new7111", "email", "b7111@example.org", "receipt_type", "E"));
		assertTrue(c.get(c.location).contains("updated"));
		Member m = new Member(7111);
		assertEquals("new7111 b7111@example.org E", m.getLogin_id() + " " + m.getEmail() + " " + m.getReceipt_type());
	}

	@Test
	public void attendanceByYearAndType() throws Exception {
		member(7121, "tw7121", "a7121@example.org");
		Object[][] atv = {{7121, "ACT01", "Service 7121", "2025-03-02"}, {7122, "ACT02", "Fellowship 7122", "2025-03-08"},
				{7123, "ACT01", "Service 7123", "2024-03-03"}};
		for (Object[] a : atv) {
			DBUtil.run("insert into activity (activity_seq,type,status,name,date,start_time,end_time) values (?,?,'CP',?,?,?,?)",
					new Object[] {a[0], a[1], a[2], a[3] + " 00:00:00", a[3] + " 10:00:00", a[3] + " 12:00:00"});
			DBUtil.run("insert into activity_member_group (activity_member_group_seq,activity_seq,member_group_seq,headcount)"
					+ " values (?,?,1,0)", new Object[] {a[0], a[0]});
		}
		// Only activity 7121 has an attendance row, so 7122 is shown as "Absent".
		DBUtil.run("insert into attendance (attendance_seq,activity_seq,member_seq,in_time) values (7121,7121,7121,"
				+ "'2025-03-02 09:58:00')");
		TestWeb.Client c = login("tw7121", "pw7121");
		assertEquals("/member/member_attendance.jsp", c.post("op", OP + "attendance.read", "atv_year", "2025", "atv_type", ""));
		String page = c.get(c.location);
		// The in_time 2025-03-02 09:58 appears as "02/03/2025 09:58", that is dd/MM/yyyy HH:mm.
		assertTrue(page.contains("Service 7121") && page.contains("02/03/2025 09:58"));
		assertTrue(page.contains("Fellowship 7122") && page.contains("Absent"));
		assertFalse(page.contains("Service 7123"));
		// An empty atv_type lists every type, while "ACT02" keeps only Fellowship 7122.
		c.post("op", OP + "attendance.read", "atv_year", "2025", "atv_type", "ACT02");
		page = c.get(c.location);
		assertTrue(page.contains("Fellowship 7122"));
		assertFalse(page.contains("Service 7121"));
	}

	@Test
	public void approvedReceiptsByTypeAndDates() throws Exception {
		member(7131, "tw7131", "a7131@example.org");
		Object[][] rc = {{7131, "CP", "2025-05-10", "OF", "RST01", "1234.50"}, {7132, "WA", "2025-05-11", "OF", "RST01", "99.00"},
				{7133, "CP", "2025-07-01", "OF", "RST01", "20.00"}, {7134, "CP", "2025-05-12", "CH", "RST02", "30.00"}};
		for (Object[] r : rc) {
			DBUtil.run("insert into receipt (receipt_seq,id,date,status,offer_from,member_seq) values (?,?,?,?,'Chan',7131)",
					new Object[] {r[0], "R" + r[0], r[2] + " 00:00:00", r[1]});
			DBUtil.run("insert into receipt_item (receipt_item_seq,receipt_seq,type,sub_type,target_date,note,amount)"
					+ " values (?,?,?,?,?,?,?)", new Object[] {r[0], r[0], r[3], r[4], r[2] + " 00:00:00", "note" + r[0],
					new java.math.BigDecimal((String) r[5])});
		}
		TestWeb.Client c = login("tw7131", "pw7131");
		assertEquals("/member/member_receipt.jsp", c.post("op", OP + "receipt.read", "rc_type", "OF", "rc_sub_type", "",
				"rc_start_date", "01/05/2025", "rc_end_date", "30/06/2025"));
		String page = c.get(c.location);
		assertTrue(page.contains("R7131") && page.contains("1,234.50"));
		assertFalse(page.contains("R7132") || page.contains("R7133") || page.contains("R7134"));
	}

	@Test
	public void changedPasswordLogsIn() throws Exception {
		member(7141, "tw7141", "a7141@example.org");
		TestWeb.Client c = login("tw7141", "pw7141");
		// Only the end of the redirect is checked.
		assertTrue(c.post("op", OP + "password.read").endsWith("/member_password.jsp"));
		assertTrue(c.get(c.location).contains("New Password"));
		assertEquals("/member/update_msg.jsp", c.post("op", OP + "password.update", "password", "new7141"));
		assertEquals("/member/member_info.jsp", login("tw7141", "new7141").location);
		// The old password now fails. startsWith is used because the login redirect carries the
		// login_id as a query string.
		assertTrue(login("tw7141", "pw7141").location.startsWith("/member/login.jsp"));
	}

	@Test
	public void resetPasswordMailsANewOne() throws Exception {
		member(7151, "tw7151", "a7151@example.org");
		GreenMail mail = TestWeb.mail();
		TestWeb.Client c = new TestWeb.Client();
		// Both fields are echoed back URL-encoded ("@" as %40), and reset_msg=email marks the
		// address that does not match the member.
		assertEquals("/member/reset_password.jsp?reset_login_id=tw7151&reset_email=x%40example.org&reset_msg=email",
				c.post("op", OP + "reset_password", "reset_login_id", "tw7151", "reset_email", "x@example.org"));
		assertTrue(c.get(c.location).contains("does not match"));
		assertTrue(c.post("op", OP + "reset_password", "reset_login_id", "no7151", "reset_email", "a7151@example.org")
				.endsWith("reset_msg=login_id"));
		assertTrue(c.get(c.location).contains("not found"));
		assertEquals("/member/reset_ok.jsp?reset_email=a7151%40example.org",
				c.post("op", OP + "reset_password", "reset_login_id", "tw7151", "reset_email", "a7151@example.org"));
		assertTrue(c.get(c.location).contains("sent to a7151@example.org"));
		MimeMessage m = null;
		// Polls up to 100 times, sleeping 100 ms after each pass, until a message to the member's
		// address is found. If none arrives, m stays null.
		for (int i = 0; i < 100 && m == null; i++, Thread.sleep(100)) {
			for (MimeMessage each : mail.getReceivedMessages()) {
				// Only the first recipient of each message is compared.
				if (each.getAllRecipients()[0].toString().equals("a7151@example.org")) m = each;
			}
		}
		// Captures the six word characters after "new password is: ", which then log the member
		// in.
		Matcher pwd = Pattern.compile("new password is: (\\w{6})").matcher(GreenMailUtil.getBody(m));
		assertTrue(pwd.find());
		assertEquals("/member/member_info.jsp", login("tw7151", pwd.group(1)).location);
	}
}
