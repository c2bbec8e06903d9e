package account;

import java.math.BigDecimal;
import java.util.ArrayList;

import printout.xls.ExcelFormat;
import printout.xls.ExcelPrintout;

import system.Config;
import system.Lang;
import system.SystemCode;

import util.Arith;
import util.ArrayListCreator;
import util.ArrayUtil;
import util.TimeUtil;

//=========================
// TrialBalance
//=========================
public class TrialBalance
{
 private ArrayList g_Accounts=null;
 private ExcelPrintout g_Printout=null;
 private ArrayList g_Bf_balances=null;
 private ArrayList g_Period_balances=null;

 private int g_Row=0;
 private boolean g_Show_id=false;
 private boolean g_Show_group_total=false;
 private boolean g_Show_zero_ac=false;

 private double g_Ttl_bf_debit=0.0;
 private double g_Ttl_bf_credit=0.0;
 private double g_Ttl_month_debit=0.0;
 private double g_Ttl_month_credit=0.0;

 private static final String INDENT="  ";

 //-------------------------
 // Constructor
 //-------------------------
 public TrialBalance
 (int start_acm_seq,int end_acm_seq,boolean show_id,boolean show_group_total,boolean show_zero_ac)
 {
  g_Show_id=show_id;
  g_Show_group_total=show_group_total;
  g_Show_zero_ac=show_zero_ac;

  //Get start and end month/date
  AccountMonth start_month=new AccountMonth(start_acm_seq);
  AccountMonth end_month=new AccountMonth(end_acm_seq);

  //Get all accounts
  g_Accounts=Account.getAllAccounts();
  //Get balances from B/F and given period
  ArrayList ac_seqs=ArrayUtil.getCol(g_Accounts,"AC_SEQ");
  // The B/F balance is taken as of the day before the start month begins.
  g_Bf_balances=AccountBalance.getBfBalances
  (TimeUtil.adjustDate(start_month.getStart_date(),-1),ac_seqs);
  // The period starts at the end date of the start month.
  g_Period_balances=AccountBalance.getPeriodBalances
  (start_month.getEnd_date(),end_month.getEnd_date(),ac_seqs);

  //Start to generate printout
  g_Printout=new ExcelPrintout(ExcelFormat.PA4,new int[]{42,24,24,22,22,24,24});
  //Add header
  g_Printout.addHeader
  (Config.getS(Config.companyName)
  ,Lang.set("Trial Balance")
  ,new String[]
   {
    Lang.set("Period: ")+
    TimeUtil.getStringByDate(start_month.getStart_date())+
    " - "+TimeUtil.getStringByDate(end_month.getEnd_date())
    ,Lang.set("Total A/C: ")+g_Period_balances.size()
   }
  );
  // The first table row goes right below the header. printTypeAccounts adds a row first, which
  // leaves a blank line under the column titles.
  g_Row=g_Printout.getRowNumAfterHeader();

  //Add column header
  g_Printout.addCell(0,g_Row,Lang.set("A/C"),g_Printout.TL);
  g_Printout.addCell
  (1,g_Row,Lang.set("B/F Debit(")+Config.getS(Config.currencyCode)+")"
  ,g_Printout.TR);
  g_Printout.addCell
  (2,g_Row,Lang.set("B/F Credit(")+Config.getS(Config.currencyCode)+")"
  ,g_Printout.TR);
  g_Printout.addCell
  (3,g_Row,Lang.set("Cur. Debit(")+Config.getS(Config.currencyCode)+")"
  ,g_Printout.TR);
  g_Printout.addCell
  (4,g_Row,Lang.set("Cur. Credit(")+Config.getS(Config.currencyCode)+")"
  ,g_Printout.TR);
  g_Printout.addCell(5,g_Row
  ,Lang.set("Ttl. Debit(")+Config.getS(Config.currencyCode)+")"
  ,g_Printout.TR);
  g_Printout.addCell(6,g_Row
  ,Lang.set("Ttl. Credit(")+Config.getS(Config.currencyCode)+")"
  ,g_Printout.TR);

  //Print Accounts
  printTypeAccounts(g_Accounts);

  //Calculate total of debit and credit balances
  double ttl_all_debit=Arith.add(g_Ttl_bf_debit,g_Ttl_month_debit);
  double ttl_all_credit=Arith.add(g_Ttl_bf_credit,g_Ttl_month_credit);

  //Print totals
  g_Row++;
  g_Printout.addCell
  (0,g_Row,Lang.set("Total(")+Config.getS(Config.currencyCode)+")"
  ,g_Printout.AR);
  g_Printout.addCell(1,g_Row,g_Ttl_bf_debit,g_Printout.BTBD);
  g_Printout.addCell(2,g_Row,g_Ttl_bf_credit,g_Printout.BTBD);
  g_Printout.addCell(3,g_Row,g_Ttl_month_debit,g_Printout.BTBD);
  g_Printout.addCell(4,g_Row,g_Ttl_month_credit,g_Printout.BTBD);
  g_Printout.addCell(5,g_Row,ttl_all_debit,g_Printout.BTBD);
  g_Printout.addCell(6,g_Row,ttl_all_credit,g_Printout.BTBD);

  //Generate printout
  g_Printout.genPrintout();
 }

 //-------------------------
 // Print group accounts grouped by PARENT_AC_SEQ
 //-------------------------
 private void printTypeAccounts(ArrayList type_acs)
 {
  //Get group first level acs
  ArrayList first_level_acs=ArrayUtil.getGroupItems
  (type_acs,"PARENT_AC_SEQ",new Integer(-1));

  //Get totals of items under group
  g_Row++;
  // This list collects the top-level totals. It is not read afterwards, because the grand totals
  // come from the g_Ttl fields.
  ArrayList self_totals=getNewEmptyTotals();
  //Print group accounts
  printGroupAccounts(0,first_level_acs,self_totals);
 }

 //-------------------------
 // Print group account
 //-------------------------
 private void printGroupAccounts(int level,ArrayList group_acs,ArrayList parent_totals)
 {
  //Print each group account
  int ac_seq=-1;
  String is_parent=null;
  String id=null;
  String name=null;
  String id_name=null;
  boolean is_debit;
  String status=null;
  // Reset for every account in the loop; a parent account takes these from its children's totals
  // instead of the balance lists.
  double bf_bal=0.0;
  double month_bal=0.0;
  double all_bal=0.0;
  int index=-1;
  ArrayList next_level_acs=null;
  ArrayList self_totals=null;
  String has_child=null;
  int row=0;

  for(int i=0;i<group_acs.size();i++)
  {
   //Get ac info
   ac_seq=ArrayUtil.getInt("AC_SEQ",i,group_acs);
   is_parent=ArrayUtil.getString("IS_PARENT",i,group_acs);
   id=ArrayUtil.getString("ID",i,group_acs);
   name=ArrayUtil.getString("NAME",i,group_acs);
   id_name=getIndent(level)
   +(g_Show_id?id+" ":"")+name;
   is_debit=isDebit(ArrayUtil.getString("TYPE",i,group_acs));
   status=ArrayUtil.getString("STATUS",i,group_acs);

   //Increase row num
   g_Row++;
   row=g_Row;

   //Show segment account obtain balance
   //Show group account only obtain first level totals
   if(is_parent.equals("N"))
   {
    //Find B/F balances
    index=ArrayUtil.indexOf
    ("AC_SEQ",new Integer(ac_seq),g_Bf_balances);
    // An account with no row in the B/F list counts as zero, so every account is still visited and
    // can still be shown when zero accounts are shown.
    bf_bal=(index!=-1?
    ArrayUtil.getDouble("BALANCE",index,g_Bf_balances):0.0
    );
    //Find Period balances
    index=ArrayUtil.indexOf("AC_SEQ",new Integer(ac_seq)
    ,g_Period_balances);
    month_bal=(index!=-1?
    ArrayUtil.getDouble("BALANCE",index,g_Period_balances):0.0
    );

    //Compute total of B/F and period
    all_bal=Arith.add(bf_bal,month_bal);

    //Add to corresponding total
    if(is_debit)
    {
     g_Ttl_bf_debit=Arith.add(g_Ttl_bf_debit,bf_bal);
     g_Ttl_month_debit=Arith.add(g_Ttl_month_debit,month_bal);
    }
    else
    {
     // Credit balances are subtracted, so credit totals stay positive when stored balances are
     // negative. For example, balances -100 and -50 give a credit total of 150.
     g_Ttl_bf_credit=Arith.sub(g_Ttl_bf_credit,bf_bal);
     g_Ttl_month_credit=Arith.sub(g_Ttl_month_credit,month_bal);
    }

    //Skip empty balance ac
    if(!g_Show_zero_ac&&(bf_bal==0.0)&&(month_bal==0.0))
    {
     // The row number was advanced before the skip test, so it is handed back to avoid a blank
     // line. The account's balances were still added to the grand totals above.
     g_Row--;
     continue;
    }

    //Skip empty balance account of status D
    if(status.equals(SystemCode.STATUS__D)&&(bf_bal==0.0)&&(month_bal==0.0))
    {
     g_Row--;
     continue;
    }
   }
   else
   {
    //Get next level accounts
    next_level_acs=ArrayUtil.getGroupItems
    (g_Accounts,"PARENT_AC_SEQ",new Integer(ac_seq));

    //Print next level account
    self_totals=getNewEmptyTotals();
    // Recursion builds a depth-first printout: each parent's row is reserved before its children
    // and filled in after them, using the saved row number.
    printGroupAccounts(level+1,next_level_acs,self_totals);

    //Get totals from next level
    bf_bal=ArrayUtil.getDouble("BF_BAL",0,self_totals);
    month_bal=ArrayUtil.getDouble("MONTH_BAL",0,self_totals);
    all_bal=Arith.add(bf_bal,month_bal);
    has_child=ArrayUtil.getString("HAS_CHILD",0,self_totals);

    //Skip parent account without printed child
    if(!g_Show_zero_ac&&has_child.equals("N"))
    {
     g_Row--;
     continue;
    }

    //Skip parent account of status D without printed child
    if(status.equals(SystemCode.STATUS__D)&&has_child.equals("N"))
    {
     g_Row--;
     continue;
    }
   }

   //Show account id and name
   g_Printout.addCell(0,row,id_name);

   // A parent's totals are printed only when group totals are asked for, but they are still passed
   // up to its own parent below.
   if(is_parent.equals("N")||g_Show_group_total)
   {
    //Show debit record
    if(is_debit&&(bf_bal!=0.0))
    {
     g_Printout.addCell(1,row,bf_bal);
    }
    if(!is_debit&&(bf_bal!=0.0))
    {
     // Credit balances are stored with the opposite sign, so they are negated for display. For
     // example, -250 is shown as 250 in the credit column.
     g_Printout.addCell(2,row,Arith.mul(-1.0,bf_bal));
    }
    if(is_debit&&(month_bal!=0.0))
    {
     g_Printout.addCell(3,row,month_bal);
    }
    if(!is_debit&&(month_bal!=0.0))
    {
     g_Printout.addCell(4,row,Arith.mul(-1.0,month_bal));
    }
    if(is_debit&&(all_bal!=0.0))
    {
     g_Printout.addCell(5,row,all_bal);
    }
    if(!is_debit&&(all_bal!=0.0))
    {
     g_Printout.addCell(6,row,Arith.mul(-1.0,all_bal));
    }
   }

   //Add ac total to parent total
   ArrayUtil.addDouble("BF_BAL",bf_bal,0,parent_totals);
   ArrayUtil.addDouble("MONTH_BAL",month_bal,0,parent_totals);
   ArrayUtil.setString("HAS_CHILD","Y",0,parent_totals);
  }
 }

 //-------------------------
 // Get total records
 //-------------------------
 private ArrayList getNewEmptyTotals()
 {
  // Column names are lower case here but are read back in upper case above, so the lookup relies
  // on ArrayUtil matching names without regard to case.
  ArrayListCreator creator=new ArrayListCreator
  (new String[]{"bf_bal","month_bal","has_child"});
  creator.add(new Object[]{new BigDecimal(0),new BigDecimal(0),"N"});
  return creator.getArrayList();
 }

 //-------------------------
 // Return true when account is debit type
 //-------------------------
 private boolean isDebit(String type)
 {
  // Only types "A" and "E" count as debit. Any other type code, including an unknown one, is
  // treated as credit.
  if(type.equals("A")||(type.equals("E")))
  {
   return true;
  }
  return false;
 }

 //-------------------------
 // Get indentation
 //-------------------------
 private String getIndent(int level)
 {
  StringBuffer indent=new StringBuffer();
  for(int i=0;i<level;i++)
  {
   indent.append(INDENT);
  }
  return indent.toString();
 }
}
