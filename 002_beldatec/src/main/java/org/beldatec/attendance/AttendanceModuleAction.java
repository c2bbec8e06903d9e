/*
 * Handles the attendance module's web requests, dispatching on op and passing session data to
 * Attendance for takes, deletions and head-count changes. Request parameters are merged into a
 * MemberSessionBean taken from the session, or a new one, before any op runs. Login must pass both
 * the password check and the activityModify privilege before the bean goes into a new session.
 * Every branch sets g_Redirect_url to the page to show next.
 */
package org.beldatec.attendance;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import org.beldatec.common.MenuItem;
import org.beldatec.common.TimeUtil;
import org.beldatec.common.User;
import org.beldatec.controller.ActionBase;
import org.beldatec.member.Member;
import org.beldatec.member.MemberSessionBean;

public class AttendanceModuleAction extends ActionBase {
	@Override
	public void process(HttpServletRequest request,String op) {
		HttpSession session =request.getSession(true);		
		
		MemberSessionBean msbean=(MemberSessionBean) session.getAttribute(MemberSessionBean.BEAN_NAME);
		if (msbean==null){
			msbean=new MemberSessionBean();
		}
		// Request parameters are merged into the bean first, so every op below reads its input
		// through getIData/getSData.
		msbean.setData(request);
	
		if (op.equals("login")){
			if (Member.isPasswordValid(msbean.getSData("login_id"),msbean.getSData("password"))){
				msbean.initLogin();
				
				if (User.hasPrivilege(msbean.getMember_seq(),"activityModify")){
					// The pre-login session is dropped and a fresh one is created, and the
					// logged-in bean is stored only in the new session.
					session.invalidate();
					session = request.getSession(true);
					msbean.setModule(MenuItem.MODULE__ATTENDANCE);
					initData(msbean,request);
					session.setAttribute(MemberSessionBean.BEAN_NAME,msbean);
					g_Redirect_url = MenuItem.ATTENDANCE__ACTIVITY_SELECT.getPage();			
				}else{
					// A failed privilege or password check returns to the login page with the
					// entered login_id kept in the URL.
					g_Redirect_url = MenuItem.ATTENDANCE__LOGIN.getPage() + "?login_id=" + msbean.getSData("login_id");
				}
			}else{
				g_Redirect_url = MenuItem.ATTENDANCE__LOGIN.getPage() + "?login_id=" + msbean.getSData("login_id");
			}
		}else if (op.equals("activity.select")){
			g_Redirect_url = MenuItem.ATTENDANCE__TAKE.getPage();
		}else if (op.equals("activity_info.read")){
			g_Redirect_url = MenuItem.ATTENDANCE__ACTIVITY_INFO.getPage();
		}else if (op.equals("take.load")){
			msbean.setData("sys_msg","");
			msbean.setData("overlay_msg","");
			msbean.setData("insert_status","");
			g_Redirect_url = MenuItem.ATTENDANCE__TAKE.getPage();
		}else if (op.equals("take.insert")){
			String sys_msg = Attendance.insert(msbean.getIData("activity_seq"),msbean.getSData("insert_member_id"),msbean.getSData("sys_time"));
			String insert_status = "false";
			String overlay_msg="";
			// Attendance.insert prefixes "OK" only on success; anything else is a warning that is
			// shown as it is in the overlay.
			if (sys_msg.startsWith("OK")){
				insert_status = "true";
				sys_msg = sys_msg.replaceAll("OK","");
				// insert takes the ID in any case or a login ID; the message matches the stored member ID
				overlay_msg = Attendance.getInOutMessage(msbean.getIData("activity_seq"),new Member(Member.getMember_seq(msbean.getSData("insert_member_id"))).getMember_id());
			}else{
				overlay_msg = sys_msg;
			}
			msbean.setData("insert_status",insert_status);
			msbean.setData("sys_msg",sys_msg);
			msbean.setData("overlay_msg",overlay_msg);
			
			g_Redirect_url = MenuItem.ATTENDANCE__TAKE.getPage();
		}else if (op.equals("take.delete")){
			
			msbean.setData("sys_msg","");
			msbean.setData("insert_status","");
			msbean.getIData("attendance_list");
			Attendance.delete(msbean.getIData("attendance_list"));
			g_Redirect_url = MenuItem.ATTENDANCE__TAKE.getPage();
			
		}else if (op.equals("take.addHeadCount")){
			msbean.setData("sys_msg","");
			msbean.setData("insert_status","");
			int hc_mg_seq = msbean.getIData("hc_mg_seq");
			// The head-count value is read from a field named after the chosen group, e.g.
			// headcount7 for group 7.
			int hc =msbean.getIData("headcount"+hc_mg_seq);
			Attendance.modifyHeadCount(msbean.getIData("activity_seq"),hc_mg_seq,hc);
			g_Redirect_url = MenuItem.ATTENDANCE__TAKE.getPage();
		}else if (op.equals("take.deleteHeadCount")){
			msbean.setData("sys_msg","");
			msbean.setData("insert_status","");
			int hc_mg_seq = msbean.getIData("hc_mg_seq");
			int hc =msbean.getIData("headcount"+hc_mg_seq);
			// The count is negated so modifyHeadCount uses its guarded update and cannot drop the
			// stored count below zero.
			Attendance.modifyHeadCount(msbean.getIData("activity_seq"),hc_mg_seq,-hc);
			g_Redirect_url = MenuItem.ATTENDANCE__TAKE.getPage();
		}else if (op.equals("search.load")){
			g_Redirect_url = MenuItem.ATTENDANCE__SEARCH.getPage();
		}else if (op.equals("search.take")){
			Attendance.insert(msbean.getIData("activity_seq"),
					          msbean.getSData("s_member_id"),
					          String.valueOf(TimeUtil.getCurrentTimestampFromDB().getTime()));
			g_Redirect_url = MenuItem.ATTENDANCE__SEARCH.getPage();
		}
	}
		
	public void initData(MemberSessionBean msbean,HttpServletRequest request){
		// Clears earlier bean data before reloading the request, so nothing from a previous login
		// carries over.
		msbean.clearData();
		msbean.setData(request);
	}
	
}
