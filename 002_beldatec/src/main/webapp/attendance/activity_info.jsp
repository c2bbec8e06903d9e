<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8"
%><%@ page import="org.beldatec.common.*, org.beldatec.common.html.*, org.beldatec.attendance.Attendance"
%><%
String module = MenuItem.MODULE__ATTENDANCE;
MainMenu.MenuNode login_node = MenuItem.ATTENDANCE__LOGIN;
MainMenu.MenuNode cur_node = MenuItem.ATTENDANCE__ACTIVITY_INFO;
%><%@ include file="/WEB-INF/jspf/header.jspf" %>
<h3>Activity Information</h3>
<%
int activity_seq = msbean.getIData("activity_seq");
RecordList atv = Attendance.getActivity(activity_seq);
if (atv.isEmpty()) {
%><p>No activity chosen. <%= new Hyperlink("Choose an activity", "activity_select.jsp").toHtml() %></p><%
} else {
	RecordList cnt = Attendance.getAttendanceCount(activity_seq);
	HtmlTable t = new HtmlTable(new int[]{150, 400});
	String[][] rows = {
		{"Type", esc(atv.getS("type_name", 0))},
		{"Name", esc(atv.getS("name", 0))},
		{"Lecturer", esc(atv.getS("lecturer", 0))},
		{"Date", TimeUtil.getStringByDate(atv.getT("date", 0))},
		{"Time", TimeUtil.getStringByTime(atv.getT("start_time", 0))+" - "+TimeUtil.getStringByTime(atv.getT("end_time", 0))},
		{"Late after", TimeUtil.getStringByTime(atv.getT("late_time", 0))},
		{"Recording", TimeUtil.getStringByDateTime(atv.getT("start_record_time", 0))+" - "+TimeUtil.getStringByDateTime(atv.getT("end_record_time", 0))},
		{"Venue", esc(atv.getS("venue", 0))},
		{"Remark", esc(atv.getS("remark", 0))},
		{"Attendance", cnt.getI("total", 0)+" (late "+cnt.getI("late", 0)+")"}
	};
	for (int i = 0; i < rows.length; i++) {
		t.addDescCell(0, i, rows[i][0]);
		t.addLCell(1, i, rows[i][1]);
	}
	out.print(t.toHtml());

	RecordList mg = Attendance.getMemberGroups(activity_seq);
	HtmlTable g = new HtmlTable(new int[]{300, 150});
	g.setIsDataTable(true);
	g.addHeaderCell(0, 0, "Member Group");
	g.addHeaderCell(1, 0, "Head Count");
	for (int i = 0; i < mg.size(); i++) {
		g.addLCell(0, i + 1, esc(mg.getS("name", i)));
		g.addRCell(1, i + 1, mg.getInteger("headcount", i));
	}
	out.print(g.toHtml());
}
%>
<p><%= new Hyperlink("Change activity", "activity_select.jsp").toHtml() %></p>
<%@ include file="/WEB-INF/jspf/footer.jspf" %>
