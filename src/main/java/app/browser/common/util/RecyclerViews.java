package app.browser.common.util;

import androidx.recyclerview.widget.RecyclerView;

/**
 * The bookmark page's list style; see app.common.util.RecyclerViews.
 */
public final class RecyclerViews {
	public static void applyStyle(RecyclerView list) {
		app.common.util.RecyclerViews.setupScrollBars(list);
		app.common.util.RecyclerViews.setupOverScroll(list);
	}

	/**
	 * Lets rows scroll under the list's padding.
	 */
	public static void applyInsets(RecyclerView list) {
		list.setClipToPadding(false);
	}
}
