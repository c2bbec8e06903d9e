/*
 * Menu handler that builds a new AttendanceReportDialog owned by the main frame each time it fires
 * and makes it visible.
 */
package mainapp;

import attendance.AttendanceReportDialog;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class AttendanceReportAction implements ActionListener {
	MainFrame frame;

	AttendanceReportAction(MainFrame frame) {
		this.frame = frame;
	}

	public void actionPerformed(ActionEvent e) {
		AttendanceReportDialog f = new AttendanceReportDialog(frame);
		f.setVisible(true);
	}
}
