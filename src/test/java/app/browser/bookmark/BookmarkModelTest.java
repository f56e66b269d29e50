/*
 * Checks that BookmarkModel.addShortcut accepts an address once and refuses it the second time,
 * even with a different title.
 */
package app.browser.bookmark;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import app.browser.data.shortcut.Shortcut;
import app.browser.factory.ViewModelFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BookmarkModelTest {
	@Test
	public void addsShortcutOnce() {
		BookmarkModel model = ViewModelFactory.getInstance().create(BookmarkModel.class);
		assertTrue(model.addShortcut(new Shortcut("http://a/", "A")));
		assertFalse(model.addShortcut(new Shortcut("http://a/", "A again")));
	}
}
