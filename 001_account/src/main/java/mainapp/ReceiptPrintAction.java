/*
 * On each Print Receipt click, builds a new ReceiptPrintoutDialog with the main frame and makes it
 * visible.
 */
package mainapp;

import account.ReceiptPrintoutDialog;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ReceiptPrintAction implements ActionListener {
    MainFrame frame;

    ReceiptPrintAction(MainFrame frame) {
        this.frame = frame;
    }

    public void actionPerformed(ActionEvent e) {
        ReceiptPrintoutDialog f = new ReceiptPrintoutDialog(frame);
        f.setVisible(true);
    }
}
