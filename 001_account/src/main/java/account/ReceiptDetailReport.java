/*
 * Builds an Excel receipt detail report over either an id range or a date range, and does all of
 * its work in the constructor. getReceipts first loads the receipts and their items and swaps
 * codes for display names. The constructor then writes the header and a row of column titles,
 * followed by one row per receipt item that repeats the receipt's fields on the left. It ends with
 * a total-amount formula and a receipt count, then calls genPrintout.
 */
package account;

import java.sql.Timestamp;
import java.util.ArrayList;

import printout.xls.ExcelCellFormat;
import printout.xls.ExcelFormat;
import printout.xls.ExcelFormula;
import printout.xls.ExcelPrintout;

import system.Config;
import system.Lang;
import system.MasterCode;
import system.SystemCode;

import util.ArrayUtil;
import util.RecordList;
import util.TimeUtil;
import util.Tools;

public class ReceiptDetailReport {
	
	/**
	 * gReceipts holds one row per receipt; gReceiptItems holds the items of all of them, which are
	 * split per receipt by receipt_seq.
	 */
	private RecordList gReceipts;
	private RecordList gReceiptItems;
	
	public ReceiptDetailReport(String start_id, String end_id, Timestamp start_date, Timestamp end_date){
		getReceipts(start_id, end_id, start_date, end_date);		
		
		ExcelPrintout printout = 
				new ExcelPrintout(ExcelFormat.PA4R, 
						new int[]{24, 22, 40, 22, 22, 22, 20, 16, 18, 25, 18, 35, 22});
		printout.setPrintFitWidthToPage(1);
		
		String range;
		// An empty start_id selects the date-range caption, and anything else selects the id-range
		// caption. start_id must be non-null.
		if ( start_id.isEmpty() ){
			range = Lang.set("Receipt Date: ") + 
					TimeUtil.getStringByDate(start_date)  + Lang.set(" to ") + 
					TimeUtil.getStringByDate(end_date);
		} else {
			range = Lang.set("Receipt ID: ") + start_id + Lang.set(" to ") + end_id;
		}
		
		printout.addHeader(Config.getS(Config.churchName), Lang.set("Receipt Detail Report"), 
				new String[]{range,
				Lang.set("*Exclude cancelled receipts")});
		
		int row = printout.getRowNumAfterHeader();
		printout.addCell(0, row, Lang.set("Receipt ID"), printout.TL);
		printout.addCell(1, row, Lang.set("Date"), printout.TL);
		printout.addCell(2, row, Lang.set("Donor"), printout.TL);
		printout.addCell(3, row, Lang.set("Method"), printout.TL);
		printout.addCell(4, row, Lang.set("Cheque/Ref#"), printout.TL);
		printout.addCell(5, row, Lang.set("Remark"), printout.TL);
		printout.addCell(6, row, Lang.set("Status"), printout.TL);
		printout.addCell(7, row, Lang.set("Need Receipt"), printout.TL);
		
		printout.addCell(8, row, Lang.set("Type"), printout.TL);
		printout.addCell(9, row, Lang.set("Item"), printout.TL);
		printout.addCell(10, row, Lang.set("Target"), printout.TL);
		printout.addCell(11, row, Lang.set("Remark"), printout.TL);
		printout.addCell(12, row, Lang.set("Amount(") + 
				Config.getS(Config.currencyCode) + ")", printout.TR);
		
		for(int i=0; i<gReceipts.size(); i++){
			gReceipts.setCurrentRow(i);			
			
			// Only the items whose receipt_seq matches the current receipt are taken. A receipt
			// with no items writes no row, yet it still counts in Total Receipts.
			RecordList items = gReceiptItems.getGroupItems("receipt_seq", gReceipts.getI("receipt_seq"));
			
			for(int j=0; j<items.size(); j++){
				ExcelCellFormat strFormat = printout.FORMAT_STRING;
				ExcelCellFormat numFormat = printout.FORMAT_DOUBLE;
				// The final item row of each receipt uses formats built with ExcelFormat.BB in
				// place of the plain string and double formats.
				if ( j ==  items.size() - 1 ){
					strFormat = new ExcelCellFormat(ExcelCellFormat.STRING, ExcelFormat.BB);	
					numFormat = new ExcelCellFormat(ExcelCellFormat.DOUBLE, ExcelFormat.BB);	
				}
				
				row++;
				printout.addCell(0, row, gReceipts.getS("id"), strFormat);
				printout.addCell(1, row, TimeUtil.getStringByDate(gReceipts.getT("date")), strFormat);
				printout.addCell(2, row, gReceipts.getS("offer_from"), strFormat);
				printout.addCell(3, row, gReceipts.getS("payment_method"), strFormat);
				printout.addCell(4, row, gReceipts.getS("cheque_no"), strFormat);
				printout.addCell(5, row, gReceipts.getS("remark"), strFormat);
				printout.addCell(6, row, gReceipts.getS("status"), strFormat);
				printout.addCell(7, row, gReceipts.getS("require_receipt"), strFormat);
				
				items.setCurrentRow(j);
				printout.addCell(8, row, items.getS("type"), strFormat);
				printout.addCell(9, row, items.getS("sub_type").trim(), strFormat);
				printout.addCell(10, row, TimeUtil.getMonthYearByDate(items.getT("target_date")), strFormat);
				printout.addCell(11, row, items.getS("note"), strFormat);
				printout.addCell(12, row, items.getD("amount"), numFormat);
			}
		}
		
		row++;
		printout.addCell(11,row, "Total Amount:", printout.AR);
		if ( gReceiptItems.isEmpty() ){
			// With no items the sum range would run backwards, so a literal 0 is written instead.
			printout.addCell(12, row, 0, printout.BTBD);
		} else {
			// The range counts back gReceiptItems.size() rows, which equals the item rows written
			// only when every item belongs to a listed receipt. For example, with titles on row 5
			// and three items on rows 6 to 8, the total on row 9 sums rows 6 to 8.
			printout.addCell(12, row, ExcelFormula.sum(12, row - gReceiptItems.size(), 12, row - 1), printout.BTBD);
		}
		
		row++;
		printout.addCell(11,row, "Total Receipts:", printout.AR);
		printout.addCell(12, row, gReceipts.size());
		
		printout.genPrintout();
	}
	
	/**
	 * Status, email status, payment method, require_receipt, item type and item sub_type are all
	 * replaced in place with display text. A payment method or sub_type with no matching master
	 * code becomes an empty string.
	 */
	private void getReceipts(String start_id, String end_id, Timestamp start_date, Timestamp end_date){
		gReceipts = ReceiptPrintout.getReceipts(start_id, end_id, start_date, end_date, true, true);
		
		ArrayList payment_methods = MasterCode.getCodes("PAYMENT_METHOD");
		
		for(int i=0; i<gReceipts.size(); i++){
			gReceipts.setCurrentRow(i);
			
			gReceipts.setS("status", Tools.getStatusName(Receipt.STATUS_MAP, gReceipts.getS("status")));
			gReceipts.setS("email_status", Tools.getStatusName(Receipt.EMAIL_STATUS_MAP, gReceipts.getS("email_status")));
			
			int k = ArrayUtil.indexOf("code", gReceipts.getS("payment_method"), payment_methods);
			gReceipts.setS("payment_method", k != -1 ?
					ArrayUtil.getString("name", k, payment_methods) : "");
			
			// The Y/N flag is turned into its display text by SystemCode.getYN.
			gReceipts.setS("require_receipt", SystemCode.getYN(gReceipts.getS("require_receipt")));
		}
		
		ArrayList sub_types = MasterCode.getCodes("RECEIPT_SUB_TYPE");
		
		gReceiptItems = ReceiptPrintout.getReceiptItems(start_id, end_id, start_date, end_date);
		for(int i=0; i<gReceiptItems.size(); i++){
			gReceiptItems.setCurrentRow(i);
			
			gReceiptItems.setS("type", Tools.getStatusName(Receipt.TYPE_MAP, gReceiptItems.getS("type")));			
			
			// Sub-type codes are matched against the RECEIPT_SUB_TYPE master codes, loaded once
			// before the loop.
			int k = ArrayUtil.indexOf("code", gReceiptItems.getS("sub_type"), sub_types);
			gReceiptItems.setS("sub_type", k != -1 ? ArrayUtil.getString("name", k, sub_types) : "");
		}		
	}
	
	
}
