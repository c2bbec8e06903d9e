/*
 * Builds a PDF of member cards on A4, four slots per page, with each card's front in the left
 * column and its back in the right. The constructor fetches the members' card data, picks a temp
 * output path and reads layout settings from a properties file, converting most lengths from
 * inches to points. genFile then draws, for each card, the background images, the two names and
 * the photo at absolute positions. It also adds a nested table whose fixed-height rows place the
 * barcode and the member ID. Finally it asks Windows to open the file, so the constructor must run
 * before genFile.
 */
package member;

import com.lowagie.text.Document;
import com.lowagie.text.DocumentException;
import com.lowagie.text.Element;
import com.lowagie.text.Font;
import com.lowagie.text.FontFactory;
import com.lowagie.text.Image;
import com.lowagie.text.PageSize;
import com.lowagie.text.Phrase;
import com.lowagie.text.pdf.Barcode39;
import com.lowagie.text.pdf.BaseFont;
import com.lowagie.text.pdf.PdfContentByte;
import com.lowagie.text.pdf.PdfPCell;
import com.lowagie.text.pdf.PdfPTable;
import com.lowagie.text.pdf.PdfWriter;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Properties;

import printout.pdf.PDFPrintout;

import system.Config;
import system.SystemCode;

import util.ArrayUtil;
import util.Tools;

public class MemberCardPrintout {

	private float g_Page_hMargin = 0f;
	private float g_Page_vMargin = 0f;

	// apply to both front and back side
	private float g_Card_width = 0f;
	private float g_Card_height = 0f;
	private float g_Card_gap_height = 0f;
	private String g_Card_front_bg_path = "";
	private String g_Card_back_bg_path = "";

	// front side of card
	private float g_Front_empty_cell_height = 0f;
	private float g_Front_name1_cell_height = 0f;
	private float g_Front_name2_cell_height = 0f;
	private float g_Front_barcode_cell_height = 0f;
	private float g_Front_member_id_cell_height = 0f;

	private float g_Front_name1_in_card_hAlign = 0f;
	private float g_Front_name1_in_card_vAlign = 0f;
	private float g_Front_name2_in_card_hAlign = 0f;
	private float g_Front_name2_in_card_vAlign = 0f;
	private float g_Front_name1_char_spacing = 0f;
	private float g_Front_name1_word_spacing = 0f;
	private float g_Front_name2_char_spacing = 0f;
	private float g_Front_name2_word_spacing = 0f;

	private float g_Front_name2_padding = 0f;
	private float g_Front_barcode_left_padding = 0f;
	private float g_Front_barcode_right_padding = 0f;
	private float g_Front_member_id_left_padding = 0f;
	private float g_Front_member_id_right_padding = 0f;

	private float g_Front_name1_font_size = 0f;
	private float g_Front_name2_font_size = 0f;
	private float g_Front_member_id_font_size = 0f;

	// back side of card
	private float g_Back_empty_cell_height = 0f;
	private float g_Back_text_cell_height = 0f;
	private float g_Back_text_left_padding = 0f;
	private float g_Back_text_right_padding = 0f;
	private float g_Back_text_font_size = 0f;

	// barcode
	private float g_Barcode_width = 0f;
	private float g_Barcode_multiplier = 0f;
	private float g_Barcode_height = 0f;

	// photo size
	private float g_Photo_width = 0f;
	private float g_Photo_height = 0f;
	private float g_Photo_in_card_hAlign = 0f;
	private float g_Photo_in_card_vAlign = 0f;

	// boolean flag
	private boolean g_Use_card_border = false;
	private boolean g_Use_test_border = false;
	private boolean g_Use_front_card_bg = true;
	private boolean g_Use_back_card_bg = true;

	/**
	 * Rows from Member.getMemberCardInfo, read by key and index through ArrayUtil.
	 */
	private ArrayList g_Member_info = null;
	private Properties g_Config = null;
	private String g_Output_file = "";

	/**
	 * If the config file can't be read, the error is logged and the properties stay empty, so
	 * every float becomes 0, every path becomes "image/" and every flag becomes false.
	 */
	public MemberCardPrintout(ArrayList member_seqs) {

		g_Member_info = Member.getMemberCardInfo(member_seqs, "");

		// The name is the current time in milliseconds, so each run writes a new file in the
		// system temp directory.
		g_Output_file = System.getProperty("java.io.tmpdir") + java.io.File.separator + String.valueOf(System.currentTimeMillis()) + ".pdf";

		// load config
		g_Config = new Properties();
		try {
			g_Config.load(new FileInputStream("config/member_card_config.txt"));
		} catch (IOException e) {
			Tools.writeError(e.getMessage());
		}
		
		// get individual config value ///
		g_Page_hMargin = getFloatFromConfig("page_hMargin") * 72;
		g_Page_vMargin = getFloatFromConfig("page_vMargin") * 72;
		
		g_Card_width = getFloatFromConfig("card_width") * 72;
		g_Card_height = getFloatFromConfig("card_height") * 72;
		g_Card_gap_height = getFloatFromConfig("card_gap_height") * 72;
		g_Card_front_bg_path = "image/" + getStringFromConfig("card_front_bg_path");
		g_Card_back_bg_path = "image/" + getStringFromConfig("card_back_bg_path");
		
		g_Front_empty_cell_height = getFloatFromConfig("front_empty_cell_height") * 72;
		g_Front_name1_cell_height = getFloatFromConfig("front_name1_cell_height") * 72;
		g_Front_name2_cell_height = getFloatFromConfig("front_name2_cell_height") * 72;
		g_Front_barcode_cell_height = getFloatFromConfig("front_barcode_cell_height") * 72;
		g_Front_member_id_cell_height = getFloatFromConfig("front_member_id_cell_height") * 72;
		
		g_Front_name1_in_card_hAlign = getFloatFromConfig("front_name1_in_card_hAlign") * 72;
		g_Front_name1_in_card_vAlign = getFloatFromConfig("front_name1_in_card_vAlign") * 72;
		g_Front_name2_in_card_hAlign = getFloatFromConfig("front_name2_in_card_hAlign") * 72;
		g_Front_name2_in_card_vAlign = getFloatFromConfig("front_name2_in_card_vAlign") * 72;
		// Spacing, name and ID font sizes and the barcode settings are used as written, without
		// the inch conversion.
		g_Front_name1_char_spacing = getFloatFromConfig("front_name1_char_spacing");
		g_Front_name2_char_spacing = getFloatFromConfig("front_name2_char_spacing");
		g_Front_name1_word_spacing = getFloatFromConfig("front_name1_word_spacing");
		g_Front_name2_word_spacing = getFloatFromConfig("front_name2_word_spacing");
		
		g_Front_name2_padding = getFloatFromConfig("front_name2_padding") * 72;
		g_Front_barcode_left_padding = getFloatFromConfig("front_barcode_left_padding") * 72;
		g_Front_barcode_right_padding = getFloatFromConfig("front_barcode_right_padding") * 72;
		g_Front_member_id_left_padding = getFloatFromConfig("front_member_id_left_padding") * 72;
		g_Front_member_id_right_padding = getFloatFromConfig("front_member_id_right_padding") * 72;
		
		g_Front_name1_font_size = getFloatFromConfig("front_name1_font_size");
		g_Front_name2_font_size = getFloatFromConfig("front_name2_font_size");
		g_Front_member_id_font_size = getFloatFromConfig("front_member_id_font_size");
		
		g_Back_empty_cell_height = getFloatFromConfig("back_empty_cell_height") * 72;
		g_Back_text_cell_height = getFloatFromConfig("back_text_cell_height") * 72;
		g_Back_text_left_padding = getFloatFromConfig("back_text_left_padding") * 72;
		g_Back_text_right_padding = getFloatFromConfig("back_text_right_padding") * 72;
		g_Back_text_font_size = getFloatFromConfig("back_text_font_size") * 72;
		
		g_Barcode_width = getFloatFromConfig("barcode_width");
		g_Barcode_multiplier = getFloatFromConfig("barcode_multiplier");
		g_Barcode_height = getFloatFromConfig("barcode_height");
		
		g_Photo_width = getFloatFromConfig("photo_width") * 72;
		g_Photo_height = getFloatFromConfig("photo_height") * 72;
		g_Photo_in_card_hAlign = getFloatFromConfig("photo_in_card_hAlign") * 72;
		g_Photo_in_card_vAlign = getFloatFromConfig("photo_in_card_vAlign") * 72;
		
		g_Use_card_border = getBooleanFromConfig("use_card_border");
		g_Use_test_border = getBooleanFromConfig("use_test_border");
		g_Use_front_card_bg = getBooleanFromConfig("use_front_card_bg");
		g_Use_back_card_bg = getBooleanFromConfig("use_back_card_bg");
	}

	/**
	 * An absent key gives 0; a value that isn't a number makes Float.valueOf throw
	 * NumberFormatException, which is not caught here.
	 */
	private float getFloatFromConfig(String param) {
		String value = g_Config.getProperty(param);
		if (value != null)
			return Float.valueOf(value).floatValue();
		return 0F;
	}

	private String getStringFromConfig(String param) {
		String value = g_Config.getProperty(param);
		if (value != null)
			return value;
		return "";
	}

	/**
	 * Only the exact string "Y" is true; "y", "yes" or "true" all read as false.
	 */
	private boolean getBooleanFromConfig(String param) {
		String value = g_Config.getProperty(param);
		if (value != null && value.equals("Y"))
			return true;
		return false;
	}

	/**
	 * Returns false with no file when there are no members, and false after logging a
	 * DocumentException or IOException. Otherwise it returns true after closing the document and
	 * trying to open it.
	 */
	public boolean genFile() {

		final int card_per_page = 4;

		if (g_Member_info.size() == 0) {
			return false;
		}

		// The same margin is used left and right, and again top and bottom.
		Document document = new Document(PageSize.A4, g_Page_hMargin, g_Page_hMargin, g_Page_vMargin, g_Page_vMargin);
		try {
			// create a writer that listens to the document

			PdfWriter writer = PdfWriter.getInstance(document, new FileOutputStream(g_Output_file));
			document.open();
			PdfContentByte cb = writer.getDirectContent();

			// set font
			String fontFile = "";
			if (Config.getS(Config.lang).equals(SystemCode.LANG__TC))
				fontFile = "bsmi00lp.ttf";
			else
				fontFile = "gbsn00lp.ttf";

			// This embedded Identity-H font draws the names directly and also sets the font of the
			// back text cell.
			BaseFont bf = BaseFont.createFont(PDFPrintout.getFullFontPath(), BaseFont.IDENTITY_H, BaseFont.EMBEDDED);

			Image card_front_bg = null;
			Image card_back_bg = null;

			// Each background is loaded once, scaled to fit the card box with its aspect ratio
			// kept, then moved to every card's position.
			if (g_Use_front_card_bg) {
				card_front_bg = Image.getInstance(g_Card_front_bg_path);
				card_front_bg.scaleToFit(g_Card_width, g_Card_height);
			}
			if (g_Use_back_card_bg) {
				card_back_bg = Image.getInstance(g_Card_back_bg_path);
				card_back_bg.scaleToFit(g_Card_width, g_Card_height);
			}

			// Test mode outlines every cell with a 1-point border so the layout can be checked;
			// otherwise cells have no border.
			int border_size = PdfPCell.NO_BORDER;
			if (g_Use_test_border)
				border_size = 1;

			int cardOffset = 0;
			int ttl_card = g_Member_info.size();
			// Each pass fills one page; for example 10 members give pages of 4, 4 and 2 cards.
			while (cardOffset < ttl_card) {
				document.newPage();

				int cards_this_page = Math.min(card_per_page, ttl_card - cardOffset);

				// outer table that contain two inner tables
				PdfPTable page_table = new PdfPTable(2);
				page_table.setTotalWidth(new float[] { g_Card_width, g_Card_width });
				page_table.setWidthPercentage(100f);
				page_table.setLockedWidth(true);
				page_table.getDefaultCell().setPadding(0);
				// With card borders on, the default cell keeps its own border, which then wraps
				// each nested card table.
				if (!g_Use_card_border)
					page_table.getDefaultCell().setBorder(border_size);

				PdfPCell card_gap_cell = new PdfPCell();
				card_gap_cell.setFixedHeight(g_Card_gap_height);
				card_gap_cell.setBorder(border_size);

				for (int i = 0; i < cards_this_page; i++) {

					// get member info
					int member_seq = ArrayUtil.getInt("MEMBER_SEQ", cardOffset + i, g_Member_info);
					String member_id = ArrayUtil.getString("MEMBER_ID", cardOffset + i, g_Member_info);
					String name2 = ArrayUtil.getString("NAME2", cardOffset + i, g_Member_info);
					String name1 = ArrayUtil.getString("NAME1", cardOffset + i, g_Member_info);

					// draw front card bg at front left ///

					float front_bg_xpos = g_Page_hMargin;
					// PDF y counts up from the bottom, so slot i=0 sits at vMargin +
					// 3*(height+gap), the top, and i=3 sits at vMargin. The formula uses
					// card_per_page, so a short last page still fills from the top slot.
					float front_bg_ypos = ((card_per_page - (i + 1)) * (g_Card_height + g_Card_gap_height))
							+ g_Page_vMargin;

					if (g_Use_front_card_bg) {
						card_front_bg.setAbsolutePosition(front_bg_xpos, front_bg_ypos);
						document.add(card_front_bg);
					}

					// draw back card bg at front right ///

					float back_bg_xpos = g_Page_hMargin + g_Card_width;
					// The back side sits right next to the front, in the same row.
					float back_bg_ypos = front_bg_ypos; // same as front side

					if (g_Use_back_card_bg) {
						card_back_bg.setAbsolutePosition(back_bg_xpos, back_bg_ypos);
						document.add(card_back_bg);
					}

					// write text at front left ///

					float name1_xpos = front_bg_xpos + g_Front_name1_in_card_hAlign;
					float name1_ypos = front_bg_ypos + g_Front_name1_in_card_vAlign;

					cb.beginText();
					cb.setFontAndSize(bf, g_Front_name1_font_size);
					cb.setCharacterSpacing(g_Front_name1_char_spacing);
					cb.setWordSpacing(g_Front_name1_word_spacing);

					cb.showTextAligned(Element.ALIGN_CENTER, name1, name1_xpos, name1_ypos, 0);

					// Spacing is reset to 0 after each name so it does not carry into later text
					// drawn on the same content.
					cb.setCharacterSpacing(0);
					cb.setWordSpacing(0);
					cb.moveTextWithLeading(72, 0);
					cb.endText();

					float name2_xpos = front_bg_xpos + g_Front_name2_in_card_hAlign;
					float name2_ypos = front_bg_ypos + g_Front_name2_in_card_vAlign;

					cb.beginText();
					cb.setFontAndSize(bf, g_Front_name2_font_size);
					cb.setCharacterSpacing(g_Front_name2_char_spacing);
					cb.setWordSpacing(g_Front_name2_word_spacing);

					cb.showTextAligned(Element.ALIGN_CENTER, name2, name2_xpos, name2_ypos, 0);

					cb.setCharacterSpacing(0);
					cb.setWordSpacing(0);
					cb.endText();

					// live photo at front left ///

					boolean show_photo = false;

					// The photo is looked up by member_seq and drawn only if the file exists; a
					// SecurityException is logged and the photo is skipped.
					String photo_location = "image/member_photo/" + member_seq + ".jpg";
					try {
						File photoFile = new File(photo_location);
						if (photoFile.exists())
							show_photo = true;
					} catch (SecurityException e) {
						Tools.writeError(e.toString());
					}

					if (show_photo) {
						Image photo = Image.getInstance(photo_location);
						// scaleAbsolute stretches the photo to exactly the set size, unlike the
						// backgrounds, which keep their aspect ratio.
						photo.scaleAbsolute(g_Photo_width, g_Photo_height);

						float photo_xpos = front_bg_xpos + g_Photo_in_card_hAlign;
						float photo_ypos = front_bg_ypos + g_Photo_in_card_vAlign;
						photo.setAbsolutePosition(photo_xpos, photo_ypos);

						document.add(photo);
					}

					// layout front left (table) ///

					PdfPTable card_front_table = new PdfPTable(1);
					card_front_table.setTotalWidth(new float[] { g_Card_width });
					card_front_table.setLockedWidth(true);

					// row 0 ---
					// empty
					PdfPCell front_empty = new PdfPCell();
					front_empty.setFixedHeight(g_Front_empty_cell_height);
					front_empty.setBorder(border_size);

					// row 1 ---
					// name 1
					PdfPCell name1_cell = new PdfPCell(new Phrase(""));
					name1_cell.setPadding(0);
					name1_cell.setFixedHeight(g_Front_name1_cell_height);
					name1_cell.setVerticalAlignment(Element.ALIGN_MIDDLE);
					name1_cell.setHorizontalAlignment(Element.ALIGN_CENTER);
					name1_cell.setBorder(border_size);

					// row 2 ---
					// name 2
					PdfPCell name2_cell = new PdfPCell(new Phrase(""));
					name2_cell.setPadding(0);
					name2_cell.setFixedHeight(g_Front_name2_cell_height);
					name2_cell.setVerticalAlignment(Element.ALIGN_MIDDLE);
					name2_cell.setHorizontalAlignment(Element.ALIGN_CENTER);
					name2_cell.setPaddingRight(g_Front_name2_padding);
					name2_cell.setPaddingLeft(g_Front_name2_padding);
					name2_cell.setBorder(border_size);

					// row 3 ---
					// barcode
					Barcode39 code = new Barcode39();
					// Lowercase letters are written as '+' followed by the capital, the full-ASCII
					// notation of Code 39; for example "ab1" becomes "+A+B1".
					code.setCode(member_id.replaceAll("([a-z])", "+$1").toUpperCase());

					code.setX(g_Barcode_width);
					code.setN(g_Barcode_multiplier);
					code.setBarHeight(g_Barcode_height);
					// Size 0 and a null font leave no text under the bars; the ID is printed in
					// the next row instead.
					code.setSize(0);
					code.setFont(null);

					PdfPCell code_image = new PdfPCell(code.createImageWithBarcode(cb, null, null));
					code_image.setFixedHeight(g_Front_barcode_cell_height);
					code_image.setPadding(0);
					code_image.setVerticalAlignment(Element.ALIGN_BOTTOM);
					code_image.setPaddingRight(g_Front_barcode_right_padding);
					code_image.setHorizontalAlignment(Element.ALIGN_CENTER);
					code_image.setBorder(border_size);

					// row 4 ---
					// barcode text of member ID
					String print_member_id = "";
					if (!member_id.equals("")) {
						print_member_id = member_id;
					}

					PdfPCell code_text = new PdfPCell(new Phrase(print_member_id,
							FontFactory.getFont(FontFactory.HELVETICA, g_Front_member_id_font_size)));
					code_text.setFixedHeight(g_Front_member_id_cell_height);
					code_text.setVerticalAlignment(Element.ALIGN_TOP);
					code_text.setPadding(0);
					code_text.setPaddingRight(g_Front_member_id_right_padding);
					code_text.setHorizontalAlignment(Element.ALIGN_CENTER);
					code_text.setBorder(border_size);

					// add row to front table
					card_front_table.addCell(front_empty);
					card_front_table.addCell(name1_cell);
					card_front_table.addCell(name2_cell);
					card_front_table.addCell(code_image);
					card_front_table.addCell(code_text);

					// layout back right (table) ///

					PdfPTable card_back_table = new PdfPTable(1);
					card_back_table.setTotalWidth(new float[] { g_Card_width });
					card_back_table.setLockedWidth(true);

					// row 0 ---
					// empty
					PdfPCell back_empty = new PdfPCell();
					back_empty.setFixedHeight(g_Back_empty_cell_height);
					back_empty.setBorder(border_size);

					// row 1 ---
					// text
					PdfPCell back_text = new PdfPCell(
							new Phrase("", new Font(bf, g_Back_text_font_size)));
					back_text.setFixedHeight(g_Back_text_cell_height);
					back_text.setVerticalAlignment(Element.ALIGN_MIDDLE);
					back_text.setPadding(g_Back_text_left_padding);
					back_text.setBorder(border_size);

					// add row to back table
					card_back_table.addCell(back_empty);
					card_back_table.addCell(back_text);

					// add column to outer table
					page_table.addCell(card_front_table);
					page_table.addCell(card_back_table);

					// A gap row follows every slot except the fourth; because the test uses
					// card_per_page, a short page also ends with a gap row.
					if (i != card_per_page - 1) {
						page_table.addCell(card_gap_cell);
						page_table.addCell(card_gap_cell);
					}

				} // finish current cards_this_page

				cardOffset += cards_this_page;

				// The finished page table is added once all of the page's cards are in it, so it
				// flows from the top margin.
				document.add(page_table);

			} // next page

		} // try to generate pdf
		catch (DocumentException docEx) {
			Tools.writeError(docEx.getMessage());
			document.close();
			return false;
		} catch (IOException ioEx) {
			Tools.writeError(ioEx.getMessage());
			document.close();
			return false;
		}

		// The document is closed here once all pages have been written.
		document.close();

		try {
			// "cmd.exe /c" with the quoted path asks Windows to open the PDF in its default
			// program. The two-second sleep just pauses, and any failure is logged.
			Runtime.getRuntime().exec("cmd.exe /c \"" + g_Output_file + "\"");
			Thread.sleep(2000);
		} catch (Exception e) {
			Tools.writeError(e);
		}

		// The return value is true once the file has been written, even if the viewer did not start.
		return true;
	}
}
