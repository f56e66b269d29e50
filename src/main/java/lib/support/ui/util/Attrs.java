/*
 * Resolves a theme attribute to the colour it holds, through CommonUtils.resolveColor.
 */
package lib.support.ui.util;

import android.content.Context;

import lib.ui.util.CommonUtils;

/**
 * Theme attributes.
 */
public final class Attrs {
	public static int getColor(Context context, int attr) {
		return CommonUtils.resolveColor(context, attr);
	}
}
