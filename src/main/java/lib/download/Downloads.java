package lib.download;

import android.content.Context;

/**
 * Holds the app's one Downloader, set up by the app's start.
 */
public final class Downloads {
	private static Downloader downloader;

	public static void init(Context context) {
		downloader = new Downloader(context);
	}

	public static Downloader get(Context context) {
		return downloader;
	}
}
