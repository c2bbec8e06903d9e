/*
 * Reads and writes the account lines of one voucher template in the vou_template_item table. The
 * constructor loads the lines for a given sequence on its own DBConn and commits, and getItems
 * hands that list to the caller. The static update takes an edited list and the caller's
 * connection, compares it with the stored rows by item sequence, then deletes, updates and inserts
 * row by row. That path never commits, so finishing the transaction is left to whoever owns the
 * connection.
 */
package account;

import database.DBConn;
import database.DBUtil;

import java.math.BigDecimal;

import util.RecordList;
import util.RecordListSet;

public class VouTemplateItem 
{
   private int g_Vou_template_seq=-1;
   private RecordList   g_Items=null;
   
   /**
    * These column names are also the keys of each RecordList row, which the dialog uses to build
    * and read items.
    */
   public static String VOU_TEMPLATE_ITEM_SEQ="vou_template_item_seq";  
   public static String VOU_TEMPLATE_SEQ="vou_template_seq";
   public static String AC_SEQ = "ac_seq";
   public static String DEBIT="debit";
   public static String CREDIT="credit";
   public static String CHEQUE_NO="cheque_no";
   public static String REMARK="remark";
   
   public VouTemplateItem(int vou_template_seq)
   {
      g_Vou_template_seq=vou_template_seq;   
      DBConn conn = new DBConn();
      
      g_Items=load(g_Vou_template_seq,conn);
      // The commit ends the transaction in which the read ran.
      conn.commit();   
   }
   
   public RecordList getItems()
   {     
      return g_Items;
   }
   
   private static RecordList load(int vou_template_seq,DBConn conn) 
   {
      String sql = "select vou_template_item_seq,vou_template_seq,ac_seq,debit,credit,cheque_no,remark " +
    		  "from vou_template_item "+
                   "where vou_template_seq=?";
      return  DBUtil.run(sql, vou_template_seq,conn);
   }
 
   /**
    * Works in three passes. Stored rows missing from the edited list are deleted. Rows present in
    * both are rewritten from the edited values. Rows only in the edited list are inserted. For
    * example, with stored keys 5 and 6 and an edited list holding 6 and a new -1 row, the passes
    * would delete 5, update 6 and insert one row.
    */
   public static void update(int vou_template_seq,RecordList items, DBConn conn) 
   {
      RecordList   old_items=load(vou_template_seq,conn);
      
      RecordListSet diff = new RecordListSet(old_items, items,new String[] { VOU_TEMPLATE_ITEM_SEQ });
     
      RecordList records = diff.getLeftOnly();
      for (int i = 0; i < records.size(); i++) 
      {
         int vou_template_item_seq = records.getI(VOU_TEMPLATE_ITEM_SEQ, i);
         delete(vou_template_item_seq, conn);
      }
            
      records = diff.getIntersectOfRight();
     
      for (int i = 0; i < records.size(); i++) 
      {
         records.setCurrentRow(i);
         update(
               records.getI(VOU_TEMPLATE_ITEM_SEQ),
               records.getI(AC_SEQ),
               records.getD(DEBIT),
               records.getD(CREDIT),
			   records.getS(CHEQUE_NO),
			   records.getS(REMARK),
               conn);
      }
      
      records = diff.getRightOnly();
      for (int i = 0; i < records.size(); i++) 
      {
         records.setCurrentRow(i);      
         insert(vou_template_seq,
               records.getI(AC_SEQ),
               records.getD(DEBIT),
               records.getD(CREDIT),
			   records.getS(CHEQUE_NO),
			   records.getS(REMARK),
			   conn);     
      } 
   }
  
   private static void insert(int vou_template_seq,int ac_seq,double debit,double credit,String cheque_no,String remark,DBConn conn) 
   {
      String sql = "insert into vou_template_item( vou_template_item_seq,vou_template_seq,ac_seq,debit,credit,cheque_no,remark)" +
              "values(?,?,?,?,?,?,?)";
      // Each inserted row gets a fresh key from DBUtil.getNextValueFor, so any sequence the
      // incoming row carried is ignored.
      int vou_template_item_seq = DBUtil.getNextValueFor(VOU_TEMPLATE_ITEM_SEQ,conn);
      DBUtil.run(sql, new Object[] { new Integer(vou_template_item_seq),new Integer(vou_template_seq), new Integer(ac_seq),
    		                         new BigDecimal(debit),new BigDecimal(credit),cheque_no,remark},conn);
    }
  
   private static void update(int vou_template_item_seq,int ac_seq,double debit,double credit,String cheque_no,String remark,DBConn conn) 
   {
      // The template sequence is not part of the SET list, so an existing line stays with its
      // template.
      String sql = "update vou_template_item set ac_seq=?,debit=?,credit=?,cheque_no=?,remark=? "+
                   "where vou_template_item_seq=?";
      DBUtil.run(sql, new Object[] { new Integer(ac_seq), new BigDecimal(debit),
    		                    new BigDecimal(credit),cheque_no,remark,new Integer(vou_template_item_seq)},conn);
   }

   private static void delete(int vou_template_item_seq,DBConn conn)
   {
      String sql = "delete from vou_template_item where vou_template_item_seq=?";
      DBUtil.run(sql, vou_template_item_seq,conn);
   }
}
