/*
 * Builds a spreadsheet summary of receipts in an ID or date range, leaving out receipts with
 * status Receipt.STATUS__CL. getSummary runs two grouped queries, by item sub-type and by receipt
 * payment method, and stores them in fields. The constructor then lays out two tables that list
 * every master code of each category with members, counts and amounts, each followed by a totals
 * row, and generates the printout.
 */
package account;

import database.DBUtil;
import database.SQLWhereClause;

import java.sql.Timestamp;
import java.util.ArrayList;

import printout.xls.ExcelCellFormat;
import printout.xls.ExcelFormat;
import printout.xls.ExcelPrintout;

import system.Config;
import system.Lang;
import system.MasterCode;

import util.ArrayUtil;
import util.RecordList;
import util.TimeUtil;

public class ReceiptSummaryReport {
	private RecordList gSubTypes;
	private RecordList gPaymentMethods;
	/**
	 * Integer format for the member and count totals, combining the BT and BD flags as p.BTBD does
	 * for the amount totals.
	 */
	private ExcelCellFormat IBTBD = new ExcelCellFormat(ExcelCellFormat.INT, "" + ExcelFormat.BT + ExcelFormat.BD);

	public ReceiptSummaryReport(String start_id, String end_id, Timestamp start_date, Timestamp end_date) {
		// Must run first: it fills gSubTypes and gPaymentMethods, which every table below reads.
		getSummary(start_id, end_id, start_date, end_date);

		//Report
		ExcelPrintout p = new ExcelPrintout(ExcelFormat.PA4, new int[] { 90, 30, 30, 30 });
		int row;

		// Title
		String range = start_id.isEmpty() ? Lang.set("Date: ") + TimeUtil.getStringByDate(start_date) + Lang.set(" to ") + TimeUtil.getStringByDate(end_date)
										: Lang.set("ID: ") + start_id + Lang.set(" To ") + end_id;
		// The range line shows IDs when start_id is non-empty and the two dates otherwise; in date
		// mode the dialog passes "" for the IDs.
		p.addHeader(Config.getS(Config.churchName), Lang.set("Receipt Summary Report"), new String[] { range, Lang.set("*Exclue cancelled receipts") });

		row = p.getRowNumAfterHeader();
		p.addCell(0, row, Lang.set("Item"), p.TL);
		p.addCell(1, row, Lang.set("Members"), p.TR);
		p.addCell(2, row, Lang.set("Counts"), p.TR);
		p.addCell(3, row, Lang.set("Amount(") + Config.getS(Config.currencyCode) + ")", p.TR);

		ArrayList codes = MasterCode.getCodes("RECEIPT_SUB_TYPE");
		for (int i = 0; i < codes.size(); i++) {
			String code = ArrayUtil.getString("CODE", i, codes);
			String name = ArrayUtil.getString("NAME", i, codes);

			// Rows follow the master code list, so a code with no receipts still prints with
			// zeros; k is then -1 and the k == -1 checks skip every getter.
			int k = gSubTypes.indexOf("sub_type", code);
			gSubTypes.setCurrentRow(k);

			row++;
			p.addCell(0, row, name);
			p.addCell(1, row, k == -1 ? 0 : gSubTypes.getI("member"));
			p.addCell(2, row, k == -1 ? 0 : gSubTypes.getI("freq"));
			p.addCell(3, row, k == -1 ? 0 : gSubTypes.getD("amount"), p.FORMAT_DOUBLE);
		}

		row++;
		p.addCell(0, row, "Total Amount:", p.AR);
		// Totals add every row the query returned. Member counts are distinct per group, so a
		// member who gave under two sub-types adds 2 here.
		p.addCell(1, row, ArrayUtil.getIntSum(gSubTypes, "member"), IBTBD);
		p.addCell(2, row, ArrayUtil.getIntSum(gSubTypes, "freq"), IBTBD);
		p.addCell(3, row, ArrayUtil.getDoubleSum(gSubTypes, "amount"), p.BTBD);

		row += 3;
		p.addCell(0, row, Lang.set("Method"), p.TL);
		p.addCell(1, row, Lang.set("Members"), p.TR);
		p.addCell(2, row, Lang.set("Count"), p.TR);
		p.addCell(3, row, Lang.set("Amount(") + Config.getS(Config.currencyCode) + ")", p.TR);

		ArrayList methods = MasterCode.getCodes("PAYMENT_METHOD");
		for (int i = 0; i < methods.size(); i++) {
			String code = ArrayUtil.getString("CODE", i, methods);
			String name = ArrayUtil.getString("NAME", i, methods);

			int k = gPaymentMethods.indexOf("payment_method", code);
			gPaymentMethods.setCurrentRow(k);

			row++;
			p.addCell(0, row, name);
			p.addCell(1, row, k == -1 ? 0 : gPaymentMethods.getI("member"));
			p.addCell(2, row, k == -1 ? 0 : gPaymentMethods.getI("freq"));
			p.addCell(3, row, k == -1 ? 0 : gPaymentMethods.getD("amount"), p.FORMAT_DOUBLE);
		}

		row++;
		p.addCell(0, row, "Total Amount:", p.AR);
		p.addCell(1, row, ArrayUtil.getIntSum(gPaymentMethods, "member"), IBTBD);
		p.addCell(2, row, ArrayUtil.getIntSum(gPaymentMethods, "freq"), IBTBD);
		p.addCell(3, row, ArrayUtil.getDoubleSum(gPaymentMethods, "amount"), p.BTBD);

		p.genPrintout();
	}

	private void getSummary(String start_id, String end_id, Timestamp start_date, Timestamp end_date) {
		// The same clause and prepared values feed both queries, so both tables cover the same
		// receipts; the date upper bound is a strict < against end_date adjusted by 1.
		SQLWhereClause clause = new SQLWhereClause(
																"and",
																new String[] { "rc.id>=?", "rc.id<=?", "rc.date>=?", "rc.date<?", "not rc.status=?" },
																new Object[] { start_id, end_id, start_date, TimeUtil.adjustDate(end_date, 1), Receipt.STATUS__CL });

		String sql = "select rci.sub_type"
								 + ",count(distinct rc.offer_from) as member,count(rci.receipt_item_seq) as freq,sum(rci.amount) as amount" 
								 + " from receipt rc,receipt_item rci " 
								 + " where rc.receipt_seq=rci.receipt_seq" + clause.getConds()
								 + " group by rci.sub_type";
		gSubTypes = DBUtil.run(sql, clause.getPrepValues());

		// Here freq counts distinct receipts, since payment method is a receipt column, while the
		// sub-type query counts receipt items; both sum item amounts.
		sql = "select rc.payment_method"
								 + ",count(distinct rc.offer_from) as member,count(distinct rc.receipt_seq) as freq,sum(rci.amount) as amount" 
								 + " from receipt rc,receipt_item rci " 
								 + " where rc.receipt_seq=rci.receipt_seq" + clause.getConds()
								 + " group by rc.payment_method";
		gPaymentMethods = DBUtil.run(sql, clause.getPrepValues());
	}
}
