/*
 * Runs SQL typed by the user on one database connection, statement by statement, and blocks writes
 * unless the checkbox is ticked. The constructor shows the dialog and then focuses the text area,
 * so the user can start typing at once.
 */
package system;

import database.DBConn;
import database.DBUtil;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

import ui.DataDialog;
import ui.TableLayout;

import util.RecordList;
import util.WinUtil;

/******************
 * Name   : RunSQLDialog
 * Function: Run SQL statements
 */

public class RunSQLDialog extends DataDialog{
    private JButton runB, exitB;
    private JCheckBox allow_updateCB;
    private JTextArea sqlTA;

    public RunSQLDialog(JFrame frame){
        super(frame, "Run SQL", false);

        setLayout();
        setEventHandler();
        setVisible(true);
        sqlTA.requestFocusInWindow();
    }

    public void setLayout(){
        TableLayout layout = new TableLayout(this, 500, 500, 10, 10);

        runB = new JButton("Run");
        exitB = new JButton("Exit");

        // Unticked, only statements starting with select run; ticked, any statement runs.
        allow_updateCB = new JCheckBox("Allow to modify the database data");
        //multi-row text field for the SQL statements
        sqlTA = new JTextArea("");
        JScrollPane sqlSP = new JScrollPane(sqlTA);

        layout.addTable(new int[]{80, 270, 0}, new int[]{30, 30});
        JLabel cautionL = new JLabel("Caution: ");
        layout.addCell(cautionL, 0,0,1,0);
        JLabel guidanceL = new JLabel("Don't use without guidance.");
        layout.addCell(guidanceL, 1,0,-1,0);
        layout.addCell(allow_updateCB, 1, 1, -1, 0);

        layout.addCell(runB, 2,0,-1,0, 115, -1);
        layout.addCell(exitB, 2,1,-1,0, 115, -1);

        layout.addTable(new int[]{0}, new int[]{20, 20});
        JLabel sqlL = new JLabel("SQL Statement:");
        layout.addCell(sqlL, 0, 0, -1, 0);
        layout.addCell(sqlSP, 0, 1, -1, -1, 475,
                365);

    }

    public void setEventHandler(){
        runB.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                onRun(evt);
            }
        });

        exitB.addActionListener(new ActionListener(){
            @Override
            public void actionPerformed(ActionEvent evt){
                onExit(evt);
            }
        });
    }

    /**
     * Splits the text on every semicolon and trims each piece, skipping empty pieces such as the
     * one after a trailing semicolon. A piece runs if writes are allowed or if it starts with
     * select in any letter case. Otherwise a message is shown and the loop moves on to the next
     * piece. Each select result opens its own output window, so "select 1; select 2" opens two
     * windows.
     */
    public void onRun(ActionEvent evt){
        DataDialog wait_dialog = WinUtil.getWaitingDialog(this, "Data processing...", 0.5);

        //statements are separated by semicolons
        String sqlstr = sqlTA.getText();
        String[] sqls = sqlstr.split(";");
        DBConn conn = new DBConn(false);

        for (int i = 0; i < sqls.length; i++){
            String sql = sqls[i].trim();

            RecordList result = null;
            if (sql.length() >= 1){
                if (allow_updateCB.isSelected() ||
                        sql.toLowerCase().startsWith("select")){
                    result = DBUtil.runSQL(sql, null, conn, true);
                } else {
                    WinUtil.showMessage(null, "Not allow to run SQL to modify the database");
                }

                if (sql.toLowerCase().startsWith("select")){
                    result.showOutput(Lang.set("SQL Result"));
                }
            }
        }

        // Commits once after the loop, for all statements run on this connection.
        conn.commit();
        wait_dialog.dispose();
    }

    public void onExit(ActionEvent evt){
        dispose();
    }

}
