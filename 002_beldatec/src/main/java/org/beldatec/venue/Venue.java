package org.beldatec.venue;

import org.beldatec.common.RecordList;
import org.beldatec.common.SystemCode;
import org.beldatec.common.database.DBConn;
import org.beldatec.common.database.DBUtil;

/**
 * Holds one venue row, loaded when constructed with a seq.
 */
public class Venue {

  /** The seq used for free equipment */
  public static int FREE_EQUIPMENT_SEQ = -2;

  /**
   * Stays -1 when the no-argument constructor is used.
   */
  private int g_Venue_seq = -1;
  private String g_Name = "";
  private String g_Desc = "";
  private String g_Status = "";
  private int g_User_capacity = 0;
  private int g_Request_before = 0;
  private int g_Request_upto = 0;
  private String g_Overlap = "";

  // Constructors
  public Venue() {}

  /**
   * An unknown seq leaves the defaults: empty strings and zero counts.
   */
  public Venue(int venue_seq) {
    g_Venue_seq = venue_seq;
    this.load(null);
  }

  // Getters
  public int getVenue_seq() {
    return g_Venue_seq;
  }

  public String getName() {
    return g_Name;
  }

  public String getDesc() {
    return g_Desc;
  }

  public String getStatus() {
    return g_Status;
  }

  public int getUser_capacity() {
    return g_User_capacity;
  }

  public int getRequest_before() {
    return g_Request_before;
  }

  public int getRequest_upto() {
    return g_Request_upto;
  }

  public String getOverlap() {
    return g_Overlap;
  }

  // Methods
  // loads the info
  private void load(DBConn conn) {
    String sql = "select * from venue where venue_seq=?";
    RecordList r = DBUtil.run(sql, g_Venue_seq, conn);
    if (!r.isEmpty()) {
      // Only the first row is read.
      r.setCurrentRow(0);
      g_Name = r.getS("name");
      g_Desc = r.getS("desc");
      g_Status = r.getS("status");
      g_User_capacity = r.getI("user_capacity");
      g_Request_before = r.getI("request_before");
      g_Request_upto = r.getI("request_upto");
      g_Overlap = r.getS("overlap");
    }
  }

  //-- static methods ------------------------------------------------------

  /**
   * Returns a RecordList containing the basic info of venues. The RecordList has the following
   * fields:
   *
   * <p>
   * venue_seq, name, desc, status, user_capacity, request_before, request_upto, has_floor_plan
   */
  public static RecordList search() {
    // Rows are sorted by the raw status code. The code is replaced by its display text afterwards,
    // so the order follows codes, not labels.
    String sql =
        "select venue_seq,name,desc,status,user_capacity,"
        + "request_before,request_upto,has_floor_plan from venue "
        + "order by status asc, name";
    RecordList r = DBUtil.run(sql);
    for (int i = 0; i < r.size(); i++) {
      r.setCurrentRow(i);
      // Replaces the status code with its display text in the returned list.
      r.setS("status", SystemCode.getStatus(r.getS("status")));
    }
    return r;
  }

  /**
   * Returns a RecordList containing the names of active venues. The recordList has the following
   * fields:
   *
   * <p>
   * venue_seq, name
   */
  public static RecordList getVenueNames() {
    // Only venues whose status equals SystemCode.STATUS__A are returned, in name order.
    String sql =
        "select venue_seq,name from venue where STATUS='"
        + SystemCode.STATUS__A
        + "'"
        + " order by name";
    return DBUtil.run(sql);
  }
}
