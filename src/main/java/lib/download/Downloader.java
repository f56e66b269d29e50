/*
 * Stores download tasks as rows of one SQLite table and tells listeners, on the main thread, about
 * state changes and progress. enqueue adds a row, update and changeStatus rewrite a task's whole
 * row, and query rebuilds tasks from rows. The listener lists are copy-on-write, so listeners can
 * be added or removed while a posted loop is walking them.
 */
package lib.download;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import lib.download.listener.TaskListener;
import lib.download.listener.TaskUpdateListener;
import lib.download.model.DownloadStatus;
import lib.download.model.DownloadTask;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The app's download tasks, kept in SQLite, and listeners told of changes on the main thread.
 */
public class Downloader extends SQLiteOpenHelper {
	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private final List<TaskListener> taskListeners = new CopyOnWriteArrayList<>();
	private final List<TaskUpdateListener> updateListeners = new CopyOnWriteArrayList<>();

	Downloader(Context context) {
		super(context, "downloads.db", null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// query reads columns by position, so this column order must match its indexes: id is 0
		// and total is 12.
		db.execSQL("CREATE TABLE tasks (id INTEGER PRIMARY KEY AUTOINCREMENT, url TEXT, name TEXT, dir TEXT, uri TEXT, mime TEXT, status INTEGER, created INTEGER, flags INTEGER, priority INTEGER, notify INTEGER, done INTEGER, total INTEGER)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	/** Tasks still running when the app last stopped are paused. */
	@Override
	public void onOpen(SQLiteDatabase db) {
		// Runs each time the database is opened, rewriting every row whose status is 1 (RUNNING)
		// to 2 (PAUSED).
		db.execSQL("UPDATE tasks SET status = ? WHERE status = ?", new Object[] {DownloadStatus.PAUSED, DownloadStatus.RUNNING});
	}

	public long enqueue(DownloadTask task) {
		// insert returns the new row id, or -1 on failure. values never writes id, so
		// AUTOINCREMENT assigns it, and the task object's own id is left unchanged here.
		return getWritableDatabase().insert("tasks", null, values(task));
	}

	public void update(DownloadTask task) {
		// Rewrites every column except id, matching on the task's id; a task whose id was never
		// set (0) matches no row, because AUTOINCREMENT ids start at 1.
		getWritableDatabase().update("tasks", values(task), "id = ?", args(task.getId()));
	}

	public boolean remove(long id) {
		return getWritableDatabase().delete("tasks", "id = ?", args(id)) > 0;
	}

	public List<DownloadTask> getTasks() {
		return query(null, null);
	}

	public DownloadTask getTask(long id) {
		List<DownloadTask> tasks = query("id = ?", args(id));
		return tasks.isEmpty() ? null : tasks.get(0);
	}

	public void changeStatus(DownloadTask task, int status) {
		// The old status is captured before setStatus so that listeners receive both ends of the
		// change.
		int oldStatus = task.getStatus();
		task.setStatus(status);
		// The row is written synchronously, before the listener loop is posted, so a listener that
		// reads the database sees the new status.
		update(task);
		mainHandler.post(() -> {
			for (TaskListener listener : taskListeners)
				listener.onTaskStateChanged(task, oldStatus, status);
		});
	}

	public void notifyProgress(DownloadTask task) {
		// The byte counts are read when the posted code runs on the main thread, not when
		// notifyProgress is called, so later counts from the worker may already show.
		mainHandler.post(() -> {
			for (TaskUpdateListener listener : updateListeners)
				listener.onTaskProgress(task, task.getBytesDownloaded(), task.getBytesTotal());
		});
	}

	public void addTaskListener(TaskListener listener) {
		taskListeners.add(listener);
	}

	public void removeTaskListener(TaskListener listener) {
		taskListeners.remove(listener);
	}

	public void addTaskUpdateListener(TaskUpdateListener listener) {
		updateListeners.add(listener);
	}

	public void removeTaskUpdateListener(TaskUpdateListener listener) {
		updateListeners.remove(listener);
	}

	private static String[] args(long id) {
		return new String[] {String.valueOf(id)};
	}

	private static ContentValues values(DownloadTask task) {
		ContentValues values = new ContentValues();
		values.put("url", task.getUrl());
		values.put("name", task.getFileName());
		values.put("dir", task.getSaveDir());
		values.put("uri", task.getFileUri() == null ? null : task.getFileUri().toString());
		values.put("mime", task.getMimeType());
		values.put("status", task.getStatus());
		values.put("created", task.getCreateTime());
		values.put("flags", task.getFlags());
		values.put("priority", task.getPriority());
		// The boolean is stored as an integer, and query turns any non-zero value back into true.
		values.put("notify", task.isNotificationVisible());
		values.put("done", task.getBytesDownloaded());
		values.put("total", task.getBytesTotal());
		return values;
	}

	private List<DownloadTask> query(String where, String[] args) {
		List<DownloadTask> tasks = new ArrayList<>();
		try (Cursor c = getReadableDatabase().query("tasks", null, where, args, null, null, null)) {
			while (c.moveToNext()) {
				DownloadTask task = new DownloadTask();
				task.setId(c.getLong(0));
				task.setUrl(c.getString(1));
				task.setFileName(c.getString(2));
				task.setSaveDir(c.getString(3));
				// A null uri column gives a null Uri rather than a parsed one.
				task.setFileUri(c.isNull(4) ? null : Uri.parse(c.getString(4)));
				task.setMimeType(c.getString(5));
				task.setStatus(c.getInt(6));
				task.setCreateTime(c.getLong(7));
				task.setFlags(c.getInt(8));
				task.setPriority(c.getInt(9));
				task.setNotificationVisible(c.getInt(10) != 0);
				task.setBytesDownloaded(c.getLong(11));
				task.setBytesTotal(c.getLong(12));
				tasks.add(task);
			}
		}
		return tasks;
	}
}
