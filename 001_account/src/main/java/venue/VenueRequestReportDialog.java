/*
 * Collects a date range, a venue choice and two grouping options, then runs VenueRequestReport
 * with them. The constructor lays out the fields, wires the buttons and only then shows itself.
 * Run validates both dates, shows a waiting dialog while the report is built within the same call,
 * and closes it afterwards.
 */
package venue;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JLabel;

import ui.ComboBoxNV;
import ui.DataDialog;
import ui.DateTextField;
import ui.TableLayout;

import util.Validation;
import util.WinUtil;

public class VenueRequestReportDialog extends DataDialog {

  DateTextField start_dateDT;
  DateTextField end_dateDT;
  ComboBoxNV venueNV;
  private JCheckBox group_by_dateCB;
  private JCheckBox group_by_monthCB;
  
  JButton exportB;
  JButton cancelB;

  public VenueRequestReportDialog(JFrame f) {
    super(f,"Venue Reservation Report",false);
    setEditLayout();
    setEventHandler();

    this.setVisible(true);
  }
  
  void setEditLayout() {
    start_dateDT = new DateTextField();
    end_dateDT = new DateTextField();
    // The venue list starts at -1, which the report header shows as "All".
    venueNV = new ComboBoxNV(Venue.getVenueNames(),"name","venue_seq",-1);
    // Both grouping options start checked.
    group_by_dateCB = new JCheckBox("Group by date",true);
    group_by_monthCB = new JCheckBox("Group by month",true);
    exportB = new JButton("Run");
    cancelB = new JButton("Cancel");

    TableLayout t = new TableLayout(this,330,225,5,10);
    t.addTable(new int[]{80, 0},new int[]{30,30,30,30});
    t.addCell(new JLabel("Date"),0,0,1,0);
    t.addCell(start_dateDT,1,0,20,0);
    t.addCell(new JLabel("to"),1,0,110,0);
    t.addCell(end_dateDT,1,0,130,0);
    t.addCell(new JLabel("Venue"),0,1,1,0);
    t.addCell(venueNV,1,1,20,0,115,-1);
    
    t.addCell(group_by_dateCB,1,2,20,0);
    t.addCell(group_by_monthCB,1,3,20,0);
    
    t.addYSpace(20);
    t.addTable(new int[]{0, 15, 80, 10},new int[]{30});
    t.addCell(exportB,0,0,1,0,80,-1);
    t.addCell(cancelB,2,0,-1,0,80,-1);
  }

  public void setEventHandler() {
    exportB.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent evt) {onExport(evt);}
    });
    
    cancelB.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent evt) {onCancel(evt);}
    });
  }

  public void onExport(ActionEvent evt) {
    Validation validation = new Validation();
    validation.add(start_dateDT.getInput(),"Date(Start)","R,D");
    validation.add(end_dateDT.getInput(),"Date(End)","R,D");
    // An empty or invalid date stops here without building the report.
    if(!validation.isValid()) return; 
    
    DataDialog wait_dialog = WinUtil.getWaitingDialog(this,"Running report...");
    
    // The report is built entirely inside this constructor, so the waiting dialog is disposed only
    // after it returns; this dialog stays open for another run.
    new VenueRequestReport(start_dateDT.getDate(),end_dateDT.getDate(),venueNV.getSelectedIntValue(),group_by_dateCB.isSelected(),group_by_monthCB.isSelected());
    
    wait_dialog.dispose();    
  }  
  
  public void onCancel(ActionEvent evt) {
    // Cancel only closes this dialog.
    this.dispose();
  }
  
}
