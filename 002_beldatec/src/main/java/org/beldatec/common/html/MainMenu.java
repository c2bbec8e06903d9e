package org.beldatec.common.html;

/**
 * The menu of a module: one small POST form per listed node, each posting the node's op to the
 * ActionDispatcher. Nodes with an empty name are pages without a menu entry.
 */
public class MainMenu extends HtmlObject {
	
	/** the dispatcher, one path segment below the context root, as seen from a module's page */
	public static final String DISPATCHER_URL = "../controller/ActionDispatcher";
	
	public static class MenuNode {
		private String gName;
		private String gPage;
		private String gOp;
		
		public MenuNode( String name, String page, String op ) {
			gName = name;
			gPage = page;
			gOp = op;
		}
		
		public String getName() {
			return gName;
		}
		
		public String getPage() {
			return gPage;
		}
		
		public String getOp() {
			return gOp;
		}
	}
	
	private MenuNode[] gNodes;
	private MenuNode gCurrent;
	
	public MainMenu( MenuNode[] nodes, MenuNode current ) {
		gNodes = nodes;
		gCurrent = current;
	}
	
	public String toHtml() {
		StringBuffer s = new StringBuffer();
		s.append( "<div class=\"MainMenu\""+getAttributes()+">" );
		// A null array gives an empty div.
		for ( int i = 0; gNodes != null && i < gNodes.length; i++ ) {
			if ( gNodes[ i ].getName().equals( "" ) )
				continue;
			// Inline forms keep the buttons on one line. The space after each form separates them.
			s.append( "<form method=\"post\" action=\""+DISPATCHER_URL+"\" style=\"display:inline\">" );
			// The dispatcher reads the op field to pick the action.
			s.append( new Hidden( "op", gNodes[ i ].getOp() ).toHtml() );
			// The current node is matched by identity, so it must be the same MenuNode object from
			// the array, not an equal one.
			s.append( "<input type=\"submit\" class=\""+( gNodes[ i ] == gCurrent ? "MenuCurrent" : "Menu" )
					+"\" value=\""+gNodes[ i ].getName()+"\">" );
			s.append( "</form> " );
		}
		s.append( "</div>" );
		return s.toString();
	}
}
