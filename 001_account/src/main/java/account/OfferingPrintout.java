/*
 * Produces a spreadsheet of donation certificates for one member over a date range. getReceipts
 * fetches that member's offering receipt items, and the constructor takes the distinct members
 * from the result. For each member it prints a title, donor and period, one row per receipt item,
 * a total, confirmation text and the company name, then a page break. Because the query filters on
 * a single member_seq, at most one certificate is produced. With no matching receipts the printout
 * is still generated, just without a certificate.
 */
package account;

import database.DBUtil;
import database.SQLWhereClause;

import java.sql.Timestamp;

import printout.xls.ExcelCellFormat;
import printout.xls.ExcelFormat;
import printout.xls.ExcelPrintout;

import system.Config;
import system.Lang;

import util.Arith;
import util.RecordList;
import util.TimeUtil;

/**
 * 捐赠证打印
 */
public class OfferingPrintout
{
	private RecordList gReceipts;
	private RecordList gMembers;
	private Timestamp gStartDate;
	private Timestamp gEndDate;
	private ExcelPrintout gPrintout;
	/**
	 * Starts at -1 so the first increment writes to row 0.
	 */
	private int gRow=-1;
	private static final String INDENT="  ";
	
	/**
	 * 构造函数
	 * @param member_seq 捐赠所属信徒
	 * @param start_date 捐赠起始日期
	 * @param end_date	捐赠结束日期
	 */
	public OfferingPrintout(int member_seq, Timestamp start_date,Timestamp end_date){
		gStartDate=start_date;
		gEndDate=end_date;
		
		gReceipts=getReceipts(member_seq,gStartDate,gEndDate);
		
		// Distinct member_seq rows, which drive the loop and supply the donor name.
		gMembers=gReceipts.uniq(new String[]{"member_seq"});
		
		// Cell formats local to this report, built by adding ExcelFormat flags together.
		ExcelCellFormat TITLE=new ExcelCellFormat(
				ExcelCellFormat.STRING,
				ExcelFormat.FS15+ExcelFormat.AC);
		
		ExcelCellFormat BTAR=new ExcelCellFormat(
				ExcelCellFormat.STRING,
				ExcelFormat.BT+ExcelFormat.AR);
		
		ExcelCellFormat WF=new ExcelCellFormat(
				ExcelCellFormat.STRING,
				ExcelFormat.WF);
		
		ExcelCellFormat WFAR=new ExcelCellFormat(
				ExcelCellFormat.STRING,
				ExcelFormat.WF+ExcelFormat.AR);
		
		//init printout
		gPrintout=new ExcelPrintout(ExcelFormat.PA4,new int[]{25,30,40,20,40,25});
		gPrintout.setReportEnd(false);
		
		//printout each member certificate
		for (int i = 0; i < gMembers.size(); i++)
		{
			//******************header******************
			gMembers.setCurrentRow(i);
			
			gRow++;
			// The title is placed at column 0 with extents 6 and 1, matching the six column
			// widths.
			gPrintout.addCell(0,gRow,6,1,Lang.set("Donation Certificate"), TITLE);
			
			
			gRow+=2;
			gPrintout.addCell(0,gRow,Lang.set("Donor: ")+gMembers.getS("official_name"),WF);
			gPrintout.addCell(5,gRow,Lang.set("Period: ")+TimeUtil.getStringByDate(gStartDate)+" - "+TimeUtil.getStringByDate(gEndDate),WFAR);
			
			//******************content******************
			
			gRow++;
			gPrintout.addCell(0,gRow,Lang.set("Date"),gPrintout.TL);
			gPrintout.addCell(1,gRow,Lang.set("Receipt ID"),gPrintout.TL);
            gPrintout.addCell(2, gRow, Lang.set("Item"), gPrintout.TL);
            gPrintout.addCell(3, gRow, Lang.set("Target"), gPrintout.TL);
			gPrintout.addCell(4,gRow,Lang.set("Remark"),gPrintout.TL);
			gPrintout.addCell(5,gRow,Lang.set("Amount(")+Config.getS(Config.currencyCode)+")",gPrintout.TR);
			
			//get receipt for current member
			RecordList receipts=gReceipts.getGroupItems("member_seq",gMembers.getI("member_seq",i));
			
			double ttlAmount=0;
			
			for (int j = 0; j < receipts.size(); j++)
			{
				//get current row of receipt
				receipts.setCurrentRow(j);
				
				gRow++;
				gPrintout.addCell(0, gRow, TimeUtil.getStringByDate(receipts.getT("date")));
				gPrintout.addCell(1, gRow, receipts.getS("id"));
                gPrintout.addCell(2, gRow, receipts.getS("sub_type"));
                gPrintout.addCell(3, gRow, TimeUtil.getMonthYearByDate(receipts.getT("target_date")));
				gPrintout.addCell(4,gRow,receipts.getS("note"));
				gPrintout.addCell(5,gRow,Arith.formatAmount(receipts.getD("amount")),gPrintout.AR);
				
				// Running total, e.g. 100.10 + 50.25 = 150.35; it appears both in the table and in
				// the confirmation sentence.
				ttlAmount=Arith.add(ttlAmount,receipts.getD("amount"));
			}
			
			gRow++;
			
			gPrintout.addCell(4, gRow, Lang.set("Total Amount:"), gPrintout.AR);
			gPrintout.addCell(5, gRow, ttlAmount, gPrintout.BTBD);
			
			//******************footer******************
			gRow++;
			gRow++;
			gPrintout.addCell(0,gRow,Lang.set("We confirmed that ")+gMembers.getS("official_name"),WF);
			
			gRow++;
			gPrintout.addCell(0,gRow,
					Lang.set("From ")+
					TimeUtil.getStringByDate(gStartDate)+
					Lang.set(" to ")+
					TimeUtil.getStringByDate(gEndDate)+
					Lang.set(" donate total ")+
					Config.getS(Config.currencyCode)+
					Arith.formatAmount(ttlAmount)+
					Lang.set("."),
					WF);
			
			gRow++;
			gPrintout.addCell(0,gRow,Config.getS(Config.offeringPrintoutStatement),WF);
			
			// Leaves five empty rows above the company name.
			gRow+=6;
			gPrintout.addCell(4, gRow, 2, 1, Config.getS(Config.companyName),BTAR);
			
			//******************page break******************
			gPrintout.addPageBreak(gRow+1);
		}
		
		//generate printout
		gPrintout.genPrintout();
	}
	
	/**
	 * 取出(从start_date到end_date)内有记录的捐赠明细
	 * 
	 * @param member_seq 信徒ID
	 * @param start_date  起始日期
	 * @param end_date	 结束日期
	 * @return	类型RecordList
	 */
	public static RecordList getReceipts(int member_seq, Timestamp start_date,Timestamp end_date){		
		// Conditions are bound as prepared values. The upper bound is end_date adjusted by 1 and
		// compared with <, so start is inclusive and the adjusted end exclusive.
		SQLWhereClause clause=new SQLWhereClause(
				"and",
				new String[]{
						"mb.member_seq=?",
						"rc.date>=?",
						"rc.date<?"
						},
				new Object[]{
						new Integer(member_seq),
						start_date,
						TimeUtil.adjustDate(end_date,1)
						});

		// Joins items to their receipts, offering sub-type names from master_code and member
		// names. It keeps only receipts with status Receipt.STATUS__CP, items of type
		// Receipt.TYPE__OFFERING and a positive member_seq. Those two constants are concatenated
		// into the SQL text rather than bound.
		String sql="select rc.member_seq,mb.official_name,rc.date,rc.id,mc.name as sub_type,rci.target_date,rci.note,rci.amount"+
					" from receipt rc,receipt_item rci,master_code mc,member mb"+
					" where rc.receipt_seq=rci.receipt_seq"+
					" and rc.status='"+Receipt.STATUS__CP+"'"+
              		" and rci.type='"+Receipt.TYPE__OFFERING+"'"+
              		" and rci.sub_type=mc.code"+
              		" and rc.member_seq=mb.member_seq"+
              		" and rc.member_seq>0"+
              		clause.getConds()+
              		" order by mb.official_name,rc.date";

		return DBUtil.run(sql,clause.getPrepValues());
	}
}
