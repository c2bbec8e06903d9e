/*
 * Swing helpers for window placement and standard dialogs. setFixedWindow centres a component and
 * locks its size, getWaitingDialog builds a modal ProcessingDialog, and the confirm and message
 * helpers pass both text and title through Lang.set before showing a JOptionPane.
 */
package util;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Toolkit;

import javax.swing.JFrame;
import javax.swing.JOptionPane;

import system.Lang;

import ui.DataDialog;
import ui.ProcessingDialog;

public class WinUtil {

    /**
     * Centres the component and clamps its position at 0 when it is larger than the screen, e.g.
     * 400x300 on a 1280x800 screen lands at (440, 250). Resizing is turned off only for JFrame and
     * DataDialog.
     */
    public static void setFixedWindow(Component c, int width, int height) {
        c.setSize(width, height);
        Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
        c.setLocation(Math.max(0, (screenSize.width - width) / 2), Math.max(0, (screenSize.height - height) / 2));

        if (c instanceof JFrame) {
            JFrame f = (JFrame) c;
            f.setResizable(false);
        } else if (c instanceof DataDialog) {
            DataDialog f = (DataDialog) c;
            f.setResizable(false);
        }
    }

    public static DataDialog getWaitingDialog(DataDialog parent, String message) {
        // Uses a default wait of 0.4 seconds.
        return getWaitingDialog(parent, message, 0.4);
    }

    public static DataDialog getWaitingDialog(DataDialog parent, String message, double wait_second) {
        DataDialog f = new ProcessingDialog(parent, message, true, wait_second);

        return f;
    }

    /**
     * The dialog offers Yes, No and Cancel, but only Yes returns true; No, Cancel and closing the
     * dialog all return false.
     */
    public static boolean getConfirm(Component c, String message) {
        int reply = JOptionPane.showConfirmDialog(c, Lang.set(message), Lang.set("Information"), JOptionPane.YES_NO_CANCEL_OPTION);
        if (reply == JOptionPane.YES_OPTION) {
            return true;
        } else {
            return false;
        }
    }

    public static void showMessage(Component c, String message) {
        JOptionPane.showMessageDialog(c, Lang.set(message), Lang.set("Information"), JOptionPane.INFORMATION_MESSAGE);
    }

    public static boolean getConfirmSave(Component c) {
        return getConfirm(c, "Save?");
    }

    public static boolean getConfirmCancel(Component c) {
        return getConfirm(c, "Cancel the input?");
    }
}
