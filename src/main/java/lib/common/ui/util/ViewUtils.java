/*
 * Static view helpers; most of them pass straight through to Dimens, View or the androidx colour
 * code.
 */
package lib.common.ui.util;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.view.View;
import android.widget.ImageView;

import lib.ui.util.Dimens;

/**
 * View helpers of the address input.
 */
public final class ViewUtils {
	public static int dpToPx(Context context, int dp) {
		return Dimens.dp2px(context, dp);
	}

	public static int generateViewId() {
		return View.generateViewId();
	}

	/**
	 * Colours the vertical scroll bar's thumb (from API 29).
	 */
	public static void setScrollBarColor(View view, ColorStateList color) {
		// The thumb drawable setter only exists from API 29, so older devices keep their default
		// thumb.
		if (Build.VERSION.SDK_INT >= 29) {
			GradientDrawable thumb = new GradientDrawable();
			thumb.setColor(color);
			view.setVerticalScrollbarThumbDrawable(thumb);
		}
	}

	public static boolean isLightColor(int color) {
		// Relative luminance runs from 0 for black to 1 for white, and only values above 0.5 count
		// as light; mid grey #808080 is about 0.22, so it counts as dark.
		return androidx.core.graphics.ColorUtils.calculateLuminance(color) > 0.5;
	}

	public static void tint(int color, ImageView... views) {
		for (ImageView view : views)
			view.setImageTintList(ColorStateList.valueOf(color));
	}
}
