/*
 * Reads and syncs the equipment lines of one venue request. The constructor loads the lines on its
 * own connection and joins them with the equipment's venue, name and unit. The static update
 * compares the stored lines with a new list matched on venue_request_equipment_seq, then deletes,
 * updates and inserts lines on the caller's connection. It does not commit; the caller commits.
 */
package venue;

import database.DBConn;
import database.DBUtil;

import util.RecordList;
import util.RecordListSet;

public class VenueRequestEquipment {
  private int g_Venue_request_seq = -1;
  private RecordList g_Items = null;
  public static String VENUE_REQUEST_EQUIPMENT_SEQ = "venue_request_equipment_seq";
  public static String VENUE_REQUEST_SEQ = "venue_request_seq";
  public static String VENUE_EQUIPMENT_SEQ = "venue_equipment_seq";
  public static String QTY = "qty";

  /**
   * Opens its own connection and commits it after the read, so that it does not depend on a
   * caller's transaction.
   */
  public VenueRequestEquipment(int venue_request_seq) {
    g_Venue_request_seq = venue_request_seq;

    DBConn conn = new DBConn();
    g_Items = load(g_Venue_request_seq, conn);
    conn.commit();
  }

  public RecordList getItems() {
    return g_Items;
  }

  private static RecordList load(int venue_request_seq, DBConn conn) {
    String sql = "select vnre.*,vne.venue_seq,vne.name,vne.unit" 
      + " from venue_request_equipment vnre,venue_equipment vne" 
      + " where vne.venue_equipment_seq=vnre.venue_equipment_seq"
      + " and vnre.venue_request_seq=?" 
      + " order by vne.venue_seq desc,vnre.venue_request_equipment_seq";
    return DBUtil.run(sql, venue_request_seq, conn);
  }

  /**
   * Lines only in the stored list are deleted, lines in both are updated from the new list, and
   * lines only in the new list are inserted. The caller must pass an open connection and commit it
   * afterwards.
   */
  public static void update(int venue_request_seq, RecordList items,
    DBConn conn) 
  {
    RecordList old_items = load(venue_request_seq, conn);

    RecordListSet set = new RecordListSet(old_items, items,
      new String[] {VENUE_REQUEST_EQUIPMENT_SEQ});

    // delete
    RecordList r = set.getLeftOnly();
    for (int i = 0; i < r.size(); i++) {
      int seq = r.getI(VENUE_REQUEST_EQUIPMENT_SEQ, i);
      delete(seq, conn);
    }

    // update
    r = set.getIntersectOfRight();
    for (int i = 0; i < r.size(); i++) {
      update(r, i, conn);
    }

    // insert
    r = set.getRightOnly();
    for (int i = 0; i < r.size(); i++) {
      insert(r, venue_request_seq, i, conn);
    }
  }

  /**
   * Each inserted line gets its own key from the sequence and is tied to venue_request_seq; the
   * key in the new list row is not used.
   */
  private static void insert(RecordList items, int venue_request_seq, int i,
      DBConn conn) 
  {
    String sql = "insert into venue_request_equipment("
      + " venue_request_equipment_seq,venue_request_seq,"
      + "venue_equipment_seq,qty)"
      + "values(?,?,?,?)";

    items.setCurrentRow(i);
    Object[] pvs = new Object[] {
      DBUtil.getNextValueFor(VENUE_REQUEST_EQUIPMENT_SEQ, conn),
      new Integer(venue_request_seq), items.getI(VENUE_EQUIPMENT_SEQ),
      items.getBigDecimal(QTY)
    };
    DBUtil.run(sql, pvs, conn);
  }

  /**
   * Can change the equipment and quantity of an existing line but not the request it belongs to.
   */
  private static void update(RecordList items, int i, DBConn conn) {
    String sql = "update venue_request_equipment set"
      + " venue_equipment_seq=?,"
      + "qty=?" 
      + " where venue_request_equipment_seq=?";

    items.setCurrentRow(i);
    Object[] pvs = new Object[] {
      items.getInteger(VENUE_EQUIPMENT_SEQ), items.getBigDecimal(QTY),
      items.getInteger(VENUE_REQUEST_EQUIPMENT_SEQ)
    };
    DBUtil.run(sql, pvs, conn);
  }

  private static void delete(int seq, DBConn conn) {
    String sql = "delete from venue_request_equipment where"
                 + " venue_request_equipment_seq=?";
    DBUtil.run(sql, seq, conn);
  }
}
