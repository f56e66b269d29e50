package lib.download.util;

import android.webkit.URLUtil;

/**
 * Names for downloaded files.
 */
public final class FileNames {
	/** From the Content-Disposition header, else the URL's last path segment; the MIME type may give the extension. */
	public static String guess(String url, String contentDisposition, String mimeType) {
		return URLUtil.guessFileName(url, contentDisposition, mimeType);
	}
}
