/*
 * Menu listener that creates a new VoucherReportDialog with the main frame on every click and
 * makes it visible.
 */
package mainapp;

import account.VoucherReportDialog;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class VoucherReportAction implements ActionListener {
    MainFrame frame;

    VoucherReportAction(MainFrame frame) {
        this.frame = frame;
    }

    public void actionPerformed(ActionEvent e) {
        VoucherReportDialog f = new VoucherReportDialog(frame);
        f.setVisible(true);
    }
}
