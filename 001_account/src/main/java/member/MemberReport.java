/*
 * Builds a spreadsheet of the members of one member group. Two queries fetch the group's members
 * and all their remarks. genReport then writes a header, a title row of 23 fixed columns plus one
 * column per remark type from MemberRemark.getRemarkCols, and one row per member, before calling
 * genPrintout. Both constructors run the whole report at once, so creating the object is what
 * produces the output. The group sequence and expired-member flag set in the constructor drive
 * both queries.
 */
package member;

import database.DBUtil;

import printout.xls.ExcelFormat;
import printout.xls.ExcelPrintout;

import system.Lang;
import system.SystemCode;

import util.RecordList;
import util.TimeUtil;
import util.Tools;

public class MemberReport {
  /**
   * Fixed columns occupy indices 0..22 and remark columns start at this index, so adding a fixed
   * column means raising this number along with its width, title and cell lines.
   */
  private static int gFixedColNum = 23; //must be equal to number of col in printout
  private int gMemberGroupSeq;
  private boolean gShowExpiredMember;

  /**
   * Runs with gMemberGroupSeq at 0 and gShowExpiredMember false, the field defaults.
   */
  public MemberReport(){
    genReport();
  }
  //////////////////////////////////////////////////////
  ///Constructor
  public MemberReport(int member_group_seq,boolean show_expired_member){
    gMemberGroupSeq = member_group_seq;
    gShowExpiredMember = show_expired_member;
    genReport();
  }

  //////////////////////////////////////////////////////
  ///generate member report
  private void genReport(){
    RecordList remarkCols = MemberRemark.getRemarkCols();
    RecordList members = getMembers();
    RecordList remarks = getRemarks();

    // Holds one width per column: with 3 remark types the array has 26 entries, and the remarks
    // sit at 23, 24 and 25.
    int[] widths = new int[gFixedColNum+remarkCols.size()];
    widths[0] = 32; //"member_id"
    widths[1] = 22; //"name1"
    widths[2] = 22; //"name2"
    widths[3] = 45; //"official_name"
    widths[4] = 30; //"hkid"
    widths[5] = 12; //"gender"
    widths[6] = 25; //"dob"
    widths[7] = 12; //"Age"
    widths[8] = 70; //"address"
    widths[9] = 30; //"tel1"
    widths[10] = 30; //"tel2"
    widths[11] = 60; //"email"
    widths[12] = 25; //"career"
    widths[13] = 30; //"education"
    widths[14] = 30; //"hobby"
    widths[15] = 20; //"marital_status"
    widths[16] = 25; //"baptist_date"
    widths[17] = 25; //"church_join_date"
    widths[18] = 35; //"login_id"
    widths[19] = 35; //"password"
    widths[20] = 20; //"receipt_type"
    widths[21] = 25; //"start_date"
    widths[22] = 25; //"end_date"

    for (int i=0;i<remarkCols.size();i++){
      widths[gFixedColNum+i] = 30; //remark
    }
    ExcelPrintout p = new ExcelPrintout(ExcelFormat.PA4R,widths);
    p.addHeader(Lang.set("Member Report"), new String[]{
        Lang.set("Group: ")+MemberGroup.getName(gMemberGroupSeq),
        Lang.set("Show inactive members: "+(gShowExpiredMember?"Y":"N"))
    });

    // Column titles go on the first row below the header, and member rows follow from row+1.
    int row = p.getRowNumAfterHeader();
    p.addCell(0, row, Lang.set("Member ID"), p.TL);
    p.addCell(1, row, Lang.set("Name 1"), p.TL);
    p.addCell(2, row, Lang.set("Name 2"), p.TL);
    p.addCell(3, row, Lang.set("Official Name"), p.TL);
    p.addCell(4, row, Lang.set("Gov. ID"), p.TL);
    p.addCell(5, row, Lang.set("Gender"), p.TL);
    p.addCell(6, row, Lang.set("DOB"), p.TL);
    p.addCell(7, row, Lang.set("Age"), p.TL);
    p.addCell(8, row, Lang.set("Address"), p.TL);
    p.addCell(9, row, Lang.set("Tel(1)"), p.TL);
    p.addCell(10, row, Lang.set("Tel(2)"), p.TL);
    p.addCell(11, row, Lang.set("Email"), p.TL);
    p.addCell(12, row, Lang.set("Occupation"), p.TL);
    p.addCell(13, row, Lang.set("Education"), p.TL);
    p.addCell(14, row, Lang.set("Hobbies"), p.TL);
    p.addCell(15, row, Lang.set("Marital status"), p.TL);
    p.addCell(16, row, Lang.set("Baptist Date"), p.TL);
    p.addCell(17, row, Lang.set("Join Church Date"), p.TL);
    p.addCell(18, row, Lang.set("Login ID"), p.TL);
    p.addCell(19, row, Lang.set("Password"), p.TL);
    p.addCell(20, row, Lang.set("Receipt Type"), p.TL);
    p.addCell(21, row, Lang.set("Start Date"), p.TL);
    p.addCell(22, row, Lang.set("Expired Date"), p.TL);
    for (int i=0;i<remarkCols.size();i++){
      p.addCell(gFixedColNum+i, row, remarkCols.getS("name",i), p.TL);
    }


    for (int i=0;i<members.size();i++){
      // getS, getT and getI without an index read the current row, so it must be set before each
      // member's cells are added.
      members.setCurrentRow(i);
      row++;
      p.addCell(0, row, members.getS("member_id"));
      p.addCell(1, row, members.getS("name1"));
      p.addCell(2, row, members.getS("name2"));
      p.addCell(3, row, members.getS("official_name"));
      p.addCell(4, row, members.getS("hkid"));
      p.addCell(5, row, SystemCode.getGender(members.getS("gender")));
      p.addCell(6, row, TimeUtil.getStringByDate(members.getT("dob")));
      p.addCell(7, row, TimeUtil.getAge(members.getT("dob")));
      p.addCell(8, row, members.getS("address"));
      p.addCell(9, row, members.getS("tel1"));
      p.addCell(10, row, members.getS("tel2"));
      p.addCell(11, row, members.getS("email"));
      p.addCell(12, row, members.getS("career"));
      p.addCell(13, row, members.getS("education"));
      p.addCell(14, row, members.getS("hobby"));
      p.addCell(15, row, SystemCode.getMartial_status(members.getS("marital_status")));
      p.addCell(16, row, TimeUtil.getStringByDate(members.getT("baptist_date")));
      p.addCell(17, row, TimeUtil.getStringByDate(members.getT("church_join_date")));
      p.addCell(18, row, members.getS("login_id"));
      // Only whether a password is set is printed, never its value.
      p.addCell(19, row, Lang.set(members.getS("password").equals("")?"No":"Yes") );
      p.addCell(20, row, Lang.set(Tools.getStatusName(Member.RECEIPT_TYPE_MAP,members.getS("receipt_type"))));
      p.addCell(21, row, TimeUtil.getStringByDate(members.getT("start_date")));
      p.addCell(22, row, TimeUtil.getStringByDate(members.getT("end_date")));

      // Picks this member's remarks out of the single group-wide remark query, so no query is run
      // per member.
      RecordList mrs = remarks.getGroupItems("member_seq", members.getI("member_seq"));
      for (int j=0;j<remarkCols.size();j++){
        // k is -1 when the member has no remark under that code, which leaves the cell empty; each
        // remark lands in the column of its code whatever order the remarks come in.
        int k = mrs.indexOf("code", remarkCols.getS("code",j));
        String r = k!=-1?mrs.getS("remark",k):"";
        p.addCell(gFixedColNum+j, row, r);

      }



    }

    // Nothing is output until this call, after every cell has been added.
    p.genPrintout();

  }

  private RecordList getMembers(){
    // Joins members to their group membership to get the start and end dates. Unless inactive
    // members are requested, only memberships ending today or later are kept. The order by member
    // ID sets the row order.
    String sql = "select mb.*,mgm.start_date,mgm.end_date from member mb,member_group_member mgm" +
                 " where mgm.member_group_seq=?" +
                 (gShowExpiredMember?"":" and mgm.end_date>=curdate()") +
                 " and mgm.member_seq=mb.member_seq" +
                 " order by mb.member_id";

    return DBUtil.run(sql,gMemberGroupSeq);
  }
  private RecordList getRemarks(){
    // Fetches the remarks of every member of the group, including members whose membership has
    // ended, whether or not those members are listed.
    String sql = "select mbr.* from member_remark mbr,member_group_member mgm" +
                 " where mgm.member_group_seq=? and mgm.member_seq=mbr.member_seq";
    return DBUtil.run(sql,gMemberGroupSeq);
  }

}
