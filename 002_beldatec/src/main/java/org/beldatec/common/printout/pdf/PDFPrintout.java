/*
 * Writes a PDF file through iText. The constructor picks the page, converts millimetre margins to
 * points, binds a writer to the output path and opens the document, so tables can be added at once
 * with addTable; genFile then closes the document to finish the file. getFullFontPath separately
 * resolves a font file from configuration and language.
 */
package org.beldatec.common.printout.pdf;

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

import org.beldatec.common.Config;
import org.beldatec.common.Constants;
import org.beldatec.common.SystemCode;
import org.beldatec.common.Tools;

public class PDFPrintout {
  /**
   * 72 points per inch divided by 25.4 mm per inch, so a 10 mm margin becomes 28.346 pt.
   */
  public static final float MM2PT= 2.8346f;// 1mm = 2.8346f
  public static final int INCH2PT= 72; //1 inch = 72PT
  public static final int SYS_IMG_RESOLUTION= 72;
  public static String A4="A4";
  public static String A4L="A4L";// landscape
  public static String A4H="A4H";// landscape half

  private Document g_Document=null;
  private BaseFont g_Font= null;

  public PDFPrintout(String page_size, int margin_left, int margin_right, int margin_top, int margin_bottom, String output_path) {
    Rectangle r= null;
    // Unknown codes fall back to portrait A4, and A4H is A5 turned landscape.
    if(page_size.equals(A4)) r= PageSize.A4;
    else if(page_size.equals(A4L)) r= PageSize.A4.rotate();
    else if(page_size.equals(A4H)) r= PageSize.A5.rotate();
    else r= PageSize.A4;

    g_Document= new Document(r,
          margin_left*MM2PT, margin_right*MM2PT,
          margin_top*MM2PT, margin_bottom*MM2PT);
    try {
      PdfWriter.getInstance(g_Document, new FileOutputStream(output_path));
      g_Font = BaseFont.createFont("MHei-Medium"
          ,"UniCNS-UCS2-H"
          ,BaseFont.NOT_EMBEDDED);
    } catch (DocumentException e) {
      Tools.writeError(e.getMessage());
    } catch (IOException e) {
      Tools.writeError(e.getMessage());
    }
    // The document is opened even when the writer or font failed, with the error only logged.
    g_Document.open();
  }

  public void genFile() {
    g_Document.close();
  }

  public void addTable(PdfPTable table) {
    try {
      g_Document.add(table);
    } catch (DocumentException e) {
    }
  }

  public static String getFullFontPath() {
    // An explicit font path wins, with ",index" appended when FONT_INDEX is set (e.g. path.ttc and
    // 1 give path.ttc,1); otherwise the language setting picks a file in the default folder.
    if (!Constants.FONT_PATH.equals("")) {
      String idx= Constants.FONT_INDEX;
      if(idx.equals("")) 
        return Constants.FONT_PATH;
      else
        return Constants.FONT_PATH+ ","+ idx;
    }
    if (Config.getS(Config.lang).equals(SystemCode.LANG__TC))
      return Constants.DEFAULT_FONT_PATH+ "bsmi00lp.ttf";
    else
      return Constants.DEFAULT_FONT_PATH+ "gbsn00lp.ttf";
  }
}
