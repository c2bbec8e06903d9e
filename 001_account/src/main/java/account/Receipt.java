/*
 * Represents a single receipt row and provides the static database operations for receipts. insert
 * and update each open their own DBConn, choose an email status from the receipt status, the
 * receipt-required flag, the member's receipt type and the email setting, write the receipt and
 * its items on that one connection, then commit. They return the receipt sequence on success and
 * -1 otherwise. search and getMemberReceipts return RecordLists in which status and type codes are
 * swapped for display labels, using the code-to-label maps declared here.
 */
package account;

import database.DBConn;
import database.DBUtil;
import database.SQLWhereClause;

import java.sql.Timestamp;

import member.Member;

import system.Config;
import system.Lang;
import system.SystemCode;

import util.RecordList;
import util.TimeUtil;
import util.Tools;

public class Receipt {
	
	/**
	 * These defaults remain when the no-argument constructor is used or when load finds no row; in
	 * the second case getReceipt_seq still returns the sequence that was asked for.
	 */
	private int g_Receipt_seq = -1;
	private String g_Id = "";
	private Timestamp g_Date = null;
	private String g_Status = "";
	private String g_Offer_from = "";
	private String g_Payment_method = "";
	private String g_Cheque_no = "";
	private int g_Member_seq = -1;
	private String g_Remark = "";
	private String g_Require_receipt = "";
	private String g_Email_status = "";
	private Timestamp g_Email_time = null;
	
	/**
	 * Each map entry is a {code, label} pair, and Tools.getStatusName looks labels up in these
	 * maps.
	 */
	public static String TYPE__OFFERING = "OF";
	public static String TYPE__CHARGE = "CH";
	public static Object[] TYPE_MAP = {
		new String[]{TYPE__OFFERING, Lang.set("Donate")},
		new String[]{TYPE__CHARGE, Lang.set("Fare")}
	};
	
	/**
	 * insert and update base the email status on STATUS__CP, and update also uses STATUS__CL.
	 */
	public static String STATUS__WA = "WA";
	public static String STATUS__CP = "CP";
	public static String STATUS__CL = "CL";
	public static Object[] STATUS_MAP = {
			new String[]{STATUS__WA, Lang.set("Pending")},
			new String[]{STATUS__CP, Lang.set("Approved")},
			new String[]{STATUS__CL, Lang.set("Cancel")}
		};
	
	/**
	 * insert never sets SENT; update keeps a SENT receipt from being queued again.
	 */
	public static String EMAIL_STATUS__NA = "NA";
	public static String EMAIL_STATUS__TBS = "TBS";
	public static String EMAIL_STATUS__SENT = "SENT";
	public static Object[] EMAIL_STATUS_MAP = {
			new String[]{EMAIL_STATUS__NA, Lang.set("N/A")},
			new String[]{EMAIL_STATUS__TBS, Lang.set("Queued")},
			new String[]{EMAIL_STATUS__SENT, Lang.set("Sent")}
		};
	
	public Receipt(){
		
	}	
	
	/**
	 * A null connection is passed on to DBUtil.run inside load.
	 */
	public Receipt(int receipt_seq){
		this(receipt_seq, null);
	}
	
	public Receipt(int receipt_seq, DBConn conn){
		g_Receipt_seq = receipt_seq;
		load(conn);
	}
	
	public int getReceipt_seq(){
		return g_Receipt_seq;
	}
	
	public String getId(){
		return g_Id;
	}
	
	public Timestamp getDate(){
		return g_Date;
	}
	
	public String getStatus(){
		return g_Status;
	}
	
	public String getOffer_from(){
		return g_Offer_from;
	}
	
	public String getPayment_method(){
		return g_Payment_method;
	}
	
	public String getCheque_no(){
		return g_Cheque_no;
	}
	
	public int getMember_seq(){
		return g_Member_seq;
	}
	
	public String getRemark(){
		return g_Remark;
	}
	
	public String getRequire_receipt(){
		return g_Require_receipt;
	}
	
	public String getEmail_status(){
		return g_Email_status;
	}
	
	public Timestamp getEmail_time(){
		return g_Email_time;
	}
	
			
	/**
	 * Only the first row is copied; when the sequence matches nothing, every field keeps its
	 * default.
	 */
	private void load(DBConn conn){
		String sql = "select * from receipt where receipt_seq=?";
		RecordList r = DBUtil.run(sql, g_Receipt_seq, conn);
		if ( !r.isEmpty() ){
			r.setCurrentRow(0);				
			g_Id = r.getS("id");
			g_Date = r.getT("date");
			g_Status = r.getS("status");
			g_Offer_from = r.getS("offer_from");
			g_Payment_method = r.getS("payment_method");
			g_Cheque_no = r.getS("cheque_no");
			g_Member_seq = r.getI("member_seq");
			g_Remark = r.getS("remark");
			g_Require_receipt = r.getS("require_receipt");
			g_Email_status = r.getS("email_status");
			g_Email_time = r.getT("email_time");			
		}		
	}		
	
	/**
	 * The sequence, member lookup, receipt row and items all use one connection, so the single
	 * commit covers every write; -1 is returned when the connection reports failure.
	 */
	public static int insert(String id, Timestamp date, String status, String offer_from,
			String payment_method, String cheque_no, int member_seq, String remark, String require_receipt, 
			RecordList items){
		String sql = "insert into receipt( receipt_seq,id,date,status,offer_from,payment_method,cheque_no,member_seq,remark,require_receipt,email_status)"+
				"values(?,?,?,?,?,?,?,?,?,?,?)";
		
		DBConn conn = new DBConn();
		int receipt_seq = DBUtil.getNextValueFor("receipt_seq", conn);				
		
		Member m = new Member(member_seq, conn);
		
		// Queued (TBS) only when all four hold: status is CP, require_receipt is Y, the member's
		// receipt type is email and enableEmail is Y. For example, a pending receipt for an email
		// member is stored as NA. status and require_receipt must be non-null.
		String email_status = EMAIL_STATUS__NA;
		if ( status.equals(STATUS__CP) && 
				require_receipt.equals(SystemCode.YN__Y) && 
				m.getReceipt_type().equals(Member.RECEIPT_TYPE__EMAIL) && 
				Config.getS(Config.enableEmail).equals(SystemCode.YN__Y)){
			 
			email_status = EMAIL_STATUS__TBS;
		}
		
		DBUtil.run(sql,
				new Object[]{new Integer(receipt_seq),id,date,status,offer_from,payment_method,cheque_no,
						new Integer(member_seq),remark,require_receipt, email_status}
				, conn);
		
		// Items are written on the same connection, so they are committed or lost together with
		// the receipt row.
		ReceiptItem.update(receipt_seq, items, conn);
		
		conn.commit();
		return conn.isSuccessful() ? receipt_seq : -1;
	}
	
	public static int update(int receipt_seq, String id, Timestamp date, String status, String offer_from,
			String payment_method, String cheque_no, int member_seq, String remark, String require_receipt, 
			RecordList items){
		String sql = "update receipt set id=?,date=?,status=?,offer_from=?,payment_method=?,cheque_no=?," +
				"member_seq=?,remark=?,require_receipt=?,email_status=?,email_time=?"+
				" where receipt_seq=?";
		
		DBConn conn = new DBConn();
		Member m = new Member(member_seq, conn);
		// The stored receipt is read before the overwrite so that its current email status and
		// time can carry over.
		Receipt rc = new Receipt(receipt_seq, conn);
		
		String email_status = rc.getEmail_status();
		Timestamp email_time = rc.getEmail_time();
		// Branches are tried in order. Approved with no receipt needed, or email set to N, clears
		// to NA. Approved, receipt needed, email member and not yet SENT queues TBS. Cancelled
		// clears to NA. In every other case the stored values are kept: an approved receipt that
		// was already SENT keeps SENT and its time, and a pending receipt that was TBS stays TBS.
		if ( (status.equals(STATUS__CP) && 
				require_receipt.equals(SystemCode.YN__N)) || 
				Config.getS(Config.enableEmail).equals(SystemCode.YN__N) ){
			
			email_status = EMAIL_STATUS__NA;
			email_time = null;
			
		} else if ( status.equals(STATUS__CP) && 
			require_receipt.equals(SystemCode.YN__Y) && m.getReceipt_type().equals(Member.RECEIPT_TYPE__EMAIL) &&
			!rc.getEmail_status().equals(EMAIL_STATUS__SENT) ){
			
			email_status = EMAIL_STATUS__TBS;
			email_time = null;
		} 
		else if ( status.equals(STATUS__CL) ){
			email_status = EMAIL_STATUS__NA;
			email_time = null;
		}
		
		DBUtil.run(sql,
				new Object[]{id,date,status,offer_from,payment_method,cheque_no,
						new Integer(member_seq),remark,require_receipt,email_status,email_time,new Integer(receipt_seq)}
				, conn);				
		ReceiptItem.update(receipt_seq, items, conn);
		
		conn.commit();
		return conn.isSuccessful() ? receipt_seq : -1;
	}	
	
	/**
	 * The receipt's own sequence is excluded, so saving a receipt under its unchanged id is not
	 * reported as a clash.
	 */
	public static boolean existID(String id, int receipt_seq){		
		String sql = "select 1 from receipt where id=? and receipt_seq<>?";
		RecordList r = DBUtil.run(sql, new Object[]{id, new Integer(receipt_seq)});
		return !r.isEmpty();
	}
	
	/**
	 * Conditions and values are paired by position. The last condition joins the receipt remark
	 * and each item note with a newline, so one pattern can match either of them. The upper date
	 * bound is compared with a strict less-than.
	 */
	public static RecordList search(String offer_form, Timestamp start_date, Timestamp end_date, 
			String status, String payment_method, String remark, boolean orderDesc){
		
		
		// search by remark also include receiptitem note field
		SQLWhereClause clause = new SQLWhereClause("and", 
				new String[]{"lower(rc.offer_from) like lower(?)", "rc.date>=?", "rc.date<?", 
						"status=?", "payment_method=?", "exists(select 1 from receipt_item rn where rn.receipt_seq=rc.receipt_seq and lower(coalesce(rc.remark,'')||'\n'||coalesce(rn.note,'')) like lower(?))"},
				new Object[]{Tools.pad(offer_form), start_date, TimeUtil.adjustDate(end_date, 1), 
						status,payment_method, Tools.pad(remark)});
		
		// Item amounts are summed per receipt, which means receipts with no items drop out of the
		// inner join. A constant 'N' column named selected is added, and at most 1000 rows come
		// back, ordered by id.
		String sql = "select rc.receipt_seq,rc.id,rc.date,rc.status,rc.offer_from,"+
						"sum(ri.amount) as total,rc.email_status,'N' as selected"+
						" from receipt rc,receipt_item ri where rc.receipt_seq=ri.receipt_seq" + clause.getConds()+
						" group by rc.receipt_seq,rc.id,rc.date,rc.status,rc.offer_from,rc.email_status,rc.email_time"+
						" order by rc.id " +(orderDesc ? "desc" : "") + " limit 1000";
				
		RecordList r = DBUtil.run(sql, clause.getPrepValues());
		
		// The returned status and email_status columns therefore hold labels, not codes.
		for(int i=0; i<r.size(); i++){
			r.setCurrentRow(i);			
			r.setS("status", Tools.getStatusName(STATUS_MAP, r.getS("status")));
			
			r.setS("email_status", Tools.getStatusName(EMAIL_STATUS_MAP, r.getS("email_status")));
		}
		return r;
	}
		
	/**
	 * Only approved receipts of the given member are returned, and the sub_type name comes from
	 * master_code. member_seq is built into the SQL text as an int, while the other filters go
	 * through the where clause.
	 */
	public static RecordList getMemberReceipts(int member_seq, String sub_type, Timestamp start_date, Timestamp end_date){
		SQLWhereClause clause = new SQLWhereClause("and",
				new String[]{"rci.sub_type=?", "rc.date>=?", "rc.date<?"},
				new Object[]{sub_type, start_date, TimeUtil.adjustDate(end_date, 1)});
		
		
		
		String sql = "select rc.id,rc.date,mc.name as sub_type,rci.type,rci.target_date,rci.note,"+
		"rci.amount from receipt rc,receipt_item rci,master_code mc where rc.receipt_seq=rci.receipt_seq" + 
		 " and rci.sub_type=mc.code and rc.member_seq="+ member_seq +
		 " and rc.status='" + STATUS__CP + "'" + clause.getConds() +
		 " order by rc.id desc";
		
		RecordList r = DBUtil.run(sql, clause.getPrepValues());
		
		// Both known type codes are replaced with their labels after the query.
		r.replaceColValue("type", TYPE__OFFERING, 
				Tools.getStatusName(TYPE_MAP, TYPE__OFFERING));
		r.replaceColValue("type", TYPE__CHARGE, 
				Tools.getStatusName(TYPE_MAP, TYPE__CHARGE));		
		
		return r;
	}
}
