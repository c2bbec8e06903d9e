/*
 * Renders a label and an empty placeholder div, and hands the JavaScript that builds an Ext date
 * field to a shared ExtJs collector. toHtml must run before the ExtJs object renders, or the
 * field's script is missing from the page. The minimum date, maximum date and select action are
 * read only inside toScript, so their setters must be called before toHtml.
 */
package org.beldatec.common.html;

import java.sql.Timestamp;

import system.Lang;
import org.beldatec.common.TimeUtil;

public class ExtDateTextBox extends HtmlObject {
	
	private String gName;
	private String gValue;
	private String gLabel;
	private ExtJs gExtJs;
	
	private Timestamp gMinDate = null;
	private Timestamp gMaxDate = null;
	private String gOnChangeAction = "";
	
	public ExtDateTextBox( String name, String value, String label, ExtJs extjs ) {
		gName = name;
		gValue = value;
		gLabel = label;
		gExtJs = extjs;
	}
	
	public void setMinDate( Timestamp t ) {
		gMinDate = t;
	}
	
	public void setMaxDate( Timestamp t ) {
		gMaxDate = t;
	}
	
	public void setOnChangeAction( String s ) {
		gOnChangeAction = s;
	}
	
	public String toHtml() {
		// Each call appends the script again.
		gExtJs.addScript( toScript() );
		String output = "<div style='float: left'>"+Lang.set( gLabel )+"</div>";
		// The id is the name plus DIV, which matches the renderTo target written by toScript.
		output += "<div id=\""+gName+"DIV\"></div>";
		return output;
	}
	
	public String toScript() {
		String minDate = "";
		String maxDate = "";
		String listener = "";
		// Each optional setting carries its own leading comma, so the object literal stays well
		// formed whether it is present or not.
		if ( gMinDate != null )
			minDate += ",minValue:(new Date("+TimeUtil.getPart( gMinDate, 1 )+","+TimeUtil.getPart( gMinDate, 2 )+","+TimeUtil.getPart( gMinDate, 5 )+")).clearTime()";
		if ( gMaxDate != null )
			maxDate += ",maxValue:(new Date("+TimeUtil.getPart( gMaxDate, 1 )+","+TimeUtil.getPart( gMaxDate, 2 )+","+TimeUtil.getPart( gMaxDate, 5 )+")).clearTime()";
		if ( !gOnChangeAction.equals( "" ) )
			listener = ",listeners: "+"{'select':{fn:function(field,date){"+gOnChangeAction+";}}}";
		
		return "var "+gName+"=new Ext.form.DateField({"
			+" renderTo:'"+gName+"DIV'"
			+",format:'d/m/Y'"
			+",value:'"+escapeJs( gValue )+"'"
			+",name:'"+gName+"'"
			+minDate
			+maxDate
			+",editable:false"
			+listener
			+(getAttributes().equals( "" ) ? "" : getAttributes())
			+"});";
	}
	
	private static String escapeJs( String s ) {
		// String.valueOf turns null into the text null.
		String in = String.valueOf( s );
		StringBuffer out = new StringBuffer();
		for ( int i = 0; i < in.length(); i++ ) {
			char c = in.charAt( i );
			if ( c == '\\' || c == '\'' || c == '"' || c == '<' || c == '>' || c == '&' || c < 0x20 ) {
				String hex = Integer.toHexString( c );
				out.append( "\\u" );
				for ( int j = hex.length(); j < 4; j++ )
					out.append( '0' );
				out.append( hex );
			}
			else
				out.append( c );
		}
		return out.toString();
	}
}
