/*
 * Turns a set of receipts into a PDF and hands it to the desktop. One constructor loads every
 * non-cancelled receipt in an ID and date range, filtered by two flags. The other loads a single
 * receipt by sequence and turns on auto printing of a given number of copies. Both fill the shared
 * lists that genFile reads. genFile must come after a constructor: it builds one page per receipt
 * from a logo header, a block of receipt details and an item table padded to a fixed height.
 */
package account;

import com.lowagie.text.Document;
import com.lowagie.text.DocumentException;
import com.lowagie.text.Element;
import com.lowagie.text.Font;
import com.lowagie.text.Image;
import com.lowagie.text.Phrase;
import com.lowagie.text.Rectangle;
import com.lowagie.text.pdf.BaseFont;
import com.lowagie.text.pdf.PdfPCell;
import com.lowagie.text.pdf.PdfPTable;
import com.lowagie.text.pdf.PdfWriter;

import database.DBUtil;
import database.SQLWhereClause;

import java.io.FileOutputStream;
import java.io.IOException;
import java.sql.Timestamp;
import java.util.ArrayList;

import printout.pdf.PDFPrintout;

import system.Config;
import system.Lang;
import system.SystemCode;

import util.Arith;
import util.ArrayUtil;
import util.RecordList;
import util.TimeUtil;
import util.Tools;
import util.WinUtil;

/**
 * Writes one PDF page of 210 by 99 mm per receipt to a temporary file and opens or prints it with
 * the desktop's default handler.
 */
public class ReceiptPrintout
{
    /**
     * Points per millimetre, 72 / 25.4. The page is 210 × 99 mm, about 595.3 × 280.6 pt, with a 5
     * mm (about 14.2 pt) margin. That leaves a content width of 200 mm, about 566.9 pt, and every
     * table locks to this width.
     */
    private float g_MM2PT = 2.8346f;

    // Note - the unit of the following variables is point (1 inch = 72 points)
    private float g_Width = 210 * g_MM2PT;
    private float g_Height = 99 * g_MM2PT;
    private float g_Margin = 5 * g_MM2PT;

    /**
     * Receipt rows and all their item rows, filled by a constructor from getReceipts and
     * getReceiptItems. Those methods return RecordList into these ArrayList fields, so RecordList
     * is an ArrayList type.
     */
    private ArrayList g_Receipts = null;
    private ArrayList g_Receipt_items = null;
    /**
     * The name comes from the creation time in milliseconds and is fixed when the instance is
     * made. Repeated genFile calls on one instance write the same file.
     */
    private String g_Output_file = System.getProperty("java.io.tmpdir") + java.io.File.separator + String.valueOf(System.currentTimeMillis()) + ".pdf";
    /**
     * Set only by the single-receipt constructor; genFile then sends g_Auto_print_copy print
     * requests instead of opening the file.
     */
    private boolean g_Auto_print = false;
    private int g_Auto_print_copy = 1;

    /**
     * Batch constructor: the two flags go straight to getReceipts. Items are loaded for the whole
     * range and matched to each receipt later.
     */
    public ReceiptPrintout(String start_id, String end_id, Timestamp start_date, Timestamp end_date, boolean incl_not_require, boolean incl_email_receipt)
    {
        g_Receipts = getReceipts(start_id, end_id, start_date, end_date, incl_not_require, incl_email_receipt);
        g_Receipt_items = getReceiptItems(start_id, end_id, start_date, end_date);
    }

    /**
     * Looks up the receipt to get its ID and uses that ID as both ends of the range, with no dates
     * and both flags on. The receipt is loaded whatever its require_receipt or email setting, but
     * the status filter still drops a cancelled one.
     */
    public ReceiptPrintout(int receipt_seq, int copy)
    {
        Receipt receipt = new Receipt(receipt_seq);
        g_Receipts = getReceipts(receipt.getId(), receipt.getId(), null, null, true, true);
        g_Receipt_items = getReceiptItems(receipt.getId(), receipt.getId(), null, null);
        g_Auto_print = true;
        g_Auto_print_copy = copy;
    }

    public boolean genFile()
    {
        // An empty range is not treated as an error: the user gets a message, and the method
        // reports success without writing a file.
        if (g_Receipts.isEmpty())
        {
            WinUtil.showMessage(null, "No approved receipt is inside this range");
            return true;
        }

        int i;

        Document document = new Document(new Rectangle(g_Width, g_Height), g_Margin, g_Margin, g_Margin, g_Margin);

        try {
            PdfWriter.getInstance(document, new FileOutputStream(g_Output_file));
            document.open();

            // Identity-H encoding with the font embedded lets any glyph in the font be drawn, not
            // only Latin ones.
            BaseFont bf = BaseFont.createFont(PDFPrintout.getFullFontPath(), "Identity-H", true);

            Font F15 = new Font(bf, 18, Font.BOLD);
            Font F9 = new Font(bf, 9);

            // Loaded once from a path relative to the working directory and reused on every page.
            // A read failure raises IOException, which ends generation with false.
            Image header_logo = Image.getInstance("image/logo.jpg");

            PdfPCell header_logoC;
            PdfPCell header_receiptC;
            // A borderless one-space cell shared by all padding positions; the space gives each
            // padded row the height of a text line.
            PdfPCell emptyC = new PdfPCell(new Phrase(" ", F9));
            PdfPCell dataC;

            emptyC.setBorder(0);

            for(i = 0; i < g_Receipts.size(); i++)
            {
                // The logo and the word Receipt share the content width in a 130:70 ratio, that is
                // 65% and 35%.
                PdfPTable header_table = new PdfPTable(new float[] {130, 70});
                header_table.setTotalWidth(g_Width - g_Margin * 2);
                header_table.setWidthPercentage(100);
                header_table.setLockedWidth(true);
                header_table.getDefaultCell().setPadding(0);

                header_logoC = new PdfPCell(header_logo, true);
                header_logoC.setBorder(0);
                header_receiptC = new PdfPCell(new Phrase(Lang.set("Receipt"), F15));
                header_receiptC.setHorizontalAlignment(Element.ALIGN_RIGHT);
                header_receiptC.setBorder(0);

                header_table.addCell(header_logoC);
                header_table.addCell(header_receiptC);

                // Four columns hold two label-value pairs per row. Cells fill left to right, so
                // the six pairs below make three rows: date and ID, name and total, then an empty
                // pair and the cheque pair.
                PdfPTable parent_table = new PdfPTable(new float[] {12, 110, 23, 35});
                parent_table.getDefaultCell().setBorder(0);
                parent_table.setTotalWidth(g_Width - g_Margin * 2);
                parent_table.setWidthPercentage(100);
                parent_table.setLockedWidth(true);
                parent_table.getDefaultCell().setPadding(0);

                int receipt_seq =  ArrayUtil.getInt("RECEIPT_SEQ", i, g_Receipts);
                String id = ArrayUtil.getString("ID", i, g_Receipts);
                Timestamp date = ArrayUtil.getTimestamp("DATE", i, g_Receipts);
                String offer_from = ArrayUtil.getString("OFFER_FROM", i, g_Receipts);
                String cheque_no = ArrayUtil.getString("CHEQUE_NO", i, g_Receipts);
                // Items are picked for this receipt by its sequence, passed as an Integer. The
                // total is the sum of their AMOUNT values and is shown both here and under the
                // item table.
                ArrayList items = ArrayUtil.getGroupItems(g_Receipt_items, "RECEIPT_SEQ", new Integer(receipt_seq));
                double total = ArrayUtil.getDoubleSum(items, "AMOUNT");

                // One borderless cell is given a new phrase before each addCell.
                dataC = new PdfPCell();
                dataC.setBorder(0);

                dataC.setPhrase(new Phrase(Lang.set("Date:"), F9));
                parent_table.addCell(dataC);
                dataC.setPhrase(new Phrase(TimeUtil.getStringByDate(date), F9));
                parent_table.addCell(dataC);

                dataC.setPhrase(new Phrase(Lang.set("Receipt ID:"), F9));
                parent_table.addCell(dataC);
                dataC.setPhrase(new Phrase(id, F9));
                parent_table.addCell(dataC);

                dataC.setPhrase(new Phrase(Lang.set("Name:"), F9));
                parent_table.addCell(dataC);
                dataC.setPhrase(new Phrase(offer_from, F9));
                parent_table.addCell(dataC);

                dataC.setPhrase(new Phrase(Lang.set("Total Amount:"), F9));
                parent_table.addCell(dataC);
                dataC.setPhrase(new Phrase(Config.getS(Config.currencyCode) + Arith.formatAmount(total), F9));
                parent_table.addCell(dataC);

                dataC.setPhrase(new Phrase("", F9));
                parent_table.addCell(dataC);
                dataC.setPhrase(new Phrase("", F9));
                parent_table.addCell(dataC);

                // Without a cheque number the label becomes a single space, so the cell is still
                // added and the grid keeps its shape.
                dataC.setPhrase(new Phrase((!cheque_no.equals(""))?Lang.set("Cheque/Ref#:"):" ", F9));
                parent_table.addCell(dataC);
                dataC.setPhrase(new Phrase(cheque_no, F9));
                parent_table.addCell(dataC);

                // Column widths are given in millimetres converted to points and add up to 185 mm.
                // Because the table is locked to the 200 mm width, they are scaled up in the same
                // ratio. The Remark cells span the 95 mm and 35 mm columns.
                PdfPTable item_table = new PdfPTable(new float[] {15 * g_MM2PT, 20 * g_MM2PT, 95 * g_MM2PT, 35 * g_MM2PT, 20 * g_MM2PT});
                item_table.getDefaultCell().setBorder(0);
                item_table.setTotalWidth(g_Width - g_Margin * 2);
                item_table.setWidthPercentage(100);
                item_table.setLockedWidth(true);
                item_table.getDefaultCell().setPadding(0);

                PdfPCell item_header_typeC = new PdfPCell(new Phrase(Lang.set("Type"), F9));
                PdfPCell item_header_target_dateC = new PdfPCell(new Phrase(Lang.set("Target Date"), F9));
                PdfPCell item_header_noteC = new PdfPCell(new Phrase(Lang.set("Remark"), F9));
                PdfPCell item_header_amountC = new PdfPCell(new Phrase(Lang.set("Amount") + "(" + Config.getS(Config.currencyCode) + ")", F9));

                // Border 3 combines iText TOP (1) and BOTTOM (2), ruling the column titles above
                // and below.
                item_header_typeC.setBorder(3);
                item_header_target_dateC.setBorder(3);
                item_header_noteC.setBorder(3);
                item_header_noteC.setColspan(2);
                item_header_amountC.setBorder(3);
                item_header_amountC.setHorizontalAlignment(Element.ALIGN_RIGHT);

                item_table.addCell(item_header_typeC);
                item_table.addCell(item_header_target_dateC);
                item_table.addCell(item_header_noteC);
                item_table.addCell(item_header_amountC);

                for (int j = 0; j < items.size(); j++)
                {
                    String type = ArrayUtil.getString("TYPE", j, items);
                    Timestamp target_date = ArrayUtil.getTimestamp("TARGET_DATE", j, items);
                    String note = ArrayUtil.getString("NOTE", j, items);
                    double amount = ArrayUtil.getDouble("AMOUNT", j, items);
                    // Any type other than offering is shown with the charge name.
                    String type_desc = type.equals(Receipt.TYPE__OFFERING) ? Tools.getStatusName(Receipt.TYPE_MAP, Receipt.TYPE__OFFERING) : Tools.getStatusName(Receipt.TYPE_MAP, Receipt.TYPE__CHARGE);

                    PdfPCell typeC = new PdfPCell(new Phrase(type_desc, F9));
                    PdfPCell target_dateC = new PdfPCell(new Phrase(TimeUtil.getMonthYearByDate(target_date), F9));
                    PdfPCell noteC = new PdfPCell(new Phrase(note, F9));
                    PdfPCell amountC = new PdfPCell(new Phrase(Arith.formatAmount(amount), F9));

                    typeC.setBorder(0);
                    target_dateC.setBorder(0);
                    noteC.setBorder(0);
                    noteC.setColspan(2);
                    amountC.setBorder(0);
                    amountC.setHorizontalAlignment(Element.ALIGN_RIGHT);

                    item_table.addCell(typeC);
                    item_table.addCell(target_dateC);
                    item_table.addCell(noteC);
                    item_table.addCell(amountC);
                }

                // The total row leaves the first four columns empty and puts the sum under Amount.
                // Its top border (value 1) draws a rule line above it.
                PdfPCell totalC = new PdfPCell(new Phrase(Arith.formatAmount(total), F9));
                totalC.setHorizontalAlignment(Element.ALIGN_RIGHT);
                totalC.setBorder(1);
                item_table.addCell(emptyC);
                item_table.addCell(emptyC);
                item_table.addCell(emptyC);
                item_table.addCell(emptyC);
                item_table.addCell(totalC);

                // Pad the item area to a fixed number of rows
                for (int j = 0; j < 8 - items.size(); j++)
                {
                    // With three items this adds five rows of five empty cells. At eight or more
                    // items the loop does not run, so the item area only grows when a receipt has
                    // more than eight items.
                    item_table.addCell(emptyC);
                    item_table.addCell(emptyC);
                    item_table.addCell(emptyC);
                    item_table.addCell(emptyC);
                    item_table.addCell(emptyC);
                }

                // The statement text comes from configuration and spans three columns. The
                // signature cell spans the last two, and its top border gives the line to sign on.
                PdfPCell noticeC = new PdfPCell(new Phrase(Config.getS(Config.receiptPrintoutStatement), F9));
                PdfPCell signC = new PdfPCell(new Phrase(Lang.set("Signature and Chop"), F9));

                noticeC.setBorder(0);
                noticeC.setColspan(3);
                signC.setHorizontalAlignment(Element.ALIGN_RIGHT);
                signC.setBorder(1);
                signC.setColspan(2);

                item_table.addCell(noticeC);
                item_table.addCell(signC);

                // A one-column outer table stacks the three tables, so each receipt is added to
                // the document as a single element.
                PdfPTable page_table = new PdfPTable(1);
                page_table.getDefaultCell().setBorder(0);
                page_table.addCell(header_table);
                page_table.addCell(parent_table);
                page_table.addCell(item_table);

                document.add(page_table);

                // No Page Break for last record
                if (i != g_Receipts.size() - 1) document.newPage();
            }
        }
        catch (DocumentException e) { Tools.writeError(e.getMessage()); document.close(); return false; }
        catch (IOException ex) { Tools.writeError(ex.getMessage()); document.close(); return false; }

        // The document is closed here once all receipts have been written.
        document.close();

        try
        {
            // An auto print goes to the desktop's print handler where it has one; otherwise the
            // file is opened through the Windows command shell. The pause gives the viewer time to
            // start before returning.
            if (g_Auto_print && java.awt.Desktop.getDesktop().isSupported(java.awt.Desktop.Action.PRINT))
            {
                // Each copy is a separate print request for the same file.
                for (int c = 0; c < g_Auto_print_copy; c++) java.awt.Desktop.getDesktop().print(new java.io.File(g_Output_file));
            }
            else
            {
                // Runs the quoted path through cmd.exe /c, which opens it with the program Windows
                // links to .pdf files. This branch also runs when auto printing is on but the
                // desktop has no print action.
                Runtime.getRuntime().exec("cmd.exe /c \"" + g_Output_file + "\"");
            }
            Thread.sleep(2000);
        } catch (Exception e) { Tools.writeError(e); }

        // Returned even when printing or opening failed, since those errors are only logged; false
        // means the PDF itself could not be written.
        return true;
    }

    // incl_not_require also includes receipts not marked as require_receipt
    public static RecordList getReceipts(String start_id, String end_id, Timestamp start_date, Timestamp end_date, boolean incl_not_require, boolean incl_email_receipt)
    {
        // Uses the same range and status filters as getReceiptItems, plus the two flag conditions.
        // When a flag is false, its condition requires require_receipt to equal YN__Y or
        // email_status to equal EMAIL_STATUS__NA. Ordering by id sets the page order.
        SQLWhereClause clause = new SQLWhereClause("where",
        new String[] {"id>=?", "id<=?", "date>=?", "date<?", "not status=?", "require_receipt=?", "email_status=?"},
        new Object[] {start_id, end_id, start_date, TimeUtil.adjustDate(end_date, 1), Receipt.STATUS__CL, incl_not_require?"":SystemCode.YN__Y, incl_email_receipt?"":Receipt.EMAIL_STATUS__NA});

        String sql = "select receipt_seq,id,date,status,offer_from,payment_method,cheque_no,member_seq,remark,require_receipt,email_status from receipt" + clause.getConds() + " order by id";

        return DBUtil.run(sql, clause.getPrepValues());
    }

    public static RecordList getReceiptItems(String start_id, String end_id, Timestamp start_date, Timestamp end_date)
    {
        // There is no require_receipt or email filter here, so items of receipts that getReceipts
        // dropped are loaded too. genFile never picks them, because it matches items only to
        // listed receipts.
        SQLWhereClause clause = new SQLWhereClause("and",
        new String[] {"rc.id>=?", "rc.id<=?", "rc.date>=?", "rc.date<?", "not rc.status=?"},
        new Object[] {start_id, end_id, start_date, TimeUtil.adjustDate(end_date, 1), Receipt.STATUS__CL});

        // The comma join plus the where condition link items to their receipts, which is why the
        // clause starts with 'and'.
        String sql = "select rci.receipt_seq,rci.type,rci.sub_type,rci.target_date,rci.note,rci.amount from receipt as rc,receipt_item as rci where rc.receipt_seq=rci.receipt_seq" + clause.getConds();

        return DBUtil.run(sql, clause.getPrepValues());
    }
}
