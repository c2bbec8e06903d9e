/*
 * Combo box that summarises a chosen list of member groups and lets the user change it. It always
 * holds two items, the group summary with code 0 and Select Groups... with code 1. Choosing code 1
 * opens MemberGroupSelectDialog on the same group list, which edits it in place and then calls
 * refreshSelection.
 */
package member;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import system.User;

import ui.ComboBoxNV;
import ui.DataDialog;

import util.RecordList;

public class MemberGroupSelectComboBox extends ComboBoxNV{
	private RecordList	gGroups; 		// the currently selected member groups (member_group_seq)
	private String gPrivilege;	

	public MemberGroupSelectComboBox(String privilege){
		super(new RecordList(),"name","code","");
		this.gPrivilege=privilege;
		RecordList r=new RecordList(new String[]{"member_group_seq"});
		RecordList userMgs=User.getMGsByPrivilege(privilege,true);
		// By default only the first group that the user holds the privilege for, row 0, is
		// selected.
		r.addItem(new Integer[]{userMgs.getI("member_group_seq",0)});
		init(r);
	}
	public MemberGroupSelectComboBox(RecordList groups, String privilege){
		super(new RecordList(),"name","code","");
		this.gPrivilege=privilege;
		init(groups);
	}
	private void init(RecordList groups){
		hasNilItem(false);
		gGroups=groups;
		refreshSelection();
		addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent evt){
				onSelect(evt);
			}
		});
	}	
	/**
	 * The items are rebuilt so the summary text follows the current list. Code 0 is reselected, so
	 * the picker entry can be chosen again later.
	 */
	public void refreshSelection(){
		RecordList r=new RecordList(new String[]{"name","code"});

		r.addItem(new String[]{MemberGroup.getOneNameStringOfGroups(gGroups),"0"});
		r.addItem(new String[]{"Select Groups...","1"});
		refreshItems(r);
		setItemSelected("0");
	}
	public RecordList getSelGroups(){
		return this.gGroups;
	}
	private void onSelect(ActionEvent evt){
		if(getSelectedStringValue().equals("1")){
			// The dialog gets this combo's own gGroups list, not a copy, so its confirm step
			// changes what getSelGroups returns.
			MemberGroupSelectDialog d=new MemberGroupSelectDialog(new DataDialog(),this,this.gGroups,this.gPrivilege);
			d.setVisible(true);
		}
	}

}
