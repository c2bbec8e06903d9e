/*
 * Names the code groups used to look up master codes, each with a display label.
 */
package org.beldatec.common;

public class MasterGroup {
	// Member
	public static final String MEMBER_REMARK = "MEMBER_REMARK";
	// Venue
	public static final String VENUE_REQUEST_PURPOSE = "VENUE_REQUEST_PURPOSE";
	// Attendance
	public static final String ACTIVITY = "ACTIVITY";
	// Finance
	public static final String RECEIPT_SUB_TYPE = "RECEIPT_SUB_TYPE";
	public static final String VOUCHER_ID_PREFIX = "VOUCHER_ID_PREFIX";
	
	
	/**
	 * ALL_GROUPS and ALL_GROUP_NAMES are parallel arrays, so the label at each index belongs to
	 * the group at that index, and the two must be edited together.
	 */
	public static final String[] ALL_GROUPS = {
		MEMBER_REMARK, VENUE_REQUEST_PURPOSE, ACTIVITY, RECEIPT_SUB_TYPE, VOUCHER_ID_PREFIX
	};
	
	public static final String[] ALL_GROUP_NAMES = {
		"Member Remark", "Venue Reservation Usage", "Activity Category", "Receipt Type", "Voucher ID Prefix"
	};
}
