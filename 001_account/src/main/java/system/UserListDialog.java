/*
 * Shows a resizable list of users with name, status and last login time, and opens a user detail
 * dialog to add, edit or copy a user. The constructor lays out the buttons and the list first and
 * then attaches the handlers, since each handler is bound to a component built in setLayout. The
 * user records come from User.search when the field is set, and onSearch reloads them into the
 * same ScrollList. A double-click or Enter on the table follows the same path as the Edit/View
 * button.
 */
package system;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JButton;
import javax.swing.JFrame;

import member.Member;

import ui.ListDialog;
import ui.ScrollList;
import ui.TableLayout;

import util.ArrayUtil;
import util.RecordList;

public class UserListDialog extends ListDialog{
  private JButton addB, modifyB, copyB;
  private ScrollList listSL;

  /**
   * Filled during field initialisation, which runs before the constructor body, so setLayout can
   * already hand these rows to the ScrollList.
   */
  private RecordList g_List=User.search();

  public UserListDialog(JFrame frame){
    super(frame, "User List", false);

    this.setLayout();
    this.setEventHandler();
    this.showDialog();
  }

  public void setLayout(){
    addB=new JButton("Add");
    modifyB=new JButton("Edit/View");
    copyB=new JButton("Copy");

    // Add and Copy need the userModify privilege, but Edit/View stays enabled for every user
    // because the dialog it opens is also used just to view a record.
    addB.setEnabled(User.hasPrivilege(UserPrivilegeBase.userModify));
    copyB.setEnabled(User.hasPrivilege(UserPrivilegeBase.userModify));

    // The three widths, three headers and three field keys line up by position. The widths add up
    // to 585, which is wider than the 560-pixel list, so a column may need to scroll.
    listSL=new ScrollList(560,410,g_List,
                          new int[]{355,80,150},
                          new String[]{"Name","Status","Last Login Time"},
                          new String[]{Member.DISPLAY_NAME,"status","last_login_time"},
                          new boolean[3]);

    listSL.setDateTimeTextFieldColumn("last_login_time");
    listSL.setSortCol(Member.DISPLAY_NAME,true);
    this.addResizeComp(listSL,true,true);
    //------------------------------------------------------------------------//
    TableLayout layout=new TableLayout(this,600,570,5,10);

    layout.addTable(new int[]{565},new int[]{30,30,30});
      layout.addCell(addB,0,0,1,0,115,-1);
      layout.addCell(modifyB,0,1,1,0,115,-1);
      layout.addCell(copyB,0,2,1,0,115,-1);
    layout.addYSpace(15);
    layout.addTable(new int[]{0},new int[]{410});
      layout.addCell(listSL,0,0,layout.FILL,layout.FILL);
  }
  public void setEventHandler(){
    addB.addActionListener(new ActionListener(){public void actionPerformed(ActionEvent e){onAdd(e);}});
    modifyB.addActionListener(new ActionListener(){public void actionPerformed(ActionEvent e){onModify(e);}});
    copyB.addActionListener(new ActionListener(){public void actionPerformed(ActionEvent e){onCopy(e);}});

    // Both listeners pass null as the event, which works because onModify never reads its
    // argument.
    listSL.getViewport().getView().addMouseListener(new MouseAdapter(){
      public void mouseClicked(MouseEvent evt){
        if(evt.getClickCount()==2) onModify(null);
      }
    });
    listSL.getViewport().getView().addKeyListener(new KeyAdapter(){
      public void keyPressed(KeyEvent evt) {
        if(evt.getKeyCode()==KeyEvent.VK_ENTER) onModify(null);
      }
    });
  }
  ///////////////////////////////////////////////////////////////////////////////////////////////
  public void onSearch(ActionEvent evt){
    // A new search replaces g_List, and refreshTable redraws the existing table in place instead
    // of building a new one.
    g_List=User.search();
    listSL.refreshTable(g_List);
  }
  public void onAdd(ActionEvent evt){
    // A user sequence of -1 stands for a user not yet stored.
    new UserInfoDialog(this,-1,false);
  }
  public void onModify(ActionEvent evt){
    int selrow=listSL.getSelectedRow();
    if(selrow!=-1){
      // user_seq is not a shown column, but it is read from the row data by the selected row
      // index. With no selection, nothing happens.
      int user_seq=ArrayUtil.getInt("user_seq",selrow,listSL.getTableData());
      new UserInfoDialog(this,user_seq,true);
    }
  }
  public void onCopy(ActionEvent evt){
    int selrow=listSL.getSelectedRow();
    if(selrow!=-1){
      int user_seq=ArrayUtil.getInt("user_seq",selrow,listSL.getTableData());
      // Passes the selected user's sequence with the same false flag that onAdd uses, whereas
      // onModify passes true.
      new UserInfoDialog(this,user_seq,false);
    }
  }
}
