/*
 * Reads and writes the remark rows stored for one member in the member_remark table; each row
 * holds a code and free text under its own member_remark_seq. An instance loads the rows once in
 * its constructor, on a connection it commits itself, and getItems returns that list. The static
 * update brings the stored rows in line with a complete new list by matching on member_remark_seq,
 * then deleting, updating and inserting through the given connection, which it never commits.
 * getRemarkCols lists the active remark codes from master_code.
 */
package member;

import database.DBConn;
import database.DBUtil;

import system.SystemCode;

import util.RecordList;
import util.RecordListSet;

public class MemberRemark {

    private int g_Member_seq = -1;
    private RecordList g_Items = null;

    //properties
    //for member remark ds
    public static String MEMBER_REMARK_SEQ = "member_remark_seq";
    public static String MEMBER_SEQ = "member_seq";
    public static String CODE = "code";
    public static String REMARK = "remark";

    public MemberRemark( int member_seq ) {
        g_Member_seq = member_seq;
        DBConn conn = new DBConn();
        g_Items = load( g_Member_seq, conn );
        // Committed here because the constructor owns this connection.
        conn.commit();
    }

    public RecordList getItems() {
        return g_Items;
    }

    private static RecordList load( int member_seq, DBConn conn ) {
        String sql = "select * from member_remark where member_seq=?";
        return DBUtil.run( sql, member_seq );
    }

    /**
     * items must be the complete desired set, because stored rows missing from it are deleted.
     * Example: stored seqs 1 and 2 against items with seqs 2 and 5 deletes row 1, rewrites row 2
     * from items and inserts row 5 under a newly generated seq, not 5. The caller commits or rolls
     * back conn.
     */
    public static void update( int member_seq, RecordList items, DBConn conn ) {
        //check and update differences
        RecordList old_items = load( member_seq, conn );
        // Rows are matched only by member_remark_seq.
        RecordListSet set = new RecordListSet( old_items, items,
                                               new String[] { MEMBER_REMARK_SEQ } );

        //delete old
        RecordList r = set.getLeftOnly();
        for ( int i=0; i<r.size(); i++ ) {
            int seq = r.getI(MEMBER_REMARK_SEQ,i);
            delete( seq, conn );
        }
        //update diff
        r = set.getIntersectOfRight();
        for ( int i=0; i<r.size(); i++ ) {
            update( r, i, conn );
        }
        //insert new diff
        r = set.getRightOnly();
        for ( int i=0; i<r.size(); i++ ) {
            insert( r, member_seq, i, conn );
        }
    }

    private static void insert( RecordList items, int member_seq, int i, DBConn conn ) {
        String sql = "insert into member_remark( member_remark_seq,"
                     +"member_seq,code,remark)"
                     +"values(?,?,?,?)";
        // Points the list at row i so that the getters below, which take no index, read that row.
        items.setCurrentRow(i);
        // The key comes from DBUtil.getNextValueFor, and member_seq comes from the argument
        // instead of the row.
        Object[] pvs = new Object[] {
                                DBUtil.getNextValueFor(MEMBER_REMARK_SEQ,conn),
                                new Integer(member_seq),
                                items.getS(CODE),
                                items.getS(REMARK)
                      };
        DBUtil.run( sql, pvs, conn );
    }

    private static void update( RecordList items, int i, DBConn conn ) {
        String sql = "update member_remark set member_seq=?,"
                     +"code=?,remark=? where member_remark_seq=?";
        items.setCurrentRow(i);
        // Here member_seq is read from the row itself, so an update can move a remark to another
        // member.
        Object[] pvs = new Object[] {
                                items.getInteger(MEMBER_SEQ),
                                items.getS(CODE),
                                items.getS(REMARK),
                                items.getInteger(MEMBER_REMARK_SEQ)
                       };
        DBUtil.run( sql, pvs, conn);
    }

    private static void delete( int seq, DBConn conn ) {
        String sql = "delete from member_remark where member_remark_seq=?";
        DBUtil.run( sql, seq, conn );
    }

    /**
     * Returns only the active codes (status STATUS__A) of group MEMBER_REMARK, ordered by
     * display_order and then by name.
     */
    public static RecordList getRemarkCols() {
        String sql = "select code,name from master_code where code_group='MEMBER_REMARK'"
                     +" and status='"+SystemCode.STATUS__A+"'"
                     +" order by display_order,name";
        return DBUtil.run( sql );
    }
}
