/*
 * Builds a SuggestionProvider over a fresh database with two bookmarks and one history row, a
 * remote source that echoes the query, and an in-memory history list, then checks the batches its
 * query stream emits.
 */
package app.browser.data.suggest;

import static org.junit.Assert.assertEquals;

import android.database.sqlite.SQLiteDatabase;

import app.browser.data.BrowserDatabase;
import app.browser.data.bookmark.BookmarkStore;
import app.browser.data.history.HistoryItem;
import app.browser.data.history.HistoryStore;
import app.browser.data.suggest.history.HistorySuggestionSource;
import app.browser.data.suggest.local.LocalSuggestionSource;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SuggestionProviderTest {
	@Test
	public void givesHistoryAndLocalMatchesThenTheRemoteOnes() {
		BrowserDatabase database = new BrowserDatabase(RuntimeEnvironment.getApplication());
		SQLiteDatabase db = database.getWritableDatabase();
		// Rows go in by raw SQL, so only the named columns are set.
		db.execSQL("INSERT INTO bookmarks (id, parent, title, url) VALUES ('b', 'root', 'Fruit', 'https://apple.example')");
		db.execSQL("INSERT INTO bookmarks (id, parent, title, url) VALUES ('c', 'root', 'Cars', 'https://car.example')");
		db.execSQL("INSERT INTO history (title, url, time) VALUES ('Apple news', 'https://news.example', 1)");
		SuggestionProvider provider = new SuggestionProvider(
				new LocalSuggestionSource(new BookmarkStore(database), new HistoryStore(database)),
				t -> Collections.singletonList(new Suggestion(t + "1", null, t, 0, 0)),
				new HistorySuggestionSource(null), -1);
		// The first item's last argument, 7, comes back as the tab id of the first suggestion.
		provider.setHistory(Arrays.asList(new HistoryItem("Open apple", "https://a.example", 2, 7),
				new HistoryItem("Other", "https://o.example", 3, 0)));

		// toList collects every batch; the first holds the local matches, where case is ignored,
		// and the second the remote ones.
		List<List<Suggestion>> batches = provider.query("APPLE").toList().blockingGet();
		assertEquals(Arrays.asList(4, 1, 2), types(batches.get(0)));
		assertEquals(7, batches.get(0).get(0).getTabId());
		// The remote source gets the query exactly as typed.
		assertEquals("APPLE1", batches.get(1).get(0).getTitle());

		// A failing remote source yields an empty second batch rather than an error from the
		// stream.
		provider.setRemoteSource(t -> {
			throw new Exception("offline");
		});
		assertEquals(Collections.emptyList(), provider.query("apple").toList().blockingGet().get(1));
	}

	private static List<Integer> types(List<Suggestion> ls) {
		Integer[] types = new Integer[ls.size()];
		for (int i = 0; i < types.length; i++)
			types[i] = ls.get(i).getType();
		return Arrays.asList(types);
	}
}
