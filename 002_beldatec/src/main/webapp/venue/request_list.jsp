<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8"
%><%@ page import="org.beldatec.common.*, org.beldatec.common.html.*, org.beldatec.venue.*"
%><%
String module = MenuItem.MODULE__VENUE;
MainMenu.MenuNode login_node = MenuItem.VENUE__LOGIN;
MainMenu.MenuNode cur_node = MenuItem.VENUE__REQUEST_LIST;
%><%@ include file="/WEB-INF/jspf/header.jspf" %>
<h3>Venue Status</h3>
<form method="post" action="<%= MainMenu.DISPATCHER_URL %>">
<%= new Hidden("op", "venue.VenueModuleAction.request_list.read").toHtml() %>
<%
SelectMenu venue = new SelectMenu("rl_venue_seq", Venue.getVenueNames(), "name", "venue_seq", msbean.getSData("rl_venue_seq"));
venue.setNilItem("All", "-1");
%>
Venue <%= venue.toHtml() %>
From <%= new TextBox("rl_start_date", msbean.getSData("rl_start_date"), 90, 10).toHtml() %>
To <%= new TextBox("rl_end_date", msbean.getSData("rl_end_date"), 90, 10).toHtml() %> (dd/mm/yyyy)
<%= new Button("Search", "this.form.submit()").toHtml() %>
</form>
<%
RecordList r = VenueRequest.search(msbean.getIData("rl_venue_seq"), msbean.getTData("rl_start_date"), msbean.getTData("rl_end_date"), -1, false);
HtmlTable t = new HtmlTable(new int[]{90, 100, 150, 150, 120, 60, 120, 80});
t.addHeaderCell(0, 0, "Date");
t.addHeaderCell(1, 0, "Time");
t.addHeaderCell(2, 0, "Venue");
t.addHeaderCell(3, 0, "Group");
t.addHeaderCell(4, 0, "Usage");
t.addHeaderCell(5, 0, "Users#");
t.addHeaderCell(6, 0, "Applicant");
t.addHeaderCell(7, 0, "Status");
for (int i = 0; i < r.size(); i++) {
	t.addLCell(0, i + 1, TimeUtil.getStringByDate(r.getT("date", i)) + " " + TimeUtil.getWeekByDate(r.getT("date", i)));
	t.addLCell(1, i + 1, r.getS("start_time", i) + " - " + r.getS("end_time", i));
	t.addLCell(2, i + 1, esc(r.getS("venue_name", i)));
	t.addLCell(3, i + 1, esc(r.getS("member_group_name", i)));
	t.addLCell(4, i + 1, esc(r.getS("purpose", i)));
	t.addRCell(5, i + 1, String.valueOf(r.getI("user_num", i)));
	t.addLCell(6, i + 1, esc(r.getS("display_name", i)));
	t.addLCell(7, i + 1, esc(r.getS("status", i)));
}
if (r.isEmpty())
	t.addLCell(0, 1, 8, 1, "No reservation in this period.");
out.print(t.toHtml());
%>
<%@ include file="/WEB-INF/jspf/footer.jspf" %>
