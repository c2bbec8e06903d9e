/*
 * Answers questions about member groups with SQL run through DBUtil: whether a member holds a
 * privilege code, which groups are current overall or for one member, and a group's name. Each
 * static method runs its own query, and getGroupNames calls getName once for each row.
 */
package org.beldatec.member;

import org.beldatec.common.RecordList;
import org.beldatec.common.database.DBUtil;

public class MemberGroup {

  /**
   * true if the member have the privilege of this code.
   */
  public static boolean isMemberHasPrivilege(String code, int member_seq) {
    // A privilege counts only when its row has status 'A' and the member's membership in that
    // group covers today, with both date bounds inclusive. The group's own start and end dates are
    // not checked here, unlike in getGroupsByMemberSeq.
    String sql =
        "select  member_seq "
            + "from member_group_privilege mgp,member_group_member mgm "
            + "where mgp.member_group_seq=mgm.member_group_seq "
            + "and mgp.status='A' and mgp.code=? "
            + "and mgm.member_seq=? "
            + "and mgm.start_date<=curdate() and mgm.end_date>=curdate()";
    RecordList r = DBUtil.run(sql, new Object[] {code, new Integer(member_seq)});
    return !r.isEmpty();
  }

  /**
   * Returns all current groups, plus the group with the given seq
   */
  public static RecordList getAllActiveGroups(int member_group_seq) {
    // The or-clause adds the given group even when it is not current.
    String sql =
        "select * "
            + "from member_group "
            + "where (start_date<=curdate() and end_date>=curdate()) or member_group_seq=? "
            + "order by display_seq";
    return DBUtil.run(sql, member_group_seq);
  }

  /**
   * Returns the seq, name and display seq of the current member groups of the given member
   */
  public static RecordList getGroupsByMemberSeq(int member_seq) {
    // distinct collapses a group that the member holds through more than one current membership
    // row.
    String sql =
        "select distinct mg.member_group_seq,mg.name,mg.display_seq "
            + "from member_group mg,member_group_member mgm "
            + "where  mg.member_group_seq=mgm.member_group_seq "
            + "and mg.start_date<=curdate() "
            + "and mg.end_date>=curdate() "
            + "and mgm.start_date<=curdate() "
            + "and mgm.end_date>=curdate() "
            + "and mgm.member_seq=? "
            + "order by mg.display_seq,mg.name";
    return DBUtil.run(sql, member_seq);
  }

  public static String getName(int member_group_seq) {
    String sql = "select name from member_group where member_group_seq=?";
    RecordList r = DBUtil.run(sql, member_group_seq);
    // Returns an empty string, not null, when no group has this seq.
    return r.isEmpty() ? "" : r.getS("name", 0);
  }

  public static RecordList getGroupNames(
      RecordList r, String name_col, String seq_col) {
    for (int i = 0; i < r.size(); i++) {
      r.setCurrentRow(i);
      // Runs one query per row, changes the list in place and returns that same object.
      r.setS(name_col, MemberGroup.getName(r.getI(seq_col)));
    }
    return r;
  }
}
