package app.bookmark.ui;

import app.browser.data.model.Bookmark;
import app.browser.data.model.Folder;

/**
 * A row of the bookmark page: a folder, a link, or the parent row that leads one folder up.
 */
public class ListItem {
	private final Bookmark bookmark;
	private final Folder folder;
	private final boolean parent;

	public ListItem(Bookmark bookmark, boolean parent) {
		this.bookmark = bookmark;
		this.folder = null;
		this.parent = parent;
	}

	public ListItem(Folder folder) {
		this.bookmark = null;
		this.folder = folder;
		this.parent = false;
	}

	public boolean isParent() {
		return parent;
	}

	public Bookmark getBookmark() {
		return bookmark;
	}

	public Folder getFolder() {
		return folder;
	}

	public String getId() {
		return bookmark != null ? bookmark.getId() : folder.getId();
	}
}
