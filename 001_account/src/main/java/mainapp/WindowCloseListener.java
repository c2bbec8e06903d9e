/*
 * Ends the whole process with status 0 as soon as the main window is closed.
 */
package mainapp;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class WindowCloseListener extends WindowAdapter {
    MainFrame frame;

    WindowCloseListener(MainFrame frame) {
        this.frame = frame;
    }

    public void windowClosing(WindowEvent e) {
        System.exit(0);
    }
}
