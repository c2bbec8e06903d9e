<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8"
%><%@ page import="org.beldatec.common.*, org.beldatec.common.html.*, org.beldatec.attendance.Attendance"
%><%
String module = MenuItem.MODULE__ATTENDANCE;
MainMenu.MenuNode login_node = MenuItem.ATTENDANCE__LOGIN;
MainMenu.MenuNode cur_node = MenuItem.ATTENDANCE__TAKE;
%><%@ include file="/WEB-INF/jspf/header.jspf" %>
<%
int activity_seq = msbean.getIData("activity_seq");
RecordList atv = Attendance.getActivity(activity_seq);
if (atv.isEmpty()) {
%><p>No activity chosen. <%= new Hyperlink("Choose an activity", "activity_select.jsp").toHtml() %></p><%
} else {
	String act = "attendance.AttendanceModuleAction.";
	RecordList cnt = Attendance.getAttendanceCount(activity_seq);
%>
<h3>Take Attendance: <%= esc(atv.getS("type_name", 0)) %> - <%= esc(atv.getS("name", 0)) %>
 (<%= TimeUtil.getStringByDate(atv.getT("date", 0)) %>)</h3>
<%-- one form; each button sets op (and hc_mg_seq), the page's clock goes in sys_time --%>
<form name="take" method="post" action="<%= MainMenu.DISPATCHER_URL %>"
 onsubmit="this.sys_time.value=new Date().getTime();">
<%= new Hidden("op", act+"take.insert").toHtml() %>
<%= new Hidden("sys_time", "").toHtml() %>
<%= new Hidden("hc_mg_seq", "").toHtml() %>
<%
	if (msbean.getSData("op").endsWith("take.insert") && !msbean.getSData("overlay_msg").equals("")) {
%><div id="overlay_msg" class="<%= msbean.getSData("insert_status").equals("true") ? "Msg" : "LV_invalid" %>"
 style="font-size:20px;font-weight:bold;border:1px solid;padding:8px;margin:6px 0;"><%= esc(msbean.getSData("overlay_msg")).replace("\n", "<br>") %></div><%
	}
	if (!msbean.getSData("sys_msg").equals("") && !msbean.getSData("sys_msg").equals(msbean.getSData("overlay_msg"))) {
%><p id="sys_msg"><%= esc(msbean.getSData("sys_msg")) %></p><%
	}
	TextBox id = new TextBox("insert_member_id", "", 200, 32);
	id.addAttribute("autofocus");
%>
Member ID <%= id.toHtml() %> <input type="submit" class="Button" value="Record">
<p>Attendance: <%= cnt.getI("total", 0) %> (late <%= cnt.getI("late", 0) %>)</p>
<%
	RecordList list = Attendance.getAttendanceList(activity_seq);
	SelectMenu sel = new SelectMenu("attendance_list", list, "list_item", "attendance_seq", "");
	sel.setNilItemEnable(false);
	sel.setSize(Math.max(list.size(), 2));
	sel.addAttribute("style=\"min-width:300px\"");
%>
<div><%= sel.toHtml() %></div>
<%= new Button("Delete", "this.form.op.value='"+act+"take.delete';this.form.submit();").toHtml() %>
<%
	RecordList mg = Attendance.getMemberGroups(activity_seq);
	HtmlTable g = new HtmlTable(new int[]{250, 100, 250});
	g.setIsDataTable(true);
	g.addHeaderCell(0, 0, "Member Group");
	g.addHeaderCell(1, 0, "Head Count");
	g.addHeaderCell(2, 0, "Change");
	for (int i = 0; i < mg.size(); i++) {
		int mg_seq = mg.getI("member_group_seq", i);
		String set = "this.form.hc_mg_seq.value='"+mg_seq+"';this.form.op.value='"+act;
		g.addLCell(0, i + 1, esc(mg.getS("name", i)));
		g.addRCell(1, i + 1, mg.getInteger("headcount", i));
		g.addLCell(2, i + 1, new TextBox("headcount"+mg_seq, "1", 40, 5).toHtml()
			+" "+new Button("Add", set+"take.addHeadCount';this.form.submit();").toHtml()
			+" "+new Button("Remove", set+"take.deleteHeadCount';this.form.submit();").toHtml());
	}
	out.print(g.toHtml());
%>
</form>
<% } %>
<%@ include file="/WEB-INF/jspf/footer.jspf" %>
