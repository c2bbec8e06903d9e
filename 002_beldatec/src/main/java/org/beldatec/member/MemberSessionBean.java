package org.beldatec.member;

import java.math.BigDecimal;
import java.sql.Timestamp;
import java.util.Enumeration;
import java.util.HashMap;

import javax.servlet.http.HttpServletRequest;

import org.beldatec.common.TimeUtil;
import org.beldatec.common.html.MainMenu;

/**
 * Stores the session data of one user. To use, store a MemberSessionBean object in the session
 * using MemberSessionBean.BEAN_NAME as the key
 */
public class MemberSessionBean {

  /** Name for storing the object in the session variable */
  public static String BEAN_NAME = "MemberSessionBean";

  /**
   * -1 means not logged in.
   */
  private int g_Member_seq = -1; // member_seq, -1 as not login
  private String g_Member_id = "";
  private String g_Module = ""; // the current module
  private MainMenu.MenuNode g_Cur_menu_node = null; // the current menu node
  private String g_Alert_msg = ""; // show a alert with the given message
  private String g_Alert_redirect_url = "";
  // after removing the alert, if the redirect
  // url is not empty, redirect
  private boolean g_Debug; // if in debugging mode, show system messages

  /** A buffer for any other data fields. */
  public HashMap g_Data = new HashMap();

  // Setters
  public void setMember_seq(int s) {
    g_Member_seq = s;
  }

  public void setMember_id(String s) {
    g_Member_id = s;
  }

  public void setModule(String s) {
    g_Module = s;
  }

  public void setCur_menu_node(MainMenu.MenuNode n) {
    g_Cur_menu_node = n;
  }

  public void setAlert_msg(String s) {
    g_Alert_msg = s;
  }

  public void setAlert_redirect_url(String s) {
    g_Alert_redirect_url = s;
  }

  public void setDebug(boolean b) {
    g_Debug = b;
  }

  public void setData(String key, Object o) {
    g_Data.put(key, o);
  }

  /**
   * Stores only the first value of each parameter and overwrites existing keys. Keys absent from
   * the request are kept.
   */
  public void setData(HttpServletRequest request) {
    Enumeration names = request.getParameterNames();
    String key = "";
    while (names.hasMoreElements()) {
      key = (String) names.nextElement();
      g_Data.put(key, request.getParameter(key));
    }
  }

  public void clearData() {
    g_Data.clear();
  }

  public void clearData(String key) {
    g_Data.remove(key);
  }

  // Getters
  public int getMember_seq() {
    return g_Member_seq;
  }

  public String getMember_id() {
    return g_Member_id;
  }

  public String getModule() {
    return g_Module;
  }

  public MainMenu.MenuNode getCur_menu_node() {
    return g_Cur_menu_node;
  }

  public String getAlert_msg() {
    return g_Alert_msg;
  }

  public String getAlert_redirect_url() {
    return g_Alert_redirect_url;
  }

  public boolean isDebug() {
    return g_Debug;
  }

  public HashMap getData() {
    return g_Data;
  }

  /**
   * A missing or non-integer value returns -1, which cannot be told apart from a stored -1.
   */
  public int getIData(String key) {
    try {
      return Integer.parseInt("" + g_Data.get(key));
    } catch (Exception e) {
      return -1;
    }
  }

  /**
   * A missing key is parsed as the text "null" and fails. Any failure returns -1.
   */
  public double getDData(String key) {
    try {
      BigDecimal bd = new BigDecimal("" + g_Data.get(key));
      return bd.doubleValue();
    } catch (Exception e) {
      return -1;
    }
  }

  /**
   * A missing key gives an empty string, never null.
   */
  public String getSData(String key) {
    try {
      if (g_Data.get(key) == null) {
        return "";
      } else {
        return String.valueOf(g_Data.get(key));
      }
    } catch (Exception e) {
      return "";
    }
  }

  /**
   * Returns null when the value is missing or cannot be parsed.
   */
  public Timestamp getTData(String key) {
    try {
      return TimeUtil.getDateByString("" + g_Data.get(key));
    } catch (Exception e) {
      return null;
    }
  }

  /**
   * Initializes the user with the member_seq etc., after logging in.
   */
  public void initLogin() {
    // Reads the login form fields, so it must be called before clearData.
    String login_id = this.getSData("login_id");
    String debug = this.getSData("debug");
    // The caller is expected to have checked the login already. An unknown id would give
    // member_seq -1.
    int member_seq = Member.getMember_seq(login_id);
    Member m = new Member(member_seq);
    this.setMember_seq(member_seq);
    this.setMember_id(m.getMember_id());
    // Debug mode is on only when the parameter is exactly "y".
    this.setDebug(debug.equals("y"));
  }

  /**
   * Returns a debug string showing the data stored in this session. For debug purpose only.
   */
  public String showData() {
    return g_Data.toString();
  }
}
