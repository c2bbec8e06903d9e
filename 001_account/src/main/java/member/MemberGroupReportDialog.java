/*
 * Non-modal dialog for picking one readable member group, or the nil item for all of them, and
 * choosing whether to include inactive members. Run builds the report while a waiting dialog is
 * shown, and Cancel simply closes the dialog.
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

public class MemberGroupReportDialog extends DataDialog{
	private JButton printB;
	private JButton cancelB;
	private ComboBoxNV member_groupNV; //group name/seq
	private JCheckBox show_expired_memberCB;
	public MemberGroupReportDialog(JFrame frame){	
		super(frame,"Member Group Report",false);
		setLayout();
		setEventHandler();
		setVisible(true);	
	}
	
	public void setLayout(){
		TableLayout t=new TableLayout(this,350,150,5,10);
		// The label column is 80 wide and the second column takes the rest, over two rows of
		// height 30.
		t.addTable(new int[]{80,0},new int[]{30,30});

		// Only groups the user can read are offered; the -1 seq passed below is the combo's nil
		// item, which the report reads as all groups the user can read.
		RecordList mgs=MemberGroup.getGroupNames(User.getMGsByPrivilege("memberGroupRead", true),"name","member_group_seq");
		member_groupNV=new ComboBoxNV(mgs,"name","member_group_seq",-1,true);

		printB=new JButton("Run");
		cancelB=new JButton("Cancel");
		show_expired_memberCB=new JCheckBox("Show inactive members");
		setDefaultButton(printB);
		
		//set layout
		t.addCell(new JLabel("Group"),0,0,1,0);
		t.addCell(member_groupNV,1,0,20,0,200,-1);
		t.addCell(show_expired_memberCB,1,1,20,0);
		t.addYSpace(10);

		// A separate table row holds the two buttons, with a 15-wide gap column between them.
		t.addTable(new int[]{0,15,80,10},new int[]{30});
		t.addCell(printB,0,0,1,0,80,-1);
		t.addCell(cancelB,2,0,-1,0,80,-1);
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
	 * The report is generated synchronously inside the MemberGroupReport constructor, so the
	 * waiting dialog is disposed only after the whole printout has been produced.
	 */
	public void onPrint(ActionEvent evt){
		DataDialog wait_dialog=WinUtil.getWaitingDialog(this,"Running report...");
		MemberGroupReport r=new MemberGroupReport(this.member_groupNV.getSelectedIntValue(),this.show_expired_memberCB.isSelected());		
		wait_dialog.dispose();
	}

	public void onCancel(ActionEvent evt){
		dispose();
	}
}
