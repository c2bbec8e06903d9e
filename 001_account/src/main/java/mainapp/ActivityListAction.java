/*
 * Menu handler that opens a fresh ActivityListDialog owned by the main frame each time the action
 * fires.
 */
package mainapp;

import attendance.ActivityListDialog;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ActivityListAction implements ActionListener {
  MainFrame frame;

  ActivityListAction(MainFrame frame) {
    this.frame = frame;
  }

  public void actionPerformed(ActionEvent e) {
    ActivityListDialog f = new ActivityListDialog(frame);
    f.setVisible(true);
  }
}
