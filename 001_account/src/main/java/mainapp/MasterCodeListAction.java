/*
 * On each Custom Code click, builds a new MasterCodeListDialog with the main frame and shows it,
 * rather than reusing one.
 */
package mainapp;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import system.MasterCodeListDialog;

class MasterCodeListAction implements ActionListener {
    MainFrame frame;

    MasterCodeListAction(MainFrame frame) {
        this.frame = frame;
    }

    public void actionPerformed(ActionEvent e) {
        MasterCodeListDialog f = new MasterCodeListDialog(frame);
        f.setVisible(true);
    }
}
