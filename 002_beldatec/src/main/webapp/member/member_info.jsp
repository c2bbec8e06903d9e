<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8"
%><%@ page import="org.beldatec.common.*, org.beldatec.common.html.*, org.beldatec.member.*"
%><%
String module = MenuItem.MODULE__MEMBER;
MainMenu.MenuNode login_node = MenuItem.MEMBER__LOGIN;
MainMenu.MenuNode cur_node = MenuItem.MEMBER__INFO;
%><%@ include file="/WEB-INF/jspf/header.jspf" %>
<h3>Personal</h3>
<%
Member m = new Member(msbean.getMember_seq());
HtmlTable info = new HtmlTable(new int[]{150, 250, 150, 250});
info.addDescCell(0, 0, "Member ID");      info.addLCell(1, 0, esc(m.getMember_id()));
info.addDescCell(2, 0, "Official Name");  info.addLCell(3, 0, esc(m.getOfficial_name()));
info.addDescCell(0, 1, "Name 1");         info.addLCell(1, 1, esc(m.getName1()));
info.addDescCell(2, 1, "Name 2");         info.addLCell(3, 1, esc(m.getName2()));
info.addDescCell(0, 2, "Gender");         info.addLCell(1, 2, esc(SystemCode.getGender(m.getGender())));
info.addDescCell(2, 2, "Date of Birth");  info.addLCell(3, 2, TimeUtil.getStringByDate(m.getDob()));
info.addDescCell(0, 3, "HKID");           info.addLCell(1, 3, esc(m.getHkid()));
info.addDescCell(2, 3, "Marital Status"); info.addLCell(3, 3, esc(SystemCode.getMartial_status(m.getMarital_status())));
info.addDescCell(0, 4, "Tel 1");          info.addLCell(1, 4, esc(m.getTel1()));
info.addDescCell(2, 4, "Tel 2");          info.addLCell(3, 4, esc(m.getTel2()));
info.addDescCell(0, 5, "Address");        info.addLCell(1, 5, 3, 1, esc(m.getAddress()));
info.addDescCell(0, 6, "Career");         info.addLCell(1, 6, esc(m.getCareer()));
info.addDescCell(2, 6, "Education");      info.addLCell(3, 6, esc(m.getEducation()));
info.addDescCell(0, 7, "Hobby");          info.addLCell(1, 7, esc(m.getHobby()));
info.addDescCell(2, 7, "Baptist Date");   info.addLCell(3, 7, TimeUtil.getStringByDate(m.getBaptist_date()));
info.addDescCell(0, 8, "Church Join Date"); info.addLCell(1, 8, 3, 1, TimeUtil.getStringByDate(m.getChurch_join_date()));
out.print(info.toHtml());
%>
<h3>Login and Receipt</h3>
<% if ("login_id".equals(request.getParameter("err"))) { %><p class="LV_invalid">The login ID is used by another member or not allowed.</p><% } %>
<form method="post" action="<%= MainMenu.DISPATCHER_URL %>">
<%= new Hidden("op", "member.MemberModuleAction.info.update").toHtml() %>
<%
HtmlTable t = new HtmlTable(new int[]{150, 650});
t.addDescCell(0, 0, "Login ID");
t.addLCell(1, 0, new TextBox("login_id", msbean.getSData("login_id"), 200, Constants.MAX_MEMBER_LOGIN_ID_LENGTH));
t.addDescCell(0, 1, "Email");
t.addLCell(1, 1, new TextBox("email", msbean.getSData("email"), 300, 100));
t.addDescCell(0, 2, "Receipt");
SelectMenu receipt_type = new SelectMenu("receipt_type", SelectMenu.buildItemsByMap(Member.RECEIPT_TYPE_MAP), "name", "code", msbean.getSData("receipt_type"));
receipt_type.setNilItemEnable(false);
t.addLCell(1, 2, receipt_type);
out.print(t.toHtml());
%>
<%= new Button("Update", "this.form.submit()").toHtml() %>
</form>
<%@ include file="/WEB-INF/jspf/footer.jspf" %>
