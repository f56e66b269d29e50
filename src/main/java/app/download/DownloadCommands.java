/*
 * start and restart pass a task id to run, which puts a fresh pause flag in the running map and,
 * only if none was there, downloads the task on a cached thread pool. pause sets that shared flag,
 * which the loop checks before each read. download marks the task running, reports progress at
 * most every 500 ms, and removes the flag before storing the final status.
 */
package app.download;

import android.content.Context;
import android.net.Uri;

import app.common.util.FileUtils;

import lib.download.Downloader;
import lib.download.Downloads;
import lib.download.model.DownloadStatus;
import lib.download.model.DownloadTask;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;

import timber.log.Timber;

/**
 * The download engine: fetches a stored task's URL into its save dir on a background thread.
 */
public final class DownloadCommands {
	private static final ExecutorService executor = Executors.newCachedThreadPool();
	/** Pause flags of the running tasks. */
	private static final Map<Long, AtomicBoolean> running = new ConcurrentHashMap<>();

	/** Resumes where the server honours Range. */
	public static void start(Context context, long id) {
		run(context.getApplicationContext(), id, false);
	}

	public static void restart(Context context, long id) {
		run(context.getApplicationContext(), id, true);
	}

	/** Stops at the next block, keeping the bytes. */
	public static void pause(Context context, long id) {
		AtomicBoolean paused = running.get(id);
		if (paused != null)
			paused.set(true);
	}

	private static void run(Context context, long id, boolean fromZero) {
		AtomicBoolean paused = new AtomicBoolean();
		// putIfAbsent makes a second start of the same id do nothing while the first still runs.
		if (running.putIfAbsent(id, paused) == null)
			executor.execute(() -> download(context, Downloads.get(context).getTask(id), fromZero, paused));
	}

	private static void download(Context context, DownloadTask task, boolean fromZero, AtomicBoolean paused) {
		Downloader downloader = Downloads.get(context);
		DownloadNotifier notifier = DownloadNotifier.get(context);
		downloader.changeStatus(task, DownloadStatus.RUNNING);
		int status = DownloadStatus.FAILED;
		try {
			Uri uri = task.getFileUri();
			boolean exists = FileUtils.exists(context, uri);
			// A resume offset is used only when the old file still exists and this is not a
			// restart.
			long done = fromZero || !exists ? 0 : task.getBytesDownloaded();
			HttpURLConnection connection = (HttpURLConnection) new URL(task.getUrl()).openConnection();
			if (done > 0)
				connection.setRequestProperty("Range", "bytes=" + done + "-");
			int code = connection.getResponseCode();
			if (code / 100 != 2)
				throw new IOException("HTTP " + code);
			// Any 2xx but 206 means the whole body is coming, so writing starts again at 0; a 200
			// reply to a Range request overwrites from the start.
			if (code != HttpURLConnection.HTTP_PARTIAL)
				done = 0;
			if (!exists) {
				uri = FileUtils.createFile(context, task.getSaveDir(), task.getFileName(), task.getMimeType());
				task.setFileUri(uri);
				task.setFileName(FileUtils.getName(context, uri));
			}
			long length = connection.getContentLength();
			// The content length counts only what is sent: 1000 bytes done plus 4000 sent gives a
			// total of 5000; -1 when no length is given.
			task.setBytesTotal(length < 0 ? -1 : done + length);
			task.setBytesDownloaded(done);
			int n = 0;
			try (InputStream in = connection.getInputStream(); OutputStream out = FileUtils.openOutput(context, uri, done)) {
				byte[] buffer = new byte[8192];
				long shown = 0;
				while (!paused.get() && (n = in.read(buffer)) >= 0) {
					out.write(buffer, 0, n);
					task.setBytesDownloaded(done += n);
					if (System.currentTimeMillis() - shown >= 500) {
						shown = System.currentTimeMillis();
						downloader.notifyProgress(task);
						if (notifier != null)
							notifier.show(task);
					}
				}
			}
			// n is negative only when the stream ended, which completes the task and fixes the
			// total at the bytes written; a pause leaves n at 0 or the last block size, giving
			// PAUSED.
			if (n < 0)
				task.setBytesTotal(done);
			status = n < 0 ? DownloadStatus.COMPLETED : DownloadStatus.PAUSED;
		} catch (Exception e) {
			Timber.w(e);
		}
		running.remove(task.getId());
		downloader.changeStatus(task, status);
		if (notifier != null)
			notifier.show(task);
	}
}
