package org.beldatec.common.printout.pdf;

import com.lowagie.text.DocumentException;
import com.lowagie.text.pdf.PdfPTable;

import org.beldatec.common.Tools;

/**
 * Fills a PdfPTable strictly in reading order. Any skipped positions are padded with empty default
 * cells.
 */
public class PDFTable{
  private PdfPTable g_Table=null;
  private int g_ColNum=0;

  // cell data pos in table form left-to-right, top-down (start from 0,0) : row*g_ColNum+ col
  private int g_CurCellPos=-1;

  public PDFTable(int[] widths) {
    g_ColNum= widths.length;
    float[] pt_widths= new float[widths.length];
    for(int i=0; i<widths.length; i++) {
      // Column widths are given in mm and converted to points. The total width is then locked to
      // their sum.
      pt_widths[i]= (widths[i])* PDFPrintout.MM2PT;
    }
    g_Table = new PdfPTable(pt_widths.length);
    try {
      g_Table.setTotalWidth(pt_widths);
    } catch (DocumentException e) {
      Tools.writeError(e.getMessage());
    }
    g_Table.setLockedWidth(true);
  }

  public void addCell(String data, int col, int row, int colspan, int rowspan) {
    // check invalid col or row position
    int pos= row*g_ColNum+col;
    // Cells can only move forward. A position at or before the last one is logged and dropped.
    if(pos<=g_CurCellPos) {
      Tools.writeError("PDFTable:added Cell in older position");
      return;
    }
    // full previously default cell space then add new cell
    for(int i=0; i<pos-g_CurCellPos-1; i++)
      g_Table.addCell(""); // use default format

    g_CurCellPos=pos; //update g_CurCellPos
     // default format
    g_Table.addCell(data);
  }

  public void addCell(PdfPTable table, int col, int row, int colspan, int rowspan) {
    // check invalid col or row position
    int pos= row*g_ColNum+col;
    if(pos<=g_CurCellPos) {
      Tools.writeError("PDFTable:added Cell in older position");
      return;
    }
    // full previously default cell space then add new cell
    for(int i=0; i<pos-g_CurCellPos-1; i++)
      g_Table.addCell(""); // use default format

    g_CurCellPos=pos; //update g_CurCellPos

    g_Table.addCell(table);
  }

  public PdfPTable getPdfPTable() {
    // fill the last row of data if incomplete
    for(int i=0; i<(g_ColNum-((g_CurCellPos+1)%g_ColNum))%g_ColNum;i++) {
      g_Table.addCell("");
    }
    return g_Table;
  }
}
