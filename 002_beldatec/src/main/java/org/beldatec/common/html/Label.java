package org.beldatec.common.html;

/** Text that already holds its html, shown as is. */
public class Label extends HtmlObject {
	
	private String gText;
	
	public Label( String text ) {
		gText = text;
	}
	
	public String toHtml() {
		// The text is returned unchanged, and no attributes are added.
		return gText;
	}
}
