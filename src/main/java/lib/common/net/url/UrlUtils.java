package lib.common.net.url;

import java.net.URLDecoder;

/**
 * Address helpers.
 */
public final class UrlUtils {

	/**
	 * The address with its %XX escapes decoded ('+' stays); a malformed address as it is.
	 */
	public static String decode(String url) {
		try {
			return URLDecoder.decode(url.replace("+", "%2B"), "UTF-8");
		} catch (Exception e) {
			return url;
		}
	}
}
