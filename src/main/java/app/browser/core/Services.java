package app.browser.core;

import android.content.Context;

import app.browser.data.BrowserDatabase;
import app.browser.data.bookmark.BookmarkStore;
import app.browser.data.history.HistoryStore;
import app.browser.data.settings.SearchSettings;

/**
 * The app's stores and settings, created on first use from the context BrowserApp hands in.
 */
public final class Services {
	private static Context context;
	private static BrowserDatabase database;
	private static BookmarkStore bookmarkStore;
	private static SearchSettings searchSettings;
	private static HistoryStore historyStore;

	private Services() {
	}

	public static void init(Context appContext) {
		context = appContext;
		database = new BrowserDatabase(appContext);
		// A new context (each Robolectric test makes one) drops what was made from the old one.
		searchSettings = null;
		historyStore = null;
	}

	public static synchronized BookmarkStore getBookmarkStore() {
		if (bookmarkStore == null)
			bookmarkStore = new BookmarkStore(database);
		return bookmarkStore;
	}

	public static synchronized SearchSettings getSearchSettings() {
		if (searchSettings == null)
			searchSettings = new SearchSettings(context);
		return searchSettings;
	}

	public static synchronized HistoryStore getHistoryStore() {
		if (historyStore == null)
			historyStore = new HistoryStore(database);
		return historyStore;
	}
}
