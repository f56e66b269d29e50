/*
 * Reads a dimension resource as whole pixels, and resolves a theme attribute to a colour through
 * CommonUtils.resolveColor.
 */
package lib.common.ui.util;

import android.content.Context;

import lib.ui.util.CommonUtils;

/**
 * Resource and theme lookups.
 */
public final class ResourceUtils {
	public static int getDimensionPixels(Context context, int id) {
		return context.getResources().getDimensionPixelSize(id);
	}

	public static int getAttrColor(Context context, int attr) {
		return CommonUtils.resolveColor(context, attr);
	}
}
