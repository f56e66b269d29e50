package app.browser.data.history;

import android.database.Cursor;

import app.browser.data.BrowserDatabase;

import java.util.ArrayList;
import java.util.List;

/**
 * The browsing history in the browser database, read for suggestions.
 */
public class HistoryStore {
	private final BrowserDatabase database;

	public HistoryStore(BrowserDatabase database) {
		this.database = database;
	}

	/**
	 * Pages whose title or address contains the text, newest first.
	 */
	public List<HistoryItem> find(String text) {
		String pattern = "%" + text + "%";
		List<HistoryItem> items = new ArrayList<>();
		try (Cursor c = database.getReadableDatabase().query("history", new String[] {"title", "url", "time"},
				"title LIKE ? OR url LIKE ?", new String[] {pattern, pattern}, null, null, "time DESC")) {
			while (c.moveToNext())
				items.add(new HistoryItem(c.getString(0), c.getString(1), c.getLong(2), 0));
		}
		return items;
	}
}
