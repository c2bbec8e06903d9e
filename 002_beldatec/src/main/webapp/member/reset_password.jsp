<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8"
%><%@ page import="org.beldatec.common.html.*"
%><%@ include file="/WEB-INF/jspf/esc.jspf"
%><%
String reset_login_id = request.getParameter("reset_login_id");
String reset_email = request.getParameter("reset_email");
String reset_msg = request.getParameter("reset_msg");
%><!DOCTYPE html>
<html>
<head>
<meta http-equiv="Content-Type" content="text/html; charset=UTF-8">
<title>Reset Password</title>
<link rel="stylesheet" type="text/css" href="../css/style.css">
</head>
<body>
<h3>Reset Password</h3>
<p>Enter your login ID and your email; a new password will be mailed to you.</p>
<% if ("login_id".equals(reset_msg)) { %><p class="LV_invalid">The login ID is not found.</p><% } %>
<% if ("email".equals(reset_msg)) { %><p class="LV_invalid">The email does not match the member's email.</p><% } %>
<form method="post" action="<%= MainMenu.DISPATCHER_URL %>">
<%= new Hidden("op", "member.MemberModuleAction.reset_password").toHtml() %>
<%
HtmlTable t = new HtmlTable(new int[]{150, 650});
t.addDescCell(0, 0, "Login ID");
t.addLCell(1, 0, new TextBox("reset_login_id", reset_login_id == null ? "" : reset_login_id, 200, 20));
t.addDescCell(0, 1, "Email");
t.addLCell(1, 1, new TextBox("reset_email", reset_email == null ? "" : reset_email, 300, 100));
out.print(t.toHtml());
%>
<input type="submit" class="Button" value="Reset">
</form>
<p><%= new Hyperlink("Login", "login.jsp").toHtml() %></p>
</body>
</html>
