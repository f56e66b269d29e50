/*
 * Hands text to share straight to IntentUtils with the caller's context.
 */
package app.browser.common.util;

import android.content.Context;

import app.common.util.IntentUtils;

/**
 * Sharing from the browser's pages.
 */
public final class ShareUtils {
	public static void shareText(Context context, String text) {
		IntentUtils.shareText(context, text);
	}
}
