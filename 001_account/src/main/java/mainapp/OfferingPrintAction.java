/*
 * On each Print Donation Certificate click, builds a new OfferingPrintoutDialog with the main
 * frame and shows it.
 */
package mainapp;

import account.OfferingPrintoutDialog;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class OfferingPrintAction implements ActionListener {
    MainFrame frame;

    OfferingPrintAction(MainFrame frame) {
        this.frame = frame;
    }

    public void actionPerformed(ActionEvent e) {
        OfferingPrintoutDialog f = new OfferingPrintoutDialog(frame);
        f.setVisible(true);
    }
}
