/*
 * Shows a dialog for adding, editing or copying an activity and saves it once for each selected
 * date. The constructors load the activity and its member groups, then initDialog decides whether
 * saving is allowed, builds the fields from the loaded values, wires the listeners and shows the
 * dialog. onSave checks every field, writes the activity through Activity.update or
 * Activity.insert, refreshes the parent list and closes. If the checkbox is ticked, it then opens
 * a venue request. The parent passed in must be an ActivityListDialog, because onSave casts
 * getParent() to it.
 */
package attendance;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JTextField;

import member.MemberGroup;
import member.MemberGroupSelectComboBox;

import system.MasterCode;
import system.MasterCodeComboBoxCN;
import system.User;
import system.UserSession;

import ui.ComboBoxCN;
import ui.ComboBoxNV;
import ui.DataDialog;
import ui.DatePicker;
import ui.TableLayout;
import ui.TimeTextField;

import util.RecordList;
import util.RecordListSet;
import util.TimeUtil;
import util.Tools;
import util.Validation;
import util.WinUtil;

import venue.Venue;
import venue.VenueRequestInfoDialog;

public class ActivityInfoDialog extends DataDialog
{
	JTextField nameTF;
	JTextField lecturerTF;
	JTextField remarkTF;
	ComboBoxCN typeCN;
	ComboBoxCN statusCN;
	ComboBoxNV venueNV;
	MemberGroupSelectComboBox mgCB;
	DatePicker dateDP;
	TimeTextField start_timeTT;
	TimeTextField end_timeTT;
	TimeTextField late_timeTT;
	TimeTextField start_record_timeTT;
	TimeTextField end_record_timeTT;	
	JCheckBox requestVenueCB;
	/**
	 * Member groups of the activity being edited or copied, or the root group for a new activity;
	 * these seed the group selector and the permission check.
	 */
	private RecordList g_Member_groups = null; 
	JButton saveB;
	JButton cancelB;
	private Activity g_Activity = null;
	/**
	 * True only in edit mode; false for a new activity or a copy, and it decides between
	 * Activity.update and Activity.insert in onSave.
	 */
	private boolean g_IsUpdate = false;
	/**
	 * Set once in initDialog and only used to enable the Save button.
	 */
	private boolean g_CanModify = false;
	
	public ActivityInfoDialog(DataDialog f)
	{
		super(f, "Add Activity", false);
		g_Activity = new Activity();
		g_Member_groups = MemberGroup.getRootGroup();
		g_IsUpdate = false;
		initDialog();
	}

	/**
	 * With isUpdate false this copies the activity: fields and groups are loaded from
	 * activity_seq, then the seq, date and group headcounts are reset so saving inserts a new
	 * record.
	 */
	public ActivityInfoDialog(DataDialog f, int activity_seq, boolean isUpdate)
	{
		super(f, "Add Activity", false);
		g_IsUpdate = isUpdate;
		if (isUpdate) setTitle("Edit Acitivity");
		g_Activity = new Activity(activity_seq);
		ActivityMemberGroup amg = new ActivityMemberGroup(activity_seq);
		g_Member_groups = amg.getItems();
		if (!g_IsUpdate)
		{
			g_Activity.resetActivit_seq();
			g_Activity.resetDate();
			amg.resetHeadcount();
		}
		initDialog();
	}

	private void initDialog()
	{
		// A seq of -1 lets any user save; otherwise saving needs at least one of the user's groups
		// with the activityModify privilege to match one of this activity's groups on
		// member_group_seq.
		if (g_Activity.getActivity_seq() == -1) g_CanModify = true;
		else
		{
			RecordList userMgs = User.getMGsByPrivilege("activityModify", false);			
			RecordListSet set = new RecordListSet(userMgs, g_Member_groups, new String[] {"member_group_seq"});
			g_CanModify = !set.getIntersectOfLeft().isEmpty();		
		}
		setEditLayout();
		setEventHandler();
		setVisible(true);
	}
	
	void setEditLayout()
	{		
		nameTF = new JTextField(g_Activity.getName());
		lecturerTF = new JTextField(g_Activity.getLecturer());
		remarkTF = new JTextField(g_Activity.getRemark());
		typeCN = new MasterCodeComboBoxCN("ACTIVITY", g_Activity.getType());
		statusCN = getStatusSel();
		venueNV = new ComboBoxNV(Venue.getVenueNames(),"name","venue_seq",g_Activity.getVenue_seq());
		mgCB = new MemberGroupSelectComboBox(g_Member_groups, "");
		// The last argument is true only when not editing, so the picker is set up differently for
		// an edit than for a new activity or a copy.
		dateDP = new DatePicker(this, g_Activity.getDate(), !g_IsUpdate);
		start_timeTT = new TimeTextField(g_Activity.getStart_time());
		end_timeTT = new TimeTextField(g_Activity.getEnd_time());
		late_timeTT = new TimeTextField(g_Activity.getLate_time());
		start_record_timeTT = new TimeTextField(g_Activity.getStart_record_time());
		end_record_timeTT = new TimeTextField(g_Activity.getEnd_record_time());
		requestVenueCB = new JCheckBox("Apply venue after save", false);
		requestVenueCB.setEnabled(User.hasPrivilege("venueRequestModify"));
		// Once attendance exists for the activity, its groups, date and all five times are locked;
		// name, category, status, venue, speaker and remark stay editable.
		if (Attendance.existActivityAttendance(g_Activity.getActivity_seq()))
		{
			mgCB.setEnabled(false);
			dateDP.setEnabled(false);
			start_timeTT.setEnabled(false);
			end_timeTT.setEnabled(false);
			late_timeTT.setEnabled(false);
			start_record_timeTT.setEnabled(false);
			end_record_timeTT.setEnabled(false);
		}
		
		saveB = new JButton("Save");
		cancelB = new JButton("Cancel");
		saveB.setEnabled(g_CanModify);
		
		// Four tables stacked top to bottom: category, name and date details; the five times;
		// groups, remark and venue checkbox; then the Save and Cancel buttons.
		TableLayout t = new TableLayout(this, 500, 315, 12, 5);
		t.addTable(new int[]{80, 120, 100, 0}, new int[]{30, 30, 30});
		t.addCell(new JLabel("Category"), 0,0,1,0);
		t.addCell(typeCN,1,0,20,0);
		t.addCell(new JLabel("Status"), 2,0,1,0);
		t.addCell(statusCN,3,0,20,0);
		t.addCell(new JLabel("Name"),0,1,1,0);
		t.addCell(nameTF,1,1,20,0,140,-1);
		t.addCell(new JLabel("Venue"),2,1,1,0);
		t.addCell(venueNV,3,1,20,0);
		t.addCell(new JLabel("Date"),0,2,1,0);
		t.addCell(dateDP,1,2,20,0,100,-1);
		t.addCell(new JLabel("Speaker"),2,2,1,0);
		t.addCell(lecturerTF,3,2,20,0,140,-1);
		
		t.addTable(new int[] {80, 50, 100, 50, 100, 0}, new int[]{30, 30});
		t.addCell(new JLabel("Start Time"),0,0,1,0);
		t.addCell(start_timeTT,1,0,20,0);
		t.addCell(new JLabel("End Time"),2,0,1,0);
		t.addCell(end_timeTT,3,0,20,0);
		t.addCell(new JLabel("Late Time"),4,0,1,0);
		t.addCell(late_timeTT,5,0,20,0);
		t.addCell(new JLabel("Record Start"),0,1,1,0);
		t.addCell(start_record_timeTT,1,1,20,0);
		t.addCell(new JLabel("Record End"),2,1,1,0);
		t.addCell(end_record_timeTT,3,1,20,0);	
		
		t.addTable(new int[] {80, 0}, new int[]{30, 30,  30});
		t.addCell(new JLabel("Member Group"),0,0,1,0);
		t.addCell(mgCB,1,0,20,0,360,-1);
		t.addCell(new JLabel("Remark"),0,1,1,0);
		t.addCell(remarkTF,1,1,20,0,360,-1);
		t.addCell(requestVenueCB,1,2,20,0);				
	
		t.addTable(new int[] {400, 10, 80}, new int[]{30});
		t.addCell(saveB,0,0,1,0);
		t.addCell(cancelB,2,0,-1,0);
	}
	
	/**
	 * An empty status marks a new activity, so only STATUS__CP is offered and preselected; an
	 * existing one may switch between STATUS__CP and STATUS__CL. No blank entry is allowed, so a
	 * status is always chosen.
	 */
	public ComboBoxCN getStatusSel()
	{
		String cur_status = g_Activity.getStatus();
		String[][] status;		
		if (g_Activity.getStatus().equals(""))
		{
			status = new String[][] {Tools.getStatusItem(Activity.STATUS_MAP, Activity.STATUS__CP)};
			cur_status = Activity.STATUS__CP;
		}
		else 
			status = new String[][] {Tools.getStatusItem(Activity.STATUS_MAP, Activity.STATUS__CP), Tools.getStatusItem(Activity.STATUS_MAP, Activity.STATUS__CL)};		
		ComboBoxCN c = new ComboBoxCN(ComboBoxCN.buildItemsByArray(status), cur_status);
		c.hasNilItem(false);
		
		return c;
	}

	public void setEventHandler()
	{
		typeCN.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt)
			{
				onChangeType(evt);
			}});

		start_timeTT.addFocusListener(new FocusListener() {
			public void focusGained(FocusEvent evt){}
			public void focusLost(FocusEvent evt)
			{
				onChangeStartTime(evt);
			}});
		
		saveB.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt)
			{
				onSave(evt);
			}});
		cancelB.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt)
			{
				onCancel(evt);
			}});
	}
	
	/**
	 * Fills the name from the chosen category's master-code name only while the name is empty, so
	 * a typed name is never overwritten.
	 */
	private void onChangeType(ActionEvent evt)
	{
		if (nameTF.getText().equals(""))
			nameTF.setText(MasterCode.getName(typeCN.getSelectedCode()));
    }
	
	/**
	 * Runs whenever Start Time loses focus and overwrites Late Time with the start value, even if
	 * Late Time was already edited.
	 */
	private void onChangeStartTime(FocusEvent evt)
	{
		late_timeTT.setValue(start_timeTT.getCommittedInput());
	}
		
	public void onSave(ActionEvent evt)
	{
		Validation validation = new Validation();
		validation.add(typeCN.getSelectedCode(), "Category", "R");
		validation.add(nameTF.getText(), "Name", "R");
		validation.add(venueNV.getSelectedIndex(), "Venue", "CBNVIR");
		validation.add(!dateDP.getSelectedDates().isEmpty(),  "Select at least one date", "RT");
		validation.add(start_timeTT.getInput(), "Start Time", "R,T");
		validation.add(end_timeTT.getInput(), "End Time", "R,T");
		validation.add(late_timeTT.getInput(), "Late Time", "R,T");
		validation.add(start_record_timeTT.getInput(), "Record Start", "R,T");
		validation.add(end_record_timeTT.getInput(), "Record End", "R,T");
		validation.add(!mgCB.getSelGroups().isEmpty(), "Require to select a member group", "RT");
		// Nothing is written unless every rule passes: required text, a chosen venue, valid times,
		// at least one date and at least one group.
		if (!validation.isValid()) return;
		
		DataDialog wait_dialog = WinUtil.getWaitingDialog(this, "Data processing...", 0.5);
		
		RecordList mgs = mgCB.getSelGroups();
		for (int j=0; j<mgs.size(); j++)
		{
			// Groups with no headcount get 0, so every group passed to insert or update carries a
			// HEADCOUNT value.
			if (!mgs.hasObj(ActivityMemberGroup.HEADCOUNT, j)) mgs.setI(ActivityMemberGroup.HEADCOUNT, 0, j);
		}
				
		// Each selected date gives its own write, and each time field is combined with that date;
		// for example, three picked dates give three inserts with identical details.
		for (int i=0; i<dateDP.getSelectedDates().size(); i++)
		{
			String activity_date = (String)dateDP.getSelectedDates().get(i);			
			if (g_IsUpdate)
				Activity.update(g_Activity.getActivity_seq(), typeCN.getSelectedCode(), statusCN.getSelectedCode(), nameTF.getText(),  
						lecturerTF.getText(), TimeUtil.getDateByString(activity_date), start_timeTT.getTime(activity_date), 
						end_timeTT.getTime(activity_date), late_timeTT.getTime(activity_date), start_record_timeTT.getTime(activity_date), 
						end_record_timeTT.getTime(activity_date), venueNV.getSelectedIntValue(), remarkTF.getText(), mgs);
			else
				Activity.insert(typeCN.getSelectedCode(), statusCN.getSelectedCode(), nameTF.getText(),   
						lecturerTF.getText(), TimeUtil.getDateByString(activity_date), start_timeTT.getTime(activity_date), 
						end_timeTT.getTime(activity_date), late_timeTT.getTime(activity_date), start_record_timeTT.getTime(activity_date), 
						end_record_timeTT.getTime(activity_date), venueNV.getSelectedIntValue(), remarkTF.getText(), mgs);
		}
		((ActivityListDialog)getParent()).onSearch(null);
		// The list is refreshed before both dialogs close, so the parent already shows the saved
		// rows.
		wait_dialog.dispose();
		dispose();
		
		// The venue request opens after this dialog is disposed and is owned by this dialog's
		// owner. It uses the real user's member, all selected dates, the record start and end
		// times, and only the first selected group.
		if (requestVenueCB.isSelected())
			new VenueRequestInfoDialog((DataDialog)getOwner(), venueNV.getSelectedIntValue(), new User(UserSession.getRealUserSeq()).getMember_seq(), 
					dateDP.getSelectedDates(), start_record_timeTT.getInput(), end_record_timeTT.getInput(), mgs.getI("member_group_seq", 0)); 
	}

	public void onCancel(ActionEvent evt)
	{
		dispose();
	}
}
