/*
 * Builds a spreadsheet attendance report for one activity type over an inclusive date range, with
 * one block per selected member group. The constructor runs three queries up front: members whose
 * group membership overlaps the range, activity-to-group links with late times and headcounts, and
 * attendance rows sorted by activity, member and in time. It then walks the groups in order. Each
 * block gets a heading row with one date column per activity, one row per member with per-activity
 * cells and summary counts, and three per-activity total rows. The sheet is written out once at
 * the end.
 */
package attendance;

import database.DBUtil;

import java.sql.Timestamp;
import java.text.DateFormat;
import java.text.FieldPosition;
import java.text.SimpleDateFormat;
import java.util.Locale;

import member.Member;
import member.MemberGroup;

import printout.xls.ExcelCellFormat;
import printout.xls.ExcelFormat;
import printout.xls.ExcelPrintout;

import system.Lang;
import system.MasterCode;

import util.RecordList;
import util.TimeUtil;

public class AttendanceReport {
    /**
     * Applied to a late member's cell only when in times are being shown, so late arrivals stand
     * out from the plain string format.
     */
    public ExcelCellFormat FORMAT_LATE_TIME = new ExcelCellFormat(ExcelCellFormat.STRING, ExcelFormat.FCR);
    public ExcelCellFormat FORMAT_WFAR = new ExcelCellFormat(ExcelCellFormat.STRING,ExcelFormat.WF+ExcelFormat.AR);
    public ExcelCellFormat FORMAT_BT = new ExcelCellFormat(ExcelCellFormat.STRING, ExcelFormat.BT);
    public ExcelCellFormat FORMAT_BD = new ExcelCellFormat(ExcelCellFormat.STRING, ExcelFormat.BD);
    /**
     * Cell codes for each attendance outcome; they match the legend written into the header, and
     * ATD__ABSENT is never printed in code mode.
     */
    private String ATD__PRESENT="O";
    private String ATD__LATE="L";
    private String ATD__EXEMPT_PRESENT="E";
    private String ATD__EXEMPT_LATE="LE";
    private String ATD__ABSENT="A";

    /**
     * Does all the work in the constructor, so creating an instance produces the spreadsheet.
     * member_groups is also iterated for the blocks and drives their order.
     */
    public AttendanceReport(String activity_type, Timestamp start_date, Timestamp end_date, RecordList member_groups, boolean show_time, boolean show_multi_time_range, boolean show_multi_time_sum, boolean show_remark, boolean show_only_group_incl) {
        // Showing time ranges needs the in time cells, so it forces show_time on; this also means
        // the minute-sum branch is reached only when ranges are off.
        if (show_multi_time_range) {
            show_time=true;
        }
        RecordList members=getMembers(member_groups, start_date, end_date);
        RecordList atvs_n_gps=getActivitiesAndGroups(activity_type, start_date, end_date);
        RecordList attendances=getAttendances(activity_type, start_date, end_date);
        int atv_col=0;
        // When each group shows only its own activities, the widest block is the group with the
        // most activities. Otherwise every block shows every distinct activity, because the query
        // returns one row per activity-group pair and must be de-duplicated.
        if (show_only_group_incl) {
            atv_col=getMaxActivityCol(activity_type, start_date, end_date);
        } else {
            atv_col=atvs_n_gps.uniq(new String[] {"activity_seq"}).size();
        }
        // The first seven columns are ID, name, four counts and the percentage; activity columns
        // start after them.
        int prefix_col=7;
        int[] widths=new int[prefix_col+atv_col];
        widths[0]=30;
        widths[1]=50;
        widths[2]=12;
        widths[3]=12;
        widths[4]=12;
        widths[5]=12;
        widths[6]=14;
        for (int i=0; i<atv_col; i++) {
            // Range cells hold several "start-end" lines, so they get wider columns.
            widths[prefix_col+i]=show_multi_time_range?24:16;
        }
        ExcelPrintout printout=new ExcelPrintout(ExcelFormat.PA4R, widths);
        printout.addHeader(
            Lang.set("Attendance Report"),
            new String[] {
                Lang.set("Category: ")+MasterCode.getName(activity_type),
                Lang.set("Date: ")+TimeUtil.getStringByDate(start_date)+Lang.set(" to ")+TimeUtil.getStringByDate(end_date),
                Lang.set("Group: ")+MemberGroup.getOneNameStringOfGroups(member_groups),
                show_time?"":Lang.set("Remark: O:Attend,L:Late,E:Exempt,LE:Late Exempt,Blank:Absent")
            }
        );
        int row=printout.getRowNumAfterHeader();
        for (int i=0; i<member_groups.size(); i++) {
            member_groups.setCurrentRow(i);
            int mg_seq=member_groups.getI("member_group_seq");
            MemberGroup mg=new MemberGroup(mg_seq);
            RecordList mg_members=members.getGroupItems("member_group_seq", mg_seq);
            // hcs is the group's own activity links, used later only to look up headcounts.
            RecordList hcs=atvs_n_gps.getGroupItems("member_group_seq", mg_seq);
            RecordList atvs;
            if (show_only_group_incl) {
                atvs=atvs_n_gps.getGroupItems("member_group_seq", mg_seq);
            } else {
                atvs=atvs_n_gps.uniq(new String[] {"activity_seq"});
            }
            row+=2;
            printout.addCell(0, row, mg.getName());
            row++;
            printout.addCell(0, row, Lang.set("Member ID"), printout.TL);
            printout.addCell(1, row, Lang.set("Name"), printout.TL);
            printout.addCell(2, row, Lang.set("Att"), printout.TL);
            printout.addCell(3, row, Lang.set("Ex."), printout.TL);
            printout.addCell(4, row, Lang.set("Abs"), printout.TL);
            printout.addCell(5, row, Lang.set("Late"), printout.TL);
            printout.addCell(6, row, Lang.set("Att%"), printout.TL);
            for (int j=0; j<atvs.size(); j++) {
                Timestamp date=atvs.getT("date", j);
                // Formats the date as day and English short month, e.g. "5 Mar".
                SimpleDateFormat df=new SimpleDateFormat("d MMM", Locale.ENGLISH);
                String d=df.format(date, new StringBuffer(), new FieldPosition(DateFormat.MONTH_FIELD)).toString();
                printout.addCell(prefix_col+j, row, d, printout.TL);
            }
            // Per-activity totals for this group, reset for each block: members who attended and
            // members counted late.
            int[] mg_activity_present=new int[atvs.size()];
            int[] mg_activity_late=new int[atvs.size()];
            for (int q=0; q<atvs.size(); q++) {
                mg_activity_present[q]=0;
                mg_activity_late[q]=0;
            }
            for (int j=0; j<mg_members.size(); j++) {
                mg_members.setCurrentRow(j);
                int member_seq=mg_members.getI("member_seq");
                String member_id=mg_members.getS("member_id");
                String display_name=mg_members.getS("display_name");
                // Narrows to this member once, then per activity below; a member with no row for
                // an activity gets no cell and is counted as absent.
                RecordList mg_member_atds=attendances.getGroupItems("member_seq", member_seq);
                row++;
                printout.addCell(0, row, member_id);
                printout.addCell(1, row, display_name);
                int present=0;
                int exempt_present=0;
                int late=0;
                String atd_type="";
                for (int q=0; q<atvs.size(); q++) {
                    int activity_seq=atvs.getI("activity_seq", q);
                    // Only row 0 decides the status, and by the query's ordering it is this
                    // member's first in-time row for the activity.
                    RecordList mb_atds=mg_member_atds.getGroupItems(new String[] {"activity_seq", "member_seq"}, new Integer[] {activity_seq, member_seq});
                    if (!mb_atds.isEmpty()) {
                        Timestamp in_time=mb_atds.getT("in_time", 0);
                        String exempt=mb_atds.getS("exempt", 0);
                        String remark=mb_atds.getS("remark", 0);
                        // Exempt with no in time counts as exempt-present. An in time counts as
                        // present even if exempt, and it counts as late only when not exempt. A
                        // row with neither is absent.
                        if (exempt.equals("Y") && in_time==null) {
                            exempt_present++;
                            atd_type=ATD__EXEMPT_PRESENT;
                        }
                        else if (in_time!=null) {
                            present++;
                            mg_activity_present[q]++;
                            Timestamp late_time=atvs.getT("late_time", q);
                                // An in time strictly after the activity's late time is late;
                                // equal to it is on time.
                                if (in_time.after(late_time)) {
                                    if (exempt.equals("Y")) {
                                        atd_type=ATD__EXEMPT_LATE;
                                    }
                                    else
                                    {
                                         late++;
                                         mg_activity_late[q]++;
                                        atd_type=ATD__LATE;
                                    }
                                }
                                else {
                                    atd_type=ATD__PRESENT;
                                }
                        } else {
                            atd_type=ATD__ABSENT;
                        }
                        // Cell content is chosen by precedence: remark, if enabled and the first
                        // row's remark is non-empty; otherwise in times; otherwise a minute sum;
                        // otherwise the status code.
                        ExcelCellFormat cf=printout.FORMAT_STRING;
                        if (show_time && atd_type.equals(ATD__LATE)) {
                            cf=FORMAT_LATE_TIME;
                        }
                        String cell="";
                        if (show_remark && !remark.equals("")) {
                            // Joins every row's remark with newlines, one line per recorded row.
                            if (show_multi_time_range) {
                                for (int t=0; t<mb_atds.size(); t++) {
                                    remark=mb_atds.getS("remark",t);
                                    cell+=remark;
                                    if (t!=mb_atds.size()-1) {
                                        cell+="\n";
                                    }
                                }
                            }
                            else
                            {
                                cell=remark;
                            }
                        }
                        else
                        {
                            if (show_time) {
                                if (show_multi_time_range) {
                                    // in times alternate as start and end of each taken period
                                    for (int t=0; t<mb_atds.size(); t++) {
                                        in_time=mb_atds.getT("in_time", t);
                                        cell+=TimeUtil.getStringByTime(in_time);
                                        if (t%2==0) {
                                            cell+="-";
                                        }
                                        else if (t%2==1) {
                                            if (t!=mb_atds.size()-1) {
                                                cell+="\n";
                                            }
                                        }
                                    }
                                }
                                else
                                {
                                    cell=TimeUtil.getStringByTime(in_time);
                                }
                            }
                            else
                            {
                                if (show_multi_time_sum) {
                                    // total minutes over start/end pairs
                                    long time_sum=0;
                                    long time_a, time_b, diff;
                                    for (int t=0; t<mb_atds.size(); t++) {
                                        // Each odd index closes the pair opened by the row before
                                        // it. An unpaired last row adds nothing, and each pair's
                                        // minutes are truncated by integer division, e.g. 09:00 to
                                        // 10:30 adds 90.
                                        if (t%2==1) {
                                            time_a = mb_atds.getT("in_time", t - 1).getTime();
                                            time_b = mb_atds.getT("in_time", t).getTime();
                                            diff = (time_b - time_a) / (60 * 1000);
                                            time_sum+=diff;
                                        }
                                    }
                                    cell=String.valueOf(time_sum);
                                }
                                else {
                                    // Absent members leave the cell blank, matching "Blank:Absent"
                                    // in the legend.
                                    if (!atd_type.equals(ATD__ABSENT)) {
                                        cell=atd_type;
                                    }
                                }
                            }
                        }
                        printout.addCell(prefix_col+q, row, cell, cf);
                    }
                }
                printout.addCell(2, row, String.valueOf(present));
                printout.addCell(3, row, String.valueOf(exempt_present));
                // Absent is derived rather than counted: every activity not counted as present or
                // exempt-present, including activities with no attendance row at all.
                printout.addCell(4, row, String.valueOf(atvs.size()-present-exempt_present));
                printout.addCell(5, row, String.valueOf(late));
                // Integer percentage of present over activities shown, e.g. 3 of 4 gives 75%. Zero
                // activities gives 0% instead of dividing by zero.
                printout.addCell(6, row, String.valueOf(atvs.size()==0?0:present*100/atvs.size())+"%");
            }
            row++;
            printout.addCell(0, row, Lang.set("Total Members:"), FORMAT_WFAR);
            printout.addCell(1, row, String.valueOf(mg_members.size()));
            printout.addCell(6, row, mg.getName()+Lang.set("Taken:"), FORMAT_WFAR);
            for (int q=0; q<atvs.size(); q++) {
                printout.addCell(prefix_col+q, row, mg_activity_present[q], FORMAT_BT);
            }
            row++;
            printout.addCell(0, row, Lang.set("Total Activities:"), FORMAT_WFAR);
            printout.addCell(1, row, String.valueOf(atvs.size()));
            printout.addCell(6, row, mg.getName()+Lang.set("Total Attend:"), FORMAT_WFAR);
            for (int q=0; q<atvs.size(); q++) {
                // Adds the group's recorded headcount for the activity to the members who
                // attended. If the activity is not linked to this group, which can happen when all
                // activities are shown, it adds 0.
                int hcIndex=hcs.indexOf("activity_seq", atvs.getI("activity_seq", q));
                int hc=hcIndex==-1?0:hcs.getI("headcount", hcIndex);
                printout.addCell(prefix_col+q, row, mg_activity_present[q]+hc, FORMAT_BD);
            }
            row++;
            printout.addCell(6, row, Lang.set("Late:"), FORMAT_WFAR);
            for (int q=0; q<atvs.size(); q++) {
                printout.addCell(prefix_col+q, row, mg_activity_late[q]);
            }
        }
        printout.genPrintout();
    }

    /**
     * Returns one row per group membership whose period overlaps the range. The placeholders take
     * end_date then start_date: membership start on or before the range end, and membership end on
     * or after the range start.
     */
    private static RecordList getMembers(RecordList member_groups, Timestamp start_date, Timestamp end_date) {
        String sql="select distinct mgm.member_group_seq,mb.member_seq,mb.member_id,mb.name1,mb.name2"+Member.getSelectDisplayNameSQL()+
            " from "+
            " member mb"+
            ",member_group_member mgm"+
            " where"+
            " mb.member_seq=mgm.member_seq"+
            " and mgm.member_group_seq in"+DBUtil.getSQLInValues(member_groups.getCol("member_group_seq"))+
            " and mgm.start_date<=?"+
            " and mgm.end_date>=?"+Member.getOrderByDisplayNameSQL();
        Object[] pvs={end_date,start_date};
        return DBUtil.run(sql,pvs);
    }
    /**
     * Returns one row per activity-group pair, so an activity linked to several groups appears
     * several times. Only activities with status Activity.STATUS__CP and a date within the range,
     * both ends inclusive, are included.
     */
    private static RecordList getActivitiesAndGroups(String activity_type, Timestamp start_date, Timestamp end_date) {
        String sql="select atv.activity_seq,atv.date,atv.late_time,amg.member_group_seq,amg.headcount"+
            " from"+
            " activity atv"+
            ",activity_member_group amg"+
            " where"+
            " atv.activity_seq=amg.activity_seq"+
            " and atv.type=?"+
            " and atv.status=?"+
            " and atv.date>=?"+
            " and atv.date<=?";
        Object[] pvs={activity_type,Activity.STATUS__CP,start_date,end_date};
        return DBUtil.run(sql,pvs);
    }
    /**
     * Counts activities per group with the same filters as the activity query. Sorting descending
     * makes row 0 the largest count; it returns 0 when no group has any activity.
     */
    private int getMaxActivityCol(String activity_type, Timestamp start_date, Timestamp end_date) {
        String sql="select amg.member_group_seq,count(atv.activity_seq) as ttl_atv"+
            " from"+
            " activity atv"+
            ",activity_member_group amg"+
            " where"+
            " atv.activity_seq=amg.activity_seq"+
            " and atv.type=?"+
            " and atv.status=?"+
            " and atv.date>=?"+
            " and atv.date<=?"+
            " group by amg.member_group_seq"+
            " order by ttl_atv desc";
        Object[] pvs={activity_type,Activity.STATUS__CP,start_date,end_date};
        RecordList result=DBUtil.run(sql,pvs);
        return result.isEmpty()?0:result.getI("ttl_atv",0);
    }
    /**
     * The ordering keeps each member's rows for an activity in in-time order, which the start/end
     * pairing and the minute sums depend on.
     */
    private static RecordList getAttendances(String activity_type, Timestamp start_date, Timestamp end_date) {
        String sql="select atv.activity_seq,atd.member_seq,atd.in_time,atd.exempt,atd.remark"+
            " from"+
            " activity atv"+
            ",attendance atd"+
            " where"+
            " atv.activity_seq=atd.activity_seq"+
            " and atv.type=?"+
            " and atv.status=?"+
            " and atv.date>=?"+
            " and atv.date<=?"+
            " order by atv.activity_seq,atd.member_seq,atd.in_time";
        Object[] pvs={activity_type,Activity.STATUS__CP,start_date,end_date};
        return DBUtil.run(sql,pvs);
    }
}
