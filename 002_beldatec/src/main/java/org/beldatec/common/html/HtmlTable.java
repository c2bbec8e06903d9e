/*
 * Lays out content on a grid of fixed-width columns and renders it as an HTML table. addCell
 * stores each row as a map keyed by the column number as text, holding either a DataSet with the
 * content, spans and td attributes, or a SpannedCell for a slot covered by another cell's span.
 * toHtml walks each row over the columns of the width array and writes one td per DataSet, a
 * filler td per empty slot and nothing for covered slots. The add helpers pick the alignment and
 * font wrapping, and addTitleCell also turns off the data background.
 */
package org.beldatec.common.html;

import java.math.BigDecimal;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.HashMap;

import util.ArrayUtil;
import system.Lang;
import org.beldatec.common.TimeUtil;

public class HtmlTable extends HtmlObject {
	
	private final int MAX_WIDTH = 950;
	private final String DEFAULT_LFORMAT = "align=left valign=top";
	private final String DEFAULT_CFORMAT = "align=center valign=top";
	private final String DEFAULT_RFORMAT = "align=right valign=top";
	/**
	 * Read only in toHtml and applies to the whole table: while it is true every filled cell gets
	 * the light background, and one title cell clears it for all cells whatever the call order.
	 */
	private boolean g_IsDataTable = true;
	/**
	 * Pixel width per column; its length fixes how many columns toHtml renders, so cells stored at
	 * higher column numbers are not output.
	 */
	private int[] g_Widths;
	private ArrayList g_DataSets;
	
	public HtmlTable( int[] widths ) {
		g_Widths = widths;
		g_DataSets = new ArrayList();
	}
	
	public void setIsDataTable( boolean s ) {
		g_IsDataTable = s;
	}
	
	public void addTitleCell( int col, int row, Object data ) {
		addCell( col, row, 1, 1, data, DEFAULT_LFORMAT
				, "<font size=5 color=#8899A0><b><i>", "</i></b></font>" );
		g_IsDataTable = false;
	}

	public void addDescCell( int col, int row, String data ) {
		addCell( col, row, 1, 1, Lang.set( data ), DEFAULT_RFORMAT
				, "<font color=#696969>", "</font>" );
	}

	public void addHeaderCell( int col, int row, String data ) {
		addCell( col, row, 1, 1, Lang.set( data ), DEFAULT_CFORMAT
				, "<font color=#696969><b>", "</b></font>" );
	}

	public void addLCell( int col, int row, Object data ) {
		addCell( col, row, 1, 1, data, DEFAULT_LFORMAT, "", "" );
	}
	
	public void addCCell( int col, int row, Object data ) {
		addCell( col, row, 1, 1, data, DEFAULT_CFORMAT, "", "" );
	}
	
	public void addRCell( int col, int row, Object data ) {
		addCell( col, row, 1, 1, data, DEFAULT_RFORMAT, "", "" );
	}
	
	public void addLCell( int col, int row, int colspan, int rowspan, Object data ) {
		addCell( col, row, colspan, rowspan, data, DEFAULT_LFORMAT, "", "" );
	}
	
	public void addRCell( int col, int row, int colspan, int rowspan, Object data ) {
		addCell( col, row, colspan, rowspan, data, DEFAULT_RFORMAT, "", "" );
	}
	
	public void addCell( int col, int row, Object data, String cellformat,
			String dataformat_begin, String dataformat_end ) {
		addCell( col, row, 1, 1, data, cellformat, dataformat_begin, dataformat_end );
	}
	
	public void addCell( int col, int row, int colspan, int rowspan, Object obj_data, String cellformat,
			String dataformat_begin, String dataformat_end ) {
		
		// Last row and column covered: col 1, row 0, colspan 2, rowspan 2 gives col_spanned_to 2
		// and row_spanned_to 1.
		int row_spanned_to = row + rowspan - 1;
		int col_spanned_to = col + colspan - 1;
		
		HtmlObject data;
		// Strings, Integers, BigDecimals and Timestamps become a Label with the format wrappers
		// around their text; any other object is cast to HtmlObject and used without the wrappers.
		if ( obj_data instanceof String )
			data = new Label( dataformat_begin+(String)obj_data+dataformat_end );
		else if ( obj_data instanceof Integer )
			data = new Label( dataformat_begin+String.valueOf( obj_data )+dataformat_end );
		else if ( obj_data instanceof BigDecimal )
			data = new Label( dataformat_begin+String.valueOf( obj_data )+dataformat_end );
		else if ( obj_data instanceof Timestamp )
			data = new Label( dataformat_begin+TimeUtil.getStringByDate( (Timestamp)obj_data )+dataformat_end );
		else
			data = (HtmlObject)obj_data;
		
		// Pads the row list with empty maps up to the last covered row so the get calls below find
		// every row; with a rowspan of 1 or more this includes row itself.
		if ( row_spanned_to >= g_DataSets.size() )
			for ( int i = g_DataSets.size(); i <= row_spanned_to; i++ )
				g_DataSets.add( new HashMap() );
		
		HashMap h = (HashMap)g_DataSets.get( row );
		// A put on an occupied position replaces what was there.
		h.put( String.valueOf( col ), new DataSet( data, colspan, rowspan, cellformat ) );
		g_DataSets.set( row, h );
		
		// Marks the rest of the block as covered; in the example above, row 0 key 2 and row 1 keys
		// 1 and 2 get a SpannedCell.
		for ( int i = col + 1; i <= col_spanned_to; i++ )
			h.put( String.valueOf( i ), new SpannedCell() );
		for ( int i = row + 1; i <= row_spanned_to; i++ ) {
			HashMap h1 = (HashMap)g_DataSets.get( i );
			h1.put( String.valueOf( col ), new SpannedCell() );
			for ( int j = col + 1; j <= col_spanned_to; j++ )
				h1.put( String.valueOf( j ), new SpannedCell() );
		}
	}
	
	public String toHtml() {
		
		StringBuffer output = new StringBuffer();
		output.append( "\n<table width=100% border=0 cellspacing=2 cellpadding=4>" );
		for ( int row = 0; row < g_DataSets.size(); row++ ) {
			
			StringBuffer tr_html = new StringBuffer();
			for ( int col = 0; col < g_Widths.length; col++ ) {
				Object obj = ArrayUtil.getObject( String.valueOf( col ), row, g_DataSets );
				if ( !( obj instanceof SpannedCell ) ) {
					if ( obj != null ) {
						DataSet ds = (DataSet) ArrayUtil.getObject( String.valueOf( col ), row, g_DataSets );
						String cell_html = ds.getData().toHtml();
						// Content that renders as an empty string is shown as a non-breaking
						// space.
						cell_html = cell_html.equals( "" ) ? "&nbsp;" : cell_html;
						
						// The width is the sum of the spanned columns: widths {100,200,300} with
						// colspan 2 at column 1 give 500.
						int spannedWidth = 0;
						for ( int i = 0; i < ds.getColspan(); i++ )
							spannedWidth += g_Widths[ col + i ];
						
						tr_html.append( "\n<td class=\"HtmlTableRow\" width=" ).append( spannedWidth );
						tr_html.append( " " ).append( ds.getCellFormat() );
						tr_html.append( g_IsDataTable ? " bgcolor=#EDF2F6" : "" );
						tr_html.append( ds.getColspan() > 1 ? " colspan="+ds.getColspan() : "" );
						tr_html.append( ds.getRowspan() > 1 ? " rowspan="+ds.getRowspan() : "" );
						tr_html.append( ">\n" );
						tr_html.append( cell_html );
						tr_html.append( "\n</td>" );
					}
					else {
						// A slot with no entry still gets a td of its column width, which keeps
						// later columns aligned.
						tr_html.append( "\n<td width=" ).append( g_Widths[ col ] );
						tr_html.append( " " ).append( DEFAULT_LFORMAT );
						tr_html.append( ">" );
						tr_html.append( "&nbsp;" );
						tr_html.append( "\n</td>" );
					}
				}
			}
			
			String tr = tr_html.toString();
			// A row whose slots are all covered yields no td, so its tr is left out.
			if ( !tr.equals( "" ) ) {
				output.append( "\n<tr>\n" );
				output.append( tr );
				output.append( "\n</tr>" );
			}
		}
		output.append( "\n</table>" );
		
		return output.toString();
	}


	class SpannedCell {
	}
	
	/**
	 * One cell's content, its spans and the attribute text placed in its td.
	 */
	class DataSet {
		private HtmlObject g_Data = null;
		private int g_Colspan = 1;
		private int g_Rowspan = 1;
		private String g_CellFormat = "";
		
		public HtmlObject getData()     { return g_Data; }
		public int getColspan()         { return g_Colspan; }
		public int getRowspan()         { return g_Rowspan; }
		public String getCellFormat()   { return g_CellFormat; }
		
		public DataSet ( HtmlObject data, int colspan, int rowspan, String cellformat ) {
			g_Data = data;
			g_Colspan = colspan;
			g_Rowspan = rowspan;
			g_CellFormat = cellformat;
		}
	}
	
}
