/*
 * Drives the venue reservation pages over HTTP as member 9001, who logs in with "venue9001". setUp
 * seeds this member, two venues and two equipment rows, and points the mail settings at a
 * GreenMail server. Each test posts forms through a logged-in client, then checks the redirect,
 * the page text, database rows, VenueRequest helpers or the mails sent. Reservation days are
 * counted from the current date, so runs on any day stay within the venues' request window. Tests
 * use 10, 20 and 30 days ahead, so their bookings do not meet.
 */
package org.beldatec.venue;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.stream.Stream;

import javax.mail.internet.MimeMessage;

import org.beldatec.common.RecordList;
import org.beldatec.common.TimeUtil;
import org.beldatec.common.Tools;
import org.beldatec.common.database.DBUtil;
import org.junit.BeforeClass;
import org.junit.Test;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.GreenMailUtil;

import testutil.TestWeb;

/** The venue reservation pages: each form posted to the dispatcher and the page it leads to read back. */
public class VenueModuleTest {
    /**
     * Each op value is this prefix plus the job, so "login" posts "venue.VenueModuleAction.login".
     */
    private static final String V = "venue.VenueModuleAction.";
    /**
     * Set once in setUp and scanned by mailTo.
     */
    private static GreenMail mail;
    /** ten days ahead, within the request window of the test venues */
    private static final String DAY = TimeUtil.getStringByDate(TimeUtil.adjustDate(TimeUtil.getCurrentDate(), 10));

    @BeforeClass
    public static void setUp() throws Exception {
        // Starts the web tool and sets the email config rows in the shared database, so it must
        // run before any post that sends mail.
        mail = TestWeb.mail();
        DBUtil.run("insert into member(member_seq,member_id,name1,name2,email,login_id,password,receipt_type)"
                + " values(9001,'09001','Wong','Siu Ming','m9001@example.org','venue9001',?,'P')", Tools.md5("pw9001"));
        // This makes the member current in group 1, the group that save() posts as
        // r_member_group_seq.
        DBUtil.run("insert into member_group_member(member_group_member_seq,member_group_seq,member_seq,start_date,end_date)"
                + " values(9001,1,9001,timestamp '2000-01-01 00:00:00',timestamp '2099-12-31 00:00:00')");
        // Hall 9001 has overlap 'N', which is what makes the overlapping second request in the
        // request test get refused.
        DBUtil.run("insert into venue(venue_seq,name,status,user_capacity,request_before,request_upto,overlap)"
                + " values(9001,'Hall 9001','A',50,0,60,'N')");
        // Room 9002 has overlap 'Y', so the record and walk-in tests can book it without clashing
        // with each other.
        DBUtil.run("insert into venue(venue_seq,name,status,user_capacity,request_before,request_upto,overlap)"
                + " values(9002,'Room 9002','A',10,0,60,'Y')");
        DBUtil.run("insert into venue_equipment(venue_equipment_seq,venue_seq,name,qty,unit,status)"
                + " values(9001,9001,'Projector',2,'pcs','A')");
        // This Microphone row (qty 5) is attached to venue_seq -2. The request test books 2 of it
        // and expects 3 left.
        DBUtil.run("insert into venue_equipment(venue_equipment_seq,venue_seq,name,qty,unit,status)"
                + " values(9002,-2,'Microphone',5,'pcs','A')");
    }

    /**
     * The login result is not checked here. A failed login shows up in the later assertions.
     */
    private static TestWeb.Client login() throws Exception {
        TestWeb.Client c = new TestWeb.Client();
        c.post("op", V + "login", "login_id", "venue9001", "password", "pw9001");
        return c;
    }

    /** the request form as request.jsp posts it, with no equipment rows unless more fields say otherwise */
    private static String save(TestWeb.Client c, int venue, String date, String from, String to, String... more)
            throws Exception {
        // LinkedHashMap keeps first-insertion order. A key in more replaces the default value but
        // keeps its position, so each field is posted once.
        Map<String, String> form = new LinkedHashMap<>();
        String[] fields = { "op", V + "request.update", "r_venue_seq", "" + venue, "r_start_date", date,
                "r_start_hour", from, "r_start_minute", "0", "r_end_hour", to, "r_end_minute", "0",
                "r_member_group_seq", "1", "r_purpose", "VRP01", "r_user_num", "8", "r_remark", "",
                "r_is_update", "", "r_item_index", "-1" };
        // Defaults go in first and more second, so the later puts win.
        for (String[] nv : new String[][] { fields, more }) {
            for (int i = 0; i < nv.length; i += 2) {
                form.put(nv[i], nv[i + 1]);
            }
        }
        // Flattens the map back into the name,value array that post expects.
        return c.post(form.entrySet().stream().flatMap(e -> Stream.of(e.getKey(), e.getValue())).toArray(String[]::new));
    }

    private static String mailTo(String address, String text) throws Exception {
        // Scans every received message up to 50 times, 100 ms apart, matching the first recipient
        // and the whole message text.
        for (int i = 0; i < 50; i++) {
            for (MimeMessage m : mail.getReceivedMessages()) {
                String whole = GreenMailUtil.getWholeMessage(m);
                if (m.getAllRecipients()[0].toString().equals(address) && whole.contains(text)) {
                    return whole;
                }
            }
            Thread.sleep(100);
        }
        // Fails after about 5 s without a match.
        throw new AssertionError("no mail to " + address + " with " + text);
    }

    @Test
    public void loginRefusesAWrongPassword() throws Exception {
        TestWeb.Client c = new TestWeb.Client();
        assertEquals("/venue/login.jsp?login_id=venue9001", c.post("op", V + "login", "login_id", "venue9001", "password", "x"));
        assertTrue(c.get(c.location).contains("Login failed"));
        // The same client logs in after its failed attempt without needing a fresh session.
        assertEquals("/venue/request_list.jsp", c.post("op", V + "login", "login_id", "venue9001", "password", "pw9001"));
        assertTrue(c.get(c.location).contains("Venue Status"));
    }

    @Test
    public void statusListsActiveRequestsPerVenueAndDatesAndRecordsKeepCancelled() throws Exception {
        String day = TimeUtil.getStringByDate(TimeUtil.adjustDate(TimeUtil.getCurrentDate(), 20));
        String insert = "insert into venue_request(venue_request_seq,venue_seq,status,member_seq,entry_date,start_time,end_time,"
                + "member_group_seq,purpose,remark,user_num,email_status) values(?,9002,?,9001,now(),?,?,1,'VRP01','',3,'SENT')";
        // One AP request from 09:00 to 10:00 and one CL request from 11:00 to 12:00 on the same
        // day.
        DBUtil.run(insert, new Object[] { 9601, "AP", TimeUtil.getDateByString(day, "09:00"), TimeUtil.getDateByString(day, "10:00") });
        DBUtil.run(insert, new Object[] { 9602, "CL", TimeUtil.getDateByString(day, "11:00"), TimeUtil.getDateByString(day, "12:00") });
        TestWeb.Client c = login();
        String page = c.page("op", V + "request_list.read", "rl_venue_seq", "9002", "rl_start_date", day, "rl_end_date", day);
        // The status list shows only the AP request, labelled "Confirm", and leaves out the
        // cancelled one.
        assertTrue(page.contains("09:00 - 10:00") && page.contains("Room 9002") && page.contains("Confirm"));
        assertFalse(page.contains("11:00 - 12:00"));
        page = c.page("op", V + "request_list.read", "rl_venue_seq", "9001", "rl_start_date", day, "rl_end_date", day);
        assertTrue(page.contains("No reservation in this period."));
        String next = TimeUtil.getStringByDate(TimeUtil.adjustDate(TimeUtil.getDateByString(day), 1));
        // A range starting the next day with an empty end date does not reach the day's request.
        page = c.page("op", V + "request_list.read", "rl_venue_seq", "9002", "rl_start_date", next, "rl_end_date", "");
        assertTrue(page.contains("No reservation in this period."));
        // The record list keeps both requests, including the cancelled one.
        page = c.page("op", V + "request_record.read", "rr_venue_seq", "9002", "rr_start_date", day, "rr_end_date", day);
        assertTrue(page.contains("09:00 - 10:00") && page.contains("11:00 - 12:00") && page.contains("Cancel"));
    }

    @Test
    public void requestIsSavedWithItsEquipmentAndMailedOrRefusedOnOverlap() throws Exception {
        TestWeb.Client c = login();
        c.post("op", V + "request.init");
        // The equipment rows live in the session. Adding with item index -1 and then 0 makes rows
        // 0 and 1.
        c.post("op", V + "request.addItem", "r_vne_seq", "9001", "r_item_index", "-1");
        c.post("op", V + "request.addItem", "r_vne_seq", "9002", "r_item_index", "0");
        // Deleting row 0 moves Microphone 9002 to row 0 and leaves no row 1.
        String page = c.page("op", V + "request.delItem", "r_item_del", "0", "r_item_index", "1");
        assertTrue(page.contains("name=\"r_vne_seq0\" value=\"9002\"") && !page.contains("r_vne_seq1"));

        // Posts one equipment row: a new row (r_vnre_seq0 -1) with 2 of equipment 9002.
        assertEquals("/venue/update_msg.jsp", save(c, 9001, DAY, "10", "12", "r_remark", "choir", "r_user_num", "30",
                "r_item_index", "0", "r_vnre_seq0", "-1", "r_vne_seq0", "9002", "r_vne_qty0", "2"));
        assertTrue(c.get(c.location).contains("Your reservation is saved"));
        RecordList saved = DBUtil.run("select venue_request_seq,status from venue_request where venue_seq=9001 and member_seq=9001");
        assertEquals(1, saved.size());
        assertEquals(VenueRequest.STATUS__WA, saved.getS("status", 0));
        // 11:00-13:00 overlaps the saved 10:00-12:00 booking, so the 5 microphones minus the 2
        // booked leave 3.0.
        assertEquals(3.0, VenueRequest.getEquipmentAvailQty(-1, 9002, TimeUtil.getDateByString(DAY, "11:00"),
                TimeUtil.getDateByString(DAY, "13:00")), 0);
        // The venue request address was set by TestWeb.mail(). The mail carries the remark
        // "choir".
        assertTrue(mailTo("venue9@example.org", "choir").contains("Venue: Hall 9001"));

        // the hall allows no overlap: the next request is refused with the one in the way
        assertEquals("/venue/request.jsp", save(c, 9001, DAY, "11", "13"));
        assertTrue(c.get(c.location).contains("10:00-12:00"));
        assertEquals(1, DBUtil.run("select 1 from venue_request where venue_seq=9001").size());
    }

    @Test
    public void walkInPeriodOfTodayIsRefused() throws Exception {
        TestWeb.Client c = login();
        // DAY_OF_WEEK runs from 1 for Sunday to 7, so minus 1 gives 0-6 for today.
        int weekDay = Calendar.getInstance().get(Calendar.DAY_OF_WEEK) - 1;
        DBUtil.run("update config set s=? where name='venueRequestWalkInPeriod'", weekDay + ",0,0,23,59");
        try {
            String today = TimeUtil.getStringByDate(TimeUtil.getCurrentDate());
            assertEquals("/venue/request.jsp", save(c, 9002, today, "10", "11"));
            assertTrue(c.get(c.location).contains("walkin"));
        } finally {
            // Clears the setting even if an assertion fails, so later saves for today are not
            // refused.
            DBUtil.run("update config set s='' where name='venueRequestWalkInPeriod'");
        }
    }

    @Test
    public void recordIsUpdatedInPlaceAndCancelledWithAMail() throws Exception {
        TestWeb.Client c = login();
        String day = TimeUtil.getStringByDate(TimeUtil.adjustDate(TimeUtil.getCurrentDate(), 30));
        assertEquals("/venue/update_msg.jsp", save(c, 9002, day, "14", "15"));
        // The highest seq for this member is the request just saved.
        int seq = DBUtil.run("select max(venue_request_seq) as seq from venue_request where member_seq=9001").getI("seq", 0);

        // Loading the record for update fills the form, with hour 14 selected.
        String page = c.page("op", V + "request_record.updateRequest", "rr_op_vr_seq", "" + seq);
        assertTrue(page.contains("Venue Reservation - Update") && page.contains("value=\"14\" selected"));
        // With r_is_update "true" and the request's seq, the save rewrites that row. The unchanged
        // max seq afterwards shows no new row was added.
        assertEquals("/venue/update_msg.jsp", save(c, 9002, day, "16", "17", "r_venue_request_seq", "" + seq,
                "r_purpose", "VRP02", "r_user_num", "5", "r_is_update", "true"));
        VenueRequest vr = new VenueRequest(seq);
        assertEquals("16:00", TimeUtil.getStringByTime(vr.getStart_time()));
        assertEquals(seq, DBUtil.run("select max(venue_request_seq) as seq from venue_request where member_seq=9001").getI("seq", 0));

        page = c.page("op", V + "request_record.cancelRequest", "rr_op_vr_seq", "" + seq);
        assertTrue(page.contains("Your reservation is cancelled"));
        assertEquals(VenueRequest.STATUS__CL, new VenueRequest(seq).getStatus());
        // The cancel mail reports the updated user count of 5.
        assertTrue(mailTo("venue9@example.org", "Status: Cancel").contains("Users#: 5"));
    }
}
