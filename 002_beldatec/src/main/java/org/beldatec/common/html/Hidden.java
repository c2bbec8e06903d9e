/*
 * Renders a hidden input with an attribute-escaped value; the int constructor first turns the
 * number into decimal text, so 42 becomes "42".
 */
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
}
