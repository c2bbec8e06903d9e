/*
 * Models one venue booking request and its database access. An instance is filled either from a
 * venue_request row, through the int constructor, or from activity data through newFromActivity.
 * The static methods write, search and check requests. insert and update each open their own
 * DBConn, work out email_status from the new status, the enable-email setting and the member's
 * email address, and write the row. They then pass the equipment list to
 * VenueRequestEquipment.update on that same connection before one commit. getOverlappedRequests
 * and getEquipmentAvailQty use the same time-overlap test and both skip cancelled and rejected
 * requests.
 */
package venue;

import database.DBConn;
import database.DBUtil;
import database.SQLWhereClause;

import java.sql.Timestamp;
import java.util.ArrayList;

import member.Member;

import system.Config;
import system.Lang;
import system.SystemCode;

import util.RecordList;
import util.TimeUtil;
import util.Tools;

public class VenueRequest {
  /**
   * -1 means the object has no stored row; resetForCopy sets it back to -1.
   */
  private int g_Venue_request_seq = -1;
  private int g_Venue_seq = -1;
  private String g_Status = "";
  private int g_Member_seq = -1;
  private Timestamp g_Entry_date = null;
  private int g_Approve_user_seq = -1;
  private String g_Approve_name = "";
  private Timestamp g_Approve_date = null;
  private Timestamp g_Start_time = null;
  private Timestamp g_End_time = null;
  private int g_Member_group_seq = -1;
  private String g_Purpose = "";
  private String g_Remark = "";
  private int g_User_num = 0;
  private String g_Email_status = "";
  /**
   * Status codes stored in venue_request.status; STATUS_MAP pairs each code with a label passed
   * through Lang.set, which search and the list dialog use to show or choose a status.
   */
  public static String STATUS__WA = "WA";
  public static String STATUS__AP = "AP";
  public static String STATUS__CL = "CL";
  public static String STATUS__RJ = "RJ";
  public static Object[] STATUS_MAP = {
    new String[] {STATUS__WA, Lang.set("Pending")},
    new String[] {STATUS__AP, Lang.set("Confirm")},
    new String[] {STATUS__CL, Lang.set("Cancel")},
    new String[] {STATUS__RJ, Lang.set("Reject")}
  };
  /**
   * insert and update only ever store NA or TBS here: TBS when the status calls for a mail and
   * mail can go out, NA otherwise.
   */
  public static String EMAIL_STATUS__NA = "NA";
  public static String EMAIL_STATUS__TBS = "TBS";
  public static String EMAIL_STATUS__SENT = "SENT";
  public static Object[] EMAIL_STATUS_MAP = {
    new String[] {EMAIL_STATUS__NA, Lang.set("N/A")},
    new String[] {EMAIL_STATUS__TBS, Lang.set("Queueing")},
    new String[] {EMAIL_STATUS__SENT, Lang.set("Sent")}
  };

  public VenueRequest() {
    // do nothing
  }

  /**
   * Loads the row right away; if no row has this key, every other field keeps its default.
   */
  public VenueRequest(int venue_request_seq) {
    g_Venue_request_seq = venue_request_seq;
    load(null);
  }

  public int getVenue_request_seq() {
    return g_Venue_request_seq;
  }
  public int getVenue_seq() {
    return g_Venue_seq;
  }
  public String getStatus() {
    return g_Status;
  }
  public int getMember_seq() {
    return g_Member_seq;
  }
  public Timestamp getEntry_date() {
    return g_Entry_date;
  }
  public Timestamp getStart_time() {
    return g_Start_time;
  }
  public Timestamp getEnd_time() {
    return g_End_time;
  }
  public int getMember_group_seq() {
    return g_Member_group_seq;
  }
  public String getPurpose() {
    return g_Purpose;
  }
  public String getRemark() {
    return g_Remark;
  }
  public int getUser_num() {
    return g_User_num;
  }
  public String getEmail_status() {
    return g_Email_status;
  }

  /**
   * Clears the key, the entry date and the status and keeps the booking details, so the caller
   * must supply a new status and entry date before saving the copy.
   */
  public void resetForCopy() {
    g_Venue_request_seq = -1;
    g_Entry_date = null;
    g_Status = "";
  }

  /**
   * Sets only venue, member, times, group and user count; purpose, remark, status and email status
   * keep their defaults.
   */
  public void newFromActivity(int venue_seq, int member_seq,Timestamp start_time,
        Timestamp end_time, int member_group_seq,int user_num)
  {
    g_Venue_seq = venue_seq;
    g_Member_seq = member_seq;
    g_Start_time = start_time;
    g_End_time = end_time;
    g_Member_group_seq = member_group_seq;
    g_User_num = user_num;
  }

  /**
   * Looks the row up by key and reads only row 0; with no match nothing changes.
   */
  private void load(DBConn conn) {
    String sql = "select * from venue_request where venue_request_seq=?";
    RecordList r = DBUtil.run(sql, g_Venue_request_seq, conn);
    if (!r.isEmpty()) {
      r.setCurrentRow(0);
      g_Venue_seq = r.getI("venue_seq");
      g_Status = r.getS("status");
      g_Member_seq = r.getI("member_seq");
      g_Entry_date = r.getT("entry_date");
      g_Start_time = r.getT("start_time");
      g_End_time = r.getT("end_time");
      g_Member_group_seq = r.getI("member_group_seq");
      g_Purpose = r.getS("purpose");
      g_Remark = r.getS("remark");
      g_User_num = r.getI("user_num");
      g_Email_status = r.getS("email_status");
    }
  }

  /**
   * Returns the new venue_request_seq, or -1 if the connection reports failure after commit; the
   * caller cannot tell which step failed.
   */
  public static int insert(int venue_seq,String status,int member_seq,
                       Timestamp entry_date,Timestamp start_time,Timestamp end_time,
                       int member_group_seq,String purpose,String remark,
                       int user_num,RecordList request_equipment) {
    String sql = "insert into venue_request("
    + " venue_request_seq,"
    + "venue_seq,"
    + "status,"
    + "member_seq,"
    + "entry_date,"
    + "start_time,"
    + "end_time,"
    + "member_group_seq,"
    + "purpose,"
    + "remark,"
    + "user_num,"
    + "email_status)"
    + "values("
    + "?,?,?,?,?,?,?,?,?,?,?,?"
    + ")";
    DBConn conn = new DBConn();
    // The key is taken from the sequence first because it serves both as the row's primary key and
    // as the owner of the equipment rows written below.
    int venue_request_seq = DBUtil.getNextValueFor("venue_request_seq", conn);

    Member m = new Member(member_seq, conn);
    // On insert only an approved request queues a mail. For example, status "AP" with enableEmail
    // "Y" and a non-empty member email gives TBS; status "WA" gives NA whatever the settings.
    String email_status = EMAIL_STATUS__NA;
    if (status.equals(STATUS__AP)
      && Config.getS(Config.enableEmail).equals(SystemCode.YN__Y)
      && !m.getEmail().equals(""))
    {
      email_status = EMAIL_STATUS__TBS;
    }

    DBUtil.run(sql, new Object[] {
      new Integer(venue_request_seq),
      new Integer(venue_seq),
      status,
      new Integer(member_seq),
      entry_date,
      start_time,
      end_time,
      new Integer(member_group_seq),
      purpose,
      remark,
      new Integer(user_num),
      email_status
    }, conn);

    // The equipment lines are synced on the same connection, so they go through the same commit as
    // the request row.
    VenueRequestEquipment.update(venue_request_seq, request_equipment, conn);
    conn.commit();

    return conn.isSuccessful() ? venue_request_seq : -1;
  }

  /**
   * Overwrites every column, including entry_date and email_status, and returns the key or -1 on
   * failure.
   */
  public static int update(int venue_request_seq,int venue_seq,
                           String status,int member_seq,Timestamp entry_date,
                           Timestamp start_time,
                           Timestamp end_time,int member_group_seq,
                           String purpose,String remark,int user_num,RecordList request_equipment)
  {
    String sql = "update venue_request set "
    + "venue_seq=?,"
    + "status=?,"
    + "member_seq=?,"
    + "entry_date=?,"
    + "start_time=?,"
    + "end_time=?,"
    + "member_group_seq=?,"
    + "purpose=?,"
    + "remark=?,"
    + "user_num=?,"
    + "email_status=?"
    + " where venue_request_seq=?";

    DBConn conn = new DBConn();
    Member m = new Member(member_seq, conn);
    String email_status = EMAIL_STATUS__NA;
    // Approving, rejecting or cancelling queues a mail when email is on and the member has an
    // address. Saving with status WA resets email_status to NA, even if a mail was queued before.
    if ((status.equals(STATUS__AP)
      || status.equals(STATUS__RJ)
      || status.equals(STATUS__CL))
      && Config.getS(Config.enableEmail).equals(SystemCode.YN__Y)
      && !m.getEmail().equals(""))
    {
      email_status = EMAIL_STATUS__TBS;
    }

    DBUtil.run(sql, new Object[] {
      new Integer(venue_seq),
      status,
      new Integer(member_seq),
      entry_date,
      start_time,
      end_time,
      new Integer(member_group_seq),
      purpose,
      remark,
      new Integer(user_num),
      email_status,
      new Integer(venue_request_seq)
    }, conn);

    VenueRequestEquipment.update(venue_request_seq, request_equipment, conn);

    conn.commit();
    return conn.isSuccessful() ? venue_request_seq : -1;
  }

  public static RecordList search(int venue_seq, String status,
    Timestamp start_date, Timestamp end_date)
  {
    // Each condition is paired with its value by position. The end bound is end_date passed
    // through TimeUtil.adjustDate(…, 1) and compared with a strict <.
    SQLWhereClause clause = new SQLWhereClause("and",
      new String[] {"vr.venue_seq=?", "vr.status=?",
        "vr.start_time>=?", "vr.end_time<?"},
      new Object[] {new Integer(venue_seq), status,
        start_date, TimeUtil.adjustDate(end_date, 1)});
    // start_time is selected three times, as date, week and start_time, so that the list can show
    // one value in three columns. The inner joins drop any request without a matching venue,
    // group, member or master_code purpose. At most 1000 rows come back, newest first.
    String sql = new StringBuilder()
        .append("select vr.venue_request_seq,vr.start_time as date,vr.start_time as week,vr.start_time,vr.end_time,vr.user_num,")
        .append("vn.name as venue_name,mg.name as member_group_name,mc.name as purpose")
        .append(Member.getSelectDisplayNameShortSQL()).append(",vr.status")
        .append(" from")
        .append(" venue_request vr")
        .append(",venue vn")
        .append(",member mb")
        .append(",member_group mg")
        .append(",master_code mc")
        .append(" where")
        .append(" vr.venue_seq=vn.venue_seq")
        .append(" and vr.member_group_seq=mg.member_group_seq")
        .append(" and vr.member_seq=mb.member_seq")
        .append(" and vr.purpose=mc.code")
        .append(clause.getConds())
        .append(" order by vr.start_time desc,vn.name")
        .append(" limit 1000")
        .toString();
    RecordList r = DBUtil.run(sql, clause.getPrepValues());

    // Rewrites each row in place: the status code becomes its label and both times become strings,
    // so callers get display values, not raw codes or Timestamps.
    for (int i = 0; i < r.size(); i++) {
      r.setCurrentRow(i);
      r.setS("status", Tools.getStatusName(VenueRequest.STATUS_MAP, r.getS("status")));
      r.setS("start_time", TimeUtil.getStringByTime(r.getT("start_time")));
      r.setS("end_time", TimeUtil.getStringByTime(r.getT("end_time")));
    }

    return r;
  }

  /**
   * Lists other active requests for the same venue whose time range overlaps [start_time,
   * end_time]. A row matches if it starts inside [start, end), ends inside (start, end], or covers
   * the whole range. For example, with a new slot of 10:00–12:00, an existing 11:00–13:00 matches,
   * but 09:00–10:00 does not, because touching at 10:00 fails all three tests.
   */
  public static RecordList getOverlappedRequests(int venue_request_seq,
    int venue_seq, Timestamp start_time, Timestamp end_time)
  {
    String sql = new StringBuilder()
        .append("select mc.name as purpose,")
        .append("vnr.start_time as start_time,")
        .append("vnr.end_time as end_time,")
        .append("vnr.user_num")
        .append(Member.getSelectDisplayNameShortSQL())
        .append(" from")
        .append(" venue_request vnr")
        .append(",master_code mc")
        .append(",member mb")
        .append(" where")
        .append(" vnr.venue_request_seq<>?")
        .append(" and vnr.venue_seq=?")
        .append(" and vnr.PURPOSE=mc.code")
        .append(" and vnr.member_seq=mb.member_seq")
        .append(" and vnr.status<>'").append(STATUS__CL).append("'")
        .append(" and vnr.status<>'").append(STATUS__RJ).append("'")
        .append(" and(")
        .append("  (?<=vnr.start_time and vnr.start_time<?)")
        .append("  or")
        .append("  (?<vnr.end_time and vnr.end_time<=?)")
        .append("  or")
        .append("  (vnr.start_time<=? and ?<=vnr.end_time)")
        .append(" )")
        .toString();
    // Bind order follows the placeholders: excluded request, venue, then the start/end pair once
    // for each of the three overlap tests.
    return DBUtil.run(sql, new Object[] {
      new Integer(venue_request_seq), new Integer(venue_seq),
      start_time, end_time, start_time, end_time, start_time, end_time
    });
  }

  /**
   * Returns the venue's own active equipment plus the active equipment whose venue_seq is
   * Venue.FREE_EQUIPMENT_SEQ. The latter get a "(Free eq.)" suffix on their name so they can be
   * told apart in the list.
   */
  public static RecordList getVenueEquipments(int venue_seq) {
    String sql = new StringBuilder()
      .append("select venue_seq,venue_equipment_seq,name from venue_equipment where (venue_seq=? or venue_seq=")
      .append(Venue.FREE_EQUIPMENT_SEQ).append(")")
      .append(" and status='").append(SystemCode.STATUS__A).append("'")
      .append(" order by venue_seq desc,name")
      .toString();
    RecordList r = DBUtil.run(sql, venue_seq);
    for (int i = 0; i < r.size(); i++) {
      r.setCurrentRow(i);
      if (r.getI(VenueEquipment.VENUE_SEQ) == Venue.FREE_EQUIPMENT_SEQ) {
        r.setS(VenueEquipment.NAME, r.getS(VenueEquipment.NAME)
          + Lang.set("(Free eq.)"));
      }
    }

    return r;
  }

  /**
   * Available quantity is stock minus what other overlapping, non-cancelled, non-rejected requests
   * have booked. For example, stock 10 with overlapping bookings of 3 and 4 gives 3. The result
   * can go below zero when an item is over-booked. The request itself is left out so that its own
   * booking is not counted against it.
   */
  public static double getEquipmentAvailQty(int venue_request_seq,
    int venue_equipment_seq, Timestamp start_time, Timestamp end_time)
  {
    String sql = new StringBuilder()
      .append("select vne.qty-sum(vnre.qty) as avail_qty")
      .append(" from")
      .append(" venue_equipment vne")
      .append(",venue_request vnr")
      .append(",venue_request_equipment vnre")
      .append(" where")
      .append(" vnr.venue_request_seq<>?")
      .append(" and vnr.venue_request_seq=vnre.venue_request_seq")
      .append(" and vnre.venue_equipment_seq=?")
      .append(" and vnre.venue_equipment_seq=vne.venue_equipment_seq")
      .append(" and vnr.status<>'").append(STATUS__CL).append("'")
      .append(" and vnr.status<>'").append(STATUS__RJ).append("'")
      .append(" and(")
      .append("  (?<=vnr.start_time and vnr.start_time<?)")
      .append("  or")
      .append("  (?<vnr.end_time and vnr.end_time<=?)")
      .append("  or")
      .append("  (vnr.start_time<=? and ?<=vnr.end_time)")
      .append(" )")
      .append(" group by vne.qty,vne.venue_equipment_seq")
      .toString();
    RecordList r = DBUtil.run(sql, new Object[] {
      new Integer(venue_request_seq), new Integer(venue_equipment_seq),
      start_time, end_time, start_time, end_time, start_time, end_time
    });
    // No overlapping booking means the grouped query returns no row, so the equipment's full qty
    // is used instead.
    if (r.isEmpty()) {
      return VenueEquipment.getEquipment(venue_equipment_seq).getD(VenueEquipment.QTY, 0);
    } else {
      return r.getD("avail_qty", 0);
    }
  }

  /**
   * Returns the smallest availability over all dates, that is, how many can be booked on every one
   * of them. Each date string is combined with start_time and end_time through
   * TimeUtil.getDateByString. An empty list returns Double.MAX_VALUE.
   */
  public static double getMaxEqAvailQtyOfDays(int venue_request_seq,
    int venue_equipment_seq, ArrayList dates, String start_time,
    String end_time)
  {
    double max_qty = Double.MAX_VALUE;
    for (int i = 0; i < dates.size(); i++) {
      String date = (String) dates.get(i);
      double avail_qty = getEquipmentAvailQty(venue_request_seq,
        venue_equipment_seq,
        TimeUtil.getDateByString(date, start_time),
        TimeUtil.getDateByString(date, end_time));
      if (max_qty > avail_qty) {
        max_qty = avail_qty;
      }
    }

    return max_qty;
  }
}
