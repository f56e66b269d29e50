package app.browser.bookmark;

import androidx.core.util.Pair;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import app.browser.data.bookmark.BookmarkStore;
import app.browser.data.shortcut.Shortcut;

/**
 * State shared by the bookmark page and its parent: the page shown, and addresses to open.
 */
public class BookmarkModel extends ViewModel {
	public final MutableLiveData<Integer> currentPage = new MutableLiveData<>();
	private final MutableLiveData<Pair<String, Integer>> openRequest = new MutableLiveData<>();
	private final BookmarkStore store;

	public BookmarkModel(BookmarkStore store) {
		this.store = store;
	}

	/** Addresses to load with their mode: 0 here, 1 in a background tab, 2 in a new tab. */
	public LiveData<Pair<String, Integer>> getOpenRequest() {
		return openRequest;
	}

	public void openUrl(String url, int mode) {
		openRequest.setValue(Pair.create(url, mode));
	}

	public boolean addShortcut(Shortcut shortcut) {
		return store.addShortcut(shortcut);
	}
}
