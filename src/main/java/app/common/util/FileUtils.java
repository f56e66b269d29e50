package app.common.util;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.DocumentsContract;
import android.provider.OpenableColumns;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import timber.log.Timber;

/**
 * File operations on file:// and content:// URIs.
 */
public final class FileUtils {
	public static boolean exists(Context context, Uri uri) {
		if (uri == null)
			return false;
		if (isFile(uri))
			return new File(uri.getPath()).exists();
		// A URI exists when its query returns at least one row; a failing query counts as missing.
		try (Cursor c = context.getContentResolver().query(uri, null, null, null, null)) {
			return c != null && c.moveToFirst();
		} catch (Exception e) {
			return false;
		}
	}

	public static boolean delete(Context context, Uri uri) {
		try {
			if (isFile(uri))
				return new File(uri.getPath()).delete();
			// Document URIs are removed through DocumentsContract, other content URIs through the
			// resolver, where deleting at least one row counts as success.
			return DocumentsContract.isDocumentUri(context, uri) ? DocumentsContract.deleteDocument(context.getContentResolver(), uri) : context.getContentResolver().delete(uri, null, null) > 0;
		} catch (Exception e) {
			return false;
		}
	}

	/** Only where the URI stays the same (a media store entry); false for files and documents. */
	public static boolean rename(Context context, Uri uri, String name) {
		ContentValues values = new ContentValues();
		values.put(OpenableColumns.DISPLAY_NAME, name);
		try {
			return !isFile(uri) && context.getContentResolver().update(uri, values, null, null) > 0;
		} catch (Exception e) {
			return false;
		}
	}

	/** A new empty file in saveDir (a path or a content:// tree); a taken name becomes "a(1).zip". */
	public static Uri createFile(Context context, String saveDir, String name, String mimeType) {
		try {
			if (saveDir.startsWith("content://")) {
				Uri tree = Uri.parse(saveDir);
				return DocumentsContract.createDocument(context.getContentResolver(), DocumentsContract.buildDocumentUriUsingTree(tree, DocumentsContract.getTreeDocumentId(tree)), mimeType, name);
			}
			File dir = new File(saveDir);
			dir.mkdirs();
			File file = new File(dir, name);
			int dot = name.lastIndexOf('.');
			// createNewFile fails while the name is taken, so suffixes are tried until one is
			// free: "a.zip" gives "a(1).zip", then "a(2).zip"; a name without a dot past the first
			// character, like ".cfg", gets "(1)" at the end.
			for (int i = 1; !file.createNewFile(); i++)
				file = new File(dir, dot > 0 ? name.substring(0, dot) + "(" + i + ")" + name.substring(dot) : name + "(" + i + ")");
			return Uri.fromFile(file);
		} catch (Exception e) {
			Timber.w(e);
			return null;
		}
	}

	public static boolean move(Context context, Uri from, Uri to) {
		if (to == null)
			return false;
		// Two plain files are first moved by renaming; if that fails, as across file systems, the
		// bytes are copied instead.
		if (isFile(from) && isFile(to) && new File(from.getPath()).renameTo(new File(to.getPath())))
			return true;
		try (InputStream in = context.getContentResolver().openInputStream(from); OutputStream out = openOutput(context, to, 0)) {
			byte[] buffer = new byte[8192];
			for (int n; (n = in.read(buffer)) >= 0; )
				out.write(buffer, 0, n);
		} catch (Exception e) {
			Timber.w(e);
			// A failed copy deletes the partial target; the source is deleted only after the whole
			// copy succeeds.
			delete(context, to);
			return false;
		}
		delete(context, from);
		return true;
	}

	public static String getName(Context context, Uri uri) {
		if (isFile(uri))
			return uri.getLastPathSegment();
		try (Cursor c = context.getContentResolver().query(uri, new String[] {OpenableColumns.DISPLAY_NAME}, null, null, null)) {
			// Falls back to the last path segment when the provider returns no row.
			return c != null && c.moveToFirst() ? c.getString(0) : uri.getLastPathSegment();
		}
	}

	/** Writes from offset on, dropping what followed. */
	public static OutputStream openOutput(Context context, Uri uri, long offset) throws IOException {
		// Files open in append mode, content URIs in "rw"; both are then truncated at offset and
		// positioned there, so offset 0 empties the file and offset 100 keeps its first 100 bytes.
		FileOutputStream out = isFile(uri) ? new FileOutputStream(uri.getPath(), true) : new ParcelFileDescriptor.AutoCloseOutputStream(context.getContentResolver().openFileDescriptor(uri, "rw"));
		out.getChannel().truncate(offset).position(offset);
		return out;
	}

	static boolean isFile(Uri uri) {
		return "file".equals(uri.getScheme());
	}
}
