/*
 * Manages the member_group_member rows that link members to groups with start and end dates and a
 * remark. An instance loads all rows of one group joined with member names. The static update
 * saves an edited list by comparing it with the stored rows on member_group_member_seq through
 * RecordListSet, deleting, updating and inserting on one connection and committing once. Rows
 * built by createMemberHashMap carry seq -1 and get a real seq when inserted. Other static queries
 * search a group's members, count them, list one member's groups and mark rows as expired.
 */
package member;

import database.DBConn;
import database.DBUtil;
import database.SQLWhereClause;

import java.sql.Timestamp;

import util.ComparableHashMap;
import util.RecordList;
import util.RecordListSet;
import util.TimeUtil;
import util.Tools;

public class MemberGroupMember {

	private int g_Member_group_seq=-1;
	private RecordList g_Items=null;
	//COLUMN NAMES
	public static String MEMBER_GROUP_MEMBER_SEQ="member_group_member_seq";
	public static String MEMBER_GROUP_SEQ="member_group_seq";
	public static String MEMBER_SEQ="member_seq";
	public static String START_DATE="start_date";
	public static String END_DATE="end_date";
	public static String REMARK="remark";

	public MemberGroupMember(int member_group_seq){
		g_Member_group_seq=member_group_seq;
		DBConn conn=new DBConn();
		g_Items=load(g_Member_group_seq,conn);
		// The load runs inside its own connection, which is committed right away.
		conn.commit();
	}
	public RecordList getItems(){return g_Items;}
	private static RecordList load(int member_group_seq,DBConn conn){
		//ITEMS
		String sql="select mb.member_id"+Member.getSelectDisplayNameSQL()
			+",mgm.*"+
			" from"+
			" member_group_member mgm"+
			",member mb"+
			" where"+
			" mgm.member_seq=mb.member_seq"+
			" and mgm.member_group_seq=?"+
			Member.getOrderByDisplayNameSQL();
		RecordList r=DBUtil.run(sql,Integer.valueOf(member_group_seq));
		return r;
	}
	/**
	 * The items list is the full wanted state for the group; stored rows that RecordListSet
	 * reports only on the old side are removed.
	 */
	public static void update(int member_group_seq,RecordList items){
		DBConn conn=new DBConn();

		RecordList oldItems=load(member_group_seq,conn);
		RecordListSet set=new RecordListSet(oldItems,items,new String[]{MEMBER_GROUP_MEMBER_SEQ});
		//DELETE
		RecordList r=set.getLeftOnly();
		// Deletes run before updates and updates before inserts, all on the one connection
		// committed at the end.
		for(int i=0;i<r.size();i++){delete(r,i,conn);}
		//UPDATE
		r=set.getIntersectOfRight();
		for(int i=0;i<r.size();i++){update(r,i,conn);}
		//INSERT
		r=set.getRightOnly();
		for(int i=0;i<r.size();i++){insert(r,i,conn);}
		conn.commit();
	}
	public static void insert(RecordList items,int i,DBConn conn){
		String sql="insert into member_group_member("+
			" member_group_member_seq"+
			",member_group_seq"+
			",member_seq"+
			",start_date"+
			",end_date"+
			",remark"+
			")values(?,?,?,?,?,?)";
		items.setCurrentRow(i);
		Object pvs[]={
			DBUtil.getNextValueFor(MEMBER_GROUP_MEMBER_SEQ,conn),
			items.getInteger(MEMBER_GROUP_SEQ),
			items.getInteger(MEMBER_SEQ),
			items.getT(START_DATE),
			items.getT(END_DATE),
			items.getS(REMARK)
			};
		DBUtil.run(sql,pvs,conn);
	}
	private static void update(RecordList items,int i,DBConn conn){
		String sql="update member_group_member set"+
			" member_group_seq=?"+
			",member_seq=?"+
			",start_date=?"+
			",end_date=?"+
			",remark=?"+
			" where member_group_member_seq=?";
		items.setCurrentRow(i);
		Object pvs[]={
			items.getInteger(MEMBER_GROUP_SEQ),
			items.getInteger(MEMBER_SEQ),
			items.getT(START_DATE),
			items.getT(END_DATE),
			items.getS(REMARK),
			items.getInteger(MEMBER_GROUP_MEMBER_SEQ)
			};
		DBUtil.run(sql,pvs,conn);
	}
	private static void delete(RecordList items,int i,DBConn conn){
		String sql="delete from member_group_member"+
			" where member_group_member_seq=?";
		// Reads the seq by row index directly instead of moving the current row.
		Object pvs[]={items.getInteger(MEMBER_GROUP_MEMBER_SEQ,i)};
		DBUtil.run(sql,pvs,conn);
	}
	public static RecordList getMemberInGroup(int member_group_seq,
		String display_name,String member_id){
		// Both filters are case-insensitive LIKE matches; the name filter is matched against
		// name1, name2 and official_name joined by tabs, with nulls taken as empty text.
		SQLWhereClause clause=new SQLWhereClause("and",
			new String[]{"lower(member_id) like lower(?)",
				"lower(coalesce(mb.name1,'')||'\t'||coalesce(mb.name2,'')||'\t'||coalesce(mb.official_name,'')) like lower(?)"},
			new String[]{Tools.pad(member_id),Tools.pad(display_name)});
		String sql="select mb.member_seq"+Member.getSelectDisplayNameSQL()
			+",mb.member_id"
			+",'N' as selected"
			+",mgm.end_date"+
			" from"+
			" member_group mg"+
			",member_group_member mgm"+
			",member mb"+
			" where"+
			" mg.member_group_seq=mgm.member_group_seq"+
			" and mg.member_group_seq="+member_group_seq+
			" and mgm.member_seq=mb.member_seq"+
			clause.getConds()+
			Member.getOrderByDisplayNameSQL();
		RecordList r=DBUtil.run(sql,clause.getPrepValues());
		return r;
	}
	public static int getGroupMemberNum(int member_group_seq
		,boolean isActive){
		String sql="select count(*) as total"+
			" from member_group_member"+
			" where member_group_seq=?"+
			(isActive?" and end_date>=curdate()":"");
		RecordList r=DBUtil.run(sql,Integer.valueOf(member_group_seq));
		return r.getI("total",0);
	}
	public static ComparableHashMap createMemberHashMap(int member_group_seq,int member_seq,
		Timestamp start_date,Timestamp end_date){
		ComparableHashMap h=new ComparableHashMap();
		// -1 marks the row as not yet stored; update and insert rely on it not matching any stored
		// seq.
		h.put(MEMBER_GROUP_MEMBER_SEQ,Integer.valueOf(-1));
		h.put(MEMBER_GROUP_SEQ,Integer.valueOf(member_group_seq));
		h.put(MEMBER_SEQ,Integer.valueOf(member_seq));
		h.put(START_DATE,start_date);
		h.put(END_DATE,end_date);
		h.put(REMARK,"");
		return h;
	}
	public static void markExpired(RecordList items){
		setExpiredCol(items);
		// Sorting on "expired" first puts 'N' rows before 'Y' rows, then orders by display name.
		items.sort("expired,display_name");
	}
	//marks each row "Y" in column "expired" once its end_date has passed
	public static void setExpiredCol(RecordList items){
		Timestamp curdate=TimeUtil.getCurrentDate();
		for(int i=0;i<items.size();i++){
			items.setCurrentRow(i);
			Timestamp end_date=items.getT("end_date");
			// The current date is compared with end_date passed through adjustDate(end_date,1),
			// not with end_date itself, so a row is still 'N' on its end date whenever that
			// adjustment moves the date later.
			if(curdate.before(TimeUtil.adjustDate(end_date,1))){
				items.setS("expired","N");
			}else{
				items.setS("expired","Y");
			}
		}
	}
	public static RecordList getMemberAllGroup(int member_seq){
		String sql="select mgm.*,mg.display_seq,mg.name"+
			" from member_group_member mgm,member_group mg"+
			" where mgm.member_group_seq=mg.member_group_seq"+
			" and mgm.member_seq=?";
		RecordList r=DBUtil.run(sql,member_seq);
		setExpiredCol(r);
		// Unexpired memberships come first, each part ordered by the group's display_seq.
		r.sort("expired,display_seq");
		return r;
	}
	public static RecordList getActiveMembersInGroup(int member_group_seq,int member_seq){
		String sql="select mgm.member_seq"+Member.getSelectDisplayNameSQL()
			+",mb.official_name"+
			" from"+
			" member_group_member mgm"+
			",member mb"+
			" where mgm.member_seq=mb.member_seq"+
			" and mgm.member_group_seq=?"+
			" and "+
				" ("+
				"  (start_date<=curdate() and end_date>=curdate())"+
				"  or"+"  member_seq=?"+
				" ) "+
			Member.getOrderByDisplayNameSQL();
		RecordList r=DBUtil.run(sql,new Integer[]{Integer.valueOf(member_group_seq),Integer.valueOf(member_seq)});
		return r;
	}
}
