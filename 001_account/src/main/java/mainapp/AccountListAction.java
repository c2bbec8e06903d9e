/*
 * Menu handler that opens a fresh AccountListDialog owned by the main frame each time the action
 * fires.
 */
package mainapp;

import account.AccountListDialog;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class AccountListAction implements ActionListener {
  MainFrame frame;

  AccountListAction(MainFrame frame) {
    this.frame = frame;
  }

  public void actionPerformed(ActionEvent e) {
    AccountListDialog f = new AccountListDialog(frame);
    f.setVisible(true);
  }
}
