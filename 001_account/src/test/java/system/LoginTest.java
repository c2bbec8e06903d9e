/*
 * Drives the login dialog through the Swing GUI against a test database that is opened once for
 * the class, then checks the menu bar that the main window builds for the user. One test refuses a
 * wrong password and then lets the admin in. The other inserts a member, a user and a single
 * privilege row, then logs in as that member. Windows are disposed after each test, so the next
 * test finds only its own.
 */
package system;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;

import database.DBUtil;
import mainapp.MainFrame;
import testutil.Desk;
import testutil.Gui;
import testutil.TestDatabase;

/** The start's login: LoginDialog, User.login and the menus MainFrame builds for the user. */
public class LoginTest {
    @BeforeClass
    public static void openDatabase() throws Exception {
        TestDatabase.open();
    }

    @After
    public void closeWindows() throws Exception {
        Desk.disposeAll();
    }

    /**
     * Collects the trimmed text of each top-level menu in bar order, so a test can compare the
     * whole bar with one list.
     */
    private static List<String> menus(JMenuBar bar) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < bar.getMenuCount(); i++) {
            names.add(bar.getMenu(i).getText().trim());
        }
        return names;
    }

    @Test
    public void wrongPasswordIsRefusedThenAdminGetsEveryMenu() throws Exception {
        // The dialog is created on a new thread so this thread can go on to find it with
        // Gui.waitFor and drive it.
        new Thread(() -> new LoginDialog(null)).start();
        LoginDialog dialog = Gui.waitFor(LoginDialog.class);
        // Text field index 0 is used for the login ID and index 1 for the password.
        Gui.type(dialog, 0, "admin");
        Gui.type(dialog, 1, "wrong");
        Gui.press(dialog, "Login");
        // A refused login shows a message and leaves the same dialog open, so the second attempt
        // retypes only the password.
        assertEquals("Login ID or Password Incorrect.", Gui.takeMessage());
        assertTrue(dialog.isShowing());

        Gui.type(dialog, 1, "admin");
        Gui.press(dialog, "Login");
        MainFrame frame = Gui.waitFor(MainFrame.class);
        assertEquals(List.of("System", "Member", "Activity", "Account", "Help"), menus(frame.getJMenuBar()));
        assertEquals(7, frame.getJMenuBar().getMenu(0).getItemCount());
        // After the first successful login the uid setting is no longer empty, which the assertion
        // message names as the end of the first-run state.
        assertTrue("first login ends the first-run state", !Config.getS(Config.uid).isEmpty());

        // Help is the fifth menu (index 4), and About is taken as its last item.
        JMenu help = frame.getJMenuBar().getMenu(4);
        JMenuItem about = help.getItem(help.getItemCount() - 1);
        // The click is queued on the event thread so the message box it opens does not block this
        // thread, which reads the box with Gui.takeMessage.
        SwingUtilities.invokeLater(about::doClick);
        assertTrue(Gui.takeMessage().contains(": 1.2.2"));
    }

    @Test
    public void memberUserSeesOnlyItsPrivileges() throws Exception {
        // The stored password is Tools.md5 of the plain text, the same form the other tests use
        // for member passwords.
        DBUtil.run("insert into member (member_seq, member_id, name1, password) values (900, 'U900', 'User', ?)",
                new Object[] { util.Tools.md5("secret") });
        DBUtil.run("insert into user (user_seq, member_seq, status) values (900, 900, 'A')", new Object[0]);
        // A single memberRead right on member group 1 is all this user holds.
        DBUtil.run("insert into user_privilege (user_privilege_seq, user_seq, member_group_seq, privilege)"
                + " values (900, 900, 1, 'memberRead')", new Object[0]);

        MainFrame frame = Desk.login("U900", "secret");
        JMenuBar bar = frame.getJMenuBar();
        // Member appears because of memberRead. System keeps two items, and its first Member entry
        // is a submenu holding only the Member item.
        assertEquals(List.of("System", "Member", "Help"), menus(bar));
        assertEquals(2, bar.getMenu(0).getItemCount());
        JMenu member = (JMenu) bar.getMenu(1).getItem(0);
        assertEquals(1, member.getItemCount());
        assertEquals("Member", member.getItem(0).getText());
    }
}
