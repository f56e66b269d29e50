package app.common.util;

import android.content.Context;
import android.content.Intent;

/**
 * Intents for sharing and opening content.
 */
public final class IntentUtils {
	private IntentUtils() {
	}

	public static void shareText(Context context, String text) {
		Intent intent = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, text);
		context.startActivity(Intent.createChooser(intent, null));
	}
}
