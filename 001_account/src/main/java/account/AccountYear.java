/*
 * Manages one fiscal-year posting row in ac_year and the balance adjustments that go with it. An
 * instance loads one row by its sequence number. Each static write method opens its own DBConn,
 * runs every statement on it and commits once, returning the sequence (or 1) when the connection
 * reports success and -1 otherwise. Insert and update both go through post, which clears the last
 * month's earlier adjustments, links the months to the year through AccountMonth, then moves the
 * profit-and-loss balances into the retained account. The ac_month queries tell a caller whether a
 * month range is posted and whether it can be posted as one year.
 */
package account;

import database.DBConn;
import database.DBUtil;

import java.sql.Timestamp;
import java.sql.Types;
import java.util.ArrayList;

import util.Arith;
import util.ArrayUtil;
import util.RecordList;

public class AccountYear
{
	/**
	 * -1 means no year; it stays -1 when no row is found.
	 */
	private int g_Ac_year_seq = -1;
	private String g_Name = "";
	private int g_Plr_ac_seq = -1;
	/**
	 * Set to "N" on insert; the dialog treats "Y" as locked.
	 */
	private String g_Lock = "N";

	public AccountYear(){
	}

	/**
	 * Loads at once; with -1 or an unknown sequence the query finds no row and every field keeps
	 * its default.
	 */
	public AccountYear(int ac_year_seq){
		g_Ac_year_seq = ac_year_seq;
		load();
	}

	public int getAc_year_seq(){
		return g_Ac_year_seq;
	}

	public String getName(){
		return g_Name;
	}

	public int getPlr_ac_seq(){
		return g_Plr_ac_seq;
	}

	public String getLock(){
		return g_Lock;
	}

	private void load(){
		String sql =
			"select NAME,PLR_AC_SEQ,LOCK from ac_year where AC_YEAR_SEQ=?";
		ArrayList v = DBUtil.select(
			new String[] { "NAME", "PLR_AC_SEQ", "LOCK" },
			new int[] { Types.VARCHAR, Types.INTEGER, Types.VARCHAR },
			new Object[] { new Integer(g_Ac_year_seq) },
			new int[] { Types.INTEGER },
			sql);
		// When no row matches, the defaults remain, so a caller can construct with -1 for a year
		// not yet posted.
		if (!v.isEmpty()){
			g_Name = ArrayUtil.getString("NAME",0,v);
			g_Plr_ac_seq = ArrayUtil.getInt("PLR_AC_SEQ",0,v);
			g_Lock = ArrayUtil.getString("LOCK",0,v);
		}
	}


	/**
	 * The new key comes from the ac_year_seq sequence on the same connection as the row insert and
	 * post, so all of them commit together. start_date1 and start_date2 bound the months, and
	 * ac_month_seq2 is the last month, which receives the adjustments.
	 */
	public static int insert(String name,
													 Timestamp start_date1,
													 Timestamp start_date2,
													 int ac_month_seq2,
													 int plr_ac_seq)
	{
		String sql =
			"insert into ac_year( AC_YEAR_SEQ,NAME,PLR_AC_SEQ,LOCK)values(?,?,?,?)";
		DBConn conn = new DBConn();
		int ac_year_seq = DBUtil.getNextValueFor("ac_year_seq",conn);

		DBUtil.update(new Object[]{new Integer(ac_year_seq), name, new Integer(plr_ac_seq), "N"},
									new int[]{Types.INTEGER, Types.VARCHAR, Types.INTEGER, Types.VARCHAR},
									sql,conn);
		post(ac_year_seq,start_date1,start_date2,ac_month_seq2,plr_ac_seq,conn);
		conn.commit();
		return(conn.isSuccessful() ? ac_year_seq : -1);
	}


	/**
	 * Rewrites the name and retained account but leaves LOCK as it is, then posts again. Because
	 * post first unadjusts the last month, reposting does not add the totals twice.
	 */
	public static int update(int ac_year_seq,
													 String name,
													 Timestamp start_date1,
													 Timestamp start_date2,
													 int ac_month_seq2,
													 int plr_ac_seq)
	{
		String sql =
			"update ac_year set NAME=?,PLR_AC_SEQ=? where AC_YEAR_SEQ=?";
		DBConn conn = new DBConn();
		DBUtil.update(new Object[]{ name,
									new Integer(plr_ac_seq),
									new Integer(ac_year_seq) },
									new int[]{ Types.VARCHAR, Types.INTEGER, Types.INTEGER },
									sql,conn);
		post(ac_year_seq,start_date1,start_date2,ac_month_seq2,plr_ac_seq,conn);
		conn.commit();
		return(conn.isSuccessful() ? ac_year_seq : -1);
	}



	/**
	 * For example, P&L rows of debit 100 / credit 0 and debit 0 / credit 250 get adjustments of
	 * -100/0 and 0/-250 in the last month. The retained account then gets 100 debit and 250
	 * credit, so the month's debit and credit sums do not change.
	 */
	private static void post(int ac_year_seq,
										Timestamp start_date1,
										Timestamp start_date2,
										int ac_month_seq2,
										int plr_ac_seq,
										DBConn conn)
	{
		// clear earlier adjustments of the last month before posting again
		AccountBalance.unadjust(ac_month_seq2,conn);

		// master year seq
		AccountMonth.postAcYearSeq(ac_year_seq,start_date1,start_date2,conn);

		// retain posting
		ArrayList pl_balances = AccountBalance.getProfitAndLossBalances(start_date1,start_date2,conn);
		// These running totals become the amount moved into the retained account.
		double ttl_debit = 0d;
		double ttl_credit = 0d;
		for(int i=0;i<pl_balances.size();i++){
			int ac_seq = ArrayUtil.getInt("AC_SEQ",i,pl_balances);
			double debit = ArrayUtil.getDouble("DEBIT",i,pl_balances);
			double credit = ArrayUtil.getDouble("CREDIT",i,pl_balances);
			ttl_debit = Arith.add(ttl_debit,debit);
			ttl_credit = Arith.add(ttl_credit,credit);
			// reduce by pl amounts (add negative)
			AccountBalance.updateAdjust(ac_month_seq2,ac_seq,
																	Arith.mul(debit,-1.0d),Arith.mul(credit,-1.0d),conn);
		}
		// retain at last month
		if (!AccountBalance.exist(ac_month_seq2,plr_ac_seq,conn)){
			AccountBalance.insert(ac_month_seq2,plr_ac_seq,
													0.0d,0.0d,ttl_debit,ttl_credit,conn);
		}
		else{
			AccountBalance.updateAdjust(ac_month_seq2,plr_ac_seq,
																	ttl_debit,ttl_credit,conn);
		}
	}


	/**
	 * Reverses a posting in one transaction: it deletes the year row, resets the months that point
	 * at it, and clears the last month's adjustments.
	 */
	public static int unpost(int ac_year_seq,int ac_month_seq2)
	{
		DBConn conn = new DBConn();
		String sql = "delete from ac_year where ac_year_seq=?";
		DBUtil.update(new Object[]{ new Integer(ac_year_seq) },
									new int[]{ Types.INTEGER },sql,conn);

		// reset master acyear at ac_month
		AccountMonth.unpostAcYearSeq(ac_year_seq,conn);
		AccountBalance.unadjust(ac_month_seq2,conn);

		conn.commit();
		return(conn.isSuccessful() ? 1 : -1);
	}


	/**
	 * Writes the given flag unchanged; the dialog passes "Y" or "N".
	 */
	public static int lock(int ac_year_seq,String lock)
	{
		DBConn conn = new DBConn();
		String sql = "update ac_year set lock=? where ac_year_seq=?";
		DBUtil.update(new Object[]{ lock,new Integer(ac_year_seq) },
									new int[]{ Types.VARCHAR,Types.INTEGER },sql,conn);


		conn.commit();
		return(conn.isSuccessful() ? 1 : -1);
	}


	/**
	 * True when any month starting within the range already carries a year sequence other than -1,
	 * the value the other queries treat as unposted.
	 */
	public static boolean isPosted(Timestamp start_date1,Timestamp start_date2)
	{
		String sql = "select ac_year_seq from  ac_month where start_date>=? and start_date<=? and ac_year_seq<>-1";
		ArrayList v = DBUtil.select(new String[] {"AC_YEAR_SEQ"},
														new int[] {Types.VARCHAR},
														new Object[] { start_date1,start_date2},
														new int[] {Types.TIMESTAMP,Types.TIMESTAMP},
														"select ac_year_seq from  ac_month where start_date>=? and start_date<=? and ac_year_seq<>-1");
		return(!v.isEmpty());
	}


// returns an error message, or an empty string if the selection is consistent
	public static String checkPostConsistence(Timestamp start_date1,Timestamp start_date2)
	{
		final String MSG__OVERLAPPED = "Selected Months with more than 1 yearly postings";
		final String MSG__PARTIAL = "Some months of the same yearly post are not selected";
		final String MSG__BROKEN = "Some months before the selection are not posted";

// check that the selected months belong to at most one posting
		String sql = "select distinct ac_year_seq from  ac_month where start_date>=? and start_date<=?";
		ArrayList v = DBUtil.select(new String[] {"AC_YEAR_SEQ"},new int[] {Types.INTEGER},
																new Object[] {start_date1,start_date2},
																new int[] {Types.TIMESTAMP,Types.TIMESTAMP},
																sql);
		// The -1 of unposted months counts as a distinct value too. A range mixing months of year
		// 5 with unposted months gives two rows, so it is reported as overlapped.
		if (v.size()>1) return(MSG__OVERLAPPED);
// check complete selection for the posting
		sql = "select distinct ac_year_seq from  ac_month where (start_date<? or start_date>?) and ac_year_seq=? and ac_year_seq<>-1";
		// Uses the single sequence found above. A month of that year outside the range means only
		// part of the year is selected. When the sequence is -1, the last condition rules out any
		// match.
		ArrayList u = DBUtil.select(new String[] {"AC_YEAR_SEQ"},new int[] {Types.INTEGER},
																new Object[] { start_date1,start_date2,new Integer(ArrayUtil.getInt("AC_YEAR_SEQ",0,v))},
																new int[] { Types.TIMESTAMP,Types.TIMESTAMP,Types.INTEGER},sql);
		if (!u.isEmpty()) return(MSG__PARTIAL);
// check posting status for start date lower than start_date1
		sql = "select 'x' as TMP from  ac_month where start_date<? and ac_year_seq=-1";
		RecordList w = DBUtil.run(sql,start_date1);
		if (!w.isEmpty()) return(MSG__BROKEN);
		return("");
	}


	/**
	 * Reads the first distinct sequence; the dialog calls this only after the consistency check
	 * found at most one sequence in the range.
	 */
	public static int getMonth_posted_ac_year_seq(Timestamp start_date1,Timestamp start_date2)
	{
		String sql = "select distinct ac_year_seq from  ac_month where start_date>=? and start_date<=?";
		ArrayList v = DBUtil.select(new String[] {"AC_YEAR_SEQ"},
												new int[] {Types.INTEGER},
												new Object[] { start_date1,start_date2},
												new int[] {Types.TIMESTAMP,Types.TIMESTAMP},
												"select distinct ac_year_seq from  ac_month where start_date>=? and start_date<=?"
												);
	return(ArrayUtil.getInt("AC_YEAR_SEQ",0,v));
	}

	/**
	 * Returns the year's months in date order, so the first and last rows give its span.
	 */
	public static ArrayList getYearInfo(int ac_year_seq)
	{
		String sql = "select ac_month_seq,start_date from ac_month where ac_year_seq=? order by start_date";
		return(DBUtil.select(
					new String[] { "AC_MONTH_SEQ", "START_DATE" },
					new int[] { Types.INTEGER, Types.TIMESTAMP },
					new Object[] { new Integer(ac_year_seq) },
					new int[] { Types.INTEGER },
					"select ac_month_seq,start_date from ac_month where ac_year_seq=? order by start_date"
					));

	}

}
