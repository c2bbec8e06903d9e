/*
 * Reads and writes rows of the member_group table, where each group names its parent through
 * parent_group_seq, forming a tree whose top is seq 1. An instance loads one row in its
 * constructor and then only exposes it through getters. The static insert and update each open a
 * new DBConn, run their statements on it and commit, returning the group seq or -1 when the
 * connection reports failure. Insert also calls MemberGroupPrivilege.updateGroupPrivilege on the
 * same connection before the commit, and the name and path helpers turn seqs into display text.
 */
package member;

import database.DBConn;
import database.DBUtil;

import java.sql.Timestamp;

import util.RecordList;

public class MemberGroup {

	/**
	 * Stays -1 for a group built with the no-argument constructor; the other fields keep these
	 * defaults when load finds no row.
	 */
	private int g_Member_group_seq=-1;

	private int g_Parent_group_seq=-1;
	private String g_Name="";
	private Timestamp g_Start_date=null;
	private Timestamp g_End_date=null;
	private int g_Display_seq=-1;

	/**
	 * Seq of the top of the group tree; the dialog selects it first and getRootGroup queries the
	 * same value.
	 */
	public static int ROOT_GROUP_SEQ=1;

	public MemberGroup(){
	}
	/**
	 * Passes a null connection to load, unlike the next constructor, which lets the caller share
	 * its DBConn.
	 */
	public MemberGroup(int member_group_seq){
		g_Member_group_seq=member_group_seq;
		load(null);
	}
	public MemberGroup(int member_group_seq,DBConn conn){
		g_Member_group_seq=member_group_seq;
		load(conn);
	}
	public int getMember_group_seq(){return g_Member_group_seq;}
	public int getParent_group_seq(){return g_Parent_group_seq;}
	public String getName(){return g_Name;}
	public Timestamp getStart_date(){return g_Start_date;}
	public Timestamp getEnd_date(){return g_End_date;}
	public int getDisplay_seq(){return g_Display_seq;}

	private void load(DBConn conn){
		String sql="select * from member_group where member_group_seq=?";
		RecordList r=DBUtil.run(sql,Integer.valueOf(g_Member_group_seq).intValue(),conn);
		// With no matching row, load returns early and the fields keep their defaults (-1, "",
		// null).
		if(r.isEmpty())return ;
		r.setCurrentRow(0);
		g_Parent_group_seq=r.getI("parent_group_seq");
		g_Name=r.getS("name");
		g_Start_date=r.getT("start_date");
		g_End_date=r.getT("end_date");
		g_Display_seq=r.getI("display_seq");
	}

	public static int insert(int parent_group_seq,String name,
		Timestamp start_date,Timestamp end_date){
		String sql="insert into member_group("+
			" member_group_seq"+
			",parent_group_seq"+
			",name"+
			",start_date"+
			",end_date"+
			",display_seq"+
			")values(?,?,?,?,?,?)";
		DBConn conn=new DBConn();
		// The new seq is taken on the same connection that runs the insert and the commit.
		int member_group_seq=DBUtil.getNextValueFor("member_group_seq",conn);
		// Finds the largest display_seq among the new group's future siblings so it can be placed
		// after them.
		String sql2="select max(display_seq) as display_seq from member_group where parent_group_seq="+parent_group_seq;
		RecordList r=DBUtil.run(sql2,new Object[0],conn);
		int maxDisplaySeq=r.getI("display_seq",0);
		// A -1 from getI is taken as 0, so the new group gets display_seq 10; siblings at 10 and
		// 20 would give 30.
		if(maxDisplaySeq==-1){maxDisplaySeq=0;}
		Object pvs[]={
			Integer.valueOf(member_group_seq),
			Integer.valueOf(parent_group_seq),
			name,
			start_date,
			end_date,
			Integer.valueOf(maxDisplaySeq+10)
			};
		DBUtil.run(sql,pvs,conn);
		MemberGroupPrivilege.updateGroupPrivilege(member_group_seq,parent_group_seq,conn);
		conn.commit();
		// The seq is returned only if the connection reports success after the commit, otherwise
		// -1.
		return (conn.isSuccessful()?member_group_seq:-1);
	}
	/**
	 * Changes only name, dates and display order; parent_group_seq is not written, so a group
	 * cannot be moved here.
	 */
	public static int update(int member_group_seq,String name,
		Timestamp start_date,Timestamp end_date,int display_seq){
		String sql="update member_group set "+
			" name=?"+
			",start_date=?"+
			",end_date=?"+
			",display_seq=?"+
			" where member_group_seq=?";
		Object pvs[]={
			name,
			start_date,
			end_date,
			Integer.valueOf(display_seq),
			Integer.valueOf(member_group_seq)
			};
		DBConn conn=new DBConn();
		DBUtil.run(sql,pvs,conn);
		conn.commit();
		return (conn.isSuccessful()?member_group_seq:-1);
	}
	public static RecordList getRootGroup(){
		// The root group is seq 1 (ROOT_GROUP_SEQ).
		String sql="select * from member_group where member_group_seq=1";
		RecordList r=DBUtil.run(sql);
		return r;
	}
	public static RecordList getAllGroups(){
		String sql="select * from member_group";
		RecordList r=DBUtil.run(sql);
		return r;
	}
	public static RecordList getAllActiveGroups(){
		return getAllActiveGroups(-1);
	}
	/**
	 * A group counts as active when start_date <= today <= end_date; the given seq is returned
	 * even if expired, so a group already chosen still shows, and the overload without an argument
	 * passes -1.
	 */
	public static RecordList getAllActiveGroups(int member_group_seq){
		String sql="select * from member_group"+
			" where (start_date<=curdate() and end_date>=curdate()) or member_group_seq=?"+
			" order by display_seq,name";
		RecordList r=DBUtil.run(sql,member_group_seq);
		return r;
	}
	public static RecordList getChildGroups(int member_group_seq,DBConn conn){
		String sql="select * from member_group where parent_group_seq=?";
		RecordList r=DBUtil.run(sql,member_group_seq,conn);
		return r;
	}

	public static String getName(int member_group_seq){
		String sql="select name from member_group where member_group_seq=?";
		RecordList r=DBUtil.run(sql,member_group_seq);
		// Returns "" when the seq matches no row.
		return (r.isEmpty()?"":r.getS("name",0));
	}
	//builds "parent>child" path by walking parent links up to the root
	public static String getGroupPath(int member_group_seq){
		// All groups are loaded once and the parent chain is walked in memory; for example seq 5
		// "B" with parent 3 "A", whose parent is 1 "Root" with parent -1, gives "Root>A>B".
		String sql="select * from member_group order by start_date";
		RecordList r=DBUtil.run(sql);
		int k=r.indexOf("member_group_seq",Integer.valueOf(member_group_seq));
		if(k==-1)return "";
		int pg_seq=r.getI("parent_group_seq",k);
		StringBuffer name=new StringBuffer(r.getS("name",k));
		// The walk stops at a parent seq of -1, at a parent seq that matches no row, or after as
		// many steps as there are rows, so a cycle also ends.
		int steps=0;
		while(pg_seq!=-1&&steps++<r.size()){
			int prev_seq=pg_seq;
			for(int i=0;i<r.size();i++){
				int mg_seq=r.getI("member_group_seq",i);
				if(mg_seq==pg_seq){
					name=name.insert(0,">");
					name=name.insert(0,r.getS("name",i));
					pg_seq=r.getI("parent_group_seq",i);
					break;
				}
			}
			// When no row matched pg_seq, pg_seq is unchanged and the walk ends with the path
			// built so far.
			if(pg_seq==prev_seq)break;
		}
		return name.toString();
	}
	/**
	 * Overwrites name_col in each row of the given list in place, with one name query per row, and
	 * returns that same list.
	 */
	public static RecordList getGroupNames(RecordList r,String name_col,
		String seq_col){
		for(int i=0;i<r.size();i++){
			r.setCurrentRow(i);
			r.setS(name_col,getName(r.getI(seq_col)));
		}
		return r;
	}
	public static String getOneNameStringOfGroups(RecordList member_groups){
		String name="";
		for(int i=0;i<member_groups.size();i++){
			// Each row costs one MemberGroup load; names are comma separated with no trailing
			// comma, and an empty list gives "".
			MemberGroup mg=new MemberGroup(member_groups.getI("member_group_seq",i));
			name+=mg.getName();
			if(i!=member_groups.size()-1){name+=",";}
		}
		return name;
	}
}
