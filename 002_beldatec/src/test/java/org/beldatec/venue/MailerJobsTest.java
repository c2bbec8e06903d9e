/*
 * Tests the two hourly mail jobs by running each once against a GreenMail server and reading back
 * both the captured messages and the database rows. setUp inserts two members, one with an address
 * and one with an empty email, plus a venue, once for the class. Each test inserts rows queued
 * with email_status 'TBS', runs the job and checks the mail content and that the status became
 * SENT, or stayed TBS when the mail could not be built or sent. The second test swaps the static
 * Constants.IMG_PATH for an empty directory and restores it afterwards.
 */
package org.beldatec.venue;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.InputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.mail.BodyPart;
import javax.mail.Multipart;
import javax.mail.internet.MimeMessage;

import org.beldatec.account.ReceiptMailer;
import org.beldatec.common.Constants;
import org.beldatec.common.RecordList;
import org.beldatec.common.database.DBUtil;
import org.junit.BeforeClass;
import org.junit.Test;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.GreenMailUtil;

/** The two hourly jobs CronJobManager schedules, run once each. */
public class MailerJobsTest {
    /**
     * Messages collect on this server across both tests and other classes, so checks filter by
     * recipient and subject instead of counting all mail.
     */
    private static GreenMail mail;

    @BeforeClass
    public static void setUp() throws Exception {
        mail = testutil.TestWeb.mail();
        DBUtil.run("insert into member(member_seq,member_id,name1,name2,email,receipt_type)"
                + " values(9002,'09002','Lee','Ka Yan','m9002@example.org','E')");
        // An empty email makes this member's queued request unmailable.
        DBUtil.run("insert into member(member_seq,member_id,name1,name2,email,receipt_type) values(9003,'09003','Ho','Man','','E')");
        // The request rows below reference venue 9003, and its name is expected in the mail body.
        DBUtil.run("insert into venue(venue_seq,name,status,user_capacity,request_before,request_upto,overlap)"
                + " values(9003,'Chapel 9003','A',80,0,60,'N')");
    }

    /**
     * Matches only the first recipient of each message, exactly as a string; returns an empty list
     * when nothing matches.
     */
    private static List<MimeMessage> mailsTo(String address) throws Exception {
        List<MimeMessage> list = new ArrayList<>();
        for (MimeMessage m : mail.getReceivedMessages()) {
            if (m.getAllRecipients()[0].toString().equals(address)) {
                list.add(m);
            }
        }
        return list;
    }

    @Test
    public void venueRequestMailerMailsQueuedRequestsAndMarksThemSent() throws Exception {
        // The two placeholders are the request seq and the member_seq, so one template yields one
        // mailable and one unmailable request.
        String insert = "insert into venue_request(venue_request_seq,venue_seq,status,member_seq,entry_date,start_time,end_time,"
                + "member_group_seq,purpose,remark,user_num,email_status) values(?,9003,'AP',?,now(),"
                + "timestamp '2030-01-07 19:00:00',timestamp '2030-01-07 21:00:00',1,'VRP02','band',12,'TBS')";
        DBUtil.run(insert, new Object[] { 9501, 9002 });
        DBUtil.run(insert, new Object[] { 9502, 9003 });
        new VenueRequestMailer(3600).run();

        // (a web tool started by another test class may run the same job from CronJobManager too)
        List<MimeMessage> sent = mailsTo("m9002@example.org");
        // Checks for at least one message, not exactly one, because a scheduled run of the same
        // job may also have mailed it.
        assertTrue(sent.size() > 0);
        assertEquals("Venue Reservation Notice", sent.get(0).getSubject());
        String body = GreenMailUtil.getWholeMessage(sent.get(0));
        // The test expects status 'AP' to read as Confirm and the greeting to join name1 and name2
        // with a space.
        assertTrue(body.contains("Venue: Chapel 9003") && body.contains("Status: Confirm") && body.contains("Lee Ka Yan,"));
        assertEquals("SENT", new VenueRequest(9501).getEmail_status());
        // a member without an address cannot be mailed: the request stays queued for the next hour
        assertEquals("TBS", new VenueRequest(9502).getEmail_status());
    }

    @Test
    public void receiptMailerMailsTheReceiptAsPdfAndMarksItSent() throws Exception {
        DBUtil.run("insert into receipt(receipt_seq,id,date,status,offer_from,cheque_no,member_seq,require_receipt,email_status)"
                + " values(9501,'R9501',timestamp '2026-11-01 00:00:00','CP','Lee Ka Yan','',9002,'Y','TBS')");
        DBUtil.run("insert into receipt_item(receipt_item_seq,receipt_seq,type,sub_type,target_date,note,amount)"
                + " values(9501,9501,'OF','RST01',timestamp '2026-11-01 00:00:00','November',123.45)");
        new ReceiptMailer(3600).run();

        // The last matching message wins; if none matches, m stays null and getContent throws,
        // failing the test.
        MimeMessage m = null;
        for (MimeMessage each : mailsTo("m9002@example.org")) {
            if (each.getSubject().endsWith("Receipt ID: R9501")) {
                m = each;
            }
        }
        Multipart parts = (Multipart) m.getContent();
        // The PDF is expected as the second body part; its first four bytes must be the PDF file
        // signature.
        BodyPart pdf = parts.getBodyPart(1);
        assertEquals("R9501.pdf", pdf.getFileName());
        try (InputStream in = pdf.getInputStream()) {
            assertEquals("%PDF", new String(in.readNBytes(4), "ISO-8859-1"));
        }
        RecordList r = DBUtil.run("select email_status,email_time from receipt where receipt_seq=9501");
        assertEquals("SENT", r.getS("email_status", 0));
        assertTrue(r.getT("email_time", 0) != null);

        // the receipt PDF cannot be built without the logo: nothing is mailed, the receipt stays queued
        DBUtil.run("insert into receipt(receipt_seq,id,date,status,offer_from,cheque_no,member_seq,require_receipt,email_status)"
                + " values(9502,'R9502',timestamp '2026-11-02 00:00:00','CP','Lee Ka Yan','',9002,'Y','TBS')");
        // The finally block restores the shared path even if run throws, so later tests still find
        // the logo.
        String images = Constants.IMG_PATH;
        Constants.IMG_PATH = Files.createTempDirectory("noimage").toString() + "/";
        try {
            new ReceiptMailer(3600).run();
        } finally {
            Constants.IMG_PATH = images;
        }
        // Receipt 9501 is already SENT, so any new message for R9502 would show up here.
        for (MimeMessage each : mailsTo("m9002@example.org")) {
            assertFalse(each.getSubject().endsWith("Receipt ID: R9502"));
        }
        assertEquals("TBS", DBUtil.run("select email_status from receipt where receipt_seq=9502").getS("email_status", 0));
    }
}
