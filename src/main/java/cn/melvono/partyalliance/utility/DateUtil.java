package cn.melvono.partyalliance.utility;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Date helpers for the time labels of the lists (today, yesterday, weekday, date). Days and weeks
 * are those of the device's time zone; a week starts on Monday.
 */
public class DateUtil {
	private static final String[] WEEK_DAYS = { "星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六" };

	public static String date2String(Date date, String pattern) {
		return new SimpleDateFormat(pattern).format(date);
	}

	public static boolean isSameDay(Date date1, Date date2) {
		Calendar c1 = Calendar.getInstance();
		c1.setTime(date1);
		Calendar c2 = Calendar.getInstance();
		c2.setTime(date2);
		return c1.get(Calendar.YEAR) == c2.get(Calendar.YEAR)
				&& c1.get(Calendar.DAY_OF_YEAR) == c2.get(Calendar.DAY_OF_YEAR);
	}

	/**
	 * True when date falls on the day before now.
	 */
	public static boolean isYesterday(Date now, Date date) {
		Calendar yesterday = Calendar.getInstance();
		yesterday.setTime(now);
		yesterday.add(Calendar.DAY_OF_MONTH, -1);
		return isSameDay(yesterday.getTime(), date);
	}

	/**
	 * True when date falls in the week of now (Monday to Sunday).
	 */
	public static boolean isWeek(Date now, Date date) {
		Calendar c1 = Calendar.getInstance();
		c1.setFirstDayOfWeek(Calendar.MONDAY);
		c1.setTime(now);
		Calendar c2 = Calendar.getInstance();
		c2.setFirstDayOfWeek(Calendar.MONDAY);
		c2.setTime(date);
		return startOfWeek(c1) == startOfWeek(c2);
	}

	private static long startOfWeek(Calendar c) {
		Calendar start = (Calendar) c.clone();
		start.set(Calendar.HOUR_OF_DAY, 0);
		start.set(Calendar.MINUTE, 0);
		start.set(Calendar.SECOND, 0);
		start.set(Calendar.MILLISECOND, 0);
		int back = (start.get(Calendar.DAY_OF_WEEK) - Calendar.MONDAY + 7) % 7;
		start.add(Calendar.DAY_OF_MONTH, -back);
		return start.getTimeInMillis();
	}

	/**
	 * The weekday name of the instant, e.g. "星期三".
	 */
	public static String getWeekOfDate(long timeInMillisecond) {
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(timeInMillisecond);
		return WEEK_DAYS[c.get(Calendar.DAY_OF_WEEK) - 1];
	}

	/**
	 * A copy of calendar moved back by days days.
	 */
	public static Calendar getBeforeDay(Calendar calendar, int days) {
		Calendar before = (Calendar) calendar.clone();
		before.add(Calendar.DAY_OF_MONTH, -days);
		return before;
	}

	public static String getDateTimeByMillisecond(long timeInMillisecond) {
		return Utility.getDateTimeByMillisecond(timeInMillisecond);
	}
}
