/*
 * Holds application-wide settings that are filled in once, when the servlet container calls init.
 * These are file paths under the web root plus database and font settings read from a properties
 * file named acts.conf in that root. Other code reads the public static fields, which hold empty
 * strings until init has run. Each load helper reopens and parses the file on every call, and it
 * logs rather than throws when a required key is missing or the file can't be read.
 */
package org.beldatec.common;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Properties;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;

public class Constants extends HttpServlet{
	public static String VERSION = "1.2.2";
	public static String CONFIG="";
	public static String ERRORLOG="";
	public static String DB_PATH="";
	public static String DB_TYPE="";
	public static String DB_USER="";
	public static String DB_PASSWORD="";
	public static String IMG_PATH="";
	public static String DEFAULT_FONT_PATH = ""; /* default font path */
	public static String FONT_PATH=""; /* configured font path */
	public static String FONT_INDEX=""; /* configured font index */
	/**
	 * This SQL suffix and LIST_LIMIT_SIZE both carry the value 1000.
	 */
	public static final String LIST_LIMIT = " limit 1000";
	public static final int LIST_LIMIT_SIZE = 1000;
	
	public static final int MIN_MEMBER_LOGIN_ID_LENGTH = 3;
	public static final int MAX_MEMBER_LOGIN_ID_LENGTH = 20;
	/**
	 * Returned by loadInt when a key is absent or its value can't be parsed.
	 */
	public static final int NULLNUM = -1;
	
	public void init(ServletConfig config) throws ServletException{
		// Jetty gives the real path without the trailing separator
		String root = new File(config.getServletContext().getRealPath("/")).getPath() + File.separator;
		// CONFIG is set before the load calls below because every load helper opens this path.
		CONFIG = root + "acts.conf";
		ERRORLOG = root + "error.log";
		DB_PATH = load("db_path", true);
		DB_TYPE = load("db_type", true);
		DB_USER = load("db_user", true);
		// The password and font keys are optional: an empty or missing value returns "" without an
		// error.
		DB_PASSWORD = load("db_password", false);
		IMG_PATH = root + "image/";
		DEFAULT_FONT_PATH = root + "font/";
		// loadPath also logs when a non-empty value doesn't name an existing regular file, but it
		// still returns the value.
		FONT_PATH = loadPath("font_path", false);
		FONT_INDEX = load("font_index", false);
	}
	private static String load(String name, boolean isRequired){
		Properties config = new Properties();
		String value;
		try{
			config.load(new FileInputStream(CONFIG));
			value = config.getProperty(name);
			boolean showErr = false;
			if (value == null){
				if (isRequired) showErr = true;
			}
			else if (value.equals("")){
				if (isRequired) showErr = true;
			}
			if (showErr) Tools.writeError("Constants.load(): "+name+" is required.");
		}catch (IOException e){ Tools.writeError("Constants.load(): "+name+" "+e.getMessage()); return ""; }
		// A blank required key is still returned as "" after the error is logged.
		return (value == null)? "":value; //if no value, return ""
	}
	private static int loadInt(String name, boolean isRequired){
		Properties config = new Properties();
		try{
			config.load(new FileInputStream(CONFIG));
			String value = config.getProperty(name);
			boolean showErr = false;
			if (value == null){
				if (isRequired) showErr = true;
			}
			else if (value.equals("")){
				if (isRequired) showErr = true;
			}
			if (showErr) Tools.writeError("Constants.loadInt(): "+name+" is required.");
			// A value that isn't a number, including an empty string, throws
			// NumberFormatException, which the catch below turns into NULLNUM.
			return (value == null)? NULLNUM:Integer.parseInt(value); //if no value, return NULLNUM
		}catch (Exception e){ Tools.writeError("Constants.loadInt(): "+name+" "+e.getMessage()); return NULLNUM; }
		
	}
	private static String loadPath(String name, boolean isRequired){
		Properties config = new Properties();
		String value;
		try{
			config.load(new FileInputStream(CONFIG));
			value = config.getProperty(name);
			boolean showErr = false;
			if (value == null){
				if (isRequired) showErr = true;
			}
			else if (value.equals("")){
				if (isRequired) showErr = true;
			}
			else { //test if file exist
				if (!new File(value).isFile()){
					Tools.writeError("Constants.loadPath(): "+name+"="+value+" doesn't exist.");
				}
			}
			if (showErr) Tools.writeError("Constants.loadPath(): "+name+" is required.");
		}catch (IOException e){ Tools.writeError("Constants.loadPath(): "+name+" "+e.getMessage()); return ""; }
		return (value == null)? "":value; //if no value, return ""
	}
}
