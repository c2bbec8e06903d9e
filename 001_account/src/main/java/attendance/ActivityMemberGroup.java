/*
 * Keeps the member groups allowed into one activity, each with a headcount, and looks up members
 * of those groups. The constructor loads the activity's group rows, joined with each group's name,
 * into a RecordList that callers edit in place. update then replaces the stored rows with that
 * list on a connection the caller supplies and commits. getMemberInAllowedGroup searches members
 * by name within one group.
 */
package attendance;

import database.DBConn;
import database.DBUtil;
import database.SQLWhereClause;

import member.Member;

import util.RecordList;
import util.Tools;

public class ActivityMemberGroup {
	private int g_Activity_seq = -1;
	private RecordList g_Items = null;

	public static String ACTIVITY_MEMBER_GROUP_SEQ = "activity_member_group_seq";
	public static String ACTIVITY_SEQ = "activity_seq";
	public static String MEMBER_GROUP_SEQ = "member_group_seq";
	public static String HEADCOUNT = "headcount";

	public ActivityMemberGroup(int p_activity_seq) {
		g_Activity_seq = p_activity_seq;
		DBConn conn = new DBConn();
		g_Items = load(g_Activity_seq, conn);
		conn.commit();
	}

	public RecordList getItems() {
		return g_Items;
	}

	/**
	 * Zeros every loaded headcount in memory only; the database changes only when this list is
	 * later passed to update.
	 */
	public void resetHeadcount() {
		for (int i = 0; i < g_Items.size(); i++)
			g_Items.setI(HEADCOUNT, 0, i);
	}

	private static RecordList load(int p_activity_seq, DBConn p_conn) {
		String sql = "select " + " mg.name" + ",amg.* " + " from" + " activity_member_group amg,member_group mg"
				+ " where" + " amg." + MEMBER_GROUP_SEQ + "=mg." + MEMBER_GROUP_SEQ + " and amg." + ACTIVITY_SEQ
				+ "=?";
		// DB
		return DBUtil.run(sql, p_activity_seq);
	}

	/**
	 * This replaces the rows rather than merging them: every row for the activity is deleted, then
	 * each row of p_items is inserted with a new key. A group missing from p_items disappears, and
	 * an empty list clears the activity. Nothing is committed here.
	 */
	public static void update(int p_activity_seq, RecordList p_items, DBConn p_conn) {
		// delete
		delete(p_activity_seq, p_conn);
		// insert
		for (int i = 0; i < p_items.size(); i++)
			insert(p_items, i, p_activity_seq, p_conn);
	}

	private static void insert(RecordList p_items, int p_rowNo, int p_activity_seq, DBConn p_conn) {
		String sql = "insert into activity_member_group(" + " " + ACTIVITY_MEMBER_GROUP_SEQ + "," + ACTIVITY_SEQ
				+ "," + MEMBER_GROUP_SEQ + "," + HEADCOUNT + ")" + "values(?,?,?,?)";
		// set value
		p_items.setCurrentRow(p_rowNo);
		// The key comes from DBUtil.getNextValueFor on the same connection, so any
		// activity_member_group_seq held in the row is ignored, and the activity comes from the
		// parameter.
		Object[] pvs = new Object[] { DBUtil.getNextValueFor(ACTIVITY_MEMBER_GROUP_SEQ, p_conn),
				new Integer(p_activity_seq), p_items.getInteger(MEMBER_GROUP_SEQ), p_items.getInteger(HEADCOUNT) };
		// DB
		DBUtil.run(sql, pvs, p_conn);
	}

	private static void delete(int p_activity_seq, DBConn p_conn) {
		String sql = "delete from activity_member_group where " + ACTIVITY_SEQ + "=?";
		// DB
		DBUtil.run(sql, p_activity_seq, p_conn);
	}

	/**
	 * Matches p_name, after Tools.pad, case-insensitively against name1, name2 and official_name
	 * joined by tabs, with nulls as empty text. One pattern can therefore hit any of the three,
	 * and only memberships whose dates enclose today count.
	 */
	public static RecordList getMemberInAllowedGroup(int p_activity_seq, String p_name, int p_member_group_seq) {
		SQLWhereClause SWC = new SQLWhereClause("and", new String[] { "amg." + ACTIVITY_SEQ + "=?",
				"lower(coalesce(mb.name1,'')||'\t'||coalesce(mb.name2,'')||'\t'||coalesce(mb.official_name,'')) like lower(?)",
				"mgm." + MEMBER_GROUP_SEQ + "=?" },
				new Object[] { Integer.valueOf(p_activity_seq), Tools.pad(p_name), Integer.valueOf(p_member_group_seq) });
		String sql = "select distinct mgm.member_seq,mb.member_id,mb.name1,mb.name2" + Member.getSelectDisplayNameSQL()
				+ " from" + " activity_member_group amg" + ",member_group_member mgm" + ",member mb" + " where"
				+ " amg." + MEMBER_GROUP_SEQ + "=mgm.member_group_seq" + " and mgm.member_seq=mb.member_seq"
				+ " and mgm.start_date<=curdate()" + " and mgm.end_date>=curdate()"
				+ SWC.getConds() + Member.getOrderByDisplayNameSQL();
		return DBUtil.run(sql, SWC.getPrepValues());
	}

}
