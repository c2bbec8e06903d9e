/*
 * Reads and writes voucher header rows and finds vouchers for listing. The int constructor loads
 * one row through load, and a missing row leaves the default field values in place. The static
 * insert and update methods write the header and then pass the item list to VoucherItem.update on
 * the same DBConn, committing once so that header and items are saved together. search joins
 * vouchers to their items and accounts, and it turns status codes into display names through
 * STATUS_MAP.
 */
package account;

import database.DBConn;
import database.DBUtil;
import database.SQLWhereClause;

import java.sql.Timestamp;
import java.util.ArrayList;

import system.Lang;

import util.RecordList;
import util.TimeUtil;
import util.Tools;

public class Voucher {
	/**
	 * Stays -1 when the voucher is built without a key.
	 */
	private int g_Ac_doc_seq = -1;
	private String g_Id = "";
	private Timestamp g_Date = null;
	private String g_Status = "";

	public static String AC_DOC_SEQ = "ac_doc_seq";
	public static String ID = "id";
	public static String DATE = "date";
	public static String STATUS = "status";
	public static String STATUS__IP = "IP";//Pending
	public static String STATUS__CP = "CP";//Confirm
	public static String STATUS__CL = "CL";//Cancel
	/**
	 * Each entry pairs a status code with the display name from Lang.set, which search reads
	 * through Tools.getStatusName.
	 */
	public static Object[] STATUS_MAP = new Object[]{
			new String[]{STATUS__IP,Lang.set("Pending")},
			new String[]{STATUS__CP,Lang.set("Confirm")},
			new String[]{STATUS__CL,Lang.set("Cancel")}
	};

	public Voucher() {}

	public Voucher(int ac_doc_seq) {
		g_Ac_doc_seq = ac_doc_seq;
		load();
	}

	public int getAc_doc_seq(){return g_Ac_doc_seq;}
	public String getId(){return g_Id;}
	public Timestamp getDate(){return g_Date;}
	public String getStatus(){return g_Status;}

	/**
	 * With no matching row, the id and status stay empty strings and the date stays null.
	 */
	private void load() {
		String sql = "select id,date,status from voucher where ac_doc_seq=?";
		RecordList r = DBUtil.run(sql,g_Ac_doc_seq);
		if (!r.isEmpty()) {
			r.setCurrentRow(0);
			g_Id = r.getS("id");
			g_Date = r.getT("date");
			g_Status = r.getS("status");
		}
	}

	public static int insert(String id,Timestamp date,String status,
			RecordList items) {
		String sql = "insert into voucher(" +
				" ac_doc_seq,id,date,status)" +
				"values(?,?,?,?)";
		DBConn conn = new DBConn();
		// The key is drawn before the insert so that the header row and the item rows can share
		// it.
		int ac_doc_seq = DBUtil.getNextValueFor("ac_doc_seq",conn);
		DBUtil.run(sql,new Object[]{new Integer(ac_doc_seq),id,date,status},conn);
		VoucherItem.update(ac_doc_seq,items,conn);
		conn.commit();
		// Returns the new key only if the connection reports success, and -1 otherwise.
		return (conn.isSuccessful()?ac_doc_seq:-1);
	}

	public static int update(int ac_doc_seq,String id,Timestamp date,String status,
			RecordList items) {
		String sql = "update voucher set id=?,date=?,status=?" +
				" where ac_doc_seq=?";
		DBConn conn = new DBConn();
		DBUtil.run(sql,new Object[]{id,date,status,new Integer(ac_doc_seq)},conn);
		VoucherItem.update(ac_doc_seq,items,conn);
		conn.commit();
		return (conn.isSuccessful()?ac_doc_seq:-1);
	}

	/**
	 * Leaves out the row with the given key, so a voucher's own id does not count as a clash when
	 * it is edited.
	 */
	public static boolean existID(String id,int ac_doc_seq) {
		String sql = "select 'x' from voucher" +
				" where id=? and ac_doc_seq<>?";
		RecordList r = DBUtil.run(sql,new Object[]{id,new Integer(ac_doc_seq)});
		return !r.isEmpty();
	}

	public static RecordList search(String id,String ac_id,Timestamp start_date,Timestamp end_date,String remark) {
		// The remark condition joins remark and cheque_no with a newline, and coalesce keeps a
		// null column from nulling the whole text. The end date is moved on by one for the strict
		// < test, so a 10th end date keeps rows dated before the 11th.
		SQLWhereClause clause = new SQLWhereClause("and"
				,new String[]{
					"lower(vo2.ID) like lower(?)"
					,"lower(ac.ID) like lower(?)"
					,"vo2.date>=?"
					,"vo2.date<?"
					,"lower(coalesce(voi2.remark,'')||'\n'||coalesce(voi2.cheque_no,'')) like lower(?)"
				}
				,new Object[]{
					Tools.pad(id)
					,Tools.pad(ac_id)
					,start_date
					,TimeUtil.adjustDate(end_date,1)
					,Tools.pad(remark)
				}
				);
		// The subquery only picks vouchers with a matching item, while the outer sum covers all of
		// their items, so amount is the whole voucher's debit total.
		String sql = "select vo.ac_doc_seq,vo.id,vo.date,vo.status,sum(voi.debit) as amount,'n' as selected from voucher vo,voucher_item voi where vo.ac_doc_seq=voi.ac_doc_seq and vo.ac_doc_seq in("
			+ "   select"
			+ "   vo2.ac_doc_seq"
			+ "   from"
			+ "   voucher vo2"
			+ "   ,voucher_item voi2"
			+ "   ,ac_master ac"
			+ "   where"
			+ "   vo2.ac_doc_seq=voi2.ac_doc_seq"
			+ "   and voi2.ac_seq=ac.ac_seq"
			+ clause.getConds()
			+ " )"
			+ " group by vo.ac_doc_seq,vo.id,vo.date,vo.status"
			+ " order by vo.date desc,vo.id desc"
			+ " limit 1000";

		RecordList r = DBUtil.run(sql,clause.getPrepValues());

		// replace status codes with display names
		for (int i=0; i<r.size(); i++) {
			r.setCurrentRow(i);
			r.setS("status",Tools.getStatusName(STATUS_MAP,r.getS("status")));
		}

		return r;
	}

	public ArrayList getAllChildAccounts() {
		// The union adds this voucher's current accounts to the active non-parent ones, so they
		// stay listed even if they no longer meet those filters.
		String sql = "select distinct ac.ac_seq,ac.id,ac.id||' '||ac.name as name from ac_master ac where ac.is_parent='N' and ac.status='A'"
			+ " union select voi.ac_seq,ac.id ,ac.id||' '||ac.name as name from voucher_item voi,ac_master ac where voi.ac_seq=ac.ac_seq and voi.ac_doc_seq="+getAc_doc_seq()
			+ " order by ac.id";
		return DBUtil.run(sql);
	}

	public static RecordList getVouchers(ArrayList ac_doc_seqs) {
		// Cancelled vouchers are left out.
		String sql = "select ac_doc_seq,id,date from voucher where status<>'"+STATUS__CL+"'"
				+ " and ac_doc_seq in"+DBUtil.getSQLInValues(ac_doc_seqs)
				+ " order by date,id";
		return DBUtil.run(sql);
	}
}
