/*
 * Opens browser.db and creates its bookmark, shortcut and history tables when the file is first
 * made.
 */
package app.browser.data;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The browser's records: bookmarks (folders have no url), home page shortcuts and history.
 */
public class BrowserDatabase extends SQLiteOpenHelper {
	public BrowserDatabase(Context context) {
		super(context, "browser.db", null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Bookmark ids are text with no generated default; parent holds the containing folder's
		// id, and position orders entries within one folder.
		db.execSQL("CREATE TABLE bookmarks (id TEXT PRIMARY KEY, parent TEXT NOT NULL, title TEXT, url TEXT, position INTEGER NOT NULL DEFAULT 0, created INTEGER NOT NULL DEFAULT 0)");
		// The UNIQUE url makes inserting an address that is already present a conflict.
		db.execSQL("CREATE TABLE shortcuts (id INTEGER PRIMARY KEY AUTOINCREMENT, url TEXT NOT NULL UNIQUE, title TEXT)");
		db.execSQL("CREATE TABLE history (id INTEGER PRIMARY KEY AUTOINCREMENT, title TEXT, url TEXT NOT NULL, time INTEGER NOT NULL)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
