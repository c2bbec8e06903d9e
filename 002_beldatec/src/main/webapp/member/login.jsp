<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8"
%><%@ page import="org.beldatec.common.MenuItem, org.beldatec.common.html.*, org.beldatec.member.MemberSessionBean"
%><%@ include file="/WEB-INF/jspf/esc.jspf"
%><%
// showing the login page ends the last login
session.removeAttribute(MemberSessionBean.BEAN_NAME);
String login_id = request.getParameter("login_id");
%><!DOCTYPE html>
<html>
<head>
<meta http-equiv="Content-Type" content="text/html; charset=UTF-8">
<title>Member Login</title>
<link rel="stylesheet" type="text/css" href="../css/style.css">
</head>
<body>
<h3>Member Login</h3>
<% if (login_id != null) { %><p class="LV_invalid">Login failed: wrong ID or password.</p><% } %>
<form method="post" action="<%= MainMenu.DISPATCHER_URL %>">
<%= new Hidden("op", "member.MemberModuleAction.login").toHtml() %>
<%
HtmlTable t = new HtmlTable(new int[]{150, 300});
t.addDescCell(0, 0, "Member ID / Login ID");
t.addLCell(1, 0, new TextBox("login_id", login_id == null ? "" : login_id, 200, 20));
t.addDescCell(0, 1, "Password");
t.addLCell(1, 1, "<input type=\"password\" class=\"TextBox\" name=\"password\" style=\"width:200px;\">");
out.print(t.toHtml());
%>
<input type="submit" class="Button" value="Login">
</form>
<p><a href="reset_password.jsp">Forgot password?</a></p>
</body>
</html>
