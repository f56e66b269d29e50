package app.browser.data.suggest.history;

import app.browser.data.history.HistoryItem;
import app.browser.data.suggest.Suggestion;
import app.browser.data.suggest.SuggestionSource;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The given history items (none when null) whose title or address contains the text; an item
 * showing in a tab offers to switch to that tab.
 */
public class HistorySuggestionSource implements SuggestionSource {
	private final List<HistoryItem> items;

	public HistorySuggestionSource(List<HistoryItem> items) {
		this.items = items;
	}

	@Override
	public List<Suggestion> query(String text) {
		List<Suggestion> ls = new ArrayList<>();
		if (items == null)
			return ls;
		String t = text.toLowerCase(Locale.ROOT);
		for (HistoryItem h : items)
			if ((h.getTitle() + "\n" + h.getUrl()).toLowerCase(Locale.ROOT).contains(t))
				ls.add(new Suggestion(h.getTitle(), h.getUrl(), h.getUrl(),
						h.getTabId() != 0 ? Suggestion.TAB : Suggestion.HISTORY, h.getTabId()));
		return ls;
	}
}
