/*
 * Dialog that imports attendance into one activity from a file. The constructor loads the
 * Activity, builds the form, wires the three buttons and shows the dialog. Choosing a file runs
 * Attendance.checkImport, shows its warnings and keeps the accepted records. Import passes only
 * those records to Attendance.insertImport and closes, while Cancel closes without writing.
 */
package attendance;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

import ui.DataDialog;
import ui.TableLayout;

import util.RecordList;
import util.TimeUtil;
import util.WinUtil;

public class AttendanceImportDialog extends DataDialog {
	private JButton fileB, saveB, cancelB;
	private JTextArea messageTA;
	private Activity g_Activity = null;
	/**
	 * Holds the accepted records from the last file check and is null until a file is chosen,
	 * which is why Import starts disabled.
	 */
	private RecordList g_Valid_records;

	public AttendanceImportDialog(DataDialog p_parent, int p_activity_seq) {
		super(p_parent, "Import Attendance", true);
		g_Activity = new Activity(p_activity_seq);
		setLayout();
		setEventHandler();
		setVisible(true);
	}

	public void setLayout() {
		TableLayout t = new TableLayout(this, 500, 500, 10, 10);
		{// * buttons
			fileB = new JButton("Open File");
			saveB = new JButton("Import");
			// Enabled only after a file has been checked, so onSave always has a record list to
			// write.
			saveB.setEnabled(false);
			cancelB = new JButton("Cancel");
		}

		{// * messages
			messageTA = new JTextArea("");
			messageTA.setEditable(false);
			JScrollPane messageSP = new JScrollPane(messageTA);
			// layout
			t.addTable(new int[] { 80, 270, 0 }, new int[] { 30, 30, 30 });
			t.addCell(new JLabel("Acitivty: "), 0, 0, 1, 0);
			t.addCell(new JLabel(g_Activity.getName()), 1, 0, -1, 0);
			t.addCell(fileB, 2, 0, -1, 0, 115, -1);
			t.addCell(new JLabel("Date: "), 0, 1, 1, 0);
			t.addCell(new JLabel(TimeUtil.getStringByDate(g_Activity.getDate())), 1, 1, -1, 0);
			t.addCell(saveB, 2, 1, -1, 0, 115, -1);
			t.addCell(cancelB, 2, 2, -1, 0, 115, -1);
			t.addYSpace(20);
			t.addTable(new int[] { 0 }, new int[] { 20, 20 });
			t.addCell(new JLabel("Messages:"), 0, 0, -1, 0);
			t.addCell(messageSP, 0, 1, -1, -1, 475, 315);
		}

	}

	public void setEventHandler() {
		fileB.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				onFileChoose(evt);
			}
		});

		saveB.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				onSave(evt);
			}
		});

		cancelB.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				onCancel(evt);
			}
		});
	}

	// file
	public void onFileChoose(ActionEvent evt) {
		JFileChooser chooser = new JFileChooser();
		chooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
		int option = chooser.showOpenDialog(this);
		if (option == JFileChooser.APPROVE_OPTION) {
			// record
			Object[] obj = Attendance.checkImport(chooser.getSelectedFile(), g_Activity);
			String warning_msg = (String) obj[0];
			g_Valid_records = (RecordList) obj[1];
			// An empty warning string means every line was accepted. Otherwise a popup warns the
			// user, but Import is still enabled and writes only the accepted lines, leaving
			// rejected lines out.
			if (warning_msg.equals(""))
				warning_msg = "All Data are correct, you can click \"Import\"\n";
			else
				WinUtil.showMessage(this, "Data with error!\nIf you still want to import, you can click \"Import\"");

			// messages
			saveB.setEnabled(true);
			messageTA.setText(warning_msg);
		}
	}

	// save
	public void onSave(ActionEvent evt) {
		// The waiting dialog closes after the insert finishes, and then this dialog closes.
		// Choosing another file before Import replaces the records to write.
		DataDialog wait_dialog = WinUtil.getWaitingDialog(this, "Data processing...", 0.5);
		Attendance.insertImport(g_Activity, g_Valid_records);
		wait_dialog.dispose();
		this.dispose();
	}

	public void onCancel(ActionEvent evt) {
		this.dispose();
	}

}
