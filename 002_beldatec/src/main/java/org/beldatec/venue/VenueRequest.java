/*
 * Stores venue booking requests in the venue_request table and answers the queries built around
 * them. An instance loads one row by its sequence number. The static insert, update and cancel
 * methods each open their own DBConn and commit it once. Insert and update also sync the request's
 * equipment lines through VenueRequestEquipment on that same connection, so both changes commit
 * together. The other static queries list requests for display, find active requests that overlap
 * a time range, work out how much of an equipment item is still free, and feed queued notices to
 * VenueRequestMailer, which marks each one sent through updateEmailStatus.
 */
package org.beldatec.venue;

import java.sql.Timestamp;

import org.beldatec.account.Receipt;
import system.Lang;
import org.beldatec.common.RecordList;
import org.beldatec.common.SystemCode;
import org.beldatec.common.TimeUtil;
import org.beldatec.common.Tools;
import org.beldatec.common.database.DBConn;
import org.beldatec.common.database.DBUtil;
import database.SQLWhereClause;
import org.beldatec.member.Member;

public class VenueRequest
{
	/**
	 * -1 marks an object with no row behind it. load only overwrites fields when a row is found,
	 * so an unknown sequence leaves every field at these defaults.
	 */
	private int       g_Venue_Request_seq = -1;
	private int       g_Venue_seq         = -1;
	/**
	 * The default equals STATUS__WA, so an object that never loaded reads as pending.
	 */
	private String    g_Status            = "WA";
	private int       g_Member_seq        = -1;
	private Timestamp g_Entry_date        = null;

	private int       g_Approve_user_seq  = -1;
	private String    g_Approve_name      = "";
	private Timestamp g_Approve_date      = null;

	private Timestamp g_Start_time        = null;
	private Timestamp g_End_time          = null;
	private int       g_Member_group_seq  = -1;
	private String    g_Purpose           = "";
	private String    g_Remark            = "";
	private int       g_User_num          = 0;
	private String    g_Email_status      = "";

	/**
	 * These codes are stored in the status column. The overlap and availability queries treat
	 * every status except CL and RJ as holding the slot, so only cancelling or rejecting frees
	 * time and equipment.
	 */
	public  static String STATUS__WA = "WA";   //pending
	public  static String STATUS__AP = "AP";   //approve
	public  static String STATUS__CL = "CL";   //cancel
	public  static String STATUS__RJ = "RJ";   //reject

	/**
	 * Each entry pairs a stored code with its localized label. Tools.getStatusName looks codes up
	 * here to turn them into display text, both in search and in the mailer body.
	 */
	public  static Object [] STATUS_MAP = {
	    new String [] {STATUS__WA , Lang.set("Pending")},
	    new String [] {STATUS__AP , Lang.set("Confirm")},
	    new String [] {STATUS__CL , Lang.set("Cancel")},
	    new String [] {STATUS__RJ , Lang.set("Reject")},
	};

	public  static String EMAIL_STATUS__NA   = "NA";
	/**
	 * getEmailRequests selects only rows in this state, and the mailer moves them out of it after
	 * a successful send.
	 */
	public  static String EMAIL_STATUS__TBS  = "TBS"; // waiting to send
	public  static String EMAIL_STATUS__SENT = "SENT";

	public  static Object [] EMAIL_STATUS_MAP = {
	    new String [] {EMAIL_STATUS__NA   , Lang.set("N/A")},
	    new String [] {EMAIL_STATUS__TBS  , Lang.set("Queueing")},
	    new String [] {EMAIL_STATUS__SENT , Lang.set("Sent")},
	};

	public VenueRequest()  {}

	/**
	 * Loads at once. If no row matches, only the sequence field changes and the rest keep their
	 * defaults.
	 */
	public VenueRequest(int venue_request_seq)
	{
		g_Venue_Request_seq = venue_request_seq;
		load(null);
	}

	public int       getVenue_Request_seq  (){  return g_Venue_Request_seq; }
	public int       getVenue_seq          (){  return g_Venue_seq        ; }
	public String    getStatus             (){  return g_Status           ; }
	public int       getMember_seq         (){  return g_Member_seq       ; }
	public Timestamp getEntry_date         (){  return g_Entry_date       ; }
	public Timestamp getStart_time         (){  return g_Start_time       ; }
	public Timestamp getEnd_time           (){  return g_End_time         ; }
	public int       getMember_group_seq   (){  return g_Member_group_seq ; }
	public String    getPurpose            (){  return g_Purpose          ; }
	public String    getRemark             (){  return g_Remark           ; }
	public int       getUser_num           (){  return g_User_num         ; }
	public String    getEmail_status       (){  return g_Email_status     ; }

	/**
	 * Only the first row is read, since venue_request_seq selects a single request. The given
	 * connection, which the constructor passes as null, goes straight to DBUtil.run.
	 */
	private void load(DBConn conn)
	{
		String sql =
		    "select * from venue_request where venue_request_seq=?";
		RecordList r = DBUtil.run(sql, g_Venue_Request_seq, conn);
		if (r.isEmpty() == false)
		{
			r.setCurrentRow(0);
			g_Venue_seq         = r.getI("venue_seq"        );
			g_Status            = r.getS("status"           );
			g_Member_seq        = r.getI("member_seq"       );
			g_Entry_date        = r.getT("entry_date"       );
			g_Start_time        = r.getT("start_time"       );
			g_End_time          = r.getT("end_time"         );
			g_Member_group_seq  = r.getI("member_group_seq" );
			g_Purpose           = r.getS("purpose"          );
			g_Remark            = r.getS("remark"           );
			g_User_num          = r.getI("user_num"         );
			g_Email_status      = r.getS("email_status"     );
		}
	}

	/**
	 * Returns the new sequence number, or -1 when the connection reports failure. The number is
	 * taken from the sequence before the insert so that the same value can key the equipment lines
	 * written afterwards.
	 */
	public static int insert(
	    int       venue_seq         ,
	    String    status            ,
	    int       member_seq        ,
	    Timestamp entry_date        ,
	    Timestamp start_time        ,
	    Timestamp end_time          ,
	    int       member_group_seq  ,
	    String    purpose           ,
	    String    remark            ,
	    int       user_num          ,
	    RecordList request_equipment
	)
	{
		String sql =
		    "insert into venue_request(" +
		    " venue_request_seq"    + "," +
		    "venue_seq"        + "," +
		    "status"           + "," +
		    "member_seq"       + "," +
		    "entry_date"       + "," +
		    "start_time"       + "," +
		    "end_time"         + "," +
		    "member_group_seq" + "," +
		    "purpose"          + "," +
		    "remark"           + "," +
		    "user_num"         + ")" +
		    "values(?,?,?,?,?,?,?,?,?,?,?)";

		// One connection covers the sequence allocation, the request insert and the equipment
		// sync. The single commit below therefore applies them as one unit.
		DBConn conn = new DBConn();
		int venue_request_seq = DBUtil.getNextValueFor("venue_request_seq", conn);

		DBUtil.run(
		  	sql,
			new Object[] {
				 venue_request_seq  
				,venue_seq         
				,status            
				,member_seq        
				,entry_date        
				,start_time        
				,end_time          
				,member_group_seq  
				,purpose           
				,remark            
				,user_num          
			},
			conn
		);
		
		// The given rows are diffed against the stored lines for this request. A new request has
		// no stored lines, so each given row goes down the insert branch.
		VenueRequestEquipment.update(venue_request_seq, request_equipment, conn);
		
		conn.commit();
		return conn.isSuccessful()? venue_request_seq : -1;
	}

	/**
	 * Every listed column is overwritten, so callers must pass the full current values and not
	 * just the changed ones. Returns the sequence number, or -1 on failure.
	 */
	public static int update(
	    int       venue_request_seq ,
	    int       venue_seq         ,
	    String    status            ,
	    int       member_seq        ,
	    Timestamp entry_date        ,
	    Timestamp start_time        ,
	    Timestamp end_time          ,
	    int       member_group_seq  ,
	    String    purpose           ,
	    String    remark            ,
	    int       user_num          ,
	    RecordList request_equipment
	)
	{
		String sql =
		    "update venue_request set"  +
			" venue_seq=?"        + "," +
		    "status=?"            + "," +
		    "member_seq=?"        + "," +
		    "entry_date=?"        + "," +
		    "start_time=?"        + "," +
		    "end_time=?"          + "," +
		    "member_group_seq=?"  + "," +
			"purpose=?"           + "," +
			"remark=?"            + "," +
			"user_num=?"          +
		    " where venue_request_seq=?";

		DBConn conn = new DBConn();
		DBUtil.run(
		  	sql,
			new Object[] {
				venue_seq         
				,status            
				,member_seq        
				,entry_date        
				,start_time        
				,end_time          
				,member_group_seq  
				,purpose           
				,remark            
				,user_num          
				,venue_request_seq
			},
			conn
		);
		
		VenueRequestEquipment.update(venue_request_seq, request_equipment, conn);

		conn.commit();
		return conn.isSuccessful()? venue_request_seq : -1;
	}

	/**
	 * Only the status changes to CL; the equipment lines stay in place. Because the overlap and
	 * availability queries skip CL requests, the time slot and the items become free anyway.
	 */
	public static int cancel(int venue_request_seq)
	{
		String sql =
		    "update venue_request set status='"
		    + STATUS__CL
			+ "'"
			+ " where venue_request_seq=?";

		DBConn conn = new DBConn();
		DBUtil.run( sql, venue_request_seq, conn );
		conn.commit();
		return conn.isSuccessful()? venue_request_seq : -1;
	}

	public static RecordList search(
	    int venue_seq,
	    Timestamp start_date,
	    Timestamp end_date,
	    int member_seq,
	    boolean show_all_status)
	{

		// Condition strings and values are paired by index. The end bound goes through
		// TimeUtil.adjustDate(end_date, 1) before it is used in the strict vr.end_time<? test.
		SQLWhereClause clause = new SQLWhereClause("and",
		  	new String[] { "vr.venue_seq=?"
		  	, "vr.start_time>=?"
		  	, "vr.end_time<?"
		  	, "vr.member_seq=?" },
			new Object[] { venue_seq
			, start_date
			, TimeUtil.adjustDate( end_date , 1 )
			, member_seq } );

		String sql =
		    "select"
		    + " vr.venue_request_seq"			// 0
			+ ",vr.start_time as date"			// 1
		    + ",vr.start_time"					// 2
		    + ",vr.end_time"					// 3
		    + ",vr.user_num"					// 4
		    + ",vn.name as venue_name"			// 5
		    + ",mg.name as member_group_name"	// 6
		    + ",mc.name as purpose"				// 7
		    + Member.getSelectDisplayNameShortSQL()
		    + ",vr.status"
		    + ",vr.status as status_code"
			+ " from"
			+ " venue_request vr"
		    + ",venue vn"
		    + ",member mb"
		    + ",member_group mg"
		    + ",master_code mc"
		    + " where"
		    + " vr.venue_seq=vn.venue_seq"
		    + " and vr.member_group_seq=mg.member_group_seq"
		    + " and vr.member_seq=mb.member_seq"
		    + " and vr.purpose=mc.code"
		    + (!show_all_status? " and (vr.status='" + STATUS__WA + "' or vr.status='" + STATUS__AP + "')" : "")
			+ clause.getConds()
			+ " order by vr.start_time desc,vn.name"
			+ " limit 1000";

		// When show_all_status is false, the inline filter keeps only pending and approved rows.
		// The limit keeps the 1000 rows with the latest start time.
		RecordList r = DBUtil.run( sql, clause.getPrepValues() );
		// Each row is rewritten for display. status becomes its label while status_code keeps the
		// raw code. start_time and end_time become time strings while the date alias keeps the
		// full timestamp.
		for (int i=0; i < r.size(); i++)
		{
			r.setCurrentRow(i);
			r.setS("status"     , Tools.getStatusName(STATUS_MAP, r.getS("status")));
			r.setS("start_time" , TimeUtil.getStringByTime( r.getT("start_time")));
			r.setS("end_time"   , TimeUtil.getStringByTime( r.getT("end_time"  )));
	    }
		return r;
	}

	/**
	 * Lists active requests for the same venue whose time overlaps start_time..end_time. It skips
	 * the request with venue_request_seq, so editing a request never reports a clash with itself.
	 * A row matches if it starts inside [start, end), ends inside (start, end], or spans the whole
	 * range.
	 */
	public static RecordList getOverlappedRequests(int venue_request_seq, int venue_seq, Timestamp start_time, Timestamp end_time)
	{
		String sql =
			  "select"
			 +" mc.name as purpose"
			 +",vnr.start_time as start_time"
			 +",vnr.end_time as end_time"
			 +",vnr.user_num"
			 +Member.getSelectDisplayNameShortSQL()
			 +" from"
			 +" venue_request vnr"
			 +",master_code mc"
			 +",member mb"
			 +" where"
			 +" vnr.venue_request_seq<>?"
			 +" and vnr.venue_seq=?"
			 +" and vnr.purpose=mc.code"
			 +" and vnr.member_seq=mb.member_seq"
			 +" and vnr.status<>'" + STATUS__CL + "'"
			 +" and vnr.status<>'" + STATUS__RJ + "'"
			 +" and("
			 +"  (?<=vnr.start_time and vnr.start_time<?)"
			 +"  or"
			 +"  (?<vnr.end_time and vnr.end_time<=?)"
			 +"  or"
			 +"  (vnr.start_time<=? and ?<=vnr.end_time)"
			 +" )";
		
		// Each of the three tests takes start_time and end_time in that order, hence the repeated
		// pair. Example: for 10:00–12:00, a booking from 11:00 to 13:00 matches the first test. A
		// booking from 09:00 to 10:00 fails all three tests (10<10 and 12<=10 are false), so
		// back-to-back bookings do not clash.
		return DBUtil.run(sql, new Object[] {venue_request_seq, venue_seq,
								   start_time, end_time, 
					   			   start_time, end_time, 
					   			   start_time, end_time});
		
	}
	
	/**
	 * Returns the venue's own active equipment together with the shared pool stored under
	 * Venue.FREE_EQUIPMENT_SEQ. Ordering by venue_seq descending keeps the two groups apart, each
	 * sorted by name.
	 */
	public static RecordList getVenueEquipments(int venue_seq)
	{
		String sql =
			  "select venue_seq,venue_equipment_seq,name from venue_equipment "
			+ "where (venue_seq=? or venue_seq=" + Venue.FREE_EQUIPMENT_SEQ + ")"
			+ " and status='" + SystemCode.STATUS__A + "'"
			+ " order by venue_seq desc,name";
		RecordList r = DBUtil.run(sql, venue_seq);
		for (int i=0; i < r.size(); i++)
		{
			r.setCurrentRow(i);
			// Shared items get a localized suffix on their name so that users can tell them apart
			// from the venue's own items.
			if (r.getI(VenueEquipment.VENUE_SEQ) == Venue.FREE_EQUIPMENT_SEQ)
				r.setS(VenueEquipment.NAME, r.getS(VenueEquipment.NAME) + Lang.set("(共用設備)"));
		}
		return r;
	}
	
	/**
	 * Computes total stock minus the quantity booked on other active requests that overlap the
	 * range, using the same three overlap tests as getOverlappedRequests. Example: stock 10, with
	 * overlapping bookings of 3 and 4, gives 3.
	 */
	public static double getEquipmentAvailQty(
			int venue_request_seq, 
			int venue_equipment_seq,
			Timestamp start_time,
			Timestamp end_time)
	{
		String sql =
			  "select vne.qty-sum(vnre.qty) as avail_qty"
			+ " from venue_equipment vne,venue_request vnr,venue_request_equipment vnre"
			+ " where vnr.venue_request_seq<>?"
			+ " and vnr.venue_request_seq=vnre.venue_request_seq"
			+ " and vnre.venue_equipment_seq=?"
			+ " and vnre.venue_equipment_seq=vne.venue_equipment_seq"
			+ " and vnr.status<>'" + STATUS__CL + "'"
			+ " and vnr.status<>'" + STATUS__RJ + "'"
			+ " and("
			+ "  (?<=vnr.start_time and vnr.start_time<?)"
			+ "  or"
			+ "  (?<vnr.end_time and vnr.end_time<=?)"
			+ "  or"
			+ "  (vnr.start_time<=? and ?<=vnr.end_time)"
			+ " )"
			+ " group by vne.qty,vne.venue_equipment_seq";
		
		RecordList r = DBUtil.run(sql, 
				  new Object[] {venue_request_seq,
				   venue_equipment_seq,
				   start_time, end_time, 
				   start_time, end_time, 
				   start_time, end_time});
		// With no overlapping bookings the grouped query returns no row, so the full stock of the
		// item is returned instead.
		if (r.isEmpty())
			return VenueEquipment.getEquipment(venue_equipment_seq).getD(VenueEquipment.QTY, 0);
		else
			return r.getD("avail_qty", 0);
	}
	/**
	 * Sets email_status to Receipt.EMAIL_STATUS__SENT. VenueRequestMailer calls this only after
	 * mailer.send() reports success.
	 */
	public static void updateEmailStatus(int venue_request_seq)
	{
		String sql = "update venue_request set email_status=? where venue_request_seq=?";
		DBUtil.run("update venue_request set email_status=? where venue_request_seq=?",
				new Object[] {Receipt.EMAIL_STATUS__SENT, venue_request_seq});
	}
	
	/**
	 * Returns the queued (TBS) requests with everything the mail body needs, including the
	 * member's email. Because these are inner joins, a request missing a venue, group, purpose
	 * code or member row is left out.
	 */
	public static RecordList getEmailRequests()
	{
		String sql = 
			  "select "
			+ " vr.venue_request_seq"
			+ ",vn.name as venue"
			+ ",vr.start_time"
			+ ",vr.end_time"
			+ ",mg.name as member_group"
			+ ",vr.user_num"
			+ ",mc.name as purpose"
			+ ",vr.remark"
			+ ",vr.status"
			+ Member.getSelectDisplayNameSQL()
			+ ",mb.email"
			+ " from"
			+ " venue_request vr"
			+ ",venue vn"
			+ ",master_code mc"
			+ ",member_group mg"
			+ ",member mb"
			+ " where"
			+ " vr.venue_seq=vn.venue_seq"
			+ " and vr.purpose=mc.code"
			+ " and vr.member_group_seq=mg.member_group_seq"
			+ " and vr.member_seq=mb.member_seq"
			+ " and vr.email_status='" + EMAIL_STATUS__TBS + "'";
		return DBUtil.run(sql);
	}
}
