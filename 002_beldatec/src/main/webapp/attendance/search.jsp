<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8"
%><%@ page import="org.beldatec.common.*, org.beldatec.common.html.*, org.beldatec.attendance.Attendance"
%><%
String module = MenuItem.MODULE__ATTENDANCE;
MainMenu.MenuNode login_node = MenuItem.ATTENDANCE__LOGIN;
MainMenu.MenuNode cur_node = MenuItem.ATTENDANCE__SEARCH;
%><%@ include file="/WEB-INF/jspf/header.jspf" %>
<h3>Search Members</h3>
<%
int activity_seq = msbean.getIData("activity_seq");
if (Attendance.getActivity(activity_seq).isEmpty()) {
%><p>No activity chosen. <%= new Hyperlink("Choose an activity", "activity_select.jsp").toHtml() %></p><%
} else {
	String act = "attendance.AttendanceModuleAction.";
%>
<form method="post" action="<%= MainMenu.DISPATCHER_URL %>">
<%= new Hidden("op", act+"search.load").toHtml() %>
Name <%= new TextBox("s_name", msbean.getSData("s_name"), 200, 64).toHtml() %>
<input type="submit" class="Button" value="Find">
</form>
<%
	RecordList r = Attendance.getMemberInAllowedGroup(activity_seq, msbean.getSData("s_name"));
	HtmlTable t = new HtmlTable(new int[]{100, 250, 80, 100});
	t.setIsDataTable(true);
	t.addHeaderCell(0, 0, "Member ID");
	t.addHeaderCell(1, 0, "Name");
	t.addHeaderCell(2, 0, "Status");
	t.addHeaderCell(3, 0, "");
	for (int i = 0; i < r.size(); i++) {
		t.addLCell(0, i + 1, esc(r.getS("member_id", i)));
		t.addLCell(1, i + 1, esc(r.getS("display_name", i)));
		t.addCCell(2, i + 1, r.getS("status", i));
		t.addCCell(3, i + 1, "<form method=\"post\" action=\""+MainMenu.DISPATCHER_URL+"\" style=\"margin:0\">"
			+new Hidden("op", act+"search.take").toHtml()
			+new Hidden("s_member_id", r.getS("member_id", i)).toHtml()
			+"<input type=\"submit\" class=\"Button\" value=\"Take\"></form>");
	}
	out.print(t.toHtml());
	if (r.isEmpty()) { %><p>No member found.</p><% }
}
%>
<%@ include file="/WEB-INF/jspf/footer.jspf" %>
