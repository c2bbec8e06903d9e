/*
 * Swing dialog that gathers the options for the account activity report. The options are an
 * account range or typed ids, a date range, posted or raw data, and whether to list accounts
 * without lines. The constructor builds the layout, wires the two buttons, and shows the dialog.
 * Run checks both dates, shows a waiting dialog, builds AccountActivityReport on the calling
 * thread, and then closes the waiting dialog.
 */
package account;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.Timestamp;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

import ui.ComboBoxNV;
import ui.DataDialog;
import ui.DateTextField;
import ui.TableLayout;

import util.TimeUtil;
import util.Validation;
import util.WinUtil;

public class AccountActivityReportDialog extends DataDialog{
   private JTextField ac_idTF;
   private DateTextField start_dateDT;
   private DateTextField end_dateDT;  
   private JRadioButton ac_id_rangeRB; 
   private JRadioButton ac_id_individualRB;
   private JRadioButton not_postedRB; 
   private JRadioButton postedRB;
   private JCheckBox show_no_transCB;
   private ComboBoxNV start_ac_idNV;
   private ComboBoxNV end_ac_idNV;  
   
   private JButton printB,cancelB;
   
   public AccountActivityReportDialog(JFrame frame){
      super(frame,"Account Activity Report",false);
      setLayout();
      setEventHandler();
      setVisible(true);
   }
   
   public void setLayout(){
      // The first table has a label column and a field column, with seven rows of 30.
      TableLayout t=new TableLayout(this,540,295,5,10);
      t.addTable(new int[]{60,0},new int[]{30,30,30,30,30,30,30});
      
      ac_id_rangeRB=new JRadioButton("A/C Range");
      ac_id_individualRB=new JRadioButton("Individual A/C(Use \",\" to separate)");
      // Range mode is the default. The button group keeps the two modes exclusive.
      ac_id_rangeRB.setSelected(true);
      {
         ButtonGroup ac_idBG=new ButtonGroup();
         ac_idBG.add(ac_id_rangeRB);
         ac_idBG.add(ac_id_individualRB);
      }
      t.addCell(new JLabel("A/C"),0,0,1,0);
      t.addCell(ac_id_rangeRB,1,0,20,0);
      {
         // Each combo box gets its own list of active leaf accounts from
         // Account.getAllChildAccounts.
         start_ac_idNV=new ComboBoxNV(Account.getAllChildAccounts(),"name","id","");
         end_ac_idNV=new ComboBoxNV(Account.getAllChildAccounts(),"name","id","");
         t.addCell(start_ac_idNV,1,1,20,0,190,-1);
         t.addCell(new JLabel("to"),1,1,220,0);
         t.addCell(end_ac_idNV,1,1,240,0,190,-1);
      }
      
      t.addCell(ac_id_individualRB,1,2,20,0);
       
      ac_idTF=new JTextField("");
      t.addCell(ac_idTF,1,3,20,0,410,-1);      
      // The defaults cover the previous calendar month: the start is one month before this month's
      // first day, and the end is the day before that first day.
      Timestamp date=TimeUtil.getMonthStartDay(TimeUtil.getCurrentDate());
      start_dateDT=new DateTextField(TimeUtil.adjustMonth(date,-1));
      end_dateDT=new DateTextField(TimeUtil.adjustDate(date,-1));
      t.addCell(new JLabel("Date"),0,4,1,0);
      t.addCell(start_dateDT,1,4,20,0);
      t.addCell(new JLabel("to"),1,4,105,0);
      t.addCell(end_dateDT,1,4,120,0);
      
      not_postedRB=new JRadioButton("Before posting");
      postedRB=new JRadioButton("After posting");
      // Raw (unposted) data is the default.
      not_postedRB.setSelected(true);
      {
         ButtonGroup g=new ButtonGroup();
         g.add(not_postedRB);
         g.add(postedRB);
      }
      t.addCell(new JLabel("Data"),0,5,1,0);
      t.addCell(not_postedRB,1,5,20,0);
      t.addCell(postedRB,1,5,150,0);
      
      show_no_transCB=new JCheckBox("Show A/C without transaction");
      t.addCell(show_no_transCB,1,6,20,0);
      
      
      // A second table holds the Run and Cancel buttons.
      t.addTable(new int[]{0,80,15,80,10},new int[]{30});
      printB=new JButton("Run");
      cancelB=new JButton("Cancel");
      setDefaultButton(printB);
      t.addCell(printB,1,0,-1,0,80,-1);
      t.addCell(cancelB,3,0,-1,0,80,-1);  
   }
   
   public void setEventHandler(){
      printB.addActionListener(new ActionListener(){
         public void actionPerformed(ActionEvent evt){
            onPrint(evt);
         }
      });
      
      cancelB.addActionListener(new ActionListener(){
         public void actionPerformed(ActionEvent evt){
            onCancel(evt);
         }
      });
   }
   
   /**
    * Only the selected mode's inputs are passed on, and the others are sent as "", which the
    * report treats as no filter. Spaces are removed from the typed ids, so "A1, B2" becomes
    * "A1,B2".
    */
   public void onPrint(ActionEvent evt){
      Validation validation=new Validation();
      validation.add(start_dateDT.getInput(),"Start Date","R,D");
      validation.add(end_dateDT.getInput(),"End Date","R,D");
      // Stops before any report work when either date fails validation.
      if(!validation.isValid())return;

      DataDialog wait_dialog=WinUtil.getWaitingDialog(this,"Running report...");
      new AccountActivityReport(
         ac_id_rangeRB.isSelected() ? start_ac_idNV.getSelectedStringValue() : "",
         ac_id_rangeRB.isSelected() ? end_ac_idNV.getSelectedStringValue() : "",
         ac_id_individualRB.isSelected() ? ac_idTF.getText().replace(" ","") : "",
         start_dateDT.getDate(),
         end_dateDT.getDate(),
         postedRB.isSelected(),
         show_no_transCB.isSelected()
      );
      wait_dialog.dispose();
   }

   /**
    * Closes the dialog without running a report.
    */
   public void onCancel(ActionEvent evt){
      dispose();    
   }
}
