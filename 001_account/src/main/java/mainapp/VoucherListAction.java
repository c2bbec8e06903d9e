/*
 * Menu listener that creates a new VoucherListDialog with the main frame on every click and makes
 * it visible.
 */
package mainapp;

import account.VoucherListDialog;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class VoucherListAction implements ActionListener {
    MainFrame frame;

    VoucherListAction(MainFrame frame) {
        this.frame = frame;
    }

    public void actionPerformed(ActionEvent e) {
        VoucherListDialog f = new VoucherListDialog(frame);
        f.setVisible(true);
    }
}
