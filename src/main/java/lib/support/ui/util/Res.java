/*
 * Thin wrappers over ContextCompat that load a drawable or a colour resource through the given
 * context, using its theme.
 */
package lib.support.ui.util;

import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

/**
 * Resource lookups.
 */
public final class Res {
	public static Drawable getDrawable(Context context, int id) {
		return ContextCompat.getDrawable(context, id);
	}

	public static int getColor(Context context, int id) {
		return ContextCompat.getColor(context, id);
	}
}
