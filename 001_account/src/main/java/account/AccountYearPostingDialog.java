/*
 * Swing dialog that posts, reposts, unposts or locks the fiscal year covering a selected range of
 * months. The constructor asks AccountYear whether the range is posted and consistent, then loads
 * the matching year, or an empty one via -1. Only after that does it build the layout and
 * listeners, because the button states and field values depend on those results. Each action calls
 * one AccountYear method, closes the dialog and tells the parent, cast to
 * AccountPostingListDialog, to run its search again.
 */
package account;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.Timestamp;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JTextField;

import ui.ComboBoxNV;
import ui.DataDialog;
import ui.TableLayout;

import util.TimeUtil;
import util.Tools;
import util.Validation;
import util.WinUtil;

public class AccountYearPostingDialog extends DataDialog
{
	JTextField nameTF;
	ComboBoxNV plr_acNV;

	JButton lockB;
	JButton unpostB;
	JButton postB;
	JButton cancelB;


	/**
	 * Start dates of the first and last selected months; the period label extends start_date2 to
	 * its month end.
	 */
	private Timestamp g_Start_date1;
	private Timestamp g_Start_date2;
	private boolean g_Posted = false;
	private boolean g_Consistence = false;
	private boolean g_Locked = false;

	/**
	 * Empty when the range is consistent; otherwise it is shown in red.
	 */
	private String g_Msg = "";

	private AccountYear g_AccountYear;

	public AccountYearPostingDialog(DataDialog f,
																Timestamp start_date1,
																Timestamp start_date2
																){
		super(f,"Yearly Posting",false);

		g_Start_date1 = start_date1;
		g_Start_date2 = start_date2;

		g_Posted = AccountYear.isPosted(g_Start_date1,g_Start_date2);
		g_Msg = AccountYear.checkPostConsistence(g_Start_date1,g_Start_date2);
		g_Consistence = g_Msg.equals("");

		int ac_year_seq = -1;
		// The sequence is looked up only for a consistent posted range. Otherwise -1 leaves the
		// name blank and the retained sequence at -1.
		if (g_Posted && g_Consistence){
			ac_year_seq = AccountYear.getMonth_posted_ac_year_seq(g_Start_date1,g_Start_date2);
		}

		g_AccountYear = new AccountYear(ac_year_seq);
		g_Locked = g_AccountYear.getLock().equals("Y");
		setEditLayout();
		setEventHandler();

		setVisible(true);
	}

	void setEditLayout(){
		plr_acNV = new ComboBoxNV(Account.getAccountsOfPLRetainedGroup(),
															"name","ac_seq",g_AccountYear.getPlr_ac_seq());
		nameTF = new JTextField(g_AccountYear.getName());
		lockB = new JButton( g_Locked ? "Unlock" : "Lock");
		unpostB = new JButton("Unpost");
		postB = new JButton("Post");
		cancelB = new JButton("Cancel");
		// Lock and Unpost need an existing consistent posting, and Unpost and Post are blocked
		// while the year is locked. Post stays enabled for an unposted consistent range so that a
		// new year can be inserted.
		if (!g_Posted || !g_Consistence) lockB.setEnabled(false);
		if (g_Locked || !g_Posted || !g_Consistence) unpostB.setEnabled(false);
		if (g_Locked || !g_Consistence) postB.setEnabled(false);

		TableLayout t = new TableLayout(this,370,215,5,10);
		t.addTable(new int[]{80,t.FILL},new int[]{30,30,30,30});
		int row=0;
		t.addCell(new JLabel(Tools.wrapForLabel("Fiscal\nPeriod")),0,row,t.FIXED,t.CENTER);
		t.addCell(new JLabel(TimeUtil.getStringByDate(g_Start_date1)+" to "+
											TimeUtil.getStringByDate(TimeUtil.getMonthEndDay(g_Start_date2))),
							1,row,t.FREE,t.CENTER);

		JLabel msgL = new JLabel(g_Msg);
		msgL.setForeground(Color.red);
		row++;
		t.addCell(msgL,1,row,t.FREE,t.CENTER);

		row++;
		t.addCell(new JLabel(Tools.wrapForLabel("Fiscal Year\nName")),0,row,t.FIXED,t.CENTER);
		t.addCell(nameTF,1,row,t.FREE,t.CENTER,200,t.DEFAULT_SIZE);

		row++;
		t.addCell(new JLabel(Tools.wrapForLabel("Retained\nP&L A/C")),0,row,t.FIXED,t.CENTER);
		t.addCell(plr_acNV,1,row,t.FREE,t.CENTER,200,t.DEFAULT_SIZE);

		t.addYSpace(15);
		t.addTable(new int[]{90,90,90,80},new int[]{30});
		t.addCell(lockB,0,0,-1,t.CENTER,80,t.DEFAULT_SIZE);
		t.addCell(unpostB,1,0,-1,t.CENTER,80,t.DEFAULT_SIZE);
		t.addCell(postB,2,0,-1,t.CENTER,80,t.DEFAULT_SIZE);
		t.addCell(cancelB,3,0,-1,t.CENTER,80,t.DEFAULT_SIZE);
	}

	void setEventHandler(){
		lockB.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent evt){
				onLock(evt);
			}
		});
		unpostB.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent evt){
				onUnpost(evt);
			}
		});
		postB.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent evt){
				onPost(evt);
			}
		});
		cancelB.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent evt){
				onCancel(evt);
			}
		});
	}

	/**
	 * Toggles the flag: a locked year is sent "N" and an unlocked one "Y".
	 */
	void onLock(ActionEvent evt){
		AccountYear.lock(g_AccountYear.getAc_year_seq(),g_Locked ? "N" : "Y");
		dispose();
		((AccountPostingListDialog)getParent()).onSearch(null);
	}

	void onUnpost(ActionEvent evt){
		// The last month is resolved from g_Start_date2, the same month that post adjusted.
		AccountYear.unpost(g_AccountYear.getAc_year_seq(),AccountMonth.getAc_month_seq(g_Start_date2));
		dispose();
		((AccountPostingListDialog)getParent()).onSearch(null);
	}

	void onPost(ActionEvent evt){
		Validation validation = new Validation();
		validation.add(nameTF.getText(),"Fiscal Year Name","R");
		validation.add(plr_acNV.getSelectedIntValue(),"Retained P&L A/C","CBNVIR" );
		// Returns before any database work when the name or the retained account fails validation.
		if (!validation.isValid()) return;

		DataDialog wait_dialog = WinUtil.getWaitingDialog(this,"Data processing...",0.5);

		// g_Posted decides between update and insert. Update keeps the existing sequence and
		// redoes its last-month adjustments.
		if (g_Posted)
		{
			AccountYear.update(g_AccountYear.getAc_year_seq(),nameTF.getText(),g_Start_date1,g_Start_date2,
												 AccountMonth.getAc_month_seq(g_Start_date2),plr_acNV.getSelectedIntValue());
		}
		else
		{
			AccountYear.insert(nameTF.getText(),g_Start_date1,g_Start_date2,
												 AccountMonth.getAc_month_seq(g_Start_date2),plr_acNV.getSelectedIntValue());
		}
		wait_dialog.dispose();
		dispose();
		((AccountPostingListDialog)getParent()).onSearch(null);
	}

	void onCancel(ActionEvent evt){
		dispose();
	}

}
