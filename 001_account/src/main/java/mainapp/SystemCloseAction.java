package mainapp;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class SystemCloseAction implements ActionListener {
  MainFrame frame;

  SystemCloseAction(MainFrame frame) {
    // The frame is stored but exit does not depend on it.
    this.frame = frame;
  }

  /**
   * Exit ends the process with status 0, as closing the main window and Logout do.
   */
  public void actionPerformed(ActionEvent e) {
    // Stops the JVM even while other non-daemon threads still run.
    System.exit(0);
  }
}
