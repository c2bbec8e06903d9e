/*
 * Renders an input of type button: the label is the value passed through Lang.set, the tooltip
 * becomes a title attribute only when it is not empty, and the click action goes into onclick.
 */
package org.beldatec.common.html;

import system.Lang;

public class Button extends HtmlObject {
	
	private String gName;
	private String gValue;
	private String gClickAction;
	
	public Button( String value, String clickAction ) {
		this( "", value, clickAction );
	}
	
	public Button( String name, String value, String clickAction ) {
		gName = name;
		gValue = Lang.set( value );
		gClickAction = clickAction;
	}
	
	public String toHtml() {
		return "<input type=\"button\" class=\"Button\" name=\"\" value=\""+Lang.set( gValue )+"\""
		+ (getTooltip().equals( "" ) ? "" : " title=\""+Lang.set( getTooltip() )+"\"")
		+ " onclick=\""+gClickAction+"\""+getAttributes()+">";
	}
}
