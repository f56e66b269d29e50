/*
 * Builds suggestions from the database for a text: bookmarked links in their folder position order
 * first, then history pages, each submitting its own address when picked. Both lookups read SQLite
 * synchronously, so query blocks until they finish.
 */
package app.browser.data.suggest.local;

import app.browser.data.bookmark.BookmarkStore;
import app.browser.data.history.HistoryItem;
import app.browser.data.history.HistoryStore;
import app.browser.data.model.Folder;
import app.browser.data.suggest.Suggestion;
import app.browser.data.suggest.SuggestionSource;

import java.util.ArrayList;
import java.util.List;

/**
 * Bookmarks, then history, whose title or address contains the text.
 */
public class LocalSuggestionSource implements SuggestionSource {
	private final BookmarkStore bookmarks;
	private final HistoryStore history;

	public LocalSuggestionSource(BookmarkStore bookmarks, HistoryStore history) {
		this.bookmarks = bookmarks;
		this.history = history;
	}

	@Override
	public List<Suggestion> query(String text) {
		List<Suggestion> ls = new ArrayList<>();
		for (Folder f : bookmarks.findLinks(text))
			ls.add(new Suggestion(f.getTitle(), f.getUrl(), f.getUrl(), Suggestion.BOOKMARK, 0));
		// History matches arrive newest first and carry tab id 0, so they never offer a switch to
		// a tab.
		for (HistoryItem h : history.find(text))
			ls.add(new Suggestion(h.getTitle(), h.getUrl(), h.getUrl(), Suggestion.HISTORY, 0));
		return ls;
	}
}
