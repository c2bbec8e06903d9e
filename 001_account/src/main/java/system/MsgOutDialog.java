/*
 * Shows an error message in a read-only, scrollable text area, with one button that copies the
 * whole text to the system clipboard and one that closes the dialog. MsgOut opens one of these for
 * each message when its output setting contains stdout.
 */
package system;

import java.awt.Toolkit;
import java.awt.datatransfer.StringSelection;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

import ui.ListDialog;
import ui.TableLayout;

/******************
 * Name   : MsgOutDialog
 * Function: Show a message with stack trace information about the error
 *****************/

public class MsgOutDialog extends ListDialog{
    private JButton copyB, cancelB;
    private JTextArea msgTA;
    private String gMsg;

    public MsgOutDialog(String msg){
        // Created without an owner window, so it can appear when no other dialog is open; it is
        // made always on top only after it is shown.
        super((ListDialog) null, "System Error", false);
        gMsg = msg;

        setLayout();
        setEventHandler();
        showDialog();
        setAlwaysOnTop(true);
    }


    /*****
     *  Set the layout
     */
    public void setLayout() {
        TableLayout layout = new TableLayout(this, 500, 500, 5, 10);
        layout.addTable(new int[]{0}, new int[]{370, 30});

        msgTA = new JTextArea(gMsg);
        msgTA.setEditable(false);
        JScrollPane msgAreaSP = new JScrollPane(msgTA);
        JLabel remarkL = new JLabel("Please copy and send the error message to support@helpdesk.example");

        copyB = new JButton("Copy to Clipboard");
        cancelB = new JButton("Exit");

        // Copy is the default button, so pressing Enter copies the message.
        setDefaultButton(copyB);

        // The text area resizes with the dialog, while the remark and the buttons are moved to
        // stay at its bottom.
        addResizeComp(msgAreaSP, true, true);
        addRelocateComp(remarkL, false, true);
        addRelocateComp(copyB, true, true);
        addRelocateComp(cancelB, true, true);

        layout.addCell(msgAreaSP, 0, 0, -1, -1, 480, 370);
        layout.addCell(remarkL, 0, 1, -1, -1, -1, 0);

        layout.addYSpace(10);
        layout.addTable(new int[]{0, 15, 150, 10}, new int[]{30});
        layout.addCell(copyB, 0,0,1,0, 150, -1);
        layout.addCell(cancelB, 2, 0,-1,0, 150, -1);
    }

    /*****
     *  Set the event handler
     */
    public void setEventHandler() {
        copyB.addActionListener(new ActionListener(){

            @Override
            public void actionPerformed(ActionEvent evt) {
                onCopyMsg(evt);
            }
        });

        cancelB.addActionListener(new ActionListener(){

            @Override
            public void actionPerformed(ActionEvent evt) {
                onCancel(evt);
            }
        });
    }

    /**
     * Selects all the text as visible feedback, then copies the full text, whatever the selection,
     * to the system clipboard without registering a clipboard owner.
     */
    public void onCopyMsg(ActionEvent evt){
        msgTA.requestFocusInWindow();
        msgTA.selectAll();
        StringSelection selection = new StringSelection(msgTA.getText());
        Toolkit.getDefaultToolkit().getSystemClipboard().setContents(selection, null);
    }

    public void onCancel(ActionEvent evt){
        dispose();
    }
}
