/*
 * Reads and stores the privilege rows of one user in the user_privilege table. An instance loads
 * the rows once when it is built and keeps them for getItems. The static update brings the stored
 * rows in line with a new list inside a connection the caller owns: it compares old and new rows
 * by user_privilege_seq, then deletes, updates and inserts in that order.
 */
package system;

import database.DBConn;
import database.DBUtil;

import util.RecordList;
import util.RecordListSet;

public class UserPrivilege{
  private int g_User_seq=-1;
  private RecordList g_Items=null;

  public static String USER_PRIVILEGE_SEQ="user_privilege_seq";
  public static String USER_SEQ="user_seq";
  public static String MEMBER_GROUP_SEQ="member_group_seq";
  public static String PRIVILEGE="privilege";


  /**
   * Opens its own connection and commits straight after the read, so the loaded rows do not depend
   * on any transaction of the caller.
   */
  public UserPrivilege(int user_seq){
    g_User_seq=user_seq;

    DBConn conn=new DBConn();
    g_Items=load(g_User_seq,conn);
    conn.commit();
  }

  public RecordList getItems(){
    return g_Items;
  }
///////////////////////////////////////////////////////////////////////////////////////////////
  private static RecordList load(int user_seq,DBConn conn){
    String sql="select * from user_privilege where user_seq=?";
    return DBUtil.run(sql,user_seq);
  }
  ///////////////////////////////////////////////////////////////////////////////////////////
  public static void update(int user_seq,RecordList items,DBConn conn){

    RecordList old_items=load(user_seq,conn);
    // Rows are matched only on user_privilege_seq. For example, if the stored seqs are {1,2} and
    // the new list holds {2,3}, then 1 is deleted, 2 is updated and 3 is inserted.
    RecordListSet set=new RecordListSet(
      old_items,
      items,
      new String[]{USER_PRIVILEGE_SEQ});

    RecordList rows;
    //delete rows that exist only in the old items
    rows=set.getLeftOnly();
    for(int i=0;i<rows.size();i++){
      int seq=rows.getI(USER_PRIVILEGE_SEQ,i);
      delete(seq,conn);
    }
    //update rows present in both old and new items
    rows=set.getIntersectOfRight();
    for(int i=0;i<rows.size();i++){
      update(rows,i,conn);
    }
    //insert rows that exist only in the new items
    rows=set.getRightOnly();
    for(int i=0;i<rows.size();i++){
      insert(rows,user_seq,i,conn);
    }
  }
  private static void insert(RecordList items,int user_seq,int i,DBConn conn){
    String sql="insert into user_privilege("+
               " user_privilege_seq,"+
               "user_seq,"+
               "member_group_seq,"+
               "privilege"+
               ")values(?,?,?,?)";
    items.setCurrentRow(i);
    // An inserted row gets a fresh key from getNextValueFor, so any user_privilege_seq it already
    // carried is not stored. Its user_seq comes from the method argument rather than from the row.
    Object[] pvs={                           DBUtil.getNextValueFor(USER_PRIVILEGE_SEQ,conn),
                 new Integer(user_seq),
                 items.getInteger(MEMBER_GROUP_SEQ),
                 items.getS(PRIVILEGE),
                 };
    DBUtil.run(sql,pvs,conn);
  }
  private static void update(RecordList items,int i,DBConn conn){
    String sql="update user_privilege set "+
               "user_seq=?,"+
               "member_group_seq=?,"+
               "privilege=?"+
               " where user_privilege_seq=?";
    items.setCurrentRow(i);
    // Unlike insert, this takes user_seq from the row itself, so each updated row must already
    // carry it.
    Object[] pvs={items.getInteger(USER_SEQ),
                  items.getInteger(MEMBER_GROUP_SEQ),
                  items.getS(PRIVILEGE),
                  items.getInteger(USER_PRIVILEGE_SEQ),
                  };
    DBUtil.run(sql,pvs,conn);

  }
  private static void delete(int seq,DBConn conn){
    String sql="delete from user_privilege where user_privilege_seq=?";
    DBUtil.run(sql,seq,conn);
  }
}
