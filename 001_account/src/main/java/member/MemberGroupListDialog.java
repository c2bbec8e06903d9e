/*
 * Shows every group one member belongs to, with start, end and remark per row. The rows are loaded
 * once in the constructor through MemberGroupMember.getMemberAllGroup, which marks each row
 * expired or not and sorts unexpired ones first; rows marked "Y" are drawn light gray.
 */
package member;

import java.awt.Color;
import java.util.ArrayList;

import javax.swing.JLabel;

import ui.ComboBoxCN;
import ui.DateTextField;
import ui.ListDialog;
import ui.ScrollList;
import ui.TableLayout;

public class MemberGroupListDialog extends ListDialog {
	private ArrayList g_List;
	//COMP
	private ScrollList listSL;
	//COMP
	private ComboBoxCN typeCN;
	private DateTextField start_dateDT;
	private DateTextField end_dateDT;
	//LIST
	private int g_Member_seq=-1;

	public MemberGroupListDialog(ListDialog dialog,int member_seq){
		super(dialog,"Member Group Details",false);
		g_Member_seq=member_seq;
		// Must be loaded before setLayout, which hands this list to the ScrollList.
		g_List=MemberGroupMember.getMemberAllGroup(g_Member_seq);
		setLayout();
		setEventHandler();
		showDialog();
	}
	public void setLayout(){
		//COMP
		listSL=new ScrollList(560,470,g_List,
			new int[]{150,80,80,210},
			new String[]{"Group","Start Date","Exp. Date","Remark"},
			new String[]{"name",MemberGroupMember.START_DATE,
				MemberGroupMember.END_DATE,MemberGroupMember.REMARK},
			new boolean[4]);
		listSL.setDateTextFieldColumn(MemberGroupMember.START_DATE);
		listSL.setDateTextFieldColumn(MemberGroupMember.END_DATE);
		listSL.setMatchedRowProperties(new String[]{"expired"},new String[]{"Y"},Color.lightGray,false);
		addResizeComp(listSL,true,true);
		TableLayout t=new TableLayout(this,600,570,5,10);
		t.addTable(new int[]{80,370,0},new int[]{30});
			int row=0;
			// A second load, of the Member row, only to show the member's display name above the
			// list.
			Member m=new Member(g_Member_seq);
			JLabel titleLabel=new JLabel("Member");
			t.addCell(titleLabel,0,row,1,0);
			JLabel nameLabel=new JLabel(m.getDisplayName());
			t.addCell(nameLabel,1,row,20,0);
			t.addYSpace(15);
		t.addTable(new int[]{0},new int[]{400});
			t.addCell(listSL,0,0,-1,-1);
	}
	public void setEventHandler(){
	}
}
