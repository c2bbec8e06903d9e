/*
 * Renders a link whose href is the attribute-escaped value and whose text is the name passed
 * through Lang.set.
 */
package org.beldatec.common.html;

import system.Lang;

public class Hyperlink extends HtmlObject {
	
	private String gName;
	private String gValue;
	
	public Hyperlink( String name, String value ) {
		gName = name;
		gValue = value;
	}
	
	public String toHtml() {
		return "<a href=\""+escapeAttr( gValue )+"\">"+Lang.set( gName )+"</a>";
	}
}
