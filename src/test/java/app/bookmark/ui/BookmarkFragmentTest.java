/*
 * Drives the bookmark screen inside MainActivity under Robolectric. Each test instance adds a
 * folder and two links to the shared bookmark store, builds and sets up the activity, clears a
 * cached page entry and opens the screen, so every test starts from the rows "Docs Site Wiki".
 * Helpers turn row positions and menu indexes into clicks, popup picks and dialog input, each
 * followed by TestSupport.idle. expect polls the adapter's titles as one space-joined string, so
 * most checks read as the list a user would see after each step.
 */
package app.bookmark.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.yuewen.viagq.R;

import app.TestSupport;
import app.browser.MainActivity;
import app.browser.common.util.UrlUtils;
import app.browser.core.Services;
import app.browser.data.bookmark.BookmarkStore;
import app.browser.data.shortcut.Shortcut;

import lib.support.ui.cache.TempCache;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowListPopupWindow;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class BookmarkFragmentTest {
	private final BookmarkStore store = Services.getBookmarkStore();
	/**
	 * A null address makes Docs a folder: tapping it later opens a list with a parent row. The
	 * returned ids are kept so rows can be looked up in the store directly.
	 */
	private final String docs = store.add("", "Docs", null), site = store.add("", "Site", "http://site/"), wiki = store.add("", "Wiki", "http://wiki/");
	private final ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
	private MainActivity activity = controller.get();
	private BookmarkFragment page;

	{
		// Reopening the page brings back its folder, query and scroll, so this shared cache entry
		// is removed before the first open to keep such state from another test out of this one.
		TempCache.getInstance().remove("BOOKMARK_CACHE");
		open("Docs Site Wiki");
	}

	private void open(String rows) {
		click(activity.bookmarksButton);
		find(rows);
	}

	private void find(String rows) {
		Fragment parent = activity.getSupportFragmentManager().findFragmentById(MainActivity.CONTAINER_ID);
		// The bookmark page is the first child of the container fragment, not the container
		// itself, so page must be found again whenever the screen is reopened or the activity
		// recreated.
		page = (BookmarkFragment) parent.getChildFragmentManager().getFragments().get(0);
		expect(rows);
	}

	/** Waits for the rows' titles, "^" for the parent row. */
	private void expect(String rows) {
		// Polls until the titles match; they are joined by single spaces and trimmed, so a folder
		// holding only Spec reads "^ Spec" and an empty list reads "".
		TestSupport.waitFor(() -> {
			StringBuilder titles = new StringBuilder();
			for (Object o : page.adapter.getItems()) {
				ListItem item = (ListItem) o;
				titles.append(item.isParent() ? "^" : item.getBookmark() != null ? item.getBookmark().getTitle() : item.getFolder().getTitle()).append(' ');
			}
			return titles.toString().trim().equals(rows);
		});
	}

	private RecyclerView.ViewHolder holder(int position) {
		// Idling first lets pending layout finish; findViewHolderForAdapterPosition gives null for
		// a position not laid out, so callers may only use rows on screen.
		TestSupport.idle();
		return page.recyclerView.findViewHolderForAdapterPosition(position);
	}

	private void tap(int row) {
		click(holder(row).itemView);
	}

	private void click(View view) {
		view.performClick();
		TestSupport.idle();
	}

	private void action(int id) {
		click(page.actionBar.findItemView(id));
	}

	private void pick(int item) {
		ShadowListPopupWindow.getLatestListPopupWindow().performItemClick(item);
		TestSupport.idle();
	}

	/** Picks an item in the row's menu. */
	private void menu(int row, int item) {
		holder(row).itemView.performLongClick();
		pick(item);
	}

	/** Fills the dialog's inputs and presses OK. */
	private void ok(String... inputs) {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// Assumes the dialog's view is a ViewGroup whose first children are EditTexts in input
		// order; with no inputs the dialog is only confirmed.
		for (int i = 0; i < inputs.length; i++)
			((EditText) ((ViewGroup) shadowOf(dialog).getView()).getChildAt(i)).setText(inputs[i]);
		click(dialog.getButton(AlertDialog.BUTTON_POSITIVE));
	}

	private void result(Uri uri) {
		shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().setData(uri));
	}

	@Test
	public void browsesOpensAndSearches() {
		tap(0);
		expect("^");
		tap(0);
		expect("Docs Site Wiki");
		page.searchInput.setText("wik");
		expect("Wiki");
		tap(0);
		assertEquals("http://wiki/", shadowOf(activity.page).getLastLoadedUrl());
		assertNull(activity.getSupportFragmentManager().findFragmentById(MainActivity.CONTAINER_ID));
	}

	@Test
	public void makesRenamesAndPinsFolder() {
		action(R.id.e0);
		pick(0);
		ok("New");
		expect("Docs New Site Wiki");
		menu(0, 0);
		ok("Work");
		expect("Work New Site Wiki");
		// A false from addShortcut for the folder's address shows that item 1 already pinned the
		// renamed folder.
		menu(0, 1);
		assertFalse(store.addShortcut(new Shortcut(UrlUtils.folderUrl(docs), "")));
	}

	@Test
	public void linkMenuOpensCopiesSharesPinsEditsAndDeletes() {
		// Link-menu indexes as this test traces them: 1 opens with 1 in the open request, 5 copies
		// the address, 6 shares it, 3 shows the b7 toast, 2 edits, 4 deletes after confirming, and
		// 0 opens with 2 and closes the screen.
		menu(1, 1);
		assertEquals(1, (int) page.bookmarkModel.getOpenRequest().getValue().second);
		assertEquals("http://site/", shadowOf(activity.page).getLastLoadedUrl());
		menu(1, 5);
		assertEquals("http://site/", ((ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE)).getPrimaryClip().getItemAt(0).getText());
		menu(1, 6);
		assertEquals("http://site/", ((Intent) shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));
		menu(1, 3);
		assertEquals(activity.getString(R.string.b7), ShadowToast.getTextOfLatestToast());
		menu(1, 2);
		ok("Home", "http://home/");
		expect("Docs Home Wiki");
		assertEquals("http://home/", store.getLink(site).getUrl());
		menu(1, 4);
		ok();
		expect("Docs Wiki");
		menu(1, 0);
		assertEquals(2, (int) page.bookmarkModel.getOpenRequest().getValue().second);
		assertNull(activity.getSupportFragmentManager().findFragmentById(MainActivity.CONTAINER_ID));
	}

	@Test
	public void dragsMovesAndDeletesSelected() {
		action(View.NO_ID);
		pick(0);
		tap(1);
		// The drag callback is driven by hand in the order ItemTouchHelper calls it: pick up the
		// row, move it over row 2, report the move, then drop.
		BookmarkFragment.DragCallback drag = page.new DragCallback();
		RecyclerView.ViewHolder from = holder(1), to = holder(2);
		drag.onSelectedChanged(from, ItemTouchHelper.ACTION_STATE_DRAG);
		drag.onMove(page.recyclerView, from, to);
		drag.onMoved(page.recyclerView, from, 1, to, 2, 0, 0);
		drag.onSelectedChanged(null, ItemTouchHelper.ACTION_STATE_IDLE);
		// Site was dropped below Wiki, so Wiki must become the first root link by position before
		// the list is checked.
		TestSupport.waitFor(() -> store.getLinks("", null, "position").get(0).getId().equals(wiki));
		expect("Docs Wiki Site");
		tap(0);
		action(R.id.e1);
		// Choosing item 1 in the e1 dialog moves the selected Site into Docs, where it becomes the
		// first link.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		expect("Docs Wiki");
		assertEquals(site, store.getLinks(docs, null, "position").get(0).getId());
		tap(1);
		action(R.id.dy);
		ok();
		expect("Docs");
	}

	@Test
	public void sortsImportsAndExports() throws Exception {
		action(R.id.e0);
		pick(1);
		pick(1);
		expect("Docs Wiki Site");
		File in = File.createTempFile("bm-in", ".html"), out = File.createTempFile("bm-out", ".html");
		Files.write(in.toPath(), "<DL><DT><A HREF=\"http://imp/\">Imp</A></DL>".getBytes());
		action(R.id.e0);
		pick(2);
		result(Uri.fromFile(in));
		expect("Docs Imp Wiki Site");
		action(R.id.e0);
		pick(3);
		result(Uri.fromFile(out));
		TestSupport.waitFor(() -> activity.getString(R.string.cn).equals(ShadowToast.getTextOfLatestToast()));
		// The export holds Docs, Imp, Wiki and Site, one <DT> each, so splitting gives the text
		// before the first plus four parts: 5.
		assertEquals(5, new String(Files.readAllBytes(out.toPath())).split("<DT>").length);
	}

	@Test
	public void restoresFolderQueryAndScrollThenStepsBack() {
		store.add(docs, "Spec", "http://spec/");
		tap(0);
		expect("^ Spec");
		page.searchInput.setText("spe");
		expect("Spec");
		page.decorationLayout.setScrollY(5);
		activity.getSupportFragmentManager().popBackStack();
		open("Spec");
		assertEquals("spe", page.searchInput.getText().toString());
		assertEquals(5, page.decorationLayout.getScrollY());
		action(View.NO_ID);
		pick(0);
		// Back presses unwind in steps: selection mode ends, then the search clears back to the
		// folder, then the root list returns, then the screen closes.
		activity.onBackPressed();
		assertFalse(page.selection.isActive());
		activity.onBackPressed();
		expect("^ Spec");
		activity.onBackPressed();
		expect("Docs Site Wiki");
		activity.onBackPressed();
		TestSupport.idle();
		assertNull(activity.getSupportFragmentManager().findFragmentById(MainActivity.CONTAINER_ID));
	}

	@Test
	public void keepsTheScrollAndOpensALinkAfterARotation() {
		for (int i = 0; i < 20; i++)
			store.add("", "L", "http://l/");
		String rows = "Docs Site Wiki" + " L".repeat(20);
		page.folderModel.reload();
		expect(rows);
		((LinearLayoutManager) page.recyclerView.getLayoutManager()).scrollToPositionWithOffset(8, -26);
		// Row 8 was scrolled to sit 26 pixels above the top edge, so the check after rotation is
		// of a partly hidden first row.
		TestSupport.idle();
		// recreate replaces the activity and its fragments, so activity and page are taken afresh
		// before row 8 is tapped.
		activity = controller.recreate().get();
		find(rows);
		assertEquals(8, ((LinearLayoutManager) page.recyclerView.getLayoutManager()).findFirstVisibleItemPosition());
		tap(8);
		assertEquals("http://l/", shadowOf(activity.page).getLastLoadedUrl());
	}
}
