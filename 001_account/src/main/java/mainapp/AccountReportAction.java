/*
 * Shows a "Running report..." waiting dialog, builds an AccountReport on the event thread, then
 * disposes of the dialog once construction returns.
 */
package mainapp;

import account.AccountReport;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import ui.DataDialog;

import util.WinUtil;

class AccountReportAction implements ActionListener {
  MainFrame frame;

  AccountReportAction(MainFrame frame) {
    this.frame = frame;
  }

  public void actionPerformed(ActionEvent e) {
  	DataDialog wait_dialog = WinUtil.getWaitingDialog(null, "Running report...");
    new AccountReport();
	wait_dialog.dispose();
  }
}
