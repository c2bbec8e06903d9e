/*
 * Menu handler that builds a new AccountActivityReportDialog owned by the main frame each time it
 * fires and makes it visible.
 */
package mainapp;

import account.AccountActivityReportDialog;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class AccountActivityReportAction implements ActionListener {
  MainFrame frame;

  AccountActivityReportAction(MainFrame frame) {
    this.frame = frame;
  }

  public void actionPerformed(ActionEvent e) {
    AccountActivityReportDialog f = new AccountActivityReportDialog(frame);
    f.setVisible(true);
  }
}
