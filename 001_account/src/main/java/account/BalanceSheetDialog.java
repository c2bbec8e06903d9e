/*
 * Shows the selected accounting period and three report options, all checked by default, and runs
 * the balance sheet for the stored month range when Run is pressed. The constructor stores the
 * range, builds the controls, attaches the handlers and only then shows itself, so the buttons
 * exist before any handler can fire.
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
 * Dialog showing the period and print options, and running the balance sheet report.
 */


public class BalanceSheetDialog extends DataDialog{
	private JCheckBox show_idCB;
	private JCheckBox show_group_totalCB;
	private JCheckBox show_zero_acCB;
	
	private JButton printB;
	private JButton cancelB;
	
	/**
	 * Account month sequence numbers, passed unchanged to the report.
	 */
	private int g_Start_acm_seq = -1;
	private int g_End_acm_seq = -1;
	
	public BalanceSheetDialog(DataDialog frame, int start_acm_seq, int end_acm_seq) {
		super(frame, "Balance Sheet", false);
		
		g_Start_acm_seq = start_acm_seq;
		g_End_acm_seq = end_acm_seq;
		
		setLayout();
		setEventHandler();
		setVisible(true);
	}
	
	/**
	 * The period label runs from the first day of the start month to the last day of the end
	 * month.
	 */
	public void setLayout () {
		AccountMonth start_month = new AccountMonth(g_Start_acm_seq);
		AccountMonth end_month = new AccountMonth(g_End_acm_seq);
		
		TableLayout t = new TableLayout(this, 295, 215, 5, 10);
		t.addTable(new int[] {60, 0}, new int[] {30, 30, 30, 30});
		//period
        t.addCell(new JLabel("Period"), 0, 0, 1, 0);
        t.addCell(new JLabel(TimeUtil.getStringByDate(start_month.getStart_date()) 
        	+ "-" + TimeUtil.getStringByDate(end_month.getEnd_date())), 1, 0, 20, 0);

        //print options
        show_idCB = new JCheckBox("Show A/C ID", true);
        show_group_totalCB = new JCheckBox("Show group A/C balances", true);
        show_zero_acCB = new JCheckBox("Show A/C w/o transaction", true);
        t.addCell(show_idCB, 1, 1, 20, 0);
        t.addCell(show_group_totalCB, 1, 2, 20, 0);
        t.addCell(show_zero_acCB, 1, 3, 20, 0);
        
        t.addYSpace(10);
        
        t.addTable(new int[] {130, 15, 0},
                   new int[] {30});
        //run
        printB = new JButton("Run");
        cancelB = new JButton("Cancel");
        t.addCell(printB, 0, 0, 1, 0, 80, -1);
        t.addCell(cancelB, 2, 0, -1, 0, 80, -1);
	}
	
	public void setEventHandler () {
		printB.addActionListener (new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                onPrint(evt);
            }
        });
        cancelB.addActionListener (new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                onCancel(evt);
            }
        });
	}
	
	/**
	 * The report runs synchronously on this thread between opening and disposing the waiting
	 * dialog. This dialog stays open, so the report can be rerun with other options.
	 */
	public void onPrint(ActionEvent evt) {
		DataDialog wait_dialog = WinUtil.getWaitingDialog(this, "Running report...");
		new BalanceSheet(g_Start_acm_seq, g_End_acm_seq, 
			show_idCB.isSelected(), show_group_totalCB.isSelected(), show_zero_acCB.isSelected());
		wait_dialog.dispose();
	}
	
	/**
	 * Closes only this dialog.
	 */
	public void onCancel(ActionEvent evt) {
		dispose();
	}

}
