/*
 * Menu handler that constructs a MemberImportDialog over the main frame and calls no show method
 * on it here.
 */
package mainapp;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import member.MemberImportDialog;

class ImportMemberAction implements ActionListener {
	MainFrame frame;

	ImportMemberAction(MainFrame frame) {
		this.frame = frame;
	}

	public void actionPerformed(ActionEvent e) {
		new MemberImportDialog(frame);
	}
}
