/*
 * Stores and queries members' attendance at activities. Saving an edited grid goes through update,
 * which deletes the activity's rows and reinserts the non-blank ones. On the same connection it
 * then rewrites the group headcounts through ActivityMemberGroup, and commits once. Importing
 * takes two calls: checkImport reads a text file, validates each line and returns warnings with
 * the accepted records, which insertImport then writes. The other queries list an activity's
 * attendance, test whether any exists, and report one member's history across activities.
 */
package attendance;

import database.DBConn;
import database.DBUtil;
import database.SQLWhereClause;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.sql.Timestamp;
import java.text.FieldPosition;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.StringTokenizer;

import member.Member;

import util.ArrayUtil;
import util.RecordList;
import util.TimeUtil;

public class Attendance {
	private int g_Activity_seq = -1;
	private ArrayList g_Items = null;

	public static String MEMBER_SEQ = "member_seq";
	public static String IN_TIME = "in_time";
	public static String EXEMPT = "exempt";
	public static String REMARK = "remark";

	/**
	 * Measured in seconds: two import lines for the same member closer together than this are
	 * treated as one record.
	 */
	public static int MIN_TAKE_INTERVAL = 15;

	public Attendance() {

	}

	public Attendance(int p_activity_seq) {
		g_Activity_seq = p_activity_seq;
		DBConn conn = new DBConn();
		g_Items = load(g_Activity_seq, conn);
		conn.commit();
	}

	public ArrayList getItems() {
		return g_Items;
	}

	private static ArrayList load(int p_activity_seq, DBConn p_conn) {
		String sql = "select * from attendance where activity_seq=?";
		// DB
		return DBUtil.run(sql, p_activity_seq);
	}

	private static void insert(int p_activity_seq, int p_member_seq, Timestamp p_in_time, String p_exempt,
			String p_remark, DBConn p_conn) {
		String sql = "insert into attendance(" + " attendance_seq,activity_seq,member_seq,in_time,exempt,remark)"
				+ "values(?,?,?,?,?,?)";
		int attendance_seq = DBUtil.getNextValueFor("attendance_seq", p_conn);
		Object[] pvs = new Object[] { new Integer(attendance_seq), new Integer(p_activity_seq), new Integer(p_member_seq),
				p_in_time, p_exempt, p_remark };
		// DB
		DBUtil.run(sql, pvs, p_conn);
	}

	private static void update(int p_attendance_seq, int p_activity_seq, int p_member_seq, String p_exempt,
			Timestamp p_in_time, String p_remark, DBConn p_conn) {
		String sql = "update attendance set" + " activity_seq=?,member_seq=?,in_time=?,exempt=?,remark=? where "
				+ "attendance_seq=?";
		Object[] pvs = new Object[] { new Integer(p_activity_seq), new Integer(p_member_seq), p_in_time, p_exempt, p_remark,
				new Integer(p_attendance_seq) };
		DBUtil.run(sql, pvs, p_conn);
	}

	/**
	 * Attendance rows and group headcounts are saved together on one connection with a single
	 * commit at the end. If the headcount rewrite is never reached, the attendance changes are
	 * never committed either.
	 */
	public static void update(int p_activity_seq, RecordList p_attendances, RecordList p_amgs) {
		DBConn conn = new DBConn();
		// delete
		delete(p_activity_seq, conn);
		// insert
		for (int i = 0; i < p_attendances.size(); i++) {
			p_attendances.setCurrentRow(i);
			Timestamp in_time = p_attendances.getT(IN_TIME);
			String exempt = p_attendances.getS(EXEMPT);
			String remark = p_attendances.getS(REMARK);

			// A row with no time, no exemption and no remark carries nothing and is dropped.
			// exempt and remark are dereferenced here, so the list must hold non-null strings for
			// them.
			if (in_time == null && !exempt.equals("Y") && remark.equals(""))
				continue;
			insert(p_activity_seq, p_attendances.getI(MEMBER_SEQ), in_time, exempt, remark, conn);
		}

		// modify headcount for ActivityMemberGroup
		ActivityMemberGroup.update(p_activity_seq, p_amgs, conn);
		// commit
		conn.commit();
	}

	private static void delete(int p_activity_seq, DBConn p_conn) {
		String sql = "delete from attendance where activity_seq=?";
		// DB
		DBUtil.run(sql, new Object[] { new Integer(p_activity_seq) }, p_conn);
	}

	public static boolean exist(int p_activity_seq, int p_member_seq) {
		String sql = "select 'x' as TMP" + " from attendance where activity_seq=? and " + MEMBER_SEQ
				+ "=?";
		// DB
		Object[] pvs = new Object[] { new Integer(p_activity_seq), new Integer(p_member_seq) };
		RecordList r = DBUtil.run(sql, pvs);
		if (r.isEmpty())
			return false;
		else
			return true;
	}

	/**
	 * A null exempt reads as 'N'. Sorting uses display_name, so Member.getSelectDisplayNameSQL
	 * must yield a column of that name; several rows for one member are ordered by in_time.
	 */
	public static RecordList getAttendanceList(int p_activity_seq) {
		String sql = "select mb.member_seq,mb.member_id" + Member.getSelectDisplayNameSQL()
				+ ",atd." + IN_TIME + ",coalesce(atd." + EXEMPT + ",'N') as " + EXEMPT + ",atd." + REMARK + " from"
				+ " attendance atd" + ",member mb" + " where" + " atd." + MEMBER_SEQ + "=mb.member_seq"
				+ " and atd.activity_seq=?" + " order by display_name,mb.member_seq"
				+ "," + IN_TIME;
		// DB
		return DBUtil.run(sql, p_activity_seq);
	}

	// Activity import attendance: validates the file and returns the warnings and the valid records
	public static Object[] checkImport(File p_file, Activity p_activity) {
		// Each warning is the offending line followed by one of these messages, and all warnings
		// are joined into one string.
		String WARN__FILE_READ_ERROR = " File Read Error\n";
		String WARN__FIELD_NUM_MISMATCH = " Record format is not [Member ID,Date,Time]\n";
		String WARN__WRONG_DATE_FORMAT = " Date field is not \"YYYY-MM-DD\" format\n";
		String WARN__WRONG_TIME_FORMAT = " Time field is not \"hh:mm:ss\" format\n";
		String WARN__BEFORE_START_RECORD_TIME = " Record time is earlier than activity start record time\n";
		String WARN__AFTER_END_RECORD_TIME = " Record time is later than activity end record time\n";
		String WARN__REPEAT_IN_DB = " This member attendance record is already recorded in database\n";
		String WARN__WRONG_MEMBER_ID = " Member ID is incorrect\n";
		String WARN__NOT_IN_ALLOWED_GROUP = " Member is not in a activity allowed group\n";

		String warning_msg = "";
		// Holds accepted records in file order, one member_seq and in_time each, and is returned
		// beside the warning text as Object[]{String, RecordList}.
		RecordList records = new RecordList(new String[] { MEMBER_SEQ, IN_TIME });

		try {
			// first read all the lines to memory
			ArrayList lines = new ArrayList();
			// The whole file is read before any checks, so a read failure leaves records empty and
			// the catch blocks replace the message with the file error alone.
			BufferedReader reader = new BufferedReader(new FileReader(p_file));
			for (String line = reader.readLine(); line != null; line = reader.readLine())
				lines.add(line);
			reader.close();

			// get allowed group member
			RecordList groupMembers = getAllowedGroupMembers(p_activity.getActivity_seq());

			// validate
			for (int i = 0; i < lines.size(); i++) {
				String record = (String) lines.get(i);
				// StringTokenizer skips empty fields, so "A01,,10:00:00" counts two tokens and is
				// rejected; a blank line counts zero and is rejected as well.
				StringTokenizer token = new StringTokenizer(record, ",");
				int count = token.countTokens();
				if (count != 3 && count != 1)
					warning_msg += record + WARN__FIELD_NUM_MISMATCH;
				else {
					String member_id = token.nextToken();
					String date = "";
					String time = "";
					// A lone member ID takes the activity's date and start time, which are
					// formatted below so they pass the same checks as explicit values.
					if (count == 3) {
						date = token.nextToken();
						time = token.nextToken();
					}

					// date
					SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
					if (count == 1)
						date = df.format(p_activity.getDate(), new StringBuffer(), new FieldPosition(0)).toString();

					// Non-lenient parsing rejects out-of-range parts such as month 13 instead of
					// rolling them over. A ParsePosition parse only needs a valid prefix, which
					// the combined parse below tightens.
					df.setLenient(false);
					if (df.parse(date, new ParsePosition(0)) == null)
						warning_msg += record + WARN__WRONG_DATE_FORMAT;
					else {
						// time
						df = new SimpleDateFormat("HH:mm:ss");
						if (count == 1)
							time = df.format(p_activity.getStart_time(), new StringBuffer(), new FieldPosition(0))
									.toString();

						df.setLenient(false);
						if (df.parse(time, new ParsePosition(0)) == null)
							warning_msg += record + WARN__WRONG_TIME_FORMAT;
						else {
							// valid record
							df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
							df.setLenient(false);
							// Null when the date field carries trailing text that the separate parse above ignored.
							java.util.Date parsed = df.parse(date + " " + time, new ParsePosition(0));
							Timestamp in_time = parsed == null ? null : new Timestamp(parsed.getTime());
							if (in_time == null)
								warning_msg += record + WARN__WRONG_DATE_FORMAT;
							else if (in_time.before(p_activity.getStart_record_time()))
								warning_msg += record + WARN__BEFORE_START_RECORD_TIME;
							else if (in_time.after(p_activity.getEnd_record_time()))
								warning_msg += record + WARN__AFTER_END_RECORD_TIME;
							else {
								// -1 marks an unknown ID. A known member then passes, in order,
								// the interval check, a rejection if the database already holds
								// any attendance row of theirs for this activity, and membership
								// in groupMembers, which is loaded once before the loop.
								int member_seq = Member.getMemberSeq(member_id);
								if (member_seq == -1)
									warning_msg += record + WARN__WRONG_MEMBER_ID;
								else {
									// check last in_time for specific member,if <MIN_TAKE_INTERVAL seconds,ignore this
									// record
									RecordList mbRecords = records.getGroupItems(MEMBER_SEQ, member_seq);
									if (!mbRecords.isEmpty()) {
										Timestamp last_in_time = mbRecords.getT(IN_TIME, mbRecords.size() - 1);
										long diff = Math.abs(in_time.getTime() - last_in_time.getTime()) / 1000;
										if (diff < MIN_TAKE_INTERVAL)
											continue;
									}
									// check whether the member attendances already exist in DB
									if (exist(p_activity.getActivity_seq(), member_seq))
										warning_msg += record + WARN__REPEAT_IN_DB;
									else {
										// check whether the member in allowed group
										if (groupMembers.indexOf(MEMBER_SEQ, new Integer(member_seq)) == -1)
											warning_msg += record + WARN__NOT_IN_ALLOWED_GROUP;
										else
											records.addItem(new Object[] { new Integer(member_seq), in_time });
									}
								}
							}
						}
					}
				}
			}
		} catch (FileNotFoundException e) {
			warning_msg = WARN__FILE_READ_ERROR;
		} catch (IOException e) {
			warning_msg = WARN__FILE_READ_ERROR;
		}

		return new Object[] { warning_msg, records };
	}

	/**
	 * Writes each record as not exempt with an empty remark, then commits once. It only adds rows;
	 * checkImport has already rejected members who are recorded.
	 */
	public static void insertImport(Activity p_activity, RecordList p_valid_records) {
		int activity_seq = p_activity.getActivity_seq();
		DBConn conn = new DBConn();
		for (int i = 0; i < p_valid_records.size(); i++) {
			p_valid_records.setCurrentRow(i);
			insert(activity_seq, p_valid_records.getI(MEMBER_SEQ), p_valid_records.getT(IN_TIME), "N", "",
					conn);
		}
		conn.commit();
	}

	/**
	 * True when the activity has a stored attendance row or any allowed group with a positive
	 * headcount.
	 */
	public static boolean existActivityAttendance(int p_activity_seq) {
		String sql = "select 'x' as TMP" + " from attendance where activity_seq=?";
		RecordList r = DBUtil.run(sql, p_activity_seq);
		String sql2 = "select 'x' as TMP" + " from activity_member_group where activity_seq"
				+ "=? and headcount>0";
		RecordList r2 = DBUtil.run(sql2, p_activity_seq);
		if (r.isEmpty() && r2.isEmpty())
			return false;
		return true;
	}

	/**
	 * Lists activities of one type in the range, newest first. Each activity carries the member's
	 * in_time, or null through the left join when the member has none; several rows for one
	 * activity give several lines. The upper bound is exclusive against
	 * TimeUtil.adjustDate(p_end_date, 1).
	 */
	public static ArrayList getMemberAttendance(int p_member_seq, String p_type, Timestamp p_start_date, Timestamp p_end_date) {
		SQLWhereClause SWC = new SQLWhereClause("and", new String[] { "atv.TYPE=?",
				"atv.DATE>=?", "atv.DATE<?" },
				new Object[] { p_type, p_start_date, TimeUtil.adjustDate(p_end_date, 1) });

		String sql = "select mc.name as type" + ",atv.name" + ",atv.date" + ",atv.date as week" + ",atv.start_time"
				+ ",coalesce(atd." + IN_TIME + ",null) as " + IN_TIME + " from" + " activity atv"
				+ " left join (" + "select activity_seq," + IN_TIME + " from attendance where " + MEMBER_SEQ + "="
				+ p_member_seq + " ) atd" + " on atv.activity_seq=atd.activity_seq" + ",master_code mc" + " where"
				+ " atv.type=mc.code" + SWC.getConds() + " order by atv.date desc,atv.start_time";

		RecordList r = DBUtil.run(sql, SWC.getPrepValues());
		// Formatted text for start_time and in_time is stored under the keys START_TIME and
		// IN_TIME for display.
		for (int i = 0; i < r.size(); i++) {
			r.setCurrentRow(i);
			ArrayUtil.setString("START_TIME", TimeUtil.getStringByTime(r.getT("start_time")), i, r);
			ArrayUtil.setString("IN_TIME", TimeUtil.getStringByTime(r.getT("in_time")), i, r);
		}
		return r;
	}

	/**
	 * A membership counts when its start and end dates enclose the activity's date, both ends
	 * included. distinct lists each member once, even when several groups or periods match.
	 */
	private static RecordList getAllowedGroupMembers(int p_activity_seq) {
		String sql = "select distinct mgm.member_seq" + " from" + " activity atv," + " activity_member_group amg,"
				+ " member_group_member mgm" + " where" + " atv.activity_seq=amg.activity_seq"
				+ " and amg.member_group_seq=mgm.member_group_seq" + " and atv.activity_seq=?"
				+ " and atv.date>=mgm.start_date" + " and atv.date<=mgm.end_date";
		return DBUtil.run(sql, p_activity_seq);
	}

}
