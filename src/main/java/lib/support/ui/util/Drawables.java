package lib.support.ui.util;

import android.graphics.drawable.Drawable;

/**
 * Drawable helpers.
 */
public final class Drawables {

	/** Tints the drawable without changing others loaded from the same resource. */
	public static void tint(Drawable drawable, int color) {
		drawable.mutate().setTint(color);
	}
}
