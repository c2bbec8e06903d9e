/*
 * Swing form for creating or editing one account. init loads the Account, builds the widgets and
 * wires the listeners. It then applies the parent-type lock and the child lock before showing the
 * dialog. onSave checks the fields and writes through Account.insert or Account.update. It then
 * refreshes the owning list through its onSearch and closes.
 */
package account;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JTextField;

import system.SystemCode;
import system.User;

import ui.ComboBoxCN;
import ui.ComboBoxNV;
import ui.DataDialog;
import ui.TableLayout;

import util.Validation;
import util.WinUtil;

public class AccountInfoDialog extends DataDialog
{
  ComboBoxNV parent_acNV;
  ComboBoxCN typeCN;
  private ComboBoxCN statusCN;
  JTextField idTF;
  JTextField nameTF;
  JTextField remarkTF;
  JCheckBox is_parentCB;
  JButton saveB;
  JButton cancelB;
  /**
   * Loaded from the ac_seq passed in; setEditLayout reads its fields as the widgets' starting
   * values, so it must exist first.
   */
  private Account g_Account = null;

  /**
   * Chooses between Account.update and Account.insert on save, and lets the account keep its own
   * code in the duplicate check.
   */
  private boolean g_isUpdate = false;

  /**
   * owner must be an AccountListDialog, because onSave casts getParent() to that type to refresh
   * the list.
   */
  public AccountInfoDialog(DataDialog owner, int ac_seq, boolean isUpdate) {
    super(owner, "Add Account", false);

    if (isUpdate) {
      setTitle("Edit Account");
    }
    g_isUpdate = isUpdate;
    init(ac_seq);
  }

  /**
   * Order matters: setEditLayout needs g_Account, and the listeners need the widgets.
   * onSelectParentAccount(null) applies the type lock for a preselected parent without a real
   * event. lockForExistChildAccount runs after it, so its disabling of the type box is not undone
   * by the else branch there.
   */
  private void init(int ac_seq) {
    g_Account = new Account(ac_seq);
    setEditLayout();
    setEventHandler();
    onSelectParentAccount(null);
    lockForExistChildAccount();
    setVisible(true);
  }

  void setEditLayout()
  {
    parent_acNV = new ComboBoxNV(Account.getAllParentAccounts(), "name", "ac_seq", g_Account.getParent_ac_seq());

    typeCN = new ComboBoxCN(SystemCode.getAccount(), g_Account.getType());
    typeCN.getSelectedCode();
    statusCN = new ComboBoxCN(SystemCode.getStatus(), g_Account.getStatus());
    statusCN.hasNilItem(false);
    // New accounts start as STATUS__A; edits keep the loaded status.
    if (!g_isUpdate)
      statusCN.setSelectedCode(SystemCode.STATUS__A);
    idTF = new JTextField(g_Account.getId());
    nameTF = new JTextField(g_Account.getName());
    remarkTF = new JTextField(g_Account.getRemark());

    is_parentCB = new JCheckBox("Group A/C", g_Account.getIs_parent().equals("Y"));

    saveB = new JButton("Save");
    cancelB = new JButton("Cancel");

    // Without accountModify the form can still be viewed but not saved.
    saveB.setEnabled(User.hasPrivilege("accountModify"));

    TableLayout t = new TableLayout(this, 380, 280, 5, 10);

    t.addTable(new int[] { 80, 180, 0 }, new int[] { 30, 30, 30, 30, 30, 30 });
    t.addCell(new JLabel("Group A/C"), 0, 0, 1, 0);
    t.addCell(parent_acNV, 1, 0, 20, 0, 170, -1);
    t.addCell(is_parentCB, 2, 0, 20, 0);
    t.addCell(new JLabel("Type"), 0, 1, 1, 0);
    t.addCell(typeCN, 1, 1, 20, 0, 170, -1);
    t.addCell(new JLabel("Code"), 0, 2, 1, 0);
    t.addCell(idTF, 1, 2, 20, 0, 170, -1);
    t.addCell(new JLabel("Name"), 0, 3, 1, 0);
    t.addCell(nameTF, 1, 3, 20, 0, 170, -1);
    t.addCell(new JLabel("Status"), 0, 4, 1, 0);
    t.addCell(statusCN, 1, 4, 20, 0);
    t.addCell(new JLabel("Remark"), 0, 5, 1, 0);
    t.addCell(remarkTF, 1, 5, 20, 0, 250, -1);
    t.addYSpace(15);

    t.addTable(new int[] { 280, 15, 80 }, new int[] { 30 });
    t.addCell(saveB, 0, 0, 1, 0);
    t.addCell(cancelB, 2, 0, -1, 0);
  }

  void setEventHandler()
  {
    parent_acNV.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent evt) {
        onSelectParentAccount(evt);
      }
    });
    saveB.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent evt) {
        onSave(evt);
      }
    });
    cancelB.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent evt) {
        onCancel(evt);
      }
    });
  }

  /**
   * A child account takes its type from the selected parent and the type box is locked; clearing
   * the parent unlocks it.
   */
  void onSelectParentAccount(ActionEvent evt)
  {
    if (parent_acNV.isSelected()) {
      int ac_seq = parent_acNV.getSelectedIntValue();
      Account parentAccount = new Account(ac_seq);
      typeCN.setSelectedCode(parentAccount.getType());
      typeCN.setEnabled(false);
    }
    else {
      typeCN.setEnabled(true);
    }
  }

  void lockForExistChildAccount()
  {
    // An account that already has children cannot change its parent, type or group flag here.
    if (Account.existChild(g_Account.getAc_seq())) {
      parent_acNV.setEnabled(false);
      typeCN.setEnabled(false);
      is_parentCB.setEnabled(false);
    }
  }

  void onSave(ActionEvent evt)
  {
    Validation validation = new Validation();
    validation.add(typeCN.getSelectedCode(), "Type", "R");
    validation.add(idTF.getText(), "Code", "R");
    validation.add(nameTF.getText(), "Name", "R");
    // Only non-group accounts must pick a group a/c.
    if (!is_parentCB.isSelected()) {
      validation.add(parent_acNV.isSelected(), "Please choose the group a/c", "RT");
    }
    // getAc_seq gives -1 when no account has the code. When adding, any match is a duplicate.
    // Editing account 12 with its code unchanged gives seq 12, equal to g_Account's, so no error
    // is added; if the code belongs to account 15, the error is added.
    int seq = Account.getAc_seq(idTF.getText());
    if ((seq != -1) && ((!g_isUpdate) || (seq != g_Account.getAc_seq()))) {
      validation.add(false, "Code " + idTF.getText() + " already exists", "RT");
    }
    if (!validation.isValid()) return;

    DataDialog wait_dialog = WinUtil.getWaitingDialog(this, "Data processing...", 0.5D);

    if (g_isUpdate) {
      Account.update(g_Account.getAc_seq(), idTF.getText(), is_parentCB.isSelected() ? "Y" : "N", nameTF.getText(), parent_acNV.getSelectedIntValue(), typeCN.getSelectedCode(), statusCN.getSelectedCode(), remarkTF.getText());
    }
    else
    {
      Account.insert(idTF.getText(), is_parentCB.isSelected() ? "Y" : "N", nameTF.getText(), parent_acNV.getSelectedIntValue(), typeCN.getSelectedCode(), statusCN.getSelectedCode(), remarkTF.getText());
    }

    ((AccountListDialog)getParent()).onSearch(null);
    // The waiting dialog closes only after the write and the list refresh have finished.
    wait_dialog.dispose();
    dispose();
  }

  void onCancel(ActionEvent evt) {
    dispose();
  }
}
