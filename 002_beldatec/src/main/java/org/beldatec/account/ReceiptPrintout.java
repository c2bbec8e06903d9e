/*
 * Renders receipt rows and their items into a PDF in the system temp directory, one 210 by 99 mm
 * page per receipt. genFile matches items to each receipt by receipt_seq. It lays out a header, a
 * details block and an item table, then returns the file path, or null on failure. The path is
 * fixed when the object is built, so each instance writes one file, and the caller deletes it.
 */
package org.beldatec.account;

import com.lowagie.text.Document;
import com.lowagie.text.DocumentException;
import com.lowagie.text.ExceptionConverter;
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
import java.sql.Timestamp;

import util.Arith;
import org.beldatec.common.Config;
import org.beldatec.common.Constants;
import system.Lang;
import org.beldatec.common.RecordList;
import org.beldatec.common.TimeUtil;
import org.beldatec.common.Tools;
import org.beldatec.common.printout.pdf.PDFPrintout;

public class ReceiptPrintout {
	
	/**
	 * Points per millimetre (72 / 25.4). The page is 210 * 2.8346 = 595.3 pt wide and 99 * 2.8346
	 * = 280.6 pt high, with a 14.2 pt margin on each side.
	 */
	private float g_MM2PT = 2.8346f;
	private float g_Width = 210*g_MM2PT;
	private float g_Height = 99*g_MM2PT;	
	private float g_Margin = 5*g_MM2PT;
	
	private RecordList gReceipts = null;
	private RecordList gReceiptItems = null;
	
	/**
	 * Named from the creation time in milliseconds, under java.io.tmpdir.
	 */
	private String gOutputFile = System.getProperty("java.io.tmpdir") + java.io.File.separator + System.currentTimeMillis() + ".pdf";
	
	public ReceiptPrintout(RecordList receipts,RecordList recieiptItems) {
		gReceipts = receipts;
		gReceiptItems = recieiptItems;
	}
	
	/**
	 * Returns the path, or null when writing failed; errors are logged and a partial file is
	 * deleted.
	 */
	public String genFile() {
		
		Document document = new Document(new Rectangle(g_Width,g_Height),g_Margin,g_Margin,g_Margin,g_Margin);
		boolean failed = false;
		
		try {
		
				PdfWriter.getInstance(document, new FileOutputStream(gOutputFile));
				
				document.open();
			
				// Identity-H encoding with an embedded font lets any character the configured font
				// contains be drawn from the file alone.
				BaseFont bf = BaseFont.createFont(PDFPrintout.getFullFontPath(),BaseFont.IDENTITY_H,BaseFont.EMBEDDED);
				Font F15 = new Font(bf,18,Font.BOLD);
				Font F9 = new Font(bf,9);
				
				// Loaded once and shared by every page's header; the chop image is loaded again
				// for each receipt.
				Image header_logo = Image.getInstance(Constants.IMG_PATH+"company_logo.jpg"); 

				PdfPCell emptyC = new PdfPCell(new Phrase(" ",F9));
				emptyC.setBorder(PdfPCell.NO_BORDER);
				
				for(int i=0;i<gReceipts.size();i++) {
					
					// The 130:70 widths are relative: against the locked 566.9 pt content width,
					// the logo gets 65%, about 368.5 pt.
					PdfPTable header_table = new PdfPTable(new float[]{130f,70f});
					header_table.setTotalWidth(g_Width-g_Margin*2);
					header_table.setWidthPercentage(100f);                 
					header_table.setLockedWidth(true);	
					header_table.getDefaultCell().setPadding(0);
				
					PdfPCell header_logoC = new PdfPCell(header_logo,true);
					header_logoC.setBorder(PdfPCell.NO_BORDER);
					
					PdfPCell header_receiptC = new PdfPCell(new Phrase(Lang.set("Receipt"),F15));
					header_receiptC.setHorizontalAlignment(PdfPCell.ALIGN_RIGHT);
					header_receiptC.setBorder(PdfPCell.NO_BORDER);
		
					header_table.addCell(header_logoC);
					header_table.addCell(header_receiptC);
					
					// Four columns hold label-value pairs, two pairs per row: Date with Receipt
					// ID, Name with Total Amount, then a blank pair with the cheque pair.
					PdfPTable parent_table = new PdfPTable(new float[]{12f,110f,23f,35f});
					parent_table.getDefaultCell().setBorder(PdfPCell.NO_BORDER);
					parent_table.setTotalWidth(g_Width-g_Margin*2);
					parent_table.setWidthPercentage(100f);                 
					parent_table.setLockedWidth(true);	
					parent_table.getDefaultCell().setPadding(0);
					
					int receipt_seq = gReceipts.getI("receipt_seq",i);
					
					String id = gReceipts.getS("id",i);
					Timestamp date = gReceipts.getT("date",i);
					String offer_from = gReceipts.getS("offer_from",i);
					String cheque_no = gReceipts.getS("cheque_no",i);
					RecordList items = gReceiptItems.getGroupItems("receipt_seq",new Integer(receipt_seq));
					// The total is summed from this receipt's item amounts, not read from a stored
					// column; it is printed both here and under the item table.
					double total = items.getColumnSum("amount"); 
					
					// One cell is refilled for every label and value. This works because iText's
					// addCell copies the cell it is given, so later setPhrase calls leave cells
					// already added unchanged.
					PdfPCell dataC = new PdfPCell();
		    		dataC.setBorder(PdfPCell.NO_BORDER);
		    		
		    		dataC.setPhrase(new Phrase(Lang.set("Date:"),F9));
		    		parent_table.addCell(dataC);
		    		dataC.setPhrase(new Phrase(TimeUtil.getStringByDate(date),F9));
		    		parent_table.addCell(dataC);
		    		
		    		dataC.setPhrase(new Phrase(Lang.set("Receipt ID:"),F9));
		    		parent_table.addCell(dataC);
		    		dataC.setPhrase(new Phrase(id,F9));
		    		parent_table.addCell(dataC);
		    		
		    		dataC.setPhrase(new Phrase(Lang.set("Name:"),F9));
		    		parent_table.addCell(dataC);
		    		dataC.setPhrase(new Phrase(offer_from,F9));
		    		parent_table.addCell(dataC);
		    		
		    		dataC.setPhrase(new Phrase(Lang.set("Total Amount:"),F9));
		    		parent_table.addCell(dataC);
		    		dataC.setPhrase(new Phrase(Config.getS(Config.currencyCode) + Arith.formatAmount(total),F9));
		    		parent_table.addCell(dataC);
		    		
		    		dataC.setPhrase(new Phrase("",F9));
		    		parent_table.addCell(dataC);
		    		dataC.setPhrase(new Phrase("",F9));
		    		parent_table.addCell(dataC);
		    		
		    		// The Cheque# label shows only when a cheque number exists; otherwise a space
		    		// fills the cell, so the row still has four cells.
		    		dataC.setPhrase(new Phrase(!cheque_no.equals("") ? Lang.set("Cheque#:") : " ",F9));
		    		parent_table.addCell(dataC);
		    		dataC.setPhrase(new Phrase(cheque_no,F9));
		    		parent_table.addCell(dataC);
				
		    		// The widths 15, 15, 100, 35 and 20 mm sum to 185 mm but are scaled to the
		    		// locked 200 mm content width. Remark spans the 100 and 35 mm columns.
		    		PdfPTable item_table = new PdfPTable(new float[]{15*g_MM2PT,15*g_MM2PT,100*g_MM2PT,35*g_MM2PT,20*g_MM2PT});
		    		item_table.getDefaultCell().setBorder(PdfPCell.NO_BORDER);
					item_table.setTotalWidth(g_Width-g_Margin*2);
					item_table.setWidthPercentage(100f);                 
					item_table.setLockedWidth(true);	
					item_table.getDefaultCell().setPadding(0);
					
					PdfPCell item_header_typeC = new PdfPCell(new Phrase(Lang.set("Type"),F9));
					PdfPCell item_header_target_dateC = new PdfPCell(new Phrase(Lang.set("Target Date"),F9));
					PdfPCell item_header_noteC = new PdfPCell(new Phrase(Lang.set("Remark"),F9));
					PdfPCell item_header_amountC = new PdfPCell(new Phrase(Lang.set("Amount") + "(" + Config.getS(Config.currencyCode) + ")",F9));
		    		
					item_header_typeC.setBorder(PdfPCell.TOP | PdfPCell.BOTTOM);
					item_header_target_dateC.setBorder(PdfPCell.TOP | PdfPCell.BOTTOM);
					item_header_noteC.setBorder(PdfPCell.TOP | PdfPCell.BOTTOM);
					item_header_noteC.setColspan(2);
					item_header_amountC.setBorder(PdfPCell.TOP | PdfPCell.BOTTOM);
					item_header_amountC.setHorizontalAlignment(PdfPCell.ALIGN_RIGHT);
					
					item_table.addCell(item_header_typeC);
					item_table.addCell(item_header_target_dateC);
					item_table.addCell(item_header_noteC);
					item_table.addCell(item_header_amountC);
					
					for(int j=0;j<items.size();j++) {
						
						String type = items.getS("type",j);
						Timestamp target_date = items.getT("target_date",j);
						String note = items.getS("note",j);
						double amount = items.getD("amount",j);
						
						// Any type other than OF gets the TYPE__CHARGE label, so an unknown code
						// prints as a charge.
						String type_desc = type.equals(Receipt.TYPE__OFFERING) ? Tools.getStatusName(Receipt.TYPE_MAP,Receipt.TYPE__OFFERING) : Tools.getStatusName(Receipt.TYPE_MAP,Receipt.TYPE__CHARGE);
						
						PdfPCell typeC = new PdfPCell(new Phrase(type_desc,F9));
						PdfPCell target_dateC = new PdfPCell(new Phrase(TimeUtil.getMonthYearByDate(target_date),F9));
						PdfPCell noteC = new PdfPCell(new Phrase(note,F9));
			    		PdfPCell amountC = new PdfPCell(new Phrase(Arith.formatAmount(amount),F9));
			    		
						typeC.setBorder(PdfPCell.NO_BORDER);
						target_dateC.setBorder(PdfPCell.NO_BORDER);
						noteC.setBorder(PdfPCell.NO_BORDER);
						noteC.setColspan(2);
						amountC.setBorder(PdfPCell.NO_BORDER);
						amountC.setHorizontalAlignment(PdfPCell.ALIGN_RIGHT);
						
						item_table.addCell(typeC);
						item_table.addCell(target_dateC);
						item_table.addCell(noteC);
						item_table.addCell(amountC);
					}
					
					// Four empty cells come first so the total lands in the amount column, under a
					// top rule.
					PdfPCell totalC = new PdfPCell(new Phrase(Arith.formatAmount(total),F9));
		    		totalC.setHorizontalAlignment(PdfPCell.ALIGN_RIGHT);
		    		totalC.setBorder(PdfPCell.TOP);
		    		
					item_table.addCell(emptyC);
					item_table.addCell(emptyC);
					item_table.addCell(emptyC);
					item_table.addCell(emptyC);					
					item_table.addCell(totalC);
		    		
		    		// Pads with blank rows up to five item rows. For example, 2 items give 3 blank
		    		// rows; with 5 or more items the bound is zero or negative, so the loop adds
		    		// nothing.
		    		for(int j=0;j<5-items.size();j++) {
						item_table.addCell(emptyC);
						item_table.addCell(emptyC);
						item_table.addCell(emptyC);
						item_table.addCell(emptyC);					
						item_table.addCell(emptyC);
					}
		    		
		    		Image chop = Image.getInstance(Constants.IMG_PATH+"chop.jpg"); 
		    		chop.scaleToFit(150,40);
		    		// scaleToFit keeps the aspect ratio within 150 x 40 pt, and false stops the
		    		// cell from rescaling the image.
		    		PdfPCell chopC = new PdfPCell(chop,false);
		    		chopC.setBorder(PdfPCell.NO_BORDER);
		    		chopC.setColspan(2);
		    		chopC.setHorizontalAlignment(PdfPCell.ALIGN_RIGHT);
		    		
		    		// Three empty cells fill the first three columns, so the two-column chop cell
		    		// sits over the 35 and 20 mm columns.
		    		item_table.addCell(emptyC);
					item_table.addCell(emptyC);
					item_table.addCell(emptyC);
					item_table.addCell(chopC);
		    		
		    		PdfPCell noticeC = new PdfPCell(new Phrase(Config.getS(Config.receiptPrintoutStatement),F9));
		    		PdfPCell signC = new PdfPCell(new Phrase(Lang.set("Signature and Chop"),F9));
		    		
		    		noticeC.setBorder(PdfPCell.NO_BORDER);
		    		noticeC.setColspan(3);
		    		signC.setHorizontalAlignment(PdfPCell.ALIGN_RIGHT);
		    		signC.setColspan(2);
		    		signC.setBorder(PdfPCell.NO_BORDER);
		    		
		    		// The notice spans three columns and the signature label two, which fills all
		    		// five columns of the row.
		    		item_table.addCell(noticeC);
		    		item_table.addCell(signC);
				
		    		// A one-column outer table stacks header, details and items, so each receipt
		    		// is added as one element.
		    		PdfPTable page_table = new PdfPTable(1);
		    		page_table.getDefaultCell().setBorder(PdfPCell.NO_BORDER);
		    		page_table.addCell(header_table);
		    		page_table.addCell(parent_table);
		    		page_table.addCell(item_table);
		    		
		    		document.add(page_table);
		    		
		    		// A new page starts only between receipts, so no blank page follows the last
		    		// one.
		    		if(i!=gReceipts.size()-1) {
		    			document.newPage();
		    		}
		    		
		  	    }
		    
		} catch (DocumentException e) {
			Tools.writeError(e.getMessage());
			failed = true;
		} catch(IOException e) {
			Tools.writeError(e.getMessage());
			failed = true;
		}
		
		// Runs even after an exception, so the writer is closed on failure too. A failure before
		// the first page leaves a document without pages, and close then throws.
		try {
			document.close();
		} catch (ExceptionConverter e) {
			failed = true;
		}
		if (failed) {
			new java.io.File(gOutputFile).delete();
			return null;
		}
		
		return gOutputFile;
		
	}
	
	
    
    
}
