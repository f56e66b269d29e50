package app.download;

import android.Manifest;
import android.content.Context;
import android.content.UriPermission;
import android.content.pm.PackageManager;
import android.os.Build;

import lib.download.model.DownloadTask;

import java.io.File;

/**
 * Whether a task can start: 0 yes; 1 its dir can't be written, so it moved to savePath and must
 * be stored first; 2 no usable save dir; 3 storage access must be asked first.
 */
public final class DownloadChecker {
	public static int check(Context context, DownloadTask task, String savePath) {
		int result = access(context, task.getSaveDir());
		if (result == 0 || savePath.equals(task.getSaveDir()))
			return result;
		result = access(context, savePath);
		if (result != 0)
			return result;
		task.setSaveDir(savePath);
		// It starts over there.
		task.setFileUri(null);
		return 1;
	}

	private static int access(Context context, String dir) {
		if (dir.startsWith("content://")) {
			for (UriPermission permission : context.getContentResolver().getPersistedUriPermissions())
				if (permission.isWritePermission() && permission.getUri().toString().equals(dir))
					return 0;
			return 3;
		}
		File file = new File(dir);
		if ((file.isDirectory() || file.mkdirs()) && file.canWrite())
			return 0;
		return Build.VERSION.SDK_INT >= 23 && Build.VERSION.SDK_INT < 29 && context.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED ? 3 : 2;
	}
}
