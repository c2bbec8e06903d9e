package org.beldatec.venue;

import org.beldatec.common.Config;
import org.beldatec.common.CronJob;
import system.Lang;
import org.beldatec.common.Mailer;
import org.beldatec.common.RecordList;
import org.beldatec.common.TimeUtil;
import org.beldatec.common.Tools;
import org.beldatec.member.Member;

/**
 * A CronJob that sends notices for venue requests queued for email. On each run it reads the TBS
 * rows from VenueRequest.getEmailRequests and builds a text body for each. It mails that body from
 * the configured venue address to the member's email. A row is marked sent only when the send
 * succeeds, so failed rows stay queued and are tried again on the next run.
 */
public class VenueRequestMailer extends CronJob {
	public VenueRequestMailer(int interval)
	{
		super(interval);
	}
	
	@Override
	public void run()
	{
		RecordList requests = VenueRequest.getEmailRequests();
		
		for (int i=0; i < requests.size(); i++) {
			requests.setCurrentRow(i);
			// Combines venue, date with weekday, start–end times, group, user count, purpose,
			// remark and the status label from STATUS_MAP.
			String rbody =
				  Lang.set("Your venue reservation is updated:\n")
				+ Lang.set("\nVenue: ") + requests.getS("venue")
				+ Lang.set("\nDate: ") + TimeUtil.getStringByDate(requests.getT("start_time")) + "(" +
				TimeUtil.getWeekByDate(requests.getT("start_time")) + ")" + 
				" " + TimeUtil.getStringByTime(requests.getT("start_time")) + Lang.set(" 至 ") + TimeUtil.getStringByTime(requests.getT("end_time"))
				+ Lang.set("\nGroup: ") + requests.getS("member_group")
				+ Lang.set("\nUsers#: ") + requests.getI("user_num")
				+ Lang.set("\nUsage: ") + requests.getS("purpose")
				+ Lang.set("\nRemark: ") + requests.getS("remark")
				+ Lang.set("\nStatus: ") + Tools.getStatusName(VenueRequest.STATUS_MAP, requests.getS("status"));
			
			// A greeting with the member's display name comes first, and the configured
			// organisation name closes the message.
			String body =
				Lang.set(requests.getS(Member.DISPLAY_NAME) + ",\n\n" +
						  rbody + "\n\n" +
						  Config.getS(Config.churchName));
						
			Mailer mailer = new Mailer(Config.getS(Config.venueRequestEmail),
					requests.getS("email"),
					Lang.set("Venue Reservation Notice"),
					body,
					"", "");
		
			boolean success = mailer.send();
			
			// Rows whose send fails are left as TBS, so the next run picks them up again.
			if (success)
				VenueRequest.updateEmailStatus(requests.getI("venue_request_seq"));
		}
	}
}
