package system;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;

import ui.DataDialog;
import ui.TableLayout;

/******************
 * Name   : CheckUpdateDialog
 * Function: Tell whether a version newer than Constants.VERSION is published at the update URL
 *           of the settings file (its first line holds the latest version)
 */

public class CheckUpdateDialog extends DataDialog {
    private String g_Latest_version;
    private JButton okB;

    /**
     * is_auto is true when the update thread opens the dialog after it found a new version.
     */
    public CheckUpdateDialog(JFrame frame, boolean is_auto){
        // A check the user starts opens modally. The automatic one opens modeless, so it does not
        // block the main window.
        super(frame, "Check for Updates", !is_auto);
        // Read before the layout, because the message label is built from it. Construction waits
        // on the network for up to 5 s to connect plus 5 s to read.
        g_Latest_version = getLatestVersion();
        setLayout();
    }

    /**
     * The latest published version, or null when the update URL can't be read.
     */
    public static String getLatestVersion(){
        try {
            URLConnection conn = new URL(Constants.UPDATE_URL).openConnection();
            // Without these timeouts a server that never answers could block the caller
            // indefinitely.
            conn.setConnectTimeout(5000);
            conn.setReadTimeout(5000);
            BufferedReader in = new BufferedReader(new InputStreamReader(conn.getInputStream()));
            try {
                String line = in.readLine();
                // Only the first line counts. Trimming drops surrounding spaces and a carriage
                // return, so the comparison sees the bare version.
                return (line == null) ? null : line.trim();
            } finally {
                in.close();
            }
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * SystemUpdate.isUpdate(v1, v2) is true when v1 is at least v2.
     */
    public static boolean isNewer(String version){
        // For example, installed 1.2.2 against published 1.3.0 is newer, and against published
        // 1.2.2 it is not.
        return version != null && !SystemUpdate.isUpdate(Constants.VERSION, version);
    }

    public String getMessage(){
        if (g_Latest_version == null){
            return "Unable to check for updates. Please try again later.";
        }
        if (isNewer(g_Latest_version)){
            return "A new version " + g_Latest_version + " is available. Your version is " + Constants.VERSION + ".";
        }
        return "You are using the latest version " + Constants.VERSION + ".";
    }

    private void setLayout(){
        TableLayout layout = new TableLayout(this, 420, 130, 20, 20);
        layout.addTable(new int[]{0}, new int[]{30});
        layout.addCell(new JLabel(getMessage()), 0, 0, -1, 0);
        layout.addYSpace(10);
        layout.addTable(new int[]{150, 80}, new int[]{20});
        okB = new JButton("OK");
        layout.addCell(okB, 1, 0, -1, 10);
        okB.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                dispose();
            }
        });
        setDefaultButton(okB);
    }

    public void setShow(){
        setVisible(true);
    }
}
