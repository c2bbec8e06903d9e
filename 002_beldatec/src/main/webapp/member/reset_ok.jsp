<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8"
%><%@ page import="org.beldatec.common.html.*"
%><%@ include file="/WEB-INF/jspf/esc.jspf"
%><!DOCTYPE html>
<html>
<head>
<meta http-equiv="Content-Type" content="text/html; charset=UTF-8">
<title>Reset Password</title>
<link rel="stylesheet" type="text/css" href="../css/style.css">
</head>
<body>
<h3>Reset Password</h3>
<p class="Msg">A new password is sent to <%= esc(request.getParameter("reset_email")) %>.</p>
<p><%= new Hyperlink("Login", "login.jsp").toHtml() %></p>
</body>
</html>
