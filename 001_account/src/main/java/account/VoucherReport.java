/*
 * Builds a voucher report spreadsheet in one constructor call. Two queries fetch the vouchers and
 * their items over the same ID or date range, then the rows are written and the file is generated
 * at the end. Each voucher item gets its own row, with the voucher's ID, date and status repeated
 * on every item row, followed by two total rows. The item query applies the same voucher
 * conditions, so its rows belong to the listed vouchers, which the total formulas rely on.
 */
package account;

import database.DBUtil;
import database.SQLWhereClause;

import java.sql.Timestamp;

import printout.xls.ExcelCellFormat;
import printout.xls.ExcelFormat;
import printout.xls.ExcelFormula;
import printout.xls.ExcelPrintout;

import system.Config;
import system.Lang;

import util.RecordList;
import util.TimeUtil;
import util.Tools;

public class VoucherReport {

	/**
	 * Vouchers in date then ID order; each row drives one group of item rows.
	 */
	private RecordList gVouchers;
	/**
	 * Items of all listed vouchers in one list; its size sets the row range of the total formulas.
	 */
	private RecordList gVoucherItems;

	public VoucherReport(String start_id, String end_id, Timestamp start_date, Timestamp end_date) {
		gVouchers = getVouchers(start_id, end_id, start_date, end_date);
		gVoucherItems = getVoucherItems(start_id, end_id, start_date, end_date);

		int[] widths = {25, 22, 20, 20, 25, 26, 22, 22};
		ExcelPrintout printout = new ExcelPrintout(ExcelFormat.PA4, widths);

		String subheader;
		// An empty start ID means the caller chose a date range. The dialog passes empty IDs in
		// date mode and null dates in ID mode, so only the pair in use is formatted here.
		if (start_id.isEmpty())
			subheader = Lang.set("Date: ") + TimeUtil.getStringByDate(start_date) + Lang.set(" to ") + TimeUtil.getStringByDate(end_date);
		else
			subheader = Lang.set("Voucher ID: ") + start_id + Lang.set(" to ") + end_id;
		printout.addHeader(Config.getS(Config.companyName),
			 Lang.set("Voucher Report"),
			 new String[] {subheader, Lang.set("*Exclude cancelled vouchers")});

		int row = printout.getRowNumAfterHeader();
		printout.addCell(0, row, Lang.set("ID"), printout.TL);
		printout.addCell(1, row, Lang.set("Date"), printout.TL);
		printout.addCell(2, row, Lang.set("Status"), printout.TL);
		printout.addCell(3, row, Lang.set("A/C ID"), printout.TL);
		printout.addCell(4, row, Lang.set("Remark"), printout.TL);
		printout.addCell(5, row, Lang.set("Cheque/Ref#"), printout.TL);
		printout.addCell(6, row, Lang.set("Debit(")+Config.getS(Config.currencyCode)+")", printout.TR);
		printout.addCell(7, row, Lang.set("Credit(")+Config.getS(Config.currencyCode)+")", printout.TR);

		for (int i=0; i<gVouchers.size(); i++) {
			gVouchers.setCurrentRow(i);
			// Picks out this voucher's items by ac_doc_seq, the key both queries select.
			RecordList voucher_items = gVoucherItems.getGroupItems("ac_doc_seq", gVouchers.getI("ac_doc_seq"));
			for (int j=0; j<voucher_items.size(); j++) {
				ExcelCellFormat strFormat = printout.FORMAT_STRING;
				ExcelCellFormat numFormat = printout.FORMAT_DOUBLE;
				// The last item of each voucher uses the BB format instead of the shared defaults,
				// marking where one voucher's group ends; a voucher with a single item gets it on
				// that row.
				if (j == voucher_items.size()-1) {
					strFormat = new ExcelCellFormat(ExcelCellFormat.STRING, ExcelFormat.BB);
					numFormat = new ExcelCellFormat(ExcelCellFormat.DOUBLE, ExcelFormat.BB);
				}
				row++;
				printout.addCell(0, row, gVouchers.getS("id"), strFormat);
				printout.addCell(1, row, TimeUtil.getStringByDate(gVouchers.getT("date")), strFormat);
				printout.addCell(2, row, Tools.getStatusName(Voucher.STATUS_MAP, gVouchers.getS("status")), strFormat);

				voucher_items.setCurrentRow(j);
				printout.addCell(3, row, voucher_items.getS("id"), strFormat);
				printout.addCell(4, row, voucher_items.getS("remark").trim(), strFormat);
				printout.addCell(5, row, voucher_items.getS("cheque_no"), strFormat);
				printout.addCell(6, row, voucher_items.getD("debit"), numFormat);
				printout.addCell(7, row, voucher_items.getD("credit"), numFormat);
			}
		}

		row++;
		printout.addCell(5, row, "Total Amount:", printout.AR);
		if (gVoucherItems.isEmpty()) {
			printout.addCell(6, row, 0, printout.BTBD);
			printout.addCell(7, row, 0, printout.BTBD);
		} else {
			// The item rows are the gVoucherItems.size() rows just above the total row. Example:
			// column headings on row 5 and three items on rows 6 to 8 leave row at 9, and the
			// formula sums rows 9-3=6 to 8. With no items the range would be empty, so zeros are
			// written instead.
			printout.addCell(6, row, ExcelFormula.sum(6, row-gVoucherItems.size(), 6, row-1), printout.BTBD);
			printout.addCell(7, row, ExcelFormula.sum(7, row-gVoucherItems.size(), 7, row-1), printout.BTBD);
		}

		row++;
		printout.addCell(5, row, "Total Vouchers:", printout.AR);
		// Counts vouchers, not item rows, so a voucher with several items counts once, and a
		// voucher with no items still counts though it prints no row.
		printout.addCell(6, row, gVouchers.size());
		
		printout.genPrintout();
	}

	private static RecordList getVouchers(String start_id, String end_id, Timestamp start_date, Timestamp end_date) {
		SQLWhereClause where_clause = new SQLWhereClause(
			"where",
			new String[] {"id>=?", "id<=?", "date>=?", "date<?", "not status=?"},
			new Object[] {start_id, end_id, start_date, TimeUtil.adjustDate(end_date, 1), Receipt.STATUS__CL}
		);
		// The date<? bound is end_date plus one day, so vouchers at any time on the end date are
		// included. The not status=? condition drops vouchers holding Receipt.STATUS__CL, in line
		// with the header note about cancelled vouchers.
		String sql = "select ac_doc_seq,id,date,status from voucher" +	where_clause.getConds() + " order by date,id";
		return DBUtil.run(sql, where_clause.getPrepValues());
	}

	public static RecordList getVoucherItems(String start_id, String end_id, Timestamp start_date, Timestamp end_date) {
		SQLWhereClause where_clause = new SQLWhereClause(
			"and",
			new String[] {"vo.id>=?", "vo.id<=?", "vo.date>=?", "vo.date<?", "not vo.status=?"},
			new Object[] {start_id, end_id, start_date, TimeUtil.adjustDate(end_date, 1), Receipt.STATUS__CL}
		);
		// The fixed where clause already joins voucher, voucher_item and ac_master, so the extra
		// conditions start with and. ac.id is the account ID shown in the A/C ID column. There is
		// no order by, so items within a voucher appear in the order the database returns them.
		String sql =
			"select voi.ac_doc_seq,ac.id,voi.debit,voi.credit,voi.cheque_no,voi.remark"+
			" from voucher as vo,voucher_item as voi,ac_master as ac"+
			" where vo.ac_doc_seq=voi.ac_doc_seq and voi.ac_seq=ac.ac_seq" +
			where_clause.getConds();
		return DBUtil.run(sql, where_clause.getPrepValues());
	}

}
