/*
 * Loads and saves the receipt_item rows that belong to one receipt. The constructor reads those
 * rows once on its own connection and commits. The static update method compares the stored rows
 * with a list the caller supplies, matching rows by RECEIPT_ITEM_SEQ, and then deletes, updates
 * and inserts rows on the caller's connection. update does not commit, so the caller decides when
 * the changes take effect.
 */
package account;

import database.DBConn;
import database.DBUtil;

import util.RecordList;
import util.RecordListSet;

public class ReceiptItem {

	// g_Receipt_seq is from database ==> don't allow to assign
	private int g_Receipt_seq = -1;
	/**
	 * Filled once in the constructor and never reloaded, so a later update call is not reflected
	 * here.
	 */
	private RecordList g_Items = null;

	public static String RECEIPT_ITEM_SEQ = "receipt_item_seq";
	public static String RECEIPT_SEQ = "receipt_seq";
	public static String TYPE = "type";
	public static String SUB_TYPE = "sub_type";
	public static String TARGET_DATE = "target_date";
	public static String NOTE = "note";
	public static String AMOUNT = "amount";

	public ReceiptItem(int receipt_seq) {
		g_Receipt_seq = receipt_seq;
		DBConn conn = new DBConn();
		// set items
		g_Items = load(g_Receipt_seq, conn);
		// The connection exists only for this read; the commit ends its transaction.
		conn.commit();
	}

	public RecordList getItems() {
		return g_Items;
	}

	private static RecordList load(int receipt_seq, DBConn conn) {
		String sql = "select * from receipt_item where receipt_seq=?";
		return DBUtil.run(sql, receipt_seq, conn);
	}

	public static void update(int receipt_seq, RecordList items, DBConn conn) {
		RecordList old_items = load(receipt_seq, conn);

		// The stored rows are the left side and the caller's items the right, matched only on
		// RECEIPT_ITEM_SEQ. A right-side row whose seq matches no stored row counts as new and is
		// inserted.
		RecordListSet set = new RecordListSet(old_items, items,
				new String[] { RECEIPT_ITEM_SEQ });

		// item only in left ==> delete
		RecordList r = set.getLeftOnly();
		// Deletes run first, then updates, then inserts, all on the same connection.
		for (int i = 0; i < r.size(); i++) {
			int seq = r.getI(RECEIPT_ITEM_SEQ, i);
			delete(seq, conn);
		}
		//(intersect should be on the right ==> default r is the right)
		// item in right and in left ==> update
		r = set.getIntersectOfRight();
		for (int i = 0; i < r.size(); i++) {
			update(r, i, conn);
		}

		// item only in right ==> insert
		r = set.getRightOnly();
		for (int i = 0; i < r.size(); i++) {
			insert(r, receipt_seq, i, conn);
		}
	}

	/**
	 * The new row always gets a fresh seq from getNextValueFor, so any RECEIPT_ITEM_SEQ on the
	 * incoming row is ignored, and receipt_seq comes from the parameter rather than the row.
	 */
	private static void insert(RecordList items, int receipt_seq, int i,
			DBConn conn) {
		String sql = "insert into receipt_item("
				+ " receipt_item_seq,receipt_seq,type,sub_type,target_date,note,amount"
				+ ")values(?,?,?,?,?,?,?)";
		// getS, getT and getBigDecimal read the current row, so the cursor must be moved to row i
		// first.
		items.setCurrentRow(i);
		Object[] pvs = new Object[] {
				DBUtil.getNextValueFor(RECEIPT_ITEM_SEQ, conn),
				new Integer(receipt_seq), items.getS(TYPE),
				items.getS(SUB_TYPE), items.getT(TARGET_DATE),
				items.getS(NOTE), items.getBigDecimal(AMOUNT) };

		DBUtil.run(sql, pvs, conn);
	}

	private static void update(RecordList items, int i, DBConn conn) {
		// Only the value columns are rewritten; receipt_seq is never changed, so an item cannot
		// move to another receipt.
		String sql = "update receipt_item set "
				+ "type=?,sub_type=?,target_date=?,note=?,amount=? " +
				"where receipt_item_seq=?";
		items.setCurrentRow(i);
		Object[] pvs = new Object[] {
				items.getS(TYPE), items.getS(SUB_TYPE),
				items.getT(TARGET_DATE), items.getS(NOTE),
				items.getBigDecimal(AMOUNT),
				items.getInteger(RECEIPT_ITEM_SEQ) };
		DBUtil.run(sql, pvs, conn);
	}

	private static void delete(int seq, DBConn conn) {
		String sql = "delete from receipt_item where receipt_item_seq=?";
		DBUtil.run(sql, seq, conn);
	}

}
