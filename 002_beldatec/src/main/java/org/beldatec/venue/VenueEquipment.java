/*
 * Holds the equipment rows of one venue, loaded at construction, and offers static queries for
 * equipment by venue or by equipment seq.
 */
package org.beldatec.venue;

import org.beldatec.common.RecordList;
import org.beldatec.common.database.DBConn;
import org.beldatec.common.database.DBUtil;

public class VenueEquipment {

  private int g_Venue_seq = -1;
  private RecordList g_Items = null;

  // Constants
  public static String VENUE_EQUIPMENT_SEQ = "venue_equipment_seq";
  public static String VENUE_SEQ = "venue_seq";
  public static String NAME = "name";
  public static String DESC = "desc";
  public static String QTY = "qty";
  public static String UNIT = "unit";
  public static String STATUS = "status";

  // Constructors
  /** Loads all items of the given venues into a RecordList */
  public VenueEquipment(int venue_seq) {
    g_Venue_seq = venue_seq;
    // The constructor opens its own connection, runs load on it and commits. load does not close
    // the connection, so a caller can share one connection across several queries.
    DBConn conn = new DBConn();
    g_Items = this.load(g_Venue_seq, conn);
    conn.commit();
  }

  // Getters
  public RecordList getItems() {
    return g_Items;
  }

  //-- static methods ------------------------------------------------------
  /** Loads the basic venue_equipment info without closing the connection */
  public static RecordList load(int venue_seq, DBConn conn) {
    String sql =
        "select * from venue_equipment where venue_seq=?"
            + " order by venue_equipment_seq";
    return DBUtil.run(sql, venue_seq, conn);
  }

  public static RecordList getEquipment(int venue_equipment_seq) {
    String sql = "select * from venue_equipment where venue_equipment_seq=?";
    // Returns a list rather than a single row, so the caller must handle an empty list for an
    // unknown seq.
    return DBUtil.run(sql, venue_equipment_seq);
  }
}
