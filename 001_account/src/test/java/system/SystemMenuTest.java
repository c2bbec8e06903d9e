/*
 * Runs each System menu job and the Help update check from the login on. Each test logs in through
 * Desk, opens a dialog from the menu bar, fills its fields and presses its buttons with Gui, then
 * checks the result in the rows read back with DBUtil, in Config values or on disk. The static
 * helpers find tables, text fields and rows inside windows and make their changes on the event
 * thread through Desk.edt. All tests share one database opened per class. Settings, the logo file,
 * master codes, the admin password and the update flag are put back in finally blocks.
 */
package system;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Window;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import jxl.Workbook;
import jxl.write.Label;
import jxl.write.WritableSheet;
import jxl.write.WritableWorkbook;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;

import database.DBUtil;
import mainapp.MainFrame;
import member.MemberGroupMember;
import member.MemberImportDialog;
import testutil.Desk;
import testutil.Gui;
import testutil.TestDatabase;
import ui.AutoComboBoxNV;
import ui.ComboBoxCN;
import ui.ListDialog;
import ui.ScrollList;
import util.RecordList;
import util.Tools;

/** The System menu's jobs and Help > Check for Updates, each from the login on. Keys 3000-3999. */
public class SystemMenuTest {
    @BeforeClass
    public static void openDatabase() throws Exception {
        TestDatabase.open();
    }

    @After
    public void closeWindows() throws Exception {
        Desk.disposeAll();
    }

    /**
     * Disposes every open window first, so a second login within one test starts from an empty
     * desk.
     */
    private MainFrame login(String id, String password) throws Exception {
        closeWindows();
        return Desk.login(id, password);
    }

    private static JTable table(Window w) {
        return Gui.find(w, JTable.class).get(0);
    }

    /**
     * Scans the ScrollList's row maps for the first row whose column equals the value, then
     * selects it on the event thread. Because equals is used, the value's type must match the
     * stored one, for example an Integer user_seq. When no row matches, the test fails with the
     * value in the message.
     */
    private static void selectRow(Window w, String col, Object value) throws Exception {
        ScrollList list = Gui.find(w, ScrollList.class).get(0);
        for (int i = 0; i < list.getTableData().size(); i++) {
            if (value.equals(((java.util.Map) list.getTableData().get(i)).get(col))) {
                int row = i;
                Desk.edt(() -> list.setSelectedRow(row, 0));
                return;
            }
        }
        throw new AssertionError("no row " + value);
    }

    /**
     * The varargs become the Object[] of bind values that DBUtil.run takes.
     */
    private static RecordList run(String sql, Object... values) {
        return DBUtil.run(sql, values);
    }

    /**
     * Adds a member plus a membership in group 1 with a wide date range, so the member counts as
     * active. A null password stays null instead of being hashed.
     */
    private static void addMember(int seq, String id, String password) {
        run("insert into member (member_seq, member_id, name1, password) values (?, ?, ?, ?)",
                seq, id, "Name" + seq, password == null ? null : Tools.md5(password));
        run("insert into member_group_member (member_group_member_seq, member_group_seq, member_seq, start_date, end_date)"
                + " values (?, 1, ?, timestamp '2000-01-01 00:00:00', timestamp '2099-12-31 00:00:00')", seq, seq);
    }

    private static List<String> items(JMenu menu) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < menu.getItemCount(); i++) {
            names.add(menu.getItem(i).getText());
        }
        return names;
    }

    @Test
    public void customCodeItemsAreSavedAndReadByTheComboBoxes() throws Exception {
        try {
            MainFrame frame = login("admin", "admin");
            Gui.menu(frame.getJMenuBar(), "System", "Custom Code");
            MasterCodeListDialog list = Gui.waitFor(MasterCodeListDialog.class);
            // Six code groups are listed.
            assertEquals(6, table(list).getRowCount());
            selectRow(list, "code_group", MasterGroup.PAYMENT_METHOD);
            Gui.press(list, "Edit/View");
            MasterCodeInfoDialog info = Gui.waitFor(MasterCodeInfoDialog.class);
            JTable t = table(info);
            // The two new rows land at indexes n and n+1 after the existing rows, which is where
            // the values below are written.
            int n = t.getRowCount();
            Gui.press(info, "Add Item");
            Gui.press(info, "Add Item");
            Desk.edt(() -> {
                t.setValueAt("Card", n, 2);
                t.setValueAt(1, n, 0);
                t.setValueAt("Y", n, 1);
                t.setValueAt("Old3000", n + 1, 2);
                t.setValueAt("D", n + 1, 3);
            });
            // Card is marked "Y" in column 1 and Old3000 gets "D" in column 3. Both are saved,
            // since the later query finds both by name.
            Gui.press(info, "Save");
            Gui.waitClosed(info);

            Gui.press(list, "Edit/View");
            info = Gui.waitFor(MasterCodeInfoDialog.class);
            JTable again = table(info);
            // On reopening, Card is row 0 and holds the "Y", and the row after it shows "N".
            assertEquals("Card", again.getValueAt(0, 2));
            assertEquals("Y", again.getValueAt(0, 1));
            assertEquals("N", again.getValueAt(1, 1));
            Desk.edt(() -> again.setValueAt("Card 3000", 0, 2));
            Gui.press(info, "Save");
            Gui.waitClosed(info);

            RecordList r = run("select code, status from master_code where name in ('Card 3000', 'Old3000') order by name");
            assertEquals(2, r.size());
            String code = r.getS("code", 0);
            // The saved codes are generated as 1 to 6 digits, and the two rows get different
            // codes.
            assertTrue(code.matches("\\d{1,6}") && !code.equals(r.getS("code", 1)));

            // A combo box built for the payment group starts on the item marked "Y", which is the
            // renamed Card.
            MasterCodeComboBoxCN combo = new MasterCodeComboBoxCN(MasterGroup.PAYMENT_METHOD, "");
            assertEquals(code, combo.getSelectedCode());
            assertEquals("Card 3000", combo.getSelectedName());
            ArrayList codes = MasterCode.getCodes(MasterGroup.PAYMENT_METHOD);
            new ComboBoxCN(codes);
            // The check holds only if ComboBoxCN makes the list it is given one entry longer while
            // a fresh getCodes call stays unaffected.
            assertEquals(codes.size() - 1, MasterCode.getCodes(MasterGroup.PAYMENT_METHOD).size());
        } finally {
            // Removes this test's codes and gives CASH back the "Y" that Card took.
            run("delete from master_code where name in ('Card', 'Card 3000', 'Old3000')");
            run("update master_code set default_item='Y' where code='CASH'");
        }
    }

    /**
     * Presses the given button and waits for the user dialog. For a positive member_seq it selects
     * the combo item carrying that member_seq, where the last match wins and -1 stands for none.
     * It then types the password into the first text field outside the AutoComboBoxNV, since the
     * combo's own editor is also a JTextField. Passing 0 leaves the member and password as the
     * dialog shows them.
     */
    private UserInfoDialog openUser(UserListDialog list, String button, int member_seq, String password) throws Exception {
        Gui.press(list, button);
        UserInfoDialog info = Gui.waitFor(UserInfoDialog.class);
        if (member_seq > 0) {
            AutoComboBoxNV member = Gui.find(info, AutoComboBoxNV.class).get(0);
            int index = -1;
            for (int i = 0; i < member.getItems().size(); i++) {
                index = Integer.valueOf(member_seq).equals(((java.util.Map) member.getItems().get(i)).get("member_seq")) ? i : index;
            }
            int found = index;
            Desk.edt(() -> member.setSelected(found));
            JTextField pw = Gui.find(info, JTextField.class).stream()
                    .filter(f -> SwingUtilities.getAncestorOfClass(AutoComboBoxNV.class, f) == null).findFirst().get();
            Desk.edt(() -> pw.setText(password));
        }
        return info;
    }

    /**
     * Finds the first row for member group 1, then the column whose model key equals the privilege
     * name, and sets "Y" there on the event thread. It fails with the privilege name when either
     * one is missing.
     */
    private static void tick(UserInfoDialog info, String privilege) throws Exception {
        JTable t = table(info);
        ScrollList.TableModel model = (ScrollList.TableModel) t.getModel();
        List data = Gui.find(info, ScrollList.class).get(0).getTableData();
        for (int row = 0; row < data.size(); row++) {
            if (Integer.valueOf(1).equals(((java.util.Map) data.get(row)).get("member_group_seq"))) {
                for (int c = 0; c < model.getColumnCount(); c++) {
                    if (model.getColumnKey(c).equals(privilege)) {
                        int r = row, col = c;
                        Desk.edt(() -> t.setValueAt("Y", r, col));
                        return;
                    }
                }
            }
        }
        throw new AssertionError(privilege);
    }

    /**
     * Joins user_privilege to user on user_seq to list the member's group-1 privileges in name
     * order.
     */
    private static List<String> privileges(int member_seq) {
        RecordList r = run("select privilege from user_privilege up, user us where up.user_seq=us.user_seq"
                + " and us.member_seq=? and up.member_group_seq=1 order by privilege", member_seq);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < r.size(); i++) {
            names.add(r.getS("privilege", i));
        }
        return names;
    }

    @Test
    public void userIsAddedCopiedEditedAndLogsInWithItsMenus() throws Exception {
        // Both members start without a password. Each one gets its password from the user dialog.
        addMember(3001, "U3001", null);
        addMember(3002, "U3002", null);
        MainFrame frame = login("admin", "admin");
        Gui.menu(frame.getJMenuBar(), "System", "User");
        UserListDialog list = Gui.waitFor(UserListDialog.class);
        UserInfoDialog info = openUser(list, "Add", 3001, "pw3001");
        tick(info, "masterCodeRead");
        Gui.press(info, "Save");
        Gui.waitClosed(info);
        assertEquals(List.of("masterCodeRead"), privileges(3001));

        int user_seq = run("select user_seq from user where member_seq=3001").getI("user_seq", 0);
        selectRow(list, "user_seq", user_seq);
        // Copy starts from the selected user 3001, so member 3002 inherits masterCodeRead without
        // any tick.
        info = openUser(list, "Copy", 3002, "pw3002");
        Gui.press(info, "Save");
        Gui.waitClosed(info);
        assertEquals(List.of("masterCodeRead"), privileges(3002));

        selectRow(list, "user_seq", run("select user_seq from user where member_seq=3002").getI("user_seq", 0));
        // Passing 0 keeps the member and password unchanged while another privilege is ticked.
        info = openUser(list, "Edit/View", 0, null);
        tick(info, "runSQL");
        Gui.press(info, "Save");
        Gui.waitClosed(info);
        assertEquals(List.of("masterCodeRead", "runSQL"), privileges(3002));

        frame = login("U3002", "pw3002");
        assertEquals(2, frame.getJMenuBar().getMenuCount());
        // Only System and Help remain, and runSQL adds Run SQL between Custom Code and Change
        // Password.
        assertEquals(List.of("Custom Code", "Run SQL", "Change Password", "Exit"), items(frame.getJMenuBar().getMenu(0)));
        frame = login("U3001", "pw3001");
        assertEquals(List.of("Custom Code", "Change Password", "Exit"), items(frame.getJMenuBar().getMenu(0)));
    }

    /**
     * Returns the text fields inside one tab of the settings dialog, picked by tab index.
     */
    private static List<JTextField> fields(ConfigInfoDialog dialog, int tab) {
        JTabbedPane tabs = Gui.find(dialog, JTabbedPane.class).get(0);
        return Gui.find((JComponent) tabs.getComponentAt(tab), JTextField.class);
    }

    private static JTextField last(List<JTextField> fields) {
        return fields.get(fields.size() - 1);
    }

    @Test
    public void settingsOfEveryTabAreSavedAndShownAgain() throws Exception {
        // Each name is paired with the value of the same index and with tab index 0 to 4 below.
        // The old values and the logo bytes are kept so the finally block can restore them.
        String[] names = { Config.churchName, Config.memberIdFormat, Config.venueRequestEmail, Config.currencyCode, Config.adminEmail };
        String[] old = new String[names.length];
        for (int i = 0; i < names.length; i++) {
            old[i] = Config.getS(names[i]);
        }
        File logo = new File("image/logo.jpg");
        byte[] oldLogo = Files.readAllBytes(logo.toPath());
        File picked = new File("target/logo3000.jpg");
        // An existing image is copied to serve as the picked logo, so the saved logo can be
        // compared byte for byte.
        Files.copy(new File("image/card_front_bg.jpg").toPath(), picked.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
        String[] values = { "Church 3000", "T[#5]", "venue3000@example.org", "K$", "mail3000@example.org" };
        try {
            MainFrame frame = login("admin", "admin");
            Gui.menu(frame.getJMenuBar(), "System", "Setting");
            ConfigInfoDialog dialog = Gui.waitFor(ConfigInfoDialog.class);
            Gui.press(dialog, "Open...");
            Gui.chooseFile(picked.getAbsoluteFile());
            Desk.edt(() -> {
                fields(dialog, 0).get(0).setText(values[0]);
                // Tab 0's first field takes the church name and tab 1's first field the member ID
                // format. The format starts out invalid, while tabs 2 to 4 take their values in
                // their last field.
                fields(dialog, 1).get(0).setText("T[#x]");
                for (int tab = 2; tab < 5; tab++) {
                    last(fields(dialog, tab)).setText(values[tab]);
                }
            });
            Gui.press(dialog, "Save");
            // The bad format blocks the save: the dialog stays open and the church name in Config
            // is unchanged, so no setting is written before validation passes.
            assertTrue(Gui.takeMessage().contains("Member ID format is incorrect"));
            assertTrue(dialog.isShowing());
            assertEquals(old[0], Config.getS(Config.churchName));

            Desk.edt(() -> fields(dialog, 1).get(0).setText(values[1]));
            Gui.press(dialog, "Save");
            Gui.waitClosed(dialog);
            // After the save, the logo file holds exactly the picked image's bytes.
            assertTrue(java.util.Arrays.equals(Files.readAllBytes(picked.toPath()), Files.readAllBytes(logo.toPath())));

            Gui.menu(frame.getJMenuBar(), "System", "Setting");
            ConfigInfoDialog again = Gui.waitFor(ConfigInfoDialog.class);
            assertEquals(values[0], fields(again, 0).get(0).getText());
            assertEquals(values[1], fields(again, 1).get(0).getText());
            // Each value is checked both in the reopened dialog and in the Config store.
            for (int tab = 2; tab < 5; tab++) {
                assertEquals(values[tab], last(fields(again, tab)).getText());
                assertEquals(values[tab], Config.getS(names[tab]));
            }
        } finally {
            for (int i = 0; i < names.length; i++) {
                Config.setS(names[i], old[i]);
            }
            Files.write(logo.toPath(), oldLogo);
        }
    }

    /**
     * Copies the template workbook to the output file and writes each row as Label cells starting
     * at sheet row 1, so the template's header row 0 stays. The workbook must be written and
     * closed before the file can be read.
     */
    private static void writeXls(File template, File out, String[]... rows) throws Exception {
        WritableWorkbook book = Workbook.createWorkbook(out, Workbook.getWorkbook(template));
        WritableSheet sheet = book.getSheet(0);
        for (int r = 0; r < rows.length; r++) {
            for (int c = 0; c < rows[r].length; c++) {
                sheet.addCell(new Label(c, r + 1, rows[r][c]));
            }
        }
        book.write();
        book.close();
    }

    @Test
    public void importMemberChecksTheFileThenAddsTheValidMember() throws Exception {
        MainFrame frame = login("admin", "admin");
        Gui.menu(frame.getJMenuBar(), "System", "Import", "Import Member");
        MemberImportDialog dialog = Gui.waitFor(MemberImportDialog.class);
        // The temp directory is emptied so that exactly one .xls file can appear in it.
        File tmp = new File("target/tmp3000");
        tmp.mkdirs();
        for (File old : tmp.listFiles()) {
            old.delete();
        }
        // The template is written under java.io.tmpdir, which points at the test directory during
        // the button press. setProperty returns the previous value, which the finally block puts
        // back.
        String tmpdir = System.setProperty("java.io.tmpdir", tmp.getPath());
        try {
            Gui.press(dialog, "Get Template");
            Desk.edt(() -> { });
        } finally {
            System.setProperty("java.io.tmpdir", tmpdir);
        }
        File[] made = tmp.listFiles(f -> f.getName().endsWith(".xls"));
        assertEquals(1, made.length);
        jxl.Sheet sheet = Workbook.getWorkbook(made[0]).getSheet(0);
        assertEquals("Member ID", sheet.getCell(0, 0).getContents());
        // The template has the fixed columns plus one column per member remark.
        assertEquals(member.MemberImportTemplate.gFixedColNum + member.MemberRemark.getRemarkCols().size(), sheet.getColumns());

        String[] good = { "I3001", "Mary3001", "Import", "", "", "F" };
        File two = new File("target/import3000.xls");
        // The second row's ID differs from the first only in case and its gender code X is not
        // valid.
        writeXls(made[0], two, good, new String[] { "i3001", "John3002", "Import", "", "", "X" });
        Gui.press(dialog, "Select");
        Gui.chooseFile(two.getAbsoluteFile());
        assertTrue(Gui.takeMessage().startsWith("Data error found!"));
        JTextArea message = Gui.find(dialog, JTextArea.class).get(0);
        Desk.edt(() -> { });
        // Both errors are reported for the second data row as Row 3, so rows are counted from 1
        // with the header as row 1. The clash of I3001 with i3001 shows the ID check ignores case.
        assertEquals("Row 3: Member ID is already used\nRow 3: No Gender is entered or incorrect code\n", message.getText());

        File one = new File("target/import3001.xls");
        writeXls(made[0], one, good);
        Gui.press(dialog, "Select");
        Gui.chooseFile(one.getAbsoluteFile());
        // Polls for at most 100 × 50 ms, that is 5 seconds, until validation reports all rows
        // valid.
        for (int i = 0; i < 100 && !String.valueOf(message.getText()).startsWith("All data are valid"); i++) {
            Thread.sleep(50);
        }
        Gui.press(dialog, "Import");
        Gui.waitClosed(dialog);
        RecordList r = run("select member_seq, name1 from member where lower(member_id) = 'i3001'");
        assertEquals(1, r.size());
        assertEquals("Mary3001", r.getS("name1", 0));
        // The imported member is checked to be among the active members of group 1.
        RecordList root = MemberGroupMember.getActiveMembersInGroup(1, -1);
        assertTrue(root.indexOf("member_seq", r.getInteger("member_seq", 0)) != -1);
    }

    @Test
    public void runSqlShowsSelectsAndChangesOnlyWhenAllowed() throws Exception {
        addMember(3005, "R3005", null);
        MainFrame frame = login("admin", "admin");
        Gui.menu(frame.getJMenuBar(), "System", "Run SQL");
        RunSQLDialog dialog = Gui.waitFor(RunSQLDialog.class);
        Gui.type(dialog, 0, "update member set name2='Changed' where member_seq=3005");
        Gui.press(dialog, "Run");
        assertEquals("Not allow to run SQL to modify the database", Gui.takeMessage());
        // The refused update leaves name2 as the empty string.
        assertEquals("", run("select name2 from member where member_seq=3005").getS("name2", 0));
        // This button toggles the permission, so pressing it again later turns it off.
        Gui.press(dialog, "Allow to modify the database data");
        Gui.press(dialog, "Run");
        assertEquals("1 row(s) get changed", Gui.takeMessage());

        // a query in any case runs without the permission to modify
        Gui.press(dialog, "Allow to modify the database data");
        Gui.type(dialog, 0, "SELECT name2 FROM member WHERE member_seq=3005");
        Gui.press(dialog, "Run");
        // A query's result opens in a ListDialog grid.
        ListDialog grid = Gui.waitFor(ListDialog.class);
        assertEquals("Changed", table(grid).getValueAt(0, 0));

        // An error goes to MsgOut, which writes to stderr under the tests' empty err_msg_out.
        PrintStream err = System.err;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Stderr is captured with autoflush on and is restored in finally, even when the dialog
        // step fails.
        System.setErr(new PrintStream(out, true));
        try {
            Gui.type(dialog, 0, "select * from nosuch3000");
            Gui.press(dialog, "Run");
            Gui.takeMessage();
        } finally {
            System.setErr(err);
        }
        assertTrue(out.toString().contains("error sql[ select * from nosuch3000 ]"));
    }

    /**
     * Field 0 takes the current password, and fields 1 and 2 take the new one twice. Only part of
     * the message is checked.
     */
    private void changePassword(MainFrame frame, String old, String now, String expected) throws Exception {
        Gui.menu(frame.getJMenuBar(), "System", "Change Password");
        PasswordInfoDialog dialog = Gui.waitFor(PasswordInfoDialog.class);
        Gui.type(dialog, 0, old);
        Gui.type(dialog, 1, now);
        Gui.type(dialog, 2, now);
        Gui.press(dialog, "Save");
        assertTrue(Gui.takeMessage().contains(expected));
    }

    @Test
    public void adminAndMemberChangeTheirPasswords() throws Exception {
        try {
            MainFrame frame = login("admin", "admin");
            changePassword(frame, "wrong", "adm3000", "Current Password is not correct");
            // A refused change leaves the dialog open, so it is cancelled before the next try.
            Gui.press(Gui.waitFor(PasswordInfoDialog.class), "Cancel");
            changePassword(frame, "admin", "adm3000", "Password update successfully");
            login("admin", "adm3000");
        } finally {
            // The admin password is kept in Config as an MD5 hash, so resetting it means storing
            // the hash of the old one.
            Config.setS(Config.adminPwd, Tools.md5("admin"));
        }
        addMember(3006, "P3006", "old3006");
        // The user row lets the member log in with the member table's password.
        run("insert into user (user_seq, member_seq, status) values (3006, 3006, 'A')");
        changePassword(login("P3006", "old3006"), "old3006", "new3006", "Password update successfully");
        assertEquals(Tools.md5("new3006"), run("select password from member where member_seq=3006").getS("password", 0));
    }

    /**
     * Reads the first label's text, then closes the dialog and waits until it is gone.
     */
    private static String updateMessage() throws Exception {
        CheckUpdateDialog dialog = Gui.waitFor(CheckUpdateDialog.class);
        String text = Gui.find(dialog, JLabel.class).get(0).getText();
        Gui.press(dialog, "OK");
        Gui.waitClosed(dialog);
        return text;
    }

    private static boolean updateShown() throws Exception {
        // Sleeps a second before looking, so a dialog the login would open has time to show.
        // Without the wait, the false result would prove nothing.
        Thread.sleep(1000);
        for (Window w : Window.getWindows()) {
            if (w instanceof CheckUpdateDialog && w.isShowing()) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void updateCheckTellsOfANewerVersionOnce() throws Exception {
        // The update check in these tests reads the latest version from this file. Deleting it
        // makes the check fail.
        File latest = new File("target/latest_version.txt");
        try {
            Files.write(latest.toPath(), "9.9.9\n".getBytes());
            Config.setS(Config.autoCheckUpdate, SystemCode.YN__Y);
            // The known version is reset to the running version, so 9.9.9 counts as new.
            User.setKnownVersion(Constants.VERSION, User.ADMIN_USER_SEQ);
            login("admin", "admin");
            assertEquals("A new version 9.9.9 is available. Your version is 1.2.2.", updateMessage());
            // Showing the notice stores 9.9.9 as the admin's known version, so the next login
            // stays silent while Help > Check for Updates still reports it.
            assertEquals("9.9.9", new User(User.ADMIN_USER_SEQ).getKnown_version());

            MainFrame frame = login("admin", "admin");
            assertFalse(updateShown());
            Gui.menu(frame.getJMenuBar(), "Help", "Check for Updates");
            assertTrue(updateMessage().startsWith("A new version 9.9.9"));

            latest.delete();
            Gui.menu(frame.getJMenuBar(), "Help", "Check for Updates");
            assertEquals("Unable to check for updates. Please try again later.", updateMessage());
            // With the file gone and the known version reset, the automatic check at login shows
            // nothing, while the manual check reports the failure.
            User.setKnownVersion(Constants.VERSION, User.ADMIN_USER_SEQ);
            login("admin", "admin");
            assertFalse(updateShown());
        } finally {
            Config.setS(Config.autoCheckUpdate, SystemCode.YN__N);
            latest.delete();
        }
    }
}
