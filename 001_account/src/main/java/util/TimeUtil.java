/*
 * Converts between Timestamps and display strings, validates and parses text dates, and does day
 * and month arithmetic. The formatting methods return "" for null and use fixed SimpleDateFormat
 * patterns, while the parsing methods first check the text with a non-lenient parse and return
 * null when it fails. The current time comes either from the database through DBUtil.run or from
 * the local clock. Several methods build Timestamps by formatting digits as literal pattern text
 * and reading them back with Timestamp.valueOf.
 */
package util;

import database.DBUtil;

import java.sql.Timestamp;
import java.text.DateFormat;
import java.text.FieldPosition;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

public class TimeUtil
{
	public static Timestamp getTimestampByInput(String date)
	{
		// Expects yyyy-mm-dd, the form Timestamp.valueOf needs, and gives midnight of that day;
		// any other form makes valueOf throw IllegalArgumentException.
		return Timestamp.valueOf(date+" 00:00:00");
	}
	
	public static String getStringByDate(Timestamp t)
	{
		if(t==null)
			return "";
		SimpleDateFormat df=new SimpleDateFormat("dd/MM/yyyy");
		// The FieldPosition only tracks where the month lands in the output and does not change
		// the returned text.
		return df.format(t,new StringBuffer(),new FieldPosition(DateFormat.MONTH_FIELD)).toString();	
	}
 
	public static String getStringByTime(Timestamp t)
	{
		if(t==null)
			return "";
		SimpleDateFormat df=new SimpleDateFormat("HH:mm");
		return df.format(t,new StringBuffer(),new FieldPosition(DateFormat.MONTH_FIELD)).toString();	
	}
	
	public static String getStringByTime12(Timestamp t)
	{
		if(t==null)
			return "";
		SimpleDateFormat df=new SimpleDateFormat("hh:mma");
		return df.format(t,new StringBuffer(),new FieldPosition(DateFormat.MONTH_FIELD)).toString();	
	}

	public static String getStringByDateTime(Timestamp t)
	{
		if(t==null)
			return "";
		SimpleDateFormat df=new SimpleDateFormat("dd/MM/yyyy HH:mm");
		return df.format(t,new StringBuffer(),new FieldPosition(DateFormat.MONTH_FIELD)).toString();	
	}	

	public static String getMonthYearByDate(Timestamp t)
	{
		if(t==null)
			return "";
		SimpleDateFormat df=new SimpleDateFormat("MM/yyyy");
		return df.format(t,new StringBuffer(),new FieldPosition(DateFormat.MONTH_FIELD)).toString();	
	}	

	public static String getWeekByDate(Timestamp t)
	{
		if(t==null)
			return "";
		SimpleDateFormat df=new SimpleDateFormat("EEE(W)");
		return df.format(t,new StringBuffer(),new FieldPosition(DateFormat.MONTH_FIELD)).toString();	
	}	

	public static Timestamp getDateByString(String s)
	{
		if(isValidDateString(s))
		{
			SimpleDateFormat df=new SimpleDateFormat("dd/MM/yyyy");
			df.setLenient(false);
			// The parse cannot fail here, because isValidDateString has already run the same
			// strict parse.
			return new Timestamp(df.parse(s,new ParsePosition(0)).getTime());
		}
		return null;
	}
	
	public static Timestamp getDateByString(String date,String time)
	{
		if(isValidDateString(date)&&isValidTimeString(time))
		{
			SimpleDateFormat df=new SimpleDateFormat("dd/MM/yyyy HH:mm");
			df.setLenient(false);
			return new Timestamp(df.parse(date+" "+time,new ParsePosition(0)).getTime());
		}
		return null;
	}
	public static Timestamp getDateByPeriod(String s)
	{
		if(isValidPeriodString(s))
		{
			SimpleDateFormat df=new SimpleDateFormat("yyyyMM");
			df.setLenient(false);
			return new Timestamp(df.parse(s,new ParsePosition(0)).getTime());
		}	
		return null;
	}	
	public static Timestamp getDateByDMY(int day,int month,int year)
	{
		// Builds dd/MM/yyyy text, e.g. day 5 and month 3 become "05/03/" followed by the year, so
		// numeric input gets the same strict check as typed text.
		String date=padZero(day)+"/"+padZero(month)+"/"+padZero(year);
		if(isValidDateString(date))
			return getDateByString(date);
		return null;
	}
	
	public static boolean isValidDateString(String s)
	{
		SimpleDateFormat df=new SimpleDateFormat("dd/MM/yyyy");
		// Non-lenient parsing rejects out-of-range parts, such as day 31 in month 4, instead of
		// rolling them over.
		df.setLenient(false);
		if(df.parse(s,new ParsePosition(0))!=null)
			return true;
		return false;
	}
	
	public static boolean isValidTimeString(String s)
	{
		SimpleDateFormat df=new SimpleDateFormat("HH:mm");
		df.setLenient(false);
		if(df.parse(s,new ParsePosition(0))!=null)
			return true;
		return false;
	}	

	public static boolean isValidPeriodString(String s)
	{
		SimpleDateFormat df=new SimpleDateFormat("yyyyMM");
		df.setLenient(false);
		if(df.parse(s,new ParsePosition(0))!=null)
			return true;
		return false;
	}	
	
	public static Timestamp getCurrentDate()
	{
		String sql="select now() as d from dual";
		// The time comes from the database server's clock, not the JVM's; the query must return
		// column d as a timestamp.
		RecordList r=DBUtil.run(sql);
		Date d=(Date)r.getT("d",0);
		// Only yyyy, MM and dd are pattern letters here; the zeros are copied literally, so the
		// time is reset to midnight.
		SimpleDateFormat f=new SimpleDateFormat("yyyy-MM-dd 00:00:00");
		return Timestamp.valueOf(f.format(d));
	}
	
	public static Timestamp getCurrentTimestamp()
	{
		String sql="select now() as d from dual";
		RecordList r=DBUtil.run(sql);
		Date d=(Date)r.getT("d",0);
		// Formatting to milliseconds and back drops any finer fraction the database returned.
		SimpleDateFormat f=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
		return Timestamp.valueOf(f.format(d));
	}
	
	public static Timestamp getLocalTimestamp()	//current date+time
	{
		Date d=new Date();
		SimpleDateFormat f=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
		return Timestamp.valueOf(f.format(d));
	}

	public static Timestamp adjustDate(Timestamp t,int day)
	{
		if(t==null)
		{
			return null;
		}
		// One day is 86,400,000 ms; multiplying in a long keeps large day counts from overflowing
		// int. Steps are fixed 24-hour lengths, so the clock time can shift across a
		// daylight-saving change.
		long t1=24*60*60*1000;
		t1*=day;
		return new Timestamp(t.getTime()+t1);
	}
	
	/*Adjust the month and keep the day (capped at the last day of the month) and time of day
	*/
	public static Timestamp adjustMonth(Timestamp t,int month)
	{
		if(t==null)
		{
			return null;
		}
		Calendar c=Calendar.getInstance();
		c.setTime(t);
		int year=c.get(Calendar.YEAR);
		// Months are counted 1 to 12 here, so adjusted_month may go below 1 or above 12 before
		// being folded back.
		int cur_month=c.get(Calendar.MONTH)+1;
		int adjusted_month=cur_month+month;
		if(adjusted_month<=0)
		{
			// Example going back: month 2 minus 3 gives -1, so the year changes by -1/12 - 1 = -1
			// and the month becomes 12 + (-1 % 12) = 11. A result of 0 gives December of the
			// previous year.
			year+=adjusted_month/12-1;
			adjusted_month=12+adjusted_month%12;
		}
		else if(adjusted_month>12)
		{
			// Example going forward: month 11 plus 3 gives 14, so the year rises by 1 and the
			// month becomes 2. Exactly 24 gives 0, which becomes December of the following year.
			year+=adjusted_month/12;
			adjusted_month=adjusted_month%12;
			if(adjusted_month==0)
			{
				adjusted_month=12;
				year--;
			}
		}
		// The day is capped to the target month's length, e.g. day 31 moved to month 4 becomes 30.
		int day=Math.min(c.get(Calendar.DAY_OF_MONTH),
				new GregorianCalendar(year,adjusted_month-1,1).getActualMaximum(Calendar.DAY_OF_MONTH));
		// The pattern holds only digits, dashes, a space and colons, none of which are pattern
		// letters, so format returns the computed values as they are; milliseconds are dropped.
		SimpleDateFormat f=new SimpleDateFormat(year+"-"+padZero(adjusted_month)
				+"-"+padZero(day)
				+" "+padZero(c.get(Calendar.HOUR_OF_DAY))
				+":"+padZero(c.get(Calendar.MINUTE))
				+":"+padZero(c.get(Calendar.SECOND)));
		return Timestamp.valueOf(f.format(t));
	}	

	//e.g. date Nov 18 22:18:00
	//then is Nov 01 00:00:00
	public static Timestamp getMonthStartDay(Timestamp t)
	{
		if(t==null)
		{
			return null;
		}
		// Only yyyy and MM are pattern letters here; the 01 and the zero time are literal.
		SimpleDateFormat f=new SimpleDateFormat("yyyy-MM-01 00:00:00");
		return Timestamp.valueOf(f.format(t));
	}
	
	//e.g. date Nov 18 22:18:00
	//then is Nov 30 00:00:00
	public static Timestamp getMonthEndDay(Timestamp t)
	{
		if(t==null)
		{
			return null;
		}
		// Start of month, plus one month, minus one day gives the month's last day at 00:00.
		return adjustDate(adjustMonth(getMonthStartDay(t),1),-1);
	}
	
	public static int getDay(Timestamp t)
	{
		if(t==null)
		{
			return 0;
		}
		Calendar c=Calendar.getInstance();
		c.setTime(t);
		return c.get(Calendar.DAY_OF_MONTH);
	}
	
	public static int getMonth(Timestamp t)
	{
		if(t==null)
		{
			return 0;
		}
		Calendar c=Calendar.getInstance();
		c.setTime(t);
		// Calendar.MONTH is 0-based, so 1 is added to give a month from 1 to 12.
		return c.get(Calendar.MONTH)+1;
	}	

	public static int getYear(Timestamp t)
	{
		if(t==null)
		{
			return 0;
		}
		Calendar c=Calendar.getInstance();
		c.setTime(t);
		return c.get(Calendar.YEAR);
	}

	public static String getCheckPoint()
	{	
		Date d = new Date(); 
		// Local clock time of day, to the millisecond.
		SimpleDateFormat f=new SimpleDateFormat("HH:mm:ss.SSS");
		return f.format(new Date());
	}
	
	public static String padZero(int s)
	{
		// Values below 10 get one leading zero, e.g. 5 gives "05", while 12 stays "12".
		return s<10?"0"+s:s+"";
	}
	
	public static int getAge (Date dob) 
	{
		if(dob==null)
		{
			return 0;
		}
		Calendar cal1=new GregorianCalendar();
		Calendar cal2=new GregorianCalendar();
		int age=0;
		int factor=0;
		cal1.setTime(dob);
		cal2.setTime(Calendar.getInstance().getTime());
		// One year is subtracted when today's month and day are before the birth month and day, e.g.
		// birth on 10 April and today 9 April.
		if(cal2.get(Calendar.MONTH)<cal1.get(Calendar.MONTH)
				||(cal2.get(Calendar.MONTH)==cal1.get(Calendar.MONTH)
				&&cal2.get(Calendar.DAY_OF_MONTH)<cal1.get(Calendar.DAY_OF_MONTH)))
		{
			factor=-1;
		}	
		// Example: a birth in year Y, with today in year Y+30 but before the birthday, gives 30 -
		// 1 = 29.
		age= cal2.get(Calendar.YEAR)-cal1.get(Calendar.YEAR)+factor;
		return age;
	}	
}
