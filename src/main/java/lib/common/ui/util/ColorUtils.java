/*
 * Looks up colours by resource id: plain colours through Res.getColor, and colour state lists
 * through ContextCompat.
 */
package lib.common.ui.util;

import android.content.Context;
import android.content.res.ColorStateList;

import androidx.core.content.ContextCompat;

import lib.support.ui.util.Res;

/**
 * Colour resources.
 */
public final class ColorUtils {
	public static int getColor(Context context, int id) {
		return Res.getColor(context, id);
	}

	public static ColorStateList getColorStateList(Context context, int id) {
		return ContextCompat.getColorStateList(context, id);
	}
}
