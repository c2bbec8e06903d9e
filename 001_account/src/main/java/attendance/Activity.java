/*
 * Holds one attendance activity row and provides static insert, update and search operations on
 * the activity table. The int constructor loads every column into the fields by activity_seq. The
 * no-argument constructor keeps the defaults, where -1 and null mean no value. Insert and update
 * write the activity and its member group links through one DBConn, then commit, and report
 * failure as -1. Search returns activities linked to any of the given member groups, with status
 * codes turned into display labels.
 */
package attendance;

import database.DBConn;
import database.DBUtil;
import database.SQLWhereClause;

import java.sql.Timestamp;
import java.util.ArrayList;

import system.Lang;

import util.RecordList;
import util.TimeUtil;
import util.Tools;

public class Activity {

	private int g_Activity_seq = -1;
	private String g_Type = "";
	private String g_Status = "";
	private String g_Name = "";
	private String g_Lecturer = "";
	private Timestamp g_Date = null;
	private Timestamp g_Start_time = null;
	private Timestamp g_End_time = null;
	private Timestamp g_Late_time = null;
	private Timestamp g_Start_record_time = null;
	private Timestamp g_End_record_time = null;
	private int g_Venue_seq = -1;
	private String g_Remark = "";

	public static String STATUS__CP = "CP";
	public static String STATUS__CL = "CL";
	/**
	 * Pairs each status code with its display label; Tools.getStatusName looks codes up here, as
	 * search does.
	 */
	public static Object[] STATUS_MAP = {
		new String[] {Activity.STATUS__CP, Lang.set("Confirm")},
		new String[] {Activity.STATUS__CL, Lang.set("Cancel")}
	};

	public Activity() {}
	public Activity(int activity_seq) {
		g_Activity_seq = activity_seq;
		load();
	}

	public int getActivity_seq() {
		return g_Activity_seq;
	}

	public String getType() {
		return g_Type;
	}

	public String getStatus() {
		return g_Status;
	}

	public String getName() {
		return g_Name;
	}

	public String getLecturer() {
		return g_Lecturer;
	}

	public Timestamp getDate() {
		return g_Date;
	}

	public Timestamp getStart_time() {
		return g_Start_time;
	}

	public Timestamp getEnd_time() {
		return g_End_time;
	}

	public Timestamp getLate_time() {
		return g_Late_time;
	}

	public Timestamp getStart_record_time() {
		return g_Start_record_time;
	}

	public Timestamp getEnd_record_time() {
		return g_End_record_time;
	}

	public int getVenue_seq() {
		return g_Venue_seq;
	}

	public String getRemark() {
		return g_Remark;
	}

	/**
	 * Sets the sequence back to -1, the value an activity built with the no-argument constructor
	 * holds.
	 */
	public void resetActivit_seq() {
		g_Activity_seq = -1;
	}

	public void resetDate() {
		g_Date = null;
	}

	/**
	 * With no matching row the fields keep their defaults while g_Activity_seq keeps the requested
	 * number, so a missing row cannot be told from the sequence alone.
	 */
	private void load() {
		String sql = "select * from activity where activity_seq=?";
		RecordList records = DBUtil.run(sql,g_Activity_seq);
		if (!records.isEmpty()) {
			records.setCurrentRow(0);
			g_Type = records.getS("type");
			g_Status = records.getS("status");
			g_Name = records.getS("name");
			g_Lecturer = records.getS("lecturer");
			g_Date = records.getT("date");
			g_Start_time = records.getT("start_time");
			g_End_time = records.getT("end_time");
			g_Late_time = records.getT("late_time");
			g_Start_record_time = records.getT("start_record_time");
			g_End_record_time = records.getT("end_record_time");
			g_Venue_seq = records.getI("venue_seq");
			g_Remark = records.getS("remark");
		}
	}

	public static int insert(
		String type,
		String status,
		String name,
		String lecturer,
		Timestamp date,
		Timestamp start_time,
		Timestamp end_time,
		Timestamp late_time,
		Timestamp start_record_time,
		Timestamp end_record_time,
		int venue_seq,
		String remark,
		RecordList member_groups) {
			String sql = "insert into activity("+
				" activity_seq,type,status,name,lecturer,date,start_time,end_time,late_time,start_record_time,end_record_time,venue_seq,remark"+
			")values("+
				"?,?,?,?,?,?,?,?,?,?,?,?,?"+
			")";
			DBConn conn = new DBConn();
			// The sequence is drawn on the same connection as the writes below, and it becomes
			// both the new key and the return value.
			int activity_seq = DBUtil.getNextValueFor("activity_seq",conn);
			Tools.genIDs("A",4,activity_seq);
			Object []values =	{
				new Integer(activity_seq),
				type,
				status,
				name,
				lecturer,
				date,
				start_time,
				end_time,
				late_time,
				start_record_time,
				end_record_time,
				venue_seq,
				remark
			};
			DBUtil.run(sql,values,conn);
			// Member group links are written on the same connection before the commit, so they go
			// into the same commit as the activity row.
			ActivityMemberGroup.update(activity_seq, member_groups, conn);
			conn.commit();
			// The new sequence is returned only when the connection reports success; otherwise the
			// result is -1.
			return (conn.isSuccessful()) ? activity_seq : -1;
		}

	public static int update(
		int activity_seq,
		String type,
		String status,
		String name,
		String lecturer,
		Timestamp date,
		Timestamp start_time,
		Timestamp end_time,
		Timestamp late_time,
		Timestamp start_record_time,
		Timestamp end_record_time,
		int venue_seq,
		String remark,
		RecordList member_groups) {
			String sql = "update activity set"+
				" type=?,status=?,name=?,lecturer=?,date=?,start_time=?,end_time=?,late_time=?,start_record_time=?,end_record_time=?,venue_seq=?,remark=?"+
			" where activity_seq=?";
			DBConn conn = new DBConn();
			// Values follow the order of the placeholders, so activity_seq comes last for the
			// where clause.
			Object []values =	{
				type,
				status,
				name,
				lecturer,
				date,
				start_time,
				end_time,
				late_time,
				start_record_time,
				end_record_time,
				venue_seq,
				remark,
				new Integer(activity_seq)
			};
			DBUtil.run(sql,values,conn);
			ActivityMemberGroup.update(activity_seq, member_groups, conn);
			conn.commit();
			return (conn.isSuccessful()) ? activity_seq : -1;
		}

		public static ArrayList search(String name, String type, Timestamp start_date, Timestamp end_date, ArrayList member_group_seqs) {
			// lower on both sides makes the name match ignore case. The end bound is end_date plus
			// one day, so the whole end date is included.
			SQLWhereClause where_clause = new SQLWhereClause(
				"and",
				new String[] {"lower(ac.name) like lower(?)", "ac.type = ?", "ac.date>=?", "ac.date<?"},
				new Object[] {Tools.pad(name), type, start_date, TimeUtil.adjustDate(end_date, 1)}
			);
			// The join with activity_member_group gives one row per matching group, so distinct
			// collapses an activity linked to several listed groups into one row. The type column
			// carries the master_code name, and ac.date is selected twice, as date and as week.
			// member_group_seqs is written into the SQL text by DBUtil.getSQLInValues, while the
			// other filters are bound. Results come newest first and are capped at 1000 rows.
			String sql =	"select distinct ac.activity_seq,ac.name,mc.name as type,ac.status,ac.date,ac.date as week,ac.start_time,ac.end_time,vn.name as venue"+
								" from activity as ac,activity_member_group as amg,master_code as mc,venue vn"+
								" where ac.activity_seq=amg.activity_seq and ac.type=mc.code and ac.venue_seq=vn.venue_seq and amg.member_group_seq in"+
								DBUtil.getSQLInValues(member_group_seqs)+
								where_clause.getConds()+
								" order by ac.date desc"+
								" limit 1000";
			RecordList records = DBUtil.run(sql,where_clause.getPrepValues());
			// Replaces the stored codes with their STATUS_MAP labels, so callers get labels such
			// as Confirm rather than CP.
			records.replaceColValue("status", STATUS__CP, Tools.getStatusName(Activity.STATUS_MAP, Activity.STATUS__CP));
			records.replaceColValue("status", STATUS__CL, Tools.getStatusName(Activity.STATUS_MAP, Activity.STATUS__CL));
			return records;
		}

}
