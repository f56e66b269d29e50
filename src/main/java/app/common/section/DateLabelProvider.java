/*
 * Compares whole local days: both times are shifted by the default zone's offset and turned into
 * day numbers, and a difference of 0 or 1 picks today or yesterday, else the locale's date format.
 */
package app.common.section;

import android.content.Context;
import android.text.format.DateFormat;
import android.text.format.DateUtils;

import com.yuewen.viagq.R;

import java.util.TimeZone;

/**
 * Labels a time by its day: today, yesterday, or the date.
 */
public class DateLabelProvider {
	private final Context context;

	public DateLabelProvider(Context context) {
		this.context = context;
	}

	public String getLabel(long time) {
		long daysAgo = day(System.currentTimeMillis()) - day(time);
		if (daysAgo == 0)
			return context.getString(R.string.today);
		if (daysAgo == 1)
			return context.getString(R.string.yesterday);
		return DateFormat.getDateFormat(context).format(time);
	}

	private static long day(long time) {
		// With a +8h offset, 23:00 UTC is 07:00 local on the next day, so it gets the next day
		// number.
		return (time + TimeZone.getDefault().getOffset(time)) / DateUtils.DAY_IN_MILLIS;
	}
}
