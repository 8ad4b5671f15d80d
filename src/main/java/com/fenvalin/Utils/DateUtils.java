/*
 * Converts between strings and Dates with SimpleDateFormat in fixed date, time and date-time
 * patterns, all built on the two pattern-taking conversion methods. Only the
 * changeStringFormatDate overloads throw ParseException. The other parsing helpers log the failure
 * and return a fallback instead: -2, the input unchanged, or 0.
 */
package com.fenvalin.Utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * @file: com.fenvalin.Utils.DateUtils.java
 **/
public class DateUtils {

	private static final String TAG = "DateUtils";

	private static final String DATE = "yyyy-MM-dd";
	private static final String TIME = "HH:mm:ss";
	private static final String DATE_TIME = "yyyy-MM-dd HH:mm:ss";

	// 按格式把字符串转为日期
	public static Date changeStringFormatDate(String pattern, String date) throws ParseException {
		// A new formatter is made for each call, in the default locale and time zone. It is
		// lenient by default, so an out-of-range field such as month 13 rolls into the next year
		// instead of failing.
		return new SimpleDateFormat(pattern).parse(date);
	}

	// 把 yyyy-MM-dd 的字符串转为日期
	public static Date changeStringFormatDate(String date) throws ParseException {
		return changeStringFormatDate(DATE, date);
	}

	// 按格式把日期转为字符串
	public static String changeDateFormatString(String pattern, Date date) {
		return new SimpleDateFormat(pattern).format(date);
	}

	// 按格式取当前时间
	public static String getCurrentDate(String pattern) {
		return changeDateFormatString(pattern, new Date());
	}

	/**
	 * 比较日期（yyyy-MM-dd）：-1 day在end之后，0 day在start之前，1 day在start与end之间（含两端），-2 日期无法解析
	 */
	public static int compareDate(String start, String end, String day) {
		return compare(DATE, start, end, day);
	}

	/**
	 * 比较时间（HH:mm:ss）：-1 time在end之后，0 time在start之前，1 time在start与end之间（含两端），-2 时间无法解析
	 */
	public static int compareTime(String start, String end, String time) {
		return compare(TIME, start, end, time);
	}

	/**
	 * End is tested before start, and after/before are strict, so both bounds are inclusive.
	 * Example with HH:mm:ss, start 08:00:00 and end 18:00:00: current 20:00:00 gives -1, 07:00:00
	 * gives 0, and 18:00:00 gives 1.
	 */
	private static int compare(String pattern, String start, String end, String current) {
		try {
			Date s = changeStringFormatDate(pattern, start);
			Date e = changeStringFormatDate(pattern, end);
			Date c = changeStringFormatDate(pattern, current);
			if (c.after(e)) {
				return -1;
			}
			if (c.before(s)) {
				return 0;
			}
			return 1;
		} catch (ParseException ex) {
			LogUtils.e(TAG, "compare " + start + " " + end + " " + current, ex);
		}
		return -2;
	}

	// yyyy-MM-dd HH:mm:ss 取 HH:mm:ss；无法解析时原样返回
	public static String getStringToTime(String dateTime) {
		try {
			// The string is parsed with the full date-time pattern, then formatted with only the
			// time part, so an input whose time is 09:30:15 returns "09:30:15".
			return changeDateFormatString(TIME, changeStringFormatDate(DATE_TIME, dateTime));
		} catch (ParseException e) {
			LogUtils.e(TAG, "getStringToTime " + dateTime, e);
		}
		return dateTime;
	}

	// 下一天（yyyy-MM-dd）；无法解析时原样返回
	public static String getStringDateFromCur(String date) {
		try {
			Calendar calendar = Calendar.getInstance();
			calendar.setTime(changeStringFormatDate(DATE, date));
			// Adding to DAY_OF_MONTH rolls over month and year ends, so the last day of a month
			// gives the first day of the next.
			calendar.add(Calendar.DAY_OF_MONTH, 1);
			return changeDateFormatString(DATE, calendar.getTime());
		} catch (ParseException e) {
			LogUtils.e(TAG, "getStringDateFromCur " + date, e);
		}
		return date;
	}

	/**
	 * target减current的毫秒数，isDay为true时两者是 yyyy-MM-dd HH:mm:ss，否则是 HH:mm:ss；无法解析（如空串）时为0
	 */
	public static long getStringFromTimeValue(String target, String current, boolean isDay) {
		String pattern = isDay ? DATE_TIME : TIME;
		try {
			// In time mode both values fall on the same epoch day, so target 10:00:00 and current
			// 09:30:00 give 1800000 ms. A target earlier than current gives a negative value.
			return changeStringFormatDate(pattern, target).getTime()
					- changeStringFormatDate(pattern, current).getTime();
		} catch (ParseException e) {
			LogUtils.e(TAG, "getStringFromTimeValue " + target + " " + current, e);
		}
		return 0;
	}
}
