/*
 * Decides at construction whether the database must be upgraded. It compares the dbVersion stored
 * in Config with Constants.VERSION. When they match, it only shows a first-use login notice if uid
 * is empty. When isUpdate finds the database not older or unreadable, it exits. Otherwise, after
 * two confirmations and the admin password dialog, it calls processUpdate. processUpdate runs the
 * step methods in version order on one shared DBConn, so a database at 1.0.0 passes through every
 * step to 1.2.2. Each step writes its own dbVersion and dbUpdateDate rows and reports
 * conn.isRunnable(). A single commit follows, and failure shows a message and exits.
 */
package system;

import database.DBConn;
import database.DBUtil;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.StringTokenizer;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPasswordField;

import ui.DataDialog;
import ui.TableLayout;

import util.Tools;
import util.WinUtil;

public class SystemUpdate {

	/**
	 * Read once when the instance is created; processUpdate advances it after each step so that
	 * the next step's check matches.
	 */
	private String gDbVersion = Config.getS(Config.dbVersion);

	
	public SystemUpdate() {
		// No stored version is treated as the oldest schema, so every upgrade step will run.
		if (gDbVersion.equals("")) {
			gDbVersion = "1.0.0";
		}

		// Equal versions mean nothing to upgrade; an empty uid config value is taken as first use
		// and the default login is shown.
		if (Constants.VERSION.equals(gDbVersion)) {
			if (Config.getS(Config.uid).isEmpty()){
				String message = "You are the first time to use ACTS Church Management Software\n"
						+ "Default Login:admin  Password:admin\n";
				JOptionPane.showMessageDialog(null, message);
			}
			return;
		}

		// The equal case has already returned, so true here means the database is newer than the
		// program or a version string is unreadable, e.g. database "1.3.0" against program "1.2.2"
		// compares minors 3 > 2 and exits.
		if (isUpdate(gDbVersion, Constants.VERSION)) {
			JOptionPane.showMessageDialog(null, "This program requires database version: " + Constants.VERSION + " and the current database version: " + gDbVersion + " are not matched. Program terminated.");
			System.exit(0);
		}

		// Only a database older than the program reaches this point; declining either confirmation
		// ends the program with nothing changed.
		if (!WinUtil.getConfirm(null, "Program version:" + Constants.VERSION + " is newer than the current database version:" + gDbVersion + ", do the database upgrade now?")){
			JOptionPane.showMessageDialog(null, "Database must be upgrade before use. Program terminated.");
			System.exit(0);
		}
		String message = "Please make sure below steps are done:"
			+ "\n(If you are using Webtool, please stop the database first.)"
			+ "\n1. Backup the whole ACTS software(Copy the whole ACTS program folder)"
			+ "\n2. Copy the original acts\\config\\config.txt, acts\\db and acts\\image folders to the new ACTS program folder.";
		if (!WinUtil.getConfirm(null, message)){
			JOptionPane.showMessageDialog(null, "You can do the update later. Program terminated.");
			System.exit(0);
		}
		// Cancel in this dialog calls System.exit and the window's close button is disabled, so
		// processUpdate runs after the constructor returns only if the dialog did not end the
		// program.
		new AdminPasswordDialog(null);
		processUpdate();
	}
	

	/**
	 * The checks are separate ifs, not else-if, so each step sets gDbVersion to the version the
	 * next check looks for, e.g. starting at "1.1.0" runs update110to120, update120to121 and
	 * update121to122 in turn. If gDbVersion matches none of them, success stays false and the
	 * failure path exits.
	 */
	public void processUpdate() {
		boolean success = false;
		DBConn conn = new DBConn(false);
		if (gDbVersion.equals("1.0.0")) {
			success = update100to110(conn);
			gDbVersion = "1.1.0";
		}
		if (gDbVersion.equals("1.1.0")) {
			success = update110to120(conn);
			gDbVersion = "1.2.0";
		}
		if (gDbVersion.equals("1.2.0")) {
			success = update120to121(conn);
			gDbVersion = "1.2.1";
		}
		if (gDbVersion.equals("1.2.1")) {
			success = update121to122(conn);
			gDbVersion = "1.2.2";
		}
		// All steps share conn, and commit is called once after the last step that ran.
		conn.commit();
		if (success)
			JOptionPane.showMessageDialog(null, "Software update successful");
		else {
			JOptionPane.showMessageDialog(null, "Update failed, please refer to error.txt");
			System.exit(0);
		}
	}


	/**
	 * Adds the receipt and email columns, copies new approve privileges to users who hold the
	 * matching modify privileges, adds email and venue-request config rows, and replaces
	 * activity's free-text venue with a venue_seq. It widens master_code columns and records
	 * version 1.1.0. DBUtil.run results are not checked; the step's outcome comes only from
	 * conn.isRunnable().
	 */
	private boolean update100to110(DBConn conn) {
		String sql="";
		boolean success=false;

		// Each new column is followed by an update filling existing rows, so old records get a
		// value instead of null.
		sql = "alter table member add column receipt_type varchar(6);";
		DBUtil.run(sql, conn);
		sql = "update member set receipt_type='P';";
		DBUtil.run(sql, conn);
		sql = "alter table receipt add column require_receipt varchar(1);";
		DBUtil.run(sql, conn);
		sql = "alter table receipt add column email_status varchar(6);";
		DBUtil.run(sql, conn);
		sql = "alter table receipt add column email_time timestamp(6);";
		DBUtil.run(sql, conn);
		sql = "update receipt set require_receipt='Y',email_status='NA';";
		DBUtil.run(sql, conn);
		sql = "insert into user_privilege_base(privilege,name,has_member_group,display_seq) values ('receiptApprove','Receipt Approve','N',1850);";
		DBUtil.run(sql, conn);
		// One new row per user holding receiptModify, scoped to member_group_seq 1, with keys
		// drawn from the user_privilege_seq sequence.
		sql = "insert into user_privilege(user_privilege_seq,user_seq,member_group_seq,privilege) select next value for user_privilege_seq,user_seq,1,'receiptApprove' from user_privilege where privilege='receiptModify';";
		DBUtil.run(sql, conn);
		sql = "insert into config(name,s) values ('lang','TC');";
		DBUtil.run(sql, conn);
		sql = "insert into config(name,s) values ('emailHost','');";
		DBUtil.run(sql, conn);
		sql = "insert into config(name,i) values ('emailPort',25);";
		DBUtil.run(sql, conn);
		sql = "insert into config(name,s) values ('emailUser','');";
		DBUtil.run(sql, conn);
		sql = "insert into config(name,s) values ('emailPwd','');";
		DBUtil.run(sql, conn);
		sql = "insert into config(name,s) values ('adminEmail','');";
		DBUtil.run(sql, conn);
		sql = "alter table venue_request drop column approve_user_seq;";
		DBUtil.run(sql, conn);
		sql = "alter table venue_request drop column approve_date;";
		DBUtil.run(sql, conn);
		sql = "alter table venue_request add column member_group_seq int;";
		DBUtil.run(sql, conn);
		sql = "update venue_request set member_group_seq=1;";
		DBUtil.run(sql, conn);
		sql = "alter table venue_request add column email_status varchar(6);";
		DBUtil.run(sql, conn);
		sql = "update venue_request set email_status='NA';";
		DBUtil.run(sql, conn);
		sql = "insert into user_privilege_base(privilege,name,has_member_group,display_seq) values ('venueRequestApprove','Venue Reservation Approve','N',1350);";
		DBUtil.run(sql, conn);
		sql = "insert into user_privilege(user_privilege_seq,user_seq,member_group_seq,privilege) select next value for user_privilege_seq,user_seq,1,'venueRequestApprove' from user_privilege where privilege='venueRequestModify';";
		DBUtil.run(sql, conn);
		sql = "update user_privilege_base set name='Member Group Read' where privilege='memberGroupRead';";
		DBUtil.run(sql, conn);
		sql = "update user_privilege_base set name='Member Group Modify' where privilege='memberGroupModify';";
		DBUtil.run(sql, conn);
		
		sql = "delete from config where name='venueRequestApproval';";
		DBUtil.run(sql, conn);
		sql = "insert into config(name,t) values ('venueRequestMaxDate','2099-01-01 21:00:00');";
		DBUtil.run(sql, conn);
		sql = "insert into config(name,s) values ('venueRequestEmail','');";
		DBUtil.run(sql, conn);
		sql = "insert into config(name,s) values ('receiptEmail','');";
		DBUtil.run(sql, conn);
		sql = "insert into config(name,s) values ('enableEmail','N');";
		DBUtil.run(sql, conn);
		
		// Must run before venue is dropped below: remark null with venue 'Hall' becomes '(Venue:
		// Hall)', and remark 'Meeting' with no venue becomes 'Meeting(Venue: N/A)'.
		sql = "update activity set remark=coalesce(remark,'')||'(Venue: '||coalesce(venue,'N/A')||')';";
		DBUtil.run(sql, conn);
		sql = "alter table activity drop column venue;";
		DBUtil.run(sql, conn);
		sql = "alter table activity add column venue_seq int;";
		DBUtil.run(sql, conn);
		sql = "insert into venue(venue_seq,name,status,user_capacity,request_before,has_floor_plan) values (next value for venue_seq,'Others','A','10000','0','N');";
		DBUtil.run(sql, conn);
		// max(venue_seq) picks the highest key, which this update relies on being the 'Others' row
		// just inserted, so every existing activity points at it.
		sql = "update activity set venue_seq=(select max(venue_seq) from venue);";
		DBUtil.run(sql, conn);
		
		sql = "insert into config(name,s) values ('uid','');";
		DBUtil.run(sql, conn);
		sql = "insert into config(name,s) values ('autoCheckUpdate','N');";
		DBUtil.run(sql, conn);

		sql = "alter table user add column known_version varchar(32);";
		DBUtil.run(sql, conn);
		sql = "update user set known_version='1.1.0';";
		DBUtil.run(sql, conn);


		sql = "insert into user_privilege_base(privilege,name,has_member_group,display_seq) values ('memberReport','Member Report','N',950);";
		DBUtil.run(sql, conn);
		sql = "insert into user_privilege_base(privilege,name,has_member_group,display_seq) values ('venueRequestReport','Venue Reservation Report','N',1375);";
		DBUtil.run(sql, conn);
		sql = "insert into user_privilege_base(privilege,name,has_member_group,display_seq) values ('importData','Import Data','N',575);";
		DBUtil.run(sql, conn);
		sql = "insert into user_privilege_base(privilege,name,has_member_group,display_seq) values ('runSQL','Run SQL','N',585);";
		DBUtil.run(sql, conn);
		
		sql = "alter table master_code alter column name varchar(128);";
		DBUtil.run(sql, conn);
		sql = "alter table master_code alter column code_group varchar(50);";
		DBUtil.run(sql, conn);
		sql = "alter table master_code alter column sub_code varchar(50);";
		DBUtil.run(sql, conn);
		
		// The version row is written inside the step, so the stored dbVersion moves forward in the
		// same transaction as the schema changes.
		sql = "update config set s='1.1.0',i=null where name='dbVersion';";
		DBUtil.run(sql, conn);
		sql = "update config set t=now() where name='dbUpdateDate';";
		DBUtil.run(sql, conn);
		
		
		success=(conn.isRunnable());
		return success;
	}

	private boolean update110to120(DBConn conn) {
		String sql="";
		boolean success = false;

		// Adds official_name, and renames name_chi and name_eng to name1 and name2; the display
		// format configs below refer to them as [n1] and [n2].
		sql = "alter table member add column official_name varchar(128) before HKID;";
		DBUtil.run(sql, conn);
		sql = "alter table member alter column name_chi rename to name1;";
		DBUtil.run(sql, conn);
		sql = "alter table member alter column name_eng rename to name2;";
		DBUtil.run(sql, conn);
		sql = "insert into config(name,s) values ('displayNameFormat','[n1] [n2]');";
		DBUtil.run(sql, conn);
		sql = "insert into config(name,s) values ('displayNameShortFormat','[n1]');";
		DBUtil.run(sql, conn);
		// Depends on the renames above. Nulls become empty text, e.g. name1 'Chan' with name2 null
		// gives 'Chan ', and the two updates that follow turn empty names into null.
		sql = "update member set official_name=coalesce(name1,'')||' '||coalesce(name2,'');";
		DBUtil.run(sql, conn);
		sql = "update member set name1=null where name1='';";
		DBUtil.run(sql, conn);
		sql = "update member set name2=null where name2='';";
		DBUtil.run(sql, conn);
		sql = "insert into config(name,s) values ('venueRequestWalkInPeriod','');";
		DBUtil.run(sql, conn);
		
		// Pending 'TBS' emails for members with a null or empty email are set to 'NA', so they are
		// not left waiting.
		sql = "update venue_request set email_status='NA' where venue_request_seq in"
				+ "( select vr.venue_request_seq"
				+ " from venue_request vr,member mb"
				+ " where vr.member_seq=mb.member_seq"
				+ " and vr.email_status='TBS'"
				+ " and (mb.email is null or mb.email=''));";
		DBUtil.run(sql, conn);
		
		sql = "alter table venue add column request_upto int;";
		DBUtil.run(sql, conn);
		// Renaming keeps the old has_floor_plan values under the name overlap.
		sql = "alter table venue alter column has_floor_plan rename to overlap;";
		DBUtil.run(sql, conn);
		sql = "update venue set request_upto=0;";
		DBUtil.run(sql, conn);
		sql = "insert into config(name,s) values ('venueRequestDefaultApproved','N');";
		DBUtil.run(sql, conn);
		
		sql = "alter table ac_ledger alter column cheque_no varchar(2000);";
		DBUtil.run(sql, conn);
		sql = "alter table ac_master add column remark varchar(2000);";
		DBUtil.run(sql, conn);
		sql = "alter table receipt add column payment_method varchar(6);";
		DBUtil.run(sql, conn);
		sql = "alter table receipt_item add column target_date timestamp;";
		DBUtil.run(sql, conn);
		sql = "insert into config(name,s) values ('receiptPrintoutStatement','');";
		DBUtil.run(sql, conn);
		sql = "insert into config(name,s) values ('offeringPrintoutStatement','');";
		DBUtil.run(sql, conn);
		sql = "update user_privilege_base set name='Receipt Report' where privilege='receiptPrint';";
		DBUtil.run(sql, conn);
		
		sql = "insert into config(name,s) values ('receiptAllowModify','Y');";
		DBUtil.run(sql, conn);
		sql = "insert into config(name,s) values ('voucherAllowModify','Y');";
		DBUtil.run(sql, conn);
		
		// These privileges become scoped per member group; existing grants are not changed here.
		sql = "update user_privilege_base set has_member_group='Y' where privilege='memberModify';";
		DBUtil.run(sql, conn);
		sql = "update user_privilege_base set has_member_group='Y' where privilege='memberReport';";
		DBUtil.run(sql, conn);
		sql = "update user_privilege_base set has_member_group='Y' where privilege='memberGroupRead';";
		DBUtil.run(sql, conn);
		sql = "update user_privilege_base set has_member_group='Y' where privilege='memberGroupModify';";
		DBUtil.run(sql, conn);
		sql = "update user_privilege_base set has_member_group='Y' where privilege='activityRead';";
		DBUtil.run(sql, conn);
		sql = "update user_privilege_base set has_member_group='Y' where privilege='activityModify';";
		DBUtil.run(sql, conn);
		sql = "update user_privilege_base set has_member_group='Y' where privilege='attendanceReport';";
		DBUtil.run(sql, conn);
		
		
		sql = "update config set s='1.2.0',i=null where name='dbVersion';";
		DBUtil.run(sql, conn);
		sql = "update config set t=now() where name='dbUpdateDate';";
		DBUtil.run(sql, conn);

		success=(conn.isRunnable());
		return success;
	}

	/**
	 * Adds three config rows, records version 1.2.1, then adds ac_master.status and marks every
	 * existing account 'A', the same value as SystemCode.STATUS__A. The version rows come before
	 * the column change but share the one commit.
	 */
	private boolean update120to121(DBConn conn) {
		String sql="";
		boolean success = false;

		sql = "insert into config(name,s) values ('emailEncryption','NA');";
		DBUtil.run(sql, conn);
		
		sql = "insert into config(name,s) values ('receiptRequireReceipt','N');";
		DBUtil.run(sql, conn);
		
		sql = "insert into config(name,s) values ('voucherSignTitle','Operator Signature                                         Approver Signature and Chop');";
		DBUtil.run(sql, conn);
		
		sql = "update config set s='1.2.1',i=null where name='dbVersion';";
		DBUtil.run(sql, conn);
		sql = "update config set t=now() where name='dbUpdateDate';";
		DBUtil.run(sql, conn);

		sql = "alter table ac_master add column status varchar(6);";
		DBUtil.run(sql, conn);

		sql = "update ac_master set status='A';";
		DBUtil.run(sql, conn);

		success=(conn.isRunnable());
		return success;
	}

	/**
	 * Changes no schema; it only records version 1.2.2 and the update time.
	 */
	private boolean update121to122(DBConn conn) {
		String sql="";
		boolean success = false;

		sql = "update config set s='1.2.2',i=null where name='dbVersion';";
		DBUtil.run(sql, conn);
		sql = "update config set t=now() where name='dbUpdateDate';";
		DBUtil.run(sql, conn);

		success=(conn.isRunnable());
		return success;
	}


	// true when ver1 is the same as or newer than ver2, or when either cannot be parsed
	public static boolean isUpdate(String ver1, String ver2) {
		try {
			StringTokenizer v1 = new StringTokenizer(ver1, ".");
			StringTokenizer v2 = new StringTokenizer(ver2, ".");
			int maj1 = Integer.parseInt(v1.nextToken());
			int min1 = Integer.parseInt(v1.nextToken());
			int fix1 = Integer.parseInt(v1.nextToken());
			int maj2 = Integer.parseInt(v2.nextToken());
			int min2 = Integer.parseInt(v2.nextToken());
			int fix2 = Integer.parseInt(v2.nextToken());
			// Compares major, then minor, then fix, and returns true when fix1 >= fix2, e.g.
			// ("1.2.1","1.2.2") has equal major and minor and 1 < 2, so it gives false and the
			// constructor goes on to upgrade.
			if (maj1 != maj2) {
				return maj1 > maj2;
			}
			if (min1 != min2) {
				return min1 > min2;
			} else if (fix1 < fix2) {
				return false;
			} else {
				return true;
			}
		} catch (Exception e) {
			// The parse error is logged and control falls through to return true, which makes the
			// constructor exit.
			Tools.writeError(e.toString());
		}
		return true;
	}

	/**
	 * Password gate shown before processUpdate. Save checks the typed password and keeps the
	 * dialog open when it is wrong; Cancel ends the program.
	 */
	private class AdminPasswordDialog extends DataDialog {
		private JPasswordField passwordTF;
		private JButton saveB, cancelB;

		public AdminPasswordDialog(JFrame frame) {
			super(frame, "Password", true);
			// Ignoring the window close button leaves Save, with the right password, or Cancel as
			// the only ways out.
			setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
			setLayout();
			setEventHandler();
			setVisible(true);
			setModal(true);
		}

		public void setLayout() {
			TableLayout t = new TableLayout(this, 250, 170, 20, 20);
			t.addTable(new int[] { 60, 0 }, new int[] { 30, 30 });
			passwordTF = new JPasswordField();

			t.addCell(new JLabel("Please enter admin password to start the update program"), 0, 0, -1, 0);
			t.addCell(new JLabel("Password"), 0, 1, 1, 0);
			t.addCell(passwordTF, 1, 1, 20, 0, 120, -1);
			t.addYSpace(10);
			t.addTable(new int[] { 100, 20, 80 }, new int[] { 20 });
			saveB = new JButton("Save");
			cancelB = new JButton("Cancel");
			t.addCell(saveB, 0, 0, 1, 10);
			t.addCell(cancelB, 2, 0, -1, 10);
		}

		public void setEventHandler() {
			saveB.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent evt) {
					onSave(evt);
				}
			});
			cancelB.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent evt) {
					onCancel(evt);
				}
			});
		}

		public void onSave(ActionEvent evt) {
			String password = new String(passwordTF.getPassword());
			// adminPwd must hold the value in the same form Tools.md5 produces, since the typed
			// text is hashed and compared with it as a string.
			if (!Tools.md5(password).equals(Config.getS(Config.adminPwd))) {
				JOptionPane.showMessageDialog(null, "Password Incorrect.");
				return;
			}
			// Closing the dialog is the only success outcome; control then returns to the
			// SystemUpdate constructor.
			dispose();
		}

		public void onCancel(ActionEvent evt) {
			// Exits the whole program, not just the dialog, so no step of the upgrade runs.
			JOptionPane.showMessageDialog(null, "Database must be updated first. Program Terminated.");
			System.exit(0);
		}
	}

}
