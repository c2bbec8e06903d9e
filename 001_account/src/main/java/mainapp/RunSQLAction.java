/*
 * Creates a RunSQLDialog with the main frame on each click; unlike the other menu actions, it
 * never calls setVisible.
 */
package mainapp;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import system.RunSQLDialog;

class RunSQLAction implements ActionListener {
    MainFrame frame;

    RunSQLAction(MainFrame frame) {
        this.frame = frame;
    }

    public void actionPerformed(ActionEvent e) {
        new RunSQLDialog(frame);
    }
}
