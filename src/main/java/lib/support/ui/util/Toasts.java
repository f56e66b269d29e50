/*
 * Forwards toasts and clipboard copies to SystemUtils, looking up string resources first, and
 * builds a one-button dialog through DialogBuilder.
 */
package lib.support.ui.util;

import android.content.Context;

import lib.ui.dialog.DialogBuilder;
import lib.ui.util.SystemUtils;

/**
 * Short messages: toasts, a copy with its toast, and a message dialog.
 */
public final class Toasts {
	public static void show(Context context, int textId) {
		SystemUtils.showToast(context, textId);
	}

	public static void showText(Context context, String text) {
		SystemUtils.showToast(context, text);
	}

	public static void copyText(Context context, String text, int messageId) {
		SystemUtils.copyText(context, text, context.getString(messageId));
	}

	public static void showMessageDialog(Context context, String title, String message) {
		// The OK button has a null listener, so tapping it only closes the dialog.
		DialogBuilder.create(context).setTitle(title).setMessage(message).setPositiveButton(android.R.string.ok, null).show();
	}
}
