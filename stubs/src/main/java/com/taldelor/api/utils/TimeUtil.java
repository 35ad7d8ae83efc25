// Stands in for the Taldelor IM SDK's time helper: formats a message time for chat rows.
package com.taldelor.api.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class TimeUtil {
	/**
	 * Today "HH:mm", yesterday "昨天 HH:mm", this year "MM-dd HH:mm", else "yyyy-MM-dd HH:mm". The
	 * time is taken as seconds since the epoch, or as milliseconds when it is too large for seconds.
	 */
	public static String getStandardTime(long time) {
		long ms = time < 100000000000L ? time * 1000L : time;
		Calendar then = Calendar.getInstance();
		then.setTimeInMillis(ms);
		Calendar now = Calendar.getInstance();
		String pattern;
		if (then.get(Calendar.YEAR) != now.get(Calendar.YEAR)) {
			pattern = "yyyy-MM-dd HH:mm";
		} else if (then.get(Calendar.DAY_OF_YEAR) == now.get(Calendar.DAY_OF_YEAR)) {
			pattern = "HH:mm";
		} else if (then.get(Calendar.DAY_OF_YEAR) == now.get(Calendar.DAY_OF_YEAR) - 1) {
			pattern = "'昨天' HH:mm";
		} else {
			pattern = "MM-dd HH:mm";
		}
		return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(ms));
	}
}
