/*
 * Drives the Member menu jobs end to end from one admin main window that stays logged in for the
 * whole class. Tests open dialogs by menu path, type into Swing fields through the setText and
 * boxBesideLabel helpers, and press buttons. They then check database rows, the table data behind
 * ScrollList fields, or the xls and pdf files that reports write. Rows are seeded directly with
 * SQL using seq numbers in the 4000s, a different set per test, because the database is shared
 * across the class and nothing deletes them. After each test every window except the main frame is
 * disposed; the frame itself is disposed once, after all tests.
 */
package member;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static testutil.Desk.edt;
import static testutil.Desk.field;

import java.awt.Window;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;


import database.DBUtil;
import mainapp.MainFrame;
import testutil.Desk;
import testutil.Gui;
import testutil.Output;
import testutil.TestDatabase;
import ui.ComboBoxCN;
import ui.ComboBoxNV;
import ui.DateTextField;
import ui.ScrollList;
import util.ArrayUtil;
import util.RecordList;
import util.Tools;

/** The Member menu jobs, from the menus of the admin's main window. */
public class MemberJobsTest {
    /**
     * The main window built in login. closeDialogs spares it so every test can keep using its menu
     * bar.
     */
    private static MainFrame frame;

    @BeforeClass
    public static void login() throws Exception {
        TestDatabase.open();
        frame = Desk.loginAdmin();
    }

    @After
    public void closeDialogs() throws Exception {
        // Disposes the windows inside SwingUtilities.invokeAndWait, so they are gone before the
        // next test looks for a dialog.
        SwingUtilities.invokeAndWait(() -> {
            for (Window w : Window.getWindows()) {
                if (w != frame) {
                    w.dispose();
                }
            }
        });
    }

    @AfterClass
    public static void logout() throws Exception {
        SwingUtilities.invokeAndWait(() -> frame.dispose());
    }

    private static void sql(String sql, Object... values) {
        DBUtil.run(sql, values);
    }

    /** A member with a root group record, as Member.insert makes it. */
    private static void member(int seq, String id, String name1) {
        // Mirrors Member.insert: a member row plus a root group membership whose seq equals the
        // member seq. For example, member(4001, ...) also writes member_group_member 4001 for
        // group 1, so callers must not reuse that seq for a group membership.
        sql("insert into member (member_seq, member_id, name1, name2) values (?, ?, ?, '')", seq, id, name1);
        groupMember(seq, 1, seq);
    }

    private static void groupMember(int seq, int group, int member) {
        // The membership runs from 2020 to 2099, so it covers every date the tests use.
        sql("insert into member_group_member (member_group_member_seq, member_group_seq, member_seq, start_date, end_date)"
                + " values (?, ?, ?, timestamp'2020-01-01 00:00:00', timestamp'2099-12-31 00:00:00')", seq, group, member);
    }

    private static void setText(Object dialog, String field, String text) throws Exception {
        JTextField tf = field(dialog, field);
        edt(() -> tf.setText(text));
    }

    /**
     * The empty edt call serves as a sync point, so the table data is read only after the
     * preceding search has filled the list.
     */
    private static ArrayList rows(Object dialog, String field) throws Exception {
        edt(() -> { });
        ScrollList list = field(dialog, field);
        return list.getTableData();
    }

    /**
     * Collects one column as strings in row order through ArrayUtil.getString, so the result can
     * be compared with List.of.
     */
    private static List<String> column(ArrayList rows, String col) {
        List<String> values = new ArrayList<>();
        for (int i = 0; i < rows.size(); i++) {
            values.add(ArrayUtil.getString(col, i, rows));
        }
        return values;
    }

    /**
     * Opens a new Member list from the menu on every call and searches it by name.
     */
    private static MemberListDialog searchList(String name) throws Exception {
        Gui.menu(frame.getJMenuBar(), "Member", "Member", "Member");
        MemberListDialog list = Gui.waitFor(MemberListDialog.class);
        setText(list, "nameTF", name);
        Gui.press(list, "Search");
        return list;
    }

    private static void selectRow(Object dialog, int row) throws Exception {
        ScrollList list = field(dialog, "listSL");
        edt(() -> list.setSelectedRow(row, 0));
    }

    @Test
    public void addEditSearchMembersAndRefuseAnIdInUse() throws Exception {
        // Adds remark code R4000 so the new member's remark row and the later remark search can
        // use it.
        sql("insert into master_code (code, code_group, name, display_order, default_item, status)"
                + " values ('R4000', 'MEMBER_REMARK', 'Ministry 4000', 99, 'N', 'A')");
        File photo = new File("target/photo4000.jpg");
        // Writes a blank 25x30 jpg under target for the photo file chooser.
        ImageIO.write(new BufferedImage(25, 30, BufferedImage.TYPE_INT_RGB), "jpg", photo);
        // Turns member id check digits on for this test only. The finally block turns them off
        // again, because the other tests insert ids that carry no check digit.
        sql("update config set s='Y' where name='memberIdCheckDigit'");
        try {
            Gui.menu(frame.getJMenuBar(), "Member", "Member", "Member");
            MemberListDialog list = Gui.waitFor(MemberListDialog.class);
            Gui.press(list, "Add");
            MemberInfoDialog add = Gui.waitFor(MemberInfoDialog.class);
            // New fills in a five-digit id. Save then appends Tools.genCheckDigit of it, as the
            // assertion on the saved member_id shows.
            Gui.press(add, "New");
            edt(() -> { });
            String id = ((JTextField) field(add, "member_idTF")).getText();
            assertTrue(id, id.matches("\\d{5}"));
            setText(add, "name1TF", "Ann 4000");
            Gui.press(add, "Photo");
            Gui.chooseFile(photo.getAbsoluteFile());
            Gui.press(add, "Add");
            // Sync point, so the remark row added by Add exists in g_MemberRemarks before its code
            // and remark are set.
            edt(() -> { });
            RecordList remarks = field(add, "g_MemberRemarks");
            ArrayUtil.setString("code", "R4000", 0, remarks);
            ArrayUtil.setString("remark", "Choir", 0, remarks);
            Gui.press(add, "Save");
            Gui.waitClosed(add);

            RecordList ann = DBUtil.run("select member_seq, member_id from member where name1='Ann 4000'");
            assertEquals(id + Tools.genCheckDigit(id), ann.getS("member_id", 0));
            int seq = ann.getI("member_seq", 0);
            File stored = new File("image/member_photo/" + seq + ".jpg");
            // The photo is stored as image/member_photo/<member_seq>.jpg. Calling delete both
            // proves the file exists and removes it for later runs.
            assertTrue(stored.delete());
            assertEquals("Choir", DBUtil.run("select remark from member_remark where member_seq=?", seq).getS("remark", 0));
            assertEquals(1, DBUtil.run("select * from member_group_member where member_group_seq=1 and member_seq=?", seq).size());

            Gui.press(list, "Add");
            MemberInfoDialog second = Gui.waitFor(MemberInfoDialog.class);
            // A typed id such as K4000 also gets its check digit appended while the setting is on.
            setText(second, "member_idTF", "K4000");
            setText(second, "name1TF", "Ben 4000");
            Gui.press(second, "Save");
            Gui.waitClosed(second);

            setText(list, "nameTF", "Ben 4000");
            Gui.press(list, "Search");
            assertEquals(List.of("K4000" + Tools.genCheckDigit("K4000")), column(rows(list, "listSL"), "member_id"));
            selectRow(list, 0);
            Gui.press(list, "Edit/View");
            MemberInfoDialog edit = Gui.waitFor(MemberInfoDialog.class);
            setText(edit, "tel1TF", "5554000");
            Gui.press(edit, "Save");
            Gui.waitClosed(edit);
            assertEquals("5554000", DBUtil.run("select tel1 from member where name1='Ben 4000'").getS("tel1", 0));

            Gui.press(list, "Add");
            MemberInfoDialog third = Gui.waitFor(MemberInfoDialog.class);
            setText(third, "member_idTF", "K4000");
            setText(third, "name1TF", "Cat 4000");
            Gui.press(third, "Save");
            // Typing K4000 again is refused with "Member ID is in use" and nothing is written. The
            // dialog stays open, so it is disposed by hand.
            assertEquals("Member ID is in use", Gui.takeMessage().trim());
            assertEquals(0, DBUtil.run("select * from member where name1='Cat 4000'").size());
            edt(third::dispose);

            setText(list, "nameTF", "");
            // Searches by the full stored id, including its check digit.
            setText(list, "member_idTF", ann.getS("member_id", 0));
            Gui.press(list, "Search");
            assertEquals(List.of("Ann 4000"), column(rows(list, "listSL"), "name1"));
            setText(list, "member_idTF", "");
            ComboBoxCN remark = field(list, "member_remarkCN");
            // Searching remark code R4000 with the lowercase text "choir" finds the stored remark
            // "Choir", so this search is not case sensitive.
            edt(() -> remark.setSelectedCode("R4000"));
            setText(list, "member_remarkTF", "choir");
            Gui.press(list, "Search");
            assertEquals(List.of("Ann 4000"), column(rows(list, "listSL"), "name1"));

            edt(() -> remark.setSelectedCode(""));
            setText(list, "member_remarkTF", "");
            // The name search "4000" matches only the two saved members, since the refused one was
            // never written. Select all must then tick both rows.
            setText(list, "nameTF", "4000");
            Gui.press(list, "Search");
            JCheckBox all = field(list, "selectAllCB");
            edt(all::doClick);
            assertEquals(List.of("Y", "Y"), column(rows(list, "listSL"), "selected"));
        } finally {
            sql("update config set s='N' where name='memberIdCheckDigit'");
        }
    }

    @Test
    public void attendanceReceiptAndGroupListsShowTheMembersRows() throws Exception {
        member(4001, "A4001", "Dan 4001");
        member(4011, "A4011", "Eli 4011");
        // Gives member 4001 one attendance, one receipt and one receipt item, each reached from
        // the member list's Attendance, Receipt and Group buttons.
        sql("insert into activity (activity_seq, type, status, name, date, start_time)"
                + " values (4001, 'ACT01', 'A', 'Service 4001', timestamp'2026-12-06 00:00:00', timestamp'1970-01-01 10:00:00')");
        sql("insert into attendance (attendance_seq, activity_seq, member_seq, in_time)"
                + " values (4001, 4001, 4001, timestamp'2026-12-06 09:55:00')");
        sql("insert into receipt (receipt_seq, id, date, status, member_seq)"
                + " values (4001, 'R4001', timestamp'2026-12-06 00:00:00', 'CP', 4001)");
        sql("insert into receipt_item (receipt_item_seq, receipt_seq, type, sub_type, amount)"
                + " values (4001, 4001, 'OF', 'RST01', 50)");

        MemberListDialog list = searchList("Dan 4001");
        selectRow(list, 0);
        Gui.press(list, "Attendance");
        MemberAttendanceListDialog attendance = Gui.waitFor(MemberAttendanceListDialog.class);
        ArrayList atd = rows(attendance, "listSL");
        // The row is looked up by activity name instead of by position. The list shows the in-time
        // as hours and minutes.
        int row = column(atd, "name").indexOf("Service 4001");
        assertEquals("09:55", ArrayUtil.getString("in_time", row, atd));

        Gui.press(list, "Receipt");
        MemberReceiptListDialog receipts = Gui.waitFor(MemberReceiptListDialog.class);
        assertEquals(List.of("R4001"), column(rows(receipts, "listSL"), "id"));

        Gui.press(list, "Group");
        MemberGroupListDialog groups = Gui.waitFor(MemberGroupListDialog.class);
        // Member 4001 belongs only to the root group, which is displayed as "All Members".
        assertEquals(List.of("All Members"), column(Gui.find(groups, ScrollList.class).get(0).getTableData(), "name"));
    }

    @Test
    public void printCardAndLabelWritePdfsOfTheTickedMembers() throws Exception {
        member(4002, "P4002", "Print 4002");
        member(4003, "P4003", "Print 4003");
        // Only member 4002 gets a photo, so both a card with a photo and one without are printed.
        // The finally block removes the file.
        ImageIO.write(new BufferedImage(25, 30, BufferedImage.TYPE_INT_RGB), "jpg", new File("image/member_photo/4002.jpg"));
        try {
            MemberListDialog list = searchList("Print 400");
            JCheckBox all = field(list, "selectAllCB");
            edt(all::doClick);
            long t0 = System.currentTimeMillis();
            Gui.press(list, "Print Card");
            // Cards for the two ticked members are expected to fit on a single pdf page.
            assertEquals(1, Output.pdfPages(Output.newest("pdf", t0)).size());

            Gui.press(list, "Print Label");
            MemberLabelPrintoutDialog label = Gui.waitFor(MemberLabelPrintoutDialog.class);
            // The label dialog opens with a 3-column by 8-row layout.
            assertEquals("3", ((JTextField) field(label, "columnTF")).getText());
            assertEquals("8", ((JTextField) field(label, "rowTF")).getText());
            RecordList infos = field(label, "gInfos");
            // Ticks the first label info row so Export has something to print.
            ArrayUtil.setString("selected", "Y", 0, infos);
            t0 = System.currentTimeMillis();
            Gui.press(label, "Export");
            assertEquals(1, Output.pdfPages(Output.newest("pdf", t0)).size());
        } finally {
            new File("image/member_photo/4002.jpg").delete();
        }
    }

    @Test
    public void memberAndGroupReportsListTheChosenGroupsMembers() throws Exception {
        sql("insert into master_code (code, code_group, name, display_order, default_item, status)"
                + " values ('R4004', 'MEMBER_REMARK', 'Cell 4004', 98, 'N', 'A')");
        sql("insert into member_group (member_group_seq, parent_group_seq, name, start_date, end_date, display_seq)"
                + " values (4004, 1, 'Group 4004', timestamp'2020-01-01 00:00:00', timestamp'2099-12-31 00:00:00', 1)");
        // Member 4004 is in both the root group and group 4004, while member 4005 is in the root
        // group only. This lets the group reports show they leave out members of other groups.
        member(4004, "R4004", "Eve 4004");
        groupMember(4014, 4004, 4004);
        member(4005, "R4005", "Outside 4005");
        sql("insert into member_remark (member_remark_seq, member_seq, code, remark) values (4004, 4004, 'R4004', 'Alpha 4004')");

        Gui.menu(frame.getJMenuBar(), "Member", "Member", "Member Report");
        MemberReportDialog report = Gui.waitFor(MemberReportDialog.class);
        ComboBoxNV group = field(report, "member_groupNV");
        edt(() -> group.setItemSelected(4004));
        long t0 = System.currentTimeMillis();
        Gui.press(report, "Run");
        String text = String.join("\n", Output.xlsRows(Output.newest("xls", t0)));
        // The member row should hold the id and name, the remark code's display name and the
        // remark text.
        assertTrue(text, text.contains("R4004 | Eve 4004 | ") && text.contains("Cell 4004 | ") && text.contains(" | Alpha 4004 | "));
        assertFalse(text.contains("Outside 4005"));

        Gui.menu(frame.getJMenuBar(), "Member", "Member Group", "Member Group Report");
        MemberGroupReportDialog groupReport = Gui.waitFor(MemberGroupReportDialog.class);
        ComboBoxNV group2 = field(groupReport, "member_groupNV");
        edt(() -> group2.setItemSelected(4004));
        t0 = System.currentTimeMillis();
        Gui.press(groupReport, "Run");
        text = String.join("\n", Output.xlsRows(Output.newest("xls", t0)));
        assertTrue(text, text.contains("Group: Group 4004") && text.contains("R4004 | Eve 4004 | "));
        assertFalse(text.contains("Outside 4005"));

        // the nil item, for a user who may read Group 4004 only, reports that group alone
        edt(groupReport::dispose);
        // A user for member 4004 whose only group privilege is memberGroupRead on group 4004.
        sql("insert into user (user_seq, member_seq, status) values (4004, 4004, 'A')");
        sql("insert into user_privilege (user_privilege_seq, user_seq, member_group_seq, privilege) values (4004, 4004, 4004, 'memberGroupRead')");
        // Switches the session to that user. The finally block switches back to user 1 so the
        // remaining tests run as admin.
        edt(() -> system.UserSession.setLoginUserSeq(4004));
        try {
            Gui.menu(frame.getJMenuBar(), "Member", "Member Group", "Member Group Report");
            MemberGroupReportDialog readable = Gui.waitFor(MemberGroupReportDialog.class);
            t0 = System.currentTimeMillis();
            Gui.press(readable, "Run");
            text = String.join("\n", Output.xlsRows(Output.newest("xls", t0)));
            // With nothing picked, the report for this user covers only group 4004 and never the
            // root group.
            assertTrue(text, text.contains("Group: Group 4004") && !text.contains("Group: All Members"));
        } finally {
            edt(() -> system.UserSession.setLoginUserSeq(1));
        }
    }

    @Test
    public void groupTreeAddsAChildGroupItsMembersAndPermissions() throws Exception {
        member(4006, "F4006", "Fay 4006");
        member(4007, "G4007", "Gus 4007");
        // Group 4008 ended in 2020, so the tree hides it until showExpiredGroupCB is ticked.
        sql("insert into member_group (member_group_seq, parent_group_seq, name, start_date, end_date, display_seq)"
                + " values (4008, 1, 'Old 4008', timestamp'2020-01-01 00:00:00', timestamp'2020-12-31 00:00:00', 1)");

        Gui.menu(frame.getJMenuBar(), "Member", "Member Group", "Member Group");
        MemberGroupDialog dialog = Gui.waitFor(MemberGroupDialog.class);
        MemberGroupPanels panels = field(dialog, "gMGGroupPanels");
        // Selects the tree's first row, the root, so Add Group creates a child of group 1.
        edt(() -> panels.getMGTreePanel().getTree().setSelectionRow(0));
        Gui.press(dialog, "Add Group");
        MemberGroupPanels.MGAddGroupDialog add = Gui.waitFor(MemberGroupPanels.MGAddGroupDialog.class);
        setText(add, "nameTF", "Team 4006");
        DateTextField start = field(add, "startDateDT");
        DateTextField end = field(add, "endDateDT");
        edt(() -> {
            start.setValue("01/01/2026");
            end.setValue("31/12/2099");
        });
        Gui.press(add, "Add");
        Gui.waitClosed(add);
        edt(() -> { });
        RecordList team = DBUtil.run("select member_group_seq, parent_group_seq from member_group where name='Team 4006'");
        assertEquals(1, team.getI("parent_group_seq", 0));
        int seq = team.getI("member_group_seq", 0);

        MemberGroupPanels.MGMemberPanel members = panels.getMGMemberPanel();
        Gui.press(members, "Add");
        MemberGroupPanels.MGAddMemberDialog pick = Gui.waitFor(MemberGroupPanels.MGAddMemberDialog.class);
        // Searches by name first, then clears it and searches by member id alone. Each search must
        // return just the one matching member.
        boxBesideLabel(pick, "Name1", "Gus");
        Gui.press(pick, "Search");
        assertEquals(List.of("G4007"), column(rows(pick, "gMemberSL"), "member_id"));
        boxBesideLabel(pick, "Name1", "");
        boxBesideLabel(pick, "Member ID", "F4006");
        Gui.press(pick, "Search");
        ArrayList found = rows(pick, "gMemberSL");
        assertEquals(List.of("F4006"), column(found, "member_id"));
        // Ticks the only found row so Add moves it into the group's member panel.
        ArrayUtil.setString("selected", "Y", 0, found);
        Gui.press(pick, "Add");
        Gui.waitClosed(pick);
        Gui.press(members, "Save");
        waitRows("select * from member_group_member where member_group_seq=? and member_seq=4006", seq);

        MemberGroupPanels.MGPrivilegePanel permission = panels.getMGPrivilegePanel();
        Gui.press(permission, "Add");
        edt(() -> { });
        RecordList privileges = field(permission, "gMemberGroupPrivileges");
        // Add appends a blank privilege row, so the last row is the new one to fill in.
        ArrayUtil.setString("name", "Lead 4006", privileges.size() - 1, privileges);
        ArrayUtil.setString("code", "LEAD4006", privileges.size() - 1, privileges);
        Gui.press(permission, "Save");
        waitRows("select * from member_group_privilege where member_group_seq=? and code='LEAD4006'", seq);

        assertFalse(treeNames(panels).stream().anyMatch(n -> n.contains("Old 4008")));
        JCheckBox expired = field(dialog, "showExpiredGroupCB");
        // Ticking the checkbox brings up a new MemberGroupDialog, so the tree is read from that
        // dialog's panels.
        edt(expired::doClick);
        MemberGroupDialog reopened = Gui.waitFor(MemberGroupDialog.class);
        // Expired groups appear with an "[X]" prefix and their member count in parentheses, 0 for
        // group 4008.
        assertTrue(treeNames(field(reopened, "gMGGroupPanels")).contains("[X]Old 4008(0)"));

        MemberListDialog list = searchList("");
        ComboBoxNV group = field(list, "member_groupNV");
        // Filtering the member list by the new group finds only member 4006, the one added through
        // the panel.
        edt(() -> group.setItemSelected(seq));
        Gui.press(list, "Search");
        assertEquals(List.of("Fay 4006"), column(rows(list, "listSL"), "name1"));
    }

    /** Waits for the save behind a waiting dialog to write its one row. */
    private static void waitRows(String sql, int seq) throws Exception {
        // Polls until the query returns exactly one row for the given seq.
        Desk.until("one row", () -> DBUtil.run(sql, seq).size() == 1);
    }

    /** Types into the text box on the same row as the label, as a user reads the dialog. */
    private static void boxBesideLabel(Window w, String label, String text) throws Exception {
        // Takes the first label with exactly this text, then the first text box whose vertical
        // center lies within 8 pixels of the label's. For example, a label at y=20 with height 20
        // has its center at 30, and a box at y=18 with height 24 also has its center at 30, a gap
        // of 0, so it matches.
        JLabel l = Gui.find(w, JLabel.class).stream().filter(x -> label.equals(x.getText())).findFirst().get();
        JTextField box = Gui.find(w, JTextField.class).stream()
                .filter(t -> Math.abs(t.getY() + t.getHeight() / 2 - l.getY() - l.getHeight() / 2) < 8).findFirst().get();
        edt(() -> box.setText(text));
    }

    private static List<String> treeNames(MemberGroupPanels panels) {
        List<String> names = new ArrayList<>();
        // Walks the tree breadth first from the root, which itself comes first, and collects each
        // node's user object as a string.
        DefaultMutableTreeNode root = (DefaultMutableTreeNode) panels.getMGTreePanel().getTree().getModel().getRoot();
        for (java.util.Enumeration<?> e = root.breadthFirstEnumeration(); e.hasMoreElements();) {
            names.add(String.valueOf(((DefaultMutableTreeNode) e.nextElement()).getUserObject()));
        }
        return names;
    }
}
