/*
 * Keeps per-month, per-account debit and credit totals in the ac_balance table and reads them back
 * for reports. An instance loads one row by month sequence. The static writers take a
 * caller-supplied DBConn. update rebuilds a month from ac_ledger_vw in delete-then-insert order.
 * updateAdjust and unadjust touch only the adjustment columns. The get…Balances queries add up
 * stored rows over ranges of ac_month.
 */
package account;

import database.DBConn;
import database.DBUtil;

import java.math.BigDecimal;
import java.sql.Timestamp;
import java.util.ArrayList;

import util.ArrayUtil;
import util.RecordList;
import util.TimeUtil;

public class AccountBalance
{
  //g: global
  private int g_Ac_month_seq = -1;
  /**
   * -1 marks a value that was never loaded: fields keep it after the no-argument constructor or
   * when load finds no row.
   */
  private int g_Ac_seq = -1;
  private double g_Debit = -1.0D;
  private double g_Credit = -1.0D;
  private double g_Adj_debit = -1.0D;
  private double g_Adj_credit = -1.0D;

  public AccountBalance() {}

  /**
   * Loads at once, so the getters are usable right after construction; the month sequence is kept
   * even when no row matches.
   */
  public AccountBalance(int ac_month_seq)
  {
    g_Ac_month_seq = ac_month_seq;
    load();
  }

  //---公开Get属性
  public int getAc_month_seq() {
    return g_Ac_month_seq;
  }
  public int getAc_seq() {
    return g_Ac_seq;
  }
  public double getDebit() {
    return g_Debit;
  }
  public double getCredit() {
    return g_Credit;
  }
  public double getAdj_debit() {
    return g_Adj_debit;
  }
  public double getAdj_credit() {
    return g_Adj_credit;
  }

  /**
   * Only the first matching row (index 0) is read, so with several account rows for the month the
   * rest are not used; with no rows every field keeps -1.
   */
  private void load()
  {
    String sql = "select AC_SEQ,DEBIT,CREDIT,ADJ_DEBIT,ADJ_CREDIT from ac_balance where AC_MONTH_SEQ=?";
    ArrayList list = DBUtil.select(new String[] { "AC_SEQ", "DEBIT", "CREDIT", "ADJ_DEBIT", "ADJ_CREDIT" }, new int[] { 4, 8, 8, 8, 8 }, new Object[] { new Integer(g_Ac_month_seq) }, new int[] { 4 }, sql);
    if (!list.isEmpty()) {
      g_Ac_seq = ArrayUtil.getInt("AC_SEQ", 0, list);
      g_Debit = ArrayUtil.getDouble("DEBIT", 0, list);
      g_Credit = ArrayUtil.getDouble("CREDIT", 0, list);
      g_Adj_debit = ArrayUtil.getDouble("ADJ_DEBIT", 0, list);
      g_Adj_credit = ArrayUtil.getDouble("ADJ_CREDIT", 0, list);
    }
  }

  //=======静态方法
  public static void insert(int ac_month_seq, int ac_seq, double debit, double credit, double adj_debit, double adj_credit, DBConn conn)
  {
    String sql = "insert into ac_balance( AC_MONTH_SEQ,AC_SEQ,DEBIT,CREDIT,ADJ_DEBIT,ADJ_CREDIT)values(?,?,?,?,?,?)";
    DBUtil.run(sql, new Object[] { new Integer(ac_month_seq), new Integer(ac_seq), new BigDecimal(debit), new BigDecimal(credit), new BigDecimal(adj_debit), new BigDecimal(adj_credit) }, conn);
  }

  /**
   * Matches one month and account; if no such row exists the update changes nothing, so the row
   * has to be created by insert or update first. Debit and credit are left as they are.
   */
  public static void updateAdjust(int ac_month_seq, int ac_seq, double adj_debit, double adj_credit, DBConn conn)
  {
    String sql = "update ac_balance set ADJ_DEBIT=?,ADJ_CREDIT=? where AC_MONTH_SEQ=? and AC_SEQ=?";
    DBUtil.update(new Object[] { new BigDecimal(adj_debit), new BigDecimal(adj_credit), new Integer(ac_month_seq), new Integer(ac_seq) }, new int[] { 8, 8, 4, 4 }, sql, conn);
  }

  /**
   * Zeroes the adjustments of every account in the month while keeping the computed debit and
   * credit.
   */
  public static void unadjust(int ac_month_seq, DBConn conn)
  {
    String sql = "update ac_balance set adj_debit=0,adj_credit=0 where ac_month_seq=?";
    DBUtil.update(new Object[] { new Integer(ac_month_seq) }, new int[] { 4 }, sql, conn);
  }

  /**
   * The delete must come first: without it, rerunning a month would add a second row per account.
   * New rows get 0 adjustments, so any earlier updateAdjust values for the month are lost and must
   * be applied again.
   */
  public static void update(int ac_month_seq, Timestamp start_date, Timestamp end_date, DBConn conn)
  {
    delete(ac_month_seq, conn);
    ArrayList items = getItems(start_date, end_date, conn);
    for (int i = 0; i < items.size(); i++)
      insert(ac_month_seq, ArrayUtil.getInt("AC_SEQ", i, items), ArrayUtil.getDouble("DEBIT", i, items), ArrayUtil.getDouble("CREDIT", i, items), 0.0D, 0.0D, conn);
  }

  public static boolean exist(int ac_month_seq, int ac_seq, DBConn conn)
  {
    String sql = "select * from ac_balance where ac_month_seq=? and ac_seq=?";
    RecordList records = DBUtil.run(sql, new Object[] { new Integer(ac_month_seq), new Integer(ac_seq) }, conn);
    return !records.isEmpty();
  }

  private static void delete(int ac_month_seq, DBConn conn)
  {
    String sql = "delete from ac_balance where AC_MONTH_SEQ=?";
    DBUtil.update(new Object[] { new Integer(ac_month_seq) }, new int[] { 4 }, sql, conn);
  }

  /**
   * The left join yields one row per ac_master account. Accounts whose IS_PARENT is not 'N', or
   * that have no ledger lines in range, get 0 debit and credit through coalesce. Dates from
   * start_date on are included, and dates are kept only if earlier than the adjusted end date.
   */
  private static ArrayList getItems(Timestamp start_date, Timestamp end_date, DBConn conn)
  {
    String sql = "select am.AC_SEQ as AC_SEQ,coalesce(alv.DEBIT,0) as DEBIT,coalesce(alv.CREDIT,0) as CREDIT from ac_master am left join (select  AC_SEQ ,sum(DEBIT) as DEBIT ,sum(CREDIT) as CREDIT  from ac_ledger_vw  where DATE>=? and DATE<?  group by AC_SEQ ) alv on am.AC_SEQ=alv.AC_SEQ and am.IS_PARENT='N'";
    return DBUtil.select(new String[] { "AC_SEQ", "DEBIT", "CREDIT" }, new int[] { 4, 8, 8 }, new Object[] { start_date, TimeUtil.adjustDate(end_date, 1) }, new int[] { 93, 93 }, sql, conn);
  }

  /**
   * Sums stored rows of leaf accounts of type E or R over months whose start date lies between the
   * two bounds inclusive; the adjustment columns are not included.
   */
  public static ArrayList getProfitAndLossBalances(Timestamp start_date1, Timestamp start_date2, DBConn conn)
  {
    String sql = "select  ab.ac_seq as ac_seq,sum(ab.debit) as debit,sum(ab.credit) as credit from ac_balance ab,ac_month ap,ac_master am where ap.ac_month_seq=ab.ac_month_seq and ab.ac_seq=am.ac_seq and am.type in ('E','R') and am.is_parent='N' and ap.start_date>=? and ap.start_date<=? group by ab.ac_seq";

    return DBUtil.select(new String[] { "AC_SEQ", "DEBIT", "CREDIT" }, new int[] { 4, 8, 8 }, new Object[] { start_date1, start_date2 }, new int[] { 93, 93 }, sql, conn);
  }

  /**
   * Brought-forward balance is net debit including adjustments, summed over every month ending on
   * or before end_date. Example: debit 100, adj_debit 10, credit 30, adj_credit 0 gives 80; a net
   * credit comes out negative. Uses the DBUtil overload without a DBConn.
   */
  public static ArrayList getBfBalances(Timestamp end_date, ArrayList ac_seqs)
  {
    StringBuilder sbsql = new StringBuilder();
    sbsql.append("select acb.ac_seq as ac_seq,sum(acb.debit+acb.adj_debit-acb.credit-acb.adj_credit) as balance ");
    sbsql.append("from ac_balance acb,ac_month acm ");
    sbsql.append("where acb.ac_month_seq=acm.ac_month_seq and acm.end_date<=? and acb.ac_seq in").append(DBUtil.getSQLInValues(ac_seqs));
    sbsql.append(" group by acb.ac_seq");
    return DBUtil.select(new String[] { "AC_SEQ", "BALANCE" }, new int[] { 4, 8 }, new Object[] { end_date }, new int[] { 93 }, sbsql.toString());
  }

  /**
   * Net debit minus credit, without adjustments, for months whose end date lies in the inclusive
   * range. Grouping also by am.id allows the rows to be ordered by am.id.
   */
  public static ArrayList getPeriodBalances(Timestamp start_end_date, Timestamp end_end_date, ArrayList ac_seqs)
  {
    StringBuilder sbsql = new StringBuilder();
    sbsql.append("select acb.ac_seq,sum(acb.debit-acb.credit) as balance ");
    sbsql.append("from ac_balance acb,ac_month acm,ac_master am ");
    sbsql.append("where acb.ac_seq=am.ac_seq and acb.ac_month_seq=acm.ac_month_seq ");
    sbsql.append("and acm.end_date>=? and acm.end_date<=? ");
    sbsql.append("and acb.ac_seq in").append(DBUtil.getSQLInValues(ac_seqs));
    sbsql.append(" group by acb.ac_seq,am.id");
    sbsql.append(" order by am.id");
    return DBUtil.run(sbsql.toString(), new Object[] { start_end_date, end_end_date });
  }
}
