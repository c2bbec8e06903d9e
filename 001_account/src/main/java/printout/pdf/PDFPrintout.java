/*
 * Wraps an iText document that writes a PDF to a file. The constructor picks the page size,
 * converts millimetre margins to points, attaches a writer and opens the document. Tables are then
 * added with addTable, and genFile closes the document to finish the file. getFullFontPath
 * separately resolves a font file from configuration.
 */
package printout.pdf;

import com.lowagie.text.Document;
import com.lowagie.text.DocumentException;
import com.lowagie.text.PageSize;
import com.lowagie.text.Paragraph;
import com.lowagie.text.Rectangle;
import com.lowagie.text.pdf.BaseFont;
import com.lowagie.text.pdf.PdfPTable;
import com.lowagie.text.pdf.PdfWriter;

import java.io.FileOutputStream;
import java.io.IOException;

import system.Config;
import system.Constants;
import system.SystemCode;

import util.Tools;

public class PDFPrintout{
  /**
   * Points per millimetre (72 per inch divided by 25.4), so a 10 mm margin becomes 28.346 pt.
   */
  public static final float MM2PT = 2.8346f; //mm tranfer to pt
  public static final int INCH2PT = 72;
  public static final int SYS_IMG_RESOLUTION = 72;
  private Document g_Document = null;
  private BaseFont g_Font = null;

  public static String A4 = "A4";
  public static String A4L = "A4L";
  public static String A4H = "A4H";

  public PDFPrintout( String page_size, int margin_left,int margin_right,int margin_top,int margin_bottom, String output_path)   {

    Rectangle r = null;
    if (page_size.equals(A4)) {
      r = PageSize.A4;
    } else if (page_size.equals(A4L)) {
      r = PageSize.A4.rotate();
    } else if (page_size.equals(A4H)) {
      // A4H uses a landscape A5 page, which is half an A4 sheet.
      r = PageSize.A5.rotate();
    } else {
      // Any unrecognised size falls back to portrait A4.
      r = PageSize.A4;
    }
    g_Document = new Document(r,margin_left*MM2PT,margin_right*MM2PT,margin_top*MM2PT,margin_bottom*MM2PT);
    try{
      PdfWriter.getInstance(g_Document, new FileOutputStream(output_path) );
      g_Font = BaseFont.createFont("MHei-Medium" , "UniCNS-UCS2-H", false);
    } catch(DocumentException e) {
      Tools.writeError(e.getMessage());
    } catch(IOException e) {
      Tools.writeError(e.getMessage());
    }

    // The document is opened here even if the writer or font setup failed and was only logged.
    g_Document.open();

  }

  public void genFile(){

    // Closing the document flushes the output, so call this only after all tables are added.
    g_Document.close();
  }


  public void addTable(PdfPTable table) {
    try{
      g_Document.add(table);
    } catch(DocumentException e) {}
  }


  public static String getFullFontPath() {
    // A configured font path wins, with the font index appended after a comma when one is set.
    // Otherwise a bundled font is chosen by language: the bsmi file for SystemCode.LANG__TC and
    // the gbsn file for every other language.
    if (!Constants.FONT_PATH.equals("")) {
      String idx = Constants.FONT_INDEX;
      if (idx.equals("")) {
        return Constants.FONT_PATH;
      } else {
        return Constants.FONT_PATH + "," + idx;
      }
    } else {
      if (Config.getS(Config.lang).equals(SystemCode.LANG__TC)) {
        return "webtool/font/bsmi00lp.ttf";
      } else {
        return "webtool/font/gbsn00lp.ttf";
      }
    }
  }
}
