/*
 * Dialog where the user picks a receipt range, either by date (the default) or by ID, and launches
 * receipt printouts, member labels or one of three reports over that range. Each handler first
 * checks the active pair of fields with IsInputValid. It then passes that pair on and leaves the
 * other pair blank: empty ID strings in date mode, null dates in ID mode. Report handlers wrap the
 * report construction in a waiting dialog. The label handler fetches the receipts itself and hands
 * their member seqs to MemberLabelPrintoutDialog.
 */
package account;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

import member.MemberLabelPrintoutDialog;

import ui.DataDialog;
import ui.DateTextField;
import ui.TableLayout;

import util.RecordList;
import util.TimeUtil;
import util.Validation;
import util.WinUtil;

public class ReceiptPrintoutDialog extends DataDialog {
	/**
	 * Range inputs; only the pair matching the selected radio button is enabled, validated and
	 * passed on by the handlers.
	 */
	private JTextField start_idTF;
	private JTextField end_idTF;
	private DateTextField start_dateDTF;
	private DateTextField end_dateDTF;
	private JRadioButton id_rangeRB;
	private JRadioButton date_rangeRB;
	/**
	 * Passed only to ReceiptPrintout and its receipt query, never to the three report classes.
	 */
	private JCheckBox incl_not_requireCB;
	private JCheckBox incl_email_receiptCB;

	private JButton detailB;
	private JButton summaryB;
	private JButton nameListB;
	private JButton printB;
	private JButton printLabelB;
	private JButton cancelB;

	public ReceiptPrintoutDialog(JFrame frame) {
		super(frame, "Print Receipt", false);

		// Layout must run before setEventHandler, because the listeners are attached to components
		// that setLayout creates; showing the dialog comes last.
		setLayout();
		setEventHandler();
		setVisible(true);
	}

	/****************************
	 * Public Methods
	 *****************************/
	public void setLayout() {
		TableLayout t = new TableLayout(this, 500, 265, 5, 10);

		t.addTable(new int[] { 80, 0 }, new int[] { 30, 30 });
		id_rangeRB = new JRadioButton("ID");
		date_rangeRB = new JRadioButton("Date");
		// Date mode is the default, which is why the ID fields below start disabled while the date
		// fields stay enabled.
		date_rangeRB.setSelected(true);
		ButtonGroup rangeBG = new ButtonGroup();
		rangeBG.add(id_rangeRB);
		rangeBG.add(date_rangeRB);

		start_idTF = new JTextField();
		end_idTF = new JTextField();
		start_idTF.setEnabled(false);
		end_idTF.setEnabled(false);

		// Start and end both default to the current date, so an untouched dialog asks for a
		// single-day range.
		start_dateDTF = new DateTextField(TimeUtil.getCurrentDate());
		end_dateDTF = new DateTextField(TimeUtil.getCurrentDate());

		detailB = new JButton("Details");
		summaryB = new JButton("Summary");
		nameListB = new JButton("Name List");
		printB = new JButton("Receipts");
		printLabelB = new JButton("Labels");
		cancelB = new JButton("Cancel");

		incl_not_requireCB = new JCheckBox("Incl. not required receipts", false);
		incl_email_receiptCB = new JCheckBox("Incl. email receipts", false);

		int row = 0;
		t.addCell(date_rangeRB, 0, row, 20, 0);
		t.addCell(start_dateDTF, 1, row, 20, 0);
		t.addCell(new JLabel("To"), 1, row, 115, 0);
		t.addCell(end_dateDTF, 1, row, 140, 0);

		row++;
		t.addCell(id_rangeRB, 0, row, 20, 0);
		t.addCell(start_idTF, 1, row, 20, 0, 100, -1);
		t.addCell(new JLabel("To"), 1, row, 135, 0);
		t.addCell(end_idTF, 1, row, 160, 0, 100, -1);

		t.addYSpace(10);

		// Each button row leaves column 0 as an empty margin and puts one button in each of the
		// other three columns.
		t.addTable(new int[] { 60, 130, 130, 130 }, new int[] { 30 });
		row = 0;
		t.addCell(detailB, 1, row, -1, 0, 120, -1);
		t.addCell(summaryB, 2, row, -1, 0, 120, -1);
		t.addCell(nameListB, 3, row, -1, 0, 120, -1);

		t.addYSpace(10);

		t.addTable(new int[] { 110, 0 }, new int[] { 30, 30 });
		row = 0;
		t.addCell(incl_not_requireCB, 0, row, 20, 0);
		row++;
		t.addCell(incl_email_receiptCB, 0, row, 20, 0);

		t.addYSpace(10);

		t.addTable(new int[] { 60, 130, 130, 130 }, new int[] { 30 });
		row = 0;
		t.addCell(printB, 1, row, -1, 0, 120, -1);
		t.addCell(printLabelB, 2, row, -1, 0, 120, -1);
		t.addCell(cancelB, 3, row, -1, 0, 120, -1);
	}

	public void setEventHandler() {
		id_rangeRB.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				onSelectIDRange(evt);
			}
		});

		date_rangeRB.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				onSelectDateRange(evt);
			}
		});

		detailB.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				onDetailReport(evt);
			}
		});

		summaryB.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				onSummaryReport(evt);
			}
		});

		nameListB.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				onNameListReport(evt);
			}
		});

		printB.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				onPrint(evt);
			}
		});

		printLabelB.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				onPrintLabel(evt);
			}
		});

		cancelB.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				onCancel(evt);
			}
		});
	}

	/****************************
	 * Private Methods
	 *****************************/

	private void onSelectIDRange(ActionEvent evt) {
		// ID mode enables the ID fields and locks the date fields, so the user cannot edit values
		// that the handlers will ignore.
		start_idTF.setEnabled(true);
		end_idTF.setEnabled(true);
		start_dateDTF.setEnabled(false);
		end_dateDTF.setEnabled(false);
	}

	private void onSelectDateRange(ActionEvent evt) {
		start_idTF.setEnabled(false);
		end_idTF.setEnabled(false);
		start_dateDTF.setEnabled(true);
		end_dateDTF.setEnabled(true);
	}

	/**
	 * Only the fields of the selected mode are checked, using the Validation rule strings. On
	 * false, the calling handler returns before any report, query or file runs.
	 */
	private boolean IsInputValid() {
		Validation validation = new Validation();

		if (id_rangeRB.isSelected()) {
			validation.add(start_idTF.getText(), "Start ID", "R");
			validation.add(end_idTF.getText(), "End ID", "R");
		} else {
			validation.add(start_dateDTF.getText(), "Start date", "R,D");
			validation.add(end_dateDTF.getText(), "End Date", "R,D");
		}

		return validation.isValid();
	}

	private void onPrint(ActionEvent evt) {
		if (!IsInputValid())
			return;

		DataDialog wait_dialog = WinUtil.getWaitingDialog(this, "Running report...");

		// Only the selected pair carries values and the other is blank ("" for IDs, null for
		// dates); ReceiptSummaryReport, for one, titles its range by IDs only when start_id is
		// non-empty.
		ReceiptPrintout p = new ReceiptPrintout(
														 id_rangeRB.isSelected() ? start_idTF.getText() : "",
														 id_rangeRB.isSelected() ? end_idTF.getText() : "",
														 date_rangeRB.isSelected() ? start_dateDTF.getDate() : null,
														 date_rangeRB.isSelected() ? end_dateDTF.getDate() : null,
														 incl_not_requireCB.isSelected(),
														 incl_email_receiptCB.isSelected());

		// The wait dialog is disposed only after genFile returns, so it stays up for the whole
		// file generation.
		p.genFile();

		wait_dialog.dispose();
	}

	private void onPrintLabel(ActionEvent evt) {
		if (!IsInputValid())
			return;

		// Same range arguments as onPrint, but only the receipt list is fetched; nothing is
		// printed here.
		RecordList receipts = ReceiptPrintout.getReceipts(
																	 id_rangeRB.isSelected() ? start_idTF.getText() : "",
																	 id_rangeRB.isSelected() ? end_idTF.getText() : "",
																	 date_rangeRB.isSelected() ? start_dateDTF.getDate() : null,
																	 date_rangeRB.isSelected() ? end_dateDTF.getDate() : null,
																	 incl_not_requireCB.isSelected(),
																	 incl_email_receiptCB.isSelected());

		// An empty list would leave the member filter out and label every member.
		if (receipts.isEmpty()) {
			WinUtil.showMessage(this, "No approved receipt is inside this range");
			return;
		}

		// Member_seqs
		ArrayList member_seqs = new ArrayList();
		// One entry per receipt, in receipt order, so a member with three receipts in range
		// appears three times in the list.
		for (int i = 0; i < receipts.size(); i++)
			member_seqs.add(new Integer(receipts.getI("member_seq", i)));

		// The label dialog takes over from here; this dialog is not disposed and stays open.
		MemberLabelPrintoutDialog dialog = new MemberLabelPrintoutDialog(
																							  this,
																							  member_seqs);
	}

	private void onDetailReport(ActionEvent evt) {
		if (!IsInputValid())
			return;

		DataDialog wait_dialog = WinUtil.getWaitingDialog(this, "Running report...");

		// Constructing the report is the whole action: the reference is not used afterwards, and
		// the wait dialog closes once the constructor returns.
		ReceiptDetailReport report = new ReceiptDetailReport(
																			  id_rangeRB.isSelected() ? start_idTF.getText() : "",
																			  id_rangeRB.isSelected() ? end_idTF.getText() : "",
																			  date_rangeRB.isSelected() ? start_dateDTF.getDate() : null,
																			  date_rangeRB.isSelected() ? end_dateDTF.getDate() : null);

		wait_dialog.dispose();
	}

	private void onSummaryReport(ActionEvent evt) {
		if (!IsInputValid())
			return;

		DataDialog wait_dialog = WinUtil.getWaitingDialog(this, "Running report...");

		// ReceiptSummaryReport does its queries and generates its printout inside this
		// constructor.
		ReceiptSummaryReport report = new ReceiptSummaryReport(
																				 id_rangeRB.isSelected() ? start_idTF.getText() : "",
																				 id_rangeRB.isSelected() ? end_idTF.getText() : "",
																				 date_rangeRB.isSelected() ? start_dateDTF.getDate() : null,
																				 date_rangeRB.isSelected() ? end_dateDTF.getDate() : null);

		wait_dialog.dispose();
	}

	private void onNameListReport(ActionEvent evt) {
		if (!IsInputValid())
			return;

		DataDialog wait_dialog = WinUtil.getWaitingDialog(this, "Running report...");

		ReceiptNameListReport report = new ReceiptNameListReport(
																					 id_rangeRB.isSelected() ? start_idTF.getText() : "",
																					 id_rangeRB.isSelected() ? end_idTF.getText() : "",
																					 date_rangeRB.isSelected() ? start_dateDTF.getDate() : null,
																					 date_rangeRB.isSelected() ? end_dateDTF.getDate() : null);

		wait_dialog.dispose();
	}

	public void onCancel(ActionEvent evt) {
		dispose();
	}
}
