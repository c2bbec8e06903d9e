/*
 * Menu handler that creates a CheckUpdateDialog for the main frame, passing false, and shows it
 * through setShow.
 */
package mainapp;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import system.CheckUpdateDialog;

class CheckVersionAction implements ActionListener {
  MainFrame frame;

  CheckVersionAction(MainFrame frame) {
    this.frame = frame;
  }

  public void actionPerformed(ActionEvent e) {
	CheckUpdateDialog f = new CheckUpdateDialog(frame, false);
	f.setShow();
  }
}
