/*
 * Collects report options in a Swing dialog and runs AttendanceReport when Run is pressed. The
 * constructor builds the controls and lays them out, wires the listeners, and then shows the
 * dialog. The two multi-time checkboxes clear each other, so at most one stays selected. Category
 * and both dates must pass validation before the report is built, and a waiting dialog stays up
 * while it runs.
 */
package attendance;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JLabel;

import member.MemberGroupSelectComboBox;

import system.MasterCodeComboBoxCN;

import ui.ComboBoxCN;
import ui.DataDialog;
import ui.DateTextField;
import ui.TableLayout;

import util.Validation;
import util.WinUtil;

public class AttendanceReportDialog extends DataDialog {
    ComboBoxCN typeCN;
    MemberGroupSelectComboBox member_groupCB;
    DateTextField start_dateDT;
    DateTextField end_dateDT;
    JButton exportB;
    JButton cancelB;
    JCheckBox show_timeCB;
    JCheckBox show_remarkCB;
    JCheckBox show_multi_time_rangeCB;
    JCheckBox show_multi_time_sumCB;
    JCheckBox show_only_incl_groupCB;

    public AttendanceReportDialog(JFrame f) {
        super(f, "Attendance Report", false);
        setEditLayout();
        setEventHandler();
        setVisible(true);
    }

    void setEditLayout() {
        typeCN=new MasterCodeComboBoxCN("ACTIVITY","");
        // The string passed here is the key this combo box is created with for this report.
        member_groupCB=new MemberGroupSelectComboBox("attendanceReport");
        start_dateDT=new DateTextField();
        end_dateDT=new DateTextField();
        exportB=new JButton("Run");
        cancelB=new JButton("Cancel");
        show_timeCB=new JCheckBox("Show in time", false);
        show_remarkCB=new JCheckBox("Show remark", false);
        show_multi_time_rangeCB=new JCheckBox("Show multiple taken period", false);
        show_multi_time_sumCB=new JCheckBox("Show multiple taken minutes", false);
        show_only_incl_groupCB=new JCheckBox("Show activities for allowed groups", false);

        TableLayout layout=new TableLayout(this,425,325,5,10);
        // Two-column form with eight rows, one for each line from Category to the group-filter
        // checkbox; the buttons sit in a second table below.
        layout.addTable(new int[] {80,0},new int[] {30,30,30,30,30,30,30,30});
            layout.addCell(new JLabel("Category"),0,0,1,0);
            layout.addCell(typeCN,1,0,20,0);
            layout.addCell(new JLabel("Date"),0,1,1,0);
            layout.addCell(start_dateDT,1,1,20,0);
            // The start date, "to" label and end date share row 1 and are placed at increasing
            // offsets.
            layout.addCell(new JLabel("to"),1,1,110,0);
            layout.addCell(end_dateDT,1,1,130,0);
            layout.addCell(new JLabel("Group"),0,2,1,0);
            layout.addCell(member_groupCB,1,2,20,0,300,-1);
            layout.addCell(show_timeCB,1,3,20,0);
            layout.addCell(show_multi_time_rangeCB,1,4,20,0);
            layout.addCell(show_multi_time_sumCB,1,5,20,0);
            layout.addCell(show_remarkCB,1,6,20,0);
            layout.addCell(show_only_incl_groupCB,1,7,20,0);
        layout.addTable(new int[] {0,15,80,10},new int[] {30});
            layout.addCell(exportB,0,0,1,0,80,-1);
            layout.addCell(cancelB,2,0,-1,0,80,-1);
    }
    public void setEventHandler() {
        exportB.addActionListener(
            new ActionListener() {
                public void actionPerformed(ActionEvent evt) {
                    onExport(evt);
                }
            }
        );
        show_multi_time_rangeCB.addActionListener(
            new ActionListener() {
                public void actionPerformed(ActionEvent evt) {
                    onSelectShowMultiTimeRange(evt);
                }
            }
        );
        show_multi_time_sumCB.addActionListener(
            new ActionListener() {
                public void actionPerformed(ActionEvent evt) {
                    onSelectShowMultiTimeSum(evt);
                }
            }
        );
        cancelB.addActionListener(
            new ActionListener() {
                public void actionPerformed(ActionEvent evt) {
                    onCancel(evt);
                }
            }
        );
    }
    /**
     * Range and minute-sum output exclude each other in the report's cell logic, so checking
     * either one unchecks the other. Any click on the box also clears the other, even when that
     * click unchecks it.
     */
    public void onSelectShowMultiTimeRange(ActionEvent evt) {
        show_multi_time_sumCB.setSelected(false);
    }
    public void onSelectShowMultiTimeSum(ActionEvent evt) {
        show_multi_time_rangeCB.setSelected(false);
    }
    public void onExport(ActionEvent evt) {
        Validation validation = new Validation();
        // Category and both dates are checked against the rules given as codes. The group
        // selection and checkboxes are not validated.
        validation.add(typeCN.getSelectedCode(),"Category","R");
        validation.add(start_dateDT.getInput(),"Date(Start)","R,D");
        validation.add(end_dateDT.getInput(),"Date(End)","R,D");
        // On failure nothing is built and the dialog stays open for correction.
        if (!validation.isValid()) {
            return;
        }
        DataDialog wait_dialog=WinUtil.getWaitingDialog(this,"Running report...");
        // The report is built and written out synchronously inside this call. The waiting dialog
        // is disposed only after it returns.
        new AttendanceReport(typeCN.getSelectedCode(), start_dateDT.getDate(), end_dateDT.getDate(), member_groupCB.getSelGroups(), show_timeCB.isSelected(), show_multi_time_rangeCB.isSelected(), show_multi_time_sumCB.isSelected(), show_remarkCB.isSelected(), show_only_incl_groupCB.isSelected());
        wait_dialog.dispose();
    }
    public void onCancel(ActionEvent evt) {
        this.dispose();
    }
}
