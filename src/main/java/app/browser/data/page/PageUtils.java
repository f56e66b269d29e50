package app.browser.data.page;

import android.content.Context;

/**
 * Tells the browser's own pages from web pages.
 */
public final class PageUtils {
	public static boolean isInternalUrl(Context context, String url) {
		return url.startsWith("about:") || url.startsWith("file:///android_asset/");
	}
}
