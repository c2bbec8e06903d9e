/*
 * Records and reports member attendance for activities, with every query running through DBUtil
 * against activity, attendance, member group and head-count tables. A take goes through insert,
 * which checks the member ID, a repeat within MIN_TAKE_INTERVAL seconds, the activity's
 * end_record_time and group membership in that order before writing a row and committing. Repeated
 * takes by one member alternate between check-in and check-out, so the odd or even row count
 * drives the In/Out status and messages. Group head counts are kept apart from member rows and
 * added into the total by getAttendanceCount.
 */
package org.beldatec.attendance;

import java.sql.Timestamp;

import system.Lang;
import org.beldatec.common.RecordList;
import org.beldatec.common.TimeUtil;
import org.beldatec.common.Tools;
import org.beldatec.common.database.DBConn;
import org.beldatec.common.database.DBUtil;
import database.SQLWhereClause;
import org.beldatec.member.Member;

public class Attendance {
	public static String ACTIVITY_STATUS__CP="CP";
	public static int MIN_TAKE_INTERVAL=10; //10 second
	public static RecordList getActivities(){
		// Returns only activities with status CP whose recording window contains the current
		// database time, labelled as year-month-day, then the type name from master_code, then the
		// activity name.
		String sql="select atv.activity_seq,"+
						   "year(atv.date)||'-'||month(atv.date)||'-'||day(atv.date)||' '||mc.name||'-'||atv.name as name "+
						   "from activity atv,master_code mc "+
						   "where atv.type=mc.code "+
						   "and atv.status=? "+
						   "and atv.start_record_time<=now() "+
						   "and atv.end_record_time>=now()";
		return DBUtil.run(sql,ACTIVITY_STATUS__CP);
	}
	
	public static RecordList getActivity(int activity_seq){
		return getActivity(activity_seq,null);
	}
	
	public static RecordList getActivity(int activity_seq,DBConn conn){
		String sql="select atv.*,mc.name as type_name,vn.name as venue "+
				   "from activity atv,master_code mc,venue vn where atv.type=mc.code "+
				   "and atv.venue_seq=vn.venue_seq "+
				   "and atv.activity_seq=?";
		return DBUtil.run(sql,activity_seq,conn);
	}
	
	public static RecordList getAttendanceCount(int activity_seq){
		// The inner query keeps one row per member with their earliest in_time, so repeated takes
		// count once; a member is late when that first time is after the activity's late_time.
		String sql="select count(*) as total,count(case when atd.in_time>act.late_time then 1 end ) as late "+
				   "from (select member_seq,min(in_time) as in_time from attendance where activity_seq=? group by member_seq ) as atd ,"+
					  	 "activity act "+
				   "where act.activity_seq=?";
		
		// The same activity_seq fills both placeholders, the inner query's and the outer one's.
		RecordList result = DBUtil.run(sql,new Integer[]{activity_seq,activity_seq});

		String sql2="select sum(headcount) as headcount from activity_member_group where activity_seq=?";
		RecordList headcountResult =DBUtil.run(sql2,activity_seq);
		// Anonymous head counts from the activity's groups are added to the member total, e.g. 5
		// members plus head counts 2 and 1 give total 8; the late count is left as it is.
		result.setI("total",result.getI("total",0)+headcountResult.getI("headcount",0),0);

		return result;
	}
	
	
	public static RecordList getAttendanceList(int activity_seq){
		String sql=new StringBuilder("select atd.attendance_seq,to_char(atd.in_time,'HH24:MI') as in_time,mb.member_id").
				   append(Member.getSelectDisplayNameShortSQL()).
				   append(" from").
				   append(" member mb").
				   append(",attendance atd").
				   append(" where").
				   append(" atd.member_seq=mb.member_seq").
				   append(" and atd.activity_seq=?").
				   append(" order by atd.in_time").
				   toString();

		RecordList result = DBUtil.run(sql,activity_seq);
		// Builds a display string per row such as "09:05 M001 - name" from the time, member ID and
		// short display name.
		for (int i=0;i<result.size();i++){
			result.setCurrentRow(i);
			result.setS("list_item",
					result.getS("in_time") + " " + result.getS("member_id") + " - " + result.getS("display_name"));
		}

		return result;
	}
	
	public static String insert(int activity_seq,String member_id,String sys_time){
		String WARN__WRONG_MEMBER_ID = member_id + " " + Lang.set("Member ID is incorrect");
		
		int member_seq = Member.getMember_seq(member_id);
		// -1 from getMember_seq means no member has this ID, so no other check is run.
		if (member_seq==-1) return WARN__WRONG_MEMBER_ID;

		Member m = new Member(member_seq);
		String id = m.getDisplayNameShort() + " " + member_id + " ";
		
		String WARN__AFTER_END_RECORD_TIME = id + Lang.set(" later than the end time");
		String WARN__REPEAT_IN_DB = id + Lang.set(" already exist in database");
		String WARN__NOT_IN_ALLOWED_GROUP = id + Lang.set(" Member is not in a activity allowed group\n");
		// The "OK" prefix is how the caller tells success from a warning; it strips it before
		// showing the message.
		String OK = "OK" + id + Lang.set(" saved");
		
		if (duplicated(activity_seq,member_seq)){
			return WARN__REPEAT_IN_DB;
		}
	
		// sys_time is epoch milliseconds as text; a non-numeric value makes parseLong throw before
		// anything is written.
		Timestamp in_time=new Timestamp(Long.parseLong(sys_time));
		
		RecordList atv = getActivity(activity_seq);
		// getActivity selects by key, so row 0 is the activity itself.
		atv.setCurrentRow(0);
		if (in_time.after(atv.getT("end_record_time"))){
			return WARN__AFTER_END_RECORD_TIME;
		}
		
		if (!isMemberAllowed(activity_seq,member_seq)){
			return WARN__NOT_IN_ALLOWED_GROUP;
		}
		
		DBConn conn = new DBConn();
		
		
		String sql="insert into attendance("+
			       " attendance_seq,activity_seq,member_seq,in_time,exempt"+
			       ")"+
			       "values(?,?,?,?,?)";
        // The sequence value is taken on the same connection that runs the insert and is committed
        // with it.
        int attendance_seq = DBUtil.getNextValueFor("attendance_seq",conn);
		
		Object[] pvs ={new Integer(attendance_seq),
					   new Integer(activity_seq),
					   new Integer(member_seq),
					   in_time,
					   "N"};
		
		DBUtil.run(sql,pvs,conn);
		conn.commit();

		return OK;
	}
	
	public static void delete(int attendance_seq){
		String sql="delete from attendance where attendance_seq=?";
		DBUtil.run(sql,attendance_seq);
	}
	
	public static void modifyHeadCount(int activity_seq,int member_group_seq,int headcount){
		String sql="";
		// Positive changes add to the count; zero and negative changes use the second statement,
		// whose guard rejects any change that would leave the count below zero.
		if (headcount>0){
			sql = "update activity_member_group "+
            "set headcount=headcount+? "+
            "where activity_seq=? "+
            "and member_group_seq=? "+
            "and ?>0";		
		}else{
			sql = "update activity_member_group "+
            "set headcount=headcount+? "+
            "where activity_seq=? "+
            "and member_group_seq=? "+
            "and headcount+?>=0  ";					
		}

		DBUtil.run(sql,new Integer[]{new Integer(headcount),new Integer(activity_seq),new Integer(member_group_seq),new Integer(headcount)});
	}
	
	public static boolean duplicated(int activity_seq,int member_seq){
		// Sorted newest first, so row 0 holds the member's latest take for this activity.
		String sql="select in_time from attendance where activity_seq=? and member_seq=? order by in_time desc";
		Object[] pvs={new Integer(activity_seq),new Integer(member_seq)};
		
		RecordList result =DBUtil.run(sql,pvs);
		boolean isDup=false;
		if (!result.isEmpty()){
			Timestamp in_time = result.getT("in_time",0);
			// Adds MIN_TAKE_INTERVAL seconds: a take at 12:00:00 blocks a new one until after
			// 12:00:10, so a take at 12:00:07 counts as a duplicate.
			in_time.setTime(in_time.getTime()+(MIN_TAKE_INTERVAL*1000));
			if (in_time.after(TimeUtil.getCurrentTimestamp())){
				isDup=true;
			}
		}
				
		return isDup;
	}

	private static boolean isMemberAllowed(int activity_seq,int member_seq){
		// Membership is checked against the activity's date, not today's, and the group must be
		// linked to this activity.
		String sql="select distinct mgm.member_seq "+
				   "from activity atv,activity_member_group amg,member_group_member mgm "+
				   "where atv.activity_seq=amg.activity_seq "+
				   "and amg.member_group_seq=mgm.member_group_seq "+
				   "and atv.activity_seq=? "+
				   "and mgm.member_seq=? "+
				   "and atv.date>=mgm.start_date "+
				   "and atv.date<=mgm.end_date";

		RecordList result = DBUtil.run(sql,new Integer[]{new Integer(activity_seq),new Integer(member_seq)});
		return !result.isEmpty();
	}
	
	public static RecordList getMemberGroups(int activity_seq){
		String sql="select mg.member_group_seq,mg.name,amg.headcount "+
				   "from activity_member_group amg,member_group mg "+
				   "where amg.member_group_seq=mg.member_group_seq "+
				   "and activity_seq=?";
		
		return DBUtil.run(sql,activity_seq);
	}
	
	public static RecordList getMemberInAllowedGroup(int activity_seq,String name){
		
		// The search text is matched case-insensitively against name1, name2 and official_name
		// joined with tabs, so one pattern can hit any of the three.
		SQLWhereClause clause = new SQLWhereClause("and",
				new String[]{"amg.activity_seq=?","lower(coalesce(mb.name1,'')||'\t'||coalesce(mb.name2,'')||'\t'||coalesce(mb.official_name,'')) like lower(?)"},
				new Object[]{new Integer(activity_seq),Tools.pad(name)});
		
		
		String sql=new StringBuilder("select distinct mgm.member_seq,mb.member_id,mb.name1,mb.name2").
				   append(Member.getSelectDisplayNameSQL()).
				   append(",mb.in_count").
				   append(" from").
				   append(" activity_member_group amg").
				   append(",member_group_member mgm").
				   append(",(select").
				   append("  mb.member_seq,mb.member_id,mb.name1,mb.name2,mb.official_name").
				   append("  ,sum(case when atd.in_time is not null then 1 else 0 end) as in_count").
				   append("  from").
				   append("  member mb left join attendance atd on atd.member_seq=mb.member_seq and activity_seq=").
				   append(activity_seq).
				   append("  group by mb.member_seq,mb.member_id,mb.name1,mb.name2,mb.official_name").
				   append("  ) as mb").
				   append(" where").
				   append(" amg.member_group_seq=mgm.member_group_seq").
				   append(" and mgm.member_seq=mb.member_seq").
				   append(" and mgm.start_date<=curdate()").
				   append(" and mgm.end_date>=curdate()").
				   append(clause.getConds()).
				   append(Member.getOrderByDisplayNameSQL()).
				   toString();
		
		
		RecordList result = DBUtil.run(sql,clause.getPrepValues());
		
		for (int i=0;i<result.size();i++){
			result.setCurrentRow(i);
			int in_count = result.getI("in_count");
			
			String status = "";
			
			// Status comes from the take count: 0 gives an empty status, odd (1, 3, …) gives In,
			// even (2, 4, …) gives Out.
			if (in_count>0){
				if (in_count%2==1){
					status=Lang.set("In");
				}else{
					status=Lang.set("Out");					
				}
			}
			result.setS("status",status);
		}

		return result;
	}
	
	public static String getInOutMessage(int activity_seq,String member_id){
		// mod(count,2) is 1 after an odd number of takes, which getInOutMessage reports as Check
		// In, and 0 after an even number (Check Out).
		String sql = "select mb.name1,mb.name2,mod(count(*),2) as in_out "+
				     "from attendance atd,member mb "+
				     "where atd.member_seq=mb.member_seq "+
				     "and atd.activity_seq=? "+
				     "and mb.member_id=? "+
				     "group by mb.name1,mb.name2";
		
		RecordList result = DBUtil.run(sql,new Object[]{new Integer(activity_seq),member_id});
		
		result.setCurrentRow(0);
		int in_out = result.getI("in_out");
		String name = Member.getDisplayNameShort(result.getS("name1"),result.getS("name2"));
		
		return name + " " + (in_out==1?Lang.set("Check In"):Lang.set("Check Out"));
		
	}

}
