/*
 * Menu listener that creates a new MemberGroupReportDialog with the main frame on every click and
 * makes it visible.
 */
package mainapp;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import member.MemberGroupReportDialog;

class MemberGroupReportAction implements ActionListener {
    MainFrame frame;

    MemberGroupReportAction(MainFrame frame) {
        this.frame = frame;
    }

    public void actionPerformed(ActionEvent e) {
        MemberGroupReportDialog f = new MemberGroupReportDialog(frame);
        f.setVisible(true);
    }
}
