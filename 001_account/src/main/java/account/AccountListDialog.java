/*
 * Account list window that filters by code and name through Account.search and shows the results
 * in a sortable table. It opens AccountInfoDialog to add or edit an account. The editor calls back
 * onSearch after saving, so the table shows the change.
 */
package account;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JTextField;

import system.User;

import ui.ListDialog;
import ui.ScrollList;
import ui.TableLayout;

import util.ArrayUtil;

public class AccountListDialog extends ListDialog
{
  private JButton searchB;
  private JButton addB;
  private JButton modifyB;
  private JTextField idTF;
  private JTextField nameTF;
  private ScrollList listSL;
  /**
   * The field initializer runs before the constructor body, so the table starts with every account
   * matched by empty filters.
   */
  private ArrayList g_List = Account.search("", "");

  public AccountListDialog(JFrame frame) {
    super(frame, "Account List", false);
    setLayout();
    setEventHandler();
    showDialog();
  }

  private void setLayout() {
    idTF = new JTextField();
    nameTF = new JTextField();

    searchB = new JButton("Search");
    addB = new JButton("Add");
    modifyB = new JButton("Edit/View");

    // Add needs accountModify, while Edit/View needs only accountRead; the editor itself disables
    // Save without accountModify.
    addB.setEnabled(User.hasPrivilege("accountModify"));
    modifyB.setEnabled(User.hasPrivilege("accountRead"));

    setDefaultButton(searchB);

    listSL = new ScrollList(560, 410, g_List, new int[] { 40, 150, 50, 50, 70 }, new String[] { "Code", "Name", "Type", "Status", "Remark" }, new String[] { "id", "name", "type", "status", "remark" }, new boolean[5]);

    listSL.setSortCol("id", true);

    addResizeComp(listSL, true, true);

    TableLayout t = new TableLayout(this, 600, 570, 5, 10);

    t.addTable(new int[] { 80, 370, 0 }, new int[] { 30, 30, 30 });
    t.addCell(new JLabel("Code"), 0, 0, 1, 0);
    t.addCell(idTF, 1, 0, 20, 0, 200, -1);
    t.addCell(searchB, 2, 0, -1, 0, 115, -1);

    t.addCell(new JLabel("Name"), 0, 1, 1, 0);
    t.addCell(nameTF, 1, 1, 20, 0, 200, -1);
    t.addCell(addB, 2, 1, -1, 0, 115, -1);
    t.addCell(modifyB, 2, 2, -1, 0, 115, -1);

    t.addYSpace(15);
    t.addTable(new int[] { 0 }, new int[] { 425 });
    t.addCell(listSL, 0, 0, -1, -1);
  }

  private void setEventHandler()
  {
    searchB.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent evt) {
        onSearch(evt);
      }
    });
    addB.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent evt) {
        onAdd(evt);
      }
    });
    modifyB.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent evt) {
        onModify(evt);
      }
    });
    // Double-click or Enter on the table opens the same editor as Edit/View.
    listSL.getViewport().getView().addMouseListener(new MouseAdapter()
    {
      public void mouseClicked(MouseEvent evt) {
        if (evt.getClickCount() == 2)
          onModify(null);
      }
    });
    listSL.getViewport().getView().addKeyListener(new KeyAdapter()
    {
      public void keyPressed(KeyEvent evt) {
        // Key code 10 is KeyEvent.VK_ENTER.
        if (evt.getKeyCode() == 10)
          onModify(null);
      }
    });
  }

  /**
   * Public so AccountInfoDialog can refresh the table after saving; it reads again using the
   * current filter fields.
   */
  public void onSearch(ActionEvent evt)
  {
    ArrayList list = Account.search(idTF.getText(), nameTF.getText());
    listSL.refreshTable(list);
  }

  public void onAdd(ActionEvent evt) {
    // -1 with isUpdate false makes the editor start a new account.
    new AccountInfoDialog(this, -1, false);
  }

  private void onModify(ActionEvent evt) {
    int selrow = listSL.getSelectedRow();
    // -1 means no row is selected, so nothing opens.
    if (selrow != -1) {
      // ac_seq is read from the row data, not from a visible column.
      int ac_seq = ArrayUtil.getInt("ac_seq", selrow, listSL.getTableData());
      new AccountInfoDialog(this, ac_seq, true);
    }
  }
}
