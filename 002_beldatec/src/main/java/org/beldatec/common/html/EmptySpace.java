/*
 * Renders a borderless div of the given pixel size; for example, 10 and 5 give
 * width:10px;height:5px.
 */
package org.beldatec.common.html;

public class EmptySpace extends HtmlObject {
	
	private int gWidth;
	private int gHeight;
	
	public EmptySpace( int width, int height ) {
		gWidth = width;
		gHeight = height;
	}
	
	public String toHtml() {
		return "<div style=\"width:"+gWidth+"px;height:"+gHeight+"px;border:0px\"></div>";
	}
}
