/*
 * Shows and hides the soft keyboard for a view and tells whether the default locale's country is
 * China.
 */
package app.browser.common.util;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import java.util.Locale;

/**
 * The keyboard and the user's region.
 */
public final class InputUtils {
	public static void showKeyboard(View view) {
		// Focus first, since the keyboard is shown for the focused view.
		view.requestFocus();
		((InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(view, 0);
	}

	public static void hideKeyboard(View view) {
		((InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(view.getWindowToken(), 0);
	}

	public static boolean isChinaRegion() {
		// An empty country gives false.
		return "CN".equals(Locale.getDefault().getCountry());
	}
}
