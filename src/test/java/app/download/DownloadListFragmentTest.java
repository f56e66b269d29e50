/*
 * Drives the download list screen opened from MainActivity. add seeds tasks with real empty files
 * under files/Download and back-dated creation times, and serve starts a local server that sends
 * 20000 zero bytes in two halves around a gate. Helpers find rows, pick long-click menu items by
 * label and fill or confirm the latest dialog; tests then check ordering, sections, filters, row
 * actions, deletion, edit mode, the folder-pick flow and rows from the system download manager.
 */
package app.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListPopupWindow;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;

import app.TestSupport;
import app.browser.MainActivity;
import app.common.util.FileUtils;
import app.pdf.PdfViewerFragment;
import app.settings.AppSettings;

import com.sun.net.httpserver.HttpServer;

import com.yuewen.viagq.R;

import lib.download.Downloader;
import lib.download.Downloads;
import lib.download.model.DownloadStatus;
import lib.download.model.DownloadTask;

import java.io.File;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.stream.Collectors;

import org.junit.After;
import org.junit.Before;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowListPopupWindow;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DownloadListFragmentTest {
	private final Context context = RuntimeEnvironment.getApplication();
	private final Downloader downloader = Downloads.get(context);
	private final File dir = new File(context.getFilesDir(), "Download");
	private final CountDownLatch gate = new CountDownLatch(1);
	private HttpServer server;
	private MainActivity activity;
	private DownloadListFragment fragment;

	private DownloadTask add(String name, int status, long daysAgo) throws Exception {
		DownloadTask task = new DownloadTask();
		task.setFileName(name);
		task.setUrl("http://127.0.0.1:9/" + name);
		task.setSaveDir(dir.getPath());
		task.setStatus(status);
		// A day counts as 86400, so creation times are in seconds; 3 days ago moves it back
		// 259200.
		task.setCreateTime(task.getCreateTime() - daysAgo * 86400);
		dir.mkdirs();
		// Each task points at an existing file, so opening, sharing and renaming have something to
		// act on.
		new File(dir, name).createNewFile();
		task.setFileUri(Uri.fromFile(new File(dir, name)));
		task.setMimeType(name.endsWith(".pdf") ? "application/pdf" : "text/plain");
		// The id from enqueue is stored on the returned task so tests can look it up later.
		task.setId(downloader.enqueue(task));
		return task;
	}

	/** Serves 20000 bytes: half, then the rest once the gate opens. */
	private String serve() throws Exception {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			exchange.sendResponseHeaders(200, 20000);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(new byte[10000]);
				out.flush();
				gate.await();
				out.write(new byte[10000]);
			} catch (Exception e) {
				// the client left
			}
		});
		server.start();
		return "http://127.0.0.1:" + server.getAddress().getPort() + "/f.bin";
	}

	/** FileProvider keeps the first test's folders, and each test has its own. */
	@Before
	public void forgetFileRoots() throws Exception {
		Field roots = FileProvider.class.getDeclaredField("sCache");
		roots.setAccessible(true);
		((Map<?, ?>) roots.get(null)).clear();
	}

	@After
	public void tearDown() {
		// Opening the gate releases any handler still waiting before the server stops.
		gate.countDown();
		if (server != null)
			server.stop(0);
	}
	private DownloadAdapter.Holder holder(int position) {
		return (DownloadAdapter.Holder) fragment.listView.findViewHolderForAdapterPosition(position);
	}

	private EditText input(int index) {
		return (EditText) ((ViewGroup) shadowOf(dialog()).getView()).getChildAt(index);
	}

	/** Whether another app can find the file under the uri it is handed. */
	private boolean handsOut(Uri uri) {
		// A file uri fails here; only a content uri that resolves to an existing file passes.
		return "content".equals(uri.getScheme()) && FileUtils.exists(context, uri);
	}

	private int status(long id) {
		return downloader.getTask(id).getStatus();
	}

	private void open() {
		activity = TestSupport.start();
		activity.downloadsButton.performClick();
		TestSupport.settle();
		fragment = (DownloadListFragment) activity.getSupportFragmentManager().findFragmentById(MainActivity.CONTAINER_ID);
	}

	private List<String> names() {
		return fragment.taskList.getItems().stream().map(DownloadTask::getFileName).collect(Collectors.toList());
	}

	private View row(int position) {
		return holder(position).itemView;
	}

	private void menu(int position, String item) {
		row(position).performLongClick();
		ListPopupWindow popup = ShadowListPopupWindow.getLatestListPopupWindow();
		ListAdapter items = popup.getListView().getAdapter();
		// Every item whose label matches is clicked, found by its toString.
		for (int i = 0; i < items.getCount(); i++)
			if (items.getItem(i).toString().equals(item))
				popup.performItemClick(i);
		TestSupport.idle();
	}

	private void action(int id) {
		fragment.actionBar.findViewById(id).performClick();
		TestSupport.idle();
	}

	private AlertDialog dialog() {
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	private void ok() {
		dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		TestSupport.idle();
	}

	@Test
	public void listsNewestFirstInDateSections() throws Exception {
		add("old.txt", DownloadStatus.COMPLETED, 3);
		add("new.txt", DownloadStatus.COMPLETED, 0);
		add("newer.txt", DownloadStatus.COMPLETED, 0);
		open();
		// Newest first by creation time: newer, new, then old from three days back. Row 0 is in
		// the Today section, row 1 ends that section and row 2 starts the next.
		assertEquals(List.of("newer.txt", "new.txt", "old.txt"), names());
		assertEquals("Today", fragment.decorations.getSection(0).getLabel());
		assertTrue(fragment.decorations.getSection(1).isLast());
		assertTrue(fragment.decorations.getSection(2).isFirst());
		assertEquals(View.GONE, fragment.emptyView.getVisibility());
	}

	@Test
	public void showsTheEmptyViewAndFiltersByType() throws Exception {
		open();
		assertEquals(View.VISIBLE, fragment.emptyView.getVisibility());
		// With no tasks the empty view shows and the filter group hides.
		assertEquals(View.GONE, fragment.filterGroup.getVisibility());
		for (String name : new String[] {"a.pdf", "b.mp3", "c.zip", "d.apk", "e.jpg", "f.mp4", "g.xyz", "h"})
			add(name, DownloadStatus.COMPLETED, 0);
		// Checking each filter in turn shows the matching names; unknown types, g.xyz and the
		// extensionless h, share the last filter, newest first.
		int[] ids = {R.id.b7, R.id.b8, R.id.b9, R.id.b_, R.id.ba, R.id.bc, R.id.bb};
		String[] shown = {"d.apk", "c.zip", "b.mp3", "a.pdf", "e.jpg", "f.mp4", "h g.xyz"};
		for (int i = 0; i < ids.length; i++) {
			fragment.filterGroup.check(ids[i]);
			String expected = shown[i];
			TestSupport.waitFor(() -> String.join(" ", names()).equals(expected));
		}
	}

	@Test
	public void addsByUrlAndRejectsAnInvalidOne() throws Exception {
		open();
		action(R.id.dx);
		input(0).setText("ftp://h/a");
		ok();
		// The ftp address is rejected with this toast and adds no task.
		assertEquals("Invalid URL", ShadowToast.getTextOfLatestToast());
		action(R.id.dx);
		input(0).setText(serve());
		// The gate opens before confirming so the download can finish; its row takes the name
		// f.bin from the address.
		gate.countDown();
		ok();
		assertEquals(List.of("f.bin"), names());
		TestSupport.waitFor(() -> status(fragment.taskList.get(0).getId()) == DownloadStatus.COMPLETED);
	}

	@Test
	public void startsAndPausesFromTheRowWithLiveProgress() throws Exception {
		DownloadTask task = add("f.bin", DownloadStatus.NEW, 1);
		task.setUrl(serve());
		// The task now points at the stub server and has no file yet; update stores the change.
		new File(task.getFileUri().getPath()).delete();
		downloader.update(task);
		ImportedTasks.query(context, null);
		// The imported row is created now, so it sorts above f.bin from a day back and f.bin sits
		// at row 1.
		downloader.getWritableDatabase().execSQL("INSERT INTO imported (name, uri, created) VALUES ('i.txt', 'file:///i', strftime('%s', 'now'))");
		open();
		holder(1).action.performClick();
		// 50 percent is the 10000 of 20000 bytes sent before the gate.
		TestSupport.waitFor(() -> holder(1).progress.getProgress() == 50);
		assertEquals("Pause", holder(1).action.getText().toString());
		holder(1).action.performClick();
		// The gate opens only after the pause, so the task stops with the file still partial.
		gate.countDown();
		TestSupport.waitFor(() -> status(task.getId()) == DownloadStatus.PAUSED);
		TestSupport.waitFor(() -> holder(1).action.getText().toString().equals("Start"));
		assertEquals(List.of("i.txt", "f.bin"), names());
	}

	@Test
	public void opensAFinishedFileAndAPdfInTheViewer() throws Exception {
		DownloadTask text = add("a.txt", DownloadStatus.COMPLETED, 0);
		add("b.pdf", DownloadStatus.COMPLETED, 0);
		open();
		// Newest first puts b.pdf at row 0 and a.txt at row 1; the text file is handed to another
		// app through a content uri.
		row(1).performClick();
		assertTrue(handsOut(shadowOf(activity).getNextStartedActivity().getData()));
		// From here Robolectric refuses activities nothing resolves; the pdf row then opens in
		// PdfViewerFragment with its name passed as pdfName.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		row(0).performClick();
		TestSupport.idle();
		Fragment top = activity.getSupportFragmentManager().findFragmentById(MainActivity.CONTAINER_ID);
		assertEquals("b.pdf", ((PdfViewerFragment) top).requireArguments().getString("pdfName"));
		activity.getOnBackPressedDispatcher().onBackPressed();
		action(R.id.dz);
		activity.getOnBackPressedDispatcher().onBackPressed();
		// Back first leaves the viewer, then the edit mode started by dz, while the list itself
		// stays.
		assertFalse(fragment.isRemoving() || fragment.selectionMode.isEditMode());
	}

	@Test
	public void copiesSharesRenamesAndRetries() throws Exception {
		DownloadTask task = add("a.txt", DownloadStatus.COMPLETED, 0);
		task.setUrl(serve());
		downloader.update(task);
		open();
		menu(0, "Copy URL");
		ClipboardManager clipboard = context.getSystemService(ClipboardManager.class);
		assertEquals(task.getUrl(), clipboard.getPrimaryClip().getItemAt(0).getText().toString());
		menu(0, "Share");
		Intent shared = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		// Sharing goes through a chooser; the wrapped intent carries the file as a content uri.
		assertTrue(handsOut(shared.getParcelableExtra(Intent.EXTRA_STREAM)));
		menu(0, "Rename");
		input(0).setText("b.txt");
		ok();
		TestSupport.waitFor(() -> "b.txt".equals(downloader.getTask(task.getId()).getFileName()));
		// Renaming moves the file on disk as well as the task's name.
		assertTrue(new File(dir, "b.txt").exists() && !new File(dir, "a.txt").exists());
		// The gate opens before retrying so the new download gets all 20000 bytes.
		gate.countDown();
		menu(0, "Retry");
		ok();
		TestSupport.waitFor(() -> downloader.getTask(task.getId()).getBytesDownloaded() == 20000);
	}

	@Test
	public void deletesOneWithOrWithoutItsFile() throws Exception {
		DownloadTask kept = add("a.txt", DownloadStatus.COMPLETED, 0);
		DownloadTask gone = add("b.txt", DownloadStatus.COMPLETED, 0);
		open();
		menu(0, "Delete");
		((CheckBox) ((ViewGroup) shadowOf(dialog()).getView()).getChildAt(0)).setChecked(true);
		// b.txt is newer and at row 0; with the dialog's box checked this delete removes its file
		// too, while the later one leaves a.txt's file.
		ok();
		TestSupport.waitFor(() -> names().equals(List.of("a.txt")));
		menu(0, "Delete");
		ok();
		TestSupport.waitFor(() -> downloader.getTasks().isEmpty() && names().isEmpty());
		assertTrue(new File(kept.getFileUri().getPath()).exists());
		assertFalse(new File(gone.getFileUri().getPath()).exists());
		assertEquals(View.VISIBLE, fragment.emptyView.getVisibility());
	}

	@Test
	public void editModeSelectsAllDeletesAndLeavesOnBackFirst() throws Exception {
		DownloadTask gone = add("a.txt", DownloadStatus.COMPLETED, 0);
		add("b.txt", DownloadStatus.FAILED, 0);
		add("c.txt", DownloadStatus.COMPLETED, 0);
		open();
		// a.txt is dropped from the downloader after the list loaded, so the list still holds
		// three rows.
		downloader.remove(gone.getId());
		action(R.id.dz);
		activity.getOnBackPressedDispatcher().onBackPressed();
		assertFalse(fragment.selectionMode.isEditMode());
		action(R.id.dz);
		row(0).performClick();
		TestSupport.idle();
		// In edit mode a row click checks the row instead of opening its file.
		assertTrue(holder(0).check.isChecked());
		action(R.id.e2);
		// e2 selects every row, so the delete button counts all three.
		assertEquals("Delete (3)", ((TextView) fragment.actionBar.findViewById(R.id.dy)).getText().toString());
		action(R.id.dy);
		ok();
		// The downloader ends up empty, yet the a.txt row, removed from it earlier, stays with its
		// file, while b.txt's file is deleted.
		TestSupport.waitFor(() -> downloader.getTasks().isEmpty() && names().equals(List.of("a.txt")));
		assertFalse(new File(dir, "b.txt").exists());
		assertTrue(new File(dir, "a.txt").exists());
		activity.getOnBackPressedDispatcher().onBackPressed();
		TestSupport.idle();
		// With edit mode already over, back now closes the screen.
		assertNull(activity.getSupportFragmentManager().findFragmentById(MainActivity.CONTAINER_ID));
	}

	@Test
	public void resumesThePendingTaskAfterTheFolderPick() throws Exception {
		String tree = "content://com.android.externalstorage.documents/tree/primary%3ADownload";
		// The download folder is a content tree with no granted permission.
		AppSettings.getInstance().setDownloadPath(tree);
		open();
		action(R.id.dx);
		input(0).setText("http://127.0.0.1:9/a.txt");
		ok();
		// The first ok adds the address; a second dialog follows before a folder picker starts for
		// a result.
		ok();
		Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
		shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse(tree)));
		TestSupport.waitFor(() -> status(fragment.taskList.get(0).getId()) != DownloadStatus.NEW);
		// Returning the tree lets the held task leave NEW, and pendingTask is cleared.
		assertNull(fragment.pendingTask);
	}

	@Test
	public void aSystemDownloadsCompletionRebindsItsRow() {
		Uri uri = Uri.parse("http://h/a.zip");
		DownloadManager.Request request = new DownloadManager.Request(uri).setTitle("a.zip").setDestinationUri(uri);
		long id = context.getSystemService(DownloadManager.class).enqueue(request);
		open();
		// The shadow request is marked successful before the completion broadcast, which rebinds
		// the row to read Completed.
		shadowOf(request).setStatus(DownloadManager.STATUS_SUCCESSFUL);
		context.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
		TestSupport.waitFor(() -> holder(0).status.getText().toString().startsWith("Completed"));
	}
}
