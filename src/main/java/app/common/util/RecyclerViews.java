/*
 * Two view setups for lists: a vertical scroll bar drawn over the content, and no overscroll
 * effect.
 */
package app.common.util;

import android.view.View;

/**
 * The look of scrolling lists.
 */
public final class RecyclerViews {
	public static void setupScrollBars(View list) {
		list.setVerticalScrollBarEnabled(true);
		list.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
	}

	public static void setupOverScroll(View list) {
		list.setOverScrollMode(View.OVER_SCROLL_NEVER);
	}
}
