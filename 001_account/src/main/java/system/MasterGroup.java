/*
 * Declares the keys of the master code groups and their display labels as two parallel arrays,
 * where the label at each index belongs to the key at the same index.
 */
package system;

public class MasterGroup {
    public static final String MEMBER_REMARK = "MEMBER_REMARK";
    public static final String VENUE_REQUEST_PURPOSE = "VENUE_REQUEST_PURPOSE";
    public static final String ACTIVITY = "ACTIVITY";
    public static final String RECEIPT_SUB_TYPE = "RECEIPT_SUB_TYPE";
    public static final String VOUCHER_ID_PREFIX = "VOUCHER_ID_PREFIX";
    public static final String PAYMENT_METHOD = "PAYMENT_METHOD";

    /**
     * Order here need not follow the declarations above, but any reordering must be repeated in
     * ALL_GROUP_NAMES.
     */
    public static final String[] ALL_GROUPS = {MEMBER_REMARK, VENUE_REQUEST_PURPOSE,
            ACTIVITY, RECEIPT_SUB_TYPE, PAYMENT_METHOD, VOUCHER_ID_PREFIX
    };
    public static final String[] ALL_GROUP_NAMES = {"Member Remark", "Venue Reservation Usage",
            "Activity Category", "Receipt Type", "Receipt Payment Method", "Voucher ID Prefix"};
}
