/*
 * Tests FolderModel without any screen: each instance gets a model from ViewModelFactory and adds
 * a folder Docs to the shared store. rows runs an action and renders the list it publishes, so
 * every assertion is the title string that results.
 */
package app.bookmark.ui;

import static org.junit.Assert.assertEquals;

import app.TestSupport;
import app.browser.core.Services;
import app.browser.data.bookmark.BookmarkStore;
import app.browser.factory.ViewModelFactory;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FolderModelTest {
	private final BookmarkStore store = Services.getBookmarkStore();
	private final FolderModel model = ViewModelFactory.getInstance().create(FolderModel.class);
	private final String docs = store.add("", "Docs", null);

	/** Runs the action and gives the titles in the list it leads to, "^" for the parent row. */
	private String rows(Runnable action) {
		List<ListItem> old = model.getItems().getValue();
		action.run();
		// The check is by reference: any newly published list counts even if equal to the old one,
		// and an action that publishes nothing never satisfies the wait.
		TestSupport.waitFor(() -> model.getItems().getValue() != old);
		StringBuilder titles = new StringBuilder();
		for (ListItem item : model.getItems().getValue())
			titles.append(item.isParent() ? "^" : item.getBookmark() != null ? item.getBookmark().getTitle() : item.getFolder().getTitle()).append(' ');
		return titles.toString().trim();
	}

	@Test
	public void searchesTitleOrAddressWithinFolder() {
		store.add(docs, "Manual", "http://example.org/");
		store.add("", "Example", "http://e/");
		rows(() -> model.openFolder(docs));
		// "exam" matches Manual through its address inside Docs but not Example at the root;
		// restoreSearch with the root id "" widens the match to both.
		assertEquals("Manual", rows(() -> model.search("exam")));
		assertEquals("Manual Example", rows(() -> model.restoreSearch("exam", "")));
	}

	@Test
	public void sortsByPositionEitherWayOrByTitleAndKeepsType() {
		store.add("", "b", "http://b/");
		store.add("", "c", "http://c/");
		store.add("", "a", "http://a/");
		// Sort types as traced: 0 keeps added order b c a, 1 reverses it to a c b, 2 orders by
		// title a b c; the folder stays first each time.
		assertEquals("Docs b c a", rows(() -> model.openFolder("")));
		assertEquals("Docs a c b", rows(() -> model.setSortType(1)));
		assertEquals("Docs a b c", rows(() -> model.setSortType(2)));
		assertEquals(2, ViewModelFactory.getInstance().create(FolderModel.class).getSortType());
	}

	@Test
	public void storesDraggedOrder() {
		store.add("", "x", "http://x/");
		store.add("", "y", "http://y/");
		store.add("", "z", "http://z/");
		rows(() -> model.openFolder(""));
		assertEquals("Docs z y x", rows(() -> model.setSortType(1)));
		model.moveItem(3, 2);
		model.moveItem(2, 1);
		// Sort 1 shows Docs z y x; moving index 3 to 2 and then to 1 gives Docs x z y, committed
		// as one move from 3 to 1, which in added order reads y z x.
		model.commitMove(3, 1);
		assertEquals("Docs y z x", rows(() -> model.setSortType(0)));
	}

	@Test
	public void deletesItemsAndFolderWithContents() {
		store.add(store.add(docs, "Sub", null), "Deep", "http://deep/");
		store.add("", "Keep", "http://keep/");
		store.add("", "Gone", "http://gone/");
		rows(() -> model.openFolder(""));
		// Position 2 of Docs Keep Gone is Gone; deleting Docs also removes Sub and Deep inside it,
		// leaving one link.
		assertEquals("Docs Keep", rows(() -> model.deleteItems(new int[] {2})));
		assertEquals("Keep", rows(() -> model.deleteBookmark(docs)));
		assertEquals(1, store.findLinks("").size());
	}

	@Test
	public void importsAndExportsBookmarkHtml() throws Exception {
		File in = File.createTempFile("bm-in", ".html"), out = File.createTempFile("bm-out", ".html");
		Files.write(in.toPath(), "<DL><p><DT><H3>News</H3><DL><p><DT><A HREF=\"http://n/?a=1&amp;b=2\">N &amp; M</A></DL><p><DT><A HREF=\"http://top/\">Top</A></DL><p>".getBytes());
		assertEquals("Docs News Top", rows(() -> model.importBookmarks(in.getPath())));
		assertEquals(3, (int) model.getImportResult().getValue());
		model.exportBookmarks(out.getPath(), "Download/b.html");
		TestSupport.waitFor(() -> model.getExportResult().getValue() != null);
		assertEquals("Download/b.html", model.getExportResult().getValue());
		rows(() -> model.openFolder(docs));
		assertEquals("^ Docs News Top", rows(() -> model.importBookmarks(out.getPath())));
		// Exported Docs, News, N & M and Top import as four entries inside Docs; &amp; comes back
		// as & in both title and address.
		assertEquals(4, (int) model.getImportResult().getValue());
		assertEquals("http://n/?a=1&b=2", store.findLinks("N & M").get(1).getUrl());
	}
}
