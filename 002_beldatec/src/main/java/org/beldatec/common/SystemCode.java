/*
 * Holds several fixed code tables as parallel arrays of codes and display names. Most names are
 * passed through Lang.set when the class is initialised, though the SSL and TLS names are stored
 * as they are. Each table has two getters. One returns every entry as a list of maps for building
 * choice lists, and the other looks up the name for a single code. Both go through the private
 * getCodes helpers, which pair entries by index. Each code array and its name array must therefore
 * keep the same length and order.
 */
package org.beldatec.common;

import java.util.ArrayList;
import java.util.HashMap;

import system.Lang;

public class SystemCode {
	static final String[] GENDER_CODE = {"M", "F"};
	static final String[] GENDER_NAME = {Lang.set("M"), Lang.set("F")};

	public static ArrayList getGender() {
		return getCodes(GENDER_CODE, GENDER_NAME);
	}
	
	public static String getGender(String code_value) {
		return getCodes(GENDER_CODE, GENDER_NAME, code_value);
	}

	
	
	
	static final String[] MARITAL_STATUS_CODE = {"SI", "MA", "DI", "WI"};
	static final String[] MARITAL_STATUS_NAME = {Lang.set("Single"), Lang.set("Married"), 
		Lang.set("Divorce"), Lang.set("Widowed")};

	public static ArrayList getMartial_status() {
		return getCodes(MARITAL_STATUS_CODE, MARITAL_STATUS_NAME);
	}

	public static String getMartial_status(String code_value) {
		return getCodes(MARITAL_STATUS_CODE, MARITAL_STATUS_NAME, code_value);
	}

	
	

	/**
	 * These constants are public and not final, and the code array below copies their current
	 * values during class initialisation. Reassigning STATUS__A later leaves STATUS_CODE and the
	 * lookups unchanged. The same holds for the YN, LANG and EMAIL_ENCRYPTION constants.
	 */
	public static String STATUS__A = "A";
	public static String STATUS__D = "D";
	static final String[] STATUS_CODE = {SystemCode.STATUS__A, SystemCode.STATUS__D};
	static final String[] STATUS_NAME = {Lang.set("Active"), Lang.set("Inactive")};

	public static ArrayList getStatus() {
		return getCodes(STATUS_CODE, STATUS_NAME);
	}

	public static String getStatus(String code_value) {
		return getCodes(STATUS_CODE, STATUS_NAME, code_value);
	}

	
	
	
	public static String YN__Y = "Y";
	public static String YN__N = "N";
	static final String[] YN_CODE = {SystemCode.YN__Y, SystemCode.YN__N};
	static final String[] YN_NAME = {Lang.set("Yes"), Lang.set("No")};

	public static ArrayList getYN() {
		return getCodes(YN_CODE, YN_NAME);
	}

	public static String getYN(String code_value) {
		return getCodes(YN_CODE, YN_NAME, code_value);
	}

	
	
	
	public static String LANG__TC = "TC";
	public static String LANG__SC = "SC";
	static final String[] LANG_CODE = {SystemCode.LANG__TC, SystemCode.LANG__SC};
	static final String[] LANG_NAME = {Lang.set("English"), Lang.set("English")};

	public static ArrayList getLang() {
		return getCodes(LANG_CODE, LANG_NAME);
	}

	public static String getLang(String code_value) {
		return getCodes(LANG_CODE, LANG_NAME, code_value);
	}

	
	
	
	public static String EMAIL_ENCRYPTION__NA = "NA";
	public static String EMAIL_ENCRYPTION__SSL = "SSL";
	public static String EMAIL_ENCRYPTION__TLS = "TLS";
	static final String[] EMAIL_ENCRYPTION_CODE = {
		SystemCode.EMAIL_ENCRYPTION__NA, SystemCode.EMAIL_ENCRYPTION__SSL, 
		SystemCode.EMAIL_ENCRYPTION__TLS};
	static final String[] EMAIL_ENCRYPTION_NAME = {Lang.set("N/A"), "SSL", "TLS"};

	public static ArrayList getEmail_Encryption() {
		return getCodes(EMAIL_ENCRYPTION_CODE, EMAIL_ENCRYPTION_NAME);
	}

	public static String getEmail_Encryption(String code_value) {
		return getCodes(EMAIL_ENCRYPTION_CODE, EMAIL_ENCRYPTION_NAME, code_value);
	}

	
	
	
	public static final String ACCOUNT_TYPE__CAPITAL = "C";
	public static final String ACCOUNT_TYPE__LIABILITY = "L";
	public static final String ACCOUNT_TYPE__ASSET = "A";
	public static final String ACCOUNT_TYPE__REVENUE = "R";
	public static final String ACCOUNT_TYPE__EXPENSE = "E";
	public static final String[] ACCOUNT_TYPE_CODE = {SystemCode.ACCOUNT_TYPE__CAPITAL, SystemCode.ACCOUNT_TYPE__LIABILITY,
		SystemCode.ACCOUNT_TYPE__ASSET, SystemCode.ACCOUNT_TYPE__REVENUE,
		SystemCode.ACCOUNT_TYPE__EXPENSE};
	static final String[] ACCOUNT_TYPE_NAME = {Lang.set("Capital"), Lang.set("Liability"), Lang.set("Asset"), 
		Lang.set("Revenue"), Lang.set("Expense")};

	public static ArrayList getAccount() {
		return getCodes(ACCOUNT_TYPE_CODE, ACCOUNT_TYPE_NAME);
	}
	
	public static String getAccount(String code_value) {
		return getCodes(ACCOUNT_TYPE_CODE, ACCOUNT_TYPE_NAME, code_value);
	}	

	
	
	/**
	 * Builds one HashMap per entry with the keys code, name and default_item, in array order.
	 * default_item is always "N", so no entry is marked as the default. The loop runs over
	 * code.length, so a name array shorter than the code array throws
	 * ArrayIndexOutOfBoundsException.
	 */
	private static ArrayList getCodes(String[] code, String[] name) {
		ArrayList v = new ArrayList();
		for (int i = 0; i < code.length; i++) {
			HashMap h = new HashMap();
			h.put("code", code[i]);
			h.put("name", name[i]);
			h.put("default_item", "N");
			v.add(h);
		}
		return v;
	}
	
	/**
	 * The match is case-sensitive and the first matching index wins, so "m" finds nothing in the
	 * gender table. An unknown code gives an empty string rather than null. A null code_value
	 * matches nothing, because equals is called on the array entry.
	 */
	private static String getCodes(String[] code, String[] name, String code_value) {
		for (int i = 0; i < code.length; i++) {
			if (code[i].equals(code_value))
				return name[i];
		}
		return "";
	}
	
}
