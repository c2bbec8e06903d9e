/*
 * Holds fixed code lists (gender, marital status, record status, yes/no, language, email
 * encryption and account type) as pairs of parallel arrays: codes, and display names built with
 * Lang.set when the class is initialized. Each list has two public accessors. One returns every
 * entry as a list of maps with the keys code, name and default_item. The other turns one code into
 * its name. Both delegate to the private getCodes overloads, which rely on each code array and its
 * name array having the same order and a matching length.
 */
package system;

import java.util.ArrayList;
import java.util.HashMap;

public class SystemCode {
	//member
	static final String[] GENDER_CODE = new String[] {"M","F"};
	/**
	 * Index i of a name array labels index i of its code array, so GENDER_NAME[1] is the name
	 * shown for code "F".
	 */
	static final String[] GENDER_NAME = new String[] { Lang.set("M"),Lang.set("F") };
	/**
	 * The no-argument overload feeds drop-down style lists, while the String overload looks up a
	 * single code; every code list below repeats this pair.
	 */
	public static ArrayList getGender(){return getCodes(GENDER_CODE,GENDER_NAME);}
	public static String getGender(String code_value){return getCodes(GENDER_CODE,GENDER_NAME,code_value);}

	static final String[] MARITAL_STATUS_CODE = new String[] {"SI","MA","DI","WI"};
	static final String[] MARITAL_STATUS_NAME = new String[] { Lang.set("Single"),Lang.set("Married"),Lang.set("Divorce"),Lang.set("Widowed") };
	public static ArrayList getMartial_status(){return getCodes(MARITAL_STATUS_CODE,MARITAL_STATUS_NAME);}
	public static String getMartial_status(String code_value){return getCodes(MARITAL_STATUS_CODE,MARITAL_STATUS_NAME,code_value);}

	/**
	 * STATUS_CODE copies these values when the class is initialized, so reassigning STATUS__A or
	 * STATUS__D later leaves the array and lookups unchanged.
	 */
	public static String STATUS__A="A"; public static String STATUS__D="D";    
	static final String[] STATUS_CODE = new String[] {STATUS__A,STATUS__D};
	static final String[] STATUS_NAME = new String[] { Lang.set("Active"),Lang.set("Inactive") };
	public static ArrayList getStatus(){return getCodes(STATUS_CODE,STATUS_NAME);}
	public static String getStatus(String code_value){return getCodes(STATUS_CODE,STATUS_NAME,code_value);}

	public static String YN__Y="Y"; public static String YN__N="N";    
	static final String[] YN_CODE = new String[] {YN__Y,YN__N};
	static final String[] YN_NAME = new String[] { Lang.set("Yes"),Lang.set("No") };
	public static ArrayList getYN(){return getCodes(YN_CODE,YN_NAME);}
	public static String getYN(String code_value){return getCodes(YN_CODE,YN_NAME,code_value);}

	public static String LANG__TC="TC"; 
	public static String LANG__SC="SC";      
	static final String[] LANG_CODE = new String[] {LANG__TC,LANG__SC};
	static final String[] LANG_NAME = new String[] { Lang.set("English"),Lang.set("English") };
	public static ArrayList getLang(){return getCodes(LANG_CODE,LANG_NAME);}
	public static String getLang(String code_value){return getCodes(LANG_CODE,LANG_NAME,code_value);}

	public static String EMAIL_ENCRYPTION__NA="NA"; 
	public static String EMAIL_ENCRYPTION__SSL="SSL"; 
	public static String EMAIL_ENCRYPTION__TLS="TLS"; 
	static final String[] EMAIL_ENCRYPTION_CODE = new String[] {EMAIL_ENCRYPTION__NA,EMAIL_ENCRYPTION__SSL,EMAIL_ENCRYPTION__TLS};
	/**
	 * Only "N/A" goes through Lang.set; "SSL" and "TLS" are shown exactly as written.
	 */
	static final String[] EMAIL_ENCRYPTION_NAME = new String[] { Lang.set("N/A"),"SSL","TLS" };
	public static ArrayList getEmail_Encryption(){return getCodes(EMAIL_ENCRYPTION_CODE,EMAIL_ENCRYPTION_NAME);}
	public static String getEmail_Encryption(String code_value){return getCodes(EMAIL_ENCRYPTION_CODE,EMAIL_ENCRYPTION_NAME,code_value);}
	
	//ac_ledger
	public final static String ACCOUNT_TYPE__CAPITAL="C";
	public final static String ACCOUNT_TYPE__LIABILITY="L";
	public final static String ACCOUNT_TYPE__ASSET="A";
	public final static String ACCOUNT_TYPE__REVENUE="R";
	public final static String ACCOUNT_TYPE__EXPENSE="E";
	/**
	 * These letters must stay in the same order as ACCOUNT_TYPE_NAME, e.g. index 2 is "A", which
	 * pairs with the Asset name.
	 */
	public final static String[] ACCOUNT_TYPE_CODE = new String[] {"C", "L", "A", "R", "E"};
	static final String[] ACCOUNT_TYPE_NAME = new String[] { Lang.set("Capital"),Lang.set("Liability"),Lang.set("Asset"),Lang.set("Revenue"),Lang.set("Expense") };
	public static ArrayList getAccount(){return getCodes(ACCOUNT_TYPE_CODE,ACCOUNT_TYPE_NAME);}
	public static String getAccount(String code_value){return getCodes(ACCOUNT_TYPE_CODE,ACCOUNT_TYPE_NAME,code_value);}


	/**
	 * Loops over code.length and reads name[i], so a name array shorter than its code array throws
	 * ArrayIndexOutOfBoundsException. A new map is built per entry with default_item always "N",
	 * e.g. getYN() yields two maps, {code=Y, name=Yes-name, default_item=N} then the same for N.
	 */
	private static ArrayList getCodes(String[] code,String[] name){
		ArrayList v=new ArrayList();
		for(int i=0;i<code.length;i++){
			HashMap h=new HashMap();
			h.put("code",code[i]);
			h.put("name",name[i]);
			h.put("default_item","N");
			v.add(h);
		}
		return v;    	
	}
	/**
	 * A linear search that returns the name of the first equal code. An unknown code, or a null
	 * one (code[i].equals(null) is false), falls through to "", e.g. getStatus("D") gives the
	 * Inactive name and getStatus("X") gives "".
	 */
	private static String getCodes(String[] code,String[] name,String code_value){
		for(int i=0;i<code.length;i++){
			if(code[i].equals(code_value))return name[i];
		}
		return "";
	}

}
