/*
 * Holds one member row, filled from the member table when the object is built with a sequence
 * number, and offers static queries for login, profile updates, attendance and receipt listings.
 * The queries run through DBUtil and return RecordLists whose name/code or name/year columns fit
 * SelectMenu. Display names come from configurable templates with [n1] and [n2] placeholders,
 * filled either in Java or by SQL fragments that need the member table aliased as mb.
 */
package org.beldatec.member;

import java.sql.Timestamp;

import org.beldatec.account.Receipt;
import org.beldatec.attendance.Attendance;
import org.beldatec.common.Config;
import system.Lang;
import org.beldatec.common.RecordList;
import org.beldatec.common.TimeUtil;
import org.beldatec.common.Tools;
import org.beldatec.common.database.DBUtil;
import database.SQLWhereClause;

public class Member {
  /**
   * Stays -1 unless the loading constructor sets it; the no-argument constructor leaves every
   * field at these defaults.
   */
  private int g_Member_seq=-1;
  private String g_Member_id="";
  private String g_Name1="";
  private String g_Name2="";
  private String g_Official_name="";
  private String g_Hkid="";
  private String g_Gender="";
  private Timestamp g_Dob=null;
  private String g_Address="";
  private String g_Tel1="";
  private String g_Tel2="";
  private String g_Email="";
  private String g_Career="";
  private String g_Education="";
  private String g_Hobby="";
  private String g_Marital_status="";
  private Timestamp g_Baptist_date=null;
  private Timestamp g_Church_join_date=null;
  private String g_Login_id="";
  private String g_Password="";
  private String g_Receipt_type="";

  public static String RECEIPT_TYPE__PRINT="P";
  public static String RECEIPT_TYPE__EMAIL="E";
  /**
   * Each entry is a (code,label) String[] pair in the shape SelectMenu.buildItemsByMap expects.
   */
  public static Object[] RECEIPT_TYPE_MAP= new Object[] {
    new String[]{RECEIPT_TYPE__PRINT, Lang.set("Print")},
    new String[]{RECEIPT_TYPE__EMAIL, Lang.set("Email")}};

  /**
   * Column alias produced by both display-name SQL helpers and used for sorting by
   * getOrderByDisplayNameSQL.
   */
  public static String DISPLAY_NAME="display_name";

  public Member() { }

  public Member(int member_seq) {
    g_Member_seq= member_seq;
    load();
  }

  public int getMember_seq() {
    return g_Member_seq;
  }

  public String getMember_id() {
    return g_Member_id;
  }

  public String getName1() {
    return g_Name1;
  }

  public String getName2() {
    return g_Name2;
  }

  public String getOfficial_name() {
    return g_Official_name;
  }

  public String getHkid() {
    return g_Hkid ;
  }

  public String getGender() {
    return g_Gender;
  }

  public Timestamp getDob() {
    return g_Dob ;
  }

  public String getAddress() {
    return g_Address;
  }

  public String getTel1() {
    return g_Tel1;
  }

  public String getTel2() {
    return g_Tel2;
  }

  public String getEmail() {
    return g_Email;
  }

  public String getCareer() {
    return g_Career;
  }

  public String getEducation() {
    return g_Education;
  }

  public String getHobby() {
    return g_Hobby;
  }

  public String getMarital_status() {
    return g_Marital_status;
  }

  public Timestamp getBaptist_date() {
    return g_Baptist_date;
  }

  public Timestamp getChurch_join_date() {
    return g_Church_join_date;
  }

  public String getLogin_id() {
    return g_Login_id;
  }

  public String getPassword() {
    return g_Password;
  }

  public String getReceipt_type() {
    return g_Receipt_type;
  }

  private void load() {
    // Only the first row is read; when no member has this sequence, the fields keep their empty
    // defaults.
    String sql= "select * from member where member_seq=?";
    RecordList r= DBUtil.run(sql,g_Member_seq);
    if(!r.isEmpty()){
      r.setCurrentRow(0);
      g_Member_id= r.getS("member_id");
      g_Name1= r.getS("name1");
      g_Name2= r.getS("name2");
      g_Official_name= r.getS("official_name");
      g_Hkid= r.getS("hkid");
      g_Gender= r.getS("gender");
      g_Dob= r.getT("dob");
      g_Address= r.getS("address");
      g_Tel1= r.getS("tel1");
      g_Tel2= r.getS("tel2");
      g_Email= r.getS("email");
      g_Career= r.getS("career");
      g_Education= r.getS("education");
      g_Hobby= r.getS("hobby");
      g_Marital_status= r.getS("marital_status");
      g_Baptist_date= r.getT("baptist_date");
      g_Church_join_date= r.getT("church_join_date");
      g_Login_id= r.getS("login_id");
      g_Password= r.getS("password");
      g_Receipt_type= r.getS("receipt_type");
    }
  }

  public static boolean isPasswordValid(String login_id, String password) {
    // The login id is matched case-insensitively against member_id or login_id, and only the first
    // matching row is checked.
    String sql= "select member_seq,password from member where lower(member_id)=lower(?) or lower(login_id)=lower(?)";
    RecordList r= DBUtil.run(sql, new String[]{login_id,login_id});
    if(r.isEmpty()) return false;
    // check if member is authorized to access web
    int member_seq= r.getI("member_seq",0);
    // The WEB privilege is required before the password is even compared.
    if (!MemberGroup.isMemberHasPrivilege("WEB",member_seq)) return false;
    //check user password
    String pwd= r.getS("password",0);
    // A member with no stored password cannot log in; otherwise the stored value must equal
    // Tools.md5 of the input, the form updatePassword writes.
    if(!pwd.equals("")) {
      if(Tools.md5(password).equals(pwd))
        return true;
    }
    return false;
  }
  public static boolean isIdAllowed(int member_seq, String newId) {
    // Rejects an id used by any other member as member_id or login_id, compared
    // case-insensitively; excluding member_seq lets a member keep the id it already has. The
    // literal "admin" is refused as well.
    String sql= "select 1 from member where member_seq<>? and"+
        "(  lower(member_id)=lower(?)  or lower(login_id)=lower(?) )";
    RecordList r= DBUtil.run(sql,new Object[]{new Integer(member_seq),newId,newId});
    if(!r.isEmpty()) return false;
    if(newId.equals("admin")) return false;
    return true;
  }

  public static int getMember_seq(String login_id) {
    String sql= "select member_seq from member where lower(member_id)=lower(?) or lower(login_id)=lower(?)";
    RecordList r= DBUtil.run(sql,new String[]{login_id,login_id});
    // Returns -1 when nothing matches, otherwise the first match's sequence.
    return ( !r.isEmpty() ? r.getI("member_seq",0) : -1);
  }

  public static void updateInfo(int member_seq, String login_id, String email, String receipt_type) {
    String sql= "update member set login_id=?,email=?,receipt_type=? where member_seq=?";
    DBUtil.run(sql,new Object[]{login_id,email, receipt_type,new Integer(member_seq)});
  }

  public static void updatePassword(int member_seq, String password) {
    String sql= "update member set password=? where member_seq=?";
    DBUtil.run(sql,new Object[]{Tools.md5(password),new Integer(member_seq)});
  }

  public static RecordList getAttendance(int member_seq, String year, String activity_type) {
    // getConds supplies the year and type conditions, and getPrepValues supplies the values bound
    // to their placeholders, in order.
    SQLWhereClause clause= new SQLWhereClause("and",
                new String[]{"year(atv.date)=?","atv.type=?"},
                new Object[]{year,activity_type});
    // Lists the completed past activities of each group the member belonged to on the activity
    // date; the left join leaves in_time null where no attendance row exists, and distinct merges
    // rows repeated by several matching groups.
    String sql="select distinct atv.date,mc.name as activity_type,atv.name,atv.start_time,atd.in_time"+
                " from activity atv"+
                " left join (select activity_seq,in_time from attendance where member_seq="+ member_seq+") atd"+
                " on atv.activity_seq=atd.activity_seq"+
                ",activity_member_group amg,member_group_member mgm"+
                ",master_code mc"+
                " where atv.activity_seq=amg.activity_seq"+
                " and amg.member_group_seq=mgm.member_group_seq"+
                " and mgm.member_seq="+ member_seq+
                " and atv.date>=mgm.start_date"+ // check if record is in date validity
                " and atv.date<=mgm.end_date"+
                " and atv.date<now()"+ //only list passed activities
                " and atv.status='"+ Attendance.ACTIVITY_STATUS__CP+"'"+
                " and atv.type=mc.code"+
                clause.getConds()+
                " order by atv.date,atv.start_time";
    return DBUtil.run(sql,clause.getPrepValues());
  }

  public static RecordList getActiveActivityYears() {
    // The year is returned twice, as name and year, so the result can feed a SelectMenu with
    // nameCol "name" and valueCol "year".
    String sql="select distinct year(date) as name,year(date) as year from activity";
    return DBUtil.run(sql);
  }

  public static RecordList getActiveActivities() {
    String sql="select name,code from master_code where code_group='ACTIVITY' and status='A' order by display_order,name";
    return DBUtil.run(sql);
  }

  public static RecordList getReceipts(int member_seq, String type, String sub_type, Timestamp start_date, Timestamp end_date) {
    SQLWhereClause clause= new SQLWhereClause("and",
                new String[]{"rci.type=?","rci.sub_type=?",
                             "rc.date>=?","rc.date<?"},
                new Object[]{type,sub_type,
                             start_date, TimeUtil.adjustDate(end_date,1)});
    String sql= "select rc.date,rc.id,rci.type,mc.name as sub_type,rci.target_date,rci.note,rci.amount"+
                " from receipt rc,receipt_item rci,master_code mc"+
                " where rc.receipt_seq=rci.receipt_seq"+
                " and rc.member_seq="+ member_seq+
                " and rci.sub_type=mc.code"+
                " and rc.status='"+ Receipt.STATUS__CP+"'"+
                clause.getConds()+
                " order by date";
    RecordList r= DBUtil.run(sql,clause.getPrepValues());
    // After filtering on the raw codes, the type codes in the result are replaced by their labels
    // from Receipt.TYPE_MAP.
    r.replaceColValue("type",Receipt.TYPE__OFFERING,
        Tools.getStatusName(Receipt.TYPE_MAP,Receipt.TYPE__OFFERING));
    r.replaceColValue("type",Receipt.TYPE__CHARGE,
        Tools.getStatusName(Receipt.TYPE_MAP,Receipt.TYPE__CHARGE));
    return r;
  }

  public static RecordList getMemberReceiptYears(int member_seq) {
    // Same name/year pair as getActiveActivityYears, limited to this member's receipts.
    String sql="select distinct year(date) as name,year(date) as year from receipt"+
                " where member_seq=?";
    return DBUtil.run(sql,member_seq);
  }

  public static RecordList getActiveReceiptSubTypes() {
    String sql="select name,code from master_code where code_group='RECEIPT_SUB_TYPE' and status='A' order by display_order,name";
    return DBUtil.run(sql);
  }

  // get the member display name in the format specified in Config.displayNameFormat
  public String getDisplayName() {
    return getDisplayName(getName1(),getName2());
  }
  public static String getDisplayName(String name1, String name2) {
    // Every occurrence of each placeholder is replaced, e.g. template "[n2] [n1]" with name1 "X"
    // and name2 "Y" gives "Y X"; a template without placeholders comes back unchanged.
    String display_name_str= Config.getS(Config.displayNameFormat);
    display_name_str=display_name_str.replace("[n1]",name1);
    display_name_str=display_name_str.replace("[n2]",name2);
    return display_name_str;
  }

  // get the member display name in the format specified in Config.displayNameShortFormat
  public String getDisplayNameShort() {
    return getDisplayNameShort(getName1(),getName2());
  }
  public static String getDisplayNameShort(String name1, String name2) {
    String display_name_str= Config.getS(Config.displayNameShortFormat);
    display_name_str=display_name_str.replace("[n1]",name1);
    display_name_str=display_name_str.replace("[n2]",name2);
    return display_name_str;
  }

  // create sql string to return the display name in the 'replace()' approache
  // the query must alias the member table as "mb"
  public static String getSelectDisplayNameSQL() {
    String display_name_str= Config.getS(Config.displayNameFormat);
    // Does the same substitution in SQL so that results can be sorted by display name; null names
    // become empty strings, and the leading comma lets this follow another selected column.
    return ",replace(replace('"+display_name_str+"','[n1]',coalesce(mb.name1,''))"+
      ",'[n2]',coalesce(mb.name2,'')) as "+ DISPLAY_NAME;
  }
  
  public static String getSelectDisplayNameShortSQL() {
    String display_name_str= Config.getS(Config.displayNameShortFormat);
    // Uses the same DISPLAY_NAME alias as the full form, so the ordering helper works with either.
    return ",replace(replace('"+display_name_str+"','[n1]',coalesce(mb.name1,''))"+
      ",'[n2]',coalesce(mb.name2,'')) as "+ DISPLAY_NAME;
  }
  
  public static String getOrderByDisplayNameSQL() {
    // Members with both names null sort last (the case yields 1 instead of 0), then rows sort by
    // display name, with member_id breaking ties; the query must select DISPLAY_NAME and alias the
    // member table as mb.
    return " order by case when mb.name1 is null and mb.name2 is null then 1 else 0 end,"+
      DISPLAY_NAME+",mb.member_id";
  }
}
