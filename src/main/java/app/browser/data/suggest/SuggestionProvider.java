package app.browser.data.suggest;

import app.browser.data.history.HistoryItem;
import app.browser.data.suggest.history.HistorySuggestionSource;

import io.reactivex.rxjava3.core.Observable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Gathers the suggestions for a text: the given history and the local matches in a first batch,
 * then the remote ones (an empty batch without a remote source or when it fails).
 */
public class SuggestionProvider {
	private final SuggestionSource local;
	private volatile SuggestionSource remote, history;

	// The search engine id is taken as the input passes it; the suggestions do not depend on it.
	public SuggestionProvider(SuggestionSource local, SuggestionSource remote, SuggestionSource history, int engineId) {
		this.local = local;
		this.remote = remote;
		this.history = history;
	}

	public void setRemoteSource(SuggestionSource remote) {
		this.remote = remote;
	}

	public void setHistory(List<HistoryItem> items) {
		history = new HistorySuggestionSource(items);
	}

	public Observable<List<Suggestion>> query(String text) {
		// An empty input has no suggestions.
		if (text.isEmpty())
			return Observable.just(Collections.emptyList());
		SuggestionSource h = history, r = remote;
		Observable<List<Suggestion>> first = Observable.fromCallable(() -> {
			List<Suggestion> ls = new ArrayList<>(h.query(text));
			ls.addAll(local.query(text));
			return ls;
		});
		return first.concatWith(r == null ? Observable.just(Collections.emptyList()) :
				Observable.fromCallable(() -> r.query(text)).onErrorReturnItem(Collections.emptyList()));
	}
}
