/*
 * Keeps the app's settings in a private SharedPreferences file and hands out one shared instance.
 * init must run before getInstance, because getInstance returns whatever init last stored, and
 * that is null before the first call.
 */
package app.settings;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;

import java.io.File;

/**
 * The app's settings, in SharedPreferences.
 */
public final class AppSettings {
	private static AppSettings instance;
	private final SharedPreferences preferences;
	private final String defaultDownloadPath;

	private AppSettings(Context context) {
		preferences = context.getSharedPreferences("settings", Context.MODE_PRIVATE);
		File dir = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
		// When the external downloads folder is unavailable, getExternalFilesDir gives null and
		// the default becomes a Download folder under the app's internal files.
		defaultDownloadPath = (dir != null ? dir : new File(context.getFilesDir(), "Download")).getPath();
	}

	public static void init(Context context) {
		instance = new AppSettings(context);
	}

	public static AppSettings getInstance() {
		return instance;
	}

	/** A file path or a content:// tree; the app's own downloads folder by default. */
	public String getDownloadPath() {
		return preferences.getString("download_path", defaultDownloadPath);
	}

	public void setDownloadPath(String path) {
		preferences.edit().putString("download_path", path).apply();
	}
}
