/*
 * Shows short toasts and puts plain text on the clipboard; the int overload looks its string up
 * first.
 */
package lib.ui.util;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.widget.Toast;

/**
 * Toasts and the clipboard.
 */
public final class SystemUtils {
	public static void showToast(Context context, int textId) {
		showToast(context, context.getString(textId));
	}

	public static void showToast(Context context, CharSequence text) {
		Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
	}

	/**
	 * Copies the text and shows the given message.
	 */
	public static void copyText(Context context, String text, String message) {
		ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
		// The clip's label is the copied text itself, and the confirmation toast follows the copy.
		clipboard.setPrimaryClip(ClipData.newPlainText(text, text));
		showToast(context, message);
	}
}
