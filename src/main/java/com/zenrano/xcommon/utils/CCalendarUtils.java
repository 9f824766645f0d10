package com.zenrano.xcommon.utils;

import java.text.SimpleDateFormat;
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
}
