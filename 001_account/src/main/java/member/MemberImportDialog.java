/*
 * Builds a non-modal dialog that takes a user through a member import: get a spreadsheet template,
 * pick a filled-in file, validate it, then insert it. The constructor builds the components and
 * attaches their listeners before it shows the dialog. Import starts disabled. It is enabled only
 * when Member.checkImport returns an empty string for the chosen file, and Select is disabled at
 * the same moment. That keeps gFile, which onSave hands to Member.insertImport, fixed to the file
 * that passed the check. The instructions in the read-only text area are replaced by either the
 * checker's messages or a success note.
 */
package member;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

import ui.DataDialog;
import ui.TableLayout;

import util.WinUtil;

public class MemberImportDialog extends DataDialog {
    private JButton templateB, fileB, saveB, cancelB;
    private JTextArea messageTA;
    private File gFile;

    public MemberImportDialog(JFrame f) {
        super(f, "Import Member", false);

        // Builds the components before setEventHandler runs, since it attaches listeners to
        // buttons created here; reversing the two calls would hit null buttons.
        setLayout();
        setEventHandler();

        // The dialog is shown only after layout and listeners are in place, so every button
        // already responds when it first appears.
        setVisible(true);
    }

    public void setLayout() {
        TableLayout layout = new TableLayout(this, 500, 500, 10, 10);

        templateB = new JButton("Get Template");
        fileB = new JButton("Select");
        saveB = new JButton("Import");
        // Import stays unusable until onFileChoose gets an empty result from the checker.
        saveB.setEnabled(false);
        cancelB = new JButton("Cancel");

        messageTA = new JTextArea("");
        messageTA.setEditable(false);
        JScrollPane messageSP = new JScrollPane(messageTA);
        
        // format main buttons
        layout.addTable(new int[]{220, 130, 0}, new int[]{30, 30, 30, 30});
        layout.addCell(templateB, 2, 0, -1, 0, 115, -1);
        layout.addCell(fileB, 2, 1, -1, 0, 115, -1);
        layout.addCell(saveB, 2, 2, -1, 0, 115, -1);
        layout.addCell(cancelB, 2, 3, -1, 0, 115, -1);

        // format messageTA
        String message = "[Import method]\n" +
            "-First get the template. Save as a new file.\n" +
            "-Then add member info and save as a new file.\n" +
            "-Finally import the file.\n" +
            "\n[Caution]\n" +
            "-Don't change the sequence of columns\n" +
            "-The member ID field is mandatory\n" +
            "-Below fields are represented by code\n" +
            "(Gender: M=Male, F=Female)\n" +
            "(Marital Status: SI=Single, MA=Married ,DI=Divorce ,WI=Widow)\n" +
            "(Receipt Type: P=Print, E=Email)\n";

        messageTA.setText(message);
        layout.addTable(new int[]{0}, new int[]{20, 20});
        layout.addCell(new JLabel("Message:"), 0, 0, -1, 0);
        layout.addCell(messageSP, 0, 1, -1, -1, 475, 285);
    }

    // set handler
    public void setEventHandler() {
        templateB.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                onGetTemplate(evt);
            }
        });

        fileB.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                onFileChoose(evt);
            }
        });

        saveB.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                onSave(evt);
            }
        });

        cancelB.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                onCancel(evt);
            }
        });
    }

    // get import template
    public void onGetTemplate(ActionEvent evt) {
        // The template is produced entirely in that class's constructor, and this dialog stays
        // open so the user can go on to choose a file.
        new MemberImportTemplate();
    }

    // select import file
    public void onFileChoose(ActionEvent evt) {
        JFileChooser chooser = new JFileChooser();
        chooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
        int option = chooser.showOpenDialog(this);

        if (option == JFileChooser.APPROVE_OPTION) { // if file selected
            // gFile is stored before validation. If the check fails, Import stays disabled and
            // Select stays enabled, so the user can pick another file.
            gFile = chooser.getSelectedFile();
            
            String warning_msg = Member.checkImport(chooser.getSelectedFile());
            // An empty string from checkImport means no problems were found; any other text is
            // treated as the list of errors to show.
            if (warning_msg.equals("")) {
                warning_msg = "All data are valid, you can now press \"Import\"\n";

                // change button state
                fileB.setEnabled(false);
                // Disabling Select above means gFile can no longer change once Import is
                // available.
                saveB.setEnabled(true);
            }
            else
                WinUtil.showMessage(this, "Data error found!\nPlease follow the message to correct them");

            // On failure the checker's text replaces the instructions; on success the confirmation
            // does.
            messageTA.setText(warning_msg);
        }
    }

    // save
    public void onSave(ActionEvent evt) {
        // A waiting dialog covers the import and is disposed only after insertImport returns.
        DataDialog wait_dialog = WinUtil.getWaitingDialog(this,
                                          "Data processing...",
                                          0.5);

        // The insertion runs directly inside the button's listener, before either dialog is
        // closed.
        Member.insertImport(gFile);

        // close dialog
        wait_dialog.dispose();
        dispose();
    }

    // cancel
    public void onCancel(ActionEvent evt) {
        dispose();
    }
}
