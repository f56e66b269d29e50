package app.browser.data.bookmark;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import app.browser.data.BrowserDatabase;
import app.browser.data.model.Bookmark;
import app.browser.data.model.Folder;
import app.browser.data.shortcut.Shortcut;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Bookmark folders and links in the browser database, and the home page shortcuts made from them.
 */
public class BookmarkStore {
	private static final String[] COLUMNS = {"id", "parent", "title", "url"};
	/** The ids of the entry given as argument and of everything under it, as table "sub". */
	private static final String SUBTREE = "WITH RECURSIVE sub(id) AS (VALUES(?) UNION SELECT b.id FROM bookmarks b, sub WHERE b.parent = sub.id) ";
	private static final Bookmark ROOT = new Bookmark("", "", "");

	private final BrowserDatabase database;

	public BookmarkStore(BrowserDatabase database) {
		this.database = database;
	}

	/**
	 * Links anywhere whose title or address contains the text.
	 */
	public List<Folder> findLinks(String text) {
		String pattern = "%" + text + "%";
		return queryLinks("url IS NOT NULL AND (title LIKE ? OR url LIKE ?)", new String[] {pattern, pattern}, "position");
	}

	/** The folder with this id, or the root for the root id or an unknown one. */
	public Bookmark getFolder(String id) {
		List<Bookmark> folders = queryFolders("url IS NULL AND id = ?", new String[] {id}, null);
		return folders.isEmpty() ? ROOT : folders.get(0);
	}

	/** The folders in a folder, or with text, those anywhere under it whose title contains it. */
	public List<Bookmark> getFolders(String parentId, String text, String order) {
		return queryFolders("url IS NULL AND " + within(text), args(parentId, text), order);
	}

	/** The links in a folder, or with text, those anywhere under it whose title or address contains it. */
	public List<Folder> getLinks(String parentId, String text, String order) {
		return queryLinks("url IS NOT NULL AND " + within(text), args(parentId, text), order);
	}

	/** Adds a folder (null url) or a link at the end of a folder and returns its id. */
	public String add(String parentId, String title, String url) {
		String id = UUID.randomUUID().toString();
		database.getWritableDatabase().execSQL("INSERT INTO bookmarks (id, parent, title, url, position, created) SELECT ?, ?, ?, ?, IFNULL(MAX(position), 0) + 1, ? FROM bookmarks WHERE parent = ?",
				new Object[] {id, parentId, title, url, System.currentTimeMillis(), parentId});
		return id;
	}

	/** The link with this id, or null. */
	public Folder getLink(String id) {
		List<Folder> links = queryLinks("id = ?", new String[] {id}, null);
		return links.isEmpty() ? null : links.get(0);
	}

	/** Sets the title and address of a link, or the title of a folder (null url). */
	public void update(String id, String title, String url) {
		database.getWritableDatabase().execSQL("UPDATE bookmarks SET title = ?, url = ? WHERE id = ?", new Object[] {title, url, id});
	}

	/** Puts an entry at the end of another folder, unless that folder is the entry or lies in it. */
	public void move(String id, String parentId) {
		database.getWritableDatabase().execSQL(SUBTREE + "UPDATE bookmarks SET parent = ?, position = (SELECT IFNULL(MAX(position), 0) + 1 FROM bookmarks WHERE parent = ?) WHERE id = ? AND ? NOT IN sub",
				new Object[] {id, parentId, parentId, id, parentId});
	}

	public void setPosition(String id, int position) {
		database.getWritableDatabase().execSQL("UPDATE bookmarks SET position = ? WHERE id = ?", new Object[] {position, id});
	}

	/** Deletes an entry and, for a folder, all it holds. */
	public void delete(String id) {
		database.getWritableDatabase().execSQL(SUBTREE + "DELETE FROM bookmarks WHERE id IN sub", new Object[] {id});
	}

	public void inTransaction(Runnable work) {
		SQLiteDatabase db = database.getWritableDatabase();
		db.beginTransaction();
		try {
			work.run();
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

	/** Adds a home page shortcut; false when its address is already there. */
	public boolean addShortcut(Shortcut shortcut) {
		ContentValues values = new ContentValues();
		values.put("url", shortcut.getUrl());
		values.put("title", shortcut.getTitle());
		return database.getWritableDatabase().insertWithOnConflict("shortcuts", null, values, SQLiteDatabase.CONFLICT_IGNORE) != -1;
	}

	private static String within(String text) {
		return text == null ? "parent = ?" : "parent IN (" + SUBTREE + "SELECT id FROM sub) AND (title LIKE ? OR url LIKE ?)";
	}

	private static String[] args(String parentId, String text) {
		return text == null ? new String[] {parentId} : new String[] {parentId, "%" + text + "%", "%" + text + "%"};
	}

	private Cursor query(String where, String[] args, String order) {
		return database.getReadableDatabase().query("bookmarks", COLUMNS, where, args, null, null, order);
	}

	private List<Bookmark> queryFolders(String where, String[] args, String order) {
		List<Bookmark> folders = new ArrayList<>();
		try (Cursor c = query(where, args, order)) {
			while (c.moveToNext())
				folders.add(new Bookmark(c.getString(0), c.getString(1), c.getString(2)));
		}
		return folders;
	}

	private List<Folder> queryLinks(String where, String[] args, String order) {
		List<Folder> links = new ArrayList<>();
		try (Cursor c = query(where, args, order)) {
			while (c.moveToNext())
				links.add(new Folder(c.getString(0), c.getString(1), c.getString(2), c.getString(3)));
		}
		return links;
	}
}
