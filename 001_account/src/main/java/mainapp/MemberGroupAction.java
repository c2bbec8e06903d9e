/*
 * On each click, builds a fresh MemberGroupDialog from the main frame with false as its second
 * argument, then shows it.
 */
package mainapp;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import member.MemberGroupDialog;

class MemberGroupAction implements ActionListener {
    MainFrame frame;

    MemberGroupAction(MainFrame frame) {
        this.frame = frame;
    }

    public void actionPerformed(ActionEvent e) {
        MemberGroupDialog f = new MemberGroupDialog(frame, false);
        f.setVisible(true);
    }
}
