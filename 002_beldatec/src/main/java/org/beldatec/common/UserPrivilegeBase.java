/*
 * Holds string constants: four name keys and a set of privilege codes grouped by area, mostly
 * Read/Modify pairs, with Approve, Print and report codes for some areas. Each privilege code's
 * value is spelled the same as its field name, so text read back from storage matches the constant
 * directly.
 */
package org.beldatec.common;

public class UserPrivilegeBase {
	/**
	 * These four are name keys rather than privilege codes; user_seq and privilege match the
	 * column names used in the user_privilege_vw query of User.hasPrivilege.
	 */
	public static final String USER_SEQ = "user_seq";
	public static final String PRIVILEGE = "privilege";
	public static final String NAME = "name";
	public static final String HAS_MEMBER_GROUP = "has_member_group";

	/**
	 * Constants
	 */

	 /**
	  * Special Privilege
	  */
	public static final String all = "all";//All privileges

	/**
	 * Master Code
	 */
	public static final String masterCodeRead = "masterCodeRead";
	public static final String masterCodeModify = "masterCodeModify";

	/**
	 * Users
	 */
	public static final String userRead = "userRead";
	public static final String userModify = "userModify";

	/**
	 * Configurations
	 */
	public static final String configRead = "configRead";
	public static final String configModify = "configModify";

	/**
	 * Member
	 */
	public static final String memberRead = "memberRead";
	public static final String memberModify = "memberModify";

	/**
	 * Member Group
	 */
	public static final String memberGroupRead = "memberGroupRead";
	public static final String memberGroupModify = "memberGroupModify";

	/**
	 * Venue
	 */
	public static final String venueRead = "venueRead";
	public static final String venueModify = "venueModify";

	/**
	 * Venue Request
	 */
	public static final String venueRequestRead = "venueRequestRead";
	public static final String venueRequestModify = "venueRequestModify";
	/**
	 * Approve is a code of its own, so an exact-match lookup such as User.hasPrivilege for
	 * venueRequestApprove is not satisfied by holding venueRequestModify.
	 */
	public static final String venueRequestApprove = "venueRequestApprove";

	/**
	 * Activity
	 */
	public static final String activityRead = "activityRead";
	public static final String activityModify = "activityModify";
	/**
	 * The report codes, here and accountActivityReport, break the Read/Modify naming but are still
	 * matched as exact strings.
	 */
	public static final String attendanceReport = "attendanceReport";

	/**
	 * Receipt
	 */
	public static final String receiptRead = "receiptRead";
	public static final String receiptModify = "receiptModify";
	public static final String receiptApprove = "receiptApprove";
	public static final String receiptPrint = "receiptPrint";

	/**
	 * Voucher
	 */
	public static final String voucherRead = "voucherRead";
	public static final String voucherModify = "voucherModify";
	public static final String voucherPrint = "voucherPrint";
	/**
	 * The template codes keep the vou prefix in both name and value, so a privilege check must
	 * pass exactly this spelling.
	 */
	public static final String vouTemplateRead = "vouTemplateRead";//for template (read)
	public static final String vouTemplateModify = "vouTemplateModify";//for template (write)

	/**
	 * Account
	 */
	public static final String accountRead = "accountRead";
	public static final String accountModify = "accountModify";
	public static final String accountPeriodRead = "accountPeriodRead";
	public static final String accountPeriodModify = "accountPeriodModify";
	public static final String accountActivityReport = "accountActivityReport";
}
