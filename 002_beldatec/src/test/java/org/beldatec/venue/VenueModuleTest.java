package org.beldatec.venue;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Calendar;

import javax.mail.internet.MimeMessage;
import javax.servlet.http.HttpSession;

import org.beldatec.common.MenuItem;
import org.beldatec.common.RecordList;
import org.beldatec.common.TimeUtil;
import org.beldatec.common.Tools;
import org.beldatec.common.database.DBUtil;
import org.beldatec.member.MemberSessionBean;
import org.junit.BeforeClass;
import org.junit.Test;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.GreenMailUtil;

/** The venue pages' ops through VenueModuleAction, as the ActionDispatcher calls it. */
public class VenueModuleTest {
    private static GreenMail mail;
    /** ten days ahead, within the request window of the test venues */
    private static final String DAY = TimeUtil.getStringByDate(TimeUtil.adjustDate(TimeUtil.getCurrentDate(), 10));

    @BeforeClass
    public static void setUp() throws Exception {
        mail = VenueTestSupport.open();
        DBUtil.run("insert into member(member_seq,member_id,name1,name2,email,login_id,password,receipt_type)"
                + " values(9001,'09001','Wong','Siu Ming','m9001@example.org','venue9001',?,'P')", Tools.md5("pw9001"));
        DBUtil.run("insert into member_group_member(member_group_member_seq,member_group_seq,member_seq,start_date,end_date)"
                + " values(9001,1,9001,timestamp '2000-01-01 00:00:00',timestamp '2099-12-31 00:00:00')");
        DBUtil.run("insert into venue(venue_seq,name,status,user_capacity,request_before,request_upto,overlap)"
                + " values(9001,'Hall 9001','A',50,0,60,'N')");
        DBUtil.run("insert into venue(venue_seq,name,status,user_capacity,request_before,request_upto,overlap)"
                + " values(9002,'Room 9002','A',10,0,60,'Y')");
        DBUtil.run("insert into venue_equipment(venue_equipment_seq,venue_seq,name,qty,unit,status)"
                + " values(9001,9001,'Projector',2,'pcs','A')");
        DBUtil.run("insert into venue_equipment(venue_equipment_seq,venue_seq,name,qty,unit,status)"
                + " values(9002,-2,'Microphone',5,'pcs','A')");
    }

    private static String act(HttpSession session, String op, String... params) {
        VenueModuleAction action = new VenueModuleAction();
        action.process(VenueTestSupport.post(session, params), op);
        return action.getRedirect_url();
    }

    private static HttpSession login() {
        HttpSession s = VenueTestSupport.session();
        act(s, "login", "login_id", "venue9001", "password", "pw9001");
        return s;
    }

    private static MemberSessionBean bean(HttpSession s) {
        return (MemberSessionBean) s.getAttribute(MemberSessionBean.BEAN_NAME);
    }

    /** the request form as request.jsp posts it, with no equipment rows */
    private static String save(HttpSession s, int venue, String date, String from, String to, String isUpdate) {
        return act(s, "request.update", "r_venue_seq", "" + venue, "r_start_date", date,
                "r_start_hour", from, "r_start_minute", "0", "r_end_hour", to, "r_end_minute", "0",
                "r_member_group_seq", "1", "r_purpose", "VRP01", "r_user_num", "8", "r_remark", "",
                "r_is_update", isUpdate, "r_item_index", "-1");
    }

    private static String mailTo(String address, String text) throws Exception {
        for (int i = 0; i < 50; i++) {
            for (MimeMessage m : mail.getReceivedMessages()) {
                String whole = GreenMailUtil.getWholeMessage(m);
                if (m.getAllRecipients()[0].toString().equals(address) && whole.contains(text)) {
                    return whole;
                }
            }
            Thread.sleep(100);
        }
        throw new AssertionError("no mail to " + address + " with " + text);
    }

    @Test
    public void loginRefusesAWrongPassword() {
        HttpSession s = VenueTestSupport.session();
        assertEquals("../venue/login.jsp?login_id=venue9001", act(s, "login", "login_id", "venue9001", "password", "x"));
        assertNull(bean(s));
        assertEquals(MenuItem.VENUE__REQUEST_LIST.getPage(),
                act(s, "login", "login_id", "venue9001", "password", "pw9001"));
        assertEquals(9001, bean(s).getMember_seq());
        assertEquals(MenuItem.MODULE__VENUE, bean(s).getModule());
    }

    @Test
    public void searchListsActiveRequestsPerVenueAndDates() {
        String day = TimeUtil.getStringByDate(TimeUtil.adjustDate(TimeUtil.getCurrentDate(), 20));
        int seq = VenueRequest.insert(9002, VenueRequest.STATUS__AP, 9001, TimeUtil.getCurrentTimestamp(),
                TimeUtil.getDateByString(day, "09:00"), TimeUtil.getDateByString(day, "10:00"), 1, "VRP01", "", 3,
                new RecordList(new String[] { "venue_request_equipment_seq", "venue_equipment_seq", "qty" }));
        RecordList r = VenueRequest.search(9002, TimeUtil.getDateByString(day), TimeUtil.getDateByString(day), -1, false);
        assertEquals(1, r.size());
        assertEquals("09:00", r.getS("start_time", 0));
        assertEquals("Confirm", r.getS("status", 0));
        assertEquals(0, VenueRequest.search(9001, TimeUtil.getDateByString(day), TimeUtil.getDateByString(day), -1, false).size());
        assertEquals(0, VenueRequest.search(9002, TimeUtil.adjustDate(TimeUtil.getDateByString(day), 1), null, -1, false).size());
        VenueRequest.cancel(seq);
        assertEquals(0, VenueRequest.search(9002, TimeUtil.getDateByString(day), TimeUtil.getDateByString(day), -1, false).size());
        assertEquals(1, VenueRequest.search(9002, TimeUtil.getDateByString(day), TimeUtil.getDateByString(day), 9001, true).size());
    }

    @Test
    public void requestIsSavedWithItsEquipmentAndMailedOrRefusedOnOverlap() throws Exception {
        HttpSession s = login();
        act(s, "request.init");
        act(s, "request.addItem", "r_vne_seq", "9001", "r_item_index", "-1");
        act(s, "request.addItem", "r_vne_seq", "9002", "r_item_index", "0");
        act(s, "request.delItem", "r_item_del", "0", "r_item_index", "1");
        assertEquals(0, bean(s).getIData("r_item_index"));
        assertEquals(9002, bean(s).getIData("r_vne_seq0"));

        assertEquals(MenuItem.VENUE__UPDATE_MSG.getPage(), act(s, "request.update", "r_venue_seq", "9001",
                "r_start_date", DAY, "r_start_hour", "10", "r_start_minute", "0", "r_end_hour", "12", "r_end_minute", "0",
                "r_member_group_seq", "1", "r_purpose", "VRP01", "r_user_num", "30", "r_remark", "choir",
                "r_is_update", "", "r_item_index", "0", "r_vnre_seq0", "-1", "r_vne_seq0", "9002", "r_vne_qty0", "2"));
        RecordList saved = DBUtil.run("select venue_request_seq,status from venue_request where venue_seq=9001 and member_seq=9001");
        assertEquals(1, saved.size());
        assertEquals(VenueRequest.STATUS__WA, saved.getS("status", 0));
        assertEquals(3.0, VenueRequest.getEquipmentAvailQty(-1, 9002, TimeUtil.getDateByString(DAY, "11:00"),
                TimeUtil.getDateByString(DAY, "13:00")), 0);
        assertTrue(mailTo("venue9@example.org", "choir").contains("Venue: Hall 9001"));

        // the hall allows no overlap: the next request is refused with the one in the way
        assertEquals(MenuItem.VENUE__REQUEST.getPage(), save(s, 9001, DAY, "11", "13", ""));
        assertTrue(bean(s).getSData("r_overlap_msg").contains("10:00-12:00"));
        assertEquals(1, DBUtil.run("select 1 from venue_request where venue_seq=9001").size());
    }

    @Test
    public void walkInPeriodOfTodayIsRefused() {
        HttpSession s = login();
        int weekDay = Calendar.getInstance().get(Calendar.DAY_OF_WEEK) - 1;
        DBUtil.run("update config set s=? where name='venueRequestWalkInPeriod'", weekDay + ",0,0,23,59");
        try {
            String today = TimeUtil.getStringByDate(TimeUtil.getCurrentDate());
            assertEquals(MenuItem.VENUE__REQUEST.getPage(), save(s, 9002, today, "10", "11", ""));
            assertTrue(bean(s).getSData("r_overlap_msg").contains("walkin"));
        } finally {
            DBUtil.run("update config set s='' where name='venueRequestWalkInPeriod'");
        }
    }

    @Test
    public void recordIsUpdatedInPlaceAndCancelledWithAMail() throws Exception {
        HttpSession s = login();
        String day = TimeUtil.getStringByDate(TimeUtil.adjustDate(TimeUtil.getCurrentDate(), 30));
        assertEquals(MenuItem.VENUE__UPDATE_MSG.getPage(), save(s, 9002, day, "14", "15", ""));
        int seq = DBUtil.run("select max(venue_request_seq) as seq from venue_request where member_seq=9001").getI("seq", 0);

        assertEquals(MenuItem.VENUE__REQUEST.getPage(), act(s, "request_record.updateRequest", "rr_op_vr_seq", "" + seq));
        assertEquals(14, bean(s).getIData("r_start_hour"));
        assertEquals(MenuItem.VENUE__UPDATE_MSG.getPage(), act(s, "request.update", "r_venue_seq", "9002",
                "r_venue_request_seq", "" + seq, "r_start_date", day, "r_start_hour", "16", "r_start_minute", "0",
                "r_end_hour", "17", "r_end_minute", "0", "r_member_group_seq", "1", "r_purpose", "VRP02",
                "r_user_num", "5", "r_remark", "", "r_is_update", "true", "r_item_index", "-1"));
        VenueRequest vr = new VenueRequest(seq);
        assertEquals("16:00", TimeUtil.getStringByTime(vr.getStart_time()));
        assertEquals(seq, DBUtil.run("select max(venue_request_seq) as seq from venue_request where member_seq=9001").getI("seq", 0));

        assertEquals(MenuItem.VENUE__UPDATE_MSG.getPage(), act(s, "request_record.cancelRequest", "rr_op_vr_seq", "" + seq));
        assertEquals(VenueRequest.STATUS__CL, new VenueRequest(seq).getStatus());
        assertTrue(mailTo("venue9@example.org", "Status: Cancel").contains("Users#: 5"));
    }
}
