/*
 * A non-modal dialog where the user picks an active member and a receipt date range, then either
 * exports a donation certificate report or opens label printing for the members found on receipts
 * in that range. The constructor builds the widgets, wires the buttons and only then shows the
 * dialog. Both actions run the same date validation first. Export hands the member and dates to
 * the OfferingPrintout constructor while a waiting dialog is up. Label printing first fetches the
 * receipts through OfferingPrintout.getReceipts and passes their member sequences on.
 */
package account;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;

import member.MemberGroup;
import member.MemberGroupMember;
import member.MemberLabelPrintoutDialog;

import ui.AutoComboBoxNV;
import ui.DataDialog;
import ui.DateTextField;
import ui.TableLayout;

import util.RecordList;
import util.Validation;
import util.WinUtil;

public class OfferingPrintoutDialog extends DataDialog{
	
	private AutoComboBoxNV memberNV;
	private DateTextField start_dateDTF, end_dateDTF;
	private JButton printB, printLabelB, cancelB;
	
	/**
	 * setLayout must run before setEventHandler, because the buttons the listeners attach to are
	 * only created in setLayout.
	 */
	public OfferingPrintoutDialog(JFrame frame){		
		super(frame, "Print Donation Certificate", false);
		setLayout();
		setEventHandler();
		setVisible(true);
	}
	
	public void setLayout(){		
		TableLayout layout = new TableLayout(this, 500, 150, 5, 10);
		layout.addTable(new int[]{80, 0}, 
				new int[]{30, 30});
		
		// The member list is the active members of the root group, showing display_name and
		// returning member_seq as the selected value.
		memberNV = new AutoComboBoxNV(MemberGroupMember.getActiveMembersInGroup(MemberGroup.ROOT_GROUP_SEQ,-1), 
				"display_name", "member_seq", -1);		
		start_dateDTF = new DateTextField();
		end_dateDTF = new DateTextField();		
		
		int row = 0;
		JLabel label = new JLabel("Member");
		layout.addCell(label, 0, row, layout.RIGHT, layout.FULL);				
		layout.addCell(memberNV, 1, row, 20, layout.FULL, 360, layout.REMAIN);		
		
		row++;
		label = new JLabel("From");
		layout.addCell(label, 0, row, layout.RIGHT, layout.FULL);
		layout.addCell(start_dateDTF, 1, row, 20, layout.FULL);				
		// The "to" label and the end date share column 1 with the start date at offsets 20, 110
		// and 130, so the whole range sits on one row.
		label = new JLabel("to");
		layout.addCell(label, 1, row, 110, layout.FULL);		
		layout.addCell(end_dateDTF, 1, row, 130, layout.FULL);
		
		printB = new JButton("Export");
		printLabelB = new JButton("Print Label");
		cancelB = new JButton("Cancel");
		setDefaultButton(printB);
		
		layout.addYSpace(10);

		// Column 0 of the button table has no cell and only indents the three buttons in columns 1
		// to 3.
		layout.addTable(new int[]{60, 130, 130, 130}, new int[]{30});
		row = 0;
		layout.addCell(printB, 1, row, layout.REMAIN, layout.FULL, 120, layout.REMAIN);
		layout.addCell(printLabelB, 2, row, layout.REMAIN, layout.FULL, 120, layout.REMAIN);
		layout.addCell(cancelB, 3, row, layout.REMAIN, layout.FULL, 120, layout.REMAIN);		
	}
	
	public void setEventHandler(){
		
		printB.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent evt){
				onPrint(evt);
			}
		});				
		
		printLabelB.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent evt){
				onPrintLabel(evt);
			}
		});
		
		cancelB.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent evt){
				onCancel(evt);
			}
		});
	}		
	
	/**
	 * Both date fields are checked with the "D" rule; the member selection is not checked here.
	 */
	private boolean IsInputValid(){
		Validation v = new Validation();
		v.add(start_dateDTF.getText(), "Start receipt date", "D");
		v.add(end_dateDTF.getText(), "End receipt date", "D");
		return v.isValid();
	}
		
	public void onPrint(ActionEvent evt){
		if ( !IsInputValid() ) return;
		
		DataDialog wait_dialog = WinUtil.getWaitingDialog(this, "Running report..."); 
				
		// The report is produced by the constructor alone; the created object is not kept.
		new OfferingPrintout(memberNV.getSelectedIntValue(), 
				start_dateDTF.getDate(), end_dateDTF.getDate());
		
		wait_dialog.dispose();
	}
	
	private void onPrintLabel(ActionEvent evt){
		if ( !IsInputValid() ) return;
		
		RecordList receipts = OfferingPrintout.getReceipts(memberNV.getSelectedIntValue(), 
				start_dateDTF.getDate(), end_dateDTF.getDate());
		// An empty list would leave the member filter out and label every member.
		if (receipts.isEmpty()) {
			WinUtil.showMessage(this, "No approved receipt is inside this range");
			return;
		}
		// One entry is added per receipt, so a member with several receipts in the range appears
		// several times in the list.
		ArrayList member_seqs = new ArrayList();
		for(int i=0; i<receipts.size(); i++){
			member_seqs.add(new Integer(receipts.getI("member_seq", i)));
		}
		new MemberLabelPrintoutDialog(this, member_seqs);
	}
			
	public void onCancel(ActionEvent evt){
		dispose();
	}	
	
}
