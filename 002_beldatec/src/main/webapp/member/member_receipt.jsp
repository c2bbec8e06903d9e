<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8"
%><%@ page import="org.beldatec.common.*, org.beldatec.common.html.*, org.beldatec.member.*, org.beldatec.account.Receipt, util.Arith"
%><%
String module = MenuItem.MODULE__MEMBER;
MainMenu.MenuNode login_node = MenuItem.MEMBER__LOGIN;
MainMenu.MenuNode cur_node = MenuItem.MEMBER__RECEIPT;
%><%@ include file="/WEB-INF/jspf/header.jspf" %>
<h3>Receipt</h3>
<form method="post" action="<%= MainMenu.DISPATCHER_URL %>">
<%= new Hidden("op", "member.MemberModuleAction.receipt.read").toHtml() %>
<%
SelectMenu type = new SelectMenu("rc_type", SelectMenu.buildItemsByMap(Receipt.TYPE_MAP), "name", "code", msbean.getSData("rc_type"));
type.setNilItem("All", "");
SelectMenu sub_type = new SelectMenu("rc_sub_type", Member.getActiveReceiptSubTypes(), "name", "code", msbean.getSData("rc_sub_type"));
sub_type.setNilItem("All", "");
%>
Type <%= type.toHtml() %> <%= sub_type.toHtml() %>
From <%= new TextBox("rc_start_date", msbean.getSData("rc_start_date"), 90, 10).toHtml() %>
To <%= new TextBox("rc_end_date", msbean.getSData("rc_end_date"), 90, 10).toHtml() %> (dd/mm/yyyy)
<%= new Button("Search", "this.form.submit()").toHtml() %>
</form>
<%
RecordList r = Member.getReceipts(msbean.getMember_seq(), msbean.getSData("rc_type"), msbean.getSData("rc_sub_type"),
		msbean.getTData("rc_start_date"), msbean.getTData("rc_end_date"));
HtmlTable t = new HtmlTable(new int[]{100, 100, 100, 150, 100, 250, 100});
t.setIsDataTable(true);
t.addHeaderCell(0, 0, "Date");
t.addHeaderCell(1, 0, "Receipt ID");
t.addHeaderCell(2, 0, "Type");
t.addHeaderCell(3, 0, "Sub Type");
t.addHeaderCell(4, 0, "Target Date");
t.addHeaderCell(5, 0, "Remark");
t.addHeaderCell(6, 0, "Amount");
for (int i = 0; i < r.size(); i++) {
	t.addLCell(0, i + 1, TimeUtil.getStringByDate(r.getT("date", i)));
	t.addLCell(1, i + 1, esc(r.getS("id", i)));
	t.addLCell(2, i + 1, esc(r.getS("type", i)));
	t.addLCell(3, i + 1, esc(r.getS("sub_type", i)));
	t.addLCell(4, i + 1, TimeUtil.getMonthYearByDate(r.getT("target_date", i)));
	t.addLCell(5, i + 1, esc(r.getS("note", i)));
	t.addRCell(6, i + 1, Arith.formatAmount(r.getD("amount", i)));
}
t.addRCell(5, r.size() + 1, "Total");
t.addRCell(6, r.size() + 1, Arith.formatAmount(r.getColumnSum("amount")));
out.print(t.toHtml());
%>
<%@ include file="/WEB-INF/jspf/footer.jspf" %>
