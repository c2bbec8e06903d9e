package org.beldatec.common;

import org.beldatec.common.database.DBUtil;

public class User {
	/**
	 * Check whether user has specified privilege
	 * @param member_seq
	 * @param privilege
	 * @return true if the user has specified privilege, otherwise false
	 */
	public static boolean hasPrivilege(int member_seq,String privilege) {
		// A member holds the privilege if any of its users has it through user_privilege_vw;
		// duplicate rows do not matter, only whether any exist.
		String sql = "select 'x' from user_privilege_vw upv,user us where upv.user_seq=us.user_seq and us.member_seq=? and upv.privilege=?";
		RecordList r = DBUtil.run(sql,new Object[] {member_seq,privilege});
		return !r.isEmpty();
	}
}
