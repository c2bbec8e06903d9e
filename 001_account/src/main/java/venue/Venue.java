/*
 * Holds one venue row loaded by its key, and offers static methods that write venues and their
 * equipment lists. insert and update write the venue row, then pass the edited equipment list to
 * VenueEquipment.update on the same connection, so one commit covers the venue row and its
 * equipment together. Each of them returns the key, or -1 when the connection reports failure.
 * search and getVenueNames read lists for the list dialog and for name pick-lists.
 */
package venue;

import database.DBConn;
import database.DBUtil;

import system.SystemCode;

import util.RecordList;

public class Venue
{
  /**
   * Key used in place of a real venue_seq to file equipment that belongs to no venue; the dialogs
   * pass it to open and save that list.
   */
  public static int FREE_EQUIPMENT_SEQ = -2;

  private int g_Venue_seq = -1;
  private String g_Name = "";
  private String g_Desc = "";
  private String g_Status = "";
  private int g_User_capacity = 0;
  private int g_Request_before = 0;
  private int g_Request_upto = 0;
  private String g_Overlap = "";

  public Venue() {}

  /**
   * When no row has this key, every field keeps its default (name "", capacity 0). The add dialog
   * passes -1, so it starts from these defaults when no row has that key.
   */
  public Venue(int venue_seq) {
    g_Venue_seq = venue_seq;
    load(null);
  }

  public int getVenue_seq() { return g_Venue_seq; }
  public String getName()  { return g_Name; }
  public String getDesc() { return g_Desc; }
  public String getStatus() { return g_Status; }
  public int getUser_capacity() { return g_User_capacity; }
  public int getRequest_before() { return g_Request_before; }
  public int getRequest_upto() { return g_Request_upto; }
  public String getOverlap() { return g_Overlap; }

  /**
   * A null conn is handed through to DBUtil.run, and only the first returned row is read.
   */
  private void load(DBConn conn) {

      String sql = "select * from venue where venue_seq=?";

      RecordList r = DBUtil.run(sql,g_Venue_seq,conn);

      if ( !r.isEmpty()) {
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


  public static int insert(
      String name,
      String desc,
      String status,
      int user_capacity,
      int request_before,
      int request_upto,
      String overlap,
      RecordList equipments) {

    String sql = "insert into venue( venue_seq,name,desc,status,user_capacity,request_before,request_upto,overlap)values(?,?,?,?,?,?,?,?)";
    DBConn conn = new DBConn();
    // The key is drawn on the same connection before the insert, so the same value goes into the
    // venue row and into its equipment rows.
    int venue_seq = DBUtil.getNextValueFor("venue_seq",conn);
    DBUtil.run(sql,
        new Object[] { new Integer(venue_seq),name,desc,status,new Integer(user_capacity),new Integer(request_before),new Integer(request_upto),overlap} , conn);

    VenueEquipment.update(venue_seq, equipments, conn);

    conn.commit();

    // -1 signals failure; the dialog ignores the returned value.
    return conn.isSuccessful() ? venue_seq : -1;
  }

  public static int update(
      int venue_seq,
      String name,
      String desc,
      String status,
      int user_capacity,
      int request_before,
      int request_upto,
      String overlap,
      RecordList equipments) {

    String sql = "update venue set name=?,desc=?,status=?,user_capacity=?,request_before=?,request_upto=?,overlap=? where venue_seq=?";
    DBConn conn = new DBConn();
    DBUtil.run(sql,
        new Object[] { name,desc,status,new Integer(user_capacity),new Integer(request_before),new Integer(request_upto),overlap,new Integer(venue_seq) } , conn);

    VenueEquipment.update(venue_seq, equipments, conn);

    conn.commit();

    return conn.isSuccessful() ? venue_seq : -1;
  }

  /**
   * Saves only the equipment list stored under FREE_EQUIPMENT_SEQ. No venue row is written, and
   * the key is returned without checking conn.isSuccessful().
   */
  public static int updateFreeEquipment(RecordList equipments) {

    DBConn conn = new DBConn();

    VenueEquipment.update(FREE_EQUIPMENT_SEQ, equipments, conn);

    conn.commit();

    return FREE_EQUIPMENT_SEQ;
  }


  public static RecordList search(){

      String sql =
            "select venue_seq,name,status from venue order by status asc, name";

      RecordList r = DBUtil.run(sql);

      // Each status code is replaced in place with the text SystemCode.getStatus gives for it, so
      // callers get display text, not stored codes. The ORDER BY above already sorted on the
      // codes.
      for(int i=0;i < r.size(); i++) {
          r.setCurrentRow(i);
          r.setS("status",SystemCode.getStatus(r.getS("status")));
      }

      return r;

  }

  public static RecordList getVenueNames(){
    // Only venues whose status equals SystemCode.STATUS__A are listed. The constant is
    // concatenated into the SQL rather than bound.
    String sql = "select venue_seq,name from venue where STATUS='"+SystemCode.STATUS__A+"'"
    	        +" order by name";

      return DBUtil.run(sql);
  }

}
