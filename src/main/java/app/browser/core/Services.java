package app.browser.core;

import android.content.Context;

import app.browser.data.BrowserDatabase;
import app.browser.data.bookmark.BookmarkStore;

/**
 * The app's stores and settings, created on first use from the context BrowserApp hands in.
 */
public final class Services {
	private static Context context;
	private static BrowserDatabase database;
	private static BookmarkStore bookmarkStore;

	private Services() {
	}

	public static void init(Context appContext) {
		context = appContext;
		database = new BrowserDatabase(appContext);
		bookmarkStore = null;
	}

	public static synchronized BookmarkStore getBookmarkStore() {
		if (bookmarkStore == null)
			bookmarkStore = new BookmarkStore(database);
		return bookmarkStore;
	}
}
