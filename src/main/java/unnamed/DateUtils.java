package unnamed;

import com.selrevan.cet4word.WordApplication;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DateUtils {

	private static String format(String pattern) {
		return new SimpleDateFormat(pattern, Locale.US).format(new Date());
	}

	// key of the day's study progress in the "study" prefs
	public static String getDateKey() {
		return format("yyyy-MM-dd");
	}

	// same format as Ds.dateline
	public static String getTodayDate() {
		return format("yyyy-MM-dd");
	}

	public static String getNowTime() {
		return format("yyyy-MM-dd HH:mm:ss");
	}

	// day of the points; AppInfo.s_time_new is compared with it in this format
	public static String getCurrentDate() {
		return format("yyyy-MM-dd");
	}

	public static int daysUntil(String date) {
		try {
			Date target = new SimpleDateFormat("yyyy-MM-dd", Locale.US).parse(date);
			Date today = new SimpleDateFormat("yyyy-MM-dd", Locale.US).parse(getTodayDate());
			return Math.round((target.getTime() - today.getTime()) / (24f * 60 * 60 * 1000));
		} catch (ParseException e) {
			Analytics.reportError(WordApplication.appContext, e);
			return 0;
		}
	}

	// word reminders are shown from 8:00 to 21:59
	public static boolean isInTimeRange() {
		int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
		return hour >= 8 && hour < 22;
	}
}
