/*
 * On each Receipt Monthly Report click, builds a new ReceiptMonthlyReportDialog with the main
 * frame and makes it visible.
 */
package mainapp;

import account.ReceiptMonthlyReportDialog;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ReceiptMonthlyReportAction implements ActionListener {
    MainFrame frame;

    ReceiptMonthlyReportAction(MainFrame frame) {
        this.frame = frame;
    }

    public void actionPerformed(ActionEvent e) {
        ReceiptMonthlyReportDialog f = new ReceiptMonthlyReportDialog(frame);
        f.setVisible(true);
    }
}
