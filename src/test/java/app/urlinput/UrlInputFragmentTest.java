/*
 * Drives UrlInputFragment under Robolectric: each test calls open(), which starts a fresh
 * MainActivity, records any "input" fragment result into the input field and opens the fragment.
 * Tests then act on its views and check the text shown, the back-stack depth and what was
 * submitted. pages() idles the main looper before counting back-stack entries, so closings that
 * were queued are counted.
 */
package app.urlinput;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import app.TestSupport;
import app.browser.MainActivity;
import app.browser.core.Services;
import app.browser.data.history.HistoryItem;

import com.yuewen.viagq.R;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowListPopupWindow;

@RunWith(RobolectricTestRunner.class)
public class UrlInputFragmentTest {
	private MainActivity a;
	private String input;
	/**
	 * Read by open() when it builds the arguments, so a change only affects fragments opened
	 * afterwards.
	 */
	private boolean top = true;

	private UrlInputFragment open(String title, String url, int bg) {
		a = TestSupport.start();
		// Registered before the fragment opens so a result posted under "input" is caught; input
		// stays null while nothing is submitted.
		a.getSupportFragmentManager().setFragmentResultListener("input", a, (k, b) -> input = b.getString("input"));
		return TestSupport.open(a, UrlInputFragment.class, UrlInputFragment.newArguments(title, url, top, bg));
	}

	private static String text(UrlInputFragment f) {
		return f.urlEdit.getText().toString();
	}

	private int pages() {
		TestSupport.idle();
		return a.getSupportFragmentManager().getBackStackEntryCount();
	}

	@Test
	public void startsWithTheAddressQueryTitleOrTextLeftThere() {
		// The opening text is the decoded URL (%20 becomes a space while + stays), the q parameter
		// of a search URL, or the title when one is given.
		assertEquals("https://a.example/b c+d", text(open(null, "https://a.example/b%20c+d", 0)));
		assertEquals("red fox", text(open(null, "https://www.google.com/search?q=red+fox", 0)));
		assertEquals("Title", text(open("Title", "https://a.example/", 0)));
		UrlInputFragment f = open(null, "https://a.example/", 0);
		f.urlEdit.setText("draft");
		// Clicking outside the edit closes the page without submitting, and reopening the same URL
		// shows the leftover draft while a different URL does not.
		f.rootLayout.performClick();
		assertEquals(0, pages());
		assertEquals("draft", text(open(null, "https://a.example/", 0)));
		assertEquals("https://b.example/", text(open(null, "https://b.example/", 0)));
		assertNull(input);
	}

	@Test
	public void submitsChangedTextByEnterOrConfirm() {
		UrlInputFragment f = open(null, "https://c.example/", 0);
		// Confirming text that was not changed closes the page but submits nothing.
		f.confirmButton.performClick();
		assertEquals(0, pages());
		assertNull(input);
		f = open(null, "https://c.example/", 0);
		f.urlEdit.setText("b");
		f.urlEdit.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
		assertEquals("b", input);
	}

	@Test
	public void suggestsLocalHistoryAndPickedEnginesEntries() throws Exception {
		Process stub = TestSupport.startStub("suggest_extra");
		try {
			// Cleared before open() so this fragment gets top=false.
			top = false;
			UrlInputFragment f = open(null, "https://d.example/", 0);
			Services.getBookmarkStore().add("root", "Bookmark", "https://ex.example/");
			f.setHistory(Collections.singletonList(new HistoryItem("Tab", "https://tab.example/", 1, 7)));
			f.urlEdit.setText("ex");
			TestSupport.waitFor(() -> f.suggestions.size() == 2);
			// After item 4 is picked from the popup the back button opens, the longer query gives
			// four rows instead of two.
			f.backButton.performClick();
			ShadowListPopupWindow.getLatestListPopupWindow().performItemClick(4);
			f.urlEdit.setText("exa");
			TestSupport.waitFor(() -> f.suggestions.size() == 4 && f.suggestionList.getChildCount() == 4);
			assertEquals("example.com", f.suggestions.get(0).getUrl());
			// Clicking the c5 view in row 2 copies the bookmark's URL into the edit without
			// submitting.
			row(f, 2).findViewById(R.id.c5).performClick();
			assertEquals("https://ex.example/", text(f));
			f.clearButton.performClick();
			assertEquals(View.GONE, f.clearButton.getVisibility());
			assertEquals(0, f.suggestions.size() + text(f).length());
			f.urlEdit.setText("tab");
			TestSupport.waitFor(() -> f.suggestions.size() == 2 && f.suggestionList.getChildCount() == 2);
			// The 7 given as the HistoryItem's last argument reappears in the submitted value.
			row(f, 1).performClick();
			assertEquals("VIA-SWITCH-TAB:7", input);
		} finally {
			// Stops the helper process even when an assertion fails.
			stub.destroy();
		}
	}

	private static View row(UrlInputFragment f, int i) {
		// Throws NullPointerException when position i is not laid out, so callers wait for the
		// child count first.
		return f.suggestionList.findViewHolderForAdapterPosition(i).itemView;
	}

	@Test
	public void resultPageGivesTextBackOrSubmitsASearch() {
		UrlInputFragment f = open(null, "https://e.example/", 0);
		f.urlEdit.setText("red fox");
		// The selection end of 4 must survive the round trip to the result page and back.
		f.urlEdit.setSelection(2, 4);
		f.tabSwitchButton.performClick();
		assertEquals(2, pages());
		// While the result page is on top, the fragment's root blocks focus from its children.
		assertEquals(ViewGroup.FOCUS_BLOCK_DESCENDANTS, f.rootLayout.getDescendantFocusability());
		a.getOnBackPressedDispatcher().onBackPressed();
		assertEquals(1, pages());
		assertEquals(4, f.urlEdit.getSelectionEnd());
		assertTrue(f.urlEdit.isFocused());
		f.tabSwitchButton.performClick();
		// Item 1 of the result page's list closes both pages and submits a search URL with the
		// text encoded, the space as %20.
		assertEquals(2, pages());
		((ListView) a.getSupportFragmentManager().findFragmentById(MainActivity.CONTAINER_ID).requireView())
				.performItemClick(null, 1, 0);
		assertEquals(0, pages());
		assertEquals("https://www.baidu.com/s?wd=red%20fox", input);
	}

	@Test
	public void bgRecoloursTheBar() {
		// A white bg argument switches the edit text colour and the clear button tint to a3 and x.
		UrlInputFragment f = open(null, "https://f.example/", Color.WHITE);
		assertEquals(a.getColor(R.color.a3), f.urlEdit.getCurrentTextColor());
		assertEquals(a.getColor(R.color.x), f.clearButton.getImageTintList().getDefaultColor());
	}
}
