/*
 * On each Change Password click, builds a new PasswordInfoDialog with the main frame and shows it.
 */
package mainapp;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import system.PasswordInfoDialog;

class PasswordInfoAction implements ActionListener {
    MainFrame frame;

    PasswordInfoAction(MainFrame frame) {
        this.frame = frame;
    }

    public void actionPerformed(ActionEvent e) {
        PasswordInfoDialog f = new PasswordInfoDialog(frame);
        f.setVisible(true);
    }
}
