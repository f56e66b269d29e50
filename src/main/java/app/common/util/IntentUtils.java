package app.common.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import lib.download.model.DownloadTask;

/**
 * Intents for sharing and opening content.
 */
public final class IntentUtils {
	public static Intent createViewIntent(DownloadTask task) {
		return new Intent(Intent.ACTION_VIEW).setDataAndType(task.getFileUri(), task.getMimeType())
				.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
	}

	public static void shareText(Context context, String text) {
		Intent intent = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, text);
		context.startActivity(Intent.createChooser(intent, null));
	}

	/**
	 * Whether the file could be offered to other apps.
	 */
	public static boolean shareFile(Context context, Uri uri, String mimeType) {
		if (uri == null)
			return false;
		Intent intent = new Intent(Intent.ACTION_SEND).setType(mimeType).putExtra(Intent.EXTRA_STREAM, uri)
				.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		try {
			context.startActivity(Intent.createChooser(intent, null));
			return true;
		} catch (RuntimeException e) {
			return false;
		}
	}
}
