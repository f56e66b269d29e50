package app.common.section;

import android.content.Context;
import android.text.format.DateFormat;
import android.text.format.DateUtils;

import com.yuewen.viagq.R;

/**
 * Labels a time by its day: today, yesterday, or the date.
 */
public class DateLabelProvider {
	private final Context context;

	public DateLabelProvider(Context context) {
		this.context = context;
	}

	public String getLabel(long time) {
		if (DateUtils.isToday(time))
			return context.getString(R.string.today);
		if (DateUtils.isToday(time + DateUtils.DAY_IN_MILLIS))
			return context.getString(R.string.yesterday);
		return DateFormat.getDateFormat(context).format(time);
	}
}
