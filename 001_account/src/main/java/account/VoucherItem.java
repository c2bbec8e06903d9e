/*
 * Reads and writes the voucher_item rows of a voucher. The constructor reads one document's rows
 * on its own connection and commits. update reconciles the stored rows with an edited list inside
 * the caller's connection, matching them by ac_item_seq. getVoucherItems returns item and account
 * rows for several vouchers at once, leaving out those whose status is CL.
 */
package account;

import database.DBConn;
import database.DBUtil;

import java.math.BigDecimal;
import java.util.ArrayList;

import util.RecordList;
import util.RecordListSet;

public class VoucherItem
{
	private int g_Ac_doc_seq = -1;
	private RecordList g_Items = null;

	/**
	 * Column names that also serve as row keys in the dialog's item table.
	 */
	public static String AC_ITEM_SEQ = "ac_item_seq";
	public static String AC_DOC_SEQ = "ac_doc_seq";
	public static String AC_SEQ = "ac_seq";
	public static String DEBIT = "debit";
	public static String CREDIT = "credit";
	public static String CHEQUE_NO = "cheque_no";
	public static String REMARK = "remark";

	public VoucherItem(int ac_doc_seq)
	{
		g_Ac_doc_seq = ac_doc_seq;

		DBConn conn = new DBConn();

		g_Items = load(g_Ac_doc_seq, conn);

		// The commit closes the read-only transaction opened for the load.
		conn.commit();
	}

	public RecordList getItems()
	{
		return g_Items;
	}

	private static RecordList load(int ac_doc_seq, DBConn conn)
	{
		String sql = "select ac_item_seq,ac_doc_seq,ac_seq,debit,credit,cheque_no,remark from voucher_item where ac_doc_seq=?";
		return DBUtil.run(sql, ac_doc_seq, conn);
	}

	/**
	 * The caller owns the connection and its commit. Stored rows absent from the edit are deleted,
	 * rows in both are updated from the edited values, and edited-only rows are inserted. For
	 * example, stored keys 11 and 12 against edited keys 12 and -1 delete 11, update 12 and insert
	 * the -1 row.
	 */
	public static void update(int ac_doc_seq, RecordList items, DBConn conn)
	{
		//load the existing items
		RecordList old_items = VoucherItem.load(ac_doc_seq, conn);

		RecordListSet set = new RecordListSet(old_items, items, new String[] { AC_ITEM_SEQ });

		// delete: set.getLeftOnly()
		RecordList r = set.getLeftOnly();
		for(int i=0; i<r.size(); i++)
			delete(r.getI(VoucherItem.AC_ITEM_SEQ, i), conn);

		// update: set.getIntersectOfRight()
		r = set.getIntersectOfRight();
		for(int i=0; i<r.size(); i++)
		{	
			r.setCurrentRow(i);
			update(r.getI(VoucherItem.AC_ITEM_SEQ), r.getI(VoucherItem.AC_SEQ), r.getD(VoucherItem.DEBIT), r.getD(VoucherItem.CREDIT), r.getS(VoucherItem.CHEQUE_NO), r.getS(VoucherItem.REMARK), conn);
		}

		// insert: set.getRightOnly()
		r = set.getRightOnly();
		for(int i=0; i<r.size(); i++)
		{	
			r.setCurrentRow(i);
			insert(ac_doc_seq, r.getI(VoucherItem.AC_SEQ), r.getD(VoucherItem.DEBIT), r.getD(VoucherItem.CREDIT), r.getS(VoucherItem.CHEQUE_NO), r.getS(VoucherItem.REMARK), conn);
		}
	}

	private static void insert(int ac_doc_seq, int ac_seq, double debit, double credit, String cheque_no, String remark, DBConn conn)
	{
		String sql = "insert into voucher_item( ac_item_seq,ac_doc_seq,ac_seq,debit,credit,cheque_no,remark)values(?,?,?,?,?,?,?)";
		// The new key comes from the ac_item_seq sequence, so any key on the edited row, such as
		// -1, is not stored.
		int ac_item_seq = DBUtil.getNextValueFor("ac_item_seq", conn);

		DBUtil.run(sql, new Object[] { new Integer(ac_item_seq), new Integer(ac_doc_seq), new Integer(ac_seq), new BigDecimal(debit), new BigDecimal(credit), cheque_no, remark }, conn);
	}

	private static void update(int ac_item_seq, int ac_seq, double debit, double credit, String cheque_no, String remark, DBConn conn)
	{
		String sql = "update voucher_item set ac_seq=?,debit=?,credit=?,cheque_no=?,remark=? where ac_item_seq=?";
		DBUtil.run(sql, new Object[] { new Integer(ac_seq), new BigDecimal(debit), new BigDecimal(credit), cheque_no, remark, new Integer(ac_item_seq) }, conn);
	}

	private static void delete(int ac_item_seq, DBConn conn)
	{
		String sql = "delete from voucher_item where ac_item_seq=?";
		DBUtil.run(sql, ac_item_seq, conn);
	}	

	/**
	 * Return all vouchers items with the given document sequence number and status not set to canceled
	 * 
	 * @param ac_doc_seqs all voucher doc seq
	 * @return voucher items
	 */
	public static RecordList getVoucherItems(ArrayList ac_doc_seqs)
	{
		// The voucher ids are inlined through DBUtil.getSQLInValues. Rows are ordered by item
		// sequence, so items of different vouchers can interleave.
		String sql = "select vo.ac_doc_seq,ac.id,ac.name,voi.debit,voi.credit,voi.cheque_no,voi.remark from voucher vo,voucher_item voi,ac_master ac where vo.ac_doc_seq=voi.ac_doc_seq and voi.ac_seq=ac.ac_seq and vo.status<>'" + Voucher.STATUS__CL + "'" +
						" and vo.ac_doc_seq in" + DBUtil.getSQLInValues(ac_doc_seqs) + " order by voi.ac_item_seq";

		return DBUtil.run(sql);
	}
}
