<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8"
%><%@ page import="org.beldatec.common.*, org.beldatec.common.html.*, org.beldatec.attendance.Attendance"
%><%
String module = MenuItem.MODULE__ATTENDANCE;
MainMenu.MenuNode login_node = MenuItem.ATTENDANCE__LOGIN;
MainMenu.MenuNode cur_node = MenuItem.ATTENDANCE__ACTIVITY_SELECT;
%><%@ include file="/WEB-INF/jspf/header.jspf" %>
<h3>Choose an Activity</h3>
<%
RecordList r = Attendance.getActivities();
if (r.isEmpty()) {
%><p>No confirmed activity is open for taking attendance now.</p><%
} else {
	SelectMenu atv = new SelectMenu("activity_seq", r, "name", "activity_seq", msbean.getIData("activity_seq"));
	atv.setNilItemEnable(false);
%>
<form method="post" action="<%= MainMenu.DISPATCHER_URL %>">
<%= new Hidden("op", "attendance.AttendanceModuleAction.activity.select").toHtml() %>
Activity <%= atv.toHtml() %>
<input type="submit" class="Button" value="Select">
</form>
<% } %>
<%@ include file="/WEB-INF/jspf/footer.jspf" %>
