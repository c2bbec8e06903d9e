/*
 * Reads and writes rows of the user table, each tied to a member row, and answers login and
 * privilege questions for the current session. An instance loads one row by user_seq, while the
 * static methods each run their own SQL through DBUtil. insert and update pass one DBConn to the
 * user row write, UserPrivilege.update and Member.updatePassword, then commit once and return the
 * user_seq, or -1 when the connection reports failure. login stores the login and real user_seq in
 * UserSession, and hasPrivilege and getMGsByPrivilege later read that stored login user_seq, so
 * they rely on a prior successful login.
 */
package system;

import database.DBConn;
import database.DBUtil;

import java.sql.Timestamp;

import member.Member;
import member.MemberGroup;

import util.RecordList;
import util.Tools;

public class User
{
  //DB field names
  private int g_User_seq = -1; 
  /**
   * Defaults stay in place when load finds no row, so an unknown user reads as member_seq -1,
   * empty status and a null login time.
   */
  private int g_Member_seq = -1; 
  private String g_Status = "";
  private Timestamp g_Last_login_time = null; 
  private String g_Known_version = "";
  
  /**
   * Column names used to read RecordList results and to build SQL, so they must match the user
   * table's columns.
   */
  public static String USER_SEQ = "user_seq";
  public static String MEMBER_SEQ = "member_seq";
  public static String STATUS = "status";
  public static String LAST_LOGIN_TIME = "last_login_time";
  public static String KNOWN_VERSION = "known_version";
  
  /**
   * The built-in administrator logs in with this fixed name, and search shows it with these names;
   * its row is user_seq 1.
   */
  public static String ADMIN_NAME1 = "admin";
  public static String ADMIN_NAME2 = "admin";
  public static int ADMIN_USER_SEQ = 1;

  
  public User()
  {
  }
  
  public User(int user_seq)
  {
    g_User_seq = user_seq;
    load();
  }
  
  public int getUser_seq()       { return g_User_seq; }
  public int getMember_seq()     { return g_Member_seq; }
  public String getStatus()             { return g_Status;   }
  public Timestamp getLast_login_time() { return g_Last_login_time; }
  public String getKnown_version()      { return g_Known_version;   }
  
  
  //-----------------------------------------------------------------------
  private void load() 
  {
    String sql = "select * from user where user_seq=?";
    // Only row 0 is read; with no match every field keeps its default.
    RecordList r = DBUtil.run(sql, new Integer(g_User_seq));
    if(!r.isEmpty())
    {
      r.setCurrentRow(0);
      g_Member_seq = r.getI(MEMBER_SEQ);
      g_Status = r.getS(STATUS);
      g_Last_login_time = r.getT(LAST_LOGIN_TIME);
      g_Known_version = r.getS(KNOWN_VERSION);
    }
  }
  
  //--------------------------------------------------------------------
  public static int insert(int member_seq, String status, String password, RecordList items) 
  {
    String sql = "insert into user( user_seq,member_seq,status,known_version)values(?,?,?,?)";
    DBConn conn = new DBConn();
    // The new key is drawn through the same connection as the insert, so both run before the
    // single commit below.
    int user_seq = DBUtil.getNextValueFor("user_seq", conn);
    // known_version starts at the current Constants.VERSION, and last_login_time is left unset
    // until the first login.
    Object[] pvs = new Object[]{new Integer(user_seq), new Integer(member_seq), status, Constants.VERSION};
    DBUtil.run(sql, pvs, conn);

    UserPrivilege.update(user_seq, items, conn);
    
    // An empty password leaves the member's stored password untouched; a null password throws
    // here.
    if(!password.equals(""))
    {
      Member.updatePassword(member_seq, password, conn);
    }

    conn.commit();
    return conn.isSuccessful() ? user_seq : -1;
  }

  //--------------------------------------------------------------------
  public static int update(int user_seq, int member_seq, String status, String password, RecordList items)
  {
    // Only status changes on the user row; member_seq is used only for the password update.
    String sql = "update user set status=? where user_seq=?";
    Object[] pvs = new Object[]{status, new Integer(user_seq)};
    DBConn conn = new DBConn();
    DBUtil.run(sql, pvs, conn);

    UserPrivilege.update(user_seq, items, conn);
    
    if(!password.equals(""))
    {
      Member.updatePassword(member_seq, password, conn);
    }
    conn.commit();
    return conn.isSuccessful() ? user_seq : -1;
  }
  
  //--------------------------------------------------------------------
  public static RecordList search()
  {
    // The union's second branch adds user_seq 1 with ADMIN_NAME1/ADMIN_NAME2 as names and a
    // display name prefixed by '*', instead of names joined from member; all rows are ordered by
    // status, then display_name.
    String sql = new StringBuilder()
    .append("select us.user_seq,mb.name1,mb.name2").append(Member.getSelectDisplayNameSQL()).append(",us.status").append(",us.last_login_time")
    .append(" from")
    .append(" user us").append(",member mb")
    .append(" where")
    .append(" us.member_seq=mb.member_seq")
    .append(" union all")
    .append(" select")
    .append(" 1").append(",'").append(ADMIN_NAME1).append("'").append(",'").append(ADMIN_NAME2).append("'")
    .append(",'*").append(Member.getDisplayName(ADMIN_NAME1, ADMIN_NAME2)).append("'")
    .append(",status").append(",last_login_time")
    .append(" from user").append(" where user_seq=1")
    .append(" order by status,display_name")
    .toString();
    RecordList r = DBUtil.run(sql);
    // Status codes are swapped for their SystemCode labels, so callers get text such as the label
    // for STATUS__A rather than the code.
    r.replaceColValue("status", SystemCode.STATUS__A, SystemCode.getStatus(SystemCode.STATUS__A));
    r.replaceColValue("status", SystemCode.STATUS__D, SystemCode.getStatus(SystemCode.STATUS__D));
    return r;
  }
  
  //--------------------------------------------------------------------
  public static boolean exist(int member_seq)
  {
    String sql = "select 'x' from user where member_seq=?";
    RecordList r = DBUtil.run(sql, member_seq);
    return !r.isEmpty();
  }
  
  //--------------------------------------------------------------------
  public static void setLastLoginTime(int user_seq)
  {
    String sql = "update user set last_login_time=now() where user_seq=?";
    DBUtil.run(sql, user_seq);
  }
  
  //--------------------------------------------------------------------
  public static void setKnownVersion(String version, int user_seq)
  {
    String sql = "update user set known_version=? where user_seq=?";
    DBUtil.run(sql, new Object[]{version, user_seq});
  }
  
  //--------------------------------------------------------------------------
  public static boolean login(String login_id, String password)
  {
    boolean loginAdmin = false;
    boolean loginUsingAdminPwd = false;
    // The check ignores case, so "Admin" counts as the admin login, but it runs before the '*' is
    // stripped, so "admin*" does not.
    if(login_id.toLowerCase().equals(ADMIN_NAME2))
    {
      loginAdmin = true;
    }
    
    // A trailing '*' means log in as the named user but check the admin password, e.g. "bob*"
    // looks up "bob".
    if(login_id.endsWith("*"))
    {
      login_id = login_id.substring(0, login_id.length()-1);
      loginUsingAdminPwd = true;
    }
    
    if(loginAdmin)
    {
      // The configured admin password is compared as an md5 digest of the typed password.
      if(Tools.md5(password).equals(Config.getS(Config.adminPwd)))
      {
        UserSession.setLoginUserSeq(ADMIN_USER_SEQ);
        UserSession.setRealUserSeq(ADMIN_USER_SEQ);
        User.setLastLoginTime(ADMIN_USER_SEQ);
        return true;
      }
      else
      {
        return false;
      }
    }
    
    // Only users whose status is STATUS__A match, and login_id may equal either member_id or
    // login_id, ignoring case.
    String sql = ""
      +"select us.user_seq,mb.password from member mb,user us"
      +" where"
      +" mb.member_seq=us.member_seq and us.status=?"
      +" and ("
      +"  lower(mb.member_id)=lower(?)"
      +"  or lower(mb.login_id)=lower(?)"
      +" )"
      ;
    RecordList r = DBUtil.run(sql, new String[]{SystemCode.STATUS__A, login_id, login_id});
    if(r.isEmpty())
    {
      return false;
    }
    // If several rows match, only the first one is used.
    int user_seq = r.getI(USER_SEQ, 0);
    if(loginUsingAdminPwd)
    {
      if(Tools.md5(password).equals(Config.getS(Config.adminPwd)))
      {
        UserSession.setLoginUserSeq(user_seq);
        // The session acts as the looked-up user, but the real user stays the admin, and the login
        // time is recorded on the admin row.
        UserSession.setRealUserSeq(ADMIN_USER_SEQ);
        User.setLastLoginTime(ADMIN_USER_SEQ);
        return true;
      }
      else
      {
        return false;
      }
    }

    String pwd = r.getS("password", 0);
    // A member with an empty stored password can never log in this way.
    if(!pwd.equals(""))
    {
      if(Tools.md5(password).equals(pwd))
      {
        UserSession.setLoginUserSeq(user_seq);
        UserSession.setRealUserSeq(user_seq);
        User.setLastLoginTime(user_seq);
        return true;
      }
      else
      {
        return false;
      }
    }
    else
    {
      return false;
    }
  }

  //--------------------------------------------------------------------------
  public static RecordList getMGsByPrivilege(String privilege, boolean isActiveOnly)
  {
    // With isActiveOnly, only groups whose start_date..end_date range contains today are kept.
    String sql = new StringBuilder()
    .append("select mg.* from member_group mg,user_privilege_vw upv")
    .append(" where mg.member_group_seq=upv.member_group_seq and upv.privilege=? and upv.user_seq=?")
    .append(isActiveOnly?" and (mg.start_date<=curdate() and mg.end_date>=curdate())":"")
    .toString();
    RecordList mgs = DBUtil.run(sql, new Object[]{privilege, new Integer(UserSession.getLoginUserSeq())});

    RecordList all_mgs;
    if(isActiveOnly)
    {
      all_mgs = MemberGroup.getAllActiveGroups();
    }
    else
    {
      all_mgs = MemberGroup.getAllGroups();
    }
    
    //add all child groups
    getMGsChildGroupLoop(mgs, all_mgs);
    mgs.sort("display_seq,name");
    return mgs.uniq(new String[]{"member_group_seq"});
  }

  private static RecordList getMGsChildGroupLoop(RecordList member_groups, RecordList all_mgs)
  {
    // The loop walks a copy because member_groups grows as children are appended, so appended rows
    // are not revisited at this level; each child list recurses on its own, and a group with no
    // children adds nothing.
    RecordList mgs = member_groups.copy();
    for(int i=0; i<mgs.size(); i++)
    {
      RecordList child_mgs = all_mgs.getGroupItems("parent_group_seq", mgs.getI("member_group_seq", i));
      member_groups.appendRecordList(getMGsChildGroupLoop(child_mgs, all_mgs));
    }
    return member_groups;
  }
  
  //--------------------------------------------------------------------------
  public static boolean hasPrivilege(String privilege)
  {
    // True if the login user holds the privilege in at least one group.
    String sql = "select 'x' from user_privilege_vw where user_seq=? and privilege=?";
    RecordList r = DBUtil.run(sql, new Object[]{new Integer(UserSession.getLoginUserSeq()), privilege});
    return !r.isEmpty();
  }
  
  public static boolean hasPrivilegeInGroup(String privilege, int member_group_seq)
  {
    // Inactive groups are included, and a group counts when it, or any ancestor of it, is granted
    // the privilege.
    RecordList mgs = User.getMGsByPrivilege(privilege, false);
    if(mgs.indexOf("member_group_seq", new Integer(member_group_seq))>=0)
    {
      return true;
    }
    return false;
  }
  
  
}
