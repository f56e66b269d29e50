/*
 * Returns the default locale as a BCP 47 language tag.
 */
package app.browser.common.util;

import java.util.Locale;

/**
 * The user's locale.
 */
public final class LocaleUtils {
	public static String getLanguageTag() {
		return Locale.getDefault().toLanguageTag();
	}
}
