/*
 * Builds an Excel report of receipt amounts with one row per name and one column per month in the
 * date range, plus a total column. All the work happens in the constructor, in order: it queries
 * summed amounts per month, offer_from and member, loads the group's active members, and counts
 * the months. It then writes the header, adds member rows and, for the root group, non-member rows
 * through addPrintRecord, appends formula totals and generates the file. addPrintRecord reads
 * gStartDate, gMonthNum and gPrintout, so these must be set before the first row is added.
 */
package account;

import database.DBUtil;
import database.SQLWhereClause;

import java.sql.Timestamp;

import member.MemberGroup;
import member.MemberGroupMember;

import printout.xls.ExcelFormat;
import printout.xls.ExcelFormula;
import printout.xls.ExcelPrintout;

import system.Config;
import system.Lang;
import system.MasterCode;

import util.RecordList;
import util.TimeUtil;
import util.Tools;

public class ReceiptMonthlyReport {

	private RecordList gReceipts, gMembers;
	private Timestamp gStartDate, gEndDate;
	private int gMonthNum, gPrefixCol;
	private ExcelPrintout gPrintout;

	public ReceiptMonthlyReport(Timestamp start_date, Timestamp end_date,
			String remark,
			String sub_type, int member_group_seq,
			boolean show_receipt_date, boolean show_zero) {
		gStartDate = start_date;
		gEndDate = end_date;

		// get data
		gReceipts = getReceipts(start_date, end_date, remark, sub_type,
				show_receipt_date);
		gMembers = MemberGroupMember.getActiveMembersInGroup(
				member_group_seq, -1);

		// count month
		gMonthNum = TimeUtil.getYear(end_date) * 12
				+ TimeUtil.getMonth(end_date)
				- TimeUtil.getYear(start_date) * 12
				- TimeUtil.getMonth(start_date) + 1;

		// make printout
		gPrefixCol = 1;
		// One name column, one column per month and one total column.
		int[] widths = new int[gPrefixCol + gMonthNum + 1];
		widths[0] = 60;
		for (int i = 0; i < gMonthNum; i++) {
			widths[gPrefixCol + i] = 20;
		}
		widths[gPrefixCol + gMonthNum] = 20;

		gPrintout = new ExcelPrintout(ExcelFormat.PA4R, widths);
		gPrintout.addHeader(Lang.set("Receipt Monthly Report"), new String[] {
				Lang.set("Date: ") + TimeUtil.getStringByDate(start_date)
						+ Lang.set(" To ") + TimeUtil.getStringByDate(end_date),
				Lang.set(show_receipt_date ? "Count by receipt date"
						: "Count by target date"),
				Lang.set("Remark: ") + remark,
				Lang.set("Item: ") + MasterCode.getName(sub_type),
				Lang.set("Member Group: ") + MemberGroup.getName(member_group_seq)
		});

		// content
		int row = gPrintout.getRowNumAfterHeader();
		int yyyy = TimeUtil.getYear(start_date);
		int mm = TimeUtil.getMonth(start_date);
		gPrintout.addCell(0, row, Lang.set("Official Name"), gPrintout.TL);
		for (int i = 0; i < gMonthNum; i++) {
			gPrintout.addCell(gPrefixCol + i, row, mm + "/" + yyyy,
					gPrintout.TR);

			// Months wrap from 12 to 1 and move to the next year; addPrintRecord repeats this same
			// walk, so labels and values line up.
			if (mm == 12) {
				mm = 1;
				yyyy++;
			} else {
				mm++;
			}
		}
		gPrintout.addCell(gPrefixCol + gMonthNum, row, Lang.set("Total") + "("
				+ Config.getS(Config.currencyCode) + ")", gPrintout.TR);

		// If no data row gets added, row++ below makes row equal start_row, which selects the zero
		// branch.
		int start_row = row + 1;
		// member row
		for (int i = 0; i < gMembers.size(); i++) {
			gMembers.setCurrentRow(i);
			int member_seq = gMembers.getI("member_seq");
			RecordList items = gReceipts.getGroupItems("member_seq",
					member_seq);
			// With show_zero false, members with no receipts in the range get no row.
			if (show_zero || !items.isEmpty()) {
				row++;
				addPrintRecord(gMembers
						.getS("official_name"), row, items);
			}
		}
		// Only the root group lists non-members, whose rows carry member_seq -1. Sorting before
		// uniq gives one row per distinct offer_from.
		if (member_group_seq == MemberGroup.ROOT_GROUP_SEQ) {
			// for non member
			RecordList non_member_items = gReceipts.getGroupItems(
					"member_seq", -1);
			if (!non_member_items.isEmpty()) {
				non_member_items.sort("offer_from");
				RecordList non_members = non_member_items.uniq(new String[] { "offer_from" });
				for (int i = 0; i < non_members.size(); i++) {
					String offer_from = non_members.getS(
							"offer_from", i);
					RecordList items = non_member_items.getGroupItems(
							"offer_from", offer_from);
					row++;
					addPrintRecord(offer_from, row, items);
				}
			}
		}

		// total amount row and member count row
		row++;
		gPrintout.addCell(0, row, Lang.set("Total Amount:"), gPrintout.AR);
		gPrintout.addCell(0, row + 1, Lang.set("Total Members:"), gPrintout.AR);
		for (int i = 0; i < gMonthNum + 1; i++) {
			int col = gPrefixCol + i;
			// Without data rows, plain zeros replace formulas that would span an empty range
			// ending above its start.
			if (start_row == row) {
				gPrintout.addCell(col, row, 0, gPrintout.BTBD);
				gPrintout.addCell(col, row + 1, 0, gPrintout.BTBD);
			} else {
				gPrintout.addCell(col, row, ExcelFormula.sum(col, start_row,
						col, row - 1), gPrintout.BTBD);
				// Month cells are left blank when there is no amount, so counta counts names with
				// receipts that month. The total cell always holds a formula, so that column
				// counts totals above zero instead.
				if (i != gMonthNum) {
					gPrintout.addCell(col, row + 1, ExcelFormula.counta(col,
							start_row, col, row - 1), gPrintout.AR);
				} else {
					gPrintout.addCell(col, row + 1, ExcelFormula.countif(col,
							start_row, col, row - 1, ">0"), gPrintout.AR);
				}
			}
		}

		// generate printout
		gPrintout.genPrintout();
	}

	// one row: name, amount per month, and the sum of the month columns
	private void addPrintRecord(String name, int row, RecordList items) {
		// begin from gStartDate
		int yyyy = TimeUtil.getYear(gStartDate);
		int mm = TimeUtil.getMonth(gStartDate);

		// official_name
		gPrintout.addCell(0, row, name);
		// month columns
		for (int i = 0; i < gMonthNum; i++) {
			// Items are grouped per month and offer_from by the query, so all matches for a
			// year/month are summed; months with no match stay blank.
			RecordList month_items = items.getGroupItems("yyyy", yyyy)
					.getGroupItems("mm", mm);
			if (!month_items.isEmpty()) {
				gPrintout.addCell(gPrefixCol + i, row, month_items.getColumnSum("amount"),
						gPrintout.FORMAT_DOUBLE);
			}

			if (mm == 12) {
				mm = 1;
				yyyy++;
			} else {
				mm++;
			}
		}
		// total
		gPrintout.addCell(gPrefixCol + gMonthNum, row, ExcelFormula.sum(
				gPrefixCol, row, gPrefixCol + gMonthNum - 1, row),
				gPrintout.FORMAT_DOUBLE);
	}

	private RecordList getReceipts(Timestamp start_date,
			Timestamp end_date, String remark, String sub_type,
			boolean show_receipt_date) {
		// Each condition pairs by position with a value below. The upper bound is strict against
		// end_date moved by adjustDate(..., 1). In target-date mode, an item without a target_date
		// falls back to the receipt date. Receipts whose status equals Receipt.STATUS__CL are
		// excluded. The remark filter matches case-insensitively against the receipt remark and
		// the item note joined by a newline.
		SQLWhereClause clause = new SQLWhereClause("and", new String[] {
				show_receipt_date ? "rc.date>=?"
						: "coalesce(rci.target_date,rc.date)>=?",
				show_receipt_date ? "rc.date<?"
						: "coalesce(rci.target_date,rc.date)<?",
				"not rc.status=?",
				"lower(coalesce(rc.remark,'')||'\n'||coalesce(rci.note,'')) like lower(?)", // remark
				"rci.sub_type=?"
		}, new Object[] {
				start_date,
				TimeUtil.adjustDate(end_date, 1),
				Receipt.STATUS__CL,
				Tools.pad(remark),
				sub_type });

		// The inner select picks one date per item; the outer query groups by month, year,
		// offer_from and member_seq, giving one summed amount per name and month.
		String sql = "select "
				+ "month(rc_date) as mm,year(rc_date) as yyyy,offer_from,member_seq,"
				+ "sum(amount) as amount from (" +
				"select rc.offer_from,rc.member_seq,rci.amount" +
				(show_receipt_date ? ",rc.date as rc_date"
						: ",coalesce(rci.target_date,rc.date) as rc_date") +
				" from receipt rc" +
				",receipt_item rci" +
				" where" +
				" rc.receipt_seq=rci.receipt_seq" + clause.getConds() +
				" )" +
				" rc" +
				" group by month(rc_date),year(rc_date),offer_from,member_seq";
		return DBUtil.run(sql, clause.getPrepValues());
	}

}
