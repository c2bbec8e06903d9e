/*
 * Reads and writes named settings kept as rows of the config table. Each row has an integer column
 * i, a text column s and a timestamp column t, and the caller picks the column by calling getI,
 * getS or getT. The public static fields hold the row names that callers pass in. A getter logs an
 * error and falls back to -1, "" or null when no row has the name. A setter first asks exist and,
 * when the row is absent, writes nothing and reports nothing, so no setting is ever created here.
 */
package system;

import java.sql.Timestamp;

import database.DBUtil;

import util.RecordList;
import util.Tools;

public class Config {

	//============ Church =============
	public static String adminPwd = "adminPwd";
	public static String churchName = "churchName";
	public static String lang = "lang"; // Language
	public static String uid = "uid"; // empty until the first login
	public static String autoCheckUpdate = "autoCheckUpdate";
	
	//============ Member =============
	public static String memberIdFormat = "memberIdFormat";
	public static String memberIdCheckDigit = "memberIdCheckDigit";
	public static String displayNameFormat = "displayNameFormat";
	public static String displayNameShortFormat = "displayNameShortFormat";	
	
	//============ Venue =============
	public static String venueStartTime = "venueStartTime";
	public static String venueEndTime = "venueEndTime";
	public static String venueRequestMaxDate = "venueRequestMaxDate";
	public static String venueRequestWalkInPeriod = "venueRequestWalkInPeriod";
	public static String venueRequestDefaultApproved = "venueRequestDefaultApproved";
	public static String venueRequestEmail = "venueRequestEmail";

	//============ Finance =============
	public static String companyName = "companyName";
	
	//============ Receipt =============
	public static String receiptIdFormat = "receiptIdFormat";
	public static String receiptEmail = "receiptEmail";
	public static String receiptRequireReceipt = "receiptRequireReceipt";
	public static String receiptAllowModify = "receiptAllowModify";
	public static String receiptPrintoutStatement = "receiptPrintoutStatement";
	public static String offeringPrintoutStatement = "offeringPrintoutStatement";
	
	//============ Voucher =============
	public static String voucherIdFormat = "voucherIdFormat";
	public static String voucherAllowModify = "voucherAllowModify";
	public static String voucherSignTitle = "voucherSignTitle";
	public static String startAcPeriod = "startAcPeriod";	
	public static String currencyCode = "currencyCode";
	
	//============ Email =============
	public static String enableEmail = "enableEmail";
	public static String emailHost = "emailHost";
	public static String emailPort = "emailPort";
	public static String emailEncryption = "emailEncryption";
	public static String emailUser = "emailUser";
	public static String emailPwd = "emailPwd";
	public static String adminEmail = "adminEmail";
	//============ Database =============	
	public static String dbVersion = "dbVersion";
	public static String dbUpdateDate = "dbUpdateDate";
	
	//==== actual functions ====
	public static int getI(String name){
		// Only the first matching row is read. A stored -1 and a missing name both give -1, and
		// only the error log tells them apart.
		String sql="select i from config where name=?";
		RecordList r = DBUtil.run(sql, name);
		if (r.isEmpty()){
			Tools.writeError("Config: no config name: "+name);
			return -1;
		}
		return r.getI("i",0);
	}
	
	/**
	 * Callers rely on the "" fallback: CheckUpdateThread treats a missing autoCheckUpdate as not Y
	 * and skips the check, and LoginDialog treats a missing uid as empty.
	 */
	public static String getS(String name){
		String sql="select s from config where name=?";
		RecordList r = DBUtil.run(sql, name);
		if (r.isEmpty()){
			Tools.writeError("Config: no config name: "+name);
			return "";
		}
		return r.getS("s",0);
	}
	
	/**
	 * Unlike the other getters, the fallback here is null, so callers must handle it.
	 */
	public static Timestamp getT(String name){
		String sql="select t from config where name=?";
		RecordList r = DBUtil.run(sql, name);
		if (r.isEmpty()){
			Tools.writeError("Config: no config name: "+name);
			return null;
		}
		return r.getT("t",0);
	}
	
	
	/**
	 * Each setter updates an existing row by name alone, so a name with no row is ignored without
	 * notice. The exist check adds one query to every call.
	 */
	public static void setI(String name, int value){
		String sql = "update config set i=? where name=?";
		if (exist(name)){
			DBUtil.run(sql, new Object[]{new Integer(value),name});
		}
		
	}
	
	public static void setS(String name, String value){
		String sql = "update config set s=? where name=?";
		if (exist(name)){
			DBUtil.run(sql, new Object[]{value,name});
		}
	}	
	
	public static void setT(String name, Timestamp value){
		String sql = "update config set t=? where name=?";
		if (exist(name)){
			DBUtil.run(sql, new Object[]{value,name});
		}
	}	
	
	/**
	 * True when at least one row has the name. If several rows share it, the setters' update
	 * changes all of them.
	 */
	public static boolean exist(String name){
		String sql="select * from config where name=?";
		RecordList r = DBUtil.run(sql, name);
		if (r.isEmpty()) return false;
		else return true;
	}
	
}
