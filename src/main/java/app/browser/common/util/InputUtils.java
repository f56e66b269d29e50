package app.browser.common.util;

import java.util.Locale;

/**
 * Helpers of the address input.
 */
public final class InputUtils {
	private InputUtils() {
	}

	public static boolean isChinaRegion() {
		return "CN".equals(Locale.getDefault().getCountry());
	}
}
