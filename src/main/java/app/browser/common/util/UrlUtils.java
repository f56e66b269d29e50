package app.browser.common.util;

/**
 * The browser's own addresses.
 */
public final class UrlUtils {

	/** The address that opens a bookmark folder. */
	public static String folderUrl(String folderId) {
		return "bookmark://folder/" + folderId;
	}
}
