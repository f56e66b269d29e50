package app.common.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.core.content.FileProvider;

import lib.download.model.DownloadTask;

import java.io.File;

/**
 * Intents for sharing and opening content. Files go out as content:// uris of the app's
 * FileProvider, for the app context that BrowserApp hands in.
 */
public final class IntentUtils {
	private static Context appContext;

	public static void init(Context context) {
		appContext = context;
	}

	public static Intent createViewIntent(DownloadTask task) {
		return new Intent(Intent.ACTION_VIEW).setDataAndType(contentUri(task.getFileUri()), task.getMimeType())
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
		try {
			Intent intent = new Intent(Intent.ACTION_SEND).setType(mimeType).putExtra(Intent.EXTRA_STREAM, contentUri(uri))
					.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
			context.startActivity(Intent.createChooser(intent, null));
			return true;
		} catch (RuntimeException e) {
			return false;
		}
	}

	private static Uri contentUri(Uri uri) {
		return uri != null && FileUtils.isFile(uri) ? FileProvider.getUriForFile(appContext, "com.yuewen.viagq.files", new File(uri.getPath())) : uri;
	}
}
