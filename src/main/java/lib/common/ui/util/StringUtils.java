package lib.common.ui.util;

/**
 * String helpers.
 */
public final class StringUtils {

	/**
	 * The first max characters of the text; null stays null.
	 */
	public static String truncate(String text, int max) {
		return text == null || text.length() <= max ? text : text.substring(0, max);
	}
}
