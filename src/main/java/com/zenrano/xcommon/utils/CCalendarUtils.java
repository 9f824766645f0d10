package com.zenrano.xcommon.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Date and time helpers.
 */
public class CCalendarUtils {

	static final String DATE_TIME_FORMAT = "yyyy-MM-dd HH:mm:ss";

	/**
	 * @return the current local time as "yyyy-MM-dd HH:mm:ss"
	 */
	public static String getCurrentTime() {
		return new SimpleDateFormat(DATE_TIME_FORMAT).format(new Date());
	}

	public static long getCurrentTimeMillis() {
		return System.currentTimeMillis();
	}

	/**
	 * @return the current time in the time zone of this machine
	 */
	public static Calendar getTimezonedInstance() {
		return Calendar.getInstance();
	}

	/**
	 * @return the time as "yyyy-MM-dd_HH-mm-ss", for a file name
	 */
	public static String calendarToStringForFileName(Calendar calendar) {
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss");
		format.setTimeZone(calendar.getTimeZone());
		return format.format(calendar.getTime());
	}
}
