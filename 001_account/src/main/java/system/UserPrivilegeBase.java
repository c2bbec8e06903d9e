/*
 * Holds the privilege names the application checks, such as userModify in User.hasPrivilege calls,
 * together with the column names of privilege records. getAllPrivileges lists every privilege
 * defined in the user_privilege_base table.
 */
package system;

import database.DBUtil;

import util.RecordList;

public class UserPrivilegeBase{

  //***for NV***/
  public static final String USER_SEQ="user_seq";
  public static final String PRIVILEGE="privilege";
  public static final String NAME="name";
  /**
   * Column of the base table that marks whether a privilege is tied to a member group. It is read
   * by getAllPrivileges.
   */
  public static final String HAS_MEMBER_GROUP="has_member_group";

  /*************************************************************************************
                 privileges
  *************************************************************************************/
  public static final String all="all";
  //****code values, "code"***//
  public static final String masterCodeRead="masterCodeRead";
  public static final String masterCodeModify="masterCodeModify";
  //******user****//
  public static final String userRead="userRead";
  /**
   * Guards adding and copying users in the user list dialog.
   */
  public static final String userModify="userModify";
  public static final String configRead="configRead";
  public static final String configModify="configModify";
  public static final String importData="importData";
  /**
   * A right of its own, separate from the read and modify pairs.
   */
  public static final String runSQL="runSQL";

  //*******member****//
  public static final String memberRead="memberRead";
  public static final String memberModify="memberModify";
  public static final String memberReport="memberReport";

  public static final String memberGroupRead="memberGroupRead";
  public static final String memberGroupModify="memberGroupModify";
   //**********venue***///
  public static final String venueRead="venueRead";
  public static final String venueModify="venueModify";
  public static final String venueRequestRead="venueRequestRead";
  public static final String venueRequestModify="venueRequestModify";
  /**
   * Approving venue requests is a right apart from venueRequestModify, so a user can edit requests
   * without approving them.
   */
  public static final String venueRequestApprove="venueRequestApprove";
  public static final String venueRequestReport="venueRequestReport";
  //**********activity***///
  public static final String activityRead="activityRead";
  public static final String activityModify="activityModify";

  public static final String attendanceReport="attendanceReport";

  //*******receipt****//
  public static final String receiptRead="receiptRead";
  public static final String receiptModify="receiptModify";
  /**
   * Receipt approval and printing are each granted separately from receiptModify.
   */
  public static final String receiptApprove="receiptApprove";
  public static final String receiptPrint="receiptPrint";

  //*******voucher****//
  public static final String voucherRead="voucherRead";
  public static final String voucherModify="voucherModify";
  public static final String voucherPrint="voucherPrint";
  /**
   * Voucher templates carry their own read and modify rights, separate from vouchers.
   */
  public static final String vouTemplateRead="vouTemplateRead";
  public static final String vouTemplateModify="vouTemplateModify";
  //******account****//
  public static final String accountRead="accountRead";
  public static final String accountModify="accountModify";
  public static final String accountPeriodRead="accountPeriodRead";
  public static final String accountPeriodModify="accountPeriodModify";
  public static final String accountActivityReport="accountActivityReport";

  /**
   * Returns privilege, name and has_member_group for each base privilege, ordered by display_seq
   * so that lists of privileges keep a fixed order.
   */
  public static RecordList getAllPrivileges(){
    String sql="select privilege,name,has_member_group from user_privilege_base order by display_seq";
    return DBUtil.run(sql);
  }

}
