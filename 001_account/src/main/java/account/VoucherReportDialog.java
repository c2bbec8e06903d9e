/*
 * Collects the report range from the user and runs the voucher report. Two radio buttons choose
 * between a date range, selected at start, and an ID range. Choosing one enables its pair of
 * fields and disables the other. The constructor builds the layout, attaches the listeners and
 * shows the dialog, in that order, because the listeners are attached to the components that
 * setLayout creates.
 */
package account;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

import ui.DataDialog;
import ui.DateTextField;
import ui.TableLayout;

import util.TimeUtil;
import util.Validation;
import util.WinUtil;

public class VoucherReportDialog extends DataDialog {

	private JTextField start_idTF;
	private JTextField end_idTF;
	private DateTextField start_dateDTF;
	private DateTextField end_dateDTF;
	private JRadioButton id_rangeRB;
	private JRadioButton date_rangeRB;
	private JButton printB;
	private JButton cancelB;

	public VoucherReportDialog(JFrame parent) {
		super(parent, "Voucher Report", false);

		setLayout();
		setEventHandler();
		setVisible(true);
	}

	public void setLayout() {
		TableLayout layout = new TableLayout(this, 370, 150, 5, 10);

		// The radio buttons sit in the first column. Each range's two fields and its to label
		// share the second column, set apart by their offsets.
		layout.addTable(new int[] {80, 0}, new int[] {30, 30});
		id_rangeRB = new JRadioButton("ID");
		date_rangeRB = new JRadioButton("Date");
		// Date mode is the default, so the ID fields below start disabled to match.
		date_rangeRB.setSelected(true);
		ButtonGroup id_date_BG = new ButtonGroup();
		id_date_BG.add(id_rangeRB);
		id_date_BG.add(date_rangeRB);
		start_idTF = new JTextField();
		end_idTF = new JTextField();
		start_idTF.setEnabled(false);
		end_idTF.setEnabled(false);
		// Both dates start at today, giving a one-day report if run unchanged.
		start_dateDTF = new DateTextField(TimeUtil.getCurrentDate());
		end_dateDTF = new DateTextField(TimeUtil.getCurrentDate());
		printB = new JButton("Run");
		cancelB = new JButton("Cancel");

		int row = 0;
		layout.addCell(date_rangeRB, 0, row,	20, 0);
		layout.addCell(start_dateDTF, 1, row, 20, 0);
		layout.addCell(new JLabel("to"), 1, row, 115, 0);
		layout.addCell(end_dateDTF, 1, row, 140, 0);
		row++;
		layout.addCell(id_rangeRB, 0, row, 20, 0);
		layout.addCell(start_idTF, 1, row, 20, 0, 100, -1);
		layout.addCell(new JLabel("to"), 1, row, 135, 0);
		layout.addCell(end_idTF, 1, row, 160, 0, 100, -1);
		layout.addYSpace(10);

		// Second table places Run in the left cell and Cancel in the right, with a narrow gap
		// column between.
		layout.addTable(new int[] {165, 15, 0}, new int[] {30});
		row = 0;
		layout.addCell(printB, 0, 0, 1, 0, 80, -1);
		layout.addCell(cancelB, 2, 0, -1, 0, 80, -1);
	}

	public void setEventHandler() {
		id_rangeRB.addActionListener(
			new ActionListener() {
				public void actionPerformed(ActionEvent evt) {
					onSelectIDRange(evt);
				}
			}
		);
		date_rangeRB.addActionListener(
			new ActionListener() {
				public void actionPerformed(ActionEvent evt) {
					onSelectDateRange(evt);
				}
			}
		);
		printB.addActionListener(
			new ActionListener() {
				public void actionPerformed(ActionEvent evt) {
					onPrint(evt);
				}
			}
		);
		cancelB.addActionListener(
			new ActionListener() {
				public void actionPerformed(ActionEvent evt) {
					onCancel(evt);
				}
			}
		);
	}

	/**
	 * Only one pair of fields is editable at a time. The handlers do not clear the other pair, and
	 * its text is ignored on Run.
	 */
	private void onSelectIDRange(ActionEvent evt) {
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

	private void onPrint(ActionEvent evt) {
		Validation valid = new Validation();
		// Only the fields of the selected mode are checked, with the rule strings R and R,D passed
		// to Validation. The report is not run unless all checks pass.
		if (id_rangeRB.isSelected()) {
			valid.add(start_idTF.getText(), "Start ID", "R");
			valid.add(end_idTF.getText(), "End ID", "R");
		} else {
			valid.add(start_dateDTF.getText(), "Start date", "R,D");
			valid.add(end_dateDTF.getText(), "End date", "R,D");
		}
		if (!valid.isValid()) return;

		DataDialog wait_dialog = WinUtil.getWaitingDialog(this, "Running report...");
		// The unused pair goes in as empty IDs or null dates, and VoucherReport tells the modes
		// apart by whether the start ID is empty. The report is built on the listener's thread, so
		// the waiting dialog stays up until the spreadsheet has been generated and is then
		// disposed.
		new VoucherReport(
			(id_rangeRB.isSelected()) ? start_idTF.getText() : "", (id_rangeRB.isSelected()) ? end_idTF.getText() : "",
		  (date_rangeRB.isSelected()) ? start_dateDTF.getDate() : null, (date_rangeRB.isSelected()) ? end_dateDTF.getDate() : null
		);
		wait_dialog.dispose();
	}

	public void onCancel(ActionEvent evt) {
		dispose();
	}

}
