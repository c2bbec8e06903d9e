<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8"
%><%@ page import="org.beldatec.common.*, org.beldatec.common.html.*"
%><%
String module = MenuItem.MODULE__MEMBER;
MainMenu.MenuNode login_node = MenuItem.MEMBER__LOGIN;
MainMenu.MenuNode cur_node = MenuItem.MEMBER__UPDATE_MSG;
%><%@ include file="/WEB-INF/jspf/header.jspf" %>
<p class="Msg">Your data is updated.</p>
<%@ include file="/WEB-INF/jspf/footer.jspf" %>
