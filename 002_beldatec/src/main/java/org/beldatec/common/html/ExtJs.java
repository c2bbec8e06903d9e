/*
 * Collects script fragments, such as those from ExtDateTextBox, and toHtml wraps everything
 * collected so far in one Ext.onReady callback.
 */
package org.beldatec.common.html;

public class ExtJs extends HtmlObject {
	
	String gScript = "";
	
	public ExtJs() {
	}
	
	public void addScript( String s ) {
		gScript += s;
	}
	
	public String toHtml() {
		return "<script type=\"text/javascript\">"
			+ "Ext.BLANK_IMAGE_URL='../image/transparent.gif';"
			+ "Ext.onReady(function(){"
			+ gScript
			+ "});"
			+ "</script>";
	}
}
