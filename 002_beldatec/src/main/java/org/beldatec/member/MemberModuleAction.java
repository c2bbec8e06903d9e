/*
 * Dispatches member-module requests by op name: the request's parameters are copied into the
 * MemberSessionBean and the next page is left in g_Redirect_url. Login checks the password, starts
 * a new session and loads the member's defaults through initData. The info and password updates
 * write through Member, while reset_password checks the login id and email, stores a random
 * six-character password and mails it. When a check fails, the user is sent back to the form with
 * the entered values and an error code in the query string.
 */
package org.beldatec.member;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.SecureRandom;
import java.util.Calendar;
import java.util.Random;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import org.beldatec.common.Config;
import org.beldatec.common.InstantMailer;
import system.Lang;
import org.beldatec.common.MenuItem;
import org.beldatec.common.TimeUtil;
import org.beldatec.controller.ActionBase;

/** Handles the member module actions */
public class MemberModuleAction extends ActionBase {

  @Override
  public void process(HttpServletRequest request, String op) {

    HttpSession session = request.getSession(true);

    // get the MemberSessionBean
    MemberSessionBean msbean =
        (MemberSessionBean) session.getAttribute(MemberSessionBean.BEAN_NAME);
    // A new bean starts with member_seq -1 and is put into the session only after a successful
    // login. An existing bean is the session's own object, so setData below also changes the
    // stored data.
    if (msbean == null) {
      msbean = new MemberSessionBean();
    }
    msbean.setData(request);

    if (op.equals("login")) {
      if (Member.isPasswordValid(
          msbean.getSData("login_id"), msbean.getSData("password"))) {
        // The old session is discarded and a new one is created to hold the logged-in bean. msbean
        // survives because it is still held in a local variable.
        session.invalidate();
        session = request.getSession(true);
        // initLogin reads login_id and debug from the bean's data, so it must run before initData
        // clears that data.
        msbean.initLogin();
        msbean.setModule(MenuItem.MODULE__MEMBER);
        initData(msbean, request);
        session.setAttribute(MemberSessionBean.BEAN_NAME, msbean);

        g_Redirect_url = MenuItem.MEMBER__INFO.getPage();
      } else {
        // On failure the entered login id is sent back URL-encoded so the form can be refilled.
        g_Redirect_url =
            MenuItem.MEMBER__LOGIN.getPage()
                + "?login_id="
                + encodeParam(msbean.getSData("login_id"));
      }
    } else if (op.equals("info.read")) {
      g_Redirect_url = MenuItem.MEMBER__INFO.getPage();

    } else if (op.equals("info.update")) {
      int member_seq = msbean.getMember_seq();
      String login_id = msbean.getSData("login_id");
      // An empty login id skips the availability check and is passed to updateInfo as is.
      if ((!login_id.equals("")) && (!Member.isIdAllowed(member_seq, login_id))) {
        g_Redirect_url =
            MenuItem.MEMBER__INFO.getPage() + "?err=login_id";

      } else {
        Member.updateInfo(
            member_seq,
            login_id,
            msbean.getSData("email"),
            msbean.getSData("receipt_type"));
        g_Redirect_url = MenuItem.MEMBER__UPDATE_MSG.getPage();
      }
    } else if (op.equals("attendance.read")) {
      g_Redirect_url = MenuItem.MEMBER__ATTENDANCE.getPage();
    } else if (op.equals("receipt.read")) {
      g_Redirect_url = MenuItem.MEMBER__RECEIPT.getPage();
    } else if (op.equals("password.read")) {
      g_Redirect_url = MenuItem.MEMBER__PASSWORD.getPage();
    } else if (op.equals("password.update")) {
      int member_seq = msbean.getMember_seq();
      Member.updatePassword(member_seq, request.getParameter("password"));
      g_Redirect_url = MenuItem.MEMBER__UPDATE_MSG.getPage();

    } else if (op.equals("reset_password")) {
      String login_id = msbean.getSData("reset_login_id");
      String email = msbean.getSData("reset_email");
      int member_seq = Member.getMember_seq(login_id);

      // -1 means no member has this login id; the entered values go back to the form with
      // reset_msg=login_id.
      if (member_seq == -1) {
        g_Redirect_url =
            MenuItem.MEMBER__RESET_PASSWORD.getPage()
                + "?reset_login_id="
                + encodeParam(msbean.getSData("reset_login_id"))
                + "&reset_email="
                + encodeParam(msbean.getSData("reset_email"))
                + "&reset_msg=login_id";

      } else {
        Member m = new Member(member_seq);
        // String.equals makes this match exact and case-sensitive.
        if (email.equals(m.getEmail())) {
          // generate a new password
          Random r = new SecureRandom();
          String chars = "acdeghkpwxy234578";
          int length = 6;
          char[] text = new char[length];
          for (int i = 0; i < length; i++) {
            // nextInt(17) gives an index from 0 to 16, so each of the six characters is drawn from
            // the 17-character set.
            text[i] = chars.charAt(r.nextInt(chars.length()));
          }
          String password = new String(text);
          // The new password is stored before the email is built and sent.
          Member.updatePassword(member_seq, password);

          // send the password email
          String emailBody =
              Lang.set(
                  m.getDisplayName()
                      + ",\n\n"
                      + "Hi, Your password is reset. The new password is: "
                      + password
                      + "\n\n"
                      + "For security reason, please change the password after login.\n\n"
                      + Config.getS(Config.churchName));
          InstantMailer mailer =
              new InstantMailer(
                  Config.getS(Config.adminEmail),
                  email,
                  Lang.set("Password Reset Notice"),
                  emailBody,
                  "",
                  "");
          mailer.send();

          g_Redirect_url =
              MenuItem.MEMBER__RESET_OK.getPage()
                  + "?reset_email="
                  + encodeParam(msbean.getSData("reset_email"));
        } else {
          g_Redirect_url =
              MenuItem.MEMBER__RESET_PASSWORD.getPage()
                  + "?reset_login_id="
                  + encodeParam(msbean.getSData("reset_login_id"))
                  + "&reset_email="
                  + encodeParam(msbean.getSData("reset_email"))
                  + "&reset_msg=email";
        }
      }
    }
  }

  private static String encodeParam(String value) {
    try {
      return URLEncoder.encode(value, "UTF-8");
    } catch (UnsupportedEncodingException e) {
      // Every Java platform must support UTF-8, so this branch is not expected to run.
      throw new IllegalStateException(e);
    }
  }

  public void initData(MemberSessionBean msbean, HttpServletRequest request) {

    // clear the session
    msbean.clearData();

    Member member = new Member(msbean.getMember_seq());
    // info
    msbean.setData("email", member.getEmail());
    msbean.setData("login_id", member.getLogin_id());
    // receipt_type
    msbean.setData("receipt_type", member.getReceipt_type());

    // set the attendance init data
    msbean.setData("atv_type", "");
    msbean.setData(
        "atv_year", String.valueOf(Calendar.getInstance().get(Calendar.YEAR)));

    // set the receipt init data
    msbean.setData("rc_type", "");
    msbean.setData("rc_sub_type", "");
    // The receipt search range starts at the first day of the current month adjusted by -1 month
    // and ends today.
    msbean.setData(
        "rc_start_date",
        TimeUtil.getStringByDate(
            TimeUtil.adjustMonth(
                TimeUtil.getMonthStartDay(TimeUtil.getCurrentDate()), -1)));
    msbean.setData(
        "rc_end_date", TimeUtil.getStringByDate(TimeUtil.getCurrentDate()));
  }
}
