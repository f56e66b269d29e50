package lib.common.ui.util;

import android.content.Context;

import lib.ui.util.Dimens;

/**
 * View helpers of the address input.
 */
public final class ViewUtils {
	private ViewUtils() {
	}

	public static int dpToPx(Context context, int dp) {
		return Dimens.dp2px(context, dp);
	}
}
