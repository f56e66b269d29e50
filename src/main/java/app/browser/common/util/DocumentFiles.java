package app.browser.common.util;

import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;

import app.common.util.FileUtils;

import java.io.File;

/**
 * Documents the user picks or the app creates: their paths for reading and writing, and names.
 */
public final class DocumentFiles {

	/** The file path of a file uri, else the uri itself, which is opened through the content resolver. */
	public static String resolveImportPath(Context context, Uri uri) {
		return "file".equals(uri.getScheme()) ? uri.getPath() : uri.toString();
	}

	public static String resolveExportPath(Context context, Uri uri) {
		return resolveImportPath(context, uri);
	}

	/** A new file in a public directory (from Android 10 through the media store); null on failure. */
	public static Uri createInDirectory(Context context, String directory, String name, String mimeType) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
			ContentValues values = new ContentValues();
			values.put(MediaStore.MediaColumns.DISPLAY_NAME, name);
			values.put(MediaStore.MediaColumns.MIME_TYPE, mimeType);
			values.put(MediaStore.MediaColumns.RELATIVE_PATH, directory);
			return context.getContentResolver().insert(MediaStore.Downloads.EXTERNAL_CONTENT_URI, values);
		}
		File dir = Environment.getExternalStoragePublicDirectory(directory);
		return dir.mkdirs() || dir.isDirectory() ? Uri.fromFile(new File(dir, name)) : null;
	}

	public static String getFileName(Context context, Uri uri) {
		return FileUtils.getName(context, uri);
	}
}
