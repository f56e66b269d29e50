/*
 * Forwards the address input's scroll styling to the shared list helpers, one helper call for each
 * method.
 */
package app.browser.common.util;

import android.view.View;

import app.common.util.RecyclerViews;

/**
 * The address input's scrolling style; see app.common.util.RecyclerViews.
 */
public final class ScrollUtils {
	public static void applyScrollStyle(View view) {
		RecyclerViews.setupOverScroll(view);
	}

	public static void applyListStyle(View list) {
		RecyclerViews.setupScrollBars(list);
	}
}
