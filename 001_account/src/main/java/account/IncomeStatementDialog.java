/*
 * Swing dialog that collects three display options for the profit and loss report over a fixed
 * range of account months and then runs the report. The constructor stores the month range, builds
 * the layout, wires the buttons and shows the dialog. setLayout must run before setEventHandler,
 * because setEventHandler uses the buttons that setLayout creates. Run builds an IncomeStatement
 * from the checkbox states, and Cancel disposes the dialog.
 */
package account;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;

import ui.DataDialog;
import ui.TableLayout;

import util.TimeUtil;
import util.WinUtil;

/**
* 损益表对话框
*/

public class IncomeStatementDialog extends DataDialog
{
	private JCheckBox show_idCB, show_group_totalCB, show_zero_acCB;

	private JButton printB, cancelB;

	/**
	 * Stays -1 until the constructor stores the caller's account month sequences.
	 */
	private int g_Start_acm_seq = -1;

	private int g_End_acm_seq = -1;

	/**
	* Income Statement Dialog
	* @param frame parent frame
	* @param start_acm_seq first account month
	* @param end_acm_seq last account month
	*/
	public IncomeStatementDialog(DataDialog frame, int start_acm_seq,
			int end_acm_seq)
	{
		//init
		super(frame, "Profit & Loss", false);

		g_Start_acm_seq = start_acm_seq;
		g_End_acm_seq = end_acm_seq;

		setLayout();

		setEventHandler();

		setVisible(true);
	}

	/**
	 * The Period label spans the first month's start date to the last month's end date, and all
	 * three options start checked.
	 */
	public void setLayout()
	{
		AccountMonth am_start=new AccountMonth(g_Start_acm_seq);
		AccountMonth am_end=new AccountMonth(g_End_acm_seq);

		TableLayout t = new TableLayout(this, 295, 215, 5, 10);
		t.addTable(new int[]
		{ 60, 0 }, new int[]
		{ 30, 30, 30, 30 });

		t.addCell(new JLabel("Period"), 0, 0, 1, 0);
		t.addCell(new JLabel(TimeUtil.getStringByDate(am_start.getStart_date())+"-"+TimeUtil.getStringByDate(am_end.getEnd_date())), 1, 0, 20,
				0);

		show_idCB = new JCheckBox("Show A/C ID", true);
		show_group_totalCB = new JCheckBox("Show group A/C balances", true);
		show_zero_acCB = new JCheckBox("Show A/C w/o transaction", true);

		t.addCell(show_idCB, 1, 1, 20, 0);
		t.addCell(show_group_totalCB, 1, 2, 20, 0);
		t.addCell(show_zero_acCB, 1, 3, 20, 0);

		t.addYSpace(10);

		t.addTable(new int[]
		{ 130, 15, 0 }, new int[]
		{ 30 });

		// Run triggers onPrint.
		printB = new JButton("Run");
		cancelB = new JButton("Cancel");

		t.addCell(printB, 0, 0, 1, 0, 80, -1);
		t.addCell(cancelB, 2, 0, -1, 0, 80, -1);
	}

	public void setEventHandler()
	{
		printB.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent evt)
			{
				onPrint(evt);
			}
		});

		cancelB.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent evt)
			{
				onCancel(evt);
			}
		});
	}

	//
	// EVENT HANDLER
	//

	public void onPrint(ActionEvent evt)
	{
		//show waiting dialog
		DataDialog wait_dialog = WinUtil.getWaitingDialog(this,
				"Running report...");

		// The report is built and generated synchronously inside the handler, so the waiting
		// dialog stays up until the IncomeStatement constructor returns. This dialog stays open
		// for another run.
		new IncomeStatement(g_Start_acm_seq,
				g_End_acm_seq, show_idCB.isSelected(), show_group_totalCB
						.isSelected(), show_zero_acCB.isSelected());

		wait_dialog.dispose();
	}

	public void onCancel(ActionEvent evt)
	{
		this.dispose();
	}
}
