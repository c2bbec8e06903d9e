/*
 * Holds one row of the receipt table and the static queries behind the receipt email queue. The
 * seq constructors load the row at once. When no row matches, every field keeps its default: -1
 * for the seqs, empty strings, and null timestamps. The static maps pair each stored type or
 * status code with a display label from Lang.set. getEmailReceipts and getEmailReceiptItems read
 * the receipts marked TBS and their items, and updateEmailStatus moves a receipt to SENT after it
 * is mailed.
 */
package org.beldatec.account;

import java.sql.Timestamp;

import system.Lang;
import org.beldatec.common.RecordList;
import org.beldatec.common.database.DBConn;
import org.beldatec.common.database.DBUtil;

public class Receipt {
    /**
     * -1 marks a receipt that was not loaded from the database; the no-arg constructor leaves it
     * so.
     */
    private int g_Receipt_seq = -1; 
    private String g_Id = "";
    private Timestamp g_Date = null;
    private String g_Status = "";
    private String g_Offer_from = "";
    private String g_Cheque_no = "";
    private int g_Member_seq = -1;
    private String g_Remark = "";
    private String g_Require_receipt = "";
    private String g_Email_status = "";
    private Timestamp g_Email_time = null;
    
    public Receipt() {
    }
    public Receipt(int receipt_seq) {
        this(receipt_seq, null);
    }
    /**
     * The seq must be set before load, because load's query binds it; conn is passed straight on
     * to DBUtil.run.
     */
    public Receipt(int receipt_seq, DBConn conn) {
        g_Receipt_seq = receipt_seq;
        load(conn);
    }
    
	public int getReceipt_seq() {return g_Receipt_seq;}
	public String getId() {return g_Id;}
	public Timestamp getDate() {return g_Date;}
	public String getStatus() {return g_Status;}
	public String getOffer_from() {return g_Offer_from;}
	public String getCheque_no() {return g_Cheque_no;}
	public int getMember_seq() {return g_Member_seq;}
	public String getRemark() {return g_Remark;}
	public String getRequire_receipt() {return g_Require_receipt;}
	public String getEmail_status() {return g_Email_status;}
	public Timestamp getEmail_time() {return g_Email_time;}
	
	public static String TYPE__OFFERING = "OF";
    public static String TYPE__CHARGE = "CH";
    public static Object[] TYPE_MAP = new Object[] {
    	new String[]{TYPE__OFFERING,Lang.set("Donate")},
    	new String[]{TYPE__CHARGE,Lang.set("Fare")},
	};
    
	public static String STATUS__WA = "WA";
    public static String STATUS__CP = "CP";
    public static String STATUS__CL = "CL";
    public static Object[] STATUS_MAP = new Object[] {
    	new String[]{STATUS__WA,Lang.set("Wait Approve")},
    	new String[]{STATUS__CP,Lang.set("Approved")},
    	new String[]{STATUS__CL,Lang.set("Cancel")},
	};
    
    
    /**
     * Reads only row 0 of the result; with no match the fields keep their defaults and no error is
     * raised.
     */
    private void load(DBConn conn) {
        String sql = "select * from receipt where receipt_seq=?";
        RecordList r = DBUtil.run(sql,g_Receipt_seq,conn);
        if(r.isEmpty()==false) {
            r.setCurrentRow(0);
            g_Id = r.getS("id");
            g_Date = r.getT("date");
            g_Status = r.getS("status");
            g_Offer_from = r.getS("offer_from");
            g_Cheque_no = r.getS("cheque_no");
            g_Member_seq = r.getI("member_seq");
            g_Remark = r.getS("remark");
            g_Require_receipt = r.getS("require_receipt");
            g_Email_status = r.getS("email_status");
            g_Email_time = r.getT("email_time");
        }
    }
    
    /**
     * The time comes from the database's now(), not the JVM clock; a seq with no matching row
     * changes nothing.
     */
    public static void updateEmailStatus(int receipt_seq) {
    	String sql = "update receipt set email_status=?,email_time=now() where receipt_seq=?";
    	DBUtil.run(sql,new Object[]{EMAIL_STATUS__SENT,new Integer(receipt_seq)});
    }
    /**
     * Selects only the columns that the mailer and the printout read; the TBS code is a constant
     * spliced into the SQL text.
     */
    public static RecordList getEmailReceipts() {
    	 String sql = new StringBuilder()
	       .append("select receipt_seq,id,date,offer_from,cheque_no,member_seq,require_receipt,email_status ")
	       .append("from receipt where email_status='").append(EMAIL_STATUS__TBS).append("'")
	       .toString();
    	 return DBUtil.run(sql);
    }
    /**
     * Returns the items of every queued receipt in one list; callers split it per receipt with
     * getGroupItems on receipt_seq.
     */
    public static RecordList getEmailReceiptItems() {
    	String sql = new StringBuilder()
        .append("select ri.receipt_seq,ri.type,ri.target_date,ri.note,ri.amount ")
        .append("from receipt as rc,receipt_item as ri where rc.receipt_seq=ri.receipt_seq and rc.email_status='").append(EMAIL_STATUS__TBS).append("'")
        .toString();
    	return DBUtil.run(sql);
    }
    
    /**
     * TBS marks a receipt for the mailer, and updateEmailStatus writes SENT; NA is not written by
     * the code here.
     */
    public static String EMAIL_STATUS__NA = "NA";
    public static String EMAIL_STATUS__TBS = "TBS";
    public static String EMAIL_STATUS__SENT = "SENT";
	public static Object[] EMAIL_STATUS_MAP = new Object[] {
		new String[]{EMAIL_STATUS__NA,Lang.set("N/A")},
		new String[]{EMAIL_STATUS__TBS,Lang.set("Queued")},
		new String[]{EMAIL_STATUS__SENT,Lang.set("Sent")},
	};
  
}
