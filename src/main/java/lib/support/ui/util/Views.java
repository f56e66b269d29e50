package lib.support.ui.util;

import android.content.Context;

import lib.ui.util.Dimens;

/**
 * View helpers of the bookmark page.
 */
public final class Views {
	private Views() {
	}

	public static int dp(Context context, int dp) {
		return Dimens.dp2px(context, dp);
	}
}
