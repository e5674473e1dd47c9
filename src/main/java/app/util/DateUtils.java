/*
 * Parses the text strictly with a new SimpleDateFormat on each call, then reads the day of week
 * from a default Calendar and uses it, less one, as the index into the weekday table.
 */
package app.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Date helpers: getWeekday turns a yyyy-MM-dd date into its weekday name, for example
 * "2024-01-01" gives "星期一".
 */
public class DateUtils {
	private static final String[] WEEKDAYS = { "星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六" };

	/**
	 * Returns an empty string for a null or unreadable date.
	 */
	public static String getWeekday(String date) {
		if (date == null) {
			return "";
		}
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		// With lenient parsing off, fields out of range, such as month 13 or day 32, are rejected
		// and not rolled over, so they give an empty string.
		format.setLenient(false);
		Date parsed;
		try {
			parsed = format.parse(date);
		} catch (ParseException e) {
			return "";
		}
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(parsed);
		// Calendar counts Sunday as 1 through Saturday as 7.
		return WEEKDAYS[calendar.get(Calendar.DAY_OF_WEEK) - 1];
	}
}
