/*
 * Changes the password of the logged-in user after checking the current one. The administrator's
 * hash is kept in Config, while other users' passwords belong to the Member linked to their User
 * record. Because of this, both the check and the update in onSave branch on whether the login
 * user is User.ADMIN_USER_SEQ. The constructor builds the layout and listeners but does not show
 * the dialog, so the caller must do that.
 */
package system;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPasswordField;

import member.Member;

import ui.DataDialog;
import ui.TableLayout;

import util.Tools;
import util.Validation;

/******************
 * Name   : PasswordInfoDialog
 * Function: Edit the password information
 */

public class PasswordInfoDialog extends DataDialog {
    private JPasswordField origPasswordTF;
    private JPasswordField newPasswordTF;
    private JPasswordField confirmPasswordTF;
    private JButton saveB, cancelB;

    public PasswordInfoDialog(JFrame frame){
        super(frame, "Change Password", true);

        setLayout();
        setEventHandler();
    }

    public void setLayout(){
        TableLayout layout = new TableLayout(this, 250, 200, 20, 20);
        layout.addTable(new int[]{60, 0}, new int[]{30, 30, 30});
        origPasswordTF = new JPasswordField();
        newPasswordTF = new JPasswordField();
        confirmPasswordTF = new JPasswordField();

        JLabel currentL = new JLabel("Current PW");
        layout.addCell(currentL, 0, 0, 1, 0);
        layout.addCell(origPasswordTF, 1, 0, 20, 0, 120, -1);

        JLabel newL = new JLabel("New PW");
        layout.addCell(newL, 0, 1, 1, 0);
        layout.addCell(newPasswordTF, 1, 1, 20, 0, 120, -1);

        JLabel confirmL = new JLabel("Confirm PW");
        layout.addCell(confirmL, 0, 2, 1, 0);
        layout.addCell(confirmPasswordTF, 1, 2, 20, 0, 120, -1);

        layout.addYSpace(10);
        layout.addTable(new int[]{100, 20, 80}, new int[]{20});
        saveB = new JButton("Save");
        cancelB = new JButton("Cancel");
        layout.addCell(saveB, 0, 0, 1, 10);
        layout.addCell(cancelB, 2, 0, -1, 10);

    }

    public void setEventHandler(){
        saveB.addActionListener(new ActionListener(){
            @Override
            public void actionPerformed(ActionEvent evt){
                onSave(evt);
            }
        });

        cancelB.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                onCancel(evt);
            }
        });
    }

    /**
     * Adds required checks for all three fields, a check that new and confirm match, and a
     * comparison of the MD5 hash of the entered current password with the stored value. If any
     * check fails, nothing changes and the dialog stays open. Only when all pass is the new
     * password stored, followed by a notice and closing.
     */
    public void onSave(ActionEvent evt){
        //Validate Password
        String origPassword = new String(origPasswordTF.getPassword());
        String newPassword = new String(newPasswordTF.getPassword());
        String confirmPassword = new String(confirmPasswordTF.getPassword());

        Validation validation = new Validation();
        validation.add(origPassword, "Current Password", "R");
        validation.add(newPassword, "New Password", "R");
        validation.add(confirmPassword, "Confirm Password", "R");
        validation.add(newPassword.equals(confirmPassword), "New Password and Confirm Password are not matched", "RT");

        // The stored value is fetched before validation runs, so the lookup happens even when a
        // field is empty.
        String savedPassword = "";
        if (UserSession.getLoginUserSeq() == User.ADMIN_USER_SEQ){
            savedPassword = Config.getS(Config.adminPwd);
        } else {
            //For normal user, the original password is member's password
            User user = new User(UserSession.getLoginUserSeq());
            Member member = new Member(user.getMember_seq());
            savedPassword = member.getPassword();
        }

        validation.add(Tools.md5(origPassword).equals(savedPassword),
                "Current Password is not correct", "RT");

        if (validation.isValid() == false){
            return;
        }

        //validation pass
        if (UserSession.getLoginUserSeq() == User.ADMIN_USER_SEQ){
            // The administrator's new password is stored as its MD5 hash, which keeps the
            // comparison above working at the next change.
            Config.setS(Config.adminPwd, Tools.md5(newPassword));
        } else {
            User user = new User(UserSession.getLoginUserSeq());
            Member member = new Member(user.getMember_seq());

            //update the new password to the member table
            Member.updatePassword(member.getMember_seq(), newPassword, null);
        }

        JOptionPane.showMessageDialog(null, "Password update successfully. Please use the new password at next login.");
        dispose();
    }

    public void onCancel(ActionEvent evt){
        dispose();
    }

}
