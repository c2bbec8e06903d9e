/*
 * Builds one PDF with a page per voucher and opens it in the desktop's associated viewer. The
 * constructor loads the vouchers and their items for the given ac_doc_seq keys. genFile then walks
 * the vouchers, narrows the items to each one, and stacks a logo header, a date and ID line, and
 * an item table with totals and a signature line. Output goes to a temporary file named by the
 * current time in milliseconds. The method returns false only when iText reports a document or I/O
 * error.
 */
package account;

import com.lowagie.text.Document;
import com.lowagie.text.DocumentException;
import com.lowagie.text.Font;
import com.lowagie.text.Image;
import com.lowagie.text.Phrase;
import com.lowagie.text.Rectangle;
import com.lowagie.text.pdf.BaseFont;
import com.lowagie.text.pdf.PdfPCell;
import com.lowagie.text.pdf.PdfPTable;
import com.lowagie.text.pdf.PdfWriter;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

import printout.pdf.PDFPrintout;

import system.Config;

import util.Arith;
import util.RecordList;
import util.TimeUtil;
import util.Tools;
import util.WinUtil;

public class VoucherPrintout {

    /**
     * Sizes are given in millimetres and converted to points: 210 x 148 mm is about 595.3 x 419.5
     * pt, an A5 sheet in landscape, with a 5 mm margin on every side.
     */
    private float g_MM2PT = (float) 2.8346;					// 1 mm = 2.8346 point
    private float g_Width = 210 * g_MM2PT;
    private float g_Height = 148 * g_MM2PT;
    private float g_Margin = 5 * g_MM2PT;
    private RecordList gVouchers = null;
    private RecordList gVoucherItems = null;
    private String gOutputFile = System.getProperty("java.io.tmpdir") 
            + java.io.File.separator + String.valueOf(System.currentTimeMillis()) + ".pdf";

    /**
     * Both lists are read here, so genFile prints the data as it stood at construction.
     */
    public VoucherPrintout(ArrayList ac_doc_seqs) {
        gVouchers=Voucher.getVouchers(ac_doc_seqs);
        gVoucherItems=VoucherItem.getVoucherItems(ac_doc_seqs);
    }
    
    public boolean genFile() {
        // No file is written in this case, yet the result is true; false is kept for write errors.
        if (gVouchers.isEmpty()) {
            WinUtil.showMessage(null, "No voucher or none of them are confirmed in this range.");
            return true;
        }

        Document document = new Document(new Rectangle(g_Width, g_Height), g_Margin, g_Margin, g_Margin, g_Margin);
        try {
            PdfWriter.getInstance(document, new FileOutputStream(gOutputFile));
            document.open();
            // Identity-H encoding with the font embedded writes text as Unicode glyphs from the
            // configured font file.
            BaseFont bf = BaseFont.createFont(PDFPrintout.getFullFontPath(), BaseFont.IDENTITY_H, BaseFont.EMBEDDED);
            Font document_topicFont = new Font(bf, 18, Font.BOLD);
            Font default_font = new Font(bf, 9);
            // The relative path resolves against the working directory; a missing logo lands in
            // the IOException handler.
            Image header_logo = Image.getInstance("image/logo.jpg");
            PdfPCell emptyC = new PdfPCell(new Phrase(" ", default_font));
            emptyC.setBorder(0);            
            
            for (int i = 0; i < gVouchers.size(); i++) {
                // 1. header table, logo.
                PdfPTable header_table = new PdfPTable(new float[]{130, 70});
                // Each table is locked to the 200 mm content width, so column arrays act as
                // ratios: 130:70 gives about 130 mm and 70 mm.
                header_table.setTotalWidth(g_Width - (2 * g_Margin));
                header_table.setWidthPercentage(100);
                header_table.setLockedWidth(true);
                header_table.getDefaultCell().setPadding(0);
                PdfPCell header_logoC = new PdfPCell(header_logo, true);
                header_logoC.setBorder(0);
                PdfPCell header_receiptC = new PdfPCell(new Phrase("Voucher", document_topicFont));
                header_receiptC.setHorizontalAlignment(PdfPCell.ALIGN_RIGHT);
                header_receiptC.setBorder(0);
                header_table.addCell(header_logoC);
                header_table.addCell(header_receiptC);
                
                // 2. parent table, Date: ... Voucher ID: ...
                PdfPTable parent_table = new PdfPTable(new float[]{12, 130, 23, 35});
                parent_table.getDefaultCell().setBorder(0);
                parent_table.setTotalWidth(g_Width - (2 * g_Margin));
                parent_table.setWidthPercentage(100);
                parent_table.setLockedWidth(true);
                parent_table.getDefaultCell().setPadding(0);
                // One cell object is refilled before each addCell, relying on the table keeping
                // the content it had at the time of the call.
                PdfPCell dataC = new PdfPCell();
                dataC.setBorder(0);
                // The getters below take no row index and read the current row, so it must be set
                // to i first.
                gVouchers.setCurrentRow(i);
                dataC.setPhrase(new Phrase("Date:", default_font));
                parent_table.addCell(dataC);
                dataC.setPhrase(new Phrase(TimeUtil.getStringByDate(gVouchers.getT(Voucher.DATE)), default_font));
                parent_table.addCell(dataC);
                dataC.setPhrase(new Phrase("Voucher ID:", default_font));
                parent_table.addCell(dataC);
                dataC.setPhrase(new Phrase(gVouchers.getS(Voucher.ID), default_font));
                parent_table.addCell(dataC);
                
                // 3. items table, one row per voucher item
                PdfPTable item_table = new PdfPTable(new float[]{15 * g_MM2PT, 35 * g_MM2PT, 60 * g_MM2PT, 35 * g_MM2PT, 20 * g_MM2PT, 20 * g_MM2PT});
                item_table.getDefaultCell().setBorder(0);
                item_table.setTotalWidth(g_Width - (2 * g_Margin));
                item_table.setWidthPercentage(100);
                item_table.setLockedWidth(true);
                item_table.getDefaultCell().setPadding(0);
                int ac_doc_seq =gVouchers.getI(Voucher.AC_DOC_SEQ);
                // Items were loaded for all vouchers together; this narrows them to those sharing
                // the current voucher's ac_doc_seq.
                RecordList items=gVoucherItems.getGroupItems(Voucher.AC_DOC_SEQ, ac_doc_seq);
                PdfPCell item_headerC = new PdfPCell(new Phrase("A/C", default_font));
                item_headerC.setBorder(3); //top line + bottom line
                item_table.addCell(item_headerC);
                item_headerC.setPhrase(new Phrase(" ", default_font));
                item_table.addCell(item_headerC);
                item_headerC.setPhrase(new Phrase("Remark", default_font));
                item_table.addCell(item_headerC);
                item_headerC.setPhrase(new Phrase("Cheque/Ref#", default_font));
                item_table.addCell(item_headerC);
                // Set on the reused cell, right alignment applies to the Debit and Credit headings
                // only, since the left-aligned ones were already added.
                item_headerC.setHorizontalAlignment(PdfPCell.ALIGN_RIGHT);
                item_headerC.setPhrase(new Phrase("Debit("+Config.getS(Config.currencyCode)+")", default_font));
                item_table.addCell(item_headerC);
                item_headerC.setPhrase(new Phrase("Credit("+Config.getS(Config.currencyCode)+")", default_font));
                item_table.addCell(item_headerC);
                double ttlDebit=0.0;
                double ttlCredit=0.0;
                for (int j = 0; j < items.size(); j++) {
                    items.setCurrentRow(j);
                    double debit = items.getD(VoucherItem.DEBIT);
                    double credit = items.getD(VoucherItem.CREDIT);
                    PdfPCell ac_idC = new PdfPCell(new Phrase(items.getS("id"), default_font));
                    PdfPCell ac_nameC = new PdfPCell(new Phrase(items.getS("name"), default_font));
                    PdfPCell remarkC = new PdfPCell(new Phrase(items.getS(VoucherItem.REMARK), default_font));
                    PdfPCell cheque_noC = new PdfPCell(new Phrase(items.getS(VoucherItem.CHEQUE_NO), default_font));
                    // Zero amounts print blank but still add into the totals: debits 150 and 0
                    // with credits 0 and 150 show one figure per line and 150 on each side.
                    PdfPCell debitC = new PdfPCell(new Phrase(debit == 0 ? "" : Arith.formatAmount(debit), default_font));
                    PdfPCell creditC = new PdfPCell(new Phrase(credit == 0 ? "" : Arith.formatAmount(credit), default_font));
                    ttlDebit=Arith.add(ttlDebit, debit);
                    ttlCredit=Arith.add(ttlCredit, credit);
                    ac_idC.setBorder(0);
                    ac_nameC.setBorder(0);
                    remarkC.setBorder(0);
                    cheque_noC.setBorder(0);
                    debitC.setBorder(0);
                    debitC.setHorizontalAlignment(PdfPCell.ALIGN_RIGHT);
                    creditC.setBorder(0);
                    creditC.setHorizontalAlignment(PdfPCell.ALIGN_RIGHT);
                    item_table.addCell(ac_idC);
                    item_table.addCell(ac_nameC);
                    item_table.addCell(remarkC);
                    item_table.addCell(cheque_noC);
                    item_table.addCell(debitC);
                    item_table.addCell(creditC);
                }
                // The four text columns get blank cells; border 1 draws only a top rule above each
                // sum.
                PdfPCell  totalC =new PdfPCell(new Phrase(Arith.formatAmount(ttlDebit), default_font));
                totalC.setHorizontalAlignment(PdfPCell.ALIGN_RIGHT);
                totalC.setBorder(1);
                item_table.addCell(emptyC);
                item_table.addCell(emptyC);
                item_table.addCell(emptyC);      
                item_table.addCell(emptyC);
                item_table.addCell(totalC);
                totalC.setPhrase(new Phrase(Arith.formatAmount(ttlCredit), default_font));
                item_table.addCell(totalC);
                // blank rows above the signature line
                for (int j = 0; j< 5; j++) {
                    item_table.addCell(emptyC);
                    item_table.addCell(emptyC);
                    item_table.addCell(emptyC);      
                    item_table.addCell(emptyC);
                    item_table.addCell(emptyC);
                    item_table.addCell(emptyC);
                }
                PdfPCell signC=new PdfPCell(new Phrase(Config.getS(Config.voucherSignTitle), default_font));
                signC.setBorder(1);
                signC.setColspan(6);
                item_table.addCell(signC);
                

                // A one-column outer table stacks the three parts as one block; a new page starts
                // only between vouchers, so none follows the last.
                PdfPTable page_table = new PdfPTable(1);
                page_table.getDefaultCell().setBorder(0);
                page_table.addCell(header_table);
                page_table.addCell(parent_table);
                page_table.addCell(item_table);
                document.add(page_table);
                if(i != gVouchers.size()-1){
                    document.newPage();
                }
                
            }
        } catch (DocumentException e) {
            Tools.writeError(e.getMessage());
            document.close();
            return false;
        } catch (IOException e) {
            Tools.writeError(e.getMessage());
            document.close();
            return false;
        }
        // The document is closed here once all vouchers have been written.
        document.close();
        
        // Open generated file
        try {
            // cmd.exe /c opens the quoted path in its associated program, the quotes keeping
            // spaces from splitting it; the calling thread then sleeps two seconds.
            Runtime.getRuntime().exec("cmd.exe /c \""+gOutputFile+"\"");
            Thread.sleep(2000);
        } catch (Exception e) {
            // A launch failure is only logged; the file was already written, so the result stays
            // true.
            Tools.writeError(e);
        }
        return true;
    }
}
