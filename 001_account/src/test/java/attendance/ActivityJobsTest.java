/*
 * Drives the Activity menu jobs end to end against the test database, through a logged-in main
 * window, by choosing menu paths, pressing buttons and setting fields through Desk.edt. Each test
 * then checks the rows the save wrote by polling with Desk.until, or reads the spreadsheet a
 * report exported. Three members and a venue are seeded once for the whole class and shared by
 * every test. So each test uses its own activity name and seq range (5101, 5201, 5301 and up) to
 * keep its rows apart from the others. Every window is disposed after each test so the next one
 * starts from a bare desktop.
 */
package attendance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JTextArea;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;

import database.DBUtil;
import mainapp.MainFrame;
import member.MemberGroup;
import testutil.Desk;
import testutil.Gui;
import testutil.Output;
import testutil.TestDatabase;
import ui.ScrollList;
import ui.ScrollList2;
import util.RecordList;
import util.TimeUtil;
import venue.VenueRequestInfoDialog;

/** Activity > Activity: the activity list, its info dialog, Att. List, Att. Import and the report. */
public class ActivityJobsTest {
    /**
     * Runs once before all tests. Rows inserted here are never removed, so every test can count on
     * them.
     */
    @BeforeClass
    public static void data() throws Exception {
        TestDatabase.open();
        // Seeds members 5001 to 5003 with ids T5001 to T5003 in group 1, with a membership range
        // covering every activity date used below. The attendance tests rely on these three being
        // the only ids that start with "T500".
        for (int i = 5001; i <= 5003; i++) {
            DBUtil.run("insert into member (member_seq, member_id, name1) values (?, ?, ?)",
                    new Object[] { i, "T" + i, "Tess" + i });
            DBUtil.run("insert into member_group_member (member_group_member_seq, member_group_seq, member_seq,"
                    + " start_date, end_date) values (?, 1, ?, ?, ?)", new Object[] { i, i,
                    TimeUtil.getDateByString("01/01/2000"), TimeUtil.getDateByString("31/12/2099") });
        }
        // Venue 5001 is the one that fill and newActivity assign, and that the venue request test
        // expects preselected.
        DBUtil.run("insert into venue (venue_seq, name, status, user_capacity, request_before, request_upto, overlap)"
                + " values (5001, 'Room 5001', 'A', 100, 0, 0, 'N')", new Object[0]);
    }

    @After
    public void closeWindows() throws Exception {
        // Without this, a dialog left open by one test could be matched by the next test's
        // Gui.waitFor.
        Desk.disposeAll();
    }

    /**
     * Returns the number of rows the query gives. The Desk.until conditions below poll it until
     * the background save has written its rows.
     */
    private static int rows(String sql, Object... values) {
        return DBUtil.run(sql, values).size();
    }

    /**
     * Logs in as admin on each call, then runs a name search with no type and both date fields
     * blank ("--/--/----"), which leaves the first match selected.
     */
    private static ActivityListDialog openList(String name) throws Exception {
        MainFrame frame = Desk.loginAdmin();
        Gui.menu(frame.getJMenuBar(), "Activity", "Activity", "Activity");
        ActivityListDialog list = Gui.waitFor(ActivityListDialog.class);
        search(list, name, "", "--/--/----");
        return list;
    }

    /**
     * Sets the four filters in one Desk.edt call, then presses Search. It selects row 0 so that
     * Edit/View, Copy, Att. List and Att. Import act on the first match, and returns the number of
     * rows found.
     */
    private static int search(ActivityListDialog list, String name, String type, String date) throws Exception {
        Desk.edt(() -> {
            ((javax.swing.JTextField) Desk.field(list, "nameTF")).setText(name);
            ((ui.ComboBoxCN) Desk.field(list, "typeCN")).setSelectedCode(type);
            ((ui.DateTextField) Desk.field(list, "start_dateDT")).setValue(date);
            ((ui.DateTextField) Desk.field(list, "end_dateDT")).setValue(date);
        });
        Gui.press(list, "Search");
        Desk.edt(() -> Gui.find(list, ScrollList.class).get(0).setSelectedRow(0, 0));
        return Gui.find(list, ScrollList.class).get(0).getTableData().size();
    }

    /**
     * Fills an ACT03 activity at venue 5001 on the given dates. The session runs 10:00–12:00, the
     * late time equals the start time, and recording opens 30 minutes before the start and closes
     * 30 minutes after the end.
     */
    private static void fill(ActivityInfoDialog d, String name, String... dates) throws Exception {
        Desk.edt(() -> {
            d.typeCN.setSelectedCode("ACT03");
            d.nameTF.setText(name);
            d.venueNV.setItemSelected(Integer.valueOf(5001));
            // Wraps the List.of result in an ArrayList, so the picker is given a modifiable list
            // rather than the immutable one.
            d.dateDP.setSelectedDates(new ArrayList<>(List.of(dates)));
            d.start_timeTT.setValue("10:00");
            d.end_timeTT.setValue("12:00");
            d.late_timeTT.setValue("10:00");
            d.start_record_timeTT.setValue("09:30");
            d.end_record_timeTT.setValue("12:30");
        });
    }

    private static int newActivity(String name, String date) {
        return newActivity(name, date, MemberGroup.getRootGroup());
    }

    /**
     * Inserts a finished activity straight through Activity.insert, skipping the dialogs, with the
     * same times fill uses. It returns the new activity_seq, which later queries filter on.
     */
    private static int newActivity(String name, String date, RecordList groups) {
        // Zeroes the headcount of the first group row before the insert. This changes the caller's
        // list in place.
        groups.setI(ActivityMemberGroup.HEADCOUNT, 0, 0);
        return Activity.insert("ACT03", Activity.STATUS__CP, name, "", TimeUtil.getDateByString(date),
                TimeUtil.getDateByString(date, "10:00"), TimeUtil.getDateByString(date, "12:00"),
                TimeUtil.getDateByString(date, "10:00"), TimeUtil.getDateByString(date, "09:30"),
                TimeUtil.getDateByString(date, "12:30"), 5001, "", groups);
    }

    /**
     * A single Save with two picked dates must write two activity rows, each linked to group 1.
     */
    @Test
    public void addOnTwoDatesForTheRootGroupThenEditCopyAndSearch() throws Exception {
        ActivityListDialog list = openList("Act 5101");
        Gui.press(list, "Add");
        ActivityInfoDialog add = Gui.waitFor(ActivityInfoDialog.class);
        assertEquals("Add preselects the root group", 1, add.mgCB.getSelGroups().getI("member_group_seq", 0));
        fill(add, "Act 5101", "04/05/2031", "11/05/2031");
        Gui.press(add, "Save");
        Desk.until("two activities", () -> rows("select a.activity_seq from activity a, activity_member_group g"
                + " where a.activity_seq=g.activity_seq and g.member_group_seq=1 and a.name='Act 5101'") == 2);

        // The type filter is checked both ways: ACT03 finds the second date's activity and ACT01
        // finds nothing. The repeat search reselects that row for Edit/View.
        assertEquals(1, search(list, "Act 5101", "ACT03", "11/05/2031"));
        assertEquals(0, search(list, "Act 5101", "ACT01", "11/05/2031"));
        assertEquals(1, search(list, "Act 5101", "ACT03", "11/05/2031"));
        Gui.press(list, "Edit/View");
        ActivityInfoDialog edit = Gui.waitFor(ActivityInfoDialog.class);
        Desk.edt(() -> edit.lecturerTF.setText("Rev 5101"));
        Gui.press(edit, "Save");
        // Only the edited activity gets the lecturer, so exactly one of the two same-named rows
        // matches.
        Desk.until("edited", () -> rows("select * from activity where name='Act 5101' and lecturer='Rev 5101'") == 1);

        search(list, "Act 5101", "ACT03", "11/05/2031");
        Gui.press(list, "Copy");
        ActivityInfoDialog copy = Gui.waitFor(ActivityInfoDialog.class);
        // Copy carries the other fields over, including the lecturer, which the count at the next
        // Desk.until relies on, but clears the dates.
        assertTrue("a copy starts without a date", copy.dateDP.getSelectedDates().isEmpty());
        Desk.edt(() -> copy.dateDP.setSelectedDates(new ArrayList<>(List.of("18/05/2031"))));
        Gui.press(copy, "Save");
        Desk.until("copied", () -> rows("select * from activity where name='Act 5101' and lecturer='Rev 5101'") == 2);
        // With blank type and date filters, all three same-named activities come back: the two
        // originals and the copy.
        assertEquals(3, search(list, "Act 5101", "", "--/--/----"));
    }

    /**
     * User 5901 may read activities only for group 5901, a child of the root group. So of the two
     * activities sharing a name prefix and date, only the one linked to group 5901 may show.
     */
    @Test
    public void theListShowsOnlyActivitiesOfGroupsTheUserMayRead() throws Exception {
        DBUtil.run("insert into member_group (member_group_seq, parent_group_seq, name, start_date, end_date, display_seq)"
                + " values (5901, 1, 'Choir 5901', ?, ?, 5901)", new Object[] { TimeUtil.getDateByString("01/01/2000"),
                TimeUtil.getDateByString("31/12/2099") });
        // Stores the password as Tools.md5 of the plain text, which is the form the later
        // Desk.login call is expected to match.
        DBUtil.run("insert into member (member_seq, member_id, name1, password) values (5901, 'U5901', 'Ursula', ?)",
                new Object[] { util.Tools.md5("pw5901") });
        DBUtil.run("insert into user (user_seq, member_seq, status) values (5901, 5901, 'A')", new Object[0]);
        DBUtil.run("insert into user_privilege (user_privilege_seq, user_seq, member_group_seq, privilege)"
                + " values (5901, 5901, 5901, 'activityRead')", new Object[0]);
        newActivity("Grp 5901 all", "20/07/2031");
        // Uses group 5901's own member_group row as the group list, so this activity is linked to
        // that group alone.
        newActivity("Grp 5901 choir", "20/07/2031", DBUtil.run("select * from member_group where member_group_seq=5901"));

        Gui.menu(Desk.login("U5901", "pw5901").getJMenuBar(), "Activity", "Activity", "Activity");
        ActivityListDialog list = Gui.waitFor(ActivityListDialog.class);
        // Both seeded activities match the name and date filters, so a count of 1 shows that the
        // privilege filter removed the other one.
        assertEquals(1, search(list, "Grp 5901", "", "20/07/2031"));
        assertEquals("Grp 5901 choir", ((RecordList) Gui.find(list, ScrollList.class).get(0).getTableData()).getS("name", 0));
    }

    /**
     * Ticking requestVenueCB makes Save open a venue request prefilled with the activity's dates
     * and venue.
     */
    @Test
    public void applyVenueAfterSaveOpensTheReservationForTheActivityDates() throws Exception {
        ActivityListDialog list = openList("Act 5201");
        Gui.press(list, "Add");
        ActivityInfoDialog add = Gui.waitFor(ActivityInfoDialog.class);
        fill(add, "Act 5201", "01/06/2031", "08/06/2031");
        Desk.edt(() -> add.requestVenueCB.setSelected(true));
        Gui.press(add, "Save");

        VenueRequestInfoDialog request = Gui.waitFor(VenueRequestInfoDialog.class);
        ui.DatePicker dates = Desk.field(request, "dateDP");
        assertEquals(List.of("01/06/2031", "08/06/2031"), dates.getSelectedDates());
        assertEquals(5001, ((ui.ComboBoxNV) Desk.field(request, "venueNV")).getSelectedIntValue());
        Desk.edt(() -> {
            ((ui.ComboBoxNV) Desk.field(request, "purposeCN")).setSelectedIndex(1);
            ((ui.ComboBoxNV) Desk.field(request, "memberNV")).setItemSelected(Integer.valueOf(5001));
        });
        Gui.press(request, "Save");
        // One reservation is written per activity date, each starting at the record start time
        // 09:30 rather than the 10:00 session start.
        Desk.until("two reservations", () -> rows("select * from venue_request where venue_seq=5001"
                + " and member_seq=5001 and start_time in (?, ?)", TimeUtil.getDateByString("01/06/2031", "09:30"),
                TimeUtil.getDateByString("08/06/2031", "09:30")) == 2);
    }

    /**
     * Covers adding, re-adding, deleting and the headcount edit in the attendance list, then
     * reopens the list to show the saved rows are read back.
     */
    @Test
    public void attendanceListAddsDeletesCountsAndKeepsTheRows() throws Exception {
        int seq = newActivity("Att 5301", "06/07/2031");
        ActivityListDialog list = openList("Att 5301");
        Gui.press(list, "Att. List");
        AttendanceListDialog att = Gui.waitFor(AttendanceListDialog.class);
        Gui.press(att, "Add");
        AttendanceListDialog.ALAddMemberDialog pick = Gui.waitFor(AttendanceListDialog.ALAddMemberDialog.class);
        Desk.edt(() -> {
            RecordList members = (RecordList) Gui.find(pick, ScrollList2.class).get(0).getTableData();
            for (int i = 0; i < members.size(); i++) {
                // Ticks only the three seeded members, found by their id prefix.
                if (members.getS("member_id", i).startsWith("T500")) {
                    members.setS("selected", "Y", i);
                }
            }
        });
        Gui.press(pick, "Add");
        RecordList items = Desk.field(att, "g_Items");
        Desk.until("three rows", () -> items.size() == 3);
        // adding a member who is already listed replaces the row, so the member is listed once
        Gui.press(att, "Add");
        AttendanceListDialog.ALAddMemberDialog again1 = Gui.waitFor(AttendanceListDialog.ALAddMemberDialog.class);
        Desk.edt(() -> {
            RecordList members = (RecordList) Gui.find(again1, ScrollList2.class).get(0).getTableData();
            members.setS("selected", "Y", members.indexOf("member_id", "T5001"));
        });
        Gui.press(again1, "Add");
        Gui.waitClosed(again1);
        // Re-adding T5001 replaces its row, so the count stays at 3.
        Desk.edt(() -> assertEquals(3, items.size()));
        // Selects T5003's row for Delete and sets a headcount of 7 on the first group row. A
        // single Save then stores both changes.
        Desk.edt(() -> {
            ((ScrollList) Desk.field(att, "itemSL")).setSelectedRow(items.indexOf("member_id", "T5003"), 0);
            ((RecordList) Desk.field(att, "g_Amgs")).setI(ActivityMemberGroup.HEADCOUNT, 7, 0);
        });
        Gui.press(att, "Delete");
        Gui.press(att, "Save");
        // Expects two attendance rows (three minus the deleted one), the stored headcount of 7,
        // and the dialog closed after Save.
        Desk.until("saved", () -> rows("select * from attendance where activity_seq=?", seq) == 2
                && rows("select * from activity_member_group where activity_seq=? and headcount=7", seq) == 1
                && !att.isShowing());

        Gui.press(list, "Att. List");
        AttendanceListDialog again = Gui.waitFor(AttendanceListDialog.class);
        assertEquals(2, ((RecordList) Desk.field(again, "g_Items")).size());
    }

    @Test
    public void attImportTakesTheGoodLinesAndListsTheUnknownMember() throws Exception {
        int seq = newActivity("Imp 5401", "13/07/2031");
        File file = new File("target/att5401.txt");
        // The file has four lines: an id alone, a full id-date-time line, an unknown id, and a
        // line with a malformed date. The first two are imported, giving 2 rows; the last two are
        // listed as warnings with their reasons.
        Files.writeString(file.toPath(), "T5001\nT5002,2031-07-13,10:05:00\nT5999\nT5001,2031-07-13x,10:06:00\n");
        ActivityListDialog list = openList("Imp 5401");
        Gui.press(list, "Att. Import");
        AttendanceImportDialog imp = Gui.waitFor(AttendanceImportDialog.class);
        Gui.press(imp, "Open File");
        Gui.chooseFile(file.getAbsoluteFile());
        // The error message comes up while the file is being read, before the warning text is
        // checked.
        assertTrue(Gui.takeMessage().startsWith("Data with error!"));
        Desk.until("warning listed", () -> Gui.find(imp, JTextArea.class).get(0).getText()
                .equals("T5999 Member ID is incorrect\nT5001,2031-07-13x,10:06:00 Date field is not \"YYYY-MM-DD\" format\n"));
        Gui.press(imp, "Import");
        Desk.until("imported", () -> rows("select * from attendance where activity_seq=?", seq) == 2);
        // The line with a time stores that time as in_time (10:05 here), while the id-only line
        // still counts as one of the two rows.
        assertEquals(1, rows("select * from attendance where activity_seq=? and member_seq=5002 and in_time=?", seq,
                TimeUtil.getDateByString("13/07/2031", "10:05")));
    }


    @Test
    public void attendanceReportListsTheMembersAttendance() throws Exception {
        int seq = newActivity("Rep 5601", "03/08/2031");
        // A single attendance row for member 5002 with an in-time of 10:20, against the activity's
        // 10:00 start and late time.
        DBUtil.run("insert into attendance (attendance_seq, activity_seq, member_seq, in_time, exempt, remark)"
                + " values (5601, ?, 5002, ?, 'N', '')", new Object[] { seq, TimeUtil.getDateByString("03/08/2031", "10:20") });
        MainFrame frame = Desk.loginAdmin();
        Gui.menu(frame.getJMenuBar(), "Activity", "Activity", "Attendance Report");
        AttendanceReportDialog report = Gui.waitFor(AttendanceReportDialog.class);
        Desk.edt(() -> {
            report.typeCN.setSelectedCode("ACT03");
            report.start_dateDT.setValue("03/08/2031");
            report.end_dateDT.setValue("03/08/2031");
            report.show_timeCB.setSelected(true);
            // Puts group 1 into the first selected-group row, then calls refreshSelection so the
            // combo box reflects the changed list.
            report.member_groupCB.getSelGroups().setI("member_group_seq", 1, 0);
            report.member_groupCB.refreshSelection();
        });
        // Taking t0 before Run lets Output.newest pick the spreadsheet this run wrote, not an
        // older export.
        long t0 = System.currentTimeMillis();
        Gui.press(report, "Run");
        String xls = String.join("\n", Output.xlsRows(Output.newest("xls", t0)));
        // The report lists each root group member: T5002 with its one attendance, its 10:20
        // in-time and 100%, and T5001 with no attendance, 0% and an empty time cell.
        assertTrue(xls, xls.contains("T5002 | Tess5002  | 1 | 0 | 0 | 1 | 100% | 10:20 | "));
        assertTrue(xls, xls.contains("T5001 | Tess5001  | 0 | 0 | 1 | 0 | 0% |  | "));
    }
}
