/*
 * Wraps the system DownloadManager: query turns its cursor rows into ExtraTask objects, getTasks
 * drops ids hidden in the "hidden_downloads" preferences and remembers the rest, and each
 * completion broadcast reports its id as updated if getTasks listed it, else as added. register
 * must come before unregister, and the listener runs on the main thread.
 */
package app.download;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;

import lib.download.model.DownloadStatus;
import lib.download.model.DownloadTask;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Downloads handed to the system DownloadManager. Deleting one while keeping its file only hides
 * it here, as the system's removal deletes the file.
 */
public class ExtraTaskSource {
	public interface Listener {
		void onTaskAdded(long id);

		void onTaskUpdated(long id);
	}

	private final DownloadManager manager;
	private final SharedPreferences hidden;
	/**
	 * Ids that getTasks returned; nothing removes them, so an id hidden afterwards still reports
	 * as updated.
	 */
	private final Set<Long> listed = Collections.synchronizedSet(new HashSet<>());
	private final BroadcastReceiver receiver;

	public ExtraTaskSource(Context context, Listener listener) {
		manager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
		hidden = context.getSharedPreferences("hidden_downloads", Context.MODE_PRIVATE);
		receiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				// -1 when the broadcast carries no id; it is then reported as added.
				long id = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
				if (listed.contains(id))
					listener.onTaskUpdated(id);
				else
					listener.onTaskAdded(id);
			}
		};
	}

	/** Exported: the system's download app sends the broadcast. */
	public void register(Context context) {
		IntentFilter filter = new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
		if (Build.VERSION.SDK_INT >= 33)
			context.registerReceiver(receiver, filter, Context.RECEIVER_EXPORTED);
		else
			context.registerReceiver(receiver, filter);
	}

	public void unregister(Context context) {
		context.unregisterReceiver(receiver);
	}

	public List<DownloadTask> getTasks() {
		List<DownloadTask> tasks = new ArrayList<>();
		for (DownloadTask task : query(new DownloadManager.Query()))
			if (!hidden.contains(String.valueOf(task.getId()))) {
				listed.add(task.getId());
				tasks.add(task);
			}
		return tasks;
	}

	public DownloadTask find(long id) {
		// A removed or unknown id gives no row, and so null.
		List<DownloadTask> tasks = query(new DownloadManager.Query().setFilterById(id));
		return tasks.isEmpty() ? null : tasks.get(0);
	}

	public void delete(long id, boolean deleteFile) {
		// remove drops the system's entry along with its file; hiding keeps both and only filters
		// the id out of getTasks, while find still returns it.
		if (deleteFile)
			manager.remove(id);
		else
			hidden.edit().putBoolean(String.valueOf(id), true).apply();
	}

	private List<DownloadTask> query(DownloadManager.Query query) {
		List<DownloadTask> tasks = new ArrayList<>();
		try (Cursor c = manager.query(query)) {
			while (c.moveToNext()) {
				ExtraTask task = new ExtraTask();
				task.setId(number(c, DownloadManager.COLUMN_ID));
				task.setUrl(text(c, DownloadManager.COLUMN_URI));
				task.setFileName(text(c, DownloadManager.COLUMN_TITLE));
				String localUri = text(c, DownloadManager.COLUMN_LOCAL_URI);
				task.setFileUri(localUri == null ? null : Uri.parse(localUri));
				task.setMimeType(text(c, DownloadManager.COLUMN_MEDIA_TYPE));
				// The timestamp is in milliseconds; dividing by 1000 stores seconds, so 1,500,000
				// becomes 1500.
				task.setCreateTime(number(c, DownloadManager.COLUMN_LAST_MODIFIED_TIMESTAMP) / 1000);
				task.setBytesDownloaded(number(c, DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));
				// The system reports -1 while the total size is unknown.
				task.setBytesTotal(number(c, DownloadManager.COLUMN_TOTAL_SIZE_BYTES));
				int status = c.getInt(c.getColumnIndex(DownloadManager.COLUMN_STATUS));
				// Successful, failed and paused map directly; any other status, such as pending,
				// becomes RUNNING.
				task.setStatus(status == DownloadManager.STATUS_SUCCESSFUL ? DownloadStatus.COMPLETED : status == DownloadManager.STATUS_FAILED ? DownloadStatus.FAILED
						: status == DownloadManager.STATUS_PAUSED ? DownloadStatus.PAUSED : DownloadStatus.RUNNING);
				tasks.add(task);
			}
		}
		return tasks;
	}

	private static String text(Cursor c, String column) {
		return c.getString(c.getColumnIndex(column));
	}

	private static long number(Cursor c, String column) {
		return c.getLong(c.getColumnIndex(column));
	}
}
