/*
 * Renders a ten-character text input whose name and id are both the given name, followed by a
 * button whose id is that name plus _calB.
 */
package org.beldatec.common.html;

public class DateTextBox extends HtmlObject {
	
	private String gName;
	private String gValue;
	
	public DateTextBox( String name, String value ) {
		gName = name;
		gValue = value;
	}
	public String toHtml() {
		return "<input type=\"text\" name=\""+gName+"\" id=\""+gName+"\" value=\""+escapeAttr( gValue )+"\" size=10 maxlength=10>"
		+"<input type=\"button\" id=\""+gName+"_calB"+"\" value=\"...\">";
	}
}
