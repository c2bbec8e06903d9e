/*
 * Static helpers with no shared state: error logging that appends timestamped messages or stack
 * traces to the file named by Constants.ERRORLOG, zero padding and ID building, check-digit
 * calculation and validation, lookup in code/name tables, file copying and MD5 hex hashing.
 * checkCheckDigit depends on calCheckDigit for the digit it compares against.
 */
package org.beldatec.common;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.nio.channels.FileChannel;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Tools {
	/**
	 * Wrapping the text in a new Exception makes the log entry carry a stack trace through
	 * writeError(Exception).
	 */
	public static void writeException(String err_msg) {
		Exception e = new Exception(err_msg);
		writeError(e);
	}
	public static void writeError(String err_msg) {
		try {
			FileWriter f = new FileWriter(Constants.ERRORLOG,true);
			f.write(
				"["+TimeUtil.getLocalTimestamp().toString()+"] "+
				err_msg+
				System.getProperty("line.separator")
			);
			f.close();
		}
		catch (IOException e) {
			// An I/O failure is handed to writeError(Exception), which ignores its own
			// IOException, so the failure does not reach the caller.
			writeError(e);
		}
	}

	public static void writeError(String class_name, String err_msg) {
		writeError(class_name + ": " + err_msg);
	}

	public static void writeError(Exception e) {
		try {
			FileWriter f = new FileWriter(Constants.ERRORLOG,true);
			f.write(
				 "["+TimeUtil.getLocalTimestamp().toString()+"] "
			);
			e.printStackTrace(new PrintWriter(f));
			f.close();
		}
		catch (IOException ex) {
		} //ignore
	}

	/**
	 * Null or empty input gives "" instead of "%%".
	 */
	public static String pad(String input) {
		if(input==null||input.equals("")) {
			return "";
		}
		return "%"+input+"%";
	}

	/**
	 * Prepends zeros until the length reaches len, e.g. ("7",3) gives "007"; input already len or
	 * longer is returned unchanged.
	 */
	public static String padZero(String input,int len) {
		String output = input;
		for(int i=0;i<len-input.length();i++) {
			output = "0"+output;
		}
		return output;
	}

	/**
	 * Calculate the check digit of a digit string (Verhoeff scheme)
	 * @param str digits without the check digit
	 * @return the check digit
	 */
	public static String calCheckDigit(String str) {
		// F supplies the row chosen by position modulo 8, Op combines the running check with the
		// looked-up value, and Inv turns the final check into the returned digit; str must hold
		// only digits 0-9.
		int[][] F =
		{
			{0,1,2,3,4,5,6,7,8,9},
			{1,5,7,6,2,8,3,0,9,4},
			{5,8,0,3,7,9,6,1,4,2},
			{8,9,1,6,0,4,3,5,2,7},
			{9,4,5,3,1,2,6,8,7,0},
			{4,2,8,6,5,7,3,9,0,1},
			{2,7,9,3,8,0,6,4,1,5},
			{7,0,4,6,9,1,3,2,5,8}
		};
		int[][] Op =
		{
			{0,1,2,3,4,5,6,7,8,9},
			{1,2,3,4,0,6,7,8,9,5},
			{2,3,4,0,1,7,8,9,5,6},
			{3,4,0,1,2,8,9,5,6,7},
			{4,0,1,2,3,9,5,6,7,8},
			{5,9,8,7,6,0,4,3,2,1},
			{6,5,9,8,7,1,0,4,3,2},
			{7,6,5,9,8,2,1,0,4,3},
			{8,7,6,5,9,3,2,1,0,4},
			{9,8,7,6,5,4,3,2,1,0}
		};
		int[] Inv = {0,4,3,2,1,5,6,7,8,9};
		// reverse string
		String rev_str = "";
		for(int i=str.length()-1;i>=0;i--) {
			rev_str += str.charAt(i);
		}

		// checksum
		String s = "x"+rev_str;
		int check = 0;
		for(int i=1;i<s.length();i++) {
			check = Op[check][F[i%8][s.charAt(i)-'0']];
		}
		return Inv[check]+"";
	}

	/**
	 * Splits off the last character and compares it with the digit calCheckDigit computes for the
	 * rest; non-digit or empty input returns false.
	 */
	public static boolean checkCheckDigit(String str) {
		// is a digit?
		for(int i=0;i<str.length();i++) {
			// An empty string passes this loop and is rejected below before the substring.
			int num = str.charAt(i)-'0';
			if(num<0 || num>9) {
				return false;
			}
		}
		if(str.length()==0) {
			return false;
		}
		String last = str.substring(str.length()-1,str.length());
		String s = str.substring(0,str.length()-1);
		if(!last.equals(calCheckDigit(s))) {
			return false;
		}
		return true;
	}

	public static void copyFile(String in_path,String out_path) throws Exception {
 		FileChannel srcChannel = new FileInputStream(in_path).getChannel();
 		FileChannel destChannel = new FileOutputStream(out_path).getChannel();
 		// Copies the whole source from position 0 in one transferTo call; the destination is
 		// truncated before writing.
 		srcChannel.transferTo(0, srcChannel.size(), destChannel);
 		srcChannel.close();
 		destChannel.close();
	}

	public static String genIDs(String prefix,int digit_length,int seq) {
		String seq_str = String.valueOf(seq);
		String zero = "";
		// Left-pads seq to digit_length, e.g. ("INV",5,42) gives "INV00042"; a longer seq gets no
		// padding.
		for(int i=0;i<digit_length-seq_str.length();i++) {
			zero += "0";
		}
		String id = prefix+zero + seq_str;
		return id;
	}

	public static String getStatusName(Object[] map,String code) {
		// Each map entry must be a String[] with the code at [0] and the name at [1]; the first
		// match wins and no match gives "".
		for(int i=0;i<map.length;i++) {
			if(((String[])map[i])[0].equals(code)) {
				return ((String[])map[i])[1];
			}
		}
		return "";
	}

	public static String[] getStatusItem(Object[] map,String code) {
		for(int i=0;i<map.length;i++) {
			if(((String[])map[i])[0].equals(code)) {
				return (String[])map[i];
			}
		}
		return new String[] {};
	}

	/**
	 * MD5 hash the string
	 * @param s
	 * @return hex string
	 */
	public static String md5(String s) {
		// Each digest byte is masked to 0..255 and written as two hex digits, giving 32
		// characters; if MD5 is unavailable the result is "".
		StringBuffer hexString = new StringBuffer();
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			md.update(s.getBytes());
			byte[] b = md.digest();
			for (int i=0;i<b.length;i++) {
				String tmp = Integer.toHexString(0xFF & b[i]);
				if(tmp.length()<2) { tmp = "0"+tmp; }
				hexString.append(tmp);
			}
		}
		catch (NoSuchAlgorithmException e) {
		}
		return hexString.toString();
	}
}
