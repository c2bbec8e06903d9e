/*
 * Menu listener that creates a new MemberReportDialog with the main frame on every click and makes
 * it visible.
 */
package mainapp;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import member.MemberReportDialog;

class MemberReportAction implements ActionListener {
    MainFrame frame;

    MemberReportAction(MainFrame frame) {
        this.frame = frame;
    }

    public void actionPerformed(ActionEvent e) {
        MemberReportDialog f = new MemberReportDialog(frame);
        f.setVisible(true);
    }
}
