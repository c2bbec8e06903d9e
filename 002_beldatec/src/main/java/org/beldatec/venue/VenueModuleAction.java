/*
 * Runs the venue reservation module: a login, then a booking request form whose state lives in the
 * session's MemberSessionBean, with a variable-length list of equipment items. process reads the
 * request parameters into the bean, dispatches on op, changes keyed values in the bean and sets
 * g_Redirect_url to the next page. A save checks for overlapping bookings and configured walk-in
 * periods, then inserts or updates through VenueRequest and sends a notice email. Equipment rows
 * are stored as numbered keys r_vnre_seqN, r_vne_seqN and r_vne_qtyN for N from 0 to r_item_index,
 * so initRequest, addItem, delItem and the save loop must keep that index in step with the rows.
 */
package org.beldatec.venue;

import java.math.BigDecimal;
import java.sql.Timestamp;
import java.util.Calendar;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import org.beldatec.common.Config;
import org.beldatec.common.InstantMailer;
import system.Lang;
import org.beldatec.common.MasterCode;
import org.beldatec.common.MenuItem;
import org.beldatec.common.RecordList;
import org.beldatec.common.SystemCode;
import org.beldatec.common.TimeUtil;
import org.beldatec.common.Tools;
import org.beldatec.controller.ActionBase;
import org.beldatec.member.Member;
import org.beldatec.member.MemberGroup;
import org.beldatec.member.MemberSessionBean;

public class VenueModuleAction extends ActionBase {

	@Override
	public void process(HttpServletRequest request, String op) {
		// A bean is created when none is stored, but only the login branch puts it into the
		// session.
		HttpSession session= request.getSession(true);
		MemberSessionBean msbean= (MemberSessionBean)session.getAttribute(MemberSessionBean.BEAN_NAME);
		if (msbean== null) {
			msbean= new MemberSessionBean();			
		}
		msbean.setData(request);
		if (op.equals("login")) {
			if(Member.isPasswordValid(msbean.getSData("login_id"), msbean.getSData("password"))) {
				// The old session is discarded and a new one started before the bean is stored, so
				// the logged-in state carries no attributes from before login; msbean survives
				// because it is held locally.
				session.invalidate();
				session= request.getSession(true);
				msbean.initLogin();
				msbean.setModule(MenuItem.MODULE__VENUE);
				initData(msbean, request);
				session.setAttribute(MemberSessionBean.BEAN_NAME, msbean);
				g_Redirect_url= MenuItem.VENUE__REQUEST_LIST.getPage();
			}
			else {
				// The login id goes back in the query string so the login page can show it again
				// after a failed check.
				g_Redirect_url= MenuItem.VENUE__LOGIN.getPage()+"?login_id="+msbean.getSData("login_id");
			}
		}
		else if (op.equals("request_list.read")) {
			g_Redirect_url= MenuItem.VENUE__REQUEST_LIST.getPage();
		}
	        else if (op.equals("request.init")) {
			initRequest(msbean, -1);
			g_Redirect_url= MenuItem.VENUE__REQUEST.getPage();
		}
	        else if (op.equals("request.read")) {
			g_Redirect_url= MenuItem.VENUE__REQUEST.getPage();
		}
	        else if (op.equals("request.refreshEquipmentsMaxAvailQty")) {
			g_Redirect_url= MenuItem.VENUE__REQUEST.getPage();
		}
	        else if (op.equals("request.changeVenue")) {
			// Walks the items from last to first because delItem shifts later rows down; items
			// 0..2 with item 1 venue-specific keeps row 2, deletes row 1 (row 2 moves to 1), then
			// keeps row 0. Only equipment whose venue is Venue.FREE_EQUIPMENT_SEQ survives a venue
			// change.
			msbean.setData("r_overlap_msg", "");
			int idx= msbean.getIData("r_item_index");
			for (int i= idx; i>=0; i--) {
				int vne_seq= msbean.getIData("r_vne_seq"+i);	
				RecordList eq= VenueEquipment.getEquipment(vne_seq);
				if (eq.getI(VenueEquipment.VENUE_SEQ, 0)!= Venue.FREE_EQUIPMENT_SEQ) {
					delItem(msbean, i);
				}
			}
			g_Redirect_url= MenuItem.VENUE__REQUEST.getPage();
		}
		else if (op.equals("request.addItem")) {
			int idx= msbean.getIData("r_item_index");
			idx++;
			msbean.setData("r_item_index", idx);
			// A new row gets -1 as its request-equipment key, the same marker initRequest uses for
			// a request not yet saved, and copies the equipment chosen in the unnumbered r_vne_seq
			// field.
			msbean.setData("r_vnre_seq"+idx, -1);
			msbean.setData("r_vne_seq"+idx, msbean.getIData("r_vne_seq"));
			msbean.setData("r_vne_qty"+idx, 0);
			g_Redirect_url= MenuItem.VENUE__REQUEST.getPage();
		}
		else if (op.equals("request.delItem")) {
			int idx= msbean.getIData("r_item_index");
			int del_idx= msbean.getIData("r_item_del");
			delItem(msbean, del_idx);
			g_Redirect_url= MenuItem.VENUE__REQUEST.getPage();
		}
	        else if (op.equals("request.update")) {
			// Both timestamps are built from r_start_date, so a request always starts and ends on
			// the same day.
			Timestamp startDate= TimeUtil.getDateByString(msbean.getSData("r_start_date"), msbean.getSData("r_start_hour")+":"+msbean.getSData("r_start_minute"));
 			Timestamp endDate= TimeUtil.getDateByString(msbean.getSData("r_start_date"), msbean.getSData("r_end_hour")+":"+msbean.getSData("r_end_minute"));
			
			String msg= "";
			Venue venue= new Venue(msbean.getIData("r_venue_seq"));
			// The overlap check runs only for venues that do not allow overlap; it passes this
			// request's own seq along with the venue and times.
			if (venue.getOverlap().equals(SystemCode.YN__N)) {
				RecordList overlaps= VenueRequest.getOverlappedRequests(msbean.getIData("r_venue_request_seq"), msbean.getIData("r_venue_seq"), startDate, endDate);
				if (!overlaps.isEmpty()) {
					// A non-empty msg is what later blocks the save.
					msg= Lang.set("<br/>Venue is reserved as below:<br/>");
					for (int i= 0; i< overlaps.size(); i++) {
						overlaps.setCurrentRow(i);
						msg+= TimeUtil.getStringByTime(overlaps.getT("start_time"))+"-"+TimeUtil.getStringByTime(overlaps.getT("end_time"))+" "+overlaps.getS("purpose")+" "+overlaps.getI("user_num")+Lang.set("人")+" "+overlaps.getS("display_name")+"<br/>";
					}
					msbean.setData("r_overlap_msg", "<span class=\"LV_invalid\">"+msg+"</span>");
				}
				else {
					msbean.setData("r_overlap_msg", "");
				}
			}
	
			// Each config line is weekDay,startHour,startMin,endHour,endMin. DAY_OF_WEEK is 1 for
			// Sunday, so subtracting 1 makes Sunday 0; "1,9,0,12,0" blocks a Monday request dated
			// today that starts between 9:00 and 12:00, both ends inclusive. A line with fewer
			// than five fields or a non-number throws out of process.
			if (Config.getS(Config.venueRequestWalkInPeriod).trim().equals("")==false) {
				// each line: weekDay,startHour,startMin,endHour,endMin
				String[] walkInPeriods= Config.getS(Config.venueRequestWalkInPeriod).split("\n");
				for (String period: walkInPeriods) {
					String[] p= period.split(",");
					int weekDay= Integer.valueOf(p[0]);
					int startHour= Integer.valueOf(p[1]);
					int startMin= Integer.valueOf(p[2]);
					int endHour= Integer.valueOf(p[3]);
					int endMin= Integer.valueOf(p[4]);
	
					Calendar cal= Calendar.getInstance();
					cal.setTime(startDate);
					int minuteOfDay= cal.get(Calendar.HOUR_OF_DAY)*60+cal.get(Calendar.MINUTE);
					if (TimeUtil.getDateByString(msbean.getSData("r_start_date")).equals(TimeUtil.getCurrentDate()) &&
						cal.get(Calendar.DAY_OF_WEEK)-1== weekDay &&
						minuteOfDay>= startHour*60+startMin && minuteOfDay<= endHour*60+endMin) {
	
						// This replaces any overlap message already built above.
						msg= Lang.set("<br/>No resevation for walkin period, please contact administrator<br/>");
						msbean.setData("r_overlap_msg", "<span class=\"LV_invalid\">"+msg+"</span>");
					}
				}
			}

			if (msg.equals("")) {
				RecordList equipments= new RecordList(new String[] {VenueRequestEquipment.VENUE_REQUEST_EQUIPMENT_SEQ, VenueRequestEquipment.VENUE_EQUIPMENT_SEQ, VenueRequestEquipment.QTY});
				// Rows 0 through r_item_index are sent; when the index is -1 the list is empty.
				// Each quantity is parsed as a double, so a blank quantity throws.
				for (int i= 0; i< msbean.getIData("r_item_index")+1; i++) {
					int vnre_seq= msbean.getIData("r_vnre_seq"+i);	
					int vne_seq= msbean.getIData("r_vne_seq"+i);
					BigDecimal qty= BigDecimal.valueOf(Double.valueOf(msbean.getSData("r_vne_qty"+i)));
					equipments.addItem(new Object[] {vnre_seq, vne_seq, qty});
				}
				// New and updated requests wait for approval unless venueRequestDefaultApproved is
				// Y.
				String status= VenueRequest.STATUS__WA;
				if (Config.getS(Config.venueRequestDefaultApproved).equals(SystemCode.YN__Y)) {
					status= VenueRequest.STATUS__AP;
				}
				int venue_request_seq= -1;
				// r_is_update is "true" only after request_record.updateRequest; every other path,
				// copies included, inserts.
				if (msbean.getSData("r_is_update").equals("true")) {
					venue_request_seq= VenueRequest.update(msbean.getIData("r_venue_request_seq"), msbean.getIData("r_venue_seq"), status, msbean.getMember_seq(), TimeUtil.getCurrentTimestamp(), startDate, endDate, msbean.getIData("r_member_group_seq"), msbean.getSData("r_purpose"), msbean.getSData("r_remark"), msbean.getIData("r_user_num"), equipments); 
				}
				else {
					venue_request_seq= VenueRequest.insert(msbean.getIData("r_venue_seq"), status, msbean.getMember_seq(), TimeUtil.getCurrentTimestamp(), startDate, endDate, msbean.getIData("r_member_group_seq"), msbean.getSData("r_purpose"), msbean.getSData("r_remark"), msbean.getIData("r_user_num"), equipments); 
				}
				// The email uses the seq returned by the save, then the form is reset so the next
				// visit starts a new request.
				this.sendEmail(venue_request_seq);
				g_Redirect_url= MenuItem.VENUE__UPDATE_MSG.getPage();
				initRequest(msbean,-1);
			}
			else {
				g_Redirect_url= MenuItem.VENUE__REQUEST.getPage();
			}
		}
		else if (op.equals("request_record.read")) {
			g_Redirect_url= MenuItem.VENUE__REQUEST_RECORD.getPage();
		}
		else if (op.equals("request_record.readRequest")) {
			// Loads a stored request for display; r_is_update stays "false", so submitting it goes
			// down the insert path.
			initRequest(msbean, msbean.getIData("rr_op_vr_seq"));
			g_Redirect_url= MenuItem.VENUE__REQUEST.getPage();
		}
	        else if (op.equals("request_record.updateRequest")) {
			initRequest(msbean, msbean.getIData("rr_op_vr_seq"));
			msbean.setData("r_is_update", "true");
			g_Redirect_url= MenuItem.VENUE__REQUEST.getPage();
		}
	        else if (op.equals("request_record.copyRequest")) {
			initRequest(msbean, msbean.getIData("rr_op_vr_seq"));
			// Clearing the request seq makes the loaded copy behave as a new request in the
			// overlap check.
			msbean.setData("r_venue_request_seq", -1);
			g_Redirect_url= MenuItem.VENUE__REQUEST.getPage();
		}
	     	else if (op.equals("request_record.cancelRequest")) {
			VenueRequest.cancel(msbean.getIData("rr_op_vr_seq"));
			// sendEmail re-reads the request after cancel, so the mail shows the stored status.
			this.sendEmail(msbean.getIData("rr_op_vr_seq"));
			msbean.setData("r_venue_request_seq", -1);
			g_Redirect_url= MenuItem.VENUE__UPDATE_MSG.getPage();
		}
	}

	/**
	 * Clears all bean data, then sets the request-list filter to today through 30 days ahead and
	 * the record filter to 180 days either side of today, before resetting the form.
	 */
	private void initData(MemberSessionBean msbean, HttpServletRequest request) {
		msbean.clearData();
		msbean.setData("rl_venue_seq", -1);
		msbean.setData("rl_start_date", TimeUtil.getStringByDate(TimeUtil.getCurrentDate()));
		msbean.setData("rl_end_date", TimeUtil.getStringByDate(TimeUtil.adjustDate(TimeUtil.getCurrentDate(), 30)));

		msbean.setData("rr_venue_seq", -1);
		msbean.setData("rr_start_date", TimeUtil.getStringByDate(TimeUtil.adjustDate(TimeUtil.getCurrentDate(), -180)));
		msbean.setData("rr_end_date", TimeUtil.getStringByDate(TimeUtil.adjustDate(TimeUtil.getCurrentDate(), 180)));

		initRequest(msbean, -1);
	}

	/**
	 * vr_seq of -1 sets up a blank request; any other value copies a stored request's fields,
	 * times and equipment rows into the r_ keys, with r_is_update reset to "false".
	 */
	private void initRequest(MemberSessionBean msbean, int vr_seq) {
		VenueRequest vr= new VenueRequest(vr_seq);
		msbean.setData("r_venue_request_seq", vr_seq);
		msbean.setData("r_venue_seq", vr.getVenue_seq());
		msbean.setData("r_member_group_seq", vr.getMember_group_seq());
		msbean.setData("r_user_num", vr.getUser_num());
		msbean.setData("r_purpose", vr.getPurpose());
		msbean.setData("r_overlap_msg", "");
		msbean.setData("r_is_update", "false");

		if (vr_seq!= -1) {
			msbean.setData("r_start_date", TimeUtil.getStringByDate(vr.getStart_time()));
			msbean.setData("r_start_hour", TimeUtil.getHour(vr.getStart_time()));
			msbean.setData("r_start_minute", TimeUtil.getMinute(vr.getStart_time()));
			msbean.setData("r_end_hour", TimeUtil.getHour(vr.getEnd_time()));
			msbean.setData("r_end_minute", TimeUtil.getMinute(vr.getEnd_time()));

			VenueRequestEquipment vre= new VenueRequestEquipment(vr_seq);
			// size-1 keeps the index rule: a request with no equipment gives -1, the same as a
			// blank form.
			msbean.setData("r_item_index", vre.getItems().size()-1);
			msbean.setData("r_remark", vr.getRemark());
			RecordList vres= vre.getItems();
			for (int i= 0; i< vres.size(); i++) {
				vres.setCurrentRow(i);
				msbean.setData("r_vnre_seq"+i, vres.getI(VenueRequestEquipment.VENUE_REQUEST_EQUIPMENT_SEQ));
				msbean.setData("r_vne_seq"+i, vres.getI(VenueRequestEquipment.VENUE_EQUIPMENT_SEQ));
				msbean.setData("r_vne_qty"+i, vres.getD(VenueRequestEquipment.QTY));
			}
		}
		else {
			// A blank form starts and ends at the configured venueStartTime, so its time span is
			// zero until the user changes it.
			Timestamp venueStartTime= Config.getT(Config.venueStartTime);
			msbean.setData("r_start_date", TimeUtil.getStringByDate(TimeUtil.getCurrentDate()));
			msbean.setData("r_start_hour", TimeUtil.getHour(venueStartTime));
			msbean.setData("r_start_minute", TimeUtil.getMinute(venueStartTime));
			msbean.setData("r_end_hour", TimeUtil.getHour(venueStartTime));
			msbean.setData("r_end_minute", TimeUtil.getMinute(venueStartTime));
			msbean.setData("r_remark", "");

			msbean.setData("r_item_index", -1);
		}
	}

	/**
	 * Shifts every row after del_idx down one place and decrements the index; with index 2,
	 * deleting row 0 moves row 1 to 0 and row 2 to 1, leaving index 1. The last row's old keys
	 * stay in the bean but lie past the index, so the save loop ignores them.
	 */
	private void delItem(MemberSessionBean msbean, int del_idx) {
		int idx= msbean.getIData("r_item_index");
		for (int i= del_idx; i< idx; i++) {
			msbean.setData("r_vnre_seq"+i, msbean.getSData("r_vnre_seq"+(i+1)));
			msbean.setData("r_vne_seq"+i, msbean.getSData("r_vne_seq"+(i+1)));
			msbean.setData("r_vne_qty"+i, msbean.getSData("r_vne_qty"+(i+1)));
		}
		idx--;
		msbean.setData("r_item_index", idx);
	}

	/**
	 * Builds a plain-text summary from the stored request, its venue, member and equipment, and
	 * mails it using the configured adminEmail and venueRequestEmail values.
	 */
	private void sendEmail(int venue_request_seq) {
		VenueRequest vnr= new VenueRequest(venue_request_seq);
		VenueRequestEquipment vnre= new VenueRequestEquipment(venue_request_seq);
		RecordList eqs= vnre.getItems();
		Venue venue= new Venue(vnr.getVenue_seq());
		Member member= new Member(vnr.getMember_seq());

		String eq_row= "";
		for (int j= 0; j< eqs.size(); j++) {
			eqs.setCurrentRow(j);
			eq_row+= eqs.getS("name")+"("+eqs.getDStr("qty")+eqs.getS("unit")+")";
			// The separator is left off after the last item, giving "A(…), B(…)".
			eq_row+= (j== eqs.size()-1)? "": ", ";
		}

		String emailBody= Lang.set("Venue Reservation:\n");
		emailBody+= Lang.set("\nStatus: ")+Tools.getStatusName(VenueRequest.STATUS_MAP, vnr.getStatus())+
			    Lang.set("\nVenue: ")+venue.getName()+
			    Lang.set("\nDate: ")+TimeUtil.getStringByDate(vnr.getStart_time())+
                            "("+TimeUtil.getWeekByDate(vnr.getStart_time())+")"+" "+
				TimeUtil.getStringByTime(vnr.getStart_time())+Lang.set(" to ")+TimeUtil.getStringByTime(vnr.getEnd_time()); 
		emailBody+= Lang.set("\nGroup: ")+MemberGroup.getName(vnr.getMember_group_seq())+
			    Lang.set("\nUsers#: ")+vnr.getUser_num()+
			    Lang.set("\nUsage: ")+MasterCode.getName(vnr.getPurpose())+
			    Lang.set("\nModified Date: ")+TimeUtil.getStringByDate(TimeUtil.getCurrentDate())+
			    Lang.set("\nApplicant: ")+member.getDisplayName()+
			    Lang.set("\nRemark: ")+vnr.getRemark()+
			    Lang.set("\nEquipment: "+(vnre.getItems().isEmpty()? "Nil": eq_row));  
		
		InstantMailer mailer = new InstantMailer(Config.getS(Config.adminEmail), 
							 Config.getS(Config.venueRequestEmail), 
							 Lang.set("Venue Reservation Message"), 
							 emailBody, "", "");
		mailer.send();
	}
}
