/*
 * Swing dialog that adds or edits one user: member, status, optional password, and a grid of
 * privilege check boxes with one row per active member group and one column per privilege from
 * UserPrivilegeBase. The constructor loads the user, its stored privilege rows and the privilege
 * list, then builds the layout and listeners before showing. The inner TableObj and RowObj turn
 * stored privilege rows into grid rows and turn checked cells back into privilege rows. onSave
 * validates, calls User.insert or User.update, tells the parent UserListDialog to search again and
 * closes.
 */
package system;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JTextField;

import member.Member;
import member.MemberGroup;
import member.MemberGroupMember;

import ui.AutoComboBoxNV;
import ui.ComboBoxCN;
import ui.DataDialog;
import ui.ListDialog;
import ui.ScrollList;
import ui.TableLayout;

import util.RecordList;
import util.Validation;
import util.WinUtil;

public class UserInfoDialog extends ListDialog
{
  private AutoComboBoxNV memberNV;
  private ComboBoxCN statusCN;
  private JTextField passwordTF;
  private ScrollList itemSL;
  private RecordList gItems;
  private JLabel noteL;
  JButton saveB;
  JButton cancelB;
  
  private boolean gIsModify;
  private User gUser;
  private TableObj gTableObj;
  private RecordList gUPBases;
  
  public UserInfoDialog(ListDialog f, int user_seq, boolean isModify)
  {
    super(f, "Edit User", false);

    if(!isModify)
    {
      setTitle("Add User");
    }

    gUser = new User(user_seq);
    UserPrivilege usp = new UserPrivilege(user_seq);
    gItems = usp.getItems();
    // gUPBases must be filled before setEditLayout, because the column arrays, RowObj and TableObj
    // all read it.
    gUPBases = UserPrivilegeBase.getAllPrivileges();
    gIsModify = isModify;
    setEditLayout();
    setEventHandler();
    showDialog();
  }
  
  /**
   * layout all components
   */
  void setEditLayout()
  {
    //dialog layout
    passwordTF = new JTextField("");

    // The status list has no empty entry; a new user is preset to STATUS__A below.
    statusCN = new ComboBoxCN(SystemCode.getStatus(), gUser.getStatus());
    statusCN.hasNilItem(false);
    
    Member member = new Member(gUser.getMember_seq());
    // Offers the active members of the root group and preselects the loaded user's member; editing
    // disables it, so an existing user's member cannot change.
    memberNV = new AutoComboBoxNV(MemberGroupMember.getActiveMembersInGroup(MemberGroup.ROOT_GROUP_SEQ, -1), Member.DISPLAY_NAME, "member_seq", gUser.getMember_seq());
    
    if(gIsModify)
    {
      memberNV.setEnabled(false);
    }
    else
    {
      statusCN.setSelectedCode(SystemCode.STATUS__A);
    }
    
    saveB = new JButton("Save");
    cancelB = new JButton("Cancel");
    
    noteL = new JLabel("# Permission can be set per member group");
    addRelocateComp(noteL, false, true);
    addRelocateComp(saveB, true, true);
    addRelocateComp(cancelB, true, true);
    
    // Saving needs the login user's userModify privilege and is never allowed for the admin row,
    // user_seq 1.
    saveB.setEnabled(User.hasPrivilege("userModify"));
    
    if(gUser.getUser_seq()==User.ADMIN_USER_SEQ)
    {
      saveB.setEnabled(false);
    }
    
    
    TableLayout t = new TableLayout(this, 700, 590, 5,10);
    t.addTable( new int[]{80,250,100,0}, new int[]{30,30} );
    t.addCell( new JLabel("Name"), 0, 0, 1, 0 );
    t.addCell( memberNV          , 1, 0, 20, 0 );
    t.addCell( new JLabel("Status"),2,0, 1, 0 );
    t.addCell( statusCN          , 3, 0, 20, 0 );
    
    t.addCell( new JLabel("Password"),0, 1, 1, 0 );
    t.addCell( passwordTF        , 1, 1, 20, 0, 250, -1 );
    
    // Each array has one extra slot: index 0 is the group name column, then one column per
    // privilege.
    String[] names = new String[gUPBases.size()+1];
    String[] keys = new String[gUPBases.size()+1];
    int[] colSizes = new int[gUPBases.size()+1];
    boolean[] colEditables = new boolean[gUPBases.size()+1];
    names[0] = "Member Group";
    keys[0] = "member_group_name";
    colSizes[0] = 150;
    colEditables[0] = false;
    for(int i=0; i<gUPBases.size(); i++)
    {
      gUPBases.setCurrentRow(i);
      String hasMG = gUPBases.getS("has_member_group");
      // Headers get '#' when the privilege is set per member group, matching the note label, and
      // spaces become line breaks, e.g. "User Modify" with has_member_group Y becomes
      // "User\nModify#".
      names[i+1] = verticalize(gUPBases.getS("name")+(hasMG.equals("Y")?"#":""));
      keys[i+1] = gUPBases.getS("privilege");
      colSizes[i+1] = 80;
      colEditables[i+1] = true;
    }
    
    gTableObj = new TableObj(gItems);
    itemSL = new ScrollList(660, 395, gTableObj.getTableList(), colSizes, names, keys, colEditables);
    itemSL.setHorizontalScroll();
    addResizeComp(itemSL, true, true);
    
    for(int i=0; i<gUPBases.size(); i++)
    {
      // Every privilege column shows a check box that stores "Y" when ticked and "N" when cleared.
      itemSL.setCheckBoxYNColumn(keys[i+1], "Y", "N");
    }
    
    t.addYSpace(15);
    t.addTable(new int[]{570}, new int[]{415} );
    t.addCell( itemSL,            0, 0, -1, -1 );
    
    t.addYSpace(15);
    t.addTable( new int[]{550,65,  0}, new int[]{30} );
    t.addCell( noteL,    0, 0, 10, 0  );
    t.addCell( saveB,    1, 0, -1, 0 );
    t.addCell( cancelB,  2, 0, -1, 0 );
  }
  
  private String verticalize(String s)
  {
    // Replaces each space with a line break and copies every other character, e.g. "a b c" becomes
    // "a\nb\nc".
    StringBuffer sb = new StringBuffer();
    for(int i=0; i<s.length(); i++)
    {
      if(String.valueOf(s.charAt(i)).equals(" "))
      {
        sb.append("\n");
      }
      else
      {
        sb.append(s.charAt(i));
      }
    }
    return sb.toString();
  }

  /**
   * set event listener to all components
   */
  public void setEventHandler()
  {
    memberNV.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent evt)
      {
        onChangeMember(evt);
      }
    });

    saveB.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent evt)
      {
        onSave(evt);
      }
    });

    cancelB.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent evt)
      {
        onCancel(evt);
      }
    });

  }
  
  private void onChangeMember(ActionEvent evt)
  {
    // The password field is editable only for a member with no password; otherwise it shows a
    // notice and is disabled, so onSave sends an empty password and the stored one is kept.
    int member_seq = memberNV.getSelectedIntValue();
    Member m = new Member(member_seq);
    if(m.getPassword().equals(""))
    {
      passwordTF.setText("");
      passwordTF.setEnabled(true);
    }
    else
    {
      passwordTF.setText("This member already setup password.");
      passwordTF.setEnabled(false);
    }
    
  }

  public void onSave(ActionEvent evt)
  {
    int member_seq = memberNV.getSelectedIntValue();
    RecordList privileges = gTableObj.getSelectedData();
    
    Validation validation = new Validation();
    if(!gIsModify)
    {
      // Only when adding: the chosen member must not already have a user row.
      validation.add(!User.exist(member_seq), "This member is already a user, please choose another member", "RT");
    }
    
    //validate privilege which has no member group seq
    for(int i=0; i<gUPBases.size(); i++)
    {
      gUPBases.setCurrentRow(i);
      if(gUPBases.getS("has_member_group").equals("N"))
      {
        RecordList items = privileges.getGroupItems(UserPrivilege.PRIVILEGE, gUPBases.getS("privilege"));
        if(items.size()!=0)
        {
          validation.add(items.size()==1 && items.getI(UserPrivilege.MEMBER_GROUP_SEQ, 0)==MemberGroup.ROOT_GROUP_SEQ,
            "["+gUPBases.getS("name")+"] You can only choose the top most group", "RT");
        }
      }
    }
    if(!validation.isValid())
    {
      return;
    }
    

    DataDialog wait_dialog = WinUtil.getWaitingDialog(this, "Data processing...", 0.5);
    if(gIsModify)
    {
      // The password is taken only while the field is enabled, else an empty string is sent; the
      // returned user_seq or -1 is not checked.
      User.update(gUser.getUser_seq(), gUser.getMember_seq(), statusCN.getSelectedCode(), passwordTF.isEnabled()?passwordTF.getText():"", gTableObj.getSelectedData());
    }
    else
    {
      User.insert(memberNV.getSelectedIntValue(), statusCN.getSelectedCode(), passwordTF.isEnabled()?passwordTF.getText():"", gTableObj.getSelectedData());
    }

    ((UserListDialog)getParent()).onSearch(null);
    // The waiting dialog is closed only after the parent list has been refreshed, and that cast
    // requires the parent to be a UserListDialog.
    wait_dialog.dispose();
    dispose();
  }

  public void onCancel(ActionEvent evt)
  {
    dispose();
  }
  
  
  //###########################################################################
  private class RowObj
  {
    //one flag per privilege, then member_group_seq and member_group_name
    private int gMgSeq;
    /**
     * Holds one value per privilege in gUPBases order, then member_group_seq, then the group name.
     */
    private Object[] gData;
    
    RowObj(int mg_seq)
    {
      gData = new Object[gUPBases.size()+2];
      gMgSeq = mg_seq;
      // A cell is "Y" when gItems has a row for this group and privilege, otherwise "R";
      // getSelectedData counts only "Y", so "R" reads as unticked.
      for(int i=0; i<gUPBases.size(); i++)
      {
        if(gItems.indexOf(new String[]{UserPrivilege.MEMBER_GROUP_SEQ, UserPrivilege.PRIVILEGE},
          new Object[]{new Integer(mg_seq), gUPBases.getS("privilege", i)})!=-1)
        {
          gData[i] = "Y";
        }
        else
        {
          gData[i] = "R";
        }
      }
      gData[gUPBases.size()] = new Integer(mg_seq);
      gData[gUPBases.size()+1] = MemberGroup.getName(mg_seq);
    }
    
    public int getMgSeq()
    {
      return gMgSeq;
    }
    
    public Object[] getArray()
    {
      return gData;
    }
  }
  
  private class TableObj
  {
    private RowObj[] gRows;
    private RecordList gTableList;
    
    TableObj(RecordList privileges)
    {
      // Rows come only from active groups, so privileges stored for inactive groups have no row in
      // the grid.
      RecordList allMemberGroups = MemberGroup.getAllActiveGroups();

      gRows = new RowObj[allMemberGroups.size()];
      for(int i=0; i<allMemberGroups.size(); i++)
      {
        int mg_seq = allMemberGroups.getI(UserPrivilege.MEMBER_GROUP_SEQ, i);
        gRows[i] = new RowObj(mg_seq);
      }

      // Column keys must follow the same order as RowObj's array: privileges first, then
      // member_group_seq and the name.
      String[] colKeys = new String[gUPBases.size()+2];
      for(int i=0; i<gUPBases.size(); i++)
      {
        colKeys[i] = gUPBases.getS("privilege", i);
      }
      colKeys[gUPBases.size()] = UserPrivilege.MEMBER_GROUP_SEQ;
      colKeys[gUPBases.size()+1] = "member_group_name";
      gTableList = new RecordList(colKeys);
      
      for(int i=0; i<gRows.length; i++)
      {
        gTableList.addItem(gRows[i].getArray());
      }
    }
    
    public RecordList getTableList()
    {
      return gTableList;
    }
    
    public RecordList getSelectedData()
    {
      // Builds one row per ticked cell, with user_privilege_seq -1 and the loaded user's user_seq,
      // e.g. three groups with two ticks each give six rows.
      RecordList r = new RecordList(new String[]{UserPrivilege.USER_PRIVILEGE_SEQ, UserPrivilege.USER_SEQ, UserPrivilege.MEMBER_GROUP_SEQ, UserPrivilege.PRIVILEGE});
      for(int i=0; i<gTableList.size(); i++)
      {
        gTableList.setCurrentRow(i);
        for(int j=0; j<gUPBases.size(); j++)
        {
          if(gTableList.getS(gUPBases.getS("privilege", j)).equals("Y"))
          {
            r.addItem(new Object[]{new Integer(-1), new Integer(gUser.getUser_seq()), gTableList.getInteger(UserPrivilege.MEMBER_GROUP_SEQ), gUPBases.getS("privilege", j)});
          }
        }
      }
      return r;
    }
    
  }
  
}
