/*
 * Runs the venue screens end to end on the desktop: a logged-in admin opens them from the menu,
 * fills private fields on the event thread and presses buttons, and the test polls the database
 * until each save shows. Class setup inserts a member, two venues and one piece of equipment keyed
 * 5801 or 5802, which both tests use. The reservation test ends by reading the report's XLS file
 * back.
 */
package venue;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;

import database.DBUtil;
import mainapp.MainFrame;
import testutil.Desk;
import testutil.Gui;
import testutil.Output;
import testutil.TestDatabase;
import ui.ComboBoxNV;
import ui.ScrollList2;
import util.RecordList;
import util.TimeUtil;

/** Activity > Venue: venues with their equipment, reservations and the reservation report. */
public class VenueJobsTest {
    @BeforeClass
    public static void data() throws Exception {
        TestDatabase.open();
        DBUtil.run("insert into member (member_seq, member_id, name1) values (5801, 'T5801', 'Vic5801')", new Object[0]);
        // The membership spans 2000 to 2099, so it covers the 2031 reservation date that fill
        // uses.
        DBUtil.run("insert into member_group_member (member_group_member_seq, member_group_seq, member_seq, start_date,"
                + " end_date) values (5801, 1, 5801, ?, ?)",
                new Object[] { TimeUtil.getDateByString("01/01/2000"), TimeUtil.getDateByString("31/12/2099") });
        // Room 5801 gets overlap N and Room 5802 overlap Y; the reservation test expects a
        // clashing save to be refused in Room 5801 and then accepted in Room 5802.
        for (String v : new String[] { "5801, 'Room 5801', 'N'", "5802, 'Room 5802', 'Y'" }) {
            DBUtil.run("insert into venue (venue_seq, name, overlap, status, user_capacity, request_before, request_upto)"
                    + " values (" + v + ", 'A', 50, 0, 0)", new Object[0]);
        }
        // Two pieces, so the reservation test expects max_qty 2 and the report line Mic
        // 5801(2pcs).
        DBUtil.run("insert into venue_equipment (venue_equipment_seq, venue_seq, name, desc, qty, unit, status)"
                + " values (5801, 5801, 'Mic 5801', '', 2, 'pcs', 'A')", new Object[0]);
    }

    /**
     * Disposes every window, hidden ones too, so a dialog left by a failed test is not found by
     * the next test's waitFor.
     */
    @After
    public void closeWindows() throws Exception {
        Desk.disposeAll();
    }

    private static int rows(String sql, Object... values) {
        return DBUtil.run(sql, values).size();
    }

    /** Selects the row of the dialog's list (its ScrollList2 listSL) holding the value. */
    private static void select(Object dialog, String col, Object value) throws Exception {
        ScrollList2 sl = Desk.field(dialog, "listSL");
        // The row is found by its value rather than its position, and setSelectedRow runs on the
        // event thread.
        Desk.edt(() -> sl.setSelectedRow(((RecordList) sl.getTableData()).indexOf(col, value), 0));
    }

    @Test
    public void venueWithEquipmentIsAddedEditedAndFreeEquipmentSet() throws Exception {
        MainFrame frame = Desk.loginAdmin();
        Gui.menu(frame.getJMenuBar(), "Activity", "Venue", "Venue");
        VenueListDialog list = Gui.waitFor(VenueListDialog.class);
        Gui.press(list, "Add");
        VenueInfoDialog add = Gui.waitFor(VenueInfoDialog.class);
        // press clicks later on the event thread, so the edt block below, queued after both
        // clicks, sees rows 0 and 1.
        Gui.press(add, "Add Eq.");
        Gui.press(add, "Add Eq.");
        Desk.edt(() -> {
            add.nameTF.setText("Hall 5701");
            add.user_capacityTF.setText("80");
            RecordList items = (RecordList) ((ScrollList2) Desk.field(add, "itemSL")).getTableData();
            items.setS(VenueEquipment.NAME, "Projector 5701", 0);
            items.setS(VenueEquipment.NAME, "Chair 5701", 1);
        });
        Gui.press(add, "Save");
        // The join gives one row per equipment item, so 2 means the venue and both items were
        // written.
        Desk.until("venue saved", () -> rows("select * from venue v, venue_equipment e where v.venue_seq=e.venue_seq"
                + " and v.name='Hall 5701' and v.user_capacity=80") == 2);

        select(list, "name", "Hall 5701");
        Gui.press(list, "Edit/View");
        VenueInfoDialog edit = Gui.waitFor(VenueInfoDialog.class);
        ScrollList2 items = Desk.field(edit, "itemSL");
        RecordList data = (RecordList) items.getTableData();
        Desk.edt(() -> {
            // Chair's quantity becomes 30 and Projector is selected, so Del Eq. removes only the
            // projector.
            data.setD(VenueEquipment.QTY, 30, data.indexOf(VenueEquipment.NAME, "Chair 5701"));
            items.setSelectedRow(data.indexOf(VenueEquipment.NAME, "Projector 5701"), 0);
        });
        Gui.press(edit, "Del Eq.");
        Gui.press(edit, "Save");
        // Both must hold: one item left on the venue, and the chair saved with quantity 30.
        Desk.until("venue edited", () -> rows("select e.name from venue v, venue_equipment e where v.venue_seq=e.venue_seq"
                + " and v.name='Hall 5701'") == 1
                && rows("select * from venue_equipment where name='Chair 5701' and qty=30") == 1);

        // Free Eq. opens the same info dialog for equipment stored under venue_seq -2, as the
        // check below reads.
        Gui.press(list, "Free Eq.");
        VenueInfoDialog free = Gui.waitFor(VenueInfoDialog.class);
        Gui.press(free, "Add Eq.");
        Desk.edt(() -> {
            RecordList f = (RecordList) ((ScrollList2) Desk.field(free, "itemSL")).getTableData();
            f.setS(VenueEquipment.NAME, "Screen 5701", f.size() - 1);
        });
        Gui.press(free, "Save");
        Desk.until("free equipment", () -> rows("select * from venue_equipment where venue_seq=-2 and name='Screen 5701'") == 1);
    }

    /**
     * Fills every field the reservation form needs on the event thread: venue, the single date
     * 07/09/2031, the time range, group 1, the second purpose, 20 users, member 5801 and the WA
     * status; the dialog is returned for chaining.
     */
    private static VenueRequestInfoDialog fill(VenueRequestInfoDialog d, int venue, String from, String to) throws Exception {
        Desk.edt(() -> {
            ((ComboBoxNV) Desk.field(d, "venueNV")).setItemSelected(Integer.valueOf(venue));
            ((ui.DatePicker) Desk.field(d, "dateDP")).setSelectedDates(new ArrayList<>(List.of("07/09/2031")));
            ((ui.TimeTextField) Desk.field(d, "start_timeTT")).setValue(from);
            ((ui.TimeTextField) Desk.field(d, "end_timeTT")).setValue(to);
            ((ComboBoxNV) Desk.field(d, "member_groupNV")).setItemSelected(Integer.valueOf(1));
            ((ComboBoxNV) Desk.field(d, "purposeCN")).setSelectedIndex(1);
            ((javax.swing.JTextField) Desk.field(d, "user_numTF")).setText("20");
            ((ComboBoxNV) Desk.field(d, "memberNV")).setItemSelected(Integer.valueOf(5801));
            ((ui.ComboBoxCN) Desk.field(d, "statusCN")).setSelectedCode(VenueRequest.STATUS__WA);
        });
        return d;
    }

    private static String status(String from) {
        RecordList r = DBUtil.run("select status from venue_request where venue_seq=5801 and start_time=?",
                TimeUtil.getDateByString("07/09/2031", from));
        // An empty string when no row exists yet, so until keeps polling instead of failing on a
        // missing row.
        return r.isEmpty() ? "" : r.getS("status", 0);
    }

    @Test
    public void reservationsRefuseOverlapsAndAreApprovedRejectedCopiedAndFound() throws Exception {
        MainFrame frame = Desk.loginAdmin();
        Gui.menu(frame.getJMenuBar(), "Activity", "Venue", "Venue Reservation");
        VenueRequestListDialog list = Gui.waitFor(VenueRequestListDialog.class);
        Gui.press(list, "Add");
        VenueRequestInfoDialog add = fill(Gui.waitFor(VenueRequestInfoDialog.class), 5801, "14:00", "16:00");
        // The equipment is chosen before Add Eq., whose click runs later, so the new row is
        // awaited below.
        Desk.edt(() -> ((ComboBoxNV) Desk.field(add, "add_equipment_idNV")).setItemSelected(Integer.valueOf(5801)));
        Gui.press(add, "Add Eq.");
        RecordList eq = (RecordList) ((ScrollList2) Desk.field(add, "itemSL")).getTableData();
        Desk.until("equipment row", () -> eq.size() == 1);
        // max_qty equals the 2 pieces inserted in setup.
        assertEquals(2.0, eq.getD("max_qty", 0), 0);
        Desk.edt(() -> eq.setD(VenueRequestEquipment.QTY, 2, 0));
        Gui.press(add, "Save");
        Desk.until("reservation", () -> status("14:00").equals("WA"));
        assertEquals(1, rows("select * from venue_request r, venue_request_equipment e where r.venue_request_seq="
                + "e.venue_request_seq and r.venue_seq=5801 and e.venue_equipment_seq=5801 and e.qty=2"));

        Gui.press(list, "Add");
        // 15:00-17:00 overlaps the saved 14:00-16:00 in Room 5801, so the save shows a message
        // listing that reservation instead.
        VenueRequestInfoDialog clash = fill(Gui.waitFor(VenueRequestInfoDialog.class), 5801, "15:00", "17:00");
        Gui.press(clash, "Save");
        // takeMessage also closes the message box, so the same form can be saved again.
        assertTrue(Gui.takeMessage().startsWith("Venue is occupied by below reservations:\n07/09/2031 14:00-16:00"));
        // With the same times moved to Room 5802 the save goes through.
        Desk.edt(() -> ((ComboBoxNV) Desk.field(clash, "venueNV")).setItemSelected(Integer.valueOf(5802)));
        Gui.press(clash, "Save");
        Desk.until("overlap allowed in Room 5802", () -> rows("select * from venue_request where venue_seq=5802") == 1);

        // The list is filtered to Room 5801 first, so the 14:00 row selected is the one in that
        // room.
        Desk.edt(() -> ((ComboBoxNV) Desk.field(list, "venueNameNV")).setItemSelected(Integer.valueOf(5801)));
        Gui.press(list, "Search");
        select(list, "start_time", "14:00");
        Gui.press(list, "Copy");
        VenueRequestInfoDialog copy = Gui.waitFor(VenueRequestInfoDialog.class);
        // 16:00-18:00 starts where the original ends; the copied equipment is cleared and the
        // status reset to WA.
        Desk.edt(() -> {
            ((ui.TimeTextField) Desk.field(copy, "start_timeTT")).setValue("16:00");
            ((ui.TimeTextField) Desk.field(copy, "end_timeTT")).setValue("18:00");
            ((RecordList) ((ScrollList2) Desk.field(copy, "itemSL")).getTableData()).clear();
            ((ui.ComboBoxCN) Desk.field(copy, "statusCN")).setSelectedCode(VenueRequest.STATUS__WA);
        });
        Gui.press(copy, "Save");
        Desk.until("copy", () -> status("16:00").equals("WA"));

        // 14:00 is approved and then 16:00 rejected; Search is pressed each round so the list
        // holds current rows before one is selected.
        for (String[] change : new String[][] { { "14:00", VenueRequest.STATUS__AP }, { "16:00", VenueRequest.STATUS__RJ } }) {
            Gui.press(list, "Search");
            select(list, "start_time", change[0]);
            Gui.press(list, "Edit/View");
            VenueRequestInfoDialog edit = Gui.waitFor(VenueRequestInfoDialog.class);
            Desk.edt(() -> ((ui.ComboBoxCN) Desk.field(edit, "statusCN")).setSelectedCode(change[1]));
            Gui.press(edit, "Save");
            Desk.until(change[1], () -> status(change[0]).equals(change[1]));
        }

        Desk.edt(() -> ((ui.ComboBoxCN) Desk.field(list, "requestStatusCN")).setSelectedCode(VenueRequest.STATUS__AP));
        Gui.press(list, "Search");
        // An empty invokeAndWait returns only after the Search click queued by press has run, so
        // the list is read after it.
        Desk.edt(() -> { });
        RecordList found = (RecordList) ((ScrollList2) Desk.field(list, "listSL")).getTableData();
        // With venue 5801 and the approved status as filters, only the 14:00 reservation remains.
        assertEquals(1, found.size());
        assertEquals("14:00", found.getS("start_time", 0));

        Gui.menu(frame.getJMenuBar(), "Activity", "Venue", "Venue Reservation Report");
        VenueRequestReportDialog report = Gui.waitFor(VenueRequestReportDialog.class);
        Desk.edt(() -> {
            report.start_dateDT.setValue("07/09/2031");
            report.end_dateDT.setValue("07/09/2031");
        });
        // Taken before Run, so Output.newest accepts only a file named with a time at or after it.
        long t0 = System.currentTimeMillis();
        Gui.press(report, "Run");
        String xls = String.join("\n", Output.xlsRows(Output.newest("xls", t0)));
        // 14:00 and 16:00 print as 02:00PM and 04:00PM, followed by the room, All Members and the
        // 20 users set in fill.
        assertTrue(xls, xls.matches("(?s).*07/09/2031 [^|]*\\| 02:00PM \\| 04:00PM \\| Room 5801 \\| All Members \\| 20 \\| .*"));
        assertTrue(xls, xls.contains("Equipment: Mic 5801(2pcs)"));
        // The Room 5802 reservation kept the WA status from fill, so the report must leave it out.
        assertTrue("only approved reservations", !xls.contains("Room 5802"));
    }
}
