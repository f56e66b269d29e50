package app.download;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import app.common.util.FileUtils;

import lib.download.Downloads;
import lib.download.model.DownloadStatus;
import lib.download.model.DownloadTask;

import java.util.ArrayList;
import java.util.List;

/**
 * Records of files imported into the download list, in a table of the download database. Their
 * ids are negative, apart from the downloads'.
 */
public final class ImportedTasks {
	/** The where clause that selects every record. */
	public static final String ALL = null;

	public static List<ImportedTask> query(Context context, String where) {
		List<ImportedTask> tasks = new ArrayList<>();
		try (Cursor c = database(context).query("imported", null, where, null, null, null, null)) {
			while (c.moveToNext()) {
				ImportedTask task = new ImportedTask();
				task.setId(-c.getLong(0));
				task.setFileName(c.getString(1));
				task.setFileUri(Uri.parse(c.getString(2)));
				task.setMimeType(c.getString(3));
				task.setCreateTime(c.getLong(4));
				task.setStatus(DownloadStatus.COMPLETED);
				tasks.add(task);
			}
		}
		return tasks;
	}

	/** Removes the record, then its file. */
	public static boolean delete(Context context, DownloadTask task) {
		boolean removed = database(context).delete("imported", "id = ?", new String[] {String.valueOf(-task.getId())}) > 0;
		if (removed)
			FileUtils.delete(context, task.getFileUri());
		return removed;
	}

	private static SQLiteDatabase database(Context context) {
		SQLiteDatabase db = Downloads.get(context).getWritableDatabase();
		db.execSQL("CREATE TABLE IF NOT EXISTS imported (id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT, uri TEXT NOT NULL, mime TEXT, created INTEGER)");
		return db;
	}
}
