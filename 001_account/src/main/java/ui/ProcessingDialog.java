package ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JLabel;
import javax.swing.SwingConstants;
import javax.swing.Timer;

import system.Lang;

import util.WinUtil;

/**
 * Shows a message while work runs, and closes itself after wait_second seconds. A modal one keeps
 * its caller waiting that long, so the message is painted before the work starts; a later
 * dispose by the caller does no harm.
 */
public class ProcessingDialog extends DataDialog {
    public ProcessingDialog(DataDialog parent, String message, boolean modal, double wait_second) {
        super(parent, "Processing", modal);
        // A zero or negative wait shows nothing: the dialog is disposed at once.
        if (wait_second <= 0) {
            dispose();
            return;
        }
        setUndecorated(true);
        add(new JLabel(Lang.set(message), SwingConstants.CENTER));
        WinUtil.setFixedWindow(this, 220, 60);
        // The wait is in milliseconds here, so wait_second 1.5 gives a 1500 ms timer.
        Timer timer = new Timer((int) (wait_second * 1000), new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                dispose();
            }
        });
        // Fires once; one dispose is all that is needed.
        timer.setRepeats(false);
        timer.start();
        // Last, after the timer has started. A modal dialog blocks here until the timer disposes
        // it.
        setVisible(true);
    }
}
