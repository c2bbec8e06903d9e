<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8"
%><%@ page import="org.beldatec.common.*, org.beldatec.common.html.*, org.beldatec.venue.*"
%><%
String module = MenuItem.MODULE__VENUE;
MainMenu.MenuNode login_node = MenuItem.VENUE__LOGIN;
MainMenu.MenuNode cur_node = MenuItem.VENUE__REQUEST_RECORD;
%><%@ include file="/WEB-INF/jspf/header.jspf" %>
<h3>My Reservations</h3>
<form method="post" action="<%= MainMenu.DISPATCHER_URL %>">
<%= new Hidden("op", "venue.VenueModuleAction.request_record.read").toHtml() %>
<%
SelectMenu venue = new SelectMenu("rr_venue_seq", Venue.getVenueNames(), "name", "venue_seq", msbean.getSData("rr_venue_seq"));
venue.setNilItem("All", "-1");
%>
Venue <%= venue.toHtml() %>
From <%= new TextBox("rr_start_date", msbean.getSData("rr_start_date"), 90, 10).toHtml() %>
To <%= new TextBox("rr_end_date", msbean.getSData("rr_end_date"), 90, 10).toHtml() %> (dd/mm/yyyy)
<%= new Button("Search", "this.form.submit()").toHtml() %>
</form>
<form method="post" name="rr" action="<%= MainMenu.DISPATCHER_URL %>">
<%= new Hidden("op", "").toHtml() %>
<%= new Hidden("rr_op_vr_seq", "").toHtml() %>
<%
RecordList r = VenueRequest.search(msbean.getIData("rr_venue_seq"), msbean.getTData("rr_start_date"), msbean.getTData("rr_end_date"), msbean.getMember_seq(), true);
HtmlTable t = new HtmlTable(new int[]{90, 100, 150, 150, 120, 60, 80, 250});
t.addHeaderCell(0, 0, "Date");
t.addHeaderCell(1, 0, "Time");
t.addHeaderCell(2, 0, "Venue");
t.addHeaderCell(3, 0, "Group");
t.addHeaderCell(4, 0, "Usage");
t.addHeaderCell(5, 0, "Users#");
t.addHeaderCell(6, 0, "Status");
t.addHeaderCell(7, 0, "");
for (int i = 0; i < r.size(); i++) {
	int seq = r.getI("venue_request_seq", i);
	String status = r.getS("status_code", i);
	String ops = new Button("Read", "rowOp('readRequest'," + seq + ")").toHtml()
			+ new Button("Copy", "rowOp('copyRequest'," + seq + ")").toHtml();
	// only a pending or confirmed request can be changed
	if (status.equals(VenueRequest.STATUS__WA) || status.equals(VenueRequest.STATUS__AP))
		ops += new Button("Update", "rowOp('updateRequest'," + seq + ")").toHtml()
				+ new Button("Cancel", "if(confirm('Cancel this reservation?'))rowOp('cancelRequest'," + seq + ")").toHtml();
	t.addLCell(0, i + 1, TimeUtil.getStringByDate(r.getT("date", i)) + " " + TimeUtil.getWeekByDate(r.getT("date", i)));
	t.addLCell(1, i + 1, r.getS("start_time", i) + " - " + r.getS("end_time", i));
	t.addLCell(2, i + 1, esc(r.getS("venue_name", i)));
	t.addLCell(3, i + 1, esc(r.getS("member_group_name", i)));
	t.addLCell(4, i + 1, esc(r.getS("purpose", i)));
	t.addRCell(5, i + 1, String.valueOf(r.getI("user_num", i)));
	t.addLCell(6, i + 1, esc(r.getS("status", i)));
	t.addLCell(7, i + 1, ops);
}
if (r.isEmpty())
	t.addLCell(0, 1, 8, 1, "No reservation in this period.");
out.print(t.toHtml());
%>
</form>
<script type="text/javascript">
function rowOp(op, seq) {
	document.rr.op.value = 'venue.VenueModuleAction.request_record.' + op;
	document.rr.rr_op_vr_seq.value = seq;
	document.rr.submit();
}
</script>
<%@ include file="/WEB-INF/jspf/footer.jspf" %>
