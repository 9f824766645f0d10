package com.zenrano.xcommon.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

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

	/** @return the duration as h:mm:ss */
	public static String millisTimeToDurationString(long millis) {
		long seconds = millis / 1000;
		return String.format("%d:%02d:%02d", seconds / 3600, (seconds / 60) % 60, seconds % 60);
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

	/** the start date of what has no date (the first day of 1970) */
	public static final Calendar UNKNOWN_START_DATE = stringToCalendar("1970-01-01 00:00:00");

	/** @return the current time (milliseconds are the same in every time zone) */
	public static long getCurrentTimeMillisUTC() {
		return System.currentTimeMillis();
	}

	/** @return the current UTC time as "yyyy-MM-dd HH:mm:ss" */
	public static String getCurrentTimeUTC() {
		return millisTimeUTCToDateString(System.currentTimeMillis());
	}

	/** @return the time as "yyyy-MM-dd HH:mm:ss", local time */
	public static String millisTimeToDateString(long millis) {
		return new SimpleDateFormat(DATE_TIME_FORMAT).format(new Date(millis));
	}

	/** @return the time as "yyyy-MM-dd HH:mm:ss", UTC */
	public static String millisTimeUTCToDateString(long millis) {
		SimpleDateFormat format = new SimpleDateFormat(DATE_TIME_FORMAT);
		format.setTimeZone(TimeZone.getTimeZone("UTC"));
		return format.format(new Date(millis));
	}

	/** @return the time as ISO 8601, UTC ("2026-01-02T10:00:00Z") */
	public static String millisTimeUTCToIso8601String(long millis) {
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
		format.setTimeZone(TimeZone.getTimeZone("UTC"));
		return format.format(new Date(millis));
	}

	/** @return the time as "yyyy-MM-dd HH:mm:ss" */
	public static String calendarToString(Calendar calendar) {
		SimpleDateFormat format = new SimpleDateFormat(DATE_TIME_FORMAT);
		format.setTimeZone(calendar.getTimeZone());
		return format.format(calendar.getTime());
	}

	/** @return the date as "yyyy-MM-dd" */
	public static String calendarToSimpleString(Calendar calendar) {
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		format.setTimeZone(calendar.getTimeZone());
		return format.format(calendar.getTime());
	}

	/**
	 * @return the local time written "yyyy-MM-dd HH:mm:ss" or "yyyy-MM-dd" (start of the day)
	 * @throws IllegalArgumentException when it is written otherwise
	 */
	public static Calendar stringToCalendar(String text) {
		Calendar calendar = Calendar.getInstance();
		try {
			calendar.setTime(new SimpleDateFormat(text.trim().length() > 10 ? DATE_TIME_FORMAT : "yyyy-MM-dd").parse(text.trim()));
		} catch (java.text.ParseException e) {
			throw new IllegalArgumentException("not a date: " + text);
		}
		return calendar;
	}

	/** @return the current time, in the default time zone */
	public static Calendar getInstance() {
		return Calendar.getInstance();
	}

	/** @return the date as "yyyy-MM-dd" */
	public static String dateToSimpleString(java.util.Date date) {
		return new SimpleDateFormat("yyyy-MM-dd").format(date);
	}
}
