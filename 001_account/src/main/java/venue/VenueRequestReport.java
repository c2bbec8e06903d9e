/*
 * Builds an Excel report of approved venue requests in a date range, one row per request, with
 * optional equipment and remark lines beneath it. The constructor does all the work: it stores the
 * filters in fields, runs two queries through the private getters that read those fields, then
 * writes the header, column titles and rows, and calls genPrintout. Requests arrive sorted by
 * start time, so month headings and blank repeated dates come from comparing each request with the
 * one before it. Equipment is fetched in one query and matched to each request by
 * venue_request_seq.
 */
package venue;

import database.DBUtil;
import database.SQLWhereClause;

import java.sql.Timestamp;

import member.Member;

import printout.xls.ExcelCellFormat;
import printout.xls.ExcelFormat;
import printout.xls.ExcelPrintout;

import system.Lang;

import util.RecordList;
import util.TimeUtil;

public class VenueRequestReport {

  /**
   * Centred, size-15 string format, used only for the month heading cells.
   */
  public ExcelCellFormat FORMAT_AC15; 
  
  /**
   * These filters are copied in the constructor before either query runs, since both getters bind
   * them as parameters.
   */
  private Timestamp gStartDate;
  private Timestamp gEndDate;
  private int gVenueSeq;
  private boolean gGroupByDate;
  private boolean gGroupByMonth;
  
  public VenueRequestReport(Timestamp start_date
     ,Timestamp end_date
     ,int venue_seq
     ,boolean group_by_date
     ,boolean group_by_month
  ) {
    FORMAT_AC15 = new ExcelCellFormat(ExcelCellFormat.STRING, ExcelFormat.AC+ExcelFormat.FS15);         
    gStartDate = start_date;
    gEndDate = end_date;
    gVenueSeq = venue_seq;
    gGroupByDate = group_by_date;
    gGroupByMonth = group_by_month;
    
    // Both result sets are loaded before any cell is written, so the report is built from one
    // snapshot of each query.
    RecordList vnrs = getVenueRequests();
    RecordList vnres = getVenueRequestEquipments();
    
    // Eight column widths, one for each column titled below, in order from Date to Applicant.
    ExcelPrintout p = new ExcelPrintout(ExcelFormat.PA4
        ,new int[]{32,19,19,24,26,12,22,23});
    
    p.addHeader(Lang.set("Venue Reservation Report")
               ,new String[]{Lang.set("Date: ")+TimeUtil.getStringByDate(start_date)+Lang.set(" to ")+TimeUtil.getStringByDate(end_date)
                            ,Lang.set("Venue: ")+(gVenueSeq==-1 ? Lang.set("All") : new Venue(gVenueSeq).getName())});
    // Column titles take the first row after the header, and row is advanced before each later
    // line is written.
    int row = p.getRowNumAfterHeader();
    p.addCell(0,row,Lang.set("Date"),p.TL);
    p.addCell(1,row,Lang.set("Start"),p.TL);
    p.addCell(2,row,Lang.set("End"),p.TL);
    p.addCell(3,row,Lang.set("Venue"),p.TL);
    p.addCell(4,row,Lang.set("Use By"),p.TL);
    p.addCell(5,row,Lang.set("User#"),p.TL);
    p.addCell(6,row,Lang.set("Usage"),p.TL);
    p.addCell(7,row,Lang.set("Applicant"),p.TL);
    
    // -1 never matches a real date part, so the first request always opens a month group and
    // always shows its date.
    int prev_year=-1;
    int prev_month=-1;
    int prev_day=-1;
    int this_year=-1;
    int this_month=-1;
    int this_day=-1;
    for(int i=0;i<vnrs.size();i++) {
      vnrs.setCurrentRow(i);
      this_year = TimeUtil.getYear(vnrs.getT("start_time"));
      this_month = TimeUtil.getMonth(vnrs.getT("start_time"));
      this_day = TimeUtil.getDay(vnrs.getT("start_time"));
      
      // For example, requests on 30/4 and 2/5 of one year get separate headings "4/…" and "5/…",
      // and the heading row is written with span arguments 8 by 1, one per column width.
      if(gGroupByMonth && (this_year!=prev_year || this_month!=prev_month)) {
        row++;
        p.addCell(0,row,8,1,this_month+"/"+this_year,FORMAT_AC15);
      }
      row++;
      // With date grouping on, the date cell is left blank for a request on the same day as the
      // previous one; with it off, every row shows the date and weekday.
      if(!gGroupByDate || this_year!=prev_year || this_month!=prev_month || this_day!=prev_day) {
        p.addCell(0,row,TimeUtil.getStringByDate(vnrs.getT("start_time"))+" "+TimeUtil.getWeekByDate(vnrs.getT("start_time")));
      }
      p.addCell(1,row,TimeUtil.getStringByTime12(vnrs.getT("start_time")));
      p.addCell(2,row,TimeUtil.getStringByTime12(vnrs.getT("end_time")));
      p.addCell(3,row,vnrs.getS("venue"));
      p.addCell(4,row,vnrs.getS("mg_name"));
      p.addCell(5,row,vnrs.getI("user_num"));
      p.addCell(6,row,vnrs.getS("purpose"));
      p.addCell(7,row,vnrs.getS(Member.DISPLAY_NAME));
      RecordList eqs = vnres.getGroupItems(VenueRequestEquipment.VENUE_REQUEST_SEQ
          ,vnrs.getI(VenueRequestEquipment.VENUE_REQUEST_SEQ));
      String eq_row = "";
      for(int j=0;j<eqs.size();j++) {
        eqs.setCurrentRow(j);
        // Two items give "Equipment: " once, then the first name(qty unit), ", ", then the second
        // with no trailing separator.
        eq_row = eq_row+(j==0?Lang.set("Equipment: "):"");
        eq_row = eq_row+eqs.getS("name")+"("+eqs.getDStr("qty")+eqs.getS("unit")+")";
        eq_row = eq_row+(j==eqs.size()-1?"":", ");
      }
      // The equipment line goes on its own row, starting at the End column and spanning six
      // columns.
      if(!eq_row.equals("")) {
        row++;
        p.addCell(2,row,6,1,eq_row,p.FORMAT_STRING);
      }
      String remark_row = "";
      // A remark line is added only when the request has a non-empty remark.
      if(!vnrs.getS("remark").equals("")) remark_row = remark_row+(remark_row.equals("")?"":" ")+Lang.set("Remark: ")+vnrs.getS("remark");
      if(!remark_row.equals("")) {
        row++;
        p.addCell(2,row,6,1,remark_row,p.FORMAT_STRING);
      }
      
      // Stored after the row is written, so the next request is compared with this one.
      prev_year=this_year;
      prev_month=this_month;
      prev_day=this_day;
    }
    
    p.genPrintout();
  }

  private RecordList getVenueRequests() {
    // Conditions bind in order to start date, end date and venue seq; trunc to day means a request
    // is kept when it starts on or after the start day and ends on or before the end day.
    SQLWhereClause clause = new SQLWhereClause("and"
        ,new String[]{"trunc(vnr.start_time,'DD')>=?","trunc(vnr.end_time,'DD')<=?","vnr.venue_seq=?"}
        ,new Object[]{gStartDate,gEndDate,gVenueSeq});
    
    // Only approved requests are selected, and ordering by start time then venue name is what the
    // grouping loop relies on.
    String sql = "select vnr.venue_request_seq,vnr.start_time,vnr.end_time,vnr.user_num,vnr.remark"
      +",vn.name as venue"
      +",mg.name as mg_name"
      +",mc.name as purpose" 
      +Member.getSelectDisplayNameShortSQL()
      +" from"
      +" venue_request vnr"
      +",venue vn"
      +",member_group mg"
      +",master_code mc"
      +",member mb"
      +" where"
      +" vnr.venue_seq=vn.venue_seq"
      +" and vnr.member_group_seq=mg.member_group_seq"
      +" and vnr.purpose=mc.code"
      +" and vnr.member_seq=mb.member_seq"
      +" and vnr.status='"+VenueRequest.STATUS__AP+"'"
      +clause.getConds()      
      +" order by vnr.start_time,vn.name";
    return DBUtil.run(sql,clause.getPrepValues());
  }

  private RecordList getVenueRequestEquipments() {
    SQLWhereClause clause = new SQLWhereClause("and"
        ,new String[]{"trunc(vnr.start_time,'DD')>=?","trunc(vnr.end_time,'DD')<=?","vnr.venue_seq=?"}
        ,new Object[]{gStartDate,gEndDate,gVenueSeq});
    
    // Uses the same filters as the request query so both cover the same requests; no ordering is
    // needed because rows are grouped by request seq.
    String sql = "select vnre.venue_request_seq,vnre.qty,vne.name,vne.unit"
      +" from venue_request vnr"
      +",venue_request_equipment vnre"
      +",venue_equipment vne"
      +" where vnr.venue_request_seq=vnre.venue_request_seq"
      +" and vnre.venue_equipment_seq=vne.venue_equipment_seq"
      +" and vnr.status='"+VenueRequest.STATUS__AP+"'"
      +clause.getConds();            
    return DBUtil.run(sql,clause.getPrepValues());
  }
  
}
