/*
 * Multiplies by the display density and rounds: 16dp at density 2.625 gives 42px.
 */
package lib.ui.util;

import android.content.Context;

/**
 * Converts dp to pixels.
 */
public final class Dimens {
	public static int dp2px(Context context, float dp) {
		return Math.round(dp * context.getResources().getDisplayMetrics().density);
	}
}
