package app.browser.data.bookmark;

import android.database.Cursor;

import app.browser.data.BrowserDatabase;
import app.browser.data.model.Folder;

import java.util.ArrayList;
import java.util.List;

/**
 * Bookmark folders and links in the browser database.
 */
public class BookmarkStore {
	private final BrowserDatabase database;

	public BookmarkStore(BrowserDatabase database) {
		this.database = database;
	}

	/**
	 * Links anywhere whose title or address contains the text.
	 */
	public List<Folder> findLinks(String text) {
		String pattern = "%" + text + "%";
		return queryLinks("url IS NOT NULL AND (title LIKE ? OR url LIKE ?)", new String[] {pattern, pattern});
	}

	private List<Folder> queryLinks(String where, String[] args) {
		List<Folder> links = new ArrayList<>();
		try (Cursor c = database.getReadableDatabase().query("bookmarks", new String[] {"id", "parent", "title", "url"}, where, args, null, null, "position")) {
			while (c.moveToNext())
				links.add(new Folder(c.getString(0), c.getString(1), c.getString(2), c.getString(3)));
		}
		return links;
	}
}
