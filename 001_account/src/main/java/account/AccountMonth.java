/*
 * Represents one accounting month stored in the ac_month table, and the postings that go with it.
 * Constructing an instance with a sequence loads that row's year sequence and dates. The static
 * insert and update methods write the month row, then call post on the same connection, which
 * recomputes ledger and balance data for the month's date range, and only then commit.
 * postAcYearSeq attaches months to a year by a start-date range, and unpostAcYearSeq detaches
 * them. search and getNextMonthStartDate feed the posting list and the dialog that adds the next
 * month.
 */
package account;

import database.DBConn;
import database.DBUtil;

import java.sql.Timestamp;
import java.sql.Types;
import java.util.ArrayList;

import system.Config;

import util.ArrayUtil;
import util.RecordList;
import util.TimeUtil;

public class AccountMonth {

    /**
     * -1 marks a month whose row was not loaded; g_Ac_year_seq stays -1 for a month not assigned
     * to any year, because insert writes -1 and unpostAcYearSeq resets to -1.
     */
    private int       g_Ac_month_seq = -1;
    private int       g_Ac_year_seq = -1;
    private Timestamp g_Start_date = null;
    private Timestamp g_End_date = null;
    private Timestamp g_Posting_date = null;

    public AccountMonth() {}

    /**
     * Queries the database immediately; if no row matches, every field keeps its default of -1 or
     * null.
     */
    public AccountMonth(int ac_month_seq) {
        this.g_Ac_month_seq = ac_month_seq;
        load();
    }

    public int       getAc_month_seq() { return g_Ac_month_seq; }
    public int       getAc_year_seq() { return g_Ac_year_seq; }
    public Timestamp getStart_date() { return g_Start_date; }
    public Timestamp getEnd_date() { return g_End_date; }
    public Timestamp getPosting_date() { return g_Posting_date; }

    public void setStart_date(Timestamp start_date) { g_Start_date = start_date; }
    public void setEnd_date(Timestamp end_date) { g_End_date = end_date; }

    private void load() {
        String sql =
           "select AC_YEAR_SEQ,START_DATE,END_DATE,POSTING_DATE "+
           "from ac_month where AC_MONTH_SEQ=?";
        ArrayList month = DBUtil.select(
            new String[] {
                "AC_YEAR_SEQ","START_DATE","END_DATE","POSTING_DATE"
            },
            new int[] {
                Types.INTEGER,Types.TIMESTAMP,Types.TIMESTAMP,Types.TIMESTAMP
            },
            new Object[]{new Integer(g_Ac_month_seq)},
            new int[]{Types.INTEGER},
            sql);
        // Only row 0 is read, and the fields are left untouched when the query returns nothing.
        if (!month.isEmpty()) {
            g_Ac_year_seq = ArrayUtil.getInt("AC_YEAR_SEQ", 0, month);
            g_Start_date = ArrayUtil.getTimestamp("START_DATE", 0, month);
            g_End_date = ArrayUtil.getTimestamp("END_DATE", 0, month);
            g_Posting_date = ArrayUtil.getTimestamp("POSTING_DATE", 0, month);
        }
    }

    /**
     * Creates a month with no year (AC_YEAR_SEQ -1) and the current time as posting date, posts
     * it, and returns the new sequence, or -1 when the connection reports failure.
     */
    public static int insert(Timestamp start_date, Timestamp end_date) {
        String sql = "insert into ac_month("+
            "AC_MONTH_SEQ,AC_YEAR_SEQ,START_DATE,END_DATE,POSTING_DATE)values(?,?,?,?,?)";
        DBConn conn = new DBConn();

        // The sequence is drawn on the same connection that later commits, so the insert and the
        // postings share one unit of work.
        int ac_month_seq = DBUtil.getNextValueFor("ac_month_seq", conn);
        Timestamp posting_date = TimeUtil.getCurrentTimestamp();
        DBUtil.update(
            new Object[] {
                new Integer(ac_month_seq),
                new Integer(-1),
                start_date,
                end_date,
                posting_date
            },
            new int[] {
                Types.INTEGER,Types.INTEGER,
                Types.TIMESTAMP,Types.TIMESTAMP,Types.TIMESTAMP
            },
            sql,conn);
        // post reads START_DATE and END_DATE back through this connection, so it must run after
        // the insert and before the commit, while the new row is visible only here.
        post(ac_month_seq,conn);
        conn.commit();
        return conn.isSuccessful() ? ac_month_seq:-1;
    }

    /**
     * Re-posts an existing month: only POSTING_DATE is restamped, the dates stay as stored, and
     * the ledger and balance recomputation runs again over them.
     */
    public static int update(int ac_month_seq) {
        String sql = "update ac_month set POSTING_DATE=? where AC_MONTH_SEQ=?";
        DBConn conn = new DBConn();

        Timestamp posting_date = TimeUtil.getCurrentTimestamp();
        DBUtil.update(
            new Object[] {
                posting_date,
                new Integer(ac_month_seq)
            },
            new int[] {
                Types.TIMESTAMP,Types.INTEGER
            },
            sql,conn);
        post(ac_month_seq,conn);
        conn.commit();
        return conn.isSuccessful() ? ac_month_seq:-1;
    }

    /**
     * Looks up the month's start and end, then hands the same range and connection first to
     * AccountLedger and then to AccountBalance.
     */
    private static void post(int ac_month_seq, DBConn conn) {
        ArrayList month = getMonthInfo(ac_month_seq,conn);
        Timestamp start_date = ArrayUtil.getTimestamp("START_DATE", 0, month);
        Timestamp end_date = ArrayUtil.getTimestamp("END_DATE", 0, month);
        AccountLedger.update(ac_month_seq,start_date,end_date,conn);
        AccountBalance.update(ac_month_seq,start_date,end_date,conn);
    }

    /**
     * Both bounds are inclusive and only START_DATE is compared, so every month starting from
     * start_date1 through start_date2 gets the year; with equal bounds, only the month starting on
     * that date is assigned.
     */
    public static void postAcYearSeq(int ac_year_seq, Timestamp start_date1,
            Timestamp start_date2, DBConn conn) {
        String sql = "update ac_month set ac_year_seq=? "+
            "where start_date>=? and start_date<=?";
        DBUtil.update(
            new Object[] {
                new Integer(ac_year_seq),
                start_date1,
                start_date2
            },
            new int[] {
                Types.INTEGER,Types.TIMESTAMP, Types.TIMESTAMP
            },
            sql, conn);
    }

    /**
     * Undoes postAcYearSeq for every month of the given year by setting them back to the
     * unassigned value -1.
     */
    public static void unpostAcYearSeq(int ac_year_seq, DBConn conn) {
        String sql = "update ac_month set ac_year_seq=-1 "+
            "where ac_year_seq=?";
        DBUtil.update(
            new Object[] {
                new Integer(ac_year_seq)
            },
            new int[] {
                Types.INTEGER
            },
            sql, conn);
    }

    /**
     * The left join keeps months with no year in the result, with empty year name and lock; rows
     * come newest first by start date.
     */
    public static RecordList search() {
        String sql =
           "select acm.ac_month_seq as ac_month_seq, "+
           "acm.start_date as start_date, "+
           "acm.end_date as end_date, "+
           "acm.posting_date as posting_date, "+
           "acy.name as year_name, "+
           "acy.lock as lock "+
           "from ac_month acm "+
           "left join ac_year acy on acm.ac_year_seq=acy.ac_year_seq "+
           "order by acm.start_date desc";
        RecordList records = DBUtil.run(sql);
        for (int i=0; i<records.size(); i++) {
            // The raw lock flag is replaced in place with "Yes" for "Y" and an empty string
            // otherwise, so the list shows a readable column.
            String lock = records.getS("lock",i);
            records.setS("lock",(lock.equals("Y") ? "Yes":""),i);
        }
        return records;
    }

    /**
     * Gives the start of the month after the latest stored one, using adjustMonth by 1 on the
     * newest START_DATE; with no months stored, it falls back to the configured start period,
     * which may be unset.
     */
    public static Timestamp getNextMonthStartDate() {
        String sql =
           "select START_DATE "+
           "from ac_month order by START_DATE desc";
        ArrayList month = DBUtil.select(
           new String[] { "START_DATE" },
           new int[]    { Types.TIMESTAMP },
           sql);
        if (month.isEmpty()) {
            return Config.getT(Config.startAcPeriod);
        }
        Timestamp start_date = ArrayUtil.getTimestamp("START_DATE", 0, month);
        return TimeUtil.adjustMonth(start_date, 1);
    }

    /**
     * Takes the caller's connection so that post can see a row inserted earlier in the same
     * uncommitted work.
     */
    private static ArrayList getMonthInfo(int ac_month_seq, DBConn conn) {
        String sql = "select START_DATE,END_DATE from ac_month "+
            "where AC_MONTH_SEQ=?";
        return DBUtil.select(
            new String[] {
                "START_DATE","END_DATE"
            },
            new int[] {
                Types.TIMESTAMP,Types.TIMESTAMP
            },
            new Object[] {
                new Integer(ac_month_seq)
            },
            new int[] {
                Types.INTEGER
            },
            sql, conn);
    }

    /**
     * Matches START_DATE exactly and returns -1 when no month starts on that timestamp.
     */
    public static int getAc_month_seq(Timestamp start_date) {
        String sql = "select AC_MONTH_SEQ from ac_month "+
            "where START_DATE=?";
        ArrayList month = DBUtil.select(
            new String[] {
                "AC_MONTH_SEQ"
            },
            new int[] {
                Types.INTEGER
            },
            new Object[] {
                start_date
            },
            new int[] {
                Types.TIMESTAMP
            },
            sql);
        return !month.isEmpty() ? ArrayUtil.getInt("AC_MONTH_SEQ", 0, month):-1;
    }

    /**
     * True only when ac_month has no rows at all.
     */
    public static boolean isEmpty() {
        String sql = "select START_DATE from ac_month";
        RecordList records = DBUtil.run(sql);
        return records.isEmpty();
    }

}
