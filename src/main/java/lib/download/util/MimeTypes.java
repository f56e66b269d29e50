/*
 * Maps an extension, lower-cased first, to a MIME type through the platform table, and returns
 * fallback when the table has no entry; for example, "PDF" gives application/pdf.
 */
package lib.download.util;

import android.webkit.MimeTypeMap;

import java.util.Locale;

/**
 * MIME types of file extensions.
 */
public final class MimeTypes {
	public static String fromExtension(String extension, String fallback) {
		String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension.toLowerCase(Locale.ROOT));
		return type != null ? type : fallback;
	}
}
