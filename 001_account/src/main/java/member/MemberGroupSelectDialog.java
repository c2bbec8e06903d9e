/*
 * Two-list picker that moves member groups between Available and Selected. The available pool is
 * every active group, or only the groups the user holds the given privilege for. The caller's list
 * is used only to split that pool into its two starting lists. On Done the caller's list is
 * overwritten in place with the selected groups, and the parent combo is told to refresh.
 */
package member;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;

import system.User;

import ui.DataDialog;
import ui.ScrollList;
import ui.TableLayout;

import util.RecordList;
import util.RecordListSet;
import util.Validation;

public class MemberGroupSelectDialog extends DataDialog{

	private RecordList gResultGroups; 		// the caller's group list, replaced by the selection on confirm
	private RecordList gSelGroups;	
	private RecordList gNonSelGroups;	
	private RecordList gAllActiveGroups;
	
	private ScrollList selListSL;
	private ScrollList nonSelListSL;
	private JButton addB;
	private JButton delB;
	private JButton confirmB;
	private JButton cancelB;
	private MemberGroupSelectComboBox parentCB;
	
	public MemberGroupSelectDialog(DataDialog dialog, MemberGroupSelectComboBox parent, RecordList groups, String privilege){
 		super(dialog,"Select Member Group",false);
		// This keeps a reference to the caller's list, which stays untouched until Done is
		// pressed.
		gResultGroups=groups;
		if(privilege.equals("")){
			//get all the active groups
			gAllActiveGroups=MemberGroup.getAllActiveGroups();			
		}else{
			//get the mgs user has privilege
			gAllActiveGroups=User.getMGsByPrivilege(privilege, true);
		}
		// Both lists are derived from gAllActiveGroups, so it has to be filled before these calls.
		gSelGroups=getSelGroups();
		gNonSelGroups=getNonSelGroups();
		parentCB=parent;
	
		setLayout();
		setEventHandler();
		setVisible(true);
	}

	public void setLayout(){
		addB=new JButton(">>>");
		delB=new JButton("<<<");
		confirmB=new JButton("Done");
		cancelB=new JButton("Back");
		
		selListSL=new ScrollList(165,340,gSelGroups,new int[]{150},new String[]{"Selected"}, new String[] {"name"},new boolean[1]);
		nonSelListSL=new ScrollList(165,340,gNonSelGroups,new int[]{150},new String[]{"Available"}, new String[] {"name"},new boolean[1]);
		
		TableLayout t=new TableLayout(this,480,395,5,10);
		t.addTable(new int[]{200,70,200,0},new int[]{90,30,30,150,30,30});
		
		int row=0;
		t.addCell(nonSelListSL,0,row,-1,-1);
		t.addCell(selListSL,2,row,-1,-1);
		row++;
		t.addCell(addB,1,row,-1,0,60,-1);
		row++;
		t.addCell(delB,1,row,-1,0,60,-1);
		row++;
		t.addCell(confirmB,1,row,-1,1,60,-1);
		row++;
		t.addCell(cancelB,1,row,-1,1,60,-1);
		
 	}

	public void setEventHandler(){
		addB.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent evt){
				onAdd(evt);
			}
		});	
		delB.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent evt){
				onDel(evt);
			}
		});	
		confirmB.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent evt){
				onConfirm(evt);
			}
		});		
		cancelB.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent evt){
				onCancel(evt);
			}
		});		
	}
	
	public void onAdd(ActionEvent evt){
		// A negative row is treated as no selection, and the click is ignored.
		int selrow=nonSelListSL.getSelectedRow();
		if(selrow>=0){
			int mg_seq=gNonSelGroups.getI(MemberGroupMember.MEMBER_GROUP_SEQ,selrow);
			gNonSelGroups.remove(selrow);
			nonSelListSL.refreshTable(gNonSelGroups);

			// Only the seq is written, at index size(), one past the last row. formatGroups then
			// fills in the name for every row.
			gSelGroups.setI(MemberGroupMember.MEMBER_GROUP_SEQ,mg_seq,gSelGroups.size());
			formatGroups(gSelGroups);
			selListSL.refreshTable(gSelGroups);					
		}
	}

	public void onDel(ActionEvent evt){
		int selrow=selListSL.getSelectedRow();
		if(selrow>=0){
			int mg_seq=gSelGroups.getI(MemberGroupMember.MEMBER_GROUP_SEQ,selrow);
			gSelGroups.remove(selrow);
			selListSL.refreshTable(gSelGroups);

			gNonSelGroups.setI(MemberGroupMember.MEMBER_GROUP_SEQ,mg_seq,gNonSelGroups.size());		
			formatGroups(gNonSelGroups);
			sortGroups(gNonSelGroups);
			nonSelListSL.refreshTable(gNonSelGroups);					
		}
	}

	public void onConfirm(ActionEvent evt){
		Validation validation=new Validation();
		// With no selected groups the validation fails, and the early return keeps the dialog open
		// with nothing changed.
		validation.add(!gSelGroups.isEmpty(), "At least select one group", "RT");
		if(!validation.isValid()){return;}

		// The list is cleared and refilled rather than replaced, so the combo that shares this
		// object sees the new selection.
		gResultGroups.clear();
		for(int i=0;i<gSelGroups.size();i++){
			gResultGroups.add(gSelGroups.get(i));
		}
						
		parentCB.refreshSelection();	
		dispose();
	}
	
	private void onCancel(ActionEvent evt){
		dispose();
	}
	
	private RecordList getSelGroups(){
		// available groups that are currently selected
 		RecordListSet s=new RecordListSet(gAllActiveGroups,gResultGroups,new String[]{MemberGroupMember.MEMBER_GROUP_SEQ});
 		RecordList r=s.getIntersectOfLeft();
 		formatGroups(r);
 		sortGroups(r);
		return r;
	}
	
	private RecordList getNonSelGroups(){
		// available groups that are not currently selected
 		RecordListSet s=new RecordListSet(gAllActiveGroups,gResultGroups,new String[]{MemberGroupMember.MEMBER_GROUP_SEQ});
 		RecordList r=s.getLeftOnly();
 		formatGroups(r);
 		sortGroups(r);
		return r;
	}
	
	private void formatGroups(RecordList r){
		for(int i=0;i<r.size();i++){
			r.setCurrentRow(i);
			// Each row's name is looked up separately by its seq, overwriting any name it already
			// had.
			r.setS("name", MemberGroup.getName(r.getI(MemberGroupMember.MEMBER_GROUP_SEQ)));
		}
	}
	private void sortGroups(RecordList r){
	}
}
