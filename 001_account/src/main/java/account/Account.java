/*
 * Maps one row of the ac_master table onto an object and offers static queries and writes on that
 * table. The int constructor stores the key and fills the fields at once through load. The static
 * insert and update methods each open their own DBConn, commit it, and report the outcome through
 * the returned key. The list queries return rows for pickers and searches, and search swaps the
 * type and status codes for display text before it returns.
 */
package account;

import database.DBConn;
import database.DBUtil;
import database.SQLWhereClause;

import java.util.ArrayList;

import system.SystemCode;

import util.RecordList;
import util.Tools;

public class Account{
   /**
    * A value of -1 means no row is loaded. The fields below keep their defaults when load finds no
    * match.
    */
   private int g_Ac_seq=-1;
   private String g_Id="";
   private String g_Is_parent="";
   private String g_Name="";
   private int g_Parent_ac_seq=-1;
   private String g_Type="";
   private String g_Status="";
   private String g_Remark="";
   
   public Account(){}
   
   /**
    * When no row has this key, every field except g_Ac_seq keeps its default value.
    */
   public Account(int ac_seq){
      g_Ac_seq=ac_seq;
      load();
   }
   
   public int getAc_seq(){return g_Ac_seq;}
   public String getId(){return g_Id;}
   public String getIs_parent(){return g_Is_parent;}
   public String getName(){return g_Name;}
   public int getParent_ac_seq(){return g_Parent_ac_seq;}
   public String getType(){return g_Type;}
   public String getStatus(){return g_Status;}
   public String getRemark(){return g_Remark;}
   
    /**
     * Only the first returned row is read. Nothing changes on an empty result.
     */
    private void load(){ 
      String sql="select * from ac_master where ac_seq=?";
      RecordList r=DBUtil.run(sql,new Integer(g_Ac_seq));
      if(!r.isEmpty()){
         r.setCurrentRow(0);
         g_Id=r.getS("id");
         g_Is_parent=r.getS("is_parent");
         g_Name=r.getS("name");
         g_Parent_ac_seq=r.getI("parent_ac_seq");
         g_Type=r.getS("type");
         g_Status=r.getS("status");
         g_Remark=r.getS("remark");
      }
   } 
   
   /**
    * The key comes from DBUtil.getNextValueFor on the same connection as the insert, so both steps
    * fall under one commit. The new key is returned only when the connection reports success;
    * otherwise the result is -1.
    */
   public static int insert(String id,String is_parent,String name,
         int parent_ac_seq,String type,String status,String remark){
      String sql="insert into ac_master("+
         " ac_seq,id,is_parent,name,parent_ac_seq,type,status,"+
         "remark)values(?,?,?,?,?,?,?,?)";
      DBConn conn=new DBConn();
      int ac_seq=DBUtil.getNextValueFor("ac_seq",conn);
      Object[] pvs={new Integer(ac_seq),id,is_parent,name,new Integer(parent_ac_seq),
            type,status,remark};
      DBUtil.run(sql,pvs,conn);
      conn.commit();
      return (conn.isSuccessful() ? ac_seq : -1);
   } 
   
   /**
    * Returns the ac_seq that was passed in when the connection reports success, and -1 otherwise.
    */
   public static int update(int ac_seq,String id,String is_parent,String name,
         int parent_ac_seq,String type,String status,String remark){
      String sql=
         "update ac_master set "+
         "id=?,is_parent=?,name=?,"+
         "parent_ac_seq=?,type=?,status=?,"+
         "remark=? where ac_seq=?";
      // ac_seq goes last because it binds the final placeholder, the one in the where clause.
      Object[] pvs={id,is_parent,name,new Integer(parent_ac_seq),type,status,
         remark,new Integer(ac_seq)};
      DBConn conn=new DBConn();
      DBUtil.run(sql,pvs,conn);
      conn.commit();
      return (conn.isSuccessful() ? ac_seq : -1);
   }
   
   /**
    * The name column joins id and name with a space, so id 1000 with name Cash comes back as "1000
    * Cash".
    */
   public static ArrayList getAllParentAccounts(){
      String sql=
         "select distinct ac_seq,id,id||' '||name as name "+
         "from ac_master where is_parent='Y' order by id";
      return DBUtil.run(sql);
   }
   
   /**
    * Same shape as the parent list, but it keeps only leaf accounts whose status is 'A'.
    */
   public static ArrayList getAllChildAccounts(){
      String sql=
         "select distinct ac_seq,id,id||' '||name as name "+
         "from ac_master where is_parent='N' and status='A' order by id";
      return DBUtil.run(sql);
   }
   
   public static ArrayList getAllAccounts(){
      String sql=
         "select ac_seq,id,name,type,is_parent,parent_ac_seq,status,remark "+
         "from ac_master order by id";
      return DBUtil.run(sql);
   }
   
   /**
    * Returns the ac_seq of the first matching row, or -1 when there is none.
    */
   public static int getAc_seq(String id){
      String sql="select ac_seq from ac_master where id=?";
      RecordList r=DBUtil.run(sql,id);
      return (!r.isEmpty() ? r.getI("ac_seq",0) : -1);
   }
   
   public static boolean existChild(int ac_seq){
      // A key of -1 means no account, so the query is skipped.
      if(ac_seq==-1)return false;
      String sql="select 'x' as col from ac_master where parent_ac_seq=?";
      RecordList r=DBUtil.run(sql,new Integer(ac_seq));
      // True as soon as any row names this account as its parent.
      return (!r.isEmpty() ? true : false);
   }
   
   /**
    * Both conditions compare with case-insensitive LIKE. Each input goes through Tools.pad before
    * binding, and SQLWhereClause supplies both the condition text and the values in matching
    * order.
    */
   public static ArrayList search(String id,String name){
      SQLWhereClause clause=new SQLWhereClause("where",
         new String[]{
            "lower(ac.ID) like lower(?)",
            "lower(ac.NAME) like lower(?)"
         },
         new String[]{
            Tools.pad(id),
            Tools.pad(name)
         }
      );
      // At most 1000 rows come back, ordered by id.
      String sql="select ac_seq,id,name,type,status,remark "+
         "from ac_master as ac"+clause.getConds()+" order by id"+
         " limit 1000";
      RecordList r=DBUtil.run(sql,clause.getPrepValues());
      // Each row's type and status are overwritten in place with SystemCode text, so callers
      // receive display strings rather than codes.
      for(int i=0;i<r.size();i++){
         r.setCurrentRow(i);
         String accountType=r.getS("type");
         r.setS("type",SystemCode.getAccount(accountType));
         r.setS("status",SystemCode.getStatus(r.getS("status")));
      }
      return r;
   }
   
   /**
    * Leaf accounts whose type is 'C', labelled as "id name".
    */
   public static ArrayList getAccountsOfPLRetainedGroup(){
      String sql= 
         "select am.ac_seq,am.id ||' '||am.name as name "+
         "from ac_master am  where  is_parent='N' and type='C' order by am.id";
      return DBUtil.run(sql);
   }
   
}
