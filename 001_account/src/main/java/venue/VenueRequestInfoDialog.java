/*
 * Shows a Swing dialog for adding, copying or editing a venue reservation and the equipment booked
 * with it. A constructor loads the reservation and its equipment rows. initLayout then builds the
 * widgets from those values, fills each equipment row's maximum available quantity, and only after
 * that attaches the listeners. Changes to venue, dates or times update the capacity field, the
 * equipment choices and the max quantities in the item table. Saving validates the form and, for
 * venues that disallow overlap, rejects clashing reservations. It then calls insert or update once
 * per selected date and refreshes the parent dialog's list before closing.
 */
package venue;

import attendance.ActivityListDialog;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.math.BigDecimal;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JTextField;

import member.Member;
import member.MemberGroup;
import member.MemberGroupMember;

import system.Config;
import system.Lang;
import system.MasterCode;
import system.SystemCode;
import system.User;

import ui.AutoComboBoxNV;
import ui.ComboBoxCN;
import ui.ComboBoxNV;
import ui.DataDialog;
import ui.DatePicker;
import ui.DateTextField;
import ui.ScrollList2;
import ui.TableLayout;
import ui.TimeTextField;

import util.ComparableHashMap;
import util.RecordList;
import util.TimeUtil;
import util.Tools;
import util.Validation;
import util.WinUtil;

/**
 * The status choices and the Save button both depend on two things: whether the user holds the
 * approve privilege, and which of five states (new, waiting, approved, closed, rejected) the
 * loaded reservation is in.
 */
public class VenueRequestInfoDialog extends DataDialog
{
	private ComboBoxNV	venueNV;
	private ComboBoxCN	statusCN;
	private DatePicker	dateDP;
	private TimeTextField	start_timeTT, end_timeTT;
	private ComboBoxNV	member_groupNV;
	private ComboBoxCN	purposeCN;
	private JTextField	remarkTF;
	private JTextField	user_numTF;
	private JTextField	max_userTF;
	private AutoComboBoxNV memberNV;
	private DateTextField	entry_dateDT;
	private ComboBoxNV	add_equipment_idNV;
	private ScrollList2	itemSL;
	private JButton	add_itemB, del_itemB;
	private JButton	saveB, cancelB;
	
	/**
	 * The loaded reservation supplies every field's starting value, and its seq is passed to the
	 * availability and overlap queries as the request to exclude.
	 */
	private VenueRequest 		g_VenueRequest = null;
	/**
	 * Equipment rows passed to the item table when it is built; later handlers read and change
	 * rows through itemSL.getTableData().
	 */
	private RecordList 		g_Items;
	/**
	 * True edits an existing reservation; false with seq -1 creates one, and false with any other
	 * seq copies that reservation.
	 */
	private boolean 		g_IsUpdate = false;
	
	// initialized if parent is activity dialog
	private boolean 	g_IsAddFromActivity = false;
	/**
	 * Date strings from the activity dialog; all are preselected in the picker, and the first one
	 * supplies the date part of the start and end times.
	 */
	private ArrayList 	g_ActivityDates;
	
	/**
	 * The same seq loads both the reservation and its equipment, so a copy starts with the
	 * source's equipment rows.
	 */
	public VenueRequestInfoDialog(DataDialog f, int venue_request_seq, boolean isUpdate)
	{
		super(f, "Add Venue Reservation", false);
		
		if(isUpdate) setTitle("Edit Venue Reservation");
		g_IsUpdate = isUpdate;
		
		g_VenueRequest = new VenueRequest(venue_request_seq);
		
		VenueRequestEquipment p = new VenueRequestEquipment(venue_request_seq);
		g_Items = p.getItems();
		
		// if copy from exist request, reset some values
		if(!g_IsUpdate && venue_request_seq!=-1) {
			g_VenueRequest.resetForCopy();
		}
		
		initLayout();
	}
	
	// create new reservation from activity dialog
	public VenueRequestInfoDialog(DataDialog f, int venue_seq,
				int member_seq,
				ArrayList dates,
				String start_time,
				String end_time,
				int member_group_seq)
	{
		// Builds a new reservation prefilled from an activity; dates must hold at least one entry
		// because dates.get(0) is read unguarded.
		super(f, "Add Venue Reservation", false);
		
		g_IsAddFromActivity = true;
		g_ActivityDates 	= dates;
		
		g_VenueRequest = new VenueRequest(-1);
		
		VenueRequestEquipment p = new VenueRequestEquipment(-1);
		g_Items = p.getItems();
		// The start and end times combine the first activity date with the given times, and the
		// user count is seeded from the venue's capacity.
		g_VenueRequest.newFromActivity(venue_seq, 
					member_seq, 
					TimeUtil.getDateByString((String)dates.get(0), start_time), 
					TimeUtil.getDateByString((String)dates.get(0), end_time),
					member_group_seq,
					new Venue(venue_seq).getUser_capacity());
		initLayout();
	}
	
	/**
	 * The order matters: the max-quantity refresh needs the widgets made by setEditLayout, and
	 * adding listeners last keeps that setup from triggering the handlers.
	 */
	private void initLayout()
	{
		setEditLayout();
		refreshEquipmentsMaxAvailQty();
		
		// set event handler after the initial setting
		setEventHandler();
		
		setVisible(true);
	}
	
	private void setEditLayout()
	{
		venueNV 		= new ComboBoxNV(Venue.getVenueNames(), "name", "venue_seq", g_VenueRequest.getVenue_seq());
		statusCN 		= getStatusSel();
		// only one date can be selected if it's update
		dateDP			= new DatePicker(this, g_VenueRequest.getStart_time(), !g_IsUpdate || g_IsAddFromActivity);
		if(g_IsAddFromActivity) dateDP.setSelectedDates(g_ActivityDates);
		start_timeTT 	= new TimeTextField(g_VenueRequest.getStart_time()); 
		end_timeTT 		= new TimeTextField(g_VenueRequest.getEnd_time()); 
		RecordList mg = MemberGroup.getGroupNames(MemberGroup.getAllActiveGroups(g_VenueRequest.getMember_group_seq()), "name", "member_group_seq");
		member_groupNV 	= new ComboBoxNV(mg, "name", "member_group_seq", g_VenueRequest.getMember_group_seq());
		purposeCN 		= new ComboBoxCN(MasterCode.getCodes("VENUE_REQUEST_PURPOSE"), g_VenueRequest.getPurpose());
		remarkTF 		= new JTextField(g_VenueRequest.getRemark());
		user_numTF 		= new JTextField(String.valueOf(g_VenueRequest.getUser_num()));
		// Display only; its text is still read in onSave for the capacity check, and
		// onChangeVenueCN keeps it in step with the selected venue.
		max_userTF 		= new JTextField(String.valueOf(new Venue(g_VenueRequest.getVenue_seq()).getUser_capacity()));
		max_userTF.setEnabled(false);
		memberNV 		= new AutoComboBoxNV(MemberGroupMember.getActiveMembersInGroup(MemberGroup.ROOT_GROUP_SEQ, g_VenueRequest.getMember_seq()), 
					Member.DISPLAY_NAME, "member_seq", g_VenueRequest.getMember_seq());
		
		// An empty entry date defaults to today.
		entry_dateDT 	= new DateTextField(g_VenueRequest.getEntry_date()==null?TimeUtil.getCurrentDate():g_VenueRequest.getEntry_date()); 
		// Lists only the equipment of the reservation's venue; -1 starts with nothing selected.
		add_equipment_idNV= new ComboBoxNV(VenueRequest.getVenueEquipments(g_VenueRequest.getVenue_seq()), "name", "venue_equipment_seq", -1);
		add_itemB 		= new JButton("Add Eq.");
		del_itemB 		= new JButton("Del Eq.");
		
		saveB 	= new JButton("Save");
		cancelB= new JButton("Cancel");
		
		// Computed once from the loaded status, so picking another status in the combo does not
		// change whether Save is enabled.
		saveB.setEnabled(isSaveEnabled());
		
		// use table layout
		TableLayout t = new TableLayout(this, 600, 600, 5, 10);
		// 1. main table
		int row;
		
		// Eight 30-pixel rows, filled in turn by the row counter below.
		t.addTable(new int[]{  80, 250, 130, 0}, new int[]{ 30, 30, 30, 30, 30, 30, 30, 30 });
		
		row = 0;
		t.addCell(new JLabel("Venue"), 0, row, 1, 0); t.addCell(venueNV, 1, row, 20, 0);
		t.addCell(new JLabel("Status"), 2, row, 1, 0); t.addCell(statusCN, 3, row, 20, 0, 75, -1);
		
		row++;
		t.addCell(new JLabel("Date"), 0, row, 1, 0); t.addCell(dateDP, 1, row, 20, 0, 100, -1);
		// The start time, "to" and end time share column 1 with the date picker, placed by x
		// offset.
		t.addCell(this.start_timeTT, 1, row, 125, 0); t.addCell(new JLabel("to"), 1, row, 175, 0); t.addCell(this.end_timeTT, 1, row, 195, 0);
		
		row++;
		t.addCell(new JLabel("Use By"), 0, row, 1, 0); t.addCell(member_groupNV, 1, row, 20, 0, 200, -1); 
		
		row++;
		t.addCell(new JLabel("Users"), 0, row, 1, 0);
		t.addCell(user_numTF, 1, row, 20, 0, 50, -1);
		t.addCell(new JLabel(""), 1, row, 70, 0);
		t.addCell(new JLabel("(Max "), 1, row, 135, 0);
		t.addCell(max_userTF, 1, row, 170, 0, 50, -1);
		t.addCell(new JLabel(" Users)"), 1, row, 220, 0);
		
		row++;
		t.addCell(new JLabel("Usage"), 0, row, 1, 0); t.addCell(purposeCN, 1, row, 20, 0);
		t.addCell(new JLabel("Apply Date"), 2, row, 1, 0); t.addCell(entry_dateDT, 3, row, 20, 0);
		
		row++;
		t.addCell(new JLabel("Applicant"), 0, row, 1, 0); t.addCell(memberNV, 1, row, 20, 0, 460, -1);
		
		row++;
		t.addCell(new JLabel("Remark"), 0, row, 1, 0); t.addCell(remarkTF, 1, row, 20, 0, 460, -1);
		
		row++;
		t.addCell(new JLabel("Equipment"), 0, row, 1, 0); 
		t.addCell(add_equipment_idNV, 1, row, 20, 0);
		t.addCell(add_itemB, 2, row, 1, 0);
		t.addCell(del_itemB, 3, row, 20, 0);
		
		// 2. item table
		RecordList r = g_Items;
		int[] widths_item = new int[]{ 300, 80, 80, 80 };
		String[] names_item = new String[]{ "Eq.", "Max Qty", "Qty", "Unit" };
		String[] cols_item = new String[]{ VenueEquipment.NAME, "max_qty", VenueRequestEquipment.QTY, VenueEquipment.UNIT };
		// Only the Qty column is editable; name, max qty and unit come from the equipment record.
		itemSL = new ScrollList2(560, 250, r, widths_item, names_item, cols_item, new boolean[]{ false, false, true, false } );
		itemSL.setEditing_mode(true);
		itemSL.setBigDecimalTextFieldColumn("max_qty", "#,##0.##");
		itemSL.setBigDecimalTextFieldColumn(VenueRequestEquipment.QTY, "0.##");
		
		t.addYSpace(15);
		t.addTable(new int[]{ 0}, new int[]{ 250 });
		t.addCell(itemSL, 0, 0, 0, 0);
		t.addYSpace(15);
		
		// 3. button
		t.addTable(new int[]{ 435, 70, 80 }, new int[]{ 30 });
		t.addCell(saveB, 1, 0, -1, 0); t.addCell(cancelB, 2, 0, -1, 0);
	}
	
	/**
	 * Example: an approver opening a waiting request gets waiting, approved, closed and rejected,
	 * while a requester opening an approved one gets only approved. For a new reservation the
	 * default is approved for an approver and waiting for anyone else.
	 */
	private ComboBoxCN getStatusSel() 
	{
		// methodology:
		// 1. Get current status,
		//		there should be only five possible values for current status
		// 2. get who will operate
		//		there should be only two roles: approving, modifying
		// 3. according to the two points above, get selectable
		
		// get all possible status for selection
		String[] wa 	= Tools.getStatusItem(VenueRequest.STATUS_MAP, VenueRequest.STATUS__WA);
		String[] ap 	= Tools.getStatusItem(VenueRequest.STATUS_MAP, VenueRequest.STATUS__AP);
		String[] cl 	= Tools.getStatusItem(VenueRequest.STATUS_MAP, VenueRequest.STATUS__CL);
		String[] rj 	= Tools.getStatusItem(VenueRequest.STATUS_MAP, VenueRequest.STATUS__RJ);
		
		// get the roles
		boolean isApprover = false;
		if(User.hasPrivilege("venueRequestApprove"))isApprover =true;
		// Row index of the status matrix: 0 for a requester, 1 for an approver.
		int cur_privilege = isApprover?1:0;
		
		// get the current status of the object
		int cur_status = 0;
		// Column index of the matrix; a status matching none of the four codes keeps 0 and is
		// handled like a new reservation.
		if(g_VenueRequest.getStatus().isEmpty()) 			cur_status = 0;
		if(g_VenueRequest.getStatus().equals(VenueRequest.STATUS__WA)) cur_status = 1;
		if(g_VenueRequest.getStatus().equals(VenueRequest.STATUS__AP)) cur_status = 2;
		if(g_VenueRequest.getStatus().equals(VenueRequest.STATUS__CL)) cur_status = 3;
		if(g_VenueRequest.getStatus().equals(VenueRequest.STATUS__RJ)) cur_status = 4;
		
		// matrix for available to choose
		String[][][][] smatrix =
		{ 
			//[]for newly created
			//newly create	waiting approval	approved	closed	rejected
			{ {wa}/*requester*/,	{wa,cl}/*requester*/,	{ap}/*requester*/,	{cl}/*requester*/,	{rj}/*requester*/ }, 
			{ {wa,ap}/*approver*/,	{wa,ap,cl,rj}/*approver*/,	{ap,cl,rj}/*approver*/,	{cl}/*approver*/,	{rj}/*approver*/ }
		};
		// Yields the list of status items offered for this role and state.
		String[][] result_status = smatrix[cur_privilege][cur_status];
		// set selected per object
		String preSelected = g_VenueRequest.getStatus();
		// A new reservation has an empty status, so a default is preselected instead.
		if(preSelected.equals("")) preSelected = isApprover? VenueRequest.STATUS__AP:VenueRequest.STATUS__WA;	// default for creation
		
		ComboBoxCN c = new ComboBoxCN(ComboBoxCN.buildItemsByArray(result_status), preSelected);
		// No empty entry, so some status is always chosen.
		c.hasNilItem(false);
		
		return c;
	}
	
	/**
	 * Example: a requester with the modify privilege can save a new or waiting request but not an
	 * approved one, while an approver can also save approved ones. Without the modify privilege
	 * the result is always false.
	 */
	private boolean isSaveEnabled() 
	{
		// only users with modify privilege can save data
		if(!User.hasPrivilege("venueRequestModify")) return false;
		
		// get the roles
		boolean isApprover = false;
		if(User.hasPrivilege("venueRequestApprove"))isApprover =true;
		int cur_privilege = isApprover?1:0;
		
		// get the current status of the object
		int cur_status = 0;
		if(g_VenueRequest.getStatus().isEmpty()) 			cur_status = 0;
		if(g_VenueRequest.getStatus().equals(VenueRequest.STATUS__WA)) cur_status = 1;
		if(g_VenueRequest.getStatus().equals(VenueRequest.STATUS__AP)) cur_status = 2;
		if(g_VenueRequest.getStatus().equals(VenueRequest.STATUS__CL)) cur_status = 3;
		if(g_VenueRequest.getStatus().equals(VenueRequest.STATUS__RJ)) cur_status = 4;
		
		// matrix for save action
		boolean[][] smatrix =
		{ 
				//[]for newly created
				//newly create	waiting approval	approved	closed	rejected
				{ true/*requester*/,	true/*requester*/,	false/*requester*/,	false/*requester*/,	false/*requester*/ }, 
				{ true/*approver*/,	true/*approver*/,	true/*approver*/,	false/*approver*/,	false/*approver*/ }
		};
		// Indexed the same way as the matrix in getStatusSel.
		return smatrix[cur_privilege][cur_status];
	}
	
	/**
	 * For every item row, asks how much of that equipment is free across all selected dates and
	 * the committed start and end times, and stores the result in max_qty. onSave later checks
	 * each quantity against this value.
	 */
	private void refreshEquipmentsMaxAvailQty()
	{
		RecordList eqs = itemSL.getTableData();
		for(int i=0;i<eqs.size();i++) {
			eqs.setCurrentRow(i);
			double max_qty = VenueRequest.getMaxEqAvailQtyOfDays(
					// to excludes self
					g_VenueRequest.getVenue_request_seq(),
					eqs.getI(VenueRequestEquipment.VENUE_EQUIPMENT_SEQ), 
					dateDP.getSelectedDates(), 
					start_timeTT.getCommittedInput(),
					end_timeTT.getCommittedInput()
					);
			
			// max_qty is a derived column kept only in the table rows.
			eqs.setD("max_qty", max_qty);
		}
		// Redraws the table so the new maximums show.
		itemSL.fireDataChanged();
	}
	
	/**
	 * Date changes, and focus leaving either time field, recompute max_qty, because availability
	 * depends on the date and time window.
	 */
	private void setEventHandler() 
	{
		venueNV.addActionListener( new ActionListener() {
			public void actionPerformed(ActionEvent evt) { onChangeVenueCN(evt);} });
		
		dateDP.addActionListener( new ActionListener() {
			public void actionPerformed(ActionEvent evt) { {refreshEquipmentsMaxAvailQty();}} });

		start_timeTT.addFocusListener(new FocusListener() {
			public void focusGained(FocusEvent e){};
			public void focusLost(FocusEvent e){
				refreshEquipmentsMaxAvailQty();}
		});

		end_timeTT.addFocusListener(new FocusListener() {
			public void focusGained(FocusEvent e){};
			public void focusLost(FocusEvent e){
				refreshEquipmentsMaxAvailQty();}
		});
		
		add_itemB.addActionListener( new ActionListener() {
			public void actionPerformed(ActionEvent evt) { {onAddItem(evt);} } });
		
		del_itemB.addActionListener( new ActionListener() {
			public void actionPerformed(ActionEvent evt) { {onDelItem(evt);} } });
		
		saveB.addActionListener( new ActionListener() {
			public void actionPerformed(ActionEvent evt) { onSave(evt); } });
		
		cancelB.addActionListener( new ActionListener() {
			public void actionPerformed(ActionEvent evt) { onCancel(evt);} });
		
	}
	
	/**
	 * Switching venue refreshes the capacity field and the equipment choices, and drops item rows
	 * tied to other venues.
	 */
	private void onChangeVenueCN(ActionEvent evt) {
		// 1. Get the venue selected
		int venue_seq = venueNV.getSelectedIntValue();
		// 2. Refresh the Venue capacity field
		String user = String.valueOf(new Venue(venue_seq).getUser_capacity());
		max_userTF.setText(user);
		// 3. Refresh the equipment add combobox
		add_equipment_idNV.refreshItems(VenueRequest.getVenueEquipments(venue_seq));
		// Clears the selection so equipment of the old venue cannot stay chosen.
		add_equipment_idNV.setItemSelected(-1);
		// 4. Delete the selected equipments item, except free equipment
		RecordList items = (RecordList)itemSL.getTableData();
		// Walks backward so each removal does not shift rows not yet visited.
		for(int i=items.size()-1;i>=0;i--)
			if(items.getI("venue_seq", i) != Venue.FREE_EQUIPMENT_SEQ) items.remove(i);
		itemSL.fireDataChanged();
	}
	
	// add item
	private void onAddItem(ActionEvent evt)
	{	
		int index = add_equipment_idNV.getSelectedIndex();
		int sel_vne_seq = add_equipment_idNV.getSelectedIntValue();
		RecordList r = (RecordList)itemSL.getTableData();
		
		// check input, and whether same equipment already added
		Validation validation = new Validation();
		validation.add(venueNV.getSelectedIndex(), "Venue", 	"CBNVIR");
		// Index 0 is taken as "no equipment chosen".
		validation.add(index!=0,"Please select equipment","RT");
		// Rejects equipment already in the table, so each equipment appears at most once.
		validation.add(r.indexOf(VenueEquipment.VENUE_EQUIPMENT_SEQ, new Integer(sel_vne_seq))==-1,"The selected equipment is already added","RT");
		// Dates and times are required because max_qty cannot be computed without them.
		validation.add(dateDP.getSelectedDates().size()>0,"Date","R,RT");
		validation.add(start_timeTT.getInput(),"Start Time","R,T");
		validation.add(end_timeTT.getInput(),"End Time","R,T");
		if(!validation.isValid()) return;
		
		RecordList eq = VenueEquipment.getEquipment(sel_vne_seq);
		eq.setCurrentRow(0);
		
		// Uses the raw time input here, while refreshEquipmentsMaxAvailQty uses the committed
		// input.
		double max_qty = VenueRequest.getMaxEqAvailQtyOfDays(
				g_VenueRequest.getVenue_request_seq(),
				sel_vne_seq, 
				(ArrayList)dateDP.getSelectedDates(), 
				start_timeTT.getInput(), 
				end_timeTT.getInput());

		ComparableHashMap h = new ComparableHashMap();
		// Seq -1 marks a row not yet stored.
		h.put(VenueRequestEquipment.VENUE_REQUEST_EQUIPMENT_SEQ, new Integer(-1));
		h.put(VenueRequestEquipment.VENUE_EQUIPMENT_SEQ, sel_vne_seq);
		// Lets onChangeVenueCN tell which rows belong to a venue.
		h.put(VenueEquipment.VENUE_SEQ, eq.getI(VenueEquipment.VENUE_SEQ)); // used when the venue changes
		h.put(VenueEquipment.NAME, eq.getS(VenueEquipment.NAME));
		h.put("max_qty", new BigDecimal(max_qty));
		// Starts at 0, so onSave's greater-than-zero rule makes the user enter a real quantity.
		h.put(VenueRequestEquipment.QTY, new BigDecimal(0));
		h.put(VenueEquipment.UNIT, eq.getS(VenueEquipment.UNIT));
		r.add(h);

		itemSL.fireDataChanged();
	}
	
	// del item
	private void onDelItem(ActionEvent evt)
	{	
		// -1 means no row is selected, so nothing is removed.
		int sel_row = itemSL.getSelectedRow();
		if( sel_row == -1 ) 	return;
		
		ArrayList v = itemSL.getTableData();
		v.remove(sel_row);
		itemSL.fireDataChanged();
	}
	
	/**
	 * Returns false and leaves the dialog open when validation fails or an overlap is found;
	 * otherwise saves, refreshes the parent and closes.
	 */
	private boolean onSave(ActionEvent evt) 
	{	
		// validation check
		Validation validation = new Validation();
		validation.add(venueNV.getSelectedIndex(), "Venue", 	"CBNVIR");
		validation.add(dateDP.getSelectedDates().size()>0,"Please enter the date","R,RT");
		validation.add(start_timeTT.getInput(),"Start Time","R,T");
		validation.add(end_timeTT.getInput(),"End Time","R,T");
		validation.add(member_groupNV.getSelectedIntValue(), 	"Use By", 	"CBNVIR");
		validation.add(purposeCN.getSelectedCode(), 		"Usage", 	"R");
		validation.add(user_numTF.getText(), 	"Users#",		"R,I,GTZ");
		validation.add(memberNV.getSelectedIntValue(), 	"Applicant", 	"CBNVIR");
		validation.add(entry_dateDT.getInput(), 		"Apply Date", 	"R,D");
		
		// a non-numeric user count is reported by the validation above
		int over_user = 0;
		try {
			over_user = Integer.parseInt(user_numTF.getText()) - Integer.parseInt(max_userTF.getText());
		} catch(NumberFormatException e) {
		}
		validation.add(over_user<=0,"User# should not over capacity","RT");
		RecordList items = (RecordList)itemSL.getTableData();
		// Each item needs a quantity above zero and no larger than max_qty. Example: max 3 and qty
		// 4 reports "Item 1 qty is more than max qty."
		for(int i=0;i<items.size();i++) {
			items.setCurrentRow(i);
			double qty = items.getD(VenueRequestEquipment.QTY);
			validation.add(qty,"Item "+(i+1) + " eq. qty",	"R,F,GTZ");
			double max_qty = items.getD("max_qty");
			validation.add(max_qty-qty>=0,"Item "+(i+1) + " qty is more than max qty.",	"RT");
		}
		if(!validation.isValid()) return false;
		
		TimeUtil.getStringByTime(Config.getT(Config.venueStartTime));
		TimeUtil.getStringByTime(Config.getT(Config.venueEndTime));
		
		// validate overlapped
		String msg = "Venue is occupied by below reservations:\n";
		boolean isOverlapped = false;
		Venue venue1 = new Venue(venueNV.getSelectedIntValue());
		// Clash checks run only for venues whose overlap flag is N; other venues accept concurrent
		// bookings.
		if(venue1.getOverlap().equals(SystemCode.YN__N)){
			for(int i=0;i<dateDP.getSelectedDates().size();i++) {
				String date = (String)dateDP.getSelectedDates().get(i);
				// Each selected date is checked with that date plus the entered times, excluding
				// this request's own seq.
				RecordList overlaps = VenueRequest.getOverlappedRequests(g_VenueRequest.getVenue_request_seq(),
																		 venueNV.getSelectedIntValue(),
																		 start_timeTT.getTime(date), 
																		 end_timeTT.getTime(date));
				if(!overlaps.isEmpty()) {
					isOverlapped = true;
					for(int j=0;j<overlaps.size();j++){
						overlaps.setCurrentRow(j);
						// Adds one line per clashing reservation: date, time span, purpose, user
						// count and applicant name.
						msg += TimeUtil.getStringByDate(overlaps.getT("start_time")) + " " + 
							    TimeUtil.getStringByTime(overlaps.getT("start_time")) + "-" +
							    TimeUtil.getStringByTime(overlaps.getT("end_time")) + " " +  
							    overlaps.getS("purpose") + " " +
							    overlaps.getI("user_num") + Lang.set("Users") + " " + 
							    overlaps.getS("display_name") + "\n";
					}					    
				}
			}
		}
		// Every clash from every date is shown in a single message before the method returns.
		if(isOverlapped) {
			WinUtil.showMessage(this, msg);
			return false;
		}
			
		DataDialog wait_dialog = WinUtil.getWaitingDialog(this, "Data processing...", 0.5);

		// save
		for(int i=0;i<dateDP.getSelectedDates().size();i++) {
			String date = (String)dateDP.getSelectedDates().get(i);
			if( g_IsUpdate ) VenueRequest.update(g_VenueRequest.getVenue_request_seq(),
					venueNV.getSelectedIntValue(), 
					statusCN.getSelectedCode(),
					memberNV.getSelectedIntValue(),
				 	entry_dateDT.getDate(),
					start_timeTT.getTime(date),
					end_timeTT.getTime(date),
					member_groupNV.getSelectedIntValue(),
					purposeCN.getSelectedCode(),
					remarkTF.getText(),
					Integer.parseInt(user_numTF.getText()),
					items);
			else	VenueRequest.insert(venueNV.getSelectedIntValue(), 
					statusCN.getSelectedCode(),
					memberNV.getSelectedIntValue(),
				 	entry_dateDT.getDate(),
					start_timeTT.getTime(date),
					end_timeTT.getTime(date),
					member_groupNV.getSelectedIntValue(),
					purposeCN.getSelectedCode(),
					remarkTF.getText(),
					Integer.parseInt(user_numTF.getText()),
					items);
		}
		
		// The parent must be an ActivityListDialog when opened from an activity and a
		// VenueRequestListDialog otherwise, or the cast fails.
		if(g_IsAddFromActivity) ((ActivityListDialog)getParent()).onSearch(null);
		else ((VenueRequestListDialog)getParent()).onSearch(null);
		// The waiting dialog closes only after all saves and the parent's search have run.
		wait_dialog.dispose();
		
		dispose();
		return true;
	}
	
	/**
	 * Closes without saving; changes to the item table are not written.
	 */
	private void onCancel(ActionEvent evt) 
	{
		dispose();
	}
}
