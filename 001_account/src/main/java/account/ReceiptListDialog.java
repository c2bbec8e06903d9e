/*
 * A non-modal Swing dialog for searching receipts and opening them in ReceiptInfoDialog. The
 * search button passes the form fields to Receipt.search and refreshes the table. The Edit/View
 * button, a double click or Enter on a row opens the selected receipt. Approve loads every receipt
 * whose status is Receipt.STATUS__WA into g_ApproveList, and onNextApprove then steps through that
 * list one receipt at a time. Once the list is used up or skipped, it runs a normal search again.
 */
package account;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JTextField;

import system.MasterCode;
import system.User;

import ui.ComboBoxCN;
import ui.DateTextField;
import ui.ListDialog;
import ui.ScrollList2;
import ui.TableLayout;

import util.RecordList;
import util.WinUtil;

public class ReceiptListDialog extends ListDialog {

	private JButton searchB, addB, modifyB, approveB;

	private JTextField offer_fromTF;
	private DateTextField start_dateDT, end_dateDT;
	private ComboBoxCN statusCN;
	private ComboBoxCN payment_methodCN;
	private JTextField remarkTF;

	private ScrollList2 listSL;

	/**
	 * Runs as a field initializer, before the constructor body, so the table starts with an
	 * unfiltered search result.
	 */
	private RecordList g_List = Receipt.search(
			"", null, null, "", "", "", true);

	/**
	 * Cursor-driven queue for the approval walk; its current row is the receipt being shown, and
	 * it is null until Approve is first pressed.
	 */
	private RecordList g_ApproveList;

	public ReceiptListDialog(JFrame frame) {
		// Components are built before listeners are attached to them, and the dialog is shown
		// last; setEventHandler would fail on null buttons if run before setLayout.
		super(frame, "Receipt List", false);
		setLayout();
		setEventHandler();
		showDialog();
	}

	public void setLayout() {
		offer_fromTF = new JTextField();
		start_dateDT = new DateTextField();
		end_dateDT = new DateTextField();
		statusCN = new ComboBoxCN(ComboBoxCN.buildItemsByMap(Receipt.STATUS_MAP),
				"");
		payment_methodCN = new ComboBoxCN(MasterCode.getCodes("PAYMENT_METHOD"));
		remarkTF = new JTextField();

		searchB = new JButton("Search");
		addB = new JButton("Add");
		modifyB = new JButton("Edit/View");
		approveB = new JButton("Approve");

		// Only Add and Approve depend on privileges; Edit/View stays enabled for everyone.
		addB.setEnabled(User.hasPrivilege("receiptModify"));
		approveB.setEnabled(User.hasPrivilege("receiptApprove"));

		setDefaultButton(searchB);

		// Widths, headers and field keys are parallel arrays of six entries each, one per column,
		// so a column change must touch all three.
		listSL = new ScrollList2(560, 380, g_List,
				new int[] { 85, 80, 205, 85, 60, 45 },
				new String[] { "Receipt ID", "Date", "From", "Amount", "Status",
						"Email"},
				new String[] { "id", "date", "offer_from", "total", "status",
						"email_status"},
		new boolean[6]);
		listSL.setDateTextFieldColumn("date");
		listSL.setBigDecimalTextFieldColumn("total");
		addResizeComp(listSL, true, true);

		TableLayout t = new TableLayout(this, 600, 570, 5, 10);

		// last column takes the remaining width
		t.addTable(new int[] { 80, 250, 130, 0 }, new int[] { 30, 30, 30, 30 });
		int row = 0;
		t.addCell(new JLabel("From"), 0, row, 1, 0);
		t.addCell(offer_fromTF, 1, row, 20, 0, 200, -1);
		t.addCell(searchB, 3, row, -1, 0, 115, -1);

		row++;
		t.addCell(new JLabel("Date"), 0, row, 1, 0);
		t.addCell(start_dateDT, 1, row, 20, 0);
		t.addCell(new JLabel("To"), 1, row, 115, 0);
		t.addCell(end_dateDT, 1, row, 140, 0);
		t.addCell(addB, 3, row, -1, 0, 115, -1);

		row++;
		t.addCell(new JLabel("Status"), 0, row, 1, 0);
		t.addCell(statusCN, 1, row, 20, 0);
		t.addCell(new JLabel("Payment Method"), 1, row, 110, 0);
		t.addCell(payment_methodCN, 1, row, 220, 0);
		t.addCell(modifyB, 3, row, -1, 0, 115, -1);

		row++;
		t.addCell(new JLabel("Remarks"), 0, row, 1, 0);
		t.addCell(remarkTF, 1, row, 20, 0, 200, -1);
		t.addCell(approveB, 3, row, -1, 0, 115, -1);

		t.addYSpace(15);
		t.addTable(new int[] { 0 }, new int[] { 370 });
		t.addCell(listSL, 0, 0, -1, -1);
	}

	private void setEventHandler() {
		searchB.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				onSearch(evt);
			}
		});
		addB.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				onAdd(evt);
			}
		});
		modifyB.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				onModify(evt);
			}
		});
		approveB.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				onApprove(evt);
			}
		});

		// The listeners go on the table view inside the scroll pane, not on the scroll pane
		// itself, so row clicks and key presses reach them.
		listSL.getViewport().getView().addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent evt) {
				if (evt.getClickCount() == 2) {
					onModify(null);
				}
			}
		});

		listSL.getViewport().getView().addKeyListener(new KeyAdapter() {
			public void keyPressed(KeyEvent evt) {
				if (evt.getKeyCode() == KeyEvent.VK_ENTER) {
					onModify(null);
				}
			}
		});
	}

	public void onSearch(ActionEvent evt) {
		// Empty text fields are passed as empty strings and unset dates as whatever getDate
		// returns.
		RecordList r = Receipt.search(
				offer_fromTF.getText(),// offer_from
				start_dateDT.getDate(),
				end_dateDT.getDate(),
				statusCN.getSelectedCode(),
				payment_methodCN.getSelectedCode(),
				remarkTF.getText(),
				true);
		listSL.refreshTable(r);
	}

	public void onAdd(ActionEvent evt) {
		// Always passes -1 as the receipt seq, unlike onModify, which passes the selected row's
		// receipt_seq.
		new ReceiptInfoDialog(this, -1, false, false);
	}

	private void onModify(ActionEvent evt) {
		int selrow = listSL.getSelectedRow();
		// With no row selected getSelectedRow gives -1 and nothing opens.
		if (selrow != -1) {
			int receipt_seq = listSL.getTableData().getI(
					"receipt_seq", selrow);
			new ReceiptInfoDialog(this, receipt_seq, true, false);
		}
	}

	public void onNextApprove(boolean skipAll) {
		// With 3 receipts and the current row at 1, the row becomes 2 and that receipt opens with
		// the last flag true. At row 2 the else branch refreshes the list instead. skipAll true
		// jumps straight to the refresh.
		if (!skipAll
				&& g_ApproveList.getCurrentRow() < g_ApproveList.size() - 1) {
			g_ApproveList.setCurrentRow(g_ApproveList.getCurrentRow() + 1);
			new ReceiptInfoDialog(this, g_ApproveList
					.getI("receipt_seq"), false, true);
		} else {
			onSearch(null);
		}
	}

	private void onApprove(ActionEvent evt) {
		g_ApproveList = Receipt.search(
				"",// offer_from
				null,
				null,
				Receipt.STATUS__WA,
				"",
				"",
				false);
		// An empty result shows a message and leaves no approval walk running.
		if (g_ApproveList.isEmpty()) {
			WinUtil.showMessage(this, "No waiting approval receipt");
			return;
		}
		// Starts one before the first row, so the first onNextApprove moves to row 0; a single-row
		// list still opens that one receipt.
		g_ApproveList.setCurrentRow(-1);
		onNextApprove(false);
	}
}
