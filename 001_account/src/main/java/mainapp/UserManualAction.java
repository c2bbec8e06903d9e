/*
 * Opens the online user manual in the system's default browser through Desktop. Any failure, such
 * as missing desktop support, is swallowed, and then the click does nothing.
 */
package mainapp;

import java.awt.Desktop;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.net.URI;

class UserManualAction implements ActionListener {
    MainFrame frame;

    UserManualAction(MainFrame frame) {
        this.frame = frame;
    }

    public void actionPerformed(ActionEvent e) {
        String url = "http://docs.example/en/manual.php";
        try {
            Desktop.getDesktop().browse(URI.create(url));
        }
        catch (Exception e1) {
            // IGNORE
        }
    }
}
