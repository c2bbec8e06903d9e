/*
 * Menu handler that shows an About box. It assembles a multi-line text from the version constants,
 * the database update time stored in Config, and the operating system, Java and JVM names read
 * from system properties. The text is then shown over the main frame with WinUtil.showMessage.
 */
package mainapp;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import system.Config;
import system.Constants;

import util.TimeUtil;
import util.WinUtil;

class AboutAction implements ActionListener {
  MainFrame frame;

  AboutAction(MainFrame frame) {
    this.frame = frame;
  }

  public void actionPerformed(ActionEvent e) {
    String message = "Website             : http://project-site.example\n"
    				+ "This software is free under GNU Public License(Abbr. GPL)\n"
    				+ "Version             : " + Constants.VERSION + Constants.VERSION_DESC + "\n"
				   + "Database Update date: " + TimeUtil.getStringByDateTime(Config.getT(Config.dbUpdateDate)) + "\n"
				   + "Windows Version     : " + System.getProperty("os.name") + "\n"
				   + "Java Version        : " + System.getProperty("java.version") + " "
				   								+ System.getProperty("java.vendor") + "\n"
				   + "JavaVM Version      : " + System.getProperty("java.vm.name");
    WinUtil.showMessage(frame, message);
  }
}
