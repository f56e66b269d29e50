package lib.ui.util;

import android.content.Context;
import android.util.TypedValue;

/**
 * Theme colours and array checks.
 */
public final class CommonUtils {

	/**
	 * The colour a theme attribute is set to.
	 */
	public static int resolveColor(Context context, int attr) {
		TypedValue value = new TypedValue();
		context.getTheme().resolveAttribute(attr, value, true);
		return value.data;
	}

	public static boolean isShorterThan(Object[] array, int length) {
		return array == null || array.length < length;
	}
}
