<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8"
%><%@ page import="org.beldatec.common.*, org.beldatec.common.html.*"
%><%
String module = MenuItem.MODULE__VENUE;
MainMenu.MenuNode login_node = MenuItem.VENUE__LOGIN;
MainMenu.MenuNode cur_node = MenuItem.VENUE__UPDATE_MSG;
%><%@ include file="/WEB-INF/jspf/header.jspf" %>
<p class="Msg">Your reservation is <%= msbean.getSData("op").endsWith("cancelRequest") ? "cancelled" : "saved" %>; the venue administrator is informed by email.</p>
<%@ include file="/WEB-INF/jspf/footer.jspf" %>
