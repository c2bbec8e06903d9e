/*
 * Menu listener that creates a new ReceiptListDialog with the main frame on every click and makes
 * it visible.
 */
package mainapp;

import account.ReceiptListDialog;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ReceiptListAction implements ActionListener {
    MainFrame frame;

    ReceiptListAction(MainFrame frame) {
        this.frame = frame;
    }

    public void actionPerformed(ActionEvent e) {
        ReceiptListDialog f = new ReceiptListDialog(frame);
        f.setVisible(true);
    }
}
