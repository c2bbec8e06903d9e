package org.beldatec.common.html;

public class Hidden extends HtmlObject {
	
	private String gName;
	private String gValue;
	
	public Hidden( String name, String value ) {
		gName = name;
		gValue = value;
	}
	
	public Hidden( String name, int value ) {
		this( name, String.valueOf( value ) );
	}
	
	public String toHtml() {
		return "<input type=\"hidden\" name=\""+gName+"\" value=\""+escapeAttr( gValue )+"\">";
	}
	
	private static String escapeAttr( String s ) {
		return String.valueOf( s ).replace( "&", "&amp;" ).replace( "\"", "&quot;" )
			.replace( "'", "&#39;" ).replace( "<", "&lt;" ).replace( ">", "&gt;" );
	}
}
