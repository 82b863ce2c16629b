/*
 * Packs a calendar date into one int, with year in bits 16–30, month in bits 8–11 and day in bits
 * 0–4. It converts between that form, Date and the current day through one shared
 * GregorianCalendar.
 */
package com.sellelia.jewels.utils;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

/**
 * 关于日期处理拓展类
 */
public class IntDate {
	private static final int yearMask = 0x7FFF0000;
	private static final int monthMask = 0x00000F00;
	private static final int dayMask = 0x0000001F;
	private static final int yearOffset = 16;
	private static final int monthOffset = 8;
	private static final int dayOffset = 0;
	private static Calendar cal = new GregorianCalendar();

	public static int year(final int date) {
		return (date & yearMask) >> yearOffset;
	}

	/**
	 * Month is zero-based as in Calendar.MONTH, with 0 for January, and date() hands it straight
	 * back to Calendar.set.
	 */
	public static int month(final int date) {
		return (date & monthMask) >> monthOffset;
	}

	public static int day(final int date) {
		return (date & dayMask) >> dayOffset;
	}

	/**
	 * Example: year 5, month 2, day 9 gives 0x00050209. Each field is masked after shifting, so an
	 * out-of-range month or day loses its high bits.
	 */
	public static int intDate(final int year, final int month, final int day) {
		return (year << yearOffset & yearMask)
				| (month << monthOffset & monthMask)
				| (day << dayOffset & dayMask);
	}

	public static int intDate(final Date date) {
		cal.setTime(date);
		return intDate(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH));
	}

	public static int now() {
		cal.setTimeInMillis(System.currentTimeMillis());
		return intDate(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH));
	}

	public static Date date(final int date) {
		// set() keeps the earlier milliseconds, so they are zeroed to get exact midnight.
		cal.set(year(date), month(date), day(date), 0, 0, 0);
		cal.set(Calendar.MILLISECOND, 0);
		return new Date(cal.getTimeInMillis());
	}
}
