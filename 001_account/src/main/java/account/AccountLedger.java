/*
 * Copies ac_ledger_vw rows dated within a period into ac_ledger, tagged with the month sequence.
 * update deletes that month's rows first, so rerunning replaces the copy instead of duplicating
 * it. Copied dates start at start_date inclusive and stop before the adjusted end date.
 */
package account;

import database.DBConn;
import database.DBUtil;

import java.sql.Timestamp;

import util.TimeUtil;

public class AccountLedger
{
  public static void update(int ac_month_seq, Timestamp start_date, Timestamp end_date, DBConn conn)
  {
    String sql = "insert into ac_ledger( ac_month_seq,ac_doc_seq,ac_item_seq,doc_type,id,date,ac_seq,debit,credit,cheque_no,remark) select  ?,ac_doc_seq,ac_item_seq,doc_type,id,date,ac_seq,debit,credit,cheque_no,remark from ac_ledger_vw where date>=? and date<?";

    delete(ac_month_seq, conn);
    DBUtil.run(sql, new Object[] { new Integer(ac_month_seq), start_date, TimeUtil.adjustDate(end_date, 1) }, conn);
  }

  private static void delete(int ac_month_seq, DBConn conn)
  {
    String sql = "delete from ac_ledger where ac_month_seq=?";
    DBUtil.run(sql, new Object[] { new Integer(ac_month_seq) }, conn);
  }
}
