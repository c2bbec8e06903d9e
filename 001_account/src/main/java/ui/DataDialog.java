/*
 * A JDialog whose constructors pass the title through Lang.set before the superclass builds the
 * dialog, with a helper that makes a given button the root pane's Enter-key default.
 */
package ui;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;

import system.Lang;

public class DataDialog
extends JDialog
{
    public DataDialog(){}

    public DataDialog(DataDialog f, String title, boolean modal)
    {
        super(f, Lang.set(title), modal);
    }

    public DataDialog(JFrame f, String title, boolean modal)
    {
        super(f, Lang.set(title), modal);
    }

    public void setDefaultButton(JButton b)
    {
        getRootPane().setDefaultButton(b);
    }
}
