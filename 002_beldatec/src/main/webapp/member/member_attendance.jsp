<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8"
%><%@ page import="org.beldatec.common.*, org.beldatec.common.html.*, org.beldatec.member.*"
%><%
String module = MenuItem.MODULE__MEMBER;
MainMenu.MenuNode login_node = MenuItem.MEMBER__LOGIN;
MainMenu.MenuNode cur_node = MenuItem.MEMBER__ATTENDANCE;
%><%@ include file="/WEB-INF/jspf/header.jspf" %>
<h3>Attendance</h3>
<form method="post" action="<%= MainMenu.DISPATCHER_URL %>">
<%= new Hidden("op", "member.MemberModuleAction.attendance.read").toHtml() %>
<%
SelectMenu year = new SelectMenu("atv_year", Member.getActiveActivityYears(), "name", "year", msbean.getSData("atv_year"));
year.setNilItem("All", "");
SelectMenu type = new SelectMenu("atv_type", Member.getActiveActivities(), "name", "code", msbean.getSData("atv_type"));
type.setNilItem("All", "");
%>
Year <%= year.toHtml() %> Activity <%= type.toHtml() %>
<%= new Button("Search", "this.form.submit()").toHtml() %>
</form>
<%
RecordList r = Member.getAttendance(msbean.getMember_seq(), msbean.getSData("atv_year"), msbean.getSData("atv_type"));
HtmlTable t = new HtmlTable(new int[]{120, 150, 300, 100, 150});
t.setIsDataTable(true);
t.addHeaderCell(0, 0, "Date");
t.addHeaderCell(1, 0, "Activity");
t.addHeaderCell(2, 0, "Name");
t.addHeaderCell(3, 0, "Start Time");
t.addHeaderCell(4, 0, "In Time");
for (int i = 0; i < r.size(); i++) {
	t.addLCell(0, i + 1, TimeUtil.getStringByDate(r.getT("date", i)));
	t.addLCell(1, i + 1, esc(r.getS("activity_type", i)));
	t.addLCell(2, i + 1, esc(r.getS("name", i)));
	t.addLCell(3, i + 1, TimeUtil.getStringByTime(r.getT("start_time", i)));
	t.addLCell(4, i + 1, r.getT("in_time", i) == null ? "Absent" : TimeUtil.getStringByDateTime(r.getT("in_time", i)));
}
out.print(t.toHtml());
%>
<%@ include file="/WEB-INF/jspf/footer.jspf" %>
