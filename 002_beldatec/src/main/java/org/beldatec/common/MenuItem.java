/*
 * Defines the navigation nodes for the member, attendance and venue modules. Each node is built
 * from a label, a page path and an action key, and the labelled nodes are grouped into per-module
 * menus that getMenuByModule returns by module name. Nodes with an empty label and action, such as
 * the login and message pages, are defined but left out of the menu arrays. Every node is a static
 * field, so Lang.set runs on the labels once, when the class is first initialized.
 */
package org.beldatec.common;

import org.beldatec.common.html.MainMenu;
import system.Lang;

public class MenuItem {
    // Member 
    public static MainMenu.MenuNode MEMBER__LOGIN = new MainMenu.MenuNode("","../member/login.jsp","");
    /**
     * Each action key starts with the module's folder name and names the same page as the path, as
     * info.read does for member_info.jsp.
     */
    public static MainMenu.MenuNode MEMBER__INFO = new MainMenu.MenuNode(Lang.set("Personal"),"../member/member_info.jsp","member.MemberModuleAction.info.read");
    public static MainMenu.MenuNode MEMBER__ATTENDANCE = new MainMenu.MenuNode(Lang.set("Attendance"),"../member/member_attendance.jsp","member.MemberModuleAction.attendance.read");
    public static MainMenu.MenuNode MEMBER__RECEIPT = new MainMenu.MenuNode(Lang.set("Receipt"),"../member/member_receipt.jsp","member.MemberModuleAction.receipt.read");
    public static MainMenu.MenuNode MEMBER__PASSWORD = new MainMenu.MenuNode(Lang.set("Password"),"../member/member_password.jsp","member.MemberModuleAction.password.read");
    public static MainMenu.MenuNode MEMBER__UPDATE_MSG = new MainMenu.MenuNode("","../member/update_msg.jsp","");
    public static MainMenu.MenuNode MEMBER__RESET_PASSWORD = new MainMenu.MenuNode("","../member/reset_password.jsp","");
    public static MainMenu.MenuNode MEMBER__RESET_OK = new MainMenu.MenuNode("","../member/reset_ok.jsp","");               
    public static MainMenu.MenuNode[] MENU__MEMBER ={ 
    	MEMBER__INFO,
    	MEMBER__ATTENDANCE,
    	MEMBER__RECEIPT,
    	MEMBER__PASSWORD    	    	
    };       
    
    // Attendance
    public static MainMenu.MenuNode ATTENDANCE__LOGIN = new MainMenu.MenuNode("","../attendance/login.jsp","");
    public static MainMenu.MenuNode ATTENDANCE__ACTIVITY_SELECT = new MainMenu.MenuNode("","../attendance/activity_select.jsp","");
    public static MainMenu.MenuNode ATTENDANCE__ACTIVITY_INFO = new MainMenu.MenuNode(Lang.set("Information"),"../attendance/activity_info.jsp","attendance.AttendanceModuleAction.activity_info.read");
    public static MainMenu.MenuNode ATTENDANCE__TAKE = new MainMenu.MenuNode(Lang.set("Take"),"../attendance/take.jsp","attendance.AttendanceModuleAction.take.load");
    public static MainMenu.MenuNode ATTENDANCE__SEARCH = new MainMenu.MenuNode(Lang.set("Search"),"../attendance/search.jsp","attendance.AttendanceModuleAction.search.load");    
    public static MainMenu.MenuNode[] MENU__ATTENDANCE ={ 
    	ATTENDANCE__ACTIVITY_INFO,
    	ATTENDANCE__TAKE,
    	ATTENDANCE__SEARCH    	    	
    };
    
    // Venue
    public static MainMenu.MenuNode VENUE__LOGIN = new MainMenu.MenuNode("","../venue/login.jsp","");
    public static MainMenu.MenuNode VENUE__REQUEST_LIST = new MainMenu.MenuNode(Lang.set("Venue Status"),"../venue/request_list.jsp","venue.VenueModuleAction.request_list.read");
    public static MainMenu.MenuNode VENUE__REQUEST = new MainMenu.MenuNode(Lang.set("Request"),"../venue/request.jsp","venue.VenueModuleAction.request.init");
    public static MainMenu.MenuNode VENUE__REQUEST_RECORD = new MainMenu.MenuNode(Lang.set("Records"),"../venue/request_record.jsp","venue.VenueModuleAction.request_record.read");
    public static MainMenu.MenuNode VENUE__UPDATE_MSG = new MainMenu.MenuNode("","../venue/update_msg.jsp","");
    public static MainMenu.MenuNode[] MENU__VENUE ={ 
    	VENUE__REQUEST_LIST,
    	VENUE__REQUEST,  
    	VENUE__REQUEST_RECORD  	    	
    };
    
    // Get Menu by module 
    public static String MODULE__MEMBER = "MEMBER";
    public static String MODULE__ATTENDANCE = "ATTENDANCE";
    public static String MODULE__VENUE = "VENUE";

    /**
     * Returns the shared static array itself, so changing an element changes the menu for every
     * caller. An unknown module gives null, and a null module throws NullPointerException.
     */
    public static MainMenu.MenuNode[] getMenuByModule(String module){
    	if (module.equals(MODULE__MEMBER)){
    		return MENU__MEMBER;
    	}
    	else if (module.equals(MODULE__ATTENDANCE)){
    		return MENU__ATTENDANCE;
    	}
    	else if (module.equals(MODULE__VENUE)){
    		return MENU__VENUE;
    	}
    	return null;
    }
}
