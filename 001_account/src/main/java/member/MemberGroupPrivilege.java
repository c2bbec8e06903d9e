/*
 * Reads the privilege rows of one member group and rewrites them together with the inherited rows
 * of the whole subtree below it. The constructor loads and commits the rows of one group, and
 * getItems returns them. update replaces every row of a group with the given items, then calls
 * updateGroupPrivilege. That method rebuilds the group's type P rows from its parent and recurses
 * into each child group. All writes from one update share a single DBConn, which is committed once
 * at the end.
 */
package member;

import database.DBConn;
import database.DBUtil;
import database.SQLWhereClause;

import util.RecordList;
import util.RecordListSet;

public class MemberGroupPrivilege{
	private int g_Member_group_seq;
	private RecordList g_Items;

	public static String	MEMBER_GROUP_PRIVILEGE_SEQ	= "member_group_privilege_seq";
	public static String	MEMBER_GROUP_SEQ			= "member_group_seq";
	public static String	TYPE						= "type";
	public static String	NAME						= "name";
	public static String	CODE						= "code";
	public static String	STATUS						= "status";
	
    public static String	TYPE__SYSTEM				= "S";
    public static String	TYPE__DEFINE				= "D";
    public static String	TYPE__PARENT				= "P";
	
	public MemberGroupPrivilege(int member_group_seq){
		super();
		this.g_Member_group_seq = -1;
		this.g_Items=null;

		this.g_Member_group_seq=member_group_seq;
		DBConn conn=new DBConn();
		this.g_Items=load(this.g_Member_group_seq, conn);
		conn.commit();
	}

	public RecordList getItems(){
		return this.g_Items;
	}

	/**
	 * Rows come back sorted by type descending, then status, then name.
	 */
	private static RecordList load(int member_group_seq, DBConn conn){
		String sql=
		"select * "+
		"from member_group_privilege "+
		"where member_group_seq=? "+
		"order by type desc,status,name";
		return DBUtil.run(sql,member_group_seq);
	}

	/**
	 * Each item row must carry its own member_group_seq and type, because insert reads them from
	 * the row and not from the argument. The delete removes every row of the group, of any type,
	 * before the items go in.
	 */
	public static void update(int member_group_seq, int parent_group_seq, RecordList items){
		DBConn conn=new DBConn();

		//delete current privilege
		delete(member_group_seq,conn);
		//insert
		for(int i=0; i<items.size(); i++){
			insert(items,i,conn);
		}
		//update inherited privileges of this group and its descendants
		updateGroupPrivilege(member_group_seq,parent_group_seq,conn);
		conn.commit();
	}
	
	public static void updateGroupPrivilege(int member_group_seq, int parent_group_seq, DBConn conn){

		// The old inherited rows are removed first, so the rebuild below does not stack a second
		// copy on top of them.
		deleteParentTypePrivileges(member_group_seq,conn);

		//get parent group privileges
		RecordList parentGroupPrivileges=getGroupPrivileges(parent_group_seq,"",conn);
		//get defined privilege
		RecordList definePrivileges=getGroupPrivileges(member_group_seq,TYPE__DEFINE,conn);
		//compare parent groups privilege with define privilege (parent - define)
		RecordListSet set=new RecordListSet(parentGroupPrivileges,definePrivileges,new String[]{MemberGroupPrivilege.CODE});
		RecordList parentTypePrivileges=set.getLeftOnly();
		for(int i=0;i<parentTypePrivileges.size();i++){
			// Each copied parent row is relabelled as belonging to this group with type P. Name,
			// code and status are kept from the parent row.
			parentTypePrivileges.setI(MemberGroupPrivilege.MEMBER_GROUP_SEQ,member_group_seq,i);
			parentTypePrivileges.setS(MemberGroupPrivilege.TYPE,MemberGroupPrivilege.TYPE__PARENT,i);
			insert(parentTypePrivileges,i,conn);
		}

		// Each child is rebuilt against its own parent_group_seq column, so the recursion walks
		// the group tree depth-first on the same connection.
		RecordList childGroups=MemberGroup.getChildGroups(member_group_seq,conn);
		for(int i=0;i<childGroups.size();i++){
			int mg_seq=childGroups.getI(MEMBER_GROUP_SEQ,i);
			int pg_seq=childGroups.getI("parent_group_seq",i);
			updateGroupPrivilege(mg_seq,pg_seq,conn);
		}		
	}
	
	


	private static void insert(RecordList items, int i, DBConn conn){
		String sql=
		"insert into member_group_privilege( "+
		"member_group_privilege_seq,"+
		"member_group_seq,"+
		"type,"+
		"name,"+
		"code,"+
		"status"+
		")values(?,?,?,?,?,?)";

		// The getters below read the current row, so it has to be set first. Every inserted row
		// gets a new sequence value, and any member_group_privilege_seq already in the item is
		// ignored.
		items.setCurrentRow(i);
		Object[] pvs={
		DBUtil.getNextValueFor(MemberGroupPrivilege.MEMBER_GROUP_PRIVILEGE_SEQ,conn),
		items.getInteger(MemberGroupPrivilege.MEMBER_GROUP_SEQ),
		items.getS(MemberGroupPrivilege.TYPE),
		items.getS(MemberGroupPrivilege.NAME),
		items.getS(MemberGroupPrivilege.CODE),
		items.getS(MemberGroupPrivilege.STATUS)
		};
		
		DBUtil.run(sql,pvs,conn);
	}

	private static void delete(int member_group_seq, DBConn conn){
		String sql=
		"delete from member_group_privilege "+
		"where member_group_seq=?";
		Object[] pvs={
		member_group_seq};
		DBUtil.run(sql,pvs,conn);
	}
	
	private static void deleteParentTypePrivileges(int member_group_seq, DBConn conn){
		String sql=
		"delete from member_group_privilege "+
		"where member_group_seq=? and type=?";
		Object[] pvs={
		member_group_seq,
		TYPE__PARENT};
		DBUtil.run(sql,pvs,conn);
	}

	private static RecordList getGroupPrivileges(int member_group_seq, String type, DBConn conn){
		SQLWhereClause clause=new SQLWhereClause("and",new String[]{
		"type LIKE ?"},new Object[]{
		type});
		// The group seq is an int appended straight into the SQL, while the type filter travels as
		// a prepared value.
		String sql=new StringBuilder("select * from member_group_privilege where member_group_seq=").append(member_group_seq).append(clause.getConds()).toString();
		return DBUtil.run(sql,clause.getPrepValues(),conn);
	
	}
		
	/**
	 * A row is flagged sys Y only when its seq is below -1. For example, -5 gives Y, while -1 and
	 * 12 both give N.
	 */
	public static void markSystemPrivilege(RecordList items){
		for(int i=0; i<items.size(); i++){
			items.setCurrentRow(i);
			if(items.getI(MEMBER_GROUP_PRIVILEGE_SEQ)<-1){
				items.setS("sys","Y");
			}else{
				items.setS("sys","N");
			}
		}
	}
	
}
