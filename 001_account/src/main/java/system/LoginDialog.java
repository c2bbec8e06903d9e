/*
 * A modal login dialog that builds its fields and buttons, wires its handlers and shows itself,
 * all inside the constructor, so creating it is enough to start the login. A successful User.login
 * gives the installation a uid when it has none, closes the dialog and hands over to
 * MainFrame.initMainFrame. A refused one shows a message and keeps the dialog open. Cancel and the
 * window's close box both end the program.
 */
package system;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.UUID;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

import mainapp.MainFrame;

import ui.DataDialog;
import ui.TableLayout;

import util.WinUtil;

/******************
 * Name   : LoginDialog
 * Function: Log in through User.login, then open the main window
 */

public class LoginDialog extends DataDialog {
    private JTextField loginIdTF;
    private JPasswordField passwordTF;
    private JButton loginB, cancelB;

    public LoginDialog(JFrame frame){
        super(frame, "Login", true);
        // Closing is not left to Swing: the windowClosing listener sends it to onCancel, so the
        // close box exits just as Cancel does.
        setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
        // setLayout must run first, because setEventHandler and setDefaultButton both use loginB,
        // which is null until setLayout creates it.
        setLayout();
        setEventHandler();
        setDefaultButton(loginB);
        // Because the dialog is modal, setVisible does not return until the dialog is hidden.
        setVisible(true);
    }

    public void setLayout(){
        TableLayout layout = new TableLayout(this, 250, 170, 20, 20);
        layout.addTable(new int[]{60, 0}, new int[]{30, 30});
        loginIdTF = new JTextField();
        passwordTF = new JPasswordField();

        layout.addCell(new JLabel("Login ID"), 0, 0, 1, 0);
        layout.addCell(loginIdTF, 1, 0, 20, 0, 120, -1);
        layout.addCell(new JLabel("Password"), 0, 1, 1, 0);
        layout.addCell(passwordTF, 1, 1, 20, 0, 120, -1);

        layout.addYSpace(10);
        layout.addTable(new int[]{100, 20, 80}, new int[]{20});
        loginB = new JButton("Login");
        cancelB = new JButton("Cancel");
        layout.addCell(loginB, 0, 0, 1, 10);
        layout.addCell(cancelB, 2, 0, -1, 10);
    }

    public void setEventHandler(){
        loginB.addActionListener(new ActionListener(){
            @Override
            public void actionPerformed(ActionEvent evt){
                onLogin(evt);
            }
        });
        cancelB.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                onCancel(evt);
            }
        });
        addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosing(WindowEvent evt) {
                onCancel(null);
            }
        });
    }

    /**
     * A refused login leaves the dialog open. The first successful login gives the installation
     * its uid, which ends the first-run message.
     */
    public void onLogin(ActionEvent evt){
        // The login ID is trimmed, but the password is passed exactly as typed, spaces included.
        if (!User.login(loginIdTF.getText().trim(), new String(passwordTF.getPassword()))){
            WinUtil.showMessage(this, "Login ID or Password Incorrect.");
            return;
        }
        // Config.getS gives "" both for an empty uid and for a missing uid row. In the second case
        // setS writes nothing.
        if (Config.getS(Config.uid).isEmpty()){
            Config.setS(Config.uid, UUID.randomUUID().toString());
        }
        dispose();
        MainFrame.initMainFrame();
    }

    /**
     * No main window exists yet, so cancelling ends the program.
     */
    public void onCancel(ActionEvent evt){
        System.exit(0);
    }
}
