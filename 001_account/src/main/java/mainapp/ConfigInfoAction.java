/*
 * Menu handler that opens a fresh ConfigInfoDialog owned by the main frame each time the action
 * fires.
 */
package mainapp;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import system.ConfigInfoDialog;

class ConfigInfoAction implements ActionListener {
  MainFrame frame;

  ConfigInfoAction(MainFrame frame) {
    this.frame = frame;
  }

  public void actionPerformed(ActionEvent e) {
    ConfigInfoDialog f = new ConfigInfoDialog(frame);
    f.setVisible(true);
  }
}
