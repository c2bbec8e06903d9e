/*
 * Base for the HTML components: each subclass builds its markup in toHtml(), and this class holds
 * the extra attributes and tooltip that subclasses can splice in.
 */
package org.beldatec.common.html;

import java.io.IOException;
import java.io.Writer;

import org.beldatec.common.Tools;

public abstract class HtmlObject {
	
	private StringBuffer gAttributes = new StringBuffer();
	private String gTooltip = "";
	
	public abstract String toHtml();
	
	/**
	 * Any exception from rendering or writing goes to Tools.writeError and is not passed to the
	 * caller.
	 */
	public void toHtml( Writer out ) throws IOException {
		try {
			out.write( toHtml() );
		}
		catch ( Exception e ) {
			Tools.writeError( e );
		}
	}
	
	public void addAttribute( String attribute ) {
		// The leading space lets getAttributes() be appended straight after another attribute;
		// "disabled" is stored as " disabled".
		gAttributes.append( " "+attribute );
	}
	
	public String getAttributes() {
		return gAttributes.toString();
	}
	
	public void setTooltip( String tooltip ) {
		gTooltip = tooltip;
	}
	
	public String getTooltip() {
		return gTooltip;
	}
	
	protected static String escapeAttr( String s ) {
		// & is replaced first so the entities added later are not escaped a second time.
		return String.valueOf( s ).replace( "&", "&amp;" ).replace( "\"", "&quot;" )
			.replace( "'", "&#39;" ).replace( "<", "&lt;" ).replace( ">", "&gt;" );
	}
}
