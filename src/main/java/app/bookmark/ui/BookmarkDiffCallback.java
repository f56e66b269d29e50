/*
 * Tells DiffUtil which old and new bookmark rows are one row and whether a matching row needs
 * rebinding.
 */
package app.bookmark.ui;

import androidx.recyclerview.widget.DiffUtil;

import java.util.List;

/**
 * Compares two lists of the bookmark page: the same row by id, the same content by title and
 * address.
 */
public class BookmarkDiffCallback extends DiffUtil.Callback {
	private final List<ListItem> oldItems, newItems;

	public BookmarkDiffCallback(List<ListItem> oldItems, List<ListItem> newItems) {
		this.oldItems = oldItems;
		this.newItems = newItems;
	}

	@Override
	public int getOldListSize() {
		return oldItems.size();
	}

	@Override
	public int getNewListSize() {
		return newItems.size();
	}

	@Override
	public boolean areItemsTheSame(int oldPosition, int newPosition) {
		ListItem a = oldItems.get(oldPosition), b = newItems.get(newPosition);
		// The parent flag is compared as well, so the ".." row never matches a folder row with the
		// same id.
		return a.getId().equals(b.getId()) && a.isParent() == b.isParent();
	}

	@Override
	public boolean areContentsTheSame(int oldPosition, int newPosition) {
		return content(oldItems.get(oldPosition)).equals(content(newItems.get(newPosition)));
	}

	private static String content(ListItem item) {
		// A link joins its title and address with a newline; a folder uses its title only, and
		// String.valueOf turns a null title into "null".
		return item.getFolder() != null ? item.getFolder().getTitle() + '\n' + item.getFolder().getUrl() : String.valueOf(item.getBookmark().getTitle());
	}
}
