/*
 * Walks the main activity's entry points: the downloads button, the address bar and the bookmarks
 * button each put a fragment in the container, and what the last two open is loaded in the
 * activity's page, which also empties the container.
 */
package app.browser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import app.TestSupport;
import app.bookmark.ui.BookmarkFragment;
import app.browser.bookmark.BookmarkPageFragment;
import app.browser.core.Services;
import app.download.DownloadListFragment;
import app.urlinput.UrlInputFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	private final MainActivity activity = TestSupport.start();
	private final FragmentManager fm = activity.getSupportFragmentManager();

	private Fragment top() {
		TestSupport.idle();
		return fm.findFragmentById(MainActivity.CONTAINER_ID);
	}

	@Test
	public void reachesTheScreensAndLoadsWhatTheyOpen() {
		activity.downloadsButton.performClick();
		assertTrue(top() instanceof DownloadListFragment);
		fm.popBackStack();

		activity.address.performClick();
		UrlInputFragment input = (UrlInputFragment) top();
		input.urlEdit.setText("red fox");
		input.confirmButton.performClick();
		// Text that is not an address becomes a search address with the space encoded as %20.
		assertEquals("https://www.google.com/search?q=red%20fox", shadowOf(activity.page).getLastLoadedUrl());
		assertNull(top());

		Services.getBookmarkStore().add("", "Site", "https://site.example/");
		activity.bookmarksButton.performClick();
		BookmarkFragment page = (BookmarkFragment) top().getChildFragmentManager().getFragments().get(0);
		// The test waits for the bookmark list's single row to appear before clicking it.
		TestSupport.waitFor(() -> page.recyclerView.getChildCount() == 1);
		page.recyclerView.getChildAt(0).performClick();
		assertEquals("https://site.example/", shadowOf(activity.page).getLastLoadedUrl());
		assertNull(top());
	}
}
