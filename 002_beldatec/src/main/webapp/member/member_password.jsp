<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8"
%><%@ page import="org.beldatec.common.*, org.beldatec.common.html.*"
%><%
String module = MenuItem.MODULE__MEMBER;
MainMenu.MenuNode login_node = MenuItem.MEMBER__LOGIN;
MainMenu.MenuNode cur_node = MenuItem.MEMBER__PASSWORD;
%><%@ include file="/WEB-INF/jspf/header.jspf" %>
<h3>Password</h3>
<form method="post" action="<%= MainMenu.DISPATCHER_URL %>">
<%= new Hidden("op", "member.MemberModuleAction.password.update").toHtml() %>
<%
HtmlTable t = new HtmlTable(new int[]{150, 650});
t.addDescCell(0, 0, "New Password");
t.addLCell(1, 0, "<input type=\"password\" class=\"TextBox\" name=\"password\" id=\"password\" style=\"width:200px;\">");
t.addDescCell(0, 1, "Confirm Password");
t.addLCell(1, 1, "<input type=\"password\" class=\"TextBox\" id=\"password2\" style=\"width:200px;\">");
out.print(t.toHtml());
%>
<span id="pwd_msg" class="LV_invalid"></span><br>
<%= new Button("Update", "if (this.form.password.value == '' || this.form.password.value != document.getElementById('password2').value) document.getElementById('pwd_msg').innerHTML = 'The two passwords are empty or differ.'; else this.form.submit();").toHtml() %>
</form>
<%@ include file="/WEB-INF/jspf/footer.jspf" %>
