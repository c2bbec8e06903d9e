package system;

import java.util.ArrayList;

import database.DBConn;
import database.DBUtil;

import util.ArrayUtil;
import util.RecordList;

/**
 * Custom code lists (table master_code), one list per code group of MasterGroup. A code is unique
 * across all groups, since records store it without its group.
 */
public class MasterCode {
	public static final String CODE = "code";
	public static final String NAME = "name";
	public static final String DISPLAY_ORDER = "display_order";
	public static final String DEFAULT_ITEM = "default_item";
	public static final String STATUS = "status";

	private String g_Code_group;

	public MasterCode(String code_group) {
		g_Code_group = code_group;
	}

	/**
	 * Every code of the group, inactive ones included, for editing.
	 */
	public ArrayList getCodes() {
		// Ordered by display_order, with name breaking ties, so equal orders still list the same
		// way each time.
		String sql = "select code,name,display_order,default_item,status from master_code"
				+ " where code_group=? order by display_order,name";
		return DBUtil.run(sql, g_Code_group);
	}

	/**
	 * Active codes of the group, in a new list on every call.
	 */
	public static ArrayList getCodes(String code_group) {
		// Only the group is a bound parameter; the status is a constant written into the SQL.
		String sql = "select code,name,sub_code,default_item from master_code where code_group=?"
				+ " and status='" + SystemCode.STATUS__A + "'"
				+ " order by display_order,name";
		return DBUtil.run(sql, code_group);
	}

	/**
	 * Looks up by code alone; an unknown code gives "".
	 */
	public static String getName(String code) {
		// There is no group filter. This relies on codes being unique across all groups.
		String sql = "select name from master_code where code=?";
		RecordList r = DBUtil.run(sql, code);
		return (!r.isEmpty()) ? r.getS("name", 0) : "";
	}

	/**
	 * The code of the group's active default item, or "" when it has none.
	 */
	public static String getGroupDefaultItem(String code_group) {
		// If more than one active item is marked default, the first row returned is used.
		String sql = "select code from master_code where code_group=? and default_item='"
				+ SystemCode.YN__Y + "' and status='" + SystemCode.STATUS__A + "'";
		RecordList r = DBUtil.run(sql, code_group);
		return (!r.isEmpty()) ? r.getS("code", 0) : "";
	}

	/**
	 * Saves the edited list of a group in one transaction. Rows with an empty code are new and get
	 * a code from the sequence master_code_seq; the others are rewritten.
	 */
	public static void update(String code_group, ArrayList codes) {
		// One connection for the whole list, so every insert and update commits together.
		DBConn conn = new DBConn();
		for (int i = 0; i < codes.size(); i++) {
			String code = ArrayUtil.getString(CODE, i, codes);
			// This order fits both statements: code_group and code come last, so index 5 is always
			// the code.
			Object[] pvs = new Object[] { ArrayUtil.getString(NAME, i, codes),
					new Integer(ArrayUtil.getInt(DISPLAY_ORDER, i, codes)),
					ArrayUtil.getString(DEFAULT_ITEM, i, codes),
					ArrayUtil.getString(STATUS, i, codes), code_group, code };
			if (code.equals("")) {
				// The sequence value is taken on the same connection and written back into the
				// list, so the caller sees the new code.
				pvs[5] = String.valueOf(DBUtil.getNextValueFor("master_code_seq", conn));
				ArrayUtil.setString(CODE, (String) pvs[5], i, codes);
				DBUtil.run("insert into master_code(name,display_order,default_item,status,code_group,code)"
						+ " values(?,?,?,?,?,?)", pvs, conn);
			} else {
				// Matches group and code together, so a code from another group is never changed
				// here.
				DBUtil.run("update master_code set name=?,display_order=?,default_item=?,status=?"
						+ " where code_group=? and code=?", pvs, conn);
			}
		}
		// Nothing is committed until every row is written. Rows missing from the list stay in the
		// table; none are deleted.
		conn.commit();
	}
}
