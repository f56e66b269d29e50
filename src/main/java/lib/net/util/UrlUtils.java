package lib.net.util;

import android.util.Patterns;
import android.webkit.URLUtil;

/**
 * Checks on typed addresses.
 */
public final class UrlUtils {
	/** http:// or https://. */
	public static boolean isNetworkUrl(String url) {
		return URLUtil.isNetworkUrl(url);
	}

	/** A whole web address: a bare "https://" is not one. */
	public static boolean isValidUrl(String url) {
		return Patterns.WEB_URL.matcher(url).matches();
	}
}
