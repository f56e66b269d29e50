/*
 * Runs the real download engine against a local HttpServer that serves 100,000 seeded random
 * bytes, sending 1000 and then waiting on a gate. setUp enqueues one task and records every state
 * change and progress report into events, which the tests poll while they start, pause, resume or
 * restart it through DownloadCommands and compare the saved file with the body. Other tests check
 * DownloadChecker's results, imported tasks and tasks from the system download manager.
 */
package app.download;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.DownloadManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import app.TestSupport;

import com.sun.net.httpserver.HttpServer;

import lib.download.Downloader;
import lib.download.Downloads;
import lib.download.model.DownloadStatus;
import lib.download.model.DownloadTask;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;
import java.util.concurrent.CountDownLatch;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DownloadEngineTest {
	private final Context context = RuntimeEnvironment.getApplication();
	private final Downloader downloader = Downloads.get(context);
	private final byte[] body = new byte[100_000];
	/**
	 * Range header of each request in order, null when the client sent none.
	 */
	private final List<String> ranges = new ArrayList<>();
	private final List<Long> events = new ArrayList<>();
	// The server sends 1000 bytes, then the rest once the gate opens.
	private final CountDownLatch gate = new CountDownLatch(1);
	private HttpServer server;
	private long id;

	@Before
	public void setUp() throws Exception {
		// A fixed seed gives the same body on every run.
		new Random(1).nextBytes(body);
		// Port 0 lets the system pick a free port, read back for the task's address.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			String range = exchange.getRequestHeaders().getFirst("Range");
			ranges.add(range);
			// Dropping every non-digit turns "bytes=1000-" into 1000, so only an open-ended range
			// is read.
			int from = range == null ? 0 : Integer.parseInt(range.replaceAll("\\D", ""));
			// 206 with the remaining length answers a range; 200 with the whole length answers a
			// plain request.
			exchange.sendResponseHeaders(range == null ? 200 : 206, body.length - from);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(body, from, 1000);
				out.flush();
				// Holding the rest back keeps the transfer running while the test pauses it.
				gate.await();
				out.write(body, from + 1000, body.length - from - 1000);
			} catch (Exception e) {
				// the client left
			}
		});
		server.start();
		// States as they are, progress as minus the total.
		downloader.addTaskListener((task, oldState, newState) -> events.add((long) newState));
		// A report with total 100000 is stored as -100000.
		downloader.addTaskUpdateListener((task, done, total) -> events.add(-total));
		DownloadTask task = new DownloadTask();
		task.setUrl("http://127.0.0.1:" + server.getAddress().getPort() + "/a.bin");
		task.setFileName("a.bin");
		task.setSaveDir(context.getFilesDir() + "/dl");
		id = downloader.enqueue(task);
	}

	@After
	public void tearDown() {
		server.stop(0);
	}

	@Test
	public void pauseThenStartResumes() throws Exception {
		long kept = startAndPause();
		DownloadCommands.start(context, id);
		assertCompleted();
		// Resuming asks only for the bytes after those kept, e.g. "bytes=1000-" if 1000 were kept.
		assertEquals("bytes=" + kept + "-", ranges.get(1));
	}

	@Test
	public void restartStartsFromZero() throws Exception {
		startAndPause();
		DownloadCommands.restart(context, id);
		assertCompleted();
		// Restart sends no Range header, so the server sends the whole body again.
		assertEquals(null, ranges.get(1));
	}

	private long startAndPause() {
		DownloadCommands.start(context, id);
		// Two events mean the task has started and reported, so the pause hits a running transfer.
		TestSupport.waitFor(() -> events.size() > 1);
		DownloadCommands.pause(context, id);
		// Opening the gate after the pause releases the handler thread, which otherwise stays
		// blocked.
		gate.countDown();
		TestSupport.waitFor(() -> events.contains((long) DownloadStatus.PAUSED));
		long kept = downloader.getTask(id).getBytesDownloaded();
		// Strictly between 0 and the total shows the pause cut the file partway.
		assertTrue(kept > 0 && kept < body.length);
		return kept;
	}

	private void assertCompleted() throws Exception {
		TestSupport.waitFor(() -> events.contains((long) DownloadStatus.COMPLETED));
		DownloadTask task = downloader.getTask(id);
		assertEquals(body.length, task.getBytesDownloaded());
		// Comparing every byte proves the resumed part joined the kept part at the right offset.
		assertArrayEquals(body, Files.readAllBytes(new File(task.getFileUri().getPath()).toPath()));
	}

	@Test
	public void checkerResults() {
		String dir = context.getFilesDir() + "/dl", bad = "/proc/none", tree = "content://a.b/tree/c";
		DownloadTask task = new DownloadTask();
		task.setSaveDir(bad);
		// Codes as traced: 2 for an unusable folder; 1 when another folder is given, which also
		// becomes the task's save folder; 0 once they agree; 3 for a content tree with no granted
		// permission, and 0 after a persistable write grant.
		assertEquals(2, DownloadChecker.check(context, task, bad));
		assertEquals(1, DownloadChecker.check(context, task, dir));
		assertEquals(dir, task.getSaveDir());
		assertEquals(0, DownloadChecker.check(context, task, dir));
		task.setSaveDir(tree);
		assertEquals(3, DownloadChecker.check(context, task, tree));
		context.getContentResolver().takePersistableUriPermission(Uri.parse(tree), Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
		assertEquals(0, DownloadChecker.check(context, task, tree));
	}

	@Test
	public void importedTaskListedAndDeleted() throws Exception {
		File file = new File(context.getFilesDir(), "b.txt");
		// The file exists and no imported rows exist before the raw insert.
		assertTrue(file.createNewFile() && ImportedTasks.query(context, ImportedTasks.ALL).isEmpty());
		ContentValues values = new ContentValues();
		values.put("uri", Uri.fromFile(file).toString());
		downloader.getWritableDatabase().insert("imported", null, values);
		assertTrue(ImportedTasks.delete(context, ImportedTasks.query(context, ImportedTasks.ALL).get(0)));
		// Deleting removes both the row and the file it points to.
		assertFalse(file.exists() || !ImportedTasks.query(context, ImportedTasks.ALL).isEmpty());
	}

	@Test
	public void systemTasksListedReportedAndDeleted() {
		Uri uri = Uri.parse("http://h/a.zip");
		long taskId = context.getSystemService(DownloadManager.class).enqueue(new DownloadManager.Request(uri).setTitle("a.zip").setDestinationUri(uri));
		List<Long> reported = new ArrayList<>();
		ExtraTaskSource source = new ExtraTaskSource(context, new ExtraTaskSource.Listener() {
			@Override
			public void onTaskAdded(long addedId) {
				// Added ids are negated so the list shows which callback fired: the known id
				// reports an update, the unknown 9 an addition.
				reported.add(-addedId);
			}

			@Override
			public void onTaskUpdated(long updatedId) {
				reported.add(updatedId);
			}
		});
		source.register(context);
		assertEquals("a.zip", source.getTasks().get(0).getFileName());
		for (long reportId : new long[] {taskId, 9})
			context.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, reportId));
		TestSupport.idle();
		assertEquals(Arrays.asList(taskId, -9L), reported);
		// Keeping the file leaves the system's record.
		source.delete(taskId, false);
		assertTrue(source.getTasks().isEmpty());
		assertNotNull(source.find(taskId));
	}
}
