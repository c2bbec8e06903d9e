/*
 * Lists the activities that belong to the user's member groups holding the activityRead privilege,
 * and filters them by category, name and date range. Each action button works on the selected row:
 * edit, copy, attendance import and attendance list. Edit and copy both open ActivityInfoDialog,
 * which calls back onSearch after a save so the table is reloaded. Buttons are enabled by the
 * user's general activityModify and activityRead privileges.
 */
package attendance;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JTextField;

import system.MasterCode;
import system.User;

import ui.ComboBoxCN;
import ui.DateTextField;
import ui.ListDialog;
import ui.ScrollList;
import ui.TableLayout;

import util.ArrayUtil;
import util.RecordList;

public class ActivityListDialog extends ListDialog
{
	private JButton searchB;
	private JButton addB;
	private JButton modifyB;
	private JButton importB;
	private JButton attendanceListB;
	private JButton copyB;
	private JTextField activity_idTF;
	private JTextField nameTF;
	private ComboBoxCN typeCN;
	private DateTextField start_dateDT;
	private DateTextField end_dateDT;
	private ScrollList listSL;
	private ArrayList g_List;
	/**
	 * Field initializers run before the constructor body, so this group list is ready for the
	 * first search; its member_group_seq column limits every search.
	 */
	private RecordList g_UserMgs = User.getMGsByPrivilege("activityRead", false);
	
	public ActivityListDialog(JFrame frame)
	{
		super(frame, "Activity List", false);
		// The first load uses an empty name and category and no date bounds, so it shows every
		// activity the user's groups allow.
		g_List = Activity.search("", "", null, null, g_UserMgs.getCol("member_group_seq"));
		setLayout();
		setEventHandler();
		showDialog();
	}

	public void setLayout()
	{
		nameTF = new JTextField();
		typeCN = new ComboBoxCN(MasterCode.getCodes("ACTIVITY"));
		start_dateDT = new DateTextField();
		end_dateDT = new DateTextField();
		searchB = new JButton("Search");
		addB = new JButton("Add");
		modifyB = new JButton("Edit/View");
		importB = new JButton("Att. Import");
		attendanceListB = new JButton("Att. List");
		copyB = new JButton("Copy");
		// Only Edit/View and Att. List need read rights; Add, Att. Import and Copy need modify
		// rights. The per-activity group check is made separately inside ActivityInfoDialog.
		boolean canModify = User.hasPrivilege("activityModify");
		boolean canRead = User.hasPrivilege("activityRead");
		addB.setEnabled(canModify);
		modifyB.setEnabled(canRead);
		importB.setEnabled(canModify);
		attendanceListB.setEnabled(canRead);
		copyB.setEnabled(canModify);
		setDefaultButton(searchB);
		
                
		// Widths, headers and keys are parallel arrays of seven entries each; the Time column
		// shows start_time.
		listSL = new ScrollList(680, 410, g_List, new int[]{140, 150, 85, 60, 60,105, 80},
				new String[]{"Type", "Name", "Date", "Week", "Time", "Venue", "Status"},
				new String[]{"type", "name", "date", "week", "start_time", "venue", "status"},
				new boolean[7]);
		listSL.setDateTextFieldColumn("date");
		listSL.setTimeTextFieldColumn("start_time", null);
		listSL.setWeekTextFieldColumn("week");
		// Sorts the list by date.
		listSL.setSortCol("date", false);
		addResizeComp(listSL, true, true);
		
		TableLayout t = new TableLayout(this, 720, 570, 5, 10);
		t.addTable(new int[] {80, 370, 130, 0}, new int[]{30, 30, 30});
		t.addCell(new JLabel("Category"), 0,0,1,0);
		t.addCell(typeCN,1,0,20,0);
		t.addCell(searchB,2,0,-1,0,115,-1);
		t.addCell(addB,3,0,-1,0,115,-1);
		t.addCell(new JLabel("Name"), 0,1,1,0);
		t.addCell(nameTF,1,1,20,0,150,-1);
		t.addCell(importB,2,1,-1,0,115,-1);
		t.addCell(modifyB,3,1,-1,0,115,-1);
		t.addCell(new JLabel("Date"), 0,2,1,0);
		t.addCell(start_dateDT,1,2,20,0);
		t.addCell(new JLabel("to"),1,2,115,0);
		t.addCell(end_dateDT,1,2,140,0);
		t.addCell(attendanceListB,2,2,-1,0,115,-1);
		t.addCell(copyB,3,2,-1,0,115,-1);


		t.addYSpace(15);
		t.addTable(new int[] {0}, new int[]{400});
		t.addCell(listSL,0,0,-1,-1);
	}

	public void setEventHandler()
	{
		searchB.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt)
			{
				onSearch(evt);
			}});
		addB.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt)
			{
				onAdd(evt);
			}});
		modifyB.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt)
			{
				onModify(evt);
			}});
		copyB.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt)
			{
				onCopy(evt);
			}});
		importB.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt)
			{
				onImport(evt);
			}});
		attendanceListB.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt)
			{
				onShowAttendanceList(evt);
			}});
		// A double-click or Enter on a row acts like the Edit/View button.
		listSL.getViewport().getView().addMouseListener(new MouseAdapter(){
			public void mouseClicked(MouseEvent evt)
			{
				if (evt.getClickCount() == 2) onModify(null);			
			}});
		listSL.getViewport().getView().addKeyListener(new KeyAdapter(){
			public void keyPressed(KeyEvent evt)
			{
				if (evt.getKeyCode() == KeyEvent.VK_ENTER) onModify(null);
			}});
	}
	
	/**
	 * Called by the Search button and by ActivityInfoDialog after a save with a null event, which
	 * is not used; it reapplies the current filters.
	 */
	public void onSearch(ActionEvent evt)
	{
		ArrayList activities = Activity.search(nameTF.getText(), typeCN.getSelectedCode(), start_dateDT.getDate(), end_dateDT.getDate(),  g_UserMgs.getCol("member_group_seq"));
		listSL.refreshTable(activities);
	}
	
	public void onAdd(ActionEvent evt)
	{
		new ActivityInfoDialog(this);
	}

	/**
	 * With no selected row (-1) nothing happens. The seq is read from the ACTIVITY_SEQ key of the
	 * table data, not from a visible column.
	 */
	public void onModify(ActionEvent evt)
	{
		int selrow = listSL.getSelectedRow();
		if (selrow != -1)
		{
			int activity_seq = ArrayUtil.getInt("ACTIVITY_SEQ", selrow, listSL.getTableData());
			new ActivityInfoDialog(this, activity_seq, true);
		}
	}
	
	/**
	 * Opens the editor in copy mode (isUpdate false), so saving inserts new activities instead of
	 * changing the selected one.
	 */
	public void onCopy(ActionEvent evt)
	{
		int selrow = listSL.getSelectedRow();
		if (selrow != -1)
		{
			int activity_seq = ArrayUtil.getInt("ACTIVITY_SEQ", selrow, listSL.getTableData());
			new ActivityInfoDialog(this, activity_seq, false);
		}
	}
	
	/**
	 * Needs a selected row, like the other row actions, and opens the attendance import for that
	 * activity.
	 */
	public void onImport(ActionEvent evt)
	{
		int selrow = listSL.getSelectedRow();
		if (selrow != -1)
		{
			int activity_seq = ArrayUtil.getInt("ACTIVITY_SEQ", selrow, listSL.getTableData());
			new AttendanceImportDialog(this,activity_seq);
		}
	}
	
	public void onShowAttendanceList(ActionEvent evt)
	{
		int selrow = listSL.getSelectedRow();
		if (selrow != -1)
		{
			int activity_seq = ArrayUtil.getInt("ACTIVITY_SEQ", selrow, listSL.getTableData());
			new AttendanceListDialog(this, activity_seq);
		}
	}
}
