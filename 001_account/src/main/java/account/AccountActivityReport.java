/*
 * Builds a spreadsheet activity report for leaf accounts over a date range, entirely within the
 * constructor. getData runs first: it selects the accounts, loads their ledger lines into g_Items,
 * and writes a brought-forward debit and credit onto each account row. The constructor then writes
 * a header and, for each account, a block of dated lines, formula totals and balances, and finally
 * calls genPrintout. The posted flag decides whether lines come from ac_ledger or ac_ledger_vw,
 * and also how the brought-forward amounts are derived.
 */
package account;

import database.DBUtil;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.StringTokenizer;

import printout.xls.ExcelCellFormat;
import printout.xls.ExcelFormat;
import printout.xls.ExcelFormula;
import printout.xls.ExcelPrintout;

import system.Config;
import system.Lang;
import system.SystemCode;

import util.Arith;
import util.ArrayUtil;
import util.TimeUtil;

public class AccountActivityReport{
   /**
    * Cell format used for the account name cells.
    */
   public ExcelCellFormat WF=new ExcelCellFormat(
      ExcelCellFormat.STRING,ExcelFormat.WF);
   
   /**
    * Rows carrying AC_SEQ, ID, NAME and STATUS, plus the BF_DEBIT and BF_CREDIT values that
    * getData adds.
    */
   private ArrayList g_Accounts;
   /**
    * Ledger rows for every selected account, sorted by ac_seq, date and id.
    */
   private ArrayList g_Items;
   
   public AccountActivityReport(String start_ac_id,String end_ac_id,String ac_ids,
         Timestamp start_date,Timestamp end_date,boolean posted,boolean show_no_trans){
      // This must run first, because the header reports g_Accounts.size().
      getData(start_ac_id,end_ac_id,ac_ids,start_date,end_date,posted);
      ExcelPrintout p=new ExcelPrintout(ExcelFormat.PA4,
         new int[]{25,40,65,25,25});
      p.addHeader(Config.getS(Config.companyName),Lang.set("Account Activity Report"),
         new String[]{
            Lang.set("Code: ")+(ac_ids.equals("")?"All":ac_ids),
            Lang.set("Total Accounts: ")+g_Accounts.size(),
            Lang.set("Date: ")+TimeUtil.getStringByDate(start_date)+
               Lang.set(" to ")+TimeUtil.getStringByDate(end_date),
            Lang.set("Data source: ")+
               (posted ? Lang.set("Posted Data") : Lang.set("Raw Data"))
            
         }
      );
      int row=p.getRowNumAfterHeader();
      p.addCell(0,row,Lang.set("Date"),p.TL);
      p.addCell(1,row,Lang.set("Name"),p.TL);
      p.addCell(2,row,Lang.set("Remark"),p.TL);
      p.addCell(3,row,Lang.set("Debit(")+Config.getS(Config.currencyCode)+")",p.TR);
      p.addCell(4,row,Lang.set("Credit(")+Config.getS(Config.currencyCode)+")",p.TR);
      for(int i=0;i<g_Accounts.size();i++){
         int ac_seq=ArrayUtil.getInt("AC_SEQ",i,g_Accounts);
         String ac_id=ArrayUtil.getString("ID",i,g_Accounts);
         String name=ArrayUtil.getString("NAME",i,g_Accounts);
         String status=ArrayUtil.getString("STATUS",i,g_Accounts);
         double bf_debit=ArrayUtil.getDouble("BF_DEBIT",i,g_Accounts);
         double bf_credit=ArrayUtil.getDouble("BF_CREDIT",i,g_Accounts);
         // Picks out the ledger rows that belong to this account.
         ArrayList items=ArrayUtil.getGroupItems(
            g_Items,"AC_SEQ",new Integer(ac_seq));
         // An account with lines is always printed. An account without lines is printed only when
         // show_no_trans is set and its status is not SystemCode.STATUS__D.
         if((!items.isEmpty() || show_no_trans) &&
            !(items.isEmpty() && status.equals(SystemCode.STATUS__D))){
            row++;
            p.addCell(0,row,Lang.set("Code:"));
            p.addCell(1,row,ac_id+" "+name,WF);
            for(int j=0;j<items.size();j++){
               String doc_id=ArrayUtil.getString("ID",j,items);
               Timestamp date=ArrayUtil.getTimestamp("DATE",j,items);
               String remark=ArrayUtil.getString("REMARK",j,items);
               String cheque_no=ArrayUtil.getString("CHEQUE_NO",j,items);
               double debit=ArrayUtil.getDouble("DEBIT",j,items);
               double credit=ArrayUtil.getDouble("CREDIT",j,items);
               row++;
               p.addCell(0,row,date);
               p.addCell(1,row,doc_id);
               // A cheque or reference number is appended to the remark only when one is present.
               p.addCell(2,row,remark+(
                  !cheque_no.equals("") ? Lang.set("Cheque/Ref#:")+cheque_no:""));
               // Zero amounts are left blank. The SUM formulas below treat blank cells as zero.
               if(debit!=0)p.addCell(3,row,debit);
               if(credit!=0)p.addCell(4,row,credit);
            }
            //item total
            int first_item_row=items.isEmpty() ? row : row-items.size()+1;
            int last_item_row=row;
            row++;
            int item_total_row=row;
            p.addCell(2,row,Lang.set("Total:"),p.AR);
            // Totals are written as formulas, so they follow any edit made to the line amounts in
            // the sheet.
            p.addCell(3,row,ExcelFormula.sum(3,first_item_row,3,last_item_row),p.BTBD);
            p.addCell(4,row,ExcelFormula.sum(4,first_item_row,4,last_item_row),p.BTBD);
            row++;
            p.addCell(1,row,ac_id+" "+name,WF);
            row++;
            int bf_row=row;
            p.addCell(0,row,Lang.set("B/F Balance:"),p.AR);
            // Written as a fixed number, not a formula. For example, bf_debit 500 and bf_credit
            // 200 give 300, a net debit.
            p.addCell(1,row,Arith.sub(bf_debit,bf_credit),p.FORMAT_DOUBLE);
            row++;
            int item_bal_row=row;
            p.addCell(0,row,Lang.set("Item Total:"),p.AR);
            // Debit total minus credit total, both taken from item_total_row.
            p.addCell(1,row,ExcelFormula.sub(3,item_total_row,4,item_total_row),
               p.FORMAT_DOUBLE);
            p.addCell(2,row,Lang.set("Total Item:"),p.AR);
            p.addCell(3,row,String.valueOf(items.size()));            
            //total
            row++;
            p.addCell(0,row,Lang.set("Total Balance:"),p.AR);
            // Adds the B/F balance to the item balance, both held in column 1.
            p.addCell(1,row,
               ExcelFormula.add(1,bf_row,1,item_bal_row),p.BTBD);
            // Leaves one blank row before the next account block.
            row+=2;
         }
      }
      p.genPrintout();      
   }
   
   private void getData(String start_ac_id,String end_ac_id,String ac_ids,
         Timestamp start_date,Timestamp end_date,boolean posted){
      g_Accounts=getAccounts(start_ac_id,end_ac_id,ac_ids);
      // These keys feed the IN list of every query that follows.
      ArrayList ac_seqs=ArrayUtil.getCol(g_Accounts,"AC_SEQ");
      g_Items=getItems(ac_seqs,start_date,end_date,posted);
      // For posted data, the balance is the sum of ac_balance for months ending before the start
      // date, plus posted ledger lines from the first day of the start month up to the start date.
      // If the start date is the 1st, the second part covers no days.
      if(posted){
         //balances of months ending before the start date
         ArrayList b4_month_balances=getBalanceBeforeStartMonth(ac_seqs,start_date);
         //ledger sums from the start of the month up to the start date
         ArrayList b4_start_date_balances=getSumOfStartMonthToStartDate(ac_seqs,start_date);
         for(int i=0;i<g_Accounts.size();i++){
            int ac_seq=ArrayUtil.getInt("AC_SEQ",i,g_Accounts);
            double bf_debit=0.00;
            double bf_credit=0.00;
            // indexOf gives -1 when an account has no aggregate row, and its amount then stays at
            // 0.
            int k=ArrayUtil.indexOf("AC_SEQ",new Integer(ac_seq),b4_month_balances);
            if(k!=-1){                                 
               bf_debit=Arith.add(bf_debit,ArrayUtil.getDouble("DEBIT",k,b4_month_balances));
               bf_credit=Arith.add(bf_credit,ArrayUtil.getDouble("CREDIT",k,b4_month_balances));
            }
            k=ArrayUtil.indexOf("AC_SEQ",new Integer(ac_seq),b4_start_date_balances);
            if(k!=-1){
               bf_debit=Arith.add(bf_debit,ArrayUtil.getDouble("DEBIT",k,b4_start_date_balances));
               bf_credit=Arith.add(bf_credit,ArrayUtil.getDouble("CREDIT",k,b4_start_date_balances));
            }
            ArrayUtil.setDouble("BF_DEBIT",bf_debit,i,g_Accounts);
            ArrayUtil.setDouble("BF_CREDIT",bf_credit,i,g_Accounts);
         }         
         
      }else{                                       
         //ledger balance<bf date
         ArrayList bring_forwards=getBringForwards(ac_seqs,start_date);
         for(int i=0;i<g_Accounts.size();i++){
            int ac_seq=ArrayUtil.getInt("AC_SEQ",i,g_Accounts);
            double bf_debit=0.00;
            double bf_credit=0.00;
            int k=ArrayUtil.indexOf("AC_SEQ",new Integer(ac_seq),bring_forwards);
            if(k!=-1){                                 
               bf_debit=Arith.add(bf_debit,ArrayUtil.getDouble("DEBIT",k,bring_forwards));
               bf_credit=Arith.add(bf_credit,ArrayUtil.getDouble("CREDIT",k,bring_forwards));
            }
            ArrayUtil.setDouble("BF_DEBIT",bf_debit,i,g_Accounts);
            ArrayUtil.setDouble("BF_CREDIT",bf_credit,i,g_Accounts);
         }
      }
   }
   
   /**
    * A comma-separated ac_ids becomes an IN list, while any range bounds passed in still apply. A
    * single id without a comma becomes both bounds, so "A1" turns into id>=A1 and id<=A1. Only
    * leaf accounts are selected.
    */
   private static ArrayList getAccounts(String start_ac_id,String end_ac_id,String ac_ids){
      ArrayList separate_ac_ids=new ArrayList();
      if(!ac_ids.equals("")){
         if(ac_ids.indexOf(",")>=0){
            StringTokenizer st=new StringTokenizer(ac_ids,",");
            while(st.hasMoreTokens())separate_ac_ids.add(st.nextToken());
         }else{
            start_ac_id=ac_ids;
            end_ac_id=ac_ids;
         }
      }
      ArrayList params=new ArrayList();
      // Parameters are added in the same order as their placeholders, start bound before end
      // bound.
      if(!start_ac_id.equals(""))params.add(start_ac_id);
      if(!end_ac_id.equals(""))params.add(end_ac_id);
      String sql="select ac_seq,id,name,status from"+
         " ac_master where is_parent='N'"+
         (!start_ac_id.equals("") ? " and id>=?" : "")+
         (!end_ac_id.equals("") ? " and id<=?" : "")+
         (!separate_ac_ids.isEmpty() ? 
            " and id in"+DBUtil.getSQLInValues(separate_ac_ids) : "")+
         " order by id";
      // A query with no bounds has no placeholders, so it runs without parameters.
      return params.isEmpty() ? DBUtil.run(sql) : DBUtil.run(sql,params.toArray());
   }
   
   private static ArrayList getItems(
         ArrayList ac_seqs,Timestamp start_date,Timestamp end_date,boolean posted){
      String sql="select ac_seq,date,id,"+
         "debit,credit,cheque_no,remark from"+
         (posted ? " ac_ledger" : " ac_ledger_vw")+" where"+
         " date>=?"+
         " and date<?"+
         " and ac_seq in"+DBUtil.getSQLInValues(ac_seqs)+
         " order by ac_seq,date,id";
      // The upper bound is end_date adjusted by 1 and compared with a strict <, so the range is
      // meant to include lines dated on the end day.
      return DBUtil.run(sql,new Object[]{start_date,
         TimeUtil.adjustDate(end_date,1)});
   }
   
   private static ArrayList getBalanceBeforeStartMonth(
         ArrayList ac_seqs,Timestamp start_date){
      // Manual adjustments are added to each side before the month balances are summed.
      String sql="select acb.ac_seq as ac_seq,sum(acb.debit+acb.adj_debit) as debit,"+
         "sum(acb.credit+acb.adj_credit) as credit "+
         "from ac_balance acb,ac_month acm where"+
            " acb.ac_month_seq=acm.ac_month_seq and"+
            " acm.end_date<?"+
            " and acb.ac_seq in"+DBUtil.getSQLInValues(ac_seqs)+
            " group by acb.ac_seq";
      return DBUtil.run(sql,start_date);
   }
      
   private static ArrayList getSumOfStartMonthToStartDate(
         ArrayList ac_seqs,Timestamp start_date){
      String sql="select ac_seq,sum(debit) as debit,sum(credit) as credit from"+
         " ac_ledger where"+
            " date>=?"+
            " and date<?"+
            " and ac_seq in"+DBUtil.getSQLInValues(ac_seqs)+
            " group by ac_seq";
      // Covers the span from the first day of start_date's month up to, but not including,
      // start_date.
      return DBUtil.run(sql,new Object[]{
         TimeUtil.getMonthStartDay(start_date),start_date});
         
   }   
      
   /**
    * The raw view has no monthly balances, so everything before the start date is summed directly.
    */
   private static ArrayList getBringForwards(ArrayList ac_seqs,Timestamp start_date){
      String sql="select ac_seq,sum(debit) as debit,sum(credit) as credit from"+
         " ac_ledger_vw where date<?"+
         " and ac_seq in"+DBUtil.getSQLInValues(ac_seqs)+
         " group by ac_seq";
      return DBUtil.run(sql,start_date);
   }
}
