package app.browser.common.util;

import android.content.Context;
import android.view.View;

import com.yuewen.viagq.R;

import lib.support.ui.util.Toasts;

/**
 * Small things the pages share: the keyboard, the empty list icon, a denied permission.
 */
public final class UiUtils {
	public static void hideKeyboard(View view) {
		InputUtils.hideKeyboard(view);
	}

	public static int emptyIcon() {
		return R.drawable.folder;
	}

	public static void showPermissionDenied(Context context) {
		Toasts.show(context, R.string.permission_denied);
	}
}
