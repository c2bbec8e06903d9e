/*
 * Exports an Excel list of non-cancelled receipt items, grouped by receipt sub type. The
 * constructor loads all matching rows once through getItems and writes a header whose period line
 * shows either the date range or the receipt ID range. It then walks the RECEIPT_SUB_TYPE master
 * codes in order. For each code it writes a heading, column titles, one row per item and a total
 * row, then generates the file. A sub type with no items still gets a section, with a zero total.
 */
package account;

import database.DBUtil;
import database.SQLWhereClause;

import java.sql.Timestamp;
import java.util.ArrayList;

import printout.xls.ExcelCellFormat;
import printout.xls.ExcelFormat;
import printout.xls.ExcelFormula;
import printout.xls.ExcelPrintout;

import system.Config;
import system.Lang;
import system.MasterCode;

import util.ArrayUtil;
import util.RecordList;
import util.TimeUtil;

public class ReceiptNameListReport
{
    /**
     * Rows from getItems, sorted by sub type, date and payer; each section takes its rows from
     * here by sub_type.
     */
    private RecordList gItems;
    /**
     * String cell format used for the section headings.
     */
    ExcelCellFormat WF = new ExcelCellFormat(ExcelCellFormat.STRING, ExcelFormat.WF);

    public ReceiptNameListReport(String start_id, String end_id, Timestamp start_date, Timestamp end_date)
    {
        gItems = getItems(start_id, end_id, start_date, end_date);

        ExcelPrintout E_socket = new ExcelPrintout(ExcelFormat.PA4, new int[] {25, 30, 30, 35, 35, 25});

        String period_line = "";

        // An empty start ID makes the header show the date range; otherwise it shows the receipt
        // ID range.
        if (start_id.isEmpty()) period_line = Lang.set("Receipt Date: ") + TimeUtil.getStringByDate(start_date) + Lang.set(" To ") + TimeUtil.getStringByDate(end_date);
        else period_line = Lang.set("Receipt ID: ") + start_id + Lang.set(" To ") + end_id;

        E_socket.addHeader(Config.getS(Config.churchName), Lang.set("Receipt Name List"), new String[] {period_line, Lang.set("*Exclude cancelled receipts")});

        int last_row = E_socket.getRowNumAfterHeader();

        ArrayList codes = MasterCode.getCodes("RECEIPT_SUB_TYPE");

        // Only sub types listed in the master codes get a section, so items with any other
        // sub_type are not written.
        for (int i = 0; i < codes.size(); i++)
        {
            String code = ArrayUtil.getString("CODE", i, codes);
            String name = ArrayUtil.getString("NAME", i, codes);
            RecordList items = gItems.getGroupItems("sub_type", code);

            // Moving down three rows leaves two blank rows above each section heading.
            last_row += 3;

            E_socket.addCell(0, last_row, Lang.set("Item: " + name), WF);

            last_row++;
            E_socket.addCell(0, last_row, Lang.set("Date"), E_socket.TL);
            E_socket.addCell(1, last_row, Lang.set("Name1"), E_socket.TL);
            E_socket.addCell(2, last_row, Lang.set("Name2"), E_socket.TL);
            E_socket.addCell(3, last_row, Lang.set("Official Name"), E_socket.TL);
            E_socket.addCell(4, last_row, Lang.set("From"), E_socket.TL);
            E_socket.addCell(5, last_row, Lang.set("Amount(") + Config.getS(Config.currencyCode) + ")", E_socket.TR);

            for (int j = 0; j < items.size(); j++)
            {
                items.setCurrentRow(j);

                last_row++;
                E_socket.addCell(0, last_row, TimeUtil.getStringByDate(items.getT("date")));
                E_socket.addCell(1, last_row, items.getS("name1"));
                E_socket.addCell(2, last_row, items.getS("name2"));
                E_socket.addCell(3, last_row, items.getS("official_name"));
                E_socket.addCell(4, last_row, items.getS("offer_from"));
                E_socket.addCell(5, last_row, items.getD("amount"), E_socket.FORMAT_DOUBLE);
            }

            last_row++;
            E_socket.addCell(4, last_row, "Total Amount:", E_socket.AR);
            // The sum covers the rows just written. With column titles on row r and three items,
            // the items sit on rows r+1 to r+3, last_row is r+4, and the formula sums r+1 to r+3.
            // With no items that range would end above its start, so a plain 0 is written.
            if (items.isEmpty()) E_socket.addCell(5, last_row, 0, E_socket.BTBD);
            else E_socket.addCell(5, last_row, ExcelFormula.sum(5, last_row-items.size(), 5, last_row-1), E_socket.BTBD);
        }

        E_socket.genPrintout();
    }

    private RecordList getItems(String start_id, String end_id, Timestamp start_date, Timestamp end_date)
    {
        // The connector is 'and' because the query already has a where clause for the join. The
        // upper bound is the day after end_date with a strict less-than, so receipts at any time
        // on the end date are kept.
        SQLWhereClause clause = new SQLWhereClause("and",
        new String[] {"rc.id>=?", "rc.id<=?", "rc.date>=?", "rc.date<?", "not rc.status=?"},
        new Object[] {start_id, end_id, start_date, TimeUtil.adjustDate(end_date, 1), Receipt.STATUS__CL});

        // The left join keeps receipts that have no matching member, with null name columns.
        // Sorting by sub type, then date and payer, sets the row order inside each section.
        String sql = "select rci.sub_type,rc.date,mb.name1,mb.name2,mb.official_name,rc.offer_from,rci.amount from receipt rc left join member mb on rc.member_seq=mb.member_seq,receipt_item rci where rc.receipt_seq=rci.receipt_seq" + clause.getConds() + " order by rci.sub_type,rc.date,rc.offer_from";

        return DBUtil.run(sql, clause.getPrepValues());
    }
}
