/*
 * Reads and writes the equipment rows kept per venue, keyed by venue_equipment_seq. update brings
 * the stored list for a venue in line with an edited RecordList by comparing the two on that key.
 * Stored rows missing from the edit are deleted, rows in both are overwritten with the edited
 * values, and edited rows with no stored match are inserted with new keys. All three steps run on
 * the caller's connection and leave the commit to the caller.
 */
package venue;

import database.DBConn;
import database.DBUtil;

import util.RecordList;
import util.RecordListSet;

public class VenueEquipment
{
    private int g_Venue_seq = -1;
    private RecordList g_Items = null;

    /**
     * Column names shared by the SQL results, the dialog's editable table and the maps the dialog
     * builds for new rows.
     */
    public static String VENUE_EQUIPMENT_SEQ = "venue_equipment_seq";
    public static String VENUE_SEQ = "venue_seq";
    public static String NAME = "name";
    public static String DESC = "desc";
    public static String QTY = "qty";
    public static String UNIT = "unit";
    public static String STATUS = "status";

    /**
     * Opens a connection of its own just for this read and commits it once the list is loaded.
     */
    public VenueEquipment(int venue_seq) {
        g_Venue_seq = venue_seq;
        DBConn conn = new DBConn();
        g_Items = load(g_Venue_seq, conn);
        conn.commit();
    }

    public RecordList getItems(){
        return g_Items;
    }

    public static RecordList load(int venue_seq, DBConn conn){

        String sql = "select * from venue_equipment where venue_seq=? order by name";

        return DBUtil.run(sql,venue_seq,conn);
    }

    public static void update(int venue_seq, RecordList items, DBConn conn) {

        RecordList old_items = load(venue_seq, conn);

        // Rows are matched only on VENUE_EQUIPMENT_SEQ. Rows added in the dialog carry -1 there,
        // so they land on the right-only side unless a stored row has that key.
        RecordListSet set = new RecordListSet(old_items, items, new String[]{VENUE_EQUIPMENT_SEQ});
        // deleted records
        RecordList r = set.getLeftOnly();

        for(int i=0;i<r.size(); i++) {

            int seq = r.getI(VENUE_EQUIPMENT_SEQ,i);
            delete(seq, conn);

        }

        // update
        r = set.getIntersectOfRight();

        for(int i=0;i<r.size(); i++) {

            update(r, i, conn);

        }

        // add
        r = set.getRightOnly();

        for(int i=0;i<r.size(); i++) {

            insert(r, venue_seq,i, conn);

        }
    }

    private static void insert(RecordList items, int venue_seq,int i, DBConn conn){

        String sql = "insert into venue_equipment( venue_equipment_seq,venue_seq,name,desc,qty,unit,status)values(?,?,?,?,?,?,?)";

        // getS and getBigDecimal read from the current row, so the row must be selected first.
        items.setCurrentRow(i);

        Object[] pvs = new Object[] {

            DBUtil.getNextValueFor("venue_equipment_seq",conn),
            new Integer(venue_seq),
            items.getS(NAME),
            items.getS(DESC),
            items.getBigDecimal(QTY),
            items.getS(UNIT),
            items.getS(STATUS)
        };

        DBUtil.run(sql,pvs, conn);

    }



    private static void update(RecordList items, int i, DBConn conn){

        String sql = "update venue_equipment set name=?,desc=?,qty=?,unit=?,status=? where venue_equipment_seq=?";

        items.setCurrentRow(i);

        // Order follows the SQL: the five columns, then the key for the where clause.
        Object[] pvs = new Object[] {
        		
            items.getS(NAME),
            items.getS(DESC),
            items.getBigDecimal(QTY),
            items.getS(UNIT),
            items.getS(STATUS),
            items.getInteger(VENUE_EQUIPMENT_SEQ)
        };

        DBUtil.run(sql,pvs, conn);
    }

    private static void delete(int seq, DBConn conn){

        String sql = "delete from venue_equipment where venue_equipment_seq=?";

        DBUtil.run(sql,seq, conn);

    }

    public static RecordList getEquipment(int venue_equipment_seq) {

    	String sql = "select * from venue_equipment where venue_equipment_seq=?";
    	
    	return DBUtil.run(sql, venue_equipment_seq);
    	
    }
}
