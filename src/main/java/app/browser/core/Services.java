/*
 * Keeps the app's bookmark store, history store and search settings in static fields that init
 * fills. Each getter returns null until init has run, and a second init call replaces all three.
 */
package app.browser.core;

import android.content.Context;

import app.browser.data.BrowserDatabase;
import app.browser.data.bookmark.BookmarkStore;
import app.browser.data.history.HistoryStore;
import app.browser.data.settings.SearchSettings;

/**
 * The app's stores and settings, made from the context BrowserApp hands in.
 */
public final class Services {
	private static BookmarkStore bookmarkStore;
	private static SearchSettings searchSettings;
	private static HistoryStore historyStore;

	public static void init(Context appContext) {
		// Both stores get this one helper, so they read and write the same browser.db.
		BrowserDatabase database = new BrowserDatabase(appContext);
		bookmarkStore = new BookmarkStore(database);
		historyStore = new HistoryStore(database);
		searchSettings = new SearchSettings(appContext);
	}

	public static BookmarkStore getBookmarkStore() {
		return bookmarkStore;
	}

	public static SearchSettings getSearchSettings() {
		return searchSettings;
	}

	public static HistoryStore getHistoryStore() {
		return historyStore;
	}
}
