/*
 * Shows one member's attendance records in a table and lets the user filter them by activity type
 * and date range. The constructor loads the member's records with no filter, builds the layout,
 * wires the Search button, then shows the dialog. setLayout must run before setEventHandler,
 * because the Search button is created in setLayout. Each search queries again with the current
 * type and dates, and replaces the table rows.
 */
package member;

import attendance.Attendance;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JLabel;

import system.MasterCode;

import ui.ComboBoxCN;
import ui.DataDialog;
import ui.DateTextField;
import ui.ScrollList;
import ui.TableLayout;

public class MemberAttendanceListDialog extends DataDialog {

	// GUI Components
	private JButton searchB;
	private ArrayList g_List;
	private ScrollList listSL;
	private ComboBoxCN typeCN;
	private DateTextField start_dateDT;
	private DateTextField end_dateDT;

	/**
	 * Stays -1 until the constructor stores the member whose attendance is listed; every query
	 * uses this value.
	 */
	private int g_Member_seq = -1;

	public MemberAttendanceListDialog(DataDialog parent, int member_seq) {
		super(parent, "Member Attendance", false);
		g_Member_seq = member_seq;
		
		// Empty type and null dates fetch the unfiltered list; it must exist before setLayout,
		// which hands it to the table.
		g_List = Attendance.getMemberAttendance(g_Member_seq, "", null, null);
		
		// Order matters: setEventHandler attaches a listener to searchB, which is null until
		// setLayout creates it.
		setLayout();
		setEventHandler();
		setVisible(true);
	}

	public void setLayout() {
		typeCN = new ComboBoxCN(MasterCode.getCodes("ACTIVITY"));
		start_dateDT = new DateTextField();
		end_dateDT = new DateTextField();
		searchB = new JButton("Search");
		
		// The four arrays line up by index, so column 0 is 90 wide, titled Type and reads key
		// TYPE; new boolean[6] gives six false flags.
		listSL = new ScrollList(560, 410, g_List,
				new int[] { 90, 165, 90, 60, 55, 55 }, 
				new String[] { "Type",	"Name",	"Date",	"Week", "Start", "In Time" },
				new String[] { "TYPE",	"NAME",	"DATE",	"WEEK", "START_TIME", "IN_TIME"},
				new boolean[6]);
		listSL.setDateTextFieldColumn("DATE");
		listSL.setWeekTextFieldColumn("WEEK");

		// ---------- layout

		TableLayout layout = new TableLayout(this, 600, 570, 5, 10);

		// member data and search criteria (top part)

		layout.addTable(new int[] { 80, 375, layout.REMAIN }, new int[] { 30, 30, 30 });

		int index_y = 0;
		// The member is loaded only to show its display name in row 0.
		Member member = new Member(g_Member_seq);

		// row 0 --------------------------------------------------------------------------------------------

		layout.addCell(new JLabel("Member"), 0, index_y, layout.LEFT, layout.CENTER);
		layout.addCell(new JLabel(member.getDisplayName()), 1, index_y, 20, layout.CENTER);
		layout.addCell(searchB, 2, index_y, layout.RIGHT, layout.CENTER, 115, layout.DEFAULT);
		
		// row 1 ----------------
		layout.addCell(new JLabel("Type"), 0, ++index_y, layout.LEFT, layout.CENTER);
		layout.addCell(typeCN, 1, index_y, 20, layout.CENTER);

		// row 2 ----------------
		layout.addCell(new JLabel("Date"), 0, ++index_y, layout.LEFT, layout.CENTER);
		layout.addCell(start_dateDT, 1, index_y, 20, layout.CENTER);
		// The label and the end date share column 1 with the start date, placed at offsets 120 and
		// 150.
		layout.addCell(new JLabel("to"), 1, index_y, 120, layout.CENTER);
		layout.addCell(end_dateDT, 1, index_y, 150, layout.CENTER);

		// attendance list (bottom part)

		layout.addYSpace(15);
		// A second table of one column holds the list, which expands to fill its 400-high cell.
		layout.addTable(new int[] { layout.REMAIN }, new int[] { 400 });
		layout.addCell(listSL, 0, 0, layout.EXPAND, layout.EXPAND);

	}

	public void setEventHandler() {
		searchB.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				onSearch(evt);
			}
		});
	}

	/**
	 * Reads the combo's selected code and both dates at click time, so changing them has no effect
	 * until Search is pressed again.
	 */
	public void onSearch(ActionEvent evt) {
		ArrayList list = Attendance.getMemberAttendance(g_Member_seq, typeCN.getSelectedCode(),
				start_dateDT.getDate(), end_dateDT.getDate());
		
		listSL.refreshTable(list);
	}
}
