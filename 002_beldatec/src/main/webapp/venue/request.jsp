<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8"
%><%@ page import="java.sql.Timestamp, org.beldatec.common.*, org.beldatec.common.html.*, org.beldatec.venue.*, org.beldatec.member.MemberGroup"
%><%!
/* option items code/name for the hour or minute selects: from..to by step, plus the current value */
static RecordList timeItems(int from, int to, int step, int cur) {
	RecordListCreator c = new RecordListCreator(new String[]{"code", "name"});
	for (int i = Math.min(from, cur < 0 ? from : cur); i <= Math.max(to, cur); i++)
		if ((i - from) % step == 0 || i == cur)
			c.add(new String[]{String.valueOf(i), (i < 10 ? "0" : "") + i});
	return c.getRecordList();
}
%><%
String module = MenuItem.MODULE__VENUE;
MainMenu.MenuNode login_node = MenuItem.VENUE__LOGIN;
MainMenu.MenuNode cur_node = MenuItem.VENUE__REQUEST;
%><%@ include file="/WEB-INF/jspf/header.jspf" %>
<%
int vr_seq = msbean.getIData("r_venue_request_seq");
boolean read_only = msbean.getSData("op").endsWith("request_record.readRequest");
// only a stored request is updated
boolean is_update = vr_seq != -1 && msbean.getSData("r_is_update").equals("true");
int venue_seq = msbean.getIData("r_venue_seq");
Venue venue = new Venue(venue_seq);
String start_date = msbean.getSData("r_start_date");
Timestamp start = TimeUtil.getDateByString(start_date, msbean.getSData("r_start_hour") + ":" + msbean.getSData("r_start_minute"));
Timestamp end = TimeUtil.getDateByString(start_date, msbean.getSData("r_end_hour") + ":" + msbean.getSData("r_end_minute"));
// a request is made from request_before to request_upto days ahead, and not after the last date of the settings
Timestamp today = TimeUtil.getCurrentDate();
Timestamp min_date = TimeUtil.adjustDate(today, venue.getRequest_before());
Timestamp max_date = TimeUtil.adjustDate(today, venue.getRequest_upto());
Timestamp last_date = Config.getT(Config.venueRequestMaxDate);
if (last_date != null && last_date.before(max_date))
	max_date = last_date;
String dis = read_only ? "disabled" : "";
%>
<h3>Venue Reservation<%= read_only ? "" : is_update ? " - Update" : " - New" %></h3>
<%= msbean.getSData("r_overlap_msg") %>
<form method="post" name="rf" action="<%= MainMenu.DISPATCHER_URL %>">
<%= new Hidden("op", "venue.VenueModuleAction.request.update").toHtml() %>
<%= new Hidden("r_venue_request_seq", vr_seq).toHtml() %>
<%= new Hidden("r_is_update", is_update ? "true" : "").toHtml() %>
<%= new Hidden("r_item_index", msbean.getIData("r_item_index")).toHtml() %>
<%= new Hidden("r_item_del", "").toHtml() %>
<%
HtmlTable t = new HtmlTable(new int[]{120, 680});
SelectMenu venue_menu = new SelectMenu("r_venue_seq", Venue.getVenueNames(), "name", "venue_seq", venue_seq);
venue_menu.setNilItem("-------", "-1");
venue_menu.addAttribute("onchange=\"go('request.changeVenue')\" " + dis);
t.addDescCell(0, 0, "Venue");
t.addLCell(1, 0, venue_menu.toHtml() + " " + esc(venue.getDesc())
		+ (venue_seq == -1 ? "" : " (capacity " + venue.getUser_capacity() + ")"));

TextBox date_box = new TextBox("r_start_date", start_date, 90, 10);
date_box.addAttribute(dis);
t.addDescCell(0, 1, "Date");
t.addLCell(1, 1, date_box.toHtml() + " dd/mm/yyyy"
		+ (venue_seq == -1 ? "" : ", from " + TimeUtil.getStringByDate(min_date) + " to " + TimeUtil.getStringByDate(max_date)));

int from_hour = TimeUtil.getHour(Config.getT(Config.venueStartTime));
int to_hour = TimeUtil.getHour(Config.getT(Config.venueEndTime));
String time_html = "";
String[] time_keys = {"r_start_hour", "r_start_minute", "r_end_hour", "r_end_minute"};
for (int k = 0; k < time_keys.length; k++) {
	int cur = msbean.getIData(time_keys[k]);
	SelectMenu m = k % 2 == 0 ? new SelectMenu(time_keys[k], timeItems(from_hour, to_hour, 1, cur), "name", "code", cur)
			: new SelectMenu(time_keys[k], timeItems(0, 55, 5, cur), "name", "code", cur);
	m.setNilItemEnable(false);
	m.addAttribute(dis);
	time_html += m.toHtml() + (k == 0 ? ":" : k == 1 ? " to " : k == 2 ? ":" : "");
}
t.addDescCell(0, 2, "Time");
t.addLCell(1, 2, time_html);

SelectMenu group_menu = new SelectMenu("r_member_group_seq", MemberGroup.getGroupsByMemberSeq(msbean.getMember_seq()), "name", "member_group_seq", msbean.getIData("r_member_group_seq"));
group_menu.setNilItemEnable(false);
group_menu.addAttribute(dis);
t.addDescCell(0, 3, "Group");
t.addLCell(1, 3, group_menu);

SelectMenu purpose_menu = new SelectMenu("r_purpose", MasterCode.getCodes(MasterGroup.VENUE_REQUEST_PURPOSE), "name", "code", msbean.getSData("r_purpose"));
purpose_menu.setNilItemEnable(false);
purpose_menu.addAttribute(dis);
t.addDescCell(0, 4, "Usage");
t.addLCell(1, 4, purpose_menu);

TextBox user_box = new TextBox("r_user_num", msbean.getIData("r_user_num"), 60, 6);
user_box.addAttribute(dis);
t.addDescCell(0, 5, "Users#");
t.addLCell(1, 5, user_box);

TextBox remark_box = new TextBox("r_remark", msbean.getSData("r_remark"), 500, 2000);
remark_box.addAttribute(dis);
t.addDescCell(0, 6, "Remark");
t.addLCell(1, 6, remark_box);
out.print(t.toHtml());
%>
<h4>Equipment</h4>
<%
HtmlTable eq = new HtmlTable(new int[]{300, 100, 120, 100});
eq.addHeaderCell(0, 0, "Item");
eq.addHeaderCell(1, 0, "Quantity");
eq.addHeaderCell(2, 0, "Available");
eq.addHeaderCell(3, 0, "");
StringBuffer avail_js = new StringBuffer();
int item_index = msbean.getIData("r_item_index");
for (int i = 0; i <= item_index; i++) {
	int vne_seq = msbean.getIData("r_vne_seq" + i);
	RecordList e = VenueEquipment.getEquipment(vne_seq);
	double avail = VenueRequest.getEquipmentAvailQty(vr_seq, vne_seq, start, end);
	avail_js.append(avail).append(",");
	TextBox qty_box = new TextBox("r_vne_qty" + i, msbean.getSData("r_vne_qty" + i), 60, 12);
	qty_box.addAttribute(dis);
	eq.addLCell(0, i + 1, new Hidden("r_vnre_seq" + i, msbean.getSData("r_vnre_seq" + i)).toHtml()
			+ new Hidden("r_vne_seq" + i, vne_seq).toHtml() + esc(e.getS(VenueEquipment.NAME, 0)));
	eq.addLCell(1, i + 1, qty_box.toHtml() + " " + esc(e.getS(VenueEquipment.UNIT, 0)));
	eq.addRCell(2, i + 1, new java.text.DecimalFormat("#,##0.##").format(avail));
	eq.addCCell(3, i + 1, read_only ? "" : new Button("Delete", "document.rf.r_item_del.value='" + i + "';go('request.delItem')").toHtml());
}
if (item_index < 0)
	eq.addLCell(0, 1, 4, 1, "No equipment.");
out.print(eq.toHtml());
if (!read_only) {
	RecordList add_menu_items = VenueRequest.getVenueEquipments(venue_seq);
	SelectMenu add_menu = new SelectMenu("r_vne_seq", add_menu_items, "name", "venue_equipment_seq", "");
	add_menu.setNilItemEnable(false);
%>
<p><% if (add_menu_items.size() > 0) { %><%= add_menu.toHtml() %> <%= new Button("Add Item", "go('request.addItem')").toHtml() %><% } %>
<%= new Button("Refresh Available Quantities", "go('request.refreshEquipmentsMaxAvailQty')").toHtml() %></p>
<p><%= new Button("Save", "save()").toHtml() %></p>
<% } %>
</form>
<script type="text/javascript">
function go(op) {
	document.rf.op.value = 'venue.VenueModuleAction.' + op;
	document.rf.submit();
}
function toDate(s) {
	var p = s.split('/');
	var d = new Date(p[2], p[1] - 1, p[0]);
	return (p.length == 3 && d.getDate() == p[0] && d.getMonth() == p[1] - 1) ? d : null;
}
function save() {
	var f = document.rf;
	var d = toDate(f.r_start_date.value);
	var msg = '';
	if (f.r_venue_seq.value == '-1') msg += 'Please choose a venue.\n';
	if (d == null) msg += 'The date must be dd/mm/yyyy.\n';
	else if (d < toDate('<%= TimeUtil.getStringByDate(min_date) %>') || d > toDate('<%= TimeUtil.getStringByDate(max_date) %>'))
		msg += 'The date must be from <%= TimeUtil.getStringByDate(min_date) %> to <%= TimeUtil.getStringByDate(max_date) %>.\n';
	if (f.r_start_hour.value * 60 + f.r_start_minute.value * 1 >= f.r_end_hour.value * 60 + f.r_end_minute.value * 1)
		msg += 'The end time must be after the start time.\n';
	if (f.r_member_group_seq.value == '') msg += 'You are in no group.\n';
	if (!/^\d+$/.test(f.r_user_num.value) || f.r_user_num.value * 1 < 1 || f.r_user_num.value * 1 > <%= venue.getUser_capacity() %>)
		msg += 'Users# must be a number from 1 to <%= venue.getUser_capacity() %>.\n';
	var avail = [<%= avail_js %>];
	for (var i = 0; i <= <%= item_index %>; i++) {
		var q = f['r_vne_qty' + i].value;
		if (!/^\d+(\.\d+)?$/.test(q) || q * 1 <= 0 || q * 1 > avail[i]) msg += 'Item ' + (i + 1) + ': the quantity must be a number above 0 and up to ' + avail[i] + '.\n';
	}
	if (msg != '') alert(msg);
	else go('request.update');
}
</script>
<%@ include file="/WEB-INF/jspf/footer.jspf" %>
