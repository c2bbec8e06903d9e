/*
 * Menu listener that builds a new UserListDialog with the main frame on every click and shows it.
 */
package mainapp;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import system.UserListDialog;

class UserListAction implements ActionListener {
    MainFrame frame;

    UserListAction(MainFrame frame) {
        this.frame = frame;
    }

    public void actionPerformed(ActionEvent e) {
        UserListDialog f = new UserListDialog(frame);
        f.setVisible(true);
    }
}
