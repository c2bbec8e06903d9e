/*
 * Builds an Excel printout of member group membership as soon as it is constructed. For each
 * reported group it writes a summary line, a header row and one row per member, with every block
 * separated by a blank row.
 */
package member;

import database.DBUtil;

import printout.xls.ExcelFormat;
import printout.xls.ExcelPrintout;

import system.Lang;
import system.User;

import util.RecordList;
import util.TimeUtil;

public class MemberGroupReport{
	private static int gFixedColNum=23;

	private int gMemberGroupSeq;
	private boolean gShowExpiredMember;
		
	public MemberGroupReport(int member_group_seq, boolean show_expired_member){
		this.gMemberGroupSeq=member_group_seq;
		this.gShowExpiredMember=show_expired_member;
		genReport();
	}

	private void genReport(){
		// There are seven widths, one for each column 0 to 6 written below.
		int[] widths={33,30,30,23,23,15,25};
		ExcelPrintout p=new ExcelPrintout(ExcelFormat.PA4,widths);
		p.addHeader(Lang.set("Member Group Report"),new String[]{
		Lang.set("Group: ")+MemberGroup.getName(this.gMemberGroupSeq),
		Lang.set("Show inactive members: "+(this.gShowExpiredMember?"Yes":"No"))
		});
		int row=p.getRowNumAfterHeader();

		RecordList mgSeqs;
		// A group seq of -1 means every group the user may read is reported; any other value
		// reports only that group.
		if(this.gMemberGroupSeq==-1){
			mgSeqs=getMemberGroupSeqs();
		}else{
			mgSeqs=new RecordList(new String[]{"member_group_seq"});
			mgSeqs.addItem(new Object[]{this.gMemberGroupSeq});
		}
		
		for(int i=0;i<mgSeqs.size();i++){
			RecordList members=getMembers(mgSeqs.getI("member_group_seq",i));

			MemberGroup mg=new MemberGroup(mgSeqs.getI("member_group_seq",i));
			// Adding two leaves one empty row before each group block. The summary cell then spans
			// all seven columns.
			row+=2;
			p.addCell(0,row,7,1,Lang.set("Group: ")+mg.getName()
								+Lang.set(" Active On: ")+TimeUtil.getStringByDate(mg.getStart_date())
		 						+Lang.set(" Expire On: ")+TimeUtil.getStringByDate(mg.getEnd_date())
		 						+Lang.set(" Active Members: ")+members.getGroupItems("active", "Y").size(),p.TL);
	
			row+=1;
			p.addCell(0,row,Lang.set("Member ID"),p.TL);
			p.addCell(1,row,Lang.set("Name 1"),p.TL);
			p.addCell(2,row,Lang.set("Name 2"),p.TL);
			p.addCell(3,row,Lang.set("Active On"),p.TL);
			p.addCell(4,row,Lang.set("Expire On"),p.TL);
			p.addCell(5,row,Lang.set("Active"),p.TL);
			p.addCell(6,row,Lang.set("Remark"),p.TL);
						
			for(int j=0;j<members.size();j++){
				members.setCurrentRow(j);
				row+=1;
				p.addCell(0,row,members.getS("member_id"));
				p.addCell(1,row,members.getS("name1"));
				p.addCell(2,row,members.getS("name2"));
				p.addCell(3,row,TimeUtil.getStringByDate(members.getT("start_date")));
				p.addCell(4,row,TimeUtil.getStringByDate(members.getT("end_date")));
				p.addCell(5,row,members.getS("active"));
				p.addCell(6,row,members.getS("remark"));
			}
		}

		p.genPrintout();
		
	}

	private RecordList getMemberGroupSeqs(){ 
		return User.getMGsByPrivilege("memberGroupRead",false);

	}
	
	/**
	 * A member counts as active while end_date is today or later. The same test filters rows out
	 * when inactive members are hidden. The display name fragment is joined directly after name2,
	 * so it must bring its own leading comma or be empty.
	 */
	private RecordList getMembers(int member_group_seq){
		String sql=
		"select "+
		"mb.member_id,"+
		"mb.name1,"+
		"mb.name2"+
		Member.getSelectDisplayNameSQL()+","+
		"mgm.start_date,"+
		"mgm.end_date,"+
		"case when mgm.end_date>=curdate() then 'Y' else 'N' end as active"+","+
		"mgm.remark"+
		" from"+
		" member_group_member mgm"+
		",member mb"+
		" where"+
		" mgm.member_seq=mb.member_seq"+
		(this.gShowExpiredMember?"":" and mgm.end_date>=curdate()")+
		" and mgm.member_group_seq=?"+
		Member.getOrderByDisplayNameSQL();
		return DBUtil.run(sql,member_group_seq);		
	}
}
