package org.beldatec.common;

import java.sql.Timestamp;
import java.text.DateFormat;
import java.text.FieldPosition;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.beldatec.common.database.DBUtil;

/**
 * Static date helpers. Formatter instances are created per call, so no SimpleDateFormat is shared
 * between threads.
 */
public class TimeUtil {
	/**
	 * Get the Timestamp of the start of the given day
	 * @param date yyyy-MM-dd
	 */
	public static Timestamp getTimestampByInput(String date) {
		// Input must be yyyy-MM-dd; Timestamp.valueOf throws IllegalArgumentException otherwise,
		// and a null input yields the text "null 00:00:00", which also throws.
		return Timestamp.valueOf(date+" 00:00:00");
	}
	/**
	 * Get the String of Date in the format dd/MM/yyyy
	 */
	public static String getStringByDate(Timestamp t) {
		if(t==null) { return ""; }
		SimpleDateFormat df = new SimpleDateFormat("dd/MM/yyyy");
		// The FieldPosition only reports where the month field lands; the returned text is the
		// full formatted date either way.
		return df.format(t, new StringBuffer(), new FieldPosition(DateFormat.MONTH_FIELD)).toString();
	}

	/**
	 * Get the String of Time in the format HH:mm (24 Hours)
	 */
	public static String getStringByTime(Timestamp t) {
		if(t==null) { return ""; }
		SimpleDateFormat df = new SimpleDateFormat("HH:mm");
		return df.format(t, new StringBuffer(), new FieldPosition(DateFormat.MONTH_FIELD)).toString();
	}

	/**
	 * Get the String of Date Time in the format dd/MM/yyyy HH:mm (24 Hours)
	 */
	public static String getStringByDateTime(Timestamp t) {
		if(t==null) { return ""; }
		SimpleDateFormat df = new SimpleDateFormat("dd/MM/yyyy HH:mm");
		return df.format(t, new StringBuffer(), new FieldPosition(DateFormat.MONTH_FIELD)).toString();
	}

	/**
	 * Get the String of Date in the format MM/yyyy
	 */
	public static String getMonthYearByDate(Timestamp t) {
		if(t==null) { return ""; }
		SimpleDateFormat df = new SimpleDateFormat("MM/yyyy");
		return df.format(t, new StringBuffer(), new FieldPosition(DateFormat.MONTH_FIELD)).toString();
	}

	/**
	 * Get the String of Date in the format EEE(W)
	 */
	public static String getWeekByDate(Timestamp t) {
		if(t==null) { return ""; }
		// EEE is the short weekday name and W the week of the month, e.g. "Mon(2)", both taken
		// from the default locale.
		SimpleDateFormat df = new SimpleDateFormat("EEE(W)");
		return df.format(t, new StringBuffer(), new FieldPosition(DateFormat.MONTH_FIELD)).toString();
	}

	/**
	 * Get the Timestamp from String, format: dd/MM/yyyy
	 */
	public static Timestamp getDateByString(String s) {
		if(!isValidDateString(s)) {
			return null;
		}
		SimpleDateFormat df = new SimpleDateFormat("dd/MM/yyyy");
		df.setLenient(false);
		// The parse result cannot be null here because isValidDateString already ran with the same
		// pattern and leniency.
		return new Timestamp(df.parse(s,new ParsePosition(0)).getTime());
	}

	/**
	 * Get the Timestamp from String, format: dd/MM/yyyy HH:mm
	 */
	public static Timestamp getDateByString(String date,String time) {
		if((!isValidDateString(date)) || (!isValidTimeString(time))) {
			return null;
		}
		SimpleDateFormat df = new SimpleDateFormat("dd/MM/yyyy HH:mm");
		df.setLenient(false);
		// Date and time are joined with one space to match the "dd/MM/yyyy HH:mm" pattern; both
		// parts were validated separately first.
		return new Timestamp(df.parse(date+" "+time,new ParsePosition(0)).getTime());
	}

	/**
	 * Get the Timestamp from String, format: yyyyMM
	 */
	public static Timestamp getDateByPeriod(String s) {
		if(!isValidPeriodString(s)) {
			return null;
		}
		SimpleDateFormat df = new SimpleDateFormat("yyyyMM");
		df.setLenient(false);
		return new Timestamp(df.parse(s,new ParsePosition(0)).getTime());
	}

	/**
	 * Check whether the format is correct, MUST follow the fornmat: dd/MM/yyyy
	 */
	public static boolean isValidDateString(String s) {
		SimpleDateFormat df = new SimpleDateFormat("dd/MM/yyyy");
		df.setLenient(false);
		// Strict parsing rejects values like 31/02/2020. Only a prefix must parse, so trailing
		// text after the date is still accepted. A null input throws rather than returning false.
		if(df.parse(s,new ParsePosition(0))==null) {
			return false;
		}
		return true;
	}

	/**
	 * Check whether the format is correct, MUST follow the fornmat: HH:mm
	 */
	public static boolean isValidTimeString(String s) {
		SimpleDateFormat df = new SimpleDateFormat("HH:mm");
		df.setLenient(false);
		if(df.parse(s,new ParsePosition(0))==null) {
			return false;
		}
		return true;
	}

	/**
	 * Check whether the format is correct, MUST follow the fornmat: yyyyMM
	 */
	public static boolean isValidPeriodString(String s) {
		SimpleDateFormat df = new SimpleDateFormat("yyyyMM");
		df.setLenient(false);
		if(df.parse(s,new ParsePosition(0))==null) {
			return false;
		}
		return true;
	}

	/**
	 * Using the server system time for get the date
	 * @param None
	 * @return the Date of the server time
	 */
	public static Timestamp getCurrentDate() {
		Date d = new Date();
		// The pattern writes literal zeros for the time, truncating to midnight of today in the
		// default time zone.
		SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd 00:00:00");
		return Timestamp.valueOf(f.format(d));
	}

	/**
	 * Using the MySql time for get the date
	 * THIS FUNCTION SHOULD ONLY BE USED WHEN
	 * THE SERVER SYSTEM TIME VARIES FROM THE MYSQL SERVICE
	 * @param None
	 * @return the timestamp
	 */
	public static Timestamp getCurrentTimestamp() {
		String sql = "select now() as d from dual";
		RecordList r = DBUtil.run(sql);
		Date d = (Date)r.getT("d",0);
		SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
		// Round-trips the database value through text, so fractions finer than milliseconds are
		// dropped.
		return Timestamp.valueOf(f.format(d));
	}

	/**
	 * Get current time
	 * Assume the server time is correct
	 * @return the timestamp
	 */
	public static Timestamp getLocalTimestamp() {
		Date d = new Date();
		SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
		return Timestamp.valueOf(f.format(d));
	}

	public static Timestamp getCurrentTimestampFromDB() {
		String sql = "select now() as time from dual";
		RecordList r = DBUtil.run("select now() as time from dual");
		// Unlike getCurrentTimestamp, this relies on the driver returning a Timestamp for now();
		// any other Date type fails the cast.
		return (Timestamp)r.getT("time",0);
	}

	/**
	 * Add/Subtract certain day to the date
	 * @param day: Adjust Days
	 * @param Timestamp: the original Date
	 * @return the Timestamp after adjust
	 */
	public static Timestamp adjustDate(Timestamp t,int day) {
		if(t==null) { return null; }
		// The L suffix makes the constant a long (86,400,000 ms), so multiplying by a large day
		// count does not overflow int. A plain day length is added, so across a daylight-saving
		// change the wall-clock hour can shift.
		long t1 = 1000*60*60*24L;
		t1 *= day;
		return new Timestamp(t.getTime()+t1);
	}

	/**
	 * Add/Subtract certain month to the date
	 * @param month: Adjust Month
	 * @param Timestamp: the original Date
	 * @return the Timestamp after adjust
	 */
	public static Timestamp adjustMonth(Timestamp t,int month) {
		if(t==null) { return null; }
		Calendar c = Calendar.getInstance();
		c.setTime(t);
		int year = c.get(Calendar.YEAR);//the year
		// Converted to 1..12 so the arithmetic below works on calendar months.
		int cur_month = c.get(Calendar.MONTH)+1;//0 to 11
		int adjusted_month = cur_month + month;// the original month+the require adjust to
		if(adjusted_month<=0) {// if small/equal zero, minus the total years in int
			// Example: March (3) minus 5 gives -2; -2/12 is 0, so the year drops by 1 and the
			// month becomes 12 + (-2) = 10, October of the prior year.
			year += (adjusted_month/12)-1;
			adjusted_month = 12+(adjusted_month%12);
		}
		else if(adjusted_month>12) {// if the month is larger than 12, adjust the months // add the total years in int
			year += (adjusted_month/12);
			// Example: 11 + 13 = 24 gives year +2 and month 0, which the next branch maps to
			// December of year +1.
			adjusted_month = adjusted_month%12;
			if(adjusted_month==0) {
				adjusted_month = 12;
				year--;
			}
		}
		// The computed date is built into the pattern as literal text, so formatting t only fills
		// any leftover letters. Day of month is kept unless it does not exist in the target
		// month, in which case the last day of that month is used.
		Calendar target = Calendar.getInstance();
		target.clear();
		target.set(year, adjusted_month-1, 1);
		int day = Math.min(c.get(Calendar.DAY_OF_MONTH), target.getActualMaximum(Calendar.DAY_OF_MONTH));
		SimpleDateFormat f = new SimpleDateFormat(
				year+"-"+padZero(adjusted_month)+"-"+padZero(day)+" "+
				padZero(c.get(Calendar.HOUR_OF_DAY))+":"+padZero(c.get(Calendar.MINUTE))+":"+padZero(c.get(Calendar.SECOND)));
		return Timestamp.valueOf(f.format(t));
	}

	/**
	 * Adjust the date to the first day of the month
	 * @param t
	 * @return Timestamp of first day of the month
	 */
	public static Timestamp getMonthStartDay(Timestamp t) {
		if(t==null) { return null; }
		// Literal "01" and zero time yield midnight on the first of the month.
		SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-01 00:00:00");
		return Timestamp.valueOf(f.format(t));
	}

	/**
	 * Adjust the date to the last day of the month
	 * @param t
	 * @return Timestamp of last day of the month
	 */
	public static Timestamp getMonthEndDay(Timestamp t) {
		if(t==null) { return null; }
		// First of next month minus one day gives the last day, e.g. 2024-02-10 -> 2024-03-01 ->
		// 2024-02-29.
		return adjustDate(adjustMonth(getMonthStartDay(t), 1),-1);
	}

	/**
	 * Get the specified part of the Timestamp
	 * @param t
	 * @param part the part refer to Calendar (Calender.DAY_OF_MONTH for day of month, etc.)
	 * @return the value of the specified part of the time
	 */
	public static int getPart(Timestamp t,int part) {
		// Null returns 0, which cannot be told apart from a real zero such as January-based MONTH
		// or midnight hour.
		if(t==null) { return 0; }
		Calendar c = Calendar.getInstance();
		c.setTime(t);
		return c.get(part);
	}

	/**
	 * Get the month of the Timestamp
	 * @param t
	 * @return the month (from 1-12)
	 */
	public static int getMonth(Timestamp t) {
		if(t==null) { return 0; }
		Calendar c = Calendar.getInstance();
		c.setTime(t);
		// Calendar.MONTH is 0-based, so 1 is added to give 1..12.
		return c.get(Calendar.MONTH)+1;
	}

	/**
	 * Get the hour of the Timestamp
	 * @param t
	 * @return the hour (from 0-23)
	 */
	public static int getHour(Timestamp t) {
		if(t==null) { return 0; }
		Calendar c = Calendar.getInstance();
		c.setTime(t);
		return c.get(Calendar.HOUR_OF_DAY);
	}

	/**
	 * Get the minute of the Timestamp
	 * @param t
	 * @return the minute (from 0-59)
	 */
	public static int getMinute(Timestamp t) {
		if(t==null) { return 0; }
		Calendar c = Calendar.getInstance();
		c.setTime(t);
		return c.get(Calendar.MINUTE);
	}

	/**
	 * Get Check point in the format HH:mm:ss.SSS.
	 * @return the String of the current time
	 */
	public static String getCheckPoint() {
		Date d = new Date();
		SimpleDateFormat f = new SimpleDateFormat("HH:mm:ss.SSS");
		return f.format(new Date());
	}

	public static String padZero(int s) {
		// Only pads one digit; negative values come back unchanged.
		return (s<10)?"0"+s:""+s;
	}
}
