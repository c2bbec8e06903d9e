/*
 * Reads and writes voucher template headers in the vou_template table, and hands their items to
 * VouTemplateItem on the same connection. The int constructor loads the id and status for one
 * sequence number. The static insert and update each open a DBConn, write the header, write the
 * items, commit, and return the sequence or -1. Other helpers check id uniqueness, search
 * templates, list active templates and list the accounts a template may use.
 */
package account;

import database.DBConn;
import database.DBUtil;
import database.SQLWhereClause;

import java.util.ArrayList;

import system.SystemCode;

import util.RecordList;
import util.Tools;

//=========================
// VouTemplate
//=========================
public class VouTemplate
{
 /**
  * These defaults remain when no row matches the sequence.
  */
 private int g_Vou_template_seq=-1;
 private String g_Id="";
 private String g_Status="";

 /**
  * Column names used as keys when reading RecordList rows.
  */
 public static String VOU_TEMPLATE_SEQ="vou_template_seq";
 public static String ID="id";
 public static String STATUS="status";

 //-------------------------
 // Constructor
 //-------------------------
 public VouTemplate()
 {
 }

 //-------------------------
 // Constructor
 //-------------------------
 public VouTemplate(int vou_template_seq)
 {
  // Set before load because the query binds this value.
  g_Vou_template_seq=vou_template_seq;
  load();
 }

 public int getVou_template_seq(){return g_Vou_template_seq;}
 public String getId(){return g_Id;}
 public String getStatus(){return g_Status;}

 //-------------------------
 // Load vou_template data
 //-------------------------
 private void load()
 {
  String sql=
  "select id,status "+
  "from vou_template "+
  "where vou_template_seq=?";

  RecordList records=DBUtil.run(sql,g_Vou_template_seq);
  // With no matching row, g_Id and g_Status stay empty strings.
  if(!records.isEmpty())
  {
   records.setCurrentRow(0);

   g_Id=records.getS(ID);
   g_Status=records.getS(STATUS);
  }
 }

 //-------------------------
 // Insert vou_template
 //-------------------------
 public static int insert
 (String id,String status,RecordList items)
 {
  String sql=
  "insert into vou_template( "+
  "vou_template_seq,id,status"+
  ")values(?,?,?)";

  //Open connection
  DBConn conn=new DBConn();

  //Get next vou_template_seq
  int vou_template_seq=DBUtil.getNextValueFor
  ("vou_template_seq",conn);

  // The sequence comes from the same connection, so the header and its items share one key.
  DBUtil.run
  (sql,new Object[]{new Integer(vou_template_seq),
   id,status},conn);

  //Add items
  VouTemplateItem.update(vou_template_seq,items,conn);

  // Commits only after both the header and the items are written, so they are saved together. The
  // method returns -1 whenever the connection does not report success.
  conn.commit();

  return conn.isSuccessful()?vou_template_seq:-1;
 }

 //-------------------------
 // Update vou_template
 //-------------------------
 public static int update
 (int vou_template_seq,String id,String status,RecordList items)
 {
  String sql=
  "update vou_template "+
  "set id=?,status=? "+
  "where vou_template_seq=?";

  //Open connection
  DBConn conn=new DBConn();

  DBUtil.run
  (sql,new Object[]{id,status,new Integer(vou_template_seq)},conn);

  //Update items
  VouTemplateItem.update(vou_template_seq,items,conn);

  // The header and items commit together here too, so a failure at either step returns -1.
  conn.commit();

  return conn.isSuccessful()?vou_template_seq:-1;
 }

 //-------------------------
 // Existing id
 //-------------------------
 public static boolean existID(String id,int vou_template_seq)
 {
  // The template's own sequence is excluded, so saving an edited template with its unchanged id is
  // not reported as a duplicate.
  String sql=
  "select 'x' as TMP "+
  "from vou_template "+
  "where id=? and vou_template_seq<>?";

  RecordList records=DBUtil.run(sql,new Object[]{id,new Integer(vou_template_seq)});

  return !records.isEmpty();
 }

 //-------------------------
 // Search
 //-------------------------
 public static RecordList search
 (String id,String ac_id)
 {
  //Set where clause
  SQLWhereClause clause=new SQLWhereClause("and"
  ,new String[]{
   "lower(vt.id) like lower(?)"
   ,"lower(ac.id) like lower(?)"
  }
  ,new Object[]{
   Tools.pad(id)
   ,Tools.pad(ac_id)
  }
  );

  // The inner joins list a template only if it has at least one item whose account matches. The
  // group by collapses each template to one row, and the result is capped at 1000.
  String sql=
  "select "+
  "vt.vou_template_seq,vt.id,vt.status "+
  "from vou_template vt,vou_template_item vti,ac_master ac "+
  "where vt.vou_template_seq=vti.vou_template_seq "+
  "and vti.ac_seq=ac.ac_seq"+clause.getConds()+" "+
  "group by vt.vou_template_seq,vt.id,vt.status "+
  "order by vt.id limit 1000";

  RecordList records=DBUtil.run(sql,clause.getPrepValues());

  //Convert status codes to display text
  for(int i=0;i<records.size();i++)
  {
   // Status codes are replaced by SystemCode.getStatus text, so callers receive display text
   // rather than codes.
   records.setCurrentRow(i);

   //Status
   records.setS(STATUS,SystemCode.getStatus(records.getS(STATUS)));
  }

  return records;
 }

 //------------------------------
 // Get active segment accounts and accounts used by this template
 //------------------------------
 public ArrayList getAllChildAccounts()
 {
  // Active leaf accounts are combined with the accounts this template already uses, so inactive or
  // parent accounts it references still appear. The union drops duplicates, and name is built as
  // the id, a space, then the name.
  String sql=
  "select distinct ac.ac_seq,ac.id,ac.id||' '||ac.name as name "+
  "from ac_master ac "+
  "where ac.is_parent='N' "+
  "and ac.status='A' "+
  "union "+
  "select voti.ac_seq,ac.id ,ac.id||' '||ac.name as name "+
  "from vou_template_item voti,ac_master ac "+
  "where voti.ac_seq=ac.ac_seq "+
  "and voti.vou_template_seq="+getVou_template_seq()+" "+
  "order by ac.id";

  return DBUtil.run(sql);
 }

 //-------------------------
 // Get all active vou_template
 //-------------------------
 public static RecordList getActiveTemplate()
 {
  // Only templates with status A are returned, sorted by id.
  String sql=
  "select "+
  "vou_template_seq,id "+
  "from vou_template "+
  "where status='"+SystemCode.STATUS__A+"' "+
  "order by id";

  return DBUtil.run(sql);
 }
}
