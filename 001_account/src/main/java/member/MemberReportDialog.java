/*
 * Shows a small dialog where the user picks a member group and can choose to include inactive
 * members. The group list is limited to groups the user's privileges allow for the member report.
 * Run builds a MemberReport from these choices, and Cancel closes the dialog. The constructor lays
 * out the controls, attaches the handlers and then shows itself, so the handlers exist before the
 * user can click.
 */
package member;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JLabel;

import system.User;

import ui.ComboBoxNV;
import ui.DataDialog;
import ui.TableLayout;

import util.RecordList;
import util.WinUtil;

public class MemberReportDialog extends DataDialog{
  private JButton printB;
  private JButton cancelB;

  private ComboBoxNV member_groupNV;

  private JCheckBox show_expired_memberCB;

  public MemberReportDialog(JFrame frame) {
    super(frame, "Member Report", false);
    setLayout();
    setEventHandler();
    this.setVisible(true);
  }

  public void setLayout(){
    TableLayout t = new TableLayout(this, 350, 150, 5, 10);
    t.addTable(new int[]{80,0}, new int[]{30,30});

    // Only groups the user may run the member report for appear here, with name as the label and
    // member_group_seq as the value.
    RecordList mgs = MemberGroup.getGroupNames(User.getMGsByPrivilege("memberReport", true),"name","member_group_seq");
    member_groupNV = new ComboBoxNV(mgs,"name","member_group_seq",-1,false);

    printB = new JButton("Run");
    cancelB = new JButton("Cancel");
    show_expired_memberCB = new JCheckBox("Show inactive members");

    // Pressing Enter triggers Run.
    this.setDefaultButton(printB);
    //Layout table 1
    t.addCell(new JLabel("Group"),0,0,t.LEFT,t.CENTER);
    t.addCell(member_groupNV, 1, 0, 20, t.CENTER, 200, t.AUTO);
    t.addCell(show_expired_memberCB, 1, 1, 20, t.CENTER);

    t.addYSpace(10);
    //Buttons Table
    t.addTable(new int[]{0,15,80,10}, new int[]{30});
    t.addCell(printB, 0, 0, t.LEFT, t.CENTER, 80, t.AUTO);
    t.addCell(cancelB, 2, 0, t.RIGHT, t.CENTER, 80, t.AUTO);
  }

  public void setEventHandler(){
    printB.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent evt) {
        onPrint(evt);
      }
    });

    cancelB.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent evt) {
        onCancel(evt);
      }
    });

  }
  public void onPrint(ActionEvent evt){
    // The report is generated on the event thread inside this handler, so the waiting dialog stays
    // up until MemberReport's constructor returns.
    DataDialog wait_dialog = WinUtil.getWaitingDialog(this,"Running report...");
    new MemberReport(member_groupNV.getSelectedIntValue(),show_expired_memberCB.isSelected());
    wait_dialog.dispose();
  }

  public void onCancel(ActionEvent evt){
    dispose();
  }
}
