/*
 * Lets the user pick display options for a trial balance over a fixed range of account months,
 * then runs the report. The constructor stores the two month sequence numbers, builds the layout,
 * attaches the button listeners and then shows the dialog. setLayout must run before
 * setEventHandler, because the listeners are attached to buttons that setLayout creates. Run
 * passes the three checkbox states to TrialBalance, and Cancel closes the dialog.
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

//=========================
// TrialBalanceDialog
//=========================
public class TrialBalanceDialog extends DataDialog
{
 private JCheckBox show_idCB;
 private JCheckBox show_group_totalCB;
 private JCheckBox show_zero_acCB;
 private JButton printB;
 private JButton cancelB;

 private int g_Start_acm_seq=-1;
 private int g_End_acm_seq=-1;

 //-------------------------
 // Constructor
 //-------------------------
 public TrialBalanceDialog
 (DataDialog frame,int start_acm_seq,int end_acm_seq)
 {
  super(frame,"Trial Balance" ,false);

  // Stored before setLayout, which reads both values to show the period label.
  g_Start_acm_seq=start_acm_seq;
  g_End_acm_seq=end_acm_seq;

  //Set layout
  setLayout();

  //Event handler
  setEventHandler();

  // Shown only after the layout and listeners are in place.
  setVisible(true);
 }

 //-------------------------
 // Set layout
 //-------------------------
 public void setLayout()
 {
  //Get months
  AccountMonth start_month=new AccountMonth(g_Start_acm_seq);
  AccountMonth end_month=new AccountMonth(g_End_acm_seq);

  //Start to layout
  TableLayout layout=new TableLayout(this,295,215,5,10);
  // Four rows: the period, then one row for each checkbox.
  layout.addTable(new int[]{60,0},new int[]{30,30,30,30});

  //Period
  layout.addCell(new JLabel("Period"),0,0,1,0);
  layout.addCell
  (new JLabel
   (TimeUtil.getStringByDate(start_month.getStart_date())+"-"+
    TimeUtil.getStringByDate(end_month.getEnd_date())
   )
  ,1,0,20,0);

  //Proc checkbox
  show_idCB=new JCheckBox("Show A/C ID",true);
  // All three options start selected, so by default the report shows account IDs, group balances
  // and accounts with zero balances.
  show_group_totalCB=new JCheckBox("Show group A/C balances",true);
  show_zero_acCB=new JCheckBox("Show A/C w/o transaction",true);
  layout.addCell(show_idCB,1,1,20,0);
  layout.addCell(show_group_totalCB,1,2,20,0);
  layout.addCell(show_zero_acCB,1,3,20,0);

  layout.addYSpace(10);
  // A separate row with three columns: Run, a spacer and Cancel.
  layout.addTable(new int[]{130,15,0},new int[]{30});

  //Print
  printB=new JButton("Run");
  layout.addCell(printB,0,0,1,0,80,-1);
  //Cancel
  cancelB=new JButton("Cancel");
  layout.addCell(cancelB,2,0,-1,0,80,-1);
 }

 //-------------------------
 // Set event handler
 //-------------------------
 public void setEventHandler()
 {
  //JButton generate printout
  printB.addActionListener
  (new ActionListener()
   {
    public void actionPerformed(ActionEvent evt)
    {
     onPrint(evt);
    }
   }
  );

  //JButton cancel
  cancelB.addActionListener
  (new ActionListener()
   {
    public void actionPerformed(ActionEvent evt)
    {
     onCancel(evt);
    }
   }
  );
 }

 //-------------------------
 // On generate printout
 //-------------------------
 public void onPrint(ActionEvent evt)
 {
  DataDialog wait_dialog=WinUtil.getWaitingDialog(this,"Running report...");

  // TrialBalance does all its work in its constructor (queries, sheet rows, totals, genPrintout),
  // so no reference is kept. When show_zero_ac is cleared, leaf accounts with zero B/F and period
  // balances are skipped, and so are parent accounts with no printed child.
  new TrialBalance
  (g_Start_acm_seq,g_End_acm_seq,show_idCB.isSelected(),
   show_group_totalCB.isSelected(),show_zero_acCB.isSelected()
  );

  // Closed only once the report constructor returns, so the waiting dialog covers the whole run.
  wait_dialog.dispose();
 }

 //-------------------------
 // On cancel button clicked
 //-------------------------
 public void onCancel(ActionEvent evt)
 {
  // Closes the dialog without running the report.
  dispose();
 }
}
