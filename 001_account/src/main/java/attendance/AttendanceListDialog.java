/*
 * Swing dialog for viewing and editing the attendance records of one activity. The constructor
 * loads the activity, its attendance rows and its member groups, then builds the layout and wires
 * the buttons. The layout shows activity details, attendance and late counts, an editable
 * attendance table and an editable extra-headcount table per group. The nested add dialog lists
 * members of the activity's allowed groups and hands the chosen ones back to onFinishAddMember,
 * which merges them into the attendance list. Nothing is stored until onSave validates both tables
 * and passes them to Attendance.update.
 */
package attendance;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.sql.Timestamp;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JTextField;

import member.Member;
import member.MemberGroup;

import system.MasterCode;
import system.User;

import ui.ComboBoxNV;
import ui.DataDialog;
import ui.ScrollList;
import ui.ScrollList2;
import ui.TableLayout;
import ui.TimeTextField;

import util.ArrayUtil;
import util.ComparableHashMap;
import util.RecordList;
import util.TimeUtil;
import util.Validation;
import util.WinUtil;

import venue.Venue;

public class AttendanceListDialog extends DataDialog {
	/**
	 * Key of the activity being edited; it loads the activity, the attendance rows and the groups,
	 * and is passed again to Attendance.update on save.
	 */
	private int 			g_Activity_seq 	= -1;
	private Activity		g_Activity;
	private ScrollList		itemSL;
	/**
	 * Attendance rows bound to itemSL; onFinishAddMember edits this list in place, while
	 * onDeleteAll replaces it with a new empty list.
	 */
	private RecordList 		g_Items;
	private ScrollList2		groupSL;
	/**
	 * Activity member group rows bound to groupSL, each carrying an editable HEADCOUNT that onSave
	 * validates and saves with the attendance rows.
	 */
	private RecordList 		g_Amgs;

	private JButton			saveB,cancelB;
	private JButton			addB, delB, deleteAllB;


	/**
	 * All three data fields are loaded before setLayout because the layout reads them.
	 * setEventHandler must follow setLayout, since the listeners attach to buttons that setLayout
	 * creates.
	 */
	public AttendanceListDialog(DataDialog d, int activity_seq) {
		super(d, "Attendance List", false);
		g_Activity_seq = activity_seq;
		g_Activity = new Activity(g_Activity_seq);
		g_Items = Attendance.getAttendanceList(g_Activity_seq);
		g_Amgs = new ActivityMemberGroup(g_Activity_seq).getItems();
		setLayout();
		setEventHandler();
		setVisible(true);
	}

	public void setLayout() {
		addB = new JButton("Add");
		delB = new JButton("Delete");
		saveB = new JButton("Save");
		cancelB	= new JButton("Cancel");
		deleteAllB = new JButton("Delete All");

		// A single "activityModify" privilege enables or disables Add, Delete, Save and Delete All
		// together; Cancel stays enabled so the dialog can always be closed.
		boolean hasPrivilege = User.hasPrivilege("activityModify");
		addB.setEnabled(hasPrivilege);
		delB.setEnabled(hasPrivilege);
		saveB.setEnabled(hasPrivilege);
		deleteAllB.setEnabled(hasPrivilege);

		TableLayout t = new TableLayout(this,600,600,5,10);
		
		// Row
		t.addTable(new int[]{80,120,100,100,0},
		new int[]{15,15,15,15});
		
		// Title
		t.addCell(new JLabel(""), 0, 0, 1, 0);
		t.addCell(new JLabel(""), 1, 0, 20, 0, 100,-1);

		////////////////////////////////////////////////////////////////////////////////////
		// Activity Details Table (top)
		////////////////////////////////////////////////////////////////////////////////////
		t.addCell(new JLabel("Category:"), 0, 1, 1, 0);
		t.addCell(new JLabel(MasterCode.getName(g_Activity.getType())), 1, 1, 20, 0);	// Category

		t.addCell(new JLabel("Activity:"), 0, 2, 1, 0);
		t.addCell(new JLabel(g_Activity.getName()), 1, 2, 20, 0,140,-1);				// Name
		t.addCell(new JLabel("Venue:"), 2, 2, 1, 0);
		t.addCell(new JLabel(new Venue(g_Activity.getVenue_seq()).getName()), 3, 2, 20, 0,140,-1);	// Venue

		t.addCell(new JLabel("Date:"), 0, 3, 1, 0);
		t.addCell(new JLabel(TimeUtil.getStringByDate(g_Activity.getDate())), 1, 3, 20, 0);	// Date
		t.addCell(new JLabel("Speaker:"), 2, 3, 1, 0);
		t.addCell(new JLabel(g_Activity.getLecturer()), 3, 3, 20, 0,140,-1);	// Speaker

		// Row Times
		t.addTable(new int[]{80,50,100,50,100,0},
		new int[]{15,15});
		t.addCell(new JLabel("Start Time:"), 0, 0, 1, 0);
		t.addCell(new JLabel(TimeUtil.getStringByTime(g_Activity.getStart_time())), 1, 0, 20, 0);
		t.addCell(new JLabel("End Time:"), 2, 0, 1, 0);
		t.addCell(new JLabel(TimeUtil.getStringByTime(g_Activity.getEnd_time())), 3, 0, 20, 0);
		t.addCell(new JLabel("Late Time:"), 4, 0, 1, 0);
		t.addCell(new JLabel(TimeUtil.getStringByTime(g_Activity.getLate_time())), 5, 0, 20, 0);

		t.addCell(new JLabel("Start Rec.:"), 0, 1, 1, 0);
		t.addCell(new JLabel(TimeUtil.getStringByTime(g_Activity.getStart_record_time())), 1, 1, 20, 0);
		t.addCell(new JLabel("End Rec.:"), 2, 1, 1, 0);
		t.addCell(new JLabel(TimeUtil.getStringByTime(g_Activity.getEnd_record_time())), 3, 1, 20, 0);

		// Row Remark
		t.addTable(new int[]{80,0},
		new int[]{15});
		t.addCell(new JLabel("Remark:"), 0, 0, 1, 0);
		t.addCell(new JLabel(g_Activity.getRemark()), 1, 0, 20, 0,360,-1);


		// Count each member once; late if the in time is after the late time
		int total_attendance = 0;
		int total_late = 0;
		// uniq on member_seq makes a member with several rows count once. The counts are computed
		// only here, so the labels do not change after rows are added or deleted in this dialog.
		RecordList uniq_items = g_Items.uniq(new String[]{"member_seq"});
		for(int i=0;i<uniq_items.size();i++) {
			Timestamp in_time = uniq_items.getT(Attendance.IN_TIME,i);
			if(in_time != null) {
				total_attendance++;
				// after() is strict, so arriving exactly at the late time is not late. With a late
				// time of 09:15, an in time of 09:15 is on time and 09:16 counts as late.
				if(in_time.after(g_Activity.getLate_time())) {
					total_late++;
				}				
			}
		}	
		
		// Row 
		t.addTable(new int[]{80,100,80,150,0},
		new int[]{25});

		t.addCell(new JLabel("Attendance:"), 0, 0, 1, 0);
		t.addCell(new JLabel((new Integer(total_attendance)).toString()), 1, 0, 20, 0,360,-1);

		t.addCell(new JLabel("Late:"), 2, 0, 1, 0);
		t.addCell(new JLabel((new Integer(total_late)).toString()), 3, 0, 20, 0,360,-1);
		
		t.addCell(addB,4, 0, -1, 0,80,-1);
		t.addCell(delB,4, 0, 1, 0,80,-1);

		
		////////////////////////////////////////////////////////////////////////////////////
		// Attendance List Table
		////////////////////////////////////////////////////////////////////////////////////
		itemSL = new ScrollList(
			560,255, 
			g_Items, 
			new int[]	{125,220,50,45, 105},
			new String[]{"Member ID","Name", "In Time", "Exempt","Remark"}, 
			new String[]{"member_id", "display_name", "in_time", "exempt","remark"},
			new boolean[]{false, false, true, true, true});
		// Only In Time, Exempt and Remark are editable, as set by the boolean array above.
		itemSL.setEditing_mode(true);
		// The in-time editor is tied to the activity date, so edited values are times on that day.
		itemSL.setTimeTextFieldColumn(Attendance.IN_TIME,g_Activity.getDate());
		// Exempt is stored as "Y" or "N" and shown as a checkbox; onSave compares against these
		// exact strings.
		itemSL.setCheckBoxYNColumn(Attendance.EXEMPT, "Y", "N");
		
		t.addYSpace(10);
		t.addTable(new int[]{0},new int[]{255});
		t.addCell(itemSL, 0, 0, -1, -1);


		////////////////////////////////////////////////////////////////////////////////////
		// Extra Headcount Table
		////////////////////////////////////////////////////////////////////////////////////
		groupSL = new ScrollList2(
			560,100, 
			g_Amgs, 
			new int[]	{275,80},
			new String[]{"Group", "Extra Count"}, 
			new String[]{"name",ActivityMemberGroup.HEADCOUNT},
			new boolean[]{false,true});
		groupSL.setEditing_mode(true);
		// Extra Count cells are edited as integers, which onSave reads with getI.
		groupSL.setIntegerTextFieldColumn(ActivityMemberGroup.HEADCOUNT);

		
		t.addYSpace(10);
		t.addTable(new int[]{0},new int[]{100});
		t.addCell(groupSL, 0, 0, -1, -1);	


		////////////////////////////////////////////////////////////////////////////////////
		// Buttons
		////////////////////////////////////////////////////////////////////////////////////
		t.addYSpace(15);
		t.addTable(
						new int[]{500,10,80},
		new int[]{30});
		t.addCell(deleteAllB, 0, 0, -1, 0, 100,-1);	
	
		t.addCell(saveB, 0, 0, 1, 0);	
		t.addCell(cancelB, 2, 0, -1, 0);	
		
		
	}

	/**
	 * Each button delegates to one handler method; this must run after setLayout, or the buttons
	 * are still null.
	 */
	public void setEventHandler() {
		deleteAllB.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				onDeleteAll(evt);
		}});
		addB.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				onAdd(evt);
		}});
		delB.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				onDel(evt);
		}});
		saveB.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				onSave(evt);
		}});
		cancelB.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				onCancel(evt);
		}});
	}

	
	// Called by ALAddMemberDialog with the selected members and the chosen in time
	private void onFinishAddMember(RecordList selected_members, Timestamp in_time) {
		ArrayList newMembers = new ArrayList();

		for(int i=0;i<selected_members.size();i++) {
			selected_members.setCurrentRow(i);
			int member_seq = selected_members.getI("member_seq");
			
			// Avoid duplicate
			for(int j=0;j<g_Items.size();j++) {
				if(g_Items.getI("member_seq",j) == member_seq) {
					g_Items.remove(j);
					j--;
				}
			}
				ComparableHashMap newMember = new ComparableHashMap();
				newMember.put(Attendance.MEMBER_SEQ,new Integer(selected_members.getI("member_seq")));
				newMember.put("member_id",selected_members.getS("member_id"));
				newMember.put("display_name",selected_members.getS("display_name"));
				newMember.put(Attendance.IN_TIME,in_time);
				// New rows always start not exempt with an empty remark, which passes onSave's
				// exempt-requires-remark rule.
				newMember.put(Attendance.EXEMPT,"N");
				newMember.put(Attendance.REMARK,"");
				newMembers.add(newMember);
		}
		g_Items.addAll(newMembers);
		itemSL.fireDataChanged();
	}
	
	private void onAdd(ActionEvent evt) {
		// Passes the current attendance list so the add dialog can grey out members already
		// present; results come back through onFinishAddMember.
		new ALAddMemberDialog(this, g_Items);
	}

	/**
	 * Removes only the selected row from the table's data; with no selection (-1) nothing happens.
	 */
	private void onDel(ActionEvent evt) {
		int sel_row = itemSL.getSelectedRow();
		if(sel_row == -1) return;
		itemSL.getTableData().remove(sel_row);
		itemSL.fireDataChanged();
	}	

	/**
	 * Clears both tables only in memory: attendance rows are replaced with an empty list and every
	 * extra headcount is set to 0. The database is untouched until Save, so Cancel after Delete
	 * All keeps the stored data.
	 */
	public void onDeleteAll(ActionEvent evt) {
		if(WinUtil.getConfirm(this,"Confirm to delete all the records?")) {
			g_Items = new RecordList();
			itemSL.refreshTable(g_Items);

			for(int i=0;i<g_Amgs.size();i++) {
				g_Amgs.setI(ActivityMemberGroup.HEADCOUNT,0,i);
			}
			groupSL.fireDataChanged();
		}							
	}										

	/**
	 * Each rule adds a failure message to one Validation object, and nothing is saved if any rule
	 * fails. Rows without an in time skip the time checks.
	 */
	public void onSave(ActionEvent evt) {
		Validation validation = new Validation();
		for(int i=0;i<g_Items.size();i++) {
			g_Items.setCurrentRow(i);
			String member_id	= g_Items.getS("member_id");
			Timestamp in_time	= g_Items.getT("in_time");
			String exempt 		= g_Items.getS("exempt");
			String remark 		= g_Items.getS("remark");
			
			//ExemptLate = Y	 	Remark R	InTime > g_Activity.getLate_time() RT
			if(exempt.equals("Y") && remark.equals(""))	{
				validation.add(false, "Exempt " + member_id + " requires to fill up remark", "RT");
			}
			
			if(in_time != null) {
				// Exemption applies only to late arrivals. With a late time of 09:15, an exempt
				// row with in time 09:10 or 09:15 is rejected, while 09:20 is accepted.
				if(exempt.equals("Y") && !(in_time.after(g_Activity.getLate_time()))) {
					validation.add(false, "Exempt " + member_id + " for late must input an in time no eariler than start time","RT");
				}
				
				// In times after the end record time are rejected; an in time equal to it passes
				// because after() is strict.
				if(in_time.after(g_Activity.getEnd_record_time())) {
					validation.add(false, member_id + " in time should not later than record end time","RT");
				}
				
				
			}
			
		}
		
		for(int i=0;i<g_Amgs.size();i++) {
			// Each group's extra count is checked with the "R,I,GEZ" rule; the group name is
			// included in the message so the user can find the failing row.
			validation.add(g_Amgs.getI(ActivityMemberGroup.HEADCOUNT,i), g_Amgs.getS("name",i) + " extra count must greater than zero", "R,I,GEZ");
		}
		
		if(!validation.isValid()) return;
		
		// A waiting dialog stays up while Attendance.update writes both lists, then both it and
		// this dialog close.
		DataDialog wait = WinUtil.getWaitingDialog(this,"Data processing...",0.5);
		Attendance.update(g_Activity_seq,g_Items,g_Amgs);
		wait.dispose();

		dispose();
	}
	
	public void onCancel(ActionEvent evt) {
		dispose();
	}

	
	//========================================================================
	// ALAddMemberDialog
	//========================================================================
	class ALAddMemberDialog extends DataDialog {
		/**
		 * gAddedMembers is the outer attendance list itself, used here only to flag members who
		 * are already listed.
		 */
		private RecordList gAddedMembers, gMembers;
		private ScrollList2 gMemberSL;			
		private JButton			searchB,addMemberB, cancelB;								
		private JCheckBox 	    selectAllCB;							
		private JTextField		nameTF;									
		private TimeTextField	inTimeDT;								
		private ComboBoxNV 		member_groupNV;	

		
		public ALAddMemberDialog(DataDialog d, RecordList added_members) {
			super(d,"Add Attendee",false);
			gAddedMembers = added_members;
			// The first load passes an empty name and -1, the same -1 the group combo box is given
			// as its initial value.
			gMembers = getAllowedMembers("",-1);
			setLayout();
			setEventHandler();
			setVisible(true);
		}	
		
		// Members of the activity's allowed groups, flagged "added" if already in the list
		private RecordList getAllowedMembers(String name, int member_group_seq) {
			RecordList members = ActivityMemberGroup.getMemberInAllowedGroup(g_Activity_seq,
			name,member_group_seq);

			for(int i=0;i<members.size();i++) {
				members.setCurrentRow(i);
				int member_seq = members.getI("member_seq");
				// Members already in the attendance list are flagged "added" and drawn in grey.
				// They can still be selected, and onFinishAddMember then replaces their existing
				// rows with the new one.
				if(gAddedMembers.indexOf("member_seq",Integer.valueOf(member_seq)) >= 0) {
					members.setS("added","Y");
				} else {
					members.setS("added","N");
				}
				members.setS("selected","N");
			}
			members.sort("added");
			return members;
		}
			
		public void setLayout() {
			nameTF = new JTextField();
			inTimeDT = new TimeTextField(g_Activity.getStart_time());
			searchB = new JButton("Search");
			selectAllCB = new JCheckBox("Select All",false);
			addMemberB = new JButton("Add");	
			cancelB = new JButton("Cancel");	
			

			setDefaultButton(searchB);
			gMemberSL = new ScrollList2(
				560,360, 
				gMembers, 
				new int[]	{120, 370,40},
				new String[]{"Member ID", 
								 "Name",
								 "Select"}, 
				new String[]{"member_id",
								 Member.DISPLAY_NAME,
								 "selected"}, 
				new boolean[]{false,false,true});
			gMemberSL.setEditing_mode(true);
			gMemberSL.setCheckBoxYNColumn("selected", "Y", "N");			
			// Rows whose "added" value is "Y" are drawn in light grey, matching the flag set in
			// getAllowedMembers.
			gMemberSL.setMatchedRowProperties(
						new String[]{"added"},
						new String[]{"Y"},
						Color.lightGray,true);

			ActivityMemberGroup amg = new ActivityMemberGroup(g_Activity_seq);
			// The group choices come only from the groups attached to this activity, so filtering
			// cannot widen the list beyond the allowed groups.
			RecordList mg = MemberGroup.getGroupNames(amg.getItems(),"name","member_group_seq");
			member_groupNV = new ComboBoxNV(mg,"name","member_group_seq",-1);

			
			// Display Panel
			TableLayout t = new TableLayout(this,600,570,5,10);
			t.addTable(new int[]{80,250,125,0},
			new int[]{30,30,30});

			t.addCell(new JLabel("Name"),0,0,1,0);
			t.addCell(nameTF,1,0,20,0,200,-1);	
			t.addCell(selectAllCB,2,0,20,0);	
			t.addCell(searchB,3,0,-1,0,115,-1);
		
			t.addCell(new JLabel("Group"),0,1,1,0);
			t.addCell(member_groupNV,1,1,20,0,200,-1);
										
			t.addYSpace(15);
			t.addTable(new int[]{0},new int[]{365});
			t.addCell(gMemberSL, 0, 0, -1, -1);	


			////////////////////////////////////////////////////////////////////////////////////
			// Buttons
			////////////////////////////////////////////////////////////////////////////////////
			t.addYSpace(15);
			t.addTable(
				new int[]{100,100,100,100,90,80},
			new int[]{30});
			
			t.addCell(new JLabel("In Time"),0,0,1,0);
			t.addCell(inTimeDT, 1, 0, 10, 0);
			t.addCell(addMemberB,4, 0, 1, 0);	
			t.addCell(cancelB,5, 0, 1, 0);	
		
		}
		
		public void setEventHandler() {	
			nameTF.addKeyListener(new KeyAdapter() {
				public void keyReleased(KeyEvent e) {
				onSearchName(e);
			}});
			searchB.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent evt) {
					onSearch(evt);
			}});
			addMemberB.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent evt) {
					onAddMember(evt);
			}});	
			cancelB.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent evt) {
					onCancel(evt);
			}});	
			
			selectAllCB.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				onSelectAll(evt);
			}});	

			
			// Pressing space on the member table toggles the selection of the current row through
			// onSelect, which does not use its event argument.
			gMemberSL.getViewport().getView().addKeyListener(new KeyAdapter() {
				public void keyPressed(KeyEvent evt) {
				if(evt.getKeyCode() == KeyEvent.VK_SPACE) {
					onSelect(null);
				}
			}});
			
		}	
		
	
		/**
		 * Runs on every key release and searches the rows already loaded, without a new query; the
		 * Search button does the re-query.
		 */
		public void onSearchName(KeyEvent e) {	
			gMemberSL.searchList(nameTF.getText());
		}
		
	
		/**
		 * Re-queries with the name and group filters. The new list starts with nothing selected,
		 * so the Select All box is cleared to match it.
		 */
		public void onSearch(ActionEvent evt) {	
			RecordList r = getAllowedMembers(
				nameTF.getText(), 					// String	name,
				member_groupNV.getSelectedIntValue());				// int	member_group_seq

			gMemberSL.refreshTable(r);	
			selectAllCB.setSelected(false);						
		}
		
		public void onSelect(ActionEvent evt) {	
			int selrow = gMemberSL.getSelectedRow();	
			ArrayList tableData = gMemberSL.getTableData();	
			String selected = ArrayUtil.getString("SELECTED",selrow,tableData);
			ArrayUtil.setString("SELECTED",selected.equals("Y")?"N":"Y",selrow,tableData);		
			gMemberSL.refreshTableRow(selrow);						
		}
		
		/**
		 * At least one row must be ticked and the in time field filled. The time text is combined
		 * with the activity date to build the timestamp given to every selected member.
		 */
		public void onAddMember(ActionEvent evt) {	
			Validation validation = new Validation();

			boolean isSelected = false;
			for(int i=0;i<gMemberSL.getTableData().size();i++) {
				if(gMemberSL.getTableData().getS("selected",i).equals("Y")) {
					isSelected = true;
				}
			}
			validation.add(isSelected,"Select at least one member", "RT");
			validation.add(inTimeDT.getText(),"In Time", "R,T");
			
			if(!validation.isValid()) return;
			
			// Only rows whose "selected" is "Y" are passed back, and the outer list is updated
			// before this dialog closes.
			onFinishAddMember(
					gMemberSL.getTableData().getGroupItems("selected","Y"),
					inTimeDT.getTime(TimeUtil.getStringByDate(g_Activity.getDate())));
			dispose();
		}
		
		/**
		 * Sets every row currently in the table to the checkbox state, so after a search it covers
		 * only the rows that search loaded.
		 */
		public void onSelectAll(ActionEvent evt) {
			RecordList r = gMemberSL.getTableData();
			for(int i=0;i<r.size();i++) {
				ArrayUtil.setString("selected", selectAllCB.isSelected()?"Y":"N",i, r);
			}		
			gMemberSL.refreshTable(r);						
		}
								
		private void onCancel(ActionEvent evt) {
			dispose();
		}
			
	}
	//========================================================================
	// END ALAddMemberDialog
	//========================================================================
	
	
}
