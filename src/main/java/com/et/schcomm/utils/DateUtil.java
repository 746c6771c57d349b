package com.et.schcomm.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Dates as the screens show and send them: yyyy-MM-dd, and yyyy-MM-dd HH:mm:ss for times.
 */
public class DateUtil {
	private static final String[] WEEK = {"星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六"};

	private static SimpleDateFormat day() {
		return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
	}

	public static String date2String(Date date) {
		return day().format(date);
	}

	/** True when begin is not after end; text that is not a date compares as text. */
	public static boolean contrastDate(String begin, String end) {
		try {
			return !day().parse(begin).after(day().parse(end));
		} catch (ParseException e) {
			return begin.compareTo(end) <= 0;
		}
	}

	public static String getCurrentDate() {
		return date2String(new Date());
	}

	public static String getNowDate() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date());
	}

	/** The date followed by its weekday, e.g. 2026-12-16星期三; other text is given back. */
	public static String getTime(String date) {
		try {
			return getTime(day().parse(date));
		} catch (ParseException e) {
			return date;
		}
	}

	public static String getTime(Date date) {
		Calendar c = Calendar.getInstance();
		c.setTime(date);
		return date2String(date) + WEEK[c.get(Calendar.DAY_OF_WEEK) - 1];
	}

	/** The day of a server time such as 2026-12-16 08:30:00; "" for none. */
	public static String dateFormat(String time) {
		if (time == null) {
			return "";
		}
		try {
			return date2String(day().parse(time));
		} catch (ParseException e) {
			return time;
		}
	}
}
