/*
 * Menu listener that creates a new MemberListDialog with the main frame on every click and makes
 * it visible.
 */
package mainapp;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import member.MemberListDialog;

class MemberListAction implements ActionListener {
    MainFrame frame;

    MemberListAction(MainFrame frame) {
        this.frame = frame;
    }

    public void actionPerformed(ActionEvent e) {
        MemberListDialog f = new MemberListDialog(frame);
        f.setVisible(true);
    }
}
