/*
 * Starts the application and builds its main window. main installs a handler for uncaught
 * exceptions and the look and feel. It then picks the config file path from the first command-line
 * argument and exits if that file is missing or the database can't be reached, before constructing
 * SystemUpdate and LoginDialog. initMainFrame builds the frame, shows it and starts
 * CheckUpdateThread against it. The constructor assembles a menu bar whose items mostly depend on
 * User.hasPrivilege, and wires each item to a small package-private ActionListener that receives
 * this frame.
 */
package mainapp;

import database.DBUtil;

import de.javasoft.plaf.synthetica.SyntheticaBlackMoonLookAndFeel;
import de.javasoft.plaf.synthetica.SyntheticaLookAndFeel;

import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.UIManager;

import system.CheckUpdateThread;
import system.Config;
import system.Constants;
import system.Lang;
import system.LoginDialog;
import system.MsgOut;
import system.SystemCode;
import system.SystemUpdate;
import system.User;

import ui.TableLayout;

import util.WinUtil;

/**
 * Top-level window: a read-only message area above a logout button, with a menu bar whose contents
 * depend on the privileges of whichever user is current when the constructor runs.
 */
public class MainFrame extends JFrame {

    /**
     * Relative path of the config file chosen in main. It is assigned before
     * DBUtil.isDBConnectable is called and stays null if main is not the entry point.
     */
    public static String CONFIG;

    /**
     * Installs the handler and look and feel first, so the config and database error dialogs below
     * are already styled and any uncaught exception goes to MsgOut.
     */
    public static void main(String args[]) {
        // Any thread without a handler of its own reports uncaught exceptions to MsgOut.
        Thread.setDefaultUncaughtExceptionHandler(new MsgOut());
        
        // A failure anywhere in this block is swallowed, so the app keeps whatever look and feel
        // is in effect at that point and carries on.
        try {
            UIManager.setLookAndFeel(new SyntheticaBlackMoonLookAndFeel());
            SyntheticaLookAndFeel.setFont("DialogInput", 12);
            // License details are handed to Synthetica through UIManager under its license keys;
            // they are read by that library, not by this code.
            String[] li = new String [] {
                "Licensee=Jane Doe",
                "LicenseRegistrationNumber=REGISTRATION_NUMBER",
                "Product=Synthetica",
                "LicenseType=Non Commercial",
                "ExpireDate=--.--.----",
                "MaxVersion=2.999.999"
            };
            UIManager.put("Synthetica.license.info", li);
            UIManager.put("Synthetica.license.key", "LICENSE_KEY");
        } catch (Exception e) {
            //Ignorable
        }
        
        // The first argument names a file inside the config directory, so running with test.txt
        // makes CONFIG config/test.txt; any further arguments are ignored.
        if(args.length != 0) {
            String config = "config/" + args[0];
            File f = new File(config);
            // A missing file is reported with its absolute path and ends the process with status
            // 0, before any database access.
            if(!f.exists()) {
                WinUtil.showMessage(null, "Config file " + f.getAbsoluteFile() + " doesn't exist");
                System.exit(0);
            }
            else
                CONFIG = config;
        }
        else {
            // With no arguments the default config/config.txt is used, and its existence is not
            // checked here.
            CONFIG = "config/config.txt";
        }
        // If the database can't be reached, the configured DB type and path are shown and the
        // process exits with status 1, the only nonzero exit in this code.
        if(!DBUtil.isDBConnectable()) {
            JOptionPane.showMessageDialog(null, "Database connection failure on \"" + Constants.DB_TYPE + "\",\"" + Constants.DB_PATH + "\"", "Error", JOptionPane.INFORMATION_MESSAGE);
            System.exit(1);
        }

        // The SystemUpdate object is not kept; only its constructor's work matters here, and it
        // runs before the login dialog.
        new SystemUpdate();
        // The dialog is opened with a null owner because no main frame exists yet.
        new LoginDialog(null);
    }

    /**
     * The constructor reads User.hasPrivilege, so the menus reflect whichever user is current when
     * this is called.
     */
    public static void initMainFrame() {
        MainFrame mainFrame = new MainFrame();

        // The icon path is relative to the working directory, like the config path.
        mainFrame.setIconImage(Toolkit.getDefaultToolkit().getImage("image/icon.png"));
        mainFrame.setVisible(true);
        // The update check thread starts right after the frame first becomes visible and is given
        // the frame.
        CheckUpdateThread checkUpdate = new CheckUpdateThread(mainFrame);
        checkUpdate.start();

        WinUtil.setFixedWindow(mainFrame, 400, 303);
        mainFrame.setVisible(true);

        WinUtil.getWaitingDialog(null, "...", 0.0);
        final JDialog d = new JDialog(mainFrame);
        d.setVisible(true);
        d.dispose();
    }
    /**
     * Read-only text area placed in the upper layout cell, seeded with the translated Message:
     * header and a newline.
     */
    private JTextArea gMsgArea;

    /**
     * The whole menu build sits in one try block. An exception from Lang, User or Config stops
     * menu building at that point and is only printed, while the message area and logout button
     * below are still created.
     */
    @SuppressWarnings("ResultOfObjectAllocationIgnored")
    public MainFrame() {
        try {
            // The bar is attached before it is filled; menus added later still appear because it
            // is the same object.
            javax.swing.JMenuBar mainMenuBar = new javax.swing.JMenuBar();
            setJMenuBar(mainMenuBar);
            setTitle("ACTS");

            // Closing the window ends the whole process through WindowCloseListener instead of
            // just hiding the frame.
            this.addWindowListener(new WindowCloseListener(this));

            // The surrounding spaces in top-level menu names are passed to Lang.set as part of the
            // text.
            JMenu systemMainMenu = new JMenu(Lang.set(" System "));
            // Each item is added only if User.hasPrivilege returns true for its string key.
            if(User.hasPrivilege("masterCodeRead")) {
                JMenuItem masterCodeListItem = new JMenuItem(Lang.set("Custom Code"));
                masterCodeListItem.addActionListener(new MasterCodeListAction(this));
                systemMainMenu.add(masterCodeListItem);
            }
            if(User.hasPrivilege("userRead")) {
                JMenuItem userListItem = new JMenuItem(Lang.set("User"));
                userListItem.addActionListener(new UserListAction(this));
                systemMainMenu.add(userListItem);
            }
            if(User.hasPrivilege("configRead")) {
                JMenuItem configInfoItem = new JMenuItem(Lang.set("Setting"));
                configInfoItem.addActionListener(new ConfigInfoAction(this));
                systemMainMenu.add(configInfoItem);
            }
            // Import is a submenu under System holding the single Import Member item.
            if(User.hasPrivilege("importData")) {
                JMenu importData = new JMenu(Lang.set("Import"));
                JMenuItem importMemberItem = new JMenuItem(Lang.set("Import Member"));
                importMemberItem.addActionListener(new ImportMemberAction(this));
                importData.add(importMemberItem);
                systemMainMenu.add(importData);
            }
            if(User.hasPrivilege("runSQL")) {
                JMenuItem runSQLItem = new JMenuItem(Lang.set("Run SQL"));
                runSQLItem.addActionListener(new RunSQLAction(this));
                systemMainMenu.add(runSQLItem);
            }
            // Change Password and Exit have no privilege check, so the System menu always has
            // items and is always added to the bar.
            JMenuItem passwordInfoItem = new JMenuItem(Lang.set("Change Password"));
            passwordInfoItem.addActionListener(new PasswordInfoAction(this));
            systemMainMenu.add(passwordInfoItem);
            JMenuItem closeItem = new JMenuItem(Lang.set("Exit"));
            closeItem.addActionListener(new SystemCloseAction(this));
            systemMainMenu.add(closeItem);

            mainMenuBar.add(systemMainMenu);

            // Member, Activity and Account follow one pattern: submenus are built, each is added
            // only if it ended up with items, and the top menu is added only if at least one
            // submenu went in. A user with none of their keys sees no such menu.
            JMenu memberMainMenu = new JMenu(Lang.set(" Member "));
                JMenu memberMenu = new JMenu(Lang.set("Member"));
                if(User.hasPrivilege("memberRead")) {
                    JMenuItem memberList = new JMenuItem(Lang.set("Member"));
                    memberList.addActionListener(new MemberListAction(this));
                    memberMenu.add(memberList);
                }
                if(User.hasPrivilege("memberReport")) {
                    JMenuItem memberReport = new JMenuItem(Lang.set("Member Report"));
                    memberReport.addActionListener(new MemberReportAction(this));
                    memberMenu.add(memberReport);
                }
                // getItemCount counts only the items added above, so an empty submenu is dropped.
                if(memberMenu.getItemCount() != 0)
                    memberMainMenu.add(memberMenu);

                JMenu memberGroupMenu = new JMenu(Lang.set("Member Group"));
                // One key unlocks both the group list and the group report.
                if(User.hasPrivilege("memberGroupRead")) {
                    JMenuItem memberGroupList = new JMenuItem(Lang.set("Member Group"));
                    memberGroupList.addActionListener(new MemberGroupAction(this));
                    memberGroupMenu.add(memberGroupList);

                    JMenuItem memberGroupReportList = new JMenuItem(Lang.set("Member Group Report"));
                    memberGroupReportList.addActionListener(new MemberGroupReportAction(this));
                    memberGroupMenu.add(memberGroupReportList);
                }
                if(memberGroupMenu.getItemCount() != 0)
                    memberMainMenu.add(memberGroupMenu);
                
            if(memberMainMenu.getItemCount() != 0) {
                mainMenuBar.add(memberMainMenu);
            }
            
            JMenu activityMainMenu = new JMenu(Lang.set(" Activity "));
                JMenu activityMenu = new JMenu(Lang.set("Activity"));
                if(User.hasPrivilege("activityRead")) {
                    JMenuItem activityList = new JMenuItem(Lang.set("Activity"));
                    activityList.addActionListener(new ActivityListAction(this));
                    activityMenu.add(activityList);
                }
                if(User.hasPrivilege("attendanceReport")) {
                    JMenuItem attendanceReport = new JMenuItem(Lang.set("Attendance Report"));
                    attendanceReport.addActionListener(new AttendanceReportAction(this));
                    activityMenu.add(attendanceReport);
                }
                if(activityMenu.getItemCount() != 0)
                    activityMainMenu.add(activityMenu);

                JMenu venueMenu = new JMenu(Lang.set("Venue"));
                if(User.hasPrivilege("venueRequestRead")) {
                    JMenuItem venueRequest = new JMenuItem(Lang.set("Venue Reservation"));
                    venueRequest.addActionListener(new VenueRequestAction(this));
                    venueMenu.add(venueRequest);
                }
                if(User.hasPrivilege("venueRequestReport")) {
                    JMenuItem venueRequestReport = new JMenuItem(Lang.set("Venue Reservation Report"));
                    venueRequestReport.addActionListener(new VenueRequestReportAction(this));
                    venueMenu.add(venueRequestReport);
                }
                if(User.hasPrivilege("venueRead")) {
                    JMenuItem venueList = new JMenuItem(Lang.set("Venue"));
                    venueList.addActionListener(new VenueListAction(this));
                    venueMenu.add(venueList);
                }
                if(venueMenu.getItemCount() != 0)
                    activityMainMenu.add(venueMenu);

            if(activityMainMenu.getItemCount() != 0) {
                mainMenuBar.add(activityMainMenu);
            }
            
            JMenu accountMainMenu = new JMenu(Lang.set(" Account "));
                JMenu receiptMenu = new JMenu(Lang.set("Donation & Receipt"));
                if(User.hasPrivilege("receiptRead")) {
                    JMenuItem receiptList = new JMenuItem(Lang.set("Receipt"));
                    receiptList.addActionListener(new ReceiptListAction(this));
                    receiptMenu.add(receiptList);
                }
                // receiptPrint gates three items: receipt printing, the monthly receipt report and
                // the donation certificate printout.
                if(User.hasPrivilege("receiptPrint")) {
                    JMenuItem receiptPrintM = new JMenuItem(Lang.set("Print Receipt"));
                    receiptPrintM.addActionListener(new ReceiptPrintAction(this));
                    receiptMenu.add(receiptPrintM);

                    JMenuItem receiptMonthlyReportM = new JMenuItem(Lang.set("Receipt Monthly Report"));
                    receiptMonthlyReportM.addActionListener(new ReceiptMonthlyReportAction(this));
                    receiptMenu.add(receiptMonthlyReportM);

                    JMenuItem offeringPrintM = new JMenuItem(Lang.set("Print Donation Certificate"));
                    offeringPrintM.addActionListener(new OfferingPrintAction(this));
                    receiptMenu.add(offeringPrintM);
                }
                if(receiptMenu.getItemCount() != 0) {
                    accountMainMenu.add(receiptMenu);
                }

                JMenu voucherMenu = new JMenu(Lang.set("Voucher"));
                // voucherRead shows the voucher list and voucher report here, and also the Posting
                // item in the General Ledger menu below.
                if(User.hasPrivilege("voucherRead")) {
                    JMenuItem voucherList = new JMenuItem(Lang.set("Voucher"));
                    voucherList.addActionListener(new VoucherListAction(this));
                    voucherMenu.add(voucherList);

                    JMenuItem voucherReportList = new JMenuItem(Lang.set("Voucher Report"));
                    voucherReportList.addActionListener(new VoucherReportAction(this));
                    voucherMenu.add(voucherReportList);
                }
                if(User.hasPrivilege("vouTemplateRead")) {
                    JMenuItem vouTemplateList = new JMenuItem(Lang.set("Voucher Template"));
                    vouTemplateList.addActionListener(new VouTemplateListAction(this));
                    voucherMenu.add(vouTemplateList);
                }
                if(voucherMenu.getItemCount() != 0)
                    accountMainMenu.add(voucherMenu);

                JMenu ledgerMenu = new JMenu(Lang.set("General Ledger"));
                // Posting is gated by voucherRead rather than by a key of its own.
                if(User.hasPrivilege("voucherRead")) {
                    JMenuItem accountPeriodList = new JMenuItem(Lang.set("Posting"));
                    accountPeriodList.addActionListener(new AccountPeriodListAction(this));
                    ledgerMenu.add(accountPeriodList);
                }
                if(User.hasPrivilege("accountActivityReport")) {
                    JMenuItem accountActivityReport = new JMenuItem(Lang.set("Account Activity Report"));
                    accountActivityReport.addActionListener(new AccountActivityReportAction(this));
                    ledgerMenu.add(accountActivityReport);
                }
                // accountRead gates both the account list and the chart of accounts, in two
                // separate checks.
                if(User.hasPrivilege("accountRead")) {
                    JMenuItem accountList = new JMenuItem(Lang.set("Account"));
                    accountList.addActionListener(new AccountListAction(this));
                    ledgerMenu.add(accountList);
                }
                if(User.hasPrivilege("accountRead")) {
                    JMenuItem accountReport = new JMenuItem(Lang.set("Chart of Account"));
                    accountReport.addActionListener(new AccountReportAction(this));
                    ledgerMenu.add(accountReport);
                }
                if(ledgerMenu.getItemCount() != 0)
                    accountMainMenu.add(ledgerMenu);

            if(accountMainMenu.getItemCount() != 0) {
                mainMenuBar.add(accountMainMenu);
            }

            // Help is always added, because User Manual and About have no privilege check.
            JMenu helpMainMenu = new JMenu(Lang.set(" Help "));
                JMenuItem userManual = new JMenuItem(Lang.set("User Manual"));
                userManual.addActionListener(new UserManualAction(this));
                helpMainMenu.add(userManual);
                // Check for Updates appears only when the autoCheckUpdate setting equals
                // SystemCode.YN__Y. The setting is read once here, so a change shows only in a
                // newly built frame.
                if(Config.getS(Config.autoCheckUpdate).equals(SystemCode.YN__Y)) {
                    JMenuItem checkVersion = new JMenuItem(Lang.set("Check for Updates"));
                    checkVersion.addActionListener(new CheckVersionAction(this));
                    helpMainMenu.add(checkVersion);
                }
                JMenuItem about = new JMenuItem(Lang.set("About ACTS"));
                about.addActionListener(new AboutAction(this));
                helpMainMenu.add(about);
            mainMenuBar.add(helpMainMenu);
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }

        gMsgArea = new JTextArea(Lang.set("Message:") + "\n");
        gMsgArea.setEditable(false);
        // The scroll pane lets messages run past the fixed size of the cell.
        JScrollPane msgAreaSP = new JScrollPane(gMsgArea);
        JButton logoutB = new JButton(Lang.set("Logout"));
        // Logout ends the whole process with status 0, the same as closing the window.
        logoutB.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                System.exit(0);
            }
        });
        // One column and two rows: the message area goes in row 0 and the logout button in row 1,
        // with the row heights 213 and 30 splitting the vertical space.
        TableLayout t = new TableLayout(390, 245, 2, 2);
        t.addTable(new int[] { 388 }, new int[] { 213, 30 });
        t.addCell(msgAreaSP, 0, 0, 0, 0, 388, 211);
        t.addCell(logoutB,   0, 1, 0, 0, 390, -1);
        add(t);
    }
}
