/*
 * Queries the master_code table for either the active codes of one group, ordered by display_order
 * then name, or a single code's name, with "" when no row matches.
 */
package org.beldatec.common;

import org.beldatec.common.database.DBUtil;

public class MasterCode {
	
	public static RecordList getCodes(String group){
		String sql =
			"select code,name,sub_code,default_item from master_code where code_group=?"+
			" and status='"+SystemCode.STATUS__A+"'"+
			" order by display_order,name";
		return DBUtil.run(sql, group);	
	}
	
	public static String getName(String code){
		String sql = "select name from master_code where code=?" ;
		RecordList r = DBUtil.run(sql, code);
		return (!r.isEmpty())? r.getS("name",0):"";
	}
	
	
}
