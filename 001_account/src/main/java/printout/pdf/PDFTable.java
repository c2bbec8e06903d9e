package printout.pdf;

import com.lowagie.text.DocumentException;
import com.lowagie.text.pdf.PdfPTable;

import util.Tools;

/**
 * Cells must be added in row-major order; gaps are filled with blank cells because the table
 * places cells sequentially.
 */
public class PDFTable{

  private PdfPTable g_Table = null;
  private  int g_ColNum=0;
  private int g_CurCellPos = -1;

  public PDFTable(int[] widths){
    g_ColNum = widths.length;
    float[] pt_widths = new float[widths.length];
    for (int i=0;i<widths.length;i++){
      pt_widths[i] = widths[i]*PDFPrintout.MM2PT;
    }

    g_Table = new PdfPTable(pt_widths.length);
    try{
      g_Table.setTotalWidth(pt_widths);
    } catch(DocumentException e) {
      Tools.writeError(e.getMessage());
    }
    g_Table.setLockedWidth(true);

  }

  //add cell to current cell position
  public void addCell(String data,int col, int row,int colspan,int rowspan){
    // Linear cell position; e.g. with 4 columns, row 2 col 1 is position 9. colspan and rowspan
    // are not used.
    int pos = row*g_ColNum + col;
    // Positions up to the current one cannot be reached any more, so the cell is dropped and an
    // error logged.
    if (pos<=g_CurCellPos){
      Tools.writeError("PDFTable:added Cell in older position");
      return;
    }
    //fill up cell with blank cell on current cell to new pos
    for (int i=0;i<pos-g_CurCellPos-1;i++){
      g_Table.addCell("");
    }
    g_CurCellPos = pos;
    // The first add at position 0 inserts no filler; each later add inserts pos-g_CurCellPos-1
    // blanks.
    g_Table.addCell(data);
  }

  //add cell to current cell position
  public void addCell(PdfPTable table,int col, int row,int colspan,int rowspan){
    int pos = row*g_ColNum + col;
    if (pos<=g_CurCellPos){
      Tools.writeError("PDFTable:added Cell in older position");
      return;
    }
    //fill up cell with blank cell on current cell to new pos
    for (int i=0;i<pos-g_CurCellPos-1;i++){
      g_Table.addCell("");
    }
    g_CurCellPos = pos;
    g_Table.addCell(table);
  }

  /**
   * Pads the last row with blanks so it is complete; e.g. 4 columns and last position 5 adds 2
   * cells, and a full row adds none.
   */
  public PdfPTable getPdfPTable(){
    //fill up the blank cell for row which cell less than col
    for (int i=0;i<(g_ColNum-(g_CurCellPos+1)%g_ColNum)%g_ColNum;i++){
      g_Table.addCell("");
    }

    return g_Table;
  }
}
